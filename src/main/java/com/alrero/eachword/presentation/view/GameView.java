package com.alrero.eachword.presentation.view;

import java.util.List;

/**
 * Screen contract driven by GamePlayPresenter. During loadProgress, setLoading(true) is called
 * first and setLoading(false) last.
 */
public interface GameView {

    void setLoading(boolean loading);

    void showAnsweredWords(List<String> words);

    void setSubtitle(String subtitle);

    void showHint(String tiles);

    void setProgressPercent(int score);

    void setSelection(String selection);

    void setDuration(int time);

    void showCompleted();

    void setTotalWords(int totalWords);

    void setInputEnabled(boolean enabled);

    void checkGoal(List<String> words);

    void showMissedWord(String missedWord, boolean displayOnlineDefinition);

}
