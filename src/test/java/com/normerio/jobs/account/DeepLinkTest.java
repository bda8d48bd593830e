package com.normerio.jobs.account;

import static org.junit.Assert.*;

import android.content.Intent;
import com.normerio.App;
import com.normerio.ui.activity.RegisterActivity;
import com.normerio.utils.DeepLinkHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** Job 7: the deep-link and notice router opens each target's screen. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {
  @Test
  public void eachTargetOpensItsScreen() {
    App.start();
    Intent open = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class).putExtra("-FROM-", "Register");
    RegisterActivity host = Robolectric.buildActivity(RegisterActivity.class, open).setup().get();
    String[][] routes = {
      {"Recharge", "RechargeActivity"},
      {"profile", "UpdateYourProfileActivity"},
      {"numberManage", "ManagerNumberActivity"},
      {"newVerificationNumber", "VerifyAppActivity"},
      {"updateEmail", "UpdateNumAndSetAccActivity"},
      {"myTab", "MainActivity"},
      {"messageTab", "MainActivity"},
    };
    for (String[] r : routes) {
      Shadows.shadowOf(host).clearNextStartedActivities();
      DeepLinkHelper.INSTANCE.handleDeepLink(host, r[0], "");
      ShadowLooper.idleMainLooper();
      Intent next = App.started(host);
      assertNotNull(r[0] + " opens a screen", next);
      assertTrue(r[0] + " opens " + r[1] + ", not " + next.getComponent().getClassName(),
          next.getComponent().getClassName().endsWith("." + r[1]));
      if (r[1].equals("MainActivity")) {
        assertTrue(r[0] + " names its tab", next.getBooleanExtra(r[0], false)
            || (next.getExtras() != null && next.getExtras().toString().contains(r[0])));
      }
    }
    Shadows.shadowOf(host).clearNextStartedActivities();
    DeepLinkHelper.INSTANCE.handleDeepLink(host, "tmoList", "");
    assertTrue("tmoList opens the numbers page", App.waitFor(() -> App.started(host) != null
        && App.started(host).getComponent().getClassName().endsWith(".TMOWebViewActivity")));
  }
}
