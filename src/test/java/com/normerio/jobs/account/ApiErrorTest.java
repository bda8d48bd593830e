package com.normerio.jobs.account;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import com.normerio.App;
import com.normerio.init.PingMeApplication;
import com.normerio.R;
import com.normerio.stub.backend.BackendServer;
import com.normerio.ui.activity.RechargeActivity;
import com.normerio.ui.activity.RegisterActivity;
import com.normerio.ui.activity.UpdateNumAndSetAccActivity;
import com.normerio.ui.activity.ValidateCaptchaActivity;
import exception.ErrorStatusException;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** Job 5: the server's error codes as any screen handles them (BaseActivity.handleApiError). */
@RunWith(RobolectricTestRunner.class)
public class ApiErrorTest {
  private String callpin;
  private RegisterActivity screen;
  private final List<Throwable> reported = new ArrayList<>();

  @Before
  public void openScreen() throws Exception {
    callpin = App.start();
    Intent open = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class).putExtra("-FROM-", "Register");
    screen = Robolectric.buildActivity(RegisterActivity.class, open).setup().get();
    Shadows.shadowOf(screen).clearNextStartedActivities();
  }

  private String handle(ErrorStatusException e, boolean positive) throws Exception {
    screen.handleApiError(e, reported::add);
    ShadowLooper.idleMainLooper();
    Dialog d = App.dialogShowing(e.getMessage()); // the error's dialog, not a prompt left by an earlier test
    View button = d == null ? null : d.findViewById(positive ? R.id.dialog_positive : R.id.dialog_negative);
    if (button != null) {
      button.performClick();
      ShadowLooper.idleMainLooper();
    }
    Intent next = App.started(screen);
    return next == null ? null : next.getComponent().getClassName();
  }

  @Test
  public void lowBalanceOffersRecharge() throws Exception {
    ErrorStatusException e = new ErrorStatusException("Your balance is too low", 300002);
    assertEquals(RechargeActivity.class.getName(), handle(e, true));
    assertEquals(1, reported.size());
  }

  @Test
  public void captchaCodeOpensTheCaptchaScreen() throws Exception {
    assertEquals(ValidateCaptchaActivity.class.getName(), handle(new ErrorStatusException("https://captcha", 100010), true));
  }

  @Test
  public void unregisteredUserIsSentToRegisterAndBindNumber() throws Exception {
    assertEquals(UpdateNumAndSetAccActivity.class.getName(), handle(new ErrorStatusException("Please register", 100026), true));
    assertEquals(1, reported.size());
  }

  @Test
  public void otherCodesShowTheMessageAndReportAfterConfirm() throws Exception {
    assertNull(handle(new ErrorStatusException("Something went wrong", 123456), true));
    assertEquals(1, reported.size());
  }

  @Test
  public void sessionCodesLogTheUserOut() throws Exception {
    handle(new ErrorStatusException("You were logged out", 200017), true);
    assertTrue("the local session is gone", App.waitFor(() -> {
      com.normerio.greendao.entry.UserSession u = PingMeApplication.getInstance().getUserSessionManager().queryUser();
      return u == null || !callpin.equals(u.getCALLPIN());
    }));
  }
}
