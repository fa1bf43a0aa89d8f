package cn.talvotor.shell.skt;

import android.app.Activity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import cn.kehutong.shell.R;
import cn.talvotor.shell.TestApp;
import cn.talvotor.shell.skt.activity.seat.SktSeatCreateActivity;
import cn.talvotor.shell.unicomcenter.activity.Screens;
import cn.talvotor.shell.unicomcenter.utils.ShareUtils;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import standin.server.SktApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rules the call centre's jobs rest on: the centre session, the seat form's checks. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @BeforeClass
    public static void server() {
        TestApp.server();
    }

    /** A lost centre session is opened again with the kept login, once; a login no longer valid ends in the server's word. */
    @Test
    public void lostCentreSessionLogsInAgain() throws Exception {
        String no = "4000600001";
        Map<String, Object> boss = Skt.company("会话测试公司", no, "rules-a@example.com");
        SktHomeActivity home = Skt.home("rules-a@example.com");
        ShareUtils.saveSingleData(home, "400-SESSION", "SESSION=expired");
        Skt.tab(home, "坐席");
        assertTrue(Screens.texts(home).contains("会话测试公司"));
        assertTrue(!"SESSION=expired".equals(ShareUtils.getSingleData(home, "400-SESSION")));

        ShareUtils.saveSingleData(home, "400-SESSION", "SESSION=expired");
        boss.put("password", "Changed-4000");
        Skt.tab(home, "更多");
        Skt.tab(home, "坐席");
        assertEquals("登录已失效，请重新登录", Skt.toast());
    }

    /** The new seat's form: each field's check, in order, before anything is sent. */
    @Test
    public void seatFormChecks() throws Exception {
        String no = "4000600002";
        Skt.company("表单测试公司", no, "rules-b@example.com");
        SktHomeActivity home = Skt.home("rules-b@example.com");
        SktSeatCreateActivity.showCreateSeat(home, false, "", no, "表单测试公司", true, false);
        Activity create = Skt.next(home);
        CustomTopView top = (CustomTopView) create.findViewById(R.id.common_topview);
        String[][] cases = {
                {"", "2001", "13900002001", "secret01", Skt.string(R.string.skt_input_seat_name)},
                {"周坐席", "", "13900002001", "secret01", Skt.string(R.string.skt_input_seat_code)},
                {"周坐席", "201", "13900002001", "secret01", Skt.string(R.string.skt_input_success_code)},
                {"周坐席", "2001", "1390000", "secret01", Skt.string(R.string.skt_input_valid_format_phone)},
                {"周坐席", "2001", "", "secret01", Skt.string(R.string.skt_input_seat_phone)},
                {"周坐席", "2001", "13900002001", "12345", Skt.string(R.string.skt_input_valid_format_password)},
                {"周坐席", "2001", "13900002001", "secret01", Skt.string(R.string.skt_input_seat_group)}};
        for (String[] c : cases) {
            Screens.type(create, R.id.username_edit, c[0]);
            Screens.type(create, R.id.seat_number, c[1]);
            Screens.type(create, R.id.seat_phone, c[2]);
            Screens.type(create, R.id.seat_initial_password, c[3]);
            Skt.click(top.getRightLayout());
            assertEquals(c[1] + c[2] + c[3], c[4], Skt.toast());
        }
        boolean sent = false;
        for (Map<String, Object> s : Skt.store().rows(SktApi.SEAT)) sent |= no.equals(s.get("number"));
        assertTrue(!sent && !create.isFinishing());
    }
}
