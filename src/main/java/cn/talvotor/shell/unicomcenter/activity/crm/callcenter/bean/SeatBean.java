package cn.talvotor.shell.unicomcenter.activity.crm.callcenter.bean;

/**
 * 一个坐席（mobileApp/getSeatList 的 seats 中的一项）；userId 为空表示"全部"
 */
public class SeatBean {

    private String userId;
    private String userName;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
