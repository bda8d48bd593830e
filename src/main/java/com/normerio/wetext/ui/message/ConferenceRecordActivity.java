/*
 * Plays back recorded conference calls stored for the peer named in the launching intent and shows
 * who took part in the first recorded conference. It joins a recording player (list selection,
 * play/pause, a 0–100 seek bar driven by a 100 ms Handler loop) with the participant flow layout
 * of the conference screen. The MediaPlayer lasts from onCreate to onDestroy, while views,
 * listeners and the participant container are rebuilt on every onResume. filePath, position and
 * prepared carry the chosen track, its millisecond offset and whether a duration can be read
 * between play, pause, seeking and resume.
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
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.normerio.R;
import com.normerio.ui.incall.in.SmallConfParticipatorView;
import logging.Logger;
import com.normerio.wetext.data.AccountInfo;
import com.normerio.wetext.data.CallDetailStore;
import com.normerio.wetext.data.ParticipantStore;
import com.normerio.wetext.model.CallDetail;
import com.normerio.wetext.model.ConfParticipant;
import com.normerio.wetext.ui.view.FlowLayout;
import com.normerio.wetext.util.PlaybackTimeHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ConferenceRecordActivity extends Activity implements View.OnClickListener , SeekBar.OnSeekBarChangeListener {
		
		private ListView listView;
		private ConferenceRecordAdapter adapter;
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
		private FlowLayout participantLayout;
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			mediaPlayer = new MediaPlayer();
			// When a track ends on its own, the loop stops and position goes back to 0, so the
			// next play starts from the top.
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
		 * Draws the own account first, at most once because of the break, then each other
		 * participant in list order; further entries with the own user name are skipped.
		 */
		void showParticipants(List<ConfParticipant> participants) {
			participantLayout.removeAllViews();
			for(ConfParticipant p : participants) {
				//show the account self first.
				if(p.getUserName().equals(AccountInfo.getUserName())) {
					SmallConfParticipatorView confInfo = new SmallConfParticipatorView(this);
					confInfo.setConfParticipator(p);
					confInfo.stateText.setVisibility(View.INVISIBLE);
					confInfo.nickNameText.setTextColor(getResources().getColor(R.color.black_half));
					confInfo.setPadding(10, 10, 10, 10);
					participantLayout.addView(confInfo);
					break;
				}
			}
			for(ConfParticipant p : participants) {
				if(!p.getUserName().equals(AccountInfo.getUserName())) {
					SmallConfParticipatorView confInfo = new SmallConfParticipatorView(this);
					confInfo.setConfParticipator(p);
					confInfo.stateText.setVisibility(View.INVISIBLE);
					confInfo.nickNameText.setTextColor(getResources().getColor(R.color.black_half));
					confInfo.setPadding(10, 10, 10, 10);
					participantLayout.addView(confInfo);
				}
			}
		}

		/**
		 * Updates the label and bar from the player, then reposts itself every 100 ms until it is
		 * removed on pause, on completion or on a thumb touch.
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
			// The layout is set on each resume, so every view field is bound anew and a fresh
			// participant container is made.
			setContentView(R.layout.conferencerecord);
			participantLayout = new FlowLayout(this);
			listView = (ListView) findViewById(R.id.listview);
			ImageView.OnClickListener playButtonListner =  new ConferenceRecordPlayClickListener();
			playButton = (ImageView) findViewById(R.id.play_button);
			findViewById(R.id.btn_back).setOnClickListener(this);
			playButton.setOnClickListener(playButtonListner);
			titleView = (TextView) findViewById(R.id.name);
			timeText = (TextView) findViewById(R.id.textView);
			progressBar = (SeekBar) findViewById(R.id.progressBar);
			progressBar.setOnSeekBarChangeListener(this);
			// The duration is read only after a successful prepare; otherwise the bar starts at 0.
			progressBar.setProgress(prepared ? timeHelper.getProgress(position, mediaPlayer.getDuration()) : 0);
			Logger.debug("ConferenceRecordActivity", "onCreate()");
			loadPeerRecords();
			super.onResume();
			
		}
		protected void onDestroy() {
			mediaPlayer.release();
			super.onDestroy();
			Logger.debug("ConferenceRecordActivity", "onDestroy()");
		}
		/**
		 * Falls back to the first record when nothing was picked, and returns with no change when
		 * there are no records. Since pausing uses stop, each play resets and prepares again, then
		 * seeks to the saved offset.
		 */
		private void play() throws IOException {
			Logger.debug("ConferenceRecordActivity", "play");
			File file;
			if(filePath==null){
				if(records.size()<1||records.get(0)==null){
					return;
				}
				file = new File(records.get(0).getFilePath());
			}else{
				file = new File(filePath);
			}
			// Cleared first so a failing setDataSource or prepare leaves it false and the seek
			// handlers won't read a duration.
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
		 * The offset is saved before stop so the next play continues from it.
		 */
		private void pause() {
			Logger.debug("ConferenceRecordActivity", "pause");
			if (mediaPlayer.isPlaying()) {
				playButton.setImageResource(R.drawable.play_button);
				position = mediaPlayer.getCurrentPosition();
				mediaPlayer.stop();
			}
		}
		/**
		 * Saves the offset without touching the icon and always ends the update loop.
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
			if (records.size()>0){
				// The "recording:" prefix is removed before the lookup, so "recording:ABC" becomes
				// "ABC", the plain form ConferenceActivity saves participants under.
				List<ConfParticipant> participants = ParticipantStore.getParticipants(records.get(0).getConfNo().replace("recording:", ""));
				showParticipants(participants);
				ScrollView sv = (ScrollView) findViewById(R.id.scro);
				// Emptied first so only the current container sits in the scroll view.
				sv.removeAllViews();
				sv.addView(participantLayout);
			}

			adapter = new ConferenceRecordAdapter(this, records);
			listView.setAdapter(adapter);
			listView.setSelection(0);
			// Unlike the call screen, the title here is always the plain conference label.
			titleView.setText(getString(R.string.conf));
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int index,
						long id) {
					CallDetail call = records.get(index);
					// A picked recording plays from its start; errors opening it are only printed.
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
		
		private final class ConferenceRecordPlayClickListener implements
				View.OnClickListener {
			@Override
			public void onClick(View v) {
				// Toggles by player state, so a stopped or finished player restarts through play.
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
			// Halts the loop so timed updates don't move the thumb during the drag.
			handler.removeCallbacks(progressUpdater);
		}
		
		/**
		 * Maps the 0–100 thumb value to a millisecond position in the track. While playing it seeks
		 * there and restarts the loop; otherwise the position is kept for the next play.
		 */
		public void onStopTrackingTouch(SeekBar seekBar) {
			handler.removeCallbacks(progressUpdater);
			// With no prepared player there is no duration, so the drag is dropped.
			if (!mediaPlayer.isPlaying()) {
				if (prepared) {
					position = timeHelper.getPosition(seekBar.getProgress(), mediaPlayer.getDuration());
				}
				return;
			}
			int total = (int) mediaPlayer.getDuration();
			int newProgress = timeHelper.getPosition(seekBar.getProgress(), total);
			Logger.debug("ConferenceRecordActivity", newProgress + "/" + total);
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
