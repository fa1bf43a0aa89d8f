package cn.talvotor.shell.unicomcenter.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import cn.talvotor.shell.TestApp;
import cn.talvotor.shell.unicomcenter.api.netapiutil.AccountHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OKHttpResultListener;

import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import standin.server.Store;

/** DesUtil: the login reply's organizationId, and the account and password the app keeps. */
@RunWith(RobolectricTestRunner.class)
public class DesUtilTest {

    private static final String EMAIL = "shared-des@example.com";
    private static final String PASSWORD = "Shared2#";
    private static String organizationId;

    @BeforeClass
    public static void startServer() {
        Store store = TestApp.server().store();
        Map<String, Object> org = store.newCompany("共享测试二公司", "4009990002");
        organizationId = (String) org.get("organizationId");
        Map<String, Object> user = store.newUser(org, store.newDepartment(organizationId, "测试部"), "共享测试二", PASSWORD);
        user.put("emailAddress", EMAIL);
    }

    @Test
    public void decryptsTheOrganizationIdOfTheLoginReply() {
        Map<String, String> params = new HashMap<>();
        params.put("emailAddress", EMAIL);
        params.put("password", PASSWORD);
        params.put("flag", "1");
        final JsonObject[] reply = new JsonObject[1];
        AccountHttpUtil.login(null, params, new OKHttpResultListener<JsonObject>() {
            @Override
            public void onSuccess(JsonObject response) {
                reply[0] = response;
            }

            @Override
            public void onFail(String message) {
                throw new AssertionError(message);
            }
        });
        for (int i = 0; i < 100 && reply[0] == null; i++) {
            TestApp.settle(30);
        }
        assertNotNull(reply[0]);

        String sent = reply[0].get("organizationId").getAsString();
        assertNotEquals(organizationId, sent);
        assertEquals(organizationId, DesUtil.decrypt(sent));
    }

    @Test
    public void keptValuesComeBackAndForeignTextGivesNull() {
        String password = "Passw0rd#中文";
        String kept = DesUtil.encrypt(password);
        assertNotEquals(password, kept);
        assertEquals(password, DesUtil.decrypt(kept));

        assertNull(DesUtil.decrypt(password));
        assertNull(DesUtil.decrypt(null));
    }
}
