/*
 * Holds two photo URL strings in package-private fields that code in the same package can read
 * directly, and the class is Serializable.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.approval.data;

import java.io.Serializable;

public class PhotoFileBean implements Serializable{
    /**
     * No access modifier, so classes in this package can read and write the field without the
     * accessors.
     */
    String minPhoto;
    String maxPhoto;

    public String getMinPhoto() {
        return minPhoto;
    }

    public void setMinPhoto(String minPhoto) {
        this.minPhoto = minPhoto;
    }

    public String getMaxPhoto() {
        return maxPhoto;
    }

    public void setMaxPhoto(String maxPhoto) {
        this.maxPhoto = maxPhoto;
    }
}
