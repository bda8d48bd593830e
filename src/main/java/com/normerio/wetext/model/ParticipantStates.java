package com.normerio.wetext.model;

import com.normerio.R;
import com.normerio.wetext.MyApplication;

/** Texts for a conference participant's state code. */
public final class ParticipantStates {
    public static final int INVITED = 0;
    public static final int RINGING = 1;
    public static final int CONNECTING = 2;
    public static final int JOINED = 3;
    public static final int REFUSED = 4;
    public static final int LEFT = 5;

    private ParticipantStates() {
    }

    public static String getStateText(int state) {
        int res;
        switch (state) {
            case INVITED: res = R.string.conf_state_invited; break;
            case RINGING: res = R.string.conf_state_ringing; break;
            case CONNECTING: res = R.string.conf_state_connecting; break;
            case JOINED: res = R.string.conf_state_joined; break;
            case REFUSED: res = R.string.conf_state_refused; break;
            default: res = R.string.conf_state_left; break;
        }
        return MyApplication.app.getString(res);
    }
}
