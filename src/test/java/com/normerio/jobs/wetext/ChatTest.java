package com.normerio.jobs.wetext;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Intent;
import com.normerio.App;
import com.normerio.R;
import com.normerio.Xmpp;
import com.normerio.stub.backend.BackendServer;
import com.normerio.wetext.data.AccountInfo;
import com.normerio.wetext.data.CallDetailStore;
import com.normerio.wetext.model.CallDetail;
import com.normerio.wetext.net.xmpp.service.ConnecService;
import com.normerio.wetext.net.xmpp.util.XmppConnectionManager;
import com.normerio.wetext.ui.message.ChatActivity;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Chat over XMPP: the user writes to another app user from ChatActivity and sees that user's answer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedWeText.class)
public class ChatTest {
  @org.junit.After
  public void stopChatServer() {
    Xmpp.stop();
  }

  @Test
  @Config(qualifiers = "w411dp-h891dp") // a phone's size
  @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // words as wide as drawn
  public void chatWithAnotherUser() throws Exception {
    Conversation c = sendText("4915799988776", "Hello from WeText");
    BackendServer.Account peer = c.peer;
    XMPPConnection other = c.other;
    List<Message> got = c.got;
    ChatActivity chat = c.chat;
    assertNotNull(WeText.runStarted(ConnecService.class)); // the device runs the service the program starts
    assertTrue(App.waitFor(() -> !got.isEmpty()));
    assertEquals("Hello from WeText", got.get(0).getBody());
    assertEquals(AccountInfo.getUserName() + "@127.0.0.1", got.get(0).getFrom().split("/")[0]);

    Message answer = new Message(AccountInfo.getUserName() + "@127.0.0.1", Message.Type.chat);
    answer.setBody("Hi, got it");
    other.sendPacket(answer);
    assertTrue(App.waitFor(() -> App.showsText(chat.getWindow().getDecorView(), "Hi, got it")));
    List<CallDetail> stored = CallDetailStore.loadMessages(peer.callpin);
    assertEquals("Hello from WeText", stored.get(0).getContent());
    assertEquals("Hi, got it", stored.get(1).getContent());
    assertEquals("read", stored.get(1).getState()); // the open chat, as MessageToXmmppService tells the chat service
    other.disconnect();

    // the other user is in no contact: the title reads their number whole, beside Add contact
    android.widget.TextView name = chat.findViewById(R.id.name);
    App.touch(chat.findViewById(R.id.add_contact));
    assertNotNull(App.dialogShowing(chat.getString(R.string.CreateContact)));
    assertEquals("4915799988776", name.getText().toString());
    assertTrue(name.isShown());
    assertEquals("not cut short", 0, name.getLayout().getEllipsisCount(0));
  }

  @Test
  public void aSentTextTurnsDeliveredWhenTheOtherSideReceivesIt() throws Exception {
    Conversation c = sendText("15550004444", "Did it arrive?");
    XMPPConnection other = c.other;
    List<Message> got = c.got;
    ChatActivity chat = c.chat;
    assertTrue(lastState(chat).endsWith("sending"));
    assertNotNull(WeText.runStarted(ConnecService.class));
    assertTrue(App.waitFor(() -> !got.isEmpty()));
    Message sent = got.get(0);
    assertNotNull("the text asks for a receipt", sent.getExtension("request", "urn:xmpp:receipts"));
    // the other side's app got it and answers with a receipt naming the message (XEP-0184), under a packet id of its own
    Message receipt = new Message(sent.getFrom());
    receipt.addExtension(receipts("<received xmlns=\"urn:xmpp:receipts\" id=\"" + sent.getPacketID() + "\"/>"));
    other.sendPacket(receipt);
    assertTrue(App.waitFor(() -> lastState(chat).endsWith("delivered")));
    ChatActivity again = Robolectric.buildActivity(ChatActivity.class, chat.getIntent()).setup().get();
    assertTrue("the stored text is delivered too", App.waitFor(() -> again.loaded && lastState(again).endsWith("delivered")));

    // the other way round: a text that asks for a receipt is answered with one naming it
    got.clear();
    Message ask = new Message(AccountInfo.getUserName() + "@127.0.0.1", Message.Type.chat);
    ask.setBody("And mine?");
    ask.addExtension(receipts("<request xmlns=\"urn:xmpp:receipts\"/>"));
    other.sendPacket(ask);
    assertTrue(App.waitFor(() -> App.showsText(chat.getWindow().getDecorView(), "And mine?")));
    assertNotNull(WeText.runStarted(ConnecService.class));
    assertTrue(App.waitFor(() -> !got.isEmpty()));
    assertTrue(got.get(0).getExtension("received", "urn:xmpp:receipts").toXML().contains("id=\"" + ask.getPacketID() + "\""));
    other.disconnect();
  }

  @Test
  public void aTextArrivingAfterTheUserCameBackToTheChatShowsOnce() throws Exception {
    String[] server = Xmpp.start().split(":");
    signedIn(server);
    BackendServer.Account peer = WeText.otherUser("15550005555");
    XMPPConnection other = signIn(server, peer);
    org.robolectric.android.controller.ActivityController<ChatActivity> screen = Robolectric.buildActivity(ChatActivity.class,
        new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("peer", peer.callpin)).setup();
    ChatActivity chat = screen.get();
    assertTrue(App.waitFor(() -> chat.loaded && chat.nameLoaded));
    screen.pause().stop().restart().start().resume(); // the user leaves the chat and comes back
    assertTrue(App.waitFor(() -> chat.loaded && chat.nameLoaded));
    Message text = new Message(AccountInfo.getUserName() + "@127.0.0.1", Message.Type.chat);
    text.setBody("Still there?");
    other.sendPacket(text);
    assertTrue(App.waitFor(() -> App.showsText(chat.getWindow().getDecorView(), "Still there?")));
    org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
    android.widget.ListView list = chat.findViewById(R.id.listview);
    int shown = 0;
    for (int i = 0; i < list.getCount(); i++) {
      if ("Still there?".equals(((CallDetail) list.getAdapter().getItem(i)).getContent())) shown++;
    }
    assertEquals(1, shown);
    other.disconnect();
  }

  /** The other user, on another device, with a chat client of its own (what it receives lands in got), and this user's open chat with them. */
  private static final class Conversation {
    BackendServer.Account peer;
    XMPPConnection other;
    final List<Message> got = new CopyOnWriteArrayList<>();
    ChatActivity chat;
  }

  /** Starts the chat server and the program, signs the other user in, opens the chat with them and sends the text. */
  private static Conversation sendText(String peerPhone, String text) throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    String[] server = Xmpp.start().split(":");
    signedIn(server); // the user opens the chat once the main screen has signed in to chat, as they see it
    Conversation c = new Conversation();
    c.peer = WeText.otherUser(peerPhone);
    c.other = signIn(server, c.peer);
    c.other.addPacketListener(p -> c.got.add((Message) p), new PacketTypeFilter(Message.class));
    ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
        new Intent(app, ChatActivity.class).putExtra("peer", c.peer.callpin)).setup().get();
    assertTrue(App.waitFor(() -> chat.loaded && chat.nameLoaded));
    ((android.widget.EditText) chat.findViewById(R.id.et_sendmessage)).setText(text);
    chat.findViewById(R.id.btn_send).performClick();
    c.chat = chat;
    return c;
  }

  /** The state shown under the last message of the chat (its time, then sending or delivered). */
  private static String lastState(ChatActivity chat) {
    android.widget.ListView list = chat.findViewById(R.id.listview);
    android.view.ViewGroup row = (android.view.ViewGroup) list.getAdapter().getView(list.getCount() - 1, null, list);
    return ((android.widget.TextView) row.getChildAt(1)).getText().toString();
  }

  /** A delivery-receipt element (urn:xmpp:receipts) written as this XML. */
  private static org.jivesoftware.smack.packet.PacketExtension receipts(String xml) {
    return new org.jivesoftware.smack.packet.PacketExtension() {
      @Override public String getElementName() { return xml.substring(1, xml.indexOf(' ')); }
      @Override public String getNamespace() { return "urn:xmpp:receipts"; }
      @Override public String toXML() { return xml; }
    };
  }

  @Test
  public void anArrivingMessageShowsOnTheMainScreen() throws Exception {
    String[] server = Xmpp.start().split(":");
    com.normerio.wetext.ui.main.MainActivity main = signedIn(server);
    XMPPConnection other = signIn(server, WeText.otherUser("15550003333"));
    Message hello = new Message(AccountInfo.getUserName() + "@127.0.0.1", Message.Type.chat);
    hello.setBody("Are you there?");
    other.sendPacket(hello);
    assertTrue(App.waitFor(() -> WeText.screen(main).contains("Are you there?")));
    other.disconnect();
  }

  /** The program's main screen, once it has signed in to this test's chat server at host:port. */
  static com.normerio.wetext.ui.main.MainActivity signedIn(String[] server) {
    com.normerio.wetext.ui.main.MainActivity main = WeText.startMain();
    org.robolectric.shadows.ShadowLooper.idleMainLooper(60, java.util.concurrent.TimeUnit.SECONDS); // the session check logs in to chat
    // signed in to this test's chat server (an earlier test's connection may still count as signed in to its own)
    assertTrue(App.waitFor(() -> XmppConnectionManager.getConnection() != null && XmppConnectionManager.getConnection().isAuthenticated()
        && XmppConnectionManager.getConnection().getPort() == Integer.parseInt(server[1]), 60));
    return main;
  }

  /** The other user's own chat client, signed in to the chat server at host:port. */
  static XMPPConnection signIn(String[] server, BackendServer.Account peer) throws Exception {
    ConnectionConfiguration cfg = new ConnectionConfiguration(server[0], Integer.parseInt(server[1]), "127.0.0.1");
    cfg.setTruststorePath(System.getProperty("normerio.xmpp.truststore"));
    for (int attempt = 1; ; attempt++) {
      XMPPConnection other = new XMPPConnection(cfg);
      other.connect();
      // Smack 3 logs in without SASL (which the server ignores) when its offer after TLS has not been read yet: slow on a loaded
      // machine, where its reader at times also stops at the restarted stream ("PITarget with reserved xml name"): connect again
      if (App.waitFor(() -> other.getSASLAuthentication().hasNonAnonymousAuthentication()) || attempt == 3) {
        other.login(peer.callpin, peer.sipPassword, "other");
        return other;
      }
      other.disconnect();
    }
  }
}
