/*
 * Loads three raw sound clips into a SoundPool at construction and plays one by key, only while
 * prefs report sound enabled.
 */
package com.alrero.eachword.manager;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

import com.alrero.eachword.R;

public class SoundPlayer {

    /**
     * Read on every play, so toggling sound applies to the next call.
     */
    private AppPreferences prefs;

    private SoundPool soundPool;
    private SparseIntArray soundIds;

    public SoundPlayer(Context context, AppPreferences prefs) {
        this.prefs = prefs;
        loadSounds(context);
    }

    public void playSound(int soundKey) {
        if (prefs.isSoundEnabled()) {
            // soundKey is one of the keys 0, 1 or 2 from loadSounds. Any other key yields sound id
            // 0, which plays nothing.
            int soundId = soundIds.get(soundKey);
            // Full left and right volume, priority 0, no looping, normal rate.
            soundPool.play(soundId, 1, 1, 0, 0, 1);
        }
    }

    private void loadSounds(Context context) {
        // At most two streams play at once on the music stream.
        soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
        soundIds = new SparseIntArray();
        soundIds.put(0, soundPool.load(context, R.raw.pass, 1));
        soundIds.put(1, soundPool.load(context, R.raw.wrong, 1));
        soundIds.put(2, soundPool.load(context, R.raw.congrats, 1));
    }

}
