package com.normerio.dev;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app under Robolectric for a person: starts the backend stand-in on this machine,
 * creates the Application from the manifest, starts the launcher activity, lets the app go where
 * it goes by itself (the splash opens the main screen) and prints the texts visible on screen.
 * Args: [wetext] [click:<viewIdName> ...] [png:<file>] [activity:<class>]; "wetext" runs the older program
 * instead: its Application (MyApplication) and its launcher LanchActivity.
 */
public final class Start {
  public static void main(String[] args) throws Exception {
    System.setProperty("normerio.start.args", String.join(" ", args));
    int port = com.normerio.stub.backend.BackendServer.start(0);
    System.setProperty("normerio.api.baseUrl", "http://127.0.0.1:" + port + "/app/");
    boolean wetext = java.util.Arrays.asList(args).contains("wetext");
    if (wetext) com.normerio.Xmpp.start(); // the older program's chat server, on this machine
    Result r = new JUnitCore().run(wetext ? WeTextScreen.class : Screen.class);
    for (Failure f : r.getFailures()) {
      System.err.println(f.getTrace());
    }
    System.exit(r.wasSuccessful() ? 0 : 1);
  }

  /** Runs inside Robolectric's sandbox; not a test (surefire skips nested classes). */
  @RunWith(RobolectricTestRunner.class)
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp") // a phone's size
  public static class Screen {
    @Test
    public void run() throws Exception {
      String[] args = System.getProperty("normerio.start.args", "").trim().split("\\s+");
      System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
      // The person at the screen allows what the app asks for.
      org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
          android.Manifest.permission.READ_CONTACTS, android.Manifest.permission.RECORD_AUDIO,
          android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.POST_NOTIFICATIONS);
      Class<? extends Activity> cls = RuntimeEnvironment.getApplication() instanceof com.normerio.wetext.MyApplication
          ? com.normerio.wetext.ui.main.LanchActivity.class : launcher();
      for (String a : args) if (a.startsWith("activity:")) cls = Class.forName(a.substring(9)).asSubclass(Activity.class);
      Activity activity = Robolectric.buildActivity(cls).setup().get();
      show(activity, "started " + cls.getName());
      activity = follow(activity);
      for (String a : args) {
        if (a.startsWith("click:")) {
          int id = activity.getResources().getIdentifier(a.substring(6), "id", activity.getPackageName());
          View v = activity.findViewById(id);
          if (v == null) throw new IllegalArgumentException("no view with id " + a.substring(6));
          v.performClick();
          ShadowLooper.idleMainLooper();
          show(activity, "after " + a);
        } else if (a.startsWith("png:")) {
          View decor = activity.getWindow().getDecorView();
          Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
          decor.draw(new Canvas(bmp));
          File out = new File(a.substring(4));
          if (out.getParentFile() != null) out.getParentFile().mkdirs();
          try (FileOutputStream fos = new FileOutputStream(out)) { bmp.compress(Bitmap.CompressFormat.PNG, 100, fos); }
          System.out.println("screenshot: " + out.getAbsolutePath());
        }
      }
    }

    /** Waits for the app to start its next screen by itself (up to 10 s), and starts it. */
    private static Activity follow(Activity activity) throws Exception {
      for (int i = 0; i < 100; i++) {
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        Thread.sleep(100);
        Intent next = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        ResolveInfo to = next == null || next.getComponent() != null ? null : activity.getPackageManager().resolveActivity(next, 0);
        if (to != null) next.setClassName(to.activityInfo.packageName, to.activityInfo.name); // an action, as the system resolves it
        if (next != null && next.getComponent() != null) {
          Activity a = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
          show(a, "started " + a.getClass().getName());
          return a;
        }
      }
      return activity;
    }

    private static Class<? extends Activity> launcher() throws ClassNotFoundException {
      android.app.Application app = RuntimeEnvironment.getApplication();
      Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
      List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, PackageManager.MATCH_ALL);
      if (found.isEmpty()) throw new IllegalStateException("no launcher activity in the manifest");
      return Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
    }

    private static void show(Activity a, String title) {
      System.out.println("== " + title + " (title: " + a.getTitle() + ")");
      walk(a.getWindow().getDecorView(), a);
    }

    private static void walk(View v, Activity a) {
      if (!v.isShown()) return;
      if (v instanceof TextView && v.getGlobalVisibleRect(new android.graphics.Rect())) { // on screen, not just attached
        CharSequence t = ((TextView) v).getText();
        if (t != null && t.length() > 0) {
          String id = v.getId() > 0 ? safeName(a, v.getId()) : "";
          System.out.println("  [" + v.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id) + "] " + t);
        }
      }
      if (v instanceof ViewGroup) {
        ViewGroup g = (ViewGroup) v;
        for (int i = 0; i < g.getChildCount(); i++) walk(g.getChildAt(i), a);
      }
    }

    private static String safeName(Activity a, int id) {
      try { return a.getResources().getResourceEntryName(id); } catch (RuntimeException e) { return ""; }
    }
  }

  /** The older program: the same run with its own Application (as a device hosts it) and launcher. */
  @org.robolectric.annotation.Config(application = com.normerio.jobs.wetext.HostedWeText.class)
  public static class WeTextScreen extends Screen {}
}
