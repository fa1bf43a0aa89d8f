/*
 * Shows basic real-name detail. bindDataForWidget takes the whole detail record, and separate
 * calls show the account type, license, social credit code and both addresses. Legal-person data
 * comes through one of two methods: displayCorporationNo also carries a mobile and a phone, and
 * displayCorporationYes carries the account type. The interface extends no other view, so it
 * declares its own toast and back calls.
 */
package cn.talvotor.shell.skt.activity.accountcenter.views;

import cn.talvotor.shell.skt.activity.accountcenter.model.data.RealNameBasicDetailBean;

public interface IRealNameBasicDetailView {
    /**
     * 显示吐司消息
     *
     * @param msg 吐司信息
     */
    void showToastMsg(String msg);

    /**
     * 返回上一页
     */
    void backPrePage();

    /**
     * 绑定详情到部件上
     *
     * @param realNameBasicDetailInfo 详情信息
     */
    void bindDataForWidget(RealNameBasicDetailBean.RealNameBasicDetail realNameBasicDetailInfo);


    /**
     * 展示账号类型
     *
     * @param accountType 账号类型
     */
    void displayAccountType(String accountType);

    /**
     * 法人信息不可见
     */
    void displayCorporationNo(String legalName, String legalIdCard, String legalAddress, String mobile, String phone);

    /**
     * 法人信息可见
     */
    void displayCorporationYes(String legalName, String legalIdCard, String legalAddress, String accountType);

    /**
     * 显示执照信息
     */
    void displayLicense(String licenseType, String licenseNum);

    /**
     * 显示社会信用代码
     */
    void displaySocialCode(String socialCode);

    /**
     * 设置联系地址
     */
    void setContactAddress(String address);

    /**
     * 设置注册地址
     */
    void setRegisterAddress(String address);
}
