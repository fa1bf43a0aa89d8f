/*
 * Mutable holder for a download's state, progress count, URL and notification id.
 */
package cn.talvotor.shell.unicomcenter.common;

public class UpdateProgressEvent {

    public int state;

    public int count; //下载了多少

    public String url;

    public int notificationId;

}
