package com.normerio.jobs.messages;

import static org.junit.Assert.*;

import android.content.Intent;
import androidx.fragment.app.Fragment;
import com.google.gson.JsonObject;
import com.normerio.App;
import com.normerio.R;
import com.normerio.init.PingMeApplication;
import com.normerio.stub.backend.BackendServer;
import com.normerio.ui.activity.MainActivity;
import com.normerio.ui.activity.SendMessageActivity;
import com.normerio.ui.activity.UpdateNumAndSetAccActivity;
import com.normerio.ui.activity.ValidateActivity;
import com.normerio.ui.fragment.MessageFragment;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** Jobs 23 (new message) and 25: the Messages tab opens the composer, which sends an SMS from the user's number. */
@RunWith(RobolectricTestRunner.class)
public class ComposeTest {
  private MainActivity main;
  private BackendServer.Account account;

  @Before
  public void start() {
    main = App.startMain();
    account = BackendServer.account(PingMeApplication.getInstance().getUserSessionManager().queryUser().getCALLPIN());
  }

  /** The server gives the account a number; the Me tab loads it as the user's sending number. */
  static void ownNumber(MainActivity main, BackendServer.Account account) {
    JsonObject n = new JsonObject();
    n.addProperty("telCode", "1");
    n.addProperty("phone", "4155550100");
    n.addProperty("type", "Hosting");
    n.addProperty("localPlanId", "p1");
    account.numbers.add(n);
    main.getViewBinding().mainTabs.getTabAt(MainActivity.TAB_ME).select();
    assertTrue("the app knows the number", App.waitFor(() ->
        !PingMeApplication.getInstance().getCacheDaoManager().getUserSettings().getMelteRexList().isEmpty()));
  }

  /** The first activity of that class the given one started, or null. */
  static Intent opened(android.app.Activity from, Class<?> c) {
    for (Intent i; (i = Shadows.shadowOf(from).getNextStartedActivity()) != null; ) {
      if (i.getComponent() != null && i.getComponent().getClassName().equals(c.getName())) return i;
    }
    return null;
  }

  /** Waits until the given one has started an activity of that class; its intent. */
  static Intent awaitOpened(android.app.Activity from, Class<?> c) {
    Intent[] open = new Intent[1];
    assertTrue(c.getSimpleName() + " opens", App.waitFor(() -> (open[0] = opened(from, c)) != null));
    return open[0];
  }

  /** Selects the main screen's Messages tab: its fragment. */
  static MessageFragment messagesTab(MainActivity main) {
    main.getViewBinding().mainTabs.getTabAt(MainActivity.TAB_MESSAGES).select();
    for (Fragment f : main.getSupportFragmentManager().getFragments()) {
      if (f instanceof MessageFragment) return (MessageFragment) f;
    }
    throw new AssertionError("no Messages tab");
  }

  /** Touches the tab's "+" and waits until its actions have fanned out. */
  static MessageFragment fanOut(MessageFragment tab) {
    App.touch(tab.getBinding().rightIcon);
    assertTrue("the actions open", App.waitFor(() -> Float.valueOf(45f).equals(tab.getBinding().rightIcon.getTag())));
    return tab;
  }

  @Test
  public void newMessageFromTheTabReachesTheServer() {
    App.register("5550100"); // a registered account's tab fetches the server's messages
    ownNumber(main, account);
    MessageFragment fanned = fanOut(messagesTab(main));
    App.touch(fanned.getBinding().moreIcon);
    Intent open = opened(main, SendMessageActivity.class);
    assertNotNull("the composer opens", open);
    SendMessageActivity compose = Robolectric.buildActivity(SendMessageActivity.class, open).setup().resume().get();
    App.waitFor(() -> App.showsText(compose.getWindow().getDecorView(), "+14155550100"));
    compose.getBinding().searchField.setText("2025550123");
    compose.getBinding().commentField.setText("See you at noon");
    App.touch(compose.getBinding().emptyText);
    assertTrue("the server got the SMS", App.waitFor(() -> account.messages.stream().anyMatch(m ->
        m.get("text").getAsString().equals("See you at noon") && m.get("from").getAsString().equals("14155550100"))));

    MessageFragment tab = messagesTab(main);
    main.getViewBinding().mainTabs.getTabAt(MainActivity.TAB_ME).select();
    main.getViewBinding().mainTabs.getTabAt(MainActivity.TAB_MESSAGES).select(); // the tab fetches the server's copy
    assertTrue(App.waitFor(() -> !com.normerio.greendao.manager.GreenDaoManager.Accessor.getLastSmsDate().isEmpty()));
    long merged = System.currentTimeMillis() + 2000; // the tab merges the fetched rows with those it shows
    App.waitFor(() -> System.currentTimeMillis() > merged);
    assertEquals("the conversation is listed once", 1, tab.getBinding().includedHeader.recyclerList.getAdapter().getItemCount());
    assertTrue(App.showsText(tab.getView(), "See you at noon"));
  }

  /** Job 23 with a picture, to a number typed with its country code: the code is not put in front twice. */
  @Test
  public void pictureToANumberTypedWithItsCodeReachesThatNumber() throws Exception {
    App.register("5550100");
    ownNumber(main, account);
    SendMessageActivity.Launcher.start(main, false);
    SendMessageActivity compose = Robolectric.buildActivity(SendMessageActivity.class,
        opened(main, SendMessageActivity.class)).setup().resume().get();
    assertTrue(App.waitFor(() -> App.showsText(compose.getWindow().getDecorView(), "+14155550100")));
    compose.getBinding().searchField.setText("12025550123");
    App.touch(compose.getBinding().filterButton);
    java.io.File photo = java.io.File.createTempFile("photo", ".jpg");
    java.nio.file.Files.write(photo.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
    java.util.ArrayList<com.normerio.been.ImageMediaVO> picked = new java.util.ArrayList<>();
    picked.add(new com.normerio.been.ImageMediaVO.Companion.Builder("1", photo.getPath()).setSize("5").setMimeType("image/jpeg").build());
    Shadows.shadowOf(compose).receiveResult(awaitOpened(compose, com.normerio.ui.activity.SelectPhotoActivity.class), 263,
        new Intent().putParcelableArrayListExtra("photos", picked));
    assertTrue("the server got the picture", App.waitFor(() -> account.messages.stream().anyMatch(m ->
        m.get("text").getAsString().endsWith("[1 image(s)]"))));
    assertTrue("sent to the number typed", account.messages.stream().anyMatch(m ->
        m.get("text").getAsString().endsWith("[1 image(s)]") && m.get("to").getAsString().equals("12025550123")));
  }

  /** Job 23 right after signing up: a guest signs up from the tab's "+", then a free message opens the composer. */
  @Test
  public void freeMessageRightAfterSigningUpOpensTheComposer() {
    MessageFragment tab = messagesTab(main);
    App.touch(tab.getBinding().rightIcon); // a guest is asked to sign up
    App.touch(App.dialogShowing(main.getString(R.string.register_prompt_message)).findViewById(R.id.dialog_positive));
    UpdateNumAndSetAccActivity signUp = Robolectric.buildActivity(UpdateNumAndSetAccActivity.class,
        opened(main, UpdateNumAndSetAccActivity.class)).setup().get();
    app.binding.PhoneFragmentBinding phone = ((com.normerio.ui.fragment.PhoneVerifyFragment) signUp.getSupportFragmentManager().getFragments()
        .stream().filter(f -> f instanceof com.normerio.ui.fragment.PhoneVerifyFragment).findFirst().get()).getBinding();
    assertTrue("the country loads", App.waitFor(() -> phone.selectCountry.countryName.getText().toString().contains("+")));
    phone.phoneInput.setText("5550100");
    App.touch(phone.smsButton);
    Intent toValidate = awaitOpened(signUp, ValidateActivity.class);
    ValidateActivity validate = Robolectric.buildActivity(ValidateActivity.class, toValidate).setup().get();
    validate.getBinding().codeInput.setText(BackendServer.lastCode());
    Shadows.shadowOf(validate).receiveResult(awaitOpened(validate, com.normerio.ui.activity.InviteCodeActivity.class), 261, null); // the user leaves the invitation screen
    Shadows.shadowOf(signUp).receiveResult(toValidate, 256, Shadows.shadowOf(validate).getResultIntent());
    assertTrue("signed up", signUp.isFinishing());
    App.waitFor(() -> !PingMeApplication.getInstance().getCacheDaoManager().getUserSettings().getPhone().isEmpty()); // the main screen's handshake
    App.touch(main.getViewBinding().mainTabs.getTabAt(MainActivity.TAB_RECENTS).view); // shown again, the tab sees the account registered
    App.touch(main.getViewBinding().mainTabs.getTabAt(MainActivity.TAB_MESSAGES).view);
    App.touch(fanOut(tab).getBinding().leftIcon); // free message: the user agrees to the contacts check
    App.touch(App.dialogShowing(String.format(main.getString(R.string.va), main.getString(R.string.Ga), main.getString(R.string.Ga),
        main.getString(R.string.Ga))).findViewById(R.id.dialog_positive));
    App.touch(tab.getBinding().leftIcon);
    assertNotNull("the composer opens", opened(main, SendMessageActivity.class));
  }

  @Test
  public void withoutANumberTheTabOffersOneAndBlankTextSendsNothing() {
    messagesTab(main).getBinding().moreIcon.performClick();
    assertNull("no composer without a number", opened(main, SendMessageActivity.class));
    android.app.Dialog offer = org.robolectric.shadows.ShadowDialog.getLatestDialog();
    assertTrue("a dialog offers a number", offer != null && offer.isShowing());

    ownNumber(main, account);
    SendMessageActivity.Launcher.start(main, false);
    SendMessageActivity compose = Robolectric.buildActivity(SendMessageActivity.class,
        opened(main, SendMessageActivity.class)).setup().resume().get();
    compose.getBinding().searchField.setText("2025550123");
    compose.getBinding().commentField.setText("   ");
    compose.getBinding().emptyText.performClick();
    compose.getBinding().searchField.setText("");
    compose.getBinding().commentField.setText("Hello");
    compose.getBinding().emptyText.performClick();
    App.waitFor(() -> false, 10);
    assertTrue("nothing reaches the server", account.messages.isEmpty());
  }
}
