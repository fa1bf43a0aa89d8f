/*
 * Shows a Contact record in a customizable layout, in create, edit or read-only mode as chosen by
 * the intent's "pageStatus", and posts the gathered form data to the server on save. Creation is
 * two-step: the first post asks for a duplicate check, and a "repeat" reply opens
 * RepeatAccountActivity, whose result either resubmits as "new" or overwrites the picked records.
 * Lookup fields cascade through repeated "getCascade" requests. A new selection first clears
 * dependent child lookups recursively, then fills parent lookups and sets relation filters on
 * child lookups. A separate "fieldMappingManager" request backfills other fields. Privilege flags
 * fetched at start are passed to the duplicate screen, and _actionType travels with every mapping
 * request.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.CustomizableLayoutActivity;
import cn.talvotor.shell.unicomcenter.activity.LayoutCallbackHandler;
import cn.talvotor.shell.unicomcenter.layout.components.customizable.LookupComponent;
import cn.talvotor.shell.unicomcenter.layout.components.customizable.MobileBaseLayoutComponent;
import cn.talvotor.shell.unicomcenter.model.SerializableMap;
import cn.talvotor.shell.unicomcenter.model.crm.lookup.CascadeItem;
import cn.talvotor.shell.unicomcenter.model.crm.lookup.CascadeResultItem;
import cn.talvotor.shell.unicomcenter.model.crm.lookup.LookupCascade;
import cn.talvotor.shell.unicomcenter.utils.ActivityJumpUtils;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.json.JsonHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melderia.melderia_lib_v1.util.DebugUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import cn.talvotor.shell.unicomcenter.common.RequestResultCodes;

/**
 * 联系人详情界面.
 */
public class ContactDetailActivity extends CustomizableLayoutActivity {
    /**
     * Set from the server's answer for privilege code 108 in setPrivileges and passed to
     * RepeatAccountActivity. It stays false until that asynchronous reply arrives.
     */
    private boolean createPrivilege;
    /**
     * Set from the answer for privilege code 109, in the same way as createPrivilege.
     */
    private boolean repeatPrivilege;
    /**
     * Sent as "actionType" with every field-mapping request. It becomes "update" on EDITPAGE and
     * otherwise stays "create", including on READONLYPAGE.
     */
    private String _actionType = "create";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The privilege request is fired before the layout is built and its reply lands
        // asynchronously, so a save that reaches the duplicate screen before the reply passes both
        // flags as false.
        setPrivileges();
        createLayoutFromIntent();
        setLayoutDrawFinishListener(new CustomizableLayoutActivity.LayoutDrawFinishListener() {
            @Override
            public void layoutDrawgoBackToFrontActivity() {
                // Every lookup that already holds an id gets its cascade and mapping data loaded,
                // so prefilled or edited records get their parent values and child filters.
                initLookup();
            }

            @Override
            public void selectBackFinish(LookupComponent lookupComponent) {
                // A new selection first clears the lookups that depend on this one. Because
                // isFirst is true, it then reloads cascade and mapping data for the new id.
                delCascadeData(lookupComponent.getIdValue(),
                        lookupComponent.getFieldName(),
                        true,
                        lookupComponent);
            }
        });
    }

    /**
     * Picks the layout builder from the "pageStatus" extra, and a status other than the three
     * handled builds nothing. Create and edit wire the back button to finishAndReturn, while
     * read-only hides the edit, save and footer controls.
     */
    protected void createLayoutFromIntent() {
        String entityName = "Contact";
        final String entityId = getIntent().getStringExtra("contactId");
        final String pageStatus = getIntent().getStringExtra("pageStatus");
        final String accountId = getIntent().getStringExtra("accountId");
        final String accountName = getIntent().getStringExtra("accountName");

        final Map<String, String> initData = new HashMap<>();
        SerializableMap serMap = (SerializableMap) getIntent().getExtras().get("initData");
        if (serMap != null) {
            serMap.getMap();
        }

        setPageStatus(pageStatus);

        // A non-empty accountId selects the mapping builder, which is given that id. Without one,
        // the plain new-record builder is used. Both then backfill the account lookup once the
        // layout is handled.
        if ("NEWPAGE".equals(pageStatus)) {
            _actionType = "create";
            if (accountId != null && !"".equals(accountId)) {
                buildNewRecordLayoutWithMapping(this, entityName, accountId,
                        buildCreateRecordClickListener(), null,
                        new LayoutCallbackHandler() {
                            @Override
                            public void handleLayout(View entityLayout) {
                                hideEditButton();
                                setOnBackClickListener(buildOnBackClickListener());

                                // 将回填的accountId和accountName赋值
                                backfillAccountIdFromIntent(accountId, accountName);
                            }
                        });
            } else {
                buildNewRecordLayout(this, entityName,
                        buildCreateRecordClickListener(),
                        new LayoutCallbackHandler() {
                            @Override
                            public void handleLayout(View entityLayout) {
                                hideEditButton();
                                setOnBackClickListener(buildOnBackClickListener());

                                // 将回填的accountId和accountName赋值
                                backfillAccountIdFromIntent(accountId, accountName);
                            }
                        });
            }
        } else if ("EDITPAGE".equals(pageStatus)) {
            _actionType = "update";
            buildEditRecordLayout(this, entityName, entityId, buildUpdateRecordClickListener(),
                    new LayoutCallbackHandler() {
                        @Override
                        public void handleLayout(View entityLayout) {
                            hideEditButton();
                            setOnBackClickListener(buildOnBackClickListener());
                        }
                    });
        } else if ("READONLYPAGE".equals(pageStatus)) {
            // No click listener is passed and every submit control is hidden, so this mode has no
            // save path.
            buildReadRecordLayout(this, entityName, entityId, null,
                    new LayoutCallbackHandler() {
                        @Override
                        public void handleLayout(View entityLayout) {
                            hideEditButton();
                            hideSaveButton();
                            hideFooterLayout();
                        }
                    });
        }
    }

    /**
     * Fills the lookup only when both the id and the name are non-empty, so an id without a name
     * leaves it untouched. A layout with no "accountId" component makes this a no-op.
     */
    private void backfillAccountIdFromIntent(String accountId, String accountName) {
        //  将回填的accountId和accountName赋值
        LookupComponent accountLookup = (LookupComponent) getLayoutComponent("Contact", "accountId");
        if (accountLookup == null) {
            return;
        }
        if (accountId != null && !accountId.equals("")) {
            if (accountName != null && !accountName.equals("")) {
                accountLookup.setIdValue(accountId);
                accountLookup.setValue(accountName);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the reply from the RepeatAccountActivity started in newCreate. Any other result
        // code, such as a plain back press, does nothing and leaves the form as entered.
        if (requestCode == RequestResultCodes.CREATE_CONTACT_REQUEAT_CONTACT_REQUEST) {
            if (RequestResultCodes.CREATE_ACCOUNT_REPEAT_ACCOUNT_GO_ON_RESULT == resultCode) {//点击了新建按钮
                // Resubmits the same form, now with repeatType "new" in place of "check".
                newCreate("new");
            } else if (RequestResultCodes.CREATE_ACCOUNT_REPEAT_ACCOUNT_COVER_RESULT == resultCode) {//点击了覆盖按钮
                // The duplicate screen returns the chosen record ids in the "ids" extra, and they
                // go unchanged to the server as "coverIds".
                String ids = data.getStringExtra("ids");
                coverRecord(ids);
            }
        }
    }

    protected View.OnClickListener buildCreateRecordClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first submission always uses repeatType "check". Only the duplicate screen's
                // result leads to "new".
                newCreate("check");
            }
        };
    }

    /**
     * If validation fails, the method returns without a request or a progress dialog. The reply is
     * handled in this order: malformed JSON gives a generic failure toast, and an error node shows
     * the server message. A "repeat" node opens the duplicate screen. Anything else counts as
     * saved and closes the page.
     */
    private void newCreate(String repeatType) {
        if (validateDataBeforeSave()) {
            HashMap<String, String> entityData = gatherData(false, false);

            DialogUtil.showProgress(this);

            HashMap<String, String> params = new HashMap<>();
            params.put("entityName", _entityName);
            params.put("entityData", JsonHelper.objectToJson(entityData));
            params.put("repeatType", repeatType);

            OkHttpUtil.post(this, "mobileApp/newCreate", params, new OkHttpResponseListener() {
                @Override
                public void onSuccess(String result) {
                    // The progress dialog is dismissed first on every branch, including the
                    // hand-off to the duplicate screen.
                    DialogUtil.cancelProgress();

                    if (!JsonHelper.isGoodJson(result)) {
                        DialogUtil.showToast(ContactDetailActivity.this, R.string.save_data_fail);
                    } else if (JsonHelper.checkErrorNodeExists(result)) {
                        DialogUtil.showToast(ContactDetailActivity.this, JsonHelper.getErrorMsg(result));
                    } else {
                        if (JsonHelper.checkNodeExists(result, "repeat")) {//有重复
                            Intent intent = new Intent(ContactDetailActivity.this, RepeatAccountActivity.class);
                            // The whole response string is forwarded, so RepeatAccountActivity
                            // reads the duplicate list itself. "idFieldName" tells it which key
                            // holds the record id.
                            intent.putExtra("repeatAccount", result);
                            intent.putExtra("idFieldName", "contactId");
                            intent.putExtra("createPrivilege", createPrivilege);
                            intent.putExtra("repeatPrivilege", repeatPrivilege);
                            startActivityForResult(intent, RequestResultCodes.CREATE_CONTACT_REQUEAT_CONTACT_REQUEST);
                        } else {
                            DialogUtil.showToast(ContactDetailActivity.this, R.string.save_data_success);
                            // Closing follows the same order as the cover and update paths: go
                            // back first, then play the back animation.
                            goBackToFrontActivity();
                            ActivityJumpUtils.pageBackAnim(ContactDetailActivity.this);
                        }
                    }
                }

                @Override
                public void onFail(String errorMsg) {
                    DialogUtil.cancelProgress();
                    DialogUtil.showToast(ContactDetailActivity.this, errorMsg);
                }
            });
        }
    }

    /**
     * Validates and gathers the form again, then posts it to coverRecord with the picked ids and a
     * fixed "Contact" entity name. On success it shows a fixed "覆盖成功" toast and closes the page.
     */
    private void coverRecord(String ids) {
        if (validateDataBeforeSave()) {
            HashMap<String, String> params = gatherData(false, false);

            DialogUtil.showProgress(this);

            HashMap<String, String> paramMap = new HashMap<>();
            paramMap.put("entityData", JsonHelper.objectToJson(params));
            paramMap.put("coverIds", ids);
            paramMap.put("entityName", "Contact");

            OkHttpUtil.post(this, "mobileApp/coverRecord", paramMap, new OkHttpResponseListener() {
                @Override
                public void onSuccess(String result) {
                    DialogUtil.cancelProgress();
                    if (!JsonHelper.isGoodJson(result)) {
                        DialogUtil.showToast(ContactDetailActivity.this, R.string.save_data_fail);
                    } else if (JsonHelper.checkErrorNodeExists(result)) {
                        DialogUtil.showToast(ContactDetailActivity.this, JsonHelper.getErrorMsg(result));
                    } else {
                        DialogUtil.showToast(ContactDetailActivity.this, "覆盖成功");
                        goBackToFrontActivity();
                        ActivityJumpUtils.pageBackAnim(ContactDetailActivity.this);
                    }
                }

                @Override
                public void onFail(String errorMsg) {
                    DialogUtil.cancelProgress();
                    DialogUtil.showToast(ContactDetailActivity.this, errorMsg);
                }
            });
        }
    }


    /**
     * Update has no duplicate step. The record's own id is added to the gathered data under
     * getIdFieldName(), and the reply is handled like a plain successful create.
     */
    protected View.OnClickListener buildUpdateRecordClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateDataBeforeSave()) {
                    HashMap<String, String> entityData = gatherData(false, false);

                    entityData.put(getIdFieldName(), getEntityId());

                    DialogUtil.showProgress(ContactDetailActivity.this);

                    HashMap<String, String> params = new HashMap<>();
                    params.put("entityName", _entityName);
                    params.put("entityData", JsonHelper.objectToJson(entityData));

                    OkHttpUtil.post(ContactDetailActivity.this, "mobileApp/update", params, new OkHttpResponseListener() {
                        @Override
                        public void onSuccess(String result) {
                            DialogUtil.cancelProgress();
                            if (!JsonHelper.isGoodJson(result)) {
                                DialogUtil.showToast(ContactDetailActivity.this, R.string.save_data_fail);
                            } else if (JsonHelper.checkErrorNodeExists(result)) {
                                DialogUtil.showToast(ContactDetailActivity.this, JsonHelper.getErrorMsg(result));
                            } else {
                                DialogUtil.showToast(ContactDetailActivity.this, R.string.save_data_success);
                                goBackToFrontActivity();
                                ActivityJumpUtils.pageBackAnim(ContactDetailActivity.this);
                            }
                        }

                        @Override
                        public void onFail(String errorMsg) {
                            DialogUtil.cancelProgress();
                            DialogUtil.showToast(ContactDetailActivity.this, errorMsg);
                        }
                    });
                }
            }
        };
    }

    protected View.OnClickListener buildOnBackClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAndReturn();
            }
        };
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;

            // Other keys return false without calling super.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                finishAndReturn();
                result = true;
        }

        return result;
    }

    @Override
    public void finishAndReturn() {
        // Delegates unchanged, and both back paths end here.
        super.finishAndReturn();
    }

    /**
     * Sends codes 108 and 109 as a JSON list and parses the reply as a map from code to boolean. A
     * code that is missing or mapped to anything but true yields false. An error reply shows a
     * toast and leaves both flags false.
     */
    private void setPrivileges(){
        final List<Integer> pCodeList = new ArrayList<>();
        pCodeList.add(108);
        pCodeList.add(109);

        HashMap<String,String> params = new HashMap<>();
        params.put("pCodeList", JsonHelper.objectToJson(pCodeList));

        OkHttpUtil.post(this, "mobileApp/checkPrivileges",params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                if(JsonHelper.checkErrorNodeExists(result)){
                    DialogUtil.showToast(ContactDetailActivity.this, JsonHelper.getErrorMsg(result));
                }else{
                    Map<Integer,Boolean> mapData = JsonHelper.jsonToType(result,
                            new TypeToken<Map<Integer,Boolean>>() {
                            });
                    createPrivilege = mapData != null && Boolean.TRUE.equals(mapData.get(108));
                    repeatPrivilege = mapData != null && Boolean.TRUE.equals(mapData.get(109));
                }
            }

            @Override
            public void onFail(String errorMsg) {
                DialogUtil.showToast(ContactDetailActivity.this, errorMsg);
            }
        });
    }

    //初始化需要查找引用关联的组件
    private void initLookup() {
        // _lookupComponentList is inherited, and lookups with an empty id are skipped. Each filled
        // lookup starts its own cascade and mapping requests, so their replies may interleave.
        for (LookupComponent lookupItem : _lookupComponentList) {
            if (!TextUtils.isEmpty(lookupItem.getIdValue())) {
                addCascadeData(lookupItem.getIdValue(),
                        lookupItem.getFieldName(),
                        lookupItem);
            }
        }
    }

    /**
     * 调取接口将关联关联关闭
     * @param id 引用组件值
     * @param fieldName 引用组件字段名
     * @param isFirst 是否随后执行addCascadeData
     * @param lookup lookup组件，执行addCascadeData的参数
     */
    private void delCascadeData(final String id, final String fieldName, final boolean isFirst, final LookupComponent lookup) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("fieldName", fieldName);
        params.put("entity", "Contact");

        // The method clears only one level per reply. Each child found is emptied and then handled
        // by its own recursive request. addCascadeData for the original selection runs after this
        // first reply, and only when isFirst is set.
        OkHttpUtil.post(this, "mobileApp/getCascade", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                if (!JsonHelper.isGoodJson(result)) {
                    DialogUtil.showToast(ContactDetailActivity.this, "网络数据出错");
                } else if (JsonHelper.checkErrorNodeExists(result)) {
                    DialogUtil.showToast(ContactDetailActivity.this, "引用数据获取失败");
                } else {
                    Gson gson = new Gson();
                    Type type = new TypeToken<LookupCascade>() {
                    }.getType();
                    LookupCascade items = gson.fromJson(result, type);
                    List<CascadeItem> cascades = items.getCascade();

                    if (cascades != null) {
                        for (CascadeItem item : cascades) {
                            // Only entries where the requested field is the parent are acted on
                            // here. Entries where it is a child are left for addCascadeData.
                            if (item.isMain()) {// 若当前引用组件为关联父级
                                for (MobileBaseLayoutComponent mbc : _componentList) {
                                    if (item.getAssociateField().equals(mbc.getFieldName())) { // 子级引用组件
                                        // A component whose field name matches an associate field
                                        // must be a LookupComponent, or this cast throws
                                        // ClassCastException.
                                        LookupComponent lookComponentItem = (LookupComponent) mbc;
                                        // The child's old id is captured before clearing so that
                                        // the recursive call can find the child's own dependants.
                                        // Example: with A→B→C, selecting A clears B, and the
                                        // recursion with B's old id clears C.
                                        String idValue = lookComponentItem.getIdValue();
                                        lookComponentItem.setRelationField("");
                                        lookComponentItem.setValue("");
                                        lookComponentItem.setIdValue("");
                                        //递归
                                        delCascadeData(idValue, lookComponentItem.getFieldName(), false,null);
                                    }
                                }
                            }
                        }

                        //执行addCascadeData
                        if (isFirst) {
                            addCascadeData(id, fieldName, lookup);
                        }
                    }
                }
            }

            @Override
            public void onFail(String errorMsg) {
                DialogUtil.showToast(ContactDetailActivity.this, errorMsg);
            }
        });
    }

    /**
     * 联动查询关联级联数据
     * id 引用组件值
     * fieldName 引用组件字段名
     */
    private void addCascadeData(final String id, final String fieldName, final LookupComponent lookup) {
        // The mapping backfill is fired first and independently, so its reply and the cascade
        // reply may arrive in either order.
        getMappingData(id, fieldName);

        final HashMap<String, String> params = new HashMap<>();

        params.put("id", id);
        params.put("fieldName", fieldName);
        params.put("entity", "Contact");

        OkHttpUtil.post(this, "mobileApp/getCascade", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                if (!JsonHelper.isGoodJson(result)) {
                    DialogUtil.showToast(ContactDetailActivity.this, "网络数据出错");
                } else if (JsonHelper.checkErrorNodeExists(result)) {
                    DialogUtil.showToast(ContactDetailActivity.this, "引用数据获取失败");
                } else {
                    Gson gson = new Gson();
                    Type type = new TypeToken<LookupCascade>() {
                    }.getType();
                    LookupCascade items = gson.fromJson(result, type);
                    List<CascadeItem> cascades = items.getCascade();

                    if (cascades != null) {
                        for (CascadeItem item : cascades) {
                            // When the requested field is a child, its parent lookup is filled
                            // from the cascade result and may be walked further up. When it is a
                            // parent, the branch below sets the child's filter instead.
                            if (item.isAssociate()) {//关联子级
                                for (MobileBaseLayoutComponent mbc : _componentList) {
                                    if (item.getMainField().equals(mbc.getFieldName())) {//父级引用赋值
                                        LookupComponent lookupItem = (LookupComponent) mbc;
                                        List<CascadeResultItem> resultList = item.getResult();
                                        // An empty result list leaves the parent unchanged, and
                                        // only the first result is used.
                                        if (!resultList.isEmpty()) {
                                            String value = resultList.get(0).getName();
                                            String valueId = resultList.get(0).getId();
                                            lookupItem.setValue(value);
                                            // Because && binds tighter than ||, the parent's id is
                                            // replaced and the walk continues upward when its
                                            // current id is non-null and differs from the result,
                                            // or when the parent has no relation filter. Example:
                                            // a parent holding "A" with result "B" becomes B and
                                            // recurses, while a parent already holding "B" with a
                                            // filter set stops the walk.
                                            if (!valueId.equals(lookupItem.getIdValue()) && lookupItem.getIdValue() != null || TextUtils.isEmpty(lookupItem.getRelationField())) {
                                                lookupItem.setIdValue(valueId);
                                                //递归
                                                addCascadeData(lookupItem.getIdValue(), lookupItem.getFieldName(), lookupItem);
                                            }
                                        }
                                        // Only the first component matching the parent field is
                                        // handled.
                                        break;
                                    }
                                }
                            } else if (item.isMain()) {
                                for (MobileBaseLayoutComponent mbc : _componentList) {
                                    if (item.getAssociateField().equals(mbc.getFieldName())) {//子级引用
                                        LookupComponent lookupItem = (LookupComponent) mbc;
                                        DebugUtil.print_i(item.getAssociateField()+"===="+item.getRelationField()+"='"+id+"'");
                                        // The filter is built as relation field, "='", the
                                        // selected id, then "'". Example: relation field
                                        // "accountId" and id "42" give accountId='42'.
                                        lookupItem.setRelationField(item.getRelationField()+"='"+id+"'");
                                        break;
                                    }
                                }
                            }
                        }

                    }
                }
            }

            @Override
            public void onFail(String errorMsg) {
                DialogUtil.showToast(ContactDetailActivity.this, errorMsg);
            }
        });

    }

    /**
     * 查询映射后回填字段并赋值
     * fieldName 引用组件字段名
     * id 引用组件值
     */
    private void getMappingData(final String id, final String fieldName) {
        // Posts the fixed "backFillField" action with the field and _actionType. The reply is a
        // list of maps, and each map names a destination field and its value.
        final HashMap<String, String> params = new HashMap<>();

        params.put("action", "backFillField"); // 参数为固定值
        params.put("id", id);
        params.put("entity", "Contact");
        params.put("field", fieldName);
        params.put("actionType", _actionType);

        OkHttpUtil.post(this, "customizedSystemCtrl/fieldMappingManager", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                if (JsonHelper.checkErrorNodeExists(result)) {
                    DialogUtil.showToast(ContactDetailActivity.this, "引用数据获取失败");
                } else {
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<Map<String, String>>>() {
                    }.getType();
                    List<Map<String, String>> lists = gson.fromJson(result, type);

                    // A null or empty list ends the method without touching any component.
                    if (lists == null || lists.isEmpty()) {
                        return;
                    }
                    for (Map<String, String> mapItem : lists) {
                        for (MobileBaseLayoutComponent mbc : _componentList) {
                            // Every component whose field name equals "destName" is written, not
                            // just the first match.
                            if (mbc.getFieldName().equals(mapItem.get("destName"))) {
                                String label = mapItem.get("destLabel");
                                // "destLabel" wins whenever present, even as an empty string.
                                // "destValue" is used only when the label key is absent or null.
                                if (label == null) {
                                    mbc.setValue(mapItem.get("destValue"));
                                } else {
                                    mbc.setValue(label);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFail(String errorMsg) {
                DialogUtil.showToast(ContactDetailActivity.this, errorMsg);
            }
        });
    }

}
