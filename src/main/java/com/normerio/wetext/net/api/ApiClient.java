package com.normerio.wetext.net.api;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.normerio.wetext.AppConfig;
import com.normerio.wetext.MyApplication;
import com.normerio.wetext.data.AccountInfo;
import com.normerio.wetext.model.ConfParticipant;
import com.normerio.wetext.model.ContactInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import logging.Logger;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The legacy program's backend client. It posts forms to the app's backend (the base URL setting
 * "normerio.api.baseUrl", as the main program) and reads its JSON answers
 * {"retcode", "retmsg", "result"}; the screens get the legacy text replies they parse
 * ("verifyid:<id>", "result:success", "result:failed;reason:<why>", "reason...").
 * Every call blocks: call it off the main thread.
 */
public final class ApiClient {
    private static final String TAG = "ApiClient";
    private static final String BASE_URL_PROPERTY = "normerio.api.baseUrl";
    private static final String BASE_URL_META_DATA = "com.normerio.API_BASE_URL";
    private static final String DEFAULT_BASE_URL = "http://127.0.0.1:8080/app/";
    /** The backend's "too many verification requests" code. */
    private static final int ERR_CAPTCHA = 100010;
    /** The backend's "account not found" code. */
    private static final int ERR_NO_ACCOUNT = 100001;

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    private ApiClient() {
    }

    /** One answer of the backend. */
    static final class Answer {
        int retcode;
        String retmsg = "";
        JSONObject result = new JSONObject();

        boolean ok() {
            return retcode == 0;
        }
    }

    static String baseUrl() {
        String url = System.getProperty(BASE_URL_PROPERTY);
        if (url == null || url.trim().isEmpty()) {
            try {
                ApplicationInfo info = MyApplication.app.getPackageManager()
                        .getApplicationInfo(MyApplication.app.getPackageName(), PackageManager.GET_META_DATA);
                url = info.metaData == null ? null : info.metaData.getString(BASE_URL_META_DATA);
            } catch (Exception e) {
                url = null;
            }
        }
        if (url == null || url.trim().isEmpty()) {
            url = DEFAULT_BASE_URL;
        }
        return url.endsWith("/") ? url : url + "/";
    }

    /**
     * Posts the form to path; null when the backend could not be reached. A few callers are on
     * the main thread (logout from a dialog), where the network may not be used: the request then
     * runs on a worker thread while the caller waits.
     */
    static Answer post(final String path, final String... params) {
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
            java.util.concurrent.FutureTask<Answer> task = new java.util.concurrent.FutureTask<>(() -> send(path, params));
            new Thread(task, "ApiClient " + path).start();
            try {
                return task.get(45, TimeUnit.SECONDS);
            } catch (Exception e) {
                Logger.w(TAG, path + " failed: " + e.getMessage());
                return null;
            }
        }
        return send(path, params);
    }

    private static Answer send(String path, String... params) {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i + 1 < params.length; i += 2) {
            form.add(params[i], params[i + 1] == null ? "" : params[i + 1]);
        }
        Request request = new Request.Builder()
                .url(baseUrl() + path)
                .header("deviceId", MyApplication.DeviceInfo.deviceId == null ? "" : MyApplication.DeviceInfo.deviceId)
                .header("callpin", AccountInfo.getUserName())
                .header("model", MyApplication.DeviceInfo.deviceModel == null ? "" : MyApplication.DeviceInfo.deviceModel)
                .header("platform", "android")
                .post(form.build())
                .build();
        try (Response response = CLIENT.newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                Logger.w(TAG, path + " -> HTTP " + response.code());
                return null;
            }
            JSONObject json = new JSONObject(response.body().string());
            Answer a = new Answer();
            a.retcode = json.optInt("retcode", -1);
            a.retmsg = json.optString("retmsg", "");
            JSONObject result = json.optJSONObject("result");
            if (result != null) {
                a.result = result;
            }
            return a;
        } catch (IOException | JSONException e) {
            Logger.w(TAG, path + " failed: " + e.getMessage());
            return null;
        }
    }

    /** "result:success", or "result:failed;reason:<why>"; null when unreachable. */
    private static String resultText(Answer a, String failReason) {
        if (a == null) {
            return null;
        }
        return a.ok() ? "result:success" : "result:failed;reason:" + failReason;
    }

    /** "verifyid:<id>", "reason1:..." when asked too often, else "reason:<message>"; null when unreachable. */
    private static String verifyText(Answer a) {
        if (a == null) {
            return null;
        }
        if (a.ok()) {
            return "verifyid:" + a.result.optString("verifyid");
        }
        return (a.retcode == ERR_CAPTCHA ? "reason1:" : "reason:") + a.retmsg;
    }

    private static String dialCode() {
        String dial = AppConfig.getCurrentCountry().dialCode;
        return dial == null ? "" : dial.replace(" ", "");
    }

    // ------------------------------------------------------------ session

    /**
     * Signs the device in (a new account on first use) and stores what the program keeps:
     * "success", "error" when the backend could not be reached, else the backend's message.
     */
    public static String login(Context context) {
        Answer a = post("legacyLogin", "account", AccountInfo.getUserName(), "countryCode", AppConfig.getCurrentCountry().countryCode);
        if (a == null) {
            return "error";
        }
        if (!a.ok()) {
            return a.retmsg;
        }
        JSONObject r = a.result;
        MyApplication.ServerConfig.sipServer = r.optString("sipServer");
        MyApplication.ServerConfig.sipUser = r.optString("sipUser");
        MyApplication.ServerConfig.sipPassword = r.optString("sipPassword");
        MyApplication.ServerConfig.sipTransport = r.optString("sipTransport", "AUTO");
        MyApplication.ServerConfig.xmppService = r.optString("xmppService");
        MyApplication.ServerConfig.xmppDomain = r.optString("xmppDomain");
        MyApplication.ServerConfig.password = r.optString("sipPassword");
        MyApplication.ServerConfig.email = r.optString("email");
        MyApplication.ServerConfig.displayName = r.optString("callpin"); // the pages' ((callpin)) / callpin=
        AccountInfo.setCountryCode(r.optString("countryCode")); // the pages' id=, ServerConfig.countryCode
        AccountInfo.save(r.optString("callpin"), r.optString("userId"), r.optString("domain"),
                r.optString("phone"), r.optString("balance"));
        return "success";
    }

    public static boolean isLoggedIn() {
        return !AccountInfo.getUserName().isEmpty();
    }

    /** Logs the device out on the backend: "result:success", or the backend's message. */
    public static String getResponse() {
        Answer a = post("logout");
        if (a == null) {
            return null;
        }
        return a.ok() ? "result:success" : a.retmsg;
    }

    /** "success" when the backend answered the status request, else "error". */
    public static String getStatus() {
        Answer a = post("legacyStatus");
        return a != null ? "success" : "error";
    }

    /**
     * The account's status: result "success", needforceupgrade, upgradelink, needforcelogout
     * ("yes" when this device was signed out elsewhere), msgid/msgtitle/msgtext, balance.
     * Null when the backend could not be reached or answered with an error other than "no such
     * account", which is reported as a forced logout (the account was deleted).
     */
    public static JSONObject fetchStatus() {
        Answer a = post("legacyStatus");
        if (a == null) {
            return null;
        }
        if (!a.ok()) {
            if (a.retcode != ERR_NO_ACCOUNT) {
                return null;
            }
            JSONObject o = new JSONObject();
            try {
                o.put("result", "success");
                o.put("needforcelogout", "yes");
            } catch (JSONException e) {
                return null;
            }
            return o;
        }
        return a.result;
    }

    /** Keeps what the status carries: the balance. */
    public static void handleStatus(JSONObject status) {
        if (status != null && status.has("balance")) {
            AccountInfo.setCredit(status.optString("balance"));
        }
    }

    // ------------------------------------------------------------ phone and e-mail

    public static String requestPhoneVerification(String isoCode, String dialCode, String phone) {
        String dial = dialCode == null ? "" : dialCode.replace(" ", "");
        String national = phone != null && phone.startsWith(dial) ? phone.substring(dial.length()) : phone;
        return verifyText(post("requestToVerify", "telcode", dial, "phone", national, "countryCode", isoCode));
    }

    public static String validateCode(String verifyId, String code) {
        return resultText(post("validateCode", "verifyid", verifyId, "activationcode", code), "code_error");
    }

    /** Sets the verified number (international form) on the account. */
    public static String setPhoneForAccount(String phone) {
        String dial = dialCode();
        Answer a = post("setPhoneForAccount", "telCode", dial, "phone", phone);
        if (a != null && a.ok()) {
            AccountInfo.save(AccountInfo.getUserName(), AccountInfo.getUserId(), AccountInfo.getDomain(),
                    a.result.optString("phone"), AccountInfo.getCredit());
        }
        return resultText(a, "registered_by_other_account");
    }

    public static String requestEmailVerification(String isoCode, String dialCode, String email) {
        return verifyText(post("requestToVerifyEmail", "email", email, "countryCode", isoCode));
    }

    public static String verifyEmailCode(String verifyId, String code) {
        return resultText(post("validateCodeForEmail", "verifyid", verifyId, "activationcode", code), "code_error");
    }

    public static String setAccountEmail(String email) {
        Answer a = post("setEmailForAccount", "email", email);
        if (a != null && a.ok()) {
            MyApplication.ServerConfig.email = email;
        }
        return resultText(a, "registered_by_other_account");
    }

    // ------------------------------------------------------------ contacts

    /** The app user behind an account ("number@domain") or phone number, or null. */
    public static ContactInfo fetchContact(String account) {
        Answer a = post("legacyFindAccount", "account", account);
        if (a == null || !a.ok()) {
            return null;
        }
        JSONObject r = a.result;
        return new ContactInfo(r.optString("name"), r.optString("phone"), r.optString("account"),
                r.optString("domain"), r.optString("phone"));
    }

    /** The app users among these phone numbers: phone -> account. Empty when unreachable. */
    public static Map<String, String> matchContacts(List<String> phones) {
        Map<String, String> users = new java.util.LinkedHashMap<>();
        Answer a = post("legacyMatchContacts", "phones", String.join(",", phones));
        if (a == null || !a.ok()) {
            return users;
        }
        org.json.JSONArray list = a.result.optJSONArray("users");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject u = list.optJSONObject(i);
            users.put(u.optString("phone"), u.optString("account"));
        }
        return users;
    }

    // ------------------------------------------------------------ conferences

    /** Invites these members to the conference on server; true when the backend took them. */
    public static boolean inviteParticipants(String confId, String server, boolean notify, boolean record,
                                             List<ConfParticipant> participants) {
        StringBuilder list = new StringBuilder();
        for (ConfParticipant p : participants) {
            if (list.length() > 0) {
                list.append(',');
            }
            list.append(p.getUserName());
        }
        Answer a = post("legacyInviteParticipants", "confId", confId, "server", server,
                "notify", String.valueOf(notify), "record", String.valueOf(record), "participants", list.toString());
        return a != null && a.ok();
    }

    /** Reports this device's state in the conference (room). */
    public static boolean updateStatus(String confId, String roomId, int state) {
        Answer a = post("legacyConferenceState", "confId", confId, "roomId", roomId, "state", String.valueOf(state));
        return a != null && a.ok();
    }

    /** Reports this device's answer to a conference call from caller. */
    public static boolean reportState(String confId, String callerId, int state) {
        Answer a = post("legacyConferenceState", "confId", confId, "caller", callerId, "state", String.valueOf(state));
        return a != null && a.ok();
    }

    // ------------------------------------------------------------ money

    /** The reward for a watched ad: result, bonus, aftercredit; null when unreachable. */
    public static JSONObject requestAdBonus() {
        Answer a = post("legacyAdBonus");
        return a == null || !a.ok() ? null : a.result;
    }

    /** Whether an ad of this unit can be shown now: result "success" when one fills; null when unreachable. */
    public static JSONObject checkAdUnit(String adUnitId) {
        Answer a = post("legacyAdCheck", "adUnitId", adUnitId);
        return a == null || !a.ok() ? null : a.result;
    }

    /** Asks the backend to confirm a PayPal payment; returns the text to show. */
    public static String verifyPayment(boolean sandbox, String paymentId, JSONObject payment, String countryCode) {
        Answer a = post("legacyVerifyPayment", "sandbox", String.valueOf(sandbox), "paymentId", paymentId,
                "payment", payment == null ? "" : payment.toString(), "countryCode", countryCode);
        if (a == null) {
            return null;
        }
        if (a.ok()) {
            handleStatus(a.result);
            return "result:success";
        }
        return a.retmsg;
    }
}
