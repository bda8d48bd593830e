package com.normerio.jobs.messages;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import com.normerio.ui.activity.LaunchActivity;
import com.normerio.ui.activity.MainActivity;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** Starts the program as the user does (splash, then the main screen) and waits on its real threads. */
final class App {
  private App() {}

  static MainActivity startMain() {
    Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
        Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
        Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.POST_NOTIFICATIONS);
    Activity splash = Robolectric.buildActivity(LaunchActivity.class).setup().get();
    Intent[] next = new Intent[1];
    waitFor(() -> {
      Intent i = Shadows.shadowOf(splash).getNextStartedActivity();
      if (i != null && i.getComponent() != null) next[0] = i;
      return next[0] != null;
    });
    if (next[0] == null) throw new AssertionError("the splash opens no next screen");
    return Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
  }

  /** Whether a laid-out view under root shows the text. */
  static boolean showsText(android.view.View root, String text) {
    if (root == null) return false;
    root.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
        android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
    root.layout(0, 0, 1080, 1920);
    return find(root, text);
  }

  private static boolean find(android.view.View v, String text) {
    if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) return true;
    if (v instanceof android.view.ViewGroup) {
      android.view.ViewGroup g = (android.view.ViewGroup) v;
      for (int i = 0; i < g.getChildCount(); i++) if (find(g.getChildAt(i), text)) return true;
    }
    return false;
  }

  /** Idles the main looper while real time passes, until the condition holds (about 10 s at most). */
  static boolean waitFor(BooleanSupplier done) {
    for (int i = 0; i < 100; i++) {
      ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
      if (done.getAsBoolean()) return true;
      try {
        Thread.sleep(100);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
    }
    return done.getAsBoolean();
  }
}
