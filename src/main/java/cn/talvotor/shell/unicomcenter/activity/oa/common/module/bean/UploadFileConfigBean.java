package cn.talvotor.shell.unicomcenter.activity.oa.common.module.bean;

import cn.talvotor.shell.unicomcenter.data.common.BaseBean;

/** Reply of event/getUploadParams: where and how to upload one file (serverUrl + bucket, policy, signature) and the path it is kept under (urlForSave). */
public class UploadFileConfigBean extends BaseBean {
    private String bucket;
    private String urlForSave;
    private String dKey;
    private String signature;
    private String policy;
    private String serverUrl;
    private String secretKey;

    public String getBucket() {
        return bucket;
    }

    public String getUrlForSave() {
        return urlForSave;
    }

    public String getDKey() {
        return dKey;
    }

    public String getSignature() {
        return signature;
    }

    public String getPolicy() {
        return policy;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }
}
