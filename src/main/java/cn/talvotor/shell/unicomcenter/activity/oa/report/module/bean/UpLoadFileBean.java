package cn.talvotor.shell.unicomcenter.activity.oa.report.module.bean;

import java.io.Serializable;

/** A report or announcement attachment: the path the server keeps, where it opens from, its name and size text. */
public class UpLoadFileBean implements Serializable {
    private String id;
    private String uploadFileUrl;
    private String localUrl;
    private String fileName;
    private String fileSize;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUploadFileUrl() {
        return uploadFileUrl;
    }

    public void setUploadFileUrl(String uploadFileUrl) {
        this.uploadFileUrl = uploadFileUrl;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }
}
