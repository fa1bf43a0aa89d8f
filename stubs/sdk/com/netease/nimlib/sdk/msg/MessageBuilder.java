// Stand-in for the NetEase IM SDK class com.netease.nimlib.sdk.msg.MessageBuilder.
package com.netease.nimlib.sdk.msg;

import android.graphics.BitmapFactory;

import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.LocationAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.standin.MessageImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Builds messages of the logged-in account, to be sent with MsgService.sendMessage. */
public class MessageBuilder {

    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum sessionType, String text) {
        MessageImpl m = new MessageImpl(sessionId, sessionType, MsgTypeEnum.text);
        m.setContent(text);
        return m;
    }

    public static IMMessage createImageMessage(String sessionId, SessionTypeEnum sessionType, File file, String displayName) {
        ImageAttachment a = new ImageAttachment();
        a.setFile(file);
        a.setDisplayName(displayName);
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        try (InputStream in = new FileInputStream(file)) {
            BitmapFactory.decodeStream(in, null, o);
        } catch (IOException e) {
            // no such file: its size stays unknown (0), and sending it fails
        }
        a.setSize(Math.max(o.outWidth, 0), Math.max(o.outHeight, 0));
        return withAttachment(sessionId, sessionType, MsgTypeEnum.image, a);
    }

    /** duration in ms. */
    public static IMMessage createAudioMessage(String sessionId, SessionTypeEnum sessionType, File file, long duration) {
        AudioAttachment a = new AudioAttachment();
        a.setFile(file);
        a.setDuration(duration);
        return withAttachment(sessionId, sessionType, MsgTypeEnum.audio, a);
    }

    /** duration in ms. */
    public static IMMessage createVideoMessage(String sessionId, SessionTypeEnum sessionType, File file, long duration,
                                               int width, int height, String displayName) {
        VideoAttachment a = new VideoAttachment();
        a.setFile(file);
        a.setVideo(duration, width, height);
        a.setDisplayName(displayName);
        return withAttachment(sessionId, sessionType, MsgTypeEnum.video, a);
    }

    public static IMMessage createLocationMessage(String sessionId, SessionTypeEnum sessionType, double latitude,
                                                  double longitude, String address) {
        MessageImpl m = new MessageImpl(sessionId, sessionType, MsgTypeEnum.location);
        m.setAttachment(new LocationAttachment(latitude, longitude, address));
        m.setContent(address);
        return m;
    }

    public static IMMessage createFileMessage(String sessionId, SessionTypeEnum sessionType, File file, String displayName) {
        FileAttachment a = new FileAttachment();
        a.setFile(file);
        a.setDisplayName(displayName);
        return withAttachment(sessionId, sessionType, MsgTypeEnum.file, a);
    }

    /** attachment travels as its toJson text and is read back by the receiver's registered MsgAttachmentParser. */
    public static IMMessage createCustomMessage(String sessionId, SessionTypeEnum sessionType, String content,
                                                MsgAttachment attachment) {
        MessageImpl m = new MessageImpl(sessionId, sessionType, MsgTypeEnum.custom);
        m.setContent(content);
        m.setAttachment(attachment);
        return m;
    }

    /** A local hint line in the chat (save it with MsgService.saveMessageToLocalEx). */
    public static IMMessage createTipMessage(String sessionId, SessionTypeEnum sessionType) {
        return new MessageImpl(sessionId, sessionType, MsgTypeEnum.tip);
    }

    /** A query anchor at `time` (no content, never stored). */
    public static IMMessage createEmptyMessage(String sessionId, SessionTypeEnum sessionType, long time) {
        MessageImpl m = new MessageImpl(sessionId, sessionType, MsgTypeEnum.undef);
        m.setTime(time);
        return m;
    }

    /** A copy of message for another session: same content and attachment (already on the server). */
    public static IMMessage createForwardMessage(IMMessage message, String sessionId, SessionTypeEnum sessionType) {
        MessageImpl m = new MessageImpl(sessionId, sessionType, message.getMsgType());
        m.setContent(message.getContent());
        m.setAttachment(message.getAttachment());
        m.setRemoteExtension(message.getRemoteExtension());
        m.setConfig(((MessageImpl) message).getConfig());
        return m;
    }

    private static IMMessage withAttachment(String sessionId, SessionTypeEnum sessionType, MsgTypeEnum type,
                                            FileAttachment a) {
        MessageImpl m = new MessageImpl(sessionId, sessionType, type);
        m.setAttachment(a);
        return m;
    }
}
