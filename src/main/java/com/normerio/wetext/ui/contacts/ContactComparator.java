package com.normerio.wetext.ui.contacts;

import com.normerio.wetext.model.Contact;
import com.normerio.wetext.model.ContactInfo2;

import java.util.Comparator;

/**
 * Orders contacts (Contact or ContactInfo2) by section letter, "#" last, then by sort key or name.
 */
public class ContactComparator implements Comparator<Object> {

    public ContactComparator() {
    }

    private static String letter(Object o) {
        if (o instanceof ContactInfo2) {
            return ((ContactInfo2) o).getSortLetter();
        }
        if (o instanceof Contact && ((Contact) o).getSortLetters() != null) {
            return ((Contact) o).getSortLetters();
        }
        return "#";
    }

    private static String key(Object o) {
        if (o instanceof ContactInfo2) {
            ContactInfo2 c = (ContactInfo2) o;
            String k = c.getSortKey() != null ? c.getSortKey() : c.getName();
            return k == null ? "" : k;
        }
        if (o instanceof Contact) {
            String n = ((Contact) o).getName();
            return n == null ? "" : n;
        }
        return String.valueOf(o);
    }

    @Override
    public int compare(Object a, Object b) {
        String la = letter(a), lb = letter(b);
        if (!la.equals(lb)) {
            if ("#".equals(la)) {
                return 1;
            }
            if ("#".equals(lb)) {
                return -1;
            }
            return la.compareTo(lb);
        }
        return key(a).compareToIgnoreCase(key(b));
    }
}
