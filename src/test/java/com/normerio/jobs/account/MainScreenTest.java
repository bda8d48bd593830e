package com.normerio.jobs.account;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import com.android.billingclient.api.*;
import com.normerio.App;
import com.normerio.Backend;
import com.normerio.R;
import com.normerio.greendao.manager.GreenDaoManager;
import com.normerio.init.PingMeApplication;
import com.normerio.init.VersionTopicInitializer;
import com.normerio.service.PurchaseManager;
import com.normerio.service.sip.PjSua2Service;
import com.normerio.stub.backend.BackendServer;
import com.normerio.ui.activity.LaunchActivity;
import com.normerio.ui.activity.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Jobs 2, 3, 4: the work done on start, the main screen's checks, its drawer. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
  private static MainActivity main() {
    return Robolectric.buildActivity(MainActivity.class).setup().get();
  }

  /** Clicks the positive button of the dialog showing the text; returns the screen it opened. */
  private static String confirm(Activity host, String text) {
    if (!App.waitFor(() -> App.dialogShowing(text) != null)) throw new AssertionError("no dialog shows " + text);
    App.dialogShowing(text).findViewById(R.id.dialog_positive).performClick();
    ShadowLooper.idleMainLooper();
    Intent next = App.started(host);
    return next == null ? null : next.getComponent().getShortClassName();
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
    } catch (IllegalStateException | NullPointerException e) {
      // the push topic step (a versionCode newer than the saved one) comes last and needs a Firebase project, which this host has not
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
      return b.balanceText.getText().toString().contains("3.5");
    }));
    Object[][] entries = {
      {b.rechargeEntry, "RechargeActivity"}, {b.inviteFriendEntry, "InviteFriendActivity"}, {b.inviteCodeEntry, "InviteCodeActivity"},
      {b.manageDevicesEntry, "ManageDevicesActivity"}, {b.identityEntry, "ProofIdentityListActivity"}, {b.numberTab, "UpdateNumAndSetAccActivity"},
      {b.webHelpEntry, "WebViewActivity"},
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
    b.buyPlanEntry.performClick(); // buy a data plan: the eSIM store tab
    ShadowLooper.idleMainLooper();
    assertEquals(MainActivity.TAB_ESIM, b.mainTabs.getSelectedTabPosition());
    Shadows.shadowOf(main).clearNextStartedActivities();
    b.presenterAction.performClick(); // feedback: the share sheet
    assertTrue(App.waitFor(() -> {
      Intent next = Shadows.shadowOf(main).peekNextStartedActivity();
      return next != null && Intent.ACTION_CHOOSER.equals(next.getAction());
    }));
  }

  @Test
  public void newerReleaseIsOfferedWithItsNotes() {
    String callpin = App.start();
    com.google.gson.JsonObject release = BackendServer.account(callpin).release;
    release.addProperty("latestVersion", 42);
    release.addProperty("downloadUrl", "https://example.invalid/app-42.apk");
    release.add("tips", new com.google.gson.Gson().toJsonTree(new String[] {"Clearer calls on weak networks"}));
    MainActivity main = main();
    assertEquals(".ui.activity.WebViewActivity", confirm(main, "Clearer calls on weak networks"));
    assertEquals("https://example.invalid/app-42.apk", App.started(main).getStringExtra("-URL-"));
  }

  @Test
  public void drawerHeaderShowsRegisteredNumberAndOpensNewNumber() {
    App.start();
    App.register("5550100");
    MainActivity main = main();
    app.binding.MainBinding b = main.getViewBinding();
    main.handleMenuClick();
    assertTrue(b.numberTab.getText().toString(), b.numberTab.getText().toString().endsWith(" 5550100"));
    Shadows.shadowOf(main).clearNextStartedActivities();
    b.callEntry.performClick();
    assertTrue("the new-number screen opens", App.waitFor(() -> App.started(main) != null));
    assertEquals(".ui.activity.CreateNewNumberActivityWePhone", App.started(main).getComponent().getShortClassName());
  }

  /** The Play store of a phone holding one purchase the app never finished; it counts the times it is asked. */
  static final class Store extends BillingClient {
    final Purchase held;
    int queries;

    Store(Purchase held) {
      this.held = held;
    }

    private static BillingResult ok() {
      return BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build();
    }

    @Override public boolean isReady() { return true; }
    @Override public int getConnectionState() { return ConnectionState.CONNECTED; }
    @Override public void queryPurchasesAsync(QueryPurchasesParams p, PurchasesResponseListener l) {
      queries++;
      l.onQueryPurchasesResponse(ok(), java.util.Collections.singletonList(held));
    }
    @Override public void consumeAsync(ConsumeParams p, ConsumeResponseListener l) { l.onConsumeResponse(ok(), p.getPurchaseToken()); }
    @Override public void startConnection(BillingClientStateListener l) { l.onBillingSetupFinished(ok()); }
    @Override public void endConnection() {}
    @Override public BillingResult isFeatureSupported(String f) { return ok(); }
    @Override public BillingResult launchBillingFlow(Activity a, BillingFlowParams p) { throw new UnsupportedOperationException(); }
    @Override public BillingResult showAlternativeBillingOnlyInformationDialog(Activity a, AlternativeBillingOnlyInformationDialogListener l) { throw new UnsupportedOperationException(); }
    @Override public BillingResult showExternalOfferInformationDialog(Activity a, ExternalOfferInformationDialogListener l) { throw new UnsupportedOperationException(); }
    @Override public BillingResult showInAppMessages(Activity a, InAppMessageParams p, InAppMessageResponseListener l) { throw new UnsupportedOperationException(); }
    @Override public void acknowledgePurchase(AcknowledgePurchaseParams p, AcknowledgePurchaseResponseListener l) { throw new UnsupportedOperationException(); }
    @Override public void createAlternativeBillingOnlyReportingDetailsAsync(AlternativeBillingOnlyReportingDetailsListener l) { throw new UnsupportedOperationException(); }
    @Override public void createExternalOfferReportingDetailsAsync(ExternalOfferReportingDetailsListener l) { throw new UnsupportedOperationException(); }
    @Override public void getBillingConfigAsync(GetBillingConfigParams p, BillingConfigResponseListener l) { throw new UnsupportedOperationException(); }
    @Override public void isAlternativeBillingOnlyAvailableAsync(AlternativeBillingOnlyAvailabilityListener l) { throw new UnsupportedOperationException(); }
    @Override public void isExternalOfferAvailableAsync(ExternalOfferAvailabilityListener l) { throw new UnsupportedOperationException(); }
    @Override public void queryProductDetailsAsync(QueryProductDetailsParams p, ProductDetailsResponseListener l) { throw new UnsupportedOperationException(); }
  }

  @Test
  public void returnToForegroundRechecksUnfinishedPurchaseWhichServerRefuses() throws Exception {
    Backend.start();
    Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS);
    ActivityController<LaunchActivity> splash = Robolectric.buildActivity(LaunchActivity.class).setup();
    assertTrue(App.waitFor(() -> App.started(splash.get()) != null));
    ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, App.started(splash.get())).setup();
    splash.pause().stop();
    BackendServer.Account account = BackendServer.accounts().get(0);
    java.math.BigDecimal balance = account.balance;
    Store store = new Store(new Purchase("{\"orderId\":\"GPA.1\",\"packageName\":\"com.normerio\",\"productId\":\"credit_5\","
        + "\"purchaseTime\":1,\"purchaseState\":0,\"purchaseToken\":\"token-1\",\"acknowledged\":false}", "signature"));
    java.util.List<String> outcome = new java.util.ArrayList<>();
    androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(
        new android.content.BroadcastReceiver() {
          @Override public void onReceive(android.content.Context c, Intent i) { outcome.add(i.getAction()); }
        }, new android.content.IntentFilter("com.normerio.service.RECHARGE_FAIL"));
    java.lang.reflect.Field client = PurchaseManager.class.getDeclaredField("billingClient");
    client.setAccessible(true);
    PurchaseManager billing = PurchaseManager.Companion.getInstance();
    Object before = client.get(billing);
    client.set(billing, store);
    try {
      main.pause().stop(); // the user leaves the app
      assertEquals(0, store.queries);
      main.start().resume(); // and comes back
      assertEquals("the store is asked for unfinished purchases", 1, store.queries);
      assertTrue("the server refuses the purchase no store confirmed to it",
          App.waitFor(() -> outcome.contains("com.normerio.service.RECHARGE_FAIL")));
      assertEquals("nothing is credited", 0, balance.compareTo(BackendServer.account(account.callpin).balance));
    } finally {
      client.set(billing, before);
    }
  }
}
