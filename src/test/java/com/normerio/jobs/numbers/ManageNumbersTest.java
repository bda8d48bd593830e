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

/** Jobs 36 and 38: manage my numbers (and their history); choose the caller ID or call anonymously. */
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
    App.waitFor(() -> false, 10);
    assertTrue(App.tap(list, "(+1) 2135550100"));
    App.touch(((app.binding.MainListBinding) screen.getMBinding()).bottomAction); // release
    NewNumberTest.clickPositive();
    assertTrue("the number is released",
        App.waitFor(() -> BackendServer.account(callpin).numbers.size() == 1));
    assertEquals("3105550111", BackendServer.account(callpin).numbers.get(0).get("phone").getAsString());
    App.touch(screen.findViewById(R.id.y)); // back, with its word
    assertTrue(screen.isFinishing());
  }

  @Test
  public void changePlanNowOrAtRenewal() {
    openMyNumbers();
    BackendServer.account(callpin).balance = new java.math.BigDecimal("20");
    screen.findViewById(R.id.s4).performClick(); // edit mode
    App.waitFor(() -> false, 10);
    assertFalse("the row shows its number once", row("(+1) 2135550100").superTextA.isShown());
    App.touch(row("(+1) 2135550100").superTextC); // its pick box
    app.binding.DetailInfoBinding row = row("(+1) 2135550100");
    assertTrue("the pick box shows it picked", row.superTextC.isShowState()
        && Shadows.shadowOf(row.superTextC.getDrawable()).getCreatedFromResId() == R.mipmap.y4);
    assertNotEquals(R.mipmap.y4, Shadows.shadowOf(row("(+1) 3105550111").superTextC.getDrawable()).getCreatedFromResId());
    App.touch(((app.binding.MainListBinding) screen.getMBinding()).changePlan);
    Intent change = next(screen, com.normerio.ui.activity.ChoosePlanActivityWePhoneChange.class);
    app.binding.DetailBinding shown = choosePlan(change, "Quarterly", R.id.plan_two_select); // at renewal: nothing to pay now
    assertEquals("the number's country", "United States - (+1) 2135550100", shown.dateText.getText().toString());
    assertEquals("the chosen plan for the number's type", "Quarterly - Local", shown.subtitleText.getText().toString());
    JsonObject n = BackendServer.account(callpin).numbers.get(0);
    assertTrue(App.waitFor(() -> n.has("nextPlanId")));
    assertEquals("P3M", n.get("nextPlanId").getAsString());
    assertEquals("P1M", n.get("planId").getAsString());
    assertEquals(0, new java.math.BigDecimal("20").compareTo(BackendServer.account(callpin).balance));

    choosePlan(change, "Quarterly", R.id.plan_one_select); // now: paid from the balance
    assertTrue(App.waitFor(() -> n.get("planId").getAsString().equals("P3M")));
    assertEquals(0, new java.math.BigDecimal("7.01").compareTo(BackendServer.account(callpin).balance));
    assertEquals("its three months run from today", java.time.LocalDate.now().plusMonths(3).toString(), n.get("expireDate").getAsString());

    com.normerio.ui.activity.ChoosePlanActivityWePhoneChange plans = Robolectric.buildActivity(
        com.normerio.ui.activity.ChoosePlanActivityWePhoneChange.class, change).setup().get();
    plans.showChangePlans(new com.normerio.been.ChangePlanListVo(java.util.Collections.singletonList(
        new com.normerio.been.ChangePlanVO("Monthly", "P1M", 0f, "", "Change at renewal", 2)))); // the renewal way alone
    android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
    d.findViewById(R.id.plan_two_select).performClick();
    assertTrue(App.tap(d.getWindow().getDecorView(), d.getContext().getString(R.string.gd)));
    assertTrue("the way tapped is the one asked for", App.waitFor(() -> n.get("nextPlanId").getAsString().equals("P1M")));
    assertEquals(0, new java.math.BigDecimal("7.01").compareTo(BackendServer.account(callpin).balance));
  }

  @Test
  public void renewalTakesTheChosenPlanAndHistoryShowsIt() {
    openMyNumbers();
    BackendServer.Account a = BackendServer.account(callpin);
    a.balance = new java.math.BigDecimal("20");
    JsonObject n = a.numbers.get(0);
    n.addProperty("nextPlanId", "P3M"); // chosen "at renewal" (changePlanNowOrAtRenewal)
    n.addProperty("expireDate", day(-1)); // the paid period has run out
    assertTrue(App.tap(list, screen.getString(R.string.O7)));
    com.normerio.ui.activity.CheckHistoryListActivity history = Robolectric.buildActivity(
        com.normerio.ui.activity.CheckHistoryListActivity.class, next(screen, com.normerio.ui.activity.CheckHistoryListActivity.class))
        .setup().get();
    assertTrue("the renewal is listed", App.waitFor(() -> App.showsText(history.getBinding().recyclerView, "(+1)2135550100")
        && App.showsText(history.getBinding().recyclerView, "$12.99")));
    assertEquals("renewed on the chosen plan", "P3M", n.get("planId").getAsString());
    assertFalse(n.has("nextPlanId"));
    assertTrue("for its three months", n.get("expireDate").getAsString().compareTo(day(80)) > 0);
    assertEquals(0, new java.math.BigDecimal("7.01").compareTo(a.balance));
    assertEquals("the other number is not due", "P1M", a.numbers.get(1).get("planId").getAsString());
    App.touch(history.findViewById(R.id.y)); // back, drawn as its shape
    assertTrue(history.isFinishing());
  }

  /** The edit mode's row of the number. */
  private app.binding.DetailInfoBinding row(String number) {
    App.showsText(list, "");
    for (int i = 0; i < list.getChildCount(); i++) {
      RecyclerView.ViewHolder h = list.getChildViewHolder(list.getChildAt(i));
      if (h instanceof com.normerio.ui.viewHolder.PhoneNumberViewHolder2
          && number.contentEquals(((com.normerio.ui.viewHolder.PhoneNumberViewHolder2) h).getItemBinding().superTextB.getText())) {
        return ((com.normerio.ui.viewHolder.PhoneNumberViewHolder2) h).getItemBinding();
      }
    }
    throw new AssertionError("no row of " + number);
  }

  /** The day so many days from today, as the server writes expiry dates. */
  static String day(int fromToday) {
    return new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US)
        .format(new java.util.Date(System.currentTimeMillis() + fromToday * 86400000L));
  }

  /** The next screen of that class the activity started (others it started before are passed over). */
  static Intent next(android.app.Activity a, Class<?> screen) {
    Intent[] found = new Intent[1];
    App.waitFor(() -> {
      Intent i = Shadows.shadowOf(a).getNextStartedActivity();
      if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) found[0] = i;
      return found[0] != null;
    });
    assertNotNull(screen.getSimpleName() + " opens", found[0]);
    return found[0];
  }

  /** On a new plan-change screen: the plan's choose button, confirm, then the way to change; the screen's views. */
  private static app.binding.DetailBinding choosePlan(Intent change, String name, int when) {
    com.normerio.ui.activity.ChoosePlanActivityWePhoneChange plans = Robolectric.buildActivity(
        com.normerio.ui.activity.ChoosePlanActivityWePhoneChange.class, change).setup().get(); // resumed once, as opened: each resume loads the plans
    RecyclerView planList = ((app.binding.DetailBinding) plans.getMBinding()).recordList;
    assertTrue("the plans show", App.waitFor(() -> App.showsText(planList, name)));
    assertEquals("its back control reads so", "Back", ((android.widget.TextView) plans.findViewById(R.id.y)).getText().toString());
    for (int i = 0; i < planList.getChildCount(); i++) {
      if (App.showsText(planList.getChildAt(i), name)) planList.getChildAt(i).findViewById(R.id.tv_choose).performClick();
    }
    plans.findViewById(R.id.R7).performClick();
    NewNumberTest.clickPositive();
    android.app.Dialog[] ways = new android.app.Dialog[1]; // the newest showing one: another screen's dialog may show after it
    assertTrue("the ways to change show", App.waitFor(() -> {
      java.util.List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
      for (int i = shown.size() - 1; i >= 0 && ways[0] == null; i--) {
        if (shown.get(i).isShowing() && shown.get(i).findViewById(when) != null) ways[0] = shown.get(i);
      }
      return ways[0] != null;
    }));
    android.app.Dialog d = ways[0];
    d.findViewById(when).performClick();
    assertTrue("confirm shows its word", App.tap(d.getWindow().getDecorView(), d.getContext().getString(R.string.gd)));
    return (app.binding.DetailBinding) plans.getMBinding();
  }

  @Test
  public void callerIdAndAnonymous() {
    openMyNumbers();
    assertTrue(App.tap(list, "(+1) 3105550111"));
    assertEquals("13105550111", GreenDaoManager.Accessor.getUserSettingsInfo().getMY_CALLER_ID());
    assertTrue("calls show the chosen number", StringUtils.Helper.buildDialString("1", "4155550123").contains("_13105550111_W"));
    assertTrue(App.tap(list, screen.getString(R.string.n)));
    assertTrue("calls go out anonymous", StringUtils.Helper.buildDialString("1", "4155550123").contains("_NO_W"));
  }

  @Test
  public void withoutTheAnonymousRowAFourthNumberIsReachedThroughShowMore() {
    App.startMain();
    App.waitFor(() -> PingMeApplication.getInstance().getCacheDaoManager().getHandShaking().getCanAnonymous());
    com.normerio.been.HandShakingVO config = PingMeApplication.getInstance().getCacheDaoManager().getHandShaking();
    config.setCanAnonymous(false); // the server offers no anonymous calls
    PingMeApplication.getInstance().getCacheDaoManager().saveHandShaking(config);
    callpin = BackendServer.accounts().get(0).callpin;
    String[] numbers = {"2135550100", "3105550111", "4155550122", "6465550133"};
    for (String n : numbers) own(callpin, "1", n);
    screen = Robolectric.buildActivity(ManagerNumberActivity.class).setup().get();
    list = screen.findViewById(R.id.v6);
    assertTrue("my numbers are listed", App.waitFor(() -> App.showsText(list, "(+1) 2135550100")));
    assertFalse("no anonymous row", App.showsText(list, screen.getString(R.string.n)));
    assertEquals("three show at first", 3, java.util.Arrays.stream(numbers).filter(n -> App.showsText(list, "(+1) " + n)).count());
    assertTrue("the rest are behind Show more", App.tap(list, screen.getString(R.string.J9)));
    assertTrue("all four show", App.waitFor(() ->
        java.util.Arrays.stream(numbers).allMatch(n -> App.showsText(list, "(+1) " + n))));
  }

  /** Gives the account a number as a subscription would have. */
  static void own(String callpin, String telCode, String phone) {
    JsonObject n = new JsonObject();
    n.addProperty("telCode", telCode);
    n.addProperty("phone", phone);
    n.addProperty("type", "Local");
    n.addProperty("planId", "P1M");
    n.addProperty("localPlanId", "P1M");
    n.addProperty("expireDate", day(30));
    BackendServer.account(callpin).numbers.add(n);
  }
}
