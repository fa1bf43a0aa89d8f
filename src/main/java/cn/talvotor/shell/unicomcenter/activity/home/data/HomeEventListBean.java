package cn.talvotor.shell.unicomcenter.activity.home.data;

import java.io.Serializable;

/**
 * 首页事件卡片的一行：id 用于打开详情，title、content、status 直接显示
 */
public class HomeEventListBean implements Serializable {
    private String id;
    private String title;
    private String content;
    private String status;

    public HomeEventListBean(String id, String title, String content, String status) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
