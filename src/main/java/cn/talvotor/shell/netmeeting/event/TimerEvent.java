/*
 * Holds one update-time string, which stays null under the no-argument constructor until
 * setUpdateTime assigns it.
 */
package cn.talvotor.shell.netmeeting.event;

public class TimerEvent {

    private String updateTime;

    public TimerEvent() {

    }

    public TimerEvent(String timeStr) {
        this.updateTime = timeStr;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
