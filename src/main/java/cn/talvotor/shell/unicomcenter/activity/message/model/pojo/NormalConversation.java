/*
 * Builds one row of the message list, either from a Netease IM RecentContact or from values passed
 * in directly. The RecentContact path copies time, session type, id, unread count, tag and message
 * fields, then resolves a display name. For P2P ids it checks a fixed set of service accounts and
 * then the local contact cache; for team ids it asks NIMGroup, possibly through a callback that
 * fills name and mute state later. The last message becomes preview text, prefixed with the
 * sender's name in team chats. Separate async calls fetch team details and detect unread
 * @-mentions of the current user.
 */
package cn.talvotor.shell.unicomcenter.activity.message.model.pojo;

import android.text.TextUtils;

import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.sqlitedb.GTHDBManager;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;
import cn.talvotor.shell.unicomcenter.utils.netease.NIMGroup;
import cn.talvotor.shell.unicomcenter.utils.netease.NIMMessage;
import cn.talvotor.shell.unicomcenter.utils.netease.callback.GroupListCallBack;
import cn.talvotor.shell.unicomcenter.utils.netease.callback.MessageCallBack;
import cn.talvotor.shell.unicomcenter.utils.netease.model.NIMRecentCustomMessage;
import cn.talvotor.shell.unicomcenter.utils.netease.model.NIMRecentNotification;

import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NormalConversation extends Conversation {

    /**
     * Sets only identity and display fields and looks nothing up, so lastMessage, unread count and
     * the other RecentContact-derived fields keep their defaults.
     */
    public NormalConversation(String conversationId, SessionTypeEnum type, String name, String headImage, int memberCount) {
        this.conversationId = conversationId;
        this.name = name;
        this.type = type;
        userHeadImage = headImage;
        this.memberCount = memberCount;
    }

    public NormalConversation(RecentContact recent) {
        initData(recent);
    }

    /**
     * customType is set to 4 before userInfo runs, and userInfo overwrites it only for the fixed
     * service accounts, so ordinary contacts and teams keep 4. Session types other than P2P and
     * Team get no name and no lastMessage.
     */
    private void initData(RecentContact recent) {
        lastChatTime = recent.getTime();
        type = recent.getSessionType();
        conversationId = recent.getContactId();
        unReadCount = recent.getUnreadCount();
        stick = recent.getTag();
        recentMsgId = recent.getRecentMessageId();
        customType = 4;
        if (recent.getSessionType() == SessionTypeEnum.P2P) {
            //单聊
            userInfo(conversationId);
            handlerP2PMsg(recent);
        } else if (recent.getSessionType() == SessionTypeEnum.Team) {
            //群聊
            groupInfo(conversationId);
            handlerTeamMsg(recent);
        }
        msgStatus = recent.getMsgStatus();
        messageSender = recent.getFromAccount();
        msgType = recent.getMsgType();
    }

    /**
     * An empty or null recent message id means there is nothing to preview, so lastMessage becomes
     * an empty string rather than null.
     */
    private void handlerTeamMsg(RecentContact recent) {
        if (recent != null && recent.getRecentMessageId() != null && !TextUtils.isEmpty(recent.getRecentMessageId())) {
            lastMessage = parseTeamMessage(recent);

        } else {
            lastMessage = "";
        }
    }

    /**
     * Same rule as the team case; parseP2PMessage also sets isRead as a side effect.
     */
    private void handlerP2PMsg(RecentContact recent) {
        if (recent != null && recent.getRecentMessageId() != null && !TextUtils.isEmpty(recent.getRecentMessageId())) {
            lastMessage = parseP2PMessage(recent);
        } else {
            lastMessage = "";
        }
    }

    //处理群消息
    private String parseTeamMessage(RecentContact recent) {
        Contact contact;
        String teamUserName = "";
        // Works out the sender prefix. Unknown or id-less contacts give the unknown-user text. The
        // current user, matched by getUserId_2, gives an empty prefix so the preview shows no
        // name. Anyone else gives their user name. Example: sender Li sending text hi yields
        // Li:hi, while the current user sending hi yields hi.
        contact = getUserInfo(recent.getFromAccount());
        if (contact == null) {
            teamUserName = "未知用户";
        } else if (!TextUtils.isEmpty(WiseApplication.getUserId_2()) && !TextUtils.isEmpty(contact.getUserId())) {
            if (!contact.getUserId().equals(WiseApplication.getUserId_2())) {
                teamUserName = contact.getUserName();
            }
        } else {
            teamUserName = "未知用户";
        }
        return message(recent, teamUserName);
    }

    //处理单聊消息
    private String parseP2PMessage(RecentContact recent) {
        //      通知消息(NotificationAttachment无法转化的消息。) TipAttachment 消息 Custom 通话记录等消息类型
        if (recent.getMsgType() == MsgTypeEnum.notification || recent.getMsgType() == MsgTypeEnum.tip
                || recent.getMsgType() == MsgTypeEnum.custom || recent.getMsgType() == MsgTypeEnum.avchat) {
            // Notification, tip, custom and call records carry no read receipt here, so they count
            // as read.
            isRead = true;
        } else {
            // The read flag comes from the locally stored message's remote read receipt; a message
            // not stored locally counts as unread.
            IMMessage message = NIMMessage.getLocalMessageById(recent.getRecentMessageId());
            if (message == null) {
                isRead = false;
            } else {
                isRead = message.isRemoteRead();
            }
        }
        // P2P previews never carry a sender prefix.
        return message(recent, "");
    }

    //转换消息为文本或者icon
    private String message(RecentContact recent, String teamUserName) {
        String lastMessage;
        // Text uses the content itself and each media type maps to a fixed bracketed label; an
        // empty teamUserName (P2P, or the current user in a team) drops the name: prefix.
        if (recent.getMsgType() == MsgTypeEnum.text) {
            if (TextUtils.isEmpty(teamUserName)) {
                lastMessage = recent.getContent();
            } else {
                lastMessage = String.format("%s:%s", teamUserName, recent.getContent());
            }
        } else if (recent.getMsgType() == MsgTypeEnum.image) {
            if (TextUtils.isEmpty(teamUserName)) {
                lastMessage = "[图片]";
            } else {
                lastMessage = String.format("%s:%s", teamUserName, "[图片]");
            }
        } else if (recent.getMsgType() == MsgTypeEnum.audio) {
            if (TextUtils.isEmpty(teamUserName)) {
                lastMessage = "[语音]";
            } else {
                lastMessage = String.format("%s:%s", teamUserName, "[语音]");
            }
        } else if (recent.getMsgType() == MsgTypeEnum.video) {
            if (TextUtils.isEmpty(teamUserName)) {
                lastMessage = "[视频]";
            } else {
                lastMessage = String.format("%s:%s", teamUserName, "[视频]");
            }
        } else if (recent.getMsgType() == MsgTypeEnum.file) {
            if (TextUtils.isEmpty(teamUserName)) {
                lastMessage = "[文件]";
            } else {
                lastMessage = String.format("%s:%s", teamUserName, "[文件]");
            }
        } else if (recent.getMsgType() == MsgTypeEnum.location) {
            if (TextUtils.isEmpty(teamUserName)) {
                lastMessage = "[位置]";
            } else {
                lastMessage = String.format("%s:%s", teamUserName, "[位置]");
            }
        } else if (recent.getMsgType() == MsgTypeEnum.notification) {
            // Notification and custom messages take their text from helper wrappers and never get
            // the sender prefix.
            NIMRecentNotification recentNotification = new NIMRecentNotification(recent);
            lastMessage = recentNotification.getNotificationText();

        } else if (recent.getMsgType() == MsgTypeEnum.tip) {
            // Tip messages read as recalls. In P2P the sender is compared case-insensitively with
            // the current IM account to choose 你 (you) or 对方 (the other side); in teams an empty
            // name, meaning the current user, becomes 你.
            if (recent.getSessionType() == SessionTypeEnum.P2P) {
                String content = recent.getFromAccount().equalsIgnoreCase(WiseApplication.getUserImId()) ? "你" : "对方";
                content = String.format("%s撤回了一条消息", content);
                lastMessage = content;
            } else {
                String name = TextUtils.isEmpty(teamUserName) ? "你" : teamUserName;
                String content = String.format("%s撤回了一条消息", name);
                lastMessage = content;
            }
        } else if (recent.getMsgType() == MsgTypeEnum.custom) {
            NIMRecentCustomMessage customMessage = new NIMRecentCustomMessage(recent);
            lastMessage = customMessage.getContent();
        } else if (recent.getMsgType() == MsgTypeEnum.avchat) {
            // The attachment is cast to AVChatAttachment for every avchat message; AUDIO and VIDEO
            // get call labels and any other call type falls back to the unknown-type text.
            AVChatAttachment attachment = (AVChatAttachment) recent.getAttachment();
            if (attachment.getType() == AVChatType.AUDIO) {
                lastMessage = "[语音聊天]";
            } else if (attachment.getType() == AVChatType.VIDEO) {
                lastMessage = "[视频聊天]";
            } else {
                lastMessage = "未知类型消息";
            }
        } else {
            lastMessage = "未知类型消息";
        }
        return lastMessage;
    }

    private void userInfo(String account) {
        // Account ids are matched exactly against fixed service accounts, each giving a fixed name
        // and its own customType; these branches leave userHeadImage untouched.
        if (account.equals("melderia")) {
            name = "客户信息管理小秘书";
            customType = 7;
        } else if (account.equals("approval")) {
            name = "审批";
            customType = 0;
        } else if (account.equals("report")) {
            name = "工作报告";
            customType = 1;
        } else if (account.equals("notice")) {
            name = "公告";
            customType = 2;
        } else if (account.equals("crm")) {
            name = "CRM";
            customType = 3;
        } else if (account.equals("system")) {
            name = "system";
            customType = 5;
        } else if (account.equals("circle")) {
            name = "同事圈";
            customType = 6;
        } else {
            // Any other id is resolved from the local contact cache; a miss gives the unknown-user
            // name and an empty avatar.
            Contact contact1 = GTHDBManager.getInstance().queryContactCacheByImId(account);
            if (contact1 != null) {
                name = contact1.getUserName();
                userHeadImage = contact1.getMyAvatar();
            } else {
                name = "未知用户";
                userHeadImage = "";
            }
        }
    }

    private void groupInfo(String teamId) {
        // A cached team fills name and mute state at once. Otherwise a remote query is started,
        // and its callback writes them on this object whenever it runs. Until then, and for good
        // if the list is empty, name stays as it was.
        Team team = NIMGroup.queryGroupInfo(teamId);
        if (team == null) {
            NIMGroup.queryGroupInfo(teamId, new GroupListCallBack() {
                @Override
                public void groupList(List<Team> list) {
                    if (list.isEmpty()) {
                        return;
                    }
                    NormalConversation.this.name = list.get(0).getName();
                    NormalConversation.this.isNotDisturbed = list.get(0).mute();
                }
            });
        } else {
            name = team.getName();
            isNotDisturbed = team.mute();
        }
    }

    /**
     * Only the first team found is reported; an empty result never calls teamInterface.
     */
    public void groupInfoAsync(String groupId, TeamInterface teamInterface) {
        NIMGroup.searchGroupById(groupId, new GroupListCallBack() {
            @Override
            public void groupList(List<Team> list) {
                if (!list.isEmpty()) {
                    teamInterface.teamInfo(list.get(0));
                }
            }
        });
    }

    /**
     * Loads up to unReadNum local team messages and stops at the first one that mentions the
     * current user. It stores the answer in isShowAltMe and passes it to the callback. On load
     * failure nothing is set and the callback is never called.
     */
    public void isAitMe(String teamId, int unReadNum, final AitMeInterface aitMeInterface) {
        NIMMessage.getLocalMessage(teamId, SessionTypeEnum.Team, unReadNum, new MessageCallBack() {
            @Override
            public void getMessage(List<IMMessage> list) {
                Set<IMMessage> aitMessages = null;
                for (IMMessage message : list) {
                    if (isAitMessage(message)) {
                        aitMessages = new HashSet<>();
                        aitMessages.add(message);
                        break;//取第一条@ 消息
                    }
                }
                isShowAltMe = aitMessages != null;
                aitMeInterface.isAitMe(isShowAltMe);
            }

            @Override
            public void getMessageFail() {

            }
        });
    }

    //消息类型为team
    //消息内容包含@+当前用户昵称 或 @所有人
    private boolean isAitMessage(IMMessage message) {
        // A mention is a team message whose content contains @ followed by the current user name,
        // or @所有人 (everyone). Example: with user name Li, the content hello @Li matches.
        if (message == null) {
            return false;
        }
        if (message.getSessionType() != SessionTypeEnum.Team) {
            return false;
        }
        if (TextUtils.isEmpty(message.getContent())) {
            return false;
        }
        if (message.getContent().contains(String.format("@%s", WiseApplication.getUserName())) || message.getContent().contains("@所有人")) {
            return true;
        }
        return false;
    }

    /**
     * Looks up a contact by IM id in the local contact cache; callers treat a null result as an
     * unknown user.
     */
    public Contact getUserInfo(String uuid) {
        return GTHDBManager.getInstance().queryContactCacheByImId(uuid);
    }

    /**
     * Receives the @-mention result from isAitMe.
     */
    public interface AitMeInterface {

        void isAitMe(boolean isAitMe);
    }

    /**
     * Receives the first team found by groupInfoAsync.
     */
    public interface TeamInterface {

        void teamInfo(Team team);
    }
}
