/*
 * Groups an SKTIMMessage with its SKTMsgAttach and an array of member strings.
 */
package cn.talvotor.shell.unicomcenter.activity.message.model.bean;

public class SKTMsgFile {

    private SKTIMMessage sktimMessage;
    private SKTMsgAttach attachObj;
    /**
     * The setter keeps the caller's array reference without copying it, so later changes to that
     * array show through gettMembersArray.
     */
    private String[] tMembersArray;
    public String[] gettMembersArray() {
        return tMembersArray;
    }
    public void settMembersArray(String[] tMembersArray) {
        this.tMembersArray = tMembersArray;
    }
    public SKTMsgAttach getAttachObj() {
        return attachObj;
    }
    public void setAttachObj(SKTMsgAttach attachObj) {
        this.attachObj = attachObj;
    }
    public SKTIMMessage getSktimMessage() {
        return sktimMessage;
    }
    public void setSktimMessage(SKTIMMessage sktimMessage) {
        this.sktimMessage = sktimMessage;
    }

}
