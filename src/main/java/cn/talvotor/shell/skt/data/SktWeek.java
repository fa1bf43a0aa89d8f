package cn.talvotor.shell.skt.data;

import java.io.Serializable;

/**
 * 星期时间：星期名、序号（1-7）与时间段
 */
public class SktWeek implements Serializable {

    private String week;
    private String weekPos;
    private String startTime;
    private String endTime;
    private boolean select;

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getWeekPos() {
        return weekPos;
    }

    public void setWeekPos(String weekPos) {
        this.weekPos = weekPos;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
