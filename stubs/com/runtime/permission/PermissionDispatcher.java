// Stand-in for a runtime-permission helper library (the code's com.e.a.*, like AndPermission 1.x, whose
// served versions lack the static dispatcher): checks permissions and hands a permission result to the
// target's @PermissionGranted / @PermissionDenied methods for that request code.
package com.runtime.permission;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class PermissionDispatcher {
    private PermissionDispatcher() {
    }

    /** True when every permission is granted. */
    public static boolean hasPermission(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Splits the result into granted and denied permissions; the granted method gets the list when
     * all were granted, the denied method gets the denied ones otherwise.
     */
    public static void dispatchResult(Object target, int requestCode, String[] permissions, int[] grantResults) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            invoke(target, PermissionGranted.class, requestCode, granted);
        } else {
            invoke(target, PermissionDenied.class, requestCode, denied);
        }
    }

    private static void invoke(Object target, Class<? extends Annotation> type, int requestCode, List<String> list) {
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                Annotation a = m.getAnnotation(type);
                if (a == null) continue;
                int code = a instanceof PermissionGranted ? ((PermissionGranted) a).requestCode()
                        : ((PermissionDenied) a).requestCode();
                if (code != requestCode) continue;
                try {
                    m.setAccessible(true);
                    if (m.getParameterTypes().length == 1) {
                        m.invoke(target, list);
                    } else {
                        m.invoke(target);
                    }
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
                return;
            }
        }
    }
}
