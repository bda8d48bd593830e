package com.normerio.jobs.numbers;

import static org.junit.Assert.*;

import android.content.Intent;
import com.google.gson.JsonObject;
import com.normerio.App;
import com.normerio.R;
import com.normerio.stub.backend.BackendServer;
import app.binding.ScreenListBinding;
import com.normerio.ui.activity.CheckHistoryListNewActivity;
import com.normerio.ui.activity.ManagerVirtualNumberActivity;
import com.normerio.ui.activity.VerifyAppActivity;
import com.normerio.ui.activity.VerifyAppHelperActivity;
import java.math.BigDecimal;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Jobs 39-41: a number to receive another app's verification code and the code read; the numbers per app; the history. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp") // a phone's size: the number lists show their rows whole
public class VerificationNumberTest {

  @Test
  public void getsNumberForAppAndReadsCode() {
    String callpin = App.start();
    BackendServer.account(callpin).balance = new BigDecimal("5");
    VerifyAppActivity verify = Robolectric.buildActivity(VerifyAppActivity.class).setup().get();
    assertTrue("the offered numbers show with their code", App.waitFor(() -> App.showsText(verify.getBinding().firstList, "(+1)2025550100")));
    App.touch(App.findView(verify.getBinding().firstList, "(+1)2025550103")); // the fourth offered number, drawn whole
    App.touch(verify.findViewById(R.id.Y4)); // get the number
    Intent helper = ManageNumbersTest.next(verify, VerifyAppHelperActivity.class);
    VerifyAppHelperActivity<?> wait = Robolectric.buildActivity(VerifyAppHelperActivity.class, helper).setup().get();
    assertTrue("the number is locked for the app", App.waitFor(() -> BackendServer.account(callpin).codeNumbers.size() == 1));
    JsonObject n = BackendServer.account(callpin).codeNumbers.get(0);
    assertEquals("the one touched", "2025550103", n.get("phone").getAsString());
    assertTrue(BackendServer.smsToCodeNumber("whatsapp", "1" + n.get("phone").getAsString(), "Your WhatsApp code: 123-456"));
    assertTrue("the code shows", App.waitFor(() -> App.showsText(wait.getWindow().getDecorView(), "Your WhatsApp code: 123-456")));
    assertEquals("paid per code", 0, new BigDecimal("4.5").compareTo(BackendServer.account(callpin).balance));
    wait.findViewById(R.id.subscribe_button).performClick();
    String next = java.time.LocalDate.parse(n.get("date").getAsString().substring(0, 10)).plusMonths(1).toString();
    assertTrue("the Subscribe popup shows the next payment date", App.showsText(Shadows.shadowOf(RuntimeEnvironment.getApplication())
        .getLatestPopupWindow().getContentView(), wait.getString(R.string.subscribe_popup_date, next)));
  }

  @Test
  public void subscribesAndUnsubscribesTheAppsNumber() {
    String callpin = App.start();
    BackendServer.account(callpin).balance = new BigDecimal("5");
    JsonObject n = codeNumber(callpin, "whatsapp", "2025550100");
    VerifyAppActivity verify = Robolectric.buildActivity(VerifyAppActivity.class).setup().get();
    App.touch(verify.getBinding().descriptionView); // manage the numbers
    ManagerVirtualNumberActivity<?> manage = Robolectric.buildActivity(ManagerVirtualNumberActivity.class,
        ManageNumbersTest.next(verify, ManagerVirtualNumberActivity.class)).setup().get();
    ScreenListBinding b = (ScreenListBinding) manage.getMBinding();
    assertTrue("the app's number is listed", App.waitFor(() -> App.showsText(b.list, "(+1) 2025550100")));
    assertTrue(App.showsText(b.list, "WhatsApp"));
    assertTrue("its rent and next payment are labelled", App.showsText(b.list, manage.getString(R.string.zip_detail_rent))
        && App.showsText(b.list, manage.getString(R.string.zip_detail_date)));
    android.widget.TextView chip = (android.widget.TextView) App.findView(b.headerRow, "WhatsApp");
    assertTrue("the app's chip reads at a text size", chip.getTextSize() >= 12 * manage.getResources().getDisplayMetrics().density);
    App.touch(chip); // its numbers
    assertTrue(App.waitFor(() -> App.showsText(b.list, "(+1) 2025550100")));

    b.list.getChildAt(0).findViewById(R.id.subscribe_button).performClick();
    android.widget.PopupWindow offer = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    assertTrue("the offer shows the number", App.showsText(offer.getContentView(), "(+1) 2025550100"));
    String due = java.time.LocalDate.parse(n.get("date").getAsString().substring(0, 10)).plusMonths(1).toString();
    assertTrue("its rate and rent are labelled", App.showsText(offer.getContentView(), manage.getString(R.string.zip_detail_rate))
        && App.showsText(offer.getContentView(), manage.getString(R.string.zip_detail_rent)));
    assertTrue("and the next payment date", ((android.widget.TextView) offer.getContentView().findViewById(R.id.payment_date)).getText().toString().contains(due));
    assertTrue("subscribe shows its word", App.tap(offer.getContentView(), manage.getString(R.string.subscribe)));
    assertTrue("subscribed", App.waitFor(() -> n.get("subStatus").getAsInt() == 1));
    assertEquals(0, new BigDecimal("4.5").compareTo(BackendServer.account(callpin).balance));
    assertTrue(BackendServer.account(callpin).codeApps.contains("whatsapp"));
    assertTrue("the notice on codes shows", App.waitFor(() -> SubscriptionHistoryTest.shows(manage.getString(R.string.fa))));

    assertFalse("no unsubscribe bar outside choose mode", b.emptyText.isShown());
    App.touch(b.toolbarSection.subtitle); // choose numbers
    App.showsText(b.list, "");
    com.coorchice.library.SuperTextView select = b.list.getChildAt(0).findViewById(R.id.select_icon);
    assertTrue("the select box shows its state", select.isShowState());
    App.touch(select);
    assertEquals("the list keeps its place under the search", b.header.getRoot().getBottom(), b.list.getTop());
    assertTrue(App.waitFor(() -> b.emptyText.isEnabled()));
    App.touch(b.emptyText); // unsubscribe, at the screen's foot
    NewNumberTest.clickPositive();
    assertTrue("unsubscribed", App.waitFor(() -> n.get("subStatus").getAsInt() == 0));
    assertFalse(BackendServer.account(callpin).codeApps.contains("whatsapp"));
  }

  @Test
  public void historyListsTheNumbersAndSubscribesAnEndedOneAgain() {
    String callpin = App.start();
    BackendServer.account(callpin).balance = new BigDecimal("5");
    codeNumber(callpin, "telegram", "2025550101").addProperty("subStatus", 1);
    JsonObject ended = codeNumber(callpin, "whatsapp", "2025550100");
    ended.addProperty("ended", ended.get("date").getAsString());
    VerifyAppActivity verify = Robolectric.buildActivity(VerifyAppActivity.class).setup().get();
    App.touch(verify.getBinding().actionButtons.subtitle); // the history
    CheckHistoryListNewActivity history = Robolectric.buildActivity(CheckHistoryListNewActivity.class,
        ManageNumbersTest.next(verify, CheckHistoryListNewActivity.class)).setup().get();
    androidx.recyclerview.widget.RecyclerView rows = history.getMBinding().recyclerView;
    assertTrue("both numbers are listed", App.waitFor(() -> App.showsText(rows, "(+1)2025550101") && App.showsText(rows, "Telegram")
        && App.showsText(rows, "(+1)2025550100")));
    assertFalse("a running subscription offers nothing", SubscriptionHistoryTest.restore(rows, "(+1)2025550101"));
    assertTrue(SubscriptionHistoryTest.restore(rows, "(+1)2025550100"));
    assertTrue("subscribed again", App.waitFor(() -> ended.get("subStatus").getAsInt() == 1));
    assertEquals(0, new BigDecimal("4.5").compareTo(BackendServer.account(callpin).balance));
    assertTrue(App.waitFor(() -> SubscriptionHistoryTest.shows("+12025550100 receives WhatsApp codes again")));
    for (android.app.Activity a : new android.app.Activity[] {history, verify}) { // back, drawn as its shape at the top
      App.touch(a.findViewById(R.id.y));
      assertTrue(a.isFinishing());
    }
  }

  @Test
  public void theAppsInUseShowOnceEach() {
    String callpin = App.start();
    BackendServer.account(callpin).codeApps.add("whatsapp");
    BackendServer.account(callpin).codeApps.add("telegram");
    VerifyAppActivity verify = Robolectric.buildActivity(VerifyAppActivity.class).setup().get();
    androidx.recyclerview.widget.RecyclerView apps = verify.getBinding().secondList;
    assertTrue(App.waitFor(() -> App.showsText(apps, "WhatsApp") && App.showsText(apps, "Telegram")));
    org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS); // the row is laid out again a moment later
    App.showsText(apps, "");
    assertEquals(2, apps.getChildCount());
  }

  /** Gives the account a number taken for the app (as job 39 takes one), not subscribed. */
  static JsonObject codeNumber(String callpin, String app, String phone) {
    JsonObject n = new JsonObject();
    n.addProperty("app", app);
    n.addProperty("telCode", "1");
    n.addProperty("phone", phone);
    n.addProperty("code", "US");
    n.addProperty("subStatus", 0);
    n.addProperty("date", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).format(new java.util.Date()));
    n.addProperty("_id", "n" + phone);
    n.add("sms", new com.google.gson.JsonArray());
    BackendServer.account(callpin).codeNumbers.add(n);
    return n;
  }
}
