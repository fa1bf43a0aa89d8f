/*
 * Describes one seat group: an id, a name and the list of SktSeat entries in it. It implements
 * Serializable and has no base class.
 */
package cn.talvotor.shell.skt.data;

import java.io.Serializable;
import java.util.List;

/**
 * 坐席的实体类
 */
public class SktInitSeat implements Serializable {

    private String seatBarId;

    private String seatBarName;

    /**
     * The list is stored and returned by reference, so edits through getSeatList show up here as
     * well.
     */
    private List<SktSeat> seatList;

    public String getSeatBarId() {
        return seatBarId;
    }

    public void setSeatBarId(String seatBarId) {
        this.seatBarId = seatBarId;
    }

    public String getSeatBarName() {
        return seatBarName;
    }

    public void setSeatBarName(String seatBarName) {
        this.seatBarName = seatBarName;
    }

    public List<SktSeat> getSeatList() {
        return seatList;
    }

    public void setSeatList(List<SktSeat> seatList) {
        this.seatList = seatList;
    }
}
