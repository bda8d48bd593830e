package com.normerio.jobs.calls;

import static org.junit.Assert.*;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import com.normerio.Backend;
import com.normerio.R;
import com.normerio.ui.activity.ChooseLineActivity;
import com.normerio.ui.activity.LaunchActivity;
import com.normerio.ui.activity.MainActivity;
import com.normerio.widget.PhoneEditText;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** Job 17: dial a number on the keypad tab, see its rates, choose a line and reach the in-call screen. */
@RunWith(RobolectricTestRunner.class)
public class DialCallTest {
  @Before
  public void backend() {
    Backend.start();
  }

  @Test
  public void dialShowsRatesChooseLineAndOpensInCall() {
    MainActivity main = startMain();
    PhoneEditText field = main.findViewById(R.id.kp_f);
    field.setPhoneText("4155550123");
    main.findViewById(R.id.kp_i).performClick();
    Intent rates = next(main);
    assertNotNull("the call button asks for rates and opens the line chooser", rates);
    assertEquals(ChooseLineActivity.class.getName(), rates.getComponent().getClassName());

    Activity choose = Robolectric.buildActivity(ChooseLineActivity.class, rates).setup().get();
    choose.findViewById(R.id.standard_line).performClick();
    choose.findViewById(R.id.m8).performClick();
    for (int i = 0; i < 50 && !choose.isFinishing(); i++) idle();
    assertTrue("the line chooser answers the main screen", choose.isFinishing());
    assertEquals(260, Shadows.shadowOf(choose).getResultCode());

    Shadows.shadowOf(main).receiveResult(rates, 260, Shadows.shadowOf(choose).getResultIntent());
    idle();
    Intent inCall = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertNotNull("the main screen opens the in-call screen", inCall);
    assertEquals("com.normerio.ui.activity.InCall", inCall.getAction());
  }

  static MainActivity startMain() {
    Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
        Manifest.permission.READ_CONTACTS, Manifest.permission.RECORD_AUDIO,
        Manifest.permission.READ_PHONE_STATE, Manifest.permission.POST_NOTIFICATIONS);
    Activity splash = Robolectric.buildActivity(LaunchActivity.class).setup().get();
    Intent main = null;
    for (int i = 0; i < 100 && main == null; i++) main = next(splash);
    assertNotNull("the splash opens the main screen", main);
    return Robolectric.buildActivity(MainActivity.class, main).setup().get();
  }

  static Intent next(Activity a) {
    for (int i = 0; i < 100; i++) {
      idle();
      Intent n = Shadows.shadowOf(a).getNextStartedActivity();
      if (n != null && n.getComponent() != null) return n;
    }
    return null;
  }

  static void idle() {
    ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    try {
      Thread.sleep(100);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }
}
