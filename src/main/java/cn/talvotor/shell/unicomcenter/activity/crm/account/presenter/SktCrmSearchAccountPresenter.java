/*
 * Drives an account search screen. It sends keyword searches to the mobileApp/queryListView
 * endpoint in pages of 20 and keeps the returned accounts and their contacts for display. When the
 * keyword is empty it falls back to a locally cached history instead. Opening an account's detail
 * moves it to the front of that history and persists the history and its contacts through
 * GTHDBManager under two cache keys. The follow-up flow chains three asynchronous steps: it
 * fetches the account's custom menu, checks create privileges, then lets the user pick a follow-up
 * type before an activity is created. Display and history state are each a list plus a map from
 * accountId to contacts, and every position argument indexes the display list.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.account.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.crm.account.listener.CRMCreateListener;
import cn.talvotor.shell.unicomcenter.activity.crm.account.model.CRMAccountDetailModel;
import cn.talvotor.shell.unicomcenter.activity.crm.account.model.CRMDetailModel;
import cn.talvotor.shell.unicomcenter.activity.crm.account.model.ContactBean;
import cn.talvotor.shell.unicomcenter.activity.crm.account.model.CrmAccountBean;
import cn.talvotor.shell.unicomcenter.activity.crm.account.model.impl.CRMAccountDetailImpl;
import cn.talvotor.shell.unicomcenter.activity.crm.account.model.impl.CRMDetailImpl;
import cn.talvotor.shell.unicomcenter.activity.crm.account.view.ISktCrmSearchAccountView;
import cn.talvotor.shell.unicomcenter.model.RecordCustomMenuEntity;
import cn.talvotor.shell.unicomcenter.model.RecordMenu;
import cn.talvotor.shell.unicomcenter.model.privilege.Privileges;
import cn.talvotor.shell.unicomcenter.sqlitedb.GTHDBManager;
import cn.talvotor.shell.unicomcenter.utils.StringUtils;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;
import cn.talvotor.shell.unicomcenter.utils.json.JsonHelper;
import cn.talvotor.shell.unicomcenter.widget.morewindow.MoreWindowMenuItemEntity;
import cn.talvotor.shell.unicomcenter.widget.quickaction.QuickActionMenuBuilder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SktCrmSearchAccountPresenter {

    /**
     * 当前显示的客户列表数据
     */
    private List<CrmAccountBean.DataBean> mDisplayList = new ArrayList<>();

    /**
     * 用于历史记录 存储的客户列表信息
     */
    private List<CrmAccountBean.DataBean> mCacheList = new ArrayList<>();

    /**
     * 页面展示的客户号码信息
     **/
    private Map<String, List<ContactBean>> mDisplayMap = new HashMap<>();

    /**
     * 用于记录 客户，客户联系人信息
     **/
    private Map<String, List<ContactBean>> mCacheMap = new HashMap<>();

    /**
     * Cast to Activity for each OkHttpUtil.post call made here, so the presenter must be built
     * with an Activity context or those requests throw ClassCastException.
     */
    private Context mCtx;
    private ISktCrmSearchAccountView mView;

    /**
     * Offset of the next page to request; after each non-empty page it becomes the previous offset
     * plus the rows received, so load-more continues where the last page ended.
     */
    private int mFirstIndex = 0;
    /**
     * Page size sent as maxResults; a page shorter than this disables further loading.
     */
    private int mMaxIndex = 20;

    public SktCrmSearchAccountPresenter(Context ctx, ISktCrmSearchAccountView view) {
        mCtx = ctx;
        mView = view;
    }

    /**
     * 根据搜索关键字 搜索客户信息
     */
    public void searchAccountBySearchKey() {
        // A new search restarts from the first row, which also makes the success handler clear the
        // previous results.
        mFirstIndex = 0;
        searchAccountBySearchKey(mFirstIndex);
    }

    /**
     * 根据搜索关键字 搜索客户信息（加载更多）
     */
    public void loadMoreAccountBySearchKey() {
        // Reuses the offset left by the last successful page; it is not advanced on failure, so a
        // retry requests the same rows.
        searchAccountBySearchKey(mFirstIndex);
    }

    /**
     * 根据搜索关键字 从指定位置搜索客户信息
     */
    public void searchAccountBySearchKey(final int firstIndex) {
        final String searckKey = mView.getSearchKeyWord();
        // An empty keyword sends no request and shows the history instead.
        if (!TextUtils.isEmpty(searckKey)) {

            // 查询条件（单引号转义，避免破坏查询语句）
            String escapedKey = searckKey.replace("'", "''");
            // Single quotes are doubled before the key is spliced into the criteria, so a key such
            // as O'Neil becomes O''Neil inside each like '%...%' clause; the clause matches the
            // key anywhere in the account name, quick code, short name or either phone.
            String criteriaSb = "accountName like '%" + escapedKey + "%' or quickCode like '%" + escapedKey
                    + "%' or shortName like '%" + escapedKey + "%' or phone like '%" + escapedKey + "%' or phone2 like '%"
                    + escapedKey + "%'";

            HashMap<String, String> params = new HashMap<>();
            params.put("firstResult", String.valueOf(firstIndex));
            params.put("maxResults", String.valueOf(mMaxIndex));
            params.put("entityName", "Account");   //实体名称 Account
            // Field names are joined by @@@ and must cover the values read from each
            // CrmAccountBean.DataBean row below.
            params.put("fieldNames", "accountName@@@accountId@@@phone@@@phone2@@@createdOn");
            //【Account】客户名（accountName），accountId,手机（phone），手机2（phone2），创建时间（createdOn）
            params.put("criteria", criteriaSb);
            OkHttpUtil.post((Activity) mCtx, "mobileApp/queryListView", params, new OkHttpResponseListener() {
                @Override
                public void onSuccess(String result) {
                    // Both loading indicators are stopped before parsing, so they end even if the
                    // response is stale or malformed.
                    mView.stopLoadMore();
                    mView.stopRefresh();
                    try {
                        // The keyword is captured when the request is sent; if the user has typed
                        // something else since, this response is dropped so an older search cannot
                        // overwrite a newer one.
                        if (searckKey.equals(mView.getSearchKeyWord())) {

                            CrmAccountBean accountBean = GsonUtil.gsonToBean(result, CrmAccountBean.class);
                            Map<String, List<ContactBean>> contactMap = accountBean.getContacts();
                            // An empty page means no matches on the first request, but only the
                            // end of the list on a load-more.
                            if (accountBean.getData() == null || accountBean.getData().size() == 0) {
                                // 查询结果数据为空
                                if (firstIndex == 0) {
                                    mView.showEmptyResult();
                                } else {
                                    mView.showToastMsg(mCtx.getString(R.string.list_no_more_data));
                                }
                            } else {
                                // 客户数量是否小于mMaxIndex
                                if (accountBean.getData().size() < mMaxIndex) {
                                    // Example with maxResults 20: a page of 20 keeps load-more
                                    // enabled, while a page of 7 disables it because a short page
                                    // is taken as the last one.
                                    mView.setLoadAble(false);
                                } else {
                                    mView.setLoadAble(true);
                                }

                                // 如果是第一次进行加载，则清空显示数据
                                if (firstIndex == 0) {
                                    // Only a first page replaces earlier results; later pages
                                    // append.
                                    mDisplayList.clear();
                                    mDisplayMap.clear();
                                }

                                // 更新展示列表数据 mDisplayList
                                mDisplayList.addAll(accountBean.getData());

                                // 更新展示列表数据 mDisplayMap
                                try {
                                    // Contacts are merged before the phone lists are built below,
                                    // so each account's list includes its contacts' numbers; a
                                    // failure here, such as a null contact map, is ignored and
                                    // leaves accounts without contact numbers.
                                    mDisplayMap.putAll(contactMap);
                                } catch (Exception e) {
                                    // 避免数据解析出错
                                }

                                // 生成包含手机号的信息
                                for (CrmAccountBean.DataBean acc : accountBean.getData()) {
                                    // Position 0 is ignored because the account is passed
                                    // directly.
                                    acc.setPhoneList(createCallPhoneList(0, acc));
                                }

                                // Example: a load-more from offset 20 that returns 7 rows sets the
                                // next offset to 27.
                                mFirstIndex = firstIndex + accountBean.getData().size();

                                // 展示搜索结果
                                showResult();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any parse or view error on the first page leaves an empty result; on
                        // later pages the earlier rows stay on screen and only a toast is shown.
                        if (firstIndex == 0) {
                            mView.showEmptyResult();
                        }
                        mView.showToastMsg(mCtx.getString(R.string.common_data_resolve_err_str));
                    }

                }

                @Override
                public void onFail(String errorMsg) {
                    // A network failure follows the same first-page rule as a parse failure.
                    if (firstIndex == 0) {
                        mView.showEmptyResult();
                    }
                    mView.showToastMsg(mCtx.getString(R.string.common_disconnected_new_work));
                    mView.stopLoadMore();
                    mView.stopRefresh();
                }
            });

        } else {
            showDefaultData();
        }
    }

    /**
     * 展示搜索结果
     */
    private void showResult() {
        if (mDisplayList == null || mDisplayList.isEmpty()) {
            //搜索结果为空
            mView.showEmptyResult();
        } else {
            mView.showSearchResult(mDisplayList);
        }
    }

    /**
     * 加载历史记录
     */
    private void showDefaultData() {
        // With no history, the default view is shown and the display collections are left
        // unchanged.
        if (mCacheList == null || mCacheList.isEmpty()) {
            mView.showDefaultView();
        } else {

            // Otherwise the display collections are replaced with the history's entries, so call
            // and detail actions by position refer to history rows.
            mDisplayList.clear();
            mDisplayMap.clear();

            if (mCacheList != null) {
                mDisplayList.addAll(mCacheList);
            }

            if (mCacheMap != null) {
                mDisplayMap.putAll(mCacheMap);
            }

            mView.showHistory(mDisplayList);
        }
    }


    /**
     * 跟进客户
     *
     * @param position
     */
    public void operationWriteFllow(int position) {
        // Out-of-range positions are ignored silently.
        if (position >= 0 && position < mDisplayList.size()) {
            final CrmAccountBean.DataBean account = mDisplayList.get(position);
            // This progress is hidden by the failure path of initAccountInfo or by
            // checkPermission, so after a successful first request it stays visible across both
            // requests.
            mView.showProgress(null);
            initAccountInfo(account);
        }
    }

    //================================创建跟进活动下的方法start=============================== //

    private void initAccountInfo(final CrmAccountBean.DataBean account) {
        CRMAccountDetailModel mAccountDetailModel = new CRMAccountDetailImpl();
        // First step of the follow-up chain: loads the custom record menu for this account, whose
        // items become candidates for follow-up types.
        mAccountDetailModel.initCustomMenu(mCtx, account.getAccountId(), "Account", new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                // A response carrying an error node stops the chain with a toast.
                if (JsonHelper.checkErrorNodeExists(result)) {
                    mView.hideProgress();
                    mView.showToastMsg(mCtx.getString(R.string.request_data_wrong));
                } else {
                    RecordCustomMenuEntity recordCustomMenuEntity = JsonHelper.jsonToType(result, new TypeToken<RecordCustomMenuEntity>() {});

                    List<RecordMenu> recordMenu = recordCustomMenuEntity.getRecordMenu();
                    // Progress stays visible here; checkPermission hides it when its own request
                    // ends.
                    checkPermission(account, recordMenu);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                mView.hideProgress();
                mView.showToastMsg(errorMsg);
            }
        });
    }

    private void checkPermission(final CrmAccountBean.DataBean account, final List<RecordMenu> recordMenus) {
        // Five privilege codes are sent as a JSON array and checked against this account's id.
        List<Integer> pCodeList = new ArrayList<>();
        pCodeList.add(Privileges.CREATE_CONTACT.getCode());
        pCodeList.add(Privileges.CREATE_ACCOUNT.getCode());
        pCodeList.add(Privileges.CREATE_ACTIVITY.getCode());
        pCodeList.add(Privileges.CREATE_APPROVAL.getCode());
        pCodeList.add(Privileges.CREATE_TASK.getCode());

        HashMap<String, String> params = new HashMap<>();
        params.put("pCodeList", JsonHelper.objectToJson(pCodeList));
        params.put("objectId", account.getAccountId());

        OkHttpUtil.post((Activity) mCtx, "mobileApp/checkPrivileges", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                mView.hideProgress();
                if (JsonHelper.checkErrorNodeExists(result)) {
                    mView.showToastMsg(mCtx.getString(R.string.request_data_wrong));
                } else {
                    // The response is read as a map from integer keys to flags; the five keys read
                    // below are copied into named flags, and a missing key yields a null flag.
                    Map<Integer, Boolean> mapData = JsonHelper.jsonToType(result, new TypeToken<Map<Integer, Boolean>>() {});

                    HashMap<String, Boolean> permissionMap = new HashMap<>();
                    permissionMap.put("createContactFlag", mapData.get(601));
                    permissionMap.put("createAccountFlag", mapData.get(101));
                    permissionMap.put("createActivityFlag", mapData.get(201));
                    permissionMap.put("createApprovalFlag", mapData.get(4401));
                    permissionMap.put("createTaskFlag", mapData.get(301));

                    formatFllowList(account, recordMenus, permissionMap);

                }
            }

            @Override
            public void onFail(String errorMsg) {
                // On failure the progress is hidden with no message, which ends the chain.
                mView.hideProgress();
            }
        });

    }

    /**
     * 创建列表
     */
    private void formatFllowList(final CrmAccountBean.DataBean account, final List<RecordMenu> recordMenuList, final HashMap<String, Boolean> permissionMap) {
        final List<RecordMenu> menuItemMap = new ArrayList<>();
        if (recordMenuList.size() > 0) {
            for (RecordMenu recordMenu : recordMenuList) {
                // Only server items whose parent id is fresh are offered as follow-up types.
                if ("fresh".equals(recordMenu.getParentId())) {
                    menuItemMap.add(recordMenu);
                }
            }
            // Server menus require the activity-create flag, which is checked first; without it,
            // or without any fresh item, the chain ends with a toast and no dialog.
            if (!permissionMap.get("createActivityFlag")) {
                mView.showToastMsg(mCtx.getString(R.string.no_privileges));
                return;
            } else if (menuItemMap.isEmpty()) {
                mView.showToastMsg("暂无新建跟进类型");
                return;
            }
        } else {

            // When the server returns no menu items, a fixed menu is built locally: a splitter
            // entry followed by five built-in types. No privilege check happens at this point; it
            // is left to createActivityEvent.
            menuItemMap.add(new RecordMenu("freshSplitter", "0", true));
            menuItemMap.add(new RecordMenu(mCtx.getString(R.string.phone_text), "fresh", false));
            menuItemMap.add(new RecordMenu(mCtx.getString(R.string.visit_text), "fresh", false));
            menuItemMap.add(new RecordMenu(mCtx.getString(R.string.online), "fresh", false));
            menuItemMap.add(new RecordMenu(mCtx.getString(R.string.email), "fresh", false));
            menuItemMap.add(new RecordMenu(mCtx.getString(R.string.other_text), "fresh", false));

        }
        mView.showSelectFllowType(menuItemMap, new QuickActionMenuBuilder.OnSelectClickListener() {

            @Override
            public void selectFollowType(MoreWindowMenuItemEntity entity) {
                // The selected label is compared to the localized built-in labels first, so a
                // server item with the same text as a built-in gets the built-in's fixed type code
                // rather than its own.
                if (entity.getMenuLabel().equals(mCtx.getString(R.string.phone_text))) {
                    createActivityEvent(account, 1, mCtx.getString(R.string.phone_text), "", false,
                            permissionMap.get("createActivityFlag"), permissionMap.get("createTaskFlag"));
                } else if (entity.getMenuLabel().equals(mCtx.getString(R.string.visit_text))) {
                    createActivityEvent(account, 2, mCtx.getString(R.string.visit_text), "", false,
                            permissionMap.get("createActivityFlag"), permissionMap.get("createTaskFlag"));
                } else if (entity.getMenuLabel().equals(mCtx.getString(R.string.other_text))) {
                    createActivityEvent(account, 7, mCtx.getString(R.string.other_text), "", false,
                            permissionMap.get("createActivityFlag"), permissionMap.get("createTaskFlag"));
                } else if (entity.getMenuLabel().equals(mCtx.getString(R.string.email))) {
                    createActivityEvent(account, 9, mCtx.getString(R.string.email), "", false,
                            permissionMap.get("createActivityFlag"), permissionMap.get("createTaskFlag"));
                } else if (entity.getMenuLabel().equals(mCtx.getString(R.string.online))) {
                    createActivityEvent(account, 8, mCtx.getString(R.string.online), "", false,
                            permissionMap.get("createActivityFlag"), permissionMap.get("createTaskFlag"));
                } else {// 从服务获取的
                    // Other labels are matched against the server menu; every non-parent fresh
                    // item with that label starts its own activity creation, so duplicate labels
                    // create more than one.
                    for (RecordMenu recordM : recordMenuList) {
                        if (!recordM.isParent() && entity.getMenuLabel().equals(recordM.getMenuLabel())
                                && "fresh".equals(recordM.getParentId())) {
                            createActivityEvent(account, recordM.getEventTypeCode(), recordM.getMenuLabel(), "", false,
                                    permissionMap.get("createActivityFlag"), permissionMap.get("createTaskFlag"));
                        }

                    }
                }
            }
        });
    }

    /**
     * 创建跟进
     */
    private void createActivityEvent(final CrmAccountBean.DataBean account, final int typeCode, final String menuLabel, final String address, final boolean isTaskCreate, Boolean createActivityFlag, Boolean createTaskFlag) {
        // Every caller here passes isTaskCreate false, so in practice this test reduces to the
        // activity-create flag.
        if ((createActivityFlag && !isTaskCreate) || (isTaskCreate && createTaskFlag)) {
            CRMDetailModel mDetailModel = new CRMDetailImpl();
            mView.showProgress(null);

            mDetailModel.createActivityEvent(mCtx, account.getAccountId(), new CRMCreateListener() {

                @Override
                public void onTips(String tips) {
                    mView.hideProgress();
                    mView.showToastMsg(tips);
                }

                @Override
                public void onSuccess(Map<String, String> map) {
                    mView.hideProgress();
                    String activityId = map.get("activityId");
                    // A non-empty activityId returned for any type other than 4 routes to
                    // cancelToDoTask; otherwise, including an empty id, the view opens activity
                    // creation.
                    if (!TextUtils.isEmpty(activityId) && typeCode != 4) {
                        mView.cancelToDoTask(activityId, account.getAccountId(), account.getAccountName(), typeCode, menuLabel, address);
                    } else {
                        mView.createActivity(typeCode, account.getAccountId(), account.getAccountName(), menuLabel, address);
                    }
                }
            });
        } else {
            mView.showToastMsg(mCtx.getString(R.string.no_privileges));
        }
    }

    // ================================创建跟进活动下的方法 end=============================== //


    // =============================== 点拨电话 start=============================== //

    public void operationCallPhone(int position) {
        if (position >= 0 && position < mDisplayList.size()) {
            // Passing null makes the list be built from the display row at this position.
            List<String> phoneList = createCallPhoneList(position, null);
            // No dialog is shown when the account and its contacts have no usable number.
            if (phoneList != null && !phoneList.isEmpty()) {
                mView.showCallPhoneDialog(phoneList);
            }
        }
    }

    /**
     * Builds dialog entries in a fixed order: the account's phone and phone2, then each contact's
     * mobile and work numbers. Empty values and the literal text null in any letter case are
     * skipped, and an account given directly takes precedence over the position.
     */
    private List<String> createCallPhoneList(int position, CrmAccountBean.DataBean account) {
        if (account == null) {
            if (position >= 0 && position < mDisplayList.size()) {
                account = mDisplayList.get(position);
            } else {
                return new ArrayList<>();
            }
        }

        List<String> phoneInfoList = new ArrayList<>();

        if (!TextUtils.isEmpty(account.getPhone()) && !"null".equalsIgnoreCase(account.getPhone())) {
            phoneInfoList.add("客户(电话):" + account.getPhone());
        }

        if (!TextUtils.isEmpty(account.getPhone2()) && !"null".equalsIgnoreCase(account.getPhone2())) {
            phoneInfoList.add("客户(电话2):" + account.getPhone2());
        }

        if (mDisplayMap != null) {
            // Contacts come only from the display map, so contact numbers are found only for
            // accounts whose contacts were merged from the current results or the history.
            if (mDisplayMap.containsKey(account.getAccountId())) {
                List<ContactBean> contactList = mDisplayMap.get(account.getAccountId());
                if (contactList != null && !contactList.isEmpty()) {
                    for (ContactBean contact : contactList) {
                        if (!TextUtils.isEmpty(contact.getMobilePhone()) && !"null".equalsIgnoreCase(contact.getMobilePhone())) {
                            phoneInfoList.add(contact.getContactName() + "(手机):" + contact.getMobilePhone());
                        }

                        if (!TextUtils.isEmpty(contact.getPhone()) && !"null".equalsIgnoreCase(contact.getPhone())) {
                            phoneInfoList.add(contact.getContactName() + "(工作电话):" + contact.getPhone());
                        }
                    }
                }
            }
        }

        return phoneInfoList;
    }

    // =============================== 点拨电话 end=============================== //

    // =============================== 缓存区数据操作 start=============================== //

    /**
     * 加载缓存区数据
     */
    public void loadCacheAccount() {
        try {
            // History and its contact map are stored as two JSON strings under the same cache id
            // with different relate ids.
            String accountStr = GTHDBManager.getInstance().queryDBCacheByIdAndRelateId("CRM_SEARCH_ACCOUNT", "CRM_SEARCH_ACCOUNT_LIST");
            String contactStr = GTHDBManager.getInstance().queryDBCacheByIdAndRelateId("CRM_SEARCH_ACCOUNT", "CRM_SEARCH_ACCOUNT_CONTACT_MAP");

            List<CrmAccountBean.DataBean> cacheAccountList = new Gson().fromJson(accountStr, new TypeToken<List<CrmAccountBean.DataBean>>() {}.getType());
            Map<String, List<ContactBean>> cacheContactMap = new Gson().fromJson(contactStr, new TypeToken<Map<String, List<ContactBean>>>() {}.getType());

            if (cacheAccountList != null && !cacheAccountList.isEmpty()) {
                // Loaded entries are appended to whatever history is already in memory.
                mCacheList.addAll(cacheAccountList);
            }

            if (cacheContactMap != null && !cacheContactMap.isEmpty()) {
                mCacheMap.putAll(cacheContactMap);
            }
            // Any exception above skips this call, so nothing is rendered from history when the
            // load fails.
            showDefaultData();
        } catch (Exception e) {
            // 无需处理
        }
    }

    /**
     * 操作 Account 信息
     *
     * @param position
     */
    public void operationAccountDetail(int position) {
        if (position >= 0 && position < mDisplayList.size()) {
            CrmAccountBean.DataBean account = mDisplayList.get(position);

            if (mCacheList == null) {
                mCacheList = new ArrayList<>();
            }

            if (mCacheMap == null) {
                mCacheMap = new HashMap<>();
            }

            // 删除数据，并插入到第一位 (cacheList)
            for (int i = 0; i < mCacheList.size(); i++) {
                CrmAccountBean.DataBean tempAccount = mCacheList.get(i);
                // An earlier entry with the same accountId is removed first, so opening an account
                // moves it to the front instead of adding a second copy.
                if (tempAccount.getAccountId().equals(account.getAccountId())) {
                    mCacheList.remove(i);
                    break;
                }
            }
            mCacheList.add(0, account);

            // 更新 cacheMap
            if (mDisplayMap.containsKey(account.getAccountId())) {
                // Contacts are copied from the display map so the history can list contact numbers
                // later without a new search.
                mCacheMap.put(account.getAccountId(), mDisplayMap.get(account.getAccountId()));
            }

            // 更新 CacheDB
            String cacheAccount = StringUtils.getInstance().getJsonFromBean(mCacheList);
            String cacheContact = StringUtils.getInstance().getJsonFromBean(mCacheMap);
            try {
                // The whole history is rewritten on every open; a failed write is ignored and the
                // detail page still opens.
                GTHDBManager.getInstance().saveCache("CRM_SEARCH_ACCOUNT", "CRM_SEARCH_ACCOUNT_LIST", cacheAccount);
                GTHDBManager.getInstance().saveCache("CRM_SEARCH_ACCOUNT", "CRM_SEARCH_ACCOUNT_CONTACT_MAP", cacheContact);
            } catch (Exception e) {
                // 无需处理异常
            }

            // The phone list is rebuilt from the display row, so the detail page gets the same
            // entries as the call dialog.
            mView.startAccountDetailPage(account.getAccountId(), account.getAccountName(), account.getAddress(),
                    createCallPhoneList(position, null));

        }
    }

    // =============================== 缓存区数据操作 end=============================== //

    /**
     * 清除历史记录
     */
    public void clearHistoryData() {
        try {
            GTHDBManager.getInstance().deleteDBCacheByIdAndRelateId("CRM_SEARCH_ACCOUNT", "CRM_SEARCH_ACCOUNT_LIST");
            GTHDBManager.getInstance().deleteDBCacheByIdAndRelateId("CRM_SEARCH_ACCOUNT", "CRM_SEARCH_ACCOUNT_CONTACT_MAP");
        } catch (Exception e) {
            // 无需处理异常
        } finally {

            // In-memory state is cleared in finally, so the screen resets even when deleting the
            // stored cache fails.
            mDisplayList.clear();
            mDisplayMap.clear();

            mCacheList.clear();
            mCacheMap.clear();

            // With the history now empty, this shows the default view.
            showDefaultData();
        }

    }

}
