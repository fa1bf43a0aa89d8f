package cn.talvotor.shell.unicomcenter.data.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册：名称、目录与其中的图片/视频
 */
public class AlbumInfo implements Serializable {

    private String albumName;
    private String albumDirectory;
    private List<MediaInfo> mediaInfoList = new ArrayList<>();

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getAlbumDirectory() {
        return albumDirectory;
    }

    public void setAlbumDirectory(String albumDirectory) {
        this.albumDirectory = albumDirectory;
    }

    public List<MediaInfo> getMediaInfoList() {
        return mediaInfoList;
    }

    public void setMediaInfoList(List<MediaInfo> mediaInfoList) {
        this.mediaInfoList = mediaInfoList;
    }

}
