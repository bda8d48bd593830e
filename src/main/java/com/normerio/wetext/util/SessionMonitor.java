package com.normerio.wetext.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.normerio.wetext.MyApplication;

/** Keeps the chat connection up while a legacy screen is shown: reconnects XMPP every minute. */
public final class SessionMonitor {
    private static final SessionMonitor INSTANCE = new SessionMonitor();
    private static final long PERIOD = 60_000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            MyApplication.connectXmpp();
            handler.postDelayed(this, PERIOD);
        }
    };

    private SessionMonitor() {
    }

    public static SessionMonitor getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void start() {
        if (!running) {
            running = true;
            handler.postDelayed(tick, PERIOD);
        }
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }
}
