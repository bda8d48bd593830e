/*
 * Hosts a settings screen. onCreate places a CallLeftFragment in the fragment container and
 * listens to the "balance_info" preferences, and onDestroy stops listening. Every change to those
 * preferences is re-posted on the EventBus as a BalanceChangeEvent under a fixed tag.
 * onActivityResult reads PayPal payment confirmations, verifies them with the server on a worker
 * thread, and shows the server's reply in a dialog back on the UI thread.
 */
package com.normerio.wetext.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.normerio.R;
import logging.Logger;
import com.normerio.wetext.AppSetup;
import com.normerio.wetext.MyApplication;
import com.normerio.wetext.event.model.BalanceChangeEvent;
import com.normerio.wetext.net.api.ApiClient;
import com.normerio.wetext.ui.dialog.AlertDialogs;
import com.normerio.wetext.ui.left.CallLeftFragment;

import org.json.JSONException;
import org.simple.eventbus.EventBus;

public class SetingActivity extends FragmentActivity implements OnSharedPreferenceChangeListener,OnClickListener{
	
	SharedPreferences balancePrefs;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seting_layout);

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fm.beginTransaction();
        
		Fragment leftm = new CallLeftFragment();
		fragmentTransaction.replace(R.id.fragment_container,leftm);
		// Allowing state loss lets the replace go through even after state was saved, but then the
		// change may be lost when the activity is restored.
		fragmentTransaction.commitAllowingStateLoss();
		
		balancePrefs = MyApplication.app.getSharedPreferences("balance_info", Context.MODE_PRIVATE);
		// The activity itself is the listener, so it must be unregistered in onDestroy or changes
		// would keep reaching a destroyed activity.
		balancePrefs.registerOnSharedPreferenceChangeListener(this);
		
	}

	@Override
	protected void onResume() {
		
		// The layout has two back buttons. Only btn_back2 is shown and wired to this activity's
		// onClick, so tapping it closes the screen.
		findViewById(R.id.btn_back).setVisibility(View.GONE);
		findViewById(R.id.btn_back2).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_back2).setOnClickListener(this);
		
		LinearLayout relativeLayout = (LinearLayout)findViewById(R.id.linearLayout1);
		ViewGroup.LayoutParams params = relativeLayout.getLayoutParams();
		ViewGroup.LayoutParams params2 = relativeLayout.getLayoutParams();
		// params and params2 are the same object.
		params2.width = ViewGroup.LayoutParams.MATCH_PARENT;
		// Runs on every resume, before super.onResume, not just once at creation.
		AppSetup.setup();
		super.onResume();
	}
	
	@Override
	public void onClick(View view) {
		// btn_back2 is the only view this listener is set on, so any click here finishes the
		// activity.
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (balancePrefs != null) {
            balancePrefs.unregisterOnSharedPreferenceChangeListener(this);
        }
	}
	
	// Paypal
	@Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {  
        // If the result is from a PayPal activity launch  
        if (requestCode == 100   
        		|| requestCode == 65636) {  
            if (resultCode == Activity.RESULT_OK) {  
                // A missing extra gives null, and then nothing is verified or logged.
                final PaymentConfirmation confirm = (PaymentConfirmation) intent.getParcelableExtra("com.paypal.android.sdk.paymentConfirmation");  
                if (confirm != null) {  
                	try {  
                        // The payment id from the proof of payment is the token the server check
                        // receives.
                        final String token = confirm.getProofOfPayment().getPaymentId();
                        // toString(4) pretty-prints with an indent of four and can throw the
                        // JSONException caught below.
                        Logger.info(TAG, "Payment:" + confirm.getPayment().toJSONObject().toString(4));  
                        Logger.info(TAG, confirm.getEnvironment());
                        // The server call runs off the main thread. confirm and token are final so
                        // the runnable can capture them.
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // 此处应当将payload发送至自己的服务器进行验证  
                            	final String result;
                            	// Only the environment string "sandbox" passes true. Any other
                            	// environment passes false.
                            	if (confirm.getEnvironment().equals("sandbox")) {
                            		result = ApiClient.verifyPayment(true, token, confirm.getPayment().toJSONObject(), MyApplication.ServerConfig.countryCode);
                            	} else {
                            		result = ApiClient.verifyPayment(false, token, confirm.getPayment().toJSONObject(), MyApplication.ServerConfig.countryCode);
                            	}
                            	// The dialog has to be built on the UI thread. A null result from
                            	// the server shows nothing.
                            	SetingActivity.this.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										if (result != null) {
											showAlertDialog(result);
										}
									}
								});
                            	
                            }
                        });
                        thread.start();
                    } catch (JSONException e) {  
                    	Logger.error(TAG, "一个极不可能发生故障: ", e);  
                    }  
                }  
            } else if (resultCode == Activity.RESULT_CANCELED) {  
                Logger.info(TAG, "The user canceled.");  
            } else if (resultCode == 2) {  
            	Logger.info(TAG, "An invalid Payment or PayPalConfiguration was submitted. Please see the docs.");  
            }  
        }
        // Called for every request code, so results the PayPal branch does not handle still reach
        // the base class.
        super.onActivityResult(requestCode, resultCode, intent);  
  
    }
    
    public void showAlertDialog(String message) {
		AlertDialogs.Builder builder = new AlertDialogs.Builder(this);
		
		builder.setMessage(message);
		// The OK button has no click handler of its own.
		builder.setPositiveButton(R.string.ok, null);
		Logger.debug("SetingActivity", "Showing alert dialog: " + message);
		AlertDialogs alert = builder.create();
		
		alert.show();
	}
    
    private static final String TAG = "SetingActivity";

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Every key change in balance_info, whatever the key, posts a new, empty event, so
		// subscribers have to read the balance again themselves.
		EventBus.getDefault().post(new BalanceChangeEvent(), "com.normerio.wetext.balance_change");
	}  
}
