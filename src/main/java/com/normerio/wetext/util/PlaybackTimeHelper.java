package com.normerio.wetext.util;

import java.util.Locale;

/** Time text and seek-bar position for the audio players (progress runs 0..100). */
public class PlaybackTimeHelper {

    public PlaybackTimeHelper() {
    }

    /** "m:ss" for a time in milliseconds. */
    public String formatTime(long millis) {
        long seconds = Math.max(0, millis) / 1000;
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    /** The seek-bar progress (0..100) of a position in a track. */
    public int getProgress(long current, long total) {
        return total <= 0 ? 0 : (int) (current * 100 / total);
    }

    /** The track position (ms) of a seek-bar progress (0..100). */
    public int getPosition(int progress, long total) {
        return (int) (total * progress / 100);
    }
}
