package cn.talvotor.shell.unicomcenter.activity.oa.approval.data;

import java.io.Serializable;

/** A picture or attachment of the approval form: the local file (empty for one loaded from the server), its uploaded address, name and size text. */
public class FileBean implements Serializable {
    private String localPath;
    private String serverUrl;
    private String fileName;
    private String fileSize;

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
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
