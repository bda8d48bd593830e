package com.normerio.jobs.wetext;

import static org.junit.Assert.*;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import com.google.gson.JsonElement;
import com.normerio.App;
import com.normerio.R;
import com.normerio.Xmpp;
import com.normerio.stub.backend.BackendServer;
import com.normerio.ui.incall.in.InCallInActivity;
import com.normerio.ui.incall.in.ToInCallInActivity;
import com.normerio.wetext.MyApplication;
import com.normerio.wetext.data.AccountInfo;
import com.normerio.wetext.data.CallDetailStore;
import com.normerio.wetext.data.ParticipantStore;
import com.normerio.wetext.data.WetextDatabase;
import com.normerio.wetext.model.ConfParticipant;
import com.normerio.wetext.util.CallIdUtil;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Conference calls of the older program over its SIP service (the engine is the plain stand-in). */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedWeText.class, qualifiers = "w411dp-h891dp") // a phone's size: the in-call card needs room below its members
public class ConferenceTest {
  @Test
  public void startAConferenceFromTheContacts() throws Exception {
    AddressBook.install(new String[] {"Bob", "+1 415 555 0199", null}, new String[] {"Carol", "+1 415 555 0142", null});
    Intent home = WeText.launch();
    Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    BackendServer.Account bob = WeText.otherUser("14155550199");
    assertNotNull(WeText.runStarted(com.normerio.wetext.service.ContacterSyncService.class));
    com.normerio.wetext.ui.main.MainActivity main = Robolectric.buildActivity(com.normerio.wetext.ui.main.MainActivity.class, home).setup().get();
    WeText.tap(main, R.string.wt_free_call);
    com.normerio.wetext.ui.contacts.ContactsToFreeCall pick = WeText.open(main, com.normerio.wetext.ui.contacts.ContactsToFreeCall.class);
    android.widget.ListView list = pick.findViewById(R.id.country_lvcountry);
    assertTrue(App.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the list lays its rows out
    App.touch(App.findView(list, "Bob")); // a finger on Bob's row ticks it
    App.touch(pick.findViewById(R.id.ok));
    assertTrue(App.waitFor(() -> MyApplication.getSipService() != null));
    com.normerio.api.SipCallSession[] calls = MyApplication.getSipService().getCalls();
    assertEquals(1, calls.length);
    String callId = CallIdUtil.toCallId(calls[0].getRemoteContact());
    java.util.Set<String> members = new java.util.HashSet<>();
    for (ConfParticipant p : ParticipantStore.getParticipants(callId)) members.add(p.getUserName());
    assertEquals(new java.util.HashSet<>(Arrays.asList(bob.callpin, AccountInfo.getUserId())), members);
    try (android.database.Cursor c = WetextDatabase.db().rawQuery(
        "SELECT callee, direction FROM calldetail WHERE call_id = ? AND call_type = 'conference'", new String[] {callId})) {
      assertTrue(c.moveToFirst());
      assertEquals(bob.callpin, c.getString(0)); // with one other member the call goes to that member
      assertEquals("outgoing", c.getString(1));
    }

    Intent[] shown = new Intent[1]; // the conference placed shows on the in-call screen, with its members
    assertTrue(App.waitFor(() -> (shown[0] = Shadows.shadowOf(pick).getNextStartedActivity()) != null && shown[0].getComponent() != null
        && InCallInActivity.class.getName().equals(shown[0].getComponent().getClassName())));
    assertEquals(callId, shown[0].getStringExtra("confid"));
    InCallInActivity call = Robolectric.buildActivity(InCallInActivity.class, shown[0]).setup().get();
    assertTrue(App.waitFor(() -> App.showsText(call.getWindow().getDecorView(), "Bob")));
    App.touch(call.findViewById(R.id.endButton)); // hang up
    assertEquals(0, MyApplication.getSipService().getCalls().length);
    Intent back = WeText.next(call);
    assertEquals("the main screen returns", com.normerio.wetext.ui.main.MainActivity.class.getName(), back.getComponent().getClassName());
    assertTrue("the call screen closes", App.waitFor(call::isFinishing));
  }

  @Test
  public void cancelThePicker() {
    com.normerio.wetext.ui.main.MainActivity main = WeText.startMain();
    WeText.tap(main, R.string.wt_free_call);
    com.normerio.wetext.ui.contacts.ContactsToFreeCall pick = WeText.open(main, com.normerio.wetext.ui.contacts.ContactsToFreeCall.class);
    pick.findViewById(R.id.cancel).performClick();
    assertTrue(pick.isFinishing());
  }

  @org.junit.After
  public void stopChatServer() {
    Xmpp.stop();
  }

  @Test
  public void answerAnInvitationFromChat() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    String[] server = Xmpp.start().split(":");
    ChatTest.signedIn(server);
    Shadows.shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    assertTrue(App.waitFor(() -> MyApplication.sipBound));
    BackendServer.Account caller = WeText.otherUser("15550002222");
    String me = AccountInfo.getUserName();
    XMPPConnection other = ChatTest.signIn(server, caller);
    // the invitation as the conference server sends it over chat: the conference and its members
    String confId = "c" + caller.callpin;
    notice(other, me, "type", "invite", "confid", confId, "caller", caller.callpin, "proxyserver", "127.0.0.1:5060",
        "participants", new JSONArray()
            .put(new JSONObject().put("nickname", "Carol").put("account", caller.callpin).put("phone", caller.phone))
            .put(new JSONObject().put("account", me).put("phone", AccountInfo.getMyPhoneNumber())).toString());
    Intent[] ringing = new Intent[1];
    assertTrue(App.waitFor(() -> (ringing[0] = Shadows.shadowOf(app).getNextStartedActivity()) != null
        && ToInCallInActivity.class.getName().equals(ringing[0].getComponent().getClassName())));
    assertEquals(caller.callpin, CallDetailStore.findByConfId(confId).getCallerId());

    ToInCallInActivity ring = Robolectric.buildActivity(ToInCallInActivity.class, ringing[0]).setup().get();
    assertTrue(App.showsText(ring.getWindow().getDecorView(), "Carol"));
    App.touch(ring.findViewById(R.id.accenpt));
    Intent next = WeText.next(ring);
    assertEquals(InCallInActivity.class.getName(), next.getComponent().getClassName());
    assertEquals("sip:" + confId + "@127.0.0.1:5060", MyApplication.getSipService().getCalls()[0].getRemoteContact());
    assertEquals("2", CallDetailStore.findByConfId(confId).getState());
    boolean joined = false;
    for (JsonElement m : BackendServer.conference(confId).getAsJsonArray("members")) {
      joined |= m.getAsJsonObject().get("account").getAsString().equals(me) && m.getAsJsonObject().get("state").getAsInt() == 2;
    }
    assertTrue(joined);
    InCallInActivity call = Robolectric.buildActivity(InCallInActivity.class, next).setup().get();
    assertFalse(call.isFinishing());
    assertTrue(App.waitFor(() -> App.showsText(call.getWindow().getDecorView(), "Carol")));

    // another invitation during the conference rings nowhere and is answered busy; the conference's end hangs up
    String second = "d" + caller.callpin;
    notice(other, me, "type", "invite", "confid", second, "caller", caller.callpin);
    assertTrue(App.waitFor(() -> BackendServer.conference(second) != null
        && BackendServer.conference(second).get("state").getAsInt() == 5));
    for (Intent i; (i = Shadows.shadowOf(app).getNextStartedActivity()) != null; ) {
      assertNotEquals(ToInCallInActivity.class.getName(), i.getComponent() == null ? null : i.getComponent().getClassName());
    }
    notice(other, me, "type", "end", "confid", confId);
    assertTrue(App.waitFor(() -> {
      try {
        return MyApplication.getSipService().getCalls().length == 0;
      } catch (android.os.RemoteException e) {
        throw new AssertionError(e);
      }
    }));
    String third = "e" + caller.callpin; // the ended conference is no longer the active one: a later invitation rings
    notice(other, me, "type", "invite", "confid", third, "caller", caller.callpin);
    assertTrue(App.waitFor(() -> (ringing[0] = Shadows.shadowOf(app).getNextStartedActivity()) != null
        && ringing[0].getComponent() != null && ToInCallInActivity.class.getName().equals(ringing[0].getComponent().getClassName())));
    other.disconnect();
  }

  /** Sends a conference notice (a chat message with these properties, name and value in turn) to the user. */
  private static void notice(XMPPConnection from, String to, String... properties) {
    Message m = new Message(to + "@127.0.0.1", Message.Type.normal);
    for (int i = 0; i < properties.length; i += 2) m.setProperty(properties[i], properties[i + 1]);
    from.sendPacket(m);
  }
}
