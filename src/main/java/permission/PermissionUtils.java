/*
 * Static helpers for permission state. The checks compare against PERMISSION_GRANTED or read the
 * notification setting through AndroidX compat classes. Each call to the factory methods builds a
 * new PermissionRequester for the activity passed in.
 */
package permission;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

public class PermissionUtils {
    public static boolean isPermissionGranted(Context context, String permission) {
        // True only for PERMISSION_GRANTED; any other result counts as false.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * Nothing is cached: two calls for the same activity give two separate requesters.
     */
    public static PermissionRequester newRequester(FragmentActivity activity) {
        return new PermissionRequester(activity);
    }

    /** The same requester under the name callers use. */
    public static PermissionRequester init(FragmentActivity activity) {
        return newRequester(activity);
    }
}
