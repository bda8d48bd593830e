package com.normerio.ui.incall.in;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.normerio.R;

/** A confirmation before a call action (the action's code), answered by the in-call screen. */
public class CallActionDialog extends DialogFragment {
    private static final String ARG_ACTION = "action";

    public static CallActionDialog newInstance(int action) {
        CallActionDialog d = new CallActionDialog();
        Bundle args = new Bundle();
        args.putInt(ARG_ACTION, action);
        d.setArguments(args);
        return d;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final int action = getArguments() == null ? 0 : getArguments().getInt(ARG_ACTION);
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.confirmation)
                .setPositiveButton(R.string.ok, (d, w) -> {
                    if (getActivity() instanceof CallStateListener) {
                        ((CallStateListener) getActivity()).performCallAction(action, null);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
