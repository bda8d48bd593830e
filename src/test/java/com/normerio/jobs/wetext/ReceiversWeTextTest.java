package com.normerio.jobs.wetext;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import com.normerio.App;
import com.normerio.wetext.MyApplication;
import com.normerio.wetext.net.xmpp.XmppService;
import com.normerio.wetext.service.ContacterSyncService;
import java.net.InetAddress;
import java.net.ServerSocket;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The older program's receivers: the boot starts its chat service; the network coming back logs in to chat again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedWeText.class)
public class ReceiversWeTextTest {
  private final Application app = RuntimeEnvironment.getApplication();

  @Test
  public void bootStartsTheChatService() {
    WeText.launch();
    while (Shadows.shadowOf(app).getNextStartedService() != null) { } // what the start asked for
    app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
    ShadowLooper.idleMainLooper();
    assertNotNull(WeText.runStarted(XmppService.class));
  }

  @Test
  public void networkBackLogsInToChatAgainAndSyncsContacts() throws Exception {
    WeText.launch();
    while (Shadows.shadowOf(app).getNextStartedService() != null) { }
    try (ServerSocket chat = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
      MyApplication.ServerConfig.xmppService = "127.0.0.1:" + chat.getLocalPort();
      app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
      ShadowLooper.idleMainLooper();
      chat.setSoTimeout(10_000);
      chat.accept().close(); // the chat client connects to its server again
    }
    assertTrue(App.waitFor(() -> WeText.runStarted(ContacterSyncService.class) != null));
  }
}
