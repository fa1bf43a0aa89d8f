/*
 * Holds a custom attachment's payload as one raw string: parseData stores the incoming text and
 * packData returns that same text unchanged.
 */
package cn.talvotor.shell.unicomcenter.utils.netease.attachment;

public class DefaultCustomAttachment extends CustomAttachment {

    private String content;

    protected DefaultCustomAttachment() {
        super(0);
    }

    @Override
    protected void parseData(String data) {
        content = data;
    }

    @Override
    protected String packData() {
        return content;
    }

    public String getContent() {
        return content;
    }
}
