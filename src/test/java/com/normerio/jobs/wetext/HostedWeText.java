package com.normerio.jobs.wetext;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import com.normerio.wetext.MyApplication;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/**
 * The older program's Application as a device runs it: Android creates a service that is bound and
 * hands its binder to the caller; Robolectric hands a null binder unless told, so this registers the
 * binders of the services the program binds (chat, its message relay, SIP) before MyApplication starts.
 */
public class HostedWeText extends MyApplication {
  @Override
  public void onCreate() {
    // A new process has no country chosen yet; the tests' shared sandbox keeps statics from the test before.
    MyApplication.ServerConfig.countryCode = "";
    host(new Intent("com.normerio.MessageToXmmppService").setPackage(getPackageName()),
        com.normerio.wetext.service.MessageToXmmppService.class);
    host(new Intent(this, com.normerio.wetext.net.xmpp.XmppService.class), com.normerio.wetext.net.xmpp.XmppService.class);
    host(new Intent(this, com.normerio.service.SipService.class), com.normerio.service.SipService.class);
    super.onCreate();
  }

  private void host(Intent intent, Class<? extends Service> service) {
    host(Robolectric.buildService(service, intent).create().get(), intent);
  }

  /** Hands this running service's binder to whoever binds it with this intent. */
  public static void host(Service s, Intent intent) {
    Shadows.shadowOf(s.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
        intent, new ComponentName(s, s.getClass()), s.onBind(intent));
  }
}
