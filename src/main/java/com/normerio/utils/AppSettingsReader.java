/*
 * Wraps a Context to read named settings through SettingsStore and turns fixed keys into typed
 * answers about the audio tone, the SIP audio mode and which audio API to use. Each typed getter
 * goes through getBooleanSetting or getStringSetting, which pass the stored context and the key
 * on. The static currentPackageInfo needs no instance and looks up the running app's own
 * PackageInfo.
 */
package com.normerio.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;

import logging.Logger;
import api.SettingsStore;

public class AppSettingsReader {

    private Context context;
    private ContentResolver contentResolver;
    private ConnectivityManager connectivityManager;

    public AppSettingsReader(Context context) {
        this.context = context;
        contentResolver = context.getContentResolver();
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Returns null, after logging, when the package manager throws NameNotFoundException for the
     * app's own package name, so callers must check the result.
     */
    public static final PackageInfo currentPackageInfo(Context context) {
        PackageInfo info = null;
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException nnfe) {
            Logger.log("Impossible to find version of current package !!");
        }
        return info;
    }

    public boolean isAudioToneEnabled() {
        return this.getBooleanSetting("set_audio_generate_tone");
    }

    public int getSipAudioMode() {
        int mode;
        String settingMode = this.getStringSetting("sip_audio_mode");
        try {
            // A stored value that does not parse, such as "abc" or a null string, is logged and
            // falls back to mode 0, while "2" gives 2.
            mode = Integer.parseInt(settingMode);
        } catch (NumberFormatException e) {
            Logger.log("In call mode " + settingMode + " not well formated");
            mode = 0;
        }
        return mode;
    }

    public boolean getBooleanSetting(String name) {
        return SettingsStore.getBoolean(this.context, name);
    }

    public String getStringSetting(String name) {
        return SettingsStore.getString(this.context, name);
    }

    public boolean isUseModeApi() {
        return this.getBooleanSetting("use_mode_api");
    }

    public boolean isUseRoutingApi() {
        return this.getBooleanSetting("use_routing_api");
    }

}
