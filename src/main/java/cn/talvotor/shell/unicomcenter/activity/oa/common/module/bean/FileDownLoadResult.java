/*
 * Holds a download address and key as Gson reads them from the JSON fields dUrl and dKey, with a
 * getter and a setter for each.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.common.module.bean;

import com.google.gson.annotations.SerializedName;

public class FileDownLoadResult {
    @SerializedName("dUrl")
    private String dUrl;
    @SerializedName("dKey")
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
