/*
 * Shows the messages around a search hit in one session and keeps them current. loadResultMessage
 * and loadMessage set isFirst before asking MessageLoader. loadSucceed reads that flag to call
 * either loadFirstFinish or loadMoreFinish. loadOneMessage fetches a single older message, and
 * revokeSendMessage revokes a sent message and leaves a local tip in its place. The constructor
 * registers with many NIM and custom event sources, and only received messages and status changes
 * for this sessionId reach the view. stop() must be called to undo that registration.
 */
package cn.talvotor.shell.unicomcenter.activity.message.presenter;

import android.content.Context;

import cn.talvotor.shell.unicomcenter.activity.message.event.CustomEvent;
import cn.talvotor.shell.unicomcenter.activity.message.view.inter.ISearchResultView;
import cn.talvotor.shell.unicomcenter.utils.netease.NIMEvent;
import cn.talvotor.shell.unicomcenter.utils.netease.observer.AttachmentProgressEvent;
import cn.talvotor.shell.unicomcenter.utils.netease.observer.CustomNotificationEvent;
import cn.talvotor.shell.unicomcenter.utils.netease.observer.MessageReadEvent;
import cn.talvotor.shell.unicomcenter.utils.netease.observer.MessageReceiveEvent;
import cn.talvotor.shell.unicomcenter.utils.netease.observer.MsgStatusEvent;
import cn.talvotor.shell.unicomcenter.utils.netease.observer.RecentContactEvent;
import cn.talvotor.shell.unicomcenter.utils.netease.observer.RevokeMessageEvent;
import cn.talvotor.shell.unicomcenter.utils.netease.observer.TeamUpdateEvent;
import cn.talvotor.shell.unicomcenter.utils.netease.utils.IMMessageFactory;
import cn.talvotor.shell.unicomcenter.utils.netease.utils.MessageLoader;
import cn.talvotor.shell.unicomcenter.utils.netease.utils.RevokeMessageHelper;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.AttachmentProgress;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.model.Team;
import com.melderia.melderia_lib_v1.util.DebugUtil;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class SearchResultPresenter implements MessageLoader.MessageLoaderListener, MessageReadEvent.MessageReadListener, MsgStatusEvent.MsgStatusInterface, Observer, AttachmentProgressEvent.AttachmentProgressListener, CustomNotificationEvent.CustomNotificationListener, RecentContactEvent.RecentContactInterface, TeamUpdateEvent.TeamInterface, MessageReceiveEvent.MessageReceiveListener, RevokeMessageEvent.RevokeMessageInterface {
    private MessageLoader messageLoader;
    private ISearchResultView mISearchResultView;
    private Context context;
    private String sessionId;
    /**
     * Shared by both load paths, so the latest load request decides which view method gets the
     * next result.
     */
    private boolean isFirst = true;


    public SearchResultPresenter(Context context, final String mIdentify, SessionTypeEnum sessionType, ISearchResultView iSearchResultView) {
        messageLoader = new MessageLoader(mIdentify, sessionType, this);
        registerEvents();
        this.mISearchResultView = iSearchResultView;
        this.context = context;
        this.sessionId = mIdentify;
    }

    /**
     * 首次加载数据
     */
    public void loadResultMessage(IMMessage anchor) {
        isFirst = true;
        messageLoader.loadLocalMoreMessage(anchor);
    }

    /**
     * 加载消息
     */
    public void loadMessage(IMMessage anchor) {
        isFirst = false;
        messageLoader.loadBeforeMessage(anchor);
    }

    /**
     * 加载单条数据
     */
    public void loadOneMessage(IMMessage anchor) {
        // Asks for at most one message in the older direction from the anchor. Only the first
        // result is passed on, and failures and exceptions give no callback.
        NIMClient.getService(MsgService.class).queryMessageListEx(anchor, QueryDirectionEnum.QUERY_OLD, 1, true)
                .setCallback(new RequestCallback<List<IMMessage>>() {
                    @Override
                    public void onSuccess(List<IMMessage> result) {
                        if (result != null && result.size() > 0)
                            mISearchResultView.loadOneMessage(result.get(0));
                    }

                    @Override
                    public void onFailed(int code) {

                    }

                    @Override
                    public void onException(Throwable exception) {

                    }
                });

    }

    /**
     * 撤回已发送的消息
     */
    public void revokeSendMessage(final IMMessage message, final int position) {
        // On success, a tips message built from the original is saved with the original's time,
        // and false is passed for notify. The view is updated next, and finally the revoke event
        // goes out to other listeners.
        RevokeMessageHelper.revokeMessage(message, new RevokeMessageHelper.RevokeMessageListener() {
            @Override
            public void revokeSucceed() {
                //保存到本地
                NIMClient.getService(MsgService.class)
                        .saveMessageToLocalEx(IMMessageFactory.
                                tipsMessage(message, 2,
                                        message.getContent(), message.getMsgType()), false, message.getTime());
                //列表刷新
                mISearchResultView.revokeMessageSucceed(message, position);
                //分发撤回事件
                RevokeMessageEvent.getInstance().revokeMessage(message);
            }

            @Override
            public void revokefailed(int code, String errorMsg) {
                mISearchResultView.revokeMessagefailed(code, errorMsg);
            }
        });


    }

    @Override
    public void loadSucceed(List<IMMessage> imMessages) {
        // True after loadResultMessage, false after loadMessage.
        if (isFirst) {
            mISearchResultView.loadFirstFinish(imMessages);
        } else {
            mISearchResultView.loadMoreFinish(imMessages);
        }

    }

    @Override
    public void loadFailed() {

    }

    /**
     * 注册事件
     */
    public void registerEvents() {
        // Every registration here has a matching unregister in stop().
        NIMEvent.registerReceiveMessage(this);
        NIMEvent.registerRevokeMessage(this);
        NIMEvent.registerAttachmentProgres(this);
        NIMEvent.registerMsgStatus(this);
        NIMEvent.registerCustomNotification(this);
        NIMEvent.registerReadMessageEvent(this);
        CustomEvent.getInstance().addObserver(this);
        NIMEvent.registerRecentContact(this);
        NIMEvent.registerTeamUpdate(this);
    }

    /**
     * 页面销毁时注销所有监听
     */
    public void stop() {
        // Without this call, the presenter stays registered and keeps getting events after its
        // page is gone.
        NIMEvent.unRegisterReceiveMessage(this);
        NIMEvent.unRegisterRevokeMessage(this);
        NIMEvent.unRegisterAttachmentProgres(this);
        NIMEvent.unRegisterMsgStatus(this);
        NIMEvent.unRegisterCustomNotification(this);
        NIMEvent.unRegisterReadMessageEvent(this);
        CustomEvent.getInstance().deleteObserver(this);
        NIMEvent.unRegisterRecentContact(this);
        NIMEvent.unRegisterTeamUpdate(this);
    }


    @Override
    public void receiveMessage(List<IMMessage> imMessages) {
        DebugUtil.print_e("SearchResultPresenter", "============reviceMessage========");
        for (IMMessage imMessage : imMessages) {
            // Messages from other sessions in the same batch are skipped, one by one.
            if (imMessage != null && imMessage.getSessionId().equals(sessionId)) {
                mISearchResultView.showReceiveMessage(imMessage);
            }
        }
    }

    @Override
    public void attachmentProgress(AttachmentProgress progress) {

    }

    @Override
    public void customNotificationReceive(CustomNotification event) {

    }

    @Override
    public void revokeMessage(IMMessage message) {

    }

    @Override
    public void messageReadReceipt(List<MessageReceipt> receiptList) {

    }

    @Override
    public void msgStatus(IMMessage imMessage) {
        // Status changes are passed on only for messages of this session.
        if (imMessage != null && sessionId.equals(imMessage.getSessionId())) {
            mISearchResultView.updateMessageState(imMessage);
        }
    }

    @Override
    public void recentContact(List<RecentContact> contacts) {

    }


    @Override
    public void teamUpdate(List<Team> team) {

    }

    @Override
    public void update(Observable o, Object arg) {

    }
}
