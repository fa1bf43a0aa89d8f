package cn.talvotor.shell.unicomcenter.activity.crm;

import android.app.Activity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import cn.talvotor.shell.TestApp;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.crm.highseapool.HighSeaPoolActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The high-sea pools from the app grid: my pools, a pool's accounts, claiming one, converting one to a customer. */
@RunWith(RobolectricTestRunner.class)
public class HighSeaPoolTest {
    @BeforeClass
    public static void server() {
        TestApp.server();
    }

    /** A pool account of the seed company's default pool, which nobody owns. */
    static Map<String, Object> poolAccount(String name) {
        String pool = null;
        for (Map<String, Object> h : Crm.store().rows("HighSea")) {
            if (Crm.orgId().equals(h.get("organizationId"))) pool = (String) h.get("highSeaId");
        }
        Map<String, Object> a = Crm.record("Account", "accountName", name, "owningHighSea", pool, "releaseTime", "2024-01-02 10:00:00");
        a.put("owningUser", "");
        return a;
    }

    static Activity pool() throws Exception {
        Activity pools = Crm.open("AccountPool");
        assertEquals(HighSeaPoolActivity.class, pools.getClass());
        Crm.settle(500);
        return pools;
    }

    /** The pools screen names itself at the top, above the pools, and its back image closes it. */
    @Test
    public void poolsShowTheirTitleAndTheBackImageReturns() throws Exception {
        Activity pools = pool();
        Crm.layout(pools.getWindow().getDecorView());
        android.view.View title = Crm.find(pools.getWindow().getDecorView(), "公海");
        assertTrue(Crm.texts(pools).toString(), title != null && title.getHeight() > 0);
        int[] at = new int[2], pool = new int[2];
        title.getLocationInWindow(at);
        Crm.find(pools.getWindow().getDecorView(), "公共客户池").getLocationInWindow(pool);
        assertTrue(at[1] < pool[1]);
        Crm.click(pools, R.id.common_left_layout);
        assertTrue(pools.isFinishing());
    }

    @Test
    public void claimAnAccountFromMyPool() throws Exception {
        Activity pools = pool();
        Map<String, Object> acc = poolAccount("公海待申领客户");
        Crm.tap(pools, "公共客户池");
        Activity detail = Crm.next(pools);
        Crm.settle(800);
        // the accounts start right under the title, their words (电话 …) readable on the card
        android.view.View screen = detail.getWindow().getDecorView();
        Crm.layout(screen);
        int[] title = new int[2], row = new int[2];
        Crm.find(screen, "公共客户池").getLocationInWindow(title);
        Crm.find(screen, "公海待申领客户").getLocationInWindow(row);
        assertTrue("row at y=" + row[1], row[1] - title[1] < 150);
        android.widget.TextView phone = (android.widget.TextView) Crm.find(screen, "电话");
        android.graphics.Bitmap shot = android.graphics.Bitmap.createBitmap(720, 1280, android.graphics.Bitmap.Config.ARGB_8888);
        screen.draw(new android.graphics.Canvas(shot));
        phone.getLocationInWindow(row);
        double contrast = android.support.v4.graphics.ColorUtils.calculateContrast(phone.getCurrentTextColor(),
                shot.getPixel(row[0] + phone.getWidth() - 2, row[1] + phone.getHeight() / 2));
        assertTrue("电话 contrast " + contrast, contrast > 2.5);
        Crm.tapInRow(detail.findViewById(android.R.id.list), "公海待申领客户", "申领");
        Crm.confirm();
        assertEquals(Crm.admin().get("userId"), acc.get("owningUser"));
        assertTrue(String.valueOf(acc.get("owningHighSea")).isEmpty() || acc.get("owningHighSea") == null);
        TestApp.until(() -> !Crm.texts(detail).contains("公海待申领客户"));
        assertTrue(!Crm.texts(detail).contains("公海待申领客户"));
    }

    @Test
    public void convertAPoolAccountToACustomer() throws Exception {
        Activity pools = pool();
        Map<String, Object> acc = poolAccount("公海待转客户");
        Crm.tap(pools, "公共客户池");
        Activity detail = Crm.next(pools);
        Crm.settle(800);
        Crm.tapInRow(detail.findViewById(android.R.id.list), "公海待转客户", "转客户");
        Crm.confirm();
        assertEquals(Crm.admin().get("userId"), acc.get("owningUser"));
        assertTrue(acc.get("owningHighSea") == null || String.valueOf(acc.get("owningHighSea")).isEmpty());
    }

    /** The pool's search: each key shows its own accounts, the second search as well as the first. */
    @Test
    public void twoSearchesInARow() throws Exception {
        Activity pools = pool();
        poolAccount("蓬莱公海客户");
        poolAccount("公海座机客户").put("phone", "05357771234");
        Crm.tap(pools, "公共客户池");
        Activity detail = Crm.next(pools);
        Crm.settle(800);
        Crm.click(detail, R.id.search_layout);
        Activity search = Crm.next(detail);
        Crm.type(search, R.id.search_input_et, "蓬莱");
        TestApp.until(() -> Crm.texts(search).contains("蓬莱公海客户"));
        assertTrue(Crm.texts(search).toString(), Crm.texts(search).contains("蓬莱公海客户"));
        Crm.type(search, R.id.search_input_et, "05357771234");
        TestApp.until(() -> Crm.texts(search).contains("公海座机客户") && !Crm.texts(search).contains("蓬莱公海客户"));
        List<String> shown = Crm.texts(search);
        assertTrue(shown.toString(), shown.contains("公海座机客户") && !shown.contains("蓬莱公海客户"));
    }
}
