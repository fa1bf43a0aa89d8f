/*
 * Carries two strings, dUrl and dKey, through plain accessors; both start null, and nothing here
 * checks their values.
 */
package cn.talvotor.shell.unicomcenter.model.filetransfer;

public class DownloadParam {
    private String dUrl;
    private String dKey;

    public String getDUrl() {
        return dUrl;
    }

    public void setDUrl(String dUrl) {
        this.dUrl = dUrl;
    }

    public String getDKey() {
        return dKey;
    }

    public void setDKey(String dKey) {
        this.dKey = dKey;
    }

}
