/*
 * Groups MoreMeetingNoInfo entries under a title and an int letter value, and is Serializable
 * along with them.
 */
package cn.talvotor.shell.netmeeting.pojo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MeetingNoInfo implements Serializable {
    int letter;
    String title;
    /**
     * Starts as an empty ArrayList, so getMeetingNoList returns a list, not null, unless
     * setMeetingNoList is given null.
     */
    List<MoreMeetingNoInfo> meetingNoList = new ArrayList<MoreMeetingNoInfo>();

    public int getLetter() {
        return letter;
    }

    public void setLetter(int letter) {
        this.letter = letter;
    }

    public List<MoreMeetingNoInfo> getMeetingNoList() {
        return meetingNoList;
    }

    public void setMeetingNoList(List<MoreMeetingNoInfo> meetingNoList) {
        this.meetingNoList = meetingNoList;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
