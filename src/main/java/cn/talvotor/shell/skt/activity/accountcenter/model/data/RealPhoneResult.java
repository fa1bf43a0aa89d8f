/*
 * Serializable data object for the state of a phone-binding application. It carries the
 * application state and failure reason, contact phone, bound number, expiry time, certificate type
 * and number, a list of type options and a bind type. Every field is public and also has a plain
 * getter and setter, so callers may read or write either way with the same effect.
 */
package cn.talvotor.shell.skt.activity.accountcenter.model.data;

import cn.talvotor.shell.skt.data.CommonBean;

import java.io.Serializable;
import java.util.List;

public class RealPhoneResult implements Serializable {
    /**
     * This is a boxed Integer, so it is null when absent. State 3 is the case where noPassReason
     * carries the reason.
     */
    public Integer applyState; //0 待申请，1 申请中，2 申请已通过,3 申请失败
    public String noPassReason; //原因
    public String linkPhone;    //电话
    public String bindNum;     //绑定autonym号码
    public String endTime;     //被叫失效时间
    public Integer phoneType;    //证件类型
    public List<CommonBean> phoneTypeList;
    /**
     * A primitive int, unlike the Integer fields, so it reads 0 rather than null when never set.
     */
    public int bindType;
    public String noId;            //证件号码

    public Integer getApplyState() {
        return applyState;
    }

    public void setApplyState(Integer applyState) {
        this.applyState = applyState;
    }

    public String getNoPassReason() {
        return noPassReason;
    }

    public void setNoPassReason(String noPassReason) {
        this.noPassReason = noPassReason;
    }

    public String getLinkPhone() {
        return linkPhone;
    }

    public void setLinkPhone(String linkPhone) {
        this.linkPhone = linkPhone;
    }

    public String getBindNum() {
        return bindNum;
    }

    public void setBindNum(String bindNum) {
        this.bindNum = bindNum;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public Integer getPhoneType() {
        return phoneType;
    }

    public void setPhoneType(Integer phoneType) {
        this.phoneType = phoneType;
    }

    public List<CommonBean> getPhoneTypeList() {
        return phoneTypeList;
    }

    public void setPhoneTypeList(List<CommonBean> phoneTypeList) {
        this.phoneTypeList = phoneTypeList;
    }

    public String getNoId() {
        return noId;
    }

    public void setNoId(String noId) {
        this.noId = noId;
    }

    public int getBindType() {
        return bindType;
    }

    public void setBindType(int bindType) {
        this.bindType = bindType;
    }
}
