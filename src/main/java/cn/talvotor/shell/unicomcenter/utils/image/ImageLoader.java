/*
 * Static entry points that show images in ImageView and ImageSwitcher widgets through Glide. Every
 * method except loadNetworkImage first passes its URL or path through
 * FileUrl.encodeImageDownloadUrl. The ImageView methods then hand the result to GlideImgManager
 * along with placeholder and error resources. The ImageSwitcher methods build their own Glide
 * ViewTarget, because an ImageSwitcher is not an ImageView. The class keeps no state, so its
 * methods can be called in any order.
 */
package cn.talvotor.shell.unicomcenter.utils.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.utils.file.FileUrl;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;

import java.io.File;

public class ImageLoader {

    /**
     * 加载网络图片
     * @param errorImage 加载错误显示的图
     */
    public static void loadWebImg(Context cxt, ImageView iv, String imgUrl, Integer errorImage) {
        /** 附件格式URL转图片格式URL */
        imgUrl = FileUrl.encodeImageDownloadUrl(imgUrl);
        // Only the error drawable is supplied here, through the four-argument loadImage overload;
        // this method gives no separate loading drawable.
        GlideImgManager.loadImage(cxt, imgUrl, errorImage, iv);
    }

    /**
     * 加载本地图片
     */
    public static void loadLocalImg(Context cxt, ImageView iv, String filePath, Integer errorImage) {
        /** 附件格式Path转图片格式Path */
        filePath = FileUrl.encodeImageDownloadUrl(filePath);
        // The encoded path is wrapped in a File, so local images go through GlideImgManager's
        // File-based loader rather than the URL one.
        GlideImgManager.loadLocalImage(cxt, new File(filePath), errorImage, iv);
    }

    public static void loadWebImg(Context cxt, ImageView iv, String imgUrl) {
        /** 附件格式URL转图片格式URL */
        imgUrl = FileUrl.encodeImageDownloadUrl(imgUrl);
        // With no caller-supplied drawables, default_face fills both drawable slots, so the same
        // picture shows while loading and on failure.
        GlideImgManager.loadImage(cxt, imgUrl, R.drawable.default_face, R.drawable.default_face, iv);
    }

    /**
     * Unlike the other entry points, the URL is forwarded without encodeImageDownloadUrl, and the
     * size bounds, type and picType go through unchanged.
     */
    public static void loadNetworkImage(Context cxt, ImageView iv, String largeImageUrl, int thumbnailMaxWidth, int thumbnailMaxHeight, int type, int picType) {
        GlideImgManager.loadNetworkImage(cxt, largeImageUrl, iv, thumbnailMaxWidth, thumbnailMaxHeight, type, picType);
    }

    public static void loadWebImg(Context cxt, ImageView iv, String imgUrl, Integer loadingImg, Integer errorImage) {
        /** 附件格式URL转图片格式URL */
        imgUrl = FileUrl.encodeImageDownloadUrl(imgUrl);
        // With no Context, no request is made and the error resource is set on the view straight
        // away.
        if (cxt != null) {
            // The error resource is passed before the loading resource, the reverse of this
            // method's own parameter order.
            GlideImgManager.loadImage(cxt, imgUrl, errorImage, loadingImg, iv);
        } else {
            iv.setImageResource(errorImage);
        }
    }

    /** 加载网络图片到ImageSwitcher */
    public static void loadWebImg(Context cxt, final ImageSwitcher is, String imgUrl) {
        /** 附件格式URL转图片格式URL */
        imgUrl = FileUrl.encodeImageDownloadUrl(imgUrl);
        // The anonymous target receives the loaded GlideDrawable and puts resource.getCurrent() on
        // the switcher.
        ViewTarget target = new ViewTarget<ImageSwitcher, GlideDrawable>(is) {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                is.setImageDrawable(resource.getCurrent());
                is.setImageDrawable(resource.getCurrent());
            }
        };
        // No placeholder or error drawable is configured for this overload, so the switcher keeps
        // its current image until the load succeeds.
        Glide.with(cxt).load(imgUrl).into(target);
    }

    /** 加载网络图片到ImageSwitcher */
    public static void loadWebImg(Context cxt, final ImageSwitcher is, String imgUrl, final Integer loadingImg, final Integer errorImage) {
        /** 附件格式URL转图片格式URL */
        imgUrl = FileUrl.encodeImageDownloadUrl(imgUrl);
        // This target also overrides the start and failure callbacks so the caller's resources
        // appear on the switcher; each is skipped when its Integer is null, leaving the current
        // image in place.
        ViewTarget target = new ViewTarget<ImageSwitcher, GlideDrawable>(is) {
            @Override
            public void onLoadStarted(Drawable placeholder) {
                if (loadingImg != null) {
                    is.setImageResource(loadingImg);
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                if (errorImage != null) {
                    is.setImageResource(errorImage);
                }
            }

            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                is.setImageDrawable(resource.getCurrent());
                is.setImageDrawable(resource.getCurrent());
            }
        };
        Glide.with(cxt).load(imgUrl).into(target);
    }

}
