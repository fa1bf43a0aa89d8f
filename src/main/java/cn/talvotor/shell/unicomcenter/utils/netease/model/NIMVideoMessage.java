/*
 * Reads display data for a video message from its video attachment: local file path, duration,
 * human-readable size, and pixel width and height. The thumbnail path comes from a separate
 * thumbnail helper. Each getter casts the attachment afresh, so the wrapped message must carry a
 * video attachment.
 */
package cn.talvotor.shell.unicomcenter.utils.netease.model;

import cn.talvotor.shell.unicomcenter.utils.netease.CommonMessage;
import cn.talvotor.shell.unicomcenter.utils.netease.utils.NIMThumbnailImgeUtils;

import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.melderia.melderia_lib_v1.app.AppUtils;

import java.io.Serializable;

public class NIMVideoMessage extends CommonMessage implements Serializable {

    private static final long serialVersionUID = 7330911861109502100L;

    public NIMVideoMessage(IMMessage message) {
        super(message);
    }

    public String getThumbPath() {
        String thumbPath = NIMThumbnailImgeUtils.getThumbPath(message);
        return thumbPath;
    }

    public String getSourcePath() {
        VideoAttachment attachment = (VideoAttachment) message.getAttachment();
        return attachment.getPath();
    }

    public long getDuration() {
        VideoAttachment attachment = (VideoAttachment) message.getAttachment();
        // Integer division truncates, so a stored duration of 2999 gives 2.
        return attachment.getDuration() / 1000;
    }

    public String getSize() {
        VideoAttachment attachment = (VideoAttachment) message.getAttachment();
        String size = null;
        // Only this getter checks for a missing attachment and returns null in that case; the
        // other getters dereference the attachment directly.
        if (attachment != null) {
            long fileSise = attachment.getSize();
            size = AppUtils.getStringSize(fileSise, false);
        }
        return size;
    }

    public int getWidth() {
        VideoAttachment attachment = (VideoAttachment) message.getAttachment();
        return attachment.getWidth();
    }

    public int getHeight() {
        VideoAttachment attachment = (VideoAttachment) message.getAttachment();
        return attachment.getHeight();
    }
}
