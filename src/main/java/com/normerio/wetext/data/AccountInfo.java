package com.normerio.wetext.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.normerio.wetext.MyApplication;

import java.util.Locale;

/**
 * The legacy program's signed-in account, kept in the "wetext_account" preferences: account
 * (XMPP user name), user id, domain, own numbers, chosen country, credit and a few flags. Login
 * (ApiClient) writes it; the screens read it through these static accessors.
 */
public final class AccountInfo {
    private static final String PREFS = "wetext_account";

    private AccountInfo() {
    }

    private static SharedPreferences prefs() {
        return MyApplication.app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String get(String key) {
        return prefs().getString(key, "");
    }

    private static void put(String key, String value) {
        prefs().edit().putString(key, value == null ? "" : value).apply();
    }

    /** Stores what a login returned and mirrors it into MyApplication.ServerConfig. */
    public static void save(String userName, String userId, String domain, String phone, String credit) {
        prefs().edit()
                .putString("userName", userName)
                .putString("userId", userId)
                .putString("domain", domain)
                .putString("phone", phone)
                .apply();
        setCredit(credit);
        load();
    }

    /** Loads the stored account into ServerConfig; returns the account name ("" when none). */
    public static String load(Context context) {
        return load();
    }

    public static String load() {
        MyApplication.ServerConfig.userName = get("userName");
        MyApplication.ServerConfig.phoneNumber = get("phone");
        if (!get("countryCode").isEmpty()) {
            MyApplication.ServerConfig.countryCode = get("countryCode");
        }
        return get("userName");
    }

    /** Reads the stored account again (after another screen changed it). */
    public static void refresh() {
        load();
    }

    public static String getUserName() { return get("userName"); }
    public static String getMyNumber() { return get("userName"); }
    public static String getAccountId() { return get("userName"); }
    public static String getUserId() { return get("userId"); }
    public static String getDomain() { return get("domain"); }
    public static String getMyPhoneNumber() { return get("phone"); }
    public static String getAccountPhone() { return get("phone"); }
    /** The balance lives in the "balance_info" preferences, whose changes the screens follow. */
    private static SharedPreferences balance() {
        return MyApplication.app.getSharedPreferences("balance_info", Context.MODE_PRIVATE);
    }
    public static String getCredit() { return balance().getString("credit", ""); }
    public static String getBalance() { return getCredit(); }
    public static void setCredit(String credit) { balance().edit().putString("credit", credit == null ? "" : credit).apply(); }
    public static void setFlag(String flag) { put("flag", flag); }
    public static String getFlag() { return get("flag"); }
    public static void setCountryCode(String countryCode) { put("countryCode", countryCode); }
    public static String getCountryCode() { return get("countryCode"); }
    public static void setDialCode(String dialCode) { put("dialCode", dialCode); }
    public static String getDialCode() { return get("dialCode"); }
    public static void setShortName(String shortName) { put("shortName", shortName); }
    public static String getShortName() { return get("shortName"); }
    public static void setCodeName(String codeName) { put("codeName", codeName); }
    public static String getCodeName() { return get("codeName"); }

    /** -1 until the user answered whether to upload the address book; then 1 (yes) or 0 (no). */
    public static int getContactsUploadChoice() { return prefs().getInt("contactsUpload", -1); }
    public static void setContactsUploadChoice(int choice) { prefs().edit().putInt("contactsUpload", choice).apply(); }

    public static boolean isPremium() { return prefs().getBoolean("premium", false); }
    public static void setPremium(boolean premium) { prefs().edit().putBoolean("premium", premium).apply(); }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /** Forgets the signed-in account (logout); the chosen country and choices stay. */
    public static void clear() {
        prefs().edit().remove("userName").remove("userId").remove("domain").remove("phone")
                .remove("flag").remove("premium").apply();
        balance().edit().clear().apply();
        MyApplication.ServerConfig.reset();
    }

    /** Forgets everything (a new app version). */
    public static void reset() {
        prefs().edit().clear().apply();
        balance().edit().clear().apply();
    }

    /** The device's own number as the SIM reports it ("" when not readable). */
    public static String getDevicePhone(Context context) {
        try {
            android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String n = tm == null ? null : tm.getLine1Number();
            return n == null ? "" : n;
        } catch (SecurityException e) {
            return "";
        }
    }
}
