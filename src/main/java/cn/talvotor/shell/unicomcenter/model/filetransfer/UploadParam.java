package cn.talvotor.shell.unicomcenter.model.filetransfer;

/**
 * 上传参数（文件服务器签名）：上传地址与空间、签名、保存地址
 */
public class UploadParam {

    private String serverUrl;
    private String bucket;
    private String policy;
    private String signature;
    private String urlForSave;

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public String getPolicy() {
        return policy;
    }

    public void setPolicy(String policy) {
        this.policy = policy;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getUrlForSave() {
        return urlForSave;
    }

    public void setUrlForSave(String urlForSave) {
        this.urlForSave = urlForSave;
    }

}
