package com.normerio;

import com.normerio.stub.backend.BackendServer;
import com.normerio.wetext.net.xmpp.ServerList;
import com.normerio.wetext.net.xmpp.util.XmppConnectionManager;
import java.io.File;
import org.apache.vysper.mina.TCPEndpoint;
import org.apache.vysper.storage.OpenStorageProviderRegistry;
import org.apache.vysper.xmpp.addressing.Entity;
import org.apache.vysper.xmpp.authorization.UserAuthorization;
import org.apache.vysper.xmpp.modules.roster.persistence.MemoryRosterManager;
import org.apache.vysper.xmpp.server.DefaultServerRuntimeContext;
import org.apache.vysper.xmpp.server.XMPPServer;
import java.security.SecureRandom;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLContextSpi;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSessionContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * Starts the older program's chat server (Apache Vysper) on a free loopback port, for the domain the backend stand-in's
 * legacy login names; an account logs in with its SIP password, as the login hands it out. Vysper offers SASL only after
 * STARTTLS, so it gets a fresh self-signed certificate, which the program trusts through its truststore setting.
 */
public final class Xmpp {
  private static XMPPServer server;

  private Xmpp() {}

  /** Starts it; returns its "host:port". */
  public static synchronized String start() {
    try {
      if (server != null) server.stop();
      File store = File.createTempFile("xmpp", ".jks");
      store.delete();
      Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "xmpp",
          "-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-validity", "2", "-storetype", "JKS", "-keystore", store.getPath(),
          "-storepass", "changeit", "-keypass", "changeit").redirectErrorStream(true).start();
      p.getInputStream().readAllBytes();
      p.waitFor();
      int port;
      try (java.net.ServerSocket s = new java.net.ServerSocket(0)) {
        port = s.getLocalPort();
      }
      OpenStorageProviderRegistry storage = new OpenStorageProviderRegistry();
      storage.add(new UserAuthorization() {
        public boolean verifyCredentials(Entity jid, String password, Object credentials) {
          return verifyCredentials(jid.getNode(), password, credentials);
        }

        public boolean verifyCredentials(String user, String password, Object credentials) {
          BackendServer.Account a = BackendServer.account(user.split("@")[0]);
          return a != null && a.sipPassword.equals(password);
        }
      });
      storage.add(new MemoryRosterManager());
      server = new XMPPServer("127.0.0.1");
      server.setStorageProviderRegistry(storage);
      TCPEndpoint endpoint = new TCPEndpoint();
      endpoint.setPort(port);
      server.addEndpoint(endpoint);
      server.setTLSCertificateInfo(store, "changeit");
      server.start();
      // MINA 2.0.2 under Vysper loses what follows a TLS 1.3 handshake: its sessions keep to TLS 1.2
      DefaultServerRuntimeContext context = (DefaultServerRuntimeContext) server.getServerRuntimeContext();
      SSLContext tls = context.getSslContext();
      context.setTlsContextFactory(() -> new SSLContext(new SSLContextSpi() {
        protected void engineInit(KeyManager[] k, TrustManager[] t, SecureRandom r) {}
        protected SSLSocketFactory engineGetSocketFactory() { return tls.getSocketFactory(); }
        protected SSLServerSocketFactory engineGetServerSocketFactory() { return tls.getServerSocketFactory(); }
        protected SSLEngine engineCreateSSLEngine() { return tls12(tls.createSSLEngine()); }
        protected SSLEngine engineCreateSSLEngine(String host, int port) { return tls12(tls.createSSLEngine(host, port)); }
        protected SSLSessionContext engineGetServerSessionContext() { return tls.getServerSessionContext(); }
        protected SSLSessionContext engineGetClientSessionContext() { return tls.getClientSessionContext(); }
      }, tls.getProvider(), tls.getProtocol()) {});
      System.setProperty(ServerList.SERVER_PROPERTY, "127.0.0.1:" + port);
      System.setProperty(XmppConnectionManager.TRUSTSTORE_PROPERTY, store.getPath());
      XmppConnectionManager.reset();
      return System.getProperty(ServerList.SERVER_PROPERTY);
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  /** Stops it and drops the settings that point the program at it. */
  public static synchronized void stop() {
    if (server != null) server.stop();
    server = null;
    System.clearProperty(ServerList.SERVER_PROPERTY);
    System.clearProperty(XmppConnectionManager.TRUSTSTORE_PROPERTY);
    XmppConnectionManager.reset();
  }

  private static SSLEngine tls12(SSLEngine engine) {
    engine.setEnabledProtocols(new String[] {"TLSv1.2"});
    return engine;
  }
}
