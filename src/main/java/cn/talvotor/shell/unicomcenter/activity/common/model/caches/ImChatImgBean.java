/*
 * Maps a row of IM_CHAT_IMGS_TBL describing one chat image. It holds a main, large and thumbnail
 * variant, each with a uuid, URL and size, tied to a message id and send time and scoped by a
 * relevance id and user link id. Two section fields carry no @Column annotation. Each field has a
 * plain getter and setter, except that getClassName reports the runtime class.
 */
package cn.talvotor.shell.unicomcenter.activity.common.model.caches;

import cn.talvotor.shell.skt.data.db.annotation.Column;
import cn.talvotor.shell.skt.data.db.annotation.Id;
import cn.talvotor.shell.skt.data.db.annotation.Table;
import cn.talvotor.shell.unicomcenter.model.BaseBean;

@Table(name = "IM_CHAT_IMGS_TBL")
public class ImChatImgBean extends BaseBean {
    @Column(column = "id")
    @Id
    private long id;

    @Column(column = "relevance_id")
    private String relevanceId;

    @Column(column = "user_link_id")
    private String userLinkId;

    @Column(column = "url")
    private String url;
    @Column(column = "uuid")
    private String uuid;
    @Column(column = "large_uuid")
    private String largeUuid;
    @Column(column = "large_url")
    private String largeUrl;
    /**
     * The column name is spelled "thumb_uudi", and this string is what the mapping uses. Changing
     * it points the field at a different column.
     */
    @Column(column = "thumb_uudi")
    private String thumbUuid;
    @Column(column = "thumb_url")
    private String thumbUrl;
    @Column(column = "msg_id")
    private String msgId;

    /**
     * The main image size is stored as img_size, beside large_size and thumb_size. All three are
     * long values.
     */
    @Column(column = "img_size")
    private long size;
    @Column(column = "large_size")
    private long largeSize;
    @Column(column = "thumb_size")
    private long thumbSize;
    /**
     * The send time is stored in the msg_time column, so queries on that column read this field.
     */
    @Column(column = "msg_time")
    private long sendTime;
    @Column(column = "image_name")
    private String imgName;

    private String seciontText;
    private long section;
    @Column(column = "class_name")
    private String className;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLargeUuid() {
        return largeUuid;
    }

    public void setLargeUuid(String largeUuid) {
        this.largeUuid = largeUuid;
    }

    public String getLargeUrl() {
        return largeUrl;
    }

    public void setLargeUrl(String largeUrl) {
        this.largeUrl = largeUrl;
    }

    public String getThumbUuid() {
        return thumbUuid;
    }

    public void setThumbUuid(String thumbUuid) {
        this.thumbUuid = thumbUuid;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public String getRelevanceId() {
        return relevanceId;
    }

    public void setRelevanceId(String relevanceId) {
        this.relevanceId = relevanceId;
    }

    /**
     * Returns the runtime class name rather than the className field, so this value does not
     * depend on setClassName.
     */
    public String getClassName() {
        return getClass().getName();
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getUserLinkId() {
        return userLinkId;
    }

    public void setUserLinkId(String userLinkId) {
        this.userLinkId = userLinkId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getLargeSize() {
        return largeSize;
    }

    public void setLargeSize(long largeSize) {
        this.largeSize = largeSize;
    }

    public long getThumbSize() {
        return thumbSize;
    }

    public void setThumbSize(long thumbSize) {
        this.thumbSize = thumbSize;
    }

    public long getSection() {
        return section;
    }

    public void setSection(long section) {
        this.section = section;
    }

    public String getSeciontText() {
        return seciontText;
    }

    public void setSeciontText(String seciontText) {
        this.seciontText = seciontText;
    }

    public String getImgName() {
        return imgName;
    }

    public void setImgName(String imgName) {
        this.imgName = imgName;
    }
}
