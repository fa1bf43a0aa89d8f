package cn.talvotor.shell.skt.data;

import java.io.Serializable;

/**
 * 客户标签
 */
public class SktCustomerFlag implements Serializable {

    private String id;
    private String flagvalue;
    private boolean check;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFlagvalue() {
        return flagvalue;
    }

    public void setFlagvalue(String flagvalue) {
        this.flagvalue = flagvalue;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
