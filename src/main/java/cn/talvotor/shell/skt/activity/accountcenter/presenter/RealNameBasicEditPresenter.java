/*
 * Loads, shows, checks and saves a user's real-name basic details for an edit screen driven
 * through IRealNameBasicEditView. The detail JSON comes from the ShareUtils store under
 * "REAL_NAME_BASIC_EDIT" or, if that is empty, from the network via RealNameBasicDetailImpl. It is
 * parsed into mBasicDetail and pushed to the view, and then area data is fetched to turn province
 * and area ids into names. On submit, checkBasicInfo validates the view's input and stops at the
 * first failure, and saveBasicInfo writes the values both into mBasicDetail and into a flat map
 * stored under "REAL_NAME_BASIC", then notifies RealNamePapersTask. The selectors and savers read
 * mBasicDetail and mProvinceList, so they assume a load has already filled them.
 */
package cn.talvotor.shell.skt.activity.accountcenter.presenter;

import android.content.Context;
import android.text.TextUtils;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.activity.accountcenter.model.Area;
import cn.talvotor.shell.skt.activity.accountcenter.model.RealNameBasicDetail;
import cn.talvotor.shell.skt.activity.accountcenter.model.RealNamePapersTask;
import cn.talvotor.shell.skt.activity.accountcenter.model.data.AreaBean;
import cn.talvotor.shell.skt.activity.accountcenter.model.data.RealNameBasicDetailBean;
import cn.talvotor.shell.skt.activity.accountcenter.model.impl.RealNameBasicDetailImpl;
import cn.talvotor.shell.skt.activity.accountcenter.views.IRealNameBasicEditView;
import cn.talvotor.shell.skt.constant.SktConstants;
import cn.talvotor.shell.skt.data.CommonBean;
import cn.talvotor.shell.skt.data.SktCity;
import cn.talvotor.shell.skt.data.SktCityBean;
import cn.talvotor.shell.skt.data.SktProvince;
import cn.talvotor.shell.skt.data.datamanager.DBManage;
import cn.talvotor.shell.skt.utils.CommonUtils;
import cn.talvotor.shell.skt.utils.SktNavigationAreaUtils;
import cn.talvotor.shell.unicomcenter.api.task.listener.ResponseStringLister;
import cn.talvotor.shell.unicomcenter.utils.ShareUtils;
import cn.talvotor.shell.unicomcenter.utils.StringUtils;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RealNameBasicEditPresenter {

    private Context mContext;
    private IRealNameBasicEditView mIRealNameBasicEditView;
    private RealNameBasicDetail mRealNameBasicDetail;

    /**
     * Last parsed detail; null until getRealNameBasicDetail has parsed a response or the cache.
     * The getters at the end guard against null, but selectLicense, selectAccount and
     * saveBasicInfo do not, so they need a completed load.
     */
    private RealNameBasicDetailBean mBasicDetail;

    /**
     * Province tree with nested area lists; empty until the area callback succeeds, and replaced,
     * not appended, on each success.
     */
    private List<SktProvince> mProvinceList = new ArrayList<SktProvince>();

    public RealNameBasicEditPresenter(Context context, IRealNameBasicEditView iRealNameBasicEditView) {
        this.mContext = context;
        this.mIRealNameBasicEditView = iRealNameBasicEditView;
        this.mRealNameBasicDetail = new RealNameBasicDetailImpl();
    }

    /***************************************************
     *               从网络获取并填充数据                 *
     ***************************************************/
    public void getRealNameBasicDetail() {
        // Any non-empty string under the key counts as a cache hit, so the network is skipped
        // entirely; both this method and saveBasicInfo write that key, so an edit saved locally is
        // what the page shows next time.
        boolean isExistCache = !TextUtils.isEmpty(ShareUtils.getSingleData(mContext, "REAL_NAME_BASIC_EDIT"));
        if (isExistCache) {
            fillDataToView();
        } else {
            mRealNameBasicDetail.getRealNameBasicDetail(mContext, new ResponseStringLister() {
                @Override
                public void onResponse(String response) {
                    // Status 1 is the only success case; any other status shows the server's desc,
                    // or a generic retry text when desc is empty, and then closes the page.
                    mBasicDetail = GsonUtil.gsonToBean(response, RealNameBasicDetailBean.class);
                    if (mBasicDetail.getStatus() == 1) {
                        // The raw response must be stored before fillDataToView, because
                        // fillDataToView re-reads the store instead of using the bean parsed here.
                        ShareUtils.saveSingleData(mContext, "REAL_NAME_BASIC_EDIT", response);
                        fillDataToView();

                        // 每次从网络获取的信息都直接保存 用户下次进页面直接显示
                        saveBasicDetail();
                    } else {
                        if (TextUtils.isEmpty(mBasicDetail.getDesc())) {
                            mIRealNameBasicEditView.showToastMsg(mContext.getString(R.string.please_try_again));
                        } else {
                            mIRealNameBasicEditView.showToastMsg(mBasicDetail.getDesc());
                        }
                        mIRealNameBasicEditView.backPrePage();
                    }
                }

                @Override
                public void onErrorResponse() {
                    // A transport failure closes the page without any message.
                    mIRealNameBasicEditView.backPrePage();
                }
            });
        }
    }

    /**
     * The Area callback passes the area JSON and whether it should be cached; only a status 1
     * result is cached under "skt_area_code" and used, and any exception in parsing or lookup ends
     * the callback quietly, with no names shown.
     */
    private void fillProvinceAreaData(final RealNameBasicDetailBean.RealNameBasicDetail detail) {
        mRealNameBasicDetail.getAreaInfo(mContext, new Area() {
            @Override
            public void getArea(String result, boolean isSave) {
                try {
                    SktCityBean sktCityBean = GsonUtil.gsonToBean(result, SktCityBean.class);
                    if (sktCityBean.getStatus() == 1) {
                        if (isSave)
                            DBManage.getInstance().saveCache("skt_area_code", result);
                        // Rebuilds the province list from the flat province and city lists of the
                        // result.
                        mProvinceList = SktNavigationAreaUtils.buildList(sktCityBean.getResultMap().getProvinceList(), sktCityBean.getResultMap().getCityList());
                        // The contact pair is passed first and the register pair second, matching
                        // the parameter order of initLocation.
                        initLocation(detail.getContactProvince(), detail.getContactArea(), detail.getRegisterProvince(), detail.getRegisterArea());
                    }
                } catch (Exception e) {

                }


            }
        });

    }

    private void fillDataToView() {
        // Both the cache path and the network path end here and read the same stored JSON, so the
        // view is always filled from the store.
        String jsonString = ShareUtils.getSingleData(mContext, "REAL_NAME_BASIC_EDIT");
        mBasicDetail = GsonUtil.gsonToBean(jsonString, RealNameBasicDetailBean.class);
        if (mBasicDetail.getStatus() == 1) {
            RealNameBasicDetailBean.RealNameBasicDetail detail = mBasicDetail.getResultMap();

            // 证件类型及证件填充
            for (CommonBean commonBean : detail.getLicenseTypeList()) {
                if (commonBean.getKey() == detail.getLicenseType()) {
                    mIRealNameBasicEditView.setLicense(commonBean);
                    break;
                }
            }

            // Same first-match lookup for the account type list.
            for (CommonBean commonBean : detail.getAccountTypeList()) {
                if (commonBean.getKey() == detail.getAccountType()) {
                    mIRealNameBasicEditView.setAccount(commonBean);
                    break;
                }
            }

            mIRealNameBasicEditView.displayDetail(mBasicDetail.getResultMap());

            // A social credit code shows only its label, and every other license type shows the
            // business license label together with the organization code.
            if (detail.getLicenseType() == SktConstants.SOCIAL_CREDIT_CODE) {
                mIRealNameBasicEditView.displaySocialCode(mContext.getString(R.string.social_code_type));
            } else {
                mIRealNameBasicEditView.displayLicense(mContext.getString(R.string.business_license_type),
                        detail.getOrganizationCode());
            }

            // An absent account type shows neither account label.
            if (detail.getAccountType() != null) {
                if (detail.getAccountType() == SktConstants.COMPANY_ACCOUNT) {
                    mIRealNameBasicEditView.displayCompanyAccountType(mContext.getString(R.string.company_account));
                } else {
                    mIRealNameBasicEditView.displayLegalAccountType(mContext.getString(R.string.legal_account));
                }
            }

            // The flag is inverted from the names: isCorporation 1 shows the operator fields
            // through displayCorporationNo, and any other value shows the corporation fields.
            // saveBasicInfo writes 0 when the user picks the legal option.
            if (detail.getIsCorporation() == 1) {
                mIRealNameBasicEditView.displayCorporationNo(detail.getCorporationName(), detail.getOperatorName(), detail.getOperatorID(), detail.getOperatorAddress());
            } else {
                mIRealNameBasicEditView.displayCorporationYes(detail.getCorporationName(), detail.getCorporationID(), detail.getCorporationAddress());
            }

            // The bind phones are stored comma-joined. For example, "0101234567,0207654321" gives
            // two entries, while an empty string gives one empty entry.
            String[] bindPhones = detail.getBindPhone().split(",");

            mIRealNameBasicEditView.displayBindPhone(bindPhones);
            // The area names arrive asynchronously, after all other fields have been shown.
            fillProvinceAreaData(detail);
        } else {
            mIRealNameBasicEditView.showToastMsg("数据错误");
            mIRealNameBasicEditView.backPrePage();
        }
    }

    // 本地存网络获取的数据 和保存的数据格式是一样的
    private void saveBasicDetail() {
        // Rebuilds the flat "REAL_NAME_BASIC" map from freshly loaded network data, with the same
        // keys as saveBasicInfo, so both paths leave the store in the same shape.
        RealNameBasicDetailBean.RealNameBasicDetail detail = mBasicDetail.getResultMap();

        Map<String, String> param = new HashMap<String, String>();
        param.put("number", detail.getNumber());

        // A business license adds licenseType and organizationCode and records 0 in
        // RealNamePapersTask, and a social credit code adds only licenseType and records 1; any
        // other type adds no licenseType key at all.
        if (detail.getLicenseType() == SktConstants.BUSINESS_LICENSE) {
            param.put("licenseType", "" + detail.getLicenseType());
            param.put("organizationCode", detail.getOrganizationCode());

            RealNamePapersTask.getInstance(mContext).saveLicenseType(0);
        } else if (detail.getLicenseType() == SktConstants.SOCIAL_CREDIT_CODE) {
            param.put("licenseType", "" + detail.getLicenseType());
            RealNamePapersTask.getInstance(mContext).saveLicenseType(1);
        }
        param.put("licenseCode", detail.getLicenseCode());
        param.put("contactProvince", detail.getContactProvince());
        param.put("contactArea", detail.getContactArea());
        param.put("contactAddress", detail.getContactAddress());
        param.put("registerProvince", detail.getRegisterProvince());
        param.put("registerArea", detail.getRegisterArea());
        param.put("registerAddress", detail.getRegisterAddress());

        // 身份状态为 1 或 3 时才保存账户与银行信息
        if (mIRealNameBasicEditView.getIdentityStatus() == 1 ||
                3 == mIRealNameBasicEditView.getIdentityStatus()) {
            param.put("accountType", "" + detail.getAccountType());
            RealNamePapersTask.getInstance(mContext).saveAccountType(detail.getAccountType());

            param.put("bankName", detail.getBankName());
            param.put("backAccount", detail.getBackAccount());
        }

        param.put("corporationName", detail.getCorporationName());
        param.put("isCorporation", "" + detail.getIsCorporation());
        // isCorporation 0 stores the corporation fields and records operator type 1, while any
        // other value stores the operator fields and records 0.
        if (detail.getIsCorporation() == 0) { // 法人信息
            param.put("corporationID", detail.getCorporationID());
            param.put("corporationAddress", detail.getCorporationAddress());

            RealNamePapersTask.getInstance(mContext).saveOperatorType(1);
        } else {
            param.put("operatorName", detail.getOperatorName());
            param.put("operatorID", detail.getOperatorID());
            param.put("operatorAddress", detail.getOperatorAddress());

            RealNamePapersTask.getInstance(mContext).saveOperatorType(0);
        }
        // Runs only after the license, account and operator types above have been recorded for
        // this detail.
        RealNamePapersTask.getInstance(mContext).startComparison();
        param.put("mobile", detail.getMobile());
        param.put("phone", detail.getPhone());
        param.put("bindPhone", detail.getBindPhone());

        JSONObject json = new JSONObject(param);
        ShareUtils.saveSingleData(mContext, "REAL_NAME_BASIC", json.toString().trim());
    }

    /**
     * Resolves the contact pair and the register pair independently in a single pass over every
     * province, with no early exit. An id pair that matches nothing means the related display
     * method is never called, and a null id throws into the caller's catch.
     */
    private void initLocation(String proId, String cityId, String proId1, String cityId1) {
        for (int i = 0; i < mProvinceList.size(); i++) {
            if (proId.equals(mProvinceList.get(i).getProvinceId())) {
                for (int j = 0; j < mProvinceList.get(i).getAreaList().size(); j++) {
                    if (cityId.equals(mProvinceList.get(i).getAreaList().get(j).getAreaId())) {
                        mIRealNameBasicEditView.displayContact(proId, cityId, mProvinceList.get(i).getProvinceName(), mProvinceList.get(i).getAreaList().get(j).getAreaName());
                    }
                }
            }
            if (proId1.equals(mProvinceList.get(i).getProvinceId())) {
                for (int j = 0; j < mProvinceList.get(i).getAreaList().size(); j++) {
                    if (cityId1.equals(mProvinceList.get(i).getAreaList().get(j).getAreaId())) {
                        mIRealNameBasicEditView.displayRegister(proId1, cityId1, mProvinceList.get(i).getProvinceName(), mProvinceList.get(i).getAreaList().get(j).getAreaName());
                    }
                }
            }
        }
    }

    /***************************************************
     *                    省市区数据                    *
     ***************************************************/
    public void selectProvince(boolean isSelectContact) {
        // Maps each loaded province to an id and name bean in list order. Before the area data
        // arrives, the view gets an empty list.
        List<AreaBean> proSelectList = new ArrayList<AreaBean>();
        for (SktProvince p : mProvinceList) {
            AreaBean bean = new AreaBean();
            bean.setId(p.getProvinceId());
            bean.setName(p.getProvinceName());
            proSelectList.add(bean);
        }
        // isSelectContact is passed through unchanged so the view knows whether the choice is for
        // the contact address or the registered address.
        mIRealNameBasicEditView.selectProvince(isSelectContact, proSelectList);
    }

    /**
     * Collects the areas of every province whose id equals provinceId; if the id is unknown or the
     * list is not loaded yet, the view is not called at all.
     */
    public void selectArea(boolean isSelectContact, String provinceId) {
        List<AreaBean> areaSelectList = new ArrayList<AreaBean>();

        List<SktCity> areaList = new ArrayList<SktCity>();
        for (SktProvince p : mProvinceList) {
            if (p.getProvinceId().equals(provinceId)) {
                areaList.addAll(p.getAreaList());
            }
        }
        if (areaList.size() > 0) {
            for (SktCity city : areaList) {
                AreaBean bean = new AreaBean();
                bean.setId(city.getAreaId());
                bean.setName(city.getAreaName());
                areaSelectList.add(bean);
            }
            mIRealNameBasicEditView.selectArea(isSelectContact, areaSelectList);
        }
    }

    /***************************************************
     *                    提交编辑信息                  *
     ***************************************************/
    public void checkBasicInfo() {
        // 银行名称校验
        String bankName = mIRealNameBasicEditView.getBankName();
        // The checks run in a fixed order, and each failure shows one dialog with a null fourth
        // argument and returns, so only the first problem is reported and nothing is saved.
        if (!CommonUtils.matchChinese(bankName)) {
            mIRealNameBasicEditView.showAlertDialog(
                    mContext.getString(R.string.common_tip_str),
                    mContext.getString(R.string.tips_input_correct_bank),
                    mContext.getString(R.string.common_confirm),
                    null);
            return;
        }

        // 法人(经营者姓名) 校验
        String legalName = mIRealNameBasicEditView.getLegalName();
        // The name is rejected when CommonUtils.matchDigit accepts it; the same tip text is used
        // for the legal name and the operator name.
        if (CommonUtils.matchDigit(legalName)) {
            mIRealNameBasicEditView.showAlertDialog(
                    mContext.getString(R.string.common_tip_str),
                    mContext.getString(R.string.tips_input_operator_name),
                    mContext.getString(R.string.common_confirm),
                    null);
            return;
        }

        // 校验选择企业法人 或 非企业法人
        boolean isLegal = mIRealNameBasicEditView.getIsLegal();
        // The operator name is checked only when the user chose the non-legal option, since only
        // that branch stores it.
        if (!isLegal) {
            String mOperatorNameItem = mIRealNameBasicEditView.getOperatorName();
            if (CommonUtils.matchDigit(mOperatorNameItem)) {
                mIRealNameBasicEditView.showAlertDialog(
                        mContext.getString(R.string.common_tip_str),
                        mContext.getString(R.string.tips_input_operator_name),
                        mContext.getString(R.string.common_confirm),
                        null);
                return;
            }
        }

        // 法人ID可空
        String legalIdCard = mIRealNameBasicEditView.getLegalIdCard();
        // An empty ID is allowed; otherwise it must pass matchDigitAndEnglish and be at most 18
        // characters, so a 19-character value fails.
        if (!TextUtils.isEmpty(legalIdCard)) {
            if (!CommonUtils.matchDigitAndEnglish(legalIdCard) || legalIdCard.length() > 18) {
                mIRealNameBasicEditView.showAlertDialog(
                        mContext.getString(R.string.common_tip_str),
                        mContext.getString(R.string.tips_input_correct_id_card),
                        mContext.getString(R.string.common_confirm),
                        null);
                return;
            }
        }

        String mobile = mIRealNameBasicEditView.getMobile();
        // Only an upper bound is checked here, so a short or empty mobile passes this step.
        if (mobile.length() > 11) {
            mIRealNameBasicEditView.showAlertDialog(
                    mContext.getString(R.string.common_tip_str),
                    mContext.getString(R.string.skt_tips_contact_mobile),
                    mContext.getString(R.string.common_confirm),
                    null);
            return;
        }

        // Numbers starting with 170 or 171 are refused; the same rule is applied to every bind
        // phone below.
        if (mobile.startsWith("170") || mobile.startsWith("171")) {
            mIRealNameBasicEditView.showAlertDialog(
                    mContext.getString(R.string.common_tip_str),
                    mContext.getString(R.string.tips_no_support_mobile),
                    mContext.getString(R.string.common_confirm),
                    null);
            return;
        }

        String phone = mIRealNameBasicEditView.getPhone();
        // The landline must be 10 to 12 characters long. For example, "01012345678" has 11 and
        // passes, while "123456789" has 9 and fails.
        if (phone.length() < 10 || phone.length() > 12) {
            mIRealNameBasicEditView.showAlertDialog(
                    mContext.getString(R.string.common_tip_str),
                    mContext.getString(R.string.skt_tips_contact_mobile),
                    mContext.getString(R.string.common_confirm),
                    null);
            return;
        }

        List<String> bindPhones = mIRealNameBasicEditView.getBindPhone();

        // Empty bind phone slots are skipped, and each non-empty one must be 10 to 12 characters
        // and must not start with 170 or 171. The first bad entry stops the submit.
        for (int i = 0; i < bindPhones.size(); i++) {
            if (!TextUtils.isEmpty(bindPhones.get(i))) {
                String bindPhone = bindPhones.get(i);
                if (bindPhone.length() < 10 || bindPhone.length() > 12) {
                    mIRealNameBasicEditView.showAlertDialog(
                            mContext.getString(R.string.common_tip_str),
                            mContext.getString(R.string.skt_input_right_bind_num),
                            mContext.getString(R.string.common_confirm),
                            null);
                    return;
                }

                if (bindPhone.startsWith("170") || bindPhone.startsWith("171")) {
                    mIRealNameBasicEditView.showAlertDialog(
                            mContext.getString(R.string.common_tip_str),
                            mContext.getString(R.string.tips_no_support_mobile),
                            mContext.getString(R.string.common_confirm),
                            null);
                    return;
                }
            }
        }

        // Reached only when every check passed, and hands over the already-read values so the view
        // is not queried again for them.
        saveBasicInfo(bankName, legalName, isLegal, legalIdCard, mobile, phone, bindPhones);

    }

    private void saveBasicInfo(String bankName, String legalName, boolean isLegal, String legalIdCard, String mobile, String phone, List<String> bindPhones) {
        // Joins every entry, empty ones included, with commas. For example, ["0101234567", ""]
        // becomes "0101234567,". The later trim removes only whitespace, so the separators stay.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bindPhones.size(); i++) {
            sb.append(bindPhones.get(i));
            if (i != bindPhones.size() - 1) {
                sb.append(",");
            }
        }

        Map<String, String> param = new HashMap<String, String>();
        // License key 2 also stores the organization code and records 0 in RealNamePapersTask, and
        // key 1 records 1. Any other key leaves the bean's license type unchanged and puts no
        // licenseType into the map.
        if (mIRealNameBasicEditView.getLicense().getKey() == 2) {
            mBasicDetail.getResultMap().setLicenseType(2);
            mBasicDetail.getResultMap().setOrganizationCode(mIRealNameBasicEditView.getOrganizationCode());
            param.put("licenseType", "" + mIRealNameBasicEditView.getLicense().getKey());
            param.put("organizationCode", mIRealNameBasicEditView.getOrganizationCode());

            RealNamePapersTask.getInstance(mContext).saveLicenseType(0);
        } else if (mIRealNameBasicEditView.getLicense().getKey() == 1) {
            mBasicDetail.getResultMap().setLicenseType(1);
            param.put("licenseType", "" + mIRealNameBasicEditView.getLicense().getKey());
            RealNamePapersTask.getInstance(mContext).saveLicenseType(1);
        }
        // Each value is written twice: into mBasicDetail, which is serialized for the edit cache
        // that fillDataToView reads, and into param, which becomes the flat "REAL_NAME_BASIC"
        // record.
        mBasicDetail.getResultMap().setLicenseCode(mIRealNameBasicEditView.getLicenseCode());
        param.put("licenseCode", mIRealNameBasicEditView.getLicenseCode());

        mBasicDetail.getResultMap().setContactProvince(mIRealNameBasicEditView.getContactProvinceId());
        param.put("contactProvince", mIRealNameBasicEditView.getContactProvinceId());
        mBasicDetail.getResultMap().setContactArea(mIRealNameBasicEditView.getContactAreaId());
        param.put("contactArea", mIRealNameBasicEditView.getContactAreaId());
        mBasicDetail.getResultMap().setContactAddress(mIRealNameBasicEditView.getContactAddress());
        param.put("contactAddress", mIRealNameBasicEditView.getContactAddress());

        mBasicDetail.getResultMap().setRegisterProvince(mIRealNameBasicEditView.getRegisterProvinceId());
        param.put("registerProvince", mIRealNameBasicEditView.getRegisterProvinceId());
        mBasicDetail.getResultMap().setRegisterArea(mIRealNameBasicEditView.getRegisterAreaId());
        param.put("registerArea", mIRealNameBasicEditView.getRegisterAreaId());
        mBasicDetail.getResultMap().setRegisterAddress(mIRealNameBasicEditView.getRegisterAddress());
        param.put("registerAddress", mIRealNameBasicEditView.getRegisterAddress());

        // 身份状态为 1 或 3 时需要账户类型与银行信息
        if (mIRealNameBasicEditView.getIdentityStatus() == 1 ||
                mIRealNameBasicEditView.getIdentityStatus() == 3) {
            // A missing account type aborts with a toast before anything is stored, although the
            // setters above have already changed mBasicDetail in memory.
            if (mIRealNameBasicEditView.getAccount() == null) {
                mIRealNameBasicEditView.showToastMsg("请选择账户类型");
                return;
            }
            // The chosen account key goes to RealNamePapersTask, the bean and the map, in that
            // order.
            RealNamePapersTask.getInstance(mContext).saveAccountType(mIRealNameBasicEditView.getAccount().getKey());
            mBasicDetail.getResultMap().setAccountType(mIRealNameBasicEditView.getAccount().getKey());
            mBasicDetail.getResultMap().setAccountType(mIRealNameBasicEditView.getAccount().getKey());
            param.put("accountType", "" + mIRealNameBasicEditView.getAccount().getKey());
            mBasicDetail.getResultMap().setBankName(bankName);
            param.put("bankName", bankName);
            // 开户行信息
            mBasicDetail.getResultMap().setBackAccount(mIRealNameBasicEditView.getBankAccount());
            param.put("backAccount", mIRealNameBasicEditView.getBankAccount());
        }

        mBasicDetail.getResultMap().setCorporationName(legalName);
        param.put("corporationName", legalName);
        // The same ID card and address inputs fill either the corporation fields or the operator
        // fields, depending on isLegal. The legal choice is saved as isCorporation 0 and operator
        // type 1.
        if (isLegal) {
            mBasicDetail.getResultMap().setIsCorporation(0);
            param.put("isCorporation", "0");
            mBasicDetail.getResultMap().setCorporationID(legalIdCard);
            param.put("corporationID", legalIdCard);
            mBasicDetail.getResultMap().setCorporationAddress(mIRealNameBasicEditView.getLegalAddress());
            param.put("corporationAddress", mIRealNameBasicEditView.getLegalAddress());

            RealNamePapersTask.getInstance(mContext).saveOperatorType(1);
        } else {    // 操作人
            mBasicDetail.getResultMap().setIsCorporation(1);
            param.put("isCorporation", "1");

            mBasicDetail.getResultMap().setOperatorName(mIRealNameBasicEditView.getOperatorName());
            param.put("operatorName", mIRealNameBasicEditView.getOperatorName());
            mBasicDetail.getResultMap().setOperatorID(legalIdCard);
            param.put("operatorID", legalIdCard);//操作人证件号码
            mBasicDetail.getResultMap().setOperatorAddress(mIRealNameBasicEditView.getLegalAddress());
            param.put("operatorAddress", mIRealNameBasicEditView.getLegalAddress());

            RealNamePapersTask.getInstance(mContext).saveOperatorType(0);
        }

        mBasicDetail.getResultMap().setMobile(mobile);
        param.put("mobile", mobile);
        mBasicDetail.getResultMap().setPhone(phone);
        param.put("phone", phone);

        mBasicDetail.getResultMap().setBindPhone(sb.toString().trim());
        param.put("bindPhone", sb.toString().trim());

        // The whole bean is serialized, including the status it was loaded with, so the next
        // fillDataToView treats this edited copy as a successful load.
        String jsonStr = StringUtils.getInstance().getJsonFromBean(mBasicDetail);

        JSONObject json = new JSONObject(param);
        // Overwriting the edit key makes the next getRealNameBasicDetail show these edits and skip
        // the network.
        ShareUtils.saveSingleData(mContext, "REAL_NAME_BASIC_EDIT", jsonStr);
        ShareUtils.saveSingleData(mContext, "REAL_NAME_BASIC", json.toString().trim());

        // Runs after both store writes and after the license, account and operator types have been
        // recorded.
        RealNamePapersTask.getInstance(mContext).startComparison();

        // Reached only when the account check passed, so a call to saveSuccess means both records
        // were written.
        mIRealNameBasicEditView.saveSuccess();
    }

    public void selectLicense() {
        // Needs a loaded mBasicDetail, because the option list comes from the result map.
        mIRealNameBasicEditView.selectLicense(mBasicDetail.getResultMap().getLicenseTypeList());
    }

    public void selectAccount() {
        mIRealNameBasicEditView.selectAccount(mBasicDetail.getResultMap().getAccountTypeList());
    }

    public String getCorporationId() {
        // Returns "" before any load; after a load it returns the bean's field as stored, which
        // can itself be null.
        return mBasicDetail == null ? "" : mBasicDetail.getResultMap().getCorporationID();
    }

    public String getCorporationAddress() {
        return mBasicDetail == null ? "" : mBasicDetail.getResultMap().getCorporationAddress();
    }

    public String getOperatorName() {
        return mBasicDetail == null ? "" : mBasicDetail.getResultMap().getOperatorName();
    }

    public String getOperatorId() {
        return mBasicDetail == null ? "" : mBasicDetail.getResultMap().getOperatorID();
    }

    public String getoperatorAddress() {
        return mBasicDetail == null ? "" : mBasicDetail.getResultMap().getOperatorAddress();
    }

    public String getOrganizationCode() {
        return mBasicDetail == null ? "" : mBasicDetail.getResultMap().getOrganizationCode();
    }
}
