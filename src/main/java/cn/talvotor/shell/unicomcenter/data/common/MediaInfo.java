/*
 * Serializable description of one image or video file: path, thumbnail path, type, an order value
 * used for sorting lists, a creation time and numeric ids. mediaType starts as IMAGE, so a bean
 * counts as a video only once setMediaType(VIDEO) is called; setMediaType takes any int and does
 * not limit it to the two constants.
 */
package cn.talvotor.shell.unicomcenter.data.common;

import java.io.Serializable;

/**
 * 媒体文件（图片/视频）的描述bean
 */
public class MediaInfo implements Serializable {
    /**
     * Fixed version id, so serialized instances still match this class after recompiling as long
     * as the fields stay compatible.
     */
    private static final long serialVersionUID = 4008923806269617112L;
    public static final int IMAGE = 0;//图片
    public static final int VIDEO = 1;//视频
    private String mediaPath;// 媒体文件路径
    private int mediaType = IMAGE;// 媒体文件类型
    /**
     * Stored as an int, so it holds a number rather than a file name string.
     */
    private int mediaName;
    private int order;// 图片列表排序的标志
    /**
     * A long with no unit stated by this class.
     */
    private long mediaCreatedTime;
    private String thumbPath;// 缩略图路径

    private int mediaId;

    public String getMediaPath() {
        return mediaPath;
    }

    public void setMediaPath(String mediaPath) {
        this.mediaPath = mediaPath;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public int getMediaName() {
        return mediaName;
    }

    public void setMediaName(int mediaName) {
        this.mediaName = mediaName;
    }

    public long getMediaCreatedTime() {
        return mediaCreatedTime;
    }

    public void setMediaCreatedTime(long mediaCreatedTime) {
        this.mediaCreatedTime = mediaCreatedTime;
    }

    public int getMediaId() {
        return mediaId;
    }

    public void setMediaId(int mediaId) {
        this.mediaId = mediaId;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }
}
