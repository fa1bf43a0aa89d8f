package cn.talvotor.shell.unicomcenter.utils.scan;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * 图片方向处理
 */
public class BitmapDecodeTool {

    private BitmapDecodeTool() {
    }

    /**
     * 把图片顺时针旋转degree度；角度为0（或360的倍数）或图片为null时原样返回
     */
    public static Bitmap orientationImage(int degree, Bitmap bitmap) {
        if (bitmap == null || degree % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
