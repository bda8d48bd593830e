package com.normerio.jobs.money;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import app.binding.ListPageBinding;
import com.normerio.App;
import com.normerio.R;
import com.normerio.jobs.me.MeTabTest;
import com.normerio.stub.backend.BackendServer;
import com.normerio.ui.activity.BillingActivity;
import com.normerio.ui.activity.CheckHistoryListActivity;
import com.normerio.ui.activity.RechargeActivity;
import databinding.ActivityBillingBinding;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 43 and 44: the payment history and the monthly statement list what the server booked. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
  @Before
  public void checkedIn() {
    App.start();
    MeTabTest.checkInFromReminder();
    assertTrue("the server booked the check-in", App.waitFor(() -> BackendServer.accounts().get(0).payments.size() == 1));
  }

  @Test
  public void paymentHistoryFromRechargeListsTheCredit() {
    com.google.gson.JsonObject crypto = BackendServer.accounts().get(0).payments.get(0).deepCopy(); // a top-up paid in crypto
    crypto.addProperty("purchaseType", "recharge");
    crypto.addProperty("purchaseMethod", "crypto");
    BackendServer.accounts().get(0).payments.add(0, crypto);
    Intent open = new Intent(RuntimeEnvironment.getApplication(), RechargeActivity.class).putExtra("-From-", "Me");
    RechargeActivity<?> recharge = Robolectric.buildActivity(RechargeActivity.class, open).setup().get();
    ((ListPageBinding) recharge.getMBinding()).filterOne.performClick();
    Intent history = App.started(recharge);
    assertNotNull("the payment history opens", history);
    assertEquals(CheckHistoryListActivity.class.getName(), history.getComponent().getClassName());
    CheckHistoryListActivity list = Robolectric.buildActivity(CheckHistoryListActivity.class, history).setup().get();
    assertTrue("the check-in credit is listed",
        App.waitFor(() -> App.showsText(list.getBinding().recyclerView, "+$0.05")));
    assertTrue("the crypto top-up names its method once", App.showsText(list.getBinding().recyclerView, "Crypto"));
    assertFalse("no Subscribe on a payment", ((com.normerio.ui.viewHolder.PaymentViewHolder) list.getBinding().recyclerView.findViewHolderForAdapterPosition(0)).getItemBinding().descriptionText.isShown());
  }

  @Test
  public void statementShowsTheMonthsRowsAndBalancesAndAnEmptyMonthShowsNone() {
    BillingActivity bill = Robolectric.buildActivity(BillingActivity.class).setup().get();
    ActivityBillingBinding b = bill.getBinding();
    assertTrue("the check-in row", App.waitFor(() -> App.showsText(b.recyclerView, "check-in")));
    assertTrue(b.firstBalanceText.getText().toString(), b.firstBalanceText.getText().toString().contains("0.55"));
    assertTrue(b.lastBalanceText.getText().toString(), b.lastBalanceText.getText().toString().contains("0.50"));
    assertTrue("the balances have their word", App.showsText(b.getRoot(), bill.getString(R.string.billing_balance_label)));

    new BillingActivity.DateSelectListener(bill).onDateSelected("2020-01");
    assertTrue("another month has no rows", App.waitFor(() -> !App.showsText(b.recyclerView, "check-in")));
    assertEquals(View.GONE, b.firstBalanceText.getVisibility());
    assertEquals(View.GONE, b.lastBalanceText.getVisibility());
  }
}
