/*
 * Holds a single integer, the input type, read from a custom notification. It is accessed through
 * a plain getter and setter, and the value is 0 until it is set.
 */
package cn.talvotor.shell.unicomcenter.utils.netease.model;

/**
 * ============================================
 * 描        述:用于自定义通知解析的实体
 * ============================================
 */
public class CustonNotificationJson {
    private int inputType;

    public int getInputType() {
        return inputType;
    }

    public void setInputType(int inputType) {
        this.inputType = inputType;
    }
}
