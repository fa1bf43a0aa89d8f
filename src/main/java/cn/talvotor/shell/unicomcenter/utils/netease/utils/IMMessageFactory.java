/*
 * Builds outgoing IMMessage objects for text, image, voice, location, video and file content
 * through the SDK's MessageBuilder. Each factory then attaches a fresh CustomMessageConfig, a push
 * text of the form nickname plus content or label, and a push payload with a single "sound" entry.
 * Text, image, voice, location and video come in pairs: the plain variant turns push and unread
 * counting on, and the ForMe variant turns both off while keeping the same push text and payload.
 * tipsMessage takes its session and sender from an existing message and keeps its data only in the
 * local extension. All methods are static and share no state.
 */
package cn.talvotor.shell.unicomcenter.utils.netease.utils;

import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 即时消息对象工厂
 */

public class IMMessageFactory {
    // 创建文本消息
    public static IMMessage textMessage(String content, String sessionId, SessionTypeEnum sessionType, String nickName) {
        // Only the text push puts a space after the colon, so nickName "Ann" and content "hi" give
        // "Ann: hi". The other factories write no space and use a fixed bracketed label instead of
        // the content.
        IMMessage message = MessageBuilder.createTextMessage(sessionId, sessionType, content);
        CustomMessageConfig config = new CustomMessageConfig();
        // Both flags on means the receiver gets a push and the message adds to the session's
        // unread count.
        config.enablePush = true; // 是否需要推送
        config.enableUnreadCount = true; // 是否需要计入未读数
        message.setConfig(config);
        message.setPushContent(String.format("%s: %s", nickName, content));

        Map<String, Object> params = new HashMap<>();
        // A new map is built for each message, so no two messages share a payload object, and
        // every factory puts in the same single "sound" entry.
        params.put("sound", "im_msg_sound.caf");

        message.setPushPayload(params);
        return message;
    }

    // 创建文本消息
    public static IMMessage textMessageForMe(String content, String sessionId, SessionTypeEnum sessionType, String nickName) {
        IMMessage message = MessageBuilder.createTextMessage(sessionId, sessionType, content);
        CustomMessageConfig config = new CustomMessageConfig();
        // This is the same message as textMessage, except that it neither pushes nor raises unread
        // counts. The push text and payload are still filled in even though push is off.
        config.enablePush = false; // 是否需要推送
        config.enableUnreadCount = false; // 是否需要计入未读数
        message.setConfig(config);
        message.setPushContent(String.format("%s: %s", nickName, content));

        Map<String, Object> params = new HashMap<>();
        params.put("sound", "im_msg_sound.caf");

        message.setPushPayload(params);
        return message;
    }

    // 创建图片消息
    public static IMMessage imageMessage(String path, String sessionId, SessionTypeEnum sessionType, String nickName) {
        File file = new File(path);
        // The display name handed to the builder is the last path segment, so "/sdcard/pics/a.jpg"
        // becomes "a.jpg". The path is turned into a File twice, and both point at the same file.
        IMMessage message = MessageBuilder.createImageMessage(sessionId, sessionType, file, new File(path).getName());
        CustomMessageConfig config = new CustomMessageConfig();
        config.enablePush = true;
        config.enableUnreadCount = true;
        message.setConfig(config);
        // The push never shows what the image is, only the nickname and a fixed label, for example
        // "Ann:[图片]".
        message.setPushContent(String.format("%s:%s", nickName, "[图片]"));

        Map<String, Object> params = new HashMap<>();
        params.put("sound", "im_msg_sound.caf");
        message.setPushPayload(params);
        return message;
    }

    // 创建图片消息
    public static IMMessage imageMessageForMe(String path, String sessionId, SessionTypeEnum sessionType, String nickName) {
        File file = new File(path);
        IMMessage message = MessageBuilder.createImageMessage(sessionId, sessionType, file, new File(path).getName());
        CustomMessageConfig config = new CustomMessageConfig();
        config.enablePush = false;
        config.enableUnreadCount = false;
        message.setConfig(config);
        message.setPushContent(String.format("%s:%s", nickName, "[图片]"));

        Map<String, Object> params = new HashMap<>();
        params.put("sound", "im_msg_sound.caf");
        message.setPushPayload(params);
        return message;
    }

    // 创建语音消息
    public static IMMessage voiceMessage(String sessionId, SessionTypeEnum sessionType, String filePath, long duration, String nickName) {
        // The duration is multiplied by 1000 before it reaches the builder, so a caller passing 3
        // gives 3000. videoMessage passes its duration through unchanged.
        IMMessage message = MessageBuilder.createAudioMessage(sessionId, sessionType,
                new File(filePath), duration * 1000);
        CustomMessageConfig config = new CustomMessageConfig();
        config.enablePush = true;
        config.enableUnreadCount = true;
        message.setConfig(config);

        message.setPushContent(String.format("%s:%s", nickName, "[语音消息]"));
        Map<String, Object> params = new HashMap<>();
        params.put("sound", "im_msg_sound.caf");
        message.setPushPayload(params);

        return message;
    }

    // 创建语音消息
    public static IMMessage voiceMessageForMe(String sessionId, SessionTypeEnum sessionType, String filePath, long duration, String nickName) {
        IMMessage message = MessageBuilder.createAudioMessage(sessionId, sessionType,
                new File(filePath), duration * 1000);
        CustomMessageConfig config = new CustomMessageConfig();
        config.enablePush = false;
        config.enableUnreadCount = false;
        message.setConfig(config);

        message.setPushContent(String.format("%s:%s", nickName, "[语音消息]"));
        Map<String, Object> params = new HashMap<>();
        params.put("sound", "im_msg_sound.caf");
        message.setPushPayload(params);

        return message;
    }

    // 创建地理消息
    public static IMMessage locationMessage(String sessionId, SessionTypeEnum sessionType, double latitude, double longitude, String address, String nickName) {
        // Latitude, longitude and address go to the builder without any check, and the push text
        // carries only the label, not the address.
        IMMessage message = MessageBuilder.createLocationMessage(sessionId, sessionType,
                latitude, longitude, address);
        CustomMessageConfig config = new CustomMessageConfig();
        config.enablePush = true;
        config.enableUnreadCount = true;
        message.setConfig(config);

        message.setPushContent(String.format("%s:%s", nickName, "[地理位置]"));
        Map<String, Object> params = new HashMap<>();
        params.put("sound", "im_msg_sound.caf");
        message.setPushPayload(params);

        return message;
    }

    // 创建地理消息
    public static IMMessage locationMessageForMe(String sessionId, SessionTypeEnum sessionType, double latitude, double longitude, String address, String nickName) {
        IMMessage message = MessageBuilder.createLocationMessage(sessionId, sessionType,
                latitude, longitude, address);
        CustomMessageConfig config = new CustomMessageConfig();
        config.enablePush = false;
        config.enableUnreadCount = false;
        message.setConfig(config);

        message.setPushContent(String.format("%s:%s", nickName, "[地理位置]"));
        Map<String, Object> params = new HashMap<>();
        params.put("sound", "im_msg_sound.caf");
        message.setPushPayload(params);

        return message;
    }

    // 创建视频消息
    public static IMMessage videoMessage(String sessionId, SessionTypeEnum sessionType, String path, long duration, int width, int height, String nickName) {
        // Unlike voice, the duration is not scaled here. The last builder argument is null, so no
        // display name is given for the video.
        IMMessage message = MessageBuilder.createVideoMessage(sessionId, sessionType,
                new File(path), duration, width, height, null);
        CustomMessageConfig config = new CustomMessageConfig();
        config.enablePush = true;
        config.enableUnreadCount = true;
        message.setConfig(config);

        message.setPushContent(String.format("%s:%s", nickName, "[视频]"));
        Map<String, Object> params = new HashMap<>();
        params.put("sound", "im_msg_sound.caf");
        message.setPushPayload(params);

        return message;
    }

    // 创建视频消息
    public static IMMessage videoMessageForMe(String sessionId, SessionTypeEnum sessionType, String path, long duration, int width, int height, String nickName) {
        IMMessage message = MessageBuilder.createVideoMessage(sessionId, sessionType,
                new File(path), duration, width, height, null);
        CustomMessageConfig config = new CustomMessageConfig();
        config.enablePush = false;
        config.enableUnreadCount = false;
        message.setConfig(config);

        message.setPushContent(String.format("%s:%s", nickName, "[视频]"));
        Map<String, Object> params = new HashMap<>();
        params.put("sound", "im_msg_sound.caf");
        message.setPushPayload(params);

        return message;
    }

    // 创建文件消息
    public static IMMessage fileMessage(String sessionId, SessionTypeEnum sessionType, String path, String dispalyName, String nickName) {
        // The caller's display name is the name the receiver sees for the file, whatever the file
        // is called on disk. After a download, NIMDownloadUtil renames the saved copy to this
        // display name.
        IMMessage message = MessageBuilder.createFileMessage(sessionId, sessionType,
                new File(path), dispalyName);
        CustomMessageConfig config = new CustomMessageConfig();
        config.enablePush = true;
        config.enableUnreadCount = true;
        message.setConfig(config);

        message.setPushContent(String.format("%s:%s", nickName, "[文件]"));
        Map<String, Object> params = new HashMap<>();
        params.put("sound", "im_msg_sound.caf");
        message.setPushPayload(params);

        return message;
    }

    /**
     * Builds a local tip that sits in the same session as item and carries item's sender as its
     * from-account. The type and the original message's kind are kept only in the local extension,
     * so readers of the tip must look there.
     */
    public static IMMessage tipsMessage(IMMessage item, int type, String content, MsgTypeEnum msgType) {
        IMMessage message = MessageBuilder.createTipMessage(item.getSessionId(), item.getSessionType());
        message.setFromAccount(item.getFromAccount());
        // The status is set to success directly, because this message is built locally and never
        // goes through a send.
        message.setStatus(MsgStatusEnum.success);
        CustomMessageConfig config = new CustomMessageConfig();
        // Only unread counting is switched off here; enablePush is left as the config's default.
        config.enableUnreadCount = false; // 是否需要计入未读数
        message.setConfig(config);
        Map<String, Object> local = new HashMap<>();
        local.put("tipsType", type);
        // Only text keeps its content, under originalContent, and for any other type the content
        // argument is dropped. originalMsgType is "1" for text and "0" for every other type.
        if (msgType == MsgTypeEnum.text) {
            local.put("originalContent", content);
        }

        local.put("originalMsgType", msgType == MsgTypeEnum.text ? "1" : "0");
        message.setLocalExtension(local);

        return message;
    }
}
