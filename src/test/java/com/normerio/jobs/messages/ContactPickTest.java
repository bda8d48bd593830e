package com.normerio.jobs.messages;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import androidx.fragment.app.Fragment;
import com.google.gson.JsonObject;
import com.normerio.App;
import com.normerio.init.PingMeApplication;
import com.normerio.stub.backend.BackendServer;
import com.normerio.ui.activity.ContactActivityWe;
import com.normerio.ui.activity.MainActivity;
import com.normerio.ui.fragment.ContactsFragment;
import com.normerio.ui.fragment.MessageFragment;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** Job 28: the Messages tab's contacts button lists the cloud contacts; picking one returns its number. */
@RunWith(RobolectricTestRunner.class)
public class ContactPickTest {
  private MainActivity main;
  private BackendServer.Account account;

  @Before
  public void start() {
    main = App.startMain();
    App.register("5550100");
    account = BackendServer.account(PingMeApplication.getInstance().getUserSessionManager().queryUser().getCALLPIN());
  }

  public static ContactsFragment contacts(Activity a) {
    for (Fragment f : ((androidx.fragment.app.FragmentActivity) a).getSupportFragmentManager().getFragments()) {
      if (f instanceof ContactsFragment) return (ContactsFragment) f;
      for (Fragment g : f.getChildFragmentManager().getFragments()) if (g instanceof ContactsFragment) return (ContactsFragment) g;
    }
    throw new AssertionError("no contacts list");
  }

  /** Clicks the view under root that shows the text; false when none does. */
  static boolean click(android.view.View v, String text) {
    if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) return v.performClick();
    if (v instanceof android.view.ViewGroup) {
      for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) if (click(((android.view.ViewGroup) v).getChildAt(i), text)) return true;
    }
    return false;
  }

  @Test
  public void picksACloudContactsNumber() {
    CloudContactTest.saveContact("Ada Lovelace", "44", "2071234567");
    CloudContactTest.saveContact("Charles Babbage", "44", "2079876543");
    main.getViewBinding().mainTabs.getTabAt(MainActivity.TAB_MESSAGES).select();
    MessageFragment tab = null;
    for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof MessageFragment) tab = (MessageFragment) f;
    tab.getBinding().includedHeader.contacts.performClick();
    Intent open = ComposeTest.opened(main, ContactActivityWe.class);
    assertNotNull(open);
    ContactActivityWe pick = Robolectric.buildActivity(ContactActivityWe.class, open).setup().resume().get();
    ContactsFragment list = contacts(pick);
    list.getBinding().cloudTab.performClick();
    assertTrue(App.waitFor(() -> App.showsText(list.getBinding().cloudRecyclerView, "Ada Lovelace") && App.showsText(list.getBinding().cloudRecyclerView, "Charles Babbage")));
    assertTrue(click(list.getBinding().cloudRecyclerView, "Charles Babbage"));
    assertTrue("the picker closes", App.waitFor(pick::isFinishing));
    assertEquals(Activity.RESULT_OK, Shadows.shadowOf(pick).getResultCode());
    assertTrue(Shadows.shadowOf(pick).getResultIntent().getStringExtra("number"), 
        Shadows.shadowOf(pick).getResultIntent().getStringExtra("number").endsWith("2079876543"));
  }

  /** Job 28, device side: the picker lists the address book, the search narrows it, a tap returns the number. */
  @Test
  public void searchesAndPicksADeviceContact() {
    com.normerio.jobs.wetext.AddressBook.install(new String[] {"Grace Hopper", "+1 415 555 0142", null},
        new String[] {"Alan Turing", "+44 20 7946 0018", null});
    Intent open = new Intent(main, ContactActivityWe.class).putExtra("title", "Back");
    ContactActivityWe pick = Robolectric.buildActivity(ContactActivityWe.class, open).setup().resume().get();
    ContactsFragment list = contacts(pick);
    assertTrue(App.waitFor(() -> App.showsText(list.getBinding().localRecyclerView, "Grace Hopper")
        && App.showsText(list.getBinding().localRecyclerView, "Alan Turing")));
    App.touch(list.getBinding().accountSelector); // the account chooser's popup: "All contacts" is picked
    android.view.View popup = Shadows.shadowOf(pick.getApplication()).getLatestPopupWindow().getContentView();
    assertTrue(App.waitFor(() -> App.showsText(popup, "All contacts")));
    App.touch(App.findView(popup, "All contacts"));
    assertEquals("All contacts", list.getBinding().accountSelector.getText().toString());
    assertTrue(App.waitFor(() -> App.showsText(list.getBinding().localRecyclerView, "Grace Hopper")));
    list.getBinding().searchEdit.setText("tur");
    assertTrue(App.waitFor(() -> !App.showsText(list.getBinding().localRecyclerView, "Grace Hopper")));
    assertTrue(click(list.getBinding().localRecyclerView, "Alan Turing"));
    assertTrue("the picker closes", App.waitFor(pick::isFinishing));
    assertEquals("+442079460018", Shadows.shadowOf(pick).getResultIntent().getStringExtra("number"));
  }
}
