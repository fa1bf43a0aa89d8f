package cn.talvotor.shell.skt.activity.accountcenter.views;

/**
 * Contract for the account center screen. It does not extend ICommonInteractionView: its progress
 * calls take no message, and showToastMsg is declared here separately. Each alert (email, mobile,
 * authentication, bound number, identity) has a show and hide pair. Every editX, createX and
 * detailX method has an editXClick, createXClick or detailXClick counterpart, so an implementer
 * supplies both forms. displayRealNameAndIdentity passes each text with its checked flag and an
 * int state.
 */
public interface IAccountCenterView {
    /**
     * 返回上一页
     */
    void backPrePage();

    /**
     * 隐藏登出按钮及下设状态
     */
    void hideOtherView();

    /**
     * 显示登出按钮及下设状态
     */
    void showOtherView();

    /**
     * 显示进度条
     */
    void showProgress();

    /**
     * 移除进度条
     */
    void hideProgress();

    /**
     * 显示吐司消息
     *
     * @param msg 消息内容
     */
    void showToastMsg(String msg);

    /**
     * 显示安全邮箱变更本地下设菜单
     */
    void showEmailOperation(String email);

    /**
     * 显示安全邮箱提示
     */
    void showSafeEmailAlert();

    /**
     * 隐藏安全邮箱变更本地下设菜单
     */
    void hideSafeEmailAlert();

    /**
     * 显示安全手机变更本地下设菜单
     */
    void showMobileOperation(String mobile);

    /**
     * 隐藏安全手机变更本地下设菜单
     */
    void hideSafeMobileAlert();

    /**
     * 显示修改密码本地下设
     */
    void showAuthenticationAlert();

    /**
     * 隐藏修改密码本地下设
     */
    void hideAuthenticationAlert();

    /**
     * 显示解绑对外呼叫号码本地下设菜单
     */
    void showBindNumAlert();

    /**
     * 隐藏解绑对外呼叫号码本地下设
     */
    void hideBindNumAlert();

    /**
     * 登出，关闭页面
     */
    void closeApp();

    /**
     * 启动绑定安全手机页面
     */
    void startBindSafePhonePage();

    /**
     * 启动验证安全手机页面
     *
     * @param type 类型
     */
    void startVerifySafePhonePage(int type);

    /**
     * 显示安全手机提示
     */
    void showSafeMobileAlert();

    /**
     * 设置对外呼叫号码提示内容
     *
     * @param tip    提示内容
     * @param status 是否存在开通号码
     */
    void setBindNumVoipTip(String tip, int status);

    /**
     * 启动对外呼叫号码临时关闭页面
     */
    void startBindNumVoipPage();


    /**
     * 设置真实姓名 和 身份状态
     *
     * @param realName
     * @param realNameIsChecked
     * @param identity
     * @param identityIsChecked
     * @param otherAccountChecked
     * @param realNameState
     * @param identityState
     */
    void displayRealNameAndIdentity(String realName, boolean realNameIsChecked, String identity, boolean identityIsChecked, boolean otherAccountChecked, int realNameState, int identityState);


    /**
     * 编辑真实认证
     */
    void editRealName();

    /**
     * 编辑身份状态
     */
    void editIdentity();

    /**
     * 显示身份状态
     */
    void showIdentityAlert();

    /**
     * 检验实名认证
     */
    void checkIdentity();

    /**
     * 建立真实姓名
     */
    void createRealName();

    /**
     * 真实认证详情
     */
    void detailRealName();

    /**
     * 建立身份状态
     */
    void createIdentity();

    /**
     * 建立身份详情
     */
    void detailIdentity();

    /**
     * 隐藏身份状态
     */
    void hideIdentityAlert();

    /**
     * 编辑真实认证
     */
    void editRealNameClick();

    /**
     * 创建企业实名认证
     */
    void createRealNameClick();

    /**
     * 实名认证详情
     */
    void detailRealNameClick();

    /**
     * 编辑认证状态
     */
    void editIdentityClick();

    /**
     * 检验认证结果
     */
    void checkIdentityClick();

    /**
     * 建立认证状态
     */
    void createIdentityClick();

    /**
     * 认证状态详情
     */
    void detailIdentityClick();

}
