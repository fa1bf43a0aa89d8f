package cn.talvotor.shell.skt.data;

import java.io.Serializable;

/**
 * 筛选用的坐席
 */
public class SktFilterAgent implements Serializable {

    private String id;
    private String userName;
    private String userCode;
    private String bindPhoneNo;
    private boolean check;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getBindPhoneNo() {
        return bindPhoneNo;
    }

    public void setBindPhoneNo(String bindPhoneNo) {
        this.bindPhoneNo = bindPhoneNo;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
