/*
 * Reports the result of loading the recent-conversation list: either the list of recent contacts,
 * or a failure with no detail.
 */
package cn.talvotor.shell.unicomcenter.utils.netease.callback;

import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

public interface ConversationCallBack {

    void getConversation(List<RecentContact> recents);

    void getConversationFail();

}
