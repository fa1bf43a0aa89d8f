/*
 * Describes one recharge record: a date, rechargemonry and rechargeClassfy, all Strings. The
 * fields are public and also have accessors.
 */
package cn.talvotor.shell.skt.data;

/**
 * 充值记录实体类
 */
public class SktRecharge {

    /**
     * Because these fields are public, callers can assign them directly, bypassing the setters.
     * The setters do nothing beyond assignment anyway.
     */
    public String rechargedate;
    public String rechargemonry;
    public String rechargeClassfy;

    public String getRechargedate() {
        return rechargedate;
    }

    public void setRechargedate(String rechargedate) {
        this.rechargedate = rechargedate;
    }

    public String getRechargemonry() {
        return rechargemonry;
    }

    public void setRechargemonry(String rechargemonry) {
        this.rechargemonry = rechargemonry;
    }

    public String getRechargeClassfy() {
        return rechargeClassfy;
    }

    public void setRechargeClassfy(String rechargeClassfy) {
        this.rechargeClassfy = rechargeClassfy;
    }
}
