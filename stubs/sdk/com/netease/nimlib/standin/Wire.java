// Part of the stand-in for the NetEase IM SDK: how messages, attachments and teams travel as JSON.
package com.netease.nimlib.standin;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.netease.nimlib.sdk.avchat.model.AVChatAttachment;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.LocationAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.team.constant.TeamUpdateModeEnum;
import com.netease.nimlib.sdk.team.model.DismissAttachment;
import com.netease.nimlib.sdk.team.model.MemberChangeAttachment;
import com.netease.nimlib.sdk.team.model.UpdateTeamAttachment;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;

/**
 * A message travels as {uuid, from, to, sessionType, msgType, content, time, attach, remoteExt,
 * unread, push}: "to" is the session id as the sender saw it (the peer, or the team id), "attach"
 * the attachment's toJson text. A team travels as {id, name, creator, icon, announcement,
 * updateMode, members[], valid}.
 */
public class Wire {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping()
            .setExclusionStrategies(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    // the local file is no business of the receiver
                    return f.getDeclaringClass() == FileAttachment.class && f.getName().equals("path");
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    return false;
                }
            }).create();

    private static final java.lang.reflect.Type MAP = new TypeToken<Map<String, Object>>() {
    }.getType();

    public static String attachmentJson(MsgAttachment attachment) {
        return GSON.toJson(attachment);
    }

    /** root/dir/md5(url or path)suffix.ext */
    public static String savePath(FileAttachment a, String dir, String suffix) {
        String key = a.getUrl() != null ? a.getUrl() : a.getPath();
        if (key == null) {
            return null;
        }
        String ext = a.getExtension();
        return new File(new File(Core.storageRoot(), dir), md5(key) + suffix
                + (ext == null || ext.isEmpty() ? "" : "." + ext)).getPath();
    }

    static JsonObject toJson(MessageImpl m) {
        JsonObject o = new JsonObject();
        o.addProperty("uuid", m.uuid);
        o.addProperty("from", m.fromAccount);
        o.addProperty("to", m.sessionId);
        o.addProperty("sessionType", m.sessionType.name());
        o.addProperty("msgType", m.msgType.name());
        o.addProperty("content", m.content);
        o.addProperty("time", m.time);
        if (m.attachment != null) {
            o.addProperty("attach", m.attachment.toJson(true));
        }
        if (m.remoteExtension != null) {
            o.add("remoteExt", GSON.toJsonTree(m.remoteExtension));
        }
        o.addProperty("unread", m.config == null || m.config.enableUnreadCount);
        o.addProperty("push", m.config == null || m.config.enablePush);
        return o;
    }

    /** A message as the account `me` holds it. */
    static MessageImpl fromJson(JsonObject o, String me, MsgAttachmentParser parser) {
        SessionTypeEnum type = SessionTypeEnum.valueOf(o.get("sessionType").getAsString());
        String from = str(o, "from");
        String to = str(o, "to");
        boolean mine = me != null && me.equals(from);
        String session = type == SessionTypeEnum.P2P && !mine ? from : to;
        MessageImpl m = new MessageImpl(session, type, MsgTypeEnum.valueOf(o.get("msgType").getAsString()));
        m.uuid = o.get("uuid").getAsString();
        m.fromAccount = from;
        m.fromNick = from;
        m.content = str(o, "content");
        m.time = o.get("time").getAsLong();
        m.direct = mine ? MsgDirectionEnum.Out : MsgDirectionEnum.In;
        m.status = mine ? MsgStatusEnum.success : MsgStatusEnum.unread;
        String attach = str(o, "attach");
        if (attach != null) {
            m.attachment = parseAttachment(m.msgType, attach, parser);
        }
        if (o.has("remoteExt") && o.get("remoteExt").isJsonObject()) {
            m.remoteExtension = GSON.fromJson(o.get("remoteExt"), MAP);
        }
        CustomMessageConfig config = new CustomMessageConfig();
        config.enableUnreadCount = !o.has("unread") || o.get("unread").getAsBoolean();
        config.enablePush = !o.has("push") || o.get("push").getAsBoolean();
        m.config = config;
        m.attachStatus = AttachStatusEnum.def;
        return m;
    }

    static MsgAttachment parseAttachment(MsgTypeEnum type, String json, MsgAttachmentParser parser) {
        switch (type) {
            case image:
                return GSON.fromJson(json, ImageAttachment.class);
            case audio:
                return GSON.fromJson(json, AudioAttachment.class);
            case video:
                return GSON.fromJson(json, VideoAttachment.class);
            case file:
                return GSON.fromJson(json, FileAttachment.class);
            case location:
                return GSON.fromJson(json, LocationAttachment.class);
            case avchat:
                return GSON.fromJson(json, AVChatAttachment.class);
            case notification:
                JsonObject o = JsonParser.parseString(json).getAsJsonObject();
                String kind = str(o, "type");
                Class<? extends NotificationAttachment> c = NotificationAttachment.class;
                if ("InviteMember".equals(kind) || "KickMember".equals(kind) || "TransferOwner".equals(kind)) {
                    c = MemberChangeAttachment.class;
                } else if ("UpdateTeam".equals(kind)) {
                    c = UpdateTeamAttachment.class;
                } else if ("DismissTeam".equals(kind)) {
                    c = DismissAttachment.class;
                }
                return GSON.fromJson(o, c);
            case custom:
                return parser == null ? null : parser.parse(json);
            default:
                return null;
        }
    }

    static TeamImpl team(JsonObject o, String me) {
        TeamImpl t = new TeamImpl();
        t.id = str(o, "id");
        t.name = str(o, "name");
        t.creator = str(o, "creator");
        t.icon = str(o, "icon");
        t.announcement = str(o, "announcement");
        String mode = str(o, "updateMode");
        t.updateMode = mode == null ? TeamUpdateModeEnum.All : TeamUpdateModeEnum.valueOf(mode);
        for (JsonElement e : o.getAsJsonArray("members")) {
            t.members.add(e.getAsString());
        }
        t.valid = !o.has("valid") || o.get("valid").getAsBoolean();
        t.owner = me;
        return t;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            return Integer.toHexString(s.hashCode());
        }
    }
}
