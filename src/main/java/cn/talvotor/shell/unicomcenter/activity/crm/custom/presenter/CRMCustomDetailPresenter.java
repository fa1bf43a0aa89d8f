/*
 * Drives a detail screen for a user-built record type. Each public action method posts one form
 * request through OkHttpUtil, and its success callback either shows the server's error text or
 * hands parsed results to the ICrmCustomDetailView. getCustomMenu loads the record's menus, stores
 * the title labels and forwards them to the view together with the shared permission map.
 * checkGenericEntityPrivilegeOn and setAccountPrivileges fill that single map asynchronously, so
 * what it holds at any moment depends on which responses have arrived. The remaining methods run
 * pool, delete, layout, assign and share requests and report back through view callbacks.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.custom.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.crm.custom.view.ICrmCustomDetailView;
import cn.talvotor.shell.unicomcenter.model.CustomizableLayoutJsonEntity;
import cn.talvotor.shell.unicomcenter.model.Menu;
import cn.talvotor.shell.unicomcenter.model.RecordCustomMenuEntity;
import cn.talvotor.shell.unicomcenter.model.RecordMenu;
import cn.talvotor.shell.unicomcenter.model.highseas.HighSeasEntity;
import cn.talvotor.shell.unicomcenter.model.privilege.Privileges;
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

/**
 * 获取自建对象数据后，自建详情展示
 */
public class CRMCustomDetailPresenter {
    /**
     * 自建对象详情展示接口
     */
    private ICrmCustomDetailView mCustomDetailView;
    /**
     * Every request method casts this to Activity, so it must be an Activity instance or each call
     * throws ClassCastException. The callbacks also use it to read string resources.
     */
    private Context mContext;
    /**
     * Both stay null until getCustomMenu processes a response that is not marked deleted. After
     * that they hold that response's entity label and show label.
     */
    private String mTitleEntityLabel, mGenericShowLabel;
    /**
     * 通用权限集
     */
    private Map<String, Boolean> permissionMap = new HashMap<>();

    /**
     * Nothing is requested here. Results reach the given view only once an action method is
     * called.
     */
    public CRMCustomDetailPresenter(Context context, ICrmCustomDetailView customDetailView) {
        this.mContext = context;
        this.mCustomDetailView = customDetailView;
    }

    /**
     * Returns the entity label from the last non-deleted getCustomMenu response, or null before
     * one arrives.
     */
    public String getTitleEntityLabel() {
        return mTitleEntityLabel;
    }

    public String getGenericShowLabel() {
        return mGenericShowLabel;
    }

    /**
     * Returns the live map, not a copy, so a caller also sees keys that privilege callbacks add
     * later. checkGenericEntityPrivilegeOn adds up to four permission keys and
     * setAccountPrivileges adds five create flags.
     */
    public Map<String, Boolean> getPermissionMap() {
        return permissionMap;
    }

    /**
     * Requests the pools the user owns and passes the view both the parsed entities and their
     * names. Index i of the name list matches index i of the entity list.
     */
    public void getOwnHighSeas() {
        HashMap<String, String> params = new HashMap<>();
        String url = "mobileAccountPool/getOwnHighSeas";
        OkHttpUtil.post((Activity) mContext, url, params, new OkHttpResponseListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(String result) {
                // The error node is checked before parsing, so a body carrying an error never
                // reaches jsonToType and only its message is shown.
                if (JsonHelper.checkErrorNodeExists(result)) {
                    mCustomDetailView.displayTips(JsonHelper.getErrorMsg(result));
                } else {
                    // Stays null when the response parses to null or an empty list, so the view
                    // then receives a null name list rather than an empty one.
                    ArrayList<String> allSeasNames = null;
                    List<HighSeasEntity> allSeasEntities =
                            JsonHelper.jsonToType(result, new TypeToken<List<HighSeasEntity>>() {
                            });
                    if (allSeasEntities != null && allSeasEntities.size() > 0) {
                        allSeasNames = new ArrayList<>();
                        for (HighSeasEntity highSeasEntity : allSeasEntities) {
                            allSeasNames.add(highSeasEntity.getHighSeaName());
                        }
                    }
                    // Called even when the entities are null or empty, so the view gets these
                    // arguments whatever their state.
                    mCustomDetailView.backOwnHighSeasResult(allSeasEntities, allSeasNames);
                }
            }

            @Override
            public void onFail(String errorMsg) {

            }
        });
    }

    /**
     * 获取自建对象自定义菜单接口
     *
     * @param entityName
     * @param entityId
     */
    public void getCustomMenu(final String entityName, final String entityId) {

        // Loads the record's menu description. On success this is the step that stores the title
        // labels and builds the center module view. getDetail takes the same set of values that
        // showCenterModuleView receives here.
        HashMap<String, String> params = new HashMap<>();
        // 实体名
        params.put("entityName", entityName);
        // 实体ID
        params.put("entityId", entityId);

        String url = "mobileApp/getCustomMenu";
        OkHttpUtil.post((Activity) mContext, url, params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                if (JsonHelper.checkErrorNodeExists(result)) {
                    mCustomDetailView.displayTips(JsonHelper.getErrorMsg(result));
                } else {
                    RecordCustomMenuEntity recordCustomMenuEntity =
                            JsonHelper.jsonToType(result, new TypeToken<RecordCustomMenuEntity>() {
                            });

                    // A deleted record ends the flow here. The tip is shown and the view is told
                    // to dismiss, and no labels, details or menus are set.
                    if (recordCustomMenuEntity.isDeleted()) {
                        mCustomDetailView.displayTips(mContext.getString(R.string.current_record_is_delete));
                        mCustomDetailView.customDetailDismiss();
                    } else {
                        Map<String, String> relateItemsMap = recordCustomMenuEntity.getRelateItemsMap();
                        List<RecordMenu> recordMenu = recordCustomMenuEntity.getRecordMenu();
                        List<Menu> showMenu = recordCustomMenuEntity.getShowMenu();

                        Map<String, String> showMenuCriteria = recordCustomMenuEntity.getShowMenuCriteria();
                        Map<String, List<String>> referenceFieldNameMap =
                                recordCustomMenuEntity.getReferenceFieldNameMap();

                        List<Menu> customShowMenu = new ArrayList<>();
                        // Builds a filtered copy and leaves the entity's own list untouched. Only
                        // entries named exactly "info" are dropped, case-sensitively; for example,
                        // menus info, notes, files become notes, files.
                        for (Menu menu : showMenu) {
                            // 过滤不需要显示的info菜单
                            if (!"info".equals(menu.getMenuName())) {
                                customShowMenu.add(menu);
                            }
                        }
                        // Stored before display so that getTitleEntityLabel and
                        // getGenericShowLabel return these values from now on.
                        mTitleEntityLabel = recordCustomMenuEntity.getEntityLabel();
                        mGenericShowLabel = recordCustomMenuEntity.getShowLabel();
                        mCustomDetailView.displayTitle(mTitleEntityLabel, mGenericShowLabel);

                        if (relateItemsMap.size() < 1 && recordMenu.size() < 1) {
                        }

                        String detailEntityName = recordCustomMenuEntity.getDetailEntityName();
                        String entityIdName = recordCustomMenuEntity.getEntityIdName();
                        // The details section is requested only when a detail entity name is
                        // present. An empty or null name skips it, while titles and menus still
                        // display.
                        if (!TextUtils.isEmpty(detailEntityName)) {
                            mCustomDetailView.displayDetails(detailEntityName, entityIdName);
                        }

                        // Passes the caller's entityId and entityName, not values from the
                        // response. The permission map is the presenter's own object, which may
                        // still be empty or partly filled if the privilege requests have not
                        // answered yet.
                        mCustomDetailView.showCenterModuleView(customShowMenu, entityId, entityName, showMenuCriteria
                                , permissionMap, recordMenu, referenceFieldNameMap, relateItemsMap);

                    }
                }
            }

            @Override
            public void onFail(String errorMsg) {
            }
        });
    }


    /**
     * 判断是否有编辑、删除、分配和共享权限（通用）
     *
     * @param entityName
     * @param objectId
     */
    public void checkGenericEntityPrivilegeOn(String entityName, String objectId) {
        // Checks three things in order: a body that is not valid JSON gets the generic
        // request-error tip, then an error node shows its message, and only then is the body
        // parsed as a map from privilege code to boolean.
        HashMap<String, String> params = new HashMap<>();
        // 实体名
        params.put("entityName", entityName);
        // 实体ID
        params.put("objectId", objectId);

        String url = "mobileApp/checkGenericEntityPrivilegeOn";
        OkHttpUtil.post((Activity) mContext, url, params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                if (!JsonHelper.isGoodJson(result)) {
                    mCustomDetailView.displayTips(mContext.getString(R.string.request_data_wrong));
                } else if (JsonHelper.checkErrorNodeExists(result)) {
                    mCustomDetailView.displayTips(JsonHelper.getErrorMsg(result));
                } else {
                    Map<Integer, Boolean> mapData =
                            JsonHelper.jsonToType(result, new TypeToken<Map<Integer, Boolean>>() {
                            });

                    // The last digit of each code selects the permission. For example, key 13
                    // gives 13 % 10 = 3 and is stored as writePrivileges. Last digits other than 3
                    // to 6 are ignored, and negative keys leave a negative remainder, which also
                    // falls to default. If two keys share a last digit, the one iterated later
                    // overwrites the earlier one.
                    for (Integer key : mapData.keySet()) {
                        // 权限码的个位表示权限类型
                        switch (key % 10) {
                            case 3:
                                permissionMap.put("writePrivileges", mapData.get(key));
                                break;
                            case 4:
                                permissionMap.put("deletePrivileges", mapData.get(key));
                                break;
                            case 5:
                                permissionMap.put("assignPrivileges", mapData.get(key));
                                break;
                            case 6:
                                permissionMap.put("sharePrivileges", mapData.get(key));
                                break;
                            default:
                                break;
                        }
                    }
                }
            }

            @Override
            public void onFail(String errorMsg) {
            }
        });
    }

    /**
     * 设置客户权限
     *
     * @param entityId
     */
    public void setAccountPrivileges(String entityId) {
        // 需要check的权限:新建联系人、客户、活动、审批、任务
        List<Integer> pCodeList = new ArrayList<>();
        // This order only shapes the JSON array that is sent. Results are read back below by fixed
        // keys, not by position.
        pCodeList.add(Privileges.CREATE_CONTACT.getCode());
        pCodeList.add(Privileges.CREATE_ACCOUNT.getCode());
        pCodeList.add(Privileges.CREATE_ACTIVITY.getCode());
        pCodeList.add(Privileges.CREATE_APPROVAL.getCode());
        pCodeList.add(Privileges.CREATE_TASK.getCode());

        HashMap<String, String> params = new HashMap<>();
        // The whole code list travels as a single JSON string parameter rather than as repeated
        // form fields.
        params.put("pCodeList", JsonHelper.objectToJson(pCodeList));
        params.put("objectId", entityId);

        String url = "mobileApp/checkPrivileges";
        OkHttpUtil.post((Activity) mContext, url, params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                // Any error node shows the generic request-error tip here instead of the server's
                // own message.
                if (JsonHelper.checkErrorNodeExists(result)) {
                    mCustomDetailView.displayTips(mContext.getString(R.string.request_data_wrong));
                } else {
                    Map<Integer, Boolean> mapData = JsonHelper.jsonToType(result,
                            new TypeToken<Map<Integer, Boolean>>() {
                            });

                    // Each flag is read by a fixed key. A key absent from the response stores null
                    // for that flag, not false, because HashMap accepts null values.
                    permissionMap.put("createContactFlag", mapData.get(601));
                    permissionMap.put("createAccountFlag", mapData.get(101));
                    permissionMap.put("createActivityFlag", mapData.get(201));
                    permissionMap.put("createApprovalFlag", mapData.get(4401));
                    permissionMap.put("createTaskFlag", mapData.get(301));
                }
            }

            @Override
            public void onFail(String errorMsg) {
            }
        });
    }

    /* 公海管理 */

    /**
     * 批量捡起
     *
     * @param entityId
     */
    public void pickupFromPools(String entityId) {
        // On success, backUpdate is called before the success tip. Transport failures skip the
        // view and toast the message directly through the stored context.
        HashMap<String, String> params = new HashMap<>();
        params.put("id", entityId);

        String url = "mobileAccountPool/pickup";
        OkHttpUtil.post((Activity) mContext, url, params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                if (JsonHelper.checkErrorNodeExists(result)) {
                    mCustomDetailView.displayTips(JsonHelper.getErrorMsg(result));
                } else {
                    mCustomDetailView.backUpdate();
                    mCustomDetailView.displayTips(JsonHelper.getNodeMsg(result, "success"));
                }
            }

            @Override
            public void onFail(String errorMsg) {
                DialogUtil.showToast(mContext, errorMsg);
            }
        });
    }

    /**
     * 重新回收
     *
     * @param entityId
     */
    public void retweet(String entityId) {
        // Unlike pickup and release, this shows the tip first and then calls retweetResult instead
        // of backUpdate.
        HashMap<String, String> params = new HashMap<>();
        params.put("id", entityId);

        String url = "mobileAccountPool/retweet";
        OkHttpUtil.post((Activity) mContext, url, params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                if (JsonHelper.checkErrorNodeExists(result)) {
                    mCustomDetailView.displayTips(JsonHelper.getErrorMsg(result));
                } else {
                    mCustomDetailView.displayTips(JsonHelper.getNodeMsg(result, "success"));
                    mCustomDetailView.retweetResult();
                }
            }

            @Override
            public void onFail(String errorMsg) {
                DialogUtil.showToast(mContext, errorMsg);
            }
        });
    }

    /**
     * 批量释放
     */
    public void releaseToPools(String entityId) {
        // Same request and callback shape as pickupFromPools, differing only in the endpoint.
        HashMap<String, String> params = new HashMap<>();
        params.put("id", entityId);

        String url = "mobileAccountPool/release";
        OkHttpUtil.post((Activity) mContext, url, params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                if (JsonHelper.checkErrorNodeExists(result)) {
                    mCustomDetailView.displayTips(JsonHelper.getErrorMsg(result));
                } else {
                    mCustomDetailView.backUpdate();
                    mCustomDetailView.displayTips(JsonHelper.getNodeMsg(result, "success"));
                }
            }

            @Override
            public void onFail(String errorMsg) {
                DialogUtil.showToast(mContext, errorMsg);
            }
        });
    }

    /**
     * 删除实体
     *
     * @param entityId
     */
    public void delete(String entityId) {
        // Sends only the record id, with no entity name. A body that is not valid JSON is reported
        // with the delete-failed tip rather than a generic request error.
        HashMap<String, String> params = new HashMap<>();
        params.put("entityId", entityId);

        String url = "mobileApp/delete";
        OkHttpUtil.post((Activity) mContext, url, params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                if (!JsonHelper.isGoodJson(result)) {
                    mCustomDetailView.displayTips(mContext.getString(R.string.delete_data_fail));
                } else if (JsonHelper.checkErrorNodeExists(result)) {
                    mCustomDetailView.displayTips(JsonHelper.getErrorMsg(result));
                } else {
                    // The view's deletion callback fires before the success tip is shown.
                    mCustomDetailView.displayDeleteSuccess();
                    mCustomDetailView.displayTips(mContext.getString(R.string.delete_data_success));
                }
            }

            @Override
            public void onFail(String errorMsg) {
                DialogUtil.showToast(mContext, errorMsg);
            }
        });
    }

    /**
     * 转移
     *
     * @param highSea
     * @param id
     */
    public void transAccountPoolFromAccountPool(String highSea, String id) {
        // Sends the target pool and the record id. On success only the tip appears, and no view
        // refresh callback is made.
        HashMap<String, String> params = new HashMap<>();
        params.put("highSea", highSea);
        params.put("id", id);

        String url = "mobileAccountPool/transAccoutPoolFromAccountPool";
        OkHttpUtil.post((Activity) mContext, url, params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                if (JsonHelper.checkErrorNodeExists(result)) {
                    mCustomDetailView.displayTips(JsonHelper.getErrorMsg(result));
                } else {
                    mCustomDetailView.displayTips(JsonHelper.getNodeMsg(result, "success"));
                }
            }

            @Override
            public void onFail(String errorMsg) {
                DialogUtil.showToast(mContext, errorMsg);
            }
        });
    }


    /**
     * 获取布局选项卡
     *
     * @param entityName
     * @param entityId
     */
    public void queryCustomizableLayout(final String entityName, final String entityId) {
        // Requests the layout tabs and hands the parsed entity's data straight to displayData. Its
        // error handling matches getDetail, but its transport failures show nothing.
        HashMap<String, String> params = new HashMap<>();
        params.put("entityName", entityName);
        params.put("entityId", entityId);

        String url = "mobileApp/queryCustomizableLayout";
        OkHttpUtil.post((Activity) mContext, url, params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                if (!JsonHelper.isGoodJson(result)) {
                    mCustomDetailView.displayTips(mContext.getString(R.string.backend_has_been_settings_layout));
                } else if (JsonHelper.checkErrorNodeExists(result)) {
                    String errorInfo;
                    try {
                        // Reads the error text again from the raw body. One specific server
                        // message is replaced by the localized layout-configuration tip, and any
                        // other text is shown as sent. If parsing throws JSONException, no tip
                        // appears at all.
                        errorInfo = new JSONObject(result).getString("error");
                        if (!"请求数据失败".equals(errorInfo)) {
                            mCustomDetailView.displayTips(errorInfo);
                        }
                        else {
                            mCustomDetailView.displayTips(mContext.getString(R.string.backend_has_been_settings_layout));
                        }
                    } catch (JSONException e) {

                    }
                } else {
                    // Reached only after the body passed both the JSON check and the error-node
                    // check.
                    CustomizableLayoutJsonEntity cljEntity = JsonHelper.jsonToCustomizableLayout(result);
                    mCustomDetailView.displayData(cljEntity.getData());
                }
            }

            @Override
            public void onFail(String errorMsg) {
            }
        });
    }

    /**
     * 获取布局选项卡
     *
     * @param entityName
     * @param entityId
     */
    public void getDetail(final List<Menu> customShowMenu, final String entityId, final String entityName,
                           final Map<String, String> showMenuCriteria
            , final Map<String, Boolean> permissionMap, final List<RecordMenu> recordMenu,
                           final Map<String, List<String>> referenceFieldNameMap,
                           final Map<String, String> relateItemsMap) {

        // Uses the same endpoint as queryCustomizableLayout, but forwards every argument unchanged
        // to displayDetailView together with the parsed layout. The permissionMap parameter
        // shadows the field, so the map passed in is the one forwarded, not necessarily the
        // presenter's own.
        HashMap<String, String> params = new HashMap<>();
        params.put("entityName", entityName);
        params.put("entityId", entityId);

        String url = "mobileApp/queryCustomizableLayout";
        OkHttpUtil.post((Activity) mContext, url, params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                if (!JsonHelper.isGoodJson(result)) {
                    mCustomDetailView.displayTips(mContext.getString(R.string.backend_has_been_settings_layout));
                } else if (JsonHelper.checkErrorNodeExists(result)){
                    String errorInfo;
                    try {
                        // Same error mapping as queryCustomizableLayout: the one specific server
                        // message becomes the layout-configuration tip, other text is shown as
                        // sent, and a JSONException shows nothing.
                        errorInfo = new JSONObject(result).getString("error");
                        if (!"请求数据失败".equals(errorInfo)) {
                            mCustomDetailView.displayTips(errorInfo);
                        }
                        else {
                            mCustomDetailView.displayTips(mContext.getString(R.string.backend_has_been_settings_layout));
                        }
                    } catch (JSONException ignored) {

                    }
                } else {
                    CustomizableLayoutJsonEntity cljEntity = JsonHelper.jsonToCustomizableLayout(result);
                    mCustomDetailView.displayDetailView(customShowMenu, entityId, entityName, showMenuCriteria
                            , permissionMap, recordMenu, referenceFieldNameMap,
                            relateItemsMap, cljEntity);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                // Unlike queryCustomizableLayout, a transport failure here is shown through the
                // view.
                mCustomDetailView.displayTips(errorMsg);
            }
        });
    }

    /**
     * 分配自建对象
     *
     * @param entityId
     * @param entityName
     * @param owningUser
     * @param hasSendMessage
     * @param relationShareEntities
     * @param relationAssignEntities
     */
    public void assignCurrGenericEntity(String entityId, String entityName, String owningUser, boolean
            hasSendMessage, String relationShareEntities, String
                                                relationAssignEntities) {
        // Sends the record id under ids and the entity name under entity, with the boolean sent as
        // "1" for true or "0" for false. Any error node shows the no-assign-permission tip
        // regardless of the server's message, and success calls assignSuccess.
        HashMap<String, String> params = new HashMap<>();
        params.put("ids", entityId);
        params.put("entity", entityName);
        params.put("owningUser", owningUser);
        params.put("sendMessage", hasSendMessage ? "1" : "0");
        params.put("relationAssignEntities", relationAssignEntities);
        params.put("relationShareEntities", relationShareEntities);


        String url = "mobileApp/assign";
        OkHttpUtil.post((Activity) mContext, url, params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                if (JsonHelper.checkErrorNodeExists(result)) {
                    mCustomDetailView.displayTips(mContext.getString(R.string.no_assign_permissions));
                } else {
                    mCustomDetailView.assignSuccess();
                }
            }

            @Override
            public void onFail(String errorMsg) {
            }
        });

    }

    /**
     * 共享自建对象
     *
     * @param entityId
     * @param entityName
     * @param owningUser
     * @param hasSendMessage
     * @param relationShareEntities
     */
    public void shareCurrGenericEntity(String entityId, String entityName, String owningUser, boolean
            hasSendMessage, String relationShareEntities) {
        // Sends the same parameters as assign except relationAssignEntities. Any error node shows
        // the generic request-error tip, and success shows a fixed text with no view callback, so
        // nothing on screen is refreshed.
        HashMap<String, String> params = new HashMap<>();
        params.put("ids", entityId);
        params.put("entity", entityName);
        params.put("owningUser", owningUser);
        params.put("sendMessage", hasSendMessage ? "1" : "0");
        params.put("relationShareEntities", relationShareEntities);

        String url = "mobileApp/shareRecord";
        OkHttpUtil.post((Activity) mContext, url, params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                if (JsonHelper.checkErrorNodeExists(result)) {
                    mCustomDetailView.displayTips(mContext.getString(R.string.request_data_wrong));
                } else {
                    mCustomDetailView.displayTips("共享记录成功");
                }
            }

            @Override
            public void onFail(String errorMsg) {
            }
        });

    }
}
