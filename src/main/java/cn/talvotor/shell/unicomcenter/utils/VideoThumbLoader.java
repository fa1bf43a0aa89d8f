/*
 * Builds a video thumbnail off the main thread and places it in an ImageView. Callers build the
 * parameter map with buildParams, whose "path", "imageView" and optional "type" keys are the ones
 * doInBackground reads. The bitmap comes from ThumbnailUtils.createVideoThumbnail, and
 * onPostExecute sets it on the view on the UI thread.
 */
package cn.talvotor.shell.unicomcenter.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * 异步加载视频列表缩略图
 *
 * @paramString: path 视频文件地址
 * type 缩略图大小,可以是MICRO_KIND, MINI_KIND,FULL_SCREEN_KIND.若选MICRO_KIND或MINI_KIND，则返回Bitmap会经过中心裁剪,剪裁区域为视频画面中间一块正方形区域,若选FULL_SCREEN_KIND,则不会剪裁.
 * imageView 显示VideoThumbnail的imageview
 */
public class VideoThumbLoader extends AsyncTask<Map<String, Object>, Void, Bitmap> {
    /**
     * Set in doInBackground and read in onPostExecute; AsyncTask runs the two in that order, so
     * the view is known before the result arrives.
     */
    private ImageView imageView;

    public static Map<String, Object> buildParams(String videoPath, ImageView imageView) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("path", videoPath);
        map.put("imageView", imageView);
        return map;
    }

    public static Map<String, Object> buildParams(String videoPath, ImageView imageView, int thumblType) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("path", videoPath);
        map.put("imageView", imageView);
        map.put("type", thumblType);
        return map;
    }

    @Override
    protected Bitmap doInBackground(Map<String, Object>... params) {
        Bitmap bitmap = null;
        String path = (String) params[0].get("path");
        imageView = (ImageView) params[0].get("imageView");
        // Only the first map is used. Without a "type" entry, MINI_KIND is used; buildParams boxed
        // the stored int as an Integer, so the cast unboxes it.
        bitmap = ThumbnailUtils.createVideoThumbnail(path, params[0].containsKey("type") ? (Integer) params[0].get("type") : MediaStore.Images.Thumbnails.MINI_KIND);
        return bitmap;
    }

    private Bitmap createVideoThumbnail(String filePath, int kind) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (filePath.startsWith("http://")
                    || filePath.startsWith("https://")) {
                retriever.setDataSource(filePath, new Hashtable<String, String>());
            } else {
                retriever.setDataSource(filePath);
            }
            bitmap = retriever.getFrameAtTime(-1);
            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }


    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        // A null bitmap from a failed extraction is passed on as it is, which clears the view's
        // image.
        imageView.setImageBitmap(bitmap);
    }

}
