package com.normerio.ui.incall;

import android.app.AlertDialog;
import android.app.Dialog;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

/**
 * The keypad shown during a call: each key plays its tone and is added to the digits shown.
 * The legacy SIP service sends no DTMF, so the keys only sound here.
 */
public class DtmfDialogFragment extends DialogFragment {
    private static final String ARG_CALL_ID = "call_id";
    private static final String KEYS = "123456789*0#";

    private ToneGenerator mTones;

    public static DtmfDialogFragment newInstance(int callId) {
        DtmfDialogFragment f = new DtmfDialogFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_CALL_ID, callId);
        f.setArguments(args);
        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout content = new LinearLayout(getActivity());
        content.setOrientation(LinearLayout.VERTICAL);
        final TextView digits = new TextView(getActivity());
        digits.setGravity(Gravity.CENTER);
        digits.setTextSize(24);
        content.addView(digits);
        GridLayout grid = new GridLayout(getActivity());
        grid.setColumnCount(3);
        final ToneGenerator tones = new ToneGenerator(AudioManager.STREAM_DTMF, 80);
        mTones = tones;
        for (int i = 0; i < KEYS.length(); i++) {
            final char key = KEYS.charAt(i);
            Button b = new Button(getActivity());
            b.setText(String.valueOf(key));
            b.setOnClickListener(v -> {
                digits.append(String.valueOf(key));
                tones.startTone(tone(key), 150);
            });
            grid.addView(b);
        }
        content.addView(grid);
        return new AlertDialog.Builder(getActivity()).setView(content)
                .setOnDismissListener(d -> tones.release()).create();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mTones != null) {
            mTones.release();
            mTones = null;
        }
    }

    private static int tone(char key) {
        switch (key) {
            case '*': return ToneGenerator.TONE_DTMF_S;
            case '#': return ToneGenerator.TONE_DTMF_P;
            default: return ToneGenerator.TONE_DTMF_0 + (key - '0');
        }
    }
}
