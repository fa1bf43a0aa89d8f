/*
 * A MediaInfo that also carries a video duration as a long; mediaType still defaults to IMAGE, so
 * callers must set VIDEO themselves.
 */
package cn.talvotor.shell.unicomcenter.data.common;

import java.io.Serializable;

public class VideoInfo extends MediaInfo implements Serializable {
    private static final long serialVersionUID = 7612931764886451048L;
    private long videoDuration;

    public long getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(long videoDuration) {
        this.videoDuration = videoDuration;
    }
}
