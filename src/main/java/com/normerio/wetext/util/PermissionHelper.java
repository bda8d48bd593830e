package com.normerio.wetext.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

import com.normerio.R;
import com.normerio.wetext.MyApplication;
import com.runtime.permission.PermissionDispatcher;

import java.util.List;

/**
 * Runtime permissions of the legacy screens: checks, requests (the answer goes to the screen's
 * {@code @PermissionGranted/@PermissionDenied} methods through PermissionDispatcher), and the
 * notice shown when some were refused.
 */
public final class PermissionHelper {

    private PermissionHelper() {
    }

    public static boolean hasPermission(String permission) {
        return PermissionDispatcher.hasPermission(MyApplication.app, permission);
    }

    public static boolean isGranted(String permission) {
        return hasPermission(permission);
    }

    /** Asks for the permissions under requestCode. */
    public static void request(Activity activity, int requestCode, String... permissions) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /** True when all are granted; otherwise asks for them under requestCode and returns false. */
    public static boolean hasPermissions(Activity activity, int requestCode, String... permissions) {
        if (PermissionDispatcher.hasPermission(activity, permissions)) {
            return true;
        }
        request(activity, requestCode, permissions);
        return false;
    }

    public static boolean checkPermissions(Activity activity, int requestCode, String... permissions) {
        return hasPermissions(activity, requestCode, permissions);
    }

    public static boolean checkOrRequest(Activity activity, int requestCode, String... permissions) {
        return hasPermissions(activity, requestCode, permissions);
    }

    public static boolean requestIfNeeded(Activity activity, int requestCode, String... permissions) {
        return hasPermissions(activity, requestCode, permissions);
    }

    /** Tells the user which permissions were refused and offers the app's settings page. */
    public static void showDeniedDialog(final Activity activity, List<String> denied) {
        if (activity.isFinishing()) {
            return;
        }
        StringBuilder names = new StringBuilder();
        for (String p : denied) {
            if (names.length() > 0) {
                names.append(", ");
            }
            names.append(p.substring(p.lastIndexOf('.') + 1));
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.notices)
                .setMessage(names + activity.getString(R.string.authoritydisabled) + " " + activity.getString(R.string.authoritydisabled2))
                .setPositiveButton(R.string.ok, (d, w) -> {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", activity.getPackageName(), null));
                    activity.startActivity(intent);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public static void handleDenied(Activity activity, List<String> denied) {
        showDeniedDialog(activity, denied);
    }

    public static void onDenied(Activity activity, List<String> denied) {
        showDeniedDialog(activity, denied);
    }

    public static void onPermissionDenied(Activity activity, List<String> denied) {
        showDeniedDialog(activity, denied);
    }

    public static void onPermissionsDenied(Activity activity, List<String> denied) {
        showDeniedDialog(activity, denied);
    }
}
