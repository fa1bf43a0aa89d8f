package cn.talvotor.shell.unicomcenter.activity.oa.circle.model;

import java.io.Serializable;

/** A gold reward given to a post, with the span of the giver's name in the joined giver names. */
public class RewardBean implements Serializable {
    private String createdBy;
    private String createdOn;
    private String createOn;
    private String goldValue;
    private String content;
    private int startMark;
    private int endMark;

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public String getCreateOn() {
        return createOn;
    }

    public void setCreateOn(String createOn) {
        this.createOn = createOn;
    }

    public String getGoldValue() {
        return goldValue;
    }

    public void setGoldValue(String goldValue) {
        this.goldValue = goldValue;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

    public void setGoldValue(int goldValue) {
        this.goldValue = String.valueOf(goldValue);
    }
}
