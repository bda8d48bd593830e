package com.normerio.wetext.net.xmpp;

import com.normerio.wetext.MyApplication;

/** The XMPP servers to try, "host:port": the chat service the login returned (ServerConfig.xmppService). */
public final class ServerList {

    private ServerList() {
    }

    public static String[] getServers() {
        String service = MyApplication.ServerConfig.xmppService;
        if (service == null || service.isEmpty()) {
            return new String[0];
        }
        return new String[]{service.contains(":") ? service : service + ":5222"};
    }
}
