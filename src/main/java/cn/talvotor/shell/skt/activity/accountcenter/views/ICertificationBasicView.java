package cn.talvotor.shell.skt.activity.accountcenter.views;

import cn.talvotor.shell.skt.activity.accountcenter.model.data.AreaBean;
import cn.talvotor.shell.skt.data.CommonBean;

import java.util.List;

/**
 * Basic real-name form. Every field is read back as a raw string, including the province and area
 * ids of both the registered and the contact address, so each address travels as three separate
 * values. License and account types come back as CommonBean choices offered through selectLicense
 * and selectAccount. The isContactType flag on selectArea and selectProvince tells which address
 * receives the pick: true for the contact address. buildPage takes the account type and status.
 */
public interface ICertificationBasicView extends ICommonInteractionView {
    /**
     * 获取手机号码
     *
     * @return 手机号码
     */
    String getMobile();

    /**
     * 获取电话列表
     *
     * @return
     */
    List<String> getBindPhone();

    /**
     * 获取电话号码
     *
     * @return 电话号码
     */
    String getPhone();

    /**
     * 获取执照
     *
     * @return 执照
     */
    CommonBean getLicense();

    /**
     * 获取账号类型
     *
     * @return 账号类型
     */
    CommonBean getAccount();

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
     * 获取是否合法
     *
     * @return 是否合法
     */
    boolean getIsLegal();

    /**
     * 获取法人名称
     *
     * @return 法人名称
     */
    String getLegalName();

    /**
     * 获取法人地址
     *
     * @return 法人地址
     */
    String getLegalAddress();

    /**
     * 获取法人id
     *
     * @return 法人id
     */
    String getLegalIdCard();

    /**
     * 获取营运名称
     *
     * @return 营运名称
     */
    String getOperatorName();

    /**
     * 获取组织代码
     *
     * @return 组织代码
     */
    String getOrganizationCode();

    /**
     * 获取注册地址
     *
     * @return 注册地址
     */
    String getRegisterAddress();

    /**
     * 获取注册地址的区域id
     *
     * @return 注册地址的区域id
     */
    String getRegisterAreaId();

    /**
     * 获取注册地址的Provinceid
     *
     * @return 注册地址的Provinceid
     */
    String getRegisterProvinceId();

    /**
     * 获取联系地址
     *
     * @return 联系地址
     */
    String getContactAddress();

    /**
     * 获取联系地址的区域id
     *
     * @return 联系地址的区域id
     */
    String getContactAreaId();

    /**
     * 获取联系地址的Provinceid
     *
     * @return 联系地址的Provinceid
     */
    String getContactProvinceId();

    /**
     * 隐藏账号
     */
    void hiddenAccountView();

    /**
     * 显示账号类型
     */
    void displayAccountView();

    /**
     * 选择执照类型
     *
     * @param licenseBeanList 执照类型列表
     */
    void selectLicense(List<CommonBean> licenseBeanList);

    /**
     * 选择账号类型
     *
     * @param accountBeanList 账号类型列表
     */
    void selectAccount(List<CommonBean> accountBeanList);

    /**
     * 选择城市
     *
     * @param isContactType 是否为联系地址
     * @param areaBeanList  城市类型列表
     */
    void selectArea(boolean isContactType, List<AreaBean> areaBeanList);

    /**
     * 选择省份
     *
     * @param isContactType  是否为联系地址
     * @param provinceBeanList 省份类型列表
     */
    void selectProvince(boolean isContactType, List<AreaBean> provinceBeanList);

    /**
     * 创建页面
     *
     * @param mAccountType 账号类型
     * @param status       账号状态
     */
    void buildPage(String mAccountType, String status);
}
