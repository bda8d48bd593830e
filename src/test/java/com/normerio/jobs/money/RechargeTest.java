package com.normerio.jobs.money;

import static org.junit.Assert.*;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import app.binding.ListPageBinding;
import app.binding.WebPageBinding;
import com.normerio.App;
import com.normerio.Backend;
import com.normerio.R;
import com.normerio.stub.backend.BackendServer;
import com.normerio.ui.activity.LaunchActivity;
import com.normerio.ui.activity.RechargeActivity;
import com.normerio.ui.activity.WebViewActivity;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** Jobs 42 and 49: the recharge screen shows what the server lists; a web payment method opens in-app. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {
  @Before
  public void backend() {
    Backend.start();
  }

  /** Runs the splash until the server made the anonymous account; returns its callpin. */
  static String signUp() {
    Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
        Manifest.permission.READ_CONTACTS, Manifest.permission.RECORD_AUDIO,
        Manifest.permission.READ_PHONE_STATE, Manifest.permission.POST_NOTIFICATIONS);
    Activity splash = Robolectric.buildActivity(LaunchActivity.class).setup().get();
    waitFor(() -> {
      Intent next = Shadows.shadowOf(splash).peekNextStartedActivity();
      return next != null && next.getComponent() != null;
    });
    Robolectric.buildActivity(com.normerio.ui.activity.MainActivity.class,
        Shadows.shadowOf(splash).getNextStartedActivity()).setup();
    waitFor(() -> !com.normerio.init.PingMeApplication.getInstance().getCacheDaoManager()
        .getHandShaking().getProdlist().isEmpty());
    assertEquals(1, BackendServer.accounts().size());
    return BackendServer.accounts().get(0).callpin;
  }

  static void waitFor(BooleanSupplier done) {
    for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
      ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
      try {
        Thread.sleep(100);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
    }
    ShadowLooper.idleMainLooper();
  }

  @Test
  public void rechargeShowsServerProductsAndOpensWebPaymentWithCallpin() {
    String callpin = signUp();
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), RechargeActivity.class);
    Bundle b = new Bundle();
    b.putString("-From-", "Me");
    intent.putExtras(b);
    RechargeActivity<?> recharge = Robolectric.buildActivity(RechargeActivity.class, intent).setup().get();
    ListPageBinding binding = (ListPageBinding) recharge.getMBinding();
    waitFor(() -> binding.recharge1.getText().toString().contains("$5 credit"));

    assertTrue(binding.recharge1.getText().toString().startsWith("$5 credit"));
    assertTrue(binding.recharge5.getText().toString().startsWith("$10 credit"));
    assertTrue(binding.recharge10.getText().toString().startsWith("$20 credit"));

    assertTrue("the products stand in order", binding.recharge1.getX() < binding.recharge5.getX() && binding.recharge5.getX() < binding.recharge10.getX());

    // One web payment method (PayPal), laid out on the screen; tapping it opens its page with the account's callpin.
    assertEquals(1, binding.recyclerView.getChildCount());
    binding.recyclerView.getChildAt(0).performClick();
    Intent web = Shadows.shadowOf(recharge).getNextStartedActivity();
    assertNotNull("the payment page opens", web);
    assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
    assertEquals("https://pay.example/paypal?u=" + callpin + "&m=1", web.getStringExtra("-URL-"));

    // Job 49: the in-app page shows its title and loads the URL.
    WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
    WebPageBinding pb = (WebPageBinding) page.getMBinding();
    assertEquals(web.getStringExtra("-TITLE-"), pb.titleText.getText().toString());
    assertFalse(pb.titleText.getText().toString().isEmpty());
    assertEquals("https://pay.example/paypal?u=" + callpin + "&m=1",
        Shadows.shadowOf(pb.webView).getLastLoadedUrl());
    App.touch(page.findViewById(R.id.y)); // back, beside the title
    assertTrue(page.isFinishing());
  }
}
