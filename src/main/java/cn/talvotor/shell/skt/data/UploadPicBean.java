package cn.talvotor.shell.skt.data;

import cn.talvotor.shell.skt.activity.accountcenter.model.data.ImageUploadBean;
import java.io.Serializable;
import java.util.List;

/**
 * 一类证件照：业务类型、照片类型、名称、张数上限及已上传的照片
 */
public class UploadPicBean implements Serializable {

    private String id;
    private int businessType;
    private int type;
    private String name;
    /** 可上传的张数 */
    private int num;
    /** 1 显示（需要上传） */
    private int displayAble;
    private String imgHighUrl;
    private String imgThumbUrl;
    private List<ImageUploadBean> imgList;
    /** 所在布局的位置（本地） */
    private int viewIndex;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getDisplayAble() {
        return displayAble;
    }

    public void setDisplayAble(int displayAble) {
        this.displayAble = displayAble;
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

    public List<ImageUploadBean> getImgList() {
        return imgList;
    }

    public void setImgList(List<ImageUploadBean> imgList) {
        this.imgList = imgList;
    }

    public int getViewIndex() {
        return viewIndex;
    }

    public void setViewIndex(int viewIndex) {
        this.viewIndex = viewIndex;
    }
}
