/*
 * Carries one attachment as four public string fields, each with a matching getter and setter.
 * Direct field access and the accessors read and write the same value. Unlike its Serializable
 * neighbours it does not implement Serializable, so ObjectOutputStream rejects it with
 * NotSerializableException.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.approval.data;

public class AttachmentFileBean {
    public String attachmentFile;
    public String attachmentName;
    public String attachmentServerName;
    /**
     * Stored as a string exactly as given, with no unit or number conversion.
     */
    public String size;
    public String getAttachmentName() {
        return attachmentName;
    }
    public void setAttachmentName(String attachmentName) {
        this.attachmentName = attachmentName;
    }
    public String getAttachmentFile() {
        return attachmentFile;
    }
    public void setAttachmentFile(String attachmentFile) {
        this.attachmentFile = attachmentFile;
    }
    public String getAttachmentServerName() {
        return attachmentServerName;
    }
    public void setAttachmentServerName(String attachmentServerName) {
        this.attachmentServerName = attachmentServerName;
    }
    public String getSize() {
        return size;
    }
    public void setSize(String size) {
        this.size = size;
    }


}
