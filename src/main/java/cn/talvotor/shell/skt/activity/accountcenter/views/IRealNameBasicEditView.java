/*
 * Defines a form for editing basic real-name data. Getters read every field a save needs,
 * including the license code, identity status and bind phones. Display methods refill the form
 * from a saved detail record, from addresses with area ids, province ids and names, and from a
 * bind phone array. Selection methods hand license, account, province and area lists to pickers,
 * and a boolean tells the register address apart from the contact address. Legal-person fields
 * come through two methods: displayCorporationNo takes a mobile, and displayCorporationYes does
 * not.
 */
package cn.talvotor.shell.skt.activity.accountcenter.views;

import cn.talvotor.shell.skt.activity.accountcenter.model.data.AreaBean;
import cn.talvotor.shell.skt.activity.accountcenter.model.data.RealNameBasicDetailBean;
import cn.talvotor.shell.skt.data.CommonBean;

import java.util.List;

/**
 * Compared with IRealNameBasicView, it adds getIdentityStatus, displayDetail, displayBindPhone and
 * the two bank hide calls. It shows bind phones from an array but returns them as a list.
 */
public interface IRealNameBasicEditView extends ICommonInteractionView {
    //获取手机号码
    String getMobile();

    //获取电话
    String getPhone();

    //获取执照类型
    CommonBean getLicense();

    //获取账号类型
    CommonBean getAccount();

    //获取银行账号
    String getBankAccount();

    //获取开户银行
    String getBankName();

    //获取业务联系人
    String getOperatorName();

    //获取注册地址
    String getRegisterAddress();

    //获取注册地址区域id
    String getRegisterAreaId();

    //法人是否在中国合法居住
    boolean getIsLegal();

    //获取法人姓名
    String getLegalName();

    //获取法人证件地址
    String getLegalAddress();

    //获取法人证件号码
    String getLegalIdCard();

    //获取注册地址省份id
    String getRegisterProvinceId();

    //获取联系地址
    String getContactAddress();

    //获取联系地址区域id
    String getContactAreaId();

    //获取组织代码
    String getOrganizationCode();

    //获取认证状态
    int getIdentityStatus();

    //获取绑定电话
    List<String> getBindPhone();

    //获取联系地址省份id
    String getContactProvinceId();

    //设置执照类型
    void setLicense(CommonBean license);

    //设置账号类型
    void setAccount(CommonBean account);

    //设置注册地址
    void displayRegister(String registerAddress, String registerAreaId, String registerProvinceId, String registerAreaName);

    //设置联系地址
    void displayContact(String contactAddress, String contactAreaId, String contactProvinceId, String contactProvinceName);

    //保存成功
    void saveSuccess();

    //跳转执照选择界面
    void selectLicense(List<CommonBean> licenseList);

    //跳转账号类型选择界面
    void selectAccount(List<CommonBean> accountList);

    //跳转地址选择界面
    void selectArea(boolean isRegister, List<AreaBean> areaList);

    //跳转地址选择界面
    void selectProvince(boolean isRegister, List<AreaBean> provinceList);

    //显示账号类型
    void displayLegalAccountType(String corporationType);

    //显示账号类型
    void displayCompanyAccountType(String accountType);

    //法人信息不可见
    void displayCorporationNo(String legalName, String legalIdCard, String legalAddress, String mobile);

    //法人信息可见
    void displayCorporationYes(String legalName, String legalIdCard, String legalAddress);

    //显示执照信息
    void displayLicense(String licenseType, String licenseNum);

    //显示社会信用代码
    void displaySocialCode(String socialCode);

    //返回上一界面
    void backPrePage();

    //显示详情数据
    void displayDetail(RealNameBasicDetailBean.RealNameBasicDetail realNameCommonInfo);

    //绑定绑定电话信息
    void displayBindPhone(String[] bindPhone);

    //隐藏银行账户
    void hideBankAccount();

    //隐藏开户银行
    void hideBankName();

    //获取执照编号
    String getLicenseCode();
}
