/*
 * Describes one seat in the newer seat list: id, number, name, phone and a selection flag. All
 * fields are public and also have accessors.
 */
package cn.talvotor.shell.skt.data;

/**
 * 新版坐席的list实体类
 */
public class SktNewSeatList {

    public String getSitId() {
        return sitId;
    }

    public void setSitId(String sitId) {
        this.sitId = sitId;
    }

    public String getSitNo() {
        return sitNo;
    }

    public void setSitNo(String sitNo) {
        this.sitNo = sitNo;
    }

    public String getSitName() {
        return sitName;
    }

    public void setSitName(String sitName) {
        this.sitName = sitName;
    }

    public String getSitPhone() {
        return sitPhone;
    }

    public void setSitPhone(String sitPhone) {
        this.sitPhone = sitPhone;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public String sitId;
    public String sitNo;
    public String sitName;
    public String sitPhone;
    /**
     * This is a primitive boolean, so a new seat starts unselected (false). Because it is public,
     * it can be flipped without setCheck.
     */
    public boolean check;
}
