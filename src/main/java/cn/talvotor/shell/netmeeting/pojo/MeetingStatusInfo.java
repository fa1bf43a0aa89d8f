/*
 * Holds a status snapshot of a meeting as a mutable bean extending BaseResponse: int status codes,
 * a name and number, two time Strings and a list of PartStatusInfo entries. The fields name,
 * number, muteStatus, talkStatus, phoneStatus, hostStatus and existentStatus are declared on
 * PartStatusInfo as well, with the same types. No method here interprets any of the codes; they
 * are only stored and returned.
 */
package cn.talvotor.shell.netmeeting.pojo;

import java.util.List;

public class MeetingStatusInfo extends BaseResponse {
    /**
     * Each status is a bare int that defaults to 0 when never set; no constants or checks here say
     * which values are allowed.
     */
    private int muteStatus;
    private int lockStatus;
    private int conferenceStatus;
    private int recordStatus;
    private int talkStatus;
    private int partMuteStatus;
    private int phoneStatus;
    private String name;
    private String number;
    private int hostStatus;
    private int existentStatus;
    /**
     * curTime and beginTime are raw Strings; nothing here parses them or compares one with the
     * other.
     */
    private String curTime;
    private String beginTime;

    /**
     * Null until setPartList runs, and the setter keeps the caller's reference rather than a copy.
     */
    private List<PartStatusInfo> partList;


    public int getMuteStatus() {
        return muteStatus;
    }

    public void setMuteStatus(int muteStatus) {
        this.muteStatus = muteStatus;
    }

    public int getLockStatus() {
        return lockStatus;
    }

    public void setLockStatus(int lockStatus) {
        this.lockStatus = lockStatus;
    }

    public int getConferenceStatus() {
        return conferenceStatus;
    }

    public void setConferenceStatus(int conferenceStatus) {
        this.conferenceStatus = conferenceStatus;
    }

    public int getRecordStatus() {
        return recordStatus;
    }

    public void setRecordStatus(int recordStatus) {
        this.recordStatus = recordStatus;
    }

    public int getTalkStatus() {
        return talkStatus;
    }

    public void setTalkStatus(int talkStatus) {
        this.talkStatus = talkStatus;
    }

    public int getPartMuteStatus() {
        return partMuteStatus;
    }

    public void setPartMuteStatus(int partMuteStatus) {
        this.partMuteStatus = partMuteStatus;
    }

    public int getPhoneStatus() {
        return phoneStatus;
    }

    public void setPhoneStatus(int phoneStatus) {
        this.phoneStatus = phoneStatus;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public int getHostStatus() {
        return hostStatus;
    }

    public void setHostStatus(int hostStatus) {
        this.hostStatus = hostStatus;
    }

    public int getExistentStatus() {
        return existentStatus;
    }

    public void setExistentStatus(int existentStatus) {
        this.existentStatus = existentStatus;
    }

    public List<PartStatusInfo> getPartList() {
        return partList;
    }

    public void setPartList(List<PartStatusInfo> partList) {
        this.partList = partList;
    }

    @Override
    public String toString() {
        // Prints the status codes, name, number and partList but not curTime or beginTime, so
        // those two must be read through their getters when debugging.
        return "MeetingStatusInfo{" +
                "muteStatus=" + muteStatus +
                ", lockStatus=" + lockStatus +
                ", conferenceStatus=" + conferenceStatus +
                ", recordStatus=" + recordStatus +
                ", talkStatus=" + talkStatus +
                ", partMuteStatus=" + partMuteStatus +
                ", phoneStatus=" + phoneStatus +
                ", name='" + name + '\'' +
                ", number='" + number + '\'' +
                ", hostStatus=" + hostStatus +
                ", existentStatus=" + existentStatus +
                ", partList=" + partList +
                '}';
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getCurTime() {
        return curTime;
    }

    public void setCurTime(String curTime) {
        this.curTime = curTime;
    }
}
