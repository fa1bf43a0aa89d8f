package cn.talvotor.shell.unicomcenter.activity.oa;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.talvotor.shell.Start;
import cn.talvotor.shell.TestApp;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.Screens;
import cn.talvotor.shell.unicomcenter.activity.common.MainGroupNewActivity;
import cn.talvotor.shell.unicomcenter.activity.home.AppFragment;
import cn.talvotor.shell.unicomcenter.model.MobileNavMenu;
import standin.server.Store;

/** OA as a person reaches it: the login, the app grid, taps, typing and the screens they open. */
final class Oa {
    private Oa() {
    }

    static Store store() {
        return TestApp.server().store();
    }

    static Map<String, Object> admin() {
        return store().userByAccount(Store.SEED_EMAIL);
    }

    static String adminId() {
        return (String) admin().get("userId");
    }

    static String orgId() {
        return (String) admin().get("organizationId");
    }

    /** A colleague of the seed user in his department, who logs in with this e-mail. */
    static Map<String, Object> colleague(String name, String email) {
        Map<String, Object> u = store().userByAccount(email);
        if (u == null) {
            u = store().newUser(store().organization(orgId()), store().find(Store.BUSINESS_UNIT, (String) admin().get("businessUnitId")), name, Store.SEED_PASSWORD);
            u.put("emailAddress", email);
            u.put("email", email);
        }
        return u;
    }

    /** The device's SD card is mounted (the app keeps its caches there). */
    static void sdcard() {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // FileProvider keeps the roots it read in a static cache; each test has its own storage
        // directories, so an earlier test's roots would refuse this test's files
        try {
            java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the main screen's tab with this label. */
    static void tab(MainGroupNewActivity main, String label) {
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.main_group_tabs);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView t = (TextView) tabs.getChildAt(i).findViewById(R.id.main_tab_text);
            if (label.equals(t.getText().toString())) {
                tabs.getChildAt(i).performClick();
                TestApp.settle(300);
                return;
            }
        }
        throw new AssertionError("no tab " + label);
    }

    /** Logs in as the seed user, opens the app tab and taps the grid entry of this menu name; returns the screen it opens. */
    static Activity open(String menuName) throws Exception {
        return open(Store.SEED_EMAIL, menuName);
    }

    /** The same, logged in with this e-mail (the password every test user has). */
    static Activity open(String email, String menuName) throws Exception {
        sdcard();
        MainGroupNewActivity main = (MainGroupNewActivity) Screens.logIn(Screens.loginScreen(), email, Store.SEED_PASSWORD);
        tab(main, main.getString(R.string.main_tab_app));
        AppFragment app = (AppFragment) main.getCurrentFragment();
        AdapterView<?> grid = (AdapterView<?>) app.getView().findViewById(R.id.application_group);
        Adapter adapter = grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof MobileNavMenu && menuName.equals(((MobileNavMenu) item).getMenuName())) {
                adapter.getView(i, null, grid).findViewById(R.id.grid_layout).performClick();
                return next(main);
            }
        }
        throw new AssertionError("no grid entry " + menuName);
    }

    /** The screen a started, launched as the app launches it. */
    static Activity next(Activity a) throws Exception {
        Intent n = nextIntent(a);
        if (n == null) {
            throw new AssertionError("no screen started from " + a.getClass().getSimpleName() + "; toast: " + toast());
        }
        return TestApp.launch(n);
    }

    /** Hands the result the finished screen "from" set back to "to", which started it with this intent. */
    static void returnResult(Activity from, Activity to, Intent started) {
        org.robolectric.shadows.ShadowActivity sf = Shadows.shadowOf(from);
        Shadows.shadowOf(to).receiveResult(started, sf.getResultCode(), sf.getResultIntent());
        TestApp.settle(500);
    }

    /** A small picture file on the device, as the album or camera gives it. */
    static java.io.File picture(String name) throws Exception {
        java.io.File f = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff3366cc);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
            b.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    /** A 2-second 320x240 recording on the device, as the camera gives it (what the decoder reads of it: length, size, middle frame). */
    static java.io.File video(String name) throws Exception {
        java.io.File f = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        java.nio.file.Files.write(f.toPath(), new byte[2048]);
        ShadowMediaMetadataRetriever.addMetadata(f.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        ShadowMediaMetadataRetriever.addMetadata(f.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(f.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        ShadowMediaMetadataRetriever.addFrame(f.getPath(), 1_000_000L, android.graphics.Bitmap.createBitmap(320, 240, android.graphics.Bitmap.Config.ARGB_8888));
        return f;
    }

    /** Lets this much of the app's own time pass (its delayed posts run), then settles. */
    static void later(long ms) {
        org.robolectric.shadows.ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
        TestApp.settle(300);
    }

    /** A finger's tap on this child of a list (what item-touch listeners hear). */
    static void touch(ViewGroup list, View child) {
        layout(list.getRootView());
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        TestApp.settle(300);
    }

    /** The screen shown again when the one above it closes (its onResume runs). */
    static void resume(Activity a) {
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
        TestApp.settle(800);
    }

    /** Runs the last start of this service the app asked for (Robolectric starts none itself). */
    static <S extends android.app.Service> S runService(Class<S> service) {
        Intent last = null;
        for (Intent i; (i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (i.getComponent() != null && service.getName().equals(i.getComponent().getClassName())) last = i;
        }
        if (last == null) throw new AssertionError("no start of " + service.getSimpleName());
        S s = org.robolectric.Robolectric.buildService(service, last).create().startCommand(0, 1).get();
        TestApp.settle(1500);
        return s;
    }


    static Intent nextIntent(Activity a) {
        TestApp.settle(300);
        return Shadows.shadowOf(a).getNextStartedActivity();
    }

    /** The view id inside the view parentId (the app's parentId lookups). */
    static View in(Activity a, int parentId, int id) {
        return a.findViewById(parentId).findViewById(id);
    }

    static void type(View v, String text) {
        ((TextView) v).setText(text);
    }

    /**
     * The department cache the member pickers read names from (ContactLoader.loadDepart). The start
     * syncs only the colleagues (MainGroupNewActivity calls loadContact alone), so this stands in for
     * that missing step until the start makes it.
     */
    static void syncDepartments() {
        cn.talvotor.shell.unicomcenter.api.common.ContactLoader.getInstance(RuntimeEnvironment.getApplication()).loadDepart(null);
        TestApp.settle(300);
    }

    /** Picks the colleague of this name in the member picker the screen "from" started, and hands the choice back. */
    static void pickUser(Activity from, String name) throws Exception {
        syncDepartments();
        Intent started = nextIntent(from);
        Activity pick = TestApp.launch(started);
        View tree = pick.findViewById(R.id.list_layout);
        layout(pick.getWindow().getDecorView());
        if (find(tree, name) == null) {
            tap(tree, Store.SEED_DEPARTMENT);
            TestApp.settle(500);
        }
        tap(tree, name);
        click(pick, R.id.finish_btn);
        returnResult(pick, from, started);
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
        TestApp.settle(500);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static List<String> texts(View v) {
        layout(v);
        return Start.visibleTexts(v, new ArrayList<String>());
    }

    /** The texts a person sees on the screen (laid out first, so lists have their rows). */
    static List<String> texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    /** Lays the view out on a screen tall enough for every row of a list (the whole run's colleagues and customers). */
    static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(12800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 12800);
    }

    /** The window drawn at the screen's size, as a person sees it. */
    static android.graphics.Bitmap shot(Activity a) {
        View root = a.getWindow().getDecorView();
        android.util.DisplayMetrics m = a.getResources().getDisplayMetrics();
        root.measure(View.MeasureSpec.makeMeasureSpec(m.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(m.heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, m.widthPixels, m.heightPixels);
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(m.widthPixels, m.heightPixels, android.graphics.Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(b));
        return b;
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** A row of a list (adapter position), built and tapped as the list does. */
    static void tapRow(AdapterView<?> list, int position) {
        ListAdapter ad = (ListAdapter) list.getAdapter();
        View row = ad.getView(position, null, list);
        list.performItemClick(row, position, ad.getItemId(position));
        TestApp.settle(500);
    }

    /** The popup window shown last. */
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
            if (c.getParent() instanceof AdapterView && !c.hasOnClickListeners()) {
                AdapterView<?> list = (AdapterView<?>) c.getParent();
                int pos = list.getPositionForView(c);
                list.performItemClick(c, pos, list.getItemIdAtPosition(pos));
                TestApp.settle(500);
                return;
            }
            if (c.hasOnClickListeners()) {
                click(c);
                return;
            }
        }
        throw new AssertionError("\"" + text + "\" can't be tapped");
    }

    static void tap(Activity a, String text) {
        tap(a.getWindow().getDecorView(), text);
    }

    /** The first view of this type inside v (v itself included), or null. */
    static <T> T first(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T f = first(((ViewGroup) v).getChildAt(i), type);
                if (f != null) return f;
            }
        }
        return null;
    }

    static View find(View v, String text) {
        return find(v, text, false);
    }

    /** The shown text view whose text is text, or starts with it. */
    static View find(View v, String text, boolean prefix) {
        if (!v.isShown() && v.getParent() != null) return null;
        if (v instanceof TextView) {
            String t = String.valueOf(((TextView) v).getText());
            if (prefix ? t.startsWith(text) : text.equals(t)) return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), text, prefix);
                if (f != null) return f;
            }
        }
        return null;
    }
}
