package com.normerio.jobs.calls;

import static org.junit.Assert.*;

import android.Manifest;
import android.content.Intent;
import app.binding.RecyclerPageBinding;
import com.google.firebase.messaging.RemoteMessage;
import com.normerio.App;
import com.normerio.greendao.entry.RecentVO;
import com.normerio.init.PingMeApplication;
import com.normerio.service.FMessageService;
import com.normerio.service.UMessageService;
import com.normerio.stub.backend.BackendServer;
import com.normerio.ui.activity.AppInCallActivity;
import com.normerio.ui.activity.MipushActivity;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pjsip.pjsua2.Call;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Job 19: a call pushed to the app rings on the incoming-call screen; answer and hang up, or decline. */
@RunWith(RobolectricTestRunner.class)
public class IncomingCallTest {
  @Before
  public void start() {
    App.bindSip();
    App.startMain();
    Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
  }

  static RemoteMessage callPush(String messageId, String callId, long sentAt) {
    SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    utc.setTimeZone(TimeZone.getTimeZone("UTC"));
    return new RemoteMessage.Builder("sender@fcm")
        .addData("messageId", messageId).addData("type", "callMelteRex").addData("action", "call")
        .addData("callId", callId).addData("time", utc.format(new Date(sentAt)))
        .addData("callerNumber", "2025550123").addData("callerName", "").addData("callerTelCode", "1")
        .addData("callerCountryCode", "US").addData("destNumber", "4155550100").addData("destTelCode", "1")
        .addData("destCountryCode", "US").build();
  }

  /** Delivers the push and opens the call screen it starts, or null when it starts none. */
  static AppInCallActivity ring(RemoteMessage push) {
    Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    Robolectric.buildService(FMessageService.class).create().get().onMessageReceived(push);
    Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    if (next == null) return null;
    assertEquals(AppInCallActivity.class.getName(), next.getComponent().getClassName());
    return Robolectric.buildActivity(AppInCallActivity.class, next).setup().get();
  }

  @Test
  public void pushedCallRingsAndIsAnswered() {
    AppInCallActivity screen = ring(callPush("c-1", "call-77", System.currentTimeMillis()));
    assertNotNull("the push opens the incoming-call screen", screen);
    RecyclerPageBinding b = screen.getBinding();
    assertTrue("it shows who calls", App.waitFor(() -> App.showsText(b.getRoot(), "(+1) 2025550123")));
    assertTrue("the answer rates arrive; till then a tap is ignored", App.waitFor(() -> b.bottomText.length() > 0));

    b.hintText.performClick();
    assertTrue("answering connects the call over SIP", App.waitFor(() ->
        Call.last() != null && Call.last().isActive() && !b.countText.getText().toString().endsWith("...")));
    assertTrue("the server is told this device took the call", App.waitFor(() ->
        List.of("call-77").equals(BackendServer.accounts().get(0).callsTaken)));
    assertTrue("the call is talked past its first second", App.waitFor(() ->
        b.countText.getText().toString().matches("[1-9][0-9]* " + screen.getString(com.normerio.R.string.dd))));

    b.actionText.performClick();
    assertTrue("hang up closes the screen", App.waitFor(screen::isFinishing));
    assertFalse(Call.last().isActive());
    RecentVO recent = PingMeApplication.getInstance().getRecentManager().loadAll().get(0);
    assertEquals("the call is in recents", "+1 2025550123", recent.getPhone());
    assertTrue(recent.getDuringTime() > 0);
  }

  @Test
  public void declinedStalePushedAndRepeatedCalls() {
    AppInCallActivity screen = ring(callPush("c-2", "call-78", System.currentTimeMillis()));
    App.waitFor(() -> App.showsText(screen.getBinding().getRoot(), "(+1) 2025550123"));
    screen.getBinding().actionText.performClick();
    assertTrue("declining closes the screen", App.waitFor(screen::isFinishing));
    assertTrue("a declined call is not answered", BackendServer.accounts().get(0).callsTaken.isEmpty());
    assertEquals(0L, (long) PingMeApplication.getInstance().getRecentManager().loadAll().get(0).getDuringTime());

    assertNull("the same push again does not ring", ring(callPush("c-2", "call-78", System.currentTimeMillis())));
    assertNull("a call pushed six minutes ago does not ring",
        ring(callPush("c-3", "call-79", System.currentTimeMillis() - 6 * 60_000)));
  }

  /** A call the caller gives up while the app is in the background is kept in recents with its country code. */
  @Test
  public void callCancelledInTheBackgroundIsInRecentsWithItsCode() {
    android.app.ActivityManager.RunningAppProcessInfo process = new android.app.ActivityManager.RunningAppProcessInfo(
        RuntimeEnvironment.getApplication().getPackageName(), android.os.Process.myPid(), null);
    process.importance = android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
    Shadows.shadowOf((android.app.ActivityManager) RuntimeEnvironment.getApplication()
        .getSystemService(android.content.Context.ACTIVITY_SERVICE)).setProcesses(List.of(process));
    RemoteMessage.Builder cancel = new RemoteMessage.Builder("sender@fcm");
    callPush("c-4", "call-82", System.currentTimeMillis()).getData().forEach(cancel::addData);
    Robolectric.buildService(FMessageService.class).create().get().onMessageReceived(cancel.addData("action", "cancel").build());
    assertTrue("the missed call is in recents", App.waitFor(() ->
        !PingMeApplication.getInstance().getRecentManager().loadAll().isEmpty()));
    assertEquals("+1 2025550123", PingMeApplication.getInstance().getRecentManager().loadAll().get(0).getPhone());
  }

  @Test
  public void umengPushRingsOnce() {
    String custom = new com.google.gson.Gson().toJson(callPush("u-1", "call-80", System.currentTimeMillis()).getData());
    Intent push = new Intent().putExtra("body", "{\"body\":{\"custom\":" + custom + "}}");
    for (int i = 0; i < 2; i++) {
      Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
      Robolectric.buildService(UMessageService.class).create().get().onMessage(RuntimeEnvironment.getApplication(), push);
      Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
      if (i == 0) assertEquals("the Umeng push rings", AppInCallActivity.class.getName(), next.getComponent().getClassName());
      else assertNull("the same Umeng push again does not ring", next);
    }
  }

  @Test
  public void vendorPushOpenedThroughMipushActivityRings() {
    String custom = new com.google.gson.Gson().toJson(callPush("x-1", "call-81", System.currentTimeMillis()).getData());
    Intent push = new Intent().putExtra("body", "{\"msg_id\":\"x-1\",\"display_type\":\"notification\",\"body\":{\"custom\":" + custom + "}}");
    MipushActivity click = Robolectric.buildActivity(MipushActivity.class, push).setup().get();
    Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    click.onMessage(push);
    java.util.Map<String, Intent> started = new java.util.HashMap<>();
    for (Intent i; (i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
      started.put(i.getComponent().getClassName(), i);
    }
    Intent ring = started.get(AppInCallActivity.class.getName());
    assertNotNull("the vendor push rings the incoming-call screen", ring);
    assertEquals("call-81", ring.getStringExtra("-CALL_ID-"));
    assertEquals("2025550123", ring.getStringExtra("-CALL_NUM-"));
    assertTrue("the click screen gives way to the main screen", click.isFinishing()
        && started.containsKey(com.normerio.ui.activity.MainActivity.class.getName()));
  }
}
