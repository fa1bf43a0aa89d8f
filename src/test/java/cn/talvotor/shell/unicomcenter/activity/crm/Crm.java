package cn.talvotor.shell.unicomcenter.activity.crm;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.talvotor.shell.Start;
import cn.talvotor.shell.TestApp;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.common.MainGroupNewActivity;
import cn.talvotor.shell.unicomcenter.activity.home.AppFragment;
import cn.talvotor.shell.unicomcenter.model.MobileNavMenu;
import standin.server.Store;

/** CRM as a person reaches it: the login, the app grid's entries, clicks, typing and the screens they open. */
final class Crm {
    private Crm() {
    }

    static Store store() {
        return TestApp.server().store();
    }

    static Map<String, Object> admin() {
        return store().userByAccount(Store.SEED_EMAIL);
    }

    static String orgId() {
        return (String) admin().get("organizationId");
    }

    /** A colleague in the seed company (made once by name). */
    static Map<String, Object> colleague(String name) {
        synchronized (store()) {
            for (Map<String, Object> u : store().rows(Store.USER)) {
                if (name.equals(u.get("userName"))) return u;
            }
            Map<String, Object> dept = store().find(Store.BUSINESS_UNIT, (String) admin().get("businessUnitId"));
            Map<String, Object> u = store().newUser(store().organization(orgId()), dept, name, Store.SEED_PASSWORD);
            u.put("mobilePhone", "139" + String.format("%08d", store().rows(Store.USER).size()));
            return u;
        }
    }

    /** A record of the seed company kept by the server, owned by the administrator. */
    static Map<String, Object> record(String entity, Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("organizationId", orgId());
        r.put("owningUser", admin().get("userId"));
        r.put("createdBy", admin().get("userId"));
        r.put("modifiedOn", Store.now());
        for (int i = 0; i + 1 < kv.length; i += 2) r.put(String.valueOf(kv[i]), kv[i + 1]);
        return store().insert(entity, r);
    }

    /** An activity (follow-up or task) as the server keeps one: with its counts of comments, likes and shares. */
    static Map<String, Object> activity(Object... kv) {
        Map<String, Object> a = record("Activity", kv);
        // every activity has its kind (the follow-up list parses it); 1 a follow-up unless given
        a.putIfAbsent("systemTypeCode", "1");
        a.putIfAbsent("createdOn", Store.now());
        for (String c : new String[]{"commentCount", "likeCount", "sharingCount", "todoCount", "taskCount", "goldRewardCount", "attachmentCount"}) {
            a.putIfAbsent(c, "0");
        }
        return a;
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put(String.valueOf(kv[i]), kv[i + 1]);
        return m;
    }

    /** The stored record of entity whose field holds value. */
    static Map<String, Object> stored(String entity, String field, Object value) {
        for (Map<String, Object> r : store().rows(entity)) {
            if (value.equals(r.get(field))) return r;
        }
        throw new AssertionError("no " + entity + " with " + field + "=" + value + "; toast: " + toast());
    }

    /** Gives the seed company a menu (as its administrator sets up the app grid), once. */
    static void menu(String name, String label, boolean custom) {
        synchronized (store()) {
            for (Map<String, Object> m : store().menus(orgId())) {
                if (name.equals(m.get("menuName"))) return;
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("menuName", name);
            m.put("menuLabel", label);
            m.put("menuURL", "");
            m.put("menuIcon", "");
            m.put("isCustomEntity", custom);
            store().menus(orgId()).add(m);
        }
    }

    /** From the launcher: the guide skipped, the seed administrator logged in; returns the main screen. */
    static MainGroupNewActivity login() throws Exception {
        return login(Store.SEED_EMAIL);
    }

    /** From the launcher, logged in as the user of this e-mail or mobile number (password Store.SEED_PASSWORD). */
    static MainGroupNewActivity login(String account) throws Exception {
        // the phone's storage card is there (the app keeps photos and files on it)
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // the system binds the app's reminder service for the screens that bind it
        TestApp.bindable(cn.talvotor.shell.unicomcenter.activity.pushchat.ReminderService.class);
        Activity a = TestApp.launch(new Intent().setClassName("cn.talvotor.shell.unicomcenter", "cn.talvotor.shell.unicomcenter.activity.login.LoadingActivity"));
        a = TestApp.follow(a, 8);
        if (a.findViewById(R.id.guide_skip_tv) != null) {
            a.findViewById(R.id.guide_skip_tv).performClick();
            a = TestApp.follow(a, 8);
        }
        if (a.findViewById(R.id.user_name_edit) != null) {
            type(a, R.id.user_name_edit, account);
            type(a, R.id.password_edit, Store.SEED_PASSWORD);
            a.findViewById(R.id.login).performClick();
            TestApp.settle(1500);
            a = TestApp.follow(a, 8);
        }
        if (!(a instanceof MainGroupNewActivity)) {
            throw new AssertionError("not logged in: " + a.getClass().getName() + " " + toast());
        }
        return (MainGroupNewActivity) a;
    }


    /** Logs in, opens the app tab and taps the grid entry of this menu name; returns the screen it opens. */
    static Activity open(String menuName) throws Exception {
        return open(Store.SEED_EMAIL, menuName);
    }

    static Activity open(String account, String menuName) throws Exception {
        MainGroupNewActivity main = login(account);
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.main_group_tabs);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView t = (TextView) tabs.getChildAt(i).findViewById(R.id.main_tab_text);
            if (main.getString(R.string.main_tab_app).equals(t.getText().toString())) {
                tabs.getChildAt(i).performClick();
            }
        }
        TestApp.settle(300);
        AppFragment app = (AppFragment) main.getCurrentFragment();
        AdapterView<?> grid = (AdapterView<?>) app.getView().findViewById(R.id.application_group);
        Adapter adapter = grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof MobileNavMenu && menuName.equals(((MobileNavMenu) item).getMenuName())) {
                View cell = adapter.getView(i, null, grid);
                cell.findViewById(R.id.grid_layout).performClick();
                return next(main);
            }
        }
        throw new AssertionError("no grid entry " + menuName);
    }

    /** Logs in and taps the home page's app card entry with this label; returns the screen it opens. */
    static Activity openFromHome(String label) throws Exception {
        MainGroupNewActivity main = login();
        settle(800);
        tap(main, label);
        return next(main);
    }

    /** The screen a started, launched as the app launches it. */
    static Activity next(Activity a) throws Exception {
        settle(300);
        Intent n = Shadows.shadowOf(a).getNextStartedActivity();
        if (n == null) {
            throw new AssertionError("no screen started from " + a.getClass().getSimpleName() + "; toast: " + toast());
        }
        Activity child = TestApp.launch(n);
        STARTED.put(child, n);
        return child;
    }

    private static final Map<Activity, Intent> STARTED = new java.util.WeakHashMap<>();

    /** The child screen closes: its result goes back to the screen that started it, as the system delivers it. */
    static void back(Activity parent, Activity child) {
        TestApp.settle(300);
        org.robolectric.shadows.ShadowActivity sc = Shadows.shadowOf(child);
        Shadows.shadowOf(parent).receiveResult(STARTED.get(child), sc.getResultCode(), sc.getResultIntent());
        TestApp.settle(800);
    }


    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        View v = a.findViewById(id);
        if (v == null) {
            throw new AssertionError("no view " + a.getResources().getResourceEntryName(id));
        }
        click(v);
    }

    static void click(View v) {
        v.performClick();
        settle(500);
    }

    /** Lets the app run for ms: its delayed tasks (the clock moves on) and the server's replies. */
    static void settle(long ms) {
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
        TestApp.settle(ms);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static List<String> texts(View v) {
        return Start.visibleTexts(v, new ArrayList<String>());
    }

    /** The texts a person sees on the screen (laid out first, so lists have their rows). */
    static List<String> texts(Activity a) {
        View root = a.getWindow().getDecorView();
        layout(root);
        return texts(root);
    }

    static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
    }


    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Taps "OK" on the confirm dialog shown last. */
    static void confirm() {
        Dialog d = dialog();
        for (int id : new int[]{R.id.app_exit_sure, R.id.dialog_right_button, android.R.id.button1}) {
            View v = d.findViewById(id);
            if (v != null && v.isShown()) {
                click(v);
                return;
            }
        }
        throw new AssertionError("no OK button on the dialog");
    }

    /** The popup window shown last (menus dropping from the title bar, the "+" menu). */
    static View popup() {
        PopupWindow w = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (w == null) {
            throw new AssertionError("no popup shown");
        }
        layout(w.getContentView());
        return w.getContentView();
    }

    /** Taps the shown text inside root as a person would: the row of a list, else the nearest clickable view. */
    static void tap(View root, String text) {
        layout(root);
        View v = find(root, text);
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" in " + texts(root));
        }
        for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
            if (c.getParent() instanceof AdapterView && !(c.hasOnClickListeners())) {
                AdapterView<?> list = (AdapterView<?>) c.getParent();
                int pos = list.getPositionForView(c);
                list.performItemClick(c, pos, list.getItemIdAtPosition(pos));
                settle(500);
                return;
            }
            if (c.hasOnClickListeners()) {
                click(c);
                return;
            }
        }
        throw new AssertionError("\"" + text + "\" can't be tapped");
    }

    /** Taps button (a shown text) inside the row of a list that shows rowText. */
    static void tapInRow(View list, String rowText, String button) {
        layout(list.getRootView());
        ViewGroup g = (ViewGroup) list;
        for (int i = 0; i < g.getChildCount(); i++) {
            View row = g.getChildAt(i);
            if (find(row, rowText) != null && find(row, button) != null) {
                tap(row, button);
                return;
            }
        }
        throw new AssertionError("no row with " + rowText + " and " + button + " in " + texts(list));
    }

    static void tap(Activity a, String text) {
        tap(a.getWindow().getDecorView(), text);
    }

    static View find(View v, String text) {
        if (!v.isShown() && v.getParent() != null) return null;
        if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()))) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** The input of a form field, found by its label as a person finds it (the first editable box after the label). */
    static android.widget.EditText input(Activity a, String label) {
        View root = a.getWindow().getDecorView();
        layout(root);
        View l = find(root, label);
        if (l == null) l = find(root, label + "*");
        if (l == null) l = find(root, "*" + label);
        if (l == null) throw new AssertionError("no field " + label + " in " + texts(root));
        ViewGroup g = (ViewGroup) l.getParent();
        boolean after = false;
        for (int i = 0; i < g.getChildCount(); i++) {
            View c = g.getChildAt(i);
            if (c == l) after = true;
            else if (after) {
                android.widget.EditText e = firstEdit(c);
                if (e != null) return e;
            }
        }
        throw new AssertionError("no input after " + label);
    }

    static android.widget.EditText firstEdit(View v) {
        if (v instanceof android.widget.EditText) return (android.widget.EditText) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                android.widget.EditText e = firstEdit(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    /** A camera's photo of a business card: its QR code carries text (a vCard), written as a JPEG. */
    static void cardPhoto(java.io.File file, String text) throws Exception {
        java.util.Map<com.google.zxing.EncodeHintType, Object> hints = new java.util.HashMap<>();
        hints.put(com.google.zxing.EncodeHintType.CHARACTER_SET, "UTF-8");
        com.google.zxing.common.BitMatrix m = new com.google.zxing.qrcode.QRCodeWriter()
                .encode(text, com.google.zxing.BarcodeFormat.QR_CODE, 400, 400, hints);
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(m.getWidth(), m.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        for (int x = 0; x < m.getWidth(); x++) {
            for (int y = 0; y < m.getHeight(); y++) {
                b.setPixel(x, y, m.get(x, y) ? android.graphics.Color.BLACK : android.graphics.Color.WHITE);
            }
        }
        file.getParentFile().mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            b.compress(android.graphics.Bitmap.CompressFormat.JPEG, 95, out);
        }
    }

}
