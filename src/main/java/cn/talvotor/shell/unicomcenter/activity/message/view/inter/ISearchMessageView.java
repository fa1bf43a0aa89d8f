/*
 * Single callback that shows loaded message-search results, with a flag separating the first page
 * from later ones; toasts are inherited.
 */
package cn.talvotor.shell.unicomcenter.activity.message.view.inter;

import cn.talvotor.shell.unicomcenter.activity.common.views.impl.ICommonToast;

import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

public interface ISearchMessageView extends ICommonToast{

    void showLoadMessages(List<IMMessage> messageList, boolean isFirst);

}
