package cn.talvotor.shell.unicomcenter.activity.oa.common.module.bean;

/** Reply of the file store to an upload; message "ok" on success. */
public class UpyunUploadResultBean {
    private String message;

    public String getMessage() {
        return message;
    }
}
