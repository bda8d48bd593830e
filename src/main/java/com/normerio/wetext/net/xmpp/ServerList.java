package com.normerio.wetext.net.xmpp;

import com.normerio.wetext.MyApplication;

/** The XMPP servers to try, "host:port": the chat service the login returned (ServerConfig.xmppService). */
public final class ServerList {
    /** A system property naming the chat server "host:port" to use instead (tests and the start point it at theirs). */
    public static final String SERVER_PROPERTY = "normerio.xmpp.server";

    private ServerList() {
    }

    public static String[] getServers() {
        String service = System.getProperty(SERVER_PROPERTY, MyApplication.ServerConfig.xmppService);
        if (service == null || service.isEmpty()) {
            return new String[0];
        }
        return new String[]{service.contains(":") ? service : service + ":5222"};
    }
}
