/*
 * Drives a contact's detail screen: each method sends an HTTP request, either through the model
 * object or directly through OkHttpUtil, checks the reply for an error node, and hands parsed
 * results or tips to an ICRMContactDetailView. The three privilege methods write into one shared
 * permissionMap. initCustomMenu passes that same map object to the view, so the flags present
 * there depend on which privilege replies have already arrived. getDetail then fetches the
 * customizable layout and forwards it together with the menu data the caller supplies. Delete,
 * assign and share post the record id and report the outcome as a tip or a view callback, and only
 * deleteContact and getDetail show network failures to the user.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.account.presenter;

import android.app.Activity;
import android.content.Context;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.crm.account.model.CRMContactDetailModel;
import cn.talvotor.shell.unicomcenter.activity.crm.account.model.impl.CRMContactDetailImpl;
import cn.talvotor.shell.unicomcenter.activity.crm.account.view.ICRMContactDetailView;
import cn.talvotor.shell.unicomcenter.model.CustomizableLayoutJsonEntity;
import cn.talvotor.shell.unicomcenter.model.Menu;
import cn.talvotor.shell.unicomcenter.model.RecordCustomMenuEntity;
import cn.talvotor.shell.unicomcenter.model.RecordMenu;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.json.JsonHelper;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the Context for string lookups and requests; deleteContact, getDetail, assignCurrContact
 * and shareCurrContact cast it to Activity, so it must be one when those are called.
 */
public class CRMContactDetailPresenter {
    private Context mContext;
    private ICRMContactDetailView mContactView;
    private CRMContactDetailModel mContactModel;
    /**
     * Maps flag names such as "createContactFlag" to Boolean values. A value is null when the
     * server reply lacks the matching numeric key. The map object is created once and never
     * replaced, so every holder of this reference sees later writes.
     */
    private Map<String, Boolean> permissionMap = new HashMap<String, Boolean>();

    public CRMContactDetailPresenter(Context context, ICRMContactDetailView contactDetailView) {
        mContext = context;
        mContactView = contactDetailView;
        // The model is built here rather than passed in, so every presenter instance uses
        // CRMContactDetailImpl.
        mContactModel = new CRMContactDetailImpl();
    }

    /**
     * Asks for the menu configuration of entityId under the entity name "Contact". If the record
     * is flagged deleted, the view gets a tip and its deleted state, and no menus are built.
     */
    public void initCustomMenu(final String entityId) {
        mContactModel.initCustomMenu(mContext, entityId, "Contact", new OkHttpResponseListener() {

            @Override
            public void onSuccess(String result) {
                if (JsonHelper.checkErrorNodeExists(result)) {
                    mContactView.displayTips(mContext.getString(R.string.request_data_wrong));
                } else {
                    RecordCustomMenuEntity recordCustomMenuEntity = JsonHelper.jsonToType(result, new TypeToken<RecordCustomMenuEntity>() {
                    });
                    if (recordCustomMenuEntity.isDeleted()) {
                        mContactView.displayTips(mContext.getString(R.string.current_record_is_delete));
                        mContactView.displayDeleteOperation();
                    } else {
                        List<Menu> showMenu = recordCustomMenuEntity.getShowMenu();
                        List<Menu> customShowMenu = new ArrayList<Menu>();
                        Map<String, String> showMenuCriteria = recordCustomMenuEntity.getShowMenuCriteria();
                        List<RecordMenu> recordMenu = recordCustomMenuEntity.getRecordMenu();
                        Map<String, List<String>> referenceFieldNameMap = recordCustomMenuEntity.getReferenceFieldNameMap();
                        Map<String, String> relateItemsMap = recordCustomMenuEntity.getRelateItemsMap();
                        String contactName = recordCustomMenuEntity.getShowLabel();
                        long noFollowTime = recordCustomMenuEntity.getNoFollowTime();
                        // Drops each menu whose name is "Contact" and whose label is "资料" and
                        // keeps the rest in their original order. For example, [Contact/资料,
                        // Activity/X] becomes [Activity/X].
                        for (Menu menu : showMenu) {
                            if ("Contact".equals(menu.getMenuName()) && "资料".equals(menu.getMenuLabel())) {
                                continue;
                            } else {
                                customShowMenu.add(menu);
                            }
                        }
                        // permissionMap is passed as it stands right now; flags from privilege
                        // replies still pending are absent, and they appear in the same object
                        // later.
                        mContactView.showCenterModuleView(customShowMenu, entityId, "Contact", contactName, showMenuCriteria, permissionMap, recordMenu, referenceFieldNameMap, relateItemsMap, noFollowTime);
                    }
                }
            }

            // Network failures here are silent, so the view gets no menus and no tip.
            @Override
            public void onFail(String errorMsg) {
            }
        });
    }

    /**
     * Fills the contact and account flags from the privilege reply for entityId; an error reply
     * shows a tip and leaves the map unchanged.
     */
    public void setContactPrivileges(String entityId) {
        mContactModel.setContactPrivileges(mContext, entityId, new OkHttpResponseListener() {

            @Override
            public void onSuccess(String result) {
                if (JsonHelper.checkErrorNodeExists(result)) {
                    mContactView.displayTips(mContext.getString(R.string.request_data_wrong));
                } else {
                    // mapData is keyed by Integer, so each lookup below autoboxes an int literal;
                    // a key missing from the reply stores null rather than false.
                    Map<Integer, Boolean> mapData = JsonHelper.jsonToType(result, new TypeToken<Map<Integer, Boolean>>() {
                    });
                    // 联系人模块对应的值 key 601-606
                    permissionMap.put("createContactFlag", mapData.get(601));
                    permissionMap.put("readContactFlag", mapData.get(602));
                    permissionMap.put("writeContactFlag", mapData.get(603));
                    permissionMap.put("deleteContactFlag", mapData.get(604));
                    permissionMap.put("shareContactFlag", mapData.get(605));
                    permissionMap.put("assignContactFlag", mapData.get(606));
                    // 客户模块对应的值 key 101-107
                    permissionMap.put("createAccountFlag", mapData.get(101));
                    permissionMap.put("readAccountFlag", mapData.get(102));
                    permissionMap.put("writeAccountFlag", mapData.get(103));
                    permissionMap.put("deleteAccountFlag", mapData.get(104));
                    permissionMap.put("shareAccountFlag", mapData.get(105));
                    permissionMap.put("assignAccountFlag", mapData.get(106));
                    permissionMap.put("importAccountFlag", mapData.get(107));
                }
            }

            @Override
            public void onFail(String errorMsg) {
            }
        });
    }

    /**
     * Fills the approval flags; it takes no entity id, so the reply is not tied to this contact.
     */
    public void setApprovalPrivileges() {
        mContactModel.setApprovalPrivileges(mContext, new OkHttpResponseListener() {

            @Override
            public void onSuccess(String result) {
                if (JsonHelper.checkErrorNodeExists(result)) {
                    mContactView.displayTips(mContext.getString(R.string.request_data_wrong));
                } else {
                    Map<Integer, Boolean> mapData = JsonHelper.jsonToType(result, new TypeToken<Map<Integer, Boolean>>() {
                    });
                    // 审批对应的值 key 4401-4406
                    permissionMap.put("createApprovalFlag", mapData.get(4401));
                    permissionMap.put("readApprovalFlag", mapData.get(4402));
                    permissionMap.put("writeApprovalFlag", mapData.get(4403));
                    permissionMap.put("deleteApprovalFlag", mapData.get(4404));
                    permissionMap.put("shareApprovalFlag", mapData.get(4405));
                    permissionMap.put("assignApprovalFlag", mapData.get(4406));
                }
            }

            @Override
            public void onFail(String errorMsg) {
            }
        });
    }

    /**
     * Calls the model's activity privilege request. Besides the activity flags, it also takes the
     * document (4301) and task (301) creation flags from the same reply.
     */
    public void setActivePrivileges() {
        mContactModel.setActivityPrivileges(mContext, new OkHttpResponseListener() {

            @Override
            public void onSuccess(String result) {
                if (JsonHelper.checkErrorNodeExists(result)) {
                    mContactView.displayTips(mContext.getString(R.string.request_data_wrong));
                } else {
                    Map<Integer, Boolean> mapData = JsonHelper.jsonToType(result, new TypeToken<Map<Integer, Boolean>>() {
                    });
                    // 活动对应的值 key 201-205
                    permissionMap.put("createActivityFlag", mapData.get(201));
                    permissionMap.put("readActivityFlag", mapData.get(202));
                    permissionMap.put("writeActivityFlag", mapData.get(203));
                    permissionMap.put("deleteActivityFlag", mapData.get(204));
                    permissionMap.put("shareActivityFlag", mapData.get(205));
                    // 创建文档权限
                    permissionMap.put("createDocumentFlag", mapData.get(4301));
                    // 新增任务权限
                    permissionMap.put("createTaskFlag", mapData.get(301));

                }
            }

            @Override
            public void onFail(String errorMsg) {
            }
        });
    }

    /**
     * Returns the live map, not a copy, so callers see flags that privilege replies add later and
     * may change the presenter's state.
     */
    public Map<String, Boolean> getPermissionMap() {
        return permissionMap;
    }

    /**
     * Posts the contact id as "entityId". On success it shows a tip and calls
     * displayDeleteOperation, the same view state initCustomMenu uses for a record that was
     * already deleted.
     */
    public void deleteContact(String contactId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("entityId", contactId);
        // Throws ClassCastException if mContext is not an Activity.
        OkHttpUtil.post((Activity) mContext, "mobileApp/delete", params, new OkHttpResponseListener() {

            @Override
            public void onSuccess(String result) {
                if (JsonHelper.checkErrorNodeExists(result)) {
                    mContactView.displayTips(mContext.getString(R.string.request_data_wrong));
                } else {
                    mContactView.displayTips(mContext.getString(R.string.current_contact_delete_success));
                    mContactView.displayDeleteOperation();
                }
            }

            @Override
            public void onFail(String errorMsg) {
                mContactView.displayTips(errorMsg);
            }
        });
    }

    /**
     * Only entityName and entityId go to the server; every other argument is passed unchanged to
     * displayDetailView. The permissionMap parameter shadows the field, so the caller decides
     * which map the view gets.
     */
    public void getDetail(final List<Menu> customShowMenu, final String entityId, final String entityName, final String contactName, final Map<String, String> showMenuCriteria, final Map<String, Boolean> permissionMap, final List<RecordMenu> recordMenu, final Map<String, List<String>> referenceFieldNameMap, final Map<String, String> relateItemsMap, final long noFollowTime) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("entityName", entityName);
        params.put("entityId", entityId);
        OkHttpUtil.post((Activity) mContext, "mobileApp/queryCustomizableLayout", params, new OkHttpResponseListener() {

            @Override
            public void onSuccess(String result) {
                // The JSON check must come first, because both checkErrorNodeExists and the
                // JSONObject parse below expect JSON. A reply rejected here is reported as the
                // layout not being set up in the backend.
                if (!JsonHelper.isGoodJson(result)) {
                    mContactView.displayTips(mContext.getString(R.string.backend_has_been_settings_layout));
                } else if (JsonHelper.checkErrorNodeExists(result)) {
                    try {
                        // The error node is read as a string; if it is absent or not convertible,
                        // the JSONException is swallowed and no tip is shown.
                        String errorInfo = new JSONObject(result).getString("error");
                        // The generic failure text "请求数据失败" is replaced by the layout-setup tip;
                        // any other error text is shown as the server sent it.
                        if ("请求数据失败".equals(errorInfo)) {
                            mContactView.displayTips(mContext.getString(R.string.backend_has_been_settings_layout));
                        } else {
                            mContactView.displayTips(errorInfo);
                        }
                    } catch (JSONException e) {
                        // do nothing
                    }
                } else {
                    // JsonHelper parses only a reply that passed both checks, so the layout entity
                    // comes from a JSON reply without an error node.
                    CustomizableLayoutJsonEntity cljEntity = JsonHelper.jsonToCustomizableLayout(result);
                    mContactView.displayDetailView(customShowMenu, entityId, entityName, contactName, showMenuCriteria, permissionMap, recordMenu, referenceFieldNameMap, relateItemsMap, cljEntity, noFollowTime);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                mContactView.displayTips(errorMsg);
            }
        });
    }

    /**
     * Sends hasSendMessage as "1" or "0". Any error node in the reply is shown as a lack of assign
     * permission, whatever the server's actual error, and network failures show nothing.
     */
    public void assignCurrContact(String contactId, String owningUser, boolean hasSendMessage, String relationShareEntities, String relationAssignEntities) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ids", contactId);
        params.put("entity", "Contact");
        params.put("owningUser", owningUser);
        params.put("sendMessage", hasSendMessage ? "1" : "0");
        // The related-entity strings are put as given; a null argument is stored as a null value
        // in params.
        params.put("relationAssignEntities", relationAssignEntities);
        params.put("relationShareEntities", relationShareEntities);
        OkHttpUtil.post((Activity) mContext, "mobileApp/assign", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                if (JsonHelper.checkErrorNodeExists(result)) {
                    mContactView.displayTips(mContext.getString(R.string.no_assign_permissions));
                } else {
                    mContactView.displayAssignSuccess();
                }
            }

            @Override
            public void onFail(String errorMsg) {

            }
        });
    }

    /**
     * Builds the same parameters as assignCurrContact, minus relationAssignEntities, and posts
     * them to the share endpoint. On success it shows a fixed text rather than a string resource,
     * and network failures are silent.
     */
    public void shareCurrContact(String contactId, String owningUser, boolean hasSendMessage, String relationShareEntities) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ids", contactId);
        params.put("entity", "Contact");
        params.put("owningUser", owningUser);
        params.put("sendMessage", hasSendMessage ? "1" : "0");
        params.put("relationShareEntities", relationShareEntities);
        OkHttpUtil.post((Activity) mContext, "mobileApp/shareRecord", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                if (JsonHelper.checkErrorNodeExists(result)) {
                    mContactView.displayTips(mContext.getString(R.string.request_data_wrong));
                } else {
                    mContactView.displayTips("共享记录成功");
                }
            }

            @Override
            public void onFail(String errorMsg) {

            }
        });
    }

}
