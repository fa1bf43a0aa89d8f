package cn.talvotor.shell.skt.data;

import cn.talvotor.shell.skt.activity.accountcenter.model.data.ImageUploadBean;
import java.util.List;

/**
 * 一类证件照：业务类型、照片类型、名称、张数上限及已上传的照片。
 * 服务器按张返回，所以本身也带一张照片的 ID 与地址（继承自 ImageUploadBean）
 */
public class UploadPicBean extends ImageUploadBean {

    private String name;
    /** 可上传的张数 */
    private int num;
    /** 1 显示（需要上传） */
    private int displayAble;
    private List<ImageUploadBean> imgList;
    /** 所在布局的位置（本地） */
    private int viewIndex;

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
