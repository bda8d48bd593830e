/*
 * Collects a phone number and country, confirms it with the user, and asks the server on a worker
 * thread to send a verification code. The worker stores the server reply in response and posts
 * message 0. The handler then shows an error, opens ValidateActivity with the verify id, or, for
 * other "reason" replies, refreshes the session on another thread and posts message 1. Message 1
 * restarts the XMPP and SIP connections in the background and opens the main screen with
 * needReloadLeft set. The country starts as AppConfig's current country and can be replaced by the
 * result of CountrySelectionActivity.
 */
package com.normerio.wetext.ui.left;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normerio.R;
import com.normerio.Styleables;
import logging.Logger;
import com.normerio.wetext.AppConfig;
import com.normerio.wetext.AppSession;
import com.normerio.wetext.MyApplication;
import com.normerio.wetext.net.api.ApiClient;
import com.normerio.wetext.ui.countrylist.Country;
import com.normerio.wetext.ui.countrylist.CountrySelectionActivity;
import com.normerio.wetext.ui.dialog.AlertDialogs;
import com.normerio.wetext.ui.dialog.LoadingDialogs;
import com.normerio.wetext.ui.main.MyFragmentActivity;
import com.normerio.wetext.util.PhoneUtil;

import java.util.Timer;
import java.util.TimerTask;

public class RegisterActivity extends Activity implements TextWatcher, View.OnClickListener{

	private static String TAG = "RegisterActivity";
	RelativeLayout selectCountryView;
	EditText phoneInput;
	Country country;
	TextView nextButton; 
	TextView cancelButton;
	TextView countryText;
	ImageView countryFlag;
	/**
	 * Raw server reply. The verification thread writes it just before posting message 0, and the
	 * handler reads it; null means the request gave no reply.
	 */
	String response;
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				if (response == null) {
					new AlertDialogs.Builder(RegisterActivity.this).setMessage(R.string.Error)
							.setPositiveButton(R.string.ok, null).create().show();
					progressDialog.dismiss();
				} else if (response.startsWith("reason1")) {
					new AlertDialogs.Builder(RegisterActivity.this)
							.setMessage(R.string.TooManyAttempts)
							.setPositiveButton(R.string.ok, null).create().show();
					progressDialog.dismiss();
				}else if (response.startsWith("reason"))
				{
					Thread thread = new Thread(new Runnable() {
						@Override
						public void run() {
							AppSession.refresh();
							
							Message message = handler.obtainMessage();
							message.what = 1;
							handler.sendMessage(message);
						}
					});
					thread.start();
				}
				else if (response.startsWith("verifyid")) {
					// Strips the prefix, so a reply of "verifyid:abc" passes "abc" on. The phone
					// extra is formatted again from the current input and country.
					String verifyid = response.replace("verifyid:", "");
					Intent intent = new Intent(RegisterActivity.this, ValidateActivity.class);
					intent.putExtra("verifyid", verifyid);
					intent.putExtra("phone", PhoneUtil.formatNumber(phoneInput.getText().toString(), country));
					startActivity(intent);
					progressDialog.dismiss();
				}
			} else if (msg.what == 1) {
		
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						MyApplication.disconnectXmpp();
						MyApplication.initXmppAndSip();
					}
				});
				thread.start();
				MyFragmentActivity.isPaused = true;
				if (progressDialog != null)
					progressDialog.dismiss();
				// Starts the main screen through its action string rather than a class, with
				// needReloadLeft set to true.
				Intent intent = new Intent(MyFragmentActivity.mainActivityAction);
				intent.putExtra("needReloadLeft", true);
				startActivity(intent);
			}
			super.handleMessage(msg);
		}
	};
	
    /**
     * Created only when the user confirms a number and null before that, which is why the message
     * 1 branch checks it.
     */
    private Dialog progressDialog = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_layout);
		
		selectCountryView = (RelativeLayout)this.findViewById(R.id.select_country);
		countryFlag = (ImageView)this.findViewById(R.id.countryimg);
		countryText = (TextView)this.findViewById(R.id.country);
		// Starts from the app's current country so the label and flag show a default before any
		// choice is made.
		country = AppConfig.getCurrentCountry();
		countryText.setText(country.name + "(+" + country.dialCode + ")");
		selectCountryView.setOnClickListener(this);
		try {
			// Looks up the flag drawable by reflection: a short name of "US" reads the int field
			// "us" of Styleables.FlagResources. Any failure is printed and leaves the flag
			// unchanged.
			int resId = Styleables.FlagResources.class.getField(country.shortName.toLowerCase()).getInt(new Styleables.FlagResources());
			countryFlag.setBackgroundResource(resId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		cancelButton = (TextView)this.findViewById(R.id.cancel);
		cancelButton.setOnClickListener(this);
		
		phoneInput = (EditText) findViewById(R.id.phone);
		phoneInput.addTextChangedListener(this);
		nextButton = (TextView)this.findViewById(R.id.next);
		nextButton.setTextColor(Color.GRAY);
		nextButton.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		phoneInput.setFocusable(true);
		phoneInput.setFocusableInTouchMode(true);
		phoneInput.requestFocus();
		
		super.onResume();

		// Waits 500 ms after resuming before asking for the soft keyboard. The task cancels its
		// own timer, so the timer thread ends after one run.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
		    public void run() {
		        InputMethodManager inputMgr = (InputMethodManager)phoneInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		        inputMgr.showSoftInput(phoneInput, 0);
		        timer.cancel();
		    }
		}, 500);
	}
	
	public void hideKeyboard() {
		 try{
	            InputMethodManager imm = (InputMethodManager)getSystemService( 
	            		Context.INPUT_METHOD_SERVICE);
	             // getCurrentFocus returns null when no view has focus; the catch absorbs that and
	             // any other failure, leaving the keyboard as it is.
	             imm.hideSoftInputFromWindow( getCurrentFocus().getWindowToken(), 
	                        InputMethodManager.HIDE_NOT_ALWAYS);
	        } catch (Exception ex) {
	            ex.printStackTrace();
	        }
	}
	
	@Override
	public void onClick(View arg0) {
		int viewId = arg0.getId();
		if (viewId == selectCountryView.getId())
		{
			Intent intent = new Intent(this, CountrySelectionActivity.class);
			// The request code 100 is not checked in onActivityResult, which reacts to any OK
			// result.
			startActivityForResult(intent, 100);
		}
		else if (viewId == cancelButton.getId())
		{
			hideKeyboard();
			finish();
		}
		else if (viewId == nextButton.getId())
		{
			// Needs at least five characters; shorter input only shows the enter-correct-phone
			// alert.
			if (phoneInput.getText().length() > 4) {
				final AlertDialogs dialog = new AlertDialogs.Builder(this)
						.setTitle(R.string.ensurephone)
						.setMessage(phoneInput.getText().toString() + "\n" + getString(R.string.ensurephonemsg))
						.setPositiveButton(R.string.ensureemailok,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										if (dialog != null) {
											dialog.dismiss();
											final String isoCode = country.shortName.toUpperCase();
											final String dialCode = country.dialCode;
											// The ISO code, dial code and number are captured
											// here, so the request uses the values that were
											// confirmed even if the fields change afterwards.
											final String phone = PhoneUtil.formatNumber(phoneInput
													.getText().toString(), country);

											String message = getString(R.string.verifying) + " +" + phone;
											
											progressDialog = LoadingDialogs.create(RegisterActivity.this, message);
											progressDialog.show();

											Thread thread = new Thread(new Runnable() {
												@Override
												public void run() {
													// Blocking network call, hence the worker thread;
													// the handler is the only route by which the result
													// reaches the UI.
													response = ApiClient.requestPhoneVerification(isoCode, dialCode, phone);

													Message message = handler.obtainMessage();
													message.what = 0;
													handler.sendMessage(message);
												}
											});
											thread.start();
										}
									}

								})

						.setNegativeButton(R.string.ensureemailedit,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										if (dialog != null) {
											((AlertDialogs) dialog).dismiss();
										}
									}
								}).create();
				dialog.getWindow().addFlags(
						WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				dialog.show();
			} else {
				new AlertDialogs.Builder(this)
						.setMessage(R.string.entercorrectphone)
						.setPositiveButton(R.string.ok, null).create().show();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// -1 is Activity.RESULT_OK, so a cancelled picker leaves the country unchanged. The extras
		// are read under the keys codeName, shortName and name.
		if (-1 == resultCode){
			String dialcode =data.getExtras().getString("codeName");
			String isocode = data.getExtras().getString("shortName");
			String countryName = data.getExtras().getString("name");
			Logger.debug(TAG, countryName+";"+dialcode);
			country = new Country(countryName, dialcode, isocode);
			countryText.setText(country.name + "(+" + country.dialCode + ")");

			try {
				int resId = Styleables.FlagResources.class.getField(country.shortName.toLowerCase()).getInt(new Styleables.FlagResources());
				countryFlag.setBackgroundResource(resId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void afterTextChanged(Editable arg0) {
	}
	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {
	}
	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		// Only the color changes. The button stays clickable, and the length rule is enforced in
		// onClick.
		if (arg0.length() > 0)
			nextButton.setTextColor(Color.BLUE);
		else
			nextButton.setTextColor(Color.GRAY);
	}
}
