/*
 * Wraps a file chat message and derives display values and paths from its file attachment. The
 * name and size getters return null when the message has no file attachment. The save-path method
 * combines the directory the attachment would save to with a cleaned file name.
 */
package cn.talvotor.shell.unicomcenter.utils.netease.model;

import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;
import cn.talvotor.shell.unicomcenter.utils.netease.CommonMessage;

import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.melderia.melderia_lib_v1.app.AppUtils;
import com.melderia.melderia_lib_v1.util.DebugUtil;

/**
 * 文件
 *
 */
public class NIMFileMessage extends CommonMessage {

    /**
     * Cast once in the constructor; it is null when the message has no attachment, and any
     * attachment of another type makes the cast throw.
     */
    FileAttachment fileAttachment;

    public NIMFileMessage(IMMessage msg) {
        super(msg);
        fileAttachment = (FileAttachment) msg.getAttachment();

    }

    public AttachStatusEnum getAttachStatusEnum() {
        return message.getAttachStatus();
    }

    public String getFileName() {
        return fileAttachment != null ? fileAttachment.getDisplayName() : null;
    }

    public String getSendCreator() {
        Contact contactInfo = getContactInfo();
        // Null when the base class finds no contact for the sender.
        return contactInfo != null ? contactInfo.getUserName() : null;
    }

    public String getFileSize() {
        // The byte size is turned into readable text by the shared app utility.
        return fileAttachment != null ? AppUtils.getStringSize(fileAttachment.getSize(), false) : null;
    }

    public String getFilePath() {
        return fileAttachment.getPath();
    }

    public String getFileShoulSavePath() {
        DebugUtil.print_e("getPath:" + fileAttachment.getPath() + "--getPathForSave:" + fileAttachment.getPathForSave() +
                "--getUrl:" + fileAttachment.getUrl() + fileAttachment.getThumbPath() + fileAttachment.getThumbPathForSave());
        String fileName = fileAttachment.getDisplayName();
        String pathForSave = fileAttachment.getPathForSave();
        // The directory keeps its trailing "/" because the substring runs up to and including that
        // separator. If the save path has no "/", the index is -1 and the directory part is empty.
        int lastScore = pathForSave.lastIndexOf("/");
        String fileDir =  pathForSave.substring(0, lastScore + 1);
        // The display name is reduced to its last segment, and null, empty, "." and ".." fall back
        // to the save path's own file name. This way the name cannot leave the save directory. For
        // example, save path "/a/b/x1" with display name "docs/r.pdf" gives "/a/b/r.pdf".
        fileName = lastSegment(fileName);
        if (fileName == null || fileName.isEmpty() || ".".equals(fileName) || "..".equals(fileName)) {
            fileName = pathForSave.substring(lastScore + 1);
        }
        String fullPath = fileDir + fileName;
        return  fullPath;
    }

    private static String lastSegment(String name) {
        if (name == null) {
            return null;
        }
        // Both "/" and "\\" count as separators. When neither is present the index is -1, and the
        // whole name is returned.
        int separator = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        return name.substring(separator + 1);
    }

}
