package com.normerio.jobs.wetext;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;

/**
 * The device's address book (the contacts provider, authority com.android.contacts), which Robolectric
 * lacks: people with a phone number, an e-mail address and a photo, answering the phone, e-mail, phone-lookup,
 * phone filter, data and photo queries the older program makes.
 */
public class AddressBook extends ContentProvider {
  private static final List<String[]> PEOPLE = new ArrayList<>(); // id, name, phone, email

  /** Installs an address book holding these people: {name, phone, email} each. */
  public static void install(String[]... people) {
    PEOPLE.clear();
    for (String[] p : people) PEOPLE.add(new String[] {String.valueOf(PEOPLE.size() + 1), p[0], p[1], p[2]});
    Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
    String path = uri.getPath();
    if (projection == null) projection = new String[] {"_id", "contact_id", "display_name", "data1"}; // all of its columns
    MatrixCursor c = new MatrixCursor(projection);
    if (path.endsWith("/photo")) { // each person's photo: a small grey square (the host's decoder takes no missing photo)
      c.addRow(new Object[] {java.util.Base64.getDecoder().decode(
          "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAAAAADhZOFXAAAAEElEQVQI12OcxwABTAwUMQAuWgCutL4Q1gAAAABJRU5ErkJggg==")});
      return c;
    }
    for (String[] p : PEOPLE) {
      for (int kind = 0; kind < 2; kind++) { // 0: phone row, 1: e-mail row
        boolean email = kind == 1;
        if (p[email ? 3 : 2] == null) continue;
        if (path.startsWith("/data/emails") ? !email : path.startsWith("/data/phones") || path.startsWith("/phone_lookup") ? email
            : args == null || !args[0].equals(p[0])) continue;
        if ((path.startsWith("/phone_lookup") || path.startsWith("/data/phones/filter")) && !digits(p[2]).endsWith(digits(uri.getLastPathSegment()))) continue;
        Object[] row = new Object[projection.length];
        for (int i = 0; i < projection.length; i++) {
          String col = projection[i];
          row[i] = col.equals("_id") || col.equals("contact_id") ? p[0] : col.equals("display_name") ? p[1]
              : col.equals("data1") ? p[email ? 3 : 2] : col.equals("is_primary") ? 1
              : col.equals("mimetype") ? (email ? ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE
                  : ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE) : null;
        }
        c.addRow(row);
      }
    }
    return c;
  }

  private static String digits(String s) {
    return s == null ? "" : s.replaceAll("[^0-9]", "");
  }

  @Override public boolean onCreate() { return true; }
  @Override public String getType(Uri uri) { return null; }
  @Override public Uri insert(Uri uri, ContentValues values) { return null; }
  @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
  @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
}
