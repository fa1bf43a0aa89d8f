/*
 * Shrinks photos on disk into JPEG bytes, bitmaps or saved files, and corrects their EXIF
 * rotation. getCompressByteArrayOutputStream does the core work: it shrinks the decode by a factor
 * from calculateSampleSize, then lowers JPEG quality until a kilobyte target is met.
 * getCompressBitmap decodes those bytes back into a bitmap. compressImageAndSave decodes them,
 * rotates them by getPicRotate's angle through rotateBitmap, and writes them with
 * saveBitmapToLocal. getRoateOrCompressImage picks size limits for sending a chat image and
 * returns the path of the file to use.
 */
package cn.talvotor.shell.unicomcenter.utils.netease.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;

import cn.talvotor.shell.unicomcenter.utils.file.SdcardManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 处理图片的工具类
 */
public class BitmapCompressUtil {


    public static Bitmap getCompressBitmap(String path,int reqWidth, int reqHeight,int targetSize) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = getCompressByteArrayOutputStream(path,reqWidth,reqHeight,targetSize);

        if(null==byteArrayOutputStream){
            return null;
        }
        return BitmapFactory.decodeByteArray(byteArrayOutputStream
                        .toByteArray(),
                0, byteArrayOutputStream.size());
    }



    /**
     * 压缩图片保存到本地
     *
     * @param path
     * @param reqWidth
     * @param reqHeight
     * @param targetSize
     * @return
     * @throws IOException
     */
    public static boolean compressImageAndSave(String path,int reqWidth, int reqHeight,int targetSize,String savePath) throws IOException {

        // Returns false when the source cannot be decoded. The rotation angle is read from the
        // source file's EXIF, not from the recompressed bytes.
        ByteArrayOutputStream byteArrayOutputStream = getCompressByteArrayOutputStream(path,reqWidth,reqHeight,targetSize);

        if(byteArrayOutputStream == null){
            return false;
        }

        byte[] data = byteArrayOutputStream.toByteArray();
        byteArrayOutputStream.close();//关闭流

        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

        int rotate = getPicRotate(path);
        // 保存图片的时候，判断是否进行了旋转
        if (rotate > 0) {
            return saveBitmapToLocal(rotateBitmap(bitmap, rotate), savePath);
        } else {
            return saveBitmapToLocal(bitmap, savePath);

        }

    }

    /**
     * fileFolder is treated as the full target file path, not a directory. Missing parent folders
     * are created, and an existing file is overwritten with a quality-100 JPEG. Returns false for
     * a null bitmap, when the file cannot be created, or on FileNotFoundException; other
     * IOExceptions reach the caller.
     */
    public static boolean saveBitmapToLocal(Bitmap bitmap,String fileFolder) throws IOException {
        if (bitmap == null){
            return false;
        }
        boolean upload = true;

        File file = new File(fileFolder);

        if(!file.getParentFile().exists()){
            file.getParentFile().mkdirs();
        }

        if (file.exists() || file.createNewFile()) {
            FileOutputStream fileOutputStream;
            try {
                fileOutputStream = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
                        fileOutputStream);
                fileOutputStream.close();
                fileOutputStream.flush();


            } catch (FileNotFoundException e1) {
                upload = false;
            }

        } else {
            upload = false;
        }
        return upload;
    }

    /**
     * Maps the EXIF orientation tag to degrees of rotation. Returns 0 for an empty path, for an
     * unreadable file (the IOException is only printed), for a missing tag, and for any
     * orientation other than the three pure rotations, including mirrored ones.
     */
    public static int getPicRotate(String filePath) {
        int degree = 0;
        if (!TextUtils.isEmpty(filePath)) {
            ExifInterface exifInterface = null;
            try {
                exifInterface = new ExifInterface(filePath);
                int result = exifInterface.getAttributeInt(
                        ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                switch (result) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        degree = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        degree = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        degree = 270;
                        break;
                    default:
                        degree = 0;
                        break;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return degree;

    }

    /**
     * Returns a new, filtered bitmap. For 90 or 270 degrees its width and height are swapped, and
     * the input bitmap is not recycled.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap,int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap bitmap2 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);
        return bitmap2;
    }



    /**
     * 改方法用户返回需要存储流的方法
     *
     * @param sourcePath
     * @param reqWidth
     * @param reqHeight
     * @param targetSize
     * @return
     * @throws IOException
     */
    public static ByteArrayOutputStream getCompressByteArrayOutputStream(String sourcePath,int reqWidth, int reqHeight,int targetSize) throws IOException {

        // When both reqWidth and reqHeight are positive, the image is decoded in two passes. The
        // first pass reads only the bounds into options; the second decodes with the computed
        // inSampleSize. If either value is zero or negative, the full-size image is decoded.
        // Returns null when decoding fails.
        Bitmap bm = null;
        if (reqWidth > 0 && reqHeight > 0) { // 如果没有指定宽高，则不压缩

            BitmapFactory.Options options = new BitmapFactory.Options();

            // 设置成了true,不占用内存，只获取bitmap宽高
            options.inJustDecodeBounds = true;

            BitmapFactory.decodeFile(sourcePath, options); // 读取图片长宽

            // 设置缩放比例
            options.inSampleSize = calculateSampleSize(options, reqWidth,
                    reqHeight);

            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inJustDecodeBounds = false;
            // 设置大小
            bm = BitmapFactory.decodeFile(sourcePath, options); // 读取图片内容

        } else {
            bm = BitmapFactory.decodeFile(sourcePath);
        }
        if (bm != null) {

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Quality starts at 80 and drops by 5 while the output exceeds targetSize kilobytes,
            // stopping at 40 at the latest, so there are at most eight re-encodes. The integer
            // division means a target of 300 accepts up to 308223 bytes. Example: 500 KB at 80,
            // then 280 KB at 75, stops at 75.
            int options = 80;
            bm.compress(Bitmap.CompressFormat.JPEG, options, baos); // 质量压缩到原来的options，此时把压缩后的数据存放到baos中

            // 每次质量减少5，降到40时停止压缩
            while (baos.toByteArray().length / 1024 > targetSize) { // 循环判断如果压缩后图片尺寸大于targetSize参数,则再次压缩
                baos.reset();// 重置baos即清空baos
                options -= 5;// 每次都减少5

                bm.compress(Bitmap.CompressFormat.JPEG, options, baos);
                // 这里压缩options%，把压缩后的数据存放到baos中

                if (options == 40) {
                    break;
                }
            }

            if (bm != null) {
                bm.recycle();
            }

            return baos;

        }
        return null;
    }


    /**
     * Rounds two ratios and keeps the larger one, with reqWidth applied to the shorter side and
     * reqHeight to the longer. Example: a 3000x4000 photo with 960x1440 gives round(3.125)=3 and
     * round(2.78)=3, so 3; a 4000x3000 photo gives the same. The result is never below 1, so small
     * images are not enlarged.
     */
    public static int calculateSampleSize(BitmapFactory.Options options,
                                    int reqWidth, int reqHeight) {

        final int height = options.outHeight;
        final int width = options.outWidth;
        int widthRatio;
        int heightRatio;
        if (width < height) {
            widthRatio = Math.round((float) width / (float) reqWidth);
            heightRatio = Math.round((float) height / (float) reqHeight);
        } else {
            widthRatio = Math.round((float) width / (float) reqHeight);
            heightRatio = Math.round((float) height / (float) reqWidth);

        }
        int inSampleSize = heightRatio < widthRatio ? widthRatio : heightRatio;
        if (inSampleSize < 1) {
            inSampleSize = 1;
        }
        return inSampleSize;
    }



    /**
     * 图片精确缩放
     *
     * @param origin
     * @param width
     * @param height
     * @return
     */
    public static Bitmap fineCaculate(Bitmap origin, int width, int height) {
        // 1.得到宽和高
        int originWidth = origin.getWidth();
        int originHeight = origin.getHeight();
        float zoom = 0;
        if (originWidth < originHeight) {
            zoom = width / (float) originWidth;
        } else {
            zoom = height / (float) originWidth;
        }
        // 2.设置缩放因子
        Matrix matrix = new Matrix();
        // The same zoom on both axes keeps the aspect ratio. createBitmap returns a new scaled
        // bitmap and leaves origin unchanged.
        matrix.postScale(zoom, zoom);
        // 3.根据矩阵缩放bitmap
        Bitmap negativeBitmap = Bitmap.createBitmap(origin, 0, 0, originWidth,
                originHeight, matrix, true);

        return negativeBitmap;
    }


    /**
     * With isOrigin false, a copy fitted to 960x1440 and 300 KB is saved in the temp image cache
     * as cmp_ plus the source name or a timestamp. With isOrigin true, a copy is made only when
     * EXIF reports a rotation: it is capped at 1080x1920 and 3072 KB, rotated, and named roate_.
     * If saving fails or the image is unrotated, picPath is returned unchanged; an empty path
     * returns null.
     */
    public static String getRoateOrCompressImage(String picPath,Boolean isOrigin){
        if(TextUtils.isEmpty(picPath)){
            return null;

        }else{
            if(!isOrigin){

                File image = new File(picPath);
                String fileName = null;

                if(image.exists() && !TextUtils.isEmpty(image.getName())){
                    fileName = "/cmp_" + image.getName();
                }else{
                    fileName = "/cmp_" + System.currentTimeMillis() + ".jpg";
                }

                String savePicPath = SdcardManager.instance().getImageCacheWithChildPath("temp") + "/" +fileName;

                try {
                    Boolean isSucceed = compressImageAndSave(picPath, 960, 1440, 300, savePicPath);
                    if(isSucceed){
                        return savePicPath;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }else{


                //处理是发送到原图的情况
                int degress = getPicRotate(picPath);

                if(degress != 0){
                    File image = new File(picPath);
                    String fileName = null;

                    if(image.exists() && !TextUtils.isEmpty(image.getName())){
                        fileName = "/roate_" + image.getName();
                    }else{
                        fileName = "/roate_" + System.currentTimeMillis() + ".jpg";
                    }

                    String tempPicPath = SdcardManager.instance().getImageCacheWithChildPath("temp") + fileName;

                    try {
                        Boolean isRoateSucceed = compressImageAndSave(picPath, 1080, 1920, 3*1024, tempPicPath);
                        if(isRoateSucceed){
                            return tempPicPath;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
            return picPath;
        }
    }


}
