package com.normerio.wetext.ui.countrylist;

import java.util.Comparator;

/** Orders countries by section letter ("#" last), then by pinyin sort key, then by name. */
public class CountryComparator implements Comparator<Country> {

    private static String key(Country c) {
        if (c.sortKey != null) {
            return c.sortKey;
        }
        return c.pinyin != null ? c.pinyin : (c.name == null ? "" : c.name.toLowerCase());
    }

    private static String letter(Country c) {
        if (c.letter != null) {
            return c.letter;
        }
        return c.sectionLetter != null ? c.sectionLetter : "#";
    }

    @Override
    public int compare(Country a, Country b) {
        String la = letter(a), lb = letter(b);
        if (!la.equals(lb)) {
            if ("#".equals(la)) {
                return 1;
            }
            if ("#".equals(lb)) {
                return -1;
            }
            return la.compareTo(lb);
        }
        int c = key(a).compareTo(key(b));
        return c != 0 ? c : String.valueOf(a.name).compareTo(String.valueOf(b.name));
    }
}
