package com.normerio.jobs.messages;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.JsonObject;
import com.normerio.App;
import com.normerio.R;
import com.normerio.init.PingMeApplication;
import com.normerio.stub.backend.BackendServer;
import com.normerio.been.AccountInfo;
import com.normerio.ui.activity.AddContactActivity;
import com.normerio.ui.activity.AddToExistCloudActivity;
import com.normerio.ui.activity.EditContactActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import viewbinding.AddContactBinding;

/** Job 30: the user fills the add-contact form and saves; the server holds the cloud contact. */
@RunWith(RobolectricTestRunner.class)
public class CloudContactTest {
  private String callpin;

  @Before
  public void start() {
    App.startMain();
    callpin = PingMeApplication.getInstance().getUserSessionManager().queryUser().getCALLPIN();
  }

  private static AddContactActivity openForm() {
    Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), AddContactActivity.class);
    i.putExtra("start_mode", 1);
    return Robolectric.buildActivity(AddContactActivity.class, i).setup().get();
  }

  private static void fill(AddContactActivity form, String name, String area, String number) {
    AddContactBinding b = form.getBinding();
    b.nameInput.setText(name);
    ((EditText) b.contactContainer.getChildAt(0).findViewById(R.id.G1)).setText(area);
    ((EditText) b.contactContainer.getChildAt(0).findViewById(R.id.M1)).setText(number);
    assertTrue("save shows its word", App.tap(b.getRoot(), "Save"));
  }

  /** Adds a cloud contact through the form, as the user does. */
  static void saveContact(String name, String area, String number) {
    AddContactActivity form = openForm();
    fill(form, name, area, number);
    assertTrue("the form closes", App.waitFor(form::isFinishing));
  }

  @Test
  public void savedContactReachesTheServerAndTheFormCloses() {
    // the contacts list's add entry asks the user's consent first; agreeing opens the form
    com.normerio.ui.activity.ContactActivityWe pick = Robolectric.buildActivity(com.normerio.ui.activity.ContactActivityWe.class,
        new Intent(org.robolectric.RuntimeEnvironment.getApplication(), com.normerio.ui.activity.ContactActivityWe.class).putExtra("title", "Back")).setup().resume().get();
    com.normerio.ui.fragment.ContactsFragment list = ContactPickTest.contacts(pick);
    list.getBinding().moreButton.performClick();
    list.getBinding().addContactMenuItem.performClick();
    App.dialogShowing(String.format(pick.getString(R.string.ta), pick.getString(R.string.Ga), pick.getString(R.string.Ga), pick.getString(R.string.Ga))).findViewById(R.id.dialog_positive).performClick();
    AddContactActivity form = Robolectric.buildActivity(AddContactActivity.class, ComposeTest.opened(pick, AddContactActivity.class)).setup().get();
    // the number's label popup lists the labels; the one picked tags the number
    form.getBinding().contactContainer.getChildAt(0).findViewById(R.id.G3).performClick();
    RecyclerView labels = Shadows.shadowOf(form.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.v6);
    labels.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
    labels.layout(0, 0, 480, 2000);
    labels.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.a).performClick();
    fill(form, "Ada Lovelace", "+44", "2071234567");
    assertTrue("the form closes", App.waitFor(form::isFinishing));
    assertEquals(Activity.RESULT_OK, Shadows.shadowOf(form).getResultCode());
    BackendServer.Account a = BackendServer.account(callpin);
    assertEquals(1, a.contacts.size());
    JsonObject c = a.contacts.values().iterator().next();
    assertEquals("Ada Lovelace", c.get("name").getAsString());
    assertTrue(c.toString(), c.toString().contains("+442071234567"));
    assertTrue(c.toString(), c.toString().contains("Work"));
    // the consent given is kept: the add entry now opens the form at once
    list.getBinding().moreButton.performClick();
    list.getBinding().addContactMenuItem.performClick();
    assertNotNull("the form opens without asking again", ComposeTest.opened(pick, AddContactActivity.class));
  }

  /** Job 31: the user edits the saved contact; the server keeps one contact, renamed. */
  @Test
  public void editedContactIsRenamedOnTheServer() {
    AddContactActivity form = openForm();
    fill(form, "Ada Lovelace", "1", "2125550191"); // its number holds its code's digit, not at its start
    assertTrue("the contact comes back from the cloud", App.waitFor(() ->
        !PingMeApplication.getInstance().getCloudContactDaoManager().search("").isEmpty()));
    com.normerio.greendao.entry.CloudContact saved =
        PingMeApplication.getInstance().getCloudContactDaoManager().search("").get(0);
    Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), EditContactActivity.class);
    i.putExtra("start_mode", 1);
    i.putExtra("key_cloud_contact_id", saved);
    EditContactActivity edit = Robolectric.buildActivity(EditContactActivity.class, i).setup().get();
    edit.getBinding().etName.setText("Ada King");
    assertTrue(App.tap(edit.getBinding().getRoot(), "Save"));
    assertTrue("the server has the new name", App.waitFor(() ->
        BackendServer.account(callpin).contacts.values().iterator().next().get("name").getAsString().equals("Ada King")));
    assertEquals(1, BackendServer.account(callpin).contacts.size());
    assertTrue("the number keeps its code", BackendServer.account(callpin).contacts.values().iterator().next().toString().contains("+12125550191"));
  }

  /** The cloud hands contacts a page at a time; when a full page is followed by an empty one, all of them are kept. */
  @Test
  public void contactsOfAFullPageAreKeptWhenTheLastPageIsEmpty() {
    BackendServer.Account a = BackendServer.account(callpin);
    for (int n = 10; n < 59; n++) {
      JsonObject c = new JsonObject();
      c.addProperty("id", "p" + n);
      c.addProperty("_id", "p" + n);
      c.addProperty("name", "Contact " + n);
      c.addProperty("updateTime", "2026-01-01 00:00:" + n);
      a.contacts.put("p" + n, c);
    }
    saveContact("Ada Lovelace", "44", "2071234567"); // the fiftieth: one full page of 50, then an empty page
    assertTrue("all fifty are kept", App.waitFor(() ->
        PingMeApplication.getInstance().getCloudContactDaoManager().search("").size() == 50));
  }

  /** Job 32: a number (as the add-to-contacts chooser hands it on) joins an existing cloud contact found by search. */
  @Test
  public void numberIsAddedToAnExistingContact() {
    saveContact("Ada Lovelace", "44", "2071234567");
    saveContact("Charles Babbage", "44", "2079876543");
    Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), AddToExistCloudActivity.class)
        .putExtra("accountInfo", new AccountInfo("7700900123", "44"));
    AddToExistCloudActivity pick = Robolectric.buildActivity(AddToExistCloudActivity.class, i).setup().get();
    assertTrue(App.waitFor(() -> App.showsText(pick.getBinding().recyclerView, "Charles Babbage")));
    pick.getBinding().searchInput.setText("lov");
    assertTrue(App.waitFor(() -> !App.showsText(pick.getBinding().recyclerView, "Charles Babbage")));
    assertTrue(App.tap(pick.getBinding().recyclerView, "Ada Lovelace"));
    Intent open = App.started(pick);
    assertEquals(EditContactActivity.class.getName(), open.getComponent().getClassName());
    EditContactActivity edit = Robolectric.buildActivity(EditContactActivity.class, open).setup().get();
    assertEquals(2, edit.getBinding().llPhones.getChildCount());
    edit.getBinding().tvSave.performClick();
    assertTrue("the edit closes", App.waitFor(edit::isFinishing));
    String ada = null;
    for (JsonObject c : BackendServer.account(callpin).contacts.values()) if (c.get("name").getAsString().equals("Ada Lovelace")) ada = c.toString();
    assertTrue(ada, ada.contains("+442071234567") && ada.contains("+447700900123"));
    assertEquals(2, BackendServer.account(callpin).contacts.size());
    Shadows.shadowOf(pick).receiveResult(open, Activity.RESULT_OK, null);
    assertTrue("the list closes", pick.isFinishing());
  }

  @Test
  public void formWithoutNameOrNumberSendsNothing() {
    AddContactActivity form = openForm();
    fill(form, "", "44", "2071234567");
    fill(form, "Ada", "44", "");
    org.robolectric.shadows.ShadowLooper.idleMainLooper();
    assertFalse(form.isFinishing());
    assertTrue(BackendServer.account(callpin).contacts.isEmpty());
  }
}
