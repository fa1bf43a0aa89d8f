package cn.talvotor.shell.unicomcenter.activity.oa.circle.model;

import java.io.Serializable;

/** One post in a person's post list (mobileCircle/getUserDynamicList). */
public class PersonTrendBean implements Serializable {
    private String dynamicId;
    private String content;
    private String createdOn;
    private String location;
    private String picUrls;
    private String titleUrl;
    private String videoUrl;

    public String getDynamicId() {
        return dynamicId;
    }

    public String getContent() {
        return content;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public String getLocation() {
        return location;
    }

    public String getPicUrls() {
        return picUrls;
    }

    public String getTitleUrl() {
        return titleUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }
}
