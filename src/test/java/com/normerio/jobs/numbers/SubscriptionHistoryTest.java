package com.normerio.jobs.numbers;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.View;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.normerio.App;
import com.normerio.R;
import com.normerio.stub.backend.BackendServer;
import com.normerio.ui.activity.SubscriptionHistoryActivity;
import com.normerio.ui.fragment.CallRecordsFragment;
import com.normerio.ui.fragment.SubscriptionFragment;
import java.math.BigDecimal;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** Job 37: the subscription history (numbers and verification numbers), and subscribing again. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionHistoryTest {
  private BackendServer.Account account;
  private SubscriptionHistoryActivity screen;
  private RecyclerView numbers;

  /** The account's number came up for renewal with too little balance (0.50) and was released; the history is open. */
  @Before
  public void numberReleasedAtRenewal() {
    String callpin = App.start();
    account = BackendServer.account(callpin);
    ManageNumbersTest.own(callpin, "1", "2135550100");
    account.numbers.get(0).addProperty("expireDate", ManageNumbersTest.day(0));
    VerificationNumberTest.codeNumber(callpin, "whatsapp", "2025550100").addProperty("ended", "2026-01-01 00:00:00");
    screen = Robolectric.buildActivity(SubscriptionHistoryActivity.class).setup().get();
    numbers = fragment(SubscriptionFragment.class).getBinding().recyclerView;
    assertTrue("the released number is listed", App.waitFor(() -> App.showsText(numbers, "(+1)2135550100")));
    assertTrue(account.numbers.isEmpty());
  }

  @Test
  public void subscribesAgainANumberAndAVerificationNumber() {
    account.balance = new BigDecimal("20");
    assertTrue(restore(numbers, "(+1)2135550100"));
    assertTrue("the number is the account's again", App.waitFor(() -> account.numbers.size() == 1));
    assertEquals(0, new BigDecimal("15.01").compareTo(account.balance));
    assertTrue(App.waitFor(() -> shows("+12135550100 is yours again")));

    screen.getMBinding().captionText.performClick(); // the verification numbers' tab
    RecyclerView codes = fragment(CallRecordsFragment.class).getBinding().recyclerView;
    assertTrue(App.waitFor(() -> App.showsText(codes, "(+1)2025550100") && App.showsText(codes, "WhatsApp")));
    assertTrue(restore(codes, "(+1)2025550100"));
    assertTrue("it receives codes again", App.waitFor(() -> account.codeNumbers.get(0).get("subStatus").getAsInt() == 1));
    assertEquals(0, new BigDecimal("14.51").compareTo(account.balance));
    App.touch(screen.findViewById(R.id.y)); // back, at the top
    assertTrue(screen.isFinishing());
  }

  @Test
  public void subscribingAgainRefusedOnLowBalanceTakenNumberAndServerDown() {
    assertTrue(restore(numbers, "(+1)2135550100")); // 0.50 left, the plan costs 4.99
    assertTrue("the recharge offer shows", App.waitFor(() -> shows(screen.getString(R.string.O2))));
    NewNumberTest.clickPositive();
    assertEquals(com.normerio.ui.activity.RechargeActivity.class.getName(),
        Shadows.shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    assertTrue("nothing subscribed", account.numbers.isEmpty());

    account.balance = new BigDecimal("20");
    assertTrue(restore(numbers, "(+1)2135550100"));
    assertTrue(App.waitFor(() -> account.numbers.size() == 1));
    assertTrue(restore(numbers, "(+1)2135550100")); // the same line again: the number is held now
    App.waitFor(() -> false, 10);
    assertEquals("held once, paid once", 1, account.numbers.size());
    assertEquals(0, new BigDecimal("15.01").compareTo(account.balance));

    BackendServer.stop();
    assertTrue(restore(numbers, "(+1)2135550100"));
    assertTrue("the failure is told", App.waitFor(() -> shows(screen.getString(R.string.sc))));
  }

  private <T extends Fragment> T fragment(Class<T> type) {
    for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
      if (type.isInstance(f)) return type.cast(f);
    }
    throw new AssertionError(type.getSimpleName() + " is shown");
  }

  /** Taps the "subscribe again" link of the history line showing the number; false if no line offers it. */
  static boolean restore(RecyclerView rows, String number) {
    App.showsText(rows, "");
    for (int i = 0; i < rows.getChildCount(); i++) {
      View link = rows.getChildAt(i).findViewById(R.id.D6);
      if (App.showsText(rows.getChildAt(i), number) && link != null && link.getVisibility() == View.VISIBLE) {
        return link.performClick();
      }
    }
    return false;
  }

  /** Whether a dialog on screen shows the text. */
  static boolean shows(String text) {
    for (Dialog d : ShadowDialog.getShownDialogs()) {
      if (d.isShowing() && App.showsText(d.getWindow().getDecorView(), text)) return true;
    }
    return false;
  }
}
