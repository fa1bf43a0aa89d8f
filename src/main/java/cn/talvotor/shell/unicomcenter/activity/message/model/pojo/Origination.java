/*
 * Serializable holder of two flags that tell the contact picker where it was opened from: whether
 * to show the recent list and whether to offer group selection.
 */
package cn.talvotor.shell.unicomcenter.activity.message.model.pojo;

import java.io.Serializable;

/**
 * 用于标记是从哪里进入的选择联系人
 */

public class Origination implements Serializable {
    public boolean isShowRecent;
    public boolean isShowSelectGroup;

    public boolean isShowRecent() {
        return isShowRecent;
    }

    public void setShowRecent(boolean showRecent) {
        isShowRecent = showRecent;
    }

    public boolean isShowSelectGroup() {
        return isShowSelectGroup;
    }

    public void setShowSelectGroup(boolean showSelectGroup) {
        isShowSelectGroup = showSelectGroup;
    }


}
