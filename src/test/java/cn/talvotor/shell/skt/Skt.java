package cn.talvotor.shell.skt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.talvotor.shell.Start;
import cn.talvotor.shell.TestApp;
import cn.talvotor.shell.unicomcenter.activity.Screens;
import standin.server.SktApi;
import standin.server.Store;

import static org.junit.Assert.assertNotNull;

/** The call centre as a person reaches it: a company with its 400 number, its boss logged in, the home page's "400电话". */
final class Skt {
    static final String PASSWORD = "Pass-4000";

    private Skt() {
    }

    static Store store() {
        return TestApp.server().store();
    }

    /** A new company with this 400 number and its boss (who logs in with mail); returns the boss. */
    static Map<String, Object> company(String name, String number, String mail) {
        Map<String, Object> org = store().newCompany(name, number);
        Map<String, Object> dept = store().newDepartment((String) org.get("organizationId"), "客服部");
        Map<String, Object> boss = store().newUser(org, dept, name + "老板", PASSWORD);
        boss.put("emailAddress", mail);
        boss.put("loginName", "boss@" + number);
        boss.put("mobilePhone", "139" + number.substring(number.length() - 8));
        return boss;
    }

    /** A seat of the company's centre (as the centre's web console made it), answering calls. */
    static Map<String, Object> seat(String number, String name, String code, String phone) {
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("number", number);
        s.put("userId", "");
        s.put("userName", name);
        s.put("userCode", code);
        s.put("phoneNo", phone);
        s.put("inAgent", true);
        s.put("outAgent", false);
        return store().insert(SktApi.SEAT, s);
    }

    /**
     * The company's switchboard split (not keyed) into a child group holding these seats, as the
     * centre's web console set it up; returns the group.
     */
    @SafeVarargs
    static Map<String, Object> group(Map<String, Object> boss, String name, Map<String, Object>... seats) {
        Map<String, Object> org = store().organization((String) boss.get("organizationId"));
        String number = (String) org.get("customerNo");
        SktApi.centreOf(store(), org);
        Map<String, Object> root = store().find(SktApi.NAVIGATION, number);
        root.put("hasChildren", 1);
        root.put("enterWay", 1);
        Map<String, Object> nav = new LinkedHashMap<>();
        nav.put("number", number);
        nav.put("parentId", number);
        nav.put("navigationName", name);
        SktApi.defaults(nav);
        store().insert(SktApi.NAVIGATION, nav);
        for (Map<String, Object> seat : seats) SktApi.join(store(), seat, nav);
        return nav;
    }

    /** Logs in with mail and taps the home page's "400电话": the call centre's home. */
    static SktHomeActivity home(String mail) throws Exception {
        Activity main = Screens.logIn(Screens.loginScreen(), mail, PASSWORD);
        Screens.clickText(main, "400电话");
        Activity home = TestApp.follow(main, 1);
        TestApp.settle(500);
        return (SktHomeActivity) home;
    }

    /** Taps the call centre's bottom tab with this label. */
    static void tab(SktHomeActivity home, String label) {
        TabWidget tabs = ((android.widget.TabHost) home.findViewById(android.R.id.tabhost)).getTabWidget();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            View t = tabs.getChildAt(i);
            if (label.equals(((TextView) t.findViewById(cn.kehutong.shell.R.id.tv_icon)).getText().toString())) {
                t.performClick();
                TestApp.settle(500);
                return;
            }
        }
        throw new AssertionError("no tab " + label);
    }

    /** The screen the last tap started (for a result or not), started as the system starts it. */
    static Activity next(Activity from) throws Exception {
        Intent i = Shadows.shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), i);
        Activity a = TestApp.launch(i);
        startedBy.put(a, new Object[]{i, from});
        return a;
    }

    private static final Map<Activity, Object[]> startedBy = new java.util.IdentityHashMap<>();

    /** The screen leaves (its onPause), as when it finishes. */
    static void leave(Activity a) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
        TestApp.settle(300);
    }

    /** A finished screen hands its result to the screen that started it. */
    static void back(Activity screen) {
        Object[] by = startedBy.get(screen);
        assertNotNull(by);
        ShadowActivity s = Shadows.shadowOf(screen);
        Shadows.shadowOf((Activity) by[1]).receiveResult((Intent) by[0], s.getResultCode(), s.getResultIntent());
        TestApp.settle(300);
    }

    static List<List<String>> rows(Activity a, int listId) {
        return rows(a.getWindow().getDecorView(), listId);
    }

    static View row(Activity a, int listId, String text) {
        return row(a.getWindow().getDecorView(), listId, text);
    }

    /** The list rows (an AdapterView under root) as a person sees them: each row's texts. */
    static List<List<String>> rows(View root, int listId) {
        AdapterView<?> list = (AdapterView<?>) root.findViewById(listId);
        ListAdapter adapter = (ListAdapter) list.getAdapter();
        List<List<String>> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter instanceof android.widget.HeaderViewListAdapter && (i < ((android.widget.HeaderViewListAdapter) adapter).getHeadersCount()
                    || i >= adapter.getCount() - ((android.widget.HeaderViewListAdapter) adapter).getFootersCount())) continue;
            out.add(texts(adapter.getView(i, null, (ViewGroup) list)));
        }
        return out;
    }

    /** The row view (bound as the list binds it) whose texts include text. */
    static View row(View root, int listId, String text) {
        AdapterView<?> list = (AdapterView<?>) root.findViewById(listId);
        ListAdapter adapter = (ListAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View v = adapter.getView(i, null, (ViewGroup) list);
            if (v != null && texts(v).contains(text)) return v;
        }
        throw new AssertionError("no row " + text + " in " + rows(root, listId));
    }

    /** Taps the row of a list on the screen that shows text, as the list hands the tap on. */
    static void tapRow(Activity a, int listId, String text) {
        AdapterView<?> list = (AdapterView<?>) a.findViewById(listId);
        ListAdapter adapter = (ListAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View v = adapter.getView(i, null, (ViewGroup) list);
            if (v != null && texts(v).contains(text)) {
                list.performItemClick(v, i, adapter.getItemId(i));
                TestApp.settle(300);
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + rows(a, listId));
    }

    /** What the screen shows once drawn (a frame's measure and layout), as visible texts. */
    static List<String> shown(Activity a) {
        layout(a.getWindow().getDecorView());
        return Screens.texts(a);
    }

    private static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(root.getLeft(), root.getTop(), root.getRight(), root.getBottom());
    }

    /** A finger's tap on v, scrolled onto the screen: the window takes it at v's middle (a view lying over v gets it). */
    static void tap(View v) {
        View root = v.getRootView();
        layout(root);
        v.requestRectangleOnScreen(new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight()), true);
        layout(root);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        org.junit.Assert.assertTrue("not on screen: " + v + " at y=" + at[1] + ", " + v.getHeight() + " px high",
                v.getGlobalVisibleRect(new android.graphics.Rect()));
        TestApp.touch(v);
        TestApp.settle(300);
    }

    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", d);
        return d;
    }

    /** Taps the list row of the shown dialog with this text. */
    static void pick(Dialog d, int listId, String text) {
        AdapterView<?> list = (AdapterView<?>) d.findViewById(listId);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = ((ListAdapter) list.getAdapter()).getView(i, null, (ViewGroup) list);
            if (texts(v).contains(text)) {
                list.performItemClick(v, i, i);
                TestApp.settle(100);
                return;
            }
        }
        throw new AssertionError("no " + text + " in the dialog");
    }

    /** The shown alert's message (android.app.AlertDialog, as DialogUtil shows them). */
    static String alert() {
        android.app.AlertDialog d = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no alert", d);
        return String.valueOf(Shadows.shadowOf(d).getMessage());
    }

    /** Sets the time picker of the shown time dialog and taps its setting button. */
    static void pickTime(int hour, int minute) {
        android.app.Dialog d = dialog();
        android.widget.TimePicker p = (android.widget.TimePicker) d.findViewById(cn.kehutong.shell.R.id.datePicker);
        p.setHour(hour);
        p.setMinute(minute);
        click(d.findViewById(cn.kehutong.shell.R.id.settingButton));
    }

    /** Types into a field of the shown alert. */
    static void typeInAlert(int id, String text) {
        android.app.AlertDialog d = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no alert", d);
        ((android.widget.EditText) d.findViewById(id)).setText(text);
    }

    /** Taps the shown alert's positive button ("确定"). */
    static void confirm() {
        android.app.AlertDialog d = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no alert", d);
        d.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.settle(500);
    }

    /** Taps the shown alert's negative button ("取消"). */
    static void cancel() {
        android.app.AlertDialog d = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no alert", d);
        d.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        TestApp.settle(300);
    }

    /** The screen comes back to the front (its onResume), as when the screen above it finishes. */
    static void resume(Activity a) {
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
        TestApp.settle(500);
    }

    static String string(int id) {
        return org.robolectric.RuntimeEnvironment.getApplication().getString(id);
    }

    static String toast() {
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /** Taps the row with this text in the list of the shown popup window. */
    static void popupPick(int listId, String text) {
        android.widget.PopupWindow w = Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("no popup", w);
        AdapterView<?> list = (AdapterView<?>) w.getContentView().findViewById(listId);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = ((ListAdapter) list.getAdapter()).getView(i, null, (ViewGroup) list);
            if (texts(v).contains(text)) {
                View tap = clickable(v);
                if (tap != null) tap.performClick();
                else list.performItemClick(v, i, i);
                TestApp.settle(500);
                return;
            }
        }
        throw new AssertionError("no " + text + " in the popup");
    }

    /** The first view of a row that takes taps itself, or null. */
    static View clickable(View v) {
        if (v.hasOnClickListeners()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View c = clickable(((ViewGroup) v).getChildAt(i));
                if (c != null) return c;
            }
        }
        return null;
    }

    static void click(View v) {
        assertNotNull(v);
        v.performClick();
        TestApp.settle(300);
    }
}
