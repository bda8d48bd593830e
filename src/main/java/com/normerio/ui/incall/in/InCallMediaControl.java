package com.normerio.ui.incall.in;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.normerio.R;

/** The call volume during a conference call. */
public class InCallMediaControl extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        content.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(this);
        title.setText(R.string.wt_call_volume);
        content.addView(title);
        SeekBar volume = new SeekBar(this);
        volume.setMax(am.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL));
        volume.setProgress(am.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
        volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    am.setStreamVolume(AudioManager.STREAM_VOICE_CALL, progress, 0);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        content.addView(volume);
        setContentView(content);
    }
}
