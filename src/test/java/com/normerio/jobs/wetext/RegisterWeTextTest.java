package com.normerio.jobs.wetext;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import com.normerio.App;
import com.normerio.R;
import com.normerio.stub.backend.BackendServer;
import com.normerio.wetext.ui.countrylist.CountryAlphabetListView;
import com.normerio.wetext.ui.countrylist.CountrySelectionActivity;
import com.normerio.wetext.ui.left.RegisterActivity;
import com.normerio.wetext.ui.left.RegisterByEmailActivity;
import com.normerio.wetext.ui.left.ValidateActivity;
import com.normerio.wetext.ui.left.ValidateEmailActivity;
import com.normerio.wetext.ui.main.MainActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The older program: register a phone number or an e-mail address from the left menu, validate the code sent. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedWeText.class)
public class RegisterWeTextTest {
  /** A registration ends with a sign-in in the background (AppSession.refresh) that stores the account where it lands: it lands in this test. */
  @After
  public void signInLands() throws InterruptedException {
    for (Thread t : Thread.getAllStackTraces().keySet()) if (t.getName().equals("AppSession.refresh")) t.join(30000);
  }

  @Test
  public void registerPhoneAndValidate() {
    MainActivity main = WeText.startMain();
    WeText.tap(main, R.string.wt_register_phone);
    RegisterActivity register = WeText.open(main, RegisterActivity.class);
    ((EditText) register.findViewById(R.id.phone)).setText("(415) 555-0100");
    register.findViewById(R.id.next).performClick();
    WeText.confirm(); // "is this your number?"
    ValidateActivity validate = WeText.open(register, ValidateActivity.class);
    ((EditText) validate.findViewById(R.id.password)).setText(BackendServer.lastCode());
    validate.findViewById(R.id.next).performClick();
    assertNotNull("back to the main screen", WeText.next(validate));
    assertEquals("14155550100", WeText.account().phone);
  }

  @Test
  public void registerEmailAndValidate() {
    MainActivity main = WeText.startMain();
    WeText.tap(main, R.string.wt_register_email);
    RegisterByEmailActivity register = WeText.open(main, RegisterByEmailActivity.class);
    ((EditText) register.findViewById(R.id.email)).setText("ann@mail.example");
    register.findViewById(R.id.next).performClick();
    WeText.confirm();
    ValidateEmailActivity validate = WeText.open(register, ValidateEmailActivity.class);
    ((EditText) validate.findViewById(R.id.password)).setText(BackendServer.lastCode());
    validate.findViewById(R.id.next).performClick();
    assertNotNull("back to the main screen", WeText.next(validate));
    assertEquals("ann@mail.example", WeText.account().email);
  }

  @Test
  public void shortNumberAndWrongCodeAreRefused() {
    MainActivity main = WeText.startMain();
    WeText.tap(main, R.string.wt_register_phone);
    RegisterActivity register = WeText.open(main, RegisterActivity.class);
    ((EditText) register.findViewById(R.id.phone)).setText("1234");
    register.findViewById(R.id.next).performClick();
    assertEquals(register.getString(R.string.entercorrectphone), message());
    ((EditText) register.findViewById(R.id.phone)).setText("4155550100");
    register.findViewById(R.id.next).performClick();
    WeText.confirm();
    ValidateActivity validate = WeText.open(register, ValidateActivity.class);
    ((EditText) validate.findViewById(R.id.password)).setText(BackendServer.lastCode().equals("0000") ? "1111" : "0000");
    validate.findViewById(R.id.next).performClick();
    assertTrue(App.waitFor(() -> validate.getString(R.string.Codeerror).equals(message())));
    assertTrue("the number is not set", BackendServer.accounts().stream().noneMatch(a -> "14155550100".equals(a.phone)));
  }

  @Test
  public void pickACountryOrCancelThePicker() {
    MainActivity main = WeText.startMain();
    WeText.tap(main, R.string.wt_register_phone);
    RegisterActivity register = WeText.open(main, RegisterActivity.class);
    register.findViewById(R.id.select_country).performClick();
    Intent ask = WeText.next(register);
    CountrySelectionActivity picker = Robolectric.buildActivity(CountrySelectionActivity.class, ask).setup().get();
    ((EditText) picker.findViewById(R.id.ctl_et_selCountry)).setText("Canada");
    ((CountryAlphabetListView) picker.findViewById(R.id.ctl_serch_list)).listView.performItemClick(null, 0, 0);
    assertTrue(picker.isFinishing());
    Shadows.shadowOf(register).receiveResult(ask, Shadows.shadowOf(picker).getResultCode(), Shadows.shadowOf(picker).getResultIntent());
    assertEquals("Canada(+1)", ((android.widget.TextView) register.findViewById(R.id.country)).getText().toString());

    register.findViewById(R.id.select_country).performClick();
    CountrySelectionActivity again = WeText.open(register, CountrySelectionActivity.class);
    again.findViewById(R.id.cancel).performClick();
    assertTrue(again.isFinishing());
  }

  private static String message() {
    Dialog d = ShadowDialog.getLatestDialog();
    return d instanceof AlertDialog ? String.valueOf(Shadows.shadowOf((AlertDialog) d).getMessage()) : null;
  }
}
