package cn.talvotor.shell;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import standin.server.StandInServer;

/** What the tests share: one stand-in server for the test run, and starting screens as the app starts them. */
public final class TestApp {
    private static StandInServer server;

    private TestApp() {
    }

    /** The stand-in server, started once for the whole run; the setting app.server points the app at it. */
    public static synchronized StandInServer server() {
        if (server == null) {
            server = StandInServer.start(0);
            System.setProperty("app.server", server.url());
        }
        return server;
    }

    /** Runs the main looper and waits for background work (HTTP calls) for about ms milliseconds. */
    public static void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try { Thread.sleep(20); } catch (InterruptedException e) { return; }
        }
        ShadowLooper.idleMainLooper();
    }

    /** Starts the activity an intent names, as the app would (the person has granted the permissions the app asks for). */
    @SuppressWarnings("unchecked")
    public static Activity launch(Intent intent) throws ClassNotFoundException {
        grantPermissions();
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> ac = Robolectric.buildActivity(c, intent).setup();
        settle(300);
        return ac.get();
    }

    /** Grants the runtime permissions the manifest asks for, as the person does in the system's dialogs. */
    public static void grantPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        try {
            String[] asked = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            if (asked != null) Shadows.shadowOf(app).grantPermissions(asked);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Follows the screens started from a, as long as each starts another, and returns the last one. */
    public static Activity follow(Activity a, int max) throws ClassNotFoundException {
        for (int i = 0; i < max; i++) {
            settle(500);
            Intent next = Shadows.shadowOf(a).getNextStartedActivity();
            if (next == null || next.getComponent() == null) return a;
            System.out.println("started: " + next.getComponent().getClassName());
            a = launch(next);
        }
        return a;
    }

}
