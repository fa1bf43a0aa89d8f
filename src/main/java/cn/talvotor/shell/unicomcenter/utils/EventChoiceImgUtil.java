package cn.talvotor.shell.unicomcenter.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.widget.ImageView;

import cn.talvotor.shell.unicomcenter.model.EventFileTraversal;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地相册：按文件夹列出图片，异步解码缩略图
 */
public class EventChoiceImgUtil {

    /** 缩略图的最大边长（px） */
    private static final int THUMB_SIZE = 200;

    private final Context context;

    public EventChoiceImgUtil(Context context) {
        this.context = context;
    }

    /**
     * 媒体库中的图片按所在文件夹分组，新图在前；文件夹的顺序为其最新一张图片的顺序。
     * 查询失败时为null。
     */
    public List<EventFileTraversal> LocalImgFileList() {
        Cursor cursor;
        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null,
                    MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        } catch (Exception e) {
            return null;
        }
        if (cursor == null) {
            return null;
        }
        Map<String, EventFileTraversal> folders = new LinkedHashMap<String, EventFileTraversal>();
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path == null) {
                    continue;
                }
                File parent = new File(path).getParentFile();
                String folderName = parent == null ? "" : parent.getName();
                String key = parent == null ? "" : parent.getAbsolutePath();
                EventFileTraversal folder = folders.get(key);
                if (folder == null) {
                    folder = new EventFileTraversal();
                    folder.filename = folderName;
                    folders.put(key, folder);
                }
                folder.filecontent.add(path);
            }
        } finally {
            cursor.close();
        }
        return new ArrayList<EventFileTraversal>(folders.values());
    }

    /**
     * 在后台解码 path 的缩略图，完成后在主线程交给 callBack（解码失败时为null）
     */
    public void imgExcute(final ImageView imageView, final EventImgCallBack callBack, final String path) {
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                return CompressBitmapUtils.getSmallBitmap(path, THUMB_SIZE, THUMB_SIZE);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                callBack.resultImgCall(imageView, bitmap);
            }
        }.execute();
    }
}
