package com.normerio.wetext.model;

/** A device address-book contact: its contact id and display name. */
public class ContactProfile {
    private String sysId;
    private String name;

    public ContactProfile(String sysId, String name) {
        this.sysId = sysId;
        this.name = name;
    }

    public String getSysId() { return sysId; }
    public String getName() { return name; }
}
