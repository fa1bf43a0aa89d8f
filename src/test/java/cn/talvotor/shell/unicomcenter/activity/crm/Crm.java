package cn.talvotor.shell.unicomcenter.activity.crm;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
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
        Activity a = TestApp.launch(new Intent().setClassName("cn.talvotor.shell.unicomcenter", "cn.talvotor.shell.unicomcenter.activity.login.LoadingActivity"));
        a = TestApp.follow(a, 8);
        if (a.findViewById(R.id.guide_skip_tv) != null) {
            a.findViewById(R.id.guide_skip_tv).performClick();
            a = TestApp.follow(a, 8);
        }
        if (a.findViewById(R.id.user_name_edit) != null) {
            type(a, R.id.user_name_edit, Store.SEED_EMAIL);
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
        MainGroupNewActivity main = login();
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

    /** The screen a started, launched as the app launches it. */
    static Activity next(Activity a) throws Exception {
        TestApp.settle(300);
        Intent n = Shadows.shadowOf(a).getNextStartedActivity();
        if (n == null) {
            throw new AssertionError("no screen started from " + a.getClass().getSimpleName() + "; toast: " + toast());
        }
        return TestApp.launch(n);
    }

    static Intent nextIntent(Activity a) {
        TestApp.settle(300);
        return Shadows.shadowOf(a).getNextStartedActivity();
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

    /** A row of a list (adapter position), built and tapped as the list does. */
    static void tapRow(AdapterView<?> list, int position) {
        ListAdapter ad = (ListAdapter) list.getAdapter();
        View row = ad.getView(position, null, list);
        list.performItemClick(row, position, ad.getItemId(position));
        TestApp.settle(500);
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

    static Fragment top(Activity a) {
        List<Fragment> l = ((FragmentActivity) a).getSupportFragmentManager().getFragments();
        return l.get(l.size() - 1);
    }
}
