package cn.talvotor.shell.netmeeting;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import cn.kehutong.shell.R;
import cn.talvotor.shell.TestApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Sub-accounts, managed by the company's "boss" account. */
@RunWith(RobolectricTestRunner.class)
public class SubAccountsTest {

    @BeforeClass
    public static void server() {
        TestApp.server();
    }

    @Before
    public void device() throws Exception {
        Meet.fresh();
    }

    private static int login(String user, String pwd) throws Exception {
        return Meet.ask(user, pwd, null).getInt("status");
    }

    private static View row(Activity a, String name) {
        return Meet.row((ListView) a.findViewById(android.R.id.list), name);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // a 720x1280 phone
    public void addDisableEnableRenameResetAndDeleteASubAccount() throws Exception {
        Activity home = Meet.bossLogin("13966660001");
        Meet.tab(home, 2);
        Meet.click(home, R.id.child_account_manage);
        Activity list = Meet.next(home);

        Meet.click(list, R.id.add_account_layout);
        Activity add = Meet.next(list);
        Meet.type(add, R.id.user_name, "sub_a1");
        Meet.type(add, R.id.login_password, "abcdef");
        Meet.type(add, R.id.confirm_password, "abcdeg");
        Meet.click(add, R.id.right_layout);
        assertEquals("两次密码输入不一致", Meet.toast());
        Meet.type(add, R.id.confirm_password, "abcdef");
        Meet.click(add, R.id.right_layout);
        Meet.settle(400);
        assertEquals("新建成功", Meet.toast());
        Meet.back(add, list);
        assertEquals(0, login("sub_a1", "abcdef"));
        View name = Meet.scrollTo(list, (ListView) list.findViewById(android.R.id.list), "sub_a1(正常)"); // other tests' sub-accounts may fill the screen
        TestApp.touch(((View) name.getParent()).findViewById(R.id.delete_layout)); // a finger on the name's right half, over the hidden 删除
        Meet.settle(400);
        Dialog asked = ShadowDialog.getLatestDialog();
        assertTrue("a finger on the closed row's name opened " + asked, asked == null || !asked.isShowing());

        Meet.click(row(list, "sub_a1").findViewById(R.id.use_layout)); // disable
        Meet.dialog(R.id.dialog_right_button);
        assertEquals(1, login("sub_a1", "abcdef"));
        Meet.click(row(list, "sub_a1").findViewById(R.id.use_layout)); // enable
        Meet.dialog(R.id.dialog_right_button);
        assertEquals(0, login("sub_a1", "abcdef"));

        Meet.click(row(list, "sub_a1").findViewById(R.id.reset_layout));
        Meet.menuAtFootClosesAbove();
        Meet.click(row(list, "sub_a1").findViewById(R.id.reset_layout));
        Meet.popup(R.id.update_account_name);
        Meet.input("sub_b1");
        assertEquals(0, login("sub_b1", "abcdef"));

        Meet.click(row(list, "sub_b1").findViewById(R.id.reset_layout));
        Meet.popup(R.id.reset_child_account);
        Activity reset = Meet.next(list);
        Meet.type(reset, R.id.new_password, "123abc");
        Meet.type(reset, R.id.confirm_new_password, "123abc");
        Meet.click(reset, R.id.confirm_update_pwd);
        Meet.settle(400);
        assertEquals("修改成功", Meet.toast());
        Meet.back(reset, list);
        assertEquals(0, login("sub_b1", "123abc"));

        Meet.click(row(list, "sub_b1").findViewById(R.id.delete_layout));
        Meet.dialog(R.id.dialog_right_button);
        assertEquals(1, login("sub_b1", "123abc"));
    }
}
