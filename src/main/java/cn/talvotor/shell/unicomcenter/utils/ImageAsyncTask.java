/*
 * Loads the device's images, short videos or both from the MediaStore on a background thread and
 * groups them into albums. doInBackground reads the load mode from its first argument. It fills
 * the shared thumbMap with thumbnail paths keyed by media id, then walks the matching media table
 * so each item gets its thumbnail and is appended both to an album and to one combined album.
 * Results accumulate in mAlbumInfoList, which is handed to the listener on the main thread; the
 * list is never reset, so each instance runs once, as AsyncTask requires.
 */
package cn.talvotor.shell.unicomcenter.utils;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Video;
import android.text.TextUtils;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.data.common.AlbumInfo;
import cn.talvotor.shell.unicomcenter.data.common.ImageInfo;
import cn.talvotor.shell.unicomcenter.data.common.MediaInfo;
import cn.talvotor.shell.unicomcenter.data.common.VideoInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class ImageAsyncTask extends AsyncTask<Integer, Void, List<AlbumInfo>> {

    /**
     * These three load modes are passed as the task's first parameter; IMAGE and VIDEO also equal
     * the media type values 0 and 1 set on ImageInfo and VideoInfo.
     */
    public static final int IMAGE = 0;
    public static final int VIDEO = 1;
    public static final int IMAGE_VIDEO = 2;
    /**
     * Upper limit in whole seconds, compared after the MediaStore duration in milliseconds has
     * been divided by 1000.
     */
    public static final int MAX_VIDEO_DURATION = 10;//取视频最大时长

    private Context mContext;
    private List<AlbumInfo> mAlbumInfoList = new ArrayList<>();
    private int mLoadType = IMAGE;
    private ImageAsyncTaskListener mListener;
    /**
     * Holds the thumbnail path for each media id. getVideoThumbs or getImageThumbs fills it just
     * before the matching getVideos or getImages call reads it, so the two calls in each pair must
     * stay in that order.
     */
    private HashMap<Integer, String> thumbMap = new HashMap<>();//存放缩略图

    public interface ImageAsyncTaskListener {
        public void onPostExecute(List<AlbumInfo> albumInfoList);

        public void onPreExecute();
    }

    public ImageAsyncTask(Context context, ImageAsyncTaskListener listener) {
        mContext = context;
        mListener = listener;
    }

    @Override
    protected void onPreExecute() {
        if (mListener != null) {
            mListener.onPreExecute();
        }
    }

    @Override
    protected List<AlbumInfo> doInBackground(Integer... params) {
        // Only the first argument is read; execute must be given at least one value or this line
        // throws ArrayIndexOutOfBoundsException.
        mLoadType = params[0];

        //创建一个公共夹，存放所有的图片/视频/图片和视频
        AlbumInfo publicAlbum = createImageVideoAlbum();
        // In mixed mode the combined album is added first so it heads the list, ahead of the
        // all-videos album and the per-folder albums added later. In the other modes the combined
        // album is still filled but is not put in the returned list.
        if (mLoadType == IMAGE_VIDEO) {
            mAlbumInfoList.add(publicAlbum);
            sortAlbumInfo(publicAlbum);
        }

        //视频
        if (mLoadType != IMAGE) {
            getVideoThumbs();
            getVideos(publicAlbum);
        }

        //图片
        if (mLoadType != VIDEO) {
            getImageThumbs();
            getImages(publicAlbum);
        }

        //对公共夹的文件进行排序
        if (mLoadType == IMAGE_VIDEO) {
            // The combined album received all videos and then all images, each block in its own
            // query order, so this final sort interleaves them newest first by creation time.
            // Per-folder albums and the all-videos album are not sorted and keep the query's
            // DATE_MODIFIED descending order.
            sortAlbumInfo(publicAlbum);
        }

        return mAlbumInfoList;
    }

    @Override
    protected void onPostExecute(List<AlbumInfo> result) {
        super.onPostExecute(result);
        if (mListener != null) {
            // Passes the task's own list, which is the same object that doInBackground returned as
            // result.
            mListener.onPostExecute(mAlbumInfoList);
        }
    }

    private AlbumInfo createImageVideoAlbum() {
        AlbumInfo publicAlbumInfo = new AlbumInfo();
        publicAlbumInfo.setAlbumName(mContext.getResources().getString(R.string.album_all_video_image));
        return publicAlbumInfo;
    }

    private AlbumInfo createAllVideoAlbum() {
        AlbumInfo publicAlbumInfo = new AlbumInfo();
        publicAlbumInfo.setAlbumName(mContext.getResources().getString(R.string.album_all_video));
        return publicAlbumInfo;
    }

    /**
     * 找到所有图片的缩略图
     */
    private void getImageThumbs() {
        // Keys are IMAGE_ID values. Entries whose thumbnail file no longer exists on disk are
        // skipped, so thumbMap.get returns null for those images.
        Cursor cur = mContext.getContentResolver().query(Images.Thumbnails.EXTERNAL_CONTENT_URI, null, null, null, null);
        try {
        if (cur != null && cur.moveToFirst()) {
            thumbMap.clear();
            do {
                int _id_video = cur.getInt(cur.getColumnIndex(Images.Thumbnails.IMAGE_ID));
                String _thumb_path = cur.getString(cur.getColumnIndex(Images.Thumbnails.DATA));
                if (!TextUtils.isEmpty(_thumb_path)) {
                    File checkFile = new File(_thumb_path);
                    if (checkFile.exists()) {
                        thumbMap.put(_id_video, _thumb_path);
                    }
                }
            } while (cur.moveToNext());
        }
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
    }

    /**
     * 找到所有的图片
     */
    private void getImages(AlbumInfo publicAlbum) {
        Cursor cursor = mContext.getContentResolver().query(Images.Media.EXTERNAL_CONTENT_URI, null, null,
                null, Images.Media.DATE_MODIFIED + " DESC");
        try {
        if (cursor != null && cursor.moveToFirst()) {
            do {
                int _id = cursor.getInt(cursor.getColumnIndex(Images.Media._ID));
                String path = cursor.getString(cursor.getColumnIndex(Images.Media.DATA));
                String albumName = cursor.getString(cursor.getColumnIndex(Images.Media.BUCKET_DISPLAY_NAME));
                long crateTime = Long.valueOf(cursor.getString(cursor.getColumnIndex(Images.Media.DATE_ADDED)));
                // Rows with an empty path, or whose file is gone, are dropped. Each kept image
                // goes into its folder album, found or created by BUCKET_DISPLAY_NAME, and also
                // into the combined album.
                if (!TextUtils.isEmpty(path)) {
                    File checkFile = new File(path);
                    if (checkFile.exists()) {
                        ImageInfo imageInfo = new ImageInfo();
                        imageInfo.setMediaType(0);
                        imageInfo.setMediaId(_id);
                        imageInfo.setThumbPath(thumbMap.get(_id));
                        imageInfo.setMediaPath(path);
                        imageInfo.setMediaCreatedTime(crateTime);

                        AlbumInfo albumInfo = getAlbumInfo(albumName, _id, path);
                        albumInfo.getMediaInfoList().add(imageInfo);
                        publicAlbum.getMediaInfoList().add(imageInfo);
                    }
                }

            } while (cursor.moveToNext());
        }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 获取所有视频的缩略图，并存放到thumbMap
     */
    private void getVideoThumbs() {
        Cursor cur = mContext.getContentResolver().query(Video.Thumbnails.EXTERNAL_CONTENT_URI, null, null, null,
                null);
        // Cleared before the query result is checked, so an empty thumbnail table leaves no
        // entries from an earlier pass.
        thumbMap.clear();
        try {
        if (cur != null && cur.moveToFirst()) {
            do {
                int _id_video = cur.getInt(cur.getColumnIndex(Video.Thumbnails.VIDEO_ID));
                String _thumb_path = cur.getString(cur.getColumnIndex(Video.Thumbnails.DATA));
                if (!TextUtils.isEmpty(_thumb_path)) {
                    File checkFile = new File(_thumb_path);
                    if (checkFile.exists()) {
                        thumbMap.put(_id_video, _thumb_path);
                    }
                }
            } while (cur.moveToNext());
        }
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
    }

    /**
     * 获取所有的视频
     */
    private AlbumInfo getVideos(AlbumInfo publicAlbum) {
        // Every accepted video goes into one all-videos album rather than into per-folder albums.
        // In video-only mode that album is the first entry in mAlbumInfoList.
        AlbumInfo albumInfo = createAllVideoAlbum();
        mAlbumInfoList.add(albumInfo);
        Cursor cursor = mContext.getContentResolver().query(Video.Media.EXTERNAL_CONTENT_URI, null, null,
                null, Video.Media.DATE_MODIFIED + " DESC");
        try {
        if (cursor != null && cursor.moveToFirst()) {
            do {
                int _id = cursor.getInt(cursor.getColumnIndex(Video.Media._ID));
                long _create_time = cursor.getLong(cursor.getColumnIndex(Video.Media.DATE_ADDED));
                String _video_path = cursor.getString(cursor.getColumnIndex(Video.Media.DATA));
                // Example: 10999 ms becomes 10 s and is kept, while 11000 ms becomes 11 s and is
                // skipped. Anything under 1000 ms becomes 0 and is then raised to 1, so it still
                // passes the limit.
                long _video_duration = cursor.getLong(cursor.getColumnIndex(Video.Media.DURATION)) / 1000;
                _video_duration = _video_duration <= 0 ? 1 : _video_duration;
                if (_video_duration <= MAX_VIDEO_DURATION && !TextUtils.isEmpty(_video_path)
                        && new File(_video_path).exists()) {
                    VideoInfo videoInfo = new VideoInfo();
                    videoInfo.setMediaType(1);
                    videoInfo.setMediaId(_id);
                    videoInfo.setMediaPath(_video_path);
                    String _video_thumb_path = thumbMap.get(_id);
                    videoInfo.setThumbPath(_video_thumb_path);
                    videoInfo.setVideoDuration(_video_duration);
                    videoInfo.setMediaCreatedTime(_create_time);
                    albumInfo.getMediaInfoList().add(videoInfo);
                    publicAlbum.getMediaInfoList().add(videoInfo);
                }
            } while (cursor.moveToNext());
        }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return albumInfo;
    }


    //根据相册名得到相册信息，不存在则新建
    private AlbumInfo getAlbumInfo(String albumName, int firstImgId, String firstImgPath) {
        // Linear search by exact name over the albums already in the list. A new album takes the
        // path of the first image seen with that name, which under the query's DATE_MODIFIED
        // descending order is the most recently modified one.
        for (AlbumInfo album : mAlbumInfoList) {
            if (albumName.equals(album.getAlbumName())) {
                return album;
            }
        }
        AlbumInfo albumInfo = new AlbumInfo();
        albumInfo.setAlbumDirectory(firstImgPath);
        albumInfo.setAlbumName(albumName);
        mAlbumInfoList.add(albumInfo);
        return albumInfo;
    }

    private void sortAlbumInfo(AlbumInfo albumInfo) {
        // Orders newest first: the larger creation time compares as -1 and sorts earlier, so times
        // 200, 100, 300 become 300, 200, 100. Ties keep their relative order because
        // Collections.sort is stable.
        Collections.sort(albumInfo.getMediaInfoList(), new Comparator<MediaInfo>() {
            @Override
            public int compare(MediaInfo lhs, MediaInfo rhs) {
                if (lhs.getMediaCreatedTime() > rhs.getMediaCreatedTime()) {
                    return -1;
                } else if (lhs.getMediaCreatedTime() < rhs.getMediaCreatedTime()) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
    }
}
