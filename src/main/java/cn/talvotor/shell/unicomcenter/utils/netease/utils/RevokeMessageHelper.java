/*
 * Revokes a sent NIM message and builds the tip text shown in its place. revokeMessage passes the
 * SDK's asynchronous result to an optional RevokeMessageListener. getTipMsgText chooses who is
 * named as revoking by the session type and by whether the message is the user's own.
 */
package cn.talvotor.shell.unicomcenter.utils.netease.utils;

import cn.talvotor.shell.unicomcenter.utils.netease.model.NIMTipMessage;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * 撤回消息
 */
public class RevokeMessageHelper {
    public static void revokeMessage(IMMessage message, final RevokeMessageListener revokeMessageListener) {
        NIMClient.getService(MsgService.class).revokeMessage(message)
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        if (revokeMessageListener != null) {
                            revokeMessageListener.revokeSucceed();
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                        // A server failure passes on the SDK code, with a text made of "error
                        // code:" plus the code, e.g. "error code:508".
                        if (revokeMessageListener != null) {
                            String error = "error code:" + code;
                            revokeMessageListener.revokefailed(code, error);
                        }
                    }

                    @Override
                    public void onException(Throwable exception) {
                        // An exception has no SDK code, so -1 is reported along with the
                        // exception's message.
                        if (revokeMessageListener != null) {
                            String error = "exception :" + exception.getMessage();
                            revokeMessageListener.revokefailed(-1, error);
                        }
                    }
                });
    }

    /**
     * 获取撤回的Message的内容
     *
     * @param message
     * @return
     */
    public static String getTipMsgText(IMMessage message) {
        NIMTipMessage nimTipMessage = new NIMTipMessage(message);
        String tips = "";
        String userName = "";
        // In a team, a message from someone else uses the sender's contact name from the tip
        // wrapper. In P2P, a message from the other side uses "对方".
        if (message.getSessionType() == SessionTypeEnum.Team) {
            if (nimTipMessage.isSelf()) {
                userName = "你";
            } else {
                userName = nimTipMessage.getContactInfo().getUserName();
            }
        } else if (message.getSessionType() == SessionTypeEnum.P2P) {
            if (nimTipMessage.isSelf()) {
                userName = "你";
            } else {
                userName = "对方";
            }
        }
        // For any session type other than Team or P2P, userName stays empty and the text begins
        // with a space. A P2P message from the peer gives "对方 撤回了一条消息".
        tips = userName + " 撤回了一条消息";
        return tips;
    }

    /**
     * Receives the revoke result; revokefailed gets the SDK code, or -1 when an exception
     * occurred.
     */
    public interface RevokeMessageListener {
        public void revokeSucceed();

        public void revokefailed(int errorCode, String errorMessage);
    }
}
