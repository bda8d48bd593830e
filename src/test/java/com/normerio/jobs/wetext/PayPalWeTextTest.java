package com.normerio.jobs.wetext;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import com.normerio.App;
import com.normerio.wetext.ui.main.MainActivity;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.paypal.android.sdk.payments.PaymentMethodActivity;
import com.paypal.android.sdk.payments.ProofOfPayment;
import java.lang.reflect.Constructor;
import java.math.BigDecimal;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The older program's PayPal top-up as far as the (real) SDK goes without PayPal's servers: the main screen
 * starts the SDK's service with the program's configuration, the SDK's payment screens open, and a payment
 * the SDK confirms goes to the backend, which cannot verify it with PayPal: nothing is credited.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedWeText.class)
public class PayPalWeTextTest {
  @Test
  public void topUpGoesToTheSdkAndTheBackendCreditsNothingUnverified() throws Exception {
    MainActivity main = WeText.startMain();
    BigDecimal before = WeText.account().balance;
    PayPalService paypal = WeText.runStarted(PayPalService.class);
    assertNotNull("the main screen starts the SDK's service", paypal);
    HostedWeText.host(paypal, new Intent(main, PayPalService.class));
    PayPalPayment payment = new PayPalPayment(new BigDecimal("5"), "USD", "Credit", PayPalPayment.PAYMENT_INTENT_SALE);
    Intent pay = new Intent(main, PaymentActivity.class).putExtra(PaymentActivity.EXTRA_PAYMENT, payment)
        .putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, com.normerio.wetext.util.PayPalConfig.config);
    main.startActivityForResult(pay, 100); // as the store does
    Activity sdk = Robolectric.buildActivity(PaymentActivity.class, Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
    Intent methods = WeText.next(sdk);
    assertEquals("the SDK goes on to its payment methods", PaymentMethodActivity.class.getName(), methods.getComponent().getClassName());

    // What the SDK hands back once the payer confirmed (it can't, without PayPal's servers).
    Constructor<ProofOfPayment> proof = ProofOfPayment.class.getDeclaredConstructor(String.class, String.class, String.class, String.class, String.class);
    Constructor<PaymentConfirmation> confirmation = PaymentConfirmation.class.getDeclaredConstructor(String.class, PayPalPayment.class, ProofOfPayment.class);
    proof.setAccessible(true);
    confirmation.setAccessible(true);
    PaymentConfirmation confirmed = confirmation.newInstance(PayPalConfiguration.ENVIRONMENT_NO_NETWORK, payment,
        proof.newInstance("PAY-1", "PAY-1", "PAY-1", "PAY-1", "PAY-1"));
    Shadows.shadowOf(main).receiveResult(pay, Activity.RESULT_OK, new Intent().putExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION, confirmed));
    assertTrue(App.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && "The payment could not be verified"
        .contentEquals(Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage())));
    assertEquals(before, WeText.account().balance);
  }
}
