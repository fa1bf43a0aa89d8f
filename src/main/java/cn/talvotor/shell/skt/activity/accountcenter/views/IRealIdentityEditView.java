package cn.talvotor.shell.skt.activity.accountcenter.views;

/**
 * ICommonInteractionView also arrives through ICommonRealIdentityEditView, so its methods are
 * implemented once. Account type and check mode are boxed.
 */
public interface IRealIdentityEditView extends ICommonRealIdentityEditView, ICommonInteractionView {

    /**
     * 获取账号类型
     *
     * @return 账号类型
     */
    Integer getAccountType();

    /**
     * 获取联系电话
     *
     * @return contactMobile
     */
    String getContactMobile();

    /**
     * 获取验证方式
     *
     * @return Integer
     */
    Integer getCheckMode();

    /**
     * 获取银行账户
     *
     * @return 银行账户
     */
    String getBankAccount();

    /**
     * 获取银行名称
     *
     * @return 银行名称
     */
    String getBankName();

    /**
     * 更新成功
     */
    void submitSuccess();
}
