package com.normerio.jobs.messages;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import com.google.gson.JsonObject;
import com.normerio.App;
import com.normerio.R;
import com.normerio.init.PingMeApplication;
import com.normerio.jobs.wetext.AddressBook;
import com.normerio.service.ContactSyncService;
import com.normerio.stub.backend.BackendServer;
import com.normerio.ui.activity.ContactActivityWe;
import com.normerio.ui.activity.UploadCloudActivity;
import com.normerio.ui.fragment.ContactsFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Jobs 33 and 34: the device address book reaches the server, as a backup the user picks and as the sync the launcher starts. */
@RunWith(RobolectricTestRunner.class)
public class AddressBookSyncTest {

  private static String contacts(String callpin) {
    StringBuilder s = new StringBuilder();
    for (JsonObject c : BackendServer.account(callpin).contacts.values()) s.append(c).append('\n');
    return s.toString();
  }

  /** Job 33: the contacts list's upload entry opens the backup screen; all selected, the server holds them. */
  @Test
  public void selectedDeviceContactsAreBackedUp() {
    AddressBook.install(new String[] {"Grace Hopper", "+1 415 555 0142", null}, new String[] {"Alan Turing", "+44 20 7946 0018", null});
    App.startMain();
    String callpin = PingMeApplication.getInstance().getUserSessionManager().queryUser().getCALLPIN();
    ContactActivityWe pick = Robolectric.buildActivity(ContactActivityWe.class,
        new Intent(RuntimeEnvironment.getApplication(), ContactActivityWe.class).putExtra("title", "Back")).setup().resume().get();
    ContactsFragment list = ContactPickTest.contacts(pick);
    android.content.pm.PermissionInfo audio = new android.content.pm.PermissionInfo(); // the system's permission, which the screen names
    audio.name = android.Manifest.permission.RECORD_AUDIO;
    Shadows.shadowOf(pick.getPackageManager()).addPermissionInfo(audio);
    list.getBinding().moreButton.performClick();
    list.getBinding().uploadMenuItem.performClick();
    Intent open = ComposeTest.opened(pick, UploadCloudActivity.class);
    assertNotNull(open);
    UploadCloudActivity upload = Robolectric.buildActivity(UploadCloudActivity.class, open).setup().get();
    assertTrue(App.waitFor(() -> App.showsText(upload.getBinding().recycler, "Alan Turing")));
    App.touch(upload.getBinding().textFour); // the account chooser, by its hint
    android.widget.PopupWindow accounts = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    assertTrue("it offers the accounts", accounts.isShowing() && accounts.getContentView().findViewById(R.id.account_list) != null);
    accounts.dismiss();
    upload.getBinding().textFive.performClick();
    App.waitFor(() -> false, 10);
    assertEquals("nothing selected, nothing sent", "", contacts(callpin));
    upload.getBinding().textThree.performClick();
    assertTrue("upload shows its word", App.tap(upload.getBinding().getRoot(), "Upload"));
    assertTrue("the screen closes", App.waitFor(upload::isFinishing));
    assertEquals(Activity.RESULT_OK, Shadows.shadowOf(upload).getResultCode());
    String saved = contacts(callpin);
    assertTrue(saved, saved.contains("Grace Hopper") && saved.contains("Alan Turing") && saved.contains("+44 20 7946 0018".replace(" ", "")));
    Shadows.shadowOf(pick).receiveResult(open, Activity.RESULT_OK, null);
    assertTrue("the list holds both backed-up contacts", App.waitFor(() ->
        PingMeApplication.getInstance().getCloudContactDaoManager().search("").size() == 2));
  }

  /** Job 34: the launcher starts the sync service, which reads the address book and sends it once. */
  @Test
  public void launcherStartsTheSyncThatSendsTheAddressBook() {
    AddressBook.install(new String[] {"Grace Hopper", "+1 415 555 0142", null});
    App.start();
    Intent started;
    do started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    while (started != null && !started.getComponent().getClassName().equals(ContactSyncService.class.getName()));
    assertNotNull("the launcher starts the sync", started);
    Robolectric.buildService(ContactSyncService.class, started).create().startCommand(0, 1);
    String callpin = PingMeApplication.getInstance().getUserSessionManager().queryUser().getCALLPIN();
    assertTrue(App.waitFor(() -> BackendServer.account(callpin).addressBook.toString().contains("+14155550142")));
    assertTrue("the contact's name is known by its number", App.waitFor(() ->
        "Grace Hopper".equals(PingMeApplication.getInstance().getContactManager().getContactName("1", "4155550142"))));
  }

  /** The sync sends the address book once; registering a phone asks the running service for it again. */
  @Test
  public void addressBookIsSentOnceUntilAPhoneIsRegistered() {
    AddressBook.install(new String[] {"Grace Hopper", "+1 415 555 0142", null});
    App.start();
    String callpin = PingMeApplication.getInstance().getUserSessionManager().queryUser().getCALLPIN();
    com.normerio.greendao.manager.GreenDaoManager.Accessor.setFirstUploadContactTag(true); // a new install
    org.robolectric.android.controller.ServiceController<ContactSyncService> sync =
        Robolectric.buildService(ContactSyncService.class).create().startCommand(0, 1);
    assertTrue(App.waitFor(() -> BackendServer.account(callpin).addressBook.size() == 1));
    AddressBook.install(new String[] {"Grace Hopper", "+1 415 555 0142", null}, new String[] {"Alan Turing", "+44 20 7946 0018", null});
    sync.startCommand(0, 2);
    assertTrue(App.waitFor(() -> PingMeApplication.getInstance().getContactManager().querySessions().size() == 2));
    assertEquals("sent once", 1, BackendServer.account(callpin).addressBook.size());
    App.register("5550100");
    assertTrue("sent again for the new phone", App.waitFor(() -> BackendServer.account(callpin).addressBook.toString().contains("Alan Turing")));
    sync.destroy();
  }
}
