/*
 * Finds the newest external-storage image added in the last two minutes and passes it to a
 * listener, all on the calling thread. The MediaStore query filters on DATE_ADDED and sorts
 * descending, so the first row is the most recent image. At most one row becomes a RecentImageBean
 * carrying its path and size.
 */
package cn.talvotor.shell.unicomcenter.activity.message.model;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import cn.talvotor.shell.unicomcenter.activity.message.model.bean.RecentImageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近图片
 *
 */
public class RecentImageLoadImpl {
    private static final int MAX_RECENT_COUNT = 1; // 最多获取1条最近图片
    private static final int MAX_RECENT_MINUTES = 2; // 获取2分钟之内的

    private LoadRecentImageListener listener;

    public void getRecentPhotoPath(Context context, LoadRecentImageListener listener) {
        this.listener = listener;
        ContentResolver contentResolver = context.getContentResolver();
        String sortOrder = MediaStore.MediaColumns.DATE_ADDED;
        String[] projection = {MediaStore.MediaColumns.DATE_ADDED, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT};
        String selection = MediaStore.MediaColumns.DATE_ADDED +">=" + beforeMinitsTime(MAX_RECENT_MINUTES);
        String[] selectionArgs = null;
        String sorting = sortOrder+" DESC";
        Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, sorting);
        List<RecentImageBean> imageBeans = new ArrayList<>();
        int count = 0;
        // count is raised only after moveToNext succeeds. With MAX_RECENT_COUNT at 1, the second
        // row sets it to 2 and ends the loop.
        while (cursor != null && cursor.moveToNext() && (++count) <= MAX_RECENT_COUNT) {
            String savePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            int width = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns.WIDTH));
            int height = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns.HEIGHT));
            RecentImageBean bean = new RecentImageBean();
            bean.setSelect(false);
            bean.setImagePath(savePath);
            bean.setWidth(width);
            bean.setHeight(height);
            imageBeans.add(bean);
        }
        if (cursor != null)
            cursor.close();
        // The listener is called even when no image matched, with an empty list.
        if (listener != null)
            listener.loadSucceed(imageBeans);
    }

    public interface LoadRecentImageListener {
        void loadSucceed(List<RecentImageBean> imageBeans);
    }

    private long beforeMinitsTime(int minites) {
        // DATE_ADDED is stored in seconds, hence the division. At now = 1,000,000 s and 2 minutes,
        // the threshold is 999,880.
        long now = System.currentTimeMillis()/1000;
        return now - (minites * 60);
    }
}
