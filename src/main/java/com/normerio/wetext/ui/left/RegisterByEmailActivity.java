/*
 * Collects an e-mail address, checks its form, confirms it with the user, and asks the server on a
 * worker thread to send a verification code. The request uses the short name and dial code of
 * AppConfig's current country. The reply lands in response and the handler reacts to it: errors
 * show an alert, a "verifyid:" reply opens ValidateEmailActivity, and other "reason" replies
 * refresh the session in the background and then post message 1. Message 1 restarts the XMPP and
 * SIP connections on another thread and opens the main screen with needReloadLeft set.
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
import android.widget.TextView;

import com.normerio.R;
import com.normerio.wetext.AppConfig;
import com.normerio.wetext.AppSession;
import com.normerio.wetext.MyApplication;
import com.normerio.wetext.net.api.ApiClient;
import com.normerio.wetext.ui.countrylist.Country;
import com.normerio.wetext.ui.dialog.AlertDialogs;
import com.normerio.wetext.ui.dialog.LoadingDialogs;
import com.normerio.wetext.ui.main.MyFragmentActivity;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterByEmailActivity extends Activity implements TextWatcher, View.OnClickListener{

	EditText emailInput;
	TextView nextButton; 
	TextView cancelButton;
    
	/**
	 * Written by the worker thread just before it posts message 0 and read by the handler; null
	 * means no reply arrived.
	 */
	String response;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				if (response == null) {
					new AlertDialogs.Builder(RegisterByEmailActivity.this).setMessage(R.string.Error)
							.setPositiveButton(R.string.ok, null).create().show();
					progressDialog.dismiss();
				} else if (response.startsWith("reason1")) {
					new AlertDialogs.Builder(RegisterByEmailActivity.this)
							.setMessage(R.string.TooManyAttempts)
							.setPositiveButton(R.string.ok, null).create().show();
					progressDialog.dismiss();
				}
				else if(response.startsWith("reason"))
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
					// A reply of "verifyid:xyz" becomes "xyz". The e-mail extra is read from the
					// input field at this point, not taken from the value that was sent.
					String verifyid = response.replace("verifyid:", "");
					Intent intent = new Intent(RegisterByEmailActivity.this, ValidateEmailActivity.class);
					intent.putExtra("verifyid", verifyid);
					intent.putExtra("email", emailInput.getText().toString());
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
				Intent intent = new Intent(MyFragmentActivity.mainActivityAction);
				intent.putExtra("needReloadLeft", true);
				startActivity(intent);
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Stays null until the user confirms an address; the message 1 branch checks for that.
	 */
	private Dialog progressDialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_emal_layout);
		
		cancelButton = (TextView)this.findViewById(R.id.cancel);
		cancelButton.setOnClickListener(this);
		
		emailInput = (EditText) findViewById(R.id.email);
		emailInput.addTextChangedListener(this);

		nextButton = (TextView)this.findViewById(R.id.next);
		nextButton.setTextColor(Color.GRAY);
		nextButton.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		emailInput.setFocusable(true);
		emailInput.setFocusableInTouchMode(true);
		emailInput.requestFocus();

		super.onResume();

		// Shows the soft keyboard after a 500 ms delay. The task cancels its own timer, so it runs
		// once.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
		    public void run() {
		        InputMethodManager inputMgr = (InputMethodManager)emailInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		        inputMgr.showSoftInput(emailInput, 0);
		        timer.cancel();
		    }
		}, 500);
	}
	
	public void hideKeyboard() {
		 try{
	            InputMethodManager imm = (InputMethodManager)getSystemService( 
	            		Context.INPUT_METHOD_SERVICE);
	             // getCurrentFocus returns null when nothing has focus; the catch absorbs that and
	             // leaves the keyboard unchanged.
	             imm.hideSoftInputFromWindow( RegisterByEmailActivity.this.getCurrentFocus().getWindowToken(), 
	                        InputMethodManager.HIDE_NOT_ALWAYS);
	        } catch (Exception ex) {
	            ex.printStackTrace();
	        }
	}
	
	/**
	 * Checks whether the given string looks like a valid e-mail address.
	 */
	public static boolean isValidEmail(String strEmail) 
	{
		String strPattern = "^[a-z0-9A-Z]([-|_|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
		Pattern p = Pattern.compile(strPattern);
		Matcher m  = p.matcher(strEmail); 
		return m.matches();
	}
	
	@Override
	public void onClick(View arg0) {
		int viewId = arg0.getId();
		if (viewId == cancelButton.getId())
		{
			hideKeyboard();
			finish();
		}
		else if (viewId == nextButton.getId())
		{
			if (emailInput.getText().length() > 0) {
				// Non-empty but malformed input stops here with an alert, so the confirmation
				// dialog appears only for matching addresses.
				if (!isValidEmail(emailInput.getText().toString())) {
					AlertDialogs dialog = new AlertDialogs.Builder(this).setMessage(R.string.Pleaseentecorrectemail).setPositiveButton(R.string.ok, null).create();
					dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
					dialog.show();
					return;
				}
				final AlertDialogs dialog = new AlertDialogs.Builder(this)
						.setTitle(R.string.ensureemail)
						.setMessage(emailInput.getText().toString() + "\n" + getString(R.string.ensureemailmsg))
						.setPositiveButton(R.string.ensureemailok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,	int which) {
								if (dialog != null) {
									((AlertDialogs) dialog).dismiss();
									String message = getString(R.string.verifying) + " " + emailInput.getText().toString();
									progressDialog = LoadingDialogs.create(RegisterByEmailActivity.this, message);
									
									progressDialog.show();
									Thread thread = new Thread(new Runnable() {
										@Override
										public void run() {
											// The country is read on the worker thread at send
											// time from AppConfig, because this screen offers no
											// country selection.
											Country c = AppConfig.getCurrentCountry();
											// The address is read from the field again here on the
											// worker thread rather than captured before the thread
											// starts.
											response = ApiClient.requestEmailVerification(c.shortName, c.dialCode, emailInput.getText().toString());
											Message message = handler.obtainMessage();
											message.what = 0;
											handler.sendMessage(message);
											
										}
									});
									thread.start();
								}
							}
						})
						.setNegativeButton(R.string.ensureemailedit, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (dialog != null) {
									((AlertDialogs) dialog).dismiss();
								}
							}
						}).create();
				dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				dialog.show();
			} else {
				// Empty input gets its own prompt instead of the format alert.
				new AlertDialogs.Builder(this).setMessage(R.string.Pleaseenteyouremail).setPositiveButton(R.string.ok, null).create().show();
			}
		}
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
		// Only the color changes; onClick still handles empty input with an alert.
		if (arg0.length() > 0)
			nextButton.setTextColor(Color.BLUE);
		else
			nextButton.setTextColor(Color.GRAY);
	}
}
