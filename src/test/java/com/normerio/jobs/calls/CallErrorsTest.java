package com.normerio.jobs.calls;

import static org.junit.Assert.*;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import com.normerio.App;
import com.normerio.R;
import com.normerio.stub.backend.BackendServer;
import com.normerio.ui.activity.InCallActivity;
import com.normerio.ui.activity.MainActivity;
import com.normerio.ui.activity.RechargeActivity;
import com.normerio.widget.PhoneEditText;
import java.math.BigDecimal;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pjsip.pjsua2.Call;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** What the user sees when a call cannot go ahead: no rate for the number, too little credit, the SIP engine refusing the call. */
@RunWith(RobolectricTestRunner.class)
public class CallErrorsTest {

  @Test
  public void noRateLowBalanceAndFailedCall() {
    App.bindSip();
    MainActivity main = App.startMain();

    dial(main, "+8885550123");
    assertTrue("the server's reason is shown", App.waitFor(() -> dialogShowing("No rate for this number") != null));
    assertNull("no line chooser opens", App.started(main));
    dialogShowing("No rate for this number").findViewById(R.id.dialog_positive).performClick();

    BackendServer.accounts().get(0).balance = BigDecimal.ZERO;
    dial(main, "4155550123");
    assertTrue("too little credit: the server's reason is shown", App.waitFor(() ->
        dialogShowing("Insufficient balance for a call to +14155550123") != null));
    assertNull("no line chooser opens", App.started(main));
    dialogShowing("Insufficient balance for a call to +14155550123").findViewById(R.id.dialog_positive).performClick();
    ShadowLooper.idleMainLooper();
    Intent recharge = Shadows.shadowOf(main).getNextStartedActivity();
    assertEquals("its button opens recharge", RechargeActivity.class.getName(), recharge.getComponent().getClassName());

    BackendServer.accounts().get(0).balance = new BigDecimal("5");
    Shadows.shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.BLUETOOTH_CONNECT);
    Call before = Call.last();
    ActivityController<InCallActivity> screen = DialCallTest.talk(main, "4155550123");
    assertTrue("the SIP engine refuses the call: the in-call screen closes", App.waitFor(screen.get()::isFinishing));
    assertSame("no call goes out", before, Call.last());
    screen.pause().stop().destroy();
  }

  private static void dial(MainActivity main, String number) {
    Shadows.shadowOf(main).clearNextStartedActivities();
    ((PhoneEditText) main.findViewById(R.id.kp_f)).setPhoneText(number);
    main.findViewById(R.id.kp_i).performClick();
  }

  private static Dialog dialogShowing(String text) {
    for (Dialog d : ShadowDialog.getShownDialogs()) {
      if (d.isShowing() && App.showsText(d.getWindow().getDecorView(), text)) return d;
    }
    return null;
  }
}
