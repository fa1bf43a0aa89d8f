/*
 * Callback surface a chat screen exposes so message events can reach it: new, received and
 * reloaded messages, state and read-receipt changes, upload progress, deletion and revoke results,
 * group name and nickname-switch updates, typing or speaking hints, forward completion, a mute
 * flag and call-disconnect tips.
 */
package cn.talvotor.shell.unicomcenter.activity.message.view.inter;

import cn.talvotor.shell.unicomcenter.activity.common.views.impl.ICommonToast;
import cn.talvotor.shell.unicomcenter.utils.netease.CommonMessage;
import cn.talvotor.shell.unicomcenter.utils.netease.model.NIMTipMessage;

import com.netease.nimlib.sdk.msg.model.AttachmentProgress;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;

import java.util.List;

/**
 * Extends only ICommonToast, so implementers need not supply the progress display that several
 * sibling views inherit.
 */
public interface IChatView extends ICommonToast {
    /**
     * 产生音视频通话断开后执行的操作
     */
    void avChatDisconnectMessage(NIMTipMessage msg);

    /**
     * 收到新的消息，向页面添加一条
     */
    void addMessageToList(IMMessage message);

    /**
     * 刷新列表信息
     */
    void refreshData();

    /**
     * 收到新消息的方法
     */
    void showReceiveMessage(IMMessage imMessage);

    /**
     * 消息状态改变
     */
    void updateMessageState(IMMessage imMessage);

    /**
     * 消息的未读状态改变时，状态改变
     */
    void updateReadStates(MessageReceipt receipt);

    /**
     * 附件上传时调用，回调给界面显示上传进度
     */
    void showUploadProgress(AttachmentProgress attachmentProgress);

    /**
     * 从界面消息数据中删除消息
     */

    void deleteMessage(CommonMessage message);

    /**
     * 消息撤回成功
     */
    void revokeMessageSucceed(IMMessage message, int revokeType);

    /**
     * 消息撤回失败
     */
    void revokeMessagefailed(int code, String desc);

    /**
     * 更新群名称
     * @param name 群最新名称
     */
    void updateGroupName(String name);

    /**
     * 更新群设置，群昵称开启状态
     * @param isOpen 群设置，群昵称开启状态
     */
    void updateNickSwitch(Boolean isOpen);

    /**
     * 返回操作结果，服务器返回数据
     */
    void displayBackInfo(int result);

    /**
     * 显示加载的消息
     */
    void showLoadMessages(List<IMMessage> messageList, boolean isFirstLoad);

    /**
     * Separate from showLoadMessages, which delivers each page of messages and flags whether it is
     * the first load; this only tells the list that loading more has ended.
     */
    void setLoadMoreFinished();

    /**
     * 向状态栏写入消息输入状态数据
     * @param ststus 提示信息
     */
    public void showWritingOrSpeaking(String ststus);

    /**
     * 清除提示信息
     */
    public void clearWritingOrSpeaking();

    /**
     * 展示转发完成提示框
     */
    void forwardMsgsSucceed();

    /**
     * 设置当前用户是否被禁止发言
     */
    void isUserForbid(boolean forbid);

    void showAlert(int r);
}
