/*
 * Maps one post to a row of TREND_TBL; the class extends EntityBase and declares no @Id of its
 * own. String columns hold the post text, author, time, place, media links and user lists, each
 * with a getter and setter that pass the value unchanged. Comments and Largess rows are not
 * columns. They are lazy loaders linked to this row by @Finder. toString uses the comment loader
 * to query the database for the comment texts.
 */
package cn.talvotor.shell.unicomcenter.sqlitedb.cache.data;

import cn.talvotor.shell.skt.data.db.annotation.Column;
import cn.talvotor.shell.skt.data.db.annotation.Finder;
import cn.talvotor.shell.skt.data.db.annotation.Table;
import cn.talvotor.shell.skt.data.db.exception.DbException;
import cn.talvotor.shell.skt.data.db.sqlite.FinderLazyLoader;

@Table(name = "TREND_TBL")
public class Trends extends EntityBase {
    @Column(column = "trends_id")
    private String dynamicId;// 帖子ID
    @Column(column = "trends_content")
    private String content;// 内容
    @Column(column = "trends_creator")
    private String createdBy;// 创建人
    /**
     * The creation time is kept as a String, so any ordering or parsing has to happen in the code
     * that reads it.
     */
    @Column(column = "create_time")
    private String createdOn;// 创建时间
    @Column(column = "trends_location")
    private String location;// 地址
    /**
     * Coordinates are strings too; nothing here checks that they are numeric.
     */
    @Column(column = "trends_longitude")
    private String longitude;// 经度
    @Column(column = "trends_latitude")
    private String latitude;// 纬度
    @Column(column = "trends_remind_user")
    private String remindUser;// 提醒人员
    @Column(column = "trends_video")
    private String videoUrl;// 视频地址
    @Column(column = "trends_pic")
    private String picUrls;// 图片地址
    @Column(column = "trends_praise_user")
    private String praiseUser;// 点赞人
    @Column(column = "trends_permission")
    private String permission;// 是否可见
    @Column(column = "trends_private_user")
    private String privateUser;// 屏蔽人
    @Column(column = "trends_thumbnail")
    private String titleUrl;// 视频的封面图地址
    /**
     * Pairs this row's id column with parent_trend_id on Comments rows, so the loader looks up the
     * comments whose parent_trend_id equals this id.
     */
    @Finder(valueColumn = "id", targetColumn = "parent_trend_id")
    private FinderLazyLoader<Comments> comment;// 评论
    /**
     * Uses the same id-to-parent_trend_id pairing as comment, but against Largess rows.
     */
    @Finder(valueColumn = "id", targetColumn = "parent_trend_id")
    private FinderLazyLoader<Largess> largess;// 打赏

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getRemindUser() {
        return remindUser;
    }

    public void setRemindUser(String remindUser) {
        this.remindUser = remindUser;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getPicUrls() {
        return picUrls;
    }

    public void setPicUrls(String picUrls) {
        this.picUrls = picUrls;
    }

    public String getPraiseUser() {
        return praiseUser;
    }

    public void setPraiseUser(String praiseUser) {
        this.praiseUser = praiseUser;
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public String getPrivateUser() {
        return privateUser;
    }

    public void setPrivateUser(String privateUser) {
        this.privateUser = privateUser;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public String getDynamicId() {
        return dynamicId;
    }

    public void setDynamicId(String dynamicId) {
        this.dynamicId = dynamicId;
    }

    public FinderLazyLoader<Comments> getComment() {
        return comment;
    }

    public void setComment(FinderLazyLoader<Comments> comment) {
        this.comment = comment;
    }


    public String getTitleUrl() {
        return titleUrl;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public FinderLazyLoader<Largess> getLargess() {
        return largess;
    }

    public void setLargess(FinderLazyLoader<Largess> largess) {
        this.largess = largess;
    }

    @Override
    public String toString() {
        // Joins each comment's content into one string, with a comma after each. For comments "a"
        // and "b" the result is "a,b,", because trim removes only whitespace, not the trailing
        // comma.
        StringBuffer sb = new StringBuffer();
        String s = "";
        // comment must be non-null at this point, because the loop calls getAllFromDb on it
        // without a check.
        try {
            for (Comments comments : comment.getAllFromDb()) {
                sb.append(comments.content).append(",");
            }
            s = sb.toString().trim();
        } catch (DbException e) {

        }
        // If the query throws DbException, s keeps its initial "" and that is returned, so any
        // text gathered before the failure is dropped.
        return s;
    }
}
