/*
 * Loads a user's real-name verification details through the model, turns the coded fields into
 * text for the view, and then builds readable contact and registration addresses.
 * getRealNameBasicDetail parses the response into mBasicDetail. On success it calls the view's
 * display methods and then fillProvinceAreaData, which makes a second model request for province
 * and area data. Every failure path either sends the user back a page or falls back to the raw
 * street addresses. Results arrive only through the listener callbacks, so the view is updated
 * from whatever thread the model uses to deliver them.
 */
package cn.talvotor.shell.skt.activity.accountcenter.presenter;

import android.content.Context;
import android.text.TextUtils;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.activity.accountcenter.model.Area;
import cn.talvotor.shell.skt.activity.accountcenter.model.RealNameBasicDetail;
import cn.talvotor.shell.skt.activity.accountcenter.model.data.RealNameBasicDetailBean;
import cn.talvotor.shell.skt.activity.accountcenter.model.impl.RealNameBasicDetailImpl;
import cn.talvotor.shell.skt.activity.accountcenter.views.IRealNameBasicDetailView;
import cn.talvotor.shell.skt.constant.SktConstants;
import cn.talvotor.shell.skt.data.SktCityBean;
import cn.talvotor.shell.skt.data.SktProvince;
import cn.talvotor.shell.skt.data.datamanager.DBManage;
import cn.talvotor.shell.skt.utils.SktNavigationAreaUtils;
import cn.talvotor.shell.unicomcenter.api.task.listener.ResponseStringLister;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;

import java.util.List;

public class RealNameBasicDetailPresenter {

    private IRealNameBasicDetailView mIRealNameBasicDetailView;
    private Context mContext;

    /**
     * The last parsed detail response. It is replaced on every getRealNameBasicDetail call and
     * read only inside that call's callback.
     */
    private RealNameBasicDetailBean mBasicDetail;
    private RealNameBasicDetail mRealNameBasicDetail;

    public RealNameBasicDetailPresenter(Context context, IRealNameBasicDetailView iRealNameBasicDetailView) {
        this.mContext = context;
        this.mIRealNameBasicDetailView = iRealNameBasicDetailView;

        // The presenter builds its own model, so the view supplies only the context and the
        // callbacks.
        mRealNameBasicDetail = new RealNameBasicDetailImpl();
    }

    /**
     * Starts the detail request. The view is filled in asynchronously when the listener fires, and
     * on an error response the page is simply closed.
     */
    public void getRealNameBasicDetail() {

        mRealNameBasicDetail.getRealNameBasicDetail(mContext, new ResponseStringLister() {
            @Override
            public void onResponse(String response) {
                mBasicDetail = GsonUtil.gsonToBean(response, RealNameBasicDetailBean.class);
                if (mBasicDetail.getStatus() == 1) {
                    // Checks the raw response text for an empty resultMap, before any of its
                    // fields is read. In that case a "no basic information" message is shown and
                    // the page is closed.
                    if (response.contains("\"resultMap\":{}")) {
                        mIRealNameBasicDetailView.showToastMsg("不存在实名认证基本信息");
                        mIRealNameBasicDetailView.backPrePage();
                        return;
                    }

                    mIRealNameBasicDetailView.bindDataForWidget(mBasicDetail.getResultMap());
                    // License types other than the two constants get neither display call, so
                    // those widgets keep their bound state.
                    if (mBasicDetail.getResultMap().getLicenseType() == SktConstants.SOCIAL_CREDIT_CODE) {
                        mIRealNameBasicDetailView.displaySocialCode("社会统一信用代码证 ");
                    } else if (mBasicDetail.getResultMap().getLicenseType() == SktConstants.BUSINESS_LICENSE) {
                        mIRealNameBasicDetailView.displayLicense("营业执照", mBasicDetail.getResultMap().getOrganizationCode());
                    }

                    // accountType is a nullable wrapper, so it is checked for null before the ==
                    // comparisons unbox it.
                    if (mBasicDetail.getResultMap().getAccountType() != null) {
                        if (mBasicDetail.getResultMap().getAccountType() == SktConstants.COMPANY_ACCOUNT) {
                            mIRealNameBasicDetailView.displayAccountType("公司账户");
                        } else if (mBasicDetail.getResultMap().getAccountType() == SktConstants.LEGAL_ACCOUNT) {
                            mIRealNameBasicDetailView.displayAccountType("法人账户");
                        }
                    }

                    // When isCorporation equals 1, the "否" branch receives the operator's name, ID
                    // and address. Any other value receives the corporation's ID and address
                    // instead.
                    if (mBasicDetail.getResultMap().getIsCorporation() == 1) {
                        mIRealNameBasicDetailView.displayCorporationNo("否", mBasicDetail.getResultMap().getCorporationName(), mBasicDetail.getResultMap().getOperatorName(), mBasicDetail.getResultMap().getOperatorID(), mBasicDetail.getResultMap().getOperatorAddress());
                    } else {
                        mIRealNameBasicDetailView.displayCorporationYes("是", mBasicDetail.getResultMap().getCorporationName(), mBasicDetail.getResultMap().getCorporationID(), mBasicDetail.getResultMap().getCorporationAddress());
                    }

                    // Address text is filled only after the other widgets, because it depends on a
                    // second request.
                    fillProvinceAreaData(mBasicDetail.getResultMap());
                } else {
                    // A failure status shows the server's desc if there is one, or otherwise the
                    // generic retry string. Both cases then leave the page.
                    if (TextUtils.isEmpty(mBasicDetail.getDesc())) {
                        mIRealNameBasicDetailView.showToastMsg(mContext.getString(R.string.please_try_again));
                        mIRealNameBasicDetailView.backPrePage();
                    } else {
                        mIRealNameBasicDetailView.showToastMsg(mBasicDetail.getDesc());
                        mIRealNameBasicDetailView.backPrePage();
                    }
                }
            }

            @Override
            public void onErrorResponse() {
                mIRealNameBasicDetailView.backPrePage();
            }
        });
    }

    /**
     * Builds "province + area + street" strings for the contact and registration addresses from
     * the area list the model returns. detail is final because the anonymous callback reads it.
     */
    private void fillProvinceAreaData(final RealNameBasicDetailBean.RealNameBasicDetail detail) {
        mRealNameBasicDetail.getAreaInfo(mContext, new Area() {
            @Override
            public void getArea(String response, boolean isGet) {
                SktCityBean sktCityBean;
                try {
                    sktCityBean = GsonUtil.gsonToBean(response, SktCityBean.class);
                    if (sktCityBean.getStatus() == 1) {
                        // The raw response is written to the skt_area_code cache only when the
                        // callback's isGet flag is true.
                        if (isGet) {
                            DBManage.getInstance().saveCache("skt_area_code", response);
                        }
                        List<SktProvince> mProvinceList = SktNavigationAreaUtils.buildList(sktCityBean.getResultMap().getProvinceList(), sktCityBean.getResultMap().getCityList());

                        String contactAddress = "";
                        String registerAddress = "";
                        // The contact and registration addresses are matched independently within
                        // the same pass over the provinces. For example, contactProvince "11"
                        // matches a province with id "11" named P, and contactArea "1101" matches
                        // its area named A. With a contactAddress of S, the result is "PAS". An
                        // empty or unmatched province id adds no prefix.
                        for (int i = 0; i < mProvinceList.size(); i++) {
                            if (!TextUtils.isEmpty(detail.getContactProvince()) && detail.getContactProvince().equals(mProvinceList.get(i).getProvinceId())) {
                                contactAddress += mProvinceList.get(i).getProvinceName();

                                // Areas are searched only inside the province that matched, so an
                                // area id is resolved relative to its province.
                                for (int j = 0; j < mProvinceList.get(i).getAreaList().size(); j++) {
                                    if (!TextUtils.isEmpty(detail.getContactArea()) && detail.getContactArea().equals(mProvinceList.get(i).getAreaList().get(j).getAreaId())) {
                                        contactAddress += mProvinceList.get(i).getAreaList().get(j).getAreaName();
                                    }
                                }
                            }

                            if (!TextUtils.isEmpty(detail.getRegisterProvince()) && detail.getRegisterProvince().equals(mProvinceList.get(i).getProvinceId())) {
                                registerAddress += mProvinceList.get(i).getProvinceName();

                                for (int j = 0; j < mProvinceList.get(i).getAreaList().size(); j++) {
                                    if (!TextUtils.isEmpty(detail.getRegisterArea()) && detail.getRegisterArea().equals(mProvinceList.get(i).getAreaList().get(j).getAreaId())) {
                                        registerAddress += mProvinceList.get(i).getAreaList().get(j).getAreaName();
                                    }
                                }
                            }

                        }

                        // The street part is appended last, after any province and area names that
                        // were found.
                        contactAddress += detail.getContactAddress();
                        registerAddress += detail.getRegisterAddress();
                        mIRealNameBasicDetailView.setContactAddress(contactAddress);
                        mIRealNameBasicDetailView.setRegisterAddress(registerAddress);

                    } else {
                        // A non-1 status from the area data leaves the street addresses without a
                        // province or area prefix.
                        mIRealNameBasicDetailView.setContactAddress(detail.getContactAddress());
                        mIRealNameBasicDetailView.setRegisterAddress(detail.getRegisterAddress());
                    }

                } catch (Exception e) {
                    mIRealNameBasicDetailView.setContactAddress(detail.getContactAddress());
                    mIRealNameBasicDetailView.setRegisterAddress(detail.getRegisterAddress());
                }
            }
        });
    }
}
