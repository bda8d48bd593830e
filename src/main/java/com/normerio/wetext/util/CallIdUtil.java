package com.normerio.wetext.util;

import com.normerio.wetext.MyApplication;

/**
 * Conference addresses of the legacy program. A conference is a room on the SIP server:
 * room id "conf<user><time>", call id (SIP URI) "sip:<room>@<server>", conference number = room.
 */
public final class CallIdUtil {

    private CallIdUtil() {
    }

    private static String server() {
        String s = MyApplication.ServerConfig.sipServer;
        return s == null || s.isEmpty() ? "127.0.0.1" : s;
    }

    public static String createRoomId(String userId) {
        return "conf" + userId + System.currentTimeMillis();
    }

    public static String toCallId(String roomId) {
        return "sip:" + roomId + "@" + server();
    }

    public static String createCallId(String userName) {
        return toCallId(createRoomId(userName));
    }

    /** The conference number (room) of a call id. */
    public static String toConfNo(String callId) {
        if (callId == null) {
            return "";
        }
        String s = callId.replace("<", "").replace(">", "");
        if (s.startsWith("sip:")) {
            s = s.substring(4);
        }
        int at = s.indexOf('@');
        return at >= 0 ? s.substring(0, at) : s;
    }

    public static String buildConferenceUri(String myNumber) {
        return createCallId(myNumber);
    }

    public static String getConferenceNumber(String uri) {
        return toConfNo(uri);
    }

    /** The call id of a conference on a given server (proxy). */
    public static String buildCallId(String confId, String server) {
        return "sip:" + confId + "@" + (server == null || server.isEmpty() ? server() : server);
    }

    /** The server (host[:port]) of a SIP address. */
    public static String getServer(String uri) {
        if (uri == null) {
            return server();
        }
        String s = uri.replace("<", "").replace(">", "");
        int at = s.indexOf('@');
        if (at >= 0) {
            s = s.substring(at + 1);
        }
        int semi = s.indexOf(';');
        return semi >= 0 ? s.substring(0, semi) : s;
    }
}
