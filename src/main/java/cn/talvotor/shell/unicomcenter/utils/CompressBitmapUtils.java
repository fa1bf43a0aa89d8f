package cn.talvotor.shell.unicomcenter.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.HttpHandler;
import cn.talvotor.shell.unicomcenter.utils.file.SdcardManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩：按目标尺寸缩小解码，再按质量压成JPEG
 */
public class CompressBitmapUtils {

    /** 压缩时图片缩小到的最大宽高 */
    private static final int COMPRESS_WIDTH = 720;
    private static final int COMPRESS_HEIGHT = 1280;
    /** JPEG 质量 */
    private static final int QUALITY = 80;

    public interface OnCompressBitmapListerent {
        void onCompressBitmapSuccess(String newPath);
    }

    private CompressBitmapUtils() {
    }

    /**
     * 按不小于 reqWidth x reqHeight 的最小采样率解码；文件不是图片时为null
     */
    public static Bitmap getSmallBitmap(String filePath, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * 采样率为2的幂，取解码后宽、高都不小于要求的最大值，如 4000x3000 缩到 480x800 得到 2
     */
    static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * 压缩图片，保存到图片缓存目录下的 "compress_" + fileName，返回新路径；压缩失败时返回原路径
     */
    public static String setImgQuality(String filePath, String fileName) {
        Bitmap bitmap = getSmallBitmap(filePath, COMPRESS_WIDTH, COMPRESS_HEIGHT);
        if (bitmap == null) {
            return filePath;
        }
        File dir = new File(SdcardManager.instance().getImageCache());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File out = new File(dir, "compress_" + fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(out);
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, fos);
            fos.flush();
            return out.getAbsolutePath();
        } catch (IOException e) {
            return filePath;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    // nothing more to do
                }
            }
            clearBimap(bitmap);
        }
    }

    /**
     * 在后台线程压缩，完成后在主线程回调新路径（失败时为原路径）
     */
    public static void setImgQuality(final String filePath, final String fileName, final OnCompressBitmapListerent listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String newPath = setImgQuality(filePath, fileName);
                HttpHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onCompressBitmapSuccess(newPath);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 回收图片；null 或已回收时不处理
     */
    public static void clearBimap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
