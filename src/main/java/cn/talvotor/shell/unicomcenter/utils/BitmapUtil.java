/*
 * Decodes image files into bitmaps within a pixel limit and a free-heap limit, scales and rotates
 * them by their EXIF orientation, and writes bitmaps back out as JPEG or PNG files. The decoding
 * paths first read only the image bounds, then pick an inSampleSize through computeSampleSize,
 * which checks free heap through CheckBitmapFitsInMemory, GetBitmapSize and getBytesxPixel. The
 * saving paths mostly compress to JPEG bytes with getByteFromBitmap, write them under a directory
 * from SdcardManager and FileManager, and may broadcast a media-scan request through the
 * application object. mergeTrendPictures tiles one to four picture files into a single small JPEG.
 * All members are static, and the class keeps no mutable state.
 */
package cn.talvotor.shell.unicomcenter.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.text.TextUtils;

import cn.talvotor.shell.skt.utils.NameUtil;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.utils.file.FileManager;
import cn.talvotor.shell.unicomcenter.utils.file.SdcardManager;

import com.melderia.melderia_lib_v1.util.DebugUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class BitmapUtil {
    /**
     * 图片类型
     */
    private static final String IMAGE_EXPANDED_NAME = ".jpeg";
    /**
     * 图片最大解析的大小
     */

    private static final double MAX_IMAGE_DECODE_ZONE = 200 * 1024;    //200K
    private static final double MAX_IMAGE_DECODE_MAX_ZONE = 4 * 1024 * 1024;    //4M

    /**
     * Maps the EXIF orientation tag to clockwise degrees: ROTATE_90, ROTATE_180 and ROTATE_270
     * give 90, 180 and 270. Any other value, including a missing tag, a mirrored orientation or an
     * unreadable file (the IOException is swallowed), gives 0.
     */
    private static int getDegree(String imagePath) {
        //获取旋转角度，页面图片方向矫正
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(imagePath);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException ex) {
        }

        return degree;
    }

    /**
     * Takes a local file path, opens it through the ContentResolver as a file Uri and decodes it
     * at full size with no sampling. It returns null when the file is missing or cannot be
     * decoded. Otherwise it scales and rotates the result through doBitmapOperation.
     */
    public static Bitmap getBitmapFromUrl(Context mContext, String picFilLocalPath, double maxWitdh, double maxHeight) {
        Bitmap originalBitmap = null;
        InputStream is = null;
        try {
            is = mContext.getContentResolver().openInputStream(Uri.fromFile(new File(picFilLocalPath)));
            originalBitmap = BitmapFactory.decodeStream(is);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
        // A null here covers both a missing file and data that BitmapFactory could not decode.
        if (originalBitmap == null) {
            return null;
        }
        // The EXIF orientation is read again from the path, because the decoded bitmap does not
        // carry it.
        int degree = getDegree(picFilLocalPath);
        return doBitmapOperation(degree, originalBitmap, maxWitdh, maxHeight);
    }

    /**
     * Stretches the bitmap so that it exactly fills the given box, then rotates it. The aspect
     * ratio is not kept. For a portrait or square source the result is maxWitdh x maxHeight, and
     * for a landscape source the box is swapped. Example: box 300x400; a 600x1200 source scales by
     * 0.5 and 0.333 to give 300x400; a 1200x600 source scales by 0.333 and 0.5 to give 400x300,
     * and a 90-degree rotation then turns that into 300x400.
     */
    public static Bitmap doBitmapOperation(int degree, Bitmap originalBitmap, double maxWitdh, double maxHeight) {
        //选择图片后处理
        //先修改成合适的尺寸再旋转
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inJustDecodeBounds = false;
        int w = originalBitmap.getWidth();
        int h = originalBitmap.getHeight();

        //不等比例缩放
        float scaleWidth;
        float scaleHeight;
        // The orientation test uses the unrotated source, so the swap of the box depends on the
        // stored pixel layout, not on the EXIF-corrected one.
        if (w <= h) {
            scaleWidth = (float) (maxWitdh / w);
            scaleHeight = (float) (maxHeight / h);
        } else {
            scaleWidth = (float) (maxHeight / w);
            scaleHeight = (float) (maxWitdh / h);
        }

        // 图片压缩
        Matrix matrix = new Matrix();
        // The scale is applied first and the rotation second, so the factors refer to the source
        // axes. A 90 or 270 degree turn then swaps the output width and height.
        matrix.postScale(scaleWidth, scaleHeight);
        matrix.postRotate(degree);
        // The final true turns on bilinear filtering while scaling, which smooths the downscaled
        // pixels.
        Bitmap rotateBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, w, h, matrix, true);
        // The input is recycled unless createBitmap handed it back as the result; callers must not
        // draw or reuse it after this call.
        if (rotateBitmap != originalBitmap) {
            originalBitmap.recycle();
        }
        return rotateBitmap;
    }

    /**
     * Applies the same box-filling scale as the rotating overload, but with no rotation. Unlike
     * that overload, it does not recycle the input, so the caller still owns originalBitmap and
     * must release it.
     */
    public static Bitmap doBitmapOperation( Bitmap originalBitmap, double maxWitdh, double maxHeight) {
        //选择图片后处理，只修改尺寸
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inJustDecodeBounds = false;
        int w = originalBitmap.getWidth();
        int h = originalBitmap.getHeight();

        //不等比例缩放
        float scaleWidth;
        float scaleHeight;
        if (w <= h) {
            scaleWidth = (float) (maxWitdh / w);
            scaleHeight = (float) (maxHeight / h);
        } else {
            scaleWidth = (float) (maxHeight / w);
            scaleHeight = (float) (maxWitdh / h);
        }

        // 图片压缩
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap rotateBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, w, h, matrix, true);
        return rotateBitmap;
    }

    /**
     * Passing 0 makes the pixel limit fall back to MAX_IMAGE_DECODE_ZONE, which is 204800 pixels.
     */
    public static Bitmap getBitmapFromFilePath(String imageFile) {
        Bitmap bitmap = getBitmapFromFilePath(imageFile, 0);
        return bitmap;
    }

    /**
     * reqWidth * reqHeight 图片宽高
     *
     * @param imageFile
     * @param reqWidth
     * @param reqHeight
     * @return
     */
    public static Bitmap getBitmapFromFilePath(String imageFile, int reqWidth,
                                               int reqHeight) {
        // The product is computed in int before it is widened. A width or height of 0 gives 0,
        // which selects the default limit.
        double nPixels = reqWidth * reqHeight;
        Bitmap bitmap = getBitmapFromFilePath(imageFile, nPixels);
        return bitmap;
    }

    /**
     * 从文件加载图片，内存不足时加大采样率重试
     *
     * @param imageFile      图片路径
     * @param maxNumOfPixels 最大像素数，不大于0时使用默认值
     * @return 解析出的图片，失败返回null
     */
    public static Bitmap getBitmapFromFilePath(String imageFile, double maxNumOfPixels) {
        // A null or empty path returns null without touching the file system.
        if (imageFile == null)
            return null;
        if (imageFile.length() < 1)
            return null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // The bounds-only pass fills outWidth and outHeight without allocating any pixels, so the
        // sample size can be chosen before the real decode.
        BitmapFactory.decodeFile(imageFile, opts);
        // Example: maxNumOfPixels 0 gives maxPixels 204800. A positive value is used as given.
        double maxPixels = 0 < maxNumOfPixels ? maxNumOfPixels : MAX_IMAGE_DECODE_ZONE;
        // Example: a 1600x1200 image is 1,920,000 pixels. Scales 1, 2 and 3 still exceed 204800,
        // so 4 is chosen (400x300, 120,000 pixels), unless free heap forces a larger value.
        int resizeScale = computeSampleSize(opts, maxPixels);
        opts.inSampleSize = resizeScale;
        // The bounds-only flag must be cleared, or the decode below would again return no pixels.
        opts.inJustDecodeBounds = false;
        Bitmap bitmap = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(imageFile);
            // The first attempt decodes through the file descriptor, using the options prepared
            // above.
            bitmap = BitmapFactory.decodeFileDescriptor(fis.getFD(), null, opts);
        } catch (Error error) {
            DebugUtil.print_e("Error-------1" + error.toString());
            Runtime.getRuntime().runFinalization();
            try {
                Thread.sleep(600);
                opts.inSampleSize += 1;
                opts.inJustDecodeBounds = false;
                // With inPreferredConfig null, the decoder picks the pixel format itself, and
                // dithering is turned off for this second attempt.
                opts.inDither = false;
                opts.inPreferredConfig = null;

                try {
                    bitmap = BitmapFactory.decodeFile(imageFile, opts);
                } catch (Error error2) {
                    DebugUtil.print_e("Error-------2" + error2.toString());
                    Runtime.getRuntime().runFinalization();
                    try {
                        Thread.sleep(600);
                        // The third attempt raises the sample size once more, so it is now two
                        // above the computed value.
                        opts.inSampleSize += 1;
                        int width = opts.outWidth / opts.inSampleSize;
                        int height = opts.outHeight / opts.inSampleSize;
                        // At this point inPreferredConfig is null, so GetBitmapSize counts 1 byte
                        // per pixel. Example: a 4000x3000 source at sample 6 gives 666x500, so a
                        // 333,000-byte temp buffer.
                        int retbmpsize = (int) Math.ceil(GetBitmapSize(width, height, opts.inPreferredConfig));
                        opts.inTempStorage = new byte[retbmpsize];
                        opts.inJustDecodeBounds = false;
                        opts.inDither = true;
                        opts.inPreferredConfig = null;
                        try {
                            bitmap = BitmapFactory.decodeFile(imageFile, opts);
                        } catch (Error error3) {
                            DebugUtil.print_e("Error-------4" + error3.toString());
                            Runtime.getRuntime().runFinalization();
                            // After three failed decodes the method gives up and returns null.
                            bitmap = null;
                        }
                    } catch (InterruptedException e) {
                        DebugUtil.print_e("Error-------3" + e.toString());
                    }
                }
            } catch (InterruptedException e) {
            }
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        } finally {
            // The descriptor stream is closed on every path, whether the decode succeeds, fails or
            // is interrupted.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ioe) {
                }
            }
        }
        return bitmap;
    }

    /**
     * 计算图片缩放的尺寸
     *
     * @param options
     * @param maxNumOfPixels
     * @return
     */
    public static int computeSampleSize(BitmapFactory.Options options,
                                        double maxNumOfPixels) {
        // Returns the smallest integer scale for which the sampled pixel count fits maxNumOfPixels
        // and the estimated bitmap bytes fit the current free heap. It reads outWidth, outHeight
        // and inPreferredConfig from options, so a bounds-only decode must have filled them first.
        // Android decoders use a final sample size based on powers of 2, so the effective scale
        // may differ from the returned one.
        int opheight = options.outHeight;
        int opwidth = options.outWidth;
        float imagePixels = opwidth * opheight;
        float maxPixels = (float) maxNumOfPixels;
        int scale = 1;
        // A linear search that stops once pixels divided by scale squared is at most the limit.
        // Example: 1,920,000 pixels and a limit of 204,800 stop at scale 4.
        while (imagePixels / (scale * scale) > maxPixels) {
            ++scale;
        }
        // Further increments shrink the estimate until it is below the free heap. Integer division
        // eventually drives the dimensions to 0, which makes the estimate 0.
        while (!CheckBitmapFitsInMemory(opwidth / scale, opheight / scale,
                options.inPreferredConfig)) {
            ++scale;
        }
        return scale;
    }

    /**
     * Runtime.freeMemory counts only unused bytes in the heap currently allocated to the VM, not
     * the room the heap may still grow into.
     */
    private static long FreeMemory() {
        return Runtime.getRuntime().freeMemory();
    }

    /**
     * @param bmpwidth
     * @param bmpheight
     * @param bmpConfig
     * @return
     */
    private static boolean CheckBitmapFitsInMemory(long bmpwidth,
                                                   long bmpheight, Bitmap.Config bmpConfig) {
        // The fit test is strict: a size equal to the free memory counts as not fitting.
        long req = GetBitmapSize(bmpwidth, bmpheight, bmpConfig);
        long remain = FreeMemory();
        if (req < remain)
            return true;
        return false;
    }

    /**
     * @param bmpwidth
     * @param bmpheight
     * @param bmpConfig
     * @return
     */
    private static long GetBitmapSize(long bmpwidth, long bmpheight,
                                      Bitmap.Config bmpConfig) {
        // Width, height and bytes per pixel are multiplied as long, so large dimensions do not
        // overflow int. Example: 400x300 in ARGB_8888 gives 480,000 bytes.
        return bmpwidth * bmpheight * getBytesxPixel(bmpConfig);
    }

    /**
     * Returns the number of bytes used to represent a pixel with a bitmap
     * configuration
     *
     * @param bmpConfig
     * @return
     */
    public static int getBytesxPixel(Bitmap.Config bmpConfig) {
        // A null config, ALPHA_8 and any config not listed below all count as 1 byte per pixel.
        int bytespx = 1;
        if (bmpConfig == null)
            return bytespx;
        switch (bmpConfig) {
            case ARGB_4444:
                // Each pixel is stored on 2 bytes.
                bytespx = 2;
                break;
            case ARGB_8888:
                // Each pixel is stored on 4 bytes.
                bytespx = 4;
                break;
            case RGB_565:
                // Each pixel is stored on 2 bytes and only the RGB channels are
                // encoded
                bytespx = 2;
                break;
            case ALPHA_8:
            default:
                break;
        }
        return bytespx;
    }

    /**
     * Saves as JPEG at quality 90 under the caller's name, with existence checking on. If a file
     * of that name already exists, nothing is written and the result is an empty string.
     */
    public static String saveBitmapToSD(Bitmap bitmap, String fileName, boolean ifShowSaveTips, boolean isUpdateMedia) {
        byte[] bytes = getByteFromBitmap(bitmap);
        return saveImageDataToSD(bytes, fileName, ifShowSaveTips, true, isUpdateMedia);
    }

    public static String saveBitmapToSD(Bitmap bitmap, boolean isUpdateMedia) {
        byte[] bytes = getByteFromBitmap(bitmap);
        // Uses a name from NameUtil.getImageName and turns existence checking off, so an existing
        // file of that name is overwritten.
        return saveImageDataToSD(bytes, NameUtil.getImageName(), false, false, isUpdateMedia);
    }

    /**
     * 保存图片到SD卡
     *
     * @return 成功：返回保存路径，失败返回空字符串
     */
    public static String saveImageDataToSD(byte[] imageData, String fileName, boolean ifShowSaveTips, boolean isCheckExists, boolean isUpdateMedia) {
        // The empty string is the failure result for every early return and for any write error.
        String fullPath = "";
        if (imageData == null || imageData.length < 1) {
            return fullPath;
        }
        String saveDir = getImageDataSaveDir();
        // TextUtils.isEmpty treats null as empty, which covers getImageDataSaveDir returning null
        // after an exception.
        if (TextUtils.isEmpty(saveDir)) {
            return fullPath;
        }
        File dirFile = new File(saveDir);
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            dirFile.mkdirs();
        }

        if (TextUtils.isEmpty(fileName)) {
            return fullPath;
        } else {
            // Any extension is replaced with ".jpeg". A name whose only dot is its first character
            // is rejected. Examples: "photo.png" becomes "photo.jpeg", "a.b.jpg" becomes
            // "a.b.jpeg", "photo" becomes "photo.jpeg", and ".png" returns an empty string.
            if (fileName.lastIndexOf(".") != 0) {
                int point = fileName.lastIndexOf(".");
                if (point > -1) {
                    fileName = fileName.substring(0, point);
                }
                fileName += IMAGE_EXPANDED_NAME;
            } else {
                return fullPath;
            }
        }
        File imageFile = new File(saveDir + "/" + fileName);
        // An existing file blocks the save only when isCheckExists is true. Otherwise it is
        // overwritten.
        if (imageFile.exists() && isCheckExists) {
            return fullPath;
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(imageFile);
            fos.write(imageData);
            // The stream is closed before the scan request is sent, so the media scanner sees the
            // complete file.
            fos.close();
            if (isUpdateMedia) {
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(imageFile));
                // ACTION_MEDIA_SCANNER_SCAN_FILE asks the system media scanner to index the new
                // file. The intent is sent through the application object.
                WiseApplication.getApp().sendBroadcast(intent);
            }
            // The path is set only after the write completes, so any exception above leaves the
            // empty-string result.
            fullPath = imageFile.getPath();
        } catch (Exception e) {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e1) {

                }
            }
        }
        return fullPath;
    }

    /**
     * 保存图片到指定路径
     *
     * @param bitmap   要保存的图片
     * @param fullPath 保存的路径
     * @return 是否保存成功
     */
    public static boolean saveBitmapAssignPath(Bitmap bitmap, String fullPath) {
        // Replaces any existing file at fullPath. A path ending in ".png" is written as PNG, where
        // the quality value is ignored because PNG is lossless. Every other path gets JPEG bytes
        // at quality 90, whatever its extension. The media scanner is notified after each
        // successful write. createNewFile fails with an exception, giving false, if the parent
        // directory does not exist.
        boolean isSaveSuccess = false;
        if (bitmap == null || TextUtils.isEmpty(fullPath)) {
            return isSaveSuccess;
        }
        File imageFile = new File(fullPath);
        if (imageFile.exists()) {
            imageFile.delete();
        }
        FileOutputStream fos = null;
        try {
            imageFile.createNewFile();
            fos = new FileOutputStream(imageFile);
            // The suffix test is case sensitive, so a path ending in ".PNG" is written as JPEG.
            if (fullPath.endsWith(".png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
            } else {
                byte[] imageBytes;
                {
                    imageBytes = getByteFromBitmap(bitmap);
                }
                fos.write(imageBytes);
            }
            fos.close();
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(imageFile));
            WiseApplication.getApp().sendBroadcast(intent);

            isSaveSuccess = true;
        } catch (Exception e) {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e1) {

                }
            }
        }

        return isSaveSuccess;
    }

    /**
     * 将一个Bitmap转换为一个字节数组
     *
     * @param bmp
     * @return
     */
    public static byte[] getByteFromBitmap(Bitmap bmp) {
        // A null bitmap gives null. Otherwise the result is the whole JPEG stream at quality 90,
        // held in memory. JPEG has no alpha channel, so any transparency is lost.
        if (bmp == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 90, baos);
        return baos.toByteArray();
    }

    /**
     * 获取保存图片的目录
     *
     * @return
     */
    private static String getImageDataSaveDir() {
        // Builds the "ImageSave" child path under the image cache and has FileManager create it.
        // Any exception leaves the result null, which callers treat as failure through
        // TextUtils.isEmpty.
        String fullPath = null;
        try {
            String saveDir = SdcardManager.instance().getImageCacheWithChildPath("ImageSave");
            fullPath = FileManager.instance().createFolder(saveDir);
        } catch (Exception e) {

        }
        return fullPath;
    }

    /**
     * Walks the tree depth first and deletes each regular file it reaches. A path that does not
     * exist does nothing. listFiles returns null on an I/O error, and in that case the walk stops
     * at that directory.
     */
    public static void deleteFoder(File file) {
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                if (files == null) {
                    return;
                }
                for (int i = 0; i < files.length; i++) {
                    deleteFoder(files[i]);
                }
            }
        }

    }

    /**
     * Decodes a thumbnail whose target long side is 198 px. The sample size doubles from 1 while
     * both half-dimensions, divided by it, stay above the target. The decoded bitmap is not
     * resized to 198; it is only rotated by its EXIF orientation. Example: for 4000x3000 the
     * target is 198x148. The loop runs through 1, 2, 4 and 8 and stops at 16, because 1500/16 = 93
     * is not above 148, so the decode is about 250x187.
     */
    public static Bitmap getThumbBitmap(String url) {
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(url, options);
        int width = options.outWidth;
        int height = options.outHeight;
        int newHeight, newWidth;
        int initSampleSize = 1;
        if (width > height) {
            // Integer arithmetic truncates the short side. Example: 3000 * 198 / 4000 = 148.
            newWidth = 198;//缩略图长边为198
            newHeight = height * newWidth / width;
        } else {
            newHeight = 198;
            newWidth = width * newHeight / height;
        }
        // Images already within the target keep a sample size of 1.
        if (height > newHeight || width > newWidth) {
            int heightRatio = height / 2;
            int widthRatio = width / 2;
            while ((heightRatio / initSampleSize) > newHeight
                    && (widthRatio / initSampleSize) > newWidth) {
                initSampleSize *= 2;
            }
        }
        try {
            options.inSampleSize = initSampleSize;
            options.inJustDecodeBounds = false;
            Matrix m = new Matrix();
            //纵向的照片生成缩略图后方向不正确，显示时需要进行旋转
            Bitmap bmp = BitmapFactory.decodeFile(url, options);
            // The EXIF header is read only after decoding. An IOException here makes the method
            // return null even though pixels were decoded.
            ExifInterface exifInterface = new ExifInterface(url);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // ROTATE_90, ROTATE_180 and ROTATE_270 turn the thumbnail; any other orientation keeps
            // the decoded direction.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    m.postRotate(90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    m.postRotate(180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    m.postRotate(270);
                    break;
            }
            bitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(),
                    m, true);
        } catch (IOException ex) {
        }
        return bitmap;
    }

    /**
     * 保存位图
     *
     * @param bmp       位图
     * @param filename  文件名
     * @param isCache   是否缓存
     * @return
     */
    public static boolean saveImage(Bitmap bmp, String filename, boolean isCache) {
        // When isCache is true, filename is a bare name inside the app's private files directory
        // (openFileOutput rejects names with path separators), and MODE_PRIVATE overwrites any
        // existing file. Otherwise filename is used as a file system path. The bitmap is
        // compressed to JPEG at quality 100 in memory, then copied byte by byte through buffered
        // streams.
        if (bmp == null) {
            return false;
        }
        boolean result = false;
        BufferedOutputStream bos = null;
        BufferedInputStream bis = null;
        try {
            if (isCache) {
                bos = new BufferedOutputStream(WiseApplication.getApp()
                        .openFileOutput(filename, Context.MODE_PRIVATE));
            } else {
                bos = new BufferedOutputStream(new FileOutputStream(filename));
            }
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            bis = new BufferedInputStream(new ByteArrayInputStream(baos.toByteArray()));
            int data = -1;
            // Each read and write moves one byte, but the BufferedOutputStream batches the actual
            // file writes.
            while ((data = bis.read()) != -1) {
                bos.write(data);
            }
            result = true;
        } catch (Exception e) {
            result = false;
        } finally {
            try {
                if (bos != null) {
                    // Closing the buffered output flushes its buffer. A failure during that flush
                    // or close turns the result into false, even after the copy loop has finished.
                    bos.close();
                }
                if (bis != null) {
                    bis.close();
                }
            } catch (IOException e) {
                result = false;
            }
        }
        return result;
    }

    /**
     * 按图片文件的Exif方向旋转图片
     *
     * @param moodImages     要旋转的图片
     * @param imageLocalPath 图片文件路径
     * @return Bitmap
     */
    public static Bitmap reviewPicRotate(Bitmap moodImages,String imageLocalPath){
        // Returns the same instance when the file records no rotation. Otherwise it returns a new
        // rotated bitmap and leaves the original unrecycled, so the caller still owns it.
        int picRotate = getPicRotate(imageLocalPath);
        if (picRotate != 0) {
            Matrix m = new Matrix();
            int width = moodImages.getWidth();
            int height = moodImages.getHeight();
            m.setRotate(picRotate); // 旋转angle度
            moodImages = Bitmap.createBitmap(moodImages, 0, 0, width, height, m, true);// 从新生成图片
        }
        return moodImages;
    }

    /**
     * Gives the same degree mapping as getDegree. In addition, a null or empty path returns 0
     * without opening the file, and a read failure is printed rather than ignored silently.
     */
    public static int getPicRotate(String imagePath){
        int degree = 0;
        if(!TextUtils.isEmpty(imagePath)){
            try {
                ExifInterface exifInterface = new ExifInterface(imagePath);
                int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        degree = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        degree = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        degree = 270;
                        break;
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return degree;
    }

    //将多张图片拼成一张头像图片
    @SuppressWarnings("ResultOfMethodCallIgnored")
    public static String mergeTrendPictures(List<File> photoList) throws FileNotFoundException
    {
        // Composites the first one to four files of the list into one image, stretching each to
        // its tile without keeping its aspect ratio. One file fills 200x200. Two files become left
        // and right halves. Three files put the first on the left and the other two stacked on the
        // right. Four or more use only the first four, in a 2x2 grid. An empty list falls into the
        // last branch, and get(0) then throws IndexOutOfBoundsException. A missing file throws
        // FileNotFoundException. A save IOException is only printed, and the path is still
        // returned.
        Paint bitmapPaint = new Paint();
        Rect srcRect = new Rect();
        Rect dstRect = new Rect();
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        Bitmap bitmap;
        Bitmap mbmpTest;
        Canvas canvas1;
        int measuredHeight = 200;
        int measuredWidth = 200;
        int x ;
        int y ;

        //以当前时间命名临时文件
        Calendar c = new GregorianCalendar();
        // The name has one-second resolution, so two merges within the same second share a path
        // and the later one overwrites the earlier.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        String format = sdf.format(c.getTime());
        String fullPath = SdcardManager.instance().getImageCacheWithChildPath("temp") + format+".jpg";
        if(photoList.size() == 1)
        {
            // This canvas is 200x200, and the single picture is stretched over all of it.
            mbmpTest = Bitmap.createBitmap(measuredWidth, measuredHeight, Bitmap.Config.ARGB_8888);
            canvas1 = new Canvas(mbmpTest);
            bitmap = decodeStreamAndClose(new FileInputStream(photoList.get(0).getAbsolutePath()));

            srcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            dstRect.set(0, 0, measuredWidth, measuredHeight);

            canvas1.drawBitmap(bitmap, srcRect, dstRect, bitmapPaint);

            try {
                saveBitmapToJPG(mbmpTest,new File(fullPath));
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        //两张图片
        else if(photoList.size() == 2)
        {
            x = measuredWidth - 2;
            y = measuredHeight;
            // (198 + 1) / 2 gives 99, so the left tile spans x 0 to 99, and the right tile below
            // starts at x 100.
            int halfWidth = (x + 1) / 2;
            mbmpTest = Bitmap.createBitmap(x, y, Bitmap.Config.ARGB_8888);
            canvas1 = new Canvas(mbmpTest);
            bitmap = decodeStreamAndClose(new FileInputStream(photoList.get(0).getAbsoluteFile()));

            srcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            dstRect.set(0, 0, halfWidth, measuredHeight);

            canvas1.drawBitmap(bitmap, srcRect, dstRect, bitmapPaint);

            paint.setColor(0xffffffff);
            // Draws a white divider between the left and right tiles.
            canvas1.drawLine(halfWidth, 0, 100, measuredHeight, paint);

            bitmap   = decodeStreamAndClose(new FileInputStream(photoList.get(1).getAbsoluteFile()));
            srcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            dstRect.set(100, 0, measuredHeight, measuredHeight);

            canvas1.drawBitmap(bitmap, srcRect, dstRect, bitmapPaint);

            try {
                saveBitmapToJPG(mbmpTest,new File(fullPath));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        //三张图片
        else if(photoList.size() == 3)
        {
            x = measuredWidth - 2;
            y = measuredHeight;
            int halfWidth = (x + 1) / 2;
            mbmpTest = Bitmap.createBitmap(x, y, Bitmap.Config.ARGB_8888);
            canvas1 = new Canvas(mbmpTest);
            bitmap = decodeStreamAndClose(new FileInputStream(photoList.get(0).getAbsoluteFile()));

            srcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            dstRect.set(0, 0, halfWidth, measuredHeight);

            canvas1.drawBitmap(bitmap, srcRect, dstRect, bitmapPaint);

            paint.setColor(0xffffffff);
            canvas1.drawLine(halfWidth, 0, 100, measuredHeight, paint);

            bitmap   = decodeStreamAndClose(new FileInputStream(photoList.get(1).getAbsoluteFile()));
            srcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            // The top-right tile covers y 0 to 99, and the bottom-right tile below starts at y
            // 100.
            dstRect.set(100, 0, measuredHeight, 99);

            canvas1.drawBitmap(bitmap, srcRect, dstRect, bitmapPaint);

            // Draws a white divider between the two right-hand tiles.
            canvas1.drawLine(100, 101, measuredWidth, 100, paint);

            bitmap = decodeStreamAndClose(new FileInputStream(photoList.get(2).getAbsoluteFile()));
            srcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            dstRect.set(100, 100, measuredWidth, measuredHeight);

            canvas1.drawBitmap(bitmap, srcRect, dstRect, bitmapPaint);

            try {
                saveBitmapToJPG(mbmpTest,new File(fullPath));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        //大于三张图片。
        else
        {
            x = measuredWidth - 2;
            // The four-tile canvas is 198x198, and halfWidth and halfHeight are both 99.
            y = measuredHeight - 2;
            int halfWidth = (x + 1) / 2;
            int halfHeight = (y + 1) / 2;
            mbmpTest = Bitmap.createBitmap(x, y, Bitmap.Config.ARGB_8888);
            canvas1 = new Canvas(mbmpTest);
            bitmap = decodeStreamAndClose(new FileInputStream(photoList.get(0).getAbsoluteFile()));

            srcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            dstRect.set(0, 0, halfWidth, halfHeight);
            canvas1.drawBitmap(bitmap, srcRect, dstRect, bitmapPaint);

            bitmap   = decodeStreamAndClose(new FileInputStream(photoList.get(1).getAbsoluteFile()));
            srcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            dstRect.set(100, 0, measuredWidth, halfHeight);
            canvas1.drawBitmap(bitmap, srcRect, dstRect, bitmapPaint);

            bitmap = decodeStreamAndClose(new FileInputStream(photoList.get(2).getAbsoluteFile()));
            srcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            dstRect.set(0, 100, halfWidth, measuredHeight);
            canvas1.drawBitmap(bitmap, srcRect, dstRect, bitmapPaint);

            bitmap   = decodeStreamAndClose(new FileInputStream(photoList.get(3).getAbsoluteFile()));
            srcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            dstRect.set(100, 100, measuredWidth, measuredHeight);
            canvas1.drawBitmap(bitmap, srcRect, dstRect, bitmapPaint);

            // The grid lines are drawn after all four tiles, so they lie on top of the pictures.
            canvas1.drawLine(halfWidth, 0, halfWidth, measuredHeight, paint);
            canvas1.drawLine(0, halfHeight, measuredWidth, halfHeight, paint);

            try {
                saveBitmapToJPG(mbmpTest,new File(fullPath));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return fullPath;
    }

    /**
     * Returns whatever BitmapFactory decodes, which is null for undecodable data. The finally
     * block closes the stream whether decoding returns normally or throws.
     */
    private static Bitmap decodeStreamAndClose(FileInputStream fis) {
        try {
            return BitmapFactory.decodeStream(fis);
        } finally {
            try {
                fis.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Writes the bitmap as JPEG at quality 80, creating the file or overwriting an existing one. A
     * FileNotFoundException from opening the file reaches the caller as an IOException.
     */
    public static void saveBitmapToJPG(Bitmap bitmap, File photo)throws IOException
    {
        FileOutputStream out = new FileOutputStream(photo);
        bitmap.compress(Bitmap.CompressFormat.JPEG,80 , out);
        out.flush();
        out.close();
    }

}
