package com.normerio;

import static org.junit.Assert.*;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import com.google.android.material.tabs.TabLayout;
import com.normerio.init.PingMeApplication;
import com.normerio.stub.backend.BackendServer;
import com.normerio.ui.activity.LaunchActivity;
import com.normerio.ui.activity.MainActivity;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** Job 1: the splash gets an anonymous account from the server and opens the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
  @Before
  public void backend() {
    Backend.start();
  }

  @Test
  public void splashCreatesAnonymousAccountAndOpensMainTabs() {
    // The user allows what the splash asks for.
    Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
        Manifest.permission.READ_CONTACTS, Manifest.permission.RECORD_AUDIO,
        Manifest.permission.READ_PHONE_STATE, Manifest.permission.POST_NOTIFICATIONS);
    Activity splash = Robolectric.buildActivity(LaunchActivity.class).setup().get();
    Intent next = null;
    for (int i = 0; i < 100 && next == null; i++) {
      ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
      sleep(100);
      next = Shadows.shadowOf(splash).getNextStartedActivity();
      if (next != null && next.getComponent() == null) next = null;
    }
    assertNotNull("the splash opens the next screen", next);
    assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    assertEquals("one anonymous account on the server", 1, BackendServer.accounts().size());
    String callpin = BackendServer.accounts().get(0).callpin;
    assertEquals(callpin, PingMeApplication.getInstance().getUserSessionManager().queryUser().getCALLPIN());

    MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
    TabLayout tabs = main.getViewBinding().mainTabs;
    assertEquals(5, tabs.getTabCount());
    assertEquals(MainActivity.TAB_KEYPAD, tabs.getSelectedTabPosition());
  }

  private static void sleep(long ms) {
    try {
      Thread.sleep(ms);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }
}
