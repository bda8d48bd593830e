package com.normerio.jobs.calls;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import com.normerio.App;
import com.normerio.init.PingMeApplication;
import com.normerio.ui.activity.CheckHistoryListActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
    assertTrue("the call the server billed is listed",
        App.waitFor(() -> App.showsText(list.getWindow().getDecorView(), "+4155550123")
            && App.showsText(list.getWindow().getDecorView(), "$0.01")));
  }
}
