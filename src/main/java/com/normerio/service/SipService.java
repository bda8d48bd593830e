package com.normerio.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;

import com.normerio.api.Account;
import com.normerio.api.MediaState;
import com.normerio.api.SipCallSession;
import com.normerio.api.SipProfile;
import com.normerio.ui.incall.in.InCallInActivity;
import com.normerio.wetext.data.CallDetailStore;
import com.normerio.wetext.util.CallIdUtil;
import com.normerio.wetext.util.ConferenceStarter;

import org.pjsip.pjsua2.AccountConfig;
import org.pjsip.pjsua2.AuthCredInfo;
import org.pjsip.pjsua2.CallInfo;
import org.pjsip.pjsua2.CallOpParam;
import org.pjsip.pjsua2.OnCallMediaStateParam;
import org.pjsip.pjsua2.OnCallStateParam;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The legacy program's SIP service (action com.normerio.service.SipService): places and answers
 * calls on the pjsua2 engine and tells the in-call screens of every change by the broadcasts
 * com.normerio.service.CALL_CHANGED / MEDIA_CHANGED (extra "call_info", a SipCallSession).
 * The broadcast com.normerio.service.ACTION_SIP_REQUEST_RESTART drops the engine account so the
 * next call uses the stored profile again.
 */
public class SipService extends Service {
    public static final String ACTION_CALL_CHANGED = "com.normerio.service.CALL_CHANGED";
    public static final String ACTION_MEDIA_CHANGED = "com.normerio.service.MEDIA_CHANGED";
    public static final String EXTRA_CALL_INFO = "call_info";

    private static SipService instance;

    private final Map<Integer, LegacyCall> calls = new LinkedHashMap<>();
    private final MediaState mediaState = new MediaState();
    private org.pjsip.pjsua2.Account engineAccount;

    private final Account.Stub binder = new Account.Stub() {
        @Override
        public void makeCall(String callee, int accountId) throws RemoteException {
            LegacyCall call;
            try {
                call = new LegacyCall(engine(), -1);
            } catch (Exception e) {
                throw new RemoteException(e.getMessage());
            }
            call.session.role = SipCallSession.ROLE_CALLER;
            call.session.remoteContact = callee;
            call.session.accountId = accountId;
            try {
                call.makeCall(callee, new CallOpParam(true));
            } catch (Exception e) {
                throw new RemoteException(e.getMessage());
            }
            // the engine gives an outgoing call its id in makeCall
            synchronized (calls) {
                calls.put(call.getId(), call);
            }
            call.session.callId = call.getId();
            // a conference the user places shows on the in-call screen once the caller has stored it (ContactsToFreeCall: under the room's call id)
            String confId = CallIdUtil.toCallId(callee);
            new Handler(Looper.getMainLooper()).post(() -> {
                if (CallDetailStore.findByConfId(confId) != null) {
                    startActivity(new Intent(SipService.this, InCallInActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("confid", confId));
                }
            });
        }

        @Override
        public void answer(int callId, int status) throws RemoteException {
            LegacyCall call = call(callId);
            if (call != null) {
                try {
                    call.answer(new CallOpParam(true));
                } catch (Exception e) {
                    throw new RemoteException(e.getMessage());
                }
            }
        }

        @Override
        public void answerCall(String callId, int accountId) throws RemoteException {
            makeCall(callId, accountId);
        }

        @Override
        public void hangup(int callId, int status) {
            hangUp(callId, null, false);
        }

        @Override
        public void hold(int callId) {
            LegacyCall call = call(callId);
            if (call != null) {
                call.session.localHeld = true;
                call.session.mediaStatus = 2;
                changed(call.session);
            }
        }

        @Override
        public void reinvite(int callId, boolean unhold) {
            LegacyCall call = call(callId);
            if (call != null && unhold) {
                call.session.localHeld = false;
                call.session.mediaStatus = 1;
                changed(call.session);
            }
        }

        @Override
        public void transferCall(int callId, String callee) {
            hangUp(callId, null, false);
        }

        @Override
        public void transferReplace(int callId, int otherCallId, int options) {
            hangUp(callId, null, false);
        }

        @Override
        public void setMicrophoneMute(boolean on) {
            mediaState.isMicrophoneMute = on;
            mediaChanged();
        }

        @Override
        public void setSpeakerphoneOn(boolean on) {
            mediaState.speakerphoneOn = on;
            AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            if (am != null) {
                am.setSpeakerphoneOn(on);
            }
            mediaChanged();
        }

        @Override
        public void setBluetoothOn(boolean on) {
            mediaState.bluetoothOn = on;
            mediaChanged();
        }

        @Override
        public void adjustVolume(SipCallSession callInfo, int direction, int flags) {
            AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            if (am != null) {
                am.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL,
                        direction > 0 ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER, flags);
            }
        }

        @Override
        public MediaState getCurrentMediaState() {
            MediaState copy = new MediaState();
            copy.isMicrophoneMute = mediaState.isMicrophoneMute;
            copy.speakerphoneOn = mediaState.speakerphoneOn;
            copy.bluetoothOn = mediaState.bluetoothOn;
            return copy;
        }

        @Override
        public SipCallSession[] getCalls() {
            List<SipCallSession> list = new ArrayList<>();
            synchronized (calls) {
                for (LegacyCall c : calls.values()) {
                    list.add(c.session);
                }
            }
            return list.toArray(new SipCallSession[0]);
        }

        @Override
        public String getCallDump(int callId) {
            LegacyCall call = call(callId);
            return call == null ? "" : "Call " + callId + " to " + call.session.remoteContact
                    + " state " + call.session.callState + " media " + call.session.mediaStatus;
        }

        @Override
        public String getLocalNatType() {
            return "unknown";
        }

        @Override
        public void updateCallOptions(int callId, Bundle options) {
        }

        @Override
        public void startRecording(int callId, int way) {
            LegacyCall call = call(callId);
            if (call != null) {
                call.session.recording = true;
                changed(call.session);
            }
        }

        @Override
        public void stopRecording(int callId) {
            LegacyCall call = call(callId);
            if (call != null) {
                call.session.recording = false;
                changed(call.session);
            }
        }

        @Override
        public void confirmSas(int callId) {
            LegacyCall call = call(callId);
            if (call != null) {
                call.session.zrtpVerified = true;
                changed(call.session);
            }
        }

        @Override
        public void revokeSas(int callId) {
            LegacyCall call = call(callId);
            if (call != null) {
                call.session.zrtpVerified = false;
                changed(call.session);
            }
        }
    };

    /** One engine call with the session the screens see. */
    private class LegacyCall extends org.pjsip.pjsua2.Call {
        final SipCallSession session = new SipCallSession();

        LegacyCall(org.pjsip.pjsua2.Account account, int callId) {
            super(account, callId);
        }

        @Override
        public void onCallState(OnCallStateParam prm) {
            try {
                CallInfo info = getInfo();
                session.callState = info.getState().ordinal();
            } catch (Exception e) {
                return;
            }
            if (session.callState == 5 && session.connectStart == 0) {
                session.connectStart = SystemClock.elapsedRealtime();
            }
            changed(session);
            if (session.callState == 6) {
                synchronized (calls) {
                    calls.remove(session.callId);
                }
            }
        }

        @Override
        public void onCallMediaState(OnCallMediaStateParam prm) {
            session.mediaStatus = 1;
            mediaChanged();
        }
    }

    private org.pjsip.pjsua2.Account engine() throws Exception {
        if (engineAccount == null) {
            engineAccount = new org.pjsip.pjsua2.Account();
            // the account is created from the stored profile (MyApplication.registerSipAccount)
            SipProfile profile = ConferenceStarter.getSipProfile();
            if (profile != null) {
                AccountConfig config = new AccountConfig();
                config.setIdUri(profile.accId.trim());
                config.getRegConfig().setRegistrarUri(profile.sipUri);
                config.getSipConfig().getAuthCreds().add(new AuthCredInfo(profile.authScheme, profile.realm, profile.authUser, profile.authType, profile.password));
                engineAccount.create(config);
            }
        }
        return engineAccount;
    }

    private LegacyCall call(int callId) {
        synchronized (calls) {
            return calls.get(callId);
        }
    }

    private void changed(SipCallSession session) {
        Intent intent = new Intent(ACTION_CALL_CHANGED);
        intent.setPackage(getPackageName());
        intent.putExtra(EXTRA_CALL_INFO, session);
        sendBroadcast(intent);
    }

    private void mediaChanged() {
        Intent intent = new Intent(ACTION_MEDIA_CHANGED);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    /** Ends a call of the running service (no-op when the service or the call is gone). */
    public static void hangUp(int callId, String reason, boolean silent) {
        SipService service = instance;
        if (service == null) {
            return;
        }
        LegacyCall call = service.call(callId);
        if (call != null) {
            try {
                call.hangup(new CallOpParam(true));
            } catch (Exception e) {
                // already ended
            }
        }
    }

    /** com.normerio.service.ACTION_SIP_REQUEST_RESTART: the stored account changed. */
    private final android.content.BroadcastReceiver restartReceiver = new android.content.BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            engineAccount = null;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        android.content.IntentFilter filter = new android.content.IntentFilter("com.normerio.service.ACTION_SIP_REQUEST_RESTART");
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(restartReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(restartReceiver, filter);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        synchronized (calls) {
            for (LegacyCall c : new ArrayList<>(calls.values())) {
                try {
                    c.hangup(new CallOpParam(true));
                } catch (Exception e) {
                    // already ended
                }
            }
        }
        unregisterReceiver(restartReceiver);
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
