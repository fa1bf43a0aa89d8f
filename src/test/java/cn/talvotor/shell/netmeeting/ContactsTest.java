package cn.talvotor.shell.netmeeting;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.kehutong.shell.R;
import cn.talvotor.shell.TestApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Contacts: create, view, edit and delete a contact; groups; the dial pad; import; search. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    @BeforeClass
    public static void server() {
        TestApp.server();
    }

    @Before
    public void device() throws Exception {
        Meet.fresh();
    }

    @Test
    public void createViewEditAndDeleteAContact() throws Exception {
        String user = Meet.account("acc_contact");
        Activity home = Meet.login("13922220001", user, Meet.PWD);
        Meet.click(home, R.id.left_layout);
        Meet.popup(R.id.create_contact_link_man);
        Activity form = Meet.next(home);
        Meet.click(form, R.id.right_layout);
        assertEquals("联系电话不能为空", Meet.toast());
        Meet.type(form, R.id.link_man_name, "张三丰");
        Meet.type(form, R.id.link_man_phone, "12345");
        Meet.click(form, R.id.right_layout);
        assertEquals("请输入正确的联系电话", Meet.toast());
        Meet.type(form, R.id.link_man_phone, "13700000001");
        Meet.click(form, R.id.right_layout);
        TestApp.until(form::isFinishing);
        Meet.back(form, home);
        stored(user, ".*张三丰.*13700000001.*");
        Meet.row((ListView) home.findViewById(R.id.phone_contact_list), "张三丰");

        Meet.click(home, R.id.constact_tab);
        Activity edit = Meet.next(home);
        Meet.tapRow((ListView) edit.findViewById(R.id.contact_list), "张三丰");
        TestApp.until(() -> "13700000001".equals(Meet.text(edit, R.id.link_man_phone)));
        assertEquals("13700000001", Meet.text(edit, R.id.link_man_phone));
        Meet.click(edit, R.id.common_contact_falg_layout);
        Meet.type(edit, R.id.link_man_name, "张三");
        Meet.click(edit, R.id.right_layout);
        stored(user, ".*\"张三\".*");
        stored(user, ".*\"freqContact\":1.*");

        Meet.tapRow((ListView) edit.findViewById(R.id.contact_list), "张三");
        TestApp.until(() -> "未分组".equals(Meet.text(edit, R.id.link_man_group)));
        assertEquals("未分组", Meet.text(edit, R.id.link_man_group));
        Meet.click(edit, R.id.left_layout); // nothing changed: back to the list without asking
        Meet.settle(300);
        assertTrue(edit.findViewById(R.id.contact_list).isShown());
        Meet.tapRow((ListView) edit.findViewById(R.id.contact_list), "张三");
        TestApp.until(() -> edit.findViewById(R.id.delete_linkman).isShown());
        Meet.click(edit, R.id.delete_linkman);
        Meet.dialog(R.id.dialog_right_button);
        stored(user, "(?!.*13700000001).*");
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi") // a 720x1280 phone
    public void addRenameViewFillAndDeleteAGroup() throws Exception {
        String user = Meet.account("acc_groups");
        Meet.ask(user, Meet.PWD, "contact/add.do", "name", "李四", "phone", "13700000002", "groupIds", "");
        Activity home = Meet.login("13922220002", user, Meet.PWD);
        Meet.click(home, R.id.constact_tab);
        Activity a = Meet.next(home);
        Meet.click(a, R.id.contact_edit_layout);
        Meet.click(a, R.id.add_group_layout);
        Meet.input("");
        assertEquals(a.getString(R.string.tips_group_name_must_not_null), Meet.toast());
        Meet.click(a, R.id.add_group_layout);
        Meet.input("销售组");
        ListView groups = (ListView) a.findViewById(R.id.contact_group_list);
        Meet.row(groups, "销售组");

        Meet.click(a, R.id.right_layout); // edit mode: a tap renames
        Meet.tapRow(groups, "销售组");
        Meet.input("市场组");
        Meet.row(groups, "市场组");
        Meet.click(a, R.id.right_layout);

        Meet.tapRow(groups, "市场组"); // the group's own page, then its members
        Meet.click(a, R.id.right_layout);
        Meet.menuAtFootClosesAbove();
        Meet.click(a, R.id.right_layout);
        Meet.popup(R.id.contact_edit_user);
        assertFalse("编辑成员 opens on 全部联系人 only", a.findViewById(R.id.contact_select_list).isShown());
        Meet.tapRow((ListView) a.findViewById(R.id.contact_all_list), "李四");
        Meet.click(a, R.id.right_layout);
        stored(user, ".*\"name\":\"市场组\".*\"李四\".*");

        Meet.click(a, R.id.left_layout); // back from the group's page to the list, edit mode
        Meet.click(a, R.id.right_layout);
        groups = (ListView) a.findViewById(R.id.contact_group_list);
        View row = Meet.row(groups, "市场组");
        Meet.click(row.findViewById(R.id.group_delete_icon));
        Meet.click(Meet.row(groups, "市场组").findViewById(R.id.contact_delete_group));
        stored(user, "(?!.*市场组).*");
    }

    @Test
    public void theGroupsPageOpenedAgainLooksForChangesMadeElsewhere() throws Exception {
        String user = Meet.account("acc_gcache");
        String second = null;
        for (String g : new String[] {"一组", "二组", "三组"}) {
            String id = Meet.ask(user, Meet.PWD, "contact/group-add.do", "groupName", g)
                    .getJSONObject("resultMap").getJSONObject("info").getString("groupId");
            second = "二组".equals(g) ? id : second;
        }
        Activity home = Meet.login("13922220008", user, Meet.PWD);
        Meet.click(home, R.id.constact_tab);
        Activity a = Meet.next(home);
        Meet.click(a, R.id.contact_edit_layout);
        Meet.row((ListView) a.findViewById(R.id.contact_group_list), "二组");
        Meet.click(a, R.id.left_layout);
        Meet.ask(user, Meet.PWD, "contact/group-edit.do", "groupId", second, "groupName", "四组");
        Meet.click(a, R.id.contact_edit_layout); // the kept list first, then the server's changed one
        TestApp.until(() -> !Meet.rows((ListView) a.findViewById(R.id.contact_group_list)).contains("二组"));
        String shown = Meet.rows((ListView) a.findViewById(R.id.contact_group_list));
        assertTrue(shown, shown.contains("四组") && !shown.contains("二组"));
    }

    /** The list's 全选 shows once; when the header has scrolled away its copy stands over the list's top, and goes when the header comes back. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi") // a 720x1280 phone
    public void theStickySelectAllShowsOnlyOnceTheHeaderHasScrolledAway() throws Exception {
        String user = Meet.account("acc_sticky");
        for (int i = 10; i < 30; i++) {
            Meet.ask(user, Meet.PWD, "contact/add.do", "name", "张" + i, "phone", "137000001" + i, "groupIds", "");
        }
        String[] names = {"安一", "白一", "杜一", "王一"}; // under the index's A, B, D and W, the 张s under Z
        for (int i = 0; i < names.length; i++) {
            Meet.ask(user, Meet.PWD, "contact/add.do", "name", names[i], "phone", "1370000013" + i, "groupIds", "");
        }
        Activity home = Meet.login("13922220010", user, Meet.PWD);
        ListView contacts = (ListView) home.findViewById(R.id.phone_contact_list);
        Meet.row(contacts, "张29");
        View hidden = home.findViewById(R.id.hiddenLayout);
        Meet.onScreen(home, "全选");
        Meet.settle(500);
        assertFalse("the copy shows with the header", hidden.isShown());

        TestApp.drag(contacts, 0, -300);
        TestApp.until(hidden::isShown);
        int[] list = new int[2], copy = new int[2], create = new int[2];
        contacts.getLocationOnScreen(list);
        hidden.getLocationOnScreen(copy);
        home.findViewById(R.id.constact_tab).getLocationOnScreen(create);
        assertTrue("the copy over the list's top: " + copy[1] + " vs " + list[1], hidden.isShown() && copy[1] == list[1]);
        assertTrue("the copy above the create-group button", copy[1] + hidden.getHeight() <= create[1]);
        Meet.seen(hidden, "the copy of 全选");
        View tick = hidden.findViewById(R.id.hidden_contact_all_select), rowTick = null;
        for (int i = 0; rowTick == null; i++) { // a contact row's tick
            rowTick = contacts.getChildAt(i).findViewById(R.id.select_image);
        }
        int[] at = new int[2], row = new int[2];
        tick.getLocationOnScreen(at);
        rowTick.getLocationOnScreen(row);
        assertEquals("the copy's tick's right edge over the rows' ticks'", row[0] + rowTick.getWidth(), at[0] + tick.getWidth());

        TestApp.drag(contacts, 0, 600);
        TestApp.until(() -> !hidden.isShown());
        assertFalse("the copy stays once the header is back", hidden.isShown());

        TestApp.drag(contacts, 0, -300); // the copy again: a finger on an index letter beside it brings that letter's first contact to the list's top
        TestApp.until(hidden::isShown);
        java.util.List<String> letters = java.util.Arrays.asList(cn.talvotor.shell.netmeeting.views.sortview.SideBar.LETTERS);
        for (String[] l : new String[][] {{"A", "安一"}, {"W", "王一"}, {"Z", "张10"}, {"M", "张10"}}) { // M: no contact, the list stays
            TestApp.touch(home.findViewById(R.id.sidrbar), (letters.indexOf(l[0]) + 0.5f) / letters.size());
            Meet.settle(400);
            View top = contacts.getChildAt(0);
            assertTrue("the list's top after a finger on " + l[0] + ": " + Meet.texts(top) + top.getTop(), Meet.texts(top).contains(l[1]) && top.getTop() == 0);
            assertTrue("the copy shows after " + l[0], hidden.isShown());
        }
    }

    /** Dials a number on the dial page's keys; "-" is a long press on "0". */
    private static void dial(Activity a, String number) {
        android.widget.GridView keys = (android.widget.GridView) a.findViewById(R.id.number_gridview);
        a.findViewById(R.id.mobile_dial_del).performLongClick();
        for (char c : number.toCharArray()) {
            if (c == '-') {
                keys.getOnItemLongClickListener().onItemLongClick(keys, null, 10, 10);
            } else {
                keys.performItemClick(null, c == '0' ? 10 : c - '1', 0);
            }
        }
    }

    @Test
    public void addATemporaryParticipantByDialPadWithItsChecks() throws Exception {
        String user = Meet.account("acc_dial");
        Meet.ask(user, Meet.PWD, "contact/add.do", "name", "王五", "phone", "13700000003", "groupIds", "");
        Activity home = Meet.login("13922220003", user, Meet.PWD);
        Meet.click(home, R.id.right_layout);
        Activity pad = Meet.next(home);
        String[][] refused = {{"", "请输入号码"}, {"13922220003", "与绑定手机号重复"},
                {"13700000003", "通讯录已存在该号码"}, {"12345", "请输入正确的联系电话"},
                {"01012345678-", "请输入正确的联系电话"}, {"0101234567-8", "请输入正确的联系电话"}};
        for (String[] r : refused) {
            dial(pad, r[0]);
            Meet.click(pad, R.id.mobile_join_room);
            assertEquals(r[0], r[1], Meet.toast());
        }
        dial(pad, "01012345678-12");
        assertEquals("01012345678-12", Meet.text(pad, R.id.mobile_dia_number));
        Meet.click(pad, R.id.mobile_join_room);
        Meet.back(pad, home);
        Meet.row((ListView) home.findViewById(R.id.phone_contact_list), "01012345678-12");
        Meet.seen(home.findViewById(R.id.phone_contact_list), "the page"); // with the start bar below it
        Meet.onScreen(home, "开始会议(1)");

        Meet.click(home, R.id.right_layout);
        pad = Meet.next(home);
        dial(pad, "01012345678-12");
        Meet.click(pad, R.id.mobile_join_room);
        assertEquals("已添加的临时参会人重复", Meet.toast());
    }

    @Test
    public void theDialPadsKeysShowTheirDigitsAndDiallingThemGivesTheNumber() throws Exception {
        Activity home = Meet.login("13922220009", Meet.account("acc_keys"), Meet.PWD);
        Meet.click(home, R.id.right_layout);
        Activity pad = Meet.next(home);
        android.widget.GridView keys = (android.widget.GridView) pad.findViewById(R.id.number_gridview);
        java.util.Map<Character, View> byDigit = new java.util.HashMap<>();
        for (int i = 0; i < keys.getChildCount(); i++) {
            View key = keys.getChildAt(i);
            char d = digitOn(key);
            if (d != ' ') {
                Meet.seen(key, "key " + d);
                assertEquals("two keys read " + d, null, byDigit.put(d, key));
            }
        }
        assertEquals(byDigit.keySet().toString(), 10, byDigit.size());
        for (char c : "4005550123".toCharArray()) {
            View key = byDigit.get(c);
            keys.performItemClick(key, keys.getPositionForView(key), 0);
        }
        assertEquals("4005550123", Meet.text(pad, R.id.mobile_dia_number));
    }

    /**
     * The digit a key's art shows, read as by eye: the mark that stands out from the key's colour, matched on
     * a coarse grid to the digits of the plain sans and serif faces; ' ' for a key with no mark.
     */
    private static char digitOn(View key) {
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(key.getWidth(), key.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        key.draw(new android.graphics.Canvas(b));
        double[] mark = grid(b);
        char best = ' ';
        double far = Double.MAX_VALUE;
        for (int i = 0; mark != null && i < 20; i++) {
            char c = (char) ('0' + i % 10);
            android.graphics.Bitmap ref = android.graphics.Bitmap.createBitmap(80, 80, android.graphics.Bitmap.Config.ARGB_8888);
            android.graphics.Canvas canvas = new android.graphics.Canvas(ref);
            canvas.drawColor(android.graphics.Color.WHITE);
            android.graphics.Paint p = new android.graphics.Paint();
            p.setTextSize(48);
            p.setTypeface(android.graphics.Typeface.create(i < 10 ? android.graphics.Typeface.SANS_SERIF : android.graphics.Typeface.SERIF, android.graphics.Typeface.BOLD));
            canvas.drawText(String.valueOf(c), 20, 60, p);
            double[] want = grid(ref);
            double d = 0;
            for (int j = 0; j < want.length; j++) {
                d += (want[j] - mark[j]) * (want[j] - mark[j]);
            }
            if (d < far) {
                far = d;
                best = c;
            }
        }
        return best;
    }

    /** The share of marked pixels (far from the corner's colour) in each cell of a 5 x 7 grid over the mark's bounds; null for none. */
    private static double[] grid(android.graphics.Bitmap b) {
        int bg = b.getPixel(1, 1), w = b.getWidth(), h = b.getHeight();
        boolean[][] on = new boolean[w][h];
        int x0 = w, y0 = h, x1 = -1, y1 = -1;
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                int px = b.getPixel(x, y);
                int diff = Math.abs(android.graphics.Color.red(px) - android.graphics.Color.red(bg)) + Math.abs(android.graphics.Color.green(px) - android.graphics.Color.green(bg))
                        + Math.abs(android.graphics.Color.blue(px) - android.graphics.Color.blue(bg));
                if (on[x][y] = diff > 150) {
                    x0 = Math.min(x0, x);
                    y0 = Math.min(y0, y);
                    x1 = Math.max(x1, x);
                    y1 = Math.max(y1, y);
                }
            }
        }
        if (x1 < 0) {
            return null;
        }
        double[] cells = new double[5 * 7];
        int[] count = new int[cells.length];
        for (int x = x0; x <= x1; x++) {
            for (int y = y0; y <= y1; y++) {
                int cell = (y - y0) * 7 / (y1 - y0 + 1) * 5 + (x - x0) * 5 / (x1 - x0 + 1);
                cells[cell] += on[x][y] ? 1 : 0;
                count[cell]++;
            }
        }
        for (int i = 0; i < cells.length; i++) {
            cells[i] /= Math.max(count[i], 1);
        }
        return cells;
    }

    @Test
    public void browseAGroupSearchAndPickAContactAndAChangeElsewhereShowsTheDot() throws Exception {
        String user = Meet.account("acc_search");
        Meet.ask(user, Meet.PWD, "contact/add.do", "name", "赵六", "phone", "13700000004", "groupIds", "");
        String east = Meet.ask(user, Meet.PWD, "contact/group-add.do", "groupName", "东区")
                .getJSONObject("resultMap").getJSONObject("info").getString("groupId");
        Meet.ask(user, Meet.PWD, "contact/add.do", "name", "钱七", "phone", "13700000005", "groupIds", east);
        Activity home = Meet.login("13922220004", user, Meet.PWD);
        ListView contacts = (ListView) home.findViewById(R.id.phone_contact_list);
        Meet.click(Meet.row((ListView) home.findViewById(R.id.constact_tab_listview), "东区").findViewById(R.id.contact_group_btn));
        TestApp.until(() -> !Meet.rows(contacts).contains("赵六"));
        assertTrue(Meet.rows(contacts), Meet.rows(contacts).contains("钱七") && !Meet.rows(contacts).contains("赵六"));
        Meet.click(home, R.id.contact_search_layout);
        Activity search = Meet.next(home);
        assertFalse(Meet.texts(search.getWindow().getDecorView()), Meet.texts(search.getWindow().getDecorView()).contains("钱七"));
        Meet.type(search, R.id.contact_search_input, "0005");
        ListView found = (ListView) search.findViewById(R.id.contact_associate_list);
        assertEquals("钱七 13700000005", Meet.rows(found).trim().replaceAll("\\s+", " "));
        Meet.tapRow(found, "钱七");
        Meet.back(search, home);
        assertEquals("开始会议(1)", Meet.text(home, R.id.start_button));

        View dot = home.findViewById(R.id.tab_pop1);
        assertEquals(View.GONE, dot.getVisibility());
        Meet.ask(user, Meet.PWD, "contact/add.do", "name", "孙八", "phone", "13700000006", "groupIds", "");
        Meet.click(home, R.id.right_layout);
        Meet.back(Meet.closed(Meet.next(home)), home);
        TestApp.until(() -> dot.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, dot.getVisibility());
    }

    /** The phone's own address book: two entries, one of them already a conference contact. */
    public static class PhoneBook extends android.content.ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] p, String s, String[] a, String o) {
            android.database.MatrixCursor c = new android.database.MatrixCursor(new String[] {"display_name", "data1"});
            c.addRow(new Object[] {"周九", "+86 137 0000 0007"});
            c.addRow(new Object[] {"吴十", "13700000008"});
            return c;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return null;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues v) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    @Test
    public void importPhoneContacts() throws Exception {
        org.robolectric.Robolectric.setupContentProvider(PhoneBook.class, "com.android.contacts");
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .grantPermissions(android.Manifest.permission.READ_CONTACTS, android.Manifest.permission.WRITE_CONTACTS);
        String user = Meet.account("acc_import");
        Meet.ask(user, Meet.PWD, "contact/add.do", "name", "吴十", "phone", "13700000008", "groupIds", "");
        Activity home = Meet.login("13922220005", user, Meet.PWD);
        Meet.click(home, R.id.left_layout);
        Meet.popup(R.id.import_contact_link_man);
        Activity book = Meet.next(home);
        Meet.row((ListView) book.findViewById(R.id.contact_phone_list), "周九"); // the phone's book, read on a thread
        Meet.click(book, R.id.right_layout);
        assertEquals("请先勾选联系人", Meet.toast());
        Meet.click(book, R.id.select_layout); // all: 吴十 is a contact already and stays out
        Meet.click(book, R.id.right_layout);
        TestApp.until(() -> Meet.dialogText().startsWith("导入"));
        assertEquals("导入手机通讯录成功1个,失败0个", Meet.dialogText());
        Meet.dialog(R.id.dialog_right_button);
        Meet.back(book, home);
        stored(user, ".*\"name\":\"手机通讯录\".*\"周九\",\"phone\":\"13700000007\".*");
        Meet.row((ListView) home.findViewById(R.id.phone_contact_list), "周九");
    }

    @Test
    public void aGroupMadeFromTheContactFormHoldsTheNewContact() throws Exception {
        String user = Meet.account("acc_formgroup");
        Activity home = Meet.login("13922220006", user, Meet.PWD);
        Meet.click(home, R.id.left_layout);
        Meet.popup(R.id.create_contact_link_man);
        Activity form = Meet.next(home);
        Meet.click(form, R.id.group_layout);
        Meet.tapRow(popupList(), "新建分组");
        Meet.input("家人");
        Meet.click(form, R.id.group_layout);
        Meet.tapRow(popupList(), "家人");
        assertEquals("家人", Meet.text(form, R.id.link_man_group));
        Meet.type(form, R.id.link_man_name, "郑一");
        Meet.type(form, R.id.link_man_phone, "13700000009");
        Meet.click(form, R.id.right_layout);
        stored(user, ".*\"name\":\"家人\",[^\\]]*\"郑一\".*");
    }

    /** Asserts that the server's contact list comes to match regex (what the app sent may still be on its way). */
    private static void stored(String user, String regex) {
        String[] s = {""};
        boolean came = TestApp.until(() -> (s[0] = Meet.ask(user, Meet.PWD, "conf/find-contact-list.do").toString()).matches(regex));
        assertTrue(regex + " in " + s[0], came);
    }

    private static ListView popupList() {
        return (ListView) org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView().findViewById(R.id.popupwindow_group_listview);
    }

    @Test
    public void anotherAccountOnTheSameDeviceDoesNotSeeTheFirstOnesContacts() throws Exception {
        String first = Meet.account("acc_first");
        Meet.ask(first, Meet.PWD, "contact/add.do", "name", "子一", "phone", "13700000031", "groupIds", "");
        Activity home = Meet.login("13922220007", first, Meet.PWD);
        Meet.row((ListView) home.findViewById(R.id.phone_contact_list), "子一");
        Meet.tab(home, 2);
        Meet.click(home, R.id.more_setting_layout);
        Activity setting = Meet.next(home);
        Meet.click(setting, R.id.setting_quit_login);
        Meet.dialog(R.id.dialog_right_button);
        Activity login = Meet.next(setting);
        String second = Meet.account("acc_second");
        Meet.ask(second, Meet.PWD, "contact/add.do", "name", "丑二", "phone", "13700000032", "groupIds", "");
        Meet.type(login, R.id.login_account, second);
        Meet.type(login, R.id.login_password, Meet.PWD);
        Meet.click(login, R.id.login_btn);
        home = Meet.next(login);
        Meet.row((ListView) home.findViewById(R.id.phone_contact_list), "丑二"); // its own contacts, saved and read back on a thread of the app's
        assertFalse(Meet.rows((ListView) home.findViewById(R.id.phone_contact_list)).contains("子一"));
    }

    @Test
    public void aPhoneContactTickedInTheSearchBarBeforeTypingIsTicked() throws Exception {
        org.robolectric.Robolectric.setupContentProvider(PhoneBook.class, "com.android.contacts");
        TestApp.grantPermissions();
        String user = Meet.account("acc_importfind");
        Meet.ask(user, Meet.PWD, "contact/add.do", "name", "吴十", "phone", "13700000008", "groupIds", "");
        Activity home = Meet.login("13922220011", user, Meet.PWD);
        Meet.row((ListView) home.findViewById(R.id.phone_contact_list), "吴十"); // saved and read back on a thread of the app's
        Meet.click(home, R.id.left_layout);
        Meet.popup(R.id.import_contact_link_man);
        Activity book = Meet.next(home);
        Meet.row((ListView) book.findViewById(R.id.contact_phone_list), "周九");
        Meet.touch(book.getWindow().getDecorView(), "搜索");
        Meet.tapShown(book, "周九"); // nothing typed yet: the whole book shows
        assertEquals(book.getString(R.string.common_complete) + "(1)", Meet.text(book, R.id.right_text));
        Meet.click(book, R.id.right_layout); // imported, the contacts page reloads
        TestApp.until(() -> Meet.dialogText().startsWith("导入"));
        Meet.dialog(R.id.dialog_right_button);
        Meet.back(book, home);
        Meet.row((ListView) home.findViewById(R.id.phone_contact_list), "周九");
    }

    /** A phone book with an entry that has no name, and a number holding 0086 inside it. */
    public static class OddPhoneBook extends PhoneBook {
        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] p, String s, String[] a, String o) {
            android.database.MatrixCursor c = new android.database.MatrixCursor(new String[] {"display_name", "data1"});
            c.addRow(new Object[] {"孙一", "138 0086 1234"});
            c.addRow(new Object[] {null, "13700000043"});
            c.addRow(new Object[] {"钱二", "13700000044"});
            return c;
        }
    }

    @Test
    public void thePhoneBookListsAnEntryWithoutANameAndKeeps0086InsideANumber() throws Exception {
        org.robolectric.Robolectric.setupContentProvider(OddPhoneBook.class, "com.android.contacts");
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .grantPermissions(android.Manifest.permission.READ_CONTACTS, android.Manifest.permission.WRITE_CONTACTS);
        Activity home = Meet.login("13922220009", Meet.account("acc_oddbook"), Meet.PWD);
        Meet.click(home, R.id.left_layout);
        Meet.popup(R.id.import_contact_link_man);
        ListView book = (ListView) Meet.next(home).findViewById(R.id.contact_phone_list);
        Meet.row(book, "钱二"); // the phone's book, read on a thread
        String shown = Meet.rows(book);
        assertTrue(shown, shown.contains("13800861234") && shown.contains("13700000043"));
    }
}
