/*
 * Converts NIM SDK messages into the app's CommonMessage wrappers and picks a built-in group
 * avatar drawable from the first character of a name. getMessage switches on the SDK message type
 * and calls one wrapper constructor per type. getResourceId sorts the first char's UTF-16 code
 * into one of twelve ranges. Both methods are static and keep no state, so the dialogs can use
 * them directly to show a group avatar when there is no picture.
 */
package cn.talvotor.shell.unicomcenter.utils.netease.utils;

import android.text.TextUtils;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.utils.netease.CommonMessage;
import cn.talvotor.shell.unicomcenter.utils.netease.model.NIMAVChatMessage;
import cn.talvotor.shell.unicomcenter.utils.netease.model.NIMAudioMessage;
import cn.talvotor.shell.unicomcenter.utils.netease.model.NIMCustomMessage;
import cn.talvotor.shell.unicomcenter.utils.netease.model.NIMFileMessage;
import cn.talvotor.shell.unicomcenter.utils.netease.model.NIMImageMessage;
import cn.talvotor.shell.unicomcenter.utils.netease.model.NIMLocationMessage;
import cn.talvotor.shell.unicomcenter.utils.netease.model.NIMNotification;
import cn.talvotor.shell.unicomcenter.utils.netease.model.NIMTextMessage;
import cn.talvotor.shell.unicomcenter.utils.netease.model.NIMTipMessage;
import cn.talvotor.shell.unicomcenter.utils.netease.model.NIMVideoMessage;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public class NIMMessageFactory {
    /**
     * Returns the wrapper that matches message.getMsgType(). Any type not listed falls to default
     * and yields null, so callers must check for null. Only the notification wrapper receives
     * isList; every other wrapper is built from the message alone.
     */
    public static CommonMessage getMessage(IMMessage message, boolean isList) {
        CommonMessage commonMessage = null;
        switch (message.getMsgType()) {
            case text:
                commonMessage = new NIMTextMessage(message);
                break;
            case image:
                commonMessage = new NIMImageMessage(message);
                break;
            case audio:
                commonMessage = new NIMAudioMessage(message);
                break;
            case video:
                commonMessage = new NIMVideoMessage(message);
                break;
            case file:
                commonMessage = new NIMFileMessage(message);
                break;
            case location:
                commonMessage = new NIMLocationMessage(message);
                break;
            case notification:
                commonMessage = new NIMNotification(message, isList);
                break;
            case tip:
                commonMessage = new NIMTipMessage(message);
                break;
            case custom:
                commonMessage = new NIMCustomMessage(message);
                break;
            case avchat:
                commonMessage = new NIMAVChatMessage(message);
                break;
            default:
                break;
        }

        return commonMessage;
    }

    /**
     * 根据名称的首字符获取对应的群头像图片
     *
     * @param name
     * @return
     */
    public static int getResourceId(String name) {
        // A null or empty name returns 0, which is not one of the group icon resources. A caller
        // that passes it to setImageResource therefore gets no image.
        int resourceId = 0;
        if (!TextUtils.isEmpty(name)) {
            // The char widens to its UTF-16 code, from 0 to 65535. A Latin letter such as 'A' (65)
            // is below 10000 and gets groupicon1. Most Chinese characters fall in the narrower
            // bands between 20000 and 25000; for example '张' is 24352 and gets groupicon7.
            int headIndex = name.charAt(0);
            if (headIndex < 10000) {
                resourceId = R.drawable.groupicon1;
            } else if (headIndex >= 10000 && headIndex < 20000) {
                resourceId = R.drawable.groupicon2;
            } else if (headIndex >= 20000 && headIndex < 21000) {
                resourceId = R.drawable.groupicon3;
            } else if (headIndex >= 21000 && headIndex < 22000) {
                resourceId = R.drawable.groupicon4;
            } else if (headIndex >= 22000 && headIndex < 23000) {
                resourceId = R.drawable.groupicon5;
            } else if (headIndex >= 23000 && headIndex < 24000) {
                resourceId = R.drawable.groupicon6;
            } else if (headIndex >= 24000 && headIndex < 25000) {
                resourceId = R.drawable.groupicon7;
            } else if (headIndex >= 25000 && headIndex < 30000) {
                resourceId = R.drawable.groupicon8;
            } else if (headIndex >= 30000 && headIndex < 40000) {
                resourceId = R.drawable.groupicon9;
            } else if (headIndex >= 40000 && headIndex < 50000) {
                resourceId = R.drawable.groupicon10;
            } else if (headIndex >= 50000 && headIndex < 60000) {
                resourceId = R.drawable.groupicon11;
            } else {
                resourceId = R.drawable.groupicon12;
            }
        }
        return resourceId;
    }
}
