/*
 * Runs a one-to-one chat screen for the peer named by the intent's "peer" extra. Each resume
 * rebinds the views, shows the stored history at once, then resolves the peer's name and chat
 * account on background threads. Those threads post numbered messages to uiHandler, which reveals
 * the name and contact buttons and enables sending. The `loaded` and `nameLoaded` flags gate
 * sendMessage. Broadcast intents add incoming messages and update delivery states in the in-memory
 * list. The screen also has a hold-to-record voice panel, a flow that adds the peer to the system
 * contacts, and call and conference starts through the application's SIP account.
 */
package com.normerio.wetext.ui.message;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.normerio.R;
import com.normerio.api.Account;
import com.normerio.api.SipProfile;
import logging.Logger;
import com.normerio.wetext.AppSession;
import com.normerio.wetext.MyApplication;
import com.normerio.wetext.data.AccountInfo;
import com.normerio.wetext.data.CallDetailStore;
import com.normerio.wetext.data.ContactLoader;
import com.normerio.wetext.data.ParticipantStore;
import com.normerio.wetext.model.CallDetail;
import com.normerio.wetext.model.ConfParticipant;
import com.normerio.wetext.model.ContactInfo;
import com.normerio.wetext.model.ContactProfile;
import com.normerio.wetext.event.model.BalanceChangeEvent;
import com.normerio.wetext.net.api.ApiClient;
import com.normerio.wetext.net.xmpp.XmppNotifier;
import com.normerio.wetext.ui.contacts.ContactActivity;
import com.normerio.wetext.ui.dialog.AlertDialogs;
import com.normerio.wetext.ui.left.RegisterActivity;
import com.normerio.wetext.ui.left.RegisterByEmailActivity;
import com.normerio.wetext.util.CallIdUtil;
import com.normerio.wetext.util.ConferenceStarter;
import com.normerio.wetext.util.PermissionHelper;
import com.normerio.wetext.util.PhoneUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.simple.eventbus.EventBus;

/**
 * Handles clicks for the send, contact, add-contact and back views through one switch on the view
 * id. The voice panel is driven from onTouchEvent instead.
 */
public class ChatActivity extends Activity implements View.OnClickListener {

    /**
     * These three action strings make up the receiver's IntentFilter. On API 33 and later the
     * receiver is registered as not exported to other apps.
     */
    private static final String MESSAGE_RECEIVER = "com.normerio.wetext.msg_receiver";
    private static final String FILE_RECEIVER = "com.normerio.wetext.file_receiver";
    private static final String MESSAGE_STATE_UPDATE = "com.normerio.wetext.msg_state_update";

    private ListView messageList;          //ListView
    private MessageAdapter messageAdapter; //messages adapter
    private LinearLayout loadingHint;      //voice layout
    private LinearLayout recordingHint;
    private LinearLayout tooShortHint;
    private ImageView recordImage;
    private ImageView cancelImage;
    private LinearLayout deleteArea;
    private Button sendButton;              //send message
    private TextView recordButton;         //voice
    private TextView backButton;
    private ImageView modeToggle;
    private RelativeLayout bottomBar;
    private RelativeLayout bottomButtons;
    private EditText messageInput;         //edittext
    private ImageView volumeIcon;
    private View recordPopup;
    /**
     * loadConversation replaces this list with the stored history and builds a new adapter from
     * it. The receiver, sendMessage and the voice path add to this field and then call
     * notifyDataSetChanged.
     */
    private List<CallDetail> messages = new ArrayList<>();	  //Message data
    private ImageButton contactButton;
    private TextView addContactButton;

    private SoundRecorder voiceRecorder;      //record
    private String recordFileName;
    /**
     * Set from elapsedRealtime on press. It is used both as the recording file name and as the
     * start of the duration check on release.
     */
    private long recordStartTime;
    private long recordEndTime;
    /**
     * While true, the 300 ms delayed switch from the loading hint to the recording hint is
     * skipped. The too-short path clears it again 500 ms later.
     */
    private boolean tooShort = false;      //too short
    private boolean voiceMode = false;     //text mode
    /**
     * onTouchEvent starts a recording only on ACTION_DOWN in state 1 and finishes one only on
     * ACTION_UP in state 2. A second press during a recording, or a stray release, therefore does
     * nothing.
     */
    private int recordState = 1;     //1:not start record , 2:started record
    String peerNumber;             //Friend's number
    /**
     * Static, so it is shared by every instance of this screen. setCurrentPeer pushes each change
     * to the XMPP service.
     */
    public static String currentPeer;  //current chat friend
    private Handler handler = new Handler();   //handler

    private ContactInfo contactInfo;//Contact info
    private ContactProfile contactProfile;

    private TextView nameView;
    private ProgressBar nameProgress;

    private Account account;  //sipservice
    /**
     * Copied from MyApplication.sipBound on each resume. startCall and startConference show a
     * toast and place no call while it is false.
     */
    private boolean serverReady = false;     //server ready ?
    /**
     * onResume runs on every return to the screen, so this flag makes registration happen only
     * once per instance.
     */
    private boolean receiverRegistered = false;
    /**
     * Once set by a call attempt, it stays true until the next onResume. An attempt that returns
     * early, for example on an unready server or a missing profile, therefore also blocks later
     * attempts until then.
     */
    private boolean callInProgress;

    private AlertDialogs currentDialog;

    /**
     * Ignores null and an unchanged number, so a null peer never clears a previously set one. A
     * change is forwarded to the XMPP service only when that service is bound. A RemoteException
     * is only printed.
     */
    public static void setCurrentPeer(String number) {
        if (number != null && !number.equals(currentPeer)) {
            try {

                currentPeer = number;
                if (MyApplication.getXmppService() != null)
                    MyApplication.getXmppService().updateCurrentPeer();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            return;
        }
    }

    /**
     * stopRecording removes any pending post of this runnable before stopping the recorder.
     */
    private Runnable stopRecordingRunnable = new Runnable() {
        @Override
        public void run() {
            stopRecording();
        }
    };

    /**
     * Polls the recorder every 300 ms and maps the amplitude to an icon, for example 5.7 to amp3.
     * It reposts itself, so the loop runs until stopRecording removes it.
     */
    private Runnable amplitudeRunnable = new Runnable() {
        @Override
        public void run() {
            double amp = voiceRecorder.getAmplitude();
            updateVolumeIcon(amp);
            handler.postDelayed(amplitudeRunnable, 300);
        }
    };

    protected BroadcastReceiver messageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Incoming chat message: it is shown only if it comes from the peer this screen is
            // resolved to.
            if (MESSAGE_RECEIVER.equals(intent.getAction())) {

                Bundle message = intent.getExtras();
                if (message != null) {
                    String msg_json = message.getString("msg");
                    String messageId = message.getString("messageId");
                    String from = message.getString("from");

                    // Until the load thread has resolved peerNumber, it is null and every incoming
                    // message is dropped here.
                    if (from == null || peerNumber == null) {
                        return;
                    }
                    if (!from.equals(peerNumber)) {
                        return;
                    }

                    // The message is only added to the in-memory list as already read. This method
                    // does not write it to CallDetailStore.
                    CallDetail detail = new CallDetail();
                    detail.setState("read");
                    detail.setContent(msg_json);
                    detail.setDirection("incoming");
                    detail.setSelfNumber(AccountInfo.getMyNumber());
                    detail.setPeer(from);
                    detail.setMessageId(messageId);
                    detail.setType("text");
                    detail.setTime(System.currentTimeMillis());

                    messages.add(detail);
                    messageAdapter.notifyDataSetChanged(); // Refresh the list
                    // Scrolls to the last row so the new message is visible.
                    messageList.setSelection(messageList.getCount()-1);
                }
            } else if (FILE_RECEIVER.equals(intent.getAction())) {

            } else if (MESSAGE_STATE_UPDATE.equals(intent.getAction())) {
                // Delivery-state update: it carries the id that sendMessage generated for an
                // outgoing message.
                String messageId = intent.getStringExtra("messageId");
                String deliverState = intent.getStringExtra("deliverState");
                Logger.log("ChatActivity", messageId + ";" + deliverState);

                if (messages.size() > 0) {
                    // A null or empty id cannot match anything, so the loop is skipped.
                    if (messageId == null || messageId.isEmpty()) {
                        return;
                    }
                    // Linear search, where only the first message with an equal id is updated.
                    // Rows without an id are skipped, and an id that is not in the current list is
                    // ignored.
                    for (int i = 0; i < messages.size(); i++) {
                        if (messages.get(i).getMessageId() == null) {
                            continue;
                        }
                        if (messages.get(i).getMessageId().equals(messageId)) {
                            messages.get(i).setState(deliverState);
                            Logger.log("ChatActivity", messages.get(i).getContent());
                            messageAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }


        }
    };

    /**
     * Only sets the layout and window mode. Views, receiver and data are all set up in onResume,
     * so they are rebuilt every time the screen returns.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat);
        // Let's disable the system keypad to popup when the
        // screen is loaded so the conversation view is fully + visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


    }

    /**
     * Hides the soft keyboard using the focused view's window token before closing. With nothing
     * focused there is no token, so this step is skipped.
     */
    @Override
    public void finish() {
        InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        if (focus != null) {
            inputMethodManager.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        super.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send:
                sendMessage();
                break;
            case R.id.contact:
                // The contact button becomes visible only through message 11, and both load paths
                // send 11 only after contactInfo is set. A visible button therefore has both
                // objects available.
                if (contactProfile == null)
                    return;
                Intent intent = new Intent(this, ContactActivity.class);
                intent.putExtra("username",contactInfo.getName());
                intent.putExtra("sysId",contactProfile.getSysId());
                intent.putExtra("xmppcount",contactInfo.getXmppAccount());
                startActivity(intent);
                break;
            case R.id.add_contact:
                // Item 0 opens the system insert-contact screen prefilled with the peer's phone.
                // Item 1 picks an existing contact, and onActivityResult with request code 1 then
                // adds the phone to it.
                AlertDialogs.Builder ChangeHeadIconDialog = new AlertDialogs.Builder(ChatActivity.this);
                ChangeHeadIconDialog.setTitle(R.string.CreateContact);
                ChangeHeadIconDialog.setItems(getResources().getStringArray(R.array.CreateContact),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                if (which == 0) {

                                    if (contactInfo != null) {
                                        Intent intentAdd = new Intent("android.intent.action.INSERT");
                                        intentAdd.setType("vnd.android.cursor.dir/person");
                                        intentAdd.putExtra("phone_type", 2);
                                        intentAdd.putExtra("name", contactInfo.getName());
                                        if (contactInfo.getPhone() != null) {
                                            // Strips spaces, hyphens and parentheses, so "(555)
                                            // 123-4567" becomes "5551234567".
                                            intentAdd.putExtra("phone", contactInfo.getPhone().replace(" ", "").replace("-", "").replace("(", "").replace(")", ""));
                                        }
                                        startActivity(intentAdd);
                                    } else {
                                        Intent intentAdd = new Intent("android.intent.action.INSERT");
                                        intentAdd.setType("vnd.android.cursor.dir/person");
                                        intentAdd.putExtra("phone_type", 2);
                                        // Without contactInfo, the display name is passed as the
                                        // phone. For an unmatched "@phonecall" peer this is the
                                        // bare number, or the name found for it in the contacts.
                                        intentAdd.putExtra("phone", displayName);
                                        startActivity(intentAdd);
                                    }
                                } else if (which == 1) {
                                    Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                                    startActivityForResult(intent, 1);
                                }
                                dialog.dismiss();
                            }
                        });
                ChangeHeadIconDialog.show();
                break;
            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }
    }


    /** send message **/
    private void sendMessage() {
        // Sending waits until both the XMPP connection check and the name lookup have finished.
        // Taps before that are ignored and the text stays in the box.
        if (!loaded || !nameLoaded) {
            return;
        }
        String content = messageInput.getText().toString();

        // Empty input sends nothing.
        if (content.length() > 0) {

            // The random id links this row to later MESSAGE_STATE_UPDATE broadcasts, which replace
            // its "sending" state.
            String messageId = UUID.randomUUID().toString();
            CallDetail detail = new CallDetail();
            detail.setState("sending");
            detail.setContent(content);
            detail.setDirection("outgoing");
            detail.setSelfNumber(AccountInfo.getMyNumber());

            // These checks run before anything is added or cleared, so an early return leaves the
            // list, the input box and the store unchanged.
            if (contactInfo == null) {
                return;
            }
            // A peer with an XMPP account gets a text row addressed to that account. Otherwise the
            // row keeps the original "peer" extra and the type "phonecall".
            if (contactInfo.getXmppAccount() != null && !contactInfo.getXmppAccount().isEmpty()) {
                detail.setType("text");
                detail.setPeer(contactInfo.getXmppAccount());
            } else {
                detail.setType("phonecall");
                detail.setPeer(getIntent().getStringExtra("peer"));
            }
            detail.setMessageId(messageId);
            detail.setTime(System.currentTimeMillis());

            if (AccountInfo.getMyNumber() == null || peerNumber == null) {
                return;
            }
            // The order is: show the row, clear the input, persist it, then hand it to the XMPP
            // service. A RemoteException from the send is only printed, so the stored row stays in
            // "sending" state.
            messages.add(detail);
            messageAdapter.notifyDataSetChanged(); // update list
            messageList.setSelection(messageList.getCount()-1);
            messageInput.setText("");

            CallDetailStore.insertMessage(detail);

            try {
                // The address is built as peerNumber@domain, where peerNumber is the resolved XMPP
                // account and the domain comes from contactInfo.
                MyApplication.getXmppService().sendMessage(peerNumber + "@" + contactInfo.getDomain() , content, messageId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }


    /**Voice part**/
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Checked for every touch event, even in text mode. Without the storage directory, touches
        // go no further.
        if (!Environment.getExternalStorageDirectory().exists()) {
            Toast.makeText(this, "No SDCard", Toast.LENGTH_LONG).show();
            return false;
        }

        if (voiceMode) {

            // The window positions of the record button and the delete area are taken on each
            // event and compared with the event's X and Y.
            int[] buttonLocation = new int[2];
            recordButton.getLocationInWindow(buttonLocation);
            int buttonTop = buttonLocation[1];
            int buttonLeft = buttonLocation[0];


            int[] deleteLocation = new int[2];
            deleteArea.getLocationInWindow(deleteLocation);
            int deleteTop = deleteLocation[1];
            int deleteLeft = deleteLocation[0];

            // handler touch event.
            if (event.getAction() == MotionEvent.ACTION_DOWN && recordState ==1) {

                if (!Environment.getExternalStorageDirectory().exists()) {
                    Toast.makeText(this, "No SDCard", Toast.LENGTH_LONG).show();
                    return false;
                }
                // if touch voice button
                if (event.getY() > buttonTop && event.getX() > buttonLeft) {

                    recordButton.setBackgroundResource(R.drawable.voice_rcd_btn_pressed);
                    recordPopup.setVisibility(View.VISIBLE);
                    loadingHint.setVisibility(View.VISIBLE);
                    recordingHint.setVisibility(View.GONE);
                    tooShortHint.setVisibility(View.GONE);

                    // switch from the loading hint to the recording hint after 300ms.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // if it is not too short, show recording hint.
                            if (!tooShort) {
                                loadingHint.setVisibility(View.GONE);
                                recordingHint.setVisibility(View.VISIBLE);
                            }

                        }
                    }, 300);

                    // prepare for deleting
                    recordImage.setVisibility(View.VISIBLE);
                    deleteArea.setVisibility(View.GONE);

                    // start record
                    recordStartTime=SystemClock.elapsedRealtime();
                    // Named after the press time, for example "123456789.amr". The cancel branch
                    // deletes a file of this name in the external storage root.
                    recordFileName = recordStartTime + ".amr";
                    startRecording(recordFileName);
                    recordState=2;
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP && recordState ==2) {
                recordButton.setBackgroundResource(R.drawable.voice_rcd_btn_nor);
                // is it delete operation ?
                if (event.getY() >= deleteTop && event.getY() <= deleteTop + deleteArea.getHeight() && event.getX() >= deleteLeft && event.getX() <= deleteLeft + deleteArea.getWidth()){

                    recordPopup.setVisibility(View.GONE);
                    recordImage.setVisibility(View.VISIBLE);
                    deleteArea.setVisibility(View.GONE);

                    stopRecording();
                    recordState=1;

                    File file = new File(Environment.getExternalStorageDirectory() + "/" + recordFileName);
                    if (file.exists()) {
                        file.delete();
                    }
                } else {
                    //is it too short?
                    recordingHint.setVisibility(View.GONE);
                    stopRecording();
                    recordEndTime = SystemClock.elapsedRealtime();
                    recordState=1;
                    // Whole seconds, truncated: 999 ms gives 0 and counts as too short, while 1000
                    // ms gives 1 and is accepted.
                    int recordTime = (int) ((recordEndTime - recordStartTime) / 1000);
                    if (recordTime < 1) {

                        tooShort = true;
                        loadingHint.setVisibility(View.GONE);
                        recordingHint.setVisibility(View.GONE);
                        tooShortHint.setVisibility(View.VISIBLE);

                        // Keeps the too-short hint on screen for 500 ms, then hides the popup and
                        // clears tooShort for the next press.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                tooShortHint.setVisibility(View.GONE);
                                recordPopup.setVisibility(View.GONE);
                                tooShort = false;
                            }
                        }, 500);
                        // Returning here skips the delete-area highlight below and the super call.
                        return false;
                    } else{
                        // Adds a CallDetail with no fields set to the in-memory list only. Nothing
                        // is written to CallDetailStore or sent.
                        CallDetail voiceDetail = new CallDetail();
                        messages.add(voiceDetail);
                        messageAdapter.notifyDataSetChanged();
                        messageList.setSelection(messageList.getCount()-1);
                        recordPopup.setVisibility(View.GONE);
                    }
                }
            }

            // Runs for every event in voice mode, including moves. Any touch above the button's
            // top swaps the record image for the delete area, which is highlighted while the touch
            // is inside its bounds.
            if (event.getY() < buttonTop) {

                // show animation
                Animation cancelAnimation = AnimationUtils.loadAnimation(this, R.anim.cancel_rc);
                Animation cancelAnimation2 = AnimationUtils.loadAnimation(this, R.anim.cancel_rc2);

                recordImage.setVisibility(View.GONE);
                deleteArea.setVisibility(View.VISIBLE);
                deleteArea.setBackgroundResource(R.drawable.voice_rcd_cancel_bg);

                // onDelete
                if ( event.getY() >= deleteTop && event.getY() <= deleteTop + deleteArea.getHeight() && event.getX() >= deleteLeft && event.getX() <= deleteLeft + deleteArea.getWidth()){
                    deleteArea.setBackgroundResource(R.drawable.voice_rcd_cancel_bg_focused);
                    cancelImage.startAnimation(cancelAnimation);
                    cancelImage.startAnimation(cancelAnimation2);

                }
            } else {
                // prepare for deleting
                recordImage.setVisibility(View.VISIBLE);
                deleteArea.setVisibility(View.GONE);
                deleteArea.setBackgroundResource(0);
            }
        }
        // process other touch event
        return super.onTouchEvent(event);
    }

    //start record
    private void startRecording(String file) {
        // The first amplitude poll runs 300 ms after the recorder starts, then repeats every 300
        // ms through amplitudeRunnable.
        voiceRecorder.start(file);
        handler.postDelayed(amplitudeRunnable, 300);
    }

    //stop record
    private void stopRecording() {
        // Both callbacks are removed before the recorder stops, so no poll reads the recorder
        // after stop. The icon is then reset to its lowest level.
        handler.removeCallbacks(stopRecordingRunnable);
        handler.removeCallbacks(amplitudeRunnable);
        voiceRecorder.stop();

        //set ui
        volumeIcon.setImageResource(R.drawable.amp1);
    }

    //update volume icon

    private void updateVolumeIcon(double amp) {

        // The cast truncates, and each icon covers two whole values: 7.9 becomes 7 and shows amp4.
        // Any value outside 0 to 11, including 12 and above, shows amp7.
        switch ((int) amp) {
            case 0:
            case 1:
                this.volumeIcon.setImageResource(R.drawable.amp1);
                break;
            case 2:
            case 3:
                this.volumeIcon.setImageResource(R.drawable.amp2);
                break;
            case 4:
            case 5:
                this.volumeIcon.setImageResource(R.drawable.amp3);
                break;
            case 6:
            case 7:
                this.volumeIcon.setImageResource(R.drawable.amp4);
                break;
            case 8:
            case 9:
                this.volumeIcon.setImageResource(R.drawable.amp5);
                break;
            case 10:
            case 11:
                this.volumeIcon.setImageResource(R.drawable.amp6);
                break;
            default:
                this.volumeIcon.setImageResource(R.drawable.amp7);
                break;
        }
    }

    /** activity life **/
    @Override
    protected void onDestroy() {

        // Drops the SIP account reference and unregisters the receiver that onResume registered.
        super.onDestroy();
        account = null;
        unregisterReceiver(messageReceiver);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each resume clears the call guard and reads the SIP account and its bound state again.
        callInProgress = false;

        account = MyApplication.getSipService();
        serverReady = MyApplication.sipBound;

        if (serverReady) {
            // The conference helper is attached only while the SIP service is bound.
            ConferenceStarter.attach(this.account, this);
        }
        XmppNotifier.clear(this, 1);
        // initViews must run before loadConversation, because loadConversation sets the adapter on
        // the list view that initViews looks up.
        registerMessageReceiver();
        initViews();
        loadConversation();

        // loadConversation has just set peerNumber to null and resolves it on a background thread.
        // This call therefore does nothing unless that thread has already finished, and the thread
        // makes its own setCurrentPeer calls.
        setCurrentPeer(peerNumber);
        refreshSipService();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent lets the onResume that follows load the new "peer" extra through
        // getIntent().
        setIntent(intent);

    }

    private void registerMessageReceiver() {
        if (receiverRegistered) {
            return;
        }
        receiverRegistered = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction(MESSAGE_RECEIVER);
        filter.addAction(FILE_RECEIVER);
        filter.addAction(MESSAGE_STATE_UPDATE);
        // From API 33, RECEIVER_NOT_EXPORTED keeps other apps from sending to this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(messageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(messageReceiver, filter);
        }
    }

    /**
     * Rebinds every view and resets the visible state. The name and both contact buttons stay
     * hidden and the send text stays gray until uiHandler messages reveal them.
     */
    public void initViews() {
        messageList = (ListView) findViewById(R.id.listview);
        sendButton = (Button) findViewById(R.id.btn_send);
        recordButton = (TextView) findViewById(R.id.btn_rcd);
        nameView=(TextView)findViewById(R.id.name);
        nameProgress=(ProgressBar)findViewById(R.id.namepro);
        contactButton=(ImageButton)findViewById(R.id.contact);
        addContactButton=(TextView)findViewById(R.id.add_contact);
        bottomBar=(RelativeLayout)findViewById(R.id.rl_bottom);
        addContactButton.setVisibility(View.INVISIBLE);
        nameView.setVisibility(View.INVISIBLE);
        contactButton.setVisibility(View.INVISIBLE);
        contactButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        // Stays gray until message 0 arrives with loaded set.
        sendButton.setTextColor(Color.GRAY);
        backButton=(TextView)findViewById(R.id.btn_back);
        bottomButtons = (RelativeLayout) findViewById(R.id.btn_bottom);
        backButton.setOnClickListener(this);

        // voice
        modeToggle=(ImageView) findViewById(R.id.ivPopUp);
        volumeIcon=(ImageView) findViewById(R.id.volume);

        recordPopup = findViewById(R.id.rcChat_popup);
        recordImage = (ImageView) findViewById(R.id.img1);
        cancelImage = (ImageView) findViewById(R.id.sc_img1);
        deleteArea = (LinearLayout) findViewById(R.id.del_re);
        recordingHint = (LinearLayout) findViewById(R.id.voice_rcd_hint_rcding);
        loadingHint = (LinearLayout) findViewById(R.id.voice_rcd_hint_loading);
        tooShortHint = (LinearLayout) findViewById(R.id.voice_rcd_hint_tooshort);

        // A new recorder is created each time the views are rebound, which includes every resume.
        voiceRecorder = new SoundRecorder();
        messageInput=(EditText)findViewById(R.id.et_sendmessage);
        // text mode or voice mode
        modeToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches between the text bar and the hold-to-record button and swaps the toggle
                // icon to match. The current mode is kept in voiceMode.
                if (voiceMode){
                    recordButton.setVisibility(View.GONE);
                    bottomButtons.setVisibility(View.VISIBLE);
                    voiceMode = false;
                    modeToggle.setImageResource(R.drawable.chatting_setmode_msg_btn);
                } else {
                    recordButton.setVisibility(View.VISIBLE);
                    bottomButtons.setVisibility(View.GONE);
                    modeToggle.setImageResource(R.drawable.chatting_setmode_voice_btn);
                    voiceMode= true;
                }
            }
        });


        // The listener returns false and so does not consume the record button's touches.
        recordButton.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });


    }

    /**
     * Set only by waitForSipRegistration when the XMPP service reports a connection. nameLoaded is
     * set only by messages 11 and 12 on the main thread. sendMessage needs both.
     */
    public boolean loaded=false;
    public boolean nameLoaded=false;

    /**
     * The synchronous part resets state and shows stored history. The rest runs on a background
     * thread that ends by posting name and connection messages to uiHandler.
     */
    public void loadConversation() {
        loaded = false;
        nameLoaded = false;
        peerNumber = null;
        contactInfo = null;
        // History is looked up by the raw extra, so an "@phonecall" peer is looked up with its
        // suffix included.
        messages = CallDetailStore.loadMessages(getIntent().getStringExtra("peer"));
        messageAdapter = new MessageAdapter(this, messages);
        messageList.setAdapter(messageAdapter);
        final String peer = getIntent().getStringExtra("peer");

        new Thread(new Runnable() {
            @Override
            public void run() {
                if (peer != null && peer.trim().length() > 0) {

                    // The number is the text before the first "@": "5551234@phonecall" gives
                    // "5551234".
                    if(peer.endsWith("@phonecall")) {
                        String number = peer.substring(0,peer.indexOf("@"));
                        displayName = ContactLoader.findName(number);
                        Logger.log("nameStr",displayName+":1");
                        // When the lookup returns the system's unknown-name string, the bare
                        // number is shown instead.
                        if (displayName.equals(getString(android.R.string.unknownName))) {
                            displayName = number;
                            Logger.log("nameStr",displayName+":2");
                        }

                        contactProfile = ContactLoader.findContact(number);

                        // Only a match here sets peerNumber, to the contact's XMPP account. With
                        // no match peerNumber is not set, so it stays null as cleared at the start
                        // of this load and waitForSipRegistration posts 3.
                        List<ContactInfo> contactLists = ContactLoader.queryByPhone(PhoneUtil.normalize(number));
                        if (contactLists != null && contactLists.size()>0) {
                            contactInfo = contactLists.get(0);
                            peerNumber = contactInfo.getXmppAccount();
                            ChatActivity.setCurrentPeer(peerNumber);
                            // Message 11 shows the name and the contact button. Message 12 in the
                            // else branch shows the name and the add-contact button.
                            Message msg11 = uiHandler.obtainMessage();
                            msg11.what = 11;
                            uiHandler.sendMessage(msg11);

                        }else {
                            Message msg12 = uiHandler.obtainMessage();
                            msg12.what = 12;
                            uiHandler.sendMessage(msg12);
                        }
                        waitForSipRegistration();
                    }
                    else {
                        peerNumber = peer;
                        ChatActivity.setCurrentPeer(peerNumber);
                        // This one fixed number gets its display name from a string resource and
                        // message 13. waitForSipRegistration is not called and nameLoaded is not
                        // set, so sending stays disabled for this peer.
                        if (peerNumber.equals("10000000001")){
                            displayName = MyApplication.app.getString(R.string.wephoneteam);
                            Logger.log("nameStr",displayName+":3");
                            Message msg13 = uiHandler.obtainMessage();
                            msg13.what = 13;
                            uiHandler.sendMessage(msg13);
                        }else {
                            List<ContactInfo> contactLists = ContactLoader.queryByAccount(MyApplication.app, peerNumber);
                            if (contactLists != null && contactLists.size() > 0) {
                                contactInfo = contactLists.get(0);
                                // Priority is name, then phone, then account number. If all three
                                // are empty, displayName keeps whatever value it held before,
                                // since loadConversation does not reset it.
                                if (contactInfo.getName() != null && !contactInfo.getName().equals("")) {
                                    displayName = contactInfo.getName();
                                    Logger.log("nameStr", displayName + ":4");
                                } else if (contactInfo.getPhone() != null && !contactInfo.getPhone().equals("")) {
                                    displayName = contactInfo.getPhone();
                                    Logger.log("nameStr", displayName + ":5");
                                } else if (contactInfo.getAccountNumber() != null && !contactInfo.getAccountNumber().equals("")) {
                                    displayName = contactInfo.getAccountNumber();
                                    Logger.log("nameStr", displayName + ":6");
                                }

                                peerNumber = contactInfo.getXmppAccount();
                                ChatActivity.setCurrentPeer(peerNumber);

                                // The profile lookup tries the system number, then the account
                                // number, then the phone. The first profile found supplies the
                                // name, which overrides the one chosen above.
                                contactProfile = ContactLoader.findContact(contactInfo.getSystemNumber());
                                if (contactProfile == null) {
                                    contactProfile = ContactLoader.findContact(contactInfo.getAccountNumber());
                                }
                                if (contactProfile == null) {
                                    contactProfile = ContactLoader.findContactByPhone(contactInfo.getPhone());
                                }
                                if (contactProfile != null) {
                                    displayName = contactProfile.getName();
                                    Logger.log("nameStr", displayName + ":7");
                                    Message msg11 = uiHandler.obtainMessage();
                                    msg11.what = 11;
                                    uiHandler.sendMessage(msg11);
                                } else {
                                    Message msg12 = uiHandler.obtainMessage();
                                    msg12.what = 12;
                                    uiHandler.sendMessage(msg12);
                                }
                                waitForSipRegistration();

                            } else {
                                // With no local match, the contact is fetched as peerNumber@domain
                                // on another thread. If the fetch returns null, nothing is posted,
                                // so the name never appears and sending stays disabled.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        contactInfo = ApiClient.fetchContact(peerNumber + "@" + AccountInfo.getDomain());
                                        if (contactInfo != null) {
                                            peerNumber = contactInfo.getXmppAccount();
                                            ChatActivity.setCurrentPeer(peerNumber);
                                            if (contactInfo.getName() != null && !contactInfo.getName().equals("")) {
                                                displayName = contactInfo.getName();
                                                Logger.log("nameStr", displayName + ":8");
                                            } else if (contactInfo.getPhone() != null && !contactInfo.getPhone().equals("")) {
                                                displayName = contactInfo.getPhone();
                                                Logger.log("nameStr", displayName + ":9");
                                            } else if (contactInfo.getAccountNumber() != null && !contactInfo.getAccountNumber().equals("")) {
                                                displayName = contactInfo.getAccountNumber();
                                                Logger.log("nameStr", displayName + ":10");
                                            }
                                            Message msg11 = uiHandler.obtainMessage();
                                            // Posts 12, so a contact found remotely is offered
                                            // through the add-contact button.
                                            msg11.what = 12;
                                            uiHandler.sendMessage(msg11);
                                            waitForSipRegistration();
                                        }
                                    }
                                }).start();
                            }
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Written by the load threads and read by uiHandler, the add-contact flow and startConference.
     */
    String displayName = "";

    /**
     * Reports the connection state through uiHandler. Message 3 means there is no usable peer, and
     * message 1 means the configured user name is "rover". Otherwise message 0 follows an XMPP
     * connection check.
     */
    private void waitForSipRegistration() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Logger.log("ChatActivity", "peer" + peerNumber + ";myself:" + AccountInfo.getMyNumber());
                // The string "null" is also rejected, since a null account turned into text would
                // look like that. Message 12 is always posted before this thread starts, so
                // nameLoaded is already true when message 3 is handled.
                if (peerNumber == null || peerNumber.equals("") || peerNumber.equals("null")) {
                    Message msg = uiHandler.obtainMessage();
                    msg.what = 3;
                    uiHandler.sendMessage(msg);
                    return;
                }

                if (MyApplication.ServerConfig.userName.equals("rover")) {
                    Message msg = uiHandler.obtainMessage();
                    msg.what = 1;
                    uiHandler.sendMessage(msg);
                    return;
                }

                boolean loading = false;
                try {
                    // Requests a connection, checks after 1 s, then once more 3 s later, so the
                    // thread waits at most about 4 s. With no XMPP service bound, loaded stays
                    // false.
                    if (MyApplication.getXmppService() != null) {
                        MyApplication.getXmppService().connect();
                        Thread.sleep(1*1000);
                        loading = MyApplication.getXmppService().isConnected();
                        if (!loading) {
                            Thread.sleep(3*1000);
                            loading = MyApplication.getXmppService().isConnected();
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

                if (loading) {
                    loaded = true;
                }
                // Message 0 is posted whether or not the connection came up, so the name still
                // appears. Only the send button stays disabled.
                Message msg = uiHandler.obtainMessage();
                msg.what = 0;
                uiHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Built as a field of the Activity, so it runs on the main thread. The background loaders post
     * all UI changes to it using the codes 0, 1, 3, 11, 12 and 13.
     */
    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Logger.log("ChatActivity","msg.what:"+msg.what);
            // The load paths post 11 or 12 before 0. The name therefore appears on whichever
            // message arrives after both flags are known.
            if (msg.what==0){
                if (loaded){
                    // A fixed ARGB color int, replacing the gray set in initViews once sending is
                    // possible.
                    sendButton.setTextColor(-16776961);
                    Logger.log("ChatActivity", "hasload");
                    if (nameLoaded) {
                        nameProgress.setVisibility(View.INVISIBLE);
                        nameView.setVisibility(View.VISIBLE);
                    }

                }else{
                    if (nameLoaded) {
                        nameProgress.setVisibility(View.INVISIBLE);
                        nameView.setVisibility(View.VISIBLE);
                    }

                }
            }else if (msg.what==3){

                Logger.log("ChatActivity", "hasload");
                if (nameLoaded) {
                    nameProgress.setVisibility(View.INVISIBLE);
                    nameView.setVisibility(View.VISIBLE);
                    // No resolvable peer: the input bar is removed, so only the history can be
                    // read.
                    bottomBar.setVisibility(View.GONE);
                }
            }else if(msg.what==1){
                // Two steps: confirming the tip opens a chooser in which item 0 opens
                // RegisterActivity and item 1 opens RegisterByEmailActivity.
                currentDialog = new AlertDialogs.Builder(ChatActivity.this).setTitle(R.string.confirmation).setMessage(R.string.setTips).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                            AlertDialogs.Builder builder = new AlertDialogs.Builder(ChatActivity.this);
                            builder.setTitle(R.string.setaccount);
                            builder.setItems(getResources().getStringArray(R.array.ItemArray), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    System.out.println(arg1);
                                    if (arg1 == 0) {
                                        Intent intent = new Intent(ChatActivity.this, RegisterActivity.class);
                                        startActivity(intent);

                                    } else if (arg1 == 1) {
                                        Intent intent = new Intent(ChatActivity.this, RegisterByEmailActivity.class);
                                        startActivity(intent);

                                    }
                                    arg0.dismiss();
                                }
                            });
                            builder.show();
                        }
                    }
                }).create();

                // Dim the activity behind the dialog
                currentDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                currentDialog.show();
                if (nameLoaded) {
                    nameProgress.setVisibility(View.INVISIBLE);
                    nameView.setVisibility(View.VISIBLE);
                    nameView.setText(displayName);
                }
            }else if (msg.what==12) {
                // Sets nameLoaded even while the connection check is still running. In that case
                // the name is revealed later by message 0.
                nameLoaded = true;
                Logger.log("ChatActivity", "hasGetName");
                if (loaded) {
                    nameProgress.setVisibility(View.INVISIBLE);
                    nameView.setVisibility(View.VISIBLE);
                }
                addContactButton.setVisibility(View.VISIBLE);
                addContactButton.setOnClickListener(ChatActivity.this);
                nameView.setText(displayName);
            }else if (msg.what==11) {
                nameLoaded = true;
                if (loaded) {
                    nameProgress.setVisibility(View.INVISIBLE);
                    nameView.setVisibility(View.VISIBLE);
                }
                nameView.setText(displayName);
                contactButton.setVisibility(View.VISIBLE);

            }else if(msg.what==13){

                // Shows the name right away and hides both contact buttons, without waiting for
                // the loaded flag.
                nameProgress.setVisibility(View.INVISIBLE);
                nameView.setVisibility(View.VISIBLE);
                nameView.setText(displayName);
                contactButton.setVisibility(View.INVISIBLE);
                addContactButton.setVisibility(View.INVISIBLE);
            }
            super.handleMessage(msg);
        }
    };


    /**
     * Sets the guard before the server check, so a second tap is ignored even when the first one
     * only showed a toast. The URI is rewritten by ConferenceStarter, and the call uses the id of
     * its SIP profile.
     */
    public void startCall(String uri, String confNumber) {
        Logger.log("ChatActivity","hasMakeCall"+callInProgress);
        if (callInProgress)
            return;
        callInProgress = true;
        if (!serverReady) {
            Toast.makeText(ChatActivity.this, this.getString(R.string.Serverinitializing), 0).show();
            return;
        }

        SipProfile acc = null;
        Long acc_id = new Long(-1);
        uri = ConferenceStarter.buildCallUri(uri, confNumber);
        acc = ConferenceStarter.getSipProfile();
        // With no profile, no call is placed and callInProgress stays true until the next resume.
        if(acc==null) return;
        acc_id = (acc.id);

        try {
            // makeCall runs only when hasPermissions returns true. Outcomes for request code 102
            // reach the annotated methods at the end of this class.
            if (PermissionHelper.hasPermissions(this, 102, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                account.makeCall(uri, acc_id.intValue());
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void refreshSipService() {
        Account service = account;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            Uri contactData = data.getData();
            // The selection embeds the id parsed from the picked URI. For example, a contact URI
            // ending in /42 gives "contact_id= 42".
            Cursor cursor = getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI, new String[]{"_id" },"contact_id= " + ContentUris.parseId(contactData), null, null);
            // If the picked contact has no raw contact row, the id stays 0 and the phone row is
            // inserted with raw contact id 0.
            long rawContactId=0;
            if (cursor.moveToFirst()) {
                rawContactId = cursor.getLong(cursor.getColumnIndex("_id"));
            }
            cursor.close();

            //Insert the new phone number
            ContentValues values = new ContentValues();
            values.put(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, rawContactId);
            values.put(ContactsContract.CommonDataKinds.Phone.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
            if (contactInfo!=null && contactInfo.getPhone()!=null) {
                values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, contactInfo.getPhone().replace(" ", "").replace("-", "").replace("(", "").replace(")", ""));
            }else{
                values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, displayName.replace(" ", "").replace("-", "").replace("(", "").replace(")", ""));
            }
            values.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
            getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);



            // Reloads the shared contact cache and posts a tagged event so that other screens can
            // refresh.
            AppSession.contactCache = ContactLoader.loadContacts();
            EventBus.getDefault().post(new BalanceChangeEvent(),"com.normerio.wetext.userHasChanged");

            // Rebinds the views and reloads the conversation so that the new contact match
            // replaces the add-contact state.
            this.runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    initViews();
                    loadConversation();
                }
            });



        }
    }

    public void startConference (String cnt) {

        // The self-call and "rover" checks return before callInProgress is set, so these dialogs
        // do not block later attempts.
        if (callInProgress)
            return;
        if (AccountInfo.getMyNumber().equals(cnt)) {
            new AlertDialogs.Builder(this).setMessage(R.string.cannotcallyouself).setPositiveButton(R.string.good, null).create().show();
            return;
        }
        if (MyApplication.ServerConfig.userName.equals("rover")) {
            AlertDialogs.Builder builder = new AlertDialogs.Builder(this);
            builder.setTitle(R.string.notice);
            builder.setMessage(R.string.roverTips);
            builder.setItems(getResources().getStringArray(R.array.ItemArray), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    if (arg1 == 0) {
                        Intent intent = new Intent(ChatActivity.this, RegisterActivity.class);
                        startActivity(intent);
                    }else if(arg1==1){
                        Intent intent = new Intent(ChatActivity.this, RegisterByEmailActivity.class);
                        startActivity(intent);
                    }
                    arg0.dismiss();
                }
            });
            builder.show();
            return;
        }
        callInProgress = true;
        if (!serverReady) {
            Toast.makeText(ChatActivity.this, this.getString(R.string.Serverinitializing), 0).show();
            return;
        }

        // The conference URI is built from the caller's own number, and the conference number is
        // taken back out of that URI.
        String uri = CallIdUtil.buildConferenceUri(AccountInfo.getMyNumber());


        String confNumber = CallIdUtil.getConferenceNumber(uri);

        List<ConfParticipant> teamList = new ArrayList<ConfParticipant>();
        String domain = AccountInfo.getDomain();
        String myNumber = AccountInfo.getMyNumber();
        // The participants are the peer, under the current display name, and the caller, both with
        // id -1, sharing one domain and conference number.
        teamList.add(new ConfParticipant(-1,  displayName, cnt, domain, confNumber, ""));
        teamList.add(new ConfParticipant(-1,  "", myNumber, domain, confNumber, ""));

        String[] peers = new String[teamList.size()];
        for (int i = 0; i < teamList.size(); i++) {
            peers[i] = teamList.get(i).getNumber();
        }
        Arrays.sort(peers);

        SipProfile acc = null;
        Long acc_id = new Long(-1);
        acc = ConferenceStarter.getSipProfile();
        if(acc==null) return;
        acc_id = (acc.id);


        // This permission set also includes WRITE_CONTACTS. The call record and the participants
        // are saved even when the check returns false. A RemoteException from makeCall skips
        // saving both.
        try {
            if (PermissionHelper.hasPermissions(this, 102, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.WRITE_CONTACTS)) {
                account.makeCall(uri, acc_id.intValue());
            }

            CallDetail voiceDetail = new CallDetail();
            voiceDetail.setType("conference");
            voiceDetail.setDirection("outgoing");
            voiceDetail.setFlag("1");
            voiceDetail.setSelfNumber(AccountInfo.getMyNumber());
            voiceDetail.setPeer(cnt);
            voiceDetail.setConferenceNumber(confNumber);
            voiceDetail.setTime(System.currentTimeMillis());
            voiceDetail.setFromAddress(AccountInfo.getMyNumber()+"@"+AccountInfo.getDomain());
            // Stores the outgoing conference record and then the participant list under the same
            // conference number.
            CallDetailStore.insertCallRecord(voiceDetail);
            Logger.log("ssssssq",cnt+";"+myNumber);
            ParticipantStore.saveParticipants(confNumber, teamList);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    public void head_xiaohei(View v) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the results to PermissionDispatcher. Going by their annotations, the methods below
        // receive the outcome for request code 102.
        com.runtime.permission.PermissionDispatcher.dispatchResult(this, requestCode, permissions, grantResults);
    }

    @com.runtime.permission.PermissionDenied(requestCode = 102)
    private void mackCallNo(List<String> list) {
        PermissionHelper.showDeniedDialog(this, list);
    }

    /**
     * A grant for code 102 takes no further action here.
     */
    @com.runtime.permission.PermissionGranted(requestCode = 102)
    private void mackCallYes(List<String> list) {

    }
}
