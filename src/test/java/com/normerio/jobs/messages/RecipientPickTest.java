package com.normerio.jobs.messages;

import static org.junit.Assert.*;

import android.content.Intent;
import com.normerio.App;
import com.normerio.R;
import com.normerio.init.PingMeApplication;
import com.normerio.service.ContactSyncService;
import com.normerio.stub.backend.BackendServer;
import com.normerio.ui.activity.ChatRoomActivity;
import com.normerio.ui.activity.ContactListActivity;
import com.normerio.ui.activity.MainActivity;
import com.normerio.ui.activity.SendMessageActivity;
import com.normerio.ui.fragment.ContactsFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Job 29: the composer's contacts button picks the recipient; a contact already in a conversation reopens it. */
@RunWith(RobolectricTestRunner.class)
public class RecipientPickTest {
  private static ContactListActivity pick(SendMessageActivity compose, String name) {
    compose.getBinding().toolbarButton.performClick();
    Intent open = ComposeTest.opened(compose, ContactListActivity.class);
    assertNotNull("the contacts list opens", open);
    ContactListActivity list = Robolectric.buildActivity(ContactListActivity.class, open).setup().resume().get();
    ContactsFragment contacts = ContactPickTest.contacts(list);
    contacts.getBinding().cloudTab.performClick();
    assertTrue(App.waitFor(() -> App.showsText(contacts.getBinding().cloudRecyclerView, name)));
    assertTrue(ContactPickTest.click(contacts.getBinding().cloudRecyclerView, name));
    assertTrue("the list closes", App.waitFor(list::isFinishing));
    assertEquals(262, Shadows.shadowOf(list).getResultCode());
    Shadows.shadowOf(compose).receiveResult(open, 262, Shadows.shadowOf(list).getResultIntent());
    return list;
  }

  @Test
  public void picksTheRecipientOrReopensItsConversation() {
    MainActivity main = App.startMain();
    App.register("5550100");
    ComposeTest.ownNumber(main, BackendServer.account(
        PingMeApplication.getInstance().getUserSessionManager().queryUser().getCALLPIN()));
    CloudContactTest.saveContact("Charles Babbage", "44", "2079876543");
    CloudContactTest.saveContact("Ada Lovelace", "1", "2025550123");
    MessagesTabTest.push("m-31", "2025550123", "Are you coming?");

    SendMessageActivity.Launcher.start(main, false);
    SendMessageActivity compose = Robolectric.buildActivity(SendMessageActivity.class,
        ComposeTest.opened(main, SendMessageActivity.class)).setup().resume().get();
    assertTrue(App.waitFor(() -> App.showsText(compose.getWindow().getDecorView(), "+14155550100")));
    pick(compose, "Charles Babbage");
    assertTrue(compose.getBinding().searchField.getText().toString(),
        compose.getBinding().searchField.getText().toString().endsWith("2079876543"));

    ContactListActivity list = pick(compose, "Ada Lovelace");
    Intent chat = ComposeTest.opened(list, ChatRoomActivity.class);
    assertNotNull("the conversation with Ada reopens", chat);
    assertEquals("2025550123", chat.getExtras().getString("-FROM_NUMBER-"));
    assertTrue("the composer closes", compose.isFinishing());
  }

  /** A free message goes to a contact who uses the app: one stored with "+" in the address book is offered. */
  @Test
  public void freeMessageOffersTheContactsThatUseTheApp() throws Exception {
    com.normerio.jobs.wetext.AddressBook.install(new String[] {"Grace Hopper", "+1 310 555 0166", null},
        new String[] {"Alan Turing", "+44 20 7946 0018", null});
    String me = App.start();
    App.register("5550100");
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get(); // the main screen after registering
    ComposeTest.ownNumber(main, BackendServer.account(me));
    java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(System.getProperty(
        com.normerio.network.RetrofitClient.BASE_URL_PROPERTY) + "createRoverAccount?originalUniqueDeviceId=&originalCallPin=").openConnection();
    c.setRequestProperty("deviceId", "graces-phone"); // Grace's own phone signs up and takes her number
    assertEquals(200, c.getResponseCode());
    com.google.gson.JsonObject n = new com.google.gson.JsonObject();
    n.addProperty("telCode", "1");
    n.addProperty("phone", "3105550166");
    BackendServer.accounts().stream().filter(a -> !a.callpin.equals(me)).findFirst().get().numbers.add(n);

    com.normerio.ui.fragment.MessageFragment tab = ComposeTest.messagesTab(main);
    App.touch(ComposeTest.fanOut(tab).getBinding().leftIcon); // free message: the user agrees to the contacts check
    App.touch(App.dialogShowing(String.format(main.getString(R.string.va), main.getString(R.string.Ga), main.getString(R.string.Ga),
        main.getString(R.string.Ga))).findViewById(R.id.dialog_positive));
    Intent sync;
    do sync = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    while (sync != null && !sync.getComponent().getClassName().equals(ContactSyncService.class.getName()));
    Robolectric.buildService(ContactSyncService.class, sync).create().startCommand(0, 1);
    assertTrue("the server answers", App.waitFor(() -> !PingMeApplication.getInstance().getCacheDaoManager().getAccountInfos().isEmpty()));
    App.touch(tab.getBinding().leftIcon);
    SendMessageActivity compose = Robolectric.buildActivity(SendMessageActivity.class,
        ComposeTest.opened(main, SendMessageActivity.class)).setup().resume().get();
    App.touch(compose.getBinding().toolbarButton);
    Intent open = ComposeTest.opened(compose, ContactListActivity.class);
    ContactListActivity list = Robolectric.buildActivity(ContactListActivity.class, open).setup().resume().get();
    ContactsFragment contacts = ContactPickTest.contacts(list);
    assertTrue("Grace is offered", App.waitFor(() -> App.showsText(contacts.getBinding().localRecyclerView, "Grace Hopper")));
    assertFalse("Alan is not", App.showsText(contacts.getBinding().localRecyclerView, "Alan Turing"));
    contacts.getBinding().localRecyclerView.scrollToPosition(contacts.getBinding().localRecyclerView.getAdapter().getItemCount() - 1); // her row, under the invitation's
    App.touch(App.findView(contacts.getBinding().localRecyclerView, "Grace Hopper"));
    assertTrue("the list closes", App.waitFor(list::isFinishing));
    Shadows.shadowOf(compose).receiveResult(open, 262, Shadows.shadowOf(list).getResultIntent());
    assertEquals("her country code", "+1", compose.getBinding().sortButton.getText().toString());
    assertEquals("and her number", "3105550166", compose.getBinding().searchField.getText().toString());
    compose.getBinding().commentField.setText("Lunch at one?");
    App.touch(compose.getBinding().emptyText);
    assertTrue("the server got it for her number", App.waitFor(() -> BackendServer.account(me).messages.stream().anyMatch(m ->
        m.get("text").getAsString().equals("Lunch at one?") && m.get("to").getAsString().equals("13105550166"))));
  }
}
