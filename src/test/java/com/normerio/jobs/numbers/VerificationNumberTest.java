package com.normerio.jobs.numbers;

import static org.junit.Assert.*;

import android.content.Intent;
import com.google.gson.JsonObject;
import com.normerio.App;
import com.normerio.R;
import com.normerio.stub.backend.BackendServer;
import com.normerio.ui.activity.VerifyAppActivity;
import com.normerio.ui.activity.VerifyAppHelperActivity;
import java.math.BigDecimal;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 39: a number to receive another app's verification code, and the code read. */
@RunWith(RobolectricTestRunner.class)
public class VerificationNumberTest {

  @Test
  public void getsNumberForAppAndReadsCode() {
    String callpin = App.start();
    BackendServer.account(callpin).balance = new BigDecimal("5");
    VerifyAppActivity verify = Robolectric.buildActivity(VerifyAppActivity.class).setup().get();
    App.waitFor(() -> false);
    verify.findViewById(R.id.Y4).performClick(); // get the number
    Intent helper = ManageNumbersTest.next(verify, VerifyAppHelperActivity.class);
    VerifyAppHelperActivity<?> wait = Robolectric.buildActivity(VerifyAppHelperActivity.class, helper).setup().get();
    assertTrue("the number is locked for the app", App.waitFor(() -> BackendServer.account(callpin).codeNumbers.size() == 1));
    JsonObject n = BackendServer.account(callpin).codeNumbers.get(0);
    assertTrue(BackendServer.smsToCodeNumber("whatsapp", "1" + n.get("phone").getAsString(), "Your WhatsApp code: 123-456"));
    assertTrue("the code shows", App.waitFor(() -> App.showsText(wait.getWindow().getDecorView(), "Your WhatsApp code: 123-456")));
    assertEquals("paid per code", 0, new BigDecimal("4.5").compareTo(BackendServer.account(callpin).balance));
  }
}
