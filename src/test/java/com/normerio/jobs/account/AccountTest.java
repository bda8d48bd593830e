package com.normerio.jobs.account;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.normerio.App;
import com.normerio.R;
import com.normerio.been.ImageMediaVO;
import com.normerio.init.PingMeApplication;
import com.normerio.network.ApiRepository;
import com.normerio.network.RetrofitClient;
import com.normerio.stub.backend.BackendServer;
import com.normerio.ui.activity.MainActivity;
import com.normerio.ui.activity.ManageDevicesActivity;
import com.normerio.ui.activity.ProofIdentityActivity;
import com.normerio.ui.activity.ProofIdentityListActivity;
import com.normerio.ui.activity.RegisterActivity;
import com.normerio.ui.activity.UpdateNumAndSetAccActivity;
import com.normerio.ui.activity.UpdateYourProfileActivity;
import com.normerio.ui.activity.ValidateActivity;
import com.normerio.ui.activity.ValidateCaptchaActivity;
import com.normerio.ui.fragment.PhoneVerifyFragment;
import com.normerio.ui.fragment.VerifyCodeFragment;
import com.normerio.utils.CountryManager;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Jobs 9-14: bind an e-mail or change the phone number, captcha, profile, identity papers, devices, log out and delete the account. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp") // a phone's size: the drawer's entries are in view
public class AccountTest {
  private static <T extends Activity> T open(Class<T> type, Intent intent) {
    return Robolectric.buildActivity(type, intent == null ? new Intent(RuntimeEnvironment.getApplication(), type) : intent).setup().get();
  }

  private static Intent waitStarted(Activity a) {
    assertTrue(a.getLocalClassName() + " opens a screen", App.waitFor(() -> App.started(a) != null));
    return Shadows.shadowOf(a).getNextStartedActivity();
  }

  /** Clicks a button of the dialog on screen. */
  private static void clickDialog(int button) {
    App.waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && d.findViewById(button) != null));
    for (Dialog d : ShadowDialog.getShownDialogs()) {
      if (d.isShowing() && d.findViewById(button) != null) {
        d.findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
        return;
      }
    }
  }

  /** The row a list shows at the position, or one its adapter binds for it where the list has not laid out. */
  @SuppressWarnings("unchecked")
  private static View row(RecyclerView list, int position) {
    assertTrue(App.waitFor(() -> list.getAdapter().getItemCount() > position));
    ShadowLooper.idleMainLooper();
    RecyclerView.ViewHolder shown = list.findViewHolderForAdapterPosition(position);
    if (shown != null) return shown.itemView;
    RecyclerView.Adapter<RecyclerView.ViewHolder> a = list.getAdapter();
    RecyclerView.ViewHolder h = a.createViewHolder(list, a.getItemViewType(position));
    a.bindViewHolder(h, position);
    return h.itemView;
  }

  @Test
  public void bindsEmailWithTheCodeItSends() {
    String callpin = App.start();
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateNumAndSetAccActivity.class).putExtra("-MODE-", 1);
    UpdateNumAndSetAccActivity screen = open(UpdateNumAndSetAccActivity.class, intent);
    screen.getBinding().tabThree.performClick(); // the phone tab, then back to the e-mail tab
    assertEquals(0, screen.getBinding().contentPager.getCurrentItem());
    screen.getBinding().tabTwo.performClick();
    assertEquals("the e-mail tab shows its page", 1, screen.getBinding().contentPager.getCurrentItem());
    VerifyCodeFragment email = null;
    for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
      if (f instanceof VerifyCodeFragment) email = (VerifyCodeFragment) f;
    }
    email.getBinding().input.setText("ann@example.com");
    email.getBinding().superText.performClick();
    Intent toValidate = waitStarted(screen);
    assertEquals(ValidateActivity.class.getName(), toValidate.getComponent().getClassName());
    ValidateActivity validate = open(ValidateActivity.class, toValidate);
    validate.getBinding().codeInput.setText(BackendServer.lastCode());
    assertTrue("the server binds the e-mail",
        App.waitFor(() -> "ann@example.com".equals(BackendServer.account(callpin).email)));
    App.touch(screen.findViewById(R.id.y)); // back, at the top
    assertTrue(screen.isFinishing());
  }

  /** The phone tab the drawer's number opens, its code screen fed with the code the SMS brings; returns the code screen. */
  private static ValidateActivity askForPhoneCode(MainActivity main, String number) {
    main.handleMenuClick();
    ShadowLooper.idleMainLooper();
    Shadows.shadowOf(main).clearNextStartedActivities();
    main.getViewBinding().numberTab.performClick();
    UpdateNumAndSetAccActivity screen = open(UpdateNumAndSetAccActivity.class, waitStarted(main));
    PhoneVerifyFragment phone = null;
    for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
      if (f instanceof PhoneVerifyFragment) phone = (PhoneVerifyFragment) f;
    }
    app.binding.PhoneFragmentBinding b = phone.getBinding();
    assertTrue("the country loads", App.waitFor(() -> b.selectCountry.countryName.getText().toString().contains("+")));
    b.phoneInput.setText(number);
    b.smsButton.performClick();
    Intent toValidate = waitStarted(screen);
    assertEquals(ValidateActivity.class.getName(), toValidate.getComponent().getClassName());
    ValidateActivity validate = open(ValidateActivity.class, toValidate);
    validate.getBinding().codeInput.setText(BackendServer.lastCode());
    return validate;
  }

  @Test
  public void changesPhoneNumberFromTheDrawer() {
    MainActivity main = App.startMain();
    String callpin = BackendServer.accounts().get(0).callpin;
    String telCode = CountryManager.INSTANCE.getCountryByNetworkOrLocale().getTrimTelCode();
    askForPhoneCode(main, "2025550147");
    assertTrue("the server keeps the new number",
        App.waitFor(() -> (telCode + "2025550147").equals(BackendServer.account(callpin).phone)));
    // the drawer, opened once the app has the server's answer, shows it
    assertTrue(App.waitFor(() -> {
      main.handleMenuClick();
      return ("+" + telCode + " 2025550147").equals(main.getViewBinding().numberTab.getText().toString());
    }));
    // with a number, the drawer's invite-code entry offers to change it, in words that fit
    Shadows.shadowOf(main).clearNextStartedActivities();
    App.touch(main.getViewBinding().inviteCodeEntry);
    Dialog prompt = App.dialogShowing("Set up or change the phone number of your account. A phone number unlocks rewards.");
    assertNotNull("the prompt says so", prompt);
    App.touch(App.findView(prompt.getWindow().getDecorView(), main.getString(R.string.gd)));
    assertEquals(UpdateNumAndSetAccActivity.class.getName(), waitStarted(main).getComponent().getClassName());
  }

  @Test
  public void numberOfAnotherAccountIsRefused() throws Exception {
    MainActivity main = App.startMain();
    String callpin = BackendServer.accounts().get(0).callpin;
    String taken = CountryManager.INSTANCE.getCountryByNetworkOrLocale().getTrimTelCode() + "2025550147";
    HttpURLConnection friend = (HttpURLConnection) new URL(System.getProperty(RetrofitClient.BASE_URL_PROPERTY)
        + "createRoverAccount?originalUniqueDeviceId=&originalCallPin=").openConnection();
    friend.setRequestProperty("deviceId", "friends-phone");
    assertEquals(200, friend.getResponseCode());
    BackendServer.accounts().stream().filter(a -> !a.callpin.equals(callpin)).findFirst().get().phone = taken;
    ValidateActivity validate = askForPhoneCode(main, "2025550147");
    assertTrue("the server's refusal shows", App.waitFor(() -> ShadowDialog.getLatestDialog() != null
        && App.showsText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "This phone number is used by another account")));
    assertFalse("the code screen stays", validate.isFinishing());
    assertEquals("the account keeps no number", "", BackendServer.account(callpin).phone);
    assertEquals("", PingMeApplication.getInstance().getUserSessionManager().queryUser().getPHONE());
    App.touch(validate.findViewById(R.id.y));
    assertTrue("its back control closes the code screen", validate.isFinishing());
  }

  @Test
  public void captchaLetsCodeRequestsGoOn() {
    App.start();
    ApiRepository api = PingMeApplication.getInstance().getDomain();
    Throwable refused = null;
    for (int i = 0; i < 6 && refused == null; i++) {
      try {
        api.requestToVerifyByEmail("ann@example.com").blockingFirst();
      } catch (RuntimeException e) {
        refused = e;
      }
    }
    assertNotNull("the server asks for a captcha", refused);
    String emailCode = BackendServer.lastCode();
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), ValidateCaptchaActivity.class)
        .putExtra("@_message_", refused.getMessage());
    ValidateCaptchaActivity captcha = open(ValidateCaptchaActivity.class, intent);
    assertTrue("the captcha picture loads", App.waitFor(() -> !emailCode.equals(BackendServer.lastCode())));
    assertTrue("the picture shows the code's digits", App.waitFor(() -> captcha.getBinding().image.getDrawable() != null
        && captcha.getBinding().image.getDrawable().getIntrinsicWidth() > 100));
    String shown = BackendServer.lastCode();
    captcha.getBinding().input.setText(shown.equals("0000") ? "1111" : "0000");
    captcha.getBinding().labelText.performClick();
    assertTrue("a wrong captcha is refused", App.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
    assertFalse(captcha.isFinishing());
    captcha.getBinding().input.setText(shown);
    App.touch(captcha.getBinding().labelText); // Submit, under the picture
    assertTrue("the solved captcha closes the screen", App.waitFor(captcha::isFinishing));
    assertNotNull("codes can be asked for again", api.requestToVerifyByEmail("ann@example.com").blockingFirst());
    ValidateCaptchaActivity again = open(ValidateCaptchaActivity.class, intent);
    App.touch(again.findViewById(R.id.y));
    assertTrue("its back control closes it", again.isFinishing());
  }

  @Test
  public void profileIsFilledInAndSaved() {
    String callpin = App.start();
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateYourProfileActivity.class).putExtra("isDoubleCheck", false);
    UpdateYourProfileActivity form = open(UpdateYourProfileActivity.class, intent);
    app.binding.FormBinding b = form.getBinding();
    assertTrue("the server's choices show", App.waitFor(() -> b.llUserCaseOptions.getChildCount() == 3));
    b.inputThree.setText("Ann");
    b.inputFour.setText("Lee");
    b.inputOne.setText("1 Main St");
    b.inputTwo.setText("Springfield");
    b.inputSeven.setText("IL");
    b.inputSix.setText("62701");
    b.inputFive.setText("Family calls");
    b.panelOne.performClick();
    Shadows.shadowOf(form).receiveResult(waitStarted(form), 264,
        new Intent().putExtra("CountryInfo", CountryManager.INSTANCE.getCountryByNetworkOrLocale()));
    b.panelTwo.performClick();
    ShadowLooper.idleMainLooper();
    RecyclerView features = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.v6);
    assertTrue("all options are drawn", App.waitFor(() -> features.getChildCount() == 3));
    App.touch(features.getChildAt(1));
    b.submitButton.performClick();
    assertTrue("the server keeps the profile", App.waitFor(() -> BackendServer.account(callpin).profile.has("firstName")));
    com.google.gson.JsonObject p = BackendServer.account(callpin).profile;
    assertEquals("Ann", p.get("firstName").getAsString());
    assertEquals("sms", p.get("feature").getAsString());
    assertTrue(p.get("userCase").getAsString().contains("Family calls"));
    assertEquals(CountryManager.INSTANCE.getCountryByNetworkOrLocale().getShortName(), p.get("regionCode").getAsString());
    assertTrue("the form shows the profile's review status", App.waitFor(() -> b.captionThree.length() > 0));
    App.touch(form.findViewById(R.id.y));
    assertTrue("the saved form is left by its back control", form.isFinishing());
  }

  @Test
  public void identityListOpensPaperUploadWhichReachesServer() throws Exception {
    String callpin = App.start();
    ProofIdentityListActivity list = open(ProofIdentityListActivity.class, null);
    RecyclerView entries = list.getBinding().recyclerView;
    assertTrue("the entries are listed", App.waitFor(() -> entries.getChildCount() == 2));
    App.touch(app.binding.FrameTextBinding.bind(entries.getChildAt(1)).titleText);
    Intent toUpload = waitStarted(list);
    assertEquals(ProofIdentityActivity.class.getName(), toUpload.getComponent().getClassName());
    ProofIdentityActivity upload = open(ProofIdentityActivity.class, toUpload);
    for (View add : new View[] {upload.getBinding().addIdCard, upload.getBinding().addIdHold}) {
      add.performClick();
      File photo = File.createTempFile("idcard", ".jpg");
      Files.write(photo.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
      ArrayList<ImageMediaVO> picked = new ArrayList<>();
      picked.add(new ImageMediaVO.Companion.Builder("1", photo.getPath()).setSize("5").setMimeType("image/jpeg").build());
      Shadows.shadowOf(upload).receiveResult(waitStarted(upload), 263, new Intent().putParcelableArrayListExtra("photos", picked));
    }
    upload.getBinding().submit.performClick();
    assertTrue("the server gets both photos",
        App.waitFor(() -> BackendServer.account(callpin).kyc.has("uploadedFiles")));
    assertEquals(2, BackendServer.account(callpin).kyc.get("uploadedFiles").getAsInt());
    assertTrue("the screen shows the review status with its terms link", App.waitFor(() ->
        upload.getBinding().statusTip.getText().toString().contains(upload.getString(R.string.verify_tip_link))));
    App.touch(upload.findViewById(R.id.y));
    assertTrue("back asks before leaving the photos", App.waitFor(() -> App.dialogShowing(upload.getString(R.string.upload_leave_message)) != null));
    assertEquals(list.getString(R.string.title_identity), list.getBinding().toolbarMainTitleBar.rightAction.getText().toString());
    App.touch(list.findViewById(R.id.y));
    assertTrue(list.isFinishing());
  }

  @Test
  public void identityBadgeOfPapersSentAgainLosesTheRejectionsRed() {
    String callpin = App.start();
    BackendServer.account(callpin).kyc.addProperty("kycStatus", 100); // the papers were turned down
    org.robolectric.android.controller.ActivityController<ProofIdentityListActivity> shown =
        Robolectric.buildActivity(ProofIdentityListActivity.class).setup();
    ProofIdentityListActivity list = shown.get();
    RecyclerView entries = list.getBinding().recyclerView;
    assertTrue("the rejection shows", App.waitFor(() -> badgeReads(entries, list.getString(R.string.p4))));
    BackendServer.account(callpin).kyc.addProperty("kycStatus", 1); // new papers sent: in review
    shown.pause().resume(); // the user comes back to the list
    assertTrue("the review shows", App.waitFor(() -> badgeReads(entries, list.getString(R.string.B6))));
    assertEquals("the review badge has the layout's text colour, not the rejection's red",
        app.binding.FrameTextBinding.inflate(list.getLayoutInflater(), null, false).actionText.getCurrentTextColor(),
        badge(entries).getCurrentTextColor());
  }

  /** The status badge of the identity papers' row. */
  private static android.widget.TextView badge(RecyclerView entries) {
    RecyclerView.ViewHolder h = entries.findViewHolderForAdapterPosition(1);
    return h == null ? null : app.binding.FrameTextBinding.bind(h.itemView).actionText;
  }

  private static boolean badgeReads(RecyclerView entries, String text) {
    android.widget.TextView b = badge(entries);
    return b != null && b.getText().toString().equals(text);
  }

  @Test
  public void devicesAreListedAndAnotherOneRemoved() {
    String callpin = App.start();
    BackendServer.Device tablet = new BackendServer.Device();
    tablet.deviceId = "tablet-1";
    tablet.model = "Tab S9";
    tablet.platform = "android";
    tablet.lastSeen = System.currentTimeMillis();
    BackendServer.account(callpin).devices.put(tablet.deviceId, tablet);
    ManageDevicesActivity screen = open(ManageDevicesActivity.class, null);
    RecyclerView list = screen.getBinding().deviceList;
    View other = app.binding.OperationBinding.bind(row(list, 2)).operationHolder;
    assertTrue(((android.widget.TextView) other).getText().toString().contains("Tab S9"));
    other.performLongClick();
    ShadowLooper.idleMainLooper();
    ((ViewGroup) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(0).performClick();
    clickDialog(R.id.dialog_positive);
    assertTrue("the server forgets the tablet",
        App.waitFor(() -> !BackendServer.account(callpin).devices.containsKey("tablet-1")));
    assertTrue("this phone stays", BackendServer.account(callpin).devices.containsKey(com.normerio.greendao.manager.GreenDaoManager.Accessor.getDeviceId()));
  }

  @Test
  public void logoutEndsThisDevicesSession() {
    String callpin = App.start();
    PingMeApplication.getInstance().getDomain().checkEmailValidated("ann@example.com").blockingFirst();
    String device = com.normerio.greendao.manager.GreenDaoManager.Accessor.getDeviceId();
    assertTrue(BackendServer.account(callpin).devices.containsKey(device));
    MainActivity main = open(MainActivity.class, null);
    main.handleMenuClick();
    ShadowLooper.idleMainLooper();
    main.getViewBinding().registerButton.performClick();
    clickDialog(R.id.dialog_negative);
    assertTrue("the server logs this device out",
        App.waitFor(() -> !BackendServer.account(callpin).devices.containsKey(device)));
    assertTrue("the app forgets the session",
        App.waitFor(() -> !PingMeApplication.getInstance().getUserSessionManager().isLoggedIn()));
    main.handleMenuClick();
    ShadowLooper.idleMainLooper();
    Shadows.shadowOf(main).clearNextStartedActivities();
    main.getViewBinding().registerButton.performClick();
    assertEquals("the drawer offers to register", RegisterActivity.class.getName(), waitStarted(main).getComponent().getClassName());
  }

  /** Messages stay with their account: a callpin the account changes to takes them along, another account's session lists none. */
  @Test
  public void messagesStayWithTheirAccount() {
    App.startMain();
    com.normerio.jobs.messages.MessagesTabTest.push("m-31", "3125550199", "Parcel delivered");
    com.normerio.greendao.manager.MessageManager messages = PingMeApplication.getInstance().getMessageDaoManager();
    assertEquals(1, messages.getChatRoomBrief("").size());
    ApiRepository api = PingMeApplication.getInstance().getDomain();
    api.saveAccountInfoFor(new com.normerio.been.RoverAccountVO("90000001", "", "", 0, "", "", ""), true);
    assertEquals("the account's new callpin keeps its messages", 1, messages.getChatRoomBrief("").size());
    api.saveAccountInfoFor(new com.normerio.been.RoverAccountVO("90000002", "", "", 0, "", "", ""), false);
    assertTrue("another account lists none of them", messages.getChatRoomBrief("").isEmpty());
  }

  @Test
  public void deleteAccountRemovesItOnServerAndApp() {
    String callpin = App.start();
    MainActivity main = open(MainActivity.class, null);
    main.handleMenuClick();
    ShadowLooper.idleMainLooper();
    main.getViewBinding().logoutAction.performClick();
    clickDialog(R.id.dialog_positive);
    assertTrue("the server deletes the account", App.waitFor(() -> BackendServer.account(callpin) == null));
    assertTrue("the app forgets it",
        App.waitFor(() -> !PingMeApplication.getInstance().getUserSessionManager().isLoggedIn()));
    assertTrue("the loading box closes", App.waitFor(() -> !com.normerio.widget.LoadingDialog.Companion.isLoading()));
  }
}
