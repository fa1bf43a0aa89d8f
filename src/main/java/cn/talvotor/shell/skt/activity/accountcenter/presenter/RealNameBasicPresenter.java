/*
 * Loads the company real-name basic form, checks the user's input and saves it as one JSON string
 * under the "REAL_NAME_BASIC" preference. initRealNameBasic starts two requests: one for the form
 * options (account types, license types, identity status) and one for the province and city tree.
 * The form-option response restores earlier input when that preference exists and otherwise picks
 * defaults. The select methods turn the stored response data into picker lists for the view.
 * checkBasicInfo validates the fields in a fixed order and hands them to saveBasicInfo, which
 * writes the preference that later init calls read back.
 */
package cn.talvotor.shell.skt.activity.accountcenter.presenter;

import android.content.Context;
import android.text.TextUtils;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.activity.accountcenter.model.Area;
import cn.talvotor.shell.skt.activity.accountcenter.model.RealNameBasic;
import cn.talvotor.shell.skt.activity.accountcenter.model.RealNamePapersTask;
import cn.talvotor.shell.skt.activity.accountcenter.model.data.AreaBean;
import cn.talvotor.shell.skt.activity.accountcenter.model.data.RealNameBasicBean;
import cn.talvotor.shell.skt.activity.accountcenter.model.data.RealNameBasicCache;
import cn.talvotor.shell.skt.activity.accountcenter.model.impl.RealNameBasicImpl;
import cn.talvotor.shell.skt.activity.accountcenter.views.IRealNameBasicView;
import cn.talvotor.shell.skt.data.CommonBean;
import cn.talvotor.shell.skt.data.SktCity;
import cn.talvotor.shell.skt.data.SktCityBean;
import cn.talvotor.shell.skt.data.SktProvince;
import cn.talvotor.shell.skt.data.datamanager.DBManage;
import cn.talvotor.shell.skt.utils.CommonUtils;
import cn.talvotor.shell.skt.utils.SktNavigationAreaUtils;
import cn.talvotor.shell.unicomcenter.api.task.listener.ResponseStringLister;
import cn.talvotor.shell.unicomcenter.utils.ShareUtils;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RealNameBasicPresenter{
    private RealNameBasic mCertificationBasic;
    private Context mContext;
    private IRealNameBasicView mICertificationBasicView;
    /**
     * Filled only by the area callback, so before that response arrives selectProvince offers an
     * empty list and selectArea shows nothing.
     */
    private List<SktProvince> mProvinceList = new ArrayList<>();
    /**
     * Set by the form-option response; the select methods, initRealNameByCache and saveBasicInfo
     * all read its result map.
     */
    private RealNameBasicBean mBasicBean;
    public RealNameBasicPresenter(Context context, IRealNameBasicView basicView){
        mContext = context;
        mICertificationBasicView = basicView;
        mCertificationBasic = new RealNameBasicImpl();
    }

    /**
     * Fires both requests without ordering them, so the option callback and the area callback each
     * read the saved form on their own.
     */
    public void initRealNameBasic(){
        mCertificationBasic.initRealNameBasic(mContext, new ResponseStringLister() {
            @Override
            public void onResponse(String result) {
                mBasicBean = GsonUtil.gsonToBean(result, RealNameBasicBean.class);
                // Only status 1 is handled; any other status, or onErrorResponse, leaves the page
                // unbuilt.
                if(mBasicBean.getStatus() == 1){
                    mICertificationBasicView.buildPage(mBasicBean.getResultMap().getNumber(),mBasicBean.getResultMap().getCompanyName());
                    // Identity status 1 or 3 shows the withdrawal account section, and
                    // saveBasicInfo uses the same test to decide whether account fields are
                    // submitted.
                    if(mBasicBean.getResultMap().getIdentityStatus() == 1 || mBasicBean.getResultMap().getIdentityStatus() == 3){
                        mICertificationBasicView.displayAccountView();
                    }else{
                        mICertificationBasicView.hiddenAccountView();
                    }
                    // Same key that saveBasicInfo writes, so an empty value means the form has
                    // never been saved.
                    String cacheStr = ShareUtils.getSingleData(mContext, "REAL_NAME_BASIC");
                    if(TextUtils.isEmpty(cacheStr)){
                        // Without saved input, account key 1 and license key 2 become the
                        // defaults; every matching entry is sent to the view, so with duplicate
                        // keys the last one wins.
                        for(CommonBean common:mBasicBean.getResultMap().getAccountType()){
                            if(common.getKey() == 1){
                                mICertificationBasicView.displayDefaultAccount(common);
                            }
                        }

                        for(CommonBean common:mBasicBean.getResultMap().getLicenseType()){
                            if(common.getKey() == 2){
                                mICertificationBasicView.displayDefaultLicense(common);
                            }
                        }
                    }else{
                        //读取缓存对象相关属性
                        initRealNameByCache(cacheStr);
                    }
                }
            }

            @Override
            public void onErrorResponse() {

            }
        });

        //获取地区信息
        mCertificationBasic.getAreaInfo(mContext, new Area() {
            @Override
            public void getArea(String str,boolean isGet) {
                try{
                    SktCityBean cityBean = GsonUtil.gsonToBean(str, SktCityBean.class);
                    if(cityBean.getStatus() == 1) {
                        if (isGet) {
                            DBManage.getInstance().saveCache("skt_area_code", str);
                        }
                        mProvinceList = SktNavigationAreaUtils.buildList(cityBean.getResultMap().getProvinceList(), cityBean.getResultMap().getCityList());
                        String cacheStr = ShareUtils.getSingleData(mContext, "REAL_NAME_BASIC");
                        // The saved form is read again here because this callback runs separately
                        // from the option callback.
                        bindAddress(cacheStr,mProvinceList);
                    }
                }catch (Exception e){
                }

            }
        });
    }

    /**
     * 读取缓存中的地址，绑定地址
     * @param lstProvince
     */
    private void bindAddress(String cacheStr,List<SktProvince> lstProvince){
        String contactP = "";
        String contactArea = "";
        String registerP = "";
        String registerA = "";
        String contactProvince = "";
        String contactAreaId = "";
        String registerProvince = "";
        String registerAreaId = "";
        RealNameBasicCache cache = GsonUtil.gsonToBean(cacheStr, RealNameBasicCache.class);
       if(cache != null){
           contactProvince = cache.getContactProvince();
           contactAreaId = cache.getContactArea();
           registerProvince = cache.getRegisterProvince();
           registerAreaId = cache.getRegisterArea();
           if(lstProvince != null && !lstProvince.isEmpty()){
               for(SktProvince province:lstProvince){
                   if(!TextUtils.isEmpty(contactProvince)) {
                       if (contactProvince.equals(province.getProvinceId())) {
                           contactP = province.getProvinceName();
                           contactArea = getAreaName(contactAreaId, province.getAreaList());
                           // The area id is passed on only when its name was found in that
                           // province, so an area id that is not listed is replaced by "".
                           mICertificationBasicView.setcontactIds(contactProvince, (TextUtils.isEmpty(contactArea))?"":contactAreaId);
                       }
                   }

                   if(!TextUtils.isEmpty(registerProvince)) {
                       if (registerProvince.equals(province.getProvinceId())) {
                           registerP = province.getProvinceName();
                           registerA = getAreaName(registerAreaId,province.getAreaList());
                           mICertificationBasicView.setRegisterIds(registerProvince, (TextUtils.isEmpty(registerA))?"":registerAreaId);
                       }
                   }
               }

               // Called once after the scan even when no province matched, in which case the
               // province names stay ""; an area name is null when its id is missing from a
               // matched province.
               mICertificationBasicView.bindAddress(contactP,contactArea,registerP,registerA);
           }
       }
    }

    /**
     * Linear search of one province's areas; returns null for an empty id, a missing list or no
     * match.
     */
    private String getAreaName(String areaId, List<SktCity> areaList){
        if(TextUtils.isEmpty(areaId) || areaList == null || areaList.isEmpty()){
            return null;
        }

        for(SktCity city:areaList){
            if(areaId.equals(city.getAreaId())){
                return city.getAreaName();
            }
        }
        return null;
    }

    /**
     * Restores the pickers from the saved JSON, then lets the view fill the remaining fields
     * through displayBasicCache.
     */
    private void initRealNameByCache(String cacheStr){
        RealNameBasicCache cache = GsonUtil.gsonToBean(cacheStr, RealNameBasicCache.class);
        if(cache.getAccountType() != null) {
            for (CommonBean common : mBasicBean.getResultMap().getAccountType()) {
                // The saved type is a string, e.g. "1", parsed with Integer.valueOf and unboxed
                // for comparison; a non-numeric value throws NumberFormatException.
                if (common.getKey() == Integer.valueOf(cache.getAccountType())) {
                    mICertificationBasicView.displayDefaultAccount(common);
                }
            }
        }

        // License type has no null check, unlike account type.
        for(CommonBean common:mBasicBean.getResultMap().getLicenseType()){
            if(common.getKey() == Integer.valueOf(cache.getLicenseType())){
                mICertificationBasicView.displayDefaultLicense(common);
            }
        }

        mICertificationBasicView.displayBasicCache(cache);
    }

    public void selectLicense(){
        mICertificationBasicView.selectLicense(mBasicBean.getResultMap().getLicenseType());
    }

    public void selectAccount(){
        mICertificationBasicView.selectAccount(mBasicBean.getResultMap().getAccountType());
    }

    /**
     * Flattens the province tree into id/name pairs; isContact only tells the view which address
     * picker to fill.
     */
    public void selectProvince(boolean isContact){
        List<AreaBean> lstData = new ArrayList<>();
        for(SktProvince province:mProvinceList){
            AreaBean area = new AreaBean();
            area.setId(province.getProvinceId());
            area.setName(province.getProvinceName());
            lstData.add(area);
        }

        mICertificationBasicView.selectProvince(isContact,lstData);
    }

    /**
     * Collects the areas of every province whose id equals provinceId, e.g. "11" gives that
     * province's cities; with no match or no areas the view is not called.
     */
    public void selectArea(boolean isContact, String provinceId){
        List<AreaBean> areaList = new ArrayList<>();
        List<SktCity> list = new ArrayList<>();
        for(SktProvince province:mProvinceList){
            if(province.getProvinceId().equals(provinceId)){
                list.addAll(province.getAreaList());
            }
        }

        if(list.size() > 0){
            for(SktCity city:list){
                AreaBean area = new AreaBean();
                area.setId(city.getAreaId());
                area.setName(city.getAreaName());
                areaList.add(area);
            }

            mICertificationBasicView.selectArea(isContact,areaList);
        }
    }

    /**
     * Checks run in order and the first failure shows its dialog and ends the method;
     * saveBasicInfo runs only when every check passes.
     */
    public void checkBasicInfo(){
        mICertificationBasicView.getContactAddress();
        mICertificationBasicView.getRegisterAddress();
        String bankName = mICertificationBasicView.getBankName();
        // The bank name must pass matchChinese, while the legal name is rejected when matchDigit
        // returns true.
        if(!CommonUtils.matchChinese(bankName)){
            mICertificationBasicView.showAlertDialog(mContext.getString(R.string.common_tip_str),mContext.getString(R.string.tips_input_correct_bank),mContext.getString(R.string.common_confirm),null);
        }else {
            String legalName = mICertificationBasicView.getLegalName();
            if(CommonUtils.matchDigit(legalName)){
                mICertificationBasicView.showAlertDialog(mContext.getString(R.string.common_tip_str),mContext.getString(R.string.tips_input_legal_name),mContext.getString(R.string.common_confirm),null);
            }else{
                boolean isLegal = mICertificationBasicView.getIsLegal();
                String legalIdCard = mICertificationBasicView.getLegalIdCard();
                // An empty id number is allowed; otherwise it must pass matchDigitAndEnglish and
                // be at most 18 characters.
                if(!TextUtils.isEmpty(legalIdCard) && (!CommonUtils.matchDigitAndEnglish(legalIdCard) || legalIdCard.length() > 18)){
                    mICertificationBasicView.showAlertDialog(mContext.getString(R.string.common_tip_str),mContext.getString(R.string.tips_input_correct_id_card),mContext.getString(R.string.common_confirm),null);
                }else{
                    String mobile = mICertificationBasicView.getMobile();
                    // A mobile longer than 11 characters is rejected first; one starting with
                    // "170" or "171", e.g. "17112345678", gets the unsupported-number dialog in
                    // the last else.
                    if(mobile.length() > 11) {
                        mICertificationBasicView.showAlertDialog(mContext.getString(R.string.common_tip_str), mContext.getString(R.string.skt_tips_contact_mobile), mContext.getString(R.string.common_confirm), null);
                    }else if(!mobile.startsWith("170") && !mobile.startsWith("171")) {
                        String phone = mICertificationBasicView.getPhone();
                        // The landline is optional, but a filled one must be 10 to 12 characters,
                        // so "021123456" (9) is rejected.
                        if(!TextUtils.isEmpty(phone) && ((phone.length() < 10) || (phone.length() > 12))){
                            mICertificationBasicView.showAlertDialog(mContext.getString(R.string.common_tip_str),mContext.getString(R.string.skt_tips_phone),mContext.getString(R.string.common_confirm),null);
                        }else {
                            List<String> lstBindPhone = mICertificationBasicView.getBindPhone();
                            // Each non-empty bound number must be 10 to 12 characters and must not
                            // start with "170" or "171"; the first bad one stops the save.
                            if(lstBindPhone != null && !lstBindPhone.isEmpty()){
                                for(int i=0; i<lstBindPhone.size(); i++){
                                    if(!TextUtils.isEmpty(lstBindPhone.get(i))) {
                                        String bindPhone = lstBindPhone.get(i);
                                        if ((bindPhone.length() < 10) || (bindPhone.length() > 12)) {
                                            mICertificationBasicView.showAlertDialog(mContext.getString(R.string.common_tip_str), mContext.getString(R.string.skt_input_right_bind_num), mContext.getString(R.string.common_confirm), null);
                                            return;
                                        }else if(bindPhone.startsWith("170") ||  bindPhone.startsWith("171")) {
                                            mICertificationBasicView.showAlertDialog(mContext.getString(R.string.common_tip_str), mContext.getString(R.string.tips_no_support_mobile), mContext.getString(R.string.common_confirm), null);
                                            return;
                                        }
                                    }
                                }
                            }

                            saveBasicInfo(bankName,legalName,isLegal,legalIdCard,mobile,phone,lstBindPhone);
                        }
                    }else{
                        mICertificationBasicView.showAlertDialog(mContext.getString(R.string.common_tip_str),mContext.getString(R.string.tips_no_support_mobile),mContext.getString(R.string.common_confirm),null);
                    }

                }
            }
        }
    }

    /**
     * Builds the saved form as a flat string map and only stores it locally; no request is made
     * here.
     */
    private void saveBasicInfo(String bankName, String legalName, boolean isLegal,
                               String legalIdCard, String mobile, String phone, List<String> lstBindPhone){
        //多个绑定号码组成一个绑定字符串
        StringBuffer buff = new StringBuffer();
        // Joins bound numbers with commas, e.g. ["0101234567","02187654321"] gives
        // "0101234567,02187654321"; empty entries are kept, so ["a",""] gives "a,".
        if(lstBindPhone != null && !lstBindPhone.isEmpty()){
            for(int i=0; i<lstBindPhone.size(); i++){
                buff.append(lstBindPhone.get(i));
                if(i != lstBindPhone.size() -1){
                    buff.append(",");
                }
            }
        }

        Map<String, String> param = new HashMap<String, String>();
        // License key 2 also saves organizationCode and records papers license type 0, while key 1
        // records 1; any other key writes no licenseType.
        if(mICertificationBasicView.getLicense().getKey() == 2){
            param.put("licenseType", "" + mICertificationBasicView.getLicense().getKey());//营业执照类型，取自licenseType
            param.put("organizationCode", mICertificationBasicView.getOrganizationCode());
            RealNamePapersTask.getInstance(mContext).saveLicenseType(0);
        }else if(mICertificationBasicView.getLicense().getKey() == 1){
            param.put("licenseType", "" + mICertificationBasicView.getLicense().getKey());
            RealNamePapersTask.getInstance(mContext).saveLicenseType(1);
        }

        param.put("licenseCode", mICertificationBasicView.getLicenseCode());
        param.put("contactProvince", mICertificationBasicView.getContactProvinceId());
        param.put("contactArea", mICertificationBasicView.getContactAreaId());
        param.put("contactAddress", mICertificationBasicView.getContactAddress());
        param.put("registerProvince", mICertificationBasicView.getRegisterProvinceId());
        param.put("registerArea", mICertificationBasicView.getRegisterAreaId());
        param.put("registerAddress", mICertificationBasicView.getRegisterAddress());

        //设置提现账户信息
        if(mBasicBean.getResultMap().getIdentityStatus() == 1 || mBasicBean.getResultMap().getIdentityStatus() == 3){
            param.put("accountType", "" + mICertificationBasicView.getAccount().getKey());
            RealNamePapersTask.getInstance(mContext).saveAccountType(mICertificationBasicView.getAccount().getKey());
            param.put("bankName", bankName);
            param.put("backAccount", mICertificationBasicView.getBankAccount());

        }

        param.put("corporationName", legalName);
        // The same id number and address inputs go to the corporation fields when isLegal is true
        // ("0", operator type 1), or to the operator fields otherwise ("1", operator type 0).
        if(isLegal){
            param.put("isCorporation", "0");
            param.put("corporationID", legalIdCard);
            param.put("corporationAddress", mICertificationBasicView.getLegalAddress());
            //类型为法人
            RealNamePapersTask.getInstance(mContext).saveOperatorType(1);
        }else{
            param.put("isCorporation", "1");
            param.put("operatorName", mICertificationBasicView.getOperatorName());
            param.put("operatorID", legalIdCard);
            param.put("operatorAddress", mICertificationBasicView.getLegalAddress());
            RealNamePapersTask.getInstance(mContext).saveOperatorType(0);
        }

        //开启一致性查询任务
        RealNamePapersTask.getInstance(mContext).startComparison();

        param.put("mobile", mobile);
        param.put("phone", phone);
        param.put("bindPhone", buff.toString().trim());

        // The map keys match the getters that RealNameBasicCache uses when this string is read
        // back by initRealNameByCache and bindAddress.
        JSONObject object = new JSONObject(param);
        ShareUtils.saveSingleData(mContext, "REAL_NAME_BASIC", object.toString().trim());

        mICertificationBasicView.saveSuccess();
    }

}
