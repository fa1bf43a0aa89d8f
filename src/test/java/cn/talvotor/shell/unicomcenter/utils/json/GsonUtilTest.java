package cn.talvotor.shell.unicomcenter.utils.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.talvotor.shell.unicomcenter.activity.home.data.HomeModule;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** GsonUtil as its callers read it. */
public class GsonUtilTest {

    @Test
    public void savedHomeModulesComeBackAsHomeModules() {
        // NewHomeFragment keeps its module list as gsonString and reads it back with jsonToList.
        String json = GsonUtil.gsonString(Arrays.asList(
                new HomeModule(3, "missedCall", true, false), new HomeModule(5, "dashboard", false, true)));
        List<HomeModule> modules = GsonUtil.jsonToList(json, HomeModule.class);

        assertEquals(2, modules.size());
        HomeModule second = modules.get(1);
        assertEquals(5, second.getModuleId());
        assertEquals("dashboard", second.getModuleName());
        assertFalse(second.isModuleShow());
        assertTrue(second.isModuleVersion());
    }

    @Test
    public void mapValuesKeepJsonTypesAndBeansIgnoreUnknownNodes() {
        // SktCircleDetailPresenter compares status with "0.0"; SktOaFollowUpPresenter reads entityId as a String.
        Map<String, Object> map = GsonUtil.gsonToMaps("{\"status\":0,\"entityId\":\"001-9\",\"list\":[1]}");
        assertEquals("0.0", String.valueOf(map.get("status")));
        assertEquals("001-9", map.get("entityId"));
        assertTrue(map.get("list") instanceof List);

        HomeModule module = GsonUtil.gsonToBean("{\"moduleId\":7,\"other\":\"x\"}", HomeModule.class);
        assertEquals(7, module.getModuleId());
        assertNull(module.getModuleName());
        assertNull(GsonUtil.gsonToBean("", HomeModule.class));
    }
}
