package com.normerio.jobs.messages;

import static org.junit.Assert.*;

import com.google.firebase.messaging.RemoteMessage;
import com.normerio.App;
import com.normerio.been.SmsVO;
import com.normerio.init.PingMeApplication;
import com.normerio.service.FMessageService;
import com.normerio.service.UMessageService;
import com.normerio.ui.activity.MainActivity;
import com.normerio.ui.fragment.MessageFragment;
import java.util.List;
import androidx.fragment.app.Fragment;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Jobs 26 and 6: an SMS arrives by push, is stored, and shows in the Messages tab; a notice shows as a dialog. */
@RunWith(RobolectricTestRunner.class)
public class ReceiveSmsPushTest {
  private MainActivity main;

  @Before
  public void start() {
    main = App.startMain();
  }

  static RemoteMessage sms(String messageId, String msgType, String text) {
    return new RemoteMessage.Builder("sender@fcm")
        .addData("messageId", messageId)
        .addData("type", "notification")
        .addData("msgType", msgType)
        .addData("link", "smsPage")
        .addData("linkType", "0")
        .addData("smsId", "77")
        .addData("fromTelCode", "1")
        .addData("fromNumber", "2025550123")
        .addData("toTelCode", "1")
        .addData("toNumber", "4155550100")
        .addData("time", "2026-12-16 10:00:00")
        .addData("text", text)
        .build();
  }

  private static void push(RemoteMessage m) {
    Robolectric.buildService(FMessageService.class).create().get().onMessageReceived(m);
  }

  private static List<SmsVO> stored(String q) {
    return PingMeApplication.getInstance().getMessageDaoManager().getChatRoomBrief(q);
  }

  @Test
  public void pushedSmsIsStoredAndShownInMessagesTab() {
    main.getViewBinding().mainTabs.getTabAt(MainActivity.TAB_MESSAGES).select();
    MessageFragment tab = null;
    for (Fragment f : main.getSupportFragmentManager().getFragments()) {
      if (f instanceof MessageFragment) tab = (MessageFragment) f;
    }
    assertNotNull("the Messages tab is there", tab);
    MessageFragment shown = tab; // opened, it shows what an account without a phone sees before the text comes
    assertTrue(App.waitFor(() -> App.showsText(shown.getView(), main.getString(com.normerio.R.string.P4))));
    push(sms("m-1", "sms", "Your table is ready"));

    List<SmsVO> rooms = stored("");
    assertEquals(1, rooms.size());
    assertEquals("Your table is ready", rooms.get(0).getText());

    assertTrue("the tab lists the new conversation",
        App.waitFor(() -> App.showsText(shown.getView(), "Your table is ready")));
  }

  @Test
  public void sameMessageIdIsStoredOnceAndUnknownTypesAreDropped() {
    push(sms("m-2", "sms", "first"));
    push(sms("m-2", "sms", "again"));
    push(sms("m-3", "weather", "no such type"));
    push(sms("", "sms", "no id"));
    List<SmsVO> rooms = stored("");
    assertEquals(1, rooms.size());
    assertEquals("first", rooms.get(0).getText());
  }

  /** Taps the confirm button of the dialog showing the text; returns the screen its link opened. */
  private String confirm(String text) {
    if (!App.waitFor(() -> App.dialogShowing(text) != null)) throw new AssertionError("no dialog shows " + text);
    Shadows.shadowOf(main).clearNextStartedActivities();
    App.dialogShowing(text).findViewById(com.normerio.R.id.dialog_positive).performClick();
    return App.started(main).getComponent().getShortClassName();
  }

  /** A data-only push (an eSIM plan offer, no notice) shows no dialog. */
  @Test
  public void dataOnlyPushShowsNoDialog() {
    int before = org.robolectric.shadows.ShadowDialog.getShownDialogs().size();
    push(new RemoteMessage.Builder("sender@fcm").addData("messageId", "d-1").addData("type", "notification")
        .addData("msgType", "push").addData("link", "dataPlansPage").addData("linkType", "0").build());
    long shown = System.currentTimeMillis() + 1000;
    App.waitFor(() -> System.currentTimeMillis() > shown);
    List<android.app.Dialog> shownSince = org.robolectric.shadows.ShadowDialog.getShownDialogs();
    assertTrue(shownSince.subList(before, shownSince.size()).stream().noneMatch(android.app.Dialog::isShowing));
  }

  @Test
  public void noticePushShowsItsDialogOnTheScreenInFront() {
    android.os.Bundle data = new android.os.Bundle();
    data.putString("gcm.n.e", "1");
    data.putString("gcm.n.title", "Invite friends");
    data.putString("gcm.n.body", "Invite a friend and both get credit");
    for (String[] kv : new String[][] {{"messageId", "n-1"}, {"type", "notification"}, {"msgType", "push"},
        {"link", "invitePage"}, {"linkType", "0"}}) data.putString(kv[0], kv[1]);
    push(new RemoteMessage(data));
    assertEquals(".ui.activity.InviteFriendActivity", confirm("Invite a friend and both get credit"));

    String custom = "{\"messageId\":\"n-2\",\"type\":\"notification\",\"msgType\":\"push\",\"link\":\"rechargePage\",\"linkType\":0}";
    Robolectric.buildService(UMessageService.class).create().get().onMessage(RuntimeEnvironment.getApplication(), new android.content.Intent()
        .putExtra("body", "{\"body\":{\"title\":\"Top up\",\"text\":\"Top up and call for less\",\"custom\":" + custom + "}}"));
    assertEquals("the Umeng notice too", ".ui.activity.RechargeActivity", confirm("Top up and call for less"));
  }
}
