/*
 * Runs the contact search screen's logic: it turns a keyword into a paged server query, keeps a
 * locally stored history of opened contacts, and drives the "write follow-up" flow. Search results
 * and history share one display list, and every position-based action (call, detail, follow-up)
 * reads from it, so a position means whatever the view is currently showing. The follow-up flow is
 * a chain of callbacks run in order: custom menu request, then privilege check, then menu choice,
 * then activity-event creation, and finally the view decides between cancelling a to-do and
 * creating an activity. The Context must be an Activity, because it is cast to one for every
 * request.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.contact.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.crm.account.listener.CRMCreateListener;
import cn.talvotor.shell.unicomcenter.activity.crm.account.model.CRMAccountDetailModel;
import cn.talvotor.shell.unicomcenter.activity.crm.account.model.CRMDetailModel;
import cn.talvotor.shell.unicomcenter.activity.crm.account.model.impl.CRMAccountDetailImpl;
import cn.talvotor.shell.unicomcenter.activity.crm.account.model.impl.CRMDetailImpl;
import cn.talvotor.shell.unicomcenter.activity.crm.contact.model.CrmLinkManBean;
import cn.talvotor.shell.unicomcenter.activity.crm.contact.view.ISktCrmSearchContactView;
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

public class SktCrmSearchContactPresenter {
    private Context mCtx;
    private ISktCrmSearchContactView mView;

    /**
     * Holds either the latest search results or a copy of the history, whichever the view shows;
     * every position passed in from the view indexes this list.
     */
    private List<CrmLinkManBean.LinkManBean> mDisplayList = new ArrayList<CrmLinkManBean.LinkManBean>();
    /**
     * History of opened contacts, most recent first, stored in the local cache table as JSON under
     * the CRM_SEARCH_CONTACT keys.
     */
    private List<CrmLinkManBean.LinkManBean> mCacheList = new ArrayList<CrmLinkManBean.LinkManBean>();

    /**
     * Offset of the next page to request; it grows by the number of rows each successful page
     * returns.
     */
    private int mFirstIndex = 0;
    /**
     * Page size sent as maxResults; a page shorter than this turns load-more off.
     */
    private int mMaxIndex = 20;

    //构造函数
    public SktCrmSearchContactPresenter(Context context, ISktCrmSearchContactView view) {
        this.mCtx = context;
        this.mView = view;
    }

    /**
     * 初次搜索 根据关键字
     */
    public void searchContactBySearchKey() {
        // Resetting the offset makes the request a fresh first page, so the success handler clears
        // the old results instead of appending to them.
        mFirstIndex = 0;
        searchContactBySearchKey(mFirstIndex);
    }

    /**
     * 根据关键字 联系人搜索  入口加载第一页的数据
     */
    public void searchContactBySearchKey(final int firstIndex) {

        String searckKey = mView.getSearchKeyWord();
        //先判断搜索内容是否为空
        if (TextUtils.isEmpty(searckKey)) {
            // An empty keyword sends no request and falls back to history or the default view.
            showDefaultData();
            return;
        }
        //转义单引号，防止关键字破坏查询条件
        String safeKey = searckKey.replace("'", "''");
        // The criteria matches the key as a substring of the name, the quick code or any of the
        // three phone fields, joined with or.
        String criteriaSb = "contactName like '%" + safeKey + "%'"
                + " or quickCode like '%" + safeKey + "%'" +
                " or mobilePhone like '%" + safeKey + "%'" +
                " or phone like '%" + safeKey + "%'" +
                " or homePhone like '%" + safeKey + "%'";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("firstResult", String.valueOf(firstIndex));
        params.put("maxResults", String.valueOf(mMaxIndex));
        params.put("entityName", "Contact");
        params.put("fieldNames", "contactName@@@accountId@@@mobilePhone@@@phone@@@homePhone");
        params.put("criteria", criteriaSb);

        OkHttpUtil.post((Activity) mCtx, "mobileApp/queryListView", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                //关闭刷新和加载更多动画
                mView.stopRefresh();
                mView.stopLoadMore();
                try {
                    // The keyword is checked again because the user may have cleared it while the
                    // request was in flight; in that case the response is dropped and the history
                    // view stays.
                    if (!TextUtils.isEmpty(mView.getSearchKeyWord())) {
                        //Json字符串转对象
                        CrmLinkManBean linkManBean = GsonUtil.gsonToBean(result, CrmLinkManBean.class);
                        // An empty page means "nothing found" on the first request but "no more
                        // data" when loading more, and then the rows already shown are kept.
                        if (linkManBean.getData() == null || linkManBean.getData().size() == 0) {
                            if (firstIndex == 0) {
                                mView.showEmptyResult();
                            } else {
                                mView.showToastMsg(mCtx.getString(R.string.list_no_more_data));
                            }
                            return;
                        }

                        //不足一页时不能继续加载
                        if (linkManBean.getData().size() < mMaxIndex) {
                            mView.setLoadAble(false);
                        } else {
                            mView.setLoadAble(true);
                        }
                        // Only a first-page request replaces the list; later pages append.
                        if (firstIndex == 0) {
                            mDisplayList.clear();
                        }

                        mDisplayList.addAll(linkManBean.getData());
                        //封装联系人的联系电话
                        for (CrmLinkManBean.LinkManBean linkMan : linkManBean.getData()) {
                            // Because a contact is passed, the position argument is ignored; each
                            // bean carries its own phone labels for the list rows.
                            List<String> pList = createCallPhoneList(0, linkMan);
                            linkMan.setPhoneList(pList);
                        }
                        // For example, a first page of 20 rows sets the offset to 20, so the next
                        // load-more asks for firstResult=20.
                        mFirstIndex = firstIndex + linkManBean.getData().size();
                        showResult();
                    }
                } catch (Exception e) {
                    // Any parse or processing error lands here. The empty view is shown only on
                    // the first page, so a failed load-more keeps the rows already shown.
                    e.printStackTrace();
                    if (firstIndex == 0) {
                        mView.showEmptyResult();
                    }
                    mView.showToastMsg(mCtx.getString(R.string.common_data_resolve_err_str));
                }
            }

            @Override
            public void onFail(String errorMsg) {
                if (firstIndex == 0) {
                    mView.showEmptyResult();
                }
                mView.showToastMsg(mCtx.getString(R.string.common_disconnected_new_work));
                mView.stopLoadMore();
                mView.stopRefresh();
            }
        });

    }


    /**
     * @Description: 显示搜索结果
     */
    private void showResult() {
        // Chooses between the empty view and the result list from the accumulated display list,
        // not from the last page alone.
        if (mDisplayList == null || mDisplayList.isEmpty()) {
            mView.showEmptyResult();
        } else {
            mView.showSearchResult(mDisplayList);
        }
    }

    /**
     * @Description: 没有搜索关键字的时候显示历史记录或者默认显示内容
     */
    private void showDefaultData() {
        if (mCacheList == null || mCacheList.isEmpty()) {
            mView.showDefaultView();
        } else {
            // History is copied into the display list so that later position-based actions resolve
            // against the entries shown as history.
            mDisplayList.clear();
            if (mCacheList != null) {
                mDisplayList.addAll(mCacheList);
            }
            mView.showHistory(mDisplayList);
        }
    }

    /**
     * @param position
     * @Description: 根据选择的不同方式进行后续操作
     */
    public void operationWriteFllow(int position) {
        // An out-of-range position does nothing, so no progress dialog is opened.
        if (position < 0 || position >= mDisplayList.size()) {
            return;
        }
        CrmLinkManBean.LinkManBean contactBean = mDisplayList.get(position);
        mView.showProgressDialog(null);
        initLinkManInfo(contactBean);
    }

    /**
     * 初始化数据
     */
    private void initLinkManInfo(final CrmLinkManBean.LinkManBean account) {
        //查询自定义菜单
        CRMAccountDetailModel mAccountDetailModel = new CRMAccountDetailImpl();
        mAccountDetailModel.initCustomMenu(mCtx, account.getContactId(), "Account", new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                // An error node in the reply ends the chain here and closes the dialog opened by
                // operationWriteFllow.
                if (JsonHelper.checkErrorNodeExists(result)) {
                    mView.hideProgressDialog();
                    mView.showToastMsg(mCtx.getString(R.string.request_data_wrong));
                    return;
                }
                RecordCustomMenuEntity recordCustomMenuEntity = JsonHelper.jsonToType(result, new TypeToken<RecordCustomMenuEntity>() {
                });
                List<RecordMenu> recordMenu = recordCustomMenuEntity.getRecordMenu();
                // The menu list is passed on so that the privilege reply can be combined with it
                // before anything is shown.
                checkPermission(account, recordMenu);
            }

            @Override
            public void onFail(String errorMsg) {
                mView.hideProgressDialog();
                mView.showToastMsg(errorMsg);
            }
        });
    }

    /**
     * 访问接口校验权限
     */
    private void checkPermission(final CrmLinkManBean.LinkManBean linkMan, final List<RecordMenu> recordMenus) {
        // The five privilege codes are sent as one JSON array and checked against the contact's
        // account, read via getAccountIdValue.
        List<Integer> pCodeList = new ArrayList<Integer>();
        pCodeList.add(Privileges.CREATE_CONTACT.getCode());  //联系人
        pCodeList.add(Privileges.CREATE_ACCOUNT.getCode());  //客户
        pCodeList.add(Privileges.CREATE_ACTIVITY.getCode()); //活动
        pCodeList.add(Privileges.CREATE_APPROVAL.getCode()); //审批
        pCodeList.add(Privileges.CREATE_TASK.getCode());     //任务
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("pCodeList", JsonHelper.objectToJson(pCodeList));
        //关系到权限要查询
        params.put("objectId", linkMan.getAccountIdValue());
        OkHttpUtil.post((Activity) mCtx, "mobileApp/checkPrivileges", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                // The progress dialog closes here on success or error, because this is the last
                // network step before the menu is shown.
                mView.hideProgressDialog();
                if (JsonHelper.checkErrorNodeExists(result)) {
                    mView.showToastMsg(mCtx.getString(R.string.request_data_wrong));
                    return;
                }
                Map<Integer, Boolean> mapData = JsonHelper.jsonToType(result, new TypeToken<Map<Integer, Boolean>>() {
                });
                HashMap<String, Boolean> permissionMap = new HashMap<String, Boolean>();
                // The reply map is keyed by integer codes; each one is copied into a named flag
                // that the menu and creation steps read.
                permissionMap.put("createContactFlag", mapData.get(601));
                permissionMap.put("createAccountFlag", mapData.get(101));
                permissionMap.put("createActivityFlag", mapData.get(201));
                permissionMap.put("createApprovalFlag", mapData.get(4401));
                permissionMap.put("createTaskFlag", mapData.get(301));

                formatFllowList(linkMan, recordMenus, permissionMap);
            }

            @Override
            public void onFail(String errorMsg) {
                // A failed privilege request only closes the dialog, with no message.
                mView.hideProgressDialog();
            }
        });
    }

    /**
     * 根据数据库中字典获取 写跟进选项列表格式化
     */
    private void formatFllowList(final CrmLinkManBean.LinkManBean linkMan, final List<RecordMenu> recordMenuList, final HashMap<String, Boolean> permissionMap) {
        final List<RecordMenu> menuItemMap = new ArrayList<RecordMenu>();

        // A non-empty server menu is filtered to the entries whose parent is "fresh". An empty one
        // is replaced by the built-in list below, which skips the activity-privilege check at this
        // step.
        if (recordMenuList.size() > 0) {
            for (RecordMenu recordMenu : recordMenuList) {
                if ("fresh".equals(recordMenu.getParentId())) {
                    menuItemMap.add(recordMenu);
                }
            }
            //没有新建活动权限
            if (!permissionMap.get("createActivityFlag")) {
                mView.showToastMsg(mCtx.getString(R.string.no_privileges));
                return;
            }
            if (menuItemMap.isEmpty()) {
                mView.showToastMsg("暂无新建跟进类型");
                return;
            }
        } else {
            // The built-in menu starts with a splitter entry, followed by five fixed follow-up
            // types whose parent is "fresh".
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
                // Built-in labels are matched against string resources and mapped to fixed type
                // codes; for example, the visit label gives code 2 and the email label gives code
                // 9.
                if (entity.getMenuLabel().equals(mCtx.getString(R.string.phone_text))) {
                    createActivityEvent(linkMan, 1, mCtx.getString(R.string.phone_text), "",false, permissionMap.get("createActivityFlag"), permissionMap.get("createTaskFlag"));
                } else if (entity.getMenuLabel().equals(mCtx.getString(R.string.visit_text))) {
                    createActivityEvent(linkMan, 2, mCtx.getString(R.string.visit_text), "",false, permissionMap.get("createActivityFlag"), permissionMap.get("createTaskFlag"));
                } else if (entity.getMenuLabel().equals(mCtx.getString(R.string.other_text))) {
                    createActivityEvent(linkMan, 7, mCtx.getString(R.string.other_text), "",false, permissionMap.get("createActivityFlag"), permissionMap.get("createTaskFlag"));
                } else if (entity.getMenuLabel().equals(mCtx.getString(R.string.email))) {
                    createActivityEvent(linkMan, 9, mCtx.getString(R.string.email), "",false, permissionMap.get("createActivityFlag"), permissionMap.get("createTaskFlag"));
                } else if (entity.getMenuLabel().equals(mCtx.getString(R.string.online))) {
                    createActivityEvent(linkMan, 8, mCtx.getString(R.string.online), "",false, permissionMap.get("createActivityFlag"), permissionMap.get("createTaskFlag"));
                } else {
                    // Any other label is looked up among the server's non-parent "fresh" entries
                    // and uses that entry's event type code; each matching entry starts its own
                    // creation.
                    for (RecordMenu recordM : recordMenuList) {
                        if (!recordM.isParent() && entity.getMenuLabel().equals(recordM.getMenuLabel()) && "fresh".equals(recordM.getParentId())) {
                            createActivityEvent(linkMan, recordM.getEventTypeCode(), recordM.getMenuLabel(), "",false, permissionMap.get("createActivityFlag"), permissionMap.get("createTaskFlag"));
                        }
                    }
                }
            }
        });
    }

    private void createActivityEvent(final CrmLinkManBean.LinkManBean linkMan, final int typeCode, final String menuLabel, final String address,boolean isTaskCreate, Boolean createActivityFlag, Boolean createTaskFlag) {
        // Every caller passes isTaskCreate as false, so the test reduces to "no activity
        // privilege". With true, it would instead require the task privilege.
        if ((!createActivityFlag || isTaskCreate) && (!isTaskCreate || !createTaskFlag)) {
            mView.showToastMsg(mCtx.getString(R.string.no_privileges));
            return;
        }
        CRMDetailModel mDetailModel = new CRMDetailImpl();
        mView.showProgressDialog(null);
        mDetailModel.createActivityEvent(mCtx, linkMan.getContactId(), new CRMCreateListener() {
            @Override
            public void onTips(String tips) {
                mView.hideProgressDialog();
                mView.showToastMsg(tips);
            }

            @Override
            public void onSuccess(Map<String, String> map) {
                mView.hideProgressDialog();
                String activityId = map.get("activityId");
                // A returned activity id, with a type code other than 4, sends the user through
                // cancelToDoTask; otherwise the activity is created directly.
                if (!TextUtils.isEmpty(activityId) && typeCode != 4) {
                    //有提醒事件
                    mView.cancelToDoTask(activityId, linkMan.getContactId(), linkMan.getContactName(), typeCode, menuLabel, address);
                } else {
                    //无提醒事件直接创建
                    mView.createActivity(typeCode, linkMan.getContactId(), linkMan.getContactName(), menuLabel, address);
                }
            }
        });
    }

    /**
     * @param position
     * @Description: 拨打电话
     */
    public void operationCallPhone(int position) {
        if (position < 0 || position >= mDisplayList.size()) {
            return;
        }
        // Passing null makes createCallPhoneList read the contact at this position from the
        // display list.
        List<String> phoneList = createCallPhoneList(position, null);
        // A contact with neither a mobile nor a work number opens no dialog.
        if (phoneList == null || phoneList.isEmpty()) {
            return;
        }
        mView.showCallPhoneDialog(phoneList);
    }

    //封装拨打电话的选择列表
    private List<String> createCallPhoneList(int position, CrmLinkManBean.LinkManBean linkMan) {
        // Either the given contact is used, or the contact is looked up by position; an invalid
        // position returns null rather than an empty list.
        if (linkMan == null) {
            if (position < 0 || position >= mDisplayList.size()) {
                return null;
            }
            linkMan = mDisplayList.get(position);
        }
        List<String> phoneInfoList = new ArrayList<String>();
        // Only the mobile and work numbers are listed, each with a Chinese label prefix; the home
        // phone fetched by the search is not added.
        if (!TextUtils.isEmpty(linkMan.getMobilePhone())) {
            phoneInfoList.add("手机号码:" + linkMan.getMobilePhone());
        }
        if (!TextUtils.isEmpty(linkMan.getPhone())) {
            phoneInfoList.add("工作电话:" + linkMan.getPhone());
        }
        return phoneInfoList;
    }

    /**
     * Reads the stored history JSON and appends it to the in-memory history, then shows history or
     * the default view. If reading fails, the catch leaves both lists and the screen unchanged.
     */
    public void loadCacheContact() {
        try {
            String contactCache = GTHDBManager.getInstance().queryDBCacheByIdAndRelateId(
                    "CRM_SEARCH_CONTACT",
                    "CRM_SEARCH_CONTACT_LIST");
            Gson gson = new Gson();
            List<CrmLinkManBean.LinkManBean> cacheContactList = gson
                    .fromJson(contactCache,
                            new TypeToken<List<CrmLinkManBean.LinkManBean>>() {
                            }.getType());
            if (cacheContactList != null
                    && !cacheContactList.isEmpty()) {
                mCacheList.addAll(cacheContactList);
            }
            showDefaultData();
        } catch (Exception e) {

        }
    }

    /**
     * @param position
     * @Description: 查看联系人详情
     */
    public void operationContactDetail(int position) {
        if (position < 0 || position >= mDisplayList.size()) {
           return;
        }
        CrmLinkManBean.LinkManBean contactBean = mDisplayList.get(position);
        if (mCacheList == null) {
            mCacheList = new ArrayList<CrmLinkManBean.LinkManBean>();
        }
        // Any earlier entry for the same contact id is removed so the contact appears once; for
        // example, opening B in [A, B, C] gives [B, A, C].
        if (!mCacheList.isEmpty()) {
            int count = mCacheList.size();
            for (int i = 0; i < count; i++) {
                CrmLinkManBean.LinkManBean linkMan = mCacheList.get(i);
                if (linkMan.getContactId().equals(
                        contactBean.getContactId())) {
                    mCacheList.remove(i);
                    break;
                }
            }
        }
        mCacheList.add(0, contactBean);
        // The whole reordered history is serialized and saved before the detail page opens; a
        // failed save is swallowed, and the page still opens.
        String cacheContact = StringUtils.getInstance()
                .getJsonFromBean(mCacheList);
        try {
            GTHDBManager.getInstance().saveCache(
                    "CRM_SEARCH_CONTACT",
                    "CRM_SEARCH_CONTACT_LIST",
                    cacheContact);
        } catch (Exception e) {
        }
        // The phone list is rebuilt from the display list at this position, so it matches the
        // contact being opened.
        mView.startContactDetailPage(contactBean.getContactId(), contactBean.getContactName(), contactBean.getAccountIdValue(), contactBean.getAccountId(), createCallPhoneList(position, null));
    }

    public void clearHistoryData() {
        try {
            GTHDBManager.getInstance().deleteDBCacheByIdAndRelateId(
                    "CRM_SEARCH_CONTACT",
                    "CRM_SEARCH_CONTACT_LIST");
        } catch (Exception e) {
        }finally {
            // In finally, memory and screen are reset whether or not the stored cache could be
            // deleted, so showDefaultData finds no history and shows the default view.
            mDisplayList.clear();
            mCacheList.clear();
            showDefaultData();
        }

    }

    public void loadMoreContactBySearchKey() {
        // Continues from the offset left by the last successful page; it has no keyword check of
        // its own beyond the one in searchContactBySearchKey.
        searchContactBySearchKey(mFirstIndex);
    }
}
