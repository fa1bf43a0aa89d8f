/*
 * Carries an int hasUpdate value and an updateTime String in a BaseResponse subclass.
 */
package cn.talvotor.shell.netmeeting.pojo;

public class OrderedHasUpdate extends BaseResponse {
    /**
     * An int rather than a boolean, which reads 0 when never set.
     */
    private int hasUpdate;
    private String updateTime;

    public int getHasUpdate() {
        return hasUpdate;
    }

    public void setHasUpdate(int hasUpdate) {
        this.hasUpdate = hasUpdate;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
