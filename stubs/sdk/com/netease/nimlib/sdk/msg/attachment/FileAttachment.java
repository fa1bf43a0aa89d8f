// Stand-in for the NetEase IM SDK class com.netease.nimlib.sdk.msg.attachment.FileAttachment.
package com.netease.nimlib.sdk.msg.attachment;

import com.netease.nimlib.standin.Wire;

import java.io.File;

/** A file carried by a message: uploaded to the server when sent (url), downloaded to getPathForSave() when received. */
public class FileAttachment implements MsgAttachment {
    /** Local file; not sent. */
    protected String path;
    protected long size;
    protected String url;
    protected String displayName;
    protected String extension;

    public FileAttachment() {
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setFile(File file) {
        path = file.getPath();
        size = file.length();
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        extension = dot >= 0 ? name.substring(dot + 1) : null;
    }

    public long getSize() {
        return size;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getExtension() {
        return extension;
    }

    /** Where a download of this file is written: the storage root, a folder per kind, the server's file id. */
    public String getPathForSave() {
        return Wire.savePath(this, kindDir(), "");
    }

    /** The thumbnail, when one has been written at getThumbPathForSave(). */
    public String getThumbPath() {
        String thumb = getThumbPathForSave();
        return thumb != null && new File(thumb).exists() ? thumb : null;
    }

    public String getThumbPathForSave() {
        return Wire.savePath(this, "thumb", "_thumb");
    }

    protected String kindDir() {
        return "file";
    }

    @Override
    public String toJson(boolean send) {
        return Wire.attachmentJson(this);
    }
}
