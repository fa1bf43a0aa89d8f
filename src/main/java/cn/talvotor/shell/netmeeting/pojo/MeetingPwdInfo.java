/*
 * Wraps a single meeting password String in a BaseResponse subclass.
 */
package cn.talvotor.shell.netmeeting.pojo;

public class MeetingPwdInfo extends BaseResponse {

    /**
     * The field is public, so code can read or write it without using the accessors.
     */
    public String meetingPwd;

    public String getMeetingPwd() {
        return meetingPwd;
    }

    public void setMeetingPwd(String meetingPwd) {
        this.meetingPwd = meetingPwd;
    }

    @Override
    public String toString() {
        return "MeetingPwdInfo{" +
                "meetingPwd='" + meetingPwd + '\'' +
                '}';
    }
}
