package cn.talvotor.shell.skt.data.event;

/**
 * 话单筛选结果：地区、坐席与月份（开始、结束时间）
 */
public class SktCallFilterEvent {
    private String areaId;
    private String areaName;
    private String seatId;
    private String startTime;
    private String endTime;
    private String date;
    private String seatName;

    public SktCallFilterEvent(String areaId, String areaName, String seatId, String startTime, String endTime,
                              String date, String seatName) {
        this.areaId = areaId;
        this.areaName = areaName;
        this.seatId = seatId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.date = date;
        this.seatName = seatName;
    }

    public String getAreaId() {
        return areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getSeatId() {
        return seatId;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getDate() {
        return date;
    }

    public String getSeatName() {
        return seatName;
    }
}
