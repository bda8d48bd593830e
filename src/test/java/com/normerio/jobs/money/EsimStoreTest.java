package com.normerio.jobs.money;

import static org.junit.Assert.*;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.webkit.WebView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import com.normerio.App;
import com.normerio.multiple.wephone.fragment.EsimWebFragment;
import com.normerio.stub.backend.BackendServer;
import com.normerio.ui.activity.CreateNewNumberActivityWePhone;
import com.normerio.ui.activity.MainActivity;
import com.normerio.utils.StringUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;
import webbridge.JsBridge;

/** Job 48: the eSIM data-plan store page and what its script asks of the app. */
@RunWith(RobolectricTestRunner.class)
public class EsimStoreTest {
  private static WebView storePage(MainActivity main) {
    main.getViewBinding().x.getTabAt(MainActivity.TAB_ESIM).select();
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
    App.waitFor(() -> false);
    assertNull("no store page without an account to buy for", Shadows.shadowOf(web).getLastLoadedUrl());
    assertEquals("the guest is sent to register", com.normerio.ui.activity.RegisterActivity.class.getName(),
        App.started(main).getComponent().getClassName());

    JsBridge js = (JsBridge) Shadows.shadowOf(web).getJavascriptInterface("android");
    Shadows.shadowOf(main).clearNextStartedActivities();
    js.postMessageNative("{\"key\":\"somethingElse\"}");
    js.postMessageNative("[1,2]");
    js.openMenu("close");
    assertNull(App.started(main));
    assertFalse(main.getViewBinding().i.isDrawerOpen(GravityCompat.START));
  }

  @Test
  public void storeScriptSharesTheQrGuideAndOpensTheMenu() throws Exception {
    MainActivity main = App.startMain();
    App.register("5550234");
    WebView web = storePage(main);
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
    android.net.Uri file = share.getParcelableExtra(Intent.EXTRA_STREAM);
    assertTrue(file.toString(), file.toString().endsWith("_eSim_guide.png"));

    // "open the menu" opens the main screen's drawer.
    DrawerLayout drawer = main.getViewBinding().i;
    js.openMenu("openMenu");
    assertTrue(App.waitFor(() -> {
      drawer.computeScroll(); // a drawn frame moves the sliding drawer on
      return drawer.isDrawerOpen(GravityCompat.START);
    }));
  }
}
