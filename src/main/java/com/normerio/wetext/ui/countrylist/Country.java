package com.normerio.wetext.ui.countrylist;

/** A country of the legacy country lists: its name, dial code ("1 684") and ISO code ("AS"). */
public class Country {
    public String name;
    public String dialCode;
    public String shortName;
    /** The ISO code, as shortName. */
    public String code;

    public Country(String name, String dialCode, String shortName) {
        this.name = name;
        this.dialCode = dialCode;
        this.shortName = shortName;
        this.code = shortName;
    }
}
