package com.normerio.wetext.ui.contacts;

import common.CharUtils;

/** Pinyin of Chinese names, for sorting and searching the contact and country lists. */
public final class PinyinHelper {
    private static final PinyinHelper INSTANCE = new PinyinHelper();

    private PinyinHelper() {
    }

    public static PinyinHelper getInstance() {
        return INSTANCE;
    }

    /** The text with each Chinese character spelled in pinyin; other characters kept. */
    public String toPinyin(String text) {
        return CharUtils.INSTANCE.toPinyin(text);
    }

    public String getPinyin(String text) {
        return toPinyin(text);
    }
}
