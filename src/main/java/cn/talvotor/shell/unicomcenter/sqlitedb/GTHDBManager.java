/*
 * Funnels an Android app's local SQLite caches through one shared facade. These cover menus,
 * contacts, key/value caches, chat files, event history, ignored numbers, login states,
 * departments, trends and team data. Each cache object sits in a static field, so every instance
 * of the class works on the same caches; some are built in the constructor and the rest on first
 * use by getter methods. Most calls copy fields one by one between the app's UI beans and the
 * cache's row beans, then forward to the cache. Many methods scope reads and writes by
 * WiseApplication.getUserId_2(), and clear() drops the singleton and every cache so the next
 * getInstance() builds them afresh.
 */
package cn.talvotor.shell.unicomcenter.sqlitedb;

import android.text.TextUtils;

import cn.talvotor.shell.skt.data.db.DBUtils;
import cn.talvotor.shell.skt.data.db.exception.DbException;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.activity.common.model.caches.CommonCache;
import cn.talvotor.shell.unicomcenter.activity.common.model.caches.DBCache;
import cn.talvotor.shell.unicomcenter.activity.common.model.caches.ImChatFileBean;
import cn.talvotor.shell.unicomcenter.activity.common.model.caches.TeamCache;
import cn.talvotor.shell.unicomcenter.activity.common.model.db.cache.BusinessDBCache;
import cn.talvotor.shell.unicomcenter.activity.common.model.db.cache.CommonDBCache;
import cn.talvotor.shell.unicomcenter.activity.common.model.db.cache.ImChatFileCache;
import cn.talvotor.shell.unicomcenter.activity.common.model.db.cache.ImChatImgCache;
import cn.talvotor.shell.unicomcenter.activity.common.model.db.cache.TeamDBCache;
import cn.talvotor.shell.unicomcenter.activity.oa.circle.model.CircleCommentBean;
import cn.talvotor.shell.unicomcenter.activity.oa.circle.model.RewardBean;
import cn.talvotor.shell.unicomcenter.activity.oa.circle.model.TrendListBean;
import cn.talvotor.shell.unicomcenter.api.common.UserInfoHelper;
import cn.talvotor.shell.unicomcenter.model.MobileNavMenu;
import cn.talvotor.shell.unicomcenter.model.MyLoginStateBean;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.ContactCache;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.CrmMenuCache;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.DepartCache;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.EventHistoryCache;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.HomeDefaultMenuCache;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.IgnoredNumberCache;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.LoginUsersCache;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.TrendCache;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.WorkDefaultMenuCache;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Comments;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.CrmMenu;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Depart;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.HomeDefaultMenu;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Largess;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Trends;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.WorkDefaultMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Holds no instance state of its own; every field is static, so any instance, including one built
 * directly with the public constructor, reads and writes the same cache objects.
 */
public class GTHDBManager {
    /**
     * The instance handed out by getInstance(); set back to null by clear().
     */
    private static GTHDBManager manage;
    /**
     * Set in the constructor and also rebuilt on demand by the ContactCache() method whenever it
     * is still null.
     */
    private static ContactCache mContactCache;
    private static BusinessDBCache businessCache;
    private static CommonDBCache commonCache;
    private static ImChatImgCache chatImgCache;
    private static ImChatFileCache chatFileCache;
    private static EventHistoryCache mEventHistoryCache;
    private static IgnoredNumberCache mPhoneCache;
    private static LoginUsersCache mLoginUserCache;
    private static HomeDefaultMenuCache mHomeDefaultMenuCache;
    private static WorkDefaultMenuCache mWorkDefaultMenuCache;
    private static DepartCache mDepartCache;
    private static CrmMenuCache mCrmMenuCache;
    private static TrendCache mTrendCache;
    private static TeamDBCache mTeamDBCache;


    /**
     * Creates the manager on the first call, or the first call after clear(); that also runs the
     * constructor, which refills any cache fields that are null.
     */
    public static GTHDBManager getInstance() {
        if (manage == null) {
            manage = new GTHDBManager();
        }
        return manage;
    }


    /**
     * Nulls the singleton and all fourteen cache fields. The caches set only in the constructor
     * stay null until getInstance() or the constructor runs again: event history, ignored numbers,
     * login users, both default menus, departments, CRM menus, trends and teams. Contact,
     * business, common and chat caches are rebuilt lazily by their getter methods instead.
     */
    public static void clear() {
        manage = null;
        mContactCache = null;
        businessCache = null;
        commonCache = null;
        chatImgCache = null;
        chatFileCache = null;
        mEventHistoryCache = null;
        mPhoneCache = null;
        mLoginUserCache = null;
        mHomeDefaultMenuCache = null;
        mWorkDefaultMenuCache = null;
        mDepartCache = null;
        mCrmMenuCache = null;
        mTrendCache = null;
        mTeamDBCache = null;
    }


    /**
     * Builds only the caches whose static field is still null, so repeated construction keeps the
     * existing ones. Each cache gets its own DBUtils.create(...) result from the application
     * context. The business, common and chat caches are not created here but by dbCache(),
     * commonCache(), chatFileCache() and chatImgCache() on first use.
     */
    public GTHDBManager() {
        if (mContactCache == null) {
            mContactCache = new ContactCache(DBUtils.create(WiseApplication.getInstance().getApplicationContext()));
        }

        if (mEventHistoryCache == null) {
            mEventHistoryCache = new EventHistoryCache(
                    DBUtils.create(WiseApplication.getInstance().getApplicationContext()));
        }
        if (mPhoneCache == null) {
            mPhoneCache = new IgnoredNumberCache(DBUtils.create(WiseApplication.getInstance()
                    .getApplicationContext()));
        }

        if (mLoginUserCache == null) {
            mLoginUserCache = new LoginUsersCache(DBUtils.create(WiseApplication.getInstance()
                    .getApplicationContext()));
        }

        if (mHomeDefaultMenuCache == null) {
            mHomeDefaultMenuCache = new HomeDefaultMenuCache(DBUtils.create(WiseApplication.getInstance()
                    .getApplicationContext()));
        }

        if (mWorkDefaultMenuCache == null) {
            mWorkDefaultMenuCache = new WorkDefaultMenuCache(DBUtils.create(WiseApplication.getInstance()
                    .getApplicationContext()));
        }

        if (mDepartCache == null) {
            mDepartCache = new DepartCache(DBUtils.create(WiseApplication.
                    getInstance().getApplicationContext()));
        }

        if (mCrmMenuCache == null) {
            mCrmMenuCache = new CrmMenuCache(DBUtils.create(WiseApplication.
                    getInstance().getApplicationContext()));
        }

        if (mTrendCache == null) {
            mTrendCache = new TrendCache(DBUtils.create(WiseApplication.
                    getInstance().getApplicationContext()));
        }
        if (mTeamDBCache == null) {
            mTeamDBCache = new TeamDBCache(DBUtils.create(WiseApplication.
                    getInstance().getApplicationContext()));
        }
    }

    /**************************************************************************
     * Home menu (Home)
     **************************************************************************/

    public void addMenuList(List<MobileNavMenu> menuList) {
        // Copies all five menu fields (name, label, show, custom entity, type) into home-menu rows
        // and hands the whole list to the cache in one call; a null menuList throws
        // NullPointerException at the loop.
        List<HomeDefaultMenu> homeDefaultList = new ArrayList<HomeDefaultMenu>();
        for (MobileNavMenu mobileNav : menuList) {
            HomeDefaultMenu homeDefaultMenu = new HomeDefaultMenu();
            homeDefaultMenu.setMenuName(mobileNav.getMenuName());
            homeDefaultMenu.setMenuLabel(mobileNav.getMenuLabel());
            homeDefaultMenu.setShow(mobileNav.isShow());
            homeDefaultMenu.setCustomEntity(mobileNav.isCustomEntity());
            homeDefaultMenu.setType(mobileNav.isType());
            homeDefaultList.add(homeDefaultMenu);
        }
        mHomeDefaultMenuCache.addHomeDefaultMenu(homeDefaultList);
    }

    /**
     * The boolean comes straight from the home-menu cache for the given name.
     */
    public boolean queryMenuByName(String menuName) {
        return mHomeDefaultMenuCache.queryMenuByName(menuName);
    }


    /**
     * 获取menu menuname  menulabel
     */

    public List<MobileNavMenu> queryMenu() {
        // A null cache result, like an empty one, yields an empty list, so this method never
        // returns null.
        List<HomeDefaultMenu> homeDefaultList = mHomeDefaultMenuCache.queryMenu();
        List<MobileNavMenu> menuList = new ArrayList<MobileNavMenu>();
        if (homeDefaultList != null) {
            for (HomeDefaultMenu mobileNav : homeDefaultList) {
                MobileNavMenu navMenu = new MobileNavMenu();
                navMenu.setMenuName(mobileNav.getMenuName());
                navMenu.setMenuLabel(mobileNav.getMenuLabel());
                navMenu.setShow(mobileNav.isShow());
                navMenu.setCustomEntity(mobileNav.isCustomEntity());
                navMenu.setType(mobileNav.isType());
                menuList.add(navMenu);
            }
        }
        return menuList;
    }

    /**
     * Same conversion as queryMenu(), applied to the cache's queryShowMenu() rows.
     */
    public List<MobileNavMenu> queryShowMenu() {
        List<HomeDefaultMenu> homeDefaultList = mHomeDefaultMenuCache.queryShowMenu();
        List<MobileNavMenu> menuList = new ArrayList<MobileNavMenu>();
        if (homeDefaultList != null) {
            for (HomeDefaultMenu mobileNav : homeDefaultList) {
                MobileNavMenu navMenu = new MobileNavMenu();
                navMenu.setMenuName(mobileNav.getMenuName());
                navMenu.setMenuLabel(mobileNav.getMenuLabel());
                navMenu.setShow(mobileNav.isShow());
                navMenu.setCustomEntity(mobileNav.isCustomEntity());
                navMenu.setType(mobileNav.isType());
                menuList.add(navMenu);
            }
        }
        return menuList;
    }

    public void clearMenu() {
        mHomeDefaultMenuCache.clearMenu();
    }

    /**************************************************************************
     * Home menu (work)
     **************************************************************************/

    public void addWorkMenu(MobileNavMenu navMenu) {
        // Only name, label and show are stored for a work menu; the custom-entity and type flags
        // of the MobileNavMenu are not carried into the row.
        WorkDefaultMenu workDefaultMenu = new WorkDefaultMenu();
        workDefaultMenu.setMenuName(navMenu.getMenuName());
        workDefaultMenu.setMenuLabel(navMenu.getMenuLabel());
        workDefaultMenu.setShow(navMenu.isShow());
        mWorkDefaultMenuCache.addWorkMenu(workDefaultMenu);
    }

    public void addWorkMenuList(List<MobileNavMenu> menuList) {
        // Builds the whole list first so the cache receives one addWorkMenuList call rather than
        // one insert per menu.
        List<WorkDefaultMenu> workMenuList = new ArrayList<WorkDefaultMenu>();
        for (MobileNavMenu mobileNav : menuList) {
            WorkDefaultMenu workDefaultMenu = new WorkDefaultMenu();
            workDefaultMenu.setMenuName(mobileNav.getMenuName());
            workDefaultMenu.setMenuLabel(mobileNav.getMenuLabel());
            workDefaultMenu.setShow(mobileNav.isShow());
            workMenuList.add(workDefaultMenu);
        }
        mWorkDefaultMenuCache.addWorkMenuList(workMenuList);

    }


    public List<MobileNavMenu> getMavMenuList() {
        List<MobileNavMenu> mobileList = new ArrayList<MobileNavMenu>();
        List<WorkDefaultMenu> workMenuList = mWorkDefaultMenuCache.getWorkDefaultMenuList();
        // Returns an empty list when the cache yields null or no rows; the beans built below have
        // only name, label and show set, since those are the only fields the work-menu rows carry.
        if (workMenuList == null || workMenuList.size() == 0) {
            return mobileList;
        }
        for (WorkDefaultMenu workDefaultMenu : workMenuList) {
            MobileNavMenu mobileNavMenu = new MobileNavMenu();
            mobileNavMenu.setMenuName(workDefaultMenu.getMenuName());
            mobileNavMenu.setMenuLabel(workDefaultMenu.getMenuLabel());
            mobileNavMenu.setShow(workDefaultMenu.isShow());
            mobileList.add(mobileNavMenu);
        }
        return mobileList;
    }

    public void deleteWorkMenu(String name) {
        // Forwards the name unchanged; the delete is keyed by menu name.
        mWorkDefaultMenuCache.deleteWorkMenu(name);
    }

    public void updateShowFlag(List<MobileNavMenu> menuList) {
        // Sends one updateShowFlag call per menu, so a list of three menus makes three separate
        // cache updates, each with a row carrying name, label and show only.
        for (MobileNavMenu menu : menuList) {
            WorkDefaultMenu workDefaultMenu = new WorkDefaultMenu();
            workDefaultMenu.setMenuName(menu.getMenuName());
            workDefaultMenu.setMenuLabel(menu.getMenuLabel());
            workDefaultMenu.setShow(menu.isShow());

            mWorkDefaultMenuCache.updateShowFlag(workDefaultMenu);
        }
    }

    /**************************************************************************
     * Home menu (work 结束)
     **************************************************************************/
    /**************************************************************************
     * CommonCache
     **************************************************************************/
    public void runRawSql(String sql) {
        // Goes through commonCache() so the common cache is created on first use, including after
        // clear().
        commonCache().runRawSql(sql);
    }
    /**************************************************************************
     * End of CommonDBCache
     **************************************************************************/

    /**************************************************************************
     * ContactCache
     **************************************************************************/

    private ContactCache ContactCache() {
        // Rebuilt here from WiseApplication.getApp(), while the constructor builds the same cache
        // from the application context; every contact method below reaches the cache through this
        // getter.
        if (mContactCache == null) {
            mContactCache = new ContactCache(DBUtils.create(WiseApplication.getApp()));
        }
        return mContactCache;
    }

    public void addContactCache(List<Contact> userList) throws DbException {
        // Stores the list under the id from getUserId_2(); all contact reads and writes below use
        // that id too, except queryContactCacheWithFull().
        ContactCache().addContactCache(userList, WiseApplication.getUserId_2());
    }

    public void addContactCacheInBatch(List<Contact> userList) throws DbException {
        // Same as addContactCache(List) but through the cache's batch insert.
        ContactCache().addContactInBatch(userList, WiseApplication.getUserId_2());
    }

    public void addContactCache(Contact user) throws DbException {
        ContactCache().addContactCache(user, WiseApplication.getUserId_2());
    }

    public List<Contact> queryContactCache() {
        List<Contact> list;
        // A DbException from the cache is swallowed and turned into an empty list; a null returned
        // by the cache without an exception is passed through unchanged.
        try {
            list = ContactCache().queryContactCache(WiseApplication.getUserId_2());
        } catch (DbException e) {
            list = new ArrayList<Contact>();
        }

        return list;
    }

    public List<Contact> queryContactCacheWithFull() {
        List<Contact> list;
        try {
            // Reads contacts without a user id argument, unlike queryContactCache(); a DbException
            // still becomes an empty list.
            list = ContactCache().queryContactCache();
        } catch (DbException e) {
            list = new ArrayList<Contact>();
        }
        return list;
    }

    public Map<String, Contact> queryContactToMap() {
        List<Contact> contactList = queryContactCacheWithFull();
        Map<String, Contact> map = new HashMap<String, Contact>();
        if (contactList != null) {
            // Keys each contact by getUserId(); when two contacts share an id the later one in the
            // list replaces the earlier, and a null id becomes the HashMap's null key.
            for (Contact contact : contactList) {
                map.put(contact.getUserId(), contact);
            }
        }

        return map;
    }


    public Map<String, Contact> queryContactToMapByIm() {
        List<Contact> contactList = queryContactCacheWithFull();
        Map<String, Contact> map = new HashMap<String, Contact>();
        if (contactList != null) {
            // Same as queryContactToMap() but keyed by getUserImId(), with the same later-wins
            // rule for duplicate keys.
            for (Contact contact : contactList) {
                map.put(contact.getUserImId(), contact);
            }
        }

        return map;
    }

    public List<Contact> queryContactCacheByIds(String[] ids) {
        List<Contact> list;
        // A DbException on the id lookup becomes an empty list rather than reaching the caller.
        try {
            list = ContactCache()
                    .queryContactCacheByIds(ids, WiseApplication.getUserId_2());
        } catch (DbException e) {
            list = new ArrayList<Contact>();
        }
        return list;
    }


    public List<Contact> queryContactsExceptInvalid(String[] ids) throws DbException {
        // Unlike the other contact list queries, this one lets DbException reach the caller.
        return ContactCache().queryContactsExceptInvalid(ids, WiseApplication.getUserId_2());
    }

    public Contact queryContactCacheById(String userId) {
        Contact ContactDataBean;
        // On a cache miss the method still returns null, but first passes the id to
        // UserInfoHelper.getSingleUserInfo. Any exception, including one thrown by that call, is
        // replaced by a new empty Contact.
        try {
            ContactDataBean = ContactCache().queryContactCacheById(userId,
                    WiseApplication.getUserId_2());
            if (ContactDataBean == null) {
                UserInfoHelper.getInstance(WiseApplication.getContext())
                        .getSingleUserInfo(userId);
            }
        } catch (Exception e) {
            ContactDataBean = new Contact();
        }
        return ContactDataBean;
    }

    public Contact queryContactCacheByImId(String userImId) {
        Contact ContactDataBean;
        // Same miss and error handling as queryContactCacheById(), but both the lookup and the
        // getSingleUserInfo call use the IM id.
        try {
            ContactDataBean = ContactCache().queryContactCacheByImId(userImId,
                    WiseApplication.getUserId_2());
            if (ContactDataBean == null) {
                UserInfoHelper.getInstance(WiseApplication.getContext())
                        .getSingleUserInfo(userImId);
            }
        } catch (Exception e) {
            ContactDataBean = new Contact();
        }
        return ContactDataBean;
    }

    public void updateContactFieldBtId(String userId, String field) throws DbException {
        // Builds a contact holding only the user id and the new apr status, and passes the column
        // name "apr_status" to the cache along with it; DbException reaches the caller.
        Contact contact = new Contact();
        contact.setUserId(userId);
        contact.setAprStatus(field);
        ContactCache().updateContactCacheById(contact,
                WiseApplication.getUserId_2(), "apr_status");
    }

    public Contact queryContactExceptInvalid(String userId) {
        Contact ContactDataBean;
        // Same null and exception handling as queryContactCacheById(), over the cache's
        // queryContactExceptInvalid lookup.
        try {
            ContactDataBean = ContactCache().queryContactExceptInvalid(userId,
                    WiseApplication.getUserId_2());
            if (ContactDataBean == null) {
                UserInfoHelper.getInstance(WiseApplication.getContext())
                        .getSingleUserInfo(userId);
            }
        } catch (Exception e) {
            ContactDataBean = new Contact();
        }
        return ContactDataBean;
    }

    public void updateContactCacheBtId(Contact user) throws DbException {
        // Calls queryContactCacheById twice, each with its own cache read and, on a miss, its own
        // getSingleUserInfo call. The update branch runs when a contact comes back whose user id
        // is not the empty string. A miss (null) or a contact with an empty-string id goes to
        // addContactCache instead.
        if (queryContactCacheById(user.getUserId()) != null
                && !"".equals(queryContactCacheById(user.getUserId()).getUserId())) {
            ContactCache().updateContactCacheById(user, WiseApplication.getUserId_2());
        } else {
            addContactCache(user);
        }
    }

    public void deleteContactCache() {
        // Any exception from the delete is ignored, so callers cannot tell whether the current
        // user's contacts were removed.
        try {
            ContactCache().deleteContactCache(WiseApplication.getUserId_2());
        } catch (Exception e) {
        }
    }


    /**************************************************************************
     * End of ContactCache
     **************************************************************************/

    /**************************************************************************
     * DB Cache
     **************************************************************************/

    public BusinessDBCache dbCache() {
        // Lazily creates the business cache from WiseApplication.getApp(); the method is public,
        // and direct callers must supply the user id themselves where the wrappers below add
        // getUserId_2().
        if (businessCache == null) {
            businessCache = new BusinessDBCache(DBUtils.create(WiseApplication.getApp()));
        }
        return businessCache;
    }

    public void saveCache(String id, String cache) throws DbException {
        // Stores under the empty relate id, which is what routes saveCache(id, relateId, cache)
        // into its id-only branch.
        saveCache(id, "", cache);
    }

    public void saveCache(String id, String relateId, String cache) throws DbException {
        // Works as a replace: deletes any existing row with non-empty content, then inserts a
        // fresh row. Example: saveCache("list", "7", "x") queries ("list", "7") first;
        // saveCache("list", "x") queries ("list", "") instead. A stored row whose content is empty
        // is not deleted before the insert.
        if (!TextUtils.isEmpty(relateId)) {
            if (!TextUtils.isEmpty(queryDBCacheByIdAndRelateId(id, relateId)))
                deleteDBCacheByIdAndRelateId(id, relateId);
        } else {
            if (!TextUtils.isEmpty(queryDBCacheById(id)))
                deleteDBCacheById(id);
        }
        DBCache dbCache = new DBCache();
        dbCache.setDbCacheId(id);
        dbCache.setDbCacheRelateId(relateId);
        dbCache.setDbCacheContent(cache);
        // Stamps the row with the current user id so the user-scoped queries and deletes in this
        // section find it.
        dbCache.setUserLinkId(WiseApplication.getUserId_2());
        dbCache().saveCache(dbCache);
    }

    public String queryDBCacheById(String id) throws DbException {
        // The empty relate id matches rows written by saveCache(id, cache).
        return queryDBCacheByIdAndRelateId(id, "");
    }

    public String queryDBCacheByIdAndRelateId(String id, String relateId) throws DbException {
        return dbCache().queryDBCacheByIdAndRelateId(id, relateId, WiseApplication.getUserId_2());
    }

    public List<DBCache> queryDBCacheByIdStartWords(String id, String startWithWord)
            throws DbException {
        // A limit of 0 selects the unlimited query in the three-argument overload.
        return queryDBCacheByIdStartWords(id, startWithWord, 0);
    }

    public List<DBCache> queryDBCacheByIdStartWords(String id, String startWithWord, int limit)
            throws DbException {
        // A positive limit picks the limited cache query; 0 or a negative limit falls through to
        // the unlimited one. For example, limit 20 returns at most 20 rows through the limited
        // overload, and limit -1 returns every match.
        return limit > 0 ? dbCache().queryDBCacheByIdStartWords(id, startWithWord,
                WiseApplication.getUserId_2(), limit) : dbCache().queryDBCacheByIdStartWords(id,
                startWithWord,
                WiseApplication.getUserId_2());
    }

    public void deleteDBCacheById(String id) throws DbException {
        // Deletes only the row stored with the empty relate id, not rows saved under other relate
        // ids for the same id.
        deleteDBCacheByIdAndRelateId(id, "");
    }

    public void deleteDBCacheByIdAndRelateId(String id, String relateId) throws DbException {
        dbCache().deleteDBCacheByIdAndRelateId(id, relateId, WiseApplication.getUserId_2());
    }

    public void deleteDBCacheByIdLikeRelateId(String id, String relateId) throws DbException {
        // Scoped by the current user id like the other business-cache deletes.
        dbCache().deleteDBCacheByIdLikeRelateId(id, relateId, WiseApplication.getUserId_2());
    }

    public void updateDBCacheById(String id, String cache) throws DbException {
        updateDBCacheById(id, "", cache);
    }

    public void updateDBCacheById(String id, String relateId, String cache) throws DbException {
        // Builds the same full row as saveCache (id, relate id, content, user) but asks the cache
        // to update it instead of deleting and inserting; no existence check is made here.
        DBCache dbCache = new DBCache();
        dbCache.setDbCacheId(id);
        dbCache.setDbCacheRelateId(relateId);
        dbCache.setDbCacheContent(cache);
        dbCache.setUserLinkId(WiseApplication.getUserId_2());
        dbCache().updateDBCacheById(dbCache);
    }

    public void deleteDBCache() throws DbException {
        // No user id is passed, unlike the other business-cache deletes in this section.
        dbCache().deleteDBCache();
    }

    /**************************************************************************
     * End of DB Cache
     **************************************************************************/

    /**************************************************************************
     * Common DB Cache
     **************************************************************************/

    public CommonDBCache commonCache() {
        // Lazily creates the common key/value cache; runRawSql and every common-cache wrapper
        // reach it through this getter.
        if (commonCache == null) {
            commonCache = new CommonDBCache(DBUtils.create(WiseApplication.getApp()));
        }
        return commonCache;
    }


    public void addCommonCache(String key, String value) throws DbException {
        // queryCommonCache returns null both for a missing key and when its lookup throws
        // DbException, so a failed read leads to the insert branch rather than an update.
        if (queryCommonCache(key) != null) {
            commonCache().updateCommonCache(value, WiseApplication.getUserId_2(), key);
        } else {
            CommonCache commonCache = new CommonCache();
            commonCache.setUserLinkId(WiseApplication.getUserId_2());
            commonCache.setKey(key);
            commonCache.setValue(value);
            commonCache().addCommonCache(commonCache);
        }
    }

    public String queryCommonCacheValue(String key) {
        // Starts from the empty string so a DbException yields ""; a null value returned by the
        // cache itself is returned as null.
        String s = "";
        try {
            s = commonCache().queryCommonCacheValue(WiseApplication.getUserId_2(), key);
        } catch (DbException e) {
        }
        return s;
    }

    public CommonCache queryCommonCache(String key) {
        // Stays null on a miss and when DbException is thrown, so the caller cannot tell the two
        // apart.
        CommonCache cache = null;
        try {

            cache = commonCache().queryCommonCache(WiseApplication.getUserId_2(), key);
        } catch (DbException e) {
        }
        return cache;
    }

    public void updateCommonCache(String key, String value) {
        try {
            // Unlike addCommonCache, DbException is swallowed and no insert is attempted when the
            // key is absent.
            commonCache().updateCommonCache(value, WiseApplication.getUserId_2(), key);
        } catch (DbException e) {
        }
    }

    /**************************************************************************
     * End of Common DB Cache
     **************************************************************************/

    /**************************************************************************
     * ImChatFileCache DB Cache
     **************************************************************************/

    private ImChatFileCache chatFileCache() {
        // Both chat caches are built lazily from WiseApplication.getApp() and are private, so chat
        // data is reached only through the three relevance-id methods below.
        if (chatFileCache == null) {
            chatFileCache = new ImChatFileCache(DBUtils.create(WiseApplication.getApp()));
        }
        return chatFileCache;
    }

    private ImChatImgCache chatImgCache() {
        if (chatImgCache == null) {
            chatImgCache = new ImChatImgCache(DBUtils.create(WiseApplication.getApp()));
        }
        return chatImgCache;
    }

    public List<ImChatFileBean> queryChatFileByRelevanceId(String relevanceId) throws DbException {
        // Limits results to rows tied to both the relevance id and the current login id.
        String loginId = WiseApplication.getUserId_2();
        return chatFileCache().queryAllChatFileByRelevanceId(relevanceId, loginId);
    }

    public void deleteChatFileByRelevanceId(String relevanceId) throws DbException {
        String loginId = WiseApplication.getUserId_2();
        chatFileCache().deleteAllChatFileByRelevanceId(relevanceId, loginId);
    }


    public void deleteChatImgByRelevanceId(String relevanceId) throws DbException {
        // Deletes from the image cache, not the file cache used by the two methods above.
        String loginId = WiseApplication.getUserId_2();
        chatImgCache().deleteAllChatImgByRelevanceId(relevanceId, loginId);
    }

    /**************************************************************************
     * End of ImChatFileCache DB Cache
     **************************************************************************/

    /**************************************************************************
     * EventHistoryCache
     **************************************************************************/

    public List<String> getEventRecentHistoryRecords(String type) {
        // The event history, ignored number, login, department, menu, trend and team caches are
        // set only by the constructor, so these pass-throughs rely on it having run since the last
        // clear().
        return mEventHistoryCache.getEventRecentHistoryRecords(type);
    }

    public void deleteEventAccountHistoryByAccountId(String id) {
        mEventHistoryCache.deleteEventAccountHistoryByAccountId(id);
    }

    public String getEventContactHistoryByContactId(String contactId) {
        return mEventHistoryCache.getEventContactHistoryByContactId(contactId);
    }

    public int getTotalHistoryRecords(String type) {
        return mEventHistoryCache.getTotalHistoryRecords(type);
    }

    public int insertEventContactHistory(String contactId, String contactHistory, String type) {
        // Returns whatever int the event history cache reports for the insert.
        return mEventHistoryCache.insertEventContactHistory(contactId, contactHistory, type);
    }

    /**************************************************************************
     * EventHistoryCache  end of
     **************************************************************************/

    /**************************************************************************
     * 屏蔽号码
     **************************************************************************/

    public boolean checkIgnoredNumber(String ignoredNumber) {
        // Not scoped by user id; the answer comes straight from the ignored-number cache.
        return mPhoneCache.checkIgnoredNumber(ignoredNumber);
    }

    /**************************************************************************
     * 屏蔽号码  end of
     **************************************************************************/


    /**************************************************************************
     * 登录用户
     **************************************************************************/

    public int saveLoginState(MyLoginStateBean myloginBean) {
        // Login states are not scoped by getUserId_2(); getAllLoginState and deleteAllLoginState
        // act on every stored login.
        return mLoginUserCache.saveLoginState(myloginBean);
    }

    public List<MyLoginStateBean> getAllLoginState() {
        return mLoginUserCache.getAllLoginState();
    }

    public void deleteAllLoginState() {
        mLoginUserCache.deleteAllLoginState();
    }

    /**************************************************************************
     * 登录用户  end of
     **************************************************************************/

    /**************************************************************************
     * departCache
     **************************************************************************/

    /**
     * 添加depat记录
     */
    public void addDepartCache(List<Depart> departs) {
        // Passes the list unchanged, since department rows need no conversion.
        mDepartCache.addDepartCache(departs);
    }


    public void addDepartCacheInBatch(List<Depart> departs) {
        // Batch counterpart of addDepartCache.
        mDepartCache.addDepartCacheInBatch(departs);
    }

    public List<Depart> queryDepartCache() {
        return mDepartCache.queryDepartCache();
    }

    public Depart queryDepartCacheById(String departId) {
        return mDepartCache.queryDepartCacheById(departId);
    }

    public void deleteDepartCache() {
        mDepartCache.deleteDepartCache();
    }
    /**************************************************************************
     * departCache  end of
     **************************************************************************/

    /**************************************************************************
     * crmMenuCache
     **************************************************************************/

    /**
     * 添加menu记录
     */

    public void addCrmMenuCache(List<MobileNavMenu> menuList) {
        // Copies name, label, show and custom entity; the type flag is not stored for CRM menus.
        List<CrmMenu> crmMenuList = new ArrayList<CrmMenu>();
        for (MobileNavMenu menu : menuList) {
            CrmMenu crmMenu = new CrmMenu();
            crmMenu.setMenuLabel(menu.getMenuLabel());
            crmMenu.setMenuName(menu.getMenuName());
            crmMenu.setShow(menu.isShow());
            crmMenu.setCustomEntity(menu.isCustomEntity());
            crmMenuList.add(crmMenu);
        }
        mCrmMenuCache.addCrmMenuList(crmMenuList);
    }

    public List<MobileNavMenu> getMenuList() {
        List<CrmMenu> crmMenuList = mCrmMenuCache.getMavMenuList();
        List<MobileNavMenu> navMenuList = new ArrayList<MobileNavMenu>();
        // Reads through the cache's getMavMenuList; a null or empty result gives an empty list.
        if (crmMenuList != null && crmMenuList.size() > 0) {
            for (CrmMenu crmMenu : crmMenuList) {
                MobileNavMenu menu = new MobileNavMenu();
                menu.setMenuName(crmMenu.getMenuName());
                menu.setMenuLabel(crmMenu.getMenuLabel());
                menu.setCustomEntity(crmMenu.isCustomEntity());
                menu.setShow(crmMenu.isShow());
                navMenuList.add(menu);
            }
        }
        return navMenuList;
    }

    public void updateCrmShowFlag(List<MobileNavMenu> menuList) {
        // One updateShowFlag call per menu, each row carrying the four copied fields.
        for (MobileNavMenu menu : menuList) {
            CrmMenu crmMenu = new CrmMenu();
            crmMenu.setMenuName(menu.getMenuName());
            crmMenu.setMenuLabel(menu.getMenuLabel());
            crmMenu.setCustomEntity(menu.isCustomEntity());
            crmMenu.setShow(menu.isShow());
            mCrmMenuCache.updateShowFlag(crmMenu);
        }
    }
    /**************************************************************************
     * crmMenuCache  end of
     **************************************************************************/

    /**************************************************************************
     * trendCache
     **************************************************************************/
    public void addTrend(List<TrendListBean> trendList) {
        // A trend with neither comments nor largess entries is saved through addTrendCache.
        // Otherwise addTrendCache is not called here; the trend row is passed only as the parent
        // set on each comment and largess record. Comments reach the cache before largess. A null
        // trendList throws NullPointerException.
        for (TrendListBean trends : trendList) {
            Trends trendCache = new Trends();
            trendCache.setDynamicId(trends.getDynamicId());
            trendCache.setContent(trends.getContent());
            trendCache.setPicUrls(trends.getPicUrls());
            trendCache.setVideoUrl(trends.getVideoUrl());
            trendCache.setCreatedOn(trends.getCreatedOn());
            trendCache.setCreatedBy(trends.getCreatedBy());
            trendCache.setLocation(trends.getLocation());
            trendCache.setLongitude(trends.getLongitude());
            trendCache.setLatitude(trends.getLatitude());
            trendCache.setPermission(trends.getPermission());
            trendCache.setPrivateUser(trends.getPrivateUser());
            trendCache.setPraiseUser(trends.getPraiseUser());
            trendCache.setRemindUser(trends.getRemindUser());
            trendCache.setTitleUrl(trends.getTitleUrl());
            // Null and empty lists are treated alike both in this test and in the two branches
            // below.
            if ((trends.getCommentList() == null || trends.getCommentList().isEmpty())
                    && (trends.getLargessList() == null || trends.getLargessList().isEmpty())) {
                mTrendCache.addTrendCache(trendCache);
            } else {
                if (trends.getCommentList() != null && !trends.getCommentList().isEmpty()) {
                    addComment(trends, trendCache);
                }
                if (trends.getLargessList() != null && !trends.getLargessList().isEmpty()) {
                    addLargess(trends, trendCache);
                }
            }
        }

    }


    private void addLargess(TrendListBean trends, Trends trendCache) {
        List<Largess> largessList = new ArrayList<Largess>();
        for (RewardBean rewardBean : trends.getLargessList()) {
            Largess largess = new Largess();
            // Each largess record gets a fresh random UUID, so caching the same trend twice gives
            // its largess records new ids each time.
            largess.setUuid(UUID.randomUUID().toString());
            largess.setContent(rewardBean.getContent());
            largess.setCreatedOn(rewardBean.getCreatedOn());
            largess.setCreatedBy(rewardBean.getCreatedBy());
            largess.setGoldValue(rewardBean.getGoldValue());
            // Points back to the Trends object built in addTrend, the same object shared by every
            // largess and comment of that trend.
            largess.setTrends(trendCache);
            largessList.add(largess);
        }
        mTrendCache.addLargessCache(largessList);
    }

    private void addComment(TrendListBean trends, Trends trendCache) {
        // Same pattern as addLargess, but keeps the comment's own id and maps getCreatedBy onto
        // setCreator.
        List<Comments> commentsList = new ArrayList<Comments>();
        for (CircleCommentBean comment : trends.getCommentList()) {
            Comments comments = new Comments();
            comments.setContent(comment.getContent());
            comments.setCommentId(comment.getCommentId());
            comments.setCreator(comment.getCreatedBy());
            comments.setCreatedOn(comment.getCreatedOn());
            comments.setTrends(trendCache);
            comments.setReplyTo(comment.getReplyTo());
            commentsList.add(comments);
        }
        mTrendCache.addCommentCache(commentsList);
    }

    public boolean hasTrendsCache() {
        List<Trends> trendsList = mTrendCache.queryTrendsCache();
        // True only when the cache returns at least one trend; a null result counts as none.
        if (trendsList == null || trendsList.isEmpty()) {
            return false;
        }
        return true;
    }

    public List<TrendListBean> queryTrends() {
        List<Trends> trendsList = mTrendCache.queryTrendsCache();
        List<TrendListBean> list = null;
        // Returns null, not an empty list, when nothing is cached, unlike the menu queries above.
        if (trendsList == null || trendsList.isEmpty()) {
            return list;
        }

        list = new ArrayList<>();
        for (Trends trends : trendsList) {
            TrendListBean trendBean = new TrendListBean();
            trendBean.setDynamicId(trends.getDynamicId());
            trendBean.setContent(trends.getContent());
            trendBean.setPicUrls(trends.getPicUrls());
            trendBean.setVideoUrl(trends.getVideoUrl());
            trendBean.setCreatedOn(trends.getCreatedOn());
            trendBean.setCreatedBy(trends.getCreatedBy());
            trendBean.setLocation(trends.getLocation());
            trendBean.setLongitude(trends.getLongitude());
            trendBean.setLatitude(trends.getLatitude());
            trendBean.setPermission(trends.getPermission());
            trendBean.setPrivateUser(trends.getPrivateUser());
            trendBean.setPraiseUser(trends.getPraiseUser());
            trendBean.setRemindUser(trends.getRemindUser());
            trendBean.setTitleUrl(trends.getTitleUrl());
            List<CircleCommentBean> commentList = new ArrayList<CircleCommentBean>();
            List<RewardBean> rewardList = new ArrayList<RewardBean>();
            try {
                // Comments and largess are read from the trend's child collections; getAllFromDb
                // is called up to three times per collection: once for the null test, once for the
                // empty test and once for the loop.
                if (trends.getComment().getAllFromDb() != null && !trends.getComment().getAllFromDb().isEmpty()) {
                    for (Comments comments : trends.getComment().getAllFromDb()) {
                        CircleCommentBean circleComment = new CircleCommentBean();
                        circleComment.setCommentId(comments.getCommentId());
                        circleComment.setContent(comments.getContent());
                        circleComment.setCreatedOn(comments.getCreatedOn());
                        circleComment.setCreatedBy(comments.getCreator());
                        // No object id is set when comments are saved, so it is filled here from
                        // the trend's dynamic id.
                        circleComment.setObjectId(trendBean.getDynamicId());
                        circleComment.setReplyTo(comments.getReplyTo());
                        commentList.add(circleComment);
                    }
                }
                if (trends.getLargess().getAllFromDb() != null && !trends.getLargess().getAllFromDb().isEmpty()) {
                    for (Largess largess : trends.getLargess().getAllFromDb()) {
                        RewardBean reward = new RewardBean();
                        reward.setGoldValue(largess.getGoldValue());
                        reward.setCreatedBy(largess.getCreatedBy());
                        reward.setContent(largess.getContent());
                        reward.setCreatedOn(largess.getCreatedOn());
                        rewardList.add(reward);
                    }
                }
            } catch (DbException e) {

            }
            // If a DbException interrupts either loop, the trend is still returned with the
            // comments collected before the failure, plus an empty largess list if the failure
            // came during comments.
            trendBean.setCommentList(commentList);
            trendBean.setLargessList(rewardList);
            list.add(trendBean);
        }
        return list;
    }

    public void deleteTrendsCache() {
        mTrendCache.deleteTrends();
    }

    public void deleteTrendsAndCommentById(String trendId) {
        // Whether the trend's comments and largess rows go with it is decided inside the trend
        // cache.
        mTrendCache.deleteTrendById(trendId);
    }

    public void addComment(CircleCommentBean comment, String trendId) {
        Trends trendCache = mTrendCache.queryTrendCache(trendId);
        // When the trend id is not cached, nothing happens and the comment is not stored.
        if (trendCache != null) {
            Comments comments = new Comments();
            comments.setContent(comment.getContent());
            comments.setCommentId(comment.getCommentId());
            comments.setCreator(comment.getCreatedBy());
            comments.setCreatedOn(comment.getCreatedOn());
            comments.setTrends(trendCache);
            comments.setReplyTo(comment.getReplyTo());
            mTrendCache.addCommentCache(comments);
        }

    }

    public void addLargess(RewardBean reward, String trendId) {
        Trends trendCache = mTrendCache.queryTrendCache(trendId);
        // Same guard as addComment(CircleCommentBean, String): an unknown trend id means the
        // largess is not stored; each call generates a new UUID.
        if (trendCache != null) {
            Largess largess = new Largess();
            largess.setUuid(UUID.randomUUID().toString());
            largess.setContent(reward.getContent());
            largess.setGoldValue(reward.getGoldValue());
            largess.setCreatedBy(reward.getCreatedBy());
            largess.setCreatedOn(reward.getCreatedOn());
            largess.setTrends(trendCache);
            mTrendCache.addLargessCache(largess);
        }

    }

    public void deleteComment(String commentId) {
        mTrendCache.deleteCommentById(commentId);
    }

    public void updateTrends(String trendId, String key, String value) {
        // An empty or null value skips the whole update.
        if (!TextUtils.isEmpty(value)) {
            Trends trends = mTrendCache.queryTrendCache(trendId);
            if (trends != null) {
                // Only the "trends_praise_user" key copies the value into the trend; for any other
                // key the trend goes to updateTrendCache with its stored fields unchanged. A null
                // key throws NullPointerException here.
                if (key.equals("trends_praise_user")) {
                    trends.setPraiseUser(value);
                }
                mTrendCache.updateTrendCache(trends, key);
            }
        }
    }

    /**************************************************************************
     * trendCache  end of
     **************************************************************************/

    /**************************************************************************
     * TeamCache
     **************************************************************************/
    /**
     * 新增群数据
     *
     * @param cache 群缓存
     */
    public void addTeamCache(TeamCache cache) {
        // Not scoped by getUserId_2(); the cache receives the TeamCache as given.
        mTeamDBCache.addTeamCache(cache);
    }


    /**
     * 更新群数据 根据群id更新指定字段
     *
     * @param teamCache 群缓存
     * @param key       指定字段
     */
    public void updateTeamCache(TeamCache teamCache, String... key) {
        // The field names arrive as a varargs array and are forwarded unchanged; calling with no
        // names passes an empty array.
        mTeamDBCache.updateTeamCache(teamCache, key);
    }

    /**
     * 查询指定群
     *
     * @param teamId 群id
     * @return 查询结果
     */
    public TeamCache queryTeamCache(String teamId) {
        // The TeamCache comes straight from the team cache, null included.
        return mTeamDBCache.queryTeamCache(teamId);
    }
    /**************************************************************************
     * TeamCache  end of
     **************************************************************************/
}
