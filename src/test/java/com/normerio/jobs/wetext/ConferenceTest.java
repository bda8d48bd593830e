package com.normerio.jobs.wetext;

import static org.junit.Assert.*;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import com.google.gson.JsonElement;
import com.normerio.App;
import com.normerio.R;
import com.normerio.stub.backend.BackendServer;
import com.normerio.ui.incall.in.InCallInActivity;
import com.normerio.ui.incall.in.ToInCallInActivity;
import com.normerio.wetext.MyApplication;
import com.normerio.wetext.data.AccountInfo;
import com.normerio.wetext.data.CallDetailStore;
import com.normerio.wetext.data.ParticipantStore;
import com.normerio.wetext.model.CallDetail;
import com.normerio.wetext.model.ConfParticipant;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** Conference calls of the older program over its SIP service (the engine is the plain stand-in). */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedWeText.class)
public class ConferenceTest {
  @Test
  public void joinAnIncomingConference() {
    Application app = RuntimeEnvironment.getApplication();
    WeText.launch();
    Shadows.shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    assertTrue(App.waitFor(() -> MyApplication.sipBound));
    BackendServer.Account caller = WeText.otherUser("15550002222");
    String me = AccountInfo.getUserName();
    // the invitation as it is kept when it arrives: the conference and its members
    CallDetail conf = new CallDetail();
    conf.setConfNo("c" + caller.callpin);
    conf.setType("conference");
    conf.setDirection("incoming");
    conf.setCallerId(caller.callpin);
    conf.setCreator(caller.callpin + "@" + AccountInfo.getDomain());
    conf.setStatus("1");
    CallDetailStore.insert(conf);
    ParticipantStore.saveParticipants(conf.getConfNo(), Arrays.asList(
        new ConfParticipant(-1, "Carol", caller.callpin, caller.phone, conf.getConfNo(), ""),
        new ConfParticipant(-1, "", me, AccountInfo.getMyPhoneNumber(), conf.getConfNo(), "")));

    ToInCallInActivity ring = Robolectric.buildActivity(ToInCallInActivity.class, new Intent(app, ToInCallInActivity.class)
        .putExtra("confid", conf.getConfNo()).putExtra("proxyserver", "127.0.0.1:5060")).setup().get();
    assertTrue(App.showsText(ring.getWindow().getDecorView(), "Carol"));
    ring.findViewById(R.id.accenpt).performClick();
    Intent next = WeText.next(ring);
    assertEquals(InCallInActivity.class.getName(), next.getComponent().getClassName());
    assertEquals("2", CallDetailStore.findByConfId(conf.getConfNo()).getState());
    boolean joined = false;
    for (JsonElement m : BackendServer.conference(conf.getConfNo()).getAsJsonArray("members")) {
      joined |= m.getAsJsonObject().get("account").getAsString().equals(me) && m.getAsJsonObject().get("state").getAsInt() == 2;
    }
    assertTrue(joined);
    InCallInActivity call = Robolectric.buildActivity(InCallInActivity.class, next).setup().get();
    assertFalse(call.isFinishing());
    assertTrue(App.waitFor(() -> App.showsText(call.getWindow().getDecorView(), "Carol")));
  }
}
