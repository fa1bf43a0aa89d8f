// Part of the stand-in for the NetEase IM SDK: call signalling through the server (av/...), for AVChatManager.
package com.netease.nimlib.standin;

import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatData;

public class AvSignal {
    public static long currentChatId() {
        return Core.chatId;
    }

    public static void call(final String account, final AVChatType type, final String extra, final Future<AVChatData> f) {
        Core.request("av/call", Core.params("to", account, "type", String.valueOf(type.getValue()), "extra", extra), f,
                r -> {
                    long id = r.get("chatId").getAsLong();
                    Core.chatId = id;
                    f.success(new AVChatData(account, id, type, extra));
                });
    }

    public static void accept(final long chatId, final Future<Void> f) {
        Core.request("av/accept", Core.params("chatId", String.valueOf(chatId)), f, r -> {
            Core.chatId = chatId;
            f.success(null);
        });
    }

    public static void hangUp(final long chatId, final Future<Void> f) {
        if (Core.chatId == chatId) {
            Core.chatId = 0;
        }
        Core.request("av/hangup", Core.params("chatId", String.valueOf(chatId)), f, r -> f.success(null));
    }

    public static void control(long chatId, byte command, final Future<Void> f) {
        Core.request("av/control", Core.params("chatId", String.valueOf(chatId), "command", String.valueOf(command)), f,
                r -> f.success(null));
    }
}
