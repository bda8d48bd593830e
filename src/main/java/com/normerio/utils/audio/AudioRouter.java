package com.normerio.utils.audio;

import android.content.Context;
import android.media.AudioManager;

/** Puts the device's audio in call mode while the in-call screen is shown, and back after. */
public class AudioRouter {
    private final AudioManager audioManager;
    private int previousMode = AudioManager.MODE_NORMAL;
    private boolean active;

    private AudioRouter(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static AudioRouter create(Context context) {
        return new AudioRouter(context);
    }

    public void activate() {
        if (!active && audioManager != null) {
            previousMode = audioManager.getMode();
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            active = true;
        }
    }

    public void deactivate() {
        if (active && audioManager != null) {
            audioManager.setMode(previousMode);
            active = false;
        }
    }
}
