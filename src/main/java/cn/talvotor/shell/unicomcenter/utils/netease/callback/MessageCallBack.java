/*
 * Reports the result of a chat-history query: either the list of retrieved messages, or a failure
 * that carries no detail.
 */
package cn.talvotor.shell.unicomcenter.utils.netease.callback;

import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

/**
 * ============================================
 * 描        述:查询聊天记录
 * ============================================
 */
public interface MessageCallBack {

    void getMessage(List<IMMessage> imMessageList);

    void getMessageFail();

}
