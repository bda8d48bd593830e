package com.normerio.jobs.account;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import com.google.firebase.messaging.RemoteMessage;
import com.normerio.App;
import com.normerio.R;
import com.normerio.greendao.manager.GreenDaoManager;
import com.normerio.init.PingMeApplication;
import com.normerio.init.VersionTopicInitializer;
import com.normerio.service.sip.PjSua2Service;
import com.normerio.stub.backend.BackendServer;
import com.normerio.ui.activity.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Jobs 2, 3, 4, 6: the work done on start, the main screen's checks, its drawer, push messages as dialogs. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
  private static MainActivity main() {
    return Robolectric.buildActivity(MainActivity.class).setup().get();
  }

  /** Clicks the positive button of the dialog showing the text; returns the screen it opened. */
  private static String confirm(Activity host, String text) {
    App.waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && App.showsText(d.getWindow().getDecorView(), text)));
    for (Dialog d : ShadowDialog.getShownDialogs()) {
      if (d.isShowing() && App.showsText(d.getWindow().getDecorView(), text)) {
        d.findViewById(R.id.dialog_positive).performClick();
        ShadowLooper.idleMainLooper();
        Intent next = App.started(host);
        return next == null ? null : next.getComponent().getShortClassName();
      }
    }
    throw new AssertionError("no dialog shows " + text);
  }

  @Test
  public void backgroundStartSendsStoredCrashReportAndBindsSipEngine() {
    String callpin = App.start();
    PingMeApplication app = PingMeApplication.getInstance();
    Intent sip = new Intent(app, PjSua2Service.class);
    Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(sip, new ComponentName(app, PjSua2Service.class),
        Robolectric.setupService(PjSua2Service.class).onBind(sip));
    GreenDaoManager.Accessor.saveCrashReport("NullPointerException\nat Foo.bar");
    VersionTopicInitializer start = new VersionTopicInitializer();
    try {
      start.initialize2(app);
    } catch (IllegalStateException e) {
      // the push topic step comes last and needs a Firebase project, which this host has not
    }
    assertTrue("the server gets the stored crash report",
        App.waitFor(() -> BackendServer.account(callpin).crashReports.stream().anyMatch(r -> r.contains("NullPointerException\nat Foo.bar"))));
    assertTrue("the report is cleared once sent", App.waitFor(() -> GreenDaoManager.Accessor.getPendingCrashReport().isEmpty()));
    assertTrue("the SIP engine is bound", App.waitFor(() -> start.isSipBound() && start.getSipService() != null));
  }

  @Test
  public void mainScreenShowsServerNoticeAndUploadsPushTokens() {
    String callpin = App.start();
    BackendServer.Account a = BackendServer.account(callpin);
    a.notice.addProperty("msgId", 7);
    a.notice.addProperty("text", "Calls to Mexico are half price");
    a.notice.addProperty("link", "rechargePage");
    a.notice.addProperty("linkType", 0);
    MainActivity main = main();
    assertEquals("its link opens the recharge screen", ".ui.activity.RechargeActivity", confirm(main, "Calls to Mexico are half price"));
    assertTrue("the push tokens reach the server",
        App.waitFor(() -> a.devices.values().stream().anyMatch(d -> d.tokensSent)));
  }

  @Test
  public void oldAppVersionMustUpgrade() {
    String callpin = App.start();
    BackendServer.account(callpin).minAppVersion = "999";
    MainActivity main = main();
    String text = main.getString(R.string.M1);
    assertEquals(".ui.activity.WebViewActivity", confirm(main, text));
  }

  @Test
  public void drawerShowsNumberAndBalanceAndOpensEachScreen() {
    String callpin = App.start();
    BackendServer.account(callpin).balance = new java.math.BigDecimal("3.5");
    MainActivity main = main();
    app.binding.MainBinding b = main.getViewBinding();
    assertTrue("the header shows the balance", App.waitFor(() -> {
      main.handleMenuClick(); // the drawer shows what the last query saved, so the user looks again
      return b.r.getText().toString().contains("3.5");
    }));
    Object[][] entries = {
      {b.q, "RechargeActivity"}, {b.o, "InviteFriendActivity"}, {b.n, "InviteCodeActivity"},
      {b.h, "ManageDevicesActivity"}, {b.y, "ProofIdentityListActivity"}, {b.s, "UpdateNumAndSetAccActivity"},
      {b.v, "WebViewActivity"},
    };
    for (Object[] e : entries) {
      Shadows.shadowOf(main).clearNextStartedActivities();
      main.handleMenuClick();
      ShadowLooper.idleMainLooper();
      ((View) e[0]).performClick();
      ShadowLooper.idleMainLooper();
      Intent next = App.started(main);
      assertNotNull(e[1] + " opens", next);
      assertEquals(".ui.activity." + e[1], next.getComponent().getShortClassName());
    }
    b.c.performClick(); // buy a data plan: the eSIM store tab
    ShadowLooper.idleMainLooper();
    assertEquals(MainActivity.TAB_ESIM, b.x.getSelectedTabPosition());
    Shadows.shadowOf(main).clearNextStartedActivities();
    b.j.performClick(); // feedback: the share sheet
    assertTrue(App.waitFor(() -> {
      Intent next = Shadows.shadowOf(main).peekNextStartedActivity();
      return next != null && Intent.ACTION_CHOOSER.equals(next.getAction());
    }));
  }

  @Test
  public void pushMessageDialogOpensItsLink() {
    App.start();
    MainActivity main = main();
    android.os.Bundle data = new android.os.Bundle();
    data.putString("gcm.n.e", "1");
    data.putString("gcm.n.title", "Invite friends");
    data.putString("gcm.n.body", "Invite a friend and both get credit");
    data.putString("link", "invitePage");
    data.putString("linkType", "0");
    main.sendBroadcast(new Intent("com.normerio.service.FMessageService.messageReceivedAction")
        .setPackage(main.getPackageName()).putExtra("message", new RemoteMessage(data)));
    assertEquals(".ui.activity.InviteFriendActivity", confirm(main, "Invite a friend and both get credit"));
  }
}
