package cn.talvotor.shell.skt.data;

import java.io.Serializable;

/**
 * 黑白名单中的号码
 */
public class SktChildRoster implements Serializable {

    private String id;
    private String phone;
    /** 归属地 */
    private String locale;
    private String remark;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
