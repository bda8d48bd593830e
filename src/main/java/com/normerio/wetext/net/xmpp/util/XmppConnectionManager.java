package com.normerio.wetext.net.xmpp.util;

import com.normerio.wetext.MyApplication;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;

/** The one XMPP connection of the legacy program (Smack). */
public final class XmppConnectionManager {
    /** A system property naming a JKS truststore (password "changeit") that holds the chat server's certificate. */
    public static final String TRUSTSTORE_PROPERTY = "normerio.xmpp.truststore";
    private static XMPPConnection connection;
    private static String server;

    private XmppConnectionManager() {
    }

    /** The connection to the given "host:port", made anew when the server changed. */
    public static synchronized XMPPConnection getConnection(String hostAndPort) {
        if (connection == null || !hostAndPort.equals(server)) {
            reset();
            String[] parts = hostAndPort.split(":");
            int port = parts.length > 1 ? Integer.parseInt(parts[1]) : 5222;
            String domain = MyApplication.ServerConfig.xmppDomain;
            ConnectionConfiguration config = domain == null || domain.isEmpty()
                    ? new ConnectionConfiguration(parts[0], port)
                    : new ConnectionConfiguration(parts[0], port, domain);
            config.setReconnectionAllowed(false);
            if (System.getProperty(TRUSTSTORE_PROPERTY) != null) {
                config.setTruststorePath(System.getProperty(TRUSTSTORE_PROPERTY));
            }
            connection = new XMPPConnection(config);
            server = hostAndPort;
        }
        return connection;
    }

    /** The current connection (may be null before the first login, or not connected). */
    public static synchronized XMPPConnection getConnection() {
        return connection;
    }

    /** Drops the connection. */
    public static synchronized void reset() {
        if (connection != null) {
            try {
                connection.disconnect();
            } catch (RuntimeException e) {
                // already closed
            }
            connection = null;
            server = null;
        }
    }
}
