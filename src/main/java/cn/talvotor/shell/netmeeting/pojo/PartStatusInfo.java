/*
 * Holds status values for one entry of MeetingStatusInfo's partList: name and number Strings plus
 * int codes for mute, phone, host, existent and talk status, with the same names and types as the
 * matching MeetingStatusInfo fields. It extends BaseResponse and has no logic beyond its
 * accessors.
 */
package cn.talvotor.shell.netmeeting.pojo;

public class PartStatusInfo extends BaseResponse {

    /**
     * Each status int defaults to 0 when never set, and nothing here limits its values.
     */
    private int muteStatus;
    private int phoneStatus;
    private String name;
    private String number;
    private int hostStatus;
    private int existentStatus;
    private int talkStatus;

    public int getTalkStatus() {
        return talkStatus;
    }

    public void setTalkStatus(int talkStatus) {
        this.talkStatus = talkStatus;
    }

    public int getMuteStatus() {
        return muteStatus;
    }

    public void setMuteStatus(int muteStatus) {
        this.muteStatus = muteStatus;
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

    @Override
    public String toString() {
        // Prints talkStatus first, ahead of the order the fields are declared in, and covers all
        // seven fields.
        return "PartStatusInfo{" +
                "talkStatus=" + talkStatus +
                ", muteStatus=" + muteStatus +
                ", phoneStatus=" + phoneStatus +
                ", name='" + name + '\'' +
                ", number='" + number + '\'' +
                ", hostStatus=" + hostStatus +
                ", existentStatus=" + existentStatus +
                '}';
    }
}
