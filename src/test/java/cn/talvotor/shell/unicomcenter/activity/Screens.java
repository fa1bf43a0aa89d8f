package cn.talvotor.shell.unicomcenter.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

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
        TestApp.newProcess();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app(), LoadingActivity.class);
        return TestApp.follow(TestApp.launch(launcher), 4);
    }

    /** The app started with an intent (a share into it); returns the screen it settles on. */
    public static Activity launch(Intent intent) throws Exception {
        TestApp.newProcess();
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

    /** Taps the shown text (the nearest view that takes the tap). */
    public static void clickText(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        assertNotNull("no " + text + " in " + texts(a), v);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            if (v.getParent() instanceof AdapterView) { // a list's row
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                TestApp.settle(100);
                return;
            }
            v = (View) v.getParent();
        }
        v.performClick();
        TestApp.settle(100);
    }

    /** A finger's tap on the shown text at its place on the screen, dispatched to the window: the view lying there takes it, as on a device. */
    public static void finger(Activity a, String text) {
        View v = find(screen(a), text);
        assertNotNull("no " + text + " in " + texts(a), v);
        finger(a, v);
    }

    public static void finger(Activity a, View v) {
        screen(a);
        TestApp.touch(v);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS); // the list's tap runs after its pressed time
        TestApp.settle(300);
    }

    /** Each word shows in the menu, drawn in an opaque colour (not the see-through 0), and its view; the last word's. */
    public static View drawnOpaque(View menu, String... words) {
        View v = null;
        for (String word : words) {
            v = find(menu, word);
            assertNotNull("no " + word + " in the menu", v);
            int color = ((TextView) v).getCurrentTextColor();
            assertEquals(word + " drawn in #" + Integer.toHexString(color), 255, android.graphics.Color.alpha(color));
        }
        return v;
    }

    /** The window drawn a frame each 16 ms of the clock for ms, as a device draws it: a scroller under way (a page turning, a smooth scroll, a fling) runs as it runs there. */
    public static void frames(View root, long ms) {
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
        for (long t = 0; t < ms; t += 16) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
            root.draw(canvas);
        }
    }

    /** The window laid out on the screen's size, as a frame lays it out. */
    private static View screen(Activity a) {
        View root = a.getWindow().getDecorView();
        android.util.DisplayMetrics m = a.getResources().getDisplayMetrics();
        root.measure(View.MeasureSpec.makeMeasureSpec(m.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(m.heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, m.widthPixels, m.heightPixels);
        return root;
    }

    /** The shown text view (not a field) inside v showing exactly this text, or null. */
    public static View find(View v, String text) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && !(v instanceof EditText) && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** The row of a list (RecyclerView) showing this text, bound as the list binds it. */
    @SuppressWarnings("unchecked")
    public static View row(RecyclerView list, int textId, String text) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            if (text.equals(((TextView) holder.itemView.findViewById(textId)).getText().toString())) return holder.itemView;
        }
        throw new AssertionError("no row " + text);
    }

    /** The texts a person sees on the screen. */
    public static List<String> texts(Activity a) {
        View root = a.getWindow().getDecorView(); // a frame is laid out before a person reads it
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        return Start.visibleTexts(a.getWindow().getDecorView(), new ArrayList<String>());
    }

    /** Whether v hides what lies under it on the screen: its window drawn alone, v's corners are opaque (no see-through ground). */
    public static boolean opaque(View v) {
        View root = v.getRootView();
        int[] at = new int[2];
        v.getLocationInWindow(at);
        int w = v.getWidth(), h = v.getHeight();
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(b));
        for (int x : new int[]{at[0] + 1, at[0] + w - 2}) {
            for (int y : new int[]{at[1] + 1, at[1] + h - 2}) {
                if (android.graphics.Color.alpha(b.getPixel(x, y)) != 255) return false;
            }
        }
        return true;
    }

    /** Asserts that no two of grid's laid-out cells (headers and fillers too) lie on each other. */
    public static void apart(android.view.ViewGroup grid) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            for (int j = i + 1; j < grid.getChildCount(); j++) {
                View a = grid.getChildAt(i), b = grid.getChildAt(j);
                org.junit.Assert.assertFalse(i + " and " + j + " overlap", android.graphics.Rect.intersects(
                        new android.graphics.Rect(a.getLeft(), a.getTop(), a.getRight(), a.getBottom()),
                        new android.graphics.Rect(b.getLeft(), b.getTop(), b.getRight(), b.getBottom())));
            }
        }
    }

    /** The screen a started with an intent, or null. */
    public static Intent started(Activity a) {
        return Shadows.shadowOf(a).getNextStartedActivity();
    }

}
