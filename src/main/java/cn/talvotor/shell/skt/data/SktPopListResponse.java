package cn.talvotor.shell.skt.data;

import java.io.Serializable;

/**
 * 标题下拉的选项
 */
public class SktPopListResponse implements Serializable {

    private String id;
    private String title;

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
}
