package com.normerio.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The call plugins installed on the device: receivers answering an action (e.g.
 * com.normerio.sipcall.action.HANDLE_CALL_PLUGIN), with the settings of their meta-data.
 */
public final class PluginRegistry {

    private PluginRegistry() {
    }

    /** One plugin: its component and meta-data. */
    public static class PluginInfo {
        public final String packageName;
        public final String className;
        public final CharSequence label;
        private final Bundle metaData;

        PluginInfo(String packageName, String className, CharSequence label, Bundle metaData) {
            this.packageName = packageName;
            this.className = className;
            this.label = label;
            this.metaData = metaData;
        }

        /** An int setting of the plugin's meta-data, or the default. */
        public int getInt(String key, int defaultValue) {
            return metaData == null ? defaultValue : metaData.getInt(key, defaultValue);
        }
    }

    /** The plugins for the action, by "package/class". */
    public static Map<String, PluginInfo> getPlugins(Context context, String action) {
        Map<String, PluginInfo> plugins = new LinkedHashMap<>();
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> found = pm.queryBroadcastReceivers(new Intent(action), PackageManager.GET_META_DATA);
        for (ResolveInfo ri : found) {
            if (ri.activityInfo == null) {
                continue;
            }
            plugins.put(ri.activityInfo.packageName + "/" + ri.activityInfo.name,
                    new PluginInfo(ri.activityInfo.packageName, ri.activityInfo.name, ri.loadLabel(pm), ri.activityInfo.metaData));
        }
        return plugins;
    }
}
