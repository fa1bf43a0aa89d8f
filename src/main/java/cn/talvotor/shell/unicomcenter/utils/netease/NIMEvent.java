/*
 * Gives callers one static entry point for subscribing to and unsubscribing from the
 * instant-messaging event types, such as client, user status, recent contacts, message status,
 * revokes, received and read messages, team and member changes, custom notifications and
 * attachment progress. The class holds no state of its own: each method fetches the object
 * returned by that event class's own static accessor and hands the listener straight to it.
 * Registration and removal therefore act on whatever listener collection that accessor's object
 * keeps. A caller that registers a listener should later pass that same listener object to the
 * matching unregister method, because the reference is all that is forwarded.
 */
package cn.talvotor.shell.unicomcenter.utils.netease;

import cn.talvotor.shell.unicomcenter.utils.netease.observer.AttachmentProgressEvent;
import cn.talvotor.shell.unicomcenter.utils.netease.observer.ClientEvent;
import cn.talvotor.shell.unicomcenter.utils.netease.observer.CustomNotificationEvent;
import cn.talvotor.shell.unicomcenter.utils.netease.observer.MemberRemoveEvent;
import cn.talvotor.shell.unicomcenter.utils.netease.observer.MessageReadEvent;
import cn.talvotor.shell.unicomcenter.utils.netease.observer.MessageReceiveEvent;
import cn.talvotor.shell.unicomcenter.utils.netease.observer.MsgStatusEvent;
import cn.talvotor.shell.unicomcenter.utils.netease.observer.RecentContactDeleteEvent;
import cn.talvotor.shell.unicomcenter.utils.netease.observer.RecentContactEvent;
import cn.talvotor.shell.unicomcenter.utils.netease.observer.RevokeMessageEvent;
import cn.talvotor.shell.unicomcenter.utils.netease.observer.TeamMemberUpdateEvent;
import cn.talvotor.shell.unicomcenter.utils.netease.observer.TeamRemoveEvent;
import cn.talvotor.shell.unicomcenter.utils.netease.observer.TeamUpdateEvent;
import cn.talvotor.shell.unicomcenter.utils.netease.observer.UserStatusEvent;

/**
 * 网易IM事件注册类
 */
public class NIMEvent {


    /**
     * Forwards the listener unchanged to the ClientEvent accessor's object; nothing is checked or
     * copied here, so a null or duplicate listener is handled however ClientEvent handles it.
     */
    public static void registerClientObserver(ClientEvent.ClientInterface register) {
        ClientEvent.getInstance().register(register);
    }

    public static void unRegisterClientObserver(ClientEvent.ClientInterface unReigster) {
        ClientEvent.getInstance().unRegister(unReigster);
    }

    public static void registerUserStatusObserver(UserStatusEvent.UserStatusInterface register) {
        UserStatusEvent.getInstance().register(register);
    }

    public static void unRegisterUserStatusObserver(UserStatusEvent.UserStatusInterface unRegister) {
        UserStatusEvent.getInstance().unRegister(unRegister);
    }

    public static void registerRecentContact(RecentContactEvent.RecentContactInterface register) {
        RecentContactEvent.getInstance().register(register);
    }

    public static void unRegisterRecentContact(RecentContactEvent.RecentContactInterface unRegister) {
        RecentContactEvent.getInstance().unRegister(unRegister);
    }

    public static void registerMsgStatus(MsgStatusEvent.MsgStatusInterface register) {
        MsgStatusEvent.getInstance().register(register);
    }

    public static void unRegisterMsgStatus(MsgStatusEvent.MsgStatusInterface unRegister) {
        MsgStatusEvent.getInstance().unRegister(unRegister);
    }

    public static void registerRecentContactDeleted(RecentContactDeleteEvent.RecentContactDeleteInterface register) {
        RecentContactDeleteEvent.getInstance().register(register);
    }

    public static void unRegisterRecentContactDeleted(RecentContactDeleteEvent.RecentContactDeleteInterface unRegister) {
        RecentContactDeleteEvent.getInstance().unRegister(unRegister);
    }

    public static void registerRevokeMessage(RevokeMessageEvent.RevokeMessageInterface register) {
        RevokeMessageEvent.getInstance().register(register);
    }

    public static void unRegisterRevokeMessage(RevokeMessageEvent.RevokeMessageInterface unRegister) {
        RevokeMessageEvent.getInstance().unRegister(unRegister);
    }

    /**
     * MessageReceiveEvent uses its own method names, registerMessageReceiveEvent and
     * unMessageReceiveEvent, rather than register and unRegister, so this pair is not a plain
     * rename of the others.
     */
    public static void registerReceiveMessage(MessageReceiveEvent.MessageReceiveListener receiver) {
        MessageReceiveEvent.getInstance().registerMessageReceiveEvent(receiver);
    }

    public static void unRegisterReceiveMessage(MessageReceiveEvent.MessageReceiveListener unReceiver) {
        MessageReceiveEvent.getInstance().unMessageReceiveEvent(unReceiver);
    }

    public static void registerTeamRemove(TeamRemoveEvent.TeamRemoveInterface register) {
        TeamRemoveEvent.getInstance().register(register);
    }

    public static void unRegisterTeamRemove(TeamRemoveEvent.TeamRemoveInterface unRegister) {
        TeamRemoveEvent.getInstance().unRegister(unRegister);
    }

    public static void registerMemberRemove(MemberRemoveEvent.MemberRemoveInterface register) {
        MemberRemoveEvent.getInstance().register(register);
    }

    public static void unRegisterMemberRemove(MemberRemoveEvent.MemberRemoveInterface unRegister) {
        MemberRemoveEvent.getInstance().unRegister(unRegister);
    }

    /**
     * MessageReadEvent likewise has its own registerMessageReadEvent and
     * unRegisterMessageReadEvent methods, which this pair calls.
     */
    public static void registerReadMessageEvent(MessageReadEvent.MessageReadListener register) {
        MessageReadEvent.getInstance().registerMessageReadEvent(register);
    }

    public static void unRegisterReadMessageEvent(MessageReadEvent.MessageReadListener unRegister) {
        MessageReadEvent.getInstance().unRegisterMessageReadEvent(unRegister);
    }

    /**
     * CustomNotificationEvent is reached through getInstanse rather than getInstance, so a change
     * to that accessor's name must be made here too.
     */
    public static void registerCustomNotification(CustomNotificationEvent.CustomNotificationListener register) {
        CustomNotificationEvent.getInstanse().register(register);
    }

    public static void unRegisterCustomNotification(CustomNotificationEvent.CustomNotificationListener unRegister) {
        CustomNotificationEvent.getInstanse().unRegister(unRegister);
    }

    /**
     * The progress listener goes in and out under the same parameter name in both methods, so the
     * same object must be handed to each.
     */
    public static void registerAttachmentProgres(AttachmentProgressEvent.AttachmentProgressListener attachmentProgressListener) {
        AttachmentProgressEvent.getInstance().register(attachmentProgressListener);
    }

    public static void unRegisterAttachmentProgres(AttachmentProgressEvent.AttachmentProgressListener attachmentProgressListener) {
        AttachmentProgressEvent.getInstance().unRegister(attachmentProgressListener);
    }

    public static void registerTeamMemberUpdate(TeamMemberUpdateEvent.TeamMemberInterface register) {
        TeamMemberUpdateEvent.getInstance().register(register);
    }

    /**
     * Undoes registerTeamMemberUpdate; the two method names are spelled differently, so search for
     * both when renaming.
     */
    public static void unRegisterTeamMenberUpdate(TeamMemberUpdateEvent.TeamMemberInterface unRegister) {
        TeamMemberUpdateEvent.getInstance().unRegister(unRegister);
    }

    /**
     * Subscribes to team-level updates, as opposed to the member-level ones handled by the pair
     * above.
     */
    public static void registerTeamUpdate(TeamUpdateEvent.TeamInterface register) {
        TeamUpdateEvent.getInstance().register(register);
    }

    public static void unRegisterTeamUpdate(TeamUpdateEvent.TeamInterface unRegister) {
        TeamUpdateEvent.getInstance().unRegister(unRegister);
    }
}
