package com.normerio.jobs.messages;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.PopupWindow;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.google.firebase.messaging.RemoteMessage;
import com.normerio.App;
import com.normerio.R;
import com.normerio.init.PingMeApplication;
import com.normerio.service.FMessageService;
import com.normerio.stub.backend.BackendServer;
import com.normerio.ui.activity.MainActivity;
import com.normerio.ui.fragment.MessageFragment;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** Job 23: the Messages tab lists and searches conversations; a row's menu blocks the sender or deletes it. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTabTest {
  private MainActivity main;
  private MessageFragment tab;
  private String callpin;

  @Before
  public void start() {
    main = App.startMain();
    callpin = PingMeApplication.getInstance().getUserSessionManager().queryUser().getCALLPIN();
    main.getViewBinding().mainTabs.getTabAt(MainActivity.TAB_MESSAGES).select();
    for (Fragment f : main.getSupportFragmentManager().getFragments()) {
      if (f instanceof MessageFragment) tab = (MessageFragment) f;
    }
    // opened, it shows what an account without a phone sees (its register check clears the list) before any text comes
    assertTrue(App.waitFor(() -> App.showsText(tab.getView(), main.getString(R.string.P4))));
  }

  public static void push(String id, String fromNumber, String text) {
    RemoteMessage m = new RemoteMessage.Builder("sender@fcm")
        .addData("messageId", id).addData("type", "notification").addData("msgType", "sms")
        .addData("link", "smsPage").addData("linkType", "0").addData("smsId", id.replaceAll("[^0-9]", ""))
        .addData("fromTelCode", "1").addData("fromPhone", fromNumber).addData("fromNumber", "1" + fromNumber)
        .addData("toTelCode", "1").addData("toPhone", "4155550100").addData("toNumber", "14155550100")
        .addData("time", "2026-12-16 10:00:" + id.replaceAll("[^0-9]", "")).addData("text", text).build(); // later ids, later times
    Robolectric.buildService(FMessageService.class).create().get().onMessageReceived(m);
  }

  private View row(int position) {
    RecyclerView list = tab.getBinding().includedHeader.recyclerList;
    App.showsText(tab.getView(), "");
    return list.findViewHolderForAdapterPosition(position).itemView;
  }

  /** Long-presses the row, picks the menu item and confirms the dialog it opens. */
  private void menu(int position, int item) {
    ((com.normerio.ui.viewHolder.SmsViewHolder2) tab.getBinding().includedHeader.recyclerList.findViewHolderForAdapterPosition(position)).getItemBinding().holder.performLongClick();
    PopupWindow menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    ((android.view.ViewGroup) menu.getContentView()).getChildAt(item).performClick();
    ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
  }

  /** Messages the user sent from another device reach the tab in their own conversations when it fetches. */
  @Test
  public void fetchedMessagesKeepTheirConversations() {
    App.register("5550100"); // a registered account's tab fetches the server's messages each time it shows
    ComposeTest.ownNumber(main, BackendServer.account(callpin));
    main.getViewBinding().mainTabs.getTabAt(MainActivity.TAB_MESSAGES).select();
    assertTrue(App.waitFor(() -> !com.normerio.greendao.manager.GreenDaoManager.Accessor.isFirstSmsQuery()));
    App.touch(ComposeTest.fanOut(tab).getBinding().leftIcon); // a free message: the user is asked to agree to the contacts upload first
    App.dialogShowing(String.format(main.getString(R.string.va), main.getString(R.string.Ga), main.getString(R.string.Ga), main.getString(R.string.Ga))).dismiss();
    PingMeApplication.getInstance().getDomain().sendTextSms("14155550100", "12025550123", "Lunch at one", "sms", "").blockingFirst();
    PingMeApplication.getInstance().getDomain().sendTextSms("14155550100", "13125550199", "Parcel sent", "sms", "").blockingFirst();
    main.getViewBinding().mainTabs.getTabAt(MainActivity.TAB_ME).select();
    main.getViewBinding().mainTabs.getTabAt(MainActivity.TAB_MESSAGES).select();
    assertTrue("both conversations", App.waitFor(() ->
        App.showsText(tab.getView(), "Lunch at one") && App.showsText(tab.getView(), "Parcel sent")));
  }

  @Test
  public void withoutANumberTheNewNumberChoiceOpensItsScreen() {
    tab.getBinding().moreIcon.performClick();
    android.app.Dialog choice = App.dialogShowing(main.getString(R.string.T0));
    assertNotNull("the choice offers a new number", choice);
    View row = ((android.view.ViewGroup) choice.findViewById(R.id.option_layout)).getChildAt(0);
    View choice0 = row.findViewById(R.id.item_text);
    assertTrue("its row shows where it is tapped", choice0.getHeight() > 0 && choice0.getBottom() <= row.getHeight());
    assertTrue(App.tap(row, main.getString(R.string.T0)));
    assertNotNull(ComposeTest.opened(main, com.normerio.ui.activity.CreateNewNumberActivity.class));
  }

  @Test
  public void listsSearchesBlocksAndDeletes() {
    push("m-11", "2025550123", "Your table is ready");
    push("m-12", "3125550199", "Parcel delivered");
    assertTrue(App.waitFor(() -> App.showsText(tab.getView(), "Your table is ready")
        && App.showsText(tab.getView(), "Parcel delivered")));
    tab.getBinding().includedHeader.searchInput.setText("Parcel");
    assertTrue("search keeps the matching conversation only", App.waitFor(() ->
        App.showsText(tab.getView(), "Parcel delivered") && !App.showsText(tab.getView(), "Your table is ready")));
    tab.getBinding().includedHeader.searchInput.setText("");
    assertTrue(App.waitFor(() -> App.showsText(tab.getView(), "Your table is ready")));
    App.touch(((com.normerio.ui.viewHolder.SmsViewHolder2) tab.getBinding().includedHeader.recyclerList.findViewHolderForAdapterPosition(0)).getItemBinding().titleView);
    assertNotNull("a finger on a row's text opens its conversation", ComposeTest.opened(main, com.normerio.ui.activity.ChatRoomActivity.class));

    menu(0, 0);
    assertTrue("the server blocks the sender", App.waitFor(() ->
        BackendServer.account(callpin).blacklist.contains("13125550199")));
    assertTrue("the loading box closes", App.waitFor(() -> !com.normerio.widget.LoadingDialog.Companion.isLoading()));
    menu(0, 1);
    assertTrue("the conversation leaves the tab", App.waitFor(() -> !App.showsText(tab.getView(), "Parcel delivered")));
    assertTrue("the loading box closes", App.waitFor(() -> !com.normerio.widget.LoadingDialog.Companion.isLoading()));
    assertEquals(1, PingMeApplication.getInstance().getMessageDaoManager().getChatRoomBrief("").size());

    push("m-13", "2025550123", "Table 4, by the window");
    assertTrue("the conversation shows once, with its newest text", App.waitFor(() ->
        App.showsText(tab.getView(), "Table 4, by the window") && !App.showsText(tab.getView(), "Your table is ready")));
  }
}
