/*
 * Shows a paged list of CRM accounts and handles the actions started from a row. requestPageData
 * posts a list query and merges each page into mAccountList and the account-to-contacts map
 * mContactsMap. It then builds each row's phone list from both and has the view show either the
 * list or an empty state. Writing a follow-up is an asynchronous chain: readyWriteFllow loads the
 * record's custom menu, checkPermission asks the server for create rights, formatFllowList shows
 * the type picker, and createActivityEvent creates the event. Row actions take a list position and
 * do nothing when it falls outside the current list.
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
import cn.talvotor.shell.unicomcenter.activity.crm.account.view.ISktCrmAccountView;
import cn.talvotor.shell.unicomcenter.activity.crm.common.presenter.SktCrmFilterPresenter;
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

public class SktCrmAccountPresenter extends SktCrmFilterPresenter {
    /**
     * Holds the same object passed to the superclass, kept with its account-specific type so
     * account-only view calls can be made.
     */
    private ISktCrmAccountView mView;
    /**
     * Holds the rows of every page loaded so far and is cleared when a page for start index 0
     * arrives. Positions given to the public row methods index into this list.
     */
    private List<CrmAccountBean.DataBean> mAccountList = new ArrayList<>();
    /**
     * Maps account ids to the contacts returned with each page, merged page by page.
     * createCallPhoneList reads it to add contact numbers to an account's phone list.
     */
    private Map<String, List<ContactBean>> mContactsMap = new HashMap<>();

    public SktCrmAccountPresenter(Context ctx, ISktCrmAccountView view, int moduleType) {
        super(ctx, view, moduleType);
        mView = view;
    }

    @Override
    public void requestPageData(final int startIndex) {
        HashMap<String, String> params = new HashMap<>();
        params.put("firstResult", String.valueOf(mFirstIndex));
        params.put("maxResults", String.valueOf(mMaxIndex));
        params.put("entityName", "Account");
        // All requested columns go in one parameter, joined by "@@@".
        params.put("fieldNames", "accountName@@@accountId@@@phone@@@phone2@@@createdOn@@@address");
        params.put("criteria", getCriteriaCondition());
        // The context is cast to Activity, so this presenter must be built with an Activity
        // context.
        OkHttpUtil.post((Activity) mCtx, "mobileApp/queryListView", params, new OkHttpResponseListener() {

            @Override
            public void onSuccess(String info) {
                try {
                    CrmAccountBean accountBean = GsonUtil.gsonToBean(info, CrmAccountBean.class);
                    Map<String, List<ContactBean>> contactMap = accountBean.getContacts();

                    // Clearing happens only after the response has parsed, so a refresh whose body
                    // fails to parse keeps the old rows on screen.
                    if (startIndex == 0) {
                        mAccountList.clear();
                        mContactsMap.clear();
                    }
                    if (accountBean.getData() != null && accountBean.getData().size() != 0) {
                        // A page shorter than mMaxIndex is taken to be the last one. With a max of
                        // 20, a page of 15 turns load-more off, but a page of exactly 20 leaves it
                        // on.
                        if (accountBean.getData().size() < mMaxIndex) {
                            mView.setLoadMoreAble(false);
                        } else {
                            mView.setLoadMoreAble(true);
                        }
                        // When the response carries no contacts map, putAll throws and the empty
                        // catch swallows it. The rows still load, just without contact numbers.
                        try {
                            mContactsMap.putAll(contactMap);
                        } catch (Exception e) {
                        }
                        //创建联系电话列表
                        for (CrmAccountBean.DataBean acc : accountBean.getData()) {
                            acc.setPhoneList(createCallPhoneList(0, acc));
                        }
                        mAccountList.addAll(accountBean.getData());
                        mFirstIndex = startIndex + accountBean.getData().size();
                        showRequestData();
                    } else {
                        // An empty page leaves load-more and mFirstIndex unchanged and redraws
                        // whatever is held; after a reset that means the empty view.
                        showRequestData();
                    }
                } catch (Exception e) {
                    // Parse failures still redraw the existing rows before the error toast.
                    showRequestData();
                    mView.showToastMsg(mCtx.getString(R.string.common_data_resolve_err_str));
                } finally {
                    // The finally block stops both indicators on every success path, including
                    // parse errors.
                    mView.stopLoadMore();
                    mView.stopRefresh();
                }
            }

            @Override
            public void onFail(String errorMsg) {
                // On a network failure the existing rows are kept and only a toast is added.
                showRequestData();
                mView.showToastMsg(mCtx.getString(R.string.common_disconnected_new_work));
                mView.stopLoadMore();
                mView.stopRefresh();
            }
        });
    }

    /**
     * Chooses between the empty view and the list from the accumulated rows, not from the last
     * page.
     */
    private void showRequestData() {
        if (mAccountList == null || mAccountList.isEmpty()) {
            mView.showEmptyView(mCtx.getString(R.string.common_null_data));
        } else {
            mView.showAccountList(mAccountList);
        }
    }

    @Override
    protected List<Integer> getCurModulePrivilegeCodes() {
        // Lists the six account privilege codes this module asks about.
        List<Integer> pCodeList = new ArrayList<Integer>();
        pCodeList.add(Privileges.CREATE_ACCOUNT.getCode());
        pCodeList.add(Privileges.READ_ACCOUNT.getCode());
        pCodeList.add(Privileges.WRITE_ACCOUNT.getCode());
        pCodeList.add(Privileges.DELETE_ACCOUNT.getCode());
        pCodeList.add(Privileges.SHARE_ACCOUNT.getCode());
        pCodeList.add(Privileges.IMPORT_ACCOUNT.getCode());
        return pCodeList;
    }

    @Override
    protected void getPrivilegCodesResult(Map<Integer, Boolean> codesMap) {
        // Of the returned flags, only the create flag is used; it decides whether the create
        // entrance appears.
        if (codesMap.get(Privileges.CREATE_ACCOUNT.getCode())) {
            mView.showCreateEntrance();
        }
    }

    public void showAccountDetail(int position) {
        if(position >= 0 && position < mAccountList.size()) {
            CrmAccountBean.DataBean account = mAccountList.get(position);
            // The phone list is rebuilt from the current contacts rather than taken from the
            // cached one on the row.
            mView.startAccountDetailPage(account.getAccountId(), account.getAccountName(), account.getAddress(), createCallPhoneList(position, account));
        }
    }

    public void readyWriteFllow(int position) {
        if(position >= 0 && position < mAccountList.size()) {
            CrmAccountBean.DataBean account = mAccountList.get(position);
            // The progress shown here is hidden by whichever step of the chain ends it, whether by
            // failure, the permission reply or the create result.
            mView.showProgress(null);
            initAccountInfo(account);
        }
    }

    /**
     * A response carrying an error node ends the chain with a toast. Otherwise the record menu is
     * passed on to checkPermission, and progress stays visible across both requests.
     */
    private void initAccountInfo(final CrmAccountBean.DataBean account) {
        CRMAccountDetailModel mAccountDetailModel = new CRMAccountDetailImpl();
        mAccountDetailModel.initCustomMenu(mCtx, account.getAccountId(), "Account", new OkHttpResponseListener() {

            @Override
            public void onSuccess(String info) {
                if (JsonHelper.checkErrorNodeExists(info)) {
                    mView.hideProgress();
                    mView.showToastMsg(mCtx.getString(R.string.request_data_wrong));
                } else {
                    RecordCustomMenuEntity recordCustomMenuEntity = JsonHelper.jsonToType(info, new TypeToken<RecordCustomMenuEntity>() {
                    });
                    List<RecordMenu> recordMenu = recordCustomMenuEntity.getRecordMenu();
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
        List<Integer> pCodeList = new ArrayList<Integer>();
        pCodeList.add(Privileges.CREATE_CONTACT.getCode());
        pCodeList.add(Privileges.CREATE_ACCOUNT.getCode());
        pCodeList.add(Privileges.CREATE_ACTIVITY.getCode());
        pCodeList.add(Privileges.CREATE_APPROVAL.getCode());
        pCodeList.add(Privileges.CREATE_TASK.getCode());
        HashMap<String, String> params = new HashMap<>();
        // Sends the five create codes as a JSON list, scoped to this account through objectId.
        params.put("pCodeList", JsonHelper.objectToJson(pCodeList));
        params.put("objectId", account.getAccountId());
        OkHttpUtil.post((Activity) mCtx, "mobileApp/checkPrivileges", params, new OkHttpResponseListener() {

            @Override
            public void onSuccess(String info) {
                // Progress is hidden as soon as the permission reply arrives, before it is parsed.
                mView.hideProgress();
                if (JsonHelper.checkErrorNodeExists(info)) {
                    mView.showToastMsg(mCtx.getString(R.string.request_data_wrong));
                } else {
                    Map<Integer, Boolean> mapData = JsonHelper.jsonToType(info,
                            new TypeToken<Map<Integer, Boolean>>() {
                            });

                    // Re-keys the numeric-code reply under the named flags that formatFllowList
                    // and createActivityEvent read. A code missing from the reply gives a null
                    // flag.
                    HashMap<String, Boolean> permissionMap = new HashMap<String, Boolean>();
                    permissionMap.put("createContactFlag", mapData.get(601));
                    permissionMap.put("createAccountFlag", mapData.get(101));
                    permissionMap.put("createActivityFlag", mapData.get(201));
                    permissionMap.put("createApprovalFlag", mapData.get(4401));
                    permissionMap.put("createTaskFlag", mapData.get(301));
                    //格式化跟进类型列表
                    formatFllowList(account, recordMenus, permissionMap);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                // A failed permission request only hides progress and shows no message.
                mView.hideProgress();
            }
        });
    }

    /**
     * With a server menu, only entries whose parentId is "fresh" are offered, and the activity
     * flag is checked before the picker opens. With an empty server menu, a fixed default list is
     * shown without that check, and createActivityEvent applies it after a type is picked.
     */
    private void formatFllowList(final CrmAccountBean.DataBean account, final List<RecordMenu> recordMenuList, final HashMap<String, Boolean> permissionMap) {
        final List<RecordMenu> menuItemMap = new ArrayList<RecordMenu>();
        if (recordMenuList.size() > 0) {
            for (RecordMenu recordMenu : recordMenuList) {
                if ("fresh".equals(recordMenu.getParentId())) {
                    menuItemMap.add(recordMenu);
                }
            }
            if (!permissionMap.get("createActivityFlag")) {
                mView.showToastMsg(mCtx.getString(R.string.no_privileges));
                return;
            }
            if (menuItemMap.isEmpty()) {
                mView.showToastMsg("暂无新建跟进类型");
                return;
            }
        } else {
            // Builds the default list: one entry constructed with true as the last argument,
            // followed by five "fresh" types. The type labels come from the same string resources
            // that the label checks below compare against.
            menuItemMap.add(new RecordMenu("freshSplitter", "0", true));
            menuItemMap.add(new RecordMenu(mCtx.getString(R.string.phone_text), "fresh", false));
            menuItemMap.add(new RecordMenu(mCtx.getString(R.string.visit_text), "fresh", false));
            menuItemMap.add(new RecordMenu(mCtx.getString(R.string.online), "fresh", false));
            menuItemMap.add(new RecordMenu(mCtx.getString(R.string.email), "fresh", false));
            menuItemMap.add(new RecordMenu(mCtx.getString(R.string.other_text), "fresh", false));
        }
        //选择跟进类型的popwindow
        mView.showSelectFllowType(menuItemMap, new QuickActionMenuBuilder.OnSelectClickListener() {

            @Override
            public void selectFollowType(MoreWindowMenuItemEntity entity) {
                // Built-in labels are matched first and mapped to fixed type codes: phone 1, visit
                // 2, other 7, email 9, online 8. A server entry with one of these labels therefore
                // gets the built-in code, not its own.
                if (entity.getMenuLabel().equals(mCtx.getString(R.string.phone_text))) {
                    createActivityEvent(account, 1, mCtx.getString(R.string.phone_text), "", false, permissionMap.get("createActivityFlag"), permissionMap.get("createTaskFlag"));
                } else if (entity.getMenuLabel().equals(mCtx.getString(R.string.visit_text))) {
                    createActivityEvent(account, 2, mCtx.getString(R.string.visit_text), "", false, permissionMap.get("createActivityFlag"), permissionMap.get("createTaskFlag"));
                } else if (entity.getMenuLabel().equals(mCtx.getString(R.string.other_text))) {
                    createActivityEvent(account, 7, mCtx.getString(R.string.other_text), "", false, permissionMap.get("createActivityFlag"), permissionMap.get("createTaskFlag"));
                } else if (entity.getMenuLabel().equals(mCtx.getString(R.string.email))) {
                    createActivityEvent(account, 9, mCtx.getString(R.string.email), "", false, permissionMap.get("createActivityFlag"), permissionMap.get("createTaskFlag"));
                } else if (entity.getMenuLabel().equals(mCtx.getString(R.string.online))) {
                    createActivityEvent(account, 8, mCtx.getString(R.string.online), "", false, permissionMap.get("createActivityFlag"), permissionMap.get("createTaskFlag"));
                } else {
                    // Every non-parent "fresh" entry whose label matches triggers a create call,
                    // so duplicate labels trigger more than one. The default menu's entries are
                    // all handled above, as this list is then empty.
                    for (RecordMenu recordM : recordMenuList) {
                        if (!recordM.isParent() && entity.getMenuLabel().equals(recordM.getMenuLabel()) && "fresh".equals(recordM.getParentId())) {
                            createActivityEvent(account, recordM.getEventTypeCode(), recordM.getMenuLabel(), "", false, permissionMap.get("createActivityFlag"), permissionMap.get("createTaskFlag"));
                        }
                    }
                }
            }
        });
    }

    /**
     * The event is allowed when it is not a task and createActivityFlag is set, or when it is a
     * task and createTaskFlag is set; && binds tighter than ||. Every caller here passes
     * isTaskCreate as false, so only createActivityFlag decides.
     */
    private void createActivityEvent(final CrmAccountBean.DataBean account, final int typeCode, final String menuLabel, final String address, final boolean isTaskCreate, Boolean createActivityFlag, Boolean createTaskFlag) {
        if (createActivityFlag && !isTaskCreate || isTaskCreate && createTaskFlag) {
            CRMDetailModel mDetailModel = new CRMDetailImpl();
            mView.showProgress(null);
            // The server step runs before the view opens any page. onTips ends the flow with the
            // returned message.
            mDetailModel.createActivityEvent(mCtx, account.getAccountId(), new CRMCreateListener() {
                @Override
                public void onTips(String errMsg) {
                    mView.hideProgress();
                    mView.showToastMsg(errMsg);
                }

                @Override
                public void onSuccess(Map<String, String> map) {
                    mView.hideProgress();
                    String activityId = map.get("activityId");
                    // A non-empty activityId sends the view to cancelToDoTask, unless typeCode is
                    // 4. A missing id, or type 4, opens the plain create page instead.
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

    public void formatCallPhone(int position) {
        if(position >= 0 && position < mAccountList.size()) {
            // Uses the list cached when the page loaded and falls back to rebuilding it from
            // current data. If no number is found, no dialog is shown.
            List<String> phoneList = mAccountList.get(position).getPhoneList();
            if (phoneList == null || phoneList.isEmpty()) {
                phoneList = createCallPhoneList(position, null);
            }
            if (phoneList == null || phoneList.isEmpty()) {
                return;
            }
            mView.showCallPhoneDialog(phoneList);
        }
    }

    /**
     * When an account is passed, the position is ignored. When the account is null, it is looked
     * up by position, and a position out of range gives an empty list. Numbers that are empty or
     * the text "null" in any case are skipped.
     */
    private List<String> createCallPhoneList(int position, CrmAccountBean.DataBean account) {
        List<String> phoneInfoList;
        if(account == null) {
            if(position < 0 || position >= mAccountList.size()) {
                phoneInfoList = new ArrayList<>();
                return phoneInfoList;
            }
            account = mAccountList.get(position);
        }
        phoneInfoList = new ArrayList<>();
        if (!TextUtils.isEmpty(account.getPhone()) && !"null".equalsIgnoreCase(account.getPhone())) {
            // The order is the account's phone, then phone2, then for each contact the mobile
            // before the work phone. An account with phone set, phone2 "NULL" and one contact with
            // only a mobile gives two entries.
            phoneInfoList.add("客户(电话):" + account.getPhone());
        }
        if (!TextUtils.isEmpty(account.getPhone2()) && !"null".equalsIgnoreCase(account.getPhone2())) {
            phoneInfoList.add("客户(电话2):" + account.getPhone2());
        }
        // Contacts apply only when the account id is a key in mContactsMap, which holds just the
        // contacts merged from loaded pages.
        if (mContactsMap != null && mContactsMap.containsKey(account.getAccountId())) {
            List<ContactBean> contactList = mContactsMap.get(account.getAccountId());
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
        return phoneInfoList;
    }

    /**
     * Offers two ways to create an account: manual entry or scanning a business card.
     */
    public void formatCreateInfo() {
        final List<TypeBean> typeList = new ArrayList<TypeBean>();
        TypeBean writeCreate = new TypeBean();
        writeCreate.setId("create_custome_flag");
        writeCreate.setName(mCtx.getString(R.string.create_custom));
        TypeBean scanCreate = new TypeBean();
        scanCreate.setId("scan_create_flag");
        scanCreate.setName(mCtx.getString(R.string.scann_business_card));
        typeList.add(writeCreate);
        typeList.add(scanCreate);
        mView.showCreateAccountPop(typeList, new ContactOperatePopupWindow.PopOnClickLister() {
            @Override
            public void lister(String id, int position) {
                // The choice is read from typeList by the reported position, and the id argument
                // is not used. The popup must therefore report positions in the order the list was
                // built.
                if ("create_custome_flag".equals(typeList.get(position).getId())) {
                    mView.startCreateAccountPage();
                } else if ("scan_create_flag".equals(typeList.get(position).getId())) {
                    mView.startScanCreateAccountPage();
                }
            }
        });
    }
}
