package com.normerio.jobs.messages;

import static org.junit.Assert.*;

import android.content.Intent;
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
import org.robolectric.Shadows;

/** Job 24: the user opens a conversation from the Messages tab and answers with text and a picture. */
@RunWith(RobolectricTestRunner.class)
public class ConversationTest {
  private MainActivity main;
  private BackendServer.Account account;
  private ChatRoomActivity room;

  @Before
  public void openRoom() {
    main = App.startMain();
    account = BackendServer.account(PingMeApplication.getInstance().getUserSessionManager().queryUser().getCALLPIN());
    com.google.gson.JsonObject n = new com.google.gson.JsonObject();
    n.addProperty("telCode", "1");
    n.addProperty("phone", "4155550100");
    n.addProperty("type", "Hosting");
    account.numbers.add(n);
    main.getViewBinding().x.getTabAt(MainActivity.TAB_MESSAGES).select();
    MessagesTabTest.push("m-21", "2025550123", "Are you coming?");
    MessageFragment tab = null;
    for (Fragment f : main.getSupportFragmentManager().getFragments()) {
      if (f instanceof MessageFragment) tab = (MessageFragment) f;
    }
    MessageFragment shown = tab;
    assertTrue(App.waitFor(() -> App.showsText(shown.getView(), "Are you coming?")));
    ((SmsViewHolder2) tab.getBinding().includedHeader.recyclerList.findViewHolderForAdapterPosition(0))
        .getItemBinding().holder.performClick();
    Intent open = ComposeTest.opened(main, ChatRoomActivity.class);
    assertNotNull("the row opens the conversation", open);
    room = Robolectric.buildActivity(ChatRoomActivity.class, open).setup().resume().get();
    assertTrue("the conversation shows the message", App.waitFor(() ->
        App.showsText(room.getBinding().getRoot(), "Are you coming?")));
  }

  @Test
  public void answersWithTextAndAPicture() throws Exception {
    room.getBinding().inputEdit.setText("On my way");
    room.getBinding().sendButton.performClick();
    assertTrue("the server got the answer", App.waitFor(() -> account.messages.stream().anyMatch(m ->
        m.get("text").getAsString().equals("On my way") && m.get("from").getAsString().equals("14155550100")
            && m.get("to").getAsString().equals("12025550123"))));
    assertTrue("the answer shows", App.waitFor(() -> App.showsText(room.getBinding().getRoot(), "On my way")));

    File png = File.createTempFile("photo", ".png");
    Files.write(png.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
    ArrayList<ImageMediaVO> photos = new ArrayList<>();
    photos.add(new ImageMediaVO.Companion.Builder("1", png.getPath()).setSize("8").setMimeType("image/png").build());
    room.getBinding().photoButton.performClick();
    Intent pick = ComposeTest.opened(room, com.normerio.ui.activity.SelectPhotoActivity.class);
    assertNotNull("the photo button opens the picker", pick);
    Shadows.shadowOf(room).receiveResult(pick, 263, new Intent().putParcelableArrayListExtra("photos", photos));
    assertTrue("the server got the picture", App.waitFor(() -> account.messages.stream().anyMatch(m ->
        m.get("text").getAsString().contains("1 image"))));
  }
}
