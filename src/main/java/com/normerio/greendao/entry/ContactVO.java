package com.normerio.greendao.entry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A local address-book contact as the contact screens show it: built from a stored
 * {@link ContactSession}; the numbers of one contact are gathered in {@link #getMultiContactList()}.
 * Two contacts are equal when their names are equal: the rows of one address-book entry share its
 * name, so they fold into one contact.
 */
public class ContactVO implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    private String _id;
    private String name = ""; // the account header row has none; the searches read every name
    private String phone;
    private String phoneType;
    private String sortKey;
    private String sortName;
    private String accountId;
    private String date;
    private String companyName = "";
    private String email = "";
    private String note;
    private boolean canChat;
    private boolean selected;
    private boolean bind;
    private boolean multiContact;
    private boolean showingMultiContact;
    private List<ContactSubVO> multiContactList;

    public ContactVO() {
    }

    public ContactVO(ContactSession session) {
        this._id = session.getContactId();
        this.name = session.getName();
        this.phone = session.getPhone();
        this.phoneType = session.getPhoneType();
        this.sortName = session.getSortName();
        // The list's letter: the name's first letter (a Chinese name's pinyin initial), else "#".
        char first = Character.toUpperCase(common.CharUtils.toPinyin(name).isEmpty() ? '#' : common.CharUtils.toPinyin(name).charAt(0));
        this.sortKey = first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#";
    }

    /** A cloud contact's data; the number is set by the caller, one ContactVO per number. */
    public ContactVO(CloudContact contact) {
        this._id = contact.get_id();
        this.name = contact.getName();
        this.accountId = contact.getAccountId();
        this.date = contact.getDate();
        this.sortKey = contact.getSortKey();
        this.sortName = contact.getSortName();
        this.companyName = contact.getCompanyName();
        this.email = contact.getEmail();
        this.note = contact.getNote();
    }

    /** Adds the given contact's number to this contact's numbers (once per number). */
    public void addContact(ContactVO contact) {
        if (multiContactList == null) {
            multiContactList = new ArrayList<>();
        }
        ContactSubVO sub = new ContactSubVO();
        sub.setPhone(contact.getPhone());
        sub.setPhoneType(contact.getPhoneType());
        sub.setCanChat(contact.getCanChat());
        if (!multiContactList.contains(sub)) {
            multiContactList.add(sub);
        }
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

    public boolean isCanChat() {
        return canChat;
    }

    public void setCanChat(boolean canChat) {
        this.canChat = canChat;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean getBind() {
        return bind;
    }

    public void setBind(boolean bind) {
        this.bind = bind;
    }

    public boolean getMultiContact() {
        return multiContact;
    }

    public void setMultiContact(boolean multiContact) {
        this.multiContact = multiContact;
    }

    public boolean getShowingMultiContact() {
        return showingMultiContact;
    }

    public void setShowingMultiContact(boolean showingMultiContact) {
        this.showingMultiContact = showingMultiContact;
    }

    public List<ContactSubVO> getMultiContactList() {
        return multiContactList;
    }

    public void setMultiContactList(List<ContactSubVO> multiContactList) {
        this.multiContactList = multiContactList;
    }

    @Override
    public ContactVO clone() {
        try {
            ContactVO copy = (ContactVO) super.clone();
            if (multiContactList != null) {
                copy.multiContactList = new ArrayList<>(multiContactList);
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ContactVO)) return false;
        ContactVO that = (ContactVO) o;
        return name != null ? name.equals(that.name) : that.name == null;
    }

    @Override
    public int hashCode() {
        return name != null ? name.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "ContactVO{_id='" + _id + "', name='" + name + "', phone='" + phone + "', canChat=" + canChat + "}";
    }

    /** The device account the contact is stored under; contactID is the contact's own id. */
    private String accountName = "";
    private String accountType = "";
    public String getAccountName() { return accountName; }
    public void setAccountName(String accountName) { this.accountName = accountName; }
    public String getAccountType() { return accountType; }
    public void setAccountType(String accountType) { this.accountType = accountType; }
    public String getContactID() { return _id; }
    public boolean isBind() {
        return bind;
    }
}
