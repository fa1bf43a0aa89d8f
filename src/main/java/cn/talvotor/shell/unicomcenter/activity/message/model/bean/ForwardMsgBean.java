/*
 * Serializable carrier for the content of a forwarded message: a text string, one body object per
 * media kind, and a MsgTypeEnum tag.
 */
package cn.talvotor.shell.unicomcenter.activity.message.model.bean;

import java.io.Serializable;

public class ForwardMsgBean implements Serializable{

    private String text;
    private SoundBody sound;
    private FileBody file;
    private VideoBody video;
    private ImageBody image;
    /**
     * Nothing ties type to which body is filled. Each field is set independently and stays null
     * until its setter runs, so readers must pick the body that matches type themselves.
     */
    private MsgTypeEnum type;


    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public SoundBody getSound() {
        return sound;
    }

    public void setSound(SoundBody sound) {
        this.sound = sound;
    }

    public FileBody getFile() {
        return file;
    }

    public void setFile(FileBody file) {
        this.file = file;
    }

    public VideoBody getVideo() {
        return video;
    }

    public void setVideo(VideoBody video) {
        this.video = video;
    }

    public ImageBody getImage() {
        return image;
    }

    public void setImage(ImageBody image) {
        this.image = image;
    }

    public MsgTypeEnum getType() {
        return type;
    }

    public void setType(MsgTypeEnum type) {
        this.type = type;
    }
}
