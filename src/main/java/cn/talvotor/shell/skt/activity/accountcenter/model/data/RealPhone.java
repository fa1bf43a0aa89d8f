package cn.talvotor.shell.skt.activity.accountcenter.model.data;

import cn.talvotor.shell.skt.data.CommonBean;
import java.io.Serializable;
import java.util.List;

/**
 * 绑定号码实名的初始数据
 */
public class RealPhone implements Serializable {

    /** 400 号码 */
    private String number;
    /** 号码类型 */
    private int bindType;
    private String companyName;
    private String legalPersonName;
    private String legalPersonIdNum;
    private List<CommonBean> phoneTypeList;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public int getBindType() {
        return bindType;
    }

    public void setBindType(int bindType) {
        this.bindType = bindType;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getLegalPersonName() {
        return legalPersonName;
    }

    public void setLegalPersonName(String legalPersonName) {
        this.legalPersonName = legalPersonName;
    }

    public String getLegalPersonIdNum() {
        return legalPersonIdNum;
    }

    public void setLegalPersonIdNum(String legalPersonIdNum) {
        this.legalPersonIdNum = legalPersonIdNum;
    }

    public List<CommonBean> getPhoneTypeList() {
        return phoneTypeList;
    }

    public void setPhoneTypeList(List<CommonBean> phoneTypeList) {
        this.phoneTypeList = phoneTypeList;
    }
}
