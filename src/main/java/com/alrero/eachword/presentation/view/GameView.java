/*
 * Display side of gameplay: GamePlayPresenter calls these to show loading, duration, answered
 * words, tiles, score and the finished state of a round.
 */
package com.alrero.eachword.presentation.view;

import java.util.List;

public interface GameView {

    void setLoading(boolean loading);

    void showAnsweredWords(List<String> words);

    void setSubtitle(String subtitle);

    void showTiles(String tiles);

    void showScore(int score);

    void setSelection(String selection);

    void setDuration(int time);

    void showCompleted();

    void setAnsweredCount(int count);

    void setInfoVisible(boolean visible);

    void checkGoal(List<String> words);

    void showWord(String word, boolean isCorrect);

}
