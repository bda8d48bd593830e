/*
 * Builds the in-call card for a conference: it inflates in_call_card_in, wires the end, invite,
 * mute, speaker and record controls, and reports user actions to a CallStateListener as numeric
 * trigger codes together with the current SipCallSession. setCallState takes session updates and
 * decides which parts of the card are visible and whether video is reported as shown, while
 * showParticipantViews rebuilds the participant list inside the scroll view. On every layout the
 * card repaints a dimmed background with transparent circles behind the three toggle buttons.
 * After a size change a delayed task pads the card into a bounded aspect ratio and sizes the
 * end-call bar.
 */
package com.normerio.ui.incall.in;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.normerio.R;
import com.normerio.api.SipCallSession;
import com.normerio.service.SipService;
import logging.Logger;
import com.normerio.utils.PrefReader;
import com.normerio.wetext.data.AccountInfo;
import com.normerio.wetext.model.ConfParticipant;
import com.normerio.wetext.ui.view.CallButton4;
import com.normerio.wetext.ui.view.CircleImageView;
import com.normerio.wetext.ui.view.FlowLayout;
import com.normerio.wetext.util.ViewUtils;

import java.util.List;

@SuppressLint("FloatMath")
public class InCallCardIn extends FrameLayout implements View.OnClickListener {

    /**
     * Width-to-height bounds used by layoutTask: the card is padded so its usable area stays
     * between 0.5 and 1.25, and below barRatio the end-call bar takes a fixed share of the height.
     */
    private static float minRatio = 0.5f;
    private static float maxRatio = 1.25f;
    private static float barRatio = 0.75f;

    private final static String TAG = "InCallCardIn";

    private boolean sessionActive = false;
    private boolean videoVisible = false;
    /**
     * Local toggle state for the three call buttons, changed only by buttonClickListener and
     * resetButtons and never by session updates.
     */
    boolean muted;
    boolean speakerOn;
    boolean recording;

    CircleImageView endButton;

    public TextView inviteView;

    private boolean useVideo = false;

    CallButton4 muteButton;
    CallButton4 speakerButton;
    CallButton4 recordButton;

    /**
     * Created on the thread that builds the card, so layoutTask runs on that thread's looper.
     */
    private final Handler handler = new Handler();
    private CallStateListener triggerListener;

    private SipCallSession callSession;

    private LinearLayout endCallBar;

    View innerView;

    private ScrollView scrollView;
    private FlowLayout participantsLayout;

    private InCallInActivity activity;

    private SurfaceView surfaceView;

    public InCallCardIn(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The card must be inflated inside an InCallInActivity, because any other context fails
        // this cast and the activity is needed for invites and background resources.
        this.activity = (InCallInActivity) context;
        LayoutInflater li = LayoutInflater.from(context);
        li.inflate(R.layout.in_call_card_in, this, true);

        PrefReader myPref = new PrefReader(context);
        // The preference is read once at construction, so changing it later does not affect an
        // existing card.
        this.useVideo = myPref.getBoolean("use_video");

        initViews();

        // Looked up after initViews, and updateBackground returns early while it is still null.
        innerView = findViewById(R.id.inner_relativeLayout);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (changed == true) {
            // The padding task is posted 100 ms later so that it reads the width and height after
            // this layout pass has finished.
            this.handler.postDelayed(this.layoutTask, 100);
        }

        super.onLayout(changed, left, top, right, bottom);
        // Runs on every layout, not only on size changes, so the holes in the background follow
        // the current button positions.
        updateBackground();
    }

    public void updateBackground() {
        if (innerView == null || activity == null) {
            return;
        }
        // The overlay is a translucent dark grey (alpha 180 of 255) the size of innerView and
        // becomes that view's background.
        Bitmap b = Bitmap.createBitmap(innerView.getWidth(), innerView.getHeight(),
                Bitmap.Config.ARGB_4444);
        b.eraseColor(Color.argb(180, 41, 41, 41));
        Canvas c = new Canvas(b);

        Paint xPaint = new Paint();
        // CLEAR mode makes each circle erase the overlay to full transparency rather than paint a
        // colour.
        xPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        xPaint.setColor(Color.TRANSPARENT);
        xPaint.setAntiAlias(true);

        // cut transparent holes behind the buttons
        clearButtonHoles(c, xPaint);

        Drawable dra = new BitmapDrawable(activity.getResources(), b);
        ViewUtils.setBackground(innerView, dra);
    }

    private void clearButtonHoles(Canvas c, Paint xPaint) {
        TableLayout operate = (TableLayout) innerView.findViewById(R.id.operate);
        TableRow row = (TableRow) innerView.findViewById(R.id.tablerow);

        // Button coordinates are relative to the table row, which is relative to the operate
        // table, so both offsets are added to place the holes on the overlay.
        float xBase = operate.getX() + row.getX();
        float yBase = operate.getY() + row.getY();

        CallButton4 muteButton = (CallButton4) innerView.findViewById(R.id.mute);
        drawButtonHole(c, xPaint, muteButton, xBase, yBase);

        CallButton4 recordButton = (CallButton4) innerView.findViewById(R.id.record);
        drawButtonHole(c, xPaint, recordButton, xBase, yBase);

        CallButton4 speakerButton = (CallButton4) innerView.findViewById(R.id.speaker);
        drawButtonHole(c, xPaint, speakerButton, xBase, yBase);
    }

    private void drawButtonHole(Canvas c, Paint xPaint, CallButton4 button, float xBase,
            float yBase) {
        // The width is used for the centre offset on both axes and for the radius, so each hole is
        // a circle as wide as the button; a button at x 20 with width 80 and xBase 10 gets centre
        // x 20 + 10 + 40 = 70 and radius 40.
        c.drawCircle((button.getX() + xBase) + button.getWidth() / 2, (button.getY() + yBase)
                + button.getWidth() / 2, button.getWidth() / 2, xPaint);
    }

    private void initViews() {
        scrollView = (ScrollView) this.findViewById(R.id.scro);
        // The flow layout is created in code rather than inflated, and showParticipantViews places
        // it inside the scroll view.
        participantsLayout = new FlowLayout(getContext());
        endCallBar = (LinearLayout) findViewById(R.id.end_call_bar);
        endButton = (CircleImageView) this.findViewById(R.id.endButton);
        // End and invite go to this card's onClick, while the three toggle buttons share
        // buttonClickListener.
        endButton.setOnClickListener(InCallCardIn.this);
        inviteView = (TextView) this.findViewById(R.id.invite);
        inviteView.setOnClickListener(InCallCardIn.this);

        muteButton = (CallButton4) findViewById(R.id.mute);
        speakerButton = (CallButton4) findViewById(R.id.speaker);
        recordButton = (CallButton4) findViewById(R.id.record);
        muteButton.setOnClickListener(this.buttonClickListener);
        speakerButton.setOnClickListener(this.buttonClickListener);
        recordButton.setOnClickListener(this.buttonClickListener);
    }

    private final Runnable layoutTask = new Runnable() {
        @Override
        public void run() {
            float w = (float) getWidth();
            float h = (float) getHeight();

            // Skipped until the card has been measured with a non-zero size.
            if (w > 0 && h > 0) {
                float ratio = w / h;
                Logger.debug(TAG, "Current ratio is " + ratio);

                // Pad the card so its ratio stays within bounds
                if (ratio < minRatio) {
                    // A 400 x 1000 card has ratio 0.4, below 0.5, so h becomes 800 and 100 px of
                    // padding goes on top and bottom; a 1000 x 600 card has ratio about 1.67, so w
                    // becomes 750 and 125 px pads each side.
                    h = w / minRatio;
                    int vlr = (int) ((float) Math.floor((InCallCardIn.this.getHeight() - h) / 2));
                    InCallCardIn.this.setPadding(0, vlr, 0, vlr);
                } else if (ratio > maxRatio) {
                    w = maxRatio * h;
                    int hlr = (int) ((float) Math.floor((InCallCardIn.this.getWidth() - w) / 2));
                    InCallCardIn.this.setPadding(hlr, 0, hlr, 0);
                } else {
                    InCallCardIn.this.setPadding(0, 0, 0, 0);
                }

                // Resize the end call bar
                View bottomBar = findViewById(R.id.end_call_bar);
                android.view.ViewGroup.LayoutParams params = bottomBar.getLayoutParams();
                // The ratio tested is the unpadded one while h is the padded height: in the 400 x
                // 1000 case 0.4 is below 0.75, so without video the bar gets 800 × 0.25 = 200 px,
                // and in other cases it wraps its content.
                if (ratio < barRatio && InCallCardIn.this.videoVisible == false) {
                    params.height = (int) (h * (1 - barRatio));
                } else {
                    params.height = LayoutParams.WRAP_CONTENT;
                }
                bottomBar.setLayoutParams(params);
            }
        }
    };

    public synchronized void setCallState(SipCallSession session) {
        Logger.info(TAG, "setCallState");
        this.callSession = session;
        // A null session only clears sessionActive and leaves the views and the video state as
        // they were.
        if (this.callSession == null) {
            sessionActive = false;
        } else {
            Logger.debug(TAG, "Set call state : " + this.callSession.getCallState());
            if (this.callSession.isAfterEnded() == true) {
                // An ended session does not hide the operate and invite views; it only sets the
                // "needreload" flag through AccountInfo.
                AccountInfo.setFlag("needreload");
            } else {
                findViewById(R.id.operate).setVisibility(View.VISIBLE);
                findViewById(R.id.invite).setVisibility(View.VISIBLE);
            }
            updateEndBarVisibility();
            // sessionActive is refreshed after the end bar is updated and before the video
            // decision below, which reads it.
            sessionActive = this.callSession.isActive();
            updateCallUi();

            // Should we display video
            if (this.useVideo == true) {
                // A negative call id or an inactive session turns video off, and any existing
                // surface view is hidden.
                if (this.callSession.getCallId() < 0 || sessionActive == false) {
                    if (this.surfaceView != null) {
                        this.surfaceView.setVisibility(View.GONE);
                    }
                    this.videoVisible = false;
                } else {
                    this.videoVisible = true;
                }
            }

            // trigger activity video state
            if (triggerListener != null) {
                // With video disabled in preferences the listener is always told false, whatever
                // videoVisible holds.
                triggerListener.onDisplayVideo(this.useVideo == true ? videoVisible : false);
            }

        }

    }

    private void updateEndBarVisibility() {
        // The bar is hidden while an incoming call is still unanswered and after the call has
        // ended, and it is shown in every other state.
        if (((callSession.isIncoming() && callSession.isBeforeConfirmed())) || callSession.isAfterEnded()) {
            endCallBar.setVisibility(View.GONE);
        } else {
            endCallBar.setVisibility(View.VISIBLE);
        }
    }

    private void updateCallUi() {
    }

    public void setOnTriggerListener(CallStateListener l) {
        triggerListener = l;
    }

    /**
     * Codes sent from this card are 1 for end, 5 and 6 for mute on and off, 9 and 10 for speaker
     * on and off, and 17 or 18 for record; nothing is sent without a listener.
     */
    private void notifyTrigger(int what) {
        if (triggerListener != null) {
            triggerListener.onTrigger(what, callSession);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.endButton) {
            notifyTrigger(1);
        } else if (id == R.id.invite) {
            Logger.info(TAG, "invite");
            activity.showInviteContacts(this.callSession);
        }
    }

    public void hangUp() {
        // Hangs up through SipService with the session's call id, and does nothing when no session
        // is set.
        if (callSession != null)
            SipService.hangUp(callSession.getCallId(), null, false);
    }

    View.OnClickListener buttonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int i = v.getId();
            if (i == R.id.mute) {
                if (muted == false) {
                    muted = true;
                    muteButton.setCircleColor(0xffffffff);
                    muteButton.setImageResource(R.drawable.mute_darkx);
                    notifyTrigger(5);
                } else {
                    muted = false;
                    muteButton.setCircleColor(0x00000000);
                    muteButton.setImageResource(R.drawable.mutex);
                    notifyTrigger(6);
                }
            } else if (i == R.id.speaker) {
                if (speakerOn == false) {
                    speakerOn = true;
                    speakerButton.setCircleColor(0xffffffff);
                    speakerButton.setImageResource(R.drawable.speaker_darkx);

                    notifyTrigger(9);
                } else {
                    speakerOn = false;
                    speakerButton.setCircleColor(0x00000000);
                    speakerButton.setImageResource(R.drawable.speakerx);
                    notifyTrigger(10);
                }
            } else if (i == R.id.record) {
                // Recording is refused for incoming calls and when no session is set, and the
                // button state is then left unchanged.
                if (callSession == null || callSession.isIncoming())
                    return;
                if (recording == false) {
                    recording = true;
                    recordButton.setCircleColor(0xffffffff);
                    recordButton.setImageResource(R.drawable.stop_recordx);
                } else {
                    recording = false;
                    recordButton.setCircleColor(0x00000000);
                    recordButton.setImageResource(R.drawable.start_recordx);
                }

                // The code follows the session's own recording flag, not the local toggle: 18 when
                // the session already records and 17 otherwise.
                notifyTrigger(callSession.isRecording() ? 18 : 17);
            }
        }
    };

    void showParticipantViews(List<ConfParticipant> participators) {
        participantsLayout.removeAllViews();
        Logger.info(TAG, "participators Size:" + participators.size());
        // With three or more participants the own entry is placed first, and only entries with
        // state below 5 are shown.
        if (participators.size() >= 3) {
            // Own entry first, then everyone else
            for (ConfParticipant cp1 : participators) {
                // Only the first entry carrying the own number is considered, because break ends
                // the loop there even when its state keeps it hidden.
                if (!cp1.getNumber().equals(AccountInfo.getMyNumber())) {
                    continue;
                }
                if (cp1.getState() < 5) {
                    Logger.info(TAG, cp1.getId() + ";" + cp1.getState()
                            + ";" + cp1.getNumber() + ";" + cp1.getName()
                            + ";");
                    ConfParticipatorView tmpView = new ConfParticipatorView(
                            getContext());
                    tmpView.setConfParticipator(cp1);
                    tmpView.setPadding(10, 10, 10, 10);
                    participantsLayout.addView(tmpView);
                }
                break;
            }
            for (ConfParticipant cp1 : participators) {
                if (cp1.getNumber().equals(AccountInfo.getMyNumber())) {
                    continue;
                }
                if (cp1.getState() < 5) {
                    Logger.info(TAG, cp1.getId() + ";" + cp1.getState()
                            + ";" + cp1.getNumber() + ";" + cp1.getName()
                            + ";");
                    ConfParticipatorView tmpView = new ConfParticipatorView(
                            getContext());
                    tmpView.setConfParticipator(cp1);
                    tmpView.setPadding(10, 10, 10, 10);
                    participantsLayout.addView(tmpView);
                }
            }

        } else {
            // With fewer than three participants the own entry is left out and every other entry
            // is shown whatever its state.
            for (ConfParticipant cp1 : participators) {
                if (cp1.getNumber().equals(AccountInfo.getMyNumber())) {
                    continue;
                }
                Logger.info(TAG, cp1.getId() + ";" + cp1.getState()
                        + ";" + cp1.getNumber() + ";" + cp1.getName()
                        + ";");
                ConfParticipatorView tmpView = new ConfParticipatorView(
                        getContext());
                tmpView.setConfParticipator(cp1);
                tmpView.reset();
                tmpView.setPadding(10, 10, 10, 10);
                participantsLayout.addView(tmpView);
            }
        }
        // The flow layout is detached and added again each time, so the scroll view holds this one
        // child.
        scrollView.removeAllViews();
        scrollView.addView(participantsLayout);
    }

    /**
     * Returns the three toggles to off without sending any trigger, so the listener is not told
     * about this change.
     */
    public void resetButtons() {
        muted = false;
        muteButton.setCircleColor(0x00000000);
        muteButton.setImageResource(R.drawable.mutex);
        speakerOn = false;
        speakerButton.setCircleColor(0x00000000);
        speakerButton.setImageResource(R.drawable.speakerx);
        recording = false;
        recordButton.setCircleColor(0x00000000);
        recordButton.setImageResource(R.drawable.start_recordx);
    }

    public void refreshOperateBar() {
        // Only redraws the operate table; the background holes are recomputed on layout passes,
        // not here.
        findViewById(R.id.operate).invalidate();
    }

}
