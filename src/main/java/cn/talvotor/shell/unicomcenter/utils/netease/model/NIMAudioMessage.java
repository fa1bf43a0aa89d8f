/*
 * Wraps a voice chat message and exposes its audio attachment: the duration, the remote url and
 * the local path. It can also change the delivery status of the underlying message. The attachment
 * is cast once in the constructor, so the message must carry an audio attachment.
 */
package cn.talvotor.shell.unicomcenter.utils.netease.model;

import cn.talvotor.shell.unicomcenter.utils.netease.CommonMessage;

import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class NIMAudioMessage extends CommonMessage {

    private AudioAttachment attachment;

    public NIMAudioMessage(IMMessage msg) {
        super(msg);
        attachment = (AudioAttachment) msg.getAttachment();
    }

    /**
     * 消息的音频时长
     */
    public long getDuration() {
        // The attachment stores milliseconds, and integer division truncates to whole seconds. For
        // example, 2500 gives 2; use the original-duration method when the exact value matters.
        return attachment.getDuration() / 1000;
    }

    public long getOriginalDuration() {
        return attachment.getDuration();
    }

    /**
     * 改变消息的状态
     * @param status 状态
     */
    public void setStatus(MsgStatusEnum status) {
        // Writes the status onto the message object held by the base class, so the change is seen
        // by anything sharing that message.
        message.setStatus(status);
    }

    /**
     * 获取消息的 url
     * @return 音频的 url
     */
    public String getUrl() {
        return attachment.getUrl();
    }

    /**
     * 获取消息的下载位置
     * @return 音频位置
     */
    public String getPath() {
        return attachment.getPath();
    }

}
