/*
 * Finds a local image to show for an image or video message. For a video it writes a frame
 * thumbnail to disk, and when no local file exists it starts an attachment download. getThumbPath
 * drives the flow: it uses the attachment's own thumbnail first, then the original file. For
 * videos it calls extractThumbnail, which calls saveBitmapToPath; when the file is absent it calls
 * downloadAttachment. A null result means nothing can be shown yet, and the caller should ask
 * again after the download has updated the message.
 */
package cn.talvotor.shell.unicomcenter.utils.netease.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.ImageView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class NIMThumbnailImgeUtils {

    /**
     * 找到或生成Thumbnail图
     *
     * @param message
     */
    public static String getThumbPath(IMMessage message) {
        // The message's attachment must be a FileAttachment; any other attachment type throws
        // ClassCastException here.
        FileAttachment msgAttachment = (FileAttachment) message.getAttachment();
        String messageThumbPath = msgAttachment.getThumbPath();
        if (!TextUtils.isEmpty(messageThumbPath) && messageThumbPath != null) {  // 如果有缩略图则使用

        } else {    // 如果不存在缩略图，则取原图
            String filePath = msgAttachment.getPath();
            if (!TextUtils.isEmpty(filePath) && filePath != null && new File(filePath).exists()) {
                if (message.getMsgType() == MsgTypeEnum.video) { // 视频消息需要从视频源文件中生成缩略图
                    // A video needs a frame pulled from the local file. The thumbnail is written
                    // to the attachment's save path, and this call returns that path.
                    messageThumbPath = msgAttachment.getThumbPathForSave(); // 需要生成缩略图的path
                    extractThumbnail(filePath, messageThumbPath); // 生成缩略图到指定位置
                } else if (message.getMsgType() == MsgTypeEnum.image) { // 使用原图
                    messageThumbPath = filePath;
                }
            } else {  // 如果缩略图与原图都不存在，那么表示原图还没下载，去下载
                // Returning null tells the caller there is nothing to show yet. The download
                // starts only when the attachment is not already transferring, so repeated calls
                // during a download do not start it again.
                messageThumbPath = null;
                if (message.getAttachStatus() != AttachStatusEnum.transferring) { // 如果原图还没在下载中，那么去下载
                    downloadAttachment(message);
                }
            }
        }

        return messageThumbPath;
    }

    /**
     * 从视频源文件中提取缩略图，并保存到指定文件。
     *
     * @param videoPath     视频源文件
     * @param thumbSavePath 缩略图保存地址
     */
    public static void extractThumbnail(String videoPath, String thumbSavePath) {
        if (!TextUtils.isEmpty(videoPath) && new File(videoPath).exists()) {
            // MINI_KIND asks the platform for a small frame. If no frame can be decoded the bitmap
            // is null and no file is written.
            Bitmap b = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MINI_KIND);
            if (b != null) {
                saveBitmapToPath(b, thumbSavePath);
            }
        }
    }

    /**
     * 保存bitmap到指定路径
     *
     * @param b
     * @param pathStr
     */
    public static boolean saveBitmapToPath(Bitmap b, String pathStr) {
        boolean success = false;
        // If the bitmap is null or the path is empty, nothing happens and the method returns
        // false.
        if (b != null && !TextUtils.isEmpty(pathStr)) {
            File path = new File(pathStr);
            BufferedOutputStream bos = null;
            try {
                bos = new BufferedOutputStream(new FileOutputStream(path));
                // Writes JPEG at quality 80. Success here means the output file could be opened
                // and compress ran.
                b.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                success = true;
            } catch (FileNotFoundException e) {
            } finally {
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (IOException e) {
                    }
                }
                // Once the arguments pass the check, the bitmap is recycled in every case, so the
                // caller must not draw or reuse it afterwards.
                b.recycle();
            }
        }
        return success;
    }

    public static void loadAsPath(final Context context, final ImageView image, String path) {

    }

    public static void downloadAttachment(IMMessage message) {
        // Only file-type attachments are downloaded; calls for other messages are ignored.
        if (message.getAttachment() != null && message.getAttachment() instanceof FileAttachment) {
            NIMClient.getService(MsgService.class).downloadAttachment(message, true);
        }
    }
}
