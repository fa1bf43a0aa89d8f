/*
 * Holds one circle post as a plain data object. The server fields are all kept as strings,
 * including the coordinates and the picture URLs, and they sit beside display state (expanded
 * flag, maximum line count) and ready-made user strings and lists for praise, rewards, mentions
 * and comments. Each field is private and is reached only through its own getter and setter. The
 * only accessor that does more than read or write a field is getCommentList, which creates an
 * empty list on first read. The praise list starts out empty, while the reward list and the
 * creator stay null until they are set.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.circle.model;

import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;

import java.util.ArrayList;
import java.util.List;

public class TrendListBean {
    private String createdOn;
    private String content;
    private String privateUser;
    private String dynamicId;
    private String createdBy;
    private String location;
    private String videoUrl;
    private String praiseUser;
    /**
     * Longitude and latitude are held as strings exactly as received; nothing here parses or
     * range-checks them.
     */
    private String longitude;
    private String picUrls;
    private String remindUser;
    private String permission;
    private String latitude;
    private boolean isExpand;//内容是否已展开
    private String titleUrl;     //标题链接
    /**
     * Stays 0 until setMaxLine is called, since nothing here computes it.
     */
    private int maxLine;       //内容可展示的最大行数
    private String praiseUserStr;  //点赞用户串
    private List<CircleCommentBean> commentList;  //评论列表
    private String largessUserStr;   //打赏人员串
    private List<RewardBean> largessList;  //打赏列表
    private String remindUserStr;  //提到用户串
    private Contact creator;  //发布者
    /**
     * Starts as an empty list so a fresh bean can be read without a null check, but setPraiseList
     * can still replace it with null.
     */
    private List<PraiseUserBean> praiseList = new ArrayList<>();

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPrivateUser() {
        return privateUser;
    }

    public void setPrivateUser(String privateUser) {
        this.privateUser = privateUser;
    }

    public String getDynamicId() {
        return dynamicId;
    }

    public void setDynamicId(String dynamicId) {
        this.dynamicId = dynamicId;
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

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getPraiseUser() {
        return praiseUser;
    }

    public void setPraiseUser(String praiseUser) {
        this.praiseUser = praiseUser;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getPicUrls() {
        return picUrls;
    }

    public void setPicUrls(String picUrls) {
        this.picUrls = picUrls;
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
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

    /**
     * The getter is named after the boolean field, so its pair is isExpand/setExpand rather than
     * get/set.
     */
    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    public int getMaxLine() {
        return maxLine;
    }

    public void setMaxLine(int maxLine) {
        this.maxLine = maxLine;
    }

    public List<CircleCommentBean> getCommentList() {
        // Creates the list lazily on first read. Later calls return the same instance, so items a
        // caller adds to the returned list stay in this bean.
        if (commentList==null){
            commentList=new ArrayList<>();
        }
        return commentList;
    }

    /**
     * Stores the given reference as is. Passing null makes the next getCommentList call create a
     * fresh empty list.
     */
    public void setCommentList(List<CircleCommentBean> commentList) {
        this.commentList = commentList;
    }

    public String getTitleUrl() {
        return titleUrl;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    /**
     * Unlike getCommentList, this returns null until setLargessList has been called.
     */
    public List<RewardBean> getLargessList() {
        return largessList;
    }

    public void setLargessList(List<RewardBean> largessList) {
        this.largessList = largessList;
    }

    public Contact getCreator() {
        return creator;
    }

    public void setCreator(Contact creator) {
        this.creator = creator;
    }

    public String getRemindUserStr() {
        return remindUserStr;
    }

    public void setRemindUserStr(String remindUserStr) {
        this.remindUserStr = remindUserStr;
    }

    public String getPraiseUserStr() {
        return praiseUserStr;
    }

    public void setPraiseUserStr(String praiseUserStr) {
        this.praiseUserStr = praiseUserStr;
    }

    public String getLargessUserStr() {
        return largessUserStr;
    }

    public void setLargessUserStr(String largessUserStr) {
        this.largessUserStr = largessUserStr;
    }

    public List<PraiseUserBean> getPraiseList() {
        return praiseList;
    }

    /**
     * Keeps the caller's list itself. If null is passed, getPraiseList returns null from then on.
     */
    public void setPraiseList(List<PraiseUserBean> praiseList) {
        this.praiseList = praiseList;
    }

}
