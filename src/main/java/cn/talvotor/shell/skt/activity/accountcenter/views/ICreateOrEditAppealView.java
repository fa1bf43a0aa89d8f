package cn.talvotor.shell.skt.activity.accountcenter.views;

import cn.talvotor.shell.skt.data.CommonBean;

import java.util.List;

/**
 * Appeal form for both creating and editing. Getters return what the user typed: owner name, paper
 * number, new safe phone and SMS code. Setters fill the 400 number, appeal state, refuse reason
 * and phone type when editing. clearUploadPicLayout removes earlier upload rows before pictures
 * are laid out again. startSubmitSuccessPage passes the caller and the 400 number token on.
 */
public interface ICreateOrEditAppealView extends IBasePaperPicView {

    /**
     * 获取账户姓名
     *
     * @return 账户名称
     */
    String getOwnerAccountName();

    /**
     * 获取账户证明文件编号
     *
     * @return 证明文件编号
     */
    String getOwnerPapersNum();

    /**
     * 获取安全手机号码
     *
     * @return 手机号码
     */
    String getNewSafePhone();

    /**
     * 获取验证码
     *
     * @return 验证码
     */
    String getSmsVerficationCode();

    /**
     * 设置号码
     *
     * @param num 号码
     */
    void set400Num(String num);

    /**
     * 设置认证状态
     *
     * @param appealState 认证状态
     */
    void setAppealState(String appealState);

    /**
     * 设置申诉拒绝原因
     *
     * @param refuseReason 拒绝原因
     */
    void setAppealRefuseReason(String refuseReason);

    /**
     * 设置安全手机
     *
     * @param safePhone 安全手机
     */
    void setSafePhone(String safePhone);

    /**
     * 设置账号名称
     *
     * @param ownerName 账号名称
     */
    void setOwnerAccountName(String ownerName);

    /**
     * 设置账号证书编号
     *
     * @param ownerNum 账号证书编号
     */
    void setOwnerPapersNum(String ownerNum);

    /**
     * 设置电话类型
     *
     * @param phoneType
     */
    void setCurPhoneType(String phoneType);

    /**
     * 清理之前上传的图片
     */
    void clearUploadPicLayout();

    /**
     * 设置按钮文本
     *
     * @param text         文本
     * @param haveResponse 是否响应
     */
    void setGetVerificationStr(String text, boolean haveResponse);

    /**
     * 显示申诉状态布局
     */
    void showAppealStateLayout();

    /**
     * 显示短信验证码布局
     */
    void showSmsCodeLayout();

    /**
     * 启动选择类型页面
     *
     * @param caller      调用来源
     * @param papersTypes 文件类型
     */
    void startSelectTypePage(String caller, List<CommonBean> papersTypes);

    /**
     * 启动提交成功信息页面
     *
     * @param title         标题
     * @param caller        调用来源
     * @param phone400Token 400电话号码
     */
    void startSubmitSuccessPage(String title, String caller, String phone400Token);

    /**
     * 设置语音验证码文本
     */
    void setSendVoiceVer();

    /**
     * 设置语音验证次数
     *
     * @param voiceVerSize
     */
    void setVoiceVerCount(String voiceVerSize);
}
