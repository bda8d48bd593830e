package com.normerio.jobs.wetext;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import com.normerio.App;
import com.normerio.Backend;
import com.normerio.stub.backend.BackendServer;
import com.normerio.wetext.data.AccountInfo;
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
    Activity splash = Robolectric.buildActivity(com.normerio.wetext.ui.main.LanchActivity.class).setup().get();
    Intent[] next = new Intent[1];
    if (!App.waitFor(() -> (next[0] = Shadows.shadowOf(splash).getNextStartedActivity()) != null)) {
      throw new AssertionError("the launcher opens no next screen");
    }
    return next[0];
  }

  /** launch(), then the main screen its intent resolves to. */
  public static MainActivity startMain() {
    Intent next = launch();
    ResolveInfo to = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0);
    next.setClassName(to.activityInfo.packageName, to.activityInfo.name);
    return Robolectric.buildActivity(MainActivity.class, next).setup().get();
  }

  /** The server's account of the signed-in user. */
  public static BackendServer.Account account() {
    return BackendServer.account(AccountInfo.getUserName());
  }
}
