/*
 * Checks whether a service of a given class is among the running services that ActivityManager
 * reports.
 */
package com.normerio.utils

import android.app.ActivityManager
import android.content.Context

class ServiceUtils {
    companion object {
        /* This companion under the names callers reach it by. */
        @get:JvmName("helperAlias")
        val helper: Companion get() = this

        fun isRunning(context: Context, serviceClass: Class<*>): Boolean = isServiceRunning(context, serviceClass)

        fun isServiceRunning(context: Context, serviceClass: Class<*>): Boolean {
            var manager: ActivityManager =
                context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager;
            var runningServices = manager.getRunningServices(Integer.MAX_VALUE);
            runningServices.forEach {
                // Compares only the fully qualified class name, not the package of the service's
                // component; the first match returns true.
                if (serviceClass.getName().equals(it.service.className)) {
                    return true;
                }
            }
            return false;
        }
    }
}
