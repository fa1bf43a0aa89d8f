package com.melderia.melderia_lib_v1.compression;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Image compression before upload. Usage:
 * Luban.with(ctx).load(paths).ignoreBy(200).setTargetDir(dir).setCompressListener(l).launch().
 * Each file is compressed on a background thread, one after the other, and reports exactly once,
 * onSuccess or onError, on the main thread. A file of at most ignoreBy KB comes back as it is;
 * any other is decoded at a reduced size (see computeSize) and written as a JPEG of quality 60 to
 * the target directory.
 */
public class Luban {

    /** JPEG quality of the written files. */
    private static final int QUALITY = 60;

    /** Files of at most this many KB are left alone unless ignoreBy says otherwise. */
    private static final int DEFAULT_IGNORE_KB = 100;

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "Luban");
            // A compression in progress does not keep the process alive.
            thread.setDaemon(true);
            return thread;
        }
    });

    private final Context mContext;
    private final List<String> mPaths = new ArrayList<>();
    private int mIgnoreKb = DEFAULT_IGNORE_KB;
    private String mTargetDir;
    private OnCompressListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private Luban(Context context) {
        mContext = context;
    }

    public static Luban with(Context context) {
        return new Luban(context);
    }

    public Luban load(List<String> paths) {
        mPaths.addAll(paths);
        return this;
    }

    /**
     * Size in KB up to which a file is returned unchanged.
     */
    public Luban ignoreBy(int sizeKb) {
        mIgnoreKb = sizeKb;
        return this;
    }

    /**
     * Directory for the compressed files; created when missing. Without it the app's cache
     * directory is used.
     */
    public Luban setTargetDir(String targetDir) {
        mTargetDir = targetDir;
        return this;
    }

    public Luban setCompressListener(OnCompressListener listener) {
        mListener = listener;
        return this;
    }

    public void launch() {
        for (final String path : mPaths) {
            EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            mListener.onStart();
                        }
                    });
                    try {
                        final File result = compress(path);
                        post(new Runnable() {
                            @Override
                            public void run() {
                                mListener.onSuccess(result);
                            }
                        });
                    } catch (final Exception e) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                mListener.onError(e);
                            }
                        });
                    }
                }
            });
        }
    }

    private void post(Runnable runnable) {
        if (mListener != null) {
            mHandler.post(runnable);
        }
    }

    private File compress(String path) throws IOException {
        if (path == null) {
            throw new IOException("no image path");
        }
        File source = new File(path);
        if (!source.isFile()) {
            throw new IOException("image not found: " + path);
        }
        if (!needCompress(source.length(), mIgnoreKb)) {
            return source;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("not an image: " + path);
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = computeSize(options.outWidth, options.outHeight);
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("cannot decode: " + path);
        }
        // The JPEG written below has no EXIF, so a photo taken sideways is turned upright here.
        bitmap = rotate(bitmap, readDegree(path));

        File dir = new File(mTargetDir != null ? mTargetDir : mContext.getCacheDir().getPath());
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File target = new File(dir, System.currentTimeMillis() + "" + (int) (Math.random() * 1000) + ".jpg");
        FileOutputStream out = new FileOutputStream(target);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
        } finally {
            out.close();
            bitmap.recycle();
        }
        return target;
    }

    /**
     * A file is compressed only when it is larger than ignoreKb KB: with ignoreBy(200) a 200 KB
     * (204,800 bytes) file stays as it is and one byte more is compressed.
     */
    static boolean needCompress(long fileLength, int ignoreKb) {
        return fileLength > ignoreKb * 1024L;
    }

    /**
     * Sample size (the factor both sides are divided by) for an image of the given pixel size.
     * The long side decides, so that a phone photo ends near 1280 px or a little above it:
     * <ul>
     * <li>usual photo shapes (short/long above 9:16): long side below 1664 px is kept (1),
     * below 4990 px halved (2), below 10240 px quartered (4), larger divided by long/1280;</li>
     * <li>between 1:2 and 9:16 (e.g. a 1080x1920 screenshot): long side / 1280, at least 1;</li>
     * <li>long strips (1:2 and narrower, e.g. a scrolling screenshot): short side / 1280, rounded
     * up, so the short side ends at most 1280 px: a 1080x8000 strip is kept whole and stays
     * readable, a 2000x8000 one is halved.</li>
     * </ul>
     * Odd sizes are rounded up to even first.
     */
    static int computeSize(int width, int height) {
        width = width % 2 == 1 ? width + 1 : width;
        height = height % 2 == 1 ? height + 1 : height;
        int longSide = Math.max(width, height);
        int shortSide = Math.min(width, height);
        float scale = (float) shortSide / longSide;
        if (scale > 0.5625f) {
            if (longSide < 1664) {
                return 1;
            } else if (longSide < 4990) {
                return 2;
            } else if (longSide < 10240) {
                return 4;
            }
            return longSide / 1280;
        } else if (scale > 0.5f) {
            return Math.max(1, longSide / 1280);
        }
        return (int) Math.ceil(shortSide / 1280.0);
    }

    private static int readDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    private static Bitmap rotate(Bitmap bitmap, int degree) {
        if (degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }
}
