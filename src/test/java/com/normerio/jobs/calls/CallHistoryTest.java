package com.normerio.jobs.calls;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import com.normerio.App;
import com.normerio.R;
import com.normerio.init.PingMeApplication;
import com.normerio.stub.backend.BackendServer;
import com.normerio.ui.activity.CheckHistoryListActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** Job 22: the server's call history lists the account's calls. */
@RunWith(RobolectricTestRunner.class)
public class CallHistoryTest {
  @Test
  public void serverCallHistoryListsTheCalls() {
    App.startMain();
    PingMeApplication.getInstance().getDomain().sendCallback("4155550123", "1", "").blockingFirst();
    Intent open = new Intent(RuntimeEnvironment.getApplication(), CheckHistoryListActivity.class)
        .putExtra("-history_type-", CheckHistoryListActivity.HistoryType.Call);
    Activity list = Robolectric.buildActivity(CheckHistoryListActivity.class, open).setup().get();
    String line = list.getString(R.string.n0) + ": " + list.getString(R.string.n) + "\n" + list.getString(R.string.s1) + ": 1 " + list.getString(R.string.oc)
        + "\n" + list.getString(R.string.u3) + ": " + list.getString(R.string.pd).replace(list.getString(R.string.u3), "");
    assertTrue("the call the server billed is listed, a minute on the standard line",
        App.waitFor(() -> App.showsText(list.getWindow().getDecorView(), "+14155550123")
            && App.showsText(list.getWindow().getDecorView(), "$0.01") && App.showsText(list.getWindow().getDecorView(), line)));
    String time = com.normerio.utils.StringUtils.Helper.formatTime(BackendServer.accounts().get(0).calls.get(0).get("date").getAsString());
    assertTrue("with its time " + time, !time.isEmpty() && App.showsText(list.getWindow().getDecorView(), time));
    app.binding.CardItemBinding card = ((com.normerio.ui.viewHolder.CallViewHolder) ((CheckHistoryListActivity) list).getBinding().recyclerView.findViewHolderForAdapterPosition(0)).getItemBinding();
    assertFalse("no Subscribe on a call", card.descriptionText.isShown());
    App.touch(card.titleText);
    assertTrue("a finger on the card's text reaches its holder", card.operationHolder.getTouchY() > 0);

    // its menu deletes it on the server: reopened, the history lists it no more
    card.operationHolder.performLongClick();
    assertTrue(App.tap(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), list.getString(R.string.c1)));
    App.touch(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive));
    assertTrue("the server drops it", App.waitFor(() -> BackendServer.accounts().get(0).calls.isEmpty()));
    PingMeApplication.getInstance().getDomain().sendCallback("2025550123", "1", "").blockingFirst();
    Activity again = Robolectric.buildActivity(CheckHistoryListActivity.class, open).setup().get();
    assertTrue(App.waitFor(() -> App.showsText(again.getWindow().getDecorView(), "+12025550123")));
    assertFalse(App.showsText(again.getWindow().getDecorView(), "+14155550123"));
  }
}
