package com.normerio.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.normerio.wetext.data.WetextDatabase;

/**
 * The legacy program's content provider for its SIP accounts ("accounts" table of wetext.db):
 * content://com.normerio.wetext.db/accounts[/id].
 */
public class DBProvider extends ContentProvider {
    public static final String AUTHORITY = "com.normerio.wetext.db";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/accounts");

    @Override
    public boolean onCreate() {
        return true;
    }

    private static String where(Uri uri, String selection) {
        if (uri.getPathSegments().size() > 1) {
            String byId = "id = " + ContentUris.parseId(uri);
            return selection == null ? byId : "(" + selection + ") AND " + byId;
        }
        return selection;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return WetextDatabase.get(getContext()).getReadableDatabase()
                .query("accounts", projection, where(uri, selection), selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/vnd.normerio.account";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = WetextDatabase.get(getContext()).getWritableDatabase().insert("accounts", null, values);
        return ContentUris.withAppendedId(CONTENT_URI, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return WetextDatabase.get(getContext()).getWritableDatabase().delete("accounts", where(uri, selection), selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return WetextDatabase.get(getContext()).getWritableDatabase().update("accounts", values, where(uri, selection), selectionArgs);
    }
}
