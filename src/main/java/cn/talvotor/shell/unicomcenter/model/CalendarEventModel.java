package cn.talvotor.shell.unicomcenter.model;

/**
 * 日历中的一条跟进/任务（event/calendar 返回的列表项）
 */
public class CalendarEventModel {

    private String id;
    private String title;
    private String start;
    private String systemTypeCode;
    private String systemTypeLabel;
    private String finished;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getSystemTypeCode() {
        return systemTypeCode;
    }

    public void setSystemTypeCode(String systemTypeCode) {
        this.systemTypeCode = systemTypeCode;
    }

    public String getSystemTypeLabel() {
        return systemTypeLabel;
    }

    public void setSystemTypeLabel(String systemTypeLabel) {
        this.systemTypeLabel = systemTypeLabel;
    }

    public String getFinished() {
        return finished;
    }

    public void setFinished(String finished) {
        this.finished = finished;
    }

}
