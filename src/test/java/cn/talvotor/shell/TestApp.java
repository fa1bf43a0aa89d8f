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

import java.lang.reflect.Field;

import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.api.common.ContactLoader;
import cn.talvotor.shell.unicomcenter.sqlitedb.GTHDBManager;
import cn.talvotor.shell.unicomcenter.sqlitedb.LoginManager;
import standin.server.StandInServer;
import standin.server.TranslateApi;

/** What the tests share: one stand-in server for the test run, and starting screens as the app starts them. */
public final class TestApp {
    private static StandInServer server;

    private TestApp() {
    }

    /** The stand-in server, started once for the whole run; the settings app.server and app.translate point the app at it. */
    public static synchronized StandInServer server() {
        if (server == null) {
            server = StandInServer.start(0);
            System.setProperty("app.server", server.url());
            System.setProperty("app.translate", server.url() + TranslateApi.PATH);
        }
        return server;
    }

    /**
     * The app's statics as a new process has them. Robolectric keeps static fields from test to test
     * (and class to class) where a real start is a new process: the contact loader of an earlier test
     * may still wait for a reply it never got, and the database managers hold the earlier test's files.
     * Call it first in a test (@Before) that starts the app.
     */
    public static void newProcess() {
        try {
            for (Class<?> c : new Class<?>[]{ContactLoader.class, LoginManager.class}) {
                Field f = c.getDeclaredField(c == ContactLoader.class ? "instance" : "manage");
                f.setAccessible(true);
                f.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        LoginManager.clear();
        GTHDBManager.clear();
        WiseApplication.isLogin = false;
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

    /**
     * Runs the app until what was asked for has come (check holds; one that throws has not come yet), however busy
     * the machine, for at most 30 s; whether it came. Where it holds, the app is let take in what came with it
     * (a check on the server's state can hold before the app has read the reply).
     */
    public static boolean until(java.util.concurrent.Callable<Boolean> check) {
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; settle(200)) {
            try {
                if (check.call()) {
                    settle(200);
                    return true;
                }
            } catch (Exception | AssertionError e) {
                // not there yet
            }
        }
        return false;
    }

    /** A finger's tap at the middle of v where it shows, dispatched to its window: a view lying over v takes it, as on a device. */
    public static void touch(android.view.View v) {
        touch(v, 0.5f);
    }

    /** The same tap at a height of v: fy of its height down from its top, in the middle across. */
    public static void touch(android.view.View v, float fy) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() * fy;
        long t = android.os.SystemClock.uptimeMillis();
        v.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        v.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A finger laid on v's middle and drawn dx, dy pixels in small steps, then lifted, dispatched to its window. */
    public static void drag(android.view.View v, int dx, int dy) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        android.view.View root = v.getRootView();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 20, android.view.MotionEvent.ACTION_MOVE, x + dx * i / 10f, y + dy * i / 10f, 0));
            settle(50);
        }
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 240, android.view.MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        settle(300);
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

    /** Lets bindService reach this service of the app, as the system does (Robolectric runs no binding by itself). */
    public static void bindable(Class<? extends android.app.Service> service) {
        android.app.Service s = Robolectric.setupService(service);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), service);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                intent, new android.content.ComponentName(RuntimeEnvironment.getApplication(), service), s.onBind(intent));
    }
}
