package com.normerio.jobs.account;

import static org.junit.Assert.*;

import android.content.Intent;
import com.normerio.App;
import com.normerio.R;
import com.normerio.init.PingMeApplication;
import com.normerio.stub.backend.BackendServer;
import com.normerio.ui.activity.RegisterActivity;
import com.normerio.ui.activity.UpdateNumAndSetAccActivity;
import com.normerio.ui.activity.ValidateActivity;
import com.normerio.ui.fragment.PhoneVerifyFragment;
import com.normerio.ui.fragment.VerifyCodeFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 8: register with a phone number and the code the SMS brings; a wrong code is refused. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
  @Test
  public void phoneNumberAndSmsCodeRegisterTheAccount() {
    String callpin = App.start();
    Intent open = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class).putExtra("-FROM-", "Register");
    RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, open).setup().get();
    register.getBinding().phoneInput.setText("5550100");
    assertTrue("its country shows", App.waitFor(() -> ((android.widget.TextView) register.getBinding().countryPicker.findViewById(R.id.J0)).getText().toString().contains("(+")));
    register.getBinding().next.performClick();
    assertTrue("the code screen opens", App.waitFor(() -> App.started(register) != null));
    Intent toValidate = App.started(register);
    assertEquals(ValidateActivity.class.getName(), toValidate.getComponent().getClassName());

    ValidateActivity validate = Robolectric.buildActivity(ValidateActivity.class, toValidate).setup().get();
    validate.getBinding().codeInput.setText(BackendServer.lastCode());
    assertTrue("the server binds the number to the account",
        App.waitFor(() -> BackendServer.accounts().stream().anyMatch(a -> a.phone.endsWith("5550100"))));
    BackendServer.Account a = BackendServer.accounts().stream().filter(x -> x.phone.endsWith("5550100")).findFirst().get();
    App.waitFor(() -> a.callpin.equals(PingMeApplication.getInstance().getUserSessionManager().queryUser().getCALLPIN()));
    assertEquals(a.callpin, PingMeApplication.getInstance().getUserSessionManager().queryUser().getCALLPIN());
  }

  @Test
  public void wrongCodeIsRefusedAndClearedThenTheRightOneRegisters() {
    App.start();
    Intent open = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class).putExtra("-FROM-", "Register");
    RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, open).setup().get();
    register.getBinding().phoneInput.setText("5550102");
    assertTrue("its country shows", App.waitFor(() -> ((android.widget.TextView) register.getBinding().countryPicker.findViewById(R.id.J0)).getText().toString().contains("(+")));
    register.getBinding().next.performClick();
    assertTrue("the code screen opens", App.waitFor(() -> App.started(register) != null));
    ValidateActivity validate = Robolectric.buildActivity(ValidateActivity.class, App.started(register)).setup().get();
    String code = BackendServer.lastCode();
    validate.getBinding().codeInput.setText(code.equals("0000") ? "1111" : "0000");
    assertTrue("the server's refusal shows", App.waitFor(() -> App.dialogShowing("The verification code is wrong") != null));
    App.dialogShowing("The verification code is wrong").findViewById(R.id.dialog_positive).performClick();
    assertTrue("the code boxes are cleared", App.waitFor(() -> validate.getBinding().codeInput.getText().length() == 0));
    assertFalse(BackendServer.accounts().stream().anyMatch(a -> a.phone.endsWith("5550102")));
    validate.getBinding().codeInput.setText(code);
    assertTrue("the right code binds the number",
        App.waitFor(() -> BackendServer.accounts().stream().anyMatch(a -> a.phone.endsWith("5550102"))));
  }

  /** Logged out, the account's number (a wrong code refused), then its e-mail, sign in to it again: its callpin, its balance in the drawer. */
  @Test
  @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
  public void signsInAgainAfterLogoutByPhoneAndByEmail() {
    com.normerio.ui.activity.MainActivity main = App.startMain();
    String callpin = BackendServer.accounts().get(0).callpin;
    App.register("2025550148");
    BackendServer.account(callpin).email = "ann@example.com";
    BackendServer.account(callpin).balance = new java.math.BigDecimal("7.25");
    for (String login : new String[] {"2025550148", "ann@example.com"}) {
      logOut(main);
      main.handleMenuClick();
      org.robolectric.Shadows.shadowOf(main).clearNextStartedActivities();
      App.touch(main.getViewBinding().registerButton); // Sign up
      RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, App.started(main)).setup().get();
      org.robolectric.Shadows.shadowOf(register).clearNextStartedActivities(); // the code screen is the next one started
      assertTrue("its country shows", App.waitFor(() -> ((android.widget.TextView) register.getBinding().countryPicker.findViewById(R.id.J0)).getText().toString().contains("(+")));
      if (login.contains("@")) App.touch(register.getBinding().emailTab);
      register.getBinding().phoneInput.setText(login);
      App.touch(login.contains("@") ? register.getBinding().nextEmail : register.getBinding().next);
      assertTrue("the code screen opens", App.waitFor(() -> App.started(register) != null));
      ValidateActivity validate = Robolectric.buildActivity(ValidateActivity.class, App.started(register)).setup().get();
      String code = BackendServer.lastCode();
      if (!login.contains("@")) {
        validate.getBinding().codeInput.setText(code.equals("0000") ? "1111" : "0000");
        assertTrue("a wrong code is refused", App.waitFor(() -> App.dialogShowing("The verification code is wrong") != null));
        App.touch(App.dialogShowing("The verification code is wrong").findViewById(R.id.dialog_positive));
        assertFalse(PingMeApplication.getInstance().getUserSessionManager().isLoggedIn());
      }
      validate.getBinding().codeInput.setText(code);
      assertTrue(login + " signs in to the account again",
          App.waitFor(() -> callpin.equals(PingMeApplication.getInstance().getUserSessionManager().queryUser().getCALLPIN())));
      assertTrue("the drawer shows its balance", App.waitFor(() -> {
        main.handleMenuClick();
        return main.getViewBinding().balanceText.getText().toString().contains("7.25");
      }));
    }
  }

  /** Logged out, the drawer's "Sign in" asks to register and opens the number screen: the account's number, then its e-mail, sign in to it. */
  @Test
  @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
  public void signsInFromTheNumberScreenAfterLogout() {
    com.normerio.ui.activity.MainActivity main = App.startMain();
    String callpin = BackendServer.accounts().get(0).callpin;
    App.register("3035550119");
    BackendServer.account(callpin).email = "tomas.b@example.net";
    for (String login : new String[] {"3035550119", "tomas.b@example.net"}) {
      logOut(main);
      main.handleMenuClick();
      org.robolectric.Shadows.shadowOf(main).clearNextStartedActivities();
      App.touch(main.getViewBinding().numberTab); // Sign in
      App.touch(App.dialogShowing(main.getString(R.string.register_prompt_message)).findViewById(R.id.dialog_positive));
      UpdateNumAndSetAccActivity screen = Robolectric.buildActivity(UpdateNumAndSetAccActivity.class, App.started(main)).setup().get();
      org.robolectric.Shadows.shadowOf(screen).clearNextStartedActivities(); // the code screen is the next one started
      if (login.contains("@")) {
        App.touch(screen.getBinding().tabTwo);
        VerifyCodeFragment email = fragment(screen, VerifyCodeFragment.class);
        email.getBinding().input.setText(login);
        App.touch(email.getBinding().superText);
      } else {
        app.binding.PhoneFragmentBinding phone = fragment(screen, PhoneVerifyFragment.class).getBinding();
        assertTrue("the country loads", App.waitFor(() -> phone.selectCountry.countryName.getText().toString().contains("+")));
        phone.phoneInput.setText(login);
        App.touch(phone.smsButton);
      }
      assertTrue("the code screen opens", App.waitFor(() -> App.started(screen) != null));
      Robolectric.buildActivity(ValidateActivity.class, App.started(screen)).setup().get().getBinding().codeInput.setText(BackendServer.lastCode());
      assertTrue(login + " signs in to the account again",
          App.waitFor(() -> callpin.equals(PingMeApplication.getInstance().getUserSessionManager().queryUser().getCALLPIN())));
      assertTrue("the drawer offers to log out", App.waitFor(() -> {
        main.handleMenuClick();
        return main.getString(R.string.w3).equals(main.getViewBinding().registerButton.getText().toString());
      }));
    }
  }

  /** Log out from the drawer, then the dialog's button that does; returns once its answer is shown. */
  private static void logOut(com.normerio.ui.activity.MainActivity main) {
    main.handleMenuClick();
    App.touch(main.getViewBinding().registerButton);
    App.touch(App.dialogShowing(main.getString(R.string.bc)).findViewById(R.id.dialog_negative));
    assertTrue("logged out, its answer shown", App.waitFor(() -> !PingMeApplication.getInstance().getUserSessionManager().isLoggedIn()
        && !com.normerio.widget.LoadingDialog.Companion.isLoading())); // the answer's RegisterEvent closes the drawer
  }

  private static <T> T fragment(UpdateNumAndSetAccActivity screen, Class<T> type) {
    return type.cast(screen.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get());
  }

  /** A guest is asked to register where an account needs a number: My numbers and the contacts' backup; confirming opens registration. */
  @Test
  public void guestIsPromptedToRegister() {
    com.normerio.jobs.wetext.AddressBook.install(new String[] {"Grace Hopper", "+1 415 555 0142", null});
    App.startMain();
    org.robolectric.android.controller.ActivityController<?> numbers =
        Robolectric.buildActivity(com.normerio.ui.activity.ManagerNumberActivity.class).setup();
    confirmPromptOpensRegistration(numbers.get());
    org.robolectric.android.controller.ActivityController<?> contacts = Robolectric.buildActivity(com.normerio.ui.activity.ContactActivityWe.class,
        new Intent(RuntimeEnvironment.getApplication(), com.normerio.ui.activity.ContactActivityWe.class).putExtra("title", "Back")).setup().resume();
    com.normerio.ui.fragment.ContactsFragment list = com.normerio.jobs.messages.ContactPickTest.contacts(contacts.get());
    assertTrue(App.waitFor(() -> App.showsText(list.getBinding().localRecyclerView, "Grace Hopper")));
    list.getBinding().uploadButton.performClick();
    confirmPromptOpensRegistration(contacts.get());
    numbers.pause().stop().destroy(); // their loads stop with them
    contacts.pause().stop().destroy();
  }

  private static void confirmPromptOpensRegistration(android.app.Activity screen) {
    String asks = screen.getString(R.string.register_prompt_message);
    assertTrue(screen + " prompts", App.waitFor(() -> App.dialogShowing(asks) != null));
    App.dialogShowing(asks).findViewById(R.id.dialog_positive).performClick();
    Intent next = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity();
    assertEquals(com.normerio.ui.activity.UpdateNumAndSetAccActivity.class.getName(), next.getComponent().getClassName());
  }
}
