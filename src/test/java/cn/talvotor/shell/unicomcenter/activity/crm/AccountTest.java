package cn.talvotor.shell.unicomcenter.activity.crm;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import cn.talvotor.shell.TestApp;
import cn.talvotor.shell.unicomcenter.activity.Screens;
import cn.talvotor.shell.unicomcenter.activity.crm.account.CRMAccountDetailActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.account.SktCrmAccountActivity;
import cn.talvotor.shell.unicomcenter.activity.oa.followup.OaEditFollowActivity;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.utils.file.SdcardManager;
import standin.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    @BeforeClass
    public static void server() {
        TestApp.server();
    }

    static Map<String, Object> account(String name, String phone) {
        return Crm.record("Account", "accountName", name, "phone", phone, "address", "上海市");
    }

    static List<String> rows(Activity a) {
        return Crm.texts(a.findViewById(R.id.data_lv));
    }

    /** The list as the app grid opens it, then "my accounts" from the title menu, then sorted by last update. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi") // a 720x1280 phone
    public void browseFilterAndSortAccounts() throws Exception {
        account("浏览客户甲", "02155550001");
        Map<String, Object> other = account("浏览客户乙", "02155550002");
        other.put("owningUser", "005-000000000000000000000000000000000999");
        other.put("modifiedOn", "2099-01-01 00:00:00");
        Activity a = Crm.open("Account");
        assertEquals(SktCrmAccountActivity.class, a.getClass());
        assertTrue(rows(a).containsAll(Arrays.asList("浏览客户甲", "浏览客户乙")));

        Crm.click(a, R.id.common_center_layout);
        android.widget.PopupWindow menu = Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TestApp.settle(300);
        View choice = (View) Crm.find(menu.getContentView(), "我的客户").getParent();
        assertTrue("我的客户's row hides the list under it", Screens.opaque(choice));
        TestApp.touch(menu.getContentView()); // the dimmed area below the choices
        TestApp.settle(300);
        assertFalse("a finger below the choices closes the menu", menu.isShowing());
        Crm.click(a, R.id.common_center_layout);
        Crm.tap(Crm.popup(), "我的客户");
        assertTrue(rows(a).contains("浏览客户甲"));
        assertFalse(rows(a).contains("浏览客户乙"));

        Crm.click(a, R.id.common_create);
        Crm.tap(Crm.popup(), a.getString(R.string.account_list_inform_recent_update_short));
        List<String> sorted = rows(a);
        assertTrue(sorted.indexOf("浏览客户乙") >= 0 && sorted.indexOf("浏览客户乙") < sorted.indexOf("浏览客户甲"));
    }

    /** The search tab: a key typed finds the account; its row opens the detail with the header and tabs. */
    @Test
    public void searchAccountAndOpenDetail() throws Exception {
        account("搜索客户丙", "02155550003");
        Activity list = Crm.open("Account");
        Crm.click(list, R.id.common_search);
        Activity search = Crm.next(list);
        Crm.type(search, R.id.search_edit, "搜索客户");
        TestApp.settle(1000);
        Crm.tap(search.findViewById(R.id.data_listview), "搜索客户丙");
        Activity detail = Crm.next(search);
        assertEquals(CRMAccountDetailActivity.class, detail.getClass());
        TestApp.until(() -> "搜索客户丙".equals(Crm.text(detail, R.id.customer_name)));
        System.out.println("DETAIL " + Crm.texts(detail));
        assertEquals("搜索客户丙", Crm.text(detail, R.id.customer_name));
    }

    /** A finger on a customer's name opens its detail; 写跟进 lies under the row's opaque ground until the row slides open. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // a 720x1280 phone
    public void fingerOnARowAndOnItsSlidActions() throws Exception {
        account("手指客户庚", "02155550010");
        Activity list = Crm.open("Account");
        Screens.finger(list, "手指客户庚");
        assertEquals(CRMAccountDetailActivity.class, Crm.next(list).getClass());

        android.view.View row = Crm.find(list.findViewById(R.id.data_lv), "手指客户庚");
        while (row.getId() != R.id.swipe) row = (android.view.View) row.getParent();
        android.view.View write = Crm.find(row, "写跟进");
        android.graphics.Bitmap shot = android.graphics.Bitmap.createBitmap(row.getWidth(), row.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        row.draw(new android.graphics.Canvas(shot));
        int[] at = new int[2], rowAt = new int[2];
        write.getLocationInWindow(at);
        row.getLocationInWindow(rowAt);
        int ground = shot.getPixel(at[0] - rowAt[0] + write.getWidth() / 2, at[1] - rowAt[1] + write.getHeight() / 2);
        assertTrue("写跟进's place on a closed row " + Integer.toHexString(ground), android.graphics.Color.alpha(ground) == 255 && android.support.v4.graphics.ColorUtils.calculateLuminance(ground) > 0.8);
        TestApp.drag(row, -row.getWidth() / 2, 0);
        Screens.finger(list, write);
        assertTrue(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing()); // 写跟进's kinds
    }

    /** "+" then "new account": the form's company, phone and contact name saved make the account and its contact. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi") // a 720x1280 phone
    public void createAccountWithContactByForm() throws Exception {
        Activity list = Crm.open("Account");
        Crm.click(list, R.id.common_right_image_layout1);
        View menu = Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        TestApp.settle(300);
        View create = (View) Crm.find(menu, list.getString(R.string.create_custom)).getParent();
        assertTrue("the + menu's rows hide the list under them", Screens.opaque(create)
                && Screens.opaque(menu.findViewById(R.id.contain_pan)));
        TestApp.touch(create);
        TestApp.settle(300);
        Activity form = Crm.next(list);
        TestApp.settle(800);
        System.out.println("FORM " + Crm.texts(form));
        Crm.input(form, "客户名称").setText("表单新建客户");
        Crm.input(form, "电话").setText("02166660001");
        Crm.input(form, "姓名").setText("表单联系人");
        Crm.click(form, R.id.customizable_layout_header_saveBtn);
        TestApp.until(() -> Crm.stored("Account", "accountName", "表单新建客户") != null);
        System.out.println("AFTER " + Crm.toast());
        Map<String, Object> acc = Crm.stored("Account", "accountName", "表单新建客户");
        assertEquals("02166660001", acc.get("phone"));
        assertEquals(acc.get("accountId"), Crm.stored("Contact", "contactName", "表单联系人").get("accountId"));
    }

    /** "+" then "scan a card": the photo of a card whose QR code holds its vCard fills the form; saved, the account is made. */
    @Test
    public void createAccountFromCardScan() throws Exception {
        Activity list = Crm.open("Account");
        Crm.click(list, R.id.common_right_image_layout1);
        Crm.tap(Crm.popup(), list.getString(R.string.scann_business_card));
        Intent camera = Shadows.shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Crm.cardPhoto(new File(SdcardManager.instance().getImageCache(), "take_photo.jpeg"),
                "BEGIN:VCARD\nVERSION:3.0\nFN:名片联系人\nORG:名片客户公司\nTITLE:经理\nTEL;TYPE=CELL:13911112222\nEND:VCARD");
        Shadows.shadowOf(list).receiveResult(camera, Activity.RESULT_OK, null);
        TestApp.until(() -> Shadows.shadowOf(list).peekNextStartedActivity() != null);
        Activity form = Crm.next(list);
        TestApp.until(() -> "名片联系人".equals(Crm.input(form, "姓名").getText().toString()));
        assertEquals("名片联系人", Crm.input(form, "姓名").getText().toString());
        assertEquals("13911112222", Crm.input(form, "手机").getText().toString());
        Crm.click(form, R.id.customizable_layout_header_saveBtn);
        TestApp.until(() -> Crm.stored("Contact", "contactName", "名片联系人") != null);
        Map<String, Object> acc = Crm.stored("Account", "accountName", "名片客户公司");
        assertEquals(acc.get("accountId"), Crm.stored("Contact", "contactName", "名片联系人").get("accountId"));
    }

    /** 写跟进 on a customer with an open task: 电话, then 确定 to end it, opens the task's edit screen; saved, it is done and still a task. */
    @Test
    public void endAnOpenTaskThroughWriteFollowUp() throws Exception {
        Map<String, Object> acc = account("待办客户己", "02155550009");
        Map<String, Object> task = Crm.activity("accountId", acc.get("accountId"), "systemTypeCode", "4", "finished", "0",
                "content", "回访待办客户己", "beginTime", Store.now());
        Activity list = Crm.open("Account");
        Crm.tapInRow(list.findViewById(R.id.data_lv), "待办客户己", "写跟进");
        Crm.tap(Crm.popup(), list.getString(R.string.phone_text));
        Crm.confirm();
        Activity edit = Crm.next(list);
        assertEquals(OaEditFollowActivity.class, edit.getClass());
        Crm.settle(500);
        Crm.click(((CustomTopView) edit.findViewById(R.id.common_topview)).getRightLayout());
        TestApp.until(() -> "1".equals(task.get("finished")));
        assertEquals("1", task.get("finished"));
        assertEquals("4", String.valueOf(task.get("systemTypeCode")));
    }
}
