package cn.talvotor.shell.netmeeting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import cn.kehutong.shell.R;
import cn.talvotor.shell.TestApp;
import cn.talvotor.shell.netmeeting.activity.MeetingActivity;
import standin.server.MeetingApi;

/** The conference module as a person uses it: its entry from the home page, typing, clicking, the screens it opens. */
final class Meet {
    static final String ORG = MeetingApi.SEED_ORG;
    static final String BOSS = MeetingApi.SEED_USER;
    static final String PWD = MeetingApi.SEED_PASSWORD;

    private Meet() {
    }

    /**
     * A new device: what the module keeps for the life of its process (the local database handle, the
     * temporary participants, the unread counts) starts empty, as after a fresh install. Call first in a test.
     */
    static void fresh() throws Exception {
        java.lang.reflect.Field db = cn.talvotor.shell.netmeeting.sql.SqlFactory.class.getDeclaredField("sqlOpreate");
        db.setAccessible(true);
        db.set(null, null);
        cn.talvotor.shell.netmeeting.fragment.ContactMainFragment.mTempList.clear();
        java.lang.reflect.Field temp = cn.talvotor.shell.netmeeting.fragment.ContactMainFragment.class.getDeclaredField("mTempListT");
        temp.setAccessible(true);
        ((java.util.List<?>) temp.get(null)).clear();
        cn.talvotor.shell.unicomcenter.activity.WiseApplication.setUnRead(0);
        cn.talvotor.shell.unicomcenter.activity.WiseApplication.setUnReadNotice(0);
        cn.talvotor.shell.unicomcenter.activity.WiseApplication.setHasNewMeetingLog(0);
        cn.talvotor.shell.unicomcenter.activity.WiseApplication.setNumberList(null);
        SCREENS.clear();
    }

    /** The intent the home page's "NetMeeting" entry builds (NewHomeFragment: showMeetingNoLogin(activity, 0)). */
    static Intent home() {
        Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MeetingActivity.class);
        i.putExtra("position", 0);
        return i;
    }

    /** From the home page's entry: binds phone, then logs in as user; returns the logged-in home (MeetingLoginActivity). */
    static Activity login(String phone, String user, String pwd) throws Exception {
        Activity a = loginPage(phone);
        type(a, R.id.login_co_name, ORG);
        type(a, R.id.login_account, user);
        type(a, R.id.login_password, pwd);
        click(a, R.id.login_btn);
        settle(600);
        return next(a);
    }

    /** From the home page's entry: binds phone; returns the login page (MeetingActivity). */
    static Activity loginPage(String phone) throws Exception {
        Activity a = start(home());
        a = next(a); // no phone bound yet: the bind page
        type(a, R.id.input_phone_number, phone);
        click(a, R.id.sub_code);
        return next(a);
    }

    static Activity bossLogin(String phone) throws Exception {
        return login(phone, BOSS, PWD);
    }

    /** A new account of the seed company (added by the boss on the server), password PWD. */
    static String account(String name) throws Exception {
        JSONObject r = ask(BOSS, PWD, "user/addUser.do", "loginName", name, "password", PWD);
        if (r.getInt("status") != 0) {
            throw new AssertionError("add " + name + ": " + r);
        }
        return name;
    }

    private static final java.util.Map<Activity, ActivityController<? extends Activity>> SCREENS = new java.util.HashMap<>();

    /** Starts the screen an intent names, as the app starts it (the screen's whole start-up). */
    @SuppressWarnings("unchecked")
    static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> ac = Robolectric.buildActivity(c, intent).setup();
        SCREENS.put(ac.get(), ac);
        settle(300);
        return ac.get();
    }

    /**
     * The screen a started, launched as the app launches it; a pauses and stops under it as on a device, or
     * goes away when it finished itself.
     */
    static Activity next(Activity a) throws Exception {
        settle(300);
        Intent n = Shadows.shadowOf(a).getNextStartedActivity();
        if (n == null) {
            throw new AssertionError("no screen started from " + a.getClass().getSimpleName() + "; toast: " + toast());
        }
        ActivityController<? extends Activity> under = SCREENS.get(a);
        if (under != null) {
            under.pause();
        }
        Activity b = start(n);
        if (under != null) {
            under.stop();
            if (a.isFinishing()) {
                under.destroy();
            }
        }
        return b;
    }

    /** The person turns the phone: the screen is made again from its saved state; the new screen. */
    static Activity turned(Activity a) {
        ActivityController<? extends Activity> c = SCREENS.remove(a).recreate();
        SCREENS.put(c.get(), c);
        settle(300);
        return c.get();
    }

    /**
     * Until the returned handle is closed, the server takes the app's calls and answers none; closing it drops
     * them, so the replies on their way come to nothing.
     */
    static java.io.Closeable unanswered() throws Exception {
        java.net.ServerSocket socket = new java.net.ServerSocket(0, 50, java.net.InetAddress.getLoopbackAddress());
        String server = System.getProperty("app.server");
        System.setProperty("app.server", "http://127.0.0.1:" + socket.getLocalPort() + "/");
        return () -> {
            System.setProperty("app.server", server);
            socket.close();
        };
    }

    /** The person leaves a screen without closing it (the home key): it pauses and stops. */
    static void leave(Activity a) {
        SCREENS.get(a).pause().stop();
        settle(200);
    }

    /** Closes a screen with the back key, as a person leaves it. */
    static Activity closed(Activity a) {
        a.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        settle(300);
        return a;
    }

    /** After top finished: it pauses, the screen under it comes back, then top goes away (the device's order). */
    static Activity back(Activity top, Activity under) {
        if (!top.isFinishing()) {
            throw new AssertionError(top.getClass().getSimpleName() + " did not close; toast: " + toast());
        }
        SCREENS.get(top).pause();
        SCREENS.get(under).restart().resume();
        SCREENS.get(top).stop().destroy();
        settle(400);
        return under;
    }

    /** Taps tab i of the logged-in home. */
    static void tab(Activity a, int i) {
        TabHost host = (TabHost) a.findViewById(android.R.id.tabhost);
        host.getTabWidget().getChildTabViewAt(i).performClick();
        settle(600);
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        View v = a.findViewById(id);
        if (v == null) {
            throw new AssertionError("no view " + a.getResources().getResourceEntryName(id));
        }
        v.performClick();
        settle(400);
    }

    static void click(View v) {
        v.performClick();
        settle(400);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps the view id in the popup window on top. */
    static void popup(int id) {
        android.widget.PopupWindow w = Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        w.getContentView().findViewById(id).performClick();
        settle(400);
    }

    /** The menu on top stands at the screen's foot (its 取消 last), and a finger on the dimmed area above it closes it. */
    static void menuAtFootClosesAbove() {
        android.widget.PopupWindow w = Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View menu = w.getContentView(), cancel = find(menu, "取消");
        int[] at = new int[2];
        cancel.getLocationInWindow(at);
        if (at[1] + cancel.getHeight() != menu.getRootView().getHeight()) {
            throw new AssertionError("取消 ends at " + (at[1] + cancel.getHeight()) + " of " + menu.getRootView().getHeight());
        }
        TestApp.touch(menu); // the screen's middle, above the menu
        settle(400);
        if (w.isShowing()) {
            throw new AssertionError("a finger above the menu left it open");
        }
    }

    /** The texts of every row of a list, as its adapter draws them, one row a line. */
    static String rows(android.widget.AdapterView<?> list) {
        StringBuilder b = new StringBuilder();
        android.widget.Adapter ad = list.getAdapter();
        for (int i = 0; i < ad.getCount(); i++) {
            View row = ad.getView(i, null, list);
            b.append(texts(row)).append('\n');
        }
        return b.toString();
    }

    /** The row of a list whose texts contain text, as the adapter draws it (its buttons work), once the list has it. */
    static View row(android.widget.AdapterView<?> list, String text) {
        return list.getAdapter().getView(position(list, text), null, list);
    }

    /** Taps the row of a list whose texts contain text (as a person taps it: the list's item click). */
    static void tapRow(android.widget.AdapterView<?> list, String text) {
        int i = position(list, text);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
        settle(400);
    }

    /** Where the row holding text stands in the list, waiting while the app has it coming (its replies, its threads). */
    private static int position(android.widget.AdapterView<?> list, String text) {
        int[] at = {-1};
        if (!TestApp.until(() -> {
            android.widget.Adapter ad = list.getAdapter();
            for (int i = 0; ad != null && i < ad.getCount(); i++) {
                if (texts(ad.getView(i, null, list)).contains(text)) {
                    at[0] = i;
                    return true;
                }
            }
            return false;
        })) {
            throw new AssertionError("no row " + text + " in\n" + rows(list));
        }
        return at[0];
    }

    /** The texts of the views in v that are not hidden (attached or not), separated by spaces. */
    static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder b = new StringBuilder();
        if (v instanceof TextView) {
            b.append(((TextView) v).getText()).append(' ');
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                b.append(texts(g.getChildAt(i)));
            }
        }
        return b.toString();
    }

    /** Taps the view showing exactly text anywhere on a's screen (e.g. a button of a menu laid over it). */
    static void tapText(Activity a, String text) {
        tapText(a.getWindow().getDecorView(), text);
    }

    static void tapText(Dialog d, String text) {
        tapText(d.getWindow().getDecorView(), text);
    }

    private static void tapText(View root, String text) {
        View v = find(root, text);
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" on screen: " + texts(root));
        }
        click(v);
    }

    /** Touches the view showing text on the window of root (a screen's or a dialog's) as a finger does, at its place. */
    static void touch(View root, String text) {
        View v = find(root, text);
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" on screen: " + texts(root));
        }
        seen(v, text);
        TestApp.touch(v);
        settle(400);
    }

    /**
     * The view showing exactly text where a person sees it: shown, and with room inside the window (not
     * squeezed to nothing nor pushed below the screen); a scrolling view around it is scrolled to it first,
     * as a person scrolls.
     */
    static View onScreen(Activity a, String text) {
        View root = a.getWindow().getDecorView();
        View v = find(root, text);
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" on screen: " + texts(root));
        }
        v.requestRectangleOnScreen(new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight()), true);
        settle(100);
        seen(v, text);
        return v;
    }

    /** Scrolls list a row at a time, as a finger does, until text shows on a's screen; the view showing it. */
    static View scrollTo(Activity a, android.widget.AbsListView list, String text) {
        for (int i = 0; i < list.getCount(); i++) {
            View v = find(a.getWindow().getDecorView(), text);
            if (v != null && v.getGlobalVisibleRect(new android.graphics.Rect())) {
                break;
            }
            list.setSelection(i);
            settle(100);
        }
        return onScreen(a, text);
    }


    /** Asserts that v shows on the screen with some room (more than a pixel either way). */
    static void seen(View v, String what) {
        android.graphics.Rect r = new android.graphics.Rect();
        if (!v.isShown() || !v.getGlobalVisibleRect(r) || r.width() <= 1 || r.height() <= 1) {
            throw new AssertionError("\"" + what + "\" is not on the screen: " + r + " of " + v.getRootView().getWidth() + "x" + v.getRootView().getHeight());
        }
    }

    /** Taps text on a's screen as a finger does: the view around it that answers a tap (a list's row: its item click). */
    static void tapShown(Activity a, String text) {
        View v = onScreen(a, text);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            if (v.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
                int i = list.getPositionForView(v);
                list.performItemClick(v, i, list.getItemIdAtPosition(i));
                settle(400);
                return;
            }
            v = (View) v.getParent();
        }
        click(v);
    }

    /** Leaves a conference screen by the arrow at its top left (the top one showing), which must show to be tapped. */
    static void backArrow(Activity a) {
        java.util.List<View> arrows = new java.util.ArrayList<>();
        collect(a.getWindow().getDecorView(), R.id.left_image, arrows);
        if (arrows.isEmpty()) {
            throw new AssertionError("no back arrow on screen: " + texts(a.getWindow().getDecorView()));
        }
        View arrow = arrows.get(arrows.size() - 1);
        seen(arrow, "back arrow");
        click((View) arrow.getParent());
    }

    private static void collect(View v, int id, java.util.List<View> out) {
        if (v.getId() == id && v.isShown()) {
            out.add(v);
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), id, out);
            }
        }
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View f = find(g.getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /**
     * Runs the main looper until the app is quiet (no HTTP call in flight, nothing due on the looper) for a
     * moment, or at most ms.
     */
    static void settle(long ms) {
        okhttp3.Dispatcher http = cn.talvotor.shell.unicomcenter.utils.asyncokhttp.RetrofitUtil.getClient().dispatcher();
        long start = System.currentTimeMillis();
        int quiet = 0;
        while (System.currentTimeMillis() - start < ms) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            boolean idle = http.runningCallsCount() == 0 && http.queuedCallsCount() == 0
                    && Shadows.shadowOf(android.os.Looper.getMainLooper()).isIdle();
            quiet = idle ? quiet + 1 : 0;
            if (quiet >= 4 && System.currentTimeMillis() - start >= 80) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    /** Lets ms of the app's time pass (its delayed work runs), with the server's replies coming in. */
    static void pass(long ms) {
        for (long t = 0; t < ms; t += 250) {
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250));
            settle(1000);
        }
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps a button of the confirm dialog on top (R.id.dialog_right_button to confirm). */
    static void dialog(int button) {
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(button).performClick();
        settle(500);
    }

    /** Types text into the input dialog on top and confirms it. */
    static void input(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.dialog_input_content)).setText(text);
        d.findViewById(R.id.dialog_right_button).performClick();
        settle(500);
    }

    static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content)).getText().toString();
    }

    /**
     * Asks the stand-in server directly (a session of its own, not the app's): logs in as user, then posts
     * the form to path (with no path: the login's reply). Used to check what the server stored.
     */
    static JSONObject ask(String user, String pwd, String path, String... kv) throws Exception {
        String[] cookie = {null};
        JSONObject r = post(cookie, "common/login.do", "orgName", ORG, "userName", user,
                "passwd", md5(pwd));
        if (path == null) {
            return r;
        }
        if (r.getInt("status") != 0) {
            throw new AssertionError("login " + user + ": " + r);
        }
        return post(cookie, path, kv);
    }

    private static JSONObject post(String[] cookie, String path, String... kv) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(TestApp.server().url() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=GBK");
        if (cookie[0] != null) {
            c.setRequestProperty("Cookie", cookie[0]);
        }
        StringBuilder b = new StringBuilder();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            b.append(b.length() == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "GBK"));
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(b.toString().getBytes("GBK"));
        }
        String set = c.getHeaderField("Set-Cookie");
        if (set != null) {
            cookie[0] = set.split(";")[0];
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            in.transferTo(bytes);
        }
        return new JSONObject(bytes.toString("UTF-8"));
    }

    static String md5(String s) {
        return com.melderia.melderia_lib_v1.util.MD5Util.generatePassword(s);
    }
}
