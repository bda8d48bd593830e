package com.normerio.wetext.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.normerio.wetext.MyApplication;
import com.normerio.wetext.model.Contact;
import com.normerio.wetext.model.ContactInfo;
import com.normerio.wetext.model.ContactInfo2;
import com.normerio.wetext.model.ContactProfile;
import com.normerio.wetext.model.ContactRecord;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The legacy program's contacts: the device address book (ContactsContract) and the app users
 * found in it (appcontact table, written by ContacterSyncService).
 */
public final class ContactLoader {
    /** Prefix of a device contact id handed to ContactActivity ("local//<contact id>"). */
    public static final String LOCAL_PREFIX = "local//";

    private ContactLoader() {
    }

    private static String digits(String number) {
        return number == null ? "" : number.replaceAll("[^0-9+]", "");
    }

    // ------------------------------------------------------------ app users

    /** Replaces the stored app users with these. */
    public static void saveAppContacts(List<ContactInfo> contacts) {
        WetextDatabase.db().delete("appcontact", null, null);
        for (ContactInfo c : contacts) {
            ContentValues v = new ContentValues();
            v.put("name", c.getName());
            v.put("phone", c.getPhone());
            v.put("account_number", c.getAccountNumber());
            v.put("domain", c.getDomain());
            v.put("system_number", c.getSystemNumber());
            WetextDatabase.db().insert("appcontact", null, v);
        }
    }

    private static List<ContactInfo> appUsers(String where, String[] args) {
        List<ContactInfo> list = new ArrayList<>();
        Cursor c = WetextDatabase.db().query("appcontact", null, where, args, null, null, "name ASC");
        try {
            while (c.moveToNext()) {
                list.add(new ContactInfo(c.getString(c.getColumnIndexOrThrow("name")),
                        c.getString(c.getColumnIndexOrThrow("phone")),
                        c.getString(c.getColumnIndexOrThrow("account_number")),
                        c.getString(c.getColumnIndexOrThrow("domain")),
                        c.getString(c.getColumnIndexOrThrow("system_number"))));
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** App users by XMPP account ("number@domain" or just the number). */
    public static List<ContactInfo> findByAccount(Context context, String account) {
        String number = account == null ? "" : account.split("@")[0];
        return appUsers("account_number = ?", new String[]{number});
    }

    public static List<ContactInfo> queryByAccount(Context context, String account) {
        return findByAccount(context, account);
    }

    /** App users by their address-book phone number. */
    public static List<ContactInfo> findByPhoneNumber(Context context, String phone) {
        return appUsers("phone = ?", new String[]{digits(phone)});
    }

    public static List<ContactInfo> queryByPhone(String phone) {
        return findByPhoneNumber(MyApplication.app, phone);
    }

    /** App users by account number or phone number. */
    public static List<ContactInfo> findByNumber(Context context, String number) {
        return appUsers("account_number = ? OR phone = ?", new String[]{number, digits(number)});
    }

    /** The app users to chat with, by name. */
    public static List<Contact> getAppContacts() {
        List<Contact> list = new ArrayList<>();
        for (ContactInfo c : appUsers(null, null)) {
            ContactInfo2 sort = new ContactInfo2(c.getName(), c.getPhone(), null, c.getAccountNumber());
            list.add(new Contact(c.getName(), c.getAccountNumber(), sort.getSortLetter(), c.getPhone()));
        }
        return list;
    }

    // ------------------------------------------------------------ address book

    /** Every address-book phone number, marked with the app user id where it belongs to one. */
    public static List<ContactInfo2> getContacts() {
        return getContacts("phone");
    }

    /** Every address-book entry of one kind: "phone" numbers or "email" addresses. */
    public static List<ContactInfo2> getContacts(String kind) {
        List<ContactInfo2> list = new ArrayList<>();
        boolean email = "email".equals(kind);
        Uri uri = email ? ContactsContract.CommonDataKinds.Email.CONTENT_URI : ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        String dataColumn = email ? ContactsContract.CommonDataKinds.Email.ADDRESS : ContactsContract.CommonDataKinds.Phone.NUMBER;
        Cursor c;
        try {
            c = MyApplication.app.getContentResolver().query(uri,
                    new String[]{ContactsContract.Contacts.DISPLAY_NAME, dataColumn}, null, null,
                    ContactsContract.Contacts.DISPLAY_NAME + " ASC");
        } catch (SecurityException e) {
            return list;
        }
        if (c == null) {
            return list;
        }
        try {
            while (c.moveToNext()) {
                String name = c.getString(0);
                String value = c.getString(1);
                ContactInfo2 info = email ? new ContactInfo2(name, null, value, null)
                        : new ContactInfo2(name, digits(value), null, null);
                if (!email) {
                    List<ContactInfo> users = findByPhoneNumber(MyApplication.app, value);
                    if (!users.isEmpty()) {
                        info.setUserId(users.get(0).getAccountNumber());
                    }
                }
                list.add(info);
            }
        } finally {
            c.close();
        }
        return list;
    }

    public static List<ContactInfo2> loadAll() {
        return getContacts("phone");
    }

    public static List<ContactInfo2> queryContacts(String kind) {
        return getContacts(kind);
    }

    public static List<ContactInfo2> loadContacts() {
        return getContacts("phone");
    }

    /** The address-book contact with this phone number, or null. */
    public static ContactProfile findContactByPhone(String phone) {
        if (phone == null || phone.isEmpty()) {
            return null;
        }
        Cursor c;
        try {
            c = MyApplication.app.getContentResolver().query(
                    Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone)),
                    new String[]{ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
        } catch (RuntimeException e) {
            return null;
        }
        if (c == null) {
            return null;
        }
        try {
            return c.moveToFirst() ? new ContactProfile(LOCAL_PREFIX + c.getLong(0), c.getString(1)) : null;
        } finally {
            c.close();
        }
    }

    /** The address-book contact of a number (an app user's account number or a phone number). */
    public static ContactProfile findContact(String number) {
        ContactProfile p = findContactByPhone(number);
        if (p == null && number != null) {
            for (ContactInfo u : findByNumber(MyApplication.app, number)) {
                p = findContactByPhone(u.getPhone());
                if (p != null) {
                    break;
                }
            }
        }
        return p;
    }

    /** The name to show for a number: the contact's name, else the number itself. */
    public static String findName(String number) {
        ContactProfile p = findContact(number);
        return p != null ? p.getName() : number;
    }

    public static String getName(String number) {
        return findName(number);
    }

    /** The contact's name, or the system's "unknown" text. */
    public static String getContactName(Context context, String number) {
        ContactProfile p = findContactByPhone(number);
        return p != null ? p.getName() : context.getString(android.R.string.unknownName);
    }

    /** The phone numbers and e-mail addresses of the contact "local//<id>". */
    public static LinkedList<ContactRecord> getContactRecords(String sysId) {
        LinkedList<ContactRecord> list = new LinkedList<>();
        if (sysId == null || !sysId.startsWith(LOCAL_PREFIX)) {
            return list;
        }
        String id = sysId.substring(LOCAL_PREFIX.length());
        String[] kinds = {ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE};
        Cursor c;
        try {
            c = MyApplication.app.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                    new String[]{ContactsContract.Data.MIMETYPE, ContactsContract.Data.DATA1, ContactsContract.Data.IS_PRIMARY},
                    ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " IN (?, ?)",
                    new String[]{id, kinds[0], kinds[1]}, null);
        } catch (RuntimeException e) {
            return list;
        }
        if (c == null) {
            return list;
        }
        try {
            while (c.moveToNext()) {
                String type = kinds[0].equals(c.getString(0)) ? "phone" : "email";
                list.add(new ContactRecord(type, c.getString(1), c.getInt(2) != 0));
            }
        } finally {
            c.close();
        }
        return list;
    }
}
