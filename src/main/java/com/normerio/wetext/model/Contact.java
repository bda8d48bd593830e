package com.normerio.wetext.model;

/** An app-user contact to chat with: the display name and the peer (XMPP number). */
public class Contact {
    private String name;
    private String peer;
    private String sortLetters;

    public Contact(String name, String peer, String sortLetters) {
        this.name = name;
        this.peer = peer;
        this.sortLetters = sortLetters;
    }

    public String getName() { return name; }
    public String getPeer() { return peer; }
    public String getSortLetters() { return sortLetters; }
}
