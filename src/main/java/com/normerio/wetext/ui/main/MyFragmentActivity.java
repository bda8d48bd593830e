/*
 * Base activity for the app's screens, wiring up background services, server status checks and
 * shared result handling. onCreate registers a broadcast receiver for contact-sync actions,
 * initializes the ad and session helpers, starts the PayPal service, asks once for contact-upload
 * consent, registers with EventBus, and syncs contacts on a background thread. Each onResume can
 * start a conference through ConferenceStarter. At most once every ten minutes it also fetches a
 * server status on a worker thread, then on the UI thread reacts with a forced upgrade, a forced
 * logout or a one-time server message routed through messageHandler. onActivityResult handles
 * contact-picker and PayPal payment results, the empty hook methods are overridden by subclasses,
 * and onDestroy undoes the registrations made in onCreate.
 */
package com.normerio.wetext.ui.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.RawContacts;
import androidx.fragment.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import org.json.JSONObject;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.normerio.R;
import com.normerio.api.Account;
import logging.Logger;
import com.normerio.wetext.AppConfig;
import com.normerio.wetext.AppSession;
import com.normerio.wetext.MyApplication;
import com.normerio.wetext.event.model.AlertEvent;
import com.normerio.wetext.event.model.BalanceChangeEvent;
import com.normerio.wetext.data.AccountInfo;
import com.normerio.wetext.net.api.ApiClient;
import com.normerio.wetext.ui.call.ActiveCallHolder;
import com.normerio.wetext.ui.countrylist.Country;
import com.normerio.wetext.ui.dialog.AlertDialogs;
import com.normerio.wetext.ui.left.HintMsgActivity;
import com.normerio.wetext.util.AdUtils;
import com.normerio.wetext.util.ConferenceStarter;
import com.normerio.wetext.util.JsonUtil;
import com.normerio.wetext.util.PayPalConfig;
import com.normerio.wetext.util.SessionMonitor;
import com.normerio.wetext.util.StringUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class MyFragmentActivity extends FragmentActivity implements
        SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Assigned in onCreate, so it refers to the most recently created instance.
     */
    public static MyFragmentActivity instance;
    public static String mainActivityAction = "com.normerio.WePhone.intent.action.MAINACTIVITY";
    /**
     * Time in milliseconds of the last status fetch. It is static, so the ten-minute throttle in
     * onResume is shared by every instance, and MainTabActivity resets it to 0 to force the next
     * fetch.
     */
    public static long lastUpgradeCheck = 0;
    public Account account;
    public static boolean isForeground = false;
    public static boolean isPaused = false;
    SharedPreferences balanceInfoPrefs;
    AlertDialogs alertDialog;
    /**
     * Copied from MyApplication.sipBound on every onResume; it decides whether ConferenceStarter
     * runs.
     */
    private boolean needsRefresh = false;
    /**
     * Both handled actions trigger a contact sync on the thread that delivers the broadcast; the
     * friend-joined action also shows its "body" extra as a short toast.
     */
    private BroadcastReceiver syncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            final String retval = intent.getStringExtra("message");
            if (action.equals("com.normerio.wetext.synContact")) {
                AppSession.syncContacts();
            } else if (action.equals("com.normerio.wetext.newFriendJoined")) {
                AppSession.syncContacts();

                final String formatedPhone = intent.getStringExtra("body");
                Toast.makeText(MyApplication.app, formatedPhone, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * 为msgstext内容中的占位符填充实际数据
     * *
     *
     * @param input 待填充数据的字符串
     */
    public String fillPlaceholders(String input) {
        Country country = AppConfig.getCountry();
        String language = getResources().getConfiguration().locale.getLanguage();

        // The replacements run one after another, so a value inserted by an earlier step is
        // scanned by the later ones. For example, "a((and))b((lc))" on an English-locale device
        // becomes "a&bEN". String.replace throws NullPointerException if any replacement value is
        // null.
        return input
                .replace("((and))", "&")
                .replace("((cn))", country.code.toUpperCase())
                .replace("((lc))", language.toUpperCase())
                .replace("((id))", MyApplication.ServerConfig.countryCode)
                .replace("((phone))", MyApplication.ServerConfig.email)
                .replace("((email))", MyApplication.ServerConfig.sessionId)
                .replace("((username))", MyApplication.ServerConfig.sipUri)
                .replace("((callpin))", MyApplication.ServerConfig.displayName)
                .replace("((uniquedeviceid))", MyApplication.DeviceInfo.deviceId);
    }

    /**
     * 信息窗口内容显示
     */
    @SuppressLint("HandlerLeak")
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what == 101 is handled, which is the code onResume uses when it posts a new
            // server message with the status JSON as obj.
            final JSONObject response = (JSONObject) msg.obj;
            if (msg.what == 101) {
                try {
                    String title = JsonUtil.getString(response, "msgtitle", "");
                    String text = JsonUtil.getString(response, "msgtext", "");
                    final String _link = JsonUtil.getString(response, "msglink", "");
                    final String linkType = JsonUtil.getString(response, "msglinktype", "");

                    // Only the link has its placeholders filled; the title and text are shown
                    // exactly as received.
                    final String link = fillPlaceholders(_link);

                    AlertDialogs builder = new AlertDialogs.Builder(
                            MyFragmentActivity.this)
                            .setTitle(title)
                            .setMessage(text)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                        // After the dialog closes, an empty link ends here. Link
                                        // type "internal" opens HintMsgActivity with the link as
                                        // an extra, and any other type opens the link with
                                        // ACTION_VIEW.
                                        if (StringUtil.INSTANCE.isEmpty(link)) {
                                            return;
                                        }
                                        if ("internal".equals(linkType)) {
                                            Intent intent = new Intent(
                                                    MyFragmentActivity.this,
                                                    HintMsgActivity.class);
                                            intent.putExtra("link", link);
                                            startActivity(intent);
                                        } else {
                                            Uri uri = Uri.parse(link);
                                            Intent intent = new Intent(
                                                    Intent.ACTION_VIEW, uri);
                                            startActivity(intent);
                                        }
                                    }
                                }
                            })
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    if (dialog != null) {
                                        ((AlertDialogs) dialog).dismiss();
                                    }
                                }
                            }).create();
                    // The window exists only after create(), so the dim flag is added between
                    // create and show.
                    builder.getWindow().addFlags(
                            WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    builder.show();
                } catch (Exception ex) {
                    // Any exception while building or showing the dialog is printed, and the
                    // handler carries on.
                    ex.printStackTrace();
                }
            }
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        Intent sipService = new Intent(
                "com.normerio.service.SipService");
        sipService.setPackage(getPackageName());

        // Prepare for contact sync broadcasts
        IntentFilter filter = new IntentFilter();
        filter.addAction("IMCLIENT_BROADCAST_ACTION_SHOW_DIALOG");
        filter.addAction("com.normerio.wetext.newFriendJoined");
        filter.addAction("com.normerio.wetext.synContact");
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(syncReceiver, filter);

        AdUtils.getInstance().init(this);
        AdUtils.getInstance().prepare();
        AdUtils.getInstance().load();
        SessionMonitor.getInstance().init(this);
        SessionMonitor.getInstance().start();

        balanceInfoPrefs = MyApplication.app.getSharedPreferences("balance_info", Context.MODE_PRIVATE);
        // Any change to the "balance_info" preferences calls onSharedPreferenceChanged, which
        // posts a balance_change event; the listener is removed in onDestroy.
        balanceInfoPrefs.registerOnSharedPreferenceChangeListener(this);

        //Start Paypal Service
        Intent intent = new Intent(this, PayPalService.class);
        intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION,
                PayPalConfig.config);
        // The PayPal service is started with PayPalConfig.config as its configuration extra.
        startService(intent);

        // -1 means the user has not chosen yet. Allow stores 1 and deny stores 0, so the dialog is
        // not offered again once either button is pressed; both buttons post the
        // rightFragment_init event. The dialog is kept in a field so onDestroy can dismiss it.
        if (AccountInfo.getContactsUploadChoice() == -1) {
            alertDialog = new AlertDialogs.Builder(this).setTitle(
                    R.string.canUpLoadContactsconfirmation)
                    .setMessage(R.string.canUpLoadContacts)
                    .setPositiveButton(R.string.allow, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (dialog != null) {
                                ((AlertDialogs) dialog).dismiss();
                            }
                            AccountInfo.setContactsUploadChoice(1);
                            EventBus.getDefault().post(new BalanceChangeEvent(), "com.normerio.wetext.rightFragment_init");
                        }
                    }).setNegativeButton(R.string.noallow, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (dialog != null) {
                                ((AlertDialogs) dialog).dismiss();
                            }
                            AccountInfo.setContactsUploadChoice(0);
                            EventBus.getDefault().post(new BalanceChangeEvent(), "com.normerio.wetext.rightFragment_init");
                        }
                    }).create();
            alertDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            // Showing is skipped when the activity is finishing or the dialog is already visible.
            if (!isFinishing() && !alertDialog.isShowing()) {
                alertDialog.show();
            }
        }

        // Registration enables the alertMessage subscriber below; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        // Anytime the app is restarted for any reason, synchronize the
        // contacts.
        new Thread(new Runnable() {
            public void run() {
                AppSession.syncContacts();
            }
        }).start();
    }

    @Override
    protected void onResume() {

        // The account is refreshed on every resume, and a conference is started only when the SIP
        // service is bound.
        account = MyApplication.getSipService();
        needsRefresh = MyApplication.sipBound;

        if (needsRefresh) {
            ConferenceStarter.start(account, MyFragmentActivity.this);
        }
        super.onResume();
        AdUtils.getInstance().onResume();

        // The status check runs on a new thread, and every UI reaction to it is posted back with
        // runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String devicephone = AccountInfo
                        .getDevicePhone(MyFragmentActivity.this);

                // Without a stored device phone number, no status check is made.
                if (devicephone == null || devicephone.equals("")) {
                    return;
                }

                // 10 * 60 * 1000 = 600000 ms, ten minutes. For example, if the last check was at
                // time t, a resume at t plus five minutes returns here. The timestamp is updated
                // before the fetch, so a fetch that fails still counts toward the throttle.
                if ((System.currentTimeMillis() - lastUpgradeCheck) < 10 * 60 * 1000) {
                    return;
                }

                lastUpgradeCheck = System.currentTimeMillis();
                final JSONObject response = ApiClient.fetchStatus();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        String result = JsonUtil.getString(response,
                                "result", "");
                        // Nothing below runs unless "result" is exactly "success"; JsonUtil
                        // returns the given default "" for missing keys.
                        if (result != null && result.equals("success")) {
                            String needforceupgrade = JsonUtil
                                    .getString(response, "needforceupgrade", "");
                            // A forced upgrade shows a dialog whose OK button opens "upgradelink".
                            // The timer exits the process after 12 * 1000 = 12000 ms whether or
                            // not the button is tapped.
                            if (needforceupgrade.equals("yes")) {
                                final String upgradelink = JsonUtil
                                        .getString(response, "upgradelink", "");
                                AlertDialogs builder = new AlertDialogs.Builder(
                                        MyFragmentActivity.this)
                                        .setTitle(R.string.upgradrequired)
                                        .setMessage(R.string.upgradrequireddesc)
                                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (dialog != null) {
                                                    ((AlertDialogs) dialog).dismiss();
                                                    Uri uri = Uri.parse(upgradelink);
                                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                                    startActivity(intent);
                                                }
                                            }
                                        }).create();
                                builder.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                                builder.show();
                                TimerTask task = new TimerTask() {
                                    public void run() {
                                        System.exit(0);
                                    }
                                };
                                Timer timer = new Timer();
                                timer.schedule(task, 12 * 1000);
                            }

                            String needforcelogout = JsonUtil.getString(response,
                                    "needforcelogout", "");
                            // A forced logout clears local state at once with logoutLocal; tapping
                            // OK also calls logout(), which is empty here unless a subclass
                            // overrides it.
                            if (needforcelogout.equals("yes")) {
                                AlertDialogs builder = new AlertDialogs.Builder(
                                        MyFragmentActivity.this)
                                        .setTitle(R.string.confirmation)
                                        .setMessage(R.string.acoounthasbeenDeleted)
                                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (dialog != null) {
                                                    ((AlertDialogs) dialog).dismiss();
                                                    logout();
                                                }
                                            }
                                        }).create();
                                builder.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                                builder.show();
                                MyApplication.logoutLocal();
                            }

                            // ServerConfig.xmppHost stores, as a decimal string, the id of the
                            // last server message handled, and null or empty is treated as 0. With
                            // "7" stored, a msgid of "9" is shown and "9" is stored; a msgid of
                            // "7" is not shown. A response with no msgid stores "0", so any later
                            // positive id will be shown.
                            int lastMsgId = 0;
                            if (MyApplication.ServerConfig.xmppHost != null && !"".equals(MyApplication.ServerConfig.xmppHost)) {
                                lastMsgId = Integer.parseInt(MyApplication.ServerConfig.xmppHost);
                            }
                            String msgid = JsonUtil.getString(response, "msgid", "");
                            if (msgid != null && !"".equals(msgid)) {
                                int msgId = Integer.parseInt(msgid);
                                if (msgId > lastMsgId) {
                                    // 显示消息
                                    Message msg = new Message();
                                    msg.what = 101;
                                    msg.obj = response;
                                    // The dialog is built by messageHandler's handleMessage under
                                    // code 101.
                                    messageHandler.sendMessage(msg);
                                }

                                //记录显示了的消息ID
                                MyApplication.ServerConfig.xmppHost = "" + msgId;
                            } else {
                                //记录显示了的消息ID
                                MyApplication.ServerConfig.xmppHost = "0";
                            }

                            // The full response is passed on after the local checks, whatever they
                            // decided.
                            ApiClient.handleStatus(response);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * A plain dialog whose only OK button closes it; used for payment results and for AlertEvent
     * messages.
     */
    public void showAlert(String msg) {
        AlertDialogs.Builder dialog = new AlertDialogs.Builder(this);
        dialog.setMessage(msg);
        dialog.setPositiveButton(R.string.ok, null);
        Logger.debug("MyFragmentActivity", "Showing alert dialog: " + msg);
        dialog.create().show();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent i) {
        Logger.debug("MyFragmentActivity", "onActivityResult(" + requestCode
                + "," + resultCode + ")");
        // Handled request codes: 10002 stores the picked contact's number in
        // ActiveCallHolder.pickedNumber, 10003 queries the pick and discards it, 10001 adds the
        // dialed number to the picked contact, and 100 or 65636 carry PayPal payment results.
        if (requestCode == 10002) {
            if (resultCode == RESULT_OK) {
                Uri contactData = i.getData();
                String[] projection = new String[]{Phone.NUMBER};
                Cursor cursor = getContentResolver().query(contactData,
                        projection, null, null, null);

                if (cursor != null) {
                    // Only the first row of the result is read.
                    cursor.moveToFirst();
                    ActiveCallHolder.pickedNumber = cursor.getString(cursor
                            .getColumnIndex(Phone.NUMBER));
                    cursor.close();
                }
            }
        } else if (requestCode == 10003) {
            if (resultCode == RESULT_OK) {
                Uri contactData = i.getData();
                String[] projection = new String[]{Phone.NUMBER};
                Cursor cursor = getContentResolver().query(contactData,
                        projection, null, null, null);

                if (cursor != null) {
                    cursor.moveToFirst();
                    cursor.close();
                }
            }
        } else if (requestCode == 10001) {
            if (resultCode == RESULT_OK) {

                Uri contactData = i.getData();
                // Looks up a raw contact for the picked contact id; if no row matches,
                // rawContactId stays 0.
                Cursor cursor = getContentResolver().query(RawContacts.CONTENT_URI,
                        new String[]{RawContacts._ID},
                        RawContacts.CONTACT_ID + "= " + ContentUris.parseId(contactData), null, null);
                long rawContactId = 0;
                if (cursor.moveToFirst()) {
                    rawContactId = cursor.getLong(cursor.getColumnIndex(RawContacts._ID));
                }
                if (cursor != null) {
                    cursor.close();
                }

                ContentValues phoneContentValues = new ContentValues();
                phoneContentValues.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                phoneContentValues.put(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
                // Takes the number from the dialer view with spaces, dashes and parentheses
                // removed; for example, "(555) 123-4567" is stored as "5551234567".
                phoneContentValues.put(Phone.NUMBER, ActiveCallHolder.instance.numberView.getText().toString().replace(" ", "").replace(" ", "").replace("-", "").replace("(", "").replace(")", ""));
                phoneContentValues.put(Phone.TYPE, Phone.TYPE_MOBILE);
                getContentResolver().insert(ContactsContract.Data.CONTENT_URI, phoneContentValues);
            }
        } else if (requestCode == 100 || requestCode == 65636) {
            if (resultCode == Activity.RESULT_OK) {
                final PaymentConfirmation confirm = i.getParcelableExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION);
                if (confirm != null) {
                    try {
                        // The payment id is sent to the server as the proof of payment.
                        final String token = confirm.getProofOfPayment().getPaymentId();
                        Logger.info("MyFragmentActivity", "Payment:" + confirm.getPayment().toJSONObject().toString(4));
                        Logger.info("MyFragmentActivity", confirm.getEnvironment());
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String response = "";
                                // Environment "sandbox" passes true to verifyPayment and any other
                                // value passes false. Verification runs on a new thread, and a
                                // non-null server reply is shown with showAlert on the UI thread.
                                if (confirm.getEnvironment().equals("sandbox")) {
                                    response = ApiClient.verifyPayment(true, token, confirm.getPayment().toJSONObject(), MyApplication.ServerConfig.countryCode);
                                } else {
                                    response = ApiClient.verifyPayment(false, token, confirm.getPayment().toJSONObject(), MyApplication.ServerConfig.countryCode);
                                }

                                final String msg = response;
                                MyFragmentActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (msg != null) {
                                            showAlert(msg);
                                        }
                                    }
                                });
                            }

                        }).start();
                    } catch (JSONException e) {
                        // Thrown by converting the payment to JSON for logging or verification.
                        Logger.error("MyFragmentActivity", "一个极不可能发生故障: ", e);
                    }
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Logger.info("MyFragmentActivity", "The user canceled.");

            } else if (resultCode == PaymentActivity.RESULT_EXTRAS_INVALID) {
                Logger.info("MyFragmentActivity", "An invalid Payment or PayPalConfiguration was submitted. Please see the docs.");
                Toast.makeText(MyApplication.app, R.string.paymentinvalid, Toast.LENGTH_SHORT).show();
            }
        }

        // Called for every request code, after this method's own handling.
        super.onActivityResult(requestCode, resultCode, i);
    }

    /**
     * Empty hooks that subclasses override as needed; MainTabActivity overrides onLoginRequired
     * and onContactsUpdated.
     */
    public void onSettingsChanged() {
    }

    public void onSplashDone() {
    }

    public void onLoginRequired() {
    }

    public void onContactsUpdated() {
    }

    public void logout() {
    }

    @Override
    public void onDestroy() {
        // Undoes, in turn, the receiver, preference listener, dialog and EventBus registrations
        // made in onCreate.
        unregisterReceiver(syncReceiver);

        if (balanceInfoPrefs != null) {
            balanceInfoPrefs.unregisterOnSharedPreferenceChangeListener(this);
        }

        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }

        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedpreferences, String s) {
        // Fires for a change to any key in "balance_info" and always posts the same balance_change
        // event.
        EventBus.getDefault().post(new BalanceChangeEvent(), "com.normerio.wetext.balance_change");
    }

    /**
     * 监听按键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back launches the home screen instead of finishing, so the activity stays alive in the
        // background; returning true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //后台运行Fragment
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs on the main thread for events posted with this tag and shows the event's message in a
     * plain alert.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "IMCLIENT_BROADCAST_ACTION_SHOW_DIALOG")
    public void alertMessage(AlertEvent event) {
        Logger.info("sssssqss","BroadcastWithStrEvent");
        showAlert(event.getMessage());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Every time the window gains focus, this posts the centerFragment_drawBackground
            // event.
            EventBus.getDefault().post(new BalanceChangeEvent(), "com.normerio.wetext.centerFragment_drawBackground");
        }
    }
}
