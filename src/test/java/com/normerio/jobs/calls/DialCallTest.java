package com.normerio.jobs.calls;

import static org.junit.Assert.*;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.content.Context;
import app.binding.DetailPageBinding;
import com.normerio.App;
import com.normerio.R;
import com.normerio.greendao.entry.RecentVO;
import com.normerio.init.PingMeApplication;
import com.normerio.ui.activity.ChooseLineActivity;
import com.normerio.ui.activity.InCallActivity;
import com.normerio.ui.activity.MainActivity;
import com.normerio.ui.viewHolder.KeypadViewHolder;
import com.normerio.widget.PhoneEditText;
import android.view.View;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pjsip.pjsua2.Call;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import com.normerio.stub.backend.BackendServer;

/** Jobs 17-18: dial a number on the keypad tab, see its rates, choose a line: talk on the in-call screen and hang up, or ask for a call-back. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp") // a phone's size: the line chooser's lines are in view
public class DialCallTest {

  @Test
  public void dialChooseLineTalkAndHangUp() {
    App.bindSip();
    MainActivity main = App.startMain();
    Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
    InCallActivity screen = talk(main, "+86 1065529988").get(); // Beijing: its national number begins with 1, the code of the US
    assertTrue("the line chooser shows China's rate", lastChooser.getBinding().standardLine.getText().toString().endsWith("$0.0200/min"));
    DetailPageBinding b = screen.getBinding();
    assertTrue("the SIP engine places the call to the dialled number", App.waitFor(() ->
        Call.last() != null && Call.last().getDestination().matches("sip:86_1065529988_.*")));
    Call call = Call.last();
    assertTrue("the screen shows whom it calls and, once connected, the call's time", App.waitFor(() ->
        App.showsText(b.getRoot(), "(+86) 1065529988") && b.leftLabel.getText().toString().matches("\\d\\d:\\d\\d")));

    b.noteText.performClick();
    App.waitFor(() -> b.recyclerView.getVisibility() == View.VISIBLE && App.showsText(b.getRoot(), "(+86) 1065529988"));
    key(b, 0);
    key(b, 10);
    assertEquals("keypad tones go down the call", "10", call.getDialedDtmf());
    assertEquals("10", b.centerLabel.getText().toString());

    b.actionButton.performClick();
    assertTrue("mute stops the microphone", call.isActive() && !microphoneTo(call));
    b.actionButton.performClick();
    assertTrue(microphoneTo(call));
    b.firstButton.performClick();
    AudioManager audio = (AudioManager) screen.getSystemService(Context.AUDIO_SERVICE);
    assertTrue("speaker puts the call on the loudspeaker", audio.isSpeakerphoneOn());

    b.emailText.performClick();
    assertTrue("hang up ends the call and closes the screen", App.waitFor(screen::isFinishing));
    assertFalse(call.isActive());
    List<RecentVO> recents = PingMeApplication.getInstance().getRecentManager().loadAll();
    assertEquals("the call is in recents", 1, recents.size());
    assertEquals("+86 1065529988", recents.get(0).getPhone());
    assertTrue("as an outgoing call", recents.get(0).getIsOutCalling());
  }

  @Test
  public void callBackInsteadOfVoip() {
    MainActivity main = App.startMain();
    assertTrue("the keypad's balance key shows the balance once loaded", App.waitFor(() -> App.showsText(main.findViewById(R.id.kp_h), "$0.50")));
    View one = ((KeypadViewHolder) ((androidx.recyclerview.widget.RecyclerView) main.findViewById(R.id.kp_h)).findViewHolderForAdapterPosition(0)).getItemBinding().actionButton;
    App.touch(one);
    assertEquals("1", ((PhoneEditText) main.findViewById(R.id.kp_f)).getText().toString());
    int[] ripples = {0}; // the key's ripple draws its circle as a bitmap
    one.draw(new android.graphics.Canvas() {
      @Override public void drawBitmap(android.graphics.Bitmap b, float x, float y, android.graphics.Paint p) { ripples[0]++; }
    });
    assertEquals("no ripple stays on the key once the finger lifts", 0, ripples[0]);
    ChooseLineActivity choose = chooser(main, "4155550123");
    assertTrue("the server offers a call-back line", App.waitFor(() -> choose.getBinding().panelLayout.getVisibility() == View.VISIBLE
        && choose.getBinding().callbackLine.getText().toString().startsWith("CALLBACK\n$")));
    app.binding.PanelScreenBinding lines = choose.getBinding();
    assertFalse("no free line is offered: no row stands for it", lines.freeLine.isShown());
    App.touch(lines.callbackLine);
    assertTrue("a finger on the line marks it", lines.callbackLine.isShowState2() && !lines.standardLine.isShowState2());
    choose.getBinding().emptyText.performClick();
    assertTrue("the server's tip is shown", App.waitFor(() -> ShadowDialog.getLatestDialog() != null
        && App.showsText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "We will call you back, then connect you to +1 4155550123.")));
    BackendServer.Account account = BackendServer.accounts().get(0);
    assertEquals("the server got the call-back", "14155550123", account.calls.get(0).get("destNum").getAsString());
    ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
    assertTrue(choose.isFinishing());
    RecentVO recent = PingMeApplication.getInstance().getRecentManager().loadAll().get(0);
    assertEquals("the call-back is in recents", "+1 4155550123", recent.getPhone());
    assertEquals(-1001L, (long) recent.getDuringTime());
    assertNotEquals("no VoIP call is placed", 260, Shadows.shadowOf(choose).getResultCode());
  }

  /** Dials the number on the main screen's keypad, takes the standard line and opens the in-call screen the main screen starts (bind SIP before starting the main screen; the call needs the Bluetooth permission). */
  static ActivityController<InCallActivity> talk(MainActivity main, String number) {
    ChooseLineActivity choose = chooser(main, number);
    choose.getBinding().standardLine.performClick();
    choose.getBinding().emptyText.performClick();
    assertTrue("the line chooser answers the main screen", App.waitFor(choose::isFinishing));
    assertEquals(260, Shadows.shadowOf(choose).getResultCode());

    Shadows.shadowOf(main).receiveResult(lastRequest, 260, Shadows.shadowOf(choose).getResultIntent());
    Intent[] inCall = new Intent[1];
    assertTrue("the main screen opens the in-call screen", App.waitFor(() ->
        (inCall[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
    assertEquals("com.normerio.ui.activity.InCall", inCall[0].getAction());

    return Robolectric.buildActivity(InCallActivity.class, inCall[0]).setup();
  }

  private static Intent lastRequest;
  private static ChooseLineActivity lastChooser;

  /** Dials the number on the main screen's keypad and opens the line chooser with its rates. */
  private static ChooseLineActivity chooser(MainActivity main, String number) {
    Shadows.shadowOf(main).clearNextStartedActivities();
    ((PhoneEditText) main.findViewById(R.id.kp_f)).setPhoneText(number);
    main.findViewById(R.id.kp_i).performClick();
    assertTrue("the call button asks for rates and opens the line chooser",
        App.waitFor(() -> (lastRequest = App.started(main)) != null));
    assertEquals(ChooseLineActivity.class.getName(), lastRequest.getComponent().getClassName());
    return lastChooser = Robolectric.buildActivity(ChooseLineActivity.class, lastRequest).setup().get();
  }

  private static void key(DetailPageBinding b, int position) {
    App.showsText(b.getRoot(), "");
    ((KeypadViewHolder) b.recyclerView.findViewHolderForAdapterPosition(position)).getItemBinding().actionButton.performClick();
  }

  private static boolean microphoneTo(Call call) {
    try {
      return call.getAudioMedia(0).isReceiving();
    } catch (Exception e) {
      throw new AssertionError(e);
    }
  }
}
