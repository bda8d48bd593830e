/*
 * Shows an incoming conference invitation, plays a looping ring and either answers or declines it.
 * onResume reads confid and proxyserver from the intent and loads the conference and its
 * participants from the local stores. It then shows the participant tiles, jumps to
 * InCallInActivity if the user's own entry already has state 3, or leaves and closes if that state
 * is above 3. Broadcasts of type end or forceend for the same confid close the screen. The end
 * button leaves the conference and reports state 4. The accept button checks permissions, then a
 * worker thread answers through the bound account service, reports state 2 and opens
 * InCallInActivity.
 */
package com.normerio.ui.incall.in;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.widget.ScrollView;

import com.runtime.permission.PermissionGranted;
import com.normerio.R;
import com.normerio.api.Account;
import com.normerio.service.CallService;
import com.normerio.wetext.MyApplication;
import com.normerio.wetext.model.CallDetail;
import com.normerio.wetext.model.ConfParticipant;
import com.normerio.wetext.data.AccountInfo;
import com.normerio.wetext.data.CallDetailStore;
import com.normerio.wetext.data.ParticipantStore;
import com.normerio.wetext.net.api.ApiClient;
import com.normerio.wetext.service.RingPlayer;
import com.normerio.wetext.ui.view.CircleImageView;
import com.normerio.wetext.ui.view.FlowLayout;
import com.normerio.wetext.util.CallIdUtil;
import com.normerio.wetext.util.PermissionHelper;
import com.normerio.widgets.Preferences;

import java.util.List;

// RING TO PLAY.
public class ToInCallInActivity extends Activity implements View.OnClickListener {

	String proxyServer;
	String confId;
	CallDetail conference;

	RingPlayer ringPlayer;

	/**
	 * Created once in onCreate and reused: showParticipants clears it and re-attaches it to the
	 * scroll view on each call.
	 */
	FlowLayout participantsLayout;

	/**
	 * Refreshed in onResume and again by the accept worker before each answer attempt.
	 */
	private boolean serviceReady = false;
	private Account serviceBinder;

	CircleImageView endButton;
	CircleImageView acceptButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.to_in_call_main_in);
		endButton = (CircleImageView) this.findViewById(R.id.endButton);
		endButton.setOnClickListener(this);
		acceptButton = (CircleImageView) this.findViewById(R.id.accenpt);
		acceptButton.setOnClickListener(this);
		participantsLayout = new FlowLayout(this);
	}

	/**
	 * Only participants with state below 5 get a tile. Example: four participants including the
	 * user give the user's tile first, then three others with state text; two participants give
	 * just the other one, with its state text hidden.
	 */
	void showParticipants(List<ConfParticipant> participants) {

		participantsLayout.removeAllViews();

		String myphonenumber = AccountInfo.getMyPhoneNumber();

		// The first loop stops at the first entry with the user's number, so at most one own tile
		// is added even if the number appears twice.
		if (participants.size() >= 3) {
			// own entry first, then everyone else
			for (ConfParticipant participant : participants) {
				if(!participant.getPhoneNumber().equals(myphonenumber)){
					continue;
				}
				int status = participant.getState();
				if (status < 5) {
					ConfParticipatorView participatorView = new ConfParticipatorView(this);
					participatorView.setConfParticipator(participant);
					participatorView.setPadding(10, 10, 10, 10);
					participantsLayout.addView(participatorView);
				} else if (status != 5 && status != 6 && status != 7) {
					// has problem
					participant.getState();
				}
				break;
			}
			for (ConfParticipant participant : participants) {
				if(participant.getPhoneNumber().equals(myphonenumber)){
					continue;
				}
				int status = participant.getState();
				if (status < 5) {
					ConfParticipatorView participatorView = new ConfParticipatorView(this);
					participatorView.setConfParticipator(participant);
					participatorView.setPadding(10, 10, 10, 10);
					participantsLayout.addView(participatorView);
				} else if (status != 5 && status != 6 && status != 7) {
					// has problem
					participant.getState();
				}
			}
		} else {
			// small conference: only the other participants, without state text
			for (ConfParticipant participant : participants) {
				if(participant.getPhoneNumber().equals(myphonenumber)){
					continue;
				}
				int status = participant.getState();
				if (status < 5) {
					ConfParticipatorView participatorView = new ConfParticipatorView(this);
					participatorView.setConfParticipator(participant);
					// updateLayout is called both before and after the state view is hidden and
					// the padding is set.
					participatorView.updateLayout();
					participatorView.stateView.setVisibility(View.GONE);
					participatorView.setPadding(10, 10, 10, 10);
					participatorView.updateLayout();
					participantsLayout.addView(participatorView);
				} else if (status != 5 && status != 6 && status != 7) {
					// has problem
					participant.getState();
				}
			}
		}

		// Removing the scroll view's children first detaches the reused layout, since adding a
		// view that still has a parent throws and a ScrollView takes only one direct child.
		ScrollView scro = (ScrollView) this.findViewById(R.id.scro);
		scro.removeAllViews();
		scro.addView(participantsLayout);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		serviceBinder = null;
	}

	@Override
	protected void onResume() {
		// Runs on every resume, so a new intent stored by onNewIntent is read here with its new
		// confid.
		AccountInfo.refresh();
		serviceBinder = MyApplication.getAccount();
		serviceReady = MyApplication.sipBound;

		ringPlayer = RingPlayer.getInstance();
		// The ring loops from each resume until onStop stops it.
		ringPlayer.play(R.raw.incoming_bg_ring, true);
		confId = getIntent().getStringExtra("confid");
		proxyServer = getIntent().getStringExtra("proxyserver");
		conference = CallDetailStore.findByConfId(confId);
		if (conference != null) {
			List<ConfParticipant> participants = ParticipantStore
					.findByConfId(confId);
			showParticipants(participants);
// Only the first own entry is checked.
List<ConfParticipant> myParticipantList = ParticipantStore
				.findByConfIdAndPhoneNumber(confId, AccountInfo.getMyPhoneNumber());
		if(myParticipantList!=null &&myParticipantList.size()>0
				&&myParticipantList.get(0).getState()==3){
			// 如果已经接听了，自动转去接听
			Intent intent = new Intent(ToInCallInActivity.this,
					InCallInActivity.class);
			intent.putExtra("confid", confId);
			intent.putExtra("proxyserver", proxyServer);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ToInCallInActivity.this.startActivity(intent);
		}else if(myParticipantList!=null &&myParticipantList.size()>0
				&&myParticipantList.get(0).getState()>3){
			//已经不在会议中了
			CallService callService = new CallService(MyApplication.app);
			callService.leaveConference(confId);
			finish();
		}
		} else {
			finish();
		}

		super.onResume();
		// The same receiver is registered for two actions; the single unregisterReceiver in
		// onPause removes both registrations.
		registerReceiver(confMsgReceiver, new IntentFilter(
				"com.normerio.wetext.conf_msg_receiver"));
		
		//被邀请者接受到有人进入了会议消息
		registerReceiver(confMsgReceiver, new IntentFilter(
				"com.normerio.wetext.conf_joinorleft_msg_receiver"));
	
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			// unregisterReceiver throws IllegalArgumentException for a receiver that is not
			// registered; that case is ignored.
			unregisterReceiver(confMsgReceiver);
		} catch (IllegalArgumentException e) {
		}

	}

	@Override
	protected void onStop() {
		// ringPlayer is set in onResume, which always runs before onStop.
		if (ringPlayer.isPlaying()) {
			ringPlayer.stop();
		}
		super.onStop();
	}

	private BroadcastReceiver confMsgReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					"com.normerio.wetext.conf_msg_receiver")) {
				String type = intent.getStringExtra("type");
				String confId = intent.getStringExtra("confid");
				// A broadcast for a different confid is ignored.
				if (type.equals("forceend")&&confId.equals(ToInCallInActivity.this.confId)) {
					finish();
				}
				if (type.equals("end")&&confId.equals(ToInCallInActivity.this.confId)) {
					finish();
				}

			}
		}
	};

	@Override
	public void onClick(final View v) {
		if (v.getId() == endButton.getId()) {
			// leaveConference runs on the UI thread; the state update and report run on a worker
			// thread that finish does not wait for.
			CallService callService = new CallService(MyApplication.app);
			callService.leaveConference(confId);
			new Thread(new Runnable() {

				@Override
				public void run() {
					conference.setState("4");
					CallDetailStore.update(conference);
					ApiClient.reportState(confId,conference.getCallerId(),4);
					CallDetailStore.update(conference);
				}
			}).start();
			finish();

		}
		else if (v.getId() == acceptButton.getId()){
			// When requestIfNeeded returns true the call is accepted at once; otherwise acceptance
			// comes through mackCallYes once request code 102 is granted.
			if (PermissionHelper.requestIfNeeded(this, 102,
					Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE))
				acceptCall();
		}
	}
	private void acceptCall(){
		// State "2" is stored before any answer attempt, so it stays saved even if answering never
		// happens.
		conference.setState("2");
		CallDetailStore.update(conference);
		// Read on the UI thread; answerCall later receives it narrowed with intValue.
		final Long accountId = Preferences.getInstance().accountId;
		new Thread(new Runnable() {
			int attempts=0;
			boolean answered=false;
			@Override
			public void run() {
				try {
					String callId = CallIdUtil.buildCallId(confId, proxyServer);
					// The retry count restarts for each run of the worker.
					attempts = 0;
					accept(accountId, callId);
					if (!answered) {
						return;
					}
					// Reached only after answerCall succeeded; a RemoteException from answerCall
					// skips the report and the screen switch.
					ApiClient.reportState(confId,conference.getCallerId(),2);
					Intent intent = new Intent(ToInCallInActivity.this,
							InCallInActivity.class);
					intent.putExtra("confid", confId);
					intent.putExtra("proxyserver", proxyServer);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// Started from the worker thread with FLAG_ACTIVITY_NEW_TASK.
					ToInCallInActivity.this.startActivity(intent);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			
				
                
			}
			// retries up to 5 times, one second apart, until the service is bound
			private void accept(final Long accountId, final String  callId) throws RemoteException {
				// Both values are re-read on each attempt, so a binding that finishes during a
				// one-second wait is picked up on the next try.
				serviceReady = MyApplication.sipBound;
				serviceBinder = MyApplication.getAccount();
				if (serviceReady) {
                	 serviceBinder.answerCall(callId,accountId.intValue());// 接听被邀请者。
                	 answered = true;
    			} else {
    				try {
    					Thread.sleep(1000);
    				} catch (InterruptedException e) {
    					e.printStackTrace();
    				}
    				// If the service never becomes ready, accept waits five times for one second
    				// each, about 5 s in all. It then returns without answering and without an
    				// exception, and the state report and the screen switch after it are skipped.
    				attempts++;
    				if (attempts < 5) {
    					accept(accountId, callId);
    				}
    			}
			}

		}).start();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Storing the new intent lets the next onResume read its confid and proxyserver instead of
		// the old ones.
		setIntent(intent);
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// The dispatcher routes the result to the method annotated for the request code, here 102.
		com.runtime.permission.PermissionDispatcher.dispatchResult(this, requestCode, permissions, grantResults);
	}

	@PermissionGranted(requestCode = 102)
	private void mackCallYes(List<String> perms) {
		// Reached once the recording and storage permissions for request 102 are granted.
		acceptCall();
	}

	@com.runtime.permission.PermissionDenied(requestCode = 102)
	private void mackCallNo(List<String> perms) {
		// Denied permissions are passed to PermissionHelper and the call is not accepted.
		PermissionHelper.handleDenied(this, perms);
	}
}
