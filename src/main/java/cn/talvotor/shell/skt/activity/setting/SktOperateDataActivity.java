/*
 * Lets the user add or rename one entry in a dictionary of customer, contact, sales or after-sales
 * labels, and saves it to the server. Callers open the page through showOperateData, which packs a
 * category pair and an optional id and name into the intent. initBundle unpacks them into fields
 * that both bindData and saveDataDictionary branch on. An empty id means a new entry and a
 * non-empty id means an edit. Tapping the top bar's right button checks the text and posts it; on
 * a success status the page shows a toast and goes back.
 */
package cn.talvotor.shell.skt.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.activity.SktActivity;
import cn.talvotor.shell.skt.api.SktUrlConstant;
import cn.talvotor.shell.skt.api.task.SktCommonConnectTask;
import cn.talvotor.shell.skt.data.SktBaseBean;
import cn.talvotor.shell.skt.utils.SktAppJsonUtil;
import cn.talvotor.shell.unicomcenter.api.task.listener.ResponseStringLister;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomCleanEditView;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;

import java.util.HashMap;

/**
 * 数据字典操作页面
 * 
 */
@ContentView(R.layout.skt_data_operation)
public class SktOperateDataActivity extends SktActivity {
    @ViewInject(R.id.common_topview)
    private CustomTopView mTopView;
    @ViewInject(R.id.data_operation)
    private TextView mOperateName;
    @ViewInject(R.id.data_dictionary_name)
    private CustomCleanEditView mOperateEditView;
    /**
     * Category selector: values 1, 2 and 3 each have their own branch, and any other value falls
     * to the after-sales branch in both bindData and saveDataDictionary.
     */
    private int mDataType;
    /**
     * Sub-category within mDataType, read only for types 1 and 3 and the fallback branch: value 1
     * (and 2 for type 3) is matched, and anything else takes the last branch.
     */
    private int mDataDetailType;
    /**
     * Empty for a new entry; when set, it is sent under the category's id key and switches the
     * title and success toast to the edit wording.
     */
    private String mRequestId;
    private String mRequestName;

    /**
     * Opens the page for a new entry by passing empty strings, so bindData shows the 新增 title and
     * the field hint.
     */
    public static void showOperateData(Activity activity, int dataType, int dataDetailType) {
        showOperateData(activity, dataType, dataDetailType, "", "");
    }

    public static void showOperateData(Activity activity, int dataType, int dataDetailType, String id, String name) {
        Intent in = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("data_type", dataType);
        bundle.putInt("data_detail_type", dataDetailType);
        bundle.putString("id", id);
        bundle.putString("name", name);
        in.setClass(activity, SktOperateDataActivity.class);
        in.putExtras(bundle);
        activity.startActivity(in);
    }

    @Override
    protected void initBundle(Bundle bundle) {
        // Bundle.getString returns null for an absent key, and TextUtils.isEmpty treats null like
        // empty, so later checks still see a new entry.
        mDataType = bundle.getInt("data_type");
        mDataDetailType = bundle.getInt("data_detail_type");
        mRequestId = bundle.getString("id");
        mRequestName = bundle.getString("name");
    }

    @Override
    protected void bindData() {
        mTopView.setRightText(getString(R.string.common_save));
        // Example: dataType 3 with detail 2 labels the field 销售阶段, and saveDataDictionary then
        // posts to ADD_SALE_OPP_STAGE with stageId and stageName.
        if (mDataType == 1) {
            if (mDataDetailType == 1) {
                mOperateName.setText("客户来源:");
                initEditContent("请输入客户来源");
            } else {
                mOperateName.setText("客户类型:");
                initEditContent("请输入客户类型");
            }
        } else if (mDataType == 2) {
            mOperateName.setText("联系人类型:");
            initEditContent("请输入联系人类型");
        } else if (mDataType == 3) {
            if (mDataDetailType == 1) {
                mOperateName.setText("销售类型:");
                initEditContent("请输入销售类型");
            } else if (mDataDetailType == 2) {
                mOperateName.setText("销售阶段:");
                initEditContent("请输入销售阶段");
            } else {
                mOperateName.setText("销售状态:");
                initEditContent("请输入销售状态");
            }
        } else {
            if (mDataDetailType == 1) {
                mOperateName.setText("售后类型:");
                initEditContent("请输入售后类型");
            } else {
                mOperateName.setText("售后状态:");
                initEditContent("请输入售后状态");
            }
        }
        mTopView.showCenterImage(false);
        // The title depends only on whether an id was passed, not on the name.
        if (TextUtils.isEmpty(mRequestId)) {
            mTopView.showCenterView("新增", false);
        } else {
            mTopView.showCenterView("编辑", false);
        }
    }
    
    /**
     * An existing name is prefilled for editing; otherwise only the category-specific hint
     * appears.
     */
    private void initEditContent(String hint) {
        if (!TextUtils.isEmpty(mRequestName)) {
            mOperateEditView.setText(mRequestName);
        } else {
            mOperateEditView.setHint(hint);
        }
    }

    @OnClick({ R.id.common_right_layout })
    public void OnClick(View view) {
        // Because the text is trimmed first, input made only of spaces fails the empty check, and
        // "  VIP " is saved as "VIP".
        String dataContent = mOperateEditView.getText().toString().trim();
        if (TextUtils.isEmpty(dataContent)) {
            DialogUtil.showToast(this, getString(R.string.skt_tips_input_data));
        } else {
            saveDataDictionary(dataContent);
        }
    }

    /**
     * Builds a flat map whose keys differ per category (sourceId/sourceName, typeId/typeName,
     * stageId/stageName, statusId/statusName). It wraps the map as JSON under a single data
     * parameter and posts it to the category's URL.
     */
    private void saveDataDictionary(String dataContent) {
        HashMap<String, String> tempMap = new HashMap<String, String>();
        String url;
        if (mDataType == 1) {
            if (mDataDetailType == 1) {
                url = SktUrlConstant.ADD_CUSTOMER_SOURCE;
                // For a new entry the id key is left out entirely, so the request differs from an
                // edit only by that key.
                if (!TextUtils.isEmpty(mRequestId)) {
                    tempMap.put("sourceId", mRequestId);
                }
                tempMap.put("sourceName", dataContent);
            } else {
                url = SktUrlConstant.ADD_CUSTOMER_TYPE;
                if (!TextUtils.isEmpty(mRequestId)) {
                    tempMap.put("typeId", mRequestId);
                }
                tempMap.put("typeName", dataContent);
            }
        } else if (mDataType == 2) {
            url = SktUrlConstant.ADD_LINKMAN_TYPE;
            if (!TextUtils.isEmpty(mRequestId)) {
                tempMap.put("typeId", mRequestId);
            }
            tempMap.put("typeName", dataContent);
        } else if (mDataType == 3) {
            if (mDataDetailType == 1) {
                url = SktUrlConstant.ADD_SALE_OPP_TYPE;
                if (!TextUtils.isEmpty(mRequestId)) {
                    tempMap.put("typeId", mRequestId);
                }
                tempMap.put("typeName", dataContent);
            } else if (mDataDetailType == 2) {
                url = SktUrlConstant.ADD_SALE_OPP_STAGE;
                if (!TextUtils.isEmpty(mRequestId)) {
                    tempMap.put("stageId", mRequestId);
                }
                tempMap.put("stageName", dataContent);
            } else {
                url = SktUrlConstant.ADD_SALE_OPP_STATUS;
                if (!TextUtils.isEmpty(mRequestId)) {
                    tempMap.put("statusId", mRequestId);
                }
                tempMap.put("statusName", dataContent);
            }
        } else {
            if (mDataDetailType == 1) {
                url = SktUrlConstant.ADD_SERVICE_TYPE;
                if (!TextUtils.isEmpty(mRequestId)) {
                    tempMap.put("typeId", mRequestId);
                }
                tempMap.put("typeName", dataContent);
            } else {
                url = SktUrlConstant.ADD_SERVICE_STATUS;
                if (!TextUtils.isEmpty(mRequestId)) {
                    tempMap.put("statusId", mRequestId);
                }
                tempMap.put("statusName", dataContent);
            }
        }
        // Every save sends default as "0", whatever the category or mode.
        tempMap.put("default", "0");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("data", SktAppJsonUtil.buildJson(tempMap));
        SktCommonConnectTask mSktCommonConnectTask = new SktCommonConnectTask(this, url, params, new ResponseStringLister() {

            @Override
            public void onResponse(String response) {
                SktBaseBean sktBase = GsonUtil.gsonToBean(response, SktBaseBean.class);
                // Only status 1 counts as success; any other status leaves the page open with the
                // typed text and no message.
                if (sktBase.getStatus() == 1) {
                    if (TextUtils.isEmpty(mRequestId)) {
                        DialogUtil.showToast(SktOperateDataActivity.this, getString(R.string.skt_tips_add_success));
                    } else {
                        DialogUtil.showToast(SktOperateDataActivity.this, getString(R.string.skt_tips_edit_success));
                    }
                    goBackToFrontActivity();
                }
            }

            @Override
            public void onErrorResponse() {

            }

        });
        mSktCommonConnectTask.executeTask();
    }
}
