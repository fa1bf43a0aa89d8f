/*
 * Serializable record for one child navigation entry: name, id, ring name, ring URL, key press and
 * a has-child marker. All are public strings with matching accessors.
 */
package cn.talvotor.shell.skt.data;

import java.io.Serializable;

/**
 * 子菜单导航数据类
 */
public class SktChildNavigation implements Serializable {

    public String childNavigationName;

    public String childNavigationId;

    /**
     * The ring name and the ring URL are separate fields, and setting one does not change the
     * other.
     */
    public String childNavigationRing;

    /**
     * Held as a string rather than a boolean, so callers decide "has child" by comparing text. A
     * null value means the field was never set.
     */
    public String childNavigationHasChild;

    public String childNavigationRingUrl;

    /**
     * Stored as text, so any numeric key value keeps its exact form, including leading zeros.
     */
    public String childNavigationKeyPress;

    public String getChildNavigationName() {
        return childNavigationName;
    }

    public void setChildNavigationName(String childNavigationName) {
        this.childNavigationName = childNavigationName;
    }

    public String getChildNavigationId() {
        return childNavigationId;
    }

    public void setChildNavigationId(String childNavigationId) {
        this.childNavigationId = childNavigationId;
    }

    public String getChildNavigationRing() {
        return childNavigationRing;
    }

    public void setChildNavigationRing(String childNavigationRing) {
        this.childNavigationRing = childNavigationRing;
    }

    public String getChildNavigationHasChild() {
        return childNavigationHasChild;
    }

    public void setChildNavigationHasChild(String childNavigationHasChild) {
        this.childNavigationHasChild = childNavigationHasChild;
    }

    public String getChildNavigationRingUrl() {
        return childNavigationRingUrl;
    }

    public void setChildNavigationRingUrl(String childNavigationRingUrl) {
        this.childNavigationRingUrl = childNavigationRingUrl;
    }

    public String getChildNavigationKeyPress() {
        return childNavigationKeyPress;
    }

    public void setChildNavigationKeyPress(String childNavigationKeyPress) {
        this.childNavigationKeyPress = childNavigationKeyPress;
    }
}
