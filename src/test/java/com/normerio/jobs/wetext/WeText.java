package com.normerio.jobs.wetext;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import com.normerio.App;
import com.normerio.Backend;
import com.normerio.stub.backend.BackendServer;
import com.normerio.wetext.ui.main.MainActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * Starts the older program as a new user does: the stand-in, its launcher LanchActivity (login, a new
 * account), then the main screen the launcher opens by its action. Tests using it run with
 * {@code @Config(application = HostedWeText.class)} (MyApplication with its bound services hosted).
 */
public final class WeText {
  private WeText() {}

  /** Starts the stand-in and LanchActivity; returns the intent the launcher opens its next screen with. */
  public static Intent launch() {
    Backend.start();
    Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
        Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
        Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO);
    Intent next = next(Robolectric.buildActivity(com.normerio.wetext.ui.main.LanchActivity.class).setup().get());
    if (next == null) throw new AssertionError("the launcher opens no next screen");
    return next;
  }

  /** launch(), then the main screen its intent resolves to. */
  public static MainActivity startMain() {
    return Robolectric.buildActivity(MainActivity.class, launch()).setup().get();
  }

  /** Taps the button showing this text in the activity's window. */
  public static void tap(Activity a, int text) {
    android.view.View v = com.normerio.App.findView(a.getWindow().getDecorView(), a.getString(text));
    if (v == null) throw new AssertionError("no view shows " + a.getString(text));
    v.performClick();
    org.robolectric.shadows.ShadowLooper.idleMainLooper();
  }

  /** Taps the positive button of the dialog on screen. */
  public static void confirm() {
    ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
        .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    org.robolectric.shadows.ShadowLooper.idleMainLooper();
  }

  /** Waits for the activity to open its next screen (an action resolved as the system does); null when none after 60 s (the launcher signs in first). */
  public static Intent next(Activity a) {
    Intent[] next = new Intent[1];
    if (!App.waitFor(() -> (next[0] = Shadows.shadowOf(a).getNextStartedActivity()) != null, 60)) return null;
    ResolveInfo to = next[0].getComponent() != null ? null : a.getPackageManager().resolveActivity(next[0], 0);
    if (to != null) next[0].setClassName(to.activityInfo.packageName, to.activityInfo.name);
    return next[0];
  }

  /** Waits for the activity to open a screen of this class, and starts it. */
  public static <T extends Activity> T open(Activity a, Class<T> cls) {
    Intent next = next(a);
    if (next == null || !cls.getName().equals(next.getComponent().getClassName())) {
      throw new AssertionError("expected " + cls.getSimpleName() + ", opened " + next);
    }
    return Robolectric.buildActivity(cls, next).setup().get();
  }

  /** Runs the service of this class the program asked to start, as the device would; null when none was asked for. */
  public static <T extends android.app.Service> T runStarted(Class<T> cls) {
    org.robolectric.shadows.ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
    for (Intent i; (i = app.getNextStartedService()) != null; ) {
      if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
        return Robolectric.buildService(cls, i).create().startCommand(0, 1).get();
      }
    }
    return null;
  }

  /** Another user of the program: an account signed in from another device, with this phone number. */
  public static BackendServer.Account otherUser(String phone) {
    okhttp3.Request login = new okhttp3.Request.Builder().header("deviceId", "device-of-" + phone)
        .url(System.getProperty("normerio.api.baseUrl") + "legacyLogin").post(new okhttp3.FormBody.Builder().build()).build();
    try (okhttp3.Response r = new okhttp3.OkHttpClient().newCall(login).execute()) {
      String callpin = new org.json.JSONObject(r.body().string()).getJSONObject("result").getString("callpin");
      BackendServer.account(callpin).phone = phone;
      return BackendServer.account(callpin);
    } catch (Exception e) {
      throw new AssertionError(e);
    }
  }

  /** The texts the activity's window holds, one a line. */
  public static String screen(Activity a) {
    StringBuilder sb = new StringBuilder();
    collect(a.getWindow().getDecorView(), sb);
    return sb.toString();
  }

  private static void collect(android.view.View v, StringBuilder sb) {
    if (v instanceof android.widget.TextView) sb.append(((android.widget.TextView) v).getText()).append('\n');
    if (v instanceof android.view.ViewGroup) {
      for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collect(((android.view.ViewGroup) v).getChildAt(i), sb);
    }
  }

  /** The server's account of the signed-in user: the first one, which the launcher created. */
  public static BackendServer.Account account() {
    return BackendServer.accounts().get(0);
  }
}
