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

/** Job 17: dial a number on the keypad tab, see its rates, choose a line, talk on the in-call screen, hang up. */
@RunWith(RobolectricTestRunner.class)
public class DialCallTest {

  @Test
  public void dialChooseLineTalkAndHangUp() {
    App.bindSip();
    MainActivity main = App.startMain();
    Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
    Shadows.shadowOf(main).clearNextStartedActivities();
    PhoneEditText field = main.findViewById(R.id.kp_f);
    field.setPhoneText("4155550123");
    main.findViewById(R.id.kp_i).performClick();
    Intent[] rates = new Intent[1];
    assertTrue("the call button asks for rates and opens the line chooser",
        App.waitFor(() -> (rates[0] = App.started(main)) != null));
    assertEquals(ChooseLineActivity.class.getName(), rates[0].getComponent().getClassName());

    Activity choose = Robolectric.buildActivity(ChooseLineActivity.class, rates[0]).setup().get();
    choose.findViewById(R.id.standard_line).performClick();
    choose.findViewById(R.id.m8).performClick();
    assertTrue("the line chooser answers the main screen", App.waitFor(choose::isFinishing));
    assertEquals(260, Shadows.shadowOf(choose).getResultCode());

    Shadows.shadowOf(main).receiveResult(rates[0], 260, Shadows.shadowOf(choose).getResultIntent());
    Intent[] inCall = new Intent[1];
    assertTrue("the main screen opens the in-call screen", App.waitFor(() ->
        (inCall[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
    assertEquals("com.normerio.ui.activity.InCall", inCall[0].getAction());

    InCallActivity screen = Robolectric.buildActivity(InCallActivity.class, inCall[0]).setup().get();
    DetailPageBinding b = screen.getBinding();
    assertTrue("the SIP engine places the call to the dialled number", App.waitFor(() ->
        Call.last() != null && Call.last().getDestination().matches("sip:1_4155550123_.*")));
    Call call = Call.last();
    assertTrue("the screen shows whom it calls and, once connected, the call's time", App.waitFor(() ->
        App.showsText(b.getRoot(), "(+1) 4155550123") && b.leftLabel.getText().toString().matches("\\d\\d:\\d\\d")));

    b.noteText.performClick();
    App.waitFor(() -> b.recyclerView.getVisibility() == View.VISIBLE && App.showsText(b.getRoot(), "(+1) 4155550123"));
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
    assertEquals("+1 4155550123", recents.get(0).getPhone());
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
