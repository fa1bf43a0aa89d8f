/*
 * Callbacks for a message search result screen: load a single message, deliver the first and later
 * pages, show received messages, update message state, and report revoke success or failure, with
 * the same signatures as the matching IChatView methods.
 */
package cn.talvotor.shell.unicomcenter.activity.message.view.inter;

import cn.talvotor.shell.unicomcenter.activity.common.views.impl.ICommonToast;

import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

public interface ISearchResultView extends ICommonToast{
    void loadOneMessage(IMMessage message);

    void loadMoreFinish(List<IMMessage> messageList);

    void loadFirstFinish(List<IMMessage> messageList);

    void showReceiveMessage(IMMessage message);

    void updateMessageState(IMMessage message);

    void revokeMessageSucceed(IMMessage message, int revokeType);

    void revokeMessagefailed(int code, String desc);
}
