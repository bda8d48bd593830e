package com.normerio.wetext.util;

/** Text checks of the legacy program (reached as StringUtil.INSTANCE / StringUtil.Companion). */
public final class StringUtil {
    public static final StringUtil INSTANCE = new StringUtil();
    public static final StringUtil Companion = INSTANCE;

    private StringUtil() {
    }

    /** True for null, "" and "null". */
    public boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0 || "null".contentEquals(text);
    }
}
