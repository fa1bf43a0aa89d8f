/*
 * Wraps an image chat message. Each getter reads the image attachment again to return its local
 * original path, remote url and pixel size, and a separate utility works out the thumbnail path.
 * Because nothing is cached, each getter reflects the attachment's state at the moment it is
 * called.
 */
package cn.talvotor.shell.unicomcenter.utils.netease.model;

import cn.talvotor.shell.unicomcenter.utils.netease.CommonMessage;
import cn.talvotor.shell.unicomcenter.utils.netease.utils.NIMThumbnailImgeUtils;

import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.Serializable;

/**
 * ============================================
 * 描        述:图片消息
 * ============================================
 */
public class NIMImageMessage extends CommonMessage implements Serializable {

    public NIMImageMessage(IMMessage msg) {
        super(msg);
    }

    /**
     * 获取图片消息的本地缩略图路径
     *
     * @return 返回路径
     */
    public String getThumbPath() {
        String thumbPath = NIMThumbnailImgeUtils.getThumbPath(message);
        return thumbPath;
    }

    /**
     * 获取图片消息的原图本地缓存地址
     *
     * @return 地址
     */
    public String getSourcePath() {
        // The cast assumes the message carries an image attachment, and it throws otherwise.
        ImageAttachment imageAttachment = (ImageAttachment) message.getAttachment();
        return imageAttachment.getPath();
    }

    /**
     * 获取图片消息的远程地址
     *
     * @return 地址
     */
    public String getUrl() {
        ImageAttachment imageAttachment = (ImageAttachment) message.getAttachment();
        return imageAttachment.getUrl();
    }

    /**
     * 获取远程图片的宽度
     *
     * @return 宽度
     */
    public int getWidth() {
        ImageAttachment imageAttachment = (ImageAttachment) message.getAttachment();
        return imageAttachment.getWidth();
    }

    /**
     * 获取远程图片的高度
     *
     * @return 高度
     */
    public int getHeight() {
        ImageAttachment imageAttachment = (ImageAttachment) message.getAttachment();
        return imageAttachment.getHeight();
    }

}
