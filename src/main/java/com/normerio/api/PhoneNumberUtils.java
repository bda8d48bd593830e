package com.normerio.api;

/** SIP address helpers of the legacy SIP service. */
public final class PhoneNumberUtils {

    private PhoneNumberUtils() {
    }

    /** A SIP address split into display name, user name and domain. */
    public static class ParsedAddress {
        public String displayName = "";
        public String userName = "";
        public String domain = "";
    }

    /** Parses "Name <sip:user@domain>" (or just "sip:user@domain"). */
    public static ParsedAddress parseAddress(String address) {
        ParsedAddress p = new ParsedAddress();
        if (address == null) {
            return p;
        }
        String s = address.trim();
        int lt = s.indexOf('<');
        if (lt > 0) {
            p.displayName = s.substring(0, lt).trim().replace("\"", "");
        }
        if (lt >= 0) {
            int gt = s.indexOf('>', lt);
            s = s.substring(lt + 1, gt > lt ? gt : s.length());
        }
        if (s.startsWith("sip:") || s.startsWith("sips:")) {
            s = s.substring(s.indexOf(':') + 1);
        }
        int semi = s.indexOf(';');
        if (semi >= 0) {
            s = s.substring(0, semi);
        }
        int at = s.indexOf('@');
        p.userName = at >= 0 ? s.substring(0, at) : s;
        p.domain = at >= 0 ? s.substring(at + 1) : "";
        return p;
    }

    /** The display name of an address, else its user name. */
    public static String getDisplayName(String address) {
        ParsedAddress p = parseAddress(address);
        return p.displayName.isEmpty() ? p.userName : p.displayName;
    }

    /** A number with spaces, dashes, dots and parentheses removed. */
    public static String normalize(String number) {
        return number == null ? "" : number.replaceAll("[\\s\\-().]", "");
    }
}
