package cn.talvotor.shell.unicomcenter.activity.message.model.bean;

/**
 * 会话图片列表中的一张图片及其分组：section 相同的图片在同一个标题下，sectionText 为标题
 */
public class SKTMsgImage {

    private SKTMsgFile sktMsgFile;
    private long section;
    private String sectionText;

    public SKTMsgFile getSktMsgFile() {
        return sktMsgFile;
    }

    public void setSktMsgFile(SKTMsgFile sktMsgFile) {
        this.sktMsgFile = sktMsgFile;
    }

    public long getSection() {
        return section;
    }

    public void setSection(long section) {
        this.section = section;
    }

    public String getSectionText() {
        return sectionText;
    }

    public void setSectionText(String sectionText) {
        this.sectionText = sectionText;
    }
}
