/*
 * Gathers the size labels, from w50 up to w720, that name image thumbnail variants as plain string
 * constants, with getImageThumbnailW90 reading the image bucket domain and organization id from
 * WiseApplication without returning either value.
 */
package cn.talvotor.shell.unicomcenter.utils.file;

import cn.talvotor.shell.unicomcenter.activity.WiseApplication;

public class FileConstant {
	/**
	 * 头像缩略图
	 */
	public static final String THUMBNAIL_W50 ="w50";
	public static final String THUMBNAIL_W50H50 ="w50h50";

    public static final String THUMBNAIL_W90 ="w90";
    /**
     * 名片详情页面缩略图
     */
    public static void getImageThumbnailW90(){
        WiseApplication.getImgBucketDomain();
        WiseApplication.getOrganizationId();
    }

    public static final String THUMBNAIL_W100H100 ="w100h100";
    public static final String THUMBNAIL_W180 ="w180";
    public static final String THUMBNAIL_W360 ="w360";
    public static final String THUMBNAIL_W480 ="w480";
    public static final String THUMBNAIL_W720 ="w720";
}
