package com.normerio.wetext.ui.message;

import android.media.MediaRecorder;

import java.io.IOException;

import logging.Logger;

/** Records a voice message (AMR) to a file; getAmplitude gives the level for the volume meter. */
public class SoundRecorder {
    private MediaRecorder recorder;

    public SoundRecorder() {
    }

    public void start(String file) {
        stop();
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(file);
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            Logger.w("SoundRecorder", "cannot record: " + e.getMessage());
            recorder.release();
            recorder = null;
        }
    }

    public void stop() {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // nothing was recorded
            }
            recorder.release();
            recorder = null;
        }
    }

    /** The level since the last call, 0..1 (0 when not recording). */
    public double getAmplitude() {
        if (recorder == null) {
            return 0;
        }
        try {
            return recorder.getMaxAmplitude() / 32767.0;
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
