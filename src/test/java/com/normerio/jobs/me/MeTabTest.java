package com.normerio.jobs.me;

import static org.junit.Assert.*;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.normerio.App;
import com.normerio.R;
import com.normerio.greendao.manager.GreenDaoManager;
import com.normerio.service.NoticeCheckInService;
import com.normerio.stub.backend.BackendServer;
import com.normerio.ui.activity.BillingActivity;
import com.normerio.ui.activity.MainActivity;
import com.normerio.ui.activity.WebViewActivity;
import com.normerio.ui.fragment.ProfileFragment;
import com.normerio.utils.NotificationHelper;
import java.math.BigDecimal;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Jobs 47, 46 and 45: the Me tab of a registered account, its entries, and free credit. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp") // a phone's size
public class MeTabTest {
  private MainActivity main;
  private View me;
  private BackendServer.Account account;

  @Before
  public void openMeTab() {
    main = App.startMain();
    App.register("5550234");
    account = BackendServer.accounts().get(0);
    main.getViewBinding().mainTabs.getTabAt(MainActivity.TAB_ME).select();
    for (Fragment f : main.getSupportFragmentManager().getFragments()) {
      if (f instanceof ProfileFragment) me = f.getView();
    }
    assertNotNull("the Me tab is there", me);
  }

  private String text(int id) {
    return ((TextView) me.findViewById(id)).getText().toString();
  }

  private Intent tap(int id) {
    Shadows.shadowOf(main).clearNextStartedActivities();
    me.findViewById(id).performClick();
    App.waitFor(() -> App.started(main) != null);
    return App.started(main);
  }

  @Test
  public void meTabShowsTheAccountAndOpensItsEntries() {
    assertTrue("the account's phone", App.waitFor(() -> text(R.id.phone).equals("+1 5550234")));
    assertTrue("the own number counts", App.waitFor(() -> text(R.id.number_count).endsWith(": 1")));
    assertTrue("no loading box stays over the tab", App.waitFor(() -> !com.normerio.widget.LoadingDialog.Companion.isLoading()));
    assertEquals("v1.0", text(R.id.version_text));
    assertTrue("the entries lay out in the page's scroll", me.findViewById(R.id.billing).getHeight() > 0);
    assertTrue("the balance the server holds", App.waitFor(() -> text(R.id.balance).equals("0.50")));
    assertEquals("verification numbers are offered", View.VISIBLE, me.findViewById(R.id.verify_app).getVisibility());
    assertTrue("the verify tip reads whole, inside the screen", App.waitFor(() -> {
      android.widget.PopupWindow p = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
      TextView tip = p == null ? null : (TextView) App.findView(p.getContentView(), "Tap here to verify your account.");
      int[] at = new int[2];
      if (tip != null) tip.getLocationOnScreen(at);
      return tip != null && tip.getWidth() - tip.getPaddingLeft() - tip.getPaddingRight() >= tip.getPaint().measureText(tip.getText().toString())
          && at[0] >= 0 && at[0] + tip.getWidth() <= me.getResources().getDisplayMetrics().widthPixels;
    }));

    assertEquals(BillingActivity.class.getName(), tap(R.id.billing).getComponent().getClassName());
    // Job 46: without a rates link from the server, the rates page of the app's own client tag opens.
    Intent rates = tap(R.id.rates);
    assertEquals(WebViewActivity.class.getName(), rates.getComponent().getClassName());
    assertTrue(rates.getStringExtra("-URL-"),
        rates.getStringExtra("-URL-").startsWith("https://rates.example/portal/rate.html?countrycode=US&clientTag=WePhoneAndroid"));

    // Do-not-disturb: the schedule switch turns the silent hours on and off.
    me.findViewById(R.id.schedule_icon).performClick();
    assertTrue(App.waitFor(() -> GreenDaoManager.Accessor.isScheduleEnabled()));
    me.findViewById(R.id.schedule_icon).performClick();
    assertTrue(App.waitFor(() -> !GreenDaoManager.Accessor.isScheduleEnabled()));
  }

  @Test
  public void freeCreditWaitsForAdsAndTheReminderChecksInOncePerDay() {
    assertTrue("the check-in bonus", App.waitFor(() -> text(R.id.check_in_bonus).contains("500")));
    assertTrue("the video bonus", text(R.id.video_bonus).contains("200"));
    // No ad fills: the entries stay dimmed and a tap credits nothing.
    assertEquals(0.5f, me.findViewById(R.id.check_in_layout).getAlpha(), 0f);
    assertEquals(0.5f, me.findViewById(R.id.watch_video_layout).getAlpha(), 0f);
    // The offer wall is offered as the server allows, and stays dimmed while the offer service never connects.
    assertEquals(View.VISIBLE, me.findViewById(R.id.tapjoy_layout).getVisibility());
    assertEquals(0.5f, me.findViewById(R.id.tapjoy_layout).getAlpha(), 0f);
    me.findViewById(R.id.check_in).performClick();
    me.findViewById(R.id.watch_video).performClick();
    me.findViewById(R.id.tapjoy).performClick();
    App.waitFor(() -> false, 10);
    assertEquals(0, account.lastCheckIn);
    assertEquals(new BigDecimal("0.500"), account.balance);

    // The check-in reminder: tapping it checks in with the server and the tab shows the new balance.
    checkInFromReminder();
    assertTrue(App.waitFor(() -> account.balance.compareTo(new BigDecimal("0.550")) == 0));
    assertTrue(App.waitFor(() -> text(R.id.balance).equals("0.55")));
    // A second check-in the same day is refused: nothing more is credited.
    checkInFromReminder();
    App.waitFor(() -> false, 10);
    assertEquals(0, account.balance.compareTo(new BigDecimal("0.550")));
    assertEquals("0.55", text(R.id.balance));
  }

  /** Shows the check-in reminder and taps it, as the user does. */
  public static void checkInFromReminder() {
    NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    nm.cancelAll();
    NotificationHelper.Companion.showCheckInNotification();
    Notification n = Shadows.shadowOf(nm).getAllNotifications().get(0);
    Intent tap = Shadows.shadowOf(n.contentIntent).getSavedIntent();
    assertEquals(NoticeCheckInService.class.getName(), tap.getComponent().getClassName());
    Robolectric.buildService(NoticeCheckInService.class, tap).create().startCommand(0, 1);
  }
}
