/*
 * Presenter for a paged contact list that loads contacts from the server and answers
 * position-based requests from the view. Each page is appended to mLinkManList, and every position
 * passed in by the view indexes into that list, so those requests only act once data has loaded.
 * Quick follow-up is an asynchronous chain: prepareWriteFllow shows progress, initLinkManInfo
 * fetches the record's custom menu, checkPermission fetches privilege flags, formatFllowList shows
 * the type picker, and createActivityEvent creates the activity and sends the view on to the next
 * page. Paging uses the inherited fields mFirstIndex and mMaxIndex, which this class advances
 * after each successful page.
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
import cn.talvotor.shell.unicomcenter.activity.crm.common.presenter.SktCrmFilterPresenter;
import cn.talvotor.shell.unicomcenter.activity.crm.contact.model.CrmLinkManBean;
import cn.talvotor.shell.unicomcenter.activity.crm.contact.model.CrmLinkManBean.LinkManBean;
import cn.talvotor.shell.unicomcenter.activity.crm.contact.view.ISktCrmContactView;
import cn.talvotor.shell.unicomcenter.data.common.TypeBean;
import cn.talvotor.shell.unicomcenter.model.RecordCustomMenuEntity;
import cn.talvotor.shell.unicomcenter.model.RecordMenu;
import cn.talvotor.shell.unicomcenter.model.privilege.Privileges;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;
import cn.talvotor.shell.unicomcenter.utils.json.JsonHelper;
import cn.talvotor.shell.unicomcenter.widget.morewindow.MoreWindowMenuItemEntity;
import cn.talvotor.shell.unicomcenter.widget.popupwindow.ContactOperatePopupWindow;
import cn.talvotor.shell.unicomcenter.widget.quickaction.QuickActionMenuBuilder;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SktCrmContactPresenter extends SktCrmFilterPresenter {
    private ISktCrmContactView mView;
    private Context mCtx;
    /**
     * Holds all pages loaded so far in display order; it is cleared only when a response for
     * startIndex 0 arrives.
     */
    private List<LinkManBean> mLinkManList = new ArrayList<>();//联系人列表数据

    public SktCrmContactPresenter(Context ctx, ISktCrmContactView view, int moduleType) {
        super(ctx, view, moduleType);
        this.mView = view;
        this.mCtx = ctx;
    }

    @Override
    public void requestPageData(final int startIndex) {
        // The request offset comes from mFirstIndex, while startIndex decides whether the list is
        // reset and is the base for the next offset.
        HashMap<String, String> params = new HashMap<>();
        params.put("firstResult", String.valueOf(mFirstIndex));
        params.put("maxResults", String.valueOf(mMaxIndex));
        params.put("entityName", "Contact");
        // Requested columns are joined with "@@@" into one parameter.
        params.put("fieldNames", "contactName@@@accountId@@@mobilePhone@@@phone@@@homePhone@@@address");
        params.put("criteria", getCriteriaCondition());

        OkHttpUtil.post((Activity) mCtx, "mobileApp/queryListView", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                CrmLinkManBean linkManBean = GsonUtil.gsonToBean(result, CrmLinkManBean.class);
                // Clearing happens inside the callback, so the old rows stay visible until the
                // refresh response arrives.
                if (startIndex == 0) {
                    mLinkManList.clear();
                }
                if (linkManBean.getData() != null && linkManBean.getData().size() != 0) {
                    // A page shorter than mMaxIndex is taken as the last one. For example, with
                    // mMaxIndex 20, a reply of 7 rows turns load-more off, and a reply of 20 rows
                    // leaves it on.
                    if (linkManBean.getData().size() < mMaxIndex) {
                        mView.setLoadMoreAble(false);
                    } else {
                        mView.setLoadMoreAble(true);
                    }
                    mLinkManList.addAll(linkManBean.getData());
                    // Each row's phone list is built after addAll, so mLinkManList is non-empty
                    // and the index 0 range check in createCallPhoneList passes; the row itself is
                    // passed in, so index 0 is never actually read.
                    for (CrmLinkManBean.LinkManBean linkMan : linkManBean.getData()) {
                        //process phone数组
                        linkMan.setPhoneList(createCallPhoneList(0, linkMan));
                    }

                    // The next offset counts the rows just received, e.g. startIndex 20 with 15
                    // rows gives 35.
                    mFirstIndex = startIndex + linkManBean.getData().size();
                    showRequestData();
                } else {
                    // An empty reply leaves the load-more flag as it was and shows either the
                    // earlier rows or, after a reset, the empty view.
                    showRequestData();
                }
                // Both indicators are stopped on every path, because the call could have come from
                // either pull-to-refresh or load-more.
                mView.stopLoadMore();
                mView.stopRefresh();
            }

            @Override
            public void onFail(String errorMsg) {
                // On failure the rows already held are shown again, or the empty view if there are
                // none.
                showRequestData();
                mView.showToastMsg(mCtx.getString(R.string.common_disconnected_new_work));
                mView.stopLoadMore();
                mView.stopRefresh();
            }
        });

    }

    /**
     * Chooses between the empty view and the list, using whatever mLinkManList currently holds.
     */
    private void showRequestData() {
        if (mLinkManList == null || mLinkManList.isEmpty()) {
            mView.showEmptyView(mCtx.getString(R.string.common_null_data));
            return;
        }
        mView.showLinkManList(mLinkManList);
    }

    //获取当前模块拥有的操作权限以便显示入口
    @Override
    protected List<Integer> getCurModulePrivilegeCodes() {
        // These codes are the contact privileges queried for this module; the result is passed to
        // getPrivilegCodesResult.
        List<Integer> pCodeList = new ArrayList<>();
        pCodeList.add(Privileges.CREATE_CONTACT.getCode());
        pCodeList.add(Privileges.READ_CONTACT.getCode());
        pCodeList.add(Privileges.WRITE_CONTACT.getCode());
        pCodeList.add(Privileges.DELETE_CONTACT.getCode());
        pCodeList.add(Privileges.SHARE_CONTACT.getCode());
        return pCodeList;
    }

    @Override
    protected void getPrivilegCodesResult(Map<Integer, Boolean> codesMap) {
        // Only the create entrance depends on the result; the other returned flags are not used
        // here.
        if (codesMap.get(Privileges.CREATE_CONTACT.getCode())) {
            mView.showCreateContactEntrance();
        }
    }

    /**
     * 格式化并显示拨打电话
     *
     * @param position
     */
    public void formatCallPhone(int position) {
        // Returns early both for an out-of-range position (null) and for a contact without mobile
        // or work phone (empty list).
        List<String> phoneList = createCallPhoneList(position, null);
        if (phoneList == null || phoneList.isEmpty()) {
            return;
        }
        //显示界面
        mView.showCallPhoneDialog(phoneList);
    }

    //处理联系人电话集合
    private List<String> createCallPhoneList(int position, LinkManBean linkMan) {
        // Returns null when position falls outside mLinkManList; otherwise lists only the mobile
        // and work numbers, in that order, each with a label prefix. A contact with a mobile
        // number but an empty work phone yields one entry.
        if (!(position < 0) && !(position >= mLinkManList.size())) {
            if (linkMan == null) {
                linkMan = mLinkManList.get(position);
            }
            List<String> phoneInfoList = new ArrayList<>();
            if (!TextUtils.isEmpty(linkMan.getMobilePhone())) {
                phoneInfoList.add("手机号码:" + linkMan.getMobilePhone());
            }
            if (!TextUtils.isEmpty(linkMan.getPhone())) {
                phoneInfoList.add("工作电话:" + linkMan.getPhone());
            }
            return phoneInfoList;
        }
        return null;
    }

    /**
     * Builds the three create options shown in the popup; their ids are matched again in the click
     * callback.
     */
    public void formatCreateInfo() {
        //处理创建入口数据
        final List<TypeBean> typeList = new ArrayList<>();
        TypeBean writeCreate = new TypeBean();
        writeCreate.setId("create_constants_flag");
        writeCreate.setName(mCtx.getString(R.string.create_contact));
        TypeBean scanCreate = new TypeBean();
        scanCreate.setId("scan_create_flag");
        scanCreate.setName(mCtx.getString(R.string.scann_business_card));
        TypeBean importCreate = new TypeBean();
        importCreate.setId("import_address_book_flag");
        importCreate.setName(mCtx.getString(R.string.import_address_book));
        typeList.add(writeCreate);
        typeList.add(scanCreate);
        typeList.add(importCreate);
        mView.showCreateContactPop(typeList, new ContactOperatePopupWindow.PopOnClickLister() {
            @Override
            public void lister(String id, int position) {
                // The choice is resolved by indexing typeList with the clicked position rather
                // than by the id argument, so the popup must list the options in the same order as
                // typeList.
                if ("create_constants_flag".equals(typeList.get(position).getId())) {
                    //手动新建联系人
                    mView.startCreateContactPage();
                } else if ("scan_create_flag".equals(typeList.get(position).getId())) {
                    mView.startScanCreateAccountPage();
                } else if ("import_address_book_flag".equals(typeList.get(position).getId())) {
                    //导入手机通讯录
                    mView.startImportAddressBook();
                }
            }
        });
    }

    //快速填写处理
    public void prepareWriteFllow(int position) {
        // Out-of-range positions are ignored. The progress shown here is hidden by the later
        // callbacks on each of their error or success paths.
        if (!(position < 0) && !(position >= mLinkManList.size())) {
            LinkManBean linkMan = mLinkManList.get(position);
            mView.showProgress(null);
            initLinkManInfo(linkMan);//先考虑刷新菜单，再处理权限
        }
    }

    //获取联系人动态菜单数据
    private void initLinkManInfo(final LinkManBean account) {
        CRMAccountDetailModel mAccountDetailModel = new CRMAccountDetailImpl();
        // Fetches the dynamic menu of the Contact record by contact id; its entries decide which
        // follow-up types are offered.
        mAccountDetailModel.initCustomMenu(mCtx, account.getContactId(), "Contact", new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                // A response with an error node ends the chain here, and no privilege check is
                // made.
                if (JsonHelper.checkErrorNodeExists(result)) {
                    mView.hideProgress();
                    mView.showToastMsg(mCtx.getString(R.string.request_data_wrong));
                } else {
                    RecordCustomMenuEntity recordCustomMenuEntity = JsonHelper.jsonToType(result, new TypeToken<RecordCustomMenuEntity>() {
                    });
                    final List<RecordMenu> recordMenu = recordCustomMenuEntity.getRecordMenu();
                    // Privileges are checked only after the menu arrives, so both results are
                    // ready when the picker is built.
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

    private void checkPermission(final LinkManBean linkMan, final List<RecordMenu> recordMenus) {
        List<Integer> pCodeList = new ArrayList<>();
        pCodeList.add(Privileges.CREATE_CONTACT.getCode());
        pCodeList.add(Privileges.CREATE_ACCOUNT.getCode());
        pCodeList.add(Privileges.CREATE_ACTIVITY.getCode());
        pCodeList.add(Privileges.CREATE_APPROVAL.getCode());
        pCodeList.add(Privileges.CREATE_TASK.getCode());

        HashMap<String, String> params = new HashMap<>();
        params.put("pCodeList", JsonHelper.objectToJson(pCodeList));
        // Privileges are checked against the contact's account value, not the contact id.
        params.put("objectId", linkMan.getAccountIdValue());
        OkHttpUtil.post((Activity) mCtx, "mobileApp/checkPrivileges", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                mView.hideProgress();
                if (JsonHelper.checkErrorNodeExists(result)) {
                    mView.showToastMsg(mCtx.getString(R.string.request_data_wrong));
                } else {
                    Map<Integer, Boolean> mapData = JsonHelper.jsonToType(result, new TypeToken<Map<Integer, Boolean>>() {
                    });
                    HashMap<String, Boolean> permissionMap = new HashMap<>();
                    // Flags are read from the response by fixed numeric keys and renamed for the
                    // later steps; a key missing from the response stores null.
                    permissionMap.put("createContactFlag", mapData.get(601));
                    permissionMap.put("createAccountFlag", mapData.get(101));
                    permissionMap.put("createActivityFlag", mapData.get(201));
                    permissionMap.put("createApprovalFlag", mapData.get(4401));
                    permissionMap.put("createTaskFlag", mapData.get(301));
                    formatFllowList(linkMan, recordMenus, permissionMap);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                // On failure the chain stops silently, with no message.
                mView.hideProgress();
            }
        });
    }

    /**
     * When the server sent menu entries, only those whose parent is "fresh" are offered, and the
     * activity privilege is checked before the picker is shown. With no entries, a splitter parent
     * plus five built-in types under "fresh" are used, and the privilege is checked later in
     * createActivityEvent.
     */
    private void formatFllowList(final LinkManBean linkMan, final List<RecordMenu> recordMenuList, final HashMap<String, Boolean> permissionMap) {
        List<RecordMenu> menuItemMap = new ArrayList<>();

        if (recordMenuList.size() > 0) {
            for (RecordMenu recordMenu : recordMenuList) {
                if ("fresh".equals(recordMenu.getParentId())) {
                    menuItemMap.add(recordMenu);
                }
            }

            if (!permissionMap.get("createActivityFlag")) {
                mView.showToastMsg(mCtx.getString(R.string.no_privileges));
                return;
            } else if (menuItemMap.isEmpty()) {
                mView.showToastMsg("暂无新建跟进类型");
                return;
            }
        } else {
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
                // Built-in types are matched by comparing the label with string resources, and
                // each gets a fixed type code; a phone_text label, for example, creates type code
                // 1.
                if (entity.getMenuLabel().equals(mCtx.getString(R.string.phone_text))) {
                    createActivityEvent(linkMan, 1, mCtx.getString(R.string.phone_text), "", false, permissionMap.get("createActivityFlag"), permissionMap.get("createTaskFlag"));
                } else if (entity.getMenuLabel().equals(mCtx.getString(R.string.visit_text))) {
                    createActivityEvent(linkMan, 2, mCtx.getString(R.string.visit_text), "", false, permissionMap.get("createActivityFlag"), permissionMap.get("createTaskFlag"));
                } else if (entity.getMenuLabel().equals(mCtx.getString(R.string.other_text))) {
                    createActivityEvent(linkMan, 7, mCtx.getString(R.string.other_text), "", false, permissionMap.get("createActivityFlag"), permissionMap.get("createTaskFlag"));
                } else if (entity.getMenuLabel().equals(mCtx.getString(R.string.email))) {
                    createActivityEvent(linkMan, 9, mCtx.getString(R.string.email), "", false, permissionMap.get("createActivityFlag"), permissionMap.get("createTaskFlag"));
                } else if (entity.getMenuLabel().equals(mCtx.getString(R.string.online))) {
                    createActivityEvent(linkMan, 8, mCtx.getString(R.string.online), "", false, permissionMap.get("createActivityFlag"), permissionMap.get("createTaskFlag"));
                } else {
                    //其他类型的活动跟进处理
                    for (RecordMenu recordM : recordMenuList) {
                        if (!recordM.isParent()) {
                            if (entity.getMenuLabel().equals(recordM.getMenuLabel())) {
                                if ("fresh".equals(recordM.getParentId())) {
                                    createActivityEvent(linkMan, recordM.getEventTypeCode(), recordM.getMenuLabel(), "", false, permissionMap.get("createActivityFlag"), permissionMap.get("createTaskFlag"));
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Allowed when (activity flag and not a task) or (task and task flag). The callers here pass
     * isTaskCreate false, so only createActivityFlag decides: true proceeds, false shows the
     * no-privilege toast.
     */
    private void createActivityEvent(final LinkManBean linkMan, final int typeCode, final String menuLabel, final String address, final boolean isTaskCreate, Boolean createActivityFlag, Boolean createTaskFlag) {
        //增加活动跟进权限判断
        if (!(createActivityFlag && !isTaskCreate) && !(isTaskCreate && createTaskFlag)) {
            mView.showToastMsg(mCtx.getString(R.string.no_privileges));
            return;
        }
        CRMDetailModel mDetailModel = new CRMDetailImpl();
        mView.showProgress(null);
        // Asks the server to create an activity for the contact; onTips reports a message instead
        // of a result.
        mDetailModel.createActivityEvent(mCtx, linkMan.getContactId(), new CRMCreateListener() {
            @Override
            public void onTips(String tips) {
                mView.hideProgress();
                mView.showToastMsg(tips);
            }

            @Override
            public void onSuccess(Map<String, String> map) {
                mView.hideProgress();
                final String activityId = map.get("activityId");                    //创建之后便会返回活动id
                // A non-empty returned id, with any type code other than 4, goes to cancelToDoTask
                // with that id; otherwise the view opens the new-activity page directly.
                if (!TextUtils.isEmpty(activityId) && typeCode != 4) {
                    mView.cancelToDoTask(activityId, linkMan.getContactId(), linkMan.getContactName(), linkMan.getAccountIdValue(), linkMan.getAccountId(), typeCode, menuLabel, address);
                } else {
                    //进入新建沟通
                    mView.createActivity(typeCode, linkMan.getContactId(), linkMan.getContactName(), linkMan.getAccountIdValue(), linkMan.getAccountId(), menuLabel, address);
                }
            }
        });
    }

    //跳转联系人详情页
    public void operationContactDetail(int position) {
        // Out-of-range positions are ignored; the detail page receives the same labelled phone
        // list used by the call dialog, plus the address.
        if (!(position < 0) && !(position >= mLinkManList.size())) {
            LinkManBean linkMan = mLinkManList.get(position);
            mView.startLinkManDetailPage(linkMan.getContactId(), linkMan.getContactName(), linkMan.getAccountIdValue(), linkMan.getAccountId(), createCallPhoneList(position, null), linkMan.getAddress());
        }
    }
}
