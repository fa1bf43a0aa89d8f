/*
 * Carries the answer to whether the address book needs refreshing; as an int, hasUpdate reads 0,
 * the needs-update value, until it is set.
 */
package cn.talvotor.shell.netmeeting.pojo;

/**
 * 通讯录版本（是否需要更新）
 */

public class GroupHasUpdate extends BaseResponse {
    /**
     * 是否更新标志（1：无需更新；0：需要更新）
     */
    private int hasUpdate;

    public int getHasUpdate() {
        return hasUpdate;
    }

    public void setHasUpdate(int hasUpdate) {
        this.hasUpdate = hasUpdate;
    }
}
