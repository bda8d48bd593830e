/*
 * Lists the conference call records for the peer named in the launching intent, shows the
 * participants of the first record's conference in a flow layout, and can start a new conference
 * call with those same participants. onResume builds a new participant container, reads whether
 * the SIP service is bound, hands off to ConferenceStarter when it is, and then refresh loads the
 * records, participants and title. startConference uses the participants and serverReady left by
 * refresh and onResume, places the call through the SIP Account, and stores a new conference
 * record and its participant rows under a freshly made conference number.
 */
package com.normerio.wetext.ui.message;

import android.Manifest;
import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.normerio.R;
import com.normerio.api.Account;
import com.normerio.api.SipProfile;
import com.normerio.ui.incall.in.SmallConfParticipatorView;
import logging.Logger;
import com.normerio.wetext.MyApplication;
import com.normerio.wetext.data.AccountInfo;
import com.normerio.wetext.data.CallDetailStore;
import com.normerio.wetext.data.ParticipantStore;
import com.normerio.wetext.model.CallDetail;
import com.normerio.wetext.model.ConfParticipant;
import com.normerio.wetext.ui.view.FlowLayout;
import com.normerio.wetext.util.CallIdUtil;
import com.normerio.wetext.util.ConferenceStarter;
import com.normerio.wetext.util.PermissionHelper;
import com.normerio.widgets.Preferences;

import java.util.ArrayList;
import java.util.List;

public class ConferenceActivity extends Activity implements View.OnClickListener{

	private ListView listView;
	private ConferenceListAdapter adapter;
	private List<CallDetail> records = new ArrayList<CallDetail>();
	private TextView titleView;
	private Account account;
	private boolean serverReady=false;
	private boolean started;
	private FlowLayout participantLayout;
	private List<ConfParticipant> participants = new ArrayList<ConfParticipant>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.conference_layout);
	}

	/**
	 * Draws the own account first, at most once because of the break, then every other participant
	 * in list order; further entries with the own user name are not drawn.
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

	protected void onResume() {
		// Reset on each resume, so one conference can be started per resume.
		started = false;

		participantLayout = new FlowLayout(this);
		// serverReady is a snapshot taken here; startConference does not read the bind state
		// again.
		account = MyApplication.getSipService();
		serverReady=MyApplication.sipBound;
		if (serverReady){
			ConferenceStarter.start(account, this);
		}
		listView = (ListView) findViewById(R.id.listview);
		findViewById(R.id.btn_back).setOnClickListener(this);
		Logger.debug("ConferenceActivity", "onCreate()");
		refresh();
		super.onResume();
	}
	protected void onDestroy() {
		super.onDestroy();
		account=null;
		Logger.debug("ConferenceActivity", "onDestroy()");
	}
	
	public void refresh(){
		records= CallDetailStore.getByPeer(getIntent().getStringExtra("peer"));
		Logger.debug("ConferenceActivity", "peer:"+getIntent().getStringExtra("peer"));
		Logger.debug("ConferenceActivity", "mDataArrays:"+records.size());
	    // The first record's conference number decides which participants are shown.
	    if (records.size()>0){
	    	// With no records, participants keeps its earlier value (empty at first), and the title
	    	// then shows just the plain label.
	    	participants = ParticipantStore.getParticipants(records.get(0).getConfNo());
	        showParticipants(participants);
	        ScrollView sv = (ScrollView) findViewById(R.id.scro);
	        // Emptied first so repeated refreshes leave only the current participant layout in the
	        // scroll view.
	        sv.removeAllViews();
	        sv.addView(participantLayout);
	    }
		adapter = new ConferenceListAdapter(this, records);
		listView.setAdapter(adapter);
		listView.setSelection(0);
		titleView= (TextView) findViewById(R.id.name);
		// With participants, the title is the conference label followed by the count and the
		// R.string.ren text in parentheses.
		if(participants!=null&&participants.size()>0){
			titleView.setText(getString(R.string.conf)+"("+participants.size()+MyApplication.app.getString(R.string.ren)+")");
		}else{
			titleView.setText(getString(R.string.conf));
		}
		
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		}
	}

	public void startConference(){
		// started is set before the server check, so a tap while the server is not ready shows the
		// toast once and later calls return silently until the next resume.
		if(started){
			return;
		}
		started = true;
		if(!serverReady){
			Toast.makeText(this,getString(R.string.Serverinitializing), Toast.LENGTH_SHORT).show();
			return;
		}
        String callId = CallIdUtil.createCallId(AccountInfo.getUserName());
        String confNo = CallIdUtil.toConfNo(callId);
        // Copies every participant under the new conference number, with id -1 and an empty last
        // field, to be saved after the call.
        List<ConfParticipant> invitorId = new ArrayList<ConfParticipant>();
        for(ConfParticipant p : participants) {
        	invitorId.add(new ConfParticipant(-1, p.getNickName(), p.getUserName(), p.getPhoneNumber(), confNo, ""));
        }
        Long accountProfileId = (long) -1;
        SipProfile acc = getActiveProfile();
        // Without an active profile nothing is called or saved.
        if(acc == null)
            return;
		accountProfileId = Long.valueOf(acc.id);
		try {
            // The call is placed only when all three permissions are already held, while the
            // record and participant rows below are written either way. A RemoteException from
            // makeCall skips both writes.
            if(PermissionHelper.checkOrRequest(this, 102,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_CONTACTS)){
                account.makeCall(callId, accountProfileId.intValue());
            }
			
			// save the conf number.
			CallDetail details =  new CallDetail();
			details.setType("conference");
			details.setDirection("outgoing");
			details.setStatus("1");
			details.setFrom(AccountInfo.getUserName());
			details.setPeer(getIntent().getStringExtra("peer"));
			details.setConfNo(confNo);
			details.setTime(System.currentTimeMillis());
			details.setAccount(AccountInfo.getUserName()+"@"+AccountInfo.getDomain());
			CallDetailStore.insert(details);
			ParticipantStore.saveParticipants(confNo, invitorId);
		} catch (RemoteException e) {
			e.printStackTrace();
        }
	}

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Hands the result to the permission dispatcher, which routes request code 102 to the
        // annotated methods below.
        com.runtime.permission.PermissionDispatcher.dispatchResult(this, requestCode, permissions, grantResults);
    }

    @com.runtime.permission.PermissionGranted(requestCode = 102)
    private void mackCallYes(List<String> perms) {
        // Some permissions have been granted
    }


    @com.runtime.permission.PermissionDenied(requestCode = 102)
    private void mackCallNo(List<String> perms) {
        PermissionHelper.onDenied(this, perms);
    }


    /**
     * Returns the first profile marked active, or null when none exists or reading fails; the
     * cursor is closed in every case.
     */
    public SipProfile getActiveProfile() {
		Cursor c = getContentResolver().query(SipProfile.CONTENT_URI, Preferences.ACCOUNT_PROJECTION,
				"active=?", new String[] { "1" }, null);
		SipProfile acc = null;

		try {
			if (c != null && c.getCount() > 0 && c.moveToFirst()) {
				acc = new SipProfile(c);
			}
		} catch (Exception e) {
			Logger.error("ConferenceActivity", "Error on looping over sip profiles", e);
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return acc;
	}

}
