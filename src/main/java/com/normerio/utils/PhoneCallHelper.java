/*
 * Builds CALL_PRIVILEGED intents with a tel URI and asks the package manager which activities
 * handle them. On the first hasTelephony call, it also caches static results: whether the device
 * has a phone type, the list of matching call activities and the default resolution. After that
 * first call, those results are reused for every later call, whatever Context is passed.
 */
package com.normerio.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

public final class PhoneCallHelper {

    /**
     * Matches only activities in the default category and also returns their resolved intent
     * filters. A NullPointerException from the query is turned into a new, empty list.
     */
    public static List<ResolveInfo> queryCallActivities(Context context, Intent intent) {
        PackageManager pm = context.getPackageManager();
        try {
            return pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY | PackageManager.GET_RESOLVED_FILTER);
        } catch (NullPointerException e) {
            return new ArrayList<>();
        }
    }

    public static Intent buildCallIntent(String number) {
        Intent callIntent = new Intent("android.intent.action.CALL_PRIVILEGED");
        Uri.Builder builder = new Uri.Builder();
        // The number is added as a path segment, and the builder encodes that segment.
        builder.scheme("tel").appendPath(number);
        Uri uri = builder.build();
        callIntent.setData(uri);
        return callIntent;
    }

    /**
     * Static caches filled by initialize. Once initialized is true, later calls with a different
     * Context reuse the first results.
     */
    private static boolean initialized;
    private static boolean telephonyAvailable;
    private static List<ResolveInfo> callActivities;
    private static ResolveInfo callResolveInfo;

    private static void initialize(Context context) {
        TelephonyManager telephonyService = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyService != null) {
            // Stays false when the service is null. It is true only when the phone type is not
            // PHONE_TYPE_NONE.
            telephonyAvailable = (telephonyService.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE);
        }
        // A fixed number builds a probe intent, used both for the handler list and for the default
        // resolution below.
        Intent intent = buildCallIntent( "123");
        callActivities = queryCallActivities(context, intent);
        PackageManager pm = context.getPackageManager();
        callResolveInfo = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // Set only after every cache field has been filled.
        initialized = true;
    }


    /**
     * The first call runs initialize with the given context, and later calls just return the
     * cached flag.
     */
    public static boolean hasTelephony(Context context) {
        if (!initialized) {
            initialize(context);
        }
        return telephonyAvailable;
    }

}
