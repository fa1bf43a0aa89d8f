/*
 * Binds identity check data for display: the check mode, account type, account name, four text
 * values with the account name, and one uploaded picture.
 */
package cn.talvotor.shell.skt.activity.accountcenter.views;

import cn.talvotor.shell.skt.data.UploadPicBean;

/**
 * It extends no other view, so it has no progress, toast or dialog calls.
 */
public interface IRealIdentityFailView {

    /**
     * 设置认证类型
     */
    void bindDataForCheckMode(String checkModeStr);

    /**
     * 账号类型
     */
    void bindDataForAccountType(String accountTypeStr);

    /**
     * 账号名称
     */
    void bindDataForAccountName(String accountName);

    /**
     * 随机码
     */
    void bindDataForText(String text1, String text2, String text3, String text4, String accountName);

    /**
     * 导入图片
     */
    void bindPic(UploadPicBean pic);

}
