/*
 * Defines a form that collects basic real-name data. It has the same field getters as the edit
 * form except identity status. It adds calls to show or hide the account type view and to prefill
 * the form from a RealNameBasicCache or from default account and license choices. Chosen areas
 * come back through setRegisterIds and setcontactIds, which each take the province id before the
 * area id.
 */
package cn.talvotor.shell.skt.activity.accountcenter.views;

import cn.talvotor.shell.skt.activity.accountcenter.model.data.AreaBean;
import cn.talvotor.shell.skt.activity.accountcenter.model.data.RealNameBasicCache;
import cn.talvotor.shell.skt.data.CommonBean;

import java.util.List;

/**
 * bindAddress takes the address text and area id for register, then for contact, with no province
 * ids. buildPage takes an account name and an identity status as strings, and saveSuccess takes no
 * message.
 */
public interface IRealNameBasicView extends ICommonInteractionView {

    //获取手机号码
    String getMobile();

    //获取电话号码
    String getPhone();

    //获取执照编号
    String getLicenseCode();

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

    //获取绑定电话
    List<String> getBindPhone();

    //获取联系地址省份id
    String getContactProvinceId();

    //显示账号类型
    void displayAccountView();

    //隐藏账号类型
    void hiddenAccountView();

    //展示实名认证成功的信息
    void saveSuccess();

    //展示基础数据
    void displayBasicCache(RealNameBasicCache basicMaterial);

    //设置注册地址
    void setRegisterIds(String registerProvinceId, String registerAreaId);

    //设置联系地址
    void setcontactIds(String contactProvinceId, String contactAreaId);

    //跳转执照选择界面
    void selectLicense(List<CommonBean> licenseList);

    //跳转账号类型选择界面
    void selectAccount(List<CommonBean> accountList);

    //跳转地址选择界面
    void selectArea(boolean isRegister, List<AreaBean> areaList);

    //跳转地址选择界面
    void selectProvince(boolean isRegister, List<AreaBean> provinceList);

    //绑定地址数据
    void bindAddress(String registerAddress, String registerAreaId, String contactAddress, String contactAreaId);

    //展示默认的账号选择
    void displayDefaultAccount(CommonBean accountTypeDefault);

    //展示默认的执照选择
    void displayDefaultLicense(CommonBean licenseTypeDefault);

    /**
     * 构建页面
     *
     * @param accountName   账号类型
     * @param applyIdentity 认证状态
     */
    void buildPage(String accountName, String applyIdentity);
}
