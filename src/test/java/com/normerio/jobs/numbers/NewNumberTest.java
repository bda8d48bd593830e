package com.normerio.jobs.numbers;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import com.normerio.Backend;
import com.normerio.stub.backend.BackendServer;
import com.normerio.ui.activity.ChoosePlanActivityWePhone;
import com.normerio.ui.activity.CreateNewNumberActivityWePhone;
import com.normerio.ui.activity.LaunchActivity;
import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Job 35: country, area code, number, plan, subscribe paid from the balance. */
@RunWith(RobolectricTestRunner.class)
public class NewNumberTest {
  private String callpin;

  @Before
  public void signUp() {
    Backend.start();
    Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
        android.Manifest.permission.READ_CONTACTS, android.Manifest.permission.RECORD_AUDIO,
        android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.POST_NOTIFICATIONS);
    Activity splash = Robolectric.buildActivity(LaunchActivity.class).setup().get();
    assertNotNull(waitStarted(splash));
    callpin = BackendServer.accounts().get(0).callpin;
  }

  @Test
  public void subscribesChosenNumberFromBalance() {
    BackendServer.account(callpin).balance = new BigDecimal("20");
    Intent choose = pickNumber();
    String number = choose.getExtras().getString("-_number_-");
    Activity plans = Robolectric.buildActivity(ChoosePlanActivityWePhone.class, choose).setup().get();
    idle(1500);
    assertTrue("the plan's price", com.normerio.App.showsText(plans.getWindow().getDecorView(), "$4.99/month"));
    assertEquals("the first plan for the number's type", "Monthly - Local", ((ChoosePlanActivityWePhone) plans).getBinding().subtitleText.getText().toString());
    assertEquals("the privacy link reads as such", "Before you choose a plan, see the Privacy Policy and the Terms of Service.", ((ChoosePlanActivityWePhone) plans).getBinding().priceText.getText().toString());
    com.coorchice.library.SuperTextView terms = ((ChoosePlanActivityWePhone) plans).getBinding().summaryText;
    assertTrue("the terms box shows its state", terms.isShowState());
    com.normerio.App.touch(terms);
    assertFalse("untick the terms, no Subscribe", ((ChoosePlanActivityWePhone) plans).getBinding().actionText.isEnabled());
    com.normerio.App.touch(terms);
    com.normerio.App.touch(((ChoosePlanActivityWePhone) plans).getBinding().actionText);
    assertNotNull("the confirmation says what is paid", com.normerio.App.dialogShowing("Subscribe to Monthly"));
    clickPositive();
    idle(1500);
    BackendServer.Account a = BackendServer.account(callpin);
    assertEquals("the server holds the number", 1, a.numbers.size());
    assertEquals(number, a.numbers.get(0).get("phone").getAsString());
    assertEquals(0, new BigDecimal("15.01").compareTo(a.balance));
  }

  @Test
  public void lowBalanceKeepsNumberFreeAndOffersRecharge() {
    Activity plans = Robolectric.buildActivity(ChoosePlanActivityWePhone.class, pickNumber()).setup().get();
    idle(1500);
    com.normerio.App.touch(((ChoosePlanActivityWePhone) plans).getBinding().actionText);
    clickPositive();
    idle(1500);
    assertEquals("nothing subscribed", 0, BackendServer.account(callpin).numbers.size());
    clickPositive();
    Intent next = Shadows.shadowOf(plans).getNextStartedActivity();
    assertNotNull("recharge opens", next);
    assertEquals(com.normerio.ui.activity.RechargeActivity.class.getName(), next.getComponent().getClassName());
  }

  @Test
  public void messagesPathSubscribesChosenNumber() {
    BackendServer.account(callpin).balance = new BigDecimal("20");
    Activity create = Robolectric.buildActivity(com.normerio.ui.activity.CreateNewNumberActivity.class,
        new Intent().putExtra("-from-", "Messages")).setup().resume().get();
    idle(1500);
    com.normerio.App.touch(((com.normerio.ui.activity.CreateNewNumberActivity) create).getBinding().addButton);
    Intent choose = Shadows.shadowOf(create).getNextStartedActivity();
    assertNotNull("add opens the plans", choose);
    String number = choose.getExtras().getString("-_number_-");
    com.normerio.ui.activity.ChoosePlanActivity plans =
        Robolectric.buildActivity(com.normerio.ui.activity.ChoosePlanActivity.class, choose).setup().resume().get();
    idle(1500);
    android.widget.TextView price = plans.findViewById(com.normerio.R.id.R5);
    com.normerio.App.touch(price); // picks the plan
    assertTrue("the price has room to show", price.getHeight() - price.getTotalPaddingTop() - price.getTotalPaddingBottom() >= price.getLineHeight() / 2);
    plans.findViewById(com.normerio.R.id.X).performClick(); // agrees to the terms
    plans.findViewById(com.normerio.R.id.Y4).performClick();
    clickPositive();
    idle(1500);
    BackendServer.Account a = BackendServer.account(callpin);
    assertEquals("the server holds the number", 1, a.numbers.size());
    assertEquals(number, a.numbers.get(0).get("phone").getAsString());
  }

  @Test
  public void wheelsOfANewProvinceStartAtItsFirstAreaCode() {
    Activity create = Robolectric.buildActivity(CreateNewNumberActivityWePhone.class,
        new Intent().putExtra("-from-", "Me")).setup().resume().get();
    idle(1500);
    android.view.View list = ((CreateNewNumberActivityWePhone) create).getBinding().getRoot();
    assertTrue("the area codes open", com.normerio.App.tap(list, "213"));
    turnWheelAndConfirm(2);
    idle(1500);
    assertTrue("the third code of California is chosen", com.normerio.App.showsText(list, "650"));
    assertTrue("the provinces open", com.normerio.App.tap(list, "California"));
    turnWheelAndConfirm(1);
    idle(1500);
    assertTrue("New York is chosen with its first code", com.normerio.App.showsText(list, "212"));
    assertTrue("New York's two codes open", com.normerio.App.tap(list, "212"));
    turnWheelAndConfirm(0);
    idle(1500);
    assertTrue("the wheel confirms New York's first code", com.normerio.App.showsText(list, "212"));
  }

  /** Drags the picker's wheel up by the given items, as a finger does, and taps its confirm. */
  private static void turnWheelAndConfirm(int items) {
    Dialog d = ShadowDialog.getLatestDialog();
    assertTrue("a picker is shown", d != null && d.isShowing());
    android.view.View wheel = d.findViewById(com.normerio.R.id.wheel_view);
    float item = 2 * android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_SP, 18,
        wheel.getResources().getDisplayMetrics());
    long t = android.os.SystemClock.uptimeMillis();
    if (items > 0) { // else the wheel is left as it opens
      wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 400, 0));
      wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, 10, 400 - items * item, 0));
      wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, 10, 400 - items * item, 0));
    }
    d.findViewById(com.normerio.R.id.wheel_confirm).performClick();
  }

  private Intent pickNumber() {
    Activity create = Robolectric.buildActivity(CreateNewNumberActivityWePhone.class,
        new Intent().putExtra("-from-", "Me")).setup().resume().get();
    idle(1500);
    com.normerio.App.touch(((CreateNewNumberActivityWePhone) create).getBinding().confirmButton);
    Intent next = Shadows.shadowOf(create).getNextStartedActivity();
    assertNotNull("confirm opens the plans", next);
    return next;
  }

  static void clickPositive() {
    Dialog d = ShadowDialog.getLatestDialog();
    assertNotNull("a dialog is shown", d);
    assertTrue(d.isShowing());
    // the right-hand button of the dialog
    android.view.View b = d.findViewById(com.normerio.R.id.dialog_positive);
    b.performClick();
  }

  static Intent waitStarted(Activity a) {
    for (int i = 0; i < 100; i++) {
      idle(100);
      Intent next = Shadows.shadowOf(a).getNextStartedActivity();
      if (next != null && next.getComponent() != null) return next;
    }
    return null;
  }

  static void idle(long ms) {
    for (long t = 0; t < ms; t += 100) {
      ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
      try {
        Thread.sleep(100);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
    }
  }
}
