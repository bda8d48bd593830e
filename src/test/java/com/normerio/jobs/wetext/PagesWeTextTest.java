package com.normerio.jobs.wetext;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import com.normerio.App;
import com.normerio.R;
import com.normerio.wetext.ui.left.FromStoreActivity;
import com.normerio.wetext.ui.left.HintMsgActivity;
import com.normerio.wetext.ui.left.PrivacyPolicyActivity;
import com.normerio.wetext.ui.main.MainActivity;
import com.normerio.wetext.ui.main.SetingActivity;
import java.math.BigDecimal;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The older program's settings page, its store and privacy pages, and the server's notice (hint page). */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedWeText.class)
public class PagesWeTextTest {
  @Test
  public void settingsShowTheAccountAndTheServersBalance() {
    Intent home = launchWithSim();
    WeText.account().balance = new BigDecimal("7.5");
    MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
    assertTrue("the status check brings the balance", App.waitFor(() -> WeText.screen(main).contains("$ 7.500")));
    SetingActivity settings = Robolectric.buildActivity(SetingActivity.class).setup().get();
    assertTrue(WeText.screen(settings).contains(main.getString(R.string.wt_account) + ": " + WeText.account().callpin));
    assertTrue(WeText.screen(settings).contains("$ 7.500"));
    settings.findViewById(R.id.btn_back2).performClick();
    assertTrue(settings.isFinishing());
  }

  @Test
  public void storeAndPrivacyPagesFromTheMenu() {
    MainActivity main = WeText.startMain();
    WeText.tap(main, R.string.wt_store);
    String store = page(WeText.open(main, FromStoreActivity.class));
    assertTrue(store, store.contains("/rates.html?premium=no") && store.contains("callpin=" + WeText.account().callpin));
    assertTrue("the country the device signed in from", store.contains("&id=US&"));
    WeText.tap(main, R.string.wt_privacy);
    assertEquals("https://www.homepage.example/privacy", page(WeText.open(main, PrivacyPolicyActivity.class)));
  }

  @Test
  public void aStorePageDownloadsOverHttpsAndAFailedLoadLeavesTheFontAsItWas() {
    MainActivity main = WeText.startMain();
    WeText.tap(main, R.string.wt_store);
    Intent next = WeText.next(main);
    org.robolectric.android.controller.ActivityController<FromStoreActivity> screen = Robolectric.buildActivity(FromStoreActivity.class, next).setup();
    WebView web = screen.get().findViewById(R.id.webview);
    Shadows.shadowOf(web).getDownloadListener().onDownloadStart("https://www.homepage.example/rates.pdf", "", "", "application/pdf", 1000);
    Intent viewer = Shadows.shadowOf(screen.get()).getNextStartedActivity();
    assertNotNull("the download goes to a viewer", viewer);
    assertEquals(Intent.ACTION_VIEW, viewer.getAction());
    assertEquals("https://www.homepage.example/rates.pdf", viewer.getDataString());

    int size = web.getSettings().getDefaultFontSize();
    android.webkit.WebResourceRequest page = new android.webkit.WebResourceRequest() {
      @Override public android.net.Uri getUrl() { return android.net.Uri.parse(Shadows.shadowOf(web).getLastLoadedUrl()); }
      @Override public boolean isForMainFrame() { return true; }
      @Override public boolean isRedirect() { return false; }
      @Override public boolean hasGesture() { return false; }
      @Override public String getMethod() { return "GET"; }
      @Override public java.util.Map<String, String> getRequestHeaders() { return new java.util.HashMap<>(); }
    };
    Shadows.shadowOf(web).getWebViewClient().onReceivedError(web, page, null); // the page fails to load
    org.robolectric.shadows.ShadowLooper.idleMainLooper();
    screen.pause().resume(); // the user comes back: the page loads again
    assertEquals("the page is shown at the font size it had", size, web.getSettings().getDefaultFontSize());
  }

  @Test
  public void serverNoticeOpensItsHintPage() {
    Intent home = launchWithSim();
    WeText.account().legacyNotice.addProperty("msgid", "5");
    WeText.account().legacyNotice.addProperty("msgtitle", "Maintenance");
    WeText.account().legacyNotice.addProperty("msglink", "https://www.homepage.example/notice?u=((callpin))");
    WeText.account().legacyNotice.addProperty("msglinktype", "internal");
    MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
    assertTrue(App.waitFor(() -> "Maintenance".contentEquals(
        Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle())));
    WeText.confirm();
    assertEquals("https://www.homepage.example/notice?u=" + WeText.account().callpin,
        page(WeText.open(main, HintMsgActivity.class)));
  }

  /** The launch on a phone whose SIM tells its number (the status check runs only then). */
  private static Intent launchWithSim() {
    Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setLine1Number("14155550100");
    return WeText.launch();
  }

  private static String page(android.app.Activity a) {
    return Shadows.shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl();
  }
}
