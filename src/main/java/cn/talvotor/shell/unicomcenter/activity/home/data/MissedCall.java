package cn.talvotor.shell.unicomcenter.activity.home.data;

import java.io.Serializable;

/**
 * 首页未接来电卡片的一条记录（getToDoList 的 missCalls）
 */
public class MissedCall implements Serializable {
    private String entityId;
    private String customName;
    private String endTime;
    private String phoneNo;

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }
}
