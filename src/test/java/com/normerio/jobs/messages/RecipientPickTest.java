package com.normerio.jobs.messages;

import static org.junit.Assert.*;

import android.content.Intent;
import com.normerio.App;
import com.normerio.init.PingMeApplication;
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
}
