/*
 * Describes one number entry with a name, value, description, title, an int type and a check flag,
 * and is the element type of MeetingNoInfo's meetingNoList.
 */
package cn.talvotor.shell.netmeeting.pojo;

import java.io.Serializable;

public class MoreMeetingNoInfo implements Serializable {
    /**
     * Every field is public as well as having accessors, so code can change values without going
     * through the setters; logic added to a setter will not run on direct writes.
     */
    public String numberName;
    public String numberValue;
    public String numberDesc;
    public String title;
    public int numberType;
    /**
     * check defaults to false and numberType to 0 when never set.
     */
    public boolean check;

    public String getNumberName() {
        return numberName;
    }

    public void setNumberName(String numberName) {
        this.numberName = numberName;
    }

    public String getNumberValue() {
        return numberValue;
    }

    public void setNumberValue(String numberValue) {
        this.numberValue = numberValue;
    }

    public String getNumberDesc() {
        return numberDesc;
    }

    public void setNumberDesc(String numberDesc) {
        this.numberDesc = numberDesc;
    }

    public int getNumberType() {
        return numberType;
    }

    public void setNumberType(int numberType) {
        this.numberType = numberType;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
