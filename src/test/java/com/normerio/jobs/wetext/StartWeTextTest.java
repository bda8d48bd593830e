package com.normerio.jobs.wetext;

import static org.junit.Assert.*;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import com.normerio.App;
import com.normerio.R;
import com.normerio.stub.backend.BackendServer;
import com.normerio.wetext.data.AccountInfo;
import com.normerio.wetext.ui.left.RegisterActivity;
import com.normerio.wetext.ui.main.LanchActivity;
import com.normerio.wetext.ui.main.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The older program's start: its launcher signs a new account in and opens its sliding-menu home by action. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedWeText.class)
public class StartWeTextTest {
  @Test
  public void launcherSignsInAndOpensTheHome() {
    MainActivity main = WeText.startMain();
    assertEquals("one new account on the server", 1, BackendServer.accounts().size());
    assertEquals(BackendServer.accounts().get(0).callpin, AccountInfo.getUserName());
    assertTrue(App.showsText(main.getWindow().getDecorView(), main.getString(R.string.wt_free_call)));
  }

  @Test
  public void aFailedSignInSaysSoAndIsTriedAgainOnReturn() {
    com.normerio.Backend.start();
    org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS);
    String served = System.getProperty("normerio.api.baseUrl");
    System.setProperty("normerio.api.baseUrl", "http://127.0.0.1:1/app/"); // nothing answers
    org.robolectric.android.controller.ActivityController<LanchActivity> launcher = Robolectric.buildActivity(LanchActivity.class).setup();
    android.widget.TextView tips = launcher.get().findViewById(R.id.tips);
    assertTrue(App.waitFor(tips::isShown));
    assertEquals(launcher.get().getString(R.string.wt_sign_in_failed), tips.getText().toString());
    System.setProperty("normerio.api.baseUrl", served);
    launcher.pause().resume(); // the user comes back
    assertNotNull("signed in, it opens the home", WeText.next(launcher.get()));
    assertFalse(tips.isShown());
  }

  @Test
  public void refusedPermissionsAreNamedOneByOne() {
    com.normerio.Backend.start();
    LanchActivity launcher = Robolectric.buildActivity(LanchActivity.class).setup().get();
    org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = org.robolectric.Shadows.shadowOf(launcher).getLastRequestedPermission();
    // the user allows the contacts and refuses writing them and the phone state
    org.robolectric.Shadows.shadowOf(launcher.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS);
    launcher.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {0, -1, -1});
    String notice = android.Manifest.permission.WRITE_CONTACTS + ", " + android.Manifest.permission.READ_PHONE_STATE
        + launcher.getString(R.string.authoritydisabled) + " " + launcher.getString(R.string.authoritydisabled2);
    assertNotNull(notice, App.dialogShowing(notice));
    assertNotNull("it goes on with the contacts allowed", WeText.next(launcher));
  }

  @Test
  public void okOnTheNoticeOfARefusedPermissionOpensTheHomeOnce() {
    com.normerio.Backend.start();
    LanchActivity launcher = Robolectric.buildActivity(LanchActivity.class).setup().get();
    org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = org.robolectric.Shadows.shadowOf(launcher).getLastRequestedPermission();
    // the user allows the contacts, refuses the phone state and taps OK on the notice
    org.robolectric.Shadows.shadowOf(launcher.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS,
        android.Manifest.permission.WRITE_CONTACTS);
    launcher.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {0, 0, -1});
    WeText.confirm();
    int[] starts = new int[1]; // startup starts the contact sync once (a home opened by an earlier test's launcher counts here too)
    App.waitFor(() -> {
      for (android.content.Intent i; (i = org.robolectric.Shadows.shadowOf(launcher.getApplication()).getNextStartedService()) != null; ) {
        if (i.getComponent() != null && com.normerio.wetext.service.ContacterSyncService.class.getName().equals(i.getComponent().getClassName())) starts[0]++;
      }
      return false;
    }, 10);
    assertEquals("startup runs once", 1, starts[0]);
  }

  @Test
  public void dragOpensTheMenuAndThePane() {
    MainActivity main = WeText.startMain();
    View menu = main.findViewById(R.id.slidingMenu), left = main.findViewById(R.id.left_frame), right = main.findViewById(R.id.right_frame);
    int w = menu.getWidth(), y = menu.getHeight() / 2;
    drag(menu, w / 10, w * 9 / 10, y);
    assertTrue("a drag right shows the left menu", left.isShown() && !right.isShown());
    drag(menu, w - 5, w - 5, y); // a tap on the strip of the center view left in view
    assertFalse(left.isShown());
    drag(menu, w * 9 / 10, w / 10, y);
    assertTrue("a drag left shows the right pane", right.isShown() && !left.isShown());
    drag(menu, w / 10, w * 9 / 10, y); // and back
    assertFalse(right.isShown());

    drag(menu, w / 10, w * 9 / 10, y);
    View entry = App.findView(main.getWindow().getDecorView(), main.getString(R.string.wt_register_phone));
    int[] at = new int[2], origin = new int[2];
    entry.getLocationInWindow(at);
    menu.getLocationInWindow(origin);
    drag(menu, at[0] - origin[0] + entry.getWidth() / 2, at[0] - origin[0] + entry.getWidth() / 2, at[1] - origin[1] + entry.getHeight() / 2);
    WeText.open(main, RegisterActivity.class); // the menu's entry, tapped
  }

  /** A finger put down on the view at x, moved to toX in five steps and lifted. */
  private static void drag(View v, int x, int toX, int y) {
    long t = SystemClock.uptimeMillis();
    v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
    for (int i = 1; i <= 5; i++) v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x + (toX - x) * i / 5f, y, 0));
    v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, toX, y, 0));
    org.robolectric.shadows.ShadowLooper.idleMainLooper();
  }
}
