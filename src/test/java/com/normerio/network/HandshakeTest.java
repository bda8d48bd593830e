package com.normerio.network;

import static org.junit.Assert.*;

import com.normerio.Backend;
import com.normerio.greendao.entry.SipSession;
import com.normerio.init.PingMeApplication;
import com.normerio.mvpframework.model.DeviceInfoCollector;
import com.normerio.stub.backend.BackendServer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The handshake, through the repository and its mappers, writes the SIP account the call engine registers with. */
@RunWith(RobolectricTestRunner.class)
public class HandshakeTest {
  @Before
  public void backend() {
    Backend.start();
  }

  @Test
  public void handshakeWritesTheSipAccount() {
    PingMeApplication app = PingMeApplication.getInstance();
    String callpin = new DeviceInfoCollector().getCallPin().blockingFirst();
    app.getDomain().handShaking().blockingFirst();
    SipSession session = app.sipSessionManager.getCurrentSession();
    assertEquals(callpin, session.getUsername());
    assertEquals(BackendServer.account(callpin).sipPassword, session.getData());
    assertEquals("sip:127.0.0.1:5060", session.getReg_uri());
    assertEquals(Integer.valueOf(1), session.getTransport());
  }
}
