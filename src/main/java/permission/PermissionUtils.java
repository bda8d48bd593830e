package permission;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.s_2;
import androidx.core.content.a_2;
import androidx.fragment.app.FragmentActivity;

public class PermissionUtils {
    public static boolean isPermissionGranted(Context context, String permission) {
        // True only for PERMISSION_GRANTED; every other result counts as not granted.
        return a_2.a(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isNotificationEnabled(Context context) {
        return s_2.b(context).a();
    }

    /**
     * Each call returns a new requester bound to the given activity.
     */
    public static PermissionRequester newRequester(FragmentActivity activity) {
        return new PermissionRequester(activity);
    }
}
