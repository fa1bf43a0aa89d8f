package cn.talvotor.shell.unicomcenter.activity.oa.circle.model;

import java.io.Serializable;

/** A user who liked a post, with the span of their name in the joined liker names. */
public class PraiseUserBean implements Serializable {
    private String id;
    private String name;
    private String icon;
    private int startMark;
    private int endMark;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getStartMark() {
        return startMark;
    }

    public void setStartMark(int startMark) {
        this.startMark = startMark;
    }

    public int getEndMark() {
        return endMark;
    }

    public void setEndMark(int endMark) {
        this.endMark = endMark;
    }
}
