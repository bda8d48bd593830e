package com.normerio.jobs.numbers;

import static org.junit.Assert.*;

import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.JsonObject;
import com.normerio.App;
import com.normerio.R;
import com.normerio.greendao.manager.GreenDaoManager;
import com.normerio.init.PingMeApplication;
import com.normerio.stub.backend.BackendServer;
import com.normerio.ui.activity.ManagerNumberActivity;
import com.normerio.utils.StringUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** Jobs 36 and 38: manage my numbers; choose the caller ID or call anonymously. */
@RunWith(RobolectricTestRunner.class)
public class ManageNumbersTest {
  private String callpin;
  private ManagerNumberActivity<?> screen;
  private RecyclerView list;

  /** The main screen has shaken hands; the account holds two numbers; "My numbers" is open and listed them. */
  private void openMyNumbers() {
    App.startMain();
    App.waitFor(() -> PingMeApplication.getInstance().getCacheDaoManager().getHandShaking().getCanAnonymous());
    callpin = BackendServer.accounts().get(0).callpin;
    own(callpin, "1", "2135550100");
    own(callpin, "1", "3105550111");
    screen = Robolectric.buildActivity(ManagerNumberActivity.class).setup().get();
    list = screen.findViewById(R.id.v6);
    assertTrue("my numbers are listed", App.waitFor(() -> App.showsText(list, "(+1) 3105550111")));
  }

  @Test
  public void forwardingVoicemailAndRelease() {
    openMyNumbers();
    assertTrue(App.tap(list, screen.getString(R.string.N1) + " "));
    assertTrue("missed calls are forwarded", App.waitFor(() -> BackendServer.account(callpin).forward == 1));
    assertTrue(App.tap(list, screen.getString(R.string.O1)));
    assertTrue("voicemail is on", App.waitFor(() -> BackendServer.account(callpin).voicemail == 1));

    screen.findViewById(R.id.s4).performClick(); // edit mode
    App.waitFor(() -> false);
    assertTrue(App.tap(list, "(+1) 2135550100"));
    ((app.binding.MainListBinding) screen.getMBinding()).bottomAction.performClick(); // release
    NewNumberTest.clickPositive();
    assertTrue("the number is released",
        App.waitFor(() -> BackendServer.account(callpin).numbers.size() == 1));
    assertEquals("3105550111", BackendServer.account(callpin).numbers.get(0).get("phone").getAsString());
  }

  @Test
  public void callerIdAndAnonymous() {
    openMyNumbers();
    assertTrue("the first number calls by default", StringUtils.Helper.buildDialString("1", "4155550123").contains("_12135550100_W"));
    assertTrue(App.tap(list, "(+1) 3105550111"));
    assertEquals("13105550111", GreenDaoManager.Accessor.getUserSettingsInfo().getMY_CALLER_ID());
    assertTrue("calls show the chosen number", StringUtils.Helper.buildDialString("1", "4155550123").contains("_13105550111_W"));
    assertTrue(App.tap(list, screen.getString(R.string.n)));
    assertTrue("calls go out anonymous", StringUtils.Helper.buildDialString("1", "4155550123").contains("_NO_W"));
  }

  /** Gives the account a number as a subscription would have. */
  static void own(String callpin, String telCode, String phone) {
    JsonObject n = new JsonObject();
    n.addProperty("telCode", telCode);
    n.addProperty("phone", phone);
    n.addProperty("type", "Local");
    n.addProperty("planId", "P1M");
    n.addProperty("localPlanId", "P1M");
    n.addProperty("expireDate", "2027-01-15");
    BackendServer.account(callpin).numbers.add(n);
  }
}
