package cn.talvotor.shell.unicomcenter.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 图片获取回调
 */
public interface EventImgCallBack {
    /**
     * @param imageView 需要设置Img的控件
     * @param bitmap  获取到的Img
     */
    void resultImgCall(ImageView imageView, Bitmap bitmap);
}
