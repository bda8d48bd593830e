package com.normerio.jobs.wetext;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import com.normerio.wetext.MyApplication;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/**
 * The older program's Application as a device runs it: Android creates a service that is bound and
 * hands its binder to the caller; Robolectric hands a null binder unless told, so this registers the
 * binders of the services the program binds (chat, its message relay, SIP) before MyApplication starts.
 * An activity's getCurrentFocus is the view of its window that has the focus (Robolectric's answers only
 * what its shadow was told).
 */
public class HostedWeText extends MyApplication {
  @Override
  public void onCreate() {
    host(new Intent("com.normerio.MessageToXmmppService").setPackage(getPackageName()),
        com.normerio.wetext.service.MessageToXmmppService.class);
    host(new Intent(this, com.normerio.wetext.net.xmpp.XmppService.class), com.normerio.wetext.net.xmpp.XmppService.class);
    host(new Intent(this, com.normerio.service.SipService.class), com.normerio.service.SipService.class);
    registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
      @Override public void onActivityPostCreated(Activity a, Bundle b) {
        Shadows.shadowOf(a).setCurrentFocus(a.getWindow().getDecorView().findFocus());
        a.getWindow().getDecorView().getViewTreeObserver().addOnGlobalFocusChangeListener((was, now) -> Shadows.shadowOf(a).setCurrentFocus(now));
      }
      @Override public void onActivityCreated(Activity a, Bundle b) {}
      @Override public void onActivityStarted(Activity a) {}
      @Override public void onActivityResumed(Activity a) {}
      @Override public void onActivityPaused(Activity a) {}
      @Override public void onActivityStopped(Activity a) {}
      @Override public void onActivitySaveInstanceState(Activity a, Bundle b) {}
      @Override public void onActivityDestroyed(Activity a) {}
    });
    super.onCreate();
    // A new process has no country chosen yet; the tests' shared sandbox keeps statics from the test before. Cleared once
    // MyApplication.app is this one: until then a thread left from an earlier test that loads the account reads the old app's country.
    MyApplication.ServerConfig.countryCode = "";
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
