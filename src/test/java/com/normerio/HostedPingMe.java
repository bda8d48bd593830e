package com.normerio;

import android.content.Intent;
import android.content.ServiceConnection;
import com.normerio.init.PingMeApplication;

/**
 * The program's Application as a device runs it: Android binds only a service that the manifest declares
 * (else bindService answers false and nothing connects); Robolectric connects any bind, with a null name,
 * so Umeng's push channel (its ChannelService is not in the manifest) would be told it connected.
 * A new process also starts with empty event buses (AndroidEventBus's and greenrobot's), where the tests' shared sandbox keeps the screens of the
 * tests before subscribed (each would answer this test's events, e.g. fetch the balance once more), and FileProvider with no
 * folders read yet (it keeps those of the first test that shared a file, and each test has its own: a shared image was refused).
 * robolectric.properties makes this the tests' Application; the older program's tests name their own.
 */
public class HostedPingMe extends PingMeApplication {
  @Override
  public void onCreate() {
    try {
      java.lang.reflect.Field subscriptions = org.simple.eventbus.EventBus.class.getDeclaredField("subscriptions");
      subscriptions.setAccessible(true);
      ((java.util.List<?>) subscriptions.get(org.simple.eventbus.EventBus.getDefault())).clear();
      java.lang.reflect.Field greenrobot = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
      greenrobot.setAccessible(true);
      greenrobot.set(null, null);
      java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
      roots.setAccessible(true);
      ((java.util.Map<?, ?>) roots.get(null)).clear();
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
    super.onCreate();
  }

  @Override
  public boolean bindService(Intent service, ServiceConnection conn, int flags) {
    return getPackageManager().resolveService(service, 0) != null && super.bindService(service, conn, flags);
  }
}
