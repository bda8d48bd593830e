package com.normerio.jobs.messages;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import androidx.fragment.app.Fragment;
import com.google.gson.JsonObject;
import com.normerio.App;
import com.normerio.R;
import com.normerio.init.PingMeApplication;
import com.normerio.stub.backend.BackendServer;
import com.normerio.ui.activity.CheckHistoryListActivity;
import com.normerio.ui.activity.MainActivity;
import com.normerio.ui.fragment.ProfileFragment;
import com.normerio.ui.viewHolder.SmsViewHolder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Job 27: the Me tab's SMS history lists what the server holds for the account; a record's menu deletes it there. */
@RunWith(RobolectricTestRunner.class)
public class SmsHistoryTest {
  @Test
  public void listsTheServersMessagesAndDeletesOne() {
    MainActivity main = App.startMain();
    BackendServer.Account account =
        BackendServer.account(PingMeApplication.getInstance().getUserSessionManager().queryUser().getCALLPIN());
    JsonObject n = new JsonObject();
    n.addProperty("telCode", "1");
    n.addProperty("phone", "4155550100");
    n.addProperty("type", "Hosting");
    account.numbers.add(n);
    PingMeApplication.getInstance().getDomain().sendTextSms("14155550100", "12025550123", "See you at noon", "sms", "").blockingFirst();
    BackendServer.leaveVoicemail("14155550100", "13125550199", new byte[] {'R', 'I', 'F', 'F'}, "It is me");

    main.getViewBinding().mainTabs.getTabAt(MainActivity.TAB_ME).select();
    View me = null;
    for (Fragment f : main.getSupportFragmentManager().getFragments()) {
      if (f instanceof ProfileFragment) me = f.getView();
    }
    Shadows.shadowOf(main).clearNextStartedActivities();
    me.findViewById(R.id.sms_history).performClick();
    Intent open = ComposeTest.opened(main, CheckHistoryListActivity.class);
    assertNotNull("the SMS history opens", open);
    CheckHistoryListActivity history = Robolectric.buildActivity(CheckHistoryListActivity.class, open).setup().get();
    View list = history.getBinding().recyclerView;
    assertTrue("both records, each with the other party's number", App.waitFor(() ->
        App.showsText(list, "(+1)2025550123") && App.showsText(list, "(+1)3125550199")));

    // Newest first: the voicemail's record.
    app.binding.CardItemBinding card = ((SmsViewHolder) history.getBinding().recyclerView.findViewHolderForAdapterPosition(0)).getItemBinding();
    assertFalse("no Subscribe on a message", card.descriptionText.isShown());
    App.touch(card.timeText);
    assertTrue("a finger on the card's number reaches its holder", card.operationHolder.getTouchY() > 0);
    card.operationHolder.performLongClick();
    assertTrue(App.tap(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(),
        history.getString(R.string.c1)));
    assertTrue("the server drops it", App.waitFor(() -> account.messages.size() == 1));
    assertTrue("the list drops it", App.waitFor(() ->
        !App.showsText(list, "(+1)3125550199") && App.showsText(list, "(+1)2025550123")));
  }
}
