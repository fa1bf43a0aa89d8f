package cn.talvotor.shell.unicomcenter.activity.message.model.bean;

import java.io.Serializable;

/**
 * 文件或图片消息的附件：文件名、大小（字节）、下载地址
 */
public class SKTMsgAttach implements Serializable {

    private String name;
    private long size;
    private String url;

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public String getUrl() {
        return url;
    }
}
