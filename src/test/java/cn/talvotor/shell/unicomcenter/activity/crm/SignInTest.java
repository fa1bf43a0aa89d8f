package cn.talvotor.shell.unicomcenter.activity.crm;

import android.app.Activity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import cn.talvotor.shell.TestApp;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.crm.signin.SignFragmentSignInActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Sign-in from the app grid's attendance entry, with the phone at the company's attendance point. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    @BeforeClass
    public static void server() {
        TestApp.server();
        Crm.menu("Attendance", "签到", false);
        // the company's attendance point (set up by its administrator on the web)
        Crm.store().organization(Crm.orgId()).put("attendanceRule", Crm.map("name", "公司总部", "lat", "31.2304", "lng", "121.4737", "radius", "500"));
    }

    @After
    public void noLocation() {
        System.clearProperty("app.location");
    }

    @Test
    public void signInAndPostTheNotice() throws Exception {
        System.setProperty("app.location", "31.2305,121.4738,上海市黄浦区人民广场");
        Activity sign = Crm.open("Attendance");
        Crm.settle(500);
        Crm.click(sign, R.id.sign_fragment_sign_in_btn);
        Activity in = Crm.next(sign);
        assertEquals(SignFragmentSignInActivity.class, in.getClass());
        Crm.settle(1000);
        assertEquals("公司总部", Crm.text(in, R.id.sign_in_activity_sign_point));
        Crm.click(in, R.id.sign_in_activity_signBtn);
        // the remark box: within the attendance point a remark may stay empty
        Crm.click(Crm.dialog().findViewById(R.id.add_sign_notes_dialog_view_sure));
        Crm.settle(800);
        Map<String, Object> attendance = null;
        for (Map<String, Object> a : Crm.store().rows("Attendance")) {
            if (Crm.admin().get("userId").equals(a.get("userId"))) attendance = a;
        }
        assertTrue(attendance != null && !String.valueOf(attendance.get("startWorkTime")).isEmpty());

        Activity done = Crm.next(in);
        Crm.type(done, R.id.sign_in_complete_activity_content, "今天到得早");
        Crm.click(done, R.id.sign_in_complete_activity_publishBtn);
        boolean posted = false;
        for (Map<String, Object> a : Crm.store().rows("Activity")) {
            posted |= "6".equals(String.valueOf(a.get("systemTypeCode"))) && String.valueOf(a.get("content")).endsWith("签到地点: 公司总部\n心情指数: 100\n今天到得早");
        }
        assertTrue(Crm.toast(), posted);
    }
}
