/*
 * Takes the code the user received and checks it with the server. When the code is accepted, it
 * attaches the phone number to the account, then restarts connections and opens the main screen.
 * Two worker threads run in sequence: the first validates the code and posts message 0, and on
 * success the handler starts the second, which sets the phone and posts message 1. Each worker
 * writes isError, errorCode and errorMessage before posting, and the handler reads them to choose
 * an alert or the next step. The verifyid and phone extras come from the intent that started this
 * screen.
 */
package com.normerio.wetext.ui.left;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.normerio.R;
import com.normerio.wetext.AppSession;
import com.normerio.wetext.MyApplication;
import com.normerio.wetext.net.api.ApiClient;
import com.normerio.wetext.ui.dialog.AlertDialogs;
import com.normerio.wetext.ui.dialog.LoadingDialogs;
import com.normerio.wetext.ui.main.MyFragmentActivity;

public class ValidateActivity extends Activity implements TextWatcher, View.OnClickListener{

	TextView nextButton; 
	TextView cancelButton;
	TextView phoneInfo;
	EditText codeInput;
	private Dialog validatingDialog = null;
	private Dialog initDialog = null;
	/**
	 * Set in onDestroy so that a message arriving after the activity is gone is ignored.
	 */
	private boolean destroyed = false;

	/**
	 * The full server reply, or the try-again string when there was none; it is shown directly
	 * when errorCode is empty.
	 */
	protected String errorMessage = "";
	protected boolean isError;
	/**
	 * The reason text from a failed reply, or empty when the server gave no reply at all.
	 */
	protected String errorCode;
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (destroyed) {
				return;
			}
			if (msg.what == 0) {
				if (isError) {
					if (errorCode.equals(""))
					{
						new AlertDialogs.Builder(ValidateActivity.this).setMessage(errorMessage)
						.setPositiveButton(R.string.ok, null).create().show();
					}
					else if (errorCode.equals("max_attempts"))
						new AlertDialogs.Builder(ValidateActivity.this)
								.setMessage(R.string.TooManyAttempts)
								.setPositiveButton(R.string.ok, null).create().show();
					else if(errorCode.equals("code_error")){
						new AlertDialogs.Builder(ValidateActivity.this)
								.setMessage(R.string.Codeerror)
								.setPositiveButton(R.string.ok, null).create().show();
					} else if (errorCode.equals("registered_by_other_account")) {
						new AlertDialogs.Builder(ValidateActivity.this)
								.setMessage(R.string.numberlalreadyresisterred)
								.setPositiveButton(R.string.ok, null).create().show();
					}
					else {
						// Any other reason shows the raw reply prefixed with "validatecode_".
						new AlertDialogs.Builder(ValidateActivity.this)
								.setMessage("validatecode_" + errorMessage)
								.setPositiveButton(R.string.ok, null).create().show();
					}
				} else {
					initializeAccount();
				}
				// Also runs on the success path, where initializeAccount has already dismissed
				// this dialog and opened initDialog.
				validatingDialog.dismiss();

			} else if (msg.what == 1) {
				// set phone number for account
				if (isError) {
					if (errorCode.equals(""))
					{
						new AlertDialogs.Builder(ValidateActivity.this).setMessage(errorMessage)
						.setPositiveButton(R.string.ok, null).create().show();
					}
					else if (errorCode.equals("registered_by_other_account"))
						new AlertDialogs.Builder(ValidateActivity.this)
								.setMessage(R.string.numberlalreadyresisterred)
								.setPositiveButton(R.string.ok, null).create().show();
					else
					{
						new AlertDialogs.Builder(ValidateActivity.this)
								.setMessage("setphoneforaccount_" + errorMessage)
								.setPositiveButton(R.string.ok, null).create().show();
					}
					// Only the error path closes initDialog here; on success, finishRegistration
					// closes it.
					initDialog.dismiss();
				} else {
					finishRegistration();
				}
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.validate_layout);
		
		cancelButton = (TextView)this.findViewById(R.id.cancel);
		cancelButton.setOnClickListener(this);
		
		phoneInfo = (TextView)this.findViewById(R.id.emailinfo);
		String phone = getIntent().getStringExtra("phone");
		// Shows the number from the phone extra with a leading +.
		phoneInfo.setText("+" + phone);
		
		codeInput = (EditText) findViewById(R.id.password);
		codeInput.setFocusable(true);
		codeInput.setFocusableInTouchMode(true);
		codeInput.requestFocus();
		// Phone input type, so the keyboard offers digits for the code.
		codeInput.setInputType(InputType.TYPE_CLASS_PHONE);
		codeInput.addTextChangedListener(this);

		nextButton = (TextView)this.findViewById(R.id.next);
		nextButton.setTextColor(Color.GRAY);
		nextButton.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		destroyed = true;
		// Drops queued messages. Together with destroyed, this keeps the handler from showing
		// dialogs on a finished activity.
		handler.removeCallbacksAndMessages(null);
		if (validatingDialog != null)
			validatingDialog.dismiss();
		if (initDialog != null)
			initDialog.dismiss();
		super.onDestroy();
	}
	
	@Override
	public void onClick(View arg0) {
		int viewId = arg0.getId();
		if (viewId == cancelButton.getId())
		{
			finish();
		}
		else if (viewId == nextButton.getId())
		{
			// Any non-empty code is sent; the server decides whether it is right.
			if (codeInput.getText().length() > 0) {
				validatingDialog = LoadingDialogs.create(ValidateActivity.this,getString(R.string.validatingcode));
				validatingDialog.show();
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						// Reads the verify id and the current code on the worker thread; the call
						// blocks until the server answers.
						String response = ApiClient.validateCode(getIntent().getStringExtra("verifyid"), codeInput.getText().toString());
						
						if (response != null) errorMessage = response;
        				else errorMessage = getResources().getString(R.string.tryAgain);
        					
        				if (response == null)
        				{
        					isError = true;
        					errorCode = "";
        				}
        				else if (response.startsWith("result:success")) {
        					isError =false;
        				} else {
        					isError = true;
        					// "result:failed;reason:code_error;geturl:x" splits to
        					// "result:failed;reason:code_error", which becomes "code_error". A
        					// reply without those markers keeps its whole first part as the code.
        					String[] resarray = response.split(";geturl:");
        					errorCode = resarray[0].replace("result:failed;reason:", "");
        				}
        				
        				Message message = handler.obtainMessage();
						message.what = 0;
						handler.sendMessage(message);
					}
				});
				thread.start();
			} else {
				new AlertDialogs.Builder(this).setMessage(R.string.correctvalidatecode).setPositiveButton(R.string.ok, null).create().show();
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
		if (arg0.length() > 0)
			nextButton.setTextColor(Color.BLUE);
		else
			nextButton.setTextColor(Color.GRAY);
	}
	
	/**
	 * Reconnects XMPP and SIP on a background thread while the session is refreshed on the main
	 * thread, then opens the main screen with needReloadLeft set.
	 */
	protected void finishRegistration() {
		
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				MyApplication.disconnectXmpp();
				MyApplication.initXmppAndSip();	
			}
		});
		thread.start();
		AppSession.refresh();
		MyFragmentActivity.isPaused = true;
		if (initDialog != null)
			initDialog.dismiss();
		Intent intent = new Intent(MyFragmentActivity.mainActivityAction);
		intent.putExtra("needReloadLeft", true);
		startActivity(intent);
	}

	/**
	 * Swaps the validating dialog for an initializing one, then sends the phone extra to the
	 * server. The reply is parsed the same way as in onClick and posted as message 1.
	 */
	private void initializeAccount() {
		validatingDialog.dismiss();
		initDialog = LoadingDialogs.create(ValidateActivity.this, getString(R.string.Initializing));
		if (initDialog != null)
			initDialog.show();
		
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {

				String response = ApiClient.setPhoneForAccount(getIntent().getStringExtra("phone"));
				if (response != null) errorMessage = response;
				else errorMessage = getResources().getString(R.string.tryAgain);
					
				if (response == null)
				{
					isError = true;
					errorCode = "";
				}
				else if(response.startsWith("result:success")) {
					isError =false;
				} else {
					isError = true;
					String[] resarray = response.split(";geturl:");
					errorCode = resarray[0].replace("result:failed;reason:", "");
				}
				
				Message message = handler.obtainMessage();
				message.what = 1;
				handler.sendMessage(message);
			}
		});
		thread.start();
	}
}
