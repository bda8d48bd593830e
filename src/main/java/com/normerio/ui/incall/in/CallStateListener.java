package com.normerio.ui.incall.in;

import com.normerio.api.SipCallSession;

/** Told of the in-call card's buttons: an action code (1 hang up, ...) on a call. */
public interface CallStateListener {

    void performCallAction(int action, SipCallSession call);

    /** A button was pressed on the card. */
    default void onTrigger(int action, SipCallSession call) {
        performCallAction(action, call);
    }

    /** The card shows or hides the video; the legacy calls are audio only. */
    default void onDisplayVideo(boolean show) {
    }
}
