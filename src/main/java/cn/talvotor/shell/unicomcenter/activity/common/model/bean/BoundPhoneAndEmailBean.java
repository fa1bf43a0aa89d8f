package cn.talvotor.shell.unicomcenter.activity.common.model.bean;

import java.io.Serializable;

/**
 * 帐号安全页：当前绑定的手机号和邮箱，未绑定时为空
 */
public class BoundPhoneAndEmailBean implements Serializable {
    private String bindPhone;
    private String bindEmail;

    public String getBindPhone() {
        return bindPhone;
    }

    public void setBindPhone(String bindPhone) {
        this.bindPhone = bindPhone;
    }

    public String getBindEmail() {
        return bindEmail;
    }

    public void setBindEmail(String bindEmail) {
        this.bindEmail = bindEmail;
    }
}
