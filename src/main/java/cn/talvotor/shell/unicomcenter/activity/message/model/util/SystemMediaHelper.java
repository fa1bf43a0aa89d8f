/*
 * Copies images and videos into the device's shared media so the gallery can show them, and
 * reports each result to a MediaHelperListener. Images are keyed by their source path, which is
 * stored as the MediaStore description so isSystemContainImage can skip re-inserting the same
 * file. Videos are keyed by file name in the DCIM album folders. The insert work runs on a
 * background RxJava thread and its results arrive on the main thread, but the already-saved and
 * bad-path shortcuts call the listener synchronously on the caller's thread.
 */
package cn.talvotor.shell.unicomcenter.activity.message.model.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.netease.utils.BitmapCompressUtil;
import cn.trinea.android.common.util.FileUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 将图片和视频数据插入到系统数据库中
 */

public class SystemMediaHelper {

    public static void insertImageAsy(final Context context, final String imagePath, final MediaHelperListener listener) {
        // This query runs on the calling thread before any background work; a hit reports the
        // stored DATA path without re-encoding.
        final Boolean isContain = isSystemContainImage(context, imagePath);
        if (isContain) {
            if (listener != null) {
                listener.insertSucceed(imagePath, getImagePath(context, imagePath));
            }
            return;
        }
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                try {
                    // The image is decoded and compressed with fixed limits by BitmapCompressUtil;
                    // a null bitmap is reported as an error.
                    Bitmap bitmap = BitmapCompressUtil.getCompressBitmap(imagePath, 960, 1400, 500);
                    if (bitmap == null) {
                        e.onError(new Throwable("can not find the image"));
                    } else {
                        // The source path is passed as both title and description, so a later call
                        // with the same path is found by isSystemContainImage.
                        String photimgpath = insertSystemMediaImge(context, imagePath, bitmap);
                        e.onNext(photimgpath);
                        e.onComplete();
                    }
                } catch (IOException ex) {
                    e.onError(ex);
                    ex.printStackTrace();
                }
            }
        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String b) {
                        // A null or empty path from the insert is reported as a failure with the
                        // save_data_fail string, through onNext rather than onError.
                        if (TextUtils.isEmpty(b)) {
                            if (listener != null) {
                                listener.insertFailed(imagePath, context.getResources().getString(R.string.save_data_fail));
                            }
                        } else {
                            if (listener != null) {
                                listener.insertSucceed(imagePath, b);
                            }
                        }
                    }

                    // Receives the null-bitmap error, IOExceptions and anything else thrown inside
                    // subscribe, which RxJava routes here.
                    @Override
                    public void onError(Throwable e) {
                        if (listener != null) {
                            listener.insertFailed(imagePath, e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public static void insertVideoAsy(final Context context, final String videoPath, final long videoTime, final MediaHelperListener listener) {
        // A null or empty path or a nonexistent file fails at once, on the calling thread.
        if (TextUtils.isEmpty(videoPath) || !new File(videoPath).exists()) {
            if (listener != null) {
                listener.insertFailed(videoPath, "the need save video is not exist");
            }
            return;
        }

        // The album copy is always named with .mp4: /sdcard/a/clip.3gp becomes clip.3gp.mp4,
        // clip.mp4 stays as is, and clip.MP4 becomes clip.MP4.mp4 because the check is
        // case-sensitive.
        final String fileName = checkVideoSuffix(new File(videoPath).getName());
        // If that name already exists in one of the album folders, that copy is reported and
        // nothing is copied.
        if (isAlbumVideoExist(fileName)) {
            if (listener != null) {
                listener.insertSucceed(videoPath, getAlbumVideoPath(fileName));
            }
            return;
        }

        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                String copyPath = getVideoSavePath(fileName);
                // The media table row is added only when the copy succeeds. The Boolean result is
                // emitted either way, so a failed copy reaches onNext as false rather than
                // onError.
                boolean result = FileUtils.copyFile(videoPath, copyPath);
                if (result) {
                    File finalFile = new File(copyPath);
                    insertSystemVideoTable(context, finalFile, videoTime);
                }
                e.onNext(result);
                e.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        // DialogUtil.cancelProgress is called on both the success and the error
                        // path.
                        DialogUtil.cancelProgress();
                        if (aBoolean) {
                            if (listener != null) {
                                // The save path is recomputed with the same folder choice used for
                                // the copy.
                                listener.insertSucceed(videoPath, getVideoSavePath(fileName));
                            }
                        } else {
                            if (listener != null) {
                                listener.insertFailed(videoPath, context.getResources().getString(R.string.save_data_fail));
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        DialogUtil.cancelProgress();
                        if (listener != null) {
                            listener.insertFailed(videoPath, e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * originalPath is always the path the caller passed in. savePath is the album or media store
     * path, and message is either a resource string or an exception message.
     */
    public interface MediaHelperListener {

        void insertSucceed(String originalPath, String savePath);

        void insertFailed(String originalPath, String message);
    }

    /**
     * 检查视频格式 , 加上.mp4
     */
    private static String checkVideoSuffix(String name) {
        if (!name.endsWith(".mp4")) {
            name = name + ".mp4";
        }
        return name;
    }

    /**
     * 检测系统中是否包含此图片
     *
     * @param context
     */
    public static boolean isSystemContainImage(Context context, String imgeDescript) {
        // Counts external image rows whose description equals the given text; any match means the
        // image was inserted before.
        ContentResolver cr = context.getContentResolver();
        String[] projection = {MediaStore.Images.Media.DATA};
        String where = MediaStore.Images.Media.DESCRIPTION + "=?";
        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, where, new String[]{imgeDescript}, null);
        Boolean isContain = cursor.getCount() > 0;
        cursor.close();
        return isContain;
    }

    /**
     * Returns the DATA path of the first matching row, or null when none matches.
     */
    public static String getImagePath(Context context, String imgeDescript) {
        ContentResolver cr = context.getContentResolver();
        String[] projection = {MediaStore.Images.Media.DATA};
        String where = MediaStore.Images.Media.DESCRIPTION + "=?";
        String path = null;
        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, where, new String[]{imgeDescript}, null);
        if (cursor.moveToFirst()) {
            path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
        }
        cursor.close();
        return path;
    }


    /**
     * 将图片插入到系统相册
     *
     * @param imgeDescript 图片名称及描述
     * @param bitmap       图片
     */
    public static String insertSystemMediaImge(Context context, String imgeDescript, Bitmap bitmap) {

        // insertImage returns the new row's content URL, or null on failure, in which case null is
        // returned and no broadcast is sent.
        String url =
                MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, imgeDescript,
                        imgeDescript);
        String newPath = null;
        if (TextUtils.isEmpty(url)) {
            return newPath;
        } else {
            // The content URL is resolved to a file path so the scanner broadcast can name the
            // file.
            newPath = getAbsolutPathByUri(context, Uri.parse(url));
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(newPath))));
            return newPath;
        }
    }

    /**
     * 将图片插入到系统相册
     *
     * @param imagePath     图片本地路径
     * @param systemNamrNew 自定义图片名称
     * @throws FileNotFoundException
     */
    public static String insertSystemMediaImge(final Context context, final String imagePath, final String systemNamrNew) throws FileNotFoundException {
        // Inserts straight from the file with a custom title and uses the source path as
        // description, so isSystemContainImage can find it later; insertImage throws
        // FileNotFoundException when the file cannot be opened.
        String url =
                MediaStore.Images.Media.insertImage(context.getContentResolver(), imagePath, systemNamrNew,
                        imagePath);
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String newPath = getAbsolutPathByUri(context, Uri.parse(url));
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(newPath))));
        return newPath;
    }

    public static Uri insertSystemVideoTable(Context context, File paramFile, long duration) {
        ContentValues localContentValues = new ContentValues();
        // date_added is stored in seconds (milliseconds / 1000), and duration is stored exactly as
        // the caller passed it.
        localContentValues.put(MediaStore.MediaColumns.DATA, paramFile.getPath());
        localContentValues.put(MediaStore.MediaColumns.TITLE, paramFile.getName());
        localContentValues.put("mime_type", "video/mp4");
        localContentValues.put("_size", Long.valueOf(paramFile.length()));
        localContentValues.put("_display_name", paramFile.getName());
        localContentValues.put("date_added", Long.valueOf(System.currentTimeMillis() / 1000));
        localContentValues.put("duration", duration);
        ContentResolver localContentResolver = context.getContentResolver();
        // The returned Uri comes straight from insert; the scanner broadcast is sent whether or
        // not the insert produced a row.
        Uri localUri = localContentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, localContentValues);
        Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        intent.setData(Uri.fromFile(paramFile));
        context.sendBroadcast(intent);
        return localUri;
    }

    private static boolean isAlbumVideoExist(String name) {
        return getAlbumVideoPath(name) != null;
    }

    private static String getAlbumVideoPath(String name) {
        // Folders are checked in the same order getVideoSavePath prefers, so an existing copy is
        // found where a new one would be saved.
        String[] dirs = {"/DCIM/Video/", "/DCIM/Camera/", "/DCIM/"};
        for (String dir : dirs) {
            String albumPath = Environment.getExternalStorageDirectory() + dir + name;
            if (new File(albumPath).exists()) {
                return albumPath;
            }
        }
        return null;
    }

    public static String getVideoSavePath(String name) {
        // Picks the first existing folder among DCIM/Video, DCIM/Camera and DCIM, and creates DCIM
        // only when none exists. Example: with only DCIM/Camera present, clip.mp4 maps to the
        // external storage root plus /DCIM/Camera/clip.mp4.
        String path = Environment.getExternalStorageDirectory() + "/DCIM/Video";
        File file = new File(path);
        if (!file.exists()) {
            path = Environment.getExternalStorageDirectory() + "/DCIM/Camera";
            file = new File(path);
        }
        if (!file.exists()) {
            path = Environment.getExternalStorageDirectory() + "/DCIM";
            file = new File(path);
        }
        if (!file.exists()) {
            file.mkdirs();
        }
        String savePath = path + "/" + name;
        return savePath;
    }

    /**
     * 通过URI 获得绝对路径
     */
    public static String getAbsolutPathByUri(Context context, Uri selectedVideoUri) {
        String path = null;

        if (selectedVideoUri == null) {
            return path;
        }

        if (selectedVideoUri.getScheme() == null) {
            path = selectedVideoUri.getPath();
        }
        // 从文件中选择
        else if (ContentResolver.SCHEME_FILE.equals(selectedVideoUri.getScheme())) {
            path = selectedVideoUri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(selectedVideoUri.getScheme())) {
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor =
                    context.getContentResolver().query(selectedVideoUri, filePathColumn, null, null,
                            null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    // A column that is not found or an empty cursor leaves path null.
                    if (columnIndex > -1) {
                        path = cursor.getString(columnIndex);
                    }
                }
                cursor.close();
            }
        }

        return path;

    }

}
