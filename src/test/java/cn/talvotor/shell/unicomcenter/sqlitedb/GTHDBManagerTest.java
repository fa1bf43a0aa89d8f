package cn.talvotor.shell.unicomcenter.sqlitedb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.talvotor.shell.skt.data.db.DBUtils;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.activity.oa.circle.model.CircleCommentBean;
import cn.talvotor.shell.unicomcenter.activity.oa.circle.model.RewardBean;
import cn.talvotor.shell.unicomcenter.activity.oa.circle.model.TrendListBean;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Comments;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Largess;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.LoginAccountInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The local SQLite caches through their managers, as the screens call them. */
@RunWith(RobolectricTestRunner.class)
public class GTHDBManagerTest {

    @Before
    public void signIn() {
        // The caches are static: each test's application gets new ones.
        GTHDBManager.clear();
        LoginManager.clear();
        new LoginManager();
        WiseApplication.setUserProperty("abcd-cache-user", "测试", "总经办", "org", "", "", "user", "示例", "400", false);
    }

    private static Contact contact(String userId, String name, int deleted, int disabled) {
        Contact c = new Contact();
        c.setUserId(userId);
        c.setUserName(name);
        c.setUserImId("im" + userId);
        c.setIsDeleted(deleted);
        c.setIsDisabled(disabled);
        return c;
    }

    @Test
    public void contactsMergeByUserIdAndListsLeaveOutLeavers() throws Exception {
        GTHDBManager db = GTHDBManager.getInstance();
        // An empty table takes the one-statement insert; a quote in a name must survive it.
        db.addContactCacheInBatch(Arrays.asList(contact("u1", "张\"三", 0, 0), contact("u2", "李四", 1, 0),
                contact("u3", "王五", 0, 1)));
        assertEquals("张\"三", db.queryContactCacheById("u1").getUserName());

        // Later lists update the row with the same user id instead of adding one.
        db.addContactCacheInBatch(Collections.singletonList(contact("u1", "张三", 0, 0)));
        db.addContactCache(contact("u4", "赵六", 0, 0));
        db.addContactCache(contact("u4", "赵六六", 0, 0));

        assertEquals(4, db.queryContactCacheWithFull().size());
        List<String> listed = new ArrayList<>();
        for (Contact c : db.queryContactCache()) {
            listed.add(c.getUserName());
        }
        Collections.sort(listed);
        assertEquals(Arrays.asList("张三", "赵六六"), listed);
        assertEquals("u4", db.queryContactCacheByImId("imu4").getUserId());
        assertNull(db.queryContactExceptInvalid("u3"));
    }

    @Test
    public void pageCachesKeepOneRowPerKeyAndUser() throws Exception {
        GTHDBManager db = GTHDBManager.getInstance();
        db.saveCache("CRM_CUSTOM_ORDER_CACHE", "Account", "createdOn desc");
        db.saveCache("CRM_CUSTOM_ORDER_CACHE", "Account", "modifiedOn desc");
        db.saveCache("CRM_CUSTOM_ORDER_CACHE", "Contact", "name");
        assertEquals("modifiedOn desc", db.queryDBCacheByIdAndRelateId("CRM_CUSTOM_ORDER_CACHE", "Account"));
        assertEquals(1, db.queryDBCacheByIdStartWords("CRM_CUSTOM_ORDER_CACHE", "Acc").size());

        // Another user of the same phone does not see it.
        WiseApplication.setUserProperty("abcd-other-user", "别人", "", "org", "", "", "user", "示例", "400", false);
        assertEquals("", db.queryDBCacheByIdAndRelateId("CRM_CUSTOM_ORDER_CACHE", "Account"));
    }

    @Test
    public void trendsKeepTheirCommentsAndRewards() throws Exception {
        GTHDBManager db = GTHDBManager.getInstance();
        TrendListBean trend = new TrendListBean();
        trend.setDynamicId("dyn-1");
        trend.setContent("第一条动态");
        CircleCommentBean comment = new CircleCommentBean();
        comment.setCommentId("c-1");
        comment.setContent("好");
        RewardBean reward = new RewardBean();
        reward.setContent("送花");
        reward.setGoldValue("5");
        trend.setCommentList(new ArrayList<>(Collections.singletonList(comment)));
        trend.setLargessList(new ArrayList<>(Collections.singletonList(reward)));
        TrendListBean quiet = new TrendListBean();
        quiet.setDynamicId("dyn-2");
        db.addTrend(Arrays.asList(trend, quiet));

        // The comment and reward of one trend hang on one stored trend.
        List<TrendListBean> cached = db.queryTrends();
        assertEquals(2, cached.size());
        TrendListBean first = find(cached, "dyn-1");
        assertEquals("第一条动态", first.getContent());
        assertEquals("c-1", first.getCommentList().get(0).getCommentId());
        assertEquals("dyn-1", first.getCommentList().get(0).getObjectId());
        assertEquals("送花", first.getLargessList().get(0).getContent());

        CircleCommentBean later = new CircleCommentBean();
        later.setCommentId("c-2");
        db.addComment(later, "dyn-1");
        db.deleteComment("c-1");
        first = find(db.queryTrends(), "dyn-1");
        assertEquals(1, first.getCommentList().size());
        assertEquals("c-2", first.getCommentList().get(0).getCommentId());

        // Deleting the trend deletes its comments and rewards too.
        db.deleteTrendsAndCommentById("dyn-1");
        assertEquals(1, db.queryTrends().size());
        DBUtils store = DBUtils.create(RuntimeEnvironment.getApplication());
        assertEquals(0, store.findAll(Comments.class).size());
        assertEquals(0, store.findAll(Largess.class).size());
    }

    private static TrendListBean find(List<TrendListBean> trends, String dynamicId) {
        for (TrendListBean t : trends) {
            if (dynamicId.equals(t.getDynamicId())) {
                return t;
            }
        }
        throw new AssertionError("no trend " + dynamicId);
    }

    @Test
    public void loginAccountsUpdateByUserId() {
        LoginManager logins = LoginManager.getInstance();
        logins.addLoginAccount("u-login", "13800000000", "enc1", "管理员", "");
        logins.addLoginAccount("u-login", "admin@example.com", "enc2", "管理员", "");
        logins.updateLoginPasswordByAccount("admin@example.com", "enc3");

        List<LoginAccountInfo> accounts = logins.getLoginAccountList();
        assertEquals(1, accounts.size());
        assertEquals("admin@example.com", accounts.get(0).getAccount());
        assertEquals("enc3", logins.getLoginInfoByAccount("u-login").getPassword());
    }
}
