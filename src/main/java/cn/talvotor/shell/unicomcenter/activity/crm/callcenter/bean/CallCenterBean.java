package cn.talvotor.shell.unicomcenter.activity.crm.callcenter.bean;

/**
 * 一条通话记录（mobileApp/getOutCallList 的 outCalls 中的一项）
 */
public class CallCenterBean {

    /** 客户名称 */
    private String accountName;
    /** 通话时长（秒） */
    private long duration;
    /** 客户号码 */
    private String phone;
    /** 号码归属地 */
    private String areaDesc;
    /** 开始时间 yyyy-MM-dd HH:mm:ss */
    private String startTime;
    /** 坐席（用户 id） */
    private String owningUser;
    /** 录音地址 */
    private String playUrl;

    public String getAccountName() {
        return accountName;
    }

    public long getDuration() {
        return duration;
    }

    public String getPhone() {
        return phone;
    }

    public String getAreaDesc() {
        return areaDesc;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getOwningUser() {
        return owningUser;
    }

    public String getPlayUrl() {
        return playUrl;
    }
}
