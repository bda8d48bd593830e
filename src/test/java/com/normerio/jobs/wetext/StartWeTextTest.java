package com.normerio.jobs.wetext;

import static org.junit.Assert.*;

import com.normerio.App;
import com.normerio.R;
import com.normerio.stub.backend.BackendServer;
import com.normerio.wetext.data.AccountInfo;
import com.normerio.wetext.ui.main.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The older program's start: its launcher signs a new account in and opens its sliding-menu home by action. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedWeText.class)
public class StartWeTextTest {
  @Test
  public void launcherSignsInAndOpensTheHome() {
    MainActivity main = WeText.startMain();
    assertEquals("one new account on the server", 1, BackendServer.accounts().size());
    assertEquals(BackendServer.accounts().get(0).callpin, AccountInfo.getUserName());
    assertTrue(App.showsText(main.getWindow().getDecorView(), main.getString(R.string.wt_free_call)));
  }
}
