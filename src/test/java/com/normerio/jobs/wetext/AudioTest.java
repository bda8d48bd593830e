package com.normerio.jobs.wetext;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import com.normerio.App;
import com.normerio.R;
import com.normerio.wetext.data.CallDetailStore;
import com.normerio.wetext.data.ParticipantStore;
import com.normerio.wetext.model.CallDetail;
import com.normerio.wetext.model.ConfParticipant;
import com.normerio.wetext.ui.message.AudioPlayerActivity;
import com.normerio.wetext.ui.message.ConferenceRecordActivity;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Playing a recorded audio message or conference from the older program's recordings screens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedWeText.class)
public class AudioTest {
  private final Application app = RuntimeEnvironment.getApplication();

  /** A recording of 65 s on the device, kept as the call record of this peer; the device's player knows its length. */
  private CallDetail recording(String peer, String confNo) throws Exception {
    File file = new File(app.getFilesDir(), peer.replace('@', '_') + ".amr");
    Files.write(file.toPath(), new byte[] {'#', '!', 'A', 'M', 'R', '\n'});
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(65000, 0));
    CallDetail d = new CallDetail();
    d.setPeer(peer);
    d.setType("conference");
    d.setConfNo(confNo);
    d.setFilePath(file.getAbsolutePath());
    d.setTime(System.currentTimeMillis());
    CallDetailStore.insert(d);
    return d;
  }

  /** Taps play; true once the screen shows the progress of the 65 s recording. */
  private static boolean play(Activity a) {
    a.findViewById(R.id.play_button).performClick();
    return App.waitFor(() -> String.valueOf(((android.widget.TextView) a.findViewById(R.id.textView)).getText()).endsWith("/1:05"));
  }

  /** The drawable the play button shows (play or pause). */
  private static int button(Activity a) {
    return org.robolectric.Shadows.shadowOf(((android.widget.ImageView) a.findViewById(R.id.play_button)).getDrawable()).getCreatedFromResId();
  }

  @Test
  public void playAudioMessage() throws Exception {
    recording("15550003333@phonecallrecording", "");
    AudioPlayerActivity a = Robolectric.buildActivity(AudioPlayerActivity.class,
        new Intent(app, AudioPlayerActivity.class).putExtra("peer", "15550003333@phonecallrecording")).setup().get();
    assertTrue(play(a));
    assertEquals(R.drawable.pause_button, button(a));
    a.findViewById(R.id.play_button).performClick(); // pause
    assertEquals(R.drawable.play_button, button(a));
  }

  @Test
  public void aPausedPlaceShowsOnTheBarAndAnotherRecordingPlaysFromItsStart() throws Exception {
    CallDetail first = recording("15550003333@phonecallrecording", "");
    File file = new File(app.getFilesDir(), "15550003333_second.amr"); // a second recording with this peer
    Files.write(file.toPath(), new byte[] {'#', '!', 'A', 'M', 'R', '\n'});
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(65000, 0));
    CallDetail second = new CallDetail();
    second.setPeer(first.getPeer());
    second.setType("conference");
    second.setConfNo("");
    second.setFilePath(file.getAbsolutePath());
    second.setTime(first.getTime() + 1000);
    CallDetailStore.insert(second);
    org.robolectric.android.controller.ActivityController<AudioPlayerActivity> screen = Robolectric.buildActivity(AudioPlayerActivity.class,
        new Intent(app, AudioPlayerActivity.class).putExtra("peer", first.getPeer())).setup();
    AudioPlayerActivity a = screen.get();
    assertTrue(play(a));
    org.robolectric.shadows.ShadowLooper.idleMainLooper(30, java.util.concurrent.TimeUnit.SECONDS);
    a.findViewById(R.id.play_button).performClick(); // paused at 0:30
    screen.pause().resume(); // the user leaves and comes back
    assertEquals("30 s of 65 s", 46, ((android.widget.SeekBar) a.findViewById(R.id.progressBar)).getProgress());

    android.widget.ListView list = a.findViewById(R.id.listview);
    list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
    assertTrue(App.waitFor(() -> String.valueOf(((android.widget.TextView) a.findViewById(R.id.textView)).getText()).endsWith("/1:05")));
    assertEquals("0:00/1:05", String.valueOf(((android.widget.TextView) a.findViewById(R.id.textView)).getText()));
  }

  @Test
  public void playConferenceRecording() throws Exception {
    recording("conf-1001-1002@confcallrecording", "recording:c42");
    ParticipantStore.saveParticipants("c42", Arrays.asList(new ConfParticipant(-1, "Dave", "1002", "15550004444", "c42", "")));
    ConferenceRecordActivity a = Robolectric.buildActivity(ConferenceRecordActivity.class,
        new Intent(app, ConferenceRecordActivity.class).putExtra("peer", "conf-1001-1002@confcallrecording")).setup().get();
    assertTrue(App.showsText(a.getWindow().getDecorView(), "Dave"));
    assertTrue(play(a));
    assertEquals(R.drawable.pause_button, button(a));
  }
}
