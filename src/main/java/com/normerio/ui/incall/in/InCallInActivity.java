/*
 * Runs the in-call screen for a conference call. It connects the SIP service (`Account`) to the
 * call card, the presenter and the screen locker. In `onResume` it fetches the service and
 * registers one receiver for five broadcast actions. It also reads the conference id from the
 * intent and loads its `CallDetail`, or schedules quitting when either is missing. Call broadcasts
 * refresh `callSessions` under `callLock` and post `CallUiUpdater`, which picks a primary session
 * and drives the wake lock, the card and the presenter. Keys, card buttons, broadcasts and the
 * close timer all funnel into `performCallAction`, whose hang-up codes record the conference
 * result and exit through the quit timer and `finish`.
 */
package com.normerio.ui.incall.in;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.RemoteException;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import com.normerio.R;
import com.normerio.api.Account;
import com.normerio.api.MediaState;
import com.normerio.api.SipCallSession;
import com.normerio.service.CallService;
import com.normerio.ui.incall.in.locker.ScreenLocker;
import com.normerio.utils.CallStateFormatter;
import logging.Logger;
import com.normerio.utils.PrefReader;
import com.normerio.utils.ProximityHelper;
import com.normerio.utils.ScreenSettings;
import com.normerio.utils.audio.AudioRouter;
import com.normerio.wetext.MyApplication;
import com.normerio.wetext.data.AccountInfo;
import com.normerio.wetext.data.CallDetailStore;
import com.normerio.wetext.data.ContactLoader;
import com.normerio.wetext.data.ParticipantStore;
import com.normerio.wetext.model.CallDetail;
import com.normerio.wetext.model.ConfParticipant;
import com.normerio.wetext.model.ContactInfo;
import com.normerio.wetext.net.api.ApiClient;
import com.normerio.wetext.ui.contacts.ContactsToFreeCallInvite;
import com.normerio.wetext.ui.main.MyFragmentActivity;
import com.normerio.wetext.util.CallIdUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Passed to the call card as its trigger listener and to the presenter as its callback, so both
 * reach this activity's `performCallAction`, `canAutoFinish` and `onProximityChanged`.
 */
public class InCallInActivity extends FragmentActivity implements InCallPresenter.PresenterCallback,
		CallStateListener {
	private static final String LOG_TAG = "InCallInActivity";
	/** Wake lock taken while a call is ringing or connecting */
	private PowerManager.WakeLock incomingWakeLock;
	/** Timer used to quit the activity */
	private Timer quitTimer;
	/**
	 * Made in `onResume` only when this user created the conference and no other participant is at
	 * status 3. It is cancelled and set to null in `onStop` and `finish`, because a cancelled
	 * `Timer` cannot schedule again.
	 */
	private Timer closeTimer;
	private PrefReader preferences;
	/**
	 * Last media state taken from a `MEDIA_CHANGED` broadcast, stored only when the speakerphone
	 * is on and the state differs. It is null until then, and `canAutoFinish` and
	 * `onProximityChanged` treat null as unknown.
	 */
	private MediaState mediaState;

	private PowerManager powerManager;
	/**
	 * Not reference counted, so one release undoes any number of acquires.
	 */
	private PowerManager.WakeLock videoWakeLock;

	private ProximityHelper proximityHelper;

	private ViewGroup mainFrame;

	private AudioRouter audioRouter;

	private InCallCardIn callCard;

	private InCallPresenter presenter;

	// Sip stuff
	private Account sipService;

	/**
	 * Holds the call-info dialog built for code 11. The old one is dismissed before a new one is
	 * shown, and again in `onDestroy`.
	 */
	private AlertDialog currentDialog;
	/**
	 * Guards `callSessions` and `mediaState` between the receiver and `CallUiUpdater`.
	 */
	private Object callLock = new Object();
	/**
	 * Stays null until the first successful `refreshSessions`. `CallUiUpdater` treats null as
	 * having no data and schedules a quit.
	 */
	private List<SipCallSession> callSessions = null;
	/**
	 * Read from preferences. It is set to false for good once the user switches the speaker by
	 * hand (codes 9 and 10). After that, proximity no longer moves the speaker and `canAutoFinish`
	 * counts the speaker as user-chosen.
	 */
	private boolean autoDetectSpeaker = false;
	/**
	 * Cached by `getActiveSession` and fed back into it as the first candidate. The end and
	 * forceend broadcasts and `CloseTimerTask` pass it to `performCallAction`, which finds an
	 * active session itself when this is null.
	 */
	SipCallSession activeSession = null;
	/**
	 * Receives call, media, SAS and conference broadcasts
	 */
	private BroadcastReceiver callReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Call broadcasts are ignored until `onResume` has set `sipService`. The session list
			// is rebuilt and the UI update posted while holding `callLock`.
			if (action.equals("com.normerio.service.CALL_CHANGED")) {
				if (sipService != null) {
					synchronized (callLock) {
						refreshSessions();
						runOnUiThread(new CallUiUpdater());
					}
				}
			} else if (action.equals("com.normerio.service.MEDIA_CHANGED")) {
				if (sipService != null) {
					try {
						MediaState ms = sipService.getCurrentMediaState();
						Logger.debug(LOG_TAG, "Media update ...." + ms.speakerphoneOn);

						// When the speakerphone is reported off, the screen quits after 100 ms.
						// When it is on, the presenter is refreshed only if the state differs from
						// the stored one.
						if (!ms.speakerphoneOn) {
							scheduleQuickQuit();
						} else {
							synchronized (callLock) {
								if (!ms.equals(mediaState)) {
									mediaState = ms;
									runOnUiThread(new MediaUpdateRunnable());
								}
							}
						}
					} catch (RemoteException e) {
						Logger.warn(LOG_TAG, "Can't get the media state ", e);
					}
				}
			} else if (action.equals("com.normerio.service.SHOW_SAS")) {
				SipCallSession call = intent.getParcelableExtra("call_info");
				String sas = intent.getStringExtra(Intent.EXTRA_SUBJECT);
				// `runOnUiThread` runs the dialog at once when already on the main thread and
				// posts it otherwise.
				runOnUiThread(new SasConfirmDialog(call, sas));
			} else if (action.equals("com.normerio.wetext.conf_msg_receiver")) {
				// Conference messages are matched on the confid extra. A notify message redraws
				// the participant views. Both end and forceend run the code-1 hang-up path with
				// the cached session.
				String type = intent.getStringExtra("type");
				final String msgConfId = intent.getStringExtra("confid");
				if (type.equals("notify") && msgConfId.equals(confId)) {
					Logger.debug("InCallInActivitytype", "type:notyfy");
					List<ConfParticipant> plist = ParticipantStore.getParticipants(msgConfId);
					if (callCard != null)
						callCard.showParticipantViews(plist);
				}
				if (type.equals("forceend") && msgConfId.equals(confId)) {
					Logger.debug("InCallInActivitytype", "type:forceend");
					performCallAction(1, activeSession);
				}
				if (type.equals("end") && msgConfId.equals(confId)) {
					Logger.debug("InCallInActivitytype", "type:end");
					performCallAction(1, activeSession);
				}
				// An invite for a different conference is marked status "5", locally and through
				// the API. This runs on a new thread so the store write and the network call stay
				// off the main thread.
				if (type.equals("invite") && !msgConfId.equals(confId)) {
					Thread api = new Thread(new Runnable() {

						@Override
						public void run() {
							Logger.debug("InCallInActivitytype", "invite");
							CallDetail conference = CallDetailStore.findByConfId(msgConfId);
							if (conference != null) {
								conference.setStatus("5");
								CallDetailStore.save(conference);
								ApiClient.updateStatus(msgConfId, conference.getRoomId(), 5);
							}
						}
					});
					api.start();
				}

			} else if (action.equals("com.normerio.wetext.conf_joinorleft_msg_receiver")) {
				String type = intent.getStringExtra("type");
				String msgConfId = intent.getStringExtra("confid");
				String xmppaccount = intent.getStringExtra("xmppaccount");
				// Nickname example: the participant record gives "n1". If the contact for that
				// account has display name "Ann", the toast shows "Ann" plus the joined or quit
				// text. An empty name or the platform's unknown-name string keeps "n1".
				if (msgConfId.equals(confId)) {
					List<ConfParticipant> plist = ParticipantStore.getParticipantsByAccount(msgConfId, xmppaccount);
					if ((plist != null) && (plist.size() > 0)) {
						String nickname = plist.get(0).getNickname();
						List<ContactInfo> cinfo = ContactLoader.findByAccount(MyApplication.app, xmppaccount);

						if ((cinfo.size() > 0) && (cinfo.get(0).getDisplayName() != null) && !cinfo.get(0).getDisplayName().equals("") && !cinfo.get(0).getDisplayName().equals(getString(android.R.string.unknownName))) {
							nickname = cinfo.get(0).getDisplayName();
						}
						if (type.equals("join")) {
							toast = Toast.makeText(getApplicationContext(), nickname + getString(R.string.has_joined_the_meeting), Toast.LENGTH_LONG);
							toast.setGravity(Gravity.CENTER, 0, 0);
						} else {
							toast = Toast.makeText(getApplicationContext(), nickname + getString(R.string.quitted_the_meeting), Toast.LENGTH_LONG);
							toast.setGravity(Gravity.CENTER, 0, 0);
						}
						toast.show();
					}
				}
			}
		}
	};

	/**
	 * For toast messages
	 */

	Toast toast;
	/**
	 * Reloaded from the store in every `onResume` and in the hang-up thread. `CallUiUpdater`
	 * parses its status string as an integer.
	 */
	CallDetail conference;
	/**
	 * Read from the intent in every `onResume`. `previousConfId` keeps the value from the prior
	 * resume, so `CallUiUpdater` can reset the card buttons when a new intent brings a different
	 * conference.
	 */
	String confId;
	String previousConfId;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.debug(LOG_TAG, "Create in call");

		setContentView(R.layout.in_call_main_in);

		preferences = new PrefReader(this);

		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Wakes the device and keeps the screen bright while `CallUiUpdater` sees call states 1 to
		// 4. `ON_AFTER_RELEASE` keeps the screen on briefly after release. Not being reference
		// counted, one release in `scheduleQuit` or `onDestroy` matches any number of acquires.
		incomingWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "com.normerio.onIncomingCall");
		incomingWakeLock.setReferenceCounted(false);

		// Makes key events reach `onKeyDown` and `onKeyUp` here.
		takeKeyEvents(true);

		mainFrame = (ViewGroup) findViewById(R.id.mainFrame);
		callCard = (InCallCardIn) findViewById(R.id.callGrid);
		callCard.setOnTriggerListener(this);
		// Leaves the video wake lock created but not held.
		setupVideoWakeLock();

		ScreenLocker lockerOverlay = (ScreenLocker) findViewById(R.id.lockerOverlay);
		lockerOverlay.setActivity(this);

		// The activity is passed twice, as context and as callback, along with the locker overlay.
		presenter = new InCallPresenter(this, this, lockerOverlay);

		audioRouter = AudioRouter.create(this);

		proximityHelper = new ProximityHelper(this, true);

		if (preferences.getBoolean("prevent_screen_rotation")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		autoDetectSpeaker = preferences.getBoolean("auto_detect_speaker");

		applyScreenSettings();

		presenter.start();

		// Created once per instance. `scheduleQuit` finishes at once when it is null, which
		// happens after `onDestroy`.
		if (quitTimer == null) {
			quitTimer = new Timer("Quit-timer");
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onStart() {
		Logger.debug(LOG_TAG, "Start in call");
		super.onStart();
		// Paired with `deactivate` in `onStop`.
		audioRouter.activate();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onResume() {
		// Loaded before the creator check below reads the user name and domain.
		AccountInfo.load();
		super.onResume();

		sipService = MyApplication.getSipService();
		// Read by the volume-key handler. When there is no active session and this is true, volume
		// keys fall through to the system.
		videoEnabled = MyApplication.sipBound;

		// One receiver is registered for five filters. The single `unregisterReceiver` in
		// `onPause` removes all of them.
		registerCallReceiver("com.normerio.service.CALL_CHANGED");
		registerCallReceiver("com.normerio.service.MEDIA_CHANGED");
		registerCallReceiver("com.normerio.service.SHOW_SAS");
		registerCallReceiver("com.normerio.wetext.conf_msg_receiver");
		registerCallReceiver("com.normerio.wetext.conf_joinorleft_msg_receiver");
		/*
		 * ===================conference==========================
		 */
		previousConfId = confId;
		confId = getIntent().getStringExtra("confid");
		Logger.debug(LOG_TAG, "onResume:" + confId);
		// A missing or empty confid, or one with no stored record, leaves the screen after the
		// 1800 ms quit delay.
		if ((confId == null) || confId.isEmpty()) {
			Logger.debug(LOG_TAG, "1");
			scheduleQuit();
		} else {
			conference = CallDetailStore.findByConfId(confId);
			if (conference == null) {
				Logger.debug(LOG_TAG, "2");
				scheduleQuit();
			} else {
				// Proximity handling starts only for a known conference. `onPause` stops it.
				CallService service = new CallService(MyApplication.app);
				service.handleConference(confId);
				proximityHelper.start();
				// The creator is compared with "user@domain", for example "u@d" for user "u" and
				// domain "d". Participants are then counted by status 3 and compared with the bare
				// user name.
				if (conference.getCreator().equals(AccountInfo.getUserName() + "@" + AccountInfo.getDomain())) {

					List<ConfParticipant> plist = ParticipantStore.getParticipants(confId);
					int continueOn = 0;
					for (ConfParticipant p : plist) {
						if ((p.getStatus() == 3) && !p.getAccount().equals(AccountInfo.getUserName())) {
							continueOn++;
						}
					}
					// Less than one other participant(s) who is in status join.
					if (continueOn < 1) {
						if (closeTimer == null) {
							closeTimer = new Timer("CloseTimer");
						}
						// 1 * 60 * 1000 = 60000 ms. `CloseTimerTask` counts again when it fires
						// and hangs up only if still nobody else has joined.
						closeTimer.schedule(new CloseTimerTask(), 1 * 60 * 1000);
					}
				}
			}
		}
		/*
		 * ===================conference==========================
		 */
		refreshSessions();
		runOnUiThread(new CallUiUpdater());
	}

	private void registerCallReceiver(String action) {
		IntentFilter filter = new IntentFilter(action);
		// On Android 13 and later the receiver is registered as not exported, so other apps cannot
		// deliver these actions to it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(callReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(callReceiver, filter);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		proximityHelper.stop();

		try {
			unregisterReceiver(callReceiver);
		} catch (IllegalArgumentException e) {
			// Receiver was not registered
		}

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onStop() {
		super.onStop();
		audioRouter.deactivate();
		// Stops a pending one-minute close check from firing after the screen is hidden.
		if (closeTimer != null) {
			closeTimer.cancel(); // Terminate the timer thread
			closeTimer.purge();
			closeTimer = null;
		}

	}

	/**
	 * {@inheritDoc}
	 */
	@SuppressLint("Wakelock")
	@Override
	protected void onDestroy() {
		// The quit timer is cancelled before teardown so a pending `QuitTimerTask` cannot call
		// `finish` on a destroyed activity. The card hangs up, the service is dropped, both wake
		// locks are released and the presenter is stopped.
		if (currentDialog != null) {
			currentDialog.dismiss();
		}
		if (quitTimer != null) {
			quitTimer.cancel();
			quitTimer.purge();
			quitTimer = null;
		}

		if (callCard != null) {
			callCard.hangUp();
		}
		sipService = null;

		if (incomingWakeLock != null && incomingWakeLock.isHeld()) {
			incomingWakeLock.release();
		}

		presenter.stop();
		presenter.setMode(0);

		releaseVideoWakeLock();

		super.onDestroy();
	}

	private void setupVideoWakeLock() {
		// Created lazily. Any hold is then released, so after this call the lock exists but is not
		// held.
		if (videoWakeLock == null) {
			videoWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "com.normerio.videoCall");
			videoWakeLock.setReferenceCounted(false);
		}
		if (videoWakeLock != null && videoWakeLock.isHeld()) {
			videoWakeLock.release();
		}
	}

	private void releaseVideoWakeLock() {
		if (videoWakeLock != null && videoWakeLock.isHeld()) {
			videoWakeLock.release();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// The intent is replaced so the next `onResume` reads the new confid and moves it into
		// `previousConfId`.
		setIntent(intent);
		Logger.debug(LOG_TAG, "New intent is launched");
		super.onNewIntent(intent);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Logger.debug(LOG_TAG, "Configuration changed");

		/*
		 * We need to redraw ui feature the configuration changed for screen size
		 * related modification
		 */
		runOnUiThread(new CallUiUpdater());
	}

	private void applyScreenSettings() {
		ScreenSettings.apply(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Request 0 transfers the call named by "call_id" to the picked number. Request 1 places a
		// call with the long "id" cast to int. An extra of -1 means none was given, and nothing is
		// sent.
		case 0:
			if (resultCode == RESULT_OK && sipService != null) {
				String number = data.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
				int callId = data.getIntExtra("call_id", -1);
				if (callId != -1) {
					try {
						sipService.transferCall(callId, number);
					} catch (RemoteException e) {
						// There is nothing to do here
					}
				}

			}
			break;

		case 1:
			if (resultCode == RESULT_OK && sipService != null) {
				String number = data.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
				long callId = data.getLongExtra("id", -1);
				if (callId != -1) {
					try {
						sipService.makeCall(number, (int) callId);
					} catch (RemoteException e) {
						// Nothing to do here
					}
				}
			}
			break;

		default:
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Get the top-active session
	 * 
	 * @return a sip session bean
	 */
	private SipCallSession getActiveSession() {
		// Folds over the sessions, starting from the previous `activeSession`, so the cached
		// session stays a candidate even when it is no longer listed. An empty list returns the
		// cached value unchanged.
		if (callSessions == null) {
			return null;
		}
		for (SipCallSession call : callSessions) {
			activeSession = pickPrimarySession(call, activeSession);
		}
		return activeSession;
	}

	/**
	 * Take the primary session between two sessions
	 * 
	 * @param call
	 *            the call that is on use
	 * @param backupSession
	 *            the previous backup session
	 * @return the primary call between call and backupSession; ended and held
	 *         calls lose, otherwise the older one wins
	 */
	private SipCallSession pickPrimarySession(SipCallSession call, SipCallSession backupSession) {
		// Candidates are ranked: null loses, ended loses, locally held loses, then the earlier
		// `getConnectStart` wins. Example: call at 200 and backup at 100 gives the backup; equal
		// starts give `call`.
		if (call == null)
			return backupSession;
		if (backupSession == null)
			return call;

		if (call.isAfterEnded()) {
			return backupSession;
		}
		if (backupSession.isAfterEnded()) {
			return call;
		}

		if (call.isLocalHeld()) {
			return backupSession;
		}

		if (backupSession.isLocalHeld()) {
			return call;
		}

		return call.getConnectStart() > backupSession.getConnectStart() ? backupSession : call;
	}

	/** {@inheritDoc} */
	@Override
	public void onSpeakerStateChanged(boolean isActive) {
		runOnUiThread(new BooleanUpdateRunnable(isActive));
	}

	@SuppressLint("Wakelock")
	private class BooleanUpdateRunnable implements Runnable {
		private final boolean value;

		BooleanUpdateRunnable(boolean value) {
			this.value = value;
		}

		@Override
		public void run() {
		}
	}

	/**
	 * Timer Task for quit
	 */
	private class QuitTimerTask extends TimerTask {
		/**
		 * Runs on the "Quit-timer" thread and calls `finish` from there.
		 */
		@Override
		public void run() {
			Logger.debug(LOG_TAG, "Run quit timer");
			finish();
		}
	};

	private class MediaUpdateRunnable implements Runnable {
		@Override
		public void run() {
			presenter.refresh();
		}

	}

	/**
	 * Only the posting is synchronized; the work runs on the UI thread. Each call schedules its
	 * own task, which finishes 1800 ms later. With no timer it finishes at once.
	 */
	private synchronized void scheduleQuit() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Logger.debug(LOG_TAG, "Start quit timer");

				if (incomingWakeLock != null && incomingWakeLock.isHeld()) {
					Logger.debug(LOG_TAG, "Releasing wake up lock");
					incomingWakeLock.release();
				}

				presenter.setMode(0);

				if (quitTimer != null) {
					quitTimer.schedule(new QuitTimerTask(), 1800);
				} else {
					Logger.debug(LOG_TAG, "no Run quit timer");
					finish();
				}
			}
		});
	};

	/**
	 * Same steps as `scheduleQuit` with a 100 ms delay. Used when the media state reports the
	 * speakerphone off.
	 */
	private synchronized void scheduleQuickQuit() {
		runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Logger.debug(LOG_TAG, "Start quit timer");

						if (incomingWakeLock != null && incomingWakeLock.isHeld()) {
							Logger.debug(LOG_TAG, "Releasing wake up lock");
							incomingWakeLock.release();
						}

						presenter.setMode(0);

						if (quitTimer != null) {
							quitTimer.schedule(new QuitTimerTask(), 100);
						} else {
							Logger.debug(LOG_TAG, "no Run quit timer");
							finish();
						}
					}
				});
	};

	@Override
	public void finish() {
		if (closeTimer != null) {
			closeTimer.cancel(); // Terminate the timer thread
			closeTimer = null;
		}
		Logger.debug(LOG_TAG, "before finish");
		Intent intent = new Intent(MyFragmentActivity.mainActivityAction);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		super.finish();
		Logger.debug(LOG_TAG, "after finish");
	}

	private boolean videoEnabled = false;

	private void showActionDialog(int dialogId) {
		CallActionDialog frag = CallActionDialog.newInstance(dialogId);
		frag.show(getSupportFragmentManager(), "dialog");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Logger.debug(LOG_TAG, "Key down : " + keyCode);
		switch (keyCode) {
		case KeyEvent.KEYCODE_CALL:
			// The call key answers with code 2; the end-call key hangs up with code 4.
			performCallAction(2, getActiveSession());
			return true;
		case KeyEvent.KEYCODE_ENDCALL:
			performCallAction(4, getActiveSession());
			return true;
		case KeyEvent.KEYCODE_HOME:
			Toast.makeText(this, "Home", Toast.LENGTH_SHORT).show();
			return super.onKeyDown(keyCode, event);

		case KeyEvent.KEYCODE_VOLUME_DOWN:
		case KeyEvent.KEYCODE_VOLUME_UP:
			Logger.debug(LOG_TAG, "onKeyDown: Volume button pressed");
			// Up sends +1 and down sends -1 to the service. The key is consumed even when the
			// service is null.
			boolean up = keyCode == KeyEvent.KEYCODE_VOLUME_DOWN ? false : true;
			SipCallSession vol_call = getActiveSession();
			if (vol_call == null && videoEnabled) {
				break;
			}
			if (sipService != null) {
				try {
					sipService.adjustVolume(vol_call, up ? 1 : -1, 1);
				} catch (RemoteException e) {
					Logger.warn(LOG_TAG, "Can't adjust volume", e);
				}
			}
			return true;
		case KeyEvent.KEYCODE_SEARCH:
			return true;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		Logger.debug(LOG_TAG, "Key up : " + keyCode);
		// Release events for the keys handled in `onKeyDown` are consumed so the system does not
		// act on them. HOME is not among them.
		switch (keyCode) {
		case KeyEvent.KEYCODE_CALL:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_SEARCH:
		case KeyEvent.KEYCODE_ENDCALL:
			return true;
		default:
			break;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Fetch and refresh the sessions with recent ones
	 */
	private void refreshSessions() {
		SipCallSession[] calls;
		try {
			// If the service call fails, the old list is kept unchanged.
			calls = sipService.getCalls();
		} catch (RemoteException e) {
			e.printStackTrace();
			return;
		}
		// A new list is built on every refresh and keeps only sessions whose state is below 6.
		callSessions = new LinkedList<SipCallSession>();
		for (int i = 0; i < calls.length; i++) {
			SipCallSession call = calls[i];
			// Do not take in account ended call
			if (call.getCallState() < 6) {
				callSessions.add(call);
			}
		}
	}

	/** {@inheritDoc} */
	@Override
	public void performCallAction(int resId, SipCallSession call) {
		// Actions that need a valid call
		if (resId == 2 || resId == 4 || resId == 3 || resId == 1 || resId == 11
				|| resId == 12 || resId == 17 || resId == 18 || resId == 19
				|| resId == 15 || resId == 16 || resId == 20 || resId == 21) {
			// With no call given, the first session reporting `isActive` is used. If there is
			// none, code 1 still schedules a quit so end messages and the close timer leave the
			// screen; other codes only log.
			if (call == null) {
				refreshSessions();
				call = null;
				if (callSessions != null && callSessions.size() > 0) {
					for (int i = 0; i < callSessions.size(); i++) {
						if (callSessions.get(i).isActive()) {
							call = callSessions.get(i);
							break;
						}
					}
				}

				if (call == null) {
					if (resId == 1) {
						scheduleQuit();
					}
					Logger.error(LOG_TAG, "Try to do an action on a null call !!!");
					return;
				}

			}
			if (call.getCallId() == -1) {
				Logger.error(LOG_TAG, "Try to do an action on an invalid call !!!");
				return;
			}
		}
		// Runs for every code, including those that need no call.
		presenter.restartTimer();

		try {
			switch (resId) {
			case 2:
				if (sipService != null) {
					Logger.debug(LOG_TAG, "Answer call " + call.getCallId());
					// Read before answering, since answering changes the call's state. Only when
					// answering such a call are other state-5 calls that are not locally held put
					// on hold.
					boolean isHolding = call.isBeforeConfirmed();
					sipService.answer(call.getCallId(), 200);
					if (isHolding && callSessions != null) {
						// Hold other calls
						for (SipCallSession c : callSessions) {
							if (c.getCallState() == 5 && !c.isLocalHeld() && c.getCallId() != call.getCallId()) {
								Logger.debug(LOG_TAG, "Hold call " + c.getCallId());
								sipService.hold(c.getCallId());
							}
						}
					}
				}
				break;
			case 1:
			case 4:
				// Codes 1 and 4 hang up with code 0. They leave the conference even if the service
				// is null or the hangup throws.
				findViewById(R.id.invite).setVisibility(View.GONE);
				if (sipService != null) {
					try {
						sipService.hangup(call.getCallId(), 0);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				new CallService(MyApplication.app).leaveConference(confId); // ended: no longer the active one

				// Final copy for the background thread below.
				final SipCallSession current = call;

				// Duration example: start 10000 ms and now 70000 ms gives (70000 - 10000) / 1000 =
				// 60 s. It is 0 when the call was never confirmed or the start time is not set.
				// The API always gets status 8. Locally, "3" becomes "8" and values below 2 become
				// "7"; the duration reaches the store only through those two saves.
				new Thread(new Runnable() {
					@Override
					public void run() {
						conference = CallDetailStore.findByConfId(confId);
						if (conference == null) {
							return;
						}
						/**
						 * finish conference
						 */
						if (current.isBeforeConfirmed()) {
							conference.setDuration(0L);
						} else {
							conference.setDuration(((conference.getStartTime() > 0) ? ((System.currentTimeMillis() - conference.getStartTime()) / 1000) : 0L));
						}

						ApiClient.updateStatus(confId, conference.getRoomId(), 8);

						if (conference.getStatus().equals("3")) {
							conference.setStatus("8");
							CallDetailStore.save(conference);
						} else if (Integer.parseInt(conference.getStatus()) < 2) {
							conference.setStatus("7");
							CallDetailStore.save(conference);
						}
					}
				}).start();
				Logger.debug(LOG_TAG, "end");
				// Runs right after the thread starts and does not wait for it.
				scheduleQuit();

				break;
			case 3:
				if (sipService != null) {
					// Code 3 hangs up with 486, where codes 1 and 4 use 0.
					sipService.hangup(call.getCallId(), 486);
				}
				break;
			case 12:
				if (sipService != null) {
					// A media status other than 2 or 0 puts the call on hold; otherwise it is
					// reinvited with true.
					if (call.getMediaStatus() != 2 && call.getMediaStatus() != 0) {
						sipService.hold(call.getCallId());
					} else {
						sipService.reinvite(call.getCallId(), true);
					}
				}
				break;
			case 5:
			case 6:
				if (sipService != null) {
					// Each pair works the same way: the lower code (5, 7, 9) turns the feature on
					// and the higher code turns it off.
					sipService.setMicrophoneMute(resId == 5);
				}
				break;
			case 7:
			case 8:
				if (sipService != null) {
					sipService.setBluetoothOn(resId == 7);
				}
				break;
			case 9:
			case 10:
				if (sipService != null) {
					Logger.debug(LOG_TAG, "Manually switch to speaker");
					// Manual choice turns off proximity-driven speaker switching for the rest of
					// this activity.
					autoDetectSpeaker = false;
					sipService.setSpeakerphoneOn(resId == 9);
				}
				break;
			case 11:
				if (sipService != null) {
					if (currentDialog != null) {
						currentDialog.dismiss();
					}
					// The call dump and local NAT type are shown together in small text, in a
					// dialog kept in `currentDialog`.
					String info = sipService.getCallDump(call.getCallId());
					String stunInfo = sipService.getLocalNatType();
					SpannableStringBuilder sb = new SpannableStringBuilder();
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					sb.append(info);
					if (!TextUtils.isEmpty(stunInfo)) {
						sb.append("\r\n");
						sb.append("Local NAT type detected : ");
						sb.append(stunInfo);
					}
					sb.setSpan(new TextAppearanceSpan(this, android.R.style.TextAppearance_Small), 0, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					currentDialog = builder.setIcon(android.R.drawable.ic_dialog_info).setMessage(sb).setNeutralButton(R.string.ok, null).create();
					currentDialog.show();
				}
				break;
			case 20:
			case 21:
				if (sipService != null) {
					Bundle bundle = new Bundle();
					// Code 20 enables video in the call options; code 21 disables it.
					bundle.putBoolean("opt_call_video", resId == 20);
					sipService.updateCallOptions(call.getCallId(), bundle);
				}
				break;
			case 13:
				Intent intent = new Intent(this, InCallMediaControl.class);
				startActivity(intent);
				break;
			case 16:
				// Candidates are connected calls other than this one. Picking one calls
				// `transferReplace` from this call to it. With no candidates no dialog appears.
				final ArrayList<SipCallSession> availCalls = new ArrayList<SipCallSession>();
				if (callSessions != null) {
					for (SipCallSession c : callSessions) {
						if (c.getCallId() != call.getCallId() && c.isConnected()) {
							availCalls.add(c);
						}
					}
				}
				if (availCalls.size() > 0) {
					AlertDialog.Builder b = new AlertDialog.Builder(this);
					String[] list = new String[availCalls.size()];
					for (int i = 0; i < availCalls.size(); i++) {
						list[i] = availCalls.get(i).getRemoteContact();
					}
					final SipCallSession transferFrom = call;
					b.setSingleChoiceItems(list, -1, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (sipService != null) {
								try {
									sipService.transferReplace(transferFrom.getCallId(), availCalls.get(which).getCallId(), 1);
								} catch (RemoteException e) {
									Logger.warn(LOG_TAG, "Was not able to call service method", e);
								}
							}
							dialog.dismiss();
						}
					}).setCancelable(true).setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
				}
				break;
			case 17:
				if (sipService != null) {
					// Code 17 starts recording with argument 3; code 18 stops it.
					sipService.startRecording(call.getCallId(), 3);
				}
				break;
			case 18:
				if (sipService != null) {
					sipService.stopRecording(call.getCallId());
				}
				break;
			case 19:
				// The call id is passed as the dialog id.
				showActionDialog(call.getCallId());
				break;
			case 22:
				// 与远程方确认密钥
				if (sipService != null) {
					sipService.confirmSas(call.getCallId());
				}
				break;
			case 23:
				if (sipService != null) {
					sipService.revokeSas(call.getCallId());
				}
				break;
			default:
				break;
			}

		} catch (RemoteException e) {
			Logger.warn(LOG_TAG, "Was not able to call service method", e);
		}
	}

	@Override
	public boolean canAutoFinish() {
		// Returns false when Bluetooth is on, when the speaker was turned on by hand, when there
		// is no list, or when any call has video. Ended calls are skipped. Each remaining call
		// must be in state 5, 4 or 1, or in state 3 and outgoing. Example: states 5 and incoming 3
		// give false. No remaining call gives false.
		if (mediaState != null) {
			if (mediaState.bluetoothOn) {
				return false;
			} else if (mediaState.speakerphoneOn && !autoDetectSpeaker) {
				return false;
			}
		}

		if (callSessions == null) {
			return false;
		}
		boolean canAuto = true;
		boolean hasData = false;
		for (SipCallSession call : callSessions) {
			if (call.hasVideo()) {
				return false;
			}
			if (call.isAfterEnded()) {
				continue;
			}
			int mediaStatus = call.getCallState();
			boolean isCallEnding = mediaStatus == 5 || mediaStatus == 4 || mediaStatus == 1
					|| (mediaStatus == 3 && !call.isIncoming());

			canAuto &= isCallEnding;
			hasData = true;
		}
		if (!hasData) {
			// No calls data
			return false;
		}

		return canAuto;
	}

	@Override
	public void onProximityChanged(boolean near) {
		// Only with auto-detect and a service. Near turns the speaker off and far turns it on, and
		// a null `mediaState` always sends the change.
		if (autoDetectSpeaker && sipService != null) {
			if (near) {
				if (mediaState == null || mediaState.speakerphoneOn) {
					try {
						sipService.setSpeakerphoneOn(false);
					} catch (RemoteException e) {
						Logger.error(LOG_TAG, "Can't run speaker change");
					}
				}
			} else if (mediaState == null || !mediaState.speakerphoneOn) {
				try {
					sipService.setSpeakerphoneOn(true);
				} catch (RemoteException e) {
					Logger.error(LOG_TAG, "Can't run speaker change");
				}
			}
		}
	}

	/**
	 * Opens the contact picker to invite people to the current conference
	 */
	public void showInviteContacts(SipCallSession session) {
		// A null session or remote URI does nothing. Otherwise the server taken from the remote
		// URI and the current confid go to the invite screen.
		if (session == null) {
			return;
		}
		Logger.debug(LOG_TAG, session.getRemoteUri() + ";" + session.getCallId());
		if (session.getRemoteUri() == null) {
			return;
		}
		String server = CallIdUtil.getServer(session.getRemoteUri());
		Intent intent = new Intent(this, ContactsToFreeCallInvite.class);
		intent.putExtra("server", server);
		intent.putExtra("confid", confId);
		startActivity(intent);
	}

	/**
	 * Unlike `getActiveSession`, the primary call is chosen fresh from null each time. States 1 to
	 * 4 take the wake lock. State 6 with a conference status of at least 7 quits and returns
	 * before the presenter refresh. The card is updated only when the state is not 6 and the
	 * conference is absent or below status 7.
	 */
	private class CallUiUpdater implements Runnable {

		@Override
		public void run() {
			SipCallSession mainCall = null;

			synchronized (callLock) {
				if (callSessions != null) {
					for (SipCallSession call : callSessions) {
						Logger.debug(LOG_TAG, "We have a call " + call.getCallId() + " / " + call.getCallState() + "/" + call.getMediaStatus());
						mainCall = pickPrimarySession(call, mainCall);
					}
				} else {
					// No session list yet counts as nothing to show, and the screen quits after
					// the delay.
					scheduleQuit();
				}
			}
			// Force re-layout
			findViewById(R.id.inCallContainer).requestLayout();
			if (mainCall != null) {
				Logger.debug(LOG_TAG, "Active call is " + mainCall.getCallId());
				Logger.debug(LOG_TAG, "Update ui from call " + mainCall.getCallId() + " state " + CallStateFormatter.format(mainCall, InCallInActivity.this));

				int state = mainCall.getCallState();
				switch (state) {
				case 1:
				case 2:
				case 3:
				case 4:
					Logger.debug(LOG_TAG, "Acquire wake up lock");
					if (incomingWakeLock != null && !incomingWakeLock.isHeld()) {
						incomingWakeLock.acquire();
					}
					break;
				case 6:
					if (conference != null && Integer.parseInt(conference.getStatus()) >= 7) {
						Logger.debug(LOG_TAG, "Active call session is disconnected or null wait for quit...");
						InCallInActivity.this.onSpeakerStateChanged(false);
						scheduleQuit();
						return;
					}
					break;
				default:
					break;
				}
				// A different confid since the last resume resets the card buttons once, then the
				// ids match again.
				if (previousConfId != null && !previousConfId.equals(confId)) {
					callCard.resetButtons();
					previousConfId = confId;
				}
				if ((state != 6) && ((conference == null) || (Integer.parseInt(conference.getStatus()) < 7))) {
					callCard.setCallState(mainCall);
					callCard.showParticipantViews(ParticipantStore.getParticipants(confId));
					callCard.refreshOperateBar();
				}

			}
			presenter.refresh();
		}

	}

	/**
	 * Built on the UI thread by `run`. Positive confirms the SAS and dismisses only when the
	 * service is present; negative just dismisses.
	 */
	private class SasConfirmDialog implements DialogInterface.OnClickListener, Runnable {
		private SipCallSession sessionRef;
		private String sasCode;

		public SasConfirmDialog(SipCallSession call, String sas) {
			sessionRef = call;
			sasCode = sas;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (which == DialogInterface.BUTTON_POSITIVE) {
				Logger.debug(LOG_TAG, "ZRTP confirmed");
				if (sipService != null) {
					try {
						sipService.confirmSas(sessionRef.getCallId());
					} catch (RemoteException e) {
						Logger.warn(LOG_TAG, "Error while calling service", e);
					}
					dialog.dismiss();
				}
			} else if (which == DialogInterface.BUTTON_NEGATIVE) {
				dialog.dismiss();
			}
		}

		@Override
		public void run() {
			AlertDialog.Builder builder = new AlertDialog.Builder(InCallInActivity.this);
			Resources r = getResources();
			builder.setTitle("ZRTP supported by remote party");
			builder.setMessage("Do you confirm the SAS : " + sasCode);
			builder.setPositiveButton(r.getString(R.string.yes), this);
			builder.setNegativeButton(r.getString(R.string.no), this);
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	/**
	 * Fires on the timer thread and posts the check to the UI thread. Example: self at status 3
	 * and one other at status 2 counts 0, so code 1 hangs up with the cached session.
	 */
	private class CloseTimerTask extends java.util.TimerTask {

		@Override
		public void run() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					List<ConfParticipant> plist = ParticipantStore.getParticipants(confId);
					int continueOn = 0;
					for (ConfParticipant p : plist) {
						if ((p.getStatus() == 3) && !p.getAccount().equals(AccountInfo.getUserName())) {
							continueOn++;
						}
					}
					if (continueOn < 1) {
						performCallAction(1, activeSession);
					}
				}
			});
		}

	};
}
