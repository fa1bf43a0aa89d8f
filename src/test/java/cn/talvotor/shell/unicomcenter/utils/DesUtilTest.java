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

    @BeforeClass
    public static void startServer() {
        TestApp.server();
    }

    @Test
    public void decryptsTheOrganizationIdOfTheLoginReply() {
        Map<String, String> params = new HashMap<>();
        params.put("emailAddress", Store.SEED_EMAIL);
        params.put("password", Store.SEED_PASSWORD);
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

        Map<String, Object> user = TestApp.server().store().userByAccount(Store.SEED_EMAIL);
        String sent = reply[0].get("organizationId").getAsString();
        assertNotEquals(user.get("organizationId"), sent);
        assertEquals(user.get("organizationId"), DesUtil.decrypt(sent));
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
