package com.normerio.jobs.messages;

import static org.junit.Assert.*;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.normerio.R;
import com.normerio.service.FMessageService;
import androidx.fragment.app.Fragment;
import com.normerio.App;
import com.normerio.been.ImageMediaVO;
import com.normerio.init.PingMeApplication;
import com.normerio.stub.backend.BackendServer;
import com.normerio.ui.activity.ChatRoomActivity;
import com.normerio.ui.activity.MainActivity;
import com.normerio.ui.fragment.MessageFragment;
import com.normerio.ui.viewHolder.SmsViewHolder2;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Job 24: the user opens a conversation from the Messages tab and answers with text and a picture. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // words as wide as drawn: a tap on "Confirm" lands on the word
public class ConversationTest {
  private MainActivity main;
  private BackendServer.Account account;
  private ChatRoomActivity room;
  private Intent open;

  @Before
  public void openRoom() {
    main = App.startMain();
    account = BackendServer.account(PingMeApplication.getInstance().getUserSessionManager().queryUser().getCALLPIN());
    com.google.gson.JsonObject n = new com.google.gson.JsonObject();
    n.addProperty("telCode", "1");
    n.addProperty("phone", "4155550100");
    n.addProperty("type", "Hosting");
    account.numbers.add(n);
    main.getViewBinding().mainTabs.getTabAt(MainActivity.TAB_MESSAGES).select();
    MessageFragment tab = null;
    for (Fragment f : main.getSupportFragmentManager().getFragments()) {
      if (f instanceof MessageFragment) tab = (MessageFragment) f;
    }
    MessageFragment shown = tab; // opened, it shows what an account without a phone sees before the text comes
    assertTrue(App.waitFor(() -> App.showsText(shown.getView(), main.getString(R.string.P4))));
    MessagesTabTest.push("m-21", "2025550123", "Are you coming?");
    assertTrue(App.waitFor(() -> App.showsText(shown.getView(), "Are you coming?")));
    ((SmsViewHolder2) tab.getBinding().includedHeader.recyclerList.findViewHolderForAdapterPosition(0))
        .getItemBinding().holder.performClick();
    open = ComposeTest.opened(main, ChatRoomActivity.class);
    assertNotNull("the row opens the conversation", open);
    room = Robolectric.buildActivity(ChatRoomActivity.class, open).setup().resume().get();
    assertTrue("the conversation shows the message", App.waitFor(() ->
        App.showsText(room.getBinding().getRoot(), "Are you coming?")));
  }

  @Test
  public void answersWithTextAndAPicture() throws Exception {
    assertTrue("the messages get the height left and the reply is typed in", room.getBinding().recyclerView.getHeight() > 0
        && room.getBinding().inputEdit.onCheckIsTextEditor());
    room.getBinding().inputEdit.setText("On my way");
    room.getBinding().sendButton.performClick();
    assertTrue("the server got the answer", App.waitFor(() -> account.messages.stream().anyMatch(m ->
        m.get("text").getAsString().equals("On my way") && m.get("from").getAsString().equals("14155550100")
            && m.get("to").getAsString().equals("12025550123"))));
    assertTrue("the answer shows", App.waitFor(() -> App.showsText(room.getBinding().getRoot(), "On my way")));
    menu(() -> find(com.normerio.widget.OperationHolder.class), R.string.c1); // one's own text
    assertTrue("the server drops the answer", App.waitFor(() -> account.messages.stream().noneMatch(m ->
        m.get("text").getAsString().equals("On my way"))));

    sendPicture();
    assertTrue("the server got the picture", App.waitFor(() -> account.messages.stream().anyMatch(m ->
        m.get("text").getAsString().contains("1 image"))));
  }

  private void sendPicture() throws Exception {
    File png = File.createTempFile("photo", ".png");
    Files.write(png.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
    ArrayList<ImageMediaVO> photos = new ArrayList<>();
    photos.add(new ImageMediaVO.Companion.Builder("1", png.getPath()).setSize("8").setMimeType("image/png").build());
    room.getBinding().photoButton.performClick();
    Intent pick = ComposeTest.opened(room, com.normerio.ui.activity.SelectPhotoActivity.class);
    assertNotNull("the photo button opens the picker", pick);
    Shadows.shadowOf(room).receiveResult(pick, 263, new Intent().putParcelableArrayListExtra("photos", photos));
  }

  @Test
  public void blankTextRefusedSendAndUnknownRecordingAreShownAsSuch() {
    JsonObject vm = voicemail("Never mind");
    account.messages.removeIf(m -> m.get("smsId").equals(vm.get("smsId"))); // deleted on another device
    menu(() -> room.findViewById(R.id.voice_bubble), R.string.H7);
    View languages = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    assertTrue(App.waitFor(() -> App.tap(languages, "English (United States)")));
    App.touch(languages.findViewById(R.id.confirm_button));
    assertTrue("the server's refusal shows under the voicemail", App.waitFor(() ->
        App.showsText(room.getBinding().getRoot(), "No voicemail of yours at " + vm.get("media").getAsString())));

    room.getBinding().inputEdit.setText("   ");
    room.getBinding().sendButton.performClick();
    account.numbers.clear(); // the number left the account elsewhere: the server refuses to send from it
    room.getBinding().inputEdit.setText("Hello?");
    room.getBinding().sendButton.performClick();
    com.normerio.ui.adapter.MessageAdapter shown = (com.normerio.ui.adapter.MessageAdapter) room.getBinding().recyclerView.getAdapter();
    assertTrue("the message is marked unsent", App.waitFor(() -> shown.currentMessages().stream().anyMatch(m ->
        m.getContent().equals("Hello?") && m.getStatus() == 16)));
    assertEquals("nothing blank was kept", 3, shown.currentMessages().size());
    assertTrue("the server sent nothing", account.messages.stream().noneMatch(m -> m.get("direction").getAsString().equals("out")));
  }

  /** The other party leaves a voicemail; the server files it and pushes it as it stores it. */
  private JsonObject voicemail(String words) {
    JsonObject m = BackendServer.leaveVoicemail("14155550100", "12025550123", new byte[] {'R', 'I', 'F', 'F'}, words);
    RemoteMessage.Builder push = new RemoteMessage.Builder("sender@fcm").addData("messageId", "vm-" + m.get("smsId").getAsString())
        .addData("type", "notification").addData("msgType", "voicemail").addData("link", "smsPage").addData("linkType", "0")
        .addData("fromNumber", m.get("from").getAsString()).addData("toNumber", m.get("to").getAsString())
        .addData("time", m.get("date").getAsString());
    for (String k : new String[] {"smsId", "fromTelCode", "fromPhone", "toTelCode", "toPhone", "text", "media"}) {
      push.addData(k, m.get(k).getAsString());
    }
    Robolectric.buildService(FMessageService.class).create().get().onMessageReceived(push.build());
    return m;
  }

  /** Long-presses the view once it takes long presses; picks the menu entry with the text. */
  private void menu(java.util.function.Supplier<View> target, int entry) {
    assertTrue("the item offers its menu", App.waitFor(() ->
        !App.showsText(room.getBinding().getRoot(), "\n") && target.get() != null && target.get().performLongClick()));
    assertTrue(App.tap(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(),
        room.getString(entry)));
  }

  private View find(Class<?> type) {
    return find(room.getBinding().recyclerView, type);
  }

  private static View find(View v, Class<?> type) {
    if (type.isInstance(v) && v.isShown()) return v;
    for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
      View f = find(((ViewGroup) v).getChildAt(i), type);
      if (f != null) return f;
    }
    return null;
  }

  /** The tab fetches the server's copy of a pushed voicemail; the conversation still plays its recording. */
  @Test
  public void voicemailKeepsItsRecordingWhenTheTabFetches() {
    JsonObject vm = voicemail("Back at six");
    PingMeApplication.getInstance().getDomain().sendTextSms("14155550100", "13125550199", "Parcel sent", "sms", "").blockingFirst(); // from another device
    App.register("5550100"); // a registered account's tab fetches the server's messages each time it shows
    main.getViewBinding().mainTabs.getTabAt(MainActivity.TAB_ME).select();
    main.getViewBinding().mainTabs.getTabAt(MainActivity.TAB_MESSAGES).select();
    assertTrue("the tab fetched: the text sent from another device shows, and the voicemail came with it",
        App.waitFor(() -> App.showsText(main.getWindow().getDecorView(), "Parcel sent")));
    ChatRoomActivity again = Robolectric.buildActivity(ChatRoomActivity.class, open).setup().resume().get();
    assertTrue("the voicemail keeps its recording", App.waitFor(() -> ((com.normerio.ui.adapter.MessageAdapter)
        again.getBinding().recyclerView.getAdapter()).currentMessages().stream().anyMatch(m ->
        m.getIsVoiceMail() && vm.get("media").getAsString().equals(m.getVoice()))));
  }

  @Test
  public void transcribesAndDeletesAVoicemailAndSavesAPicture() throws Exception {
    JsonObject vm = voicemail("Call me back after lunch");
    menu(() -> room.findViewById(R.id.voice_bubble), R.string.H7);
    View languages = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    assertTrue("the languages list", App.waitFor(() -> App.tap(languages, "English (United States)")));
    App.touch(languages.findViewById(R.id.confirm_button));
    assertTrue("the words show under the voicemail", App.waitFor(() ->
        App.showsText(room.getBinding().getRoot(), "Call me back after lunch")));
    assertTrue("the voicemail's play control and seek bar have room", room.findViewById(R.id.O5).getWidth() > 0
        && room.findViewById(R.id.X5).getWidth() > 0);

    menu(() -> room.findViewById(R.id.voice_bubble), R.string.c1);
    assertTrue("the server drops the voicemail", App.waitFor(() -> account.messages.stream().noneMatch(m ->
        m.get("smsId").equals(vm.get("smsId")))));
    assertTrue("the conversation no longer holds it", App.waitFor(() -> ((com.normerio.ui.adapter.MessageAdapter)
        room.getBinding().recyclerView.getAdapter()).currentMessages().stream().noneMatch(m -> vm.get("media").getAsString().equals(m.getVoice()))));

    sendPicture();
    assertTrue("the server keeps the picture", App.waitFor(() -> account.messages.stream().anyMatch(m ->
        m.has("media") && !m.get("media").getAsString().isEmpty())));
    String picture = account.messages.stream().filter(m -> m.has("media") && !m.get("media").getAsString().isEmpty())
        .findFirst().get().get("media").getAsString();
    com.normerio.ui.adapter.MessageAdapter shown = (com.normerio.ui.adapter.MessageAdapter) room.getBinding().recyclerView.getAdapter();
    menu(() -> { // once the conversation holds the server's copy and the picture has loaded into its view
      View image = find(com.normerio.widget.RoundImageView.class);
      return shown.currentMessages().stream().anyMatch(m -> picture.equals(m.getMedia()))
          && image != null && ((android.widget.ImageView) image).getDrawable() != null ? image : null;
    }, R.string.bd);
    assertTrue("the picture is in the gallery", App.waitFor(() -> Shadows.shadowOf(room.getContentResolver()).getInsertStatements()
        .stream().anyMatch(i -> picture.equals(i.getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME)))));
  }
}
