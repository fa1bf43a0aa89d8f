/*
 * Fills a real-identity edit screen from the RealIdentityDetail that the view supplies, and picks
 * which upload slots to show. initView binds the audit opinion, the bank and payee fields, the
 * account name and the selected account-type and check-mode options. It then takes the detail's
 * picture list as mUploadList and filters a subset of it into mTempUploadList for the view.
 * Subclasses read and edit both lists, so initView must run before them.
 */
package cn.talvotor.shell.skt.activity.accountcenter.presenter;

import android.content.Context;

import cn.talvotor.shell.skt.activity.accountcenter.model.data.RealIdentityDetail;
import cn.talvotor.shell.skt.activity.accountcenter.views.ICommonRealIdentityEditView;
import cn.talvotor.shell.skt.constant.SktConstants;
import cn.talvotor.shell.skt.data.CommonBean;
import cn.talvotor.shell.skt.data.UploadPicBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用的实名信息编辑页面处理
 * 
 */
public class IdentityCommonEditPresenter extends BasePaperPicPresenter {

    /**
     * Holds the full set of upload slots; initView replaces it with the detail's picture list.
     */
    protected List<UploadPicBean> mUploadList = new ArrayList<UploadPicBean>();

    /**
     * Holds the slots currently shown, a subset of mUploadList. initView appends to it without
     * clearing, so each further call adds the matching entries again.
     */
    protected List<UploadPicBean> mTempUploadList = new ArrayList<UploadPicBean>();

    private ICommonRealIdentityEditView mCommonEditView;

    /**
     * Keeps its own reference to the view under the ICommonRealIdentityEditView type, so the
     * binding calls in initView can be made on it.
     */
    public IdentityCommonEditPresenter(Context ctx, ICommonRealIdentityEditView baseView,
                                       String recordId) {
        super(ctx, baseView, recordId);
        mCommonEditView = baseView;
    }

    public void initView() {
        RealIdentityDetail identityDetail = mCommonEditView.getRealIdentityDetail();

        //审核模块业务介入
        mCommonEditView.bindDataForApply("审核不通过",identityDetail.getAuditOpinion());

        mCommonEditView.bindDataForBank(identityDetail.getBankName(), identityDetail.getBankAccount(),
                identityDetail.getMobile(), identityDetail.getReceivablesName(), identityDetail.getReceivablesBankName(),
                identityDetail.getReceivablesAccount());

        // Company accounts show the company name and legal-person accounts show the corporation
        // name; any other account type leaves the name unbound.
        if(identityDetail.getAccountType() == SktConstants.COMPANY_ACCOUNT) {
            mCommonEditView.bindDataForAccountName(identityDetail.getCompanyName());
        }else if(identityDetail.getAccountType() == SktConstants.LEGAL_ACCOUNT) {
            mCommonEditView.bindDataForAccountName(identityDetail.getCorporationName());
        }
        // Each option whose key equals the stored value is bound. If no option matches, nothing is
        // bound.
        for (CommonBean commonBean : identityDetail.getAccountTypeList()) {
            if (identityDetail.getAccountType() == commonBean.getKey()) {
                mCommonEditView.bindDataForAccountType(commonBean);
            }
        }

        for (CommonBean commonBean : identityDetail.getCheckModeList()) {
            if (identityDetail.getCheckMode() == commonBean.getKey()) {
                mCommonEditView.bindDataForCheckMode(commonBean,identityDetail.getCheckMode());
            }
        }

        mUploadList = identityDetail.getPicList();

        // A slot is kept when its name matches the account type's required picture, or when check
        // mode is 1 and its type is 41. For example, a company account with check mode 1 keeps the
        // "开户许可证" slot plus every type-41 slot.
        for (UploadPicBean uploadPicBean : mUploadList) {
            if(identityDetail.getAccountType()==SktConstants.COMPANY_ACCOUNT){
                if (uploadPicBean.getName().equals("开户许可证")) {
                    mTempUploadList.add(uploadPicBean);
                }
            }
            if(identityDetail.getAccountType()==SktConstants.LEGAL_ACCOUNT){
                if (uploadPicBean.getName().equals("手持银行卡拍照")) {
                    mTempUploadList.add(uploadPicBean);
                }
            }
            if(identityDetail.getCheckMode()==1){
                if(uploadPicBean.getType()== 41){
                    mTempUploadList.add(uploadPicBean);
                }
            }
        }

        mCommonEditView.addPicLayoutView(mTempUploadList, true);

    }

    @Override
    public int getBusinessType() {
        return 4;// 实名认证绑定业务类型
    }
}
