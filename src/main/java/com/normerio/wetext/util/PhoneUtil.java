package com.normerio.wetext.util;

import com.normerio.wetext.ui.countrylist.Country;

/** Phone number helpers of the legacy program. */
public final class PhoneUtil {

    private PhoneUtil() {
    }

    /** Digits only (and a leading +). */
    public static String normalize(String number) {
        if (number == null) {
            return "";
        }
        String s = number.trim();
        String digits = s.replaceAll("[^0-9]", "");
        return s.startsWith("+") ? "+" + digits : digits;
    }

    /**
     * The number in international form without "+", e.g. "14155550100" for "(415) 555-0100" in
     * the US; a number typed with + or with the dial code already is kept.
     */
    public static String formatNumber(String number, Country country) {
        String n = normalize(number);
        String dial = country == null || country.dialCode == null ? "" : country.dialCode.replace(" ", "");
        if (n.startsWith("+")) {
            return n.substring(1);
        }
        if (n.startsWith("00")) {
            return n.substring(2);
        }
        if (n.startsWith("0")) {
            n = n.substring(1);
        }
        return dial.isEmpty() || n.startsWith(dial) && n.length() > 10 ? n : dial + n;
    }
}
