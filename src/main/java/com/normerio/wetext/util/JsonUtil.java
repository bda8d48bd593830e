package com.normerio.wetext.util;

import org.json.JSONObject;

/** JSON helpers of the legacy program. */
public final class JsonUtil {

    private JsonUtil() {
    }

    /** The string at key, or fallback when the object or the key is missing. */
    public static String getString(JSONObject json, String key, String fallback) {
        if (json == null || !json.has(key) || json.isNull(key)) {
            return fallback;
        }
        return json.optString(key, fallback);
    }
}
