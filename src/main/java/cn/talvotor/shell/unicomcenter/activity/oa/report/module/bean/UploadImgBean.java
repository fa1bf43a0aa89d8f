package cn.talvotor.shell.unicomcenter.activity.oa.report.module.bean;

import java.io.Serializable;

/** A report or announcement picture: where it is shown from (a local file:// path or the server prefix plus its path) and the path the server keeps (upLoadUrl). */
public class UploadImgBean implements Serializable {
    private String localUrl;
    private String upLoadUrl;
    private String size;

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getUpLoadUrl() {
        return upLoadUrl;
    }

    public void setUpLoadUrl(String upLoadUrl) {
        this.upLoadUrl = upLoadUrl;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
