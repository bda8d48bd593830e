/*
 * Application subclass that, at process start, reads a log level from manifest metadata, fills
 * static device and version data, restores or creates persisted device identifiers, and binds the
 * XMPP service, whose connection callback connects as soon as the binder arrives. The static
 * holders DeviceInfo and ServerConfig carry device data and per-account server settings that other
 * code reads and writes. registerSipAccount turns ServerConfig's SIP fields into a stored
 * SipProfile and broadcasts a restart action. The SIP service is started and bound on a background
 * thread through initXmppAndSip. The static getters rebind whenever their cached binder is null,
 * so they can return null until a connection callback has run.
 */
package com.normerio.wetext;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import androidx.multidex.MultiDexApplication;
import androidx.core.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.normerio.R;
import com.normerio.api.Account;
import com.normerio.api.PhoneNumberUtils;
import com.normerio.api.SipProfile;
import com.normerio.db.DBProvider;
import com.normerio.service.SipService;
import logging.Logger;
import com.normerio.wetext.data.AccountInfo;
import com.normerio.wetext.net.api.ApiClient;
import com.normerio.wetext.net.xmpp.RemoteService;
import com.normerio.wetext.net.xmpp.XmppService;
import com.normerio.wetext.ui.main.MyFragmentActivity;
import com.normerio.wetext.util.CodeGenerator;
import com.normerio.wetext.util.ConferenceStarter;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.UUID;

public class MyApplication extends MultiDexApplication {
    /**
     * xmpp
     */
    private static RemoteService xmppService;//xmpp链接服务
    /**
     * Written by the download thread in loadBackground and read through getBackground; null when
     * no image has been loaded, the download failed or the default background is turned off.
     */
    private Drawable background = null;
    /**
     * Set in onCreate; the static helpers below dereference it, so they need onCreate to have run
     * first.
     */
    public static MyApplication app;
    /** The same object as app. */
    public static MyApplication instance;
    /**
     * sip
     */
    protected SipProfile sipProfile = null;
    /**
     * Set in sipConnection.onServiceConnected; onServiceDisconnected clears only sipBound, so this
     * keeps the last binder.
     */
    private static Account sipService;//sip 服务
    /**
     * Filled lazily by getAppContentResolver.
     */
    private static ContentResolver contentResolver;
    public static boolean sipBound;

    @Override
    public void onCreate() {
        super.onCreate();
        MyFragmentActivity.lastUpgradeCheck = 0;
        // Both references are assigned before initAppInfo and the bind, because the static helpers
        // reached from those steps read app.
        app = this;
        instance = this;
        try {
            PackageManager pckManager = this.getPackageManager();
            ApplicationInfo applicationInfo = pckManager.getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getInt returns 0 when the log_level key is absent.
            int level = applicationInfo.metaData.getInt("log_level");
            Logger.setLevel(level);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        initAppInfo();
        Intent intent = new Intent(app, XmppService.class);
        // The bind completes asynchronously in xmppConnection.onServiceConnected, which caches the
        // binder and calls connect, so XMPP connects on startup without further calls.
        bindService(intent, xmppConnection, Context.BIND_AUTO_CREATE);
    }

    private void initAppInfo() {
        try {
            PackageManager manager = this.getPackageManager();
            // The version name and code are joined with "r"; for example, versionName "2.3" and
            // versionCode 41 give "2.3r41".
            DeviceInfo.appVersion = manager.getPackageInfo(this.getPackageName(), 0).versionName + "r" + manager.getPackageInfo(this.getPackageName(), 0).versionCode;
            // For example, release "9" on SDK 28 gives "9_28".
            DeviceInfo.osVersion = Build.VERSION.RELEASE + "_" + Build.VERSION.SDK_INT;
            DeviceInfo.buildId = Build.ID + "-" + Build.VERSION.INCREMENTAL;
            DeviceInfo.deviceModel = Build.MODEL;
            // Runs after appVersion is set, because initUniqueIds compares DeviceInfo.appVersion
            // with the stored version.
            this.initUniqueIds();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Process-wide static holder filled by initAppInfo and initUniqueIds, with no synchronization.
     */
    public static class DeviceInfo {
        public static String deviceToken = "";
        public static String appVersion;//version name
        public static String deviceModel = "";//手机
        public static String osVersion = "";//系统版本号
        public static String buildId = "";
        public static String previousAppVersion;//旧版本
        public static String deviceId = "";
        public static String deviceName = "";
        public static String uniqueCode = "";
    }

    /**
     * Server Info
     */


    public static class ServerConfig {

        public static String secretKey;

        public static String userName = "";
        public static String displayName = "";
        public static String phoneNumber = "";
        public static String countryCode = "";
        public static String email = "";
        public static String password = "";
        public static String sessionId = "";
        public static String sipUri = "";
        public static String sipAddress = "";
        public static String sipContact = "";
        public static String sipUser = "";
        public static String sipRealm;
        public static String sipServer;
        public static String sipProxy;
        public static String sipPassword = "";
        public static String sipAuthName;
        public static String sipAuthType;
        public static String sipTransport;//UDP/TCP/AUTO
        public static String sipRegistrar;
        public static String authToken = "";
        public static String refreshToken = "";
        public static String xmppHost;
        public static String xmppPort;
        public static String xmppResource;
        public static String xmppDomain;
        public static String xmppService;
        public static String lastMessage;
        public static String nickname = "";
        public static String statusText = "";
        public static String region = "";
        public static String language = "";
        public static float timeZoneOffset;
        public static int retryCount;
        public static String supportHomeUrl = "http://www.support-site.example/cs";
        public static String websiteUrl = "http://www.homepage.example";
        public static String telemeUrl = "http://www.sister-site.example";
        public static String websiteDomain = "homepage.example";
        public static String faqPath = "/fAqshow.action?faqtype=general";
        public static String tailDomain = "second-domain.example";
        public static String accountToken;
        public static String instanceId;
        public static String contactsUrl;
        public static String termsUrl;
        public static String supportUrl;
        public static String privacyUrl;
        public static String feedbackUrl;
        public static String backgroundUrl;
        public static String avatarUrl;
        public static String routeSet = "";
        public static String contactHeader = "";
        public static String userAgent = "";

        /**
         * Restores the account fields to empty strings, sipTransport to "AUTO" and supportHomeUrl
         * to its initial value. Fields not listed, such as sipServer, sipRealm, nickname and
         * region, keep their values, and fields that started as null, such as xmppHost, become "".
         */
        public static void reset() {
            userName = "";
            displayName = "";
            phoneNumber = "";
            countryCode = "";
            email = "";
            password = "";
            sessionId = "";
            sipUri = "";
            sipAddress = "";
            sipContact = "";
            sipUser = "";
            sipPassword = "";
            authToken = "";
            refreshToken = "";
            xmppHost = "";
            xmppPort = "";
            xmppResource = "";
            xmppDomain = "";
            xmppService = "";
            lastMessage = "";
            instanceId = "";
            timeZoneOffset = 0;
            retryCount = 0;
            supportHomeUrl = "http://www.support-site.example/cs";
            accountToken = "";
            secretKey = "";
            contactsUrl = "";
            termsUrl = "";
            supportUrl = "";
            privacyUrl = "";
            feedbackUrl = "";
            // "AUTO" falls into the default branch of registerSipAccount's switch, giving
            // transport 0.
            sipTransport = "AUTO";
            backgroundUrl = "";
            avatarUrl = "";
            userAgent = "";
        }
    }

    /**
     * When true, downloads ServerConfig.backgroundUrl on a new thread and returns at once, so
     * getBackground keeps returning the previous value until that thread finishes. When false, the
     * background is cleared synchronously.
     */
    public void loadBackground(boolean useDefaultBackground) {
        if (useDefaultBackground) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    // Any IOException during the download, including a malformed URL, stores null
                    // here.
                    background = loadImage(ServerConfig.backgroundUrl);
                }

                private Drawable loadImage(String url) {
                    try {
                        URL u = new URL(url);
                        URLConnection conn = u.openConnection();
                        conn.connect();
                        InputStream in = conn.getInputStream();
                        try {
                            // createFromStream returns null when the data cannot be decoded; the
                            // finally block closes the stream whether decoding succeeds or throws.
                            return Drawable.createFromStream(in, "background.png");
                        } finally {
                            in.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        return null;
                    }
                }

            }).start();
        } else {
            background = null;
        }
    }

    /**
     * May return null; see loadBackground.
     */
    public Drawable getBackground() {
        return background;
    }


    /**
     * Restores the device id from preferences or builds it once. It uses the IMEI when
     * READ_PHONE_STATE is granted and otherwise "WP_" plus a random UUID, then appends "_Client",
     * giving for example "WP_<uuid>_Client". The version comparison and the AccountInfo reset
     * happen only on the run that creates the id, so previousAppVersion stays null on runs that
     * find a stored id. A code from CodeGenerator.generate(6) is stored once under UNIQUE_CODE and
     * reused afterwards.
     */
    @TargetApi(Build.VERSION_CODES.ECLAIR)
    @SuppressLint("NewApi")
    public void initUniqueIds() {
        SharedPreferences appPreferences;
        String uniqueDeviceId = "";

        // Cleared on every call.
        DeviceInfo.deviceToken = "";

        appPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        DeviceInfo.deviceId = appPreferences.getString("UNIQUE_DEVICE_ID", "");
        if (DeviceInfo.deviceId.equals("")) {
            if (!uniqueDeviceId.equals("")) {
                DeviceInfo.deviceId = uniqueDeviceId;
            } else if (com.runtime.permission.PermissionDispatcher.hasPermission(this, Manifest.permission.READ_PHONE_STATE)) {
                TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                // If this check fails, the method returns early: deviceId stays empty, nothing is
                // written to preferences and uniqueCode is not set on this run.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                DeviceInfo.deviceId = tm.getDeviceId();
            }
            // Covers a null from getDeviceId, the path without permission where deviceId is still
            // "", and whitespace-only values.
            if (DeviceInfo.deviceId == null || (DeviceInfo.deviceId != null && DeviceInfo.deviceId.trim().equals(""))) {
                DeviceInfo.deviceId = "WP_" + UUID.randomUUID().toString();
            }
            DeviceInfo.deviceId += "_Client";
            Editor editor = appPreferences.edit();
            editor.putString("UNIQUE_DEVICE_ID", DeviceInfo.deviceId);
            DeviceInfo.previousAppVersion = appPreferences.getString("OLD_APP_VERSION", "");
            // On the first run the stored version is "", so the comparison is unequal and
            // AccountInfo.reset runs.
            if (!DeviceInfo.appVersion.equals(DeviceInfo.previousAppVersion)) {
                editor.putString("OLD_APP_VERSION", DeviceInfo.appVersion);
                AccountInfo.reset();
            }
            // commit writes synchronously; the re-read below leaves previousAppVersion equal to
            // the current appVersion.
            editor.commit();
            DeviceInfo.previousAppVersion = appPreferences.getString("OLD_APP_VERSION", "");
        }

        DeviceInfo.uniqueCode = appPreferences.getString("UNIQUE_CODE", "");
        if (DeviceInfo.uniqueCode.equals("")) {
            DeviceInfo.uniqueCode = CodeGenerator.generate(6);
            Editor editor = appPreferences.edit();
            editor.putString("UNIQUE_CODE", DeviceInfo.uniqueCode);
            editor.commit();
        }
    }

    /**
     * Adds a uuid of the form "<urn:uuid:...>" only when the profile's generateUuid flag is set
     * and it has no uuid yet.
     */
    private void ensureProfileUuid(SipProfile profile) {
        if (profile.generateUuid && TextUtils.isEmpty(profile.uuid)) {
            profile.uuid = "<urn:uuid:" + UUID.randomUUID().toString() + ">";
        }
    }

    /**
     * Needs ServerConfig.sipServer and sipUser to be non-null. Loads the profile with id 1, fills
     * it from ServerConfig, inserts it when its id is -1 and otherwise updates that row, then
     * broadcasts the restart action.
     */
    public void registerSipAccount() {
        sipProfile = SipProfile.getProfile(this, 1, DBProvider.CONTENT_URI);
        sipProfile.displayName = this.getString(R.string.app_name);
        String[] timezoneParts = ServerConfig.sipServer.split(":");
        sipProfile.contactHeader = " <sip:" + PhoneNumberUtils.normalize(ServerConfig.sipUser) + "@" + timezoneParts[0].trim() + ">";
        sipProfile.sipUri = "sip:" + ServerConfig.sipServer;
        sipProfile.realm = "*";
        sipProfile.authUser = ServerConfig.sipUser.trim();
        sipProfile.password = ServerConfig.sipPassword;
        sipProfile.authScheme = "Digest";
        sipProfile.authType = 0;
        // The match is case-sensitive: "UDP" gives 1, "TCP" gives 2, and anything else, including
        // "AUTO" or "udp", gives 0.
        switch (ServerConfig.sipTransport) {
            case "UDP":
                sipProfile.transport = 1;
                break;
            case "TCP":
                sipProfile.transport = 2;
                break;
            default:
                sipProfile.transport = 0; //Auto
        }

        sipProfile.proxies = new String[]{"sip:" + ServerConfig.sipServer};
        sipProfile.authMethod = "BASIC";
        if (sipProfile.id == -1L) {
            ensureProfileUuid(sipProfile);
            Uri uri = getContentResolver().insert(SipProfile.CONTENT_URI, sipProfile.toContentValues());
            // The new row id is taken from the end of the returned URI, so later calls on this
            // profile take the update branch.
            sipProfile.id = ContentUris.parseId(uri);
        } else {
            getContentResolver().update(ContentUris.withAppendedId(SipProfile.ID_URI_BASE, sipProfile.id), sipProfile.toContentValues(), null, null);
        }
        this.sendBroadcast(new Intent("com.normerio.service.ACTION_SIP_REQUEST_RESTART"));
    }

    /**
     * Only the exact response "result:success" counts as success. A null, empty or other response
     * is logged and returns false without clearing any local state. On success, XMPP is
     * disconnected, AccountInfo and AppSession are cleared, and ApiClient.getStatus is polled in
     * between.
     */
    public static boolean logout() {
        String response = ApiClient.getResponse();
        if (response == null || response.equals("")) {
            Logger.error("dev", "logout fail");
            return false;
        } else {
            if (response.equals("result:success")) {
                disconnectXmpp();
                AccountInfo.clear();
                int i = 0;
                // Calls getStatus at most three times, stopping at the first "success"; for
                // example, "error" then "success" stops after two calls with i at 1.
                while (i < 3 && (!ApiClient.getStatus().equals("success"))) {
                    i++;
                }
                AppSession.clear();
                return true;
            } else {
                Logger.error("dev", "logout fail: " + response);
                return false;
            }
        }
    }

    /**
     * Clears the same state as logout without checking a server response and always returns true;
     * the getStatus result is ignored.
     */
    public static boolean logoutLocal() {
        disconnectXmpp();
        AccountInfo.clear();
        ApiClient.getStatus();
        AppSession.clear();
        return true;
    }

    /**
     * If no binder is cached yet, getXmppService starts a bind and returns null, so nothing is
     * disconnected now, and that bind's callback later calls connect.
     */
    public static void disconnectXmpp() {
        try {
            RemoteService service = getXmppService();
            if (service != null) {
                service.disconnect();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears state only when ApiClient.isLoggedIn is true; the return value tells whether anything
     * was cleared.
     */
    public static boolean logoutIfLoggedIn() {
        if (ApiClient.isLoggedIn()) {
            disconnectXmpp();
            AccountInfo.clear();
            ApiClient.getStatus();
            AppSession.clear();
            return true;
        } else {
            return false;
        }
    }

    /**
     * startSipService returns before its thread has started or bound the service, and connectXmpp
     * then does nothing beyond starting a bind if the XMPP binder is not yet cached.
     */
    public static void initXmppAndSip() {
        Logger.debug("MyApplication", "initXmppAndSip");
        startSipService();
        connectXmpp();
    }

    /**
     * xmpp
     */
    static ServiceConnection xmppConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Runs on the main thread: caches the binder first, so the getXmppService call below
            // returns it without rebinding, then connects.
            xmppService = RemoteService.Stub.asInterface(service);
            try {
                MyApplication.getXmppService().connect();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * sip
     */
    static ServiceConnection sipConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the flag is cleared here; sipService keeps the previous binder.
            sipBound = false;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            sipService = Account.Stub.asInterface(service);
            try {
                // ConferenceStarter.start receives the new binder and the application; any
                // exception it throws is swallowed.
                sipBound = true;
                if (sipBound) {
                    ConferenceStarter.start(sipService, app);
                }
            } catch (Exception e) {

            }
        }
    };

    /**
     * The service is started first and then bound, so it keeps running even after the binding is
     * released. The start intent names the service by action and is limited to this package with
     * setPackage, and it carries an outgoing_activity extra naming MyApplication.
     */
    private static void startSipService() {
        new Thread("initdSip") {
            @Override
            public void run() {
                Intent intent = new Intent("com.normerio.service.SipService");
                intent.setPackage(app.getPackageName());
                intent.putExtra("outgoing_activity", new ComponentName(app,
                        MyApplication.class));
                app.startService(intent);
                Intent sipService = new Intent(app, SipService.class);
                app.bindService(sipService, sipConnection,
                        Context.BIND_AUTO_CREATE);
            }
        }.start();
    }

    /**
     * Returns the cached binder. While it is null, each call issues another bindService with the
     * same connection and still returns null, so callers must check for null.
     */
    public static RemoteService getXmppService() {
        Logger.debug("MyApplication", "getXmppService");
        if (xmppService == null) {
            Logger.debug("MyApplication", "getXmppService==null");
            Intent intent = new Intent(app, XmppService.class);
            app.bindService(intent, xmppConnection, Context.BIND_AUTO_CREATE);
        }
        return xmppService;
    }

    /**
     * Same lazy pattern as getXmppService, using sipConnection; returns null until sipConnection's
     * callback has run.
     */
    public static Account getSipService() {
        Logger.debug("MyApplication", "getXmppService");
        if (sipService == null) {
            Logger.debug("MyApplication", "getXmppService==null");
            Intent intent = new Intent(app, SipService.class);
            app.bindService(intent, sipConnection, Context.BIND_AUTO_CREATE);
        }
        return sipService;
    }

    /** The bound SIP service (see getSipService). */
    public static Account getAccount() {
        return getSipService();
    }

    /**
     * The first call may only start a bind; connect is called only when a binder is already
     * cached.
     */
    public static void connectXmpp() {
        try {
            if (getXmppService() == null) {
                return;
            }
            getXmppService().connect();
        } catch (RemoteException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Cached after the first call; needs app to be set.
     */
    public static ContentResolver getAppContentResolver() {
        if (contentResolver == null) {
            contentResolver = MyApplication.app.getContentResolver();
        }
        return contentResolver;
    }
}
