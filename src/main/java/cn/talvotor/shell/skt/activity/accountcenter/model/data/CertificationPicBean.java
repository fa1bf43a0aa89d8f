/*
 * Serializable wrapper around one list of ImageUploadBean; the list is null until set, and the
 * setter keeps the given reference.
 */
package cn.talvotor.shell.skt.activity.accountcenter.model.data;

import java.io.Serializable;
import java.util.List;

public class CertificationPicBean implements Serializable {
    private List<ImageUploadBean> imgList;

    public List<ImageUploadBean> getImgList() {
        return imgList;
    }

    public void setImgList(List<ImageUploadBean> imgList) {
        this.imgList = imgList;
    }
}
