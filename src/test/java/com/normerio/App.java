package com.normerio;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import com.normerio.stub.backend.BackendServer;
import com.normerio.ui.activity.LaunchActivity;
import com.normerio.ui.activity.MainActivity;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** Starts the program as a new user does (stand-in, splash, anonymous account) and waits while real threads work. */
public final class App {
  private App() {}

  /** Starts the stand-in and the splash; returns the anonymous account's callpin once the splash has opened its next screen. */
  public static String start() {
    Shadows.shadowOf(splash()).clearNextStartedActivities();
    return BackendServer.accounts().get(0).callpin;
  }

  /** Starts the stand-in and the splash, then the main screen the splash opens. */
  public static MainActivity startMain() {
    return Robolectric.buildActivity(MainActivity.class, started(splash())).setup().get();
  }

  private static Activity splash() {
    Backend.start();
    Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
        Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
        Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.POST_NOTIFICATIONS);
    Activity splash = Robolectric.buildActivity(LaunchActivity.class).setup().get();
    if (!waitFor(() -> !BackendServer.accounts().isEmpty() && started(splash) != null)) {
      throw new AssertionError("the splash opens no next screen");
    }
    return splash;
  }

  /** The next activity the given one started, or null. */
  public static Intent started(Activity a) {
    Intent next = Shadows.shadowOf(a).peekNextStartedActivity();
    return next != null && next.getComponent() != null ? next : null;
  }

  /** Whether a laid-out view under root shows the text. */
  public static boolean showsText(android.view.View root, String text) {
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

  /** Idles the main looper while real time passes, until the condition holds (at most 10 s). */
  public static boolean waitFor(BooleanSupplier condition) {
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

  /** Registers the started account with the local phone number and the code the server sends (as RegisterTest does). */
  public static void register(String phone) {
    com.normerio.ui.activity.RegisterActivity r = Robolectric.buildActivity(com.normerio.ui.activity.RegisterActivity.class,
        new Intent(RuntimeEnvironment.getApplication(), com.normerio.ui.activity.RegisterActivity.class).putExtra("-FROM-", "Register")).setup().get();
    r.getBinding().phoneInput.setText(phone);
    long loaded = System.currentTimeMillis() + 1500; // the screen loads its country first
    waitFor(() -> System.currentTimeMillis() > loaded);
    r.getBinding().next.performClick();
    Intent[] code = new Intent[1];
    waitFor(() -> {
      Intent i = Shadows.shadowOf(r).getNextStartedActivity();
      if (i != null && i.getComponent() != null && i.getComponent().getClassName().endsWith("ValidateActivity")) code[0] = i;
      return code[0] != null;
    });
    Robolectric.buildActivity(com.normerio.ui.activity.ValidateActivity.class, code[0]).setup().get()
        .getBinding().codeInput.setText(BackendServer.lastCode());
    if (!waitFor(() -> com.normerio.init.PingMeApplication.getInstance().getUserSessionManager().isRegistered())) {
      throw new AssertionError("not registered");
    }
  }
}
