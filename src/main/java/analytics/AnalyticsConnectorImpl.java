/*
 * Builds one process-wide connector around a MeasurementApi and forwards events and user
 * properties to it after validation. getInstance creates the instance lazily under a class lock.
 * For the default app it also subscribes to DataCollectionDefaultChange events, so later changes
 * switch measurement on or off for the shared instance. logEvent and setUserProperty run b_2
 * checks and return silently when one fails, so callers get no signal that a call was dropped.
 */
package analytics;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.VisibleForTesting;
import com.google.android.gms.internal.measurement.v2_2;
import com.google.firebase.DataCollectionDefaultChange;
import com.google.firebase.analytics.connector.internal.b_2;
import com.google.firebase.FirebaseApp;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import checks.Checks;
import events.EventSubscriber;
import measurement.MeasurementApi;

public class AnalyticsConnectorImpl implements AnalyticsConnector {
    /**
     * Volatile so that the unlocked first check in getInstance sees a fully built instance
     * published by another thread.
     */
    private static volatile AnalyticsConnector instance;
    @VisibleForTesting final Map listeners;
    @VisibleForTesting final MeasurementApi analytics;

    AnalyticsConnectorImpl(MeasurementApi analytics) {
        Checks.checkNotNull(analytics);
        this.analytics = analytics;
        this.listeners = new ConcurrentHashMap();
    }

    public static AnalyticsConnector getInstance(FirebaseApp app, Context context, EventSubscriber subscriber) {
        Checks.checkNotNull(app);
        Checks.checkNotNull(context);
        Checks.checkNotNull(subscriber);
        // The application context is checked too, not just the context passed in.
        Checks.checkNotNull(context.getApplicationContext());
        if (instance == null) {
            synchronized (AnalyticsConnectorImpl.class) {
                // Second check under the lock: a thread that waited here finds the instance
                // another thread built and does not build a second one.
                if (instance == null) {
                    Bundle bundle = new Bundle(1);
                    if (app.isDefaultApp()) {
                        // Runnable::run delivers each event on the publishing thread. The handler
                        // takes the same class lock, so a change from another thread arriving
                        // while getInstance is still building waits until instance is assigned.
                        subscriber.subscribe(DataCollectionDefaultChange.class, Runnable::run, v -> {
                            boolean enabled = ((DataCollectionDefaultChange)v.getPayload()).enabled;
                            synchronized (AnalyticsConnectorImpl.class) {
                                ((AnalyticsConnectorImpl)Checks.checkNotNull(instance)).analytics.setMeasurementEnabled(enabled);
                            }
                        });
                        // The default-enabled flag is passed only when app.isDefaultApp() is true; otherwise
                        // the bundle stays empty.
                        bundle.putBoolean("dataCollectionDefaultEnabled", app.isDataCollectionDefaultEnabled());
                    }
                    // The bundle is either empty or holds only the default-enabled flag. The q()
                    // result of the created object is the MeasurementApi this connector wraps.
                    instance = new AnalyticsConnectorImpl(v2_2.t(context, null, null, null, bundle).q());
                }
            }
        }
        return instance;
    }

    @Override
    public void logEvent(String origin, String name, Bundle bundle) {
        // A null bundle becomes an empty one, so the b_2 checks and the final logEvent never
        // receive null.
        if (bundle == null) { bundle = new Bundle();}
        // Checks run in order: origin, then name with bundle, then all three together. The first
        // failure drops the event without error.
        if (!b_2.d(origin)) { return; }
        if (!b_2.c(name, bundle)) { return; }
        if (!b_2.b(origin, name, bundle)) { return; }
        // Called only after all three checks pass, just before the event is handed to the
        // MeasurementApi.
        b_2.a(origin, name, bundle);
        this.analytics.logEvent(origin, name, bundle);
    }

    @Override
    public void setUserProperty(String origin, String name, Object value) {
        // Same silent-drop rule as logEvent: the origin check runs first, then the origin and name
        // pair. The value itself is passed on unchecked.
        if (!b_2.d(origin)) { return; }
        if (!b_2.e(origin, name)) { return; }
        this.analytics.setUserProperty(origin, name, value);
    }
}
