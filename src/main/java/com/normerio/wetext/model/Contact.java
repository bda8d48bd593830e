package com.normerio.wetext.model;

/** An app-user contact to chat with: the display name and the peer (XMPP number). */
public class Contact {
    private String name;
    private String peer;
    private String sortLetters;
    private String phone;

    public Contact(String name, String peer, String sortLetters) {
        this(name, peer, sortLetters, null);
    }

    public Contact(String name, String peer, String sortLetters, String phone) {
        this.name = name;
        this.peer = peer;
        this.sortLetters = sortLetters;
        this.phone = phone;
    }

    public String getDisplayName() { return name; }
    public String getPhone() { return phone; }

    public String getName() { return name; }
    public String getPeer() { return peer; }
    public String getSortLetters() { return sortLetters; }
}
