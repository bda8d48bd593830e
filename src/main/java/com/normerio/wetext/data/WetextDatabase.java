package com.normerio.wetext.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.normerio.wetext.MyApplication;

/**
 * The legacy program's own database "wetext.db": messages and calls (calldetail), conference
 * members (participant), app users found in the address book (appcontact) and SIP accounts
 * (accounts, served by DBProvider).
 */
public class WetextDatabase extends SQLiteOpenHelper {
    private static WetextDatabase instance;

    public static synchronized WetextDatabase get(Context context) {
        if (instance == null) {
            instance = new WetextDatabase(context.getApplicationContext());
        }
        return instance;
    }

    public static SQLiteDatabase db() {
        return get(MyApplication.app).getWritableDatabase();
    }

    private WetextDatabase(Context context) {
        super(context, "wetext.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE calldetail (_id INTEGER PRIMARY KEY AUTOINCREMENT, peer TEXT, self_number TEXT,"
                + " from_address TEXT, sender TEXT, account TEXT, direction TEXT, type TEXT, call_type TEXT, state TEXT,"
                + " status TEXT, flag TEXT, content TEXT, message_id TEXT, file_path TEXT, conf_no TEXT,"
                + " conference_number TEXT, room_id TEXT, creator TEXT, caller TEXT, callee TEXT, caller_id TEXT,"
                + " call_id TEXT, sip_address TEXT, time INTEGER, start_time INTEGER, duration INTEGER)");
        db.execSQL("CREATE TABLE participant (_id INTEGER PRIMARY KEY AUTOINCREMENT, conf_id TEXT, nick_name TEXT,"
                + " user_name TEXT, phone_number TEXT, account TEXT, state INTEGER)");
        db.execSQL("CREATE TABLE appcontact (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, phone TEXT,"
                + " account_number TEXT, domain TEXT, system_number TEXT)");
        db.execSQL("CREATE TABLE accounts (id INTEGER PRIMARY KEY AUTOINCREMENT, active INTEGER, wizard TEXT,"
                + " display_name TEXT, acc_id TEXT, reg_uri TEXT, realm TEXT, username TEXT, data TEXT,"
                + " scheme TEXT, datatype INTEGER, transport INTEGER, proxy TEXT, contact TEXT, auth_method TEXT,"
                + " uuid TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
