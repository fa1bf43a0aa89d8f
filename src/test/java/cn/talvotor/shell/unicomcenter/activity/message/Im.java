package cn.talvotor.shell.unicomcenter.activity.message;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import cn.talvotor.shell.TestApp;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.common.ConversationListFragment;
import cn.talvotor.shell.unicomcenter.activity.common.MainGroupNewActivity;
import cn.talvotor.shell.unicomcenter.activity.login.GuideActivity;
import cn.talvotor.shell.unicomcenter.activity.login.LoadingActivity;
import cn.talvotor.shell.unicomcenter.activity.message.view.activity.ImChatActivity;
import cn.talvotor.shell.unicomcenter.api.common.ContactLoader;
import cn.talvotor.shell.unicomcenter.utils.ShareUtils;
import cn.talvotor.shell.unicomcenter.utils.netease.NIMGroup;
import cn.talvotor.shell.unicomcenter.utils.netease.callback.GroupCreateCallBack;
import standin.server.ImApi;
import standin.server.MessageApi;
import standin.server.Store;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.model.CreateTeamResult;

/** IM as two colleagues use it: each logs in on the login screen, opens chats and acts on what he sees. */
public final class Im {
    public static final String PWD = Store.SEED_PASSWORD;

    private Im() {
    }

    /** A colleague of the seed company, logging in with e-mail tag@im.example (made once a run). */
    public static Map<String, Object> colleague(String tag) {
        Store s = TestApp.server().store();
        String email = tag + "@im.example";
        synchronized (s) {
            Map<String, Object> u = s.userByAccount(email);
            if (u == null) {
                u = s.newUser(s.rows(Store.ORGANIZATION).get(0), s.rows(Store.BUSINESS_UNIT).get(0), "同事" + tag, PWD);
                u.put("emailAddress", email);
                u.put("email", email);
            }
            return u;
        }
    }

    public static String imId(Map<String, Object> user) {
        return MessageApi.imId((String) user.get("userId"));
    }

    /** Starts the app and logs user in on the login screen (after the guide on a first run); returns the main screen. */
    public static MainGroupNewActivity login(Map<String, Object> user) throws Exception {
        // whoever was logged in logs off first (what the settings' log-off stores)
        ShareUtils.saveSingleData(RuntimeEnvironment.getApplication(), "autoLogin", "1");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        while (Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens the earlier session started are left behind
        }
        TestApp.grantPermissions();
        // a start is a new process: no contact loading of an earlier one is under way, no storage roots of an
        // earlier one are remembered (Robolectric keeps static fields, and gives each test its own storage)
        java.lang.reflect.Field loader = ContactLoader.class.getDeclaredField("instance");
        loader.setAccessible(true);
        loader.set(null, null);
        java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        ActivityController<LoadingActivity> loading = Robolectric.buildActivity(LoadingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoadingActivity.class)).setup();
        Activity a = next(loading.get(), 1000);
        // the system ends the finished loading screen
        loading.pause().stop().destroy();
        if (a instanceof GuideActivity) {
            a.findViewById(R.id.guide_skip_tv).performClick();
            a = next(a, 1000);
        }
        type(a, R.id.user_name_edit, (String) user.get("emailAddress"));
        type(a, R.id.password_edit, PWD);
        a.findViewById(R.id.login).performClick();
        MainGroupNewActivity main = (MainGroupNewActivity) next(a, 5000);
        // the colleague and department caches the start loads
        settle(300);
        return main;
    }

    /** The main screen's message tab, shown. */
    public static ConversationListFragment messages(MainGroupNewActivity main) {
        for (int i = 0; ; i++) {
            main.selectTab(i);
            if (main.getCurrentFragment() instanceof ConversationListFragment) {
                settle(300);
                return (ConversationListFragment) main.getCurrentFragment();
            }
        }
    }

    /** Taps the conversation named by its title or last message in the message tab; returns the screen it opens. */
    public static Activity openConversation(MainGroupNewActivity main, String shown) throws Exception {
        ConversationListFragment f = messages(main);
        ListView list = (ListView) f.getView().findViewById(R.id.conversation_lv);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).toString().contains(shown)) {
                list.performItemClick(row, i, i);
                return next(main, 1000);
            }
        }
        throw new AssertionError("no conversation showing " + shown + " in " + conversations(main));
    }

    /** The rows of the message tab as shown (name, last message, time, unread). */
    public static List<String> conversations(MainGroupNewActivity main) {
        ConversationListFragment f = messages(main);
        ListView list = (ListView) f.getView().findViewById(R.id.conversation_lv);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(texts(list.getAdapter().getView(i, null, list)).toString());
        }
        return rows;
    }

    /** A chat opened the way the app's callers open one (ImChatActivity.navToChat). */
    public static ImChatActivity chat(Activity from, String identify, SessionTypeEnum type) throws Exception {
        ImChatActivity.navToChat(from, identify, type);
        return (ImChatActivity) next(from, 1000);
    }

    /** Types text into the chat's box and taps send. */
    public static void send(ImChatActivity chat, String text) {
        type(chat, R.id.et_sendmessage, text);
        chat.findViewById(R.id.btn_send).performClick();
        settle(500);
    }

    /** The texts of the chat's rows, top to bottom. */
    public static List<String> rows(Activity chat) {
        RecyclerView list = (RecyclerView) chat.findViewById(R.id.message_recycle_view);
        relayout(list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(texts(list.getChildAt(i)).toString().trim());
        }
        return rows;
    }

    /** The row view of the chat whose text holds shown. */
    public static View row(Activity chat, String shown) {
        RecyclerView list = (RecyclerView) chat.findViewById(R.id.message_recycle_view);
        relayout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).toString().contains(shown)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row showing " + shown + " in " + rows(chat));
    }

    /** Long-presses the message row showing shown and taps item of the menu that opens. */
    public static void longPress(Activity chat, String shown, String item) {
        View row = row(chat, shown);
        if (!longClick(row)) {
            throw new AssertionError("row " + shown + " has no long-press menu");
        }
        settle(100);
        menu(item);
    }

    private static boolean longClick(View v) {
        if (v.isLongClickable() && v.performLongClick()) {
            return true;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (longClick(g.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Taps the item of the list menu on top (CustomAlertDialog). */
    public static void menu(String item) {
        Dialog d = ShadowDialog.getLatestDialog();
        ListView list = findList(d.getWindow().getDecorView());
        List<String> items = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            String s = String.valueOf(list.getAdapter().getItem(i));
            items.add(s);
            if (s.equals(item)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                settle(300);
                return;
            }
        }
        throw new AssertionError("no menu item " + item + " in " + items);
    }

    private static ListView findList(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = findList(((ViewGroup) v).getChildAt(i));
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }

    /** Taps the button (DialogInterface.BUTTON_POSITIVE ...) of the alert on top. */
    public static void alert(int which) {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d instanceof android.app.AlertDialog) {
            ((android.app.AlertDialog) d).getButton(which).performClick();
        } else {
            ((android.support.v7.app.AlertDialog) d).getButton(which).performClick();
        }
        settle(500);
    }

    /** The message of the alert on top. */
    public static String alertText() {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView m = (TextView) d.findViewById(android.R.id.message);
        return m == null ? texts(d.getWindow().getDecorView()).toString() : m.getText().toString();
    }

    /** The screen a started last, launched as the app launches it; waits up to ms for it. */
    public static Activity next(Activity a, long ms) throws Exception {
        Intent n = null;
        long end = System.currentTimeMillis() + ms;
        while (n == null && System.currentTimeMillis() < end) {
            settle(50);
            n = Shadows.shadowOf(a).getNextStartedActivity();
        }
        if (n == null) {
            throw new AssertionError("no screen started from " + a.getClass().getSimpleName() + "; toast: " + toast());
        }
        return TestApp.launch(n);
    }

    /** The intent a started last (not launched), or null. */
    public static Intent started(Activity a) {
        settle(50);
        return Shadows.shadowOf(a).getNextStartedActivity();
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    public static void click(Activity a, int id) {
        View v = a.findViewById(id);
        if (v == null) {
            throw new AssertionError("no view " + a.getResources().getResourceEntryName(id));
        }
        v.performClick();
        settle(400);
    }

    /** The adapter a list was given, without the list's header and footer rows. */
    public static android.widget.Adapter unwrap(android.widget.Adapter a) {
        return a instanceof android.widget.WrapperListAdapter ? ((android.widget.WrapperListAdapter) a).getWrappedAdapter() : a;
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** All texts under v that are shown, in order. */
    public static StringBuilder texts(View v) {
        StringBuilder b = new StringBuilder();
        collect(v, b);
        return b;
    }

    private static void collect(View v, StringBuilder b) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) {
                b.append(t).append(' ');
            }
        }
        if (v instanceof ViewGroup && !(v instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), b);
            }
        }
    }

    private static void relayout(View v) {
        settle(50);
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, 1080, v.getMeasuredHeight());
    }

    /** A small picture file (what a camera or album holds). */
    public static File image(String name) throws Exception {
        Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(200, 60, 40));
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), System.nanoTime() + name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** A file of size bytes in the app's cache. */
    public static File file(String name, int size) throws Exception {
        return fill(new File(RuntimeEnvironment.getApplication().getCacheDir(), name), size);
    }

    /** A file of size bytes at the top of the phone's storage. */
    public static File sdcardFile(String name, int size) throws Exception {
        return fill(new File(Environment.getExternalStorageDirectory(), name), size);
    }

    private static File fill(File f, int size) throws Exception {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
        return f;
    }

    /** The row of the list (a RecyclerView) whose text holds shown. */
    public static View rowView(Activity a, int listId, String shown) {
        RecyclerView list = (RecyclerView) a.findViewById(listId);
        relayout(list);
        List<String> seen = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            String t = texts(list.getChildAt(i)).toString();
            seen.add(t);
            if (t.contains(shown)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row showing " + shown + " in " + seen + "; toast: " + toast());
    }

    /** Types into the first text box of the dialog on top. */
    public static void typeInDialog(String text) {
        EditText e = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class, null);
        e.setText(text);
    }

    /** Taps the view of the dialog on top that shows text. */
    public static void clickInDialog(String text) {
        TextView v = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, text);
        if (v == null) {
            throw new AssertionError("no " + text + " in dialog: " + texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        }
        v.performClick();
        settle(300);
    }

    /** Taps the view id of the dialog on top. */
    public static void clickInDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        settle(300);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View v, Class<T> type, String text) {
        if (type.isInstance(v) && (text == null || text.equals(String.valueOf(((TextView) v).getText())))) {
            return (T) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type, text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Makes the server's copy of the last message from one account to another ms older (time passing): its time and when it came. */
    @SuppressWarnings("unchecked")
    public static void age(String from, String to, long ms) throws Exception {
        ImApi im = ImApi.of(TestApp.server().store());
        java.lang.reflect.Field logField = ImApi.class.getDeclaredField("log");
        logField.setAccessible(true);
        List<Object> log = (List<Object>) logField.get(im);
        for (int i = log.size() - 1; i >= 0; i--) {
            Object m = log.get(i);
            java.lang.reflect.Field f = m.getClass().getDeclaredField("from");
            java.lang.reflect.Field t = m.getClass().getDeclaredField("to");
            f.setAccessible(true);
            t.setAccessible(true);
            if (from.equals(f.get(m)) && to.equals(t.get(m))) {
                java.lang.reflect.Field r = m.getClass().getDeclaredField("received");
                r.setAccessible(true);
                r.setLong(m, r.getLong(m) - ms);
                java.lang.reflect.Field time = m.getClass().getDeclaredField("time");
                time.setAccessible(true);
                time.setLong(m, time.getLong(m) - ms);
                java.lang.reflect.Field body = m.getClass().getDeclaredField("body");
                body.setAccessible(true);
                com.google.gson.JsonObject b = (com.google.gson.JsonObject) body.get(m);
                b.addProperty("time", b.get("time").getAsLong() - ms);
                return;
            }
        }
        throw new AssertionError("no message from " + from + " to " + to);
    }

    /** In the people picker (ImAddMemberActivity), opens the organisation and its department, then taps the person. */
    public static void pickMember(Activity picker, String name) {
        ViewGroup pages = (ViewGroup) picker.findViewById(R.id.list_layout);
        for (int step = 0; step < 5; step++) {
            settle(400);
            RecyclerView top = (RecyclerView) pages.getChildAt(pages.getChildCount() - 1);
            relayout(top);
            View department = null;
            View organisation = null;
            for (int i = 0; i < top.getChildCount(); i++) {
                View row = top.getChildAt(i);
                if (texts(row).toString().contains(name)) {
                    row.findViewById(R.id.member_layout).performClick();
                    settle(300);
                    return;
                }
                View o = row.findViewById(R.id.original_layout);
                if (o != null && o.getVisibility() == View.VISIBLE) {
                    organisation = o;
                }
                if (department == null && row.findViewById(R.id.part_count) != null) {
                    department = row.findViewById(R.id.member_layout);
                }
            }
            View next = organisation != null ? organisation : department;
            if (next == null) {
                break;
            }
            next.performClick();
        }
        throw new AssertionError("no " + name + " in the picker; toast: " + toast());
    }

    /** A group chat made by the logged-in account with the app's own call (NIMGroup.createGroup); returns its id. */
    public static String team(String name, String... imIds) {
        final String[] id = {null};
        NIMGroup.createGroup(name, new ArrayList<>(java.util.Arrays.asList(imIds)), new GroupCreateCallBack() {
            @Override
            public void createGroupSuccess(CreateTeamResult result) {
                id[0] = result.getTeam().getId();
            }

            @Override
            public void createGroupFail(String msg) {
                throw new AssertionError(msg);
            }
        });
        for (int i = 0; i < 100 && id[0] == null; i++) {
            settle(50);
        }
        return id[0];
    }

    /** The team chat's settings, opened from the chat's top-right button. */
    public static Activity teamSettings(Activity from, String teamId) throws Exception {
        Activity chat = chat(from, teamId, SessionTypeEnum.Team);
        chat.findViewById(R.id.common_right_image_layout1).performClick();
        Activity set = next(chat, 500);
        settle(500);
        return set;
    }

    /** The row view of a ListView whose text holds shown (made by its adapter). */
    public static View listRow(ListView list, String shown) {
        List<String> seen = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            String t = texts(row).toString();
            seen.add(t);
            if (t.contains(shown)) {
                return row;
            }
        }
        throw new AssertionError("no row showing " + shown + " in " + seen);
    }

    /** What user does on another device (a session of his own): posts the form to the server; returns the reply. */
    public static String post(Map<String, Object> user, String path, String... kv) throws Exception {
        String sid = TestApp.server().store().newSession((String) user.get("userId"));
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(TestApp.server().url() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        c.setRequestProperty("Cookie", "JSESSIONID=" + sid);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            b.append(b.length() == 0 ? "" : "&").append(kv[i]).append('=').append(java.net.URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        try (java.io.OutputStream out = c.getOutputStream()) {
            out.write(b.toString().getBytes("UTF-8"));
        }
        try (java.io.InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    /** Taps the last status-bar notice; returns the screen it opens (launched as the system launches it). */
    public static Activity tapNotification() throws Exception {
        android.app.NotificationManager nm = (android.app.NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        List<android.app.Notification> all = Shadows.shadowOf(nm).getAllNotifications();
        if (all.isEmpty()) {
            throw new AssertionError("no notification");
        }
        android.app.PendingIntent tap = all.get(all.size() - 1).contentIntent;
        return TestApp.launch(Shadows.shadowOf(tap).getSavedIntent());
    }

    /** Runs the main looper for about ms, its clock moving with the wall clock (delayed posts run), while background work finishes. */
    public static void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        } while (System.currentTimeMillis() < end);
    }
}
