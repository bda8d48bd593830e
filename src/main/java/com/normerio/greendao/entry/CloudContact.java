package com.normerio.greendao.entry;

import com.normerio.been.PhoneInfo;

/** Stored by {@link com.normerio.greendao.CloudContactDao} in table "CLOUD_CONTACT". */
public class CloudContact implements java.io.Serializable, Cloneable {
    private static final long serialVersionUID = 1L;
    private String _id;
    private String name;
    private java.util.List<PhoneInfo> phoneList;
    private String accountId;
    private String date;
    private String sortKey;
    private String sortName;
    private String companyName;
    private String email;
    private String note;
    private transient boolean canChat;
    private transient boolean showingMultiContact;
    private transient String phone;
    private transient String phoneType;

    public CloudContact() {
    }

    public CloudContact(String _id, String name, java.util.List<PhoneInfo> phoneList, String accountId, String date, String sortKey, String sortName, String companyName, String email, String note) {
        this._id = _id;
        this.name = name;
        this.phoneList = phoneList;
        this.accountId = accountId;
        this.date = date;
        this.sortKey = sortKey;
        this.sortName = sortName;
        this.companyName = companyName;
        this.email = email;
        this.note = note;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public java.util.List<PhoneInfo> getPhoneList() {
        return phoneList;
    }

    public void setPhoneList(java.util.List<PhoneInfo> phoneList) {
        this.phoneList = phoneList;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getSortKey() {
        return sortKey;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public String getSortName() {
        return sortName;
    }

    public void setSortName(String sortName) {
        this.sortName = sortName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public boolean getCanChat() {
        return canChat;
    }

    public void setCanChat(boolean canChat) {
        this.canChat = canChat;
    }

    public boolean getShowingMultiContact() {
        return showingMultiContact;
    }

    public void setShowingMultiContact(boolean showingMultiContact) {
        this.showingMultiContact = showingMultiContact;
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

    public boolean isCanChat() {
        return canChat;
    }

    public boolean isShowingMultiContact() {
        return showingMultiContact;
    }

    @Override
    public CloudContact clone() {
        try {
            CloudContact copy = (CloudContact) super.clone();
            if (phoneList != null) {
                copy.phoneList = new java.util.ArrayList<>(phoneList);
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

}
