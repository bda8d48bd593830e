package com.normerio.greendao.entry;

import java.io.Serializable;

/**
 * One number of a local address-book contact that has several. Two sub-contacts are equal when
 * their numbers are equal, so a list holds each number once.
 */
public class ContactSubVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String phone;
    private String phoneType;
    private boolean canChat;

    public ContactSubVO() {
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhoneType() {
        return phoneType;
    }

    public void setPhoneType(String phoneType) {
        this.phoneType = phoneType;
    }

    public boolean getCanChat() {
        return canChat;
    }

    public void setCanChat(boolean canChat) {
        this.canChat = canChat;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ContactSubVO)) return false;
        ContactSubVO that = (ContactSubVO) o;
        return phone != null ? phone.equals(that.phone) : that.phone == null;
    }

    @Override
    public int hashCode() {
        return phone != null ? phone.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "ContactSubVO{phone='" + phone + "', phoneType='" + phoneType + "', canChat=" + canChat + "}";
    }

    /** Whether this number is ticked in a contact picker. */
    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
