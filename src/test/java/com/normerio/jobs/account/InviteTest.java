package com.normerio.jobs.account;

import static org.junit.Assert.*;

import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import com.normerio.App;
import com.normerio.R;
import com.normerio.network.RetrofitClient;
import com.normerio.stub.backend.BackendServer;
import com.normerio.ui.activity.InviteCodeActivity;
import com.normerio.ui.activity.InviteFriendActivity;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

/** Jobs 15, 16: share my invite code and see who joined; enter the code of the friend who invited me. */
@RunWith(RobolectricTestRunner.class)
public class InviteTest {
  /** A friend's phone calls the server: its own device, and its account once it has one. */
  private static void friend(String path, String callpin) throws Exception {
    HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty(RetrofitClient.BASE_URL_PROPERTY) + path).openConnection();
    c.setRequestProperty("deviceId", "friends-phone");
    c.setRequestProperty("callpin", callpin);
    assertEquals(200, c.getResponseCode());
    c.getInputStream().close();
  }

  private static BackendServer.Account friendSignsUp(String me) throws Exception {
    friend("createRoverAccount?originalUniqueDeviceId=&originalCallPin=", "");
    return BackendServer.accounts().stream().filter(a -> !a.callpin.equals(me)).findFirst().get();
  }

  @Test
  public void inviteScreenSharesCodeAndLinkAndCountsFriends() throws Exception {
    String me = App.start();
    BackendServer.Account friend = friendSignsUp(me);
    friend("setInviter?inviteCode=" + BackendServer.account(me).inviteCode, friend.callpin);
    // a chat app on the phone takes shared text
    ComponentName chat = new ComponentName("org.example.chat", "org.example.chat.Share");
    IntentFilter sendText = new IntentFilter(Intent.ACTION_SEND);
    sendText.addDataType("text/plain");
    ShadowPackageManager pm = Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
    pm.addActivityIfNotPresent(chat);
    pm.addIntentFilterForActivity(chat, sendText);

    InviteFriendActivity<?> screen = Robolectric.buildActivity(InviteFriendActivity.class).setup().get();
    app.binding.LinearProgressBinding b = (app.binding.LinearProgressBinding) screen.getBinding();
    String code = BackendServer.account(me).inviteCode;
    assertTrue("my invite code shows", App.waitFor(() -> code.equals(b.nameText.getText().toString().replace(" ", ""))));
    assertTrue("the friends I invited are counted", App.waitFor(() -> "1 friends invited".contentEquals(b.countText.getText())));
    b.statusText.performClick();
    assertTrue(App.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
    ShadowDialog.getLatestDialog().findViewById(R.id.dialog_negative).performClick();
    ShadowLooper.idleMainLooper();
    Intent chooser = Shadows.shadowOf(screen).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    assertTrue(text, text.contains(code) && text.contains("https://"));

    // Invite: the share image is drawn, saved and shared
    IntentFilter sendImage = new IntentFilter(Intent.ACTION_SEND);
    sendImage.addDataType("image/png");
    pm.addIntentFilterForActivity(chat, sendImage);
    App.touch(b.statusText);
    assertTrue(App.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
    App.touch(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive));
    Intent[] shared = new Intent[1];
    assertTrue("the image is shared", App.waitFor(() -> (shared[0] = Shadows.shadowOf(screen).getNextStartedActivity()) != null));
    Intent image = shared[0].getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals("image/png", image.getType());
    java.io.File saved = new java.io.File(com.normerio.utils.StringUtils.Helper.getStorageDir(), "share/Normerio_Invitation.png");
    assertTrue("the image is saved", saved.length() > 0);
    assertTrue(image.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(saved.getName()));
  }

  @Test
  public void inviterCodeIsCheckedThenCreditsBoth() throws Exception {
    String me = App.start();
    BackendServer.Account friend = friendSignsUp(me);
    BigDecimal friendBefore = friend.balance;
    Intent open = new Intent(RuntimeEnvironment.getApplication(), InviteCodeActivity.class).putExtra("-isAfterRegister-", false);
    InviteCodeActivity screen = Robolectric.buildActivity(InviteCodeActivity.class, open).setup().get();
    app.binding.LinearDetailBinding b = screen.getBinding();
    b.inputEdit.setText("ZZZZZZZ");
    b.optionEight.performClick();
    assertTrue("a wrong code is refused", App.waitFor(() -> ShadowDialog.getLatestDialog() != null));
    assertEquals("", BackendServer.account(me).inviter);
    b.inputEdit.setText(friend.inviteCode.toLowerCase());
    b.optionEight.performClick();
    assertTrue("the server records my inviter", App.waitFor(() -> friend.callpin.equals(BackendServer.account(me).inviter)));
    assertTrue("the inviter gets the bonus", friend.balance.compareTo(friendBefore) > 0);
    String balance = "$" + BackendServer.account(me).balance.floatValue();
    String words = String.format(screen.getString(R.string.invite_balance_format), balance);
    assertTrue("my new balance shows: " + words, words.contains(balance) && App.waitFor(() -> ShadowDialog.getLatestDialog().isShowing()
        && App.showsText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), words)));
    App.touch(screen.findViewById(R.id.y)); // back, at the top with the title
    assertTrue(screen.isFinishing());
  }
}
