package com.normerio.jobs.account;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import com.normerio.Backend;
import com.normerio.stub.backend.BackendServer;
import com.normerio.ui.activity.LaunchActivity;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** Starts the app as a new user does (splash, anonymous account) and waits while real threads work. */
final class App {
  private App() {}

  /** Starts the stand-in and the splash; returns the anonymous account's callpin. */
  static String start() {
    Backend.start();
    Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
        Manifest.permission.READ_CONTACTS, Manifest.permission.RECORD_AUDIO,
        Manifest.permission.READ_PHONE_STATE, Manifest.permission.POST_NOTIFICATIONS);
    Activity splash = Robolectric.buildActivity(LaunchActivity.class).setup().get();
    waitFor(() -> !BackendServer.accounts().isEmpty() && started(splash) != null);
    Shadows.shadowOf(splash).clearNextStartedActivities();
    return BackendServer.accounts().get(0).callpin;
  }

  /** The next activity the given one started, or null. */
  static Intent started(Activity a) {
    Intent next = Shadows.shadowOf(a).peekNextStartedActivity();
    return next != null && next.getComponent() != null ? next : null;
  }

  /** Idles the main looper while real time passes, until the condition holds (at most 10 s). */
  static boolean waitFor(BooleanSupplier condition) {
    for (int i = 0; i < 100; i++) {
      ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
      if (condition.getAsBoolean()) return true;
      try {
        Thread.sleep(100);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
    }
    return condition.getAsBoolean();
  }
}
