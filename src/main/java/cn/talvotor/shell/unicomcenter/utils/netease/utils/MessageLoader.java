/*
 * Pages through the stored history of one session via the SDK's MsgService, and every query
 * reports to one shared callback. That callback forwards results to the listener and updates
 * isRemote. isRemote decides whether loadMoreMessage reads from the local database or pulls
 * history from the server. It is set when a page comes back empty or short, and only loadMessage
 * clears it again. Call loadMessage first, so that isFirst, isRemote and firstLoadCount start from
 * a known state.
 */
package cn.talvotor.shell.unicomcenter.utils.netease.utils;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * 网易云信消息加载工具类
 */

public class MessageLoader {
    private static final int DEFAULT_LOAD_COUNT = 20;
    private String sessionId;
    /**
     * This is the size of the first page and is never below DEFAULT_LOAD_COUNT. While isFirst is
     * true, the callback compares each page's size against it.
     */
    private int firstLoadCount = DEFAULT_LOAD_COUNT; // 第一次加载消息的个数
    private SessionTypeEnum type;
    private IMMessage anchor;
    private boolean isRemote = false; // 加载拉取会话是否漫游标记
    private boolean isFirst = true; // 是否第一次加载
    private MessageLoaderListener messageLoaderListener; //加载完成的监听回调函数

    public interface MessageLoaderListener {
        /**
         * 获取完消息记录的处理
         * @param imMsgList 消息记录
         */
        void loadSucceed(List<IMMessage> imMsgList);

        /**
         * 获取完消息记录失败的处理
         */
        void loadFailed();
    }

    private RequestCallback<List<IMMessage>> requestCallback = new RequestCallback<List<IMMessage>>() {
        @Override
        public void onSuccess(List<IMMessage> messages) {
            // A null or empty page is reported through loadFailed, never as an empty success. It
            // also switches later loadMoreMessage calls to server pulls, whichever query produced
            // it.
            if (messages == null || messages.size() == 0) { // 消息为空
                isRemote = true; // 此时消息已经拉取完了，因此置标记为拉去漫游消息
                messageLoaderListener.loadFailed();
                return;
            }
            messageLoaderListener.loadSucceed(messages);
            // A first page shorter than requested means local history is used up. For example,
            // loadMessage(5) requests 20, and if 12 arrive, 12 < 20 sets isRemote. After the first
            // page, only local pages are checked against DEFAULT_LOAD_COUNT.
            if (isFirst){ // 第一次拉去消息
                if (messages.size() < firstLoadCount){
                    isRemote = true;
                }
            }
            else {
                if (!isRemote){ // 获取本地消息
                    if (messages.size() < DEFAULT_LOAD_COUNT){
                        isRemote = true;
                    }
                }
            }
        }

        @Override
        public void onFailed(int code) {
            messageLoaderListener.loadFailed();
        }

        @Override
        public void onException(Throwable exception) {
            messageLoaderListener.loadFailed();
        }
    };

    public MessageLoader(String sessionId, SessionTypeEnum type, MessageLoaderListener messageLoaderListener) {
        this.sessionId = sessionId;
        this.type = type;
        this.messageLoaderListener = messageLoaderListener;
    }

    public void loadMessage(int count) {
        // 从本地数据库查询历史记录，至少查询DEFAULT_LOAD_COUNT条消息
        //加载的位置anchor为当前时间，从最近的一条消息开始查询（time字段是降序）
        isFirst = true;
        isRemote = false;
        anchor = MessageBuilder.createEmptyMessage(sessionId, type, System.currentTimeMillis());
        // Small requests are raised to the default, so loadMessage(5) asks for 20 while
        // loadMessage(50) asks for 50.
        if (count < DEFAULT_LOAD_COUNT){
            firstLoadCount = DEFAULT_LOAD_COUNT;
        }
        else {
            firstLoadCount = count;
        }
        NIMClient.getService(MsgService.class).queryMessageListEx(anchor,
                QueryDirectionEnum.QUERY_OLD, firstLoadCount, false).setCallback(requestCallback);
    }

    public void loadNewMessage(int count) {
        // 从本地数据库查询count条历史记录
        //加载的位置anchor为当前时间，从最近的一条消息开始查询（time字段是降序）
        anchor = MessageBuilder.createEmptyMessage(sessionId, type, System.currentTimeMillis());
        // isFirst and isRemote are left unchanged, so this result is judged by whatever mode the
        // previous load left behind.
        NIMClient.getService(MsgService.class).queryMessageListEx(anchor,
                QueryDirectionEnum.QUERY_OLD, count, false).setCallback(requestCallback);
    }

    // 加载更多消息
    public void loadMoreMessage(IMMessage lastMessage) {
        isFirst = false;
        //加载的位置anchor为当前时间，从最近的一条消息开始查询（time字段是降序）
        anchor = lastMessage == null ? MessageBuilder.createEmptyMessage(sessionId, type, System.currentTimeMillis()) : lastMessage; // 加载的位置
        // 本地记录数据足够，从本地数据库拉取历史记录，拉取DEFAULT_LOAD_COUNT条消息
        if (!isRemote) {
            NIMClient.getService(MsgService.class).queryMessageListEx(anchor,
                    QueryDirectionEnum.QUERY_OLD, DEFAULT_LOAD_COUNT, false).setCallback(requestCallback);
        }
        else {
            // Once local pages run short, later pages come from the server, still
            // DEFAULT_LOAD_COUNT at a time, counting back from the given anchor.
            NIMClient.getService(MsgService.class).pullMessageHistory(anchor, DEFAULT_LOAD_COUNT, true).setCallback(requestCallback);
        }
    }

    // 加载本地更多消息
    public void loadLocalMoreMessage(IMMessage lastMessage, String keyword, ArrayList<String> accounts) {
        anchor = lastMessage;
        // This is a keyword search with a fixed limit of 100. It goes through the shared callback,
        // so an empty search also sets isRemote.
        NIMClient.getService(MsgService.class).searchMessageHistory(keyword, accounts, anchor, 100). // 获取以前的消息记录
                setCallback(requestCallback);
    }

    // 加载本地更多消息
    public void loadLocalMoreMessage(IMMessage lastMessage) {
        anchor = lastMessage;
        NIMClient.getService(MsgService.class).queryMessageListEx(lastMessage, QueryDirectionEnum.QUERY_NEW,
                1000, true). // 获取以后的消息记录
                setCallback(requestCallback);
    }

    public void loadBeforeMessage(IMMessage lastMessage) {
        anchor = lastMessage;
        NIMClient.getService(MsgService.class).queryMessageListEx(lastMessage, QueryDirectionEnum.QUERY_OLD,
                DEFAULT_LOAD_COUNT, true).setCallback(requestCallback);
    }

    public void loadoneMessage(IMMessage one){
        NIMClient.getService(MsgService.class).queryMessageListEx(one, QueryDirectionEnum.QUERY_OLD,
                1, true).setCallback(requestCallback);
    }
}
