package cn.talvotor.shell.unicomcenter.common;

/**
 * EventBus 事件：标明从哪个界面返回（如 "chat"）
 */
public class FromBean {

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

}
