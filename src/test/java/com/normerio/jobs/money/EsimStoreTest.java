package com.normerio.jobs.money;

import static org.junit.Assert.*;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import app.binding.WebPageBinding;
import com.normerio.App;
import com.normerio.R;
import com.normerio.multiple.wephone.fragment.EsimWebFragment;
import com.normerio.stub.backend.BackendServer;
import com.normerio.ui.activity.CreateNewNumberActivityWePhone;
import com.normerio.ui.activity.MainActivity;
import com.normerio.ui.activity.WebViewActivity;
import com.normerio.ui.activity.WebViewHtmlActivity;
import com.normerio.utils.StringUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import webbridge.JsBridge;

/** Job 48: the eSIM data-plan store page and what its script asks of the app; job 49: the pages its links open. */
@RunWith(RobolectricTestRunner.class)
public class EsimStoreTest {
  private static WebView storePage(MainActivity main) {
    main.getViewBinding().mainTabs.getTabAt(MainActivity.TAB_ESIM).select();
    for (Fragment f : main.getSupportFragmentManager().getFragments()) {
      if (f instanceof EsimWebFragment) return ((EsimWebFragment) f).getBinding().webView;
    }
    throw new AssertionError("no eSIM tab");
  }

  @Test
  public void storeLoadsForTheAccountAndItsScriptReachesTheApp() throws Exception {
    MainActivity main = App.startMain();
    App.register("5550234");
    WebView web = storePage(main);
    String callpin = BackendServer.accounts().get(0).callpin;
    assertTrue(App.waitFor(() -> ("https://store.example/en/?u=" + callpin).equals(Shadows.shadowOf(web).getLastLoadedUrl())));
    JsBridge js = (JsBridge) Shadows.shadowOf(web).getJavascriptInterface("android");

    // "get a number" opens the new-number screen.
    Shadows.shadowOf(main).clearNextStartedActivities();
    js.postMessageNative("{\"key\":\"getPhone\"}");
    assertEquals(CreateNewNumberActivityWePhone.class.getName(), App.started(main).getComponent().getClassName());

    js.copyStr("8901260000000000001");
    ClipboardManager clip = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
    assertEquals("8901260000000000001", clip.getPrimaryClip().getItemAt(0).getText().toString());
  }

  @Test
  public void anAccountWithoutPhoneOrEmailGetsNoStoreAndOtherMessagesAreIgnored() throws Exception {
    MainActivity main = App.startMain();
    WebView web = storePage(main);
    App.waitFor(() -> false, 10);
    assertNull("no store page without an account to buy for", Shadows.shadowOf(web).getLastLoadedUrl());
    assertEquals("the guest is sent to register", com.normerio.ui.activity.RegisterActivity.class.getName(),
        App.started(main).getComponent().getClassName());

    JsBridge js = (JsBridge) Shadows.shadowOf(web).getJavascriptInterface("android");
    Shadows.shadowOf(main).clearNextStartedActivities();
    js.postMessageNative("{\"key\":\"somethingElse\"}");
    js.postMessageNative("[1,2]");
    js.openMenu("close");
    assertNull(App.started(main));
    assertFalse(main.getViewBinding().drawerLayout.isDrawerOpen(GravityCompat.START));
  }

  @Test
  public void storeScriptSharesTheQrGuideAndOpensTheMenu() throws Exception {
    MainActivity main = App.startMain();
    WebView web = registeredStore(main);
    JsBridge js = (JsBridge) Shadows.shadowOf(web).getJavascriptInterface("android");
    android.graphics.Bitmap qr = android.graphics.Bitmap.createBitmap(64, 64, android.graphics.Bitmap.Config.ARGB_8888);
    java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
    qr.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
    String code = android.util.Base64.encodeToString(png.toByteArray(), android.util.Base64.NO_WRAP);

    // "share the QR guide": the guide is drawn as a PNG; with no app to take an image, a toast says so.
    String guide = "{\"esimId\":\"8901260000000000001\",\"name\":\"Travel 5GB\",\"qrcode\":\"data:image/png;base64," + code + "\"}";
    Shadows.shadowOf(main).clearNextStartedActivities();
    js.openShareQrCode(guide);
    assertNull(App.started(main));
    assertNotNull(ShadowToast.getTextOfLatestToast());
    java.io.File saved = new java.io.File(StringUtils.Helper.getAppStorageDir(), "share/Normerio_eSim_guide.png");
    assertTrue("the guide image is saved", saved.length() > 0);

    // With an app that takes images, the guide goes to a chooser as an image share.
    ResolveInfo app = new ResolveInfo();
    app.activityInfo = new ActivityInfo();
    app.activityInfo.packageName = "org.example.gallery";
    app.activityInfo.name = "org.example.gallery.Share";
    Shadows.shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/png"), app);
    js.openShareQrCode(guide);
    Intent chooser = Shadows.shadowOf(main).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals("image/png", share.getType());
    Uri file = share.getParcelableExtra(Intent.EXTRA_STREAM);
    assertTrue(file.toString(), file.toString().endsWith("_eSim_guide.png"));

    // "open the menu" opens the main screen's drawer.
    DrawerLayout drawer = main.getViewBinding().drawerLayout;
    js.openMenu("openMenu");
    assertTrue(App.waitFor(() -> {
      drawer.computeScroll(); // a drawn frame moves the sliding drawer on
      return drawer.isDrawerOpen(GravityCompat.START);
    }));
  }

  /** The store page as it loads for a registered account. */
  private static WebView registeredStore(MainActivity main) {
    App.register("5550234");
    WebView web = storePage(main);
    assertTrue(App.waitFor(() -> Shadows.shadowOf(web).getLastLoadedUrl() != null));
    return web;
  }

  @Test
  public void storeLinksOpenInAppPagesAndAnHtmlPaymentPageHandsItsAppLinkOn() {
    // Job 49: a link in the store opens the in-app page; a payment form comes as HTML and is rendered in-app.
    MainActivity main = App.startMain();
    WebViewClient store = Shadows.shadowOf(registeredStore(main)).getWebViewClient();
    Shadows.shadowOf(main).clearNextStartedActivities();
    assertTrue(store.shouldOverrideUrlLoading(null, "https://store.example/en/help"));
    Intent page = App.started(main);
    assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
    assertEquals("https://store.example/en/help", page.getStringExtra("-URL-"));

    // A mail link: its subject keeps its "#" and "&", and the address stays the recipient.
    Shadows.shadowOf(main).clearNextStartedActivities();
    assertTrue(store.shouldOverrideUrlLoading(null, "mailto:help@store.example?subject=Order%20%2312%20%26%20refund"));
    Uri mail = ((Intent) Shadows.shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT)).getData();
    Uri fields = Uri.parse("mailto://app/" + mail.getEncodedSchemeSpecificPart()); // its fields, as a mail app reads them
    assertEquals("help@store.example", fields.getQueryParameter("to"));
    assertTrue(mail.toString(), fields.getQueryParameter("subject").startsWith("Order #12 & refund appVersion: "));

    String html = "<html><head><title>Pay</title></head><body><a href=\"alipays://platformapi/startapp?o=7\">Pay</a></body></html>";
    Shadows.shadowOf(main).clearNextStartedActivities();
    store.shouldOverrideUrlLoading(null, "https://pay.example/alipay?form=" + Uri.encode(html));
    Intent open = App.started(main);
    assertEquals(WebViewHtmlActivity.class.getName(), open.getComponent().getClassName());
    WebViewHtmlActivity pay = Robolectric.buildActivity(WebViewHtmlActivity.class, open).setup().get();
    WebView payView = ((WebPageBinding) pay.getMBinding()).webView;
    assertEquals(html, Shadows.shadowOf(payView).getLastLoadDataWithBaseURL().data);

    // The form's link to the payment app opens that app, not a page.
    Uri alipay = Uri.parse("alipays://platformapi/startapp?o=7");
    ComponentName app = new ComponentName("org.example.pay", "org.example.pay.Start");
    IntentFilter takes = new IntentFilter(Intent.ACTION_VIEW);
    takes.addCategory(Intent.CATEGORY_DEFAULT);
    takes.addDataScheme("alipays");
    Shadows.shadowOf(pay.getPackageManager()).addActivityIfNotPresent(app);
    Shadows.shadowOf(pay.getPackageManager()).addIntentFilterForActivity(app, takes);
    assertTrue(Shadows.shadowOf(payView).getWebViewClient().shouldOverrideUrlLoading(payView, alipay.toString()));
    Intent chooser = Shadows.shadowOf(pay).getNextStartedActivity();
    assertEquals(alipay, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData());
  }

  /** A page load that failed for the given URL, as the WebView reports it. */
  private static void failLoad(WebViewClient client, WebView web, String url) {
    WebResourceRequest request = new WebResourceRequest() {
      @Override public Uri getUrl() { return Uri.parse(url); }
      @Override public boolean isForMainFrame() { return true; }
      @Override public boolean isRedirect() { return false; }
      @Override public boolean hasGesture() { return false; }
      @Override public String getMethod() { return "GET"; }
      @Override public java.util.Map<String, String> getRequestHeaders() { return java.util.Collections.emptyMap(); }
    };
    client.onReceivedError(web, request, new WebResourceError() {
      @Override public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
      @Override public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
    });
  }

  @Test
  public void aFailingStoreIsRetriedThriceThenReportedAndAFailingPaymentPageCloses() {
    MainActivity main = App.startMain();
    WebView web = registeredStore(main);
    String esim = Shadows.shadowOf(web).getLastLoadedUrl();
    WebViewClient store = Shadows.shadowOf(web).getWebViewClient();
    failLoad(store, web, "https://store.example/en/logo.png"); // another resource failing does not count
    for (int i = 0; i < 3; i++) {
      web.loadUrl("about:blank");
      failLoad(store, web, esim);
      assertEquals("retry " + (i + 1), esim, Shadows.shadowOf(web).getLastLoadedUrl());
    }
    web.loadUrl("about:blank");
    failLoad(store, web, esim);
    assertEquals("no fourth try", "about:blank", Shadows.shadowOf(web).getLastLoadedUrl());
    String told = main.getString(R.string.tc);
    assertTrue(App.waitFor(() -> ShadowDialog.getLatestDialog() != null
        && App.showsText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), told)));

    // An HTML payment page that fails to load says so; confirming leaves the page.
    WebViewHtmlActivity.WebLauncher.start(main, "<html><head></head><body>Pay</body></html>", "Pay");
    WebViewHtmlActivity pay = Robolectric.buildActivity(WebViewHtmlActivity.class, App.started(main)).setup().get();
    WebView payView = ((WebPageBinding) pay.getMBinding()).webView;
    Shadows.shadowOf(payView).getWebViewClient().onReceivedError(payView, WebViewClient.ERROR_CONNECT, "refused", "https://pay.example/");
    android.app.Dialog shown = ShadowDialog.getLatestDialog();
    assertTrue(App.showsText(shown.getWindow().getDecorView(), pay.getString(R.string.Q9)));
    shown.findViewById(R.id.dialog_positive).performClick();
    assertTrue(pay.isFinishing());
  }
}
