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

  /** Starts the stand-in and the splash, then the main screen the splash opens, and waits for its handshake's SIP account. */
  public static MainActivity startMain() {
    MainActivity main = Robolectric.buildActivity(MainActivity.class, started(splash())).setup().get();
    waitFor(() -> com.normerio.init.PingMeApplication.getInstance().sipSessionManager.getCurrentSession().getId() != -1L);
    return main;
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
    return findView(root, text) != null;
  }

  /** Idles the main looper while real time passes, until the condition holds (at most 30 s: a loaded machine answers late). */
  public static boolean waitFor(BooleanSupplier condition) {
    return waitFor(condition, 30);
  }

  /** The same for at most the given seconds (a sign-in over the network, slower on a loaded machine). */
  public static boolean waitFor(BooleanSupplier condition, int seconds) {
    for (int i = 0; i < seconds * 10; i++) {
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

  /** Lets the app's bindService reach the SIP call service, as the system brings a bound service up; call before start. */
  public static void bindSip() {
    Intent i = new Intent(RuntimeEnvironment.getApplication(), com.normerio.service.sip.PjSua2Service.class);
    Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(i.getComponent(),
        Robolectric.buildService(com.normerio.service.sip.PjSua2Service.class, i).create().get().onBind(i));
    com.normerio.init.PingMeApplication.getInstance().getRingtoneController(); // the app binds again while unbound
    ShadowLooper.idleMainLooper();
  }

  /** The first dialog still showing that shows the text, or null. */
  public static android.app.Dialog dialogShowing(String text) {
    for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
      if (d.isShowing() && showsText(d.getWindow().getDecorView(), text)) return d;
    }
    return null;
  }

  /** Lays out root and clicks the view showing the text, or its nearest parent that takes clicks; false if none shows it. */
  public static boolean tap(android.view.View root, String text) {
    showsText(root, "");
    android.view.View v = findView(root, text);
    while (v != null && !v.hasOnClickListeners() && v.getParent() instanceof android.view.View) v = (android.view.View) v.getParent();
    return v != null && v.performClick();
  }

  /** A finger's tap on the middle of the view where its window draws it, after a second of frames (layout, scrolling settles); it must be shown with a size. */
  public static void touch(android.view.View v) {
    android.view.View root = v.getRootView();
    relayout(root); // showsText lays views out at its own size
    for (int i = 0; i < 10; i++) { // the frames a device draws meanwhile, which move a pager's scroll
      ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
      root.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
          android.graphics.Bitmap.Config.ARGB_8888)));
    }
    if (!v.isShown() || v.getWidth() == 0 || v.getHeight() == 0) throw new AssertionError("not drawn with a size: " + v);
    int[] at = new int[2];
    v.getLocationInWindow(at);
    float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
    long t = android.os.SystemClock.uptimeMillis();
    root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
    root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
  }

  private static void relayout(android.view.View v) {
    v.forceLayout();
    if (v instanceof android.view.ViewGroup) {
      for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) relayout(((android.view.ViewGroup) v).getChildAt(i));
    }
    v.requestLayout();
  }

  /** The view showing the text, or null. */
  public static android.view.View findView(android.view.View v, String text) {
    if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) return v;
    if (!(v instanceof android.view.ViewGroup)) return null;
    android.view.ViewGroup g = (android.view.ViewGroup) v;
    for (int i = 0; i < g.getChildCount(); i++) {
      android.view.View f = findView(g.getChildAt(i), text);
      if (f != null) return f;
    }
    return null;
  }

  /** Registers the signed-in account with a phone number and the code the SMS brings, as the register screen does. */
  public static void register(String phone) {
    Intent open = new Intent(RuntimeEnvironment.getApplication(), com.normerio.ui.activity.RegisterActivity.class)
        .putExtra("-FROM-", "Register");
    com.normerio.ui.activity.RegisterActivity register =
        Robolectric.buildActivity(com.normerio.ui.activity.RegisterActivity.class, open).setup().get();
    Shadows.shadowOf(register).clearNextStartedActivities();
    register.getBinding().phoneInput.setText(phone);
    long loaded = System.currentTimeMillis() + 1500; // the screen loads its country first
    waitFor(() -> System.currentTimeMillis() > loaded);
    register.getBinding().next.performClick();
    if (!waitFor(() -> started(register) != null)) throw new AssertionError("the code screen opens");
    Robolectric.buildActivity(com.normerio.ui.activity.ValidateActivity.class, started(register)).setup().get()
        .getBinding().codeInput.setText(BackendServer.lastCode());
    if (!waitFor(() -> com.normerio.init.PingMeApplication.getInstance().getUserSessionManager().isRegistered())) {
      throw new AssertionError("the account is registered");
    }
  }
}
