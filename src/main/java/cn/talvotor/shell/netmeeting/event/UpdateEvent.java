/*
 * Extends BaseResponse with an integer update number and a download address, both plain mutable
 * properties; updateNum reads 0 until it is set.
 */
package cn.talvotor.shell.netmeeting.event;

import cn.talvotor.shell.netmeeting.pojo.BaseResponse;

public class UpdateEvent extends BaseResponse {

    private int updateNum;
    private String downLoadUrl;// app地址

    public int getUpdateNum() {
        return updateNum;
    }

    public void setUpdateNum(int updateNum) {
        this.updateNum = updateNum;
    }

    public String getDownLoadUrl() {
        return downLoadUrl;
    }

    public void setDownLoadUrl(String downLoadUrl) {
        this.downLoadUrl = downLoadUrl;
    }
}
