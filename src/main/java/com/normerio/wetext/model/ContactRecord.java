package com.normerio.wetext.model;

/** One phone number or e-mail address of a device contact ("phone" or "email"). */
public class ContactRecord {
    private String type;
    private String value;
    private boolean primary;

    public ContactRecord(String type, String value, boolean primary) {
        this.type = type;
        this.value = value;
        this.primary = primary;
    }

    public String getType() { return type; }
    public String getValue() { return value; }
    public boolean isPrimary() { return primary; }
    public void setPrimary(boolean primary) { this.primary = primary; }

    public ContactRecord copy() {
        return new ContactRecord(type, value, primary);
    }
}
