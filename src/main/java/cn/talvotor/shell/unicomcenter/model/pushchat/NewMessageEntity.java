/*
 * Carries an int named firstResult together with a list of MessageNotifyEntityItem values, each
 * exposed through a plain getter and setter that stores or returns the reference as given.
 */
package cn.talvotor.shell.unicomcenter.model.pushchat;

import java.util.List;

public class NewMessageEntity {

    private int firstResult;


    private List<MessageNotifyEntityItem> messageList;

    public int getFirstResult() {
        return firstResult;
    }

    public void setFirstResult(int firstResult) {
        this.firstResult = firstResult;
    }

    public List<MessageNotifyEntityItem> getMessageList() {
        return messageList;
    }

    public void setMessageList(List<MessageNotifyEntityItem> messageList) {
        this.messageList = messageList;
    }
}
