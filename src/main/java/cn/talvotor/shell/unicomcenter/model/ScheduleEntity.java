/*
 * Holds one setting, trackProgress, as a string. Gson maps it to the JSON key trackProgress, and
 * the class never parses it.
 */
package cn.talvotor.shell.unicomcenter.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ScheduleEntity implements Serializable {
    /**
     * 是否开启跟踪进程
     */
    @SerializedName("trackProgress")
    private String trackProgress;

    public String getTrackProgress() {
        return trackProgress;
    }

    public void setTrackProgress(String trackProgress) {
        this.trackProgress = trackProgress;
    }
}
