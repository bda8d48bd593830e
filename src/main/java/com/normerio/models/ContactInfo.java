package com.normerio.models;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

/** The address-book contact behind a number, for the in-call card: name and photo. */
public class ContactInfo {
    public boolean found;
    public String displayName = "";
    public Uri photoUri;
    public long contactId = -1;

    /** Looks the number up in the address book; found stays false when it is not there. */
    public static ContactInfo lookup(Context context, String number) {
        ContactInfo info = new ContactInfo();
        info.displayName = number;
        if (number == null || number.isEmpty()) {
            return info;
        }
        Cursor c;
        try {
            c = context.getContentResolver().query(
                    Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)),
                    new String[]{ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
        } catch (RuntimeException e) {
            return info;
        }
        if (c == null) {
            return info;
        }
        try {
            if (c.moveToFirst()) {
                info.found = true;
                info.contactId = c.getLong(0);
                info.displayName = c.getString(1);
                info.photoUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, info.contactId);
            }
        } finally {
            c.close();
        }
        return info;
    }
}
