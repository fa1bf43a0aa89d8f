package cn.talvotor.shell.skt.data;

import com.google.gson.annotations.SerializedName;

/**
 * 已接来电：未接来电的各项，另有流水号
 */
public class SktChildReceiveCall extends SktChildMissCall {

    /** 流水号 */
    @SerializedName("UQID")
    private String uqid;

    public String getUqid() {
        return uqid;
    }

    public void setUqid(String uqid) {
        this.uqid = uqid;
    }
}
