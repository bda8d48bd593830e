/*
 * Renders the card for one SIP call on the in-call screen. It shows the contact name and photo,
 * the dialed number, the call status, an elapsed timer, a security bar, six call buttons and an
 * action menu. The host activity pushes each update through setCallState, which compares the new
 * session against the cached last* fields and then refreshes those fields. Button taps and menu
 * items become integer codes that go to the registered CallStateListener together with the current
 * session. When the layout changes, the card pads itself to an aspect-ratio range and redraws a
 * translucent background with holes cut under the buttons. The first time the call is confirmed
 * and not on hold, a server check may lead to an interstitial ad, and opening that ad requests a
 * credit bonus.
 */
package com.normerio.ui.incall;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.ActionMenuPresenter;
import com.actionbarsherlock.internal.view.menu.ActionMenuView;
import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.actionbarsherlock.view.MenuItem;
import com.google.i18n.phonenumbers.Phonenumber;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.normerio.R;
import com.normerio.api.PhoneNumberUtils;
import com.normerio.api.PhoneNumberUtils.ParsedAddress;
import com.normerio.api.SipCallSession;
import com.normerio.api.SipProfile;
import com.normerio.models.ContactInfo;
import com.normerio.utils.ContactPhotoLoader;
import logging.Logger;
import com.normerio.utils.PluginRegistry;
import com.normerio.utils.PluginRegistry.PluginInfo;
import com.normerio.utils.PrefReader;
import com.normerio.wetext.MyApplication;
import com.normerio.wetext.data.AccountInfo;
import com.normerio.wetext.data.ContactLoader;
import com.normerio.wetext.net.api.ApiClient;
import com.normerio.ui.incall.in.CallStateListener;
import com.normerio.ui.incall.in.InCallInActivity;
import com.normerio.wetext.ui.dialog.AlertDialogs;
import com.normerio.wetext.ui.view.BonusButton;
import com.normerio.wetext.ui.view.CallButton;
import com.normerio.wetext.ui.view.CircleImageView;
import com.normerio.wetext.util.AdUtils;
import com.normerio.wetext.util.AdUtils.RequestState;
import com.normerio.wetext.AppConfig;
import com.normerio.wetext.util.JsonUtil;
import com.normerio.wetext.util.PermissionHelper;
import com.normerio.wetext.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The card must be inflated inside an InCallInActivity, because the constructor casts its context
 * to that type. Callers deliver session updates through setCallState and user actions come back
 * through the CallStateListener.
 */
@SuppressLint("FloatMath")
public class InCallCard extends FrameLayout implements View.OnClickListener,
		MenuBuilder.Callback {

	private static final String TAG = "InCallCard";
	/**
	 * One static handler serves every card. It is bound to the looper of the thread that first
	 * initializes this class, and the photo lookup threads post their results to it.
	 */
	private static final Handler photoHandler = new PhotoUpdateHandler();
	/**
	 * Lower bound for the width/height ratio. A card narrower than 1:2 gets equal top and bottom
	 * padding until its content reaches that ratio.
	 */
	private static float minRatio = 0.5f;
	/**
	 * Upper bound for the width/height ratio. A card wider than 1.25:1 gets equal left and right
	 * padding.
	 */
	private static float maxRatio = 1.25f;
	/**
	 * Below this ratio the end-call bar takes a fixed share, 1 - 0.75 = 25%, of the corrected
	 * height instead of wrapping its content.
	 */
	private static float endBarRatio = 0.75f;
	/**
	 * Background target for applyBlurredBackground. It is looked up only after initViews, so it is
	 * null during view setup.
	 */
	View innerRelativeLayout;
	private ImageView contactPhoto;
	private TextView contactNameText;
	private TextView sipAddressText;
	private Chronometer elapsedTimer;
	private LinearLayout endCallBar;
	private TextView callStatusText;
	private ViewGroup callSecureBar;
	private TextView tellNumberText;
	private TextView callSecureText;

	/**
	 * Starts empty, so the first non-null remote contact always counts as new in
	 * updateContactInfo.
	 */
	private String lastNumber = "";
	/**
	 * The last* fields hold the session values from the previous setCallState. updatePluginStates
	 * and updateContactInfo compare against them, and setCallState(null) resets them to these
	 * starting values.
	 */
	private int lastState = -1;
	private int lastRole = 4;
	private boolean lastConnected = false;
	private boolean lastRecording = false;
	private boolean lastOnHold = false;
	private boolean lastVideo = false;
	/**
	 * Stores isZrtpVerified() of the previous session, not a pending flag.
	 */
	private boolean lastZrtpPending;
	private boolean lastEncrypted;
	private ActionMenuPresenter actionMenuPresenter;
	private CallStateListener triggerListener;
	private SipCallSession callSession;
	private Map<String, PluginInfo> pluginInfos;
	private PrefReader preferences;

	private InCallInActivity callActivity;
	/**
	 * Set only while video is enabled in preferences. It becomes true when a call with a
	 * non-negative id has video active; it keeps the end bar at wrap-content size and drives
	 * onDisplayVideo.
	 */
	private boolean hideEndBar = false;

	private InterstitialAd interstitialAd = null;
	/**
	 * Cleared the first time the timer starts for a confirmed call, so this card runs the ad check
	 * at most once.
	 */
	private boolean adLoadPending = true;
	/**
	 * Written by the ad listener as the interstitial moves from requesting to success, failure or
	 * closed.
	 */
	private RequestState adRequestState = RequestState.ADRequestStateIdle;

	public InCallCard(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The cast fails with ClassCastException for any context that is not an InCallInActivity.
		callActivity = (InCallInActivity) context;

		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflation must come before initViews and bindButtons, because both look up children by
		// id.
		inflater.inflate(R.layout.in_call_card, this, true);
		this.preferences = new PrefReader(context);
		// The field initializer for videoEnabled runs before this constructor body, so this
		// preference value is the one that holds.
		this.videoEnabled = preferences.getBoolean("use_video");
		initViews();
		// Loads the registered call plugins once. updatePluginStates iterates over them on every
		// changed update.
		pluginInfos = PluginRegistry.getPlugins(context,
				"com.normerio.sipcall.action.HANDLE_CALL_PLUGIN");
		innerRelativeLayout = findViewById(R.id.inner_relativeLayout);
	}

	public CallButton muteButton;
	public CallButton dialpadButton;
	public CallButton speakerButton;
	BonusButton holdButton;
	public CallButton recordButton;
	public CallButton bluetoothButton;

	boolean muted;
	boolean speakerOn;
	boolean recording;
	boolean bluetoothOn;
	private boolean menuInflated = false;

	/**
	 * Does nothing while the activity is finishing, because showing a dialog on a window that is
	 * going away can fail. The OK button simply dismisses the dialog.
	 */
	public void showAlert(String message) {
		if (callActivity.isFinishing())
			return;

		AlertDialogs.Builder builder = new AlertDialogs.Builder(callActivity);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.ok, null);
		Logger.d(TAG, "Showing alert dialog: " + message);
		AlertDialogs alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * The network check runs off the UI thread. Only a "success" result goes on to
	 * loadInterstitialAd.
	 */
	public void checkInterstitialAd() {
		AdCheckTask task = new AdCheckTask();
		task.adUnitId = getInterstitialAdUnit();

		task.execute();
	}

	/**
	 * Each call creates a fresh ad and replaces the previous one. A loaded ad makes the hold
	 * button blink, and an opened ad starts the bonus request.
	 */
	public void loadInterstitialAd() {
		interstitialAd = new InterstitialAd(callActivity);
		interstitialAd.setAdUnitId(getInterstitialAdUnit());
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				adRequestState = RequestState.ADRequestStateRequestSuccess;
				holdButton.startBlink();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				adRequestState = RequestState.ADRequestStateRequestFailed;
			}

			@Override
			public void onAdClosed() {
				adRequestState = RequestState.ADRequestStateRequestFinished;
			}

			@Override
			public void onAdOpened() {
				new BonusRewardTask().execute();
			}

			@Override
			public void onAdLeftApplication() {

			}
		});
		// When interstitials are disabled in AppConfig, the ad object exists but is never loaded,
		// so showInterstitialAd stays a no-op.
		if (AppConfig.isInterstitialEnabled()) {

			adRequestState = RequestState.ADRequestStateRequesting;
			interstitialAd.loadAd(AdUtils.buildAdRequest());
		}
	}

	/**
	 * Shows the ad only once it has finished loading. A tap before that, or with no ad at all,
	 * does nothing.
	 */
	public void showInterstitialAd() {
		if (interstitialAd != null && interstitialAd.isLoaded()) {
			interstitialAd.show();
		}
	}

	/**
	 * Uses the configured unit id when it is longer than three characters and the fixed fallback
	 * id otherwise.
	 */
	public String getInterstitialAdUnit() {
		String adUnit = AppConfig.getInterstitialAdUnitId();
		return adUnit.length() > 3 ? adUnit
				: "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	}

	/**
	 * Runs after super.onLayout, so the inner layout already has its laid-out size;
	 * Bitmap.createBitmap rejects a zero width or height. The bitmap is filled with a dark gray at
	 * alpha 180 of 255 and then has a transparent circle cut under each button.
	 */
	public void applyBlurredBackground() {
		if (innerRelativeLayout == null || callActivity == null) {
			return;
		}
		Bitmap bg = Bitmap.createBitmap(innerRelativeLayout.getWidth(),
				innerRelativeLayout.getHeight(), Bitmap.Config.ARGB_4444);
		bg.eraseColor(Color.argb(180, 41, 41, 41));

		Canvas canvas = new Canvas(bg);
		Paint clearPaint = new Paint();
		// CLEAR mode sets every pixel the paint covers to fully transparent, so each drawn circle
		// becomes a hole in the gray fill.
		clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		clearPaint.setColor(Color.TRANSPARENT);
		clearPaint.setAntiAlias(true);

		drawButtonHoles(canvas, clearPaint);

		ViewUtils.setBackground(innerRelativeLayout, new BitmapDrawable(
				callActivity.getResources(), bg));
	}

	/**
	 * Cuts holes for mute, record, speaker, hold, bluetooth and dialpad, each looked up inside the
	 * inner layout.
	 */
	private void drawButtonHoles(Canvas canvas, Paint clearPaint) {
		CallButton mute = (CallButton) innerRelativeLayout
				.findViewById(R.id.mute);
		drawButtonHole(canvas, clearPaint, mute);

		CallButton record = (CallButton) innerRelativeLayout
				.findViewById(R.id.record);
		drawButtonHole(canvas, clearPaint, record);

		CallButton speaker = (CallButton) innerRelativeLayout
				.findViewById(R.id.speaker);
		drawButtonHole(canvas, clearPaint, speaker);

		BonusButton hold = (BonusButton) innerRelativeLayout
				.findViewById(R.id.hold_call);
		drawButtonHole(canvas, clearPaint, hold);

		CallButton bluetooth = (CallButton) innerRelativeLayout
				.findViewById(R.id.bluetooth);
		drawButtonHole(canvas, clearPaint, bluetooth);

		CallButton dialpad = (CallButton) innerRelativeLayout
				.findViewById(R.id.dialpad);
		drawButtonHole(canvas, clearPaint, dialpad);


	}

	/**
	 * Converts the button position into inner-layout coordinates by adding the button, row and
	 * table offsets. For example, table x 20, row x 0, button x 40 and width 120 give a center x
	 * of 20 + 0 + 40 + 60 = 120 and a radius of 60. The vertical center also uses the width, so
	 * the circle assumes a square button.
	 */
	private void drawButtonHole(Canvas canvas, Paint clearPaint,
			CallButton button) {
		TableRow row = (TableRow) button.getParent();
		TableLayout table = (TableLayout) innerRelativeLayout.findViewById(R.id.operate);
		canvas.drawCircle(
				button.getX() + table.getX() + row.getX() + button.getWidth()
						/ 2, button.getY() + table.getY() + row.getY()
						+ button.getWidth() / 2, button.getWidth() / 2,
				clearPaint);
	}

	/**
	 * Same geometry as the CallButton overload, applied to the hold button's type.
	 */
	private void drawButtonHole(Canvas canvas, Paint clearPaint,
			BonusButton button) {
		TableRow parent = (TableRow) button.getParent();
		TableLayout table = (TableLayout) innerRelativeLayout.findViewById(R.id.operate);
		canvas.drawCircle(
				button.getX() + table.getX() + parent.getX() + button.getWidth()
						/ 2, button.getY() + table.getY() + parent.getY()
						+ button.getWidth() / 2, button.getWidth() / 2,
				clearPaint);
	}

	/**
	 * The name and SIP address views start hidden. The end button routes to this class's onClick,
	 * and the presenter must exist before updateActionMenu uses it.
	 */
	private void initViews() {
		contactPhoto = (ImageView) findViewById(R.id.contact_photo);
		contactNameText = (TextView) findViewById(R.id.contact_name_display_name);
		contactNameText.setVisibility(GONE);
		sipAddressText = (TextView) findViewById(R.id.contact_name_sip_address);
		sipAddressText.setVisibility(GONE);
		elapsedTimer = (Chronometer) findViewById(R.id.elapsedTime);
		callStatusText = (TextView) findViewById(R.id.call_status_text);
		callSecureBar = (ViewGroup) findViewById(R.id.call_secure_bar);
		callSecureText = (TextView) findViewById(R.id.call_secure_text);
		endCallBar = (LinearLayout) findViewById(R.id.end_call_bar);
		tellNumberText = (TextView) findViewById(R.id.tellNumber);
		final CircleImageView endBtn = (CircleImageView) findViewById(R.id.endButton);
		endBtn.setOnClickListener(this);

		actionMenuPresenter = new ActionMenuPresenter(getContext());
		actionMenuPresenter.setReserveOverflow(true);

		updateActionMenu();

		bindButtons();
	}

	/**
	 * Before the first layout getWidth() is 0, so the screen width is used instead, minus 100 px;
	 * for example, 1080 becomes 980. The first call creates the menu view and attaches it to the
	 * call action bar. Later calls only reapply the width limit and refresh, because menuInflated
	 * prevents adding the view a second time.
	 */
	private void updateActionMenu() {
		int width = getWidth();
		if (width <= 0) {
			width = getResources().getDisplayMetrics().widthPixels;
		}
		width -= 100;

		if (!menuInflated) {
			final FrameLayout.LayoutParams actionHolderPaddingParams = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			final ViewGroup actionMenuContainer = (ViewGroup) findViewById(R.id.call_action_bar);
			actionMenuPresenter.setReserveOverflow(true);
			actionMenuPresenter.setWidthLimit(width, true);
			actionMenuPresenter.setItemLimit(20);
			final ActionMenuView menuView = (ActionMenuView) actionMenuPresenter
					.getMenuView(actionMenuContainer);

			{
				menuView.setBackground(
						null);
			}

			actionMenuContainer.addView(menuView, actionHolderPaddingParams);
			menuInflated = true;
		} else {
			actionMenuPresenter.setWidthLimit(width, true);
			actionMenuPresenter.updateMenuView(true);
		}
	}

	/**
	 * Synchronized so that concurrent updates apply one at a time. A null session stops the timer
	 * and resets the snapshot. Conference contacts change nothing, not even the snapshot.
	 * Otherwise the refresh methods run before the snapshot is rewritten, because they compare
	 * against the previous values.
	 */
	public synchronized void setCallState(SipCallSession call) {
		this.callSession = call;
		if (this.callSession == null) {
			updateTimerAndSecure();

			lastState = -1;
			lastRole = 4;
			lastConnected = false;
			lastRecording = false;
			lastOnHold = false;
			lastVideo = false;
			lastEncrypted = false;
			lastZrtpPending = false;
		} else if (call.getRemoteContact().contains("JCONF")
				|| call.getRemoteContact().contains("NCONF")) {
			// Conference entries are not shown on the card
		} else {
			Logger.d(TAG, "Set call state : " + this.callSession.getCallState());
			if (this.callSession.isDisconnected()) {
				// Sets the "needreload" flag in AccountInfo once the session reports disconnected.
				AccountInfo.setFlag("needreload");
			}
			updateContactInfo();
			updateStatusText();
			updatePluginStates();
			updateTimerAndSecure();

			onCallSet(call);

			// The snapshot is written only after every update method has compared against it, so
			// the next call sees these values as "previous".
			lastState = this.callSession.getCallState();
			lastRole = this.callSession.getRole();
			lastConnected = this.callSession.isConnected();
			lastRecording = this.callSession.isRecording();
			lastOnHold = this.callSession.isOnHold();
			lastVideo = this.callSession.isVideoActive();
			lastEncrypted = this.callSession.isEncrypted();
			lastZrtpPending = this.callSession.isZrtpVerified();
			// When video is disabled in preferences, hideEndBar keeps whatever value it last had,
			// which is false by default.
			if(videoEnabled){
				if(call.getCallId()>=0 && lastVideo){
					hideEndBar = true;
				}else{
					hideEndBar = false;
				}
			}
			if (triggerListener != null) {
				// The listener is asked to show video only when both the preference and hideEndBar
				// are true.
				triggerListener.onDisplayVideo(hideEndBar && videoEnabled);
			}
		}
	}

	/**
	 * A changed size schedules the ratio pass 100 ms later. setPadding requests a new layout, so
	 * the padding is applied outside the current pass. The background is rebuilt on every layout,
	 * changed or not.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		if (changed) {
			uiHandler.postDelayed(layoutRunnable, 100);
		}
		super.onLayout(changed, left, top, right, bottom);
		applyBlurredBackground();
	}

	private final Handler uiHandler = new Handler();

	/**
	 * Pads the card into the ratio range and sizes the end bar. With 500×1200 the ratio is 0.42,
	 * so the corrected height is 1000 and the top and bottom padding are 100 each. With 1600×1000
	 * the ratio is 1.6, so the corrected width is 1250 and the side padding is 175 each. With
	 * 1000×1000 no padding is applied.
	 */
	private final Runnable layoutRunnable = new Runnable() {
		@Override
		public void run() {
			float width = getWidth();
			float height = getHeight();

			// Skipped until the card has been measured, which also avoids dividing by a zero
			// height.
			if (width <= 0 || height <= 0) {
				return;
			}

			float ratio = width / height;
			Logger.d(TAG, "Current ratio is " + ratio);
			float correctHeight;
			if (ratio < minRatio) {
				correctHeight = width / minRatio;
				float delta = height - correctHeight;
				delta /= 2;
				int vertPadding = (int) Math.floor(delta);
				setPadding(0, vertPadding, 0, vertPadding);
			} else {
				float correctWidth = maxRatio * height;
				float delta = width - correctWidth;
				if (delta > 0) {
					delta /= 2;
					int horizPadding = (int) Math.floor(delta);
					setPadding(horizPadding, 0, horizPadding, 0);
				} else {
					setPadding(0, 0, 0, 0);
				}
				correctHeight = height;
			}

			View endBar = findViewById(R.id.end_call_bar);
			ViewGroup.LayoutParams lp = endBar.getLayoutParams();
			// For a 500×1200 card the corrected height is 1000, so the end bar gets 1000 × 0.25 =
			// 250 px unless video hides it.
			if (ratio < endBarRatio && !hideEndBar) {
				lp.height = (int) (correctHeight * (1 - endBarRatio));
			} else {
				lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			}
			endBar.setLayoutParams(lp);
			updateActionMenu();
		}
	};

	/**
	 * Returns early when all eight compared session fields match the snapshot from the previous
	 * update, so repeated identical updates cost nothing here.
	 */
	private void updatePluginStates() {
		if (lastState == callSession.getCallState()
				&& lastRole == callSession.getRole()
				&& lastRecording == callSession.isRecording()
				&& lastConnected == callSession.isConnected()
				&& lastOnHold == callSession.isOnHold()
				&& lastVideo == callSession.isVideoActive()
				&& lastEncrypted == callSession.isEncrypted()
				&& lastZrtpPending == callSession.isZrtpVerified()) {
			Logger.d(TAG, "Nothing changed, ignore this update");
			return;
		}

		boolean hasResult;

		if (callSession.isRecording()) {
			hasResult = true;
		} else if (callSession.isConnected()) {
			hasResult = false;
		} else {
			hasResult = true;
		}

		boolean onHold = callSession.isDisconnected();

		// Each plugin's metadata gives a minimum state (default 3), a maximum state (default 5)
		// and a role bitmask (default 3).
		for (PluginInfo pluginInfo : pluginInfos.values()) {
			int minState = pluginInfo.getInt(
					"com.normerio.sipcall.MIN_STATE",
					3);
			int maxState = pluginInfo
					.getInt("com.normerio.sipcall.MAX_STATE",
							5);
			int validRoles = pluginInfo.getInt(
					"com.normerio.sipcall.CALL_WAY",
					3);

			Logger.d(
					TAG,
					"Can add plugin ? " + minState + ", " + maxState + ", "
							+ validRoles);

			// A plugin is passed over when the call state lies outside its [min, max] range or the
			// call is incoming.
			if (callSession.getCallState() < minState
					|| callSession.getCallState() > maxState
					|| (callSession.isIncoming() && (validRoles & 1) == 0)
					|| callSession.isIncoming()) {
				continue;
			}

			boolean _hasResult = (validRoles & 2) != 0;
		}
	}

	/**
	 * Status priority is disconnected, then local hold, then remote hold, then the unconfirmed
	 * incoming or calling state. A confirmed active call has no status text, so the status view
	 * fades out.
	 */
	private void updateStatusText() {
		int stringId = -1;
		if (callSession.isDisconnected()) {
			stringId = R.string.call_state_disconnected;
		} else if (callSession.isOnHold()) {
			stringId = R.string.on_hold;
		} else if (callSession.isRemoteOnHold()) {
			stringId = R.string.on_hold;
		} else if (callSession.isBeforeConfirmed()) {
			if (callSession.isIncoming()) {
				stringId = R.string.call_state_incoming;
			} else {
				stringId = R.string.call_state_calling;
			}
		}

		// Because && binds tighter than ||, this reads as (unconfirmed and incoming) or
		// disconnected. INVISIBLE keeps the end bar's space in the layout.
		if (callSession.isBeforeConfirmed()
				&& callSession.isIncoming()
				|| callSession.isDisconnected()) {
			endCallBar.setVisibility(View.INVISIBLE);
		} else {
			endCallBar.setVisibility(View.VISIBLE);
		}

		if (stringId != -1) {
			callStatusText.setText(stringId);
			setViewVisible(callStatusText, true);
		} else {
			setViewVisible(callStatusText, false);
		}
	}

	/**
	 * Works only when the remote contact differs from lastNumber, ignoring case. The SIP line
	 * reads "SIP/<account name> : <user>", or "SIP : <user>" for account id -1, or just the user
	 * when the account has no display name. The user part is split on "_" and needs at least three
	 * pieces for the lookups below.
	 */
	private void updateContactInfo() {
		String newNumber = callSession.getRemoteContact();
		if (newNumber != null && !newNumber.equalsIgnoreCase(lastNumber)) {
			lastNumber = newNumber;
			ParsedAddress address = PhoneNumberUtils
					.parseAddress(lastNumber);

			String displayName = PhoneNumberUtils
					.getDisplayName(newNumber);
			StringBuffer sb = new StringBuffer();

			contactNameText.setText(displayName);

			final long accountId = callSession.getAccountId();
			if (accountId != -1) {
				SipProfile account = SipProfile
						.loadProfile(getContext(), accountId, new String[] { "id",
								"display_name" });
				if (account != null && account.displayName != null) {
					sb.append("SIP/" + account.displayName + " : ");
				}
			} else {
				sb.append("SIP : ");
			}

			sb.append(address.userName);
			sipAddressText.setText(sb.toString());

			com.google.i18n.phonenumbers.PhoneNumberUtil phoneUtil = com.google.i18n.phonenumbers.PhoneNumberUtil.getInstance();
			Phonenumber.PhoneNumber phoneNumber = null;
			final String sipAddress = address.userName;
			// The address holds "<number>_<dialed number>_<region>"
			String[] sipAddressArr = sipAddress.split("_");
			try {
				// Parses piece 0 as a number in the region given by piece 2. On failure
				// phoneNumber stays null, which routes to the later branches.
				phoneNumber = phoneUtil.parse(sipAddressArr[0], sipAddressArr[2]);
			} catch (com.google.i18n.phonenumbers.NumberParseException e1) {
				e1.printStackTrace();
			}
			String numberWithoutPrifix = sipAddressArr[1];
			// Because && binds tighter than ||, "00" numbers are shown as dialed at any length,
			// while "011" numbers need at least 12 characters.
			if (numberWithoutPrifix.startsWith("00")
					|| numberWithoutPrifix.startsWith("011")
					&& numberWithoutPrifix.length() >= 12) {
				tellNumberText.setText(numberWithoutPrifix);
			} else if (numberWithoutPrifix.startsWith("+")) {
				// A "+" number shows the contact name when one is found, and the dialed number
				// while the name reads as unknown. The lookup only runs with the READ_CONTACTS
				// permission.
				String customString = callActivity
						.getString(android.R.string.unknownName);
				if (PermissionHelper.hasPermission(Manifest.permission.READ_CONTACTS)) {
					customString = ContactLoader
							.getContactName(callActivity, numberWithoutPrifix);
				}
				if (customString.equals(callActivity
						.getString(android.R.string.unknownName))) {
					tellNumberText.setText(sipAddressArr[1]);
				} else {
					tellNumberText.setText(customString);
				}
			} else if (null != phoneNumber
					&& !sipAddressArr[0].equals(sipAddressArr[1])
					&& PermissionHelper.hasPermission(Manifest.permission.READ_CONTACTS)) {
				// Found and unknown names both get the same "(+" prefix built from
				// phoneNumber.getCountryCode().
				String contactName = ContactLoader.getContactName(callActivity, ""
						+ phoneNumber.getNationalNumber());
				if (contactName.equals(callActivity
						.getString(android.R.string.unknownName))) {
					contactName = sipAddressArr[1];

					StringBuffer numberToCall = new StringBuffer();
					contactName = numberToCall.append("(+")
							.append(phoneNumber.getCountryCode()).append(") ")
							.append(contactName).toString();
					tellNumberText.setText(contactName);
				} else {
					StringBuffer numberToCall = new StringBuffer();
					numberToCall.append("(+").append(phoneNumber.getCountryCode())
							.append(") ").append(contactName);
					tellNumberText.setText(numberToCall.toString());
				}
			}

			else if (phoneNumber != null
					&& !sipAddressArr[0].equals(sipAddressArr[1])) {
				StringBuffer numberToCall = new StringBuffer();
				numberToCall.append("(+").append(phoneNumber.getCountryCode()).append(") ")
						.append(sipAddressArr[1]);
				tellNumberText.setText(numberToCall.toString());
			} else {
				tellNumberText.setText(sipAddressArr[0]);
			}

			// The contact lookup runs off the UI thread. A found contact is posted as message what
			// 0; its arg1 defaults to 0, which is the case the handler accepts.
			new Thread() {
				public void run() {
					ContactInfo contact = ContactInfo.lookup(
							getContext(),
							lastNumber);
					if (contact != null && contact.found) {
						PhotoUpdateMessage message = new PhotoUpdateMessage(
								InCallCard.this, contact);

						photoHandler.sendMessage(photoHandler.obtainMessage(0,
								message));
					}
				};
			}.start();
		}

		if (lastState == callSession.getCallState() && lastRole == callSession.getRole()) {
			return;
		}

	}

	/**
	 * Appends the hiRes=1 query parameter to the photo URI before loading it, then sets the card's
	 * name text and the photo's content description from the contact.
	 */
	private static class PhotoUpdateHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == 0) {
				PhotoUpdateMessage message = (PhotoUpdateMessage) msg.obj;
				ContactInfo contactInfo = message.contact;
				if (contactInfo != null && contactInfo.photoUri != null) {
					contactInfo.photoUri = contactInfo.photoUri.buildUpon()
							.appendQueryParameter("hiRes", "1").build();
				}
				ContactPhotoLoader.loadPhoto(message.card
						.getContext(), message.card.contactPhoto,
						message.contact,
						R.drawable.ic_contact_picture_180_holo_light);

				message.card.contactNameText
						.setText(contactInfo.displayName);

				message.card.contactPhoto.setContentDescription(contactInfo.displayName);
			}
		}
	}

	/**
	 * Carries the card together with the contact, so the static handler can reach the card's
	 * views.
	 */
	private class PhotoUpdateMessage {
		ContactInfo contact;
		InCallCard card;

		PhotoUpdateMessage(InCallCard card, ContactInfo contact) {
			this.contact = contact;
			this.card = card;
		}
	}

	/**
	 * With no session the timer stops but stays visible, freezing its last reading. Otherwise the
	 * base is reset to the connect start on each update, and the security text lists the transport
	 * level first and the media details after it, separated by CRLF.
	 */
	private void updateTimerAndSecure() {
		if (callSession == null) {
			elapsedTimer.stop();
			elapsedTimer.setVisibility(View.VISIBLE);
			return;
		}

		elapsedTimer.setBase(callSession.getConnectStart());

		int secureLevel = callSession.getTransportSecureLevel();
		// The security bar shows when either the media is secure or the transport level is above
		// 0.
		boolean isEncrypted = callSession.isMediaSecure() || secureLevel > 0;

		setViewVisible(callSecureBar, isEncrypted);
		String secureString = "";

		if (isEncrypted) {
			List<String> l = new ArrayList<String>();

			if (secureLevel == SipCallSession.TRANSPORT_SECURE_TO_SERVER) {
				l.add(getContext().getString(
						R.string.transport_secure_to_server));
			} else if (secureLevel == SipCallSession.TRANSPORT_SECURE_FULL) {
				l.add(getContext().getString(R.string.transport_secure_full));
			}

			if (callSession.isMediaSecure()) {
				l.add(callSession.getMediaSecureInfo());
			}
			secureString = TextUtils.join("\r\n", l);
		}
		callSecureText.setText(secureString);

		// Call state codes: 0 and 6 ended, 1 to 4 setting up, 5 confirmed
		switch (callSession.getCallState()) {
		case 0:
		case 6:
			elapsedTimer.stop();
			elapsedTimer.setVisibility(View.VISIBLE);
			break;
		case 1:
		case 2:
		case 3:
		case 4:
			elapsedTimer.setVisibility(View.INVISIBLE);
			break;
		// A held confirmed call stops the timer and removes it. An active one starts it and, once
		// per card, triggers the ad check.
		case 5:
			Logger.v(TAG, "we start the timer now ");
			if (callSession.isOnHold()) {
				elapsedTimer.stop();
				elapsedTimer.setVisibility(View.GONE);
			} else {
				elapsedTimer.start();
				elapsedTimer.setVisibility(View.VISIBLE);

				if (adLoadPending) {
					adLoadPending = false;
					checkInterstitialAd();
				}
			}
			break;
		}
	}

	/**
	 * With no listener set, notifyTrigger drops every action code.
	 */
	public void setOnTriggerListener(CallStateListener listener) {
		triggerListener = listener;
	}

	private void notifyTrigger(int whichHandle) {
		if (triggerListener != null) {
			triggerListener.onTrigger(whichHandle, callSession);
		}
	}

	/**
	 * Returns when the view is already in the requested state. Hiding always ends at GONE, so an
	 * INVISIBLE view asked to hide still fades out and becomes GONE.
	 */
	private void setViewVisible(View v, boolean visible) {
		if (v.getVisibility() == View.VISIBLE && visible) {
			return;
		} else if (v.getVisibility() == View.GONE && !visible) {
			return;
		}

		int resId = visible ? android.R.anim.fade_in : android.R.anim.fade_out;
		Animation anim = AnimationUtils.loadAnimation(getContext(), resId);
		anim.setDuration(1000);
		v.startAnimation(anim);
		int flag = visible ? View.VISIBLE : GONE;
		v.setVisibility(flag);
	}

	private void onCallSet(SipCallSession call) {

	}

	/**
	 * Assumes a session has been set. An unanswered incoming call sends code 4, the same as the
	 * decline menu item. Any other call that is not disconnected sends code 1, the same as
	 * terminate. A disconnected call sends nothing.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.endButton) {
			if (callSession.isBeforeConfirmed() && callSession.isIncoming()) {
				notifyTrigger(4);
			} else if (!callSession.isDisconnected()) {
				notifyTrigger(1);
			}
		}
	}

	/**
	 * Required by MenuBuilder.Callback; menu mode changes need no action here.
	 */
	@Override
	public void onMenuModeChange(MenuBuilder menu) {
	}

	/**
	 * Maps menu ids to listener codes. The record, video and ZRTP items choose their code from the
	 * current session; for example, an active recording sends 18 and an idle one sends 17. Unknown
	 * ids return false so other handlers can take them.
	 */
	@Override
	public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.takeCallButton) {
			notifyTrigger(2);
			return true;
		} else if (id == R.id.terminateCallButton) {
			notifyTrigger(1);
			return true;
		} else if (id == R.id.dontTakeCallButton) {
			notifyTrigger(3);
			return true;
		} else if (id == R.id.declineCallButton) {
			notifyTrigger(4);
			return true;
		} else if (id == R.id.detailedDisplayCallButton) {
			notifyTrigger(11);
			return true;
		} else if (id == R.id.holdCallButton) {
			notifyTrigger(12);
			return true;
		} else if (id == R.id.recordCallButton) {
			notifyTrigger(callSession.isRecording() ? 18 : 17);
			return true;
		} else if (id == R.id.dtmfCallButton) {
			notifyTrigger(19);
			return true;
		} else if (id == R.id.videoCallButton) {
			notifyTrigger(callSession.isVideoActive() ? 21 : 20);
			return true;
		} else if (id == R.id.xferCallButton) {
			notifyTrigger(15);
			return true;
		} else if (id == R.id.transferCallButton) {
			notifyTrigger(16);
			return true;
		} else if (id == R.id.zrtpAcceptance) {
			notifyTrigger(callSession.isZrtpVerified() ? 23 : 22);
			return true;
		}
		return false;
	}

	/**
	 * Runs the bonus request off the UI thread and shows the result on the UI thread. bonusMessage
	 * is set only when the server reports "success", so a failed request shows no alert.
	 */
	class BonusRewardTask extends AsyncTask<String, Void, Boolean> {

		public String bonusMessage = null;

		protected Boolean requestBonus(String... strings) {
			boolean requestSuccess = false;

			org.json.JSONObject responseJson = ApiClient.requestAdBonus();

			if (responseJson != null) {
				String result = JsonUtil
						.getString(responseJson, "result", "").trim();
				if (result.equals("success")) {
					String bonus = JsonUtil.getString(responseJson, "bonus",
							"");
					String aftercredit = JsonUtil.getString(responseJson,
							"aftercredit", "");
					StringBuffer messageBuffer = new StringBuffer();

					// The stored credit is replaced only when the response carries a non-empty
					// value that differs from the current one.
					if (!aftercredit.equals("")
							&& !aftercredit.equals(AccountInfo.getCredit())) {
						AccountInfo.setCredit(aftercredit);
					}
					requestSuccess = true;

					bonusMessage = messageBuffer.append(
							MyApplication.instance.getString(R.string.congratulations)).append("! ")
							.append(MyApplication.instance.getString(R.string.youhaveobtained))
							.append(" ").append(bonus).append(" ")
							.append(MyApplication.instance.getString(R.string.cents)).append(" ")
							.append("\ud83d\udcb5").append(" ").append("!").toString();

				}
			}

			return requestSuccess;
		}

		@Override
		protected Boolean doInBackground(String... strings) {

			return requestBonus(strings);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			onBonusResult(result);
		}

		protected void onBonusResult(Boolean success) {
			if (bonusMessage != null) {
				showAlert(bonusMessage);
			}
			if (success) {

			} else {

			}
		}

	}

	/**
	 * adUnitId must be set before execute(), because the background check sends it to the server.
	 */
	class AdCheckTask extends AsyncTask<String, Void, Boolean> {

		public String adUnitId = null;

		protected Boolean requestAdCheck(String... strings) {
			boolean requestSuccess = false;
			org.json.JSONObject responseJson = ApiClient
					.checkAdUnit(adUnitId);

			if (responseJson != null) {
				String result = JsonUtil
						.getString(responseJson, "result", "").trim();
				if (result.equals("success")) {

					requestSuccess = true;

				}
			}

			return requestSuccess;
		}

		@Override
		protected Boolean doInBackground(String... strings) {

			return requestAdCheck(strings);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			onAdCheckResult(result);
		}

		/**
		 * Runs on the UI thread, so the ad can be created and loaded directly from here.
		 */
		protected void onAdCheckResult(Boolean success) {
			if (success) {

				loadInterstitialAd();
			}
		}

	}

	/**
	 * Declared down here, but its initializer still runs before the constructor body, which then
	 * overwrites it with the preference value.
	 */
	private boolean videoEnabled = false;

	/**
	 * All six buttons share clickListener, which tells them apart by view id.
	 */
	private void bindButtons() {
		muteButton = (CallButton) findViewById(R.id.mute);
		dialpadButton = (CallButton) findViewById(R.id.dialpad);
		speakerButton = (CallButton) findViewById(R.id.speaker);
		holdButton = (BonusButton) findViewById(R.id.hold_call);
		recordButton = (CallButton) findViewById(R.id.record);
		bluetoothButton = (CallButton) findViewById(R.id.bluetooth);

		muteButton.setOnClickListener(clickListener);
		dialpadButton.setOnClickListener(clickListener);
		speakerButton.setOnClickListener(clickListener);
		bluetoothButton.setOnClickListener(clickListener);
		holdButton.setOnClickListener(clickListener);
		recordButton.setOnClickListener(clickListener);

	}

	/**
	 * Mute, speaker and bluetooth flip local flags and their visuals, then send a pair of codes
	 * (5/6, 9/10, 7/8). The flags start false and are never read from the session, so they reflect
	 * only taps on this card. The hold button shows the ad and stops blinking instead of sending a
	 * code.
	 */
	OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.mute) {

				if (!muted) {
					muted = true;
					muteButton.setBorderColor(0xffffffff);
					muteButton.setImageResource(R.drawable.mute_darkx);
					notifyTrigger(5);
				} else {
					muted = false;
					muteButton.setBorderColor(0);
					muteButton.setImageResource(R.drawable.mutex);
					notifyTrigger(6);
				}

				SipCallSession call = callSession;

			} else if (v.getId() == R.id.dialpad) {
				// Opens the DTMF dialog for the current call id, which needs a session to be set.
				DtmfDialogFragment f = DtmfDialogFragment
						.newInstance(callSession.getCallId());
				f.show(callActivity.getSupportFragmentManager(), "dialog");
			} else if (v.getId() == R.id.speaker) {
				if (!speakerOn) {
					speakerOn = true;
					speakerButton.setBorderColor(0xffffffff);
					speakerButton.setImageResource(R.drawable.speaker_darkx);
					notifyTrigger(9);
				} else {
					speakerOn = false;
					speakerButton.setBorderColor(0x00000000);
					speakerButton.setImageResource(R.drawable.speakerx);
					notifyTrigger(10);
				}
			} else if (v.getId() == R.id.hold_call) {
				showInterstitialAd();
				holdButton.stopBlink();
			} else if (v.getId() == R.id.record) {
				// Record taps are ignored until the call is confirmed. The code sent follows the
				// session's own recording state, not the local flag.
				if (callSession.isBeforeConfirmed()) {
					return;
				}
				if (!recording) {
					recording = true;
					recordButton.setBorderColor(0xffffffff);
					recordButton.setImageResource(R.drawable.stop_recordx);
				} else {
					recordButton.setBorderColor(0x00000000);
					recordButton.setImageResource(R.drawable.start_recordx);
					recording = false;
				}
				notifyTrigger(callSession.isRecording() ? 18 : 17);
			} else if (v.getId() == R.id.bluetooth) {
				if (!bluetoothOn) {
					bluetoothOn = true;

					bluetoothButton.setBorderColor(0xffffffff);
					bluetoothButton.setImageResource(R.drawable.bluetooth_dark);

					notifyTrigger(7);
				} else {
					bluetoothOn = false;
					bluetoothButton.setBorderColor(0x00000000);
					bluetoothButton.setImageResource(R.drawable.bluetooth);
					notifyTrigger(8);
				}
			}
		}
	};

	public void onRefresh() {

	}

}
