package com.normerio.wetext.service;

import android.media.MediaPlayer;

import com.normerio.wetext.MyApplication;

/** Plays a ring sound (a raw resource) while a conference call rings. */
public final class RingPlayer {
    private static final RingPlayer INSTANCE = new RingPlayer();
    private MediaPlayer player;

    private RingPlayer() {
    }

    public static RingPlayer getInstance() {
        return INSTANCE;
    }

    /** Starts the sound, over and over when loop is set. */
    public synchronized void play(int rawRes, boolean loop) {
        stop();
        player = MediaPlayer.create(MyApplication.app, rawRes);
        if (player != null) {
            player.setLooping(loop);
            player.start();
        }
    }

    public synchronized boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public synchronized void stop() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }
}
