/*
 * Holds a value and a parent id with value-based equals and hashCode, so instances can serve as
 * hash keys. Two instances match when their parentId is equal and their values are both null or
 * equal.
 */
package cn.talvotor.shell.skt.utils;

/**
 * 注解信息
 * 
 * 
 */
public class ViewInjectInfo {
    public Object value;
    public int parentId;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ViewInjectInfo)) {
            return false;
        }
        ViewInjectInfo that = (ViewInjectInfo) obj;
        if (parentId != that.parentId) {
            return false;
        }
        return value == null ? that.value == null : value.equals(that.value);
    }

    @Override
    public int hashCode() {
        int result = value == null ? 0 : value.hashCode();
        // For example, a value hash of 7 and a parentId of 2 give 7*31+2 = 219; a null value
        // counts as 0.
        result = result * 31 + parentId;
        return result;
    }
}
