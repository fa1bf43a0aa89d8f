package cn.talvotor.shell.skt.activity.accountcenter.views;

import cn.talvotor.shell.skt.activity.accountcenter.model.data.ReceiptLicenceBean;
import cn.talvotor.shell.skt.data.CommonBean;

/**
 * Identity check edit form. getCheckType returns a boxed Integer, which may be null. The
 * random-code item and the receipt item are shown by separate calls.
 */
public interface IRealIdentityCheckEditView extends ICommonRealIdentityEditView {
    /**
     * 获取认证类型
     *
     * @return 认证类型
     */
    Integer getCheckType();

    /**
     * 绑定认证方式
     *
     * @param checkType 认证方式
     */
    void bindDataForCheckType(CommonBean checkType);

    /**
     * 获取随机码
     *
     * @return 随机码
     */
    String getRandomCode();

    /**
     * 获取图片id
     *
     * @return 图片id
     */
    String getPicId();

    /**
     * 显示随机码
     *
     * @param ticketResLocal
     */
    void displayRandomCodeItem(String ticketResLocal);

    /**
     * 显示回执
     *
     * @param ticketResLocal
     */
    void displayReceiptItem(ReceiptLicenceBean ticketResLocal);

    /**
     * 提交成功
     */
    void submitSuccess();
}
