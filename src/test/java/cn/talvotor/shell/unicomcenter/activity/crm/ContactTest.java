package cn.talvotor.shell.unicomcenter.activity.crm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

import cn.talvotor.shell.TestApp;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.crm.account.CRMContactDetailActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.contact.SktCrmContactActivity;
import cn.talvotor.shell.unicomcenter.activity.oa.followup.OaCreateFollowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Contacts from the app grid: the list, its filter and search, a new contact, its detail and edit, and the phone's address book. */
@RunWith(RobolectricTestRunner.class)
public class ContactTest {
    @BeforeClass
    public static void server() {
        TestApp.server();
    }

    static Map<String, Object> contact(String name, String mobile, Map<String, Object> account) {
        return Crm.record("Contact", "contactName", name, "mobilePhone", mobile, "accountId", account.get("accountId"));
    }

    @Test
    public void browseFilterAndSearchContacts() throws Exception {
        Map<String, Object> acc = Crm.record("Account", "accountName", "联系人列表客户");
        contact("列表联系人甲", "13700000001", acc);
        Map<String, Object> other = contact("列表联系人乙", "13700000002", acc);
        other.put("owningUser", "005-000000000000000000000000000000000999");
        Activity list = Crm.open("Contact");
        assertEquals(SktCrmContactActivity.class, list.getClass());
        assertTrue(Crm.texts(list.findViewById(R.id.data_lv)).contains("列表联系人乙"));

        Crm.click(list, R.id.common_center_layout);
        Crm.tap(Crm.popup(), "我的联系人");
        assertTrue(Crm.texts(list.findViewById(R.id.data_lv)).contains("列表联系人甲"));
        assertFalse(Crm.texts(list.findViewById(R.id.data_lv)).contains("列表联系人乙"));

        Crm.click(list, R.id.common_search);
        Activity search = Crm.next(list);
        Crm.type(search, R.id.search_edit, "13700000002");
        TestApp.until(() -> Crm.texts(search.findViewById(R.id.data_listview)).contains("列表联系人乙"));
        assertTrue(Crm.texts(search.findViewById(R.id.data_listview)).contains("列表联系人乙"));
    }

    @Test
    public void createContactPickingItsAccount() throws Exception {
        Map<String, Object> acc = Crm.record("Account", "accountName", "新建联系人所属客户");
        Activity list = Crm.open("Contact");
        Crm.click(list, R.id.common_right_image_layout1);
        Crm.tap(Crm.popup(), list.getString(R.string.create_contact));
        Activity form = Crm.next(list);
        Crm.settle(800);
        Crm.input(form, "姓名").setText("新建的联系人");
        View box = Crm.input(form, "客户");
        box.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        box.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 5, 5, 0));
        Activity lookup = Crm.next(form);
        Crm.settle(800);
        Crm.tap(lookup.findViewById(R.id.lookup_xlistview), "新建联系人所属客户");
        Crm.back(form, lookup);
        Crm.click(form, R.id.customizable_layout_header_saveBtn);
        assertEquals(acc.get("accountId"), Crm.stored("Contact", "contactName", "新建的联系人").get("accountId"));
    }

    @Test
    public void viewAndEditAContact() throws Exception {
        Map<String, Object> acc = Crm.record("Account", "accountName", "查看联系人客户");
        Map<String, Object> c = contact("查看的联系人", "13700000003", acc);
        Activity list = Crm.open("Contact");
        Crm.tap(list.findViewById(R.id.data_lv), "查看的联系人");
        Activity detail = Crm.next(list);
        assertEquals(CRMContactDetailActivity.class, detail.getClass());
        TestApp.until(() -> Crm.texts(detail).contains("13700000003"));
        assertTrue(Crm.texts(detail).contains("13700000003"));
        // its mobile is offered to call and to text
        Crm.click(detail, R.id.phone_view_layout);
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("tel:13700000003", String.valueOf(Shadows.shadowOf(detail).getNextStartedActivity().getData()));
        Crm.click(detail, R.id.message_view_layout);
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("13700000003", Shadows.shadowOf(detail).getNextStartedActivity().getStringExtra("address"));

        Crm.click(detail, R.id.right_view);
        Crm.tap(Crm.popup(), detail.getString(R.string.edit_record));
        Activity edit = Crm.next(detail);
        Crm.settle(800);
        Crm.input(edit, "职务").setText("采购总监");
        Crm.click(edit, R.id.customizable_layout_header_saveBtn);
        assertEquals("采购总监", c.get("jobTitle"));
    }

    /** 写跟进 on a contact's row, then 电话: the new phone follow-up opens for that contact's account. */
    @Test
    public void writeAFollowUpFromAContactRow() throws Exception {
        Map<String, Object> acc = Crm.record("Account", "accountName", "跟进联系人客户");
        contact("写跟进的联系人", "13700000004", acc);
        Activity list = Crm.open("Contact");
        Crm.tapInRow(list.findViewById(R.id.data_lv), "写跟进的联系人", "写跟进");
        Crm.tap(Crm.popup(), list.getString(R.string.phone_text));
        Activity create = Crm.next(list);
        assertEquals(OaCreateFollowActivity.class, create.getClass());
        assertEquals(acc.get("accountId"), create.getIntent().getStringExtra("accountId"));
    }

    /** The phone's address book, as its contacts provider gives it. */
    public static class PhoneBook extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection != null ? projection : new String[]{"_id"});
            if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
                c.addRow(new Object[]{1, "通讯录张三", "13655556666", "zhang san", 11, 0, "k1"});
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    /** An address book whose first entry has no name. */
    public static class PhoneBookWithNameless extends PhoneBook {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection != null ? projection : new String[]{"_id"});
            if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
                c.addRow(new Object[]{2, "", "13655557777", "a", 12, 0, "k2"});
                c.addRow(new Object[]{3, "通讯录李四", "13655558888", "li si", 13, 0, "k3"});
            }
            return c;
        }
    }

    /** A nameless entry is left out, and the entries after it are still imported. */
    @Test
    public void importSkipsOnlyANamelessPhoneContact() throws Exception {
        Robolectric.setupContentProvider(PhoneBookWithNameless.class, ContactsContract.AUTHORITY);
        Activity list = Crm.open("Contact");
        Crm.click(list, R.id.common_right_image_layout1);
        Crm.tap(Crm.popup(), list.getString(R.string.import_address_book));
        Activity book = Crm.next(list);
        Crm.settle(1000);
        Crm.click(book, R.id.select_contacts_tosend_activity_select_all);
        Crm.click(book, R.id.common_right_image_layout1);
        assertEquals("13655558888", Crm.stored("Contact", "contactName", "通讯录李四").get("mobilePhone"));
    }

    @Test
    public void importPhoneContacts() throws Exception {
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        Activity list = Crm.open("Contact");
        Crm.click(list, R.id.common_right_image_layout1);
        Crm.tap(Crm.popup(), list.getString(R.string.import_address_book));
        Activity book = Crm.next(list);
        Crm.settle(1000);
        Crm.tap(book.findViewById(R.id.select_contacts_tosend_activity_no_xlistview), "通讯录张三");
        Crm.click(book, R.id.common_right_image_layout1);
        AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(Crm.texts(result.getWindow().getDecorView()).toString(), Crm.texts(result.getWindow().getDecorView()).toString().contains("已成功导入1条联系人"));
        assertEquals("13655556666", Crm.stored("Contact", "contactName", "通讯录张三").get("mobilePhone"));
    }
}
