/*
 * Singleton that loads the shake match and no-match sounds into one SoundPool and plays them on
 * demand. addSound must run before any sound plays, and calling it again replaces the pool.
 */
package utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.briravio.dongzhi.R;

/** 摇一摇用到的声音 */
public class NeedForSound {
    private static NeedForSound instance;
    private SoundPool soundPool;
    private int endSound;
    private int nothingSound;

    private NeedForSound() {
    }

    public static synchronized NeedForSound getInstance() {
        if (instance == null) instance = new NeedForSound();
        return instance;
    }

    public void addSound(Context context) {
        // The previous pool is released before it is replaced, so repeat calls keep only one pool.
        if (soundPool != null) soundPool.release();
        soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
        // SoundPool loads asynchronously, so playing right after this call may give no sound.
        endSound = soundPool.load(context, R.raw.shake_match, 1);
        nothingSound = soundPool.load(context, R.raw.shake_nomatch, 1);
    }

    public void playEndSound() {
        play(endSound);
    }

    public void playNothingSound() {
        play(nothingSound);
    }

    private void play(int soundId) {
        // An id of 0 means nothing was loaded. Otherwise the sound plays once at full volume and
        // normal rate.
        if (soundPool != null && soundId != 0) {
            soundPool.play(soundId, 1f, 1f, 0, 0, 1f);
        }
    }
}
