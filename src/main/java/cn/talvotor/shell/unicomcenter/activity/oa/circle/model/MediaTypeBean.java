package cn.talvotor.shell.unicomcenter.activity.oa.circle.model;

/** One picture (type 0) or video cover (type 1) of a person's latest posts. */
public class MediaTypeBean {
    private String url;
    private int type;

    public String getUrl() {
        return url;
    }

    public int getType() {
        return type;
    }

    public MediaTypeBean(String url, int type) {
        this.url = url;
        this.type = type;
    }
}
