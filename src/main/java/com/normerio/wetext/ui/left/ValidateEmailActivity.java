/*
 * Takes a verification code for the email address given in the intent extra "email", checks it
 * against the server together with the "verifyid" extra, and on success attaches that email to the
 * account before opening the main screen. Each server call runs on its own thread, writes the
 * shared fields hasServerError, errorReason and errorMessage, then posts a message to
 * messageHandler: what 0 after the code check, what 1 after the account update. The handler reads
 * those fields on the main thread to pick an alert or the next step, so the order is code check,
 * then initAccount, then goToMain.
 */
package com.normerio.wetext.ui.left;

import android.annotation.SuppressLint;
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

public class ValidateEmailActivity extends Activity implements TextWatcher, View.OnClickListener {
    EditText passwordInput;
    TextView cancelButton, nextButton, emailInfoView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.validate_layout);
        cancelButton = (TextView) findViewById(R.id.cancel);
        cancelButton.setOnClickListener(this);
        emailInfoView = (TextView)findViewById(R.id.emailinfo);
        String emailString = getIntent().getStringExtra("email");
        emailInfoView.setText(emailString);
        ((TextView)findViewById(R.id.tips)).setText(R.string.emailvalidatetips);
        passwordInput = (EditText) findViewById(R.id.password);
        passwordInput.setFocusable(true);
        // The phone input class shows a dial-style keypad for typing the code.
        passwordInput.setInputType(InputType.TYPE_CLASS_PHONE);
        //设置editText获得光标可编辑
        passwordInput.setFocusableInTouchMode(true);
        //同时获得焦点
        passwordInput.requestFocus();
        passwordInput.addTextChangedListener(this);

        nextButton = (TextView) findViewById(R.id.next);
        // Gray marks the button as idle until onTextChanged sees at least one character; the color
        // is only a cue, since onClick repeats the length check itself.
        nextButton.setTextColor(Color.GRAY);
        nextButton.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // destroyed is set first and pending messages are dropped so that a reply arriving from a
        // worker thread after the screen closes shows no alert on a closed window; open dialogs
        // are dismissed for the same reason.
        destroyed = true;
        messageHandler.removeCallbacksAndMessages(null);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (initDialog != null) {
            initDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == cancelButton.getId()) {
            finish();
        } else if (id == nextButton.getId()) {
            // An empty code never reaches the server; the user gets the correctvalidatecode alert
            // instead.
            if (passwordInput.getText().length() > 0) {

                loadingDialog = LoadingDialogs.create(this, getString(R.string.validatingcode));
                loadingDialog.show();

                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        // Runs off the main thread because the request blocks; the code text is
                        // read inside the thread, so it is whatever the field holds at that
                        // moment.
                        String response = ApiClient.verifyEmailCode(getIntent().getStringExtra("verifyid"), passwordInput.getText().toString());
                        // errorMessage holds the raw server reply, or the tryAgain text when there
                        // is no reply, and it is what the general error alert shows.
                        if (response != null) {
                            errorMessage = response;
                        } else {
                            errorMessage = getResources().getString(R.string.tryAgain);
                        }
                        // A null reply sets errorReason to "", which the handler treats as a
                        // general error and answers with the tryAgain text.
                        if (response == null) {
                            hasServerError = true;
                            errorReason = "";
                        } else {
                            if (response.startsWith("result:success")) {
                                hasServerError = false;
                            } else {
                                hasServerError = true;
                                // A reply such as "result:failed;reason:code_error;geturl:x" is
                                // split at ";geturl:", leaving "result:failed;reason:code_error",
                                // and stripping the prefix gives "code_error"; a reply without
                                // ";geturl:" keeps its whole text in temp[0].
                                String[] temp = response.split(";geturl:");
                                errorReason = temp[0].replace("result:failed;reason:", "");
                            }
                        }

                        // Only the what code travels in the message; the outcome itself is read by
                        // the handler from the fields set above.
                        Message msg = messageHandler.obtainMessage();
                        msg.what = 0;
                        messageHandler.sendMessage(msg);

                    }
                }).start();
            } else {
                AlertDialogs.Builder builder = new AlertDialogs.Builder(this);
                builder.setMessage(R.string.correctvalidatecode).setPositiveButton(R.string.ok, null).create().show();
            }
        }
    }

    /**
     * loadingDialog covers the code check and initDialog the account update; destroyed stops the
     * handler from acting after onDestroy.
     */
    private Dialog loadingDialog = null;
    private Dialog initDialog = null;
    private boolean destroyed = false;
    protected boolean hasServerError;
    protected String errorReason;
    protected String errorMessage = "";
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (destroyed) {
                return;
            }
            // what 0 answers the code check: a known reason picks a translated message, and any
            // other reason shows the raw reply after the "validatecodeforemail_" prefix. Success
            // hands over to initAccount, which swaps the loading dialog for initDialog.
            if (msg.what == 0) {
                if (hasServerError) {
                    if (errorReason.equals("")) {
                        // 一般错误
                        AlertDialogs.Builder builder = new AlertDialogs.Builder(ValidateEmailActivity.this);
                        builder.setMessage(errorMessage).setPositiveButton(R.string.ok, null).create().show();
                    } else if (errorReason.equals("max_attempts")) {
                        AlertDialogs.Builder builder = new AlertDialogs.Builder(ValidateEmailActivity.this);
                        builder.setMessage(R.string.TooManyAttempts).setPositiveButton(R.string.ok, null).create().show();
                    } else if (errorReason.equals("code_error")) {
                        AlertDialogs.Builder builder = new AlertDialogs.Builder(ValidateEmailActivity.this);
                        builder.setMessage(R.string.Codeerror).setPositiveButton(R.string.ok, null).create().show();
                    } else if (errorReason.equals("registered_by_other_account")) {
                        AlertDialogs.Builder builder = new AlertDialogs.Builder(ValidateEmailActivity.this);
                        builder.setMessage(R.string.emailalreadyresisterred).setPositiveButton(R.string.ok, null).create().show();
                    } else {
                        AlertDialogs.Builder builder = new AlertDialogs.Builder(ValidateEmailActivity.this);
                        builder.setMessage("validatecodeforemail_"+errorMessage).setPositiveButton(R.string.ok, null).create().show();
                    }
                } else {
                    initAccount();
                }
                // The loading dialog is closed after either branch, so a failed check leaves the
                // user on this screen with the alert.
                loadingDialog.dismiss();
            }else if (msg.what == 1) {
                if (hasServerError) {
                    if (errorReason.equals("")) {
                        // 一般错误
                        AlertDialogs.Builder builder = new AlertDialogs.Builder(ValidateEmailActivity.this);
                        builder.setMessage(errorMessage).setPositiveButton(R.string.ok, null).create().show();
                    } else if (errorReason.equals("registered_by_other_account")) {
                        AlertDialogs.Builder builder = new AlertDialogs.Builder(ValidateEmailActivity.this);
                        builder.setMessage(R.string.emailalreadyresisterred).setPositiveButton(R.string.ok, null).create().show();
                    } else {
                        AlertDialogs.Builder builder = new AlertDialogs.Builder(ValidateEmailActivity.this);
                        builder.setMessage("setemailforaccount_"+errorMessage).setPositiveButton(R.string.ok, null).create().show();
                    }
                    initDialog.dismiss();
                } else {
                    goToMain();
                }
            }
            super.handleMessage(msg);
        }

    };

    @Override
    public void afterTextChanged(Editable arg0) {

    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                  int arg3) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only recolors the next button; a length of 0, for example after deleting the last
        // character, turns it gray again.
        if (s.length() > 0) {
            nextButton.setTextColor(Color.BLUE);
        } else {
            nextButton.setTextColor(Color.GRAY);
        }

    }
    /**
     * XMPP and SIP connections are rebuilt on a background thread while the intent is sent at
     * once, so the main screen can open before they finish. isPaused makes the main activity's
     * onResume put LeftFragment back in its left frame through logout. This screen is not finished
     * here, so back navigation can return to it.
     */
    protected void  goToMain(){
        (new Thread(new Runnable() {
            @Override
            public void run() {
                MyApplication.disconnectXmpp();
                MyApplication.initXmppAndSip();
            }})).start();

        AppSession.refresh();
        MyFragmentActivity.isPaused = true;
        if (initDialog != null) {
            initDialog.dismiss();
        }
        Intent intent = new Intent(MyFragmentActivity.mainActivityAction);
        intent.putExtra("needReloadLeft", true);
        startActivity(intent);
    }
    /**
     * Must only run after a successful code check, since it dismisses the loadingDialog created in
     * onClick; the same reply parsing as the code check fills the shared fields before what 1 is
     * posted.
     */
    private void initAccount() {


        // 先cancel掉
        loadingDialog.dismiss();
        initDialog = LoadingDialogs.create(this, getString(R.string.Initializing));
        initDialog.show();

        new Thread(new Runnable() {
            @Override
            public void run() {

                String response = ApiClient.setAccountEmail(getIntent().getStringExtra(
                        "email"));
                if (response != null) {
                    errorMessage = response;
                } else {
                    errorMessage = getResources().getString(R.string.tryAgain);
                }
                if (response == null) {
                    hasServerError = true;
                    errorReason = "";
                } else {
                    if (response.startsWith("result:success")) {
                        hasServerError = false;
                    } else {
                        hasServerError = true;
                        String[] temp = response.split(";geturl:");
                        errorReason = temp[0].replace("result:failed;reason:",
                                "");
                    }
                }

                Message msg = messageHandler.obtainMessage();
                msg.what = 1;
                messageHandler.sendMessage(msg);

            }

        }).start();

    }
}
