package cn.talvotor.shell.skt.activity.accountcenter.model.data;

import java.io.Serializable;

/**
 * 已上传的图片：ID、原图与缩略图地址
 */
public class ImageUploadBean implements Serializable {

    private String id;
    private int businessType;
    private int type;
    private String imgHighUrl;
    private String imgThumbUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getBusinessType() {
        return businessType;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getImgHighUrl() {
        return imgHighUrl;
    }

    public void setImgHighUrl(String imgHighUrl) {
        this.imgHighUrl = imgHighUrl;
    }

    public String getImgThumbUrl() {
        return imgThumbUrl;
    }

    public void setImgThumbUrl(String imgThumbUrl) {
        this.imgThumbUrl = imgThumbUrl;
    }
}
