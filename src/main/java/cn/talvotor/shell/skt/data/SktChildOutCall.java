package cn.talvotor.shell.skt.data;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * 呼出记录
 */
public class SktChildOutCall implements Serializable {

    /** 被叫号码 */
    @SerializedName("CALLEE_NO")
    private String called;
    /** 通话时长 */
    @SerializedName("TALK_TIME")
    private String callTime;
    @SerializedName("START_TIME")
    private String startTime;

    public String getCalled() {
        return called;
    }

    public void setCalled(String called) {
        this.called = called;
    }

    public String getCallTime() {
        return callTime;
    }

    public void setCallTime(String callTime) {
        this.callTime = callTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
}
