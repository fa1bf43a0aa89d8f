package cn.talvotor.shell.unicomcenter.model;

/**
 * 一个表情：文字键、小图与大图的路径
 */
public class EmojiModel {

    private String key;
    private String small;
    private String large;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getSmall() {
        return small;
    }

    public void setSmall(String small) {
        this.small = small;
    }

    public String getLarge() {
        return large;
    }

    public void setLarge(String large) {
        this.large = large;
    }

}
