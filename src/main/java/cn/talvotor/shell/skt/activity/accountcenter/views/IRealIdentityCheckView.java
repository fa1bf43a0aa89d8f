package cn.talvotor.shell.skt.activity.accountcenter.views;

import cn.talvotor.shell.skt.activity.accountcenter.model.data.ImageUploadBean;

import java.util.List;

//认证
public interface IRealIdentityCheckView extends IBasePaperPicView {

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
     * 展示下方的tips
     *
     * @param applyMsg 解释内容
     */
    void displayTips(String applyMsg);

    /**
     * 随机码
     */
    void bindDataForText(String copyright, String Name, String Mode, String Code);

    /**
     * 显示需要编辑的内容
     */
    void displayPicAndDeleteIcon(List<ImageUploadBean> items, boolean needAddBtn);

    /**
     * 删除图片成功
     *
     */
    void deletePicSuccess();

    /**
     * 获取认证方式
     *
     * @return
     */
    int getIdentityCheckType();

    /**
     * 获取图片对象
     *
     * @return
     */
    ImageUploadBean getPic();

    /**
     * 获取随机码
     *
     * @return
     */
    String getRandomCode();

    /**
     * 展示alert提示框
     *
     * @param title       标题
     * @param imgResource 图标
     * @param message     内容
     * @param success     按钮文本内容
     */
    void showAlertDialog(String title, int imgResource, String message, String success);

    /**
     * 展示随机码被人使用的提示
     *
     * @param message 提示
     */
    void showRandomFail(String message);

}
