package com.normerio.wetext.model;

/**
 * An address-book entry for the pickers (invite, free call, bulk SMS/e-mail): name, phone or
 * e-mail, the app user id when the number belongs to one, and the sort key / section letter.
 */
public class ContactInfo2 {
    private String name;
    private String phone;
    private String email;
    private String userId;
    private String marks;
    private String sortKey;

    public ContactInfo2() {
    }

    public ContactInfo2(String name, String phone, String email, String userId) {
        this.name = name;
        this.phone = phone;
        this.email = email;
        this.userId = userId;
    }

    public String getName() { return name; }
    public String getDisplayName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getMarks() { return marks; }
    public void setMarks(String marks) { this.marks = marks; }
    public String getSortKey() { return sortKey; }
    public void setSortKey(String sortKey) { this.sortKey = sortKey; }

    /** Name and number together, what a search matches. */
    public String getSearchName() {
        return (name == null ? "" : name) + " " + (phone == null ? "" : phone) + " " + (email == null ? "" : email);
    }

    /** The section letter: first letter of the sort key, upper case, or "#" when not a letter. */
    public String getSortLetter() {
        String s = sortKey != null && !sortKey.isEmpty() ? sortKey : name;
        if (s == null || s.isEmpty()) {
            return "#";
        }
        String c = s.substring(0, 1).toUpperCase();
        return c.matches("[A-Z]") ? c : "#";
    }

    public String getSortLetters() { return getSortLetter(); }
    public String getCatalog() { return getSortLetter(); }
}
