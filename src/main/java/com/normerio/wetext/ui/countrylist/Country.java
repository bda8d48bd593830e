package com.normerio.wetext.ui.countrylist;

/** A country of the legacy country lists: its name, dial code ("1 684") and ISO code ("AS"). */
public class Country {
    public String name;
    public String dialCode;
    public String shortName;
    /** The ISO code, as shortName. */
    public String code;
    /** The ISO code, as the country lists hand it on. */
    public String countryCode;
    /** The dial code, as the country lists hand it on. */
    public String codeName;
    /** The name in pinyin (lower case), or "#": what the list sorts and searches by. */
    public String sortKey;
    public String pinyin;
    /** The list section: first letter of the sort key, upper case, or "#". */
    public String letter;
    public String sectionLetter;

    public Country(String name, String dialCode, String shortName) {
        this.name = name;
        this.dialCode = dialCode;
        this.shortName = shortName;
        this.code = shortName;
        this.countryCode = shortName;
        this.codeName = dialCode;
    }
}
