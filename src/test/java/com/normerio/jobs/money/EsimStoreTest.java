package com.normerio.jobs.money;

import static org.junit.Assert.*;

import android.content.ClipboardManager;
import android.content.Context;
import android.webkit.WebView;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import com.normerio.App;
import com.normerio.multiple.wephone.fragment.EsimWebFragment;
import com.normerio.stub.backend.BackendServer;
import com.normerio.ui.activity.CreateNewNumberActivityWePhone;
import com.normerio.ui.activity.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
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

    JsBridge js = (JsBridge) Shadows.shadowOf(web).getJavascriptInterface("android");
    Shadows.shadowOf(main).clearNextStartedActivities();
    js.postMessageNative("{\"key\":\"somethingElse\"}");
    js.postMessageNative("[1,2]");
    js.openMenu("close");
    assertNull(App.started(main));
    assertFalse(main.getViewBinding().i.isDrawerOpen(GravityCompat.START));
  }
}
