package cn.talvotor.shell.netmeeting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import org.json.JSONObject;
import org.robolectric.Shadows;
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

    /** The intent the home page's "NetMeeting" entry builds (NewHomeFragment: showMeetingNoLogin(activity, 0)). */
    static Intent home() {
        return page(0);
    }

    /** The intent MeetingActivity.showMeetingNoLogin builds for a position. */
    static Intent page(int position) {
        Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MeetingActivity.class);
        i.putExtra("position", position);
        return i;
    }

    /** From the home page's entry: binds phone, then logs in as user; returns the logged-in home (MeetingLoginActivity). */
    static Activity login(String phone, String user, String pwd) throws Exception {
        Activity a = TestApp.launch(home());
        a = next(a); // no phone bound yet: the bind page
        type(a, R.id.input_phone_number, phone);
        click(a, R.id.sub_code);
        a = next(a); // the login page
        type(a, R.id.login_co_name, ORG);
        type(a, R.id.login_account, user);
        type(a, R.id.login_password, pwd);
        click(a, R.id.login_btn);
        TestApp.settle(600);
        return next(a);
    }

    static Activity bossLogin(String phone) throws Exception {
        return login(phone, BOSS, PWD);
    }

    /** The screen a started, launched as the app launches it. */
    static Activity next(Activity a) throws Exception {
        TestApp.settle(300);
        Intent n = Shadows.shadowOf(a).getNextStartedActivity();
        if (n == null) {
            throw new AssertionError("no screen started from " + a.getClass().getSimpleName() + "; toast: " + toast());
        }
        return TestApp.launch(n);
    }

    /** Taps tab i of the logged-in home. */
    static void tab(Activity a, int i) {
        TabHost host = (TabHost) a.findViewById(android.R.id.tabhost);
        host.getTabWidget().getChildTabViewAt(i).performClick();
        TestApp.settle(600);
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
        TestApp.settle(400);
    }

    static void click(View v) {
        v.performClick();
        TestApp.settle(400);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps a button of the confirm dialog on top (R.id.dialog_right_button to confirm). */
    static void dialog(int button) {
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(button).performClick();
        TestApp.settle(500);
    }

    static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content)).getText().toString();
    }

    /** The fragment on top of a MeetingActivity. */
    static Object top(Activity a) {
        java.util.List<android.support.v4.app.Fragment> l = ((FragmentActivity) a).getSupportFragmentManager().getFragments();
        return l.get(l.size() - 1);
    }

    /**
     * Asks the stand-in server directly (a session of its own, not the app's): logs in as user, then posts
     * the form to path. Used to check what the server stored.
     */
    static JSONObject ask(String user, String pwd, String path, String... kv) throws Exception {
        String[] cookie = {null};
        JSONObject r = post(cookie, "common/login.do", "orgName", ORG, "userName", user,
                "passwd", md5(pwd));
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
