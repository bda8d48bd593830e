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
import com.normerio.wetext.ui.main.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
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
    View entry = WeText.find(main.getWindow().getDecorView(), main.getString(R.string.wt_register_phone));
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
