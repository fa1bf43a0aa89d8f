package cn.talvotor.shell.unicomcenter.activity.message.presenter;

import android.content.Context;

import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.activity.message.event.CustomEvent;
import cn.talvotor.shell.unicomcenter.activity.message.view.inter.IChatView;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;
import cn.talvotor.shell.unicomcenter.utils.netease.CommonMessage;
import cn.talvotor.shell.unicomcenter.utils.netease.IdConvertImId;
import cn.talvotor.shell.unicomcenter.utils.netease.NIMEvent;
import cn.talvotor.shell.unicomcenter.utils.netease.model.CustonNotificationJson;
import cn.talvotor.shell.unicomcenter.utils.netease.model.NIMTipMessage;
import cn.talvotor.shell.unicomcenter.utils.netease.observer.AttachmentProgressEvent;
import cn.talvotor.shell.unicomcenter.utils.netease.observer.CustomNotificationEvent;
import cn.talvotor.shell.unicomcenter.utils.netease.observer.MessageReadEvent;
import cn.talvotor.shell.unicomcenter.utils.netease.observer.MessageReceiveEvent;
import cn.talvotor.shell.unicomcenter.utils.netease.observer.MsgStatusEvent;
import cn.talvotor.shell.unicomcenter.utils.netease.observer.RecentContactEvent;
import cn.talvotor.shell.unicomcenter.utils.netease.observer.RevokeMessageEvent;
import cn.talvotor.shell.unicomcenter.utils.netease.observer.TeamUpdateEvent;
import cn.talvotor.shell.unicomcenter.utils.netease.utils.CheckUserForbidHelper;
import cn.talvotor.shell.unicomcenter.utils.netease.utils.IMMessageFactory;
import cn.talvotor.shell.unicomcenter.utils.netease.utils.MessageLoader;
import cn.talvotor.shell.unicomcenter.utils.netease.utils.RevokeMessageHelper;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.AttachmentProgress;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.model.MemberChangeAttachment;
import com.netease.nimlib.sdk.team.model.Team;
import com.melderia.melderia_lib_v1.util.DebugUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 聊天页业务逻辑：加载历史消息、发送、撤回、正在输入/录音的提示、已读回执、
 * 附件进度、消息状态、群资料变化、被踢出或群解散的提示、返回键上的未读数
 */
public class ChatPresenter implements MessageLoader.MessageLoaderListener, MessageReadEvent.MessageReadListener,
        MsgStatusEvent.MsgStatusInterface, Observer, AttachmentProgressEvent.AttachmentProgressListener,
        CustomNotificationEvent.CustomNotificationListener, RecentContactEvent.RecentContactInterface,
        TeamUpdateEvent.TeamInterface, MessageReceiveEvent.MessageReceiveListener,
        RevokeMessageEvent.RevokeMessageInterface {

    /** 正在输入 */
    private static final int INPUT_TYPE_WRITING = 1;

    private Context mContext;
    private SessionTypeEnum mSessionType;
    private String mSessionId;
    private IChatView mChatView;
    private MessageLoader mMessageLoader;
    private boolean isFirstLoad = true;

    public ChatPresenter(Context context, SessionTypeEnum sessionType, String sessionId, IChatView chatView) {
        mContext = context;
        mSessionType = sessionType;
        mSessionId = sessionId;
        mChatView = chatView;
        mMessageLoader = new MessageLoader(sessionId, sessionType, this);
        registerEvents();
        checkUserForbid();
    }

    private void registerEvents() {
        NIMEvent.registerReceiveMessage(this);
        NIMEvent.registerRevokeMessage(this);
        NIMEvent.registerAttachmentProgres(this);
        NIMEvent.registerMsgStatus(this);
        NIMEvent.registerCustomNotification(this);
        NIMEvent.registerReadMessageEvent(this);
        NIMEvent.registerRecentContact(this);
        NIMEvent.registerTeamUpdate(this);
        CustomEvent.getInstance().addObserver(this);
    }

    /**
     * 页面销毁时注销所有监听
     */
    public void stop() {
        NIMEvent.unRegisterReceiveMessage(this);
        NIMEvent.unRegisterRevokeMessage(this);
        NIMEvent.unRegisterAttachmentProgres(this);
        NIMEvent.unRegisterMsgStatus(this);
        NIMEvent.unRegisterCustomNotification(this);
        NIMEvent.unRegisterReadMessageEvent(this);
        NIMEvent.unRegisterRecentContact(this);
        NIMEvent.unRegisterTeamUpdate(this);
        CustomEvent.getInstance().deleteObserver(this);
    }

    /**
     * 单聊时检查对方是否已被删除或禁用，被禁用时不能发送消息
     */
    private void checkUserForbid() {
        if (mSessionType != SessionTypeEnum.P2P || isChatWithSelf()) {
            return;
        }
        CheckUserForbidHelper.checkUserIsForbid(mContext, IdConvertImId.getCompidByImid(mSessionId),
                new CheckUserForbidHelper.CheckResponse() {
                    @Override
                    public void checkResult(boolean isForbid) {
                        mChatView.isUserForbid(isForbid);
                    }
                });
    }

    private boolean isChatWithSelf() {
        return mSessionId.equalsIgnoreCase(WiseApplication.getUserImId());
    }

    private boolean isThisSession(IMMessage message) {
        return message != null && mSessionId.equals(message.getSessionId()) && mSessionType == message.getSessionType();
    }

    // ---- 加载 ----

    /**
     * 首次加载：至少加载未读的条数
     */
    public void startLoadMessage(int unReadCount) {
        isFirstLoad = true;
        mMessageLoader.loadMessage(unReadCount);
    }

    /**
     * 加载 anchor 之前的消息（下拉），anchor 为 null 时从当前时间开始
     */
    public void loadMoreMessage(IMMessage anchor) {
        isFirstLoad = false;
        mMessageLoader.loadMoreMessage(anchor);
    }

    @Override
    public void loadSucceed(List<IMMessage> imMsgList) {
        // 首次加载需计算未读分隔线，下拉加载只在顶部插入
        mChatView.showLoadMessages(imMsgList, !isFirstLoad);
        if (isFirstLoad) {
            sendReceipt(imMsgList);
        }
        mChatView.setLoadMoreFinished();
    }

    @Override
    public void loadFailed() {
        mChatView.setLoadMoreFinished();
    }

    /**
     * 回到聊天页：当前会话不再提醒并清除未读，刷新返回键上的未读数
     */
    public void onResume() {
        NIMClient.getService(MsgService.class).setChattingAccount(mSessionId, mSessionType);
        displayBackInfo();
    }

    /**
     * 单聊中把收到的最后一条消息的已读回执发给对方
     */
    private void sendReceipt(List<IMMessage> messages) {
        if (mSessionType != SessionTypeEnum.P2P || messages == null || isChatWithSelf()) {
            return;
        }
        IMMessage last = null;
        for (IMMessage message : messages) {
            if (message.getDirect() == MsgDirectionEnum.In && (last == null || message.getTime() > last.getTime())) {
                last = message;
            }
        }
        if (last != null) {
            NIMClient.getService(MsgService.class).sendMessageReceipt(mSessionId, last);
        }
    }

    /**
     * 返回键上显示其他会话的未读总数
     */
    public void displayBackInfo() {
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallback<List<RecentContact>>() {
            @Override
            public void onSuccess(List<RecentContact> recents) {
                mChatView.displayBackInfo(otherUnreadCount(recents));
            }

            @Override
            public void onFailed(int code) {
            }

            @Override
            public void onException(Throwable exception) {
            }
        });
    }

    private int otherUnreadCount(List<RecentContact> recents) {
        int count = 0;
        if (recents != null) {
            for (RecentContact recent : recents) {
                if (mSessionId.equals(recent.getContactId()) && mSessionType == recent.getSessionType()) {
                    continue;
                }
                count += recent.getUnreadCount();
            }
        }
        return count;
    }

    // ---- 发送 ----

    /**
     * 发送（或重发）消息：先显示在列表中，发送结果通过消息状态更新
     */
    public void sendMessage(IMMessage message, boolean resend) {
        mChatView.addMessageToList(message);
        NIMClient.getService(MsgService.class).sendMessage(message, resend).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
            }

            @Override
            public void onFailed(int code) {
                DebugUtil.print_e("ChatPresenter", "send failed: " + code);
            }

            @Override
            public void onException(Throwable exception) {
                DebugUtil.print_e("ChatPresenter", "send exception: " + exception);
            }
        });
    }

    /**
     * 告诉对方自己正在输入
     */
    public void sendTypingCommand() {
        sendInputType(INPUT_TYPE_WRITING);
    }

    /**
     * 告诉对方自己的录音动作（2：正在录音）
     */
    public void sendAudioRecordingNocation(int actionType) {
        sendInputType(actionType);
    }

    private void sendInputType(int inputType) {
        if (mSessionType != SessionTypeEnum.P2P || isChatWithSelf()) {
            return;
        }
        CustonNotificationJson json = new CustonNotificationJson();
        json.setInputType(inputType);
        CustomNotification notification = new CustomNotification();
        notification.setSessionId(mSessionId);
        notification.setSessionType(mSessionType);
        notification.setContent(GsonUtil.gsonString(json));
        NIMClient.getService(MsgService.class).sendCustomNotification(notification);
    }

    // ---- 撤回 ----

    /**
     * 撤回自己发出的消息：成功后保存撤回提示、替换列表中的消息并通知其他页面
     */
    public void revokeSendMessage(final IMMessage message, final int position) {
        RevokeMessageHelper.revokeMessage(message, new RevokeMessageHelper.RevokeMessageListener() {
            @Override
            public void revokeSucceed() {
                NIMClient.getService(MsgService.class).saveMessageToLocalEx(
                        IMMessageFactory.tipsMessage(message, 2, message.getContent(), message.getMsgType()),
                        false, message.getTime());
                mChatView.revokeMessageSucceed(message, position);
                RevokeMessageEvent.getInstance().revokeMessage(message);
            }

            @Override
            public void revokefailed(int errorCode, String errorMessage) {
                mChatView.revokeMessagefailed(errorCode, errorMessage);
            }
        });
    }

    @Override
    public void revokeMessage(IMMessage message) {
        if (isThisSession(message)) {
            mChatView.revokeMessageSucceed(message, -1);
        }
    }

    // ---- 事件 ----

    @Override
    public void receiveMessage(List<IMMessage> messages) {
        List<IMMessage> received = new ArrayList<>();
        for (IMMessage message : messages) {
            if (!isThisSession(message)) {
                continue;
            }
            mChatView.showReceiveMessage(message);
            received.add(message);
            if (message.getMsgType() == MsgTypeEnum.notification) {
                checkTeamNotification(message);
            }
        }
        sendReceipt(received);
    }

    /**
     * 群解散或自己被移出群时提示并关闭聊天
     */
    private void checkTeamNotification(IMMessage message) {
        MsgAttachment attachment = message.getAttachment();
        if (!(attachment instanceof NotificationAttachment)) {
            return;
        }
        NotificationType type = ((NotificationAttachment) attachment).getType();
        if (type == NotificationType.DismissTeam) {
            mChatView.showAlert(1);
        } else if (type == NotificationType.KickMember && attachment instanceof MemberChangeAttachment) {
            List<String> targets = ((MemberChangeAttachment) attachment).getTargets();
            if (targets != null && targets.contains(WiseApplication.getUserImId())) {
                mChatView.showAlert(0);
            }
        }
    }

    @Override
    public void msgStatus(IMMessage message) {
        if (isThisSession(message)) {
            mChatView.updateMessageState(message);
        }
    }

    @Override
    public void attachmentProgress(AttachmentProgress attachmentProgress) {
        mChatView.showUploadProgress(attachmentProgress);
    }

    @Override
    public void customNotificationReceive(CustomNotification notification) {
        if (notification != null && mSessionType == SessionTypeEnum.P2P
                && notification.getSessionType() == SessionTypeEnum.P2P && mSessionId.equals(notification.getSessionId())) {
            mChatView.showWritingOrSpeaking(notification.getContent());
        }
    }

    @Override
    public void messageReadReceipt(List<MessageReceipt> messageReceipts) {
        if (mSessionType != SessionTypeEnum.P2P) {
            return;
        }
        for (MessageReceipt receipt : messageReceipts) {
            if (mSessionId.equals(receipt.getSessionId())) {
                mChatView.updateReadStates(receipt);
            }
        }
    }

    @Override
    public void recentContact(List<RecentContact> recentContacts) {
        displayBackInfo();
    }

    @Override
    public void teamUpdate(List<Team> teams) {
        if (mSessionType != SessionTypeEnum.Team) {
            return;
        }
        for (Team team : teams) {
            if (team != null && mSessionId.equals(team.getId())) {
                mChatView.updateGroupName(team.getName());
            }
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        if (!(arg instanceof CustomEvent.NotifyData)) {
            return;
        }
        CustomEvent.NotifyData notifyData = (CustomEvent.NotifyData) arg;
        switch (notifyData.type) {
            case DELETE_MESSAGE:
                mChatView.deleteMessage((CommonMessage) notifyData.data);
                break;
            case FORWARDSUCCEED:
                mChatView.forwardMsgsSucceed();
                break;
            case AVCHAT_DICONNECT:
                mChatView.avChatDisconnectMessage((NIMTipMessage) notifyData.data);
                break;
            case REFRESH:
                mChatView.refreshData();
                break;
            case MEMBER_COUNT_CHANGE:
                if (mSessionType == SessionTypeEnum.Team) {
                    mChatView.updateGroupName(null);
                }
                break;
            default:
                break;
        }
    }
}
