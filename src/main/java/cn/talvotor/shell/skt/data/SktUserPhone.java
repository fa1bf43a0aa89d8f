package cn.talvotor.shell.skt.data;

import java.io.Serializable;

/**
 * 漏接短信的接收号码
 */
public class SktUserPhone implements Serializable {

    private String phone;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
