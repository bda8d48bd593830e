package com.normerio.wetext.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.normerio.wetext.model.CallDetail;

import java.util.ArrayList;
import java.util.List;

/** Messages, calls and conferences of the legacy program, in the calldetail table. */
public final class CallDetailStore {

    private CallDetailStore() {
    }

    public static long insert(CallDetail d) {
        long id = WetextDatabase.db().insert("calldetail", null, values(d));
        d.setId(id);
        return id;
    }

    public static long insertMessage(CallDetail d) {
        return insert(d);
    }

    public static long insertCallRecord(CallDetail d) {
        return insert(d);
    }

    /** Updates the stored row of d (by id, else by conference number). */
    public static void update(CallDetail d) {
        if (d.getId() >= 0) {
            WetextDatabase.db().update("calldetail", values(d), "_id = ?", new String[]{String.valueOf(d.getId())});
        } else if (d.getConfNo() != null) {
            WetextDatabase.db().update("calldetail", values(d), "conf_no = ?", new String[]{d.getConfNo()});
        }
    }

    /** Sets the state of the stored message with this message id (a delivery receipt names it). */
    public static void updateMessageState(String messageId, String state) {
        ContentValues v = new ContentValues();
        v.put("state", state);
        WetextDatabase.db().update("calldetail", v, "message_id = ?", new String[]{messageId});
    }

    /** Inserts d, or updates it when it is stored already. */
    public static void save(CallDetail d) {
        if (d.getId() >= 0) {
            update(d);
        } else {
            insert(d);
        }
    }

    /** The conference with this number or call id (the newest), or null. */
    public static CallDetail findByConfId(String confId) {
        List<CallDetail> list = query("conf_no = ? OR conference_number = ? OR call_id = ?", new String[]{confId, confId, confId}, "_id DESC");
        return list.isEmpty() ? null : list.get(0);
    }

    /** The conference and call records with this peer, newest first. */
    public static List<CallDetail> getByPeer(String peer) {
        return query("peer = ? AND type IN ('conference', 'phonecall')", new String[]{peer}, "time DESC");
    }

    /** The chat with this peer, oldest first. */
    public static List<CallDetail> loadMessages(String peer) {
        return query("peer = ?", new String[]{peer}, "time ASC");
    }

    /** The newest record of each peer, newest first (the conversation list). */
    public static List<CallDetail> getRecent() {
        List<CallDetail> list = new ArrayList<>();
        java.util.Set<String> seen = new java.util.HashSet<>();
        for (CallDetail d : query("peer IS NOT NULL", null, "time DESC")) {
            if (seen.add(d.getPeer())) {
                list.add(d);
            }
        }
        return list;
    }

    static List<CallDetail> query(String where, String[] args, String order) {
        List<CallDetail> list = new ArrayList<>();
        Cursor c = WetextDatabase.db().query("calldetail", null, where, args, null, null, order);
        try {
            while (c.moveToNext()) {
                list.add(read(c));
            }
        } finally {
            c.close();
        }
        return list;
    }

    private static String s(Cursor c, String col) {
        return c.getString(c.getColumnIndexOrThrow(col));
    }

    private static long l(Cursor c, String col) {
        return c.getLong(c.getColumnIndexOrThrow(col));
    }

    static CallDetail read(Cursor c) {
        CallDetail d = new CallDetail();
        d.setId(l(c, "_id"));
        d.setPeer(s(c, "peer"));
        d.setSelfNumber(s(c, "self_number"));
        d.setFromAddress(s(c, "from_address"));
        d.setFrom(s(c, "sender"));
        d.setAccount(s(c, "account"));
        d.setDirection(s(c, "direction"));
        d.setType(s(c, "type"));
        d.setCallType(s(c, "call_type"));
        d.setState(s(c, "state"));
        d.setStatus(s(c, "status"));
        d.setFlag(s(c, "flag"));
        d.setContent(s(c, "content"));
        d.setMessageId(s(c, "message_id"));
        d.setFilePath(s(c, "file_path"));
        d.setConfNo(s(c, "conf_no"));
        d.setConferenceNumber(s(c, "conference_number"));
        d.setRoomId(s(c, "room_id"));
        d.setCreator(s(c, "creator"));
        d.setCaller(s(c, "caller"));
        d.setCallee(s(c, "callee"));
        d.setCallerId(s(c, "caller_id"));
        d.setCallId(s(c, "call_id"));
        d.setSipAddress(s(c, "sip_address"));
        d.setTime(l(c, "time"));
        d.setStartTime(l(c, "start_time"));
        d.setDuration(l(c, "duration"));
        return d;
    }

    static ContentValues values(CallDetail d) {
        ContentValues v = new ContentValues();
        v.put("peer", d.getPeer());
        v.put("self_number", d.getSelfNumber());
        v.put("from_address", d.getFromAddress());
        v.put("sender", d.getFrom());
        v.put("account", d.getAccount());
        v.put("direction", d.getDirection());
        v.put("type", d.getType());
        v.put("call_type", d.getCallType());
        v.put("state", d.getState());
        v.put("status", d.getStatus());
        v.put("flag", d.getFlag());
        v.put("content", d.getContent());
        v.put("message_id", d.getMessageId());
        v.put("file_path", d.getFilePath());
        v.put("conf_no", d.getConfNo() != null ? d.getConfNo() : d.getConferenceNumber());
        v.put("conference_number", d.getConferenceNumber());
        v.put("room_id", d.getRoomId());
        v.put("creator", d.getCreator());
        v.put("caller", d.getCaller());
        v.put("callee", d.getCallee());
        v.put("caller_id", d.getCallerId());
        v.put("call_id", d.getCallId());
        v.put("sip_address", d.getSipAddress());
        v.put("time", d.getTime() > 0 ? d.getTime() : d.getStartTime());
        v.put("start_time", d.getStartTime());
        v.put("duration", d.getDuration());
        return v;
    }
}
