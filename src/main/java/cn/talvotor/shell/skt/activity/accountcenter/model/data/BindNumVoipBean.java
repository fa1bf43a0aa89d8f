package cn.talvotor.shell.skt.activity.accountcenter.model.data;

import java.io.Serializable;

/**
 * 绑定号码
 */
public class BindNumVoipBean implements Serializable {

    private String id;
    private String phone;
    /** 实名状态 */
    private int status;
    /** 1 为导航中的坐席 */
    private int agentInIvr;
    private String noId;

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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getAgentInIvr() {
        return agentInIvr;
    }

    public void setAgentInIvr(int agentInIvr) {
        this.agentInIvr = agentInIvr;
    }

    public String getNoId() {
        return noId;
    }

    public void setNoId(String noId) {
        this.noId = noId;
    }
}
