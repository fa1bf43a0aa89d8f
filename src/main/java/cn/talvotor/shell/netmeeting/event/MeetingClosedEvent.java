/*
 * Holds one public closed flag; the no-argument constructor leaves it false.
 */
package cn.talvotor.shell.netmeeting.event;

public class MeetingClosedEvent {

    public boolean isClosed;

    public MeetingClosedEvent() {

    }

    public MeetingClosedEvent(boolean isClosed) {
        this.isClosed = isClosed;
    }
}
