/*
 * Typed wrapper over an injected SharedPreferences that stores game ids, flags and score totals
 * under fixed keys. Getters supply a default when nothing is stored, and setters and counters
 * write through apply. Several key names and a default come from string resources and are held in
 * static fields that every construction reassigns from the given Context.
 */
package com.alrero.eachword.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.alrero.eachword.R;

public class AppPreferences {

    public static String prefsName = "EACH_WORD";

    private SharedPreferences preferences;

    private static String totalPointsKey = "KEY_TOTAL_POINTS_SCORED";
    private static String totalGamesKey = "KEY_TOTAL_GAMES_FINISHED";
    private static String maxScoreKey = "KEY_MAX_SCORE_IN_A_GAME";

    /**
     * Static, yet assigned in the constructor from string resources, so they are null until the
     * first instance is built.
     */
    private static String showGridLineKey, snapToGridKey, enableSoundKey,
    deleteAfterFinishKey, enableFullscreenKey, autoScaleGridKey,
        reverseMatchingKey, grayscaleKey;

    private static String saveGameCountKey = "prevSaveGameDataCount";
    private static String dictionaryInstalledKey = "KEY_IS_DICTIONARY_INSTALLED_NEW";
    private static String ttsInfoDisplayedKey = "KEY_IS_TTS_INFO_DISPLAYED";

    private static String lastGameIdKey = "KEY_LAST_GAME_ID";
    private static String lastUnfinishedGameIdKey = "KEY_LAST_UNFINISHED_GAME_ID";

    private static String prevGameLevelKey = "KEY_PREV_GAME_LEVEL";

    private static String soundEnabledKey = "KEY_IS_SOUND_ENABLED";
    private static String voiceEnabledKey = "KEY_IS_VOICE_ENABLED";
    private static String mysteryWordEnabledKey = "KEY_IS_MYSTERY_WORD_ENABLED";

    private static String gridLineEnabledKey = "KEY_IS_GRID_LINE_ENABLED";

    private static String gameCategoryIndexKey = "KEY_GAME_CATEGORY_INDEX";

    private static String snapToGridDefault;

    public AppPreferences(Context context, SharedPreferences preferences) {
        this.preferences = preferences;

        showGridLineKey = context.getString(R.string.pref_showGridLine);
        snapToGridKey = context.getString(R.string.pref_snapToGrid);
        enableSoundKey = context.getString(R.string.pref_enableSound);
        deleteAfterFinishKey = context.getString(R.string.pref_deleteAfterFinish);
        enableFullscreenKey = context.getString(R.string.pref_enableFullscreen);
        autoScaleGridKey = context.getString(R.string.pref_autoScaleGrid);
        reverseMatchingKey = context.getString(R.string.pref_reverseMatching);
        grayscaleKey = context.getString(R.string.pref_grayscale);

        snapToGridDefault = context.getString(R.string.snap_to_grid_def_val);
    }

    /**
     * Reads a resource-named key, defaulting to false when unset.
     */
    public boolean isFullscreenEnabled() {
        return preferences.getBoolean(enableFullscreenKey, false);
    }

    /**
     * Reads the current count and writes it plus one; apply updates the in-memory value at once,
     * so a following read sees it even before the disk write finishes.
     */
    public void incrementSaveGameCount() {
        int count = getSaveGameCount();
        preferences.edit().putInt(saveGameCountKey, count + 1).apply();
    }

    public int getSaveGameCount() {
        return preferences.getInt(saveGameCountKey, 0);
    }

    public void setLastUnfinishedGameId(int value) {
        preferences.edit().putInt(lastUnfinishedGameIdKey, value).apply();
    }

    /**
     * Returns -1 when no id has been stored; getLastGameId uses the same default.
     */
    public int getLastUnfinishedGameId() {
        return preferences.getInt(lastUnfinishedGameIdKey, -1);
    }

    public void setLastGameId(int value) {
        preferences.edit().putInt(lastGameIdKey, value).apply();
    }

    public int getLastGameId() {
        return preferences.getInt(lastGameIdKey, -1);
    }

    /**
     * SplashScreen sets this true after copying wordlist.db and skips the copy while it stays
     * true.
     */
    public void setDictionaryInstalled(boolean value) {
        preferences.edit().putBoolean(dictionaryInstalledKey, value).apply();
    }

    public boolean isDictionaryInstalled() {
        return preferences.getBoolean(dictionaryInstalledKey, false);
    }

    public void setTtsInfoDisplayed(boolean value) {
        preferences.edit().putBoolean(ttsInfoDisplayedKey, value).apply();
    }

    public boolean isTtsInfoDisplayed() {
        return preferences.getBoolean(ttsInfoDisplayedKey, false);
    }

    public void setSoundEnabled(boolean value) {
        preferences.edit().putBoolean(soundEnabledKey, value).apply();
    }

    /**
     * Defaults to false, so sounds stay off until setSoundEnabled(true) has run; SoundPlayer
     * checks this before each play.
     */
    public boolean isSoundEnabled() {
        return preferences.getBoolean(soundEnabledKey, false);
    }

    public void setVoiceEnabled(boolean value) {
        preferences.edit().putBoolean(voiceEnabledKey, value).apply();
    }

    public boolean isVoiceEnabled() {
        return preferences.getBoolean(voiceEnabledKey, false);
    }

    public int getTotalPointsScored() {
        return preferences.getInt(totalPointsKey, 0);
    }

    /**
     * Adds to the stored total, e.g. 120 plus 30 stores 150; a negative argument lowers it.
     */
    public void addPointsScored(int points) {
        preferences.edit().putInt(totalPointsKey, getTotalPointsScored() + points).apply();
    }

    /**
     * Totals default to 0 when nothing is stored.
     */
    public int getTotalGamesFinished() {
        return preferences.getInt(totalGamesKey, 0);
    }

    public void incrementGamesFinished() {
        preferences.edit().putInt(totalGamesKey, getTotalGamesFinished() + 1).apply();
    }

    public int getMaxScoreInGame() {
        return preferences.getInt(maxScoreKey, 0);
    }

    /**
     * Writes only when score beats the stored best: with 40 stored, 40 leaves it and 55 replaces
     * it; on an empty store any positive score beats the default 0.
     */
    public void updateMaxScore(int score) {
        if (score > getMaxScoreInGame()) {
            preferences.edit().putInt(maxScoreKey, score).apply();
        }
    }

}
