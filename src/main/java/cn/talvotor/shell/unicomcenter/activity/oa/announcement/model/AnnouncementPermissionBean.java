/*
 * Holds two permission flags as Strings with plain accessors. No code here reads or compares their
 * values, so the meaning of each value is decided by whoever sets and checks them.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.announcement.model;

import cn.talvotor.shell.unicomcenter.data.common.BaseBean;

public class AnnouncementPermissionBean extends BaseBean {

    private String createNoticeFlag;
    private String modifyNoticeFlag;

    public String getCreateNoticeFlag() {
        return createNoticeFlag;
    }

    public void setCreateNoticeFlag(String createNoticeFlag) {
        this.createNoticeFlag = createNoticeFlag;
    }

    public String getModifyNoticeFlag() {
        return modifyNoticeFlag;
    }

    public void setModifyNoticeFlag(String modifyNoticeFlag) {
        this.modifyNoticeFlag = modifyNoticeFlag;
    }
}
