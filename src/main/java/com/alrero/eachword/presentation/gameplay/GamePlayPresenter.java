package com.alrero.eachword.presentation.gameplay;

import android.database.sqlite.SQLiteDatabase;

import com.alrero.eachword.helper.GameTimer;
import com.alrero.eachword.database.GameRoundDatabase;
import com.alrero.eachword.model.round.GameRound;
import com.alrero.eachword.presentation.view.GameView;

import java.util.List;

/**
 * Presenter for one word-list round. It loads saved progress into a GameView and counts play time,
 * one unit per timer tick.
 */
public class GamePlayPresenter {

    GameRound round;
    private SQLiteDatabase database;
    private GameView view = null;
    private List<String> answered;
    private List<String> words;
    private boolean loading = false;
    private boolean ready;
    private int answeredCount;
    private int roundId;
    private boolean completed;
    private int duration = 0;
    private GameTimer timer;

    public GamePlayPresenter() {
        timer = new GameTimer(1000L);
        // Each tick adds one to duration and writes it to the database for the current round, so
        // the stored time keeps up with play. setView and loadProgress must run before the timer
        // starts.
        timer.addTickListener(new GameTimer.TickListener() {
            @Override
            public void onTick(long tick) {
                duration++;
                view.setDuration(duration);
                GameRoundDatabase.updateDuration(roundId, duration, database);
            }
        });
    }


    public int getRoundId() {
        return roundId;
    }

    public List<String> getWords() {
        return words;
    }

    public void setView(GameView view) {
        this.view = view;
    }


    public void pauseTimer() {
        timer.stop();
    }

    public void resumeTimer() {
        // Does nothing before a load has finished or once the round is completed.
        if (!completed && ready) {
            timer.start();
        }
    }
    /**
     * Loads the user progress for the round with the given id from the database.
     * If loading is already underway the operation is ignored.
     *
     * @param roundId round identifier.
     */
    public void loadProgress(int roundId, SQLiteDatabase database) {
        // A second call during a load returns here without touching the round id or database.
        if (loading) {
            return;
        }
        this.database = database;
        loading = true;
        this.roundId = roundId;
        view.setLoading(true);

        round = GameRoundDatabase.getRound(roundId, this.database);

        answered = round.getUserWords();
        words = round.getAllWords();
        duration = round.getDuration();
        view.setDuration(duration);
        view.showAnsweredWords(answered);
        view.setSubtitle(round.getWordCountLabel());
        answeredCount = answered.size();
        view.setAnsweredCount(answeredCount);
        view.showTiles(round.getTiles());
        view.showScore(round.computeScore());
        view.setSelection("");
        loading = false;
        ready = true;
        // A finished flag of 1 marks every word not in answered as missed, disables input and
        // leaves the timer stopped. Any other value restarts the timer.
        if (round.getFinished() == 1) {
            view.setInfoVisible(false);
            for (String w : words) {
                if (!answered.contains(w)) {
                    view.showWord(w, false);
                }
            }
            view.showCompleted();
            completed = true;
        } else {
            completed = false;
            resumeTimer();
        }
        view.checkGoal(answered);
        view.setLoading(false);
    }


    public void setCompleted(boolean completed) {
        this.completed = completed;
    }


    public GameTimer getTimer() {
        return timer;
    }

    public int getDuration() {
        return duration;
    }

    public List<String> getAnswered() {
        return answered;
    }

    public void setAnswered(List<String> answered) {
        this.answered = answered;
    }

    public GameRound getRound() {
        return round;
    }
}
