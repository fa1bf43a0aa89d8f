package cn.talvotor.shell.skt.activity.accountcenter.views;

import cn.talvotor.shell.skt.activity.accountcenter.model.data.RealIdentityDetail;
import cn.talvotor.shell.skt.data.CommonBean;

/**
 * Edit form shared by the identity check and apply screens. Data arrives through the bindDataFor
 * calls and leaves through getRealIdentityDetail. accessCode is a boxed Integer, so by its type it
 * may be null.
 */
public interface ICommonRealIdentityEditView extends IBasePaperPicView {

    /**
     * 绑定申请详情
     *
     * @param applyCode      申请id
     * @param applyStatusStr 申请状态
     */
    void bindDataForApply(String applyCode, String applyStatusStr);

    /**
     * 绑定账号类型
     *
     * @param accountTypeBean 账号类型
     */
    void bindDataForAccountType(CommonBean accountTypeBean);

    /**
     * 绑定账号名称
     *
     * @param accountName 账号名称
     */
    void bindDataForAccountName(String accountName);

    /**
     * 绑定认证的反馈码
     *
     * @param checkModeStr 认证方式
     * @param accessCode   认证的反馈码
     */
    void bindDataForCheckMode(CommonBean checkModeStr, Integer accessCode);

    /**
     * 绑定银行信息
     *
     * @param bankAccount  银行账号
     * @param bankName     银行名称
     * @param bankBranch   银行分店
     * @param cityName     城市名称
     * @param provinceName 省份名称
     * @param areaCode     区域编码
     */
    void bindDataForBank(String bankAccount, String bankName, String bankBranch, String cityName, String provinceName, String areaCode);

    /**
     * 获取详情
     *
     * @return detail
     */
    RealIdentityDetail getRealIdentityDetail();
}
