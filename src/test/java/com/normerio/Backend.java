package com.normerio;

import com.normerio.network.RetrofitClient;
import com.normerio.stub.backend.BackendServer;

/** Starts the backend stand-in on a free loopback port, with a fresh state, and points the app at it. */
public final class Backend {
  private Backend() {}

  public static int start() {
    try {
      int port = BackendServer.start(0);
      System.setProperty(RetrofitClient.BASE_URL_PROPERTY, "http://127.0.0.1:" + port + "/app/");
      RetrofitClient.reset();
      return port;
    } catch (java.io.IOException e) {
      throw new IllegalStateException(e);
    }
  }
}
