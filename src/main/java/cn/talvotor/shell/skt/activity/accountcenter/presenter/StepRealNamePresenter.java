/*
 * Drives the step-by-step real-name form. It checks whether the cached basic-information JSON and
 * the cached certificate upload are complete, and it submits everything to the save endpoint. The
 * basic information comes from the REAL_NAME_BASIC shared-preference entry and the uploaded paper
 * images come from RealNamePapersTask. submitRealNameInfo merges them into one hand-built JSON
 * string sent as the data parameter, and a status-1 reply clears the caches. Results reach the
 * view only through IStepRealNameView callbacks.
 */
package cn.talvotor.shell.skt.activity.accountcenter.presenter;

import android.content.Context;
import android.text.TextUtils;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.activity.accountcenter.model.RealNamePapersTask;
import cn.talvotor.shell.skt.activity.accountcenter.model.data.ImageUploadBean;
import cn.talvotor.shell.skt.activity.accountcenter.model.data.RealNameBasicCache;
import cn.talvotor.shell.skt.activity.accountcenter.views.IStepRealNameView;
import cn.talvotor.shell.skt.api.SktUrlConstant;
import cn.talvotor.shell.skt.api.task.SktCommonConnectTask;
import cn.talvotor.shell.skt.data.SktBaseBean;
import cn.talvotor.shell.skt.data.UploadPicBean;
import cn.talvotor.shell.skt.utils.SktAppJsonUtil;
import cn.talvotor.shell.unicomcenter.api.task.listener.ResponseStringLister;
import cn.talvotor.shell.unicomcenter.utils.ShareUtils;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 分步骤填写实名信息界面的P层
 */
public class StepRealNamePresenter {

    /**
     * Used for shared-preference access, the papers cache and string resources.
     */
    private Context mContext;

    private IStepRealNameView mStepView;

    public StepRealNamePresenter(Context context, IStepRealNameView stepView) {
        this.mContext = context;
        this.mStepView = stepView;
    }


    /**
     * 检查基本信息是否填写完整
     */
    public void checkBasicIntegrity(String basicCacheStr) {

        // An absent or empty cache counts as incomplete before any parsing.
        if (TextUtils.isEmpty(basicCacheStr)) {
            mStepView.basicIncomplete();
        } else {

            // Keys are checked in a fixed order, the required group first and then the optional
            // group, and the first key that is present but empty calls basicIncomplete and stops.
            // For example, {"licenseType":"1","licenseCode":""} stops at licenseCode. A key
            // missing from the JSON passes, so basicComplete fires when every listed key that is
            // present holds text. Malformed JSON throws JSONException, which is caught here, so
            // neither view callback runs.
            try {
                //必填项
                if (!checkBasicJson(basicCacheStr, "licenseType"))
                    return;
                if (!checkBasicJson(basicCacheStr, "licenseCode"))
                    return;
                if (!checkBasicJson(basicCacheStr, "contactProvince"))
                    return;
                if (!checkBasicJson(basicCacheStr, "contactArea"))
                    return;
                if (!checkBasicJson(basicCacheStr, "contactAddress"))
                    return;
                if (!checkBasicJson(basicCacheStr, "registerProvince"))
                    return;
                if (!checkBasicJson(basicCacheStr, "registerArea"))
                    return;
                if (!checkBasicJson(basicCacheStr, "registerAddress"))
                    return;
                if (!checkBasicJson(basicCacheStr, "isCorporation"))
                    return;
                if (!checkBasicJson(basicCacheStr, "corporationName"))
                    return;
                if (!checkBasicJson(basicCacheStr, "mobile"))
                    return;
                if (!checkBasicJson(basicCacheStr, "phone"))
                    return;
                if (!checkBasicJson(basicCacheStr, "bindPhone"))
                    return;

                //非必填项
                if (!checkBasicJsonNoMustInput(basicCacheStr, "accountType"))//银行账号类型
                    return;
                if (!checkBasicJsonNoMustInput(basicCacheStr, "bankName"))//开户行名称
                    return;
                if (!checkBasicJsonNoMustInput(basicCacheStr, "backAccount"))//银行账号
                    return;
                if (!checkBasicJsonNoMustInput(basicCacheStr, "organizationCode"))//组织机构代码
                    return;
                if (!checkBasicJsonNoMustInput(basicCacheStr, "corporationID"))//企业法定代表人证件号码
                    return;
                if (!checkBasicJsonNoMustInput(basicCacheStr, "corporationAddress"))//法定代表人经营范围详细地址
                    return;
                if (!checkBasicJsonNoMustInput(basicCacheStr, "operatorName"))//经办人姓名
                    return;
                if (!checkBasicJsonNoMustInput(basicCacheStr, "operatorID"))//经办人身份证号码
                    return;
                if (!checkBasicJsonNoMustInput(basicCacheStr, "operatorAddress"))//经办人经营范围详细地址
                    return;

                // Reached only when no check returned false.
                mStepView.basicComplete();

            } catch (JSONException e) {
            }

        }
    }

    //返回值为true的时候继续
    private boolean checkBasicJson(String json, String name) throws JSONException {
        // The whole string is parsed again on each call, once for every key checked.
        JSONObject object = new JSONObject(json);
        // A missing key returns true; only a present key whose string value is empty reports
        // incomplete and returns false.
        if (object.has(name)) {
            if (TextUtils.isEmpty(object.getString(name))) {
                mStepView.basicIncomplete();
                return false;
            }
        }
        return true;
    }

    //返回值为true的时候继续
    private boolean checkBasicJsonNoMustInput(String json, String name) throws JSONException {
        // Applies the same test as checkBasicJson, so a present but empty key in this group also
        // calls basicIncomplete and returns false.
        JSONObject object = new JSONObject(json);
        if (object.has(name)) {
            if (TextUtils.isEmpty(object.getString(name))) {
                mStepView.basicIncomplete();
                return false;
            }
        }
        return true;
    }


    /**
     * 提交实名信息数据
     */
    public void submitRealNameInfo() {
        ShareUtils.getSingleData(mContext, "CERTIFICATION_FILE_JSON");
        // Basic-information JSON cached by the earlier step; it is parsed into cacheBean below.
        String realNameCache = ShareUtils.getSingleData(mContext, "REAL_NAME_BASIC");
        Map<String, String> param = new HashMap<String, String>();


        StringBuilder builder = new StringBuilder();

        // Collects image IDs from papers whose displayAble flag is 1, skipping papers with no
        // images and images with an empty ID.
        List<UploadPicBean> papersList = RealNamePapersTask.getInstance(mContext).readCacheRealNamePapers();
        if (papersList != null && !papersList.isEmpty()) {
            for (int i = 0; i < papersList.size(); i++) {
                UploadPicBean bean = papersList.get(i);
                if (1 == bean.getDisplayAble()) {
                    if (bean.getImgList() != null && !bean.getImgList().isEmpty()) {
                        for (ImageUploadBean images : bean.getImgList()) {
                            if (!TextUtils.isEmpty(images.getId())) {
                                // Each kept ID is followed by a comma, so IDs "a" and "b" produce
                                // "a,b,".
                                builder.append(images.getId()).append(",");
                            }
                        }
                    }
                }
            }
        }
        // Declared final so the response callback can read the mobile number after the request
        // returns.
        final RealNameBasicCache cacheBean = GsonUtil.gsonToBean(realNameCache, RealNameBasicCache.class);

        // trim() removes only surrounding whitespace, so the trailing comma stays in fileIds; with
        // no IDs the value is empty.
        String hrefs = builder.toString().trim();

        String json = buildJson(hrefs, cacheBean);

        param.put("data", json);

        // The request is built and started here, and the response runs later, after this method
        // has returned.
        SktCommonConnectTask connectTask = new SktCommonConnectTask(mContext, SktUrlConstant.SAVE_REAL_NAME, param, new ResponseStringLister() {
            @Override
            public void onResponse(String response) {
                SktBaseBean bean = GsonUtil.gsonToBean(response, SktBaseBean.class);
                // Only status 1 clears the cached basic info, its edit copy and the papers, so a
                // failed save leaves all three caches intact.
                if (bean.getStatus() == 1) {
                    //清空缓存数据
                    ShareUtils.deleteSingleData(mContext, "REAL_NAME_BASIC");
                    ShareUtils.deleteSingleData(mContext, "REAL_NAME_BASIC_EDIT");
                    RealNamePapersTask.getInstance(mContext).clearCache();

                    //手机号脱敏
                    if (!TextUtils.isEmpty(cacheBean.getMobile()) && cacheBean.getMobile().length() > 6) {
                        StringBuilder phone = new StringBuilder();
                        for (int i = 0; i < cacheBean.getMobile().length(); i++) {
                            char s = cacheBean.getMobile().charAt(i);
                            if (i >= 3 && i <= 6) {
                                phone.append('*');
                            } else {
                                phone.append(s);
                            }

                        }
                        // saveSuccess is reached only when the cached mobile is longer than six
                        // characters; a shorter or empty mobile clears the caches without
                        // notifying the view.
                        mStepView.saveSuccess(cacheBean.getMobile());
                    }
                } else {
                    // A failure shows the server's desc or, when that is empty, the generic retry
                    // text.
                    if (TextUtils.isEmpty(bean.getDesc())) {
                        mStepView.showToastMsg(mContext.getString(R.string.please_try_again));
                    } else {
                        mStepView.showToastMsg(bean.getDesc());
                    }
                }
            }

            @Override
            public void onErrorResponse() {

            }
        });
        connectTask.executeTask();
    }


    /**
     * 处理提交数据格式
     */
    private String buildJson(String hrefs, RealNameBasicCache cacheBean) {
        // Builds the data JSON by hand with a fixed key order. Optional fields are written as ""
        // when they are null or empty. Required fields are appended as the cache holds them; the
        // typed names and addresses are escaped.
        StringBuffer sb = new StringBuffer();

        // Required values are appended without a null check. StringBuffer.append writes a null
        // String as the text null, so such a value ends up in the payload as "null".
        sb.append("{\"licenseType\":\"").append(cacheBean.getLicenseType()).append("\",");
        sb.append("\"licenseCode\":\"").append(cacheBean.getLicenseCode()).append("\",");
        sb.append("\"organizationCode\":\"").append(TextUtils.isEmpty(cacheBean.getOrganizationCode()) ? "" : cacheBean.getOrganizationCode()).append("\",");
        sb.append("\"contactProvince\":\"").append(cacheBean.getContactProvince()).append("\",");
        sb.append("\"contactArea\":\"").append(cacheBean.getContactArea()).append("\",");
        sb.append("\"contactAddress\":\"").append(SktAppJsonUtil.escape(cacheBean.getContactAddress())).append("\",");
        sb.append("\"registerProvince\":\"").append(cacheBean.getRegisterProvince()).append("\",");
        sb.append("\"registerArea\":\"").append(cacheBean.getRegisterArea()).append("\",");
        sb.append("\"registerAddress\":\"").append(SktAppJsonUtil.escape(cacheBean.getRegisterAddress())).append("\",");
        sb.append("\"accountType\":\"").append(TextUtils.isEmpty(cacheBean.getAccountType()) ? "" : cacheBean.getAccountType()).append("\",");
        sb.append("\"bankName\":\"").append(SktAppJsonUtil.escape(TextUtils.isEmpty(cacheBean.getBankName()) ? "" : cacheBean.getBankName())).append("\",");
        sb.append("\"backAccount\":\"").append(TextUtils.isEmpty(cacheBean.getBackAccount()) ? "" : cacheBean.getBackAccount()).append("\",");
        sb.append("\"isCorporation\":\"").append(cacheBean.getIsCorporation()).append("\",");
        sb.append("\"corporationName\":\"").append(SktAppJsonUtil.escape(cacheBean.getCorporationName())).append("\",");
        sb.append("\"corporationID\":\"").append(TextUtils.isEmpty(cacheBean.getCorporationID()) ? "" : cacheBean.getCorporationID()).append("\",");
        sb.append("\"corporationAddress\":\"").append(SktAppJsonUtil.escape(TextUtils.isEmpty(cacheBean.getCorporationAddress()) ? "" : cacheBean.getCorporationAddress())).append("\",");
        sb.append("\"operatorName\":\"").append(SktAppJsonUtil.escape(TextUtils.isEmpty(cacheBean.getOperatorName()) ? "" : cacheBean.getOperatorName())).append("\",");
        sb.append("\"operatorID\":\"").append(TextUtils.isEmpty(cacheBean.getOperatorID()) ? "" : cacheBean.getOperatorID()).append("\",");
        sb.append("\"operatorAddress\":\"").append(SktAppJsonUtil.escape(TextUtils.isEmpty(cacheBean.getOperatorAddress()) ? "" : cacheBean.getOperatorAddress())).append("\",");
        sb.append("\"mobile\":\"").append(cacheBean.getMobile()).append("\",");
        sb.append("\"phone\":\"").append(cacheBean.getPhone()).append("\",");
        sb.append("\"bindPhone\":\"").append(cacheBean.getBindPhone()).append("\",");
        // fileIds holds the comma-joined image IDs, trailing comma included, and is the only place
        // the uploaded papers enter the payload.
        sb.append("\"fileIds\":\"").append(hrefs).append("\"}");

        return sb.toString().trim();
    }


    /**
     * 检查身份证件是否上传完整
     */
    public void checkCertificationIntegrity(String certificationFileJsonCache, String isCorporation) {
        // An empty cache means nothing was uploaded, so the view is told incomplete and nothing
        // else is checked.
        if (TextUtils.isEmpty(certificationFileJsonCache)) {
            mStepView.certificationIncomplete();
            return;
        } else {
            // Otherwise the JSON contents are not inspected: completeness depends only on
            // isCorporation equalling "1", and "0" or null reports incomplete.
            if ("1".equals(isCorporation)) {
                mStepView.certificationComplete();
            } else {
                mStepView.certificationIncomplete();
            }
        }
    }
}
