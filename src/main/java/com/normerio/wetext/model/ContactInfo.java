package com.normerio.wetext.model;

/**
 * An app user known to the legacy program: the name and phone of the address-book entry and the
 * account behind it (XMPP account "number@domain", account number, system number).
 */
public class ContactInfo {
    private String name;
    private String phone;
    private String accountNumber;
    private String domain;
    private String systemNumber;

    public ContactInfo() {
    }

    public ContactInfo(String name, String phone, String accountNumber, String domain, String systemNumber) {
        this.name = name;
        this.phone = phone;
        this.accountNumber = accountNumber;
        this.domain = domain;
        this.systemNumber = systemNumber;
    }

    public String getName() { return name; }
    public String getDisplayName() { return name; }
    /** The account number (the XMPP user name). */
    public String getNumber() { return accountNumber; }
    public String getPhoneNumber() { return phone; }
    public void setName(String name) { this.name = name; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public String getAccountNumber() { return accountNumber; }
    public void setAccountNumber(String accountNumber) { this.accountNumber = accountNumber; }
    public String getDomain() { return domain; }
    public void setDomain(String domain) { this.domain = domain; }
    public String getSystemNumber() { return systemNumber; }
    public void setSystemNumber(String systemNumber) { this.systemNumber = systemNumber; }

    /** The XMPP account's user name (the account number); callers add "@" + domain to address it. */
    public String getXmppAccount() {
        return accountNumber;
    }
}
