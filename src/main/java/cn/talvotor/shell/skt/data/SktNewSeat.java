/*
 * Describes a newer seat group: an IVR id, a navigation name and a list of SktNewSeatList seats.
 * The fields are public and also have accessors.
 */
package cn.talvotor.shell.skt.data;

import java.util.List;

/**
 * 新版坐席的实体类
 */
public class SktNewSeat {

    public String getIvrId() {
        return ivrId;
    }

    public void setIvrId(String ivrId) {
        this.ivrId = ivrId;
    }

    public String getNavigationName() {
        return navigationName;
    }

    public void setNavigationName(String navigationName) {
        this.navigationName = navigationName;
    }

    public List<SktNewSeatList> getSeats() {
        return seats;
    }

    public void setSeats(List<SktNewSeatList> seats) {
        this.seats = seats;
    }

    /**
     * These public fields are declared after their accessors, so direct field access and the
     * getters and setters read and write the same values.
     */
    public String ivrId;

    public String navigationName;

    public List<SktNewSeatList> seats;
}
