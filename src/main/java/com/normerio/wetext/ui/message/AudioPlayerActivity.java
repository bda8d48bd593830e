/*
 * Plays the audio recordings stored for the peer named in the launching intent, with a list to
 * pick one, a play/pause button, a 0–100 seek bar and an elapsed/total time label. The MediaPlayer
 * lives from onCreate to onDestroy, while views and listeners are bound again on every onResume.
 * Shared fields carry state between the steps: filePath picks the track, position holds the
 * millisecond offset across pause, stop and resume, and prepared tells the seek handlers whether a
 * duration can be read. A Handler-posted runnable refreshes the bar and label every 100 ms until
 * it is removed.
 */
package com.normerio.wetext.ui.message;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.normerio.R;
import logging.Logger;
import com.normerio.wetext.data.CallDetailStore;
import com.normerio.wetext.data.ContactLoader;
import com.normerio.wetext.model.CallDetail;
import com.normerio.wetext.util.PlaybackTimeHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AudioPlayerActivity extends Activity implements View.OnClickListener , SeekBar.OnSeekBarChangeListener {
		
		private ListView listView;
		private RecordingListAdapter adapter;
		private List<CallDetail> records = new ArrayList<CallDetail>();
		private MediaPlayer mediaPlayer;
		private ImageView playButton;
		private TextView titleView;
		private String filePath;
		private int position;
		private boolean prepared;
		private SeekBar progressBar;
		private PlaybackTimeHelper timeHelper = new PlaybackTimeHelper();
		private Handler handler = new Handler();
		private TextView timeText;

		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			mediaPlayer = new MediaPlayer();
			// When a track ends on its own, the loop stops and position returns to 0, so the next
			// play starts from the beginning.
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					handler.removeCallbacks(progressUpdater);
					playButton.setImageResource(R.drawable.play_button);
					position=0;
					progressBar.setProgress(0);
					timeText.setText("");
				}
			});
		}
		
		/**
		 * Reads the player on each tick, updates the label and bar, then reposts itself 100 ms
		 * later; it runs until removeCallbacks is called on pause, on completion or when the thumb
		 * is touched.
		 */
		private Runnable  progressUpdater = new Runnable() {
			@Override
			public void run() {
				long total = mediaPlayer.getDuration();
				long current = mediaPlayer.getCurrentPosition();
				timeText.setText(timeHelper.formatTime(current) + "/" + timeHelper.formatTime(total));
				int parsedProgress = timeHelper.getProgress(current, total);
				progressBar.setProgress(parsedProgress);
				handler.postDelayed(this, 100);
			}
		};
		
		protected void onResume() {
			// The layout is set on each resume, so every view field and listener is bound afresh
			// here.
			setContentView(R.layout.audio_playe);
			listView = (ListView) findViewById(R.id.listview);
			ImageView.OnClickListener playButtonListner =  new AudioPlayClickListener();
			playButton = (ImageView) findViewById(R.id.play_button);
			findViewById(R.id.btn_back).setOnClickListener(this);
			playButton.setOnClickListener(playButtonListner);
			titleView = (TextView) findViewById(R.id.name);
			timeText = (TextView) findViewById(R.id.textView);
			progressBar = (SeekBar) findViewById(R.id.progressBar);
			progressBar.setOnSeekBarChangeListener(this);
			// getDuration is asked for only after a successful prepare; otherwise the bar starts
			// at 0.
			progressBar.setProgress(prepared ? timeHelper.getProgress(position, mediaPlayer.getDuration()) : 0);
			Logger.debug("AudioPlayerActivity", "onCreate()");
			loadPeerRecords();
			super.onResume();
			
		}
		protected void onDestroy() {
			mediaPlayer.release();
			super.onDestroy();
			Logger.debug("AudioPlayerActivity", "onDestroy()");
		}
		/**
		 * With no track chosen it falls back to the first record, and with no records it returns
		 * and nothing changes. Because pause and onPause call stop, each play goes through reset
		 * and prepare again and then seeks to the saved position.
		 */
		private void play() throws IOException {
			Logger.debug("AudioPlayerActivity", "play");
			File file;
			if(filePath==null){
				if(records.size()<1||records.get(0)==null){
					return;
				}
				file = new File(records.get(0).getFilePath());
			}else{
				file = new File(filePath);
			}
			// Cleared first so that if setDataSource or prepare throws, prepared stays false and
			// the seek handlers skip getDuration.
			prepared = false;
			mediaPlayer.reset();
			mediaPlayer.setDataSource(file.getAbsolutePath());
			mediaPlayer.prepare();
			prepared = true;
			mediaPlayer.start();
			mediaPlayer.seekTo(position);
			progressBar.setProgress(0);
			progressBar.setMax(100);
			scheduleProgressUpdate();
			playButton.setImageResource(R.drawable.pause_button);
		}
		
		/**
		 * The offset is kept before stop so the next play resumes from it.
		 */
		private void pause() {
			Logger.debug("AudioPlayerActivity", "pause");
			if (mediaPlayer.isPlaying()) {
				playButton.setImageResource(R.drawable.play_button);
				position = mediaPlayer.getCurrentPosition();
				mediaPlayer.stop();
			}
		}
		/**
		 * Saves the offset as pause does but leaves the icon alone, and always stops the update
		 * loop.
		 */
		protected void onPause() {
			if (mediaPlayer.isPlaying()) {
				position = mediaPlayer.getCurrentPosition();
				mediaPlayer.stop();
			}
			handler.removeCallbacks(progressUpdater);
			super.onPause();
		}
		public void loadPeerRecords() {
			records= CallDetailStore.getByPeer(getIntent().getStringExtra("peer"));
			adapter = new RecordingListAdapter(this, records);
			listView.setAdapter(adapter);
			listView.setSelection(0);
			String peer = getIntent().getStringExtra("peer");
			// The title is set only for peers ending in "@phonecallrecording"; the text before the
			// first "@" is looked up, so "12345@phonecallrecording" looks up "12345".
			if(peer!=null&&peer.trim().length()>0&&peer.endsWith("@phonecallrecording")){
				int start=peer.indexOf("@");
				peer=peer.substring(0, start);
				titleView.setText(ContactLoader.getName(peer));
			}
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int index,
						long id) {
					CallDetail call = records.get(index);
					// A picked recording starts from its beginning; a failure to open the file is
					// only printed.
					filePath=call.getFilePath();
					position=0;
					adapter.notifyDataSetChanged();
					try {
						play();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			});
		}
		
		private final class AudioPlayClickListener implements
				View.OnClickListener {
			@Override
			public void onClick(View v) {
				// Toggles by player state, so a stopped or finished player starts again through
				// play.
				if (!mediaPlayer.isPlaying()) {
					try {
						play();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}else{
					pause();
				}
			}
		}
		public void onClick(View v) {
			if (v.getId() == R.id.btn_back) {
				finish();
			}
		}
		public void onStartTrackingTouch(SeekBar seekBar) {
			// Stops the loop so timed updates don't move the thumb while it is dragged.
			handler.removeCallbacks(progressUpdater);
		}
		
		/**
		 * Converts the 0–100 thumb value to milliseconds of the track. While playing it seeks there
		 * and restarts the loop; otherwise the value is kept for the next play.
		 */
		public void onStopTrackingTouch(SeekBar seekBar) {
			handler.removeCallbacks(progressUpdater);
			// Without a prepared player there is no duration to map against, so the drag is
			// dropped.
			if (!mediaPlayer.isPlaying()) {
				if (prepared) {
					position = timeHelper.getPosition(seekBar.getProgress(), mediaPlayer.getDuration());
				}
				return;
			}
			int total = (int) mediaPlayer.getDuration();
			int newProgress = timeHelper.getPosition(seekBar.getProgress(), total);
			Logger.debug("AudioPlayerActivity", newProgress + "/" + total);
			mediaPlayer.seekTo(newProgress);
			scheduleProgressUpdate();
		}
		public void scheduleProgressUpdate() {
			handler.postDelayed(progressUpdater, 100);
		}
		/**
		 * Left empty; only the end of a touch moves playback.
		 */
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
		}
}
