package cn.talvotor.shell.unicomcenter.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

import cn.talvotor.shell.Start;
import cn.talvotor.shell.TestApp;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.login.LoadingActivity;
import cn.talvotor.shell.unicomcenter.utils.ShareUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** What the main part's tests do as a person: start the app, type, tap, read the screen. */
public final class Screens {
    public static final String ACCOUNT = "admin@example.com";
    public static final String PASSWORD = "Passw0rd#";

    private Screens() {
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The app started from its launcher icon; returns the screen it settles on. */
    public static Activity start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app(), LoadingActivity.class);
        return TestApp.follow(TestApp.launch(launcher), 4);
    }

    /** The app started with an intent (a share into it); returns the screen it settles on. */
    public static Activity launch(Intent intent) throws Exception {
        ShareUtils.saveSingleData(app(), "firstOpenApp", "1");
        return TestApp.follow(TestApp.launch(intent), 4);
    }

    /** The login screen of an app whose guide was already seen. */
    public static Activity loginScreen() throws Exception {
        ShareUtils.saveSingleData(app(), "firstOpenApp", "1");
        return start();
    }

    /** Logs in on the login screen and returns the screen reached. */
    public static Activity logIn(Activity login, String account, String password) throws Exception {
        type(login, R.id.user_name_edit, account);
        type(login, R.id.password_edit, password);
        click(login, R.id.login);
        TestApp.settle(800);
        return TestApp.follow(login, 1);
    }

    /** The main screen after logging in as the seed user. */
    public static Activity mainScreen() throws Exception {
        Activity a = logIn(loginScreen(), ACCOUNT, PASSWORD);
        assertEquals("cn.talvotor.shell.unicomcenter.activity.common.MainGroupNewActivity", a.getClass().getName());
        return a;
    }

    public static void type(Activity a, int id, String text) {
        EditText e = (EditText) a.findViewById(id);
        assertNotNull(a.getResources().getResourceEntryName(id), e);
        e.setText(text);
    }

    public static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull(a.getResources().getResourceEntryName(id), v);
        v.performClick();
        TestApp.settle(100);
    }

    /** The texts a person sees on the screen. */
    public static List<String> texts(Activity a) {
        return Start.visibleTexts(a.getWindow().getDecorView(), new ArrayList<String>());
    }

    /** The screen a started with an intent, or null. */
    public static Intent started(Activity a) {
        return Shadows.shadowOf(a).getNextStartedActivity();
    }
}
