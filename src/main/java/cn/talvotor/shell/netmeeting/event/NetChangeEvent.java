/*
 * Holds one public source string; no constructor sets it, so callers assign it directly.
 */
package cn.talvotor.shell.netmeeting.event;

/**
 * 网络变化的事件类
 */
public class NetChangeEvent {

    public String source;

}
