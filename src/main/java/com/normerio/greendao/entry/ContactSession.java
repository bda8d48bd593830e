package com.normerio.greendao.entry;


/** Stored by {@link com.normerio.greendao.ContactSessionDao} in table "CONTACT_SESSION". */
public class ContactSession {
    private Long id;
    private String contactId;
    private String name;
    private String phone;
    private String phoneType;
    private String sortName;

    public ContactSession() {
    }

    public ContactSession(Long id, String contactId, String name, String phone, String phoneType, String sortName) {
        this.id = id;
        this.contactId = contactId;
        this.name = name;
        this.phone = phone;
        this.phoneType = phoneType;
        this.sortName = sortName;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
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

    public String getSortName() {
        return sortName;
    }

    public void setSortName(String sortName) {
        this.sortName = sortName;
    }


}
