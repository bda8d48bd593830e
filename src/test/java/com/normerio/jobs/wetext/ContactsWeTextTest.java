package com.normerio.jobs.wetext;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import com.normerio.App;
import com.normerio.R;
import com.normerio.wetext.service.ContacterSyncService;
import com.normerio.wetext.ui.left.BulkEmailActivity;
import com.normerio.wetext.ui.left.BulkSMSActivity;
import com.normerio.wetext.ui.main.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The older program's contacts: friends from the address book who use the app, and invites by SMS or e-mail. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedWeText.class)
public class ContactsWeTextTest {
  @Test
  public void friendsWhoUseTheAppShowInContacts() {
    AddressBook.install(new String[] {"Bob", "+1 415 555 0199", null}, new String[] {"Carol", "+1 415 555 0142", null});
    MainActivity main = WeText.startMain();
    WeText.otherUser("14155550199");
    assertNotNull("the start syncs the contacts", WeText.runStarted(ContacterSyncService.class));
    assertTrue(App.waitFor(() -> App.showsText(main.getWindow().getDecorView(), "Bob")));
    assertFalse(App.showsText(main.getWindow().getDecorView(), "Carol"));
  }

  @Test
  public void inviteBySmsAndByEmail() {
    AddressBook.install(new String[] {"Carol", "+1 415 555 0142", "carol@mail.example"}, new String[] {"Dan", "+1 415 555 0177", null});
    WeText.launch();
    assertEquals("smsto:+14155550142", invite(BulkSMSActivity.class, 2).getDataString());
    assertEquals("mailto:carol@mail.example", invite(BulkEmailActivity.class, 1).getDataString());
  }

  @Test
  public void anInviteListComesBackClearedAndShowsItsHeaderOnceTheFilterIsCleared() {
    AddressBook.install(new String[] {"Carol", "+1 415 555 0142", null}, new String[] {"Dan", "+1 415 555 0177", null});
    WeText.launch();
    org.robolectric.android.controller.ActivityController<BulkSMSActivity> screen = Robolectric.buildActivity(BulkSMSActivity.class).setup();
    BulkSMSActivity sms = screen.get();
    ListView list = sms.findViewById(R.id.country_lvcountry);
    assertTrue(App.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
    list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
    sms.findViewById(R.id.ok).performClick(); // the SMS app opens
    assertEquals(Intent.ACTION_SENDTO, Shadows.shadowOf(sms).getNextStartedActivity().getAction());
    screen.pause().stop().restart().start().resume(); // and the user comes back
    assertTrue(App.waitFor(() -> sms.findViewById(R.id.list_frame).getVisibility() == android.view.View.VISIBLE));
    assertEquals("no number stays counted", sms.getString(R.string.confirmation),
        ((android.widget.TextView) sms.findViewById(R.id.ok)).getText().toString());

    android.widget.EditText filter = sms.findViewById(R.id.filter_edit);
    filter.setText("Dan");
    filter.setText("");
    assertEquals("the section header shows again", android.view.View.VISIBLE, sms.findViewById(R.id.title_layout).getVisibility());
  }

  @Test
  @Config(qualifiers = "w411dp-h891dp") // a phone's size
  public void aPhoneRowOfAContactCardGoesToTheDialer() {
    AddressBook.install(new String[] {"Bob", "+1 415 555 0199", null});
    org.robolectric.android.controller.ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, WeText.launch()).setup();
    com.normerio.wetext.model.CallDetail text = new com.normerio.wetext.model.CallDetail(); // a conversation on the main screen
    text.setPeer("15550001111");
    text.setType("text");
    text.setContent("See you at 5");
    text.setTime(1000000000000L); // on a day long past: its row shows the date
    com.normerio.wetext.data.CallDetailStore.insert(text);
    main.pause().stop(); // the contact card covers it
    com.normerio.wetext.ui.contacts.ContactActivity card = Robolectric.buildActivity(com.normerio.wetext.ui.contacts.ContactActivity.class,
        new Intent(org.robolectric.RuntimeEnvironment.getApplication(), com.normerio.wetext.ui.contacts.ContactActivity.class)
            .putExtra("username", "Bob").putExtra("sysId", "local//1")).setup().get();
    ListView rows = card.findViewById(R.id.listView);
    org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS); // the list lays its rows out
    assertEquals(2, rows.getChildCount()); // the primary number heads the card, then its row
    App.touch(rows.getChildAt(1));
    Intent next = WeText.next(card);
    assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    assertEquals("call", next.getStringExtra("current"));
    assertTrue(card.isFinishing());
    main.newIntent(next).restart().start().resume(); // the main screen (single task) comes back with it
    android.widget.EditText number = com.normerio.wetext.ui.call.ActiveCallHolder.instance.numberView;
    assertTrue("the dialer shows the number", number.isShown() && App.showsText(main.get().getWindow().getDecorView(), "+1 415 555 0199"));
    App.touch(App.findView(main.get().getWindow().getDecorView(), "15550001111\nSee you at 5  " + android.text.format.DateUtils.getRelativeTimeSpanString(text.getTime())));
    assertEquals("the conversations stay reachable", "15550001111", WeText.next(main.get()).getStringExtra("peer"));
  }

  /** Opens the invite list, waits for its rows, ticks the first and confirms: the intent it sends. */
  private static Intent invite(Class<? extends Activity> screen, int rows) {
    Activity a = Robolectric.buildActivity(screen).setup().get();
    ListView list = a.findViewById(R.id.country_lvcountry);
    assertTrue(App.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows));
    list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
    a.findViewById(R.id.ok).performClick();
    Intent sent = Shadows.shadowOf(a).getNextStartedActivity();
    assertEquals(Intent.ACTION_SENDTO, sent.getAction());
    return sent;
  }
}
