package com.normerio.jobs.calls;

import static org.junit.Assert.*;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import app.binding.DetailPageBinding;
import app.binding.RecordItemBinding;
import app.binding.RecordListBinding;
import com.normerio.App;
import com.normerio.greendao.entry.RecordVO;
import com.normerio.init.PingMeApplication;
import com.normerio.ui.activity.InCallActivity;
import com.normerio.ui.activity.MainActivity;
import com.normerio.ui.activity.RecordListActivity;
import com.normerio.ui.fragment.CallHistoryFragment;
import com.normerio.ui.fragment.CallRecordFragment;
import com.normerio.ui.viewHolder.RecordItemViewHolder;
import com.normerio.ui.viewHolder.RecordViewHolder;
import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Job 21: a call recorded on the in-call screen is listed on the recents tab's recordings page and plays. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp") // a phone's size: the recording's open control is in view
public class RecordingsTest {

  @Test
  public void recordedCallIsListedAndPlays() throws Exception {
    App.bindSip();
    MainActivity main = App.startMain();
    Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
    InCallActivity screen = DialCallTest.talk(main, "4155550123").get();
    DetailPageBinding b = screen.getBinding();
    assertTrue(App.waitFor(() -> b.leftLabel.getText().toString().matches("\\d\\d:\\d\\d")));
    b.thirdButton.performClick();
    long started = System.currentTimeMillis();
    App.waitFor(() -> System.currentTimeMillis() - started > 1500);
    b.emailText.performClick();
    assertTrue(App.waitFor(screen::isFinishing));
    List<RecordVO> kept = PingMeApplication.getInstance().recordDaoManager().getHistory("14155550123");
    assertEquals("the call's recording is kept", 1, kept.size());
    assertTrue("its file holds the recorded time", kept.get(0).getRecordLong() >= 1500
        && new File(kept.get(0).getFileName()).length() > 44 + 16 * 1500);
    // The device's decoder: the WAV file lasts its PCM bytes at 8 kHz, 16 bit, mono.
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(kept.get(0).getFileName()),
        new ShadowMediaPlayer.MediaInfo((int) ((new File(kept.get(0).getFileName()).length() - 44) / 16), 0));

    main.getViewBinding().mainTabs.getTabAt(MainActivity.TAB_RECENTS).select();
    CallHistoryFragment history = (CallHistoryFragment) main.getSupportFragmentManager().getFragments().stream()
        .filter(f -> f instanceof CallHistoryFragment).findFirst().get();
    history.getBinding().secondTab.performClick();
    CallRecordFragment page = (CallRecordFragment) history.getChildFragmentManager().getFragments().stream()
        .filter(f -> f instanceof CallRecordFragment).findFirst().get();
    assertTrue("the recordings page lists the number", App.waitFor(() -> App.showsText(page.getView(), "(+1)4155550123")));
    Shadows.shadowOf(main).clearNextStartedActivities();
    App.touch(((RecordItemViewHolder) page.getBinding().recycler.findViewHolderForAdapterPosition(0)).getItemBinding().actionText);
    Intent open = App.started(main);
    assertEquals(RecordListActivity.class.getName(), open.getComponent().getClassName());

    RecordListActivity list = Robolectric.buildActivity(RecordListActivity.class, open).setup().get();
    RecordListBinding r = list.getBinding();
    assertTrue("the recording is chosen with its length", App.waitFor(() -> r.playButton.isEnabled() && r.seekBar.getMax() >= 1));
    App.touch(r.playButton);
    assertTrue("it plays: the seek bar moves", App.waitFor(() -> r.seekBar.getProgress() >= 1
        && r.progressText.getText().toString().equals("00:01")));

    // the recording's row: a finger on its words chooses it again (playing stops), Share shares its file, a long press deletes it
    App.touch(row(r).contentHolder);
    assertEquals("chosen again, it stands at its start", 0, r.seekBar.getProgress());
    ComponentName player = new ComponentName("org.example.player", "org.example.player.Share");
    IntentFilter sendWav = new IntentFilter(Intent.ACTION_SEND);
    sendWav.addDataType("audio/x-wav");
    Shadows.shadowOf(list.getPackageManager()).addActivityIfNotPresent(player);
    Shadows.shadowOf(list.getPackageManager()).addIntentFilterForActivity(player, sendWav);
    assertSame("Share shows its word", row(r).secondaryButton, App.findView(row(r).getRoot(), "Share"));
    App.touch(row(r).secondaryButton);
    Intent chooser = Shadows.shadowOf(list).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    assertEquals("its recording is shared", "audio/x-wav", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
    longPress(row(r).contentHolder);
    App.touch(App.findView(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Delete"));
    App.touch(App.findView(App.dialogShowing("Delete this recording?").getWindow().getDecorView(), "Delete"));
    assertTrue("the recording is deleted", PingMeApplication.getInstance().recordDaoManager().getHistory("14155550123").isEmpty());
    assertEquals(0, r.recyclerView.getAdapter().getItemCount());
    assertFalse("nothing is left to play", r.playButton.isEnabled());
  }

  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE) // text drawn at its real size: the three rows fit on the screen
  public void afterADeleteEachRowActsOnItsOwnRecording() {
    App.start();
    for (long ms : new long[] {3000, 2000, 1000}) { // listed newest first: 1 s, 2 s, 3 s
      PingMeApplication.getInstance().recordDaoManager().saveRecord(new RecordVO(null, null, "14155550199", null, "1", "4155550100",
          "1", "4155550199", false, ms, "2024-01-01 10:00"));
    }
    Intent open = new Intent(RuntimeEnvironment.getApplication(), RecordListActivity.class).putExtra("-RECORD-ID-", "14155550199");
    RecordListBinding r = Robolectric.buildActivity(RecordListActivity.class, open).setup().get().getBinding();
    assertTrue(App.waitFor(() -> r.recyclerView.getAdapter().getItemCount() == 3));
    App.touch(row(r, 2).contentHolder);
    assertEquals("the third is chosen", 3, r.seekBar.getMax());
    delete(row(r, 0));
    App.touch(row(r, 0).contentHolder);
    assertEquals("the new first row chooses its own recording", 2, r.seekBar.getMax());
    delete(row(r, 0));
    List<RecordVO> left = PingMeApplication.getInstance().recordDaoManager().getHistory("14155550199");
    assertEquals("only the recording not held is left", 1, left.size());
    assertEquals(3000L, (long) left.get(0).getRecordLong());
  }

  /** Deletes the row's recording by its hold menu. */
  private static void delete(RecordItemBinding row) {
    longPress(row.contentHolder);
    App.touch(App.findView(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Delete"));
    App.touch(App.findView(App.dialogShowing("Delete this recording?").getWindow().getDecorView(), "Delete"));
  }

  private static RecordItemBinding row(RecordListBinding r) {
    return row(r, 0);
  }

  private static RecordItemBinding row(RecordListBinding r, int position) {
    return ((RecordViewHolder) r.recyclerView.findViewHolderForAdapterPosition(position)).getItemBinding();
  }

  /** A finger held on the middle of the view where it is drawn, past the long-press time. */
  private static void longPress(View v) {
    int[] at = new int[2];
    v.getLocationInWindow(at);
    float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
    long t = SystemClock.uptimeMillis();
    v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y, 0));
    ShadowLooper.idleMainLooper();
  }
}
