/*
 * Wraps a chat message that records an audio or video call and turns its call attachment into
 * display values. These values are the call length as text, a status label that depends on whether
 * the caller passes the sent or received message type, and the drawable for the call icon. The
 * constructor takes the attachment once, and every method reads from that stored reference. The
 * message must carry a call attachment, or the cast in the constructor throws.
 */
package cn.talvotor.shell.unicomcenter.utils.netease.model;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.utils.netease.CommonMessage;

import com.netease.nimlib.sdk.avchat.constant.AVChatRecordState;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * ============================================
 * 描        述:AV消息
 * ============================================
 */
public class NIMAVChatMessage extends CommonMessage {

    /**
     * The caller passes one of these two type codes to pick the wording and the icon: 0x10 for a
     * call this user placed, 0x11 for a call received.
     */
    private static final int MESSAGE_TYPE_SENT_AVCHAT = 0x10;
    private static final int MESSAGE_TYPE_RECV_AVCHAT = 0x11;
    private AVChatAttachment attachment;

    public NIMAVChatMessage(IMMessage msg) {
        super(msg);
        attachment = (AVChatAttachment) msg.getAttachment();
    }

    /**
     * 读取音视频消息时长
     */
    public String getDuration() {
        String time;
        // The attachment duration is treated as whole seconds. Calls of an hour or more show
        // hours, and shorter calls show only minutes and seconds. For example, 75 seconds gives
        // "01:15" and 3725 seconds gives "01:02:05".
        if (attachment.getDuration() >= 3600) {
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
            // 时长按 UTC 格式化，避免叠加本地时区偏移
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            // Multiplying by 1000 turns seconds into milliseconds. The formatter then treats that
            // number as an instant counted from the epoch, so with UTC the clock fields read out
            // the elapsed time.
            time = formatter.format(attachment.getDuration() * 1000);
        } else {
            SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            time = formatter.format(attachment.getDuration() * 1000);
        }
        return time;
    }

    /**
     * 读取avchat 通话状态
     */
    public AVChatRecordState getState() {
        return attachment.getState();
    }

    /**
     * 区别通话的内容
     */
    public String getAVNotification(int type) {
        String audioNotification;
        // Rejected and Missed swap their wording depending on the side. For a received call
        // (0x11), Rejected reads as "you rejected" and Missed as "the other side cancelled".
        // Canceled reads the same on both sides, and any other state gives an empty string.
        switch (attachment.getState()) {
            case Rejected:
                audioNotification = type == MESSAGE_TYPE_RECV_AVCHAT ? "已拒绝" : "对方已拒绝";
                break;
            case Missed:
                audioNotification = type == MESSAGE_TYPE_RECV_AVCHAT ? "对方已取消" : "已取消";
                break;
            case Canceled:
                audioNotification = "已取消";
                break;
            case Success:
                audioNotification = "通话时长 " + getDuration();
                break;
            default:
                audioNotification = "";
        }
        return audioNotification;
    }

    /**
     * 读取avchat 的类型 是音频还是视频
     * @return 音频还是视频
     */
    public AVChatType getChatType() {
        return attachment.getType();
    }

    /**
     * 通过音视频通话的通话类型判断是否显示音视频的图标
     * @param  type 信息的消息类型
     * @return 图片的 id
     */
    public int getAVImageByType(int type) {
        // Returns 0 when the call type is neither audio nor video, so callers should treat 0 as
        // "no icon". Any type code other than 0x10 picks the received-side drawable.
        int imageId = 0;
        if (getChatType() == AVChatType.AUDIO) {
            imageId = type == MESSAGE_TYPE_SENT_AVCHAT ? R.drawable.avchat_sent_audio : R.drawable.avchat_audio;
        } else if (getChatType() == AVChatType.VIDEO) {
            imageId = type == MESSAGE_TYPE_SENT_AVCHAT ? R.drawable.avchat_sent_video : R.drawable.avchat_video;
        }
        return imageId;
    }

    /**
     * 是否是多人音视频会话
     * @return true是，false不是
     */
    public boolean isMultiUser() {
        return attachment.isMultiUser();
    }
}
