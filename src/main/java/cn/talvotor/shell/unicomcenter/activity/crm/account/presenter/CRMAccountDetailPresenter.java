/*
 * Presenter for an account detail screen: each public method sends one request, through the model
 * or straight through OkHttpUtil, and in its listener checks the response for an error node,
 * parses it with JsonHelper and reports to the view. Three privilege calls each write their own
 * keys into the shared permissionMap, which initCustomMenu hands to the view when its menu
 * response arrives. getOwnHighSeas fills two parallel lists that the getters expose, and each
 * getter returns null until its callback has stored a value. getDetail, assignCurrAccount and
 * shareCurrAccount cast the context to Activity, so those calls need an Activity context.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.account.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.crm.account.model.CRMAccountDetailModel;
import cn.talvotor.shell.unicomcenter.activity.crm.account.model.impl.CRMAccountDetailImpl;
import cn.talvotor.shell.unicomcenter.activity.crm.account.view.ICRMAccountDetailView;
import cn.talvotor.shell.unicomcenter.model.CustomizableLayoutJsonEntity;
import cn.talvotor.shell.unicomcenter.model.Menu;
import cn.talvotor.shell.unicomcenter.model.RecordCustomMenuEntity;
import cn.talvotor.shell.unicomcenter.model.RecordMenu;
import cn.talvotor.shell.unicomcenter.model.highseas.HighSeasEntity;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.json.JsonHelper;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CRMAccountDetailPresenter {

    /**
     * Receives every result and message; network failures in some methods bypass it and go to a
     * toast instead.
     */
    private ICRMAccountDetailView mAccountDetailView;
    /**
     * Built in the constructor as CRMAccountDetailImpl and used for the model-backed requests.
     */
    private CRMAccountDetailModel mAccountDetailModel;
    /**
     * Permission flags keyed by names such as "createContactFlag"; null until a privilege response
     * or a menu response arrives, and a value is null when the server map lacked that code.
     */
    private java.util.Map<String, Boolean> permissionMap;
    private Context mContext;
    /**
     * Set on each successful getOwnHighSeas response; stays null before it, and becomes null if
     * parsing yields null.
     */
    private List<HighSeasEntity> allSeasEntities;
    /**
     * Parallel to allSeasEntities: element i is the name of entity i.
     */
    private ArrayList<String> allSeasNames;

    /**
     * The model implementation is fixed here; the context is kept for string resources, toasts and
     * the Activity casts.
     */
    public CRMAccountDetailPresenter(Context context, ICRMAccountDetailView accountDetailView) {
        this.mContext = context;
        this.mAccountDetailView = accountDetailView;
        this.mAccountDetailModel = new CRMAccountDetailImpl();
    }

    /**
     * Loads the record's custom menu and, on success, calls the view with the filtered menu, the
     * criteria and maps from the response, and the current permissionMap.
     */
    public void initCustomMenu(final String entityId, final String entityName) {
        mAccountDetailModel.initCustomMenu(mContext, entityId, entityName, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                // Any error node shows the generic request-failed text, not the server's message.
                if (JsonHelper.checkErrorNodeExists(result)) { // 判断错误节点是否存在
                    mAccountDetailView.displayTips(mContext.getString(R.string.request_data_wrong));
                } else {
                    RecordCustomMenuEntity recordCustomMenuEntity = JsonHelper.jsonToType(result, new TypeToken<RecordCustomMenuEntity>() {
                    });
                    // A response that does not parse stops here without calling
                    // showCenterModuleView.
                    if (recordCustomMenuEntity == null) {
                        mAccountDetailView.displayTips(mContext.getString(R.string.request_data_wrong));
                        return;
                    }

                    List<Menu> showMenu = recordCustomMenuEntity.getShowMenu();
                    // A missing menu list is treated as empty, so the view still receives an empty
                    // list rather than null.
                    if (showMenu == null) {
                        showMenu = new ArrayList<>();
                    }
                    List<Menu> customShowMenu = new ArrayList<>();

                    Map<String, String> showMenuCriteria = recordCustomMenuEntity.getShowMenuCriteria();
                    List<RecordMenu> recordMenu = recordCustomMenuEntity.getRecordMenu();

                    Map<String, List<String>> referenceFieldNameMap = recordCustomMenuEntity.getReferenceFieldNameMap();
                    Map<String, String> relateItemsMap = recordCustomMenuEntity.getRelateItemsMap();
                    long noFollowTime = recordCustomMenuEntity.getNoFollowTime();


                    /**
                     * 客户模块中的资料页签不显示
                     */

                    for (Menu menu : showMenu) {
                        // Both conditions must hold to drop a menu: a menu named "Account" with
                        // any other label, or that label under another name, is kept.
                        if ("Account".equals(menu.getMenuName()) && "资料".equals(menu.getMenuLabel())) {
                            continue;
                        }
                        customShowMenu.add(menu);
                    }

                    // Guarantees a non-null map for the view; if no privilege response has arrived
                    // yet, the map is empty.
                    if (permissionMap == null) {
                        permissionMap = new HashMap<>();
                    }
                    // The same map object is passed, so flags stored by later privilege callbacks
                    // land in the object the view received.
                    mAccountDetailView.showCenterModuleView(customShowMenu, entityId, entityName, showMenuCriteria, permissionMap, recordMenu, referenceFieldNameMap, relateItemsMap, noFollowTime);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                // Transport failures show the message as a toast and leave the view untouched.
                DialogUtil.showToast(mContext, errorMsg);
            }
        });
    }

    /**
     * 获取当前用户拥有的可显示公海列表
     */
    public void getOwnHighSeas() {
        mAccountDetailModel.getOwnHighSeas(mContext, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                if (JsonHelper.checkErrorNodeExists(result)) {
                    // Unlike most methods here, the server's own error message is shown.
                    mAccountDetailView.displayTips(JsonHelper.getErrorMsg(result));
                } else {
                    // Overwrites any earlier result; allSeasNames is rebuilt right after.
                    allSeasEntities = JsonHelper.jsonToType(result, new TypeToken<List<HighSeasEntity>>() {
                    });
                    // The names are built in the same order as the entities, so index i in
                    // allSeasNames matches index i in allSeasEntities. On an empty or null list,
                    // allSeasNames is empty.
                    allSeasNames = new ArrayList<>();
                    if (allSeasEntities != null && allSeasEntities.size() > 0) {
                        for (HighSeasEntity highSeasEntity : allSeasEntities) {
                            allSeasNames.add(highSeasEntity.getHighSeaName());
                        }
                    }
                }
            }

            @Override
            public void onFail(String errorMsg) {
                DialogUtil.showToast(mContext, errorMsg);
            }
        });
    }

    /**
     * Returns the stored list itself, or null before a successful getOwnHighSeas response.
     */
    public List<HighSeasEntity> getAllSeasEntities() {
        return allSeasEntities;
    }

    /**
     * Returns the stored name list, or null before a successful getOwnHighSeas response.
     */
    public ArrayList<String> getAllSeasNames() {
        return allSeasNames;
    }


    /**
     * Fetches contact and account rights for the entity as a map from numeric code to flag, and
     * copies codes 601-606 and 101-107 into named keys.
     */
    public void setAccountPrivileges(final String entityId) {
        mAccountDetailModel.setAccountPrivileges(mContext, entityId, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                if (JsonHelper.checkErrorNodeExists(result)) { // 判断错误节点是否存在
                    mAccountDetailView.displayTips(mContext.getString(R.string.request_data_wrong));
                } else {
                    Map<Integer, Boolean> mapData = JsonHelper.jsonToType(result, new TypeToken<Map<Integer, Boolean>>() {
                    });
                    // A null parse leaves permissionMap unchanged.
                    if (mapData != null) {

                        // Created lazily in each callback because the menu and privilege responses
                        // may arrive in any order.
                        if (permissionMap == null) {
                            permissionMap = new HashMap<>();
                        }

                        // 联系人
                        permissionMap.put("createContactFlag", mapData.get(601));
                        // Map.get returns null for a code the server omitted, and that null is
                        // stored; unboxing such a value to boolean throws NullPointerException.
                        permissionMap.put("readContactFlag", mapData.get(602));
                        permissionMap.put("writeContactFlag", mapData.get(603));
                        permissionMap.put("deleteContactFlag", mapData.get(604));
                        permissionMap.put("shareContactFlag", mapData.get(605));
                        permissionMap.put("assignContactFlag", mapData.get(606));

                        // 客户
                        permissionMap.put("createAccountFlag", mapData.get(101));
                        permissionMap.put("readAccountFlag", mapData.get(102));
                        permissionMap.put("writeAccountFlag", mapData.get(103));
                        permissionMap.put("deleteAccountFlag", mapData.get(104));
                        permissionMap.put("shareAccountFlag", mapData.get(105));
                        permissionMap.put("assignAccountFlag", mapData.get(106));
                        permissionMap.put("importAccountFlag", mapData.get(107));
                    }
                }
            }

            // Failures are ignored, so flags keep whatever values they already had.
            @Override
            public void onFail(String errorMsg) {

            }
        });
    }

    /**
     * Fetches activity-related rights: codes 201-205 for activities, 4301 for documents and 301
     * for tasks, all from one response.
     */
    public void setActivePrivileges() {
        mAccountDetailModel.setActivityPrivileges(mContext, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                if (JsonHelper.checkErrorNodeExists(result)) { // 判断错误节点是否存在
                    mAccountDetailView.displayTips(mContext.getString(R.string.request_data_wrong));
                } else {
                    Map<Integer, Boolean> mapData = JsonHelper.jsonToType(result, new TypeToken<Map<Integer, Boolean>>() {
                    });
                    // A null parse returns without creating or changing permissionMap.
                    if (mapData == null) {
                        return;
                    }
                    if (permissionMap == null) {
                        permissionMap = new HashMap<>();
                    }

                    permissionMap.put("createActivityFlag", mapData.get(201));
                    permissionMap.put("readActivityFlag", mapData.get(202));
                    permissionMap.put("writeActivityFlag", mapData.get(203));
                    permissionMap.put("deleteActivityFlag", mapData.get(204));
                    permissionMap.put("shareActivityFlag", mapData.get(205));

                    // 文档
                    permissionMap.put("createDocumentFlag", mapData.get(4301));

                    // The task flag comes from the same response as the activity flags.
                    permissionMap.put("createTaskFlag", mapData.get(301));
                }
            }

            // Failures are ignored and no flags are written.
            @Override
            public void onFail(String errorMsg) {

            }
        });
    }

    /**
     * 设置审批权限
     */
    public void setApprovalPrivileges() {
        // Fetches approval rights, mapping codes 4401-4406 to the six approval keys.
        mAccountDetailModel.setApprovalPrivileges(mContext, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                if (JsonHelper.checkErrorNodeExists(result)) { // 判断错误节点是否存在
                    mAccountDetailView.displayTips(mContext.getString(R.string.request_data_wrong));
                } else {
                    Map<Integer, Boolean> mapData = JsonHelper.jsonToType(result, new TypeToken<Map<Integer, Boolean>>() {
                    });
                    if (mapData == null) {
                        return;
                    }

                    if (permissionMap == null) {
                        permissionMap = new HashMap<>();
                    }

                    // Each put replaces any earlier value for the key, so a repeated call keeps
                    // only the latest response.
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
     * 转入自定义公海客户
     *
     * @param highSeaId        转入公海Id
     * @param highSeaAccountId 客户Id
     */
    public void transAccountPoolFromAccountPool(String highSeaId, String highSeaAccountId) {

        // Moves the account into the given high-sea pool; on success the view gets the server's
        // "success" text first, then transAccountPoolSuccess.
        mAccountDetailModel.transAccountPoolFromAccountPool(mContext, highSeaId, highSeaAccountId, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                if (JsonHelper.checkErrorNodeExists(result)) {
                    mAccountDetailView.displayTips(JsonHelper.getErrorMsg(result));
                } else {
                    // Reads the message stored under the "success" node of the response.
                    mAccountDetailView.displayTips(JsonHelper.getNodeMsg(result, "success"));
                    mAccountDetailView.transAccountPoolSuccess();
                }
            }

            @Override
            public void onFail(String errorMsg) {
                DialogUtil.showToast(mContext, errorMsg);
            }
        });
    }

    /**
     * 删除客户
     */
    public void deleteAccount(String entityId) {
        // On success the view first shows the deleted-account text and then gets
        // deleteAccountSuccess; an error node shows the generic text and skips that callback.
        mAccountDetailModel.deleteAccount(mContext, entityId, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                if (JsonHelper.checkErrorNodeExists(result)) { // 判断错误节点是否存在
                    mAccountDetailView.displayTips(mContext.getString(R.string.request_data_wrong));
                } else {
                    mAccountDetailView.displayTips(mContext.getString(R.string.current_account_delete_success));
                    mAccountDetailView.deleteAccountSuccess();
                }
            }

            @Override
            public void onFail(String errorMsg) {
                DialogUtil.showToast(mContext, errorMsg);
            }
        });
    }

    /**
     * Returns the live map, which later callbacks keep mutating; null if no callback has created
     * it yet.
     */
    public java.util.Map<String, Boolean> getPermissionMap() {
        return permissionMap;
    }

    /**
     * 获取客户详情信息
     *
     * @param customShowMenu      要显示的模块
     * @param entityId            客户Id
     * @param entityName          实体名称
     * @param permissionMap       权限列表
     */
    public void getDetail(final List<Menu> customShowMenu, final String entityId, final String entityName, final Map<String, String> showMenuCriteria, final Map<String, Boolean> permissionMap, final List<RecordMenu> recordMenu, final Map<String, List<String>> referenceFieldNameMap, final Map<String, String> relateItemsMap, final long noFollowTime) {

        // The layout is looked up by entity name and id; the other arguments are not sent and are
        // only forwarded to the view.
        HashMap<String, String> params = new HashMap<>();
        params.put("entityName", entityName);
        params.put("entityId", entityId);
        // Throws ClassCastException if the presenter was built with a context that is not an
        // Activity.
        OkHttpUtil.post((Activity) mContext, "mobileApp/queryCustomizableLayout", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                // A body that is not valid JSON is reported with the layout-settings message.
                if (!JsonHelper.isGoodJson(result)) {
                    mAccountDetailView.displayTips(mContext.getString(R.string.backend_has_been_settings_layout));
                } else {
                    if (JsonHelper.checkErrorNodeExists(result)) {
                        try {
                            // If parsing or reading "error" throws JSONException, the exception is
                            // swallowed and nothing is shown.
                            JSONObject jsonObject = new JSONObject(result);
                            String errorInfo = jsonObject.getString("error");
                            // Only that exact server text is replaced by the layout-settings
                            // message; any other error text is shown as it came.
                            if (!"请求数据失败".equals(errorInfo)) {
                                mAccountDetailView.displayTips(errorInfo);
                            } else {
                                mAccountDetailView.displayTips(mContext.getString(R.string.backend_has_been_settings_layout));
                            }
                        } catch (JSONException ignored) {
                        }
                    } else {
                        // All caller arguments pass through unchanged, with the parsed layout
                        // added before noFollowTime.
                        CustomizableLayoutJsonEntity cljEntity = JsonHelper.jsonToCustomizableLayout(result);
                        mAccountDetailView.displayDetailView(customShowMenu, entityId, entityName, showMenuCriteria, permissionMap, recordMenu, referenceFieldNameMap, relateItemsMap, cljEntity, noFollowTime);
                    }
                }
            }

            @Override
            public void onFail(String errorMsg) {
                // Here a transport failure goes to the view as a tip instead of a toast.
                mAccountDetailView.displayTips(errorMsg);
            }
        });
    }

    /**
     * 分配当前客户
     *
     * @param entityId               客户Id
     * @param owningUser             分配人Id
     * @param hasSendMessage         是否发送消息
     * @param relationShareEntities  关联共享实体
     * @param relationAssignEntities 关联分配实体
     */
    public void assignCurrAccount(String entityId, String owningUser, boolean hasSendMessage, String relationShareEntities, String relationAssignEntities) {
        // Assigns one account: "ids" carries the single entity id, "entity" is fixed to "Account",
        // and the boolean becomes "1" or "0" for sendMessage.
        HashMap<String, String> params = new HashMap<>();
        params.put("ids", entityId);
        params.put("entity", "Account");
        params.put("owningUser", owningUser);
        params.put("sendMessage", hasSendMessage ? "1" : "0");
        params.put("relationAssignEntities", relationAssignEntities); // 关联分配
        params.put("relationShareEntities", relationShareEntities); // 关联共享

        OkHttpUtil.post((Activity) mContext, "mobileApp/assign", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                if (JsonHelper.checkErrorNodeExists(result)) {
                    // An error node with an empty message is shown as missing assign permission; a
                    // non-empty one is shown as sent.
                    if (!TextUtils.isEmpty(JsonHelper.getErrorMsg(result))) {
                        mAccountDetailView.displayTips(JsonHelper.getErrorMsg(result));
                    } else {
                        mAccountDetailView.displayTips(mContext.getString(R.string.no_assign_permissions));
                    }
                } else {
                    // Success goes to the view without any tip from here.
                    mAccountDetailView.displayAssignSuccess();
                }


            }

            @Override
            public void onFail(String errorMsg) {
                DialogUtil.showToast(mContext, errorMsg);
            }
        });
    }

    /**
     * 共享客户
     *
     * @param entityId              客户Id
     * @param owningUser            接收人Id
     * @param hasSendMessage        是否发送消息
     * @param relationShareEntities 关联共享实体
     */
    public void shareCurrAccount(String entityId, String owningUser, boolean hasSendMessage, String relationShareEntities) {
        // Same parameters as assignCurrAccount except there is no relationAssignEntities entry.
        HashMap<String, String> params = new HashMap<>();
        params.put("ids", entityId);
        params.put("entity", "Account");
        params.put("owningUser", owningUser);
        params.put("sendMessage", hasSendMessage ? "1" : "0");
        params.put("relationShareEntities", relationShareEntities); // 关联共享

        OkHttpUtil.post((Activity) mContext, "mobileApp/shareRecord", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                // Any error node shows the generic request-failed text.
                if (JsonHelper.checkErrorNodeExists(result)) { // 判断错误节点是否存在
                    mAccountDetailView.displayTips(mContext.getString(R.string.request_data_wrong));
                } else {
                    // The success text is a fixed literal rather than a string resource.
                    mAccountDetailView.displayTips("共享记录成功");
                }

            }

            @Override
            public void onFail(String errorMsg) {
                DialogUtil.showToast(mContext, errorMsg);
            }
        });
    }


}
