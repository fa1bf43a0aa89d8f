/*
 * Wraps the IM SDK's MsgService queries as static helpers that report to the app's own callback
 * interfaces. Session queries build an empty anchor message stamped with the current time, which
 * the SDK uses as the starting point for the search. The UUID queries pass identifiers straight
 * through. Async results arrive in an SDK RequestCallback and are forwarded either as the raw list
 * or wrapped one by one into NIMImageMessage or NIMFileMessage models. Both onFailed and
 * onException collapse into a single fail call that drops the code or exception.
 * getLocalMessageById is the one synchronous, blocking lookup.
 */
package cn.talvotor.shell.unicomcenter.utils.netease;

import cn.talvotor.shell.unicomcenter.utils.netease.callback.FileMessageCallBack;
import cn.talvotor.shell.unicomcenter.utils.netease.callback.ImageMessageCallBack;
import cn.talvotor.shell.unicomcenter.utils.netease.callback.MessageCallBack;
import cn.talvotor.shell.unicomcenter.utils.netease.model.NIMFileMessage;
import cn.talvotor.shell.unicomcenter.utils.netease.model.NIMImageMessage;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;

import java.util.ArrayList;
import java.util.List;

public class NIMMessage {
    // 获取本地消息
    public static void getLocalMessage(String sessionId, SessionTypeEnum sessionTypeEnum, int pageSize, final MessageCallBack callBack) {
        // The anchor carries no content, only session and time; with QUERY_OLD the local database
        // returns up to pageSize messages older than now, i.e. the newest page of the session.
        IMMessage message = MessageBuilder.createEmptyMessage(sessionId, sessionTypeEnum, System.currentTimeMillis());
        NIMClient.getService(MsgService.class)
                .queryMessageListEx(message, QueryDirectionEnum.QUERY_OLD, pageSize, false)
                .setCallback(new RequestCallback<List<IMMessage>>() {
                    @Override
                    public void onSuccess(List<IMMessage> imMessages) {
                        // The SDK list is handed over unchanged, with no filtering or wrapping.
                        callBack.getMessage(imMessages);
                    }

                    @Override
                    public void onFailed(int i) {
                        // The SDK error code is discarded, so the callback cannot tell a failed
                        // request from an exception.
                        callBack.getMessageFail();
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        callBack.getMessageFail();
                    }
                });
    }

    /**
     * Runs on the calling thread and waits for the local database; returns only the first match,
     * or null when the uuid is unknown.
     */
    public static IMMessage getLocalMessageById(String uuid) {
        List<String> uuids = new ArrayList<>();
        uuids.add(uuid);
        MsgService api = NIMClient.getService(MsgService.class);
        List<IMMessage> msgs = api.queryMessageListByUuidBlock(uuids);
        // Null and empty both mean "not found", e.g. a deleted message's uuid yields an empty list
        // and this method returns null.
        if (msgs == null || msgs.size() == 0) {
            return null;
        }
        return msgs.get(0);
    }

    /**
     * Asynchronous counterpart for many uuids; the result list goes to the callback as is, so it
     * may be shorter than uuids when some are not stored locally.
     */
    public static void queryLocalMessageByUuidList(List<String> uuids, final MessageCallBack callBack) {
        MsgService api = NIMClient.getService(MsgService.class);
        api.queryMessageListByUuid(uuids).setCallback(new RequestCallback<List<IMMessage>>() {
            @Override
            public void onSuccess(List<IMMessage> imMessages) {
                callBack.getMessage(imMessages);
            }

            @Override
            public void onFailed(int i) {
                callBack.getMessageFail();
            }

            @Override
            public void onException(Throwable throwable) {
               callBack.getMessageFail();
            }
        });
    }

    /**
     * Same as the list query but for one uuid; the callback still receives a list, empty when
     * nothing matches, rather than a single message.
     */
    public static void queryLocalMessageByUuid(String uuid, final MessageCallBack callBack) {
        List<String> uuids = new ArrayList<>();
        uuids.add(uuid);
        MsgService api = NIMClient.getService(MsgService.class);
        api.queryMessageListByUuid(uuids).setCallback(new RequestCallback<List<IMMessage>>() {
            @Override
            public void onSuccess(List<IMMessage> imMessages) {
                callBack.getMessage(imMessages);
            }

            @Override
            public void onFailed(int i) {
                callBack.getMessageFail();
            }

            @Override
            public void onException(Throwable throwable) {
               callBack.getMessageFail();
            }
        });
    }

    // 获取云端消息
    public static void getPullMessage(String sessionId, SessionTypeEnum sessionTypeEnum, int number, final MessageCallBack callBack) {
        // Fetches from the server instead of the local database; the true argument is the SDK's
        // persist flag, which stores the pulled messages locally.
        IMMessage message = MessageBuilder.createEmptyMessage(sessionId, sessionTypeEnum, System.currentTimeMillis());
        NIMClient.getService(MsgService.class)
                .pullMessageHistory(message, number, true)
                .setCallback(new RequestCallback<List<IMMessage>>() {
                    @Override
                    public void onSuccess(List<IMMessage> imMessages) {
                        callBack.getMessage(imMessages);
                    }

                    @Override
                    public void onFailed(int i) {
                        callBack.getMessageFail();
                    }

                    @Override
                    public void onException(Throwable throwable) {
                       callBack.getMessageFail();
                    }
                });
    }

    /**
     * Integer.MAX_VALUE as the limit means no practical cap, so every image message of the session
     * older than now is loaded in one request.
     */
    public static void getMessageListByImg(String sId, SessionTypeEnum type, final ImageMessageCallBack callBack) {
        IMMessage m = MessageBuilder.createEmptyMessage(sId, type, System.currentTimeMillis());
        NIMClient.getService(MsgService.class)
                .queryMessageListByType(MsgTypeEnum.image, m, Integer.MAX_VALUE)
                .setCallback(new RequestCallback<List<IMMessage>>() {
                    @Override
                    public void onSuccess(List<IMMessage> imMessages) {
                        // Each IMMessage is wrapped one-to-one, keeping the SDK order; an empty
                        // result still calls getImageMessage with an empty list.
                        List<NIMImageMessage> list = new ArrayList<NIMImageMessage>();
                        for (IMMessage msg : imMessages) {
                            NIMImageMessage model = new NIMImageMessage(msg);
                            list.add(model);
                        }
                        callBack.getImageMessage(list);
                    }

                    @Override
                    public void onFailed(int i) {
                        callBack.getImageMessageFail();
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        callBack.getImageMessageFail();
                    }
                });
    }

    /**
     * Unlike the image query, size caps how many file messages come back, e.g. size 20 returns at
     * most the 20 newest.
     */
    public static void getMessageListByFile(String sId, SessionTypeEnum type, int size, final FileMessageCallBack callBack) {
        IMMessage m = MessageBuilder.createEmptyMessage(sId, type, System.currentTimeMillis());
        NIMClient.getService(MsgService.class)
                .queryMessageListByType(MsgTypeEnum.file, m, size)
                .setCallback(new RequestCallback<List<IMMessage>>() {
                    @Override
                    public void onSuccess(List<IMMessage> imMessages) {
                        // Same one-to-one wrapping as for images, here into NIMFileMessage.
                        List<NIMFileMessage> list = new ArrayList<NIMFileMessage>();
                        for (IMMessage msg : imMessages) {
                            NIMFileMessage model = new NIMFileMessage(msg);
                            list.add(model);
                        }
                        callBack.getFileMessage(list);
                    }

                    @Override
                    public void onFailed(int i) {
                        callBack.getFileMessageFail();
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        callBack.getFileMessageFail();
                    }
                });
    }
}
