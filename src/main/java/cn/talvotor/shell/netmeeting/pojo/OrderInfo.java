/*
 * Holds the data of one meeting order as a mutable bean extending BaseResponse: title, convener,
 * hold time, duration, people count, notify and reserve types, an outBound flag and a list of
 * OrderListInfo rows. Values pass through plain accessors with no checks or conversion.
 */
package cn.talvotor.shell.netmeeting.pojo;

import java.util.List;

public class OrderInfo extends BaseResponse {
    /**
     * Fixes the Java serialization class id, so adding or removing fields does not by itself
     * change the id that serialized forms are checked against.
     */
    private static final long serialVersionUID = -4792934524405377427L;

    /**
     * The fields carry an m prefix that the accessors drop, so bean introspection sees
     * meetingTitle and the like, while tools that read fields directly see mMeetingTitle.
     */
    private String mMeetingTitle;

    private String mMeetingConvener;

    private String mMeetingHoldTime;

    /**
     * Duration and people count are Strings, so callers must parse them themselves.
     */
    private String mMeetingDuration;

    private String mMeetingPeopleCount;

    private String mMeetingNotifyType;
    private String mMeetingReserveType;

    private boolean outBound;

    /**
     * Null until setList runs, and the setter keeps the caller's reference.
     */
    private List<OrderListInfo> list;

    public String getMeetingTitle() {
        return mMeetingTitle;
    }

    public void setMeetingTitle(String meetingTitle) {
        mMeetingTitle = meetingTitle;
    }

    public String getMeetingConvener() {
        return mMeetingConvener;
    }

    public void setMeetingConvener(String meetingConvener) {
        mMeetingConvener = meetingConvener;
    }

    public String getMeetingHoldTime() {
        return mMeetingHoldTime;
    }

    public void setMeetingHoldTime(String meetingHoldTime) {
        mMeetingHoldTime = meetingHoldTime;
    }

    public String getMeetingDuration() {
        return mMeetingDuration;
    }

    public void setMeetingDuration(String meetingDuration) {
        mMeetingDuration = meetingDuration;
    }

    public String getMeetingPeopleCount() {
        return mMeetingPeopleCount;
    }

    public void setMeetingPeopleCount(String meetingPeopleCount) {
        mMeetingPeopleCount = meetingPeopleCount;
    }

    public String getMeetingNotifyType() {
        return mMeetingNotifyType;
    }

    public void setMeetingNotifyType(String meetingNotifyType) {
        mMeetingNotifyType = meetingNotifyType;
    }

    public List<OrderListInfo> getList() {
        return list;
    }

    public void setList(List<OrderListInfo> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        // Leaves out mMeetingReserveType and outBound, so those two must be read through their
        // getters.
        return "OrderInfo [mMeetingTitle=" + mMeetingTitle + ", mMeetingConvener=" + mMeetingConvener
                + ", mMeetingHoldTime=" + mMeetingHoldTime + ", mMeetingDuration=" + mMeetingDuration
                + ", mMeetingPeopleCount=" + mMeetingPeopleCount + ", mMeetingNotifyType=" + mMeetingNotifyType
                + ", list=" + list + "]";
    }

    public String getMeetingReserveType() {
        return mMeetingReserveType;
    }

    public void setMeetingReserveType(String mMeetingReserveType) {
        this.mMeetingReserveType = mMeetingReserveType;
    }

    public boolean isOutBound() {
        return outBound;
    }

    public void setOutBound(boolean outBound) {
        this.outBound = outBound;
    }
}
