package com.normerio.ui.incall.in;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.normerio.ui.incall.in.locker.ScreenLocker;
import com.normerio.utils.ProximityHelper;

/**
 * Drives the conference in-call screen's screen lock: the lock shows after a while without a
 * touch (mode 1) and goes while the screen is in use or the call ends (mode 0).
 */
public class InCallPresenter {
    /** What the in-call screen answers. */
    public interface PresenterCallback extends ProximityHelper.Listener {
        void onSpeakerStateChanged(boolean isActive);

        boolean canAutoFinish();
    }

    private static final long LOCK_DELAY = 10_000L;

    private final Activity activity;
    private final PresenterCallback callback;
    private final ScreenLocker locker;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int mode;
    private final Runnable lock = this::lockNow;

    public InCallPresenter(Activity activity, PresenterCallback callback, ScreenLocker locker) {
        this.activity = activity;
        this.callback = callback;
        this.locker = locker;
    }

    public void start() {
        setMode(1);
    }

    public void stop() {
        handler.removeCallbacks(lock);
    }

    /** 1: lock the screen after a while without use; 0: never lock. */
    public void setMode(int mode) {
        this.mode = mode;
        restartTimer();
    }

    /** The screen was used: unlock it and count again. */
    public void restartTimer() {
        handler.removeCallbacks(lock);
        if (locker != null) {
            locker.hide();
        }
        if (mode == 1) {
            handler.postDelayed(lock, LOCK_DELAY);
        }
    }

    private void lockNow() {
        if (mode == 1 && locker != null && !activity.isFinishing()) {
            locker.show();
        }
    }

    /** The calls changed: keep the lock as the mode says. */
    public void refresh() {
        if (mode == 0 && locker != null) {
            locker.hide();
        }
    }
}
