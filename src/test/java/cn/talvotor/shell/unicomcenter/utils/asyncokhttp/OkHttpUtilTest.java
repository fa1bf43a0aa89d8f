package cn.talvotor.shell.unicomcenter.utils.asyncokhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.content.Context;

import cn.talvotor.shell.TestApp;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.utils.json.JsonHelper;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

import standin.server.Store;

/** OkHttpUtil: which server a relative path goes to, and how refusals and a missing session come back. */
@RunWith(RobolectricTestRunner.class)
public class OkHttpUtilTest {

    /** A user of its own, so other tests' changes to the seed user don't matter. */
    private static final String MOBILE = "13912340001";
    private static final String PASSWORD = "Shared1#";
    private static String userId;

    @BeforeClass
    public static void startServer() {
        Store store = TestApp.server().store();
        Map<String, Object> org = store.newCompany("共享测试一公司", "4009990001");
        Map<String, Object> user = store.newUser(org,
                store.newDepartment((String) org.get("organizationId"), "测试部"), "共享测试一", PASSWORD);
        user.put("mobilePhone", MOBILE);
        userId = (String) user.get("userId");
    }

    @After
    public void clearServerUrl() {
        WiseApplication.setServerUrl(null);
    }

    /** What a listener was told. */
    private static final class Reply implements OkHttpResponseListener {
        String success;
        String fail;

        @Override
        public void onSuccess(String result) {
            success = result;
        }

        @Override
        public void onFail(String result) {
            fail = result;
        }
    }

    private static Reply post(String url, Map<String, String> params) {
        Reply reply = new Reply();
        OkHttpUtil.post(RuntimeEnvironment.getApplication(), url, params, reply);
        for (int i = 0; i < 100 && reply.success == null && reply.fail == null; i++) {
            TestApp.settle(30);
        }
        return reply;
    }

    private static Map<String, String> login(String password) {
        Map<String, String> params = new HashMap<>();
        params.put("mobilePhone", MOBILE);
        params.put("password", password);
        params.put("flag", "1");
        return params;
    }

    private static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return socket.getLocalPort();
        }
    }

    @Test
    public void relativePathGoesToTheAppServerUrlWhenSetElseToTheSetting() throws IOException {
        // No app URL: the setting app.server (the stand-in server).
        Reply reply = post("mobileApp/login", login(PASSWORD));
        assertNotNull(reply.fail, reply.success);
        assertEquals(userId, JsonHelper.getNodeMsg(reply.success, "userId"));

        // The app's URL wins over the setting: a port of this machine that nothing listens on.
        WiseApplication.setServerUrl("http://127.0.0.1:" + freePort() + "/");
        reply = post("mobileApp/login", login(PASSWORD));
        assertEquals(OkHttpUtil.NETWORK_ERROR, reply.fail);

        // An app URL without the trailing "/" still joins with the path.
        String url = TestApp.server().url();
        WiseApplication.setServerUrl(url.substring(0, url.length() - 1));
        reply = post("mobileApp/login", login(PASSWORD));
        assertEquals(userId, JsonHelper.getNodeMsg(reply.success, "userId"));
    }

    @Test
    public void refusalIsASuccessWithErrorNodeAndUnknownPathFails() {
        Reply reply = post("mobileApp/login", login("wrong-" + System.nanoTime()));
        assertNull(reply.fail);
        assertTrue(JsonHelper.checkErrorNodeExists(reply.success));

        reply = post("mobileApp/noSuchPathHere", new HashMap<String, String>());
        assertNull(reply.success);
        assertNotNull(reply.fail);
    }

    @Test
    public void missingSessionBy403OrErrorNodeLogsInAgain() {
        // "localhost" keeps no session cookie: cookies are kept per host and the other tests use 127.0.0.1.
        WiseApplication.setServerUrl(TestApp.server().url().replace("127.0.0.1", "localhost"));
        Context app = RuntimeEnvironment.getApplication();
        String tips = app.getString(R.string.session_timeout_relogin);
        ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

        // The main screens' server answers HTTP 403.
        Reply reply = post("mobileApp/getToDoList", new HashMap<String, String>());
        assertNull(reply.success);
        assertEquals(tips, reply.fail);
        assertEquals(tips, ShadowToast.getTextOfLatestToast());
        ShadowAlarmManager.ScheduledAlarm restart = alarms.getNextScheduledAlarm();
        assertNotNull(restart);
        assertEquals("cn.talvotor.shell.unicomcenter.activity.login.LoginActivity",
                Shadows.shadowOf(restart.operation).getSavedIntent().getComponent().getClassName());

        // The CRM server answers 200 with {"error": "未登录"}.
        ShadowToast.reset();
        reply = post("mobileApp/checkPrivileges", new HashMap<String, String>());
        assertNull(reply.success);
        assertEquals(tips, reply.fail);
        assertEquals(tips, ShadowToast.getTextOfLatestToast());
    }
}
