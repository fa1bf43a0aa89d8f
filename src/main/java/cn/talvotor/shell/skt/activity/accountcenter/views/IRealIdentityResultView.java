package cn.talvotor.shell.skt.activity.accountcenter.views;

import cn.talvotor.shell.skt.activity.accountcenter.model.data.RealIdentityDetail;
import cn.talvotor.shell.skt.activity.accountcenter.model.data.ReceiptLicenceBean;
import cn.talvotor.shell.skt.data.UploadPicBean;

import java.util.List;

/**
 * Result page for an identity request. Visibility is set in pairs: displayCheckType and
 * hiddenCheckType, displayEditButton and hiddenEditButton, displayApplyOption and
 * hiddenApplyOption, so each is set explicitly. The receipt and the random code each have their
 * own call. editCheckIdentity and editApplyIdentity pass the loaded RealIdentityDetail to the
 * matching edit screen.
 */
public interface IRealIdentityResultView extends IBasePaperPicView {

    /**
     * 设置认证类型
     */
    void bindDataForCheckMode(String checkModeStr);

    /**
     * 设置认证编号
     *
     * @param applyCode    认证编号
     * @param applyMessage 认证内容
     */
    void bindDataForApply(String applyCode, String applyMessage);

    /**
     * 绑定账号类型
     *
     * @param accountTypeStr 账号类型
     */
    void bindDataForAccountType(String accountTypeStr);

    /**
     * 绑定账号名称
     *
     * @param accountName 账号名称
     */
    void bindDataForAccountName(String accountName);

    /**
     * 绑定银行信息
     *
     * @param bankAccount  银行账号
     * @param bankName     银行名称
     * @param bankAccount2 银行账号2
     */
    void bindDataForBank(String bankAccount, String bankName, String bankAccount2);

    /**
     * 导入图片
     */
    void bindPic(List<UploadPicBean> items);

    /**
     * 编辑认证信息
     */
    void editCheckIdentity(RealIdentityDetail realIdentityDetail);

    /**
     * 展示认证的回执
     */
    void displayReceipt(ReceiptLicenceBean ticketResLocal);

    /**
     * 展示认证的随机码
     */
    void displayRandom(String ticketResLocal);

    /**
     * 展示认证的方式
     */
    void displayCheckType();

    /**
     * 隐藏认证的方式
     */
    void hiddenCheckType();

    /**
     * 编辑申请信息
     */
    void editApplyIdentity(RealIdentityDetail realIdentityDetail);

    /**
     * 展示编辑按钮
     */
    void displayEditButton();

    /**
     * 隐藏编辑按钮
     */
    void hiddenEditButton();

    /**
     * 隐藏申请选项
     */
    void hiddenApplyOption();

    /**
     * 展示申请选项
     */
    void displayApplyOption();
}
