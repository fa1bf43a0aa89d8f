/*
 * Downloads the attachment of one message through MsgService.downloadAttachment and reports the
 * outcome to an NIMDownLoadListener. Two SDK observers are registered when download starts: one
 * watches status changes, and one forwards transfer progress. When the watched message is
 * transferred and its file exists, a file-type attachment is renamed to its display name, the
 * listener's succeed is called, and the observers are removed. A failure status calls failed
 * instead. stopDownload removes the observers and aborts the pending future.
 */
package cn.talvotor.shell.unicomcenter.utils.netease.utils;

import android.text.TextUtils;

import cn.talvotor.shell.unicomcenter.utils.file.FileUtils;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.AttachmentProgress;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;

/**
 * 网易云信多媒体消息文件下载工具类
 */
public class NIMDownloadUtil {
    private IMMessage message;
    private boolean isDownloading; // 是否正在下载
    private NIMDownLoadListener downLoadListener; // 下载监听回调

    private AbortableFuture downloadFuture; // 异步下载文件结果对象

    public interface NIMDownLoadListener {
        /**
         * 下载成功时的回调
         * @param message 即时消息
         */
        void succeed(IMMessage message);

        /**
         * 下载失败时的回调
         * @param message 即时消息
         */
        void failed(IMMessage message);

        /**
         * 更新下载进度
         * @param uuid 即时消息唯一标识IM消息对应的唯一标识符
         * @param total 文件大小
         * @param progress 下载的进度
         */
        void progress(String uuid, long total, long progress);
    }

    private Observer<IMMessage> statusObserver = new Observer<IMMessage>() { // 消息状态观察者
        @Override
        public void onEvent(IMMessage msg) {
            // 监听附件下载状态
            if (msg.isTheSame(message)) { // 这是自己感兴趣的消息
                // Success requires both the event's transferred status and isDownloaded() on the
                // stored message, which also checks that the file exists on disk.
                if (msg.getAttachStatus() == AttachStatusEnum.transferred && isDownloaded()) {
                    isDownloading = false; // 下载完成
                    if (downLoadListener != null) { // 下载完成
                        reNameFileMessage(message);
                        downLoadListener.succeed(message);
                        // Observers are removed only inside the listener check, so a listener
                        // should be set before download() for them to be removed after success or
                        // failure.
                        registerObservers(false);
                    }

                } else if (msg.getAttachStatus() == AttachStatusEnum.fail) {
                    isDownloading = false; // 下载失败
                    if (downLoadListener != null) {
                        downLoadListener.failed(message);
                        registerObservers(false);
                    }
                }
            }
        }
    };

    private Observer<AttachmentProgress> attachmentProgressObserver = new Observer<AttachmentProgress>() { // 附件下载进度观察者
        @Override
        public void onEvent(AttachmentProgress p) {
            long total = p.getTotal();
            long progress = p.getTransferred();
            if (downLoadListener != null) {
                // Progress is not filtered by message, so the listener gets every attachment
                // transfer and must use the uuid to pick its own.
                downLoadListener.progress(p.getUuid(), total, progress);
            }
        }
    };

    public NIMDownloadUtil(IMMessage message) {
        this.message = message;
        isDownloading = false;
    }

    public boolean isDownloaded() { // 判断是否已经下载
        // The cast assumes the message's attachment is a FileAttachment; image, audio, video and
        // file attachments in the SDK all extend it.
        String path = ((FileAttachment) message.getAttachment()).getPath();
        return message.getAttachStatus() == AttachStatusEnum.transferred && !TextUtils.isEmpty(path) && (new File(path)).exists();
    }//附件状态为已传输完成且文件地址非空且文件存在

    public void download() { // 下载具体操作
        // Observers are registered before the download begins so no early event is missed. The
        // future is kept only so that stopDownload can abort it.
        registerObservers(true);
        isDownloading = true;
        downloadFuture = NIMClient.getService(MsgService.class).downloadAttachment(message, false);
    }

    private void registerObservers(boolean register) { // 注册观察者监听
        NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(statusObserver, register);
        NIMClient.getService(MsgServiceObserve.class).observeAttachmentProgress(attachmentProgressObserver, register);
    }

    // 将下载的文件重命名为显示名称
    private void reNameFileMessage(IMMessage message){
        if (message.getMsgType() == MsgTypeEnum.file){
            FileAttachment attachment = (FileAttachment) message.getAttachment();
            String displayName = attachment.getDisplayName();
            // Only the last name segment is kept, so a display name like "docs/report.pdf" becomes
            // "report.pdf". Empty, "." and ".." are rejected before any rename.
            String fileName = displayName == null ? null : new File(displayName).getName();
            if (fileName != null && (fileName.isEmpty() || ".".equals(fileName) || "..".equals(fileName))) {
                return;
            }
            String savePath = attachment.getPath();
            boolean result = FileUtils.renameFile(savePath, fileName);
            if (result){
                // The new path is the old file's directory plus the display name, so
                // "/cache/abc123" with "report.pdf" becomes "/cache/report.pdf".
                String renamePath = new File(savePath).getParentFile().getPath() + "/" + fileName;
                attachment.setPath(renamePath);
                // The updated path is saved back through the SDK so that later reads of this
                // message find the renamed file.
                NIMClient.getService(MsgService.class).updateIMMessageStatus(message);
            }
        }
    }


    public void stopDownload() { // 取消下载
        // Unregistering first means no status event caused by the abort is delivered.
        // isDownloading is reset to false.
        registerObservers(false);
        isDownloading = false;
        if (downloadFuture != null) {
            downloadFuture.abort();
            // Clearing the field makes a repeated stopDownload call skip the abort.
            downloadFuture = null;
        }
    }

    public NIMDownLoadListener getVideoDownLoadListener() {
        return downLoadListener;
    }

    public void setVideoDownLoadListener(NIMDownLoadListener downLoadListener) {
        this.downLoadListener = downLoadListener;
    }

    public boolean isDownloading() {
        return isDownloading;
    }
}
