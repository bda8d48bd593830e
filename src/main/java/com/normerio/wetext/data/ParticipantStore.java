package com.normerio.wetext.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.normerio.wetext.model.ConfParticipant;

import java.util.ArrayList;
import java.util.List;

/** The members of each legacy conference, in the participant table. */
public final class ParticipantStore {

    private ParticipantStore() {
    }

    /** Replaces the stored members of the conference with these. */
    public static void saveParticipants(String confId, List<ConfParticipant> participants) {
        WetextDatabase.db().delete("participant", "conf_id = ?", new String[]{confId});
        for (ConfParticipant p : participants) {
            ContentValues v = new ContentValues();
            v.put("conf_id", confId);
            v.put("nick_name", p.getNickName());
            v.put("user_name", p.getUserName());
            v.put("phone_number", p.getPhoneNumber());
            v.put("account", p.getAccount());
            v.put("state", p.getState());
            p.setId(WetextDatabase.db().insert("participant", null, v));
        }
    }

    /** Sets the state of one member (by account) of the conference. */
    public static void updateState(String confId, String account, int state) {
        ContentValues v = new ContentValues();
        v.put("state", state);
        WetextDatabase.db().update("participant", v, "conf_id = ? AND account = ?", new String[]{confId, account});
    }

    public static List<ConfParticipant> getParticipants(String confId) {
        return query("conf_id = ?", new String[]{confId});
    }

    public static List<ConfParticipant> findByConfId(String confId) {
        return getParticipants(confId);
    }

    public static List<ConfParticipant> getParticipantsByAccount(String confId, String account) {
        return query("conf_id = ? AND account = ?", new String[]{confId, account});
    }

    public static List<ConfParticipant> findByConfIdAndPhoneNumber(String confId, String phoneNumber) {
        return query("conf_id = ? AND phone_number = ?", new String[]{confId, phoneNumber});
    }

    private static List<ConfParticipant> query(String where, String[] args) {
        List<ConfParticipant> list = new ArrayList<>();
        Cursor c = WetextDatabase.db().query("participant", null, where, args, null, null, "_id ASC");
        try {
            while (c.moveToNext()) {
                ConfParticipant p = new ConfParticipant(c.getLong(c.getColumnIndexOrThrow("_id")),
                        c.getString(c.getColumnIndexOrThrow("nick_name")),
                        c.getString(c.getColumnIndexOrThrow("user_name")),
                        c.getString(c.getColumnIndexOrThrow("phone_number")),
                        c.getString(c.getColumnIndexOrThrow("conf_id")),
                        c.getString(c.getColumnIndexOrThrow("account")));
                p.setState(c.getInt(c.getColumnIndexOrThrow("state")));
                list.add(p);
            }
        } finally {
            c.close();
        }
        return list;
    }
}
