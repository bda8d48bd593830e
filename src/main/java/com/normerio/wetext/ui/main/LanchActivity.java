/*
 * Launch screen that gets contact permission, starts the contact sync service and then brings the
 * app to a ready state before opening the main activity. startApp picks one of three paths:
 * immediate setup when a server country code is already known, a login with retries on a worker
 * thread when no stored account or device code exists, or setup on a worker thread otherwise.
 * Results go out through EventBus under the tag "LanchActivityEvent", and redirectToMainActivity
 * handles them on the main thread: code 0 opens the main activity, code -1 shows the tips view and
 * sets pendingRetry so the next onResume calls startApp again. The activity registers with
 * EventBus in onCreate and unregisters in onDestroy.
 */
package com.normerio.wetext.ui.main;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;
import android.view.View;
import android.widget.ImageView;

import com.runtime.permission.PermissionDenied;
import com.runtime.permission.PermissionGranted;
import com.normerio.R;
import com.normerio.api.SipProfile;
import logging.Logger;
import com.normerio.wetext.AppSetup;
import com.normerio.wetext.MyApplication;
import com.normerio.wetext.data.AccountInfo;
import com.normerio.wetext.net.api.ApiClient;
import com.normerio.wetext.service.ContacterSyncService;
import com.normerio.wetext.ui.dialog.AlertDialogs;
import com.normerio.wetext.util.PermissionHelper;
import com.normerio.wetext.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class LanchActivity extends Activity {
    /**
     * Only the first entry, READ_CONTACTS, gates startup; the other two are asked for in the same
     * prompt, but denying them does not stop the app.
     */
    String[] requiredPermissions = new String[]{
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.READ_PHONE_STATE
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.mymain2);
        ((ImageView) findViewById(R.id.call)).setImageResource(R.drawable.wephone);
        // With contact permission already granted, the sync service and startup begin at once;
        // otherwise they wait for onRequestPermissionsResult with request code 123.
        if (hasPermission(this, requiredPermissions[0])) {
            startService(new Intent(this, ContacterSyncService.class));
            startApp();
        } else {
            requestPermissionsWithRationale(this, requiredPermissions, 123);
        }
    }

    /**
     * 兼容6.0 请求权限
     *
     * @param activity
     * @param permissions
     */
    public void requestPermissionsWithRationale(final Activity activity, final String[] permissions, final int requestCode) {
        // Only the first permission is checked for an earlier refusal; if it was refused before,
        // the notice is shown and the system prompt is still requested right after.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[0])) {
            Logger.error("dev", "用户之前拒绝过：" + permissions[0] + " 权限");
            showPermissionDeniedDialog(permissions[0]);
        }
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * The OK button only closes the notice: startup already goes on from
     * onRequestPermissionsResult when READ_CONTACTS was granted. Refusing only phone state or
     * write contacts still lets the app start.
     */
    private void showPermissionDeniedDialog(String... deniedPermissions) {
        StringBuffer permissionName = new StringBuffer();
        // b is true only before the first name, so separators go between names: two names give "A,
        // B" followed by the two notice strings.
        boolean b = true;
        for (String permission : deniedPermissions) {
            if (!b) {
                permissionName.append(", ");
            }
            permissionName.append(permission);
            b = false;
        }
        StringBuffer buffer = permissionName.append(MyApplication.app.getString(R.string.authoritydisabled)).append(" ").append(MyApplication.app.getString(R.string.authoritydisabled2));
        new AlertDialogs.Builder(this).setMessage(buffer.toString()).setPositiveButton(R.string.ok, null).create().show();
    }

    public boolean hasPermission(Context context, String permission) {
        // Before Android 6.0 permissions are granted at install, so the result is true. On newer
        // systems an app targeting 6.0 or later asks the Context directly, while an older target
        // goes through PermissionChecker, which also honors app-op restrictions on legacy apps. If
        // the package lookup fails, targetVersion stays 0 and the PermissionChecker branch is
        // used.
        int targetVersion = 0;
        int sdkVersion = android.os.Build.VERSION.SDK_INT;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            targetVersion = info.applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return sdkVersion < Build.VERSION_CODES.M
                || (targetVersion >= Build.VERSION_CODES.M ? context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED : PermissionChecker.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // pendingRetry is set when login ended with "error"; returning to the screen runs startApp
        // once more, and the flag is cleared first so the retry does not repeat on every resume.
        if (pendingRetry) {
            pendingRetry = false;
            startApp();
        }
        super.onResume();
    }

    /**
     * 启动app
     */
    void startApp() {
        // Hides the retry tips that the -1 event shows, so a new attempt starts with them gone.
        findViewById(R.id.tips).setVisibility(View.INVISIBLE);
        // With a known country code, setup runs right here on the main thread and the event is
        // posted without any login.
        if (MyApplication.ServerConfig.countryCode != null && !MyApplication.ServerConfig.countryCode.isEmpty()) {
            AccountInfo.load(this);
            initAppData();
            AppSetup.init();
            EventBus.getDefault().post(new LanchEvent(0), "LanchActivityEvent");
            return;
        }
        final String account = AccountInfo.load(LanchActivity.this);
        Logger.debug("LanchActivity", "1");
        // A missing account or device code means a fresh login: unique ids are regenerated and
        // stored SIP profiles are deleted before the worker thread logs in.
        if (StringUtil.Companion.isEmpty(account)
                || StringUtil.Companion.isEmpty(MyApplication.DeviceInfo.uniqueCode)) {

            ((MyApplication) getApplication()).initUniqueIds();
            LanchActivity.this.getContentResolver().delete(SipProfile.CONTENT_URI, null, null);
            final Context appContext = getApplicationContext();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String result = loginWithRetry();
                    // There are three outcomes. "success" sets up XMPP and SIP and posts code 0
                    // after a short pause. "error" posts code -1 for the retry tips. Any other
                    // text is shown as a message whose OK button closes the activity.
                    if (result.equals("success")) {
                        initAppData();
                        AppSetup.init();
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        EventBus.getDefault().post(new LanchEvent(0), "LanchActivityEvent");
                    } else if (result.equals("error")) {
                        EventBus.getDefault().post(new LanchEvent(-1), "LanchActivityEvent");
                    } else {
                        LanchActivity.this.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                AlertDialogs.Builder builder = new AlertDialogs.Builder(LanchActivity.this);
                                builder.setMessage(result)
                                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                                LanchActivity.this.finish();
                                            }
                                        }).create().show();

                            }});
                    }

                }

                // the attempt counter lives on the activity, so it is not reset between launches
                private String loginWithRetry() {
                    // retryCount rises before each attempt, and another attempt follows while it
                    // is at most 3. On the first launch, failures at counts 1, 2 and 3 retry and
                    // the attempt at count 4 is the last, so up to four calls are made with 500 ms
                    // between them. On a later startApp the count is already past 3, so only one
                    // call is made.
                    retryCount++;
                    String result = ApiClient.login(appContext);
                    if (retryCount <= 3 && !result.equals("success")) {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        result = loginWithRetry();
                    }
                    return result;
                }
            }).start();
        } else {
            // A stored account needs no login; setup runs off the main thread and the event is
            // posted after a one second pause.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    initAppData();
                    AppSetup.init();
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    EventBus.getDefault().post(new LanchEvent(0), "LanchActivityEvent");
                }
            }).start();
        }
    }

    int retryCount = 0;

    /**
     * Delivered on the main thread, since the posts come from worker threads and this method
     * touches views and starts an activity.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "LanchActivityEvent")
    public void redirectToMainActivity(LanchEvent event) {
        if (event.code == 0) {
            Logger.debug("LanchActivity", "TAG:LanchActivityEvent");
            Intent intent = new Intent(MyFragmentActivity.mainActivityAction);
            // NEW_TASK with CLEAR_TASK starts the main activity in a fresh task and removes this
            // launch screen from the back stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            LanchActivity.this.startActivity(intent);
        } else if (event.code == -1) {
            Logger.debug("LanchActivity", "TAG:LanchActivityEvent");
            findViewById(R.id.tips).setVisibility(View.VISIBLE);
            pendingRetry = true;
        }
    }

    boolean pendingRetry = false;

    /**
     * code 0 means ready and -1 means login returned "error"; as an inner class, each instance
     * holds a reference to the activity.
     */
    public class LanchEvent {
        public int code;

        public LanchEvent(int code) {
            this.code = code;
        }
    }

    private void initAppData() {
        MyApplication.initXmppAndSip();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Each permission in the reply is checked on its own: a granted READ_CONTACTS starts the
        // sync service and startApp, and every refused permission is gathered so that one notice
        // lists them all.
        if (requestCode == 123) {
            int lenth = permissions.length;
            List<String> deniedList = new ArrayList<>(4);
            for (int i = 0; i < lenth; i++) {
                if (permissions[i].equals(requiredPermissions[0]) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    startService(new Intent(this, ContacterSyncService.class));
                    startApp();
                }
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    deniedList.add(permissions[i]);
                }
            }
            if (deniedList.size() != 0) {
                showPermissionDeniedDialog(deniedList.toArray(new String[0]));
            }
        }
    }

    /**
     * The runtime permission library finds the handlers for request code 103 through these
     * annotations.
     */
    @PermissionGranted(requestCode = 103)
    private void mackCallYes(List<String> perms) {
        startApp();
    }

    @PermissionDenied(requestCode = 103)
    private void mackCallNo(List<String> perms) {
        // Startup still goes on if phone state was granted. Otherwise the notice's OK button asks
        // again for write contacts and phone state under the same code, so this handler runs again
        // after each refusal.
        if (PermissionHelper.isGranted(Manifest.permission.READ_PHONE_STATE)) {
            startApp();
        } else {
            PermissionHelper.handleDenied(this, perms);
            new AlertDialog.Builder(this)
                    .setTitle(R.string.notices)
                    .setMessage(R.string.lanchTips)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PermissionHelper.request(LanchActivity.this, 103, Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_PHONE_STATE);
                        }
                    }).create().show();
        }
    }
}
