/*
 * Wraps Glide request builders in static helpers that load URLs, drawable resource ids and files
 * into ImageViews or custom targets, with an optional placeholder, error image, transform, cache
 * choice or listener. Each helper builds one request from Glide.with(ctx) and starts it at once,
 * so calls share no state apart from Glide's own caches. loadNetworkImage is the one helper that
 * resizes the view: it tags the view with the URL and, once the full-size image arrives, sets the
 * layout size from the image's pixel size and the dp bounds. getBitmap blocks the calling thread
 * for its result, and the last two methods clear Glide's global caches.
 */
package cn.talvotor.shell.unicomcenter.utils.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.utils.ScreenUtil;
import cn.talvotor.shell.unicomcenter.widget.morewindow.FastBlur;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.util.concurrent.ExecutionException;

public class GlideImgManager {

    /**
     * Constants for the helpers; BLUR_VALUE is the divisor that loadBlurImageView uses to shrink a
     * bitmap before it is blurred.
     */
    static class Contants {

         /**
         * 模糊系数
         */
        public static final int BLUR_VALUE = 2;
        /**
         * 缩略系数
         */
        public static final float THUMB_SIZE = 0.5f;
        /**
         * 圆角半径
         */
        public static final int CORNER_RADIUS = 5;
    }


    /**
     * dontAnimate turns off Glide's default fade-in, so the image replaces whatever the view
     * showed at once.
     */
    public static void loadImage(Context ctx, final String url, ImageView iv) {
        Glide.with(ctx).load(url).dontAnimate().into(iv);
    }

    public static void loadImage(Context ctx, final String url, int emptyImg,
                                 ImageView iv) {
        Glide.with(ctx).load(url).placeholder(emptyImg).into(iv);
    }

    /**
     * Loads into any Glide Target instead of a view, so the caller's target decides what to do
     * with the placeholder and the result.
     */
    public static void loadImage(Context ctx, final String url, int emptyImg,
                                 Target iv) {
        Glide.with(ctx).load(url).placeholder(emptyImg).into(iv);
    }

    /**
     * The caller's listener sees success and failure first, and its return value decides whether
     * Glide still does its own handling.
     */
    public static void loadImageViewWithMessage(Context ctx, final String url,
                                                int emptyImg, ImageView iv, RequestListener callBack) {
        Glide.with(ctx).load(url).placeholder(emptyImg)
                .listener(callBack).into(iv);
    }

    /**
     * asBitmap hands a decoded Bitmap to simpleTarget instead of a drawable, so the target must
     * accept Bitmap.
     */
    public static void loadImage(Context ctx, final String url,
                                 SimpleTarget simpleTarget) {
        Glide.with(ctx).load(url).asBitmap().into(simpleTarget);
    }

    /**
     * drawable is a resource id, and it is loaded through Glide so it goes through Glide's caching
     * and sizing like a URL would.
     */
    public static void loadImage(Context ctx, int drawable, ImageView iv) {
        Glide.with(ctx).load(drawable).into(iv);
    }

    /**
     * fitCenter scales the image to fit inside the view while keeping its aspect.
     */
    public static void loadImage(Context ctx, String url, final int errorImg,
                                 final int emptyImg, final ImageView iv) {
        // TextUtils.isEmpty is true for null as well as an empty string, so a null url takes this
        // branch and is replaced by an empty string before Glide sees it.
        if (TextUtils.isEmpty(url)) {
            Glide.with(ctx).load("").placeholder(emptyImg).error(errorImg)
                    .fitCenter().into(iv);
        } else {
            Glide.with(ctx).load(url).placeholder(emptyImg).error(errorImg)
                    .fitCenter().into(iv);
        }

    }

    /**
     * 加载网络图片，按照长或宽最大的屏幕比例缩放展示，当无宽高时请填0，传dp
     *
     * @param imageView 要加载的View
     * @param maxWidth　图片宽
     * @param maxHeight 图片高
     * @param minWidth　填0时默认为80dp
     */
    public static void loadNetworkImage(Context ctx, final String url, final ImageView imageView, int maxWidth, int maxHeight, int minWidth, int minHeight) {
        //默认图片最大宽高
        int max_width_tar = 0;
        // Sizes arrive in dp and become pixels by multiplying by ScreenUtil.density and
        // truncating; with density 2, a maxWidth of 0 gives the 150 dp default, 300 px.
        if (maxWidth == 0) max_width_tar = (int) (150 * ScreenUtil.density);
        else max_width_tar = (int) (maxWidth * ScreenUtil.density);

        int max_height_tar = 0;
        if (maxHeight == 0) max_height_tar = (int) (150 * ScreenUtil.density);
        else max_height_tar = (int) (maxHeight * ScreenUtil.density);

        //默认图片最小宽高
        int min_width_tar = 0;
        // The minimum defaults to 80 dp, which is 160 px at density 2.
        if (minWidth == 0) min_width_tar = (int) (80 * ScreenUtil.density);
        else min_width_tar = (int) (minWidth * ScreenUtil.density);
        int min_height_tar = 0;
        if (minHeight == 0) min_height_tar = (int) (80 * ScreenUtil.density);
        else min_height_tar = (int) (minHeight * ScreenUtil.density);

        // The tag records the URL this view was last asked to show; if the view is reused for
        // another URL before this load ends, the check in onResourceReady sees a different tag and
        // leaves the size alone.
        imageView.setTag(R.id.glide_tag, url);
        // Final copies so the anonymous listener can read the computed bounds.
        final int min_width = min_width_tar, min_height = min_height_tar,max_width = max_width_tar, max_height = max_height_tar;
        // SIZE_ORIGINAL makes Glide decode at full resolution rather than at the view's size, so
        // the intrinsic width and height read below are the image's own pixels; SOURCE keeps the
        // original download on disk.
        Glide.with(ctx)
                .load(url).placeholder(R.drawable.default_img).dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .error(R.drawable.default_img)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        // Returning false lets Glide go on and show the error drawable.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // The size is only read for a non-null resource whose model URL still
                        // equals the view's tag.
                        if (resource != null && imageView.getTag(R.id.glide_tag).equals(model)) {
                            int w = resource.getIntrinsicWidth();
                            int h = resource.getIntrinsicHeight();
                            ViewGroup.LayoutParams vl = imageView.getLayoutParams();
                            // When the image is larger than the box in both dimensions, it fits by
                            // the side that reaches its limit first and keeps its aspect. With a
                            // 300x300 box, a 600x900 image becomes 300 * 600 / 900 = 200 wide and
                            // 300 high, and integer division truncates.
                            if (w >= max_width && h >= max_height) {
                                // Cross-multiplying compares h/w with max_height/max_width without
                                // integer division, and the long casts keep the products from
                                // overflowing int.
                                if ((long) h * max_width > (long) w * max_height) {
                                    vl.width = max_height * w / h;
                                    vl.height = max_height;
                                } else {
                                    vl.width = max_width;
                                    vl.height = max_width * h / w;
                                }
                            } else if (w < max_width && h >= max_height) {
                                // Only the height is over its limit, so the height is pinned and
                                // the width scaled: a 200x600 image in a 300x300 box becomes 300 *
                                // 200 / 600 = 100 wide and 300 high.
                                vl.width = max_height * w / h;
                                vl.height = max_height;
                            } else if (w >= max_width && h < max_height) {
                                // Only the width is over its limit, so a 600x150 image in the same
                                // box becomes 300 wide and 300 * 150 / 600 = 75 high.
                                vl.width = max_width;
                                vl.height = max_width * h / w;
                            } else if (w < min_width && h < min_height) {
                                // When both sides are under the minimum, the view takes the
                                // minimum box without keeping aspect: a 50x40 image with 160x160
                                // minimums becomes 160x160. An image small in only one side falls
                                // through to its own size.
                                vl.width = min_width;
                                vl.height = min_height;
                            } else {
                                // Within the bounds, the view takes the image's pixel size.
                                vl.width = w;
                                vl.height = h;
                            }
                            // The layout params are changed in place and set back so the view
                            // requests a new layout.
                            imageView.setLayoutParams(vl);

                        }
                        // false lets Glide still put the drawable into the view after the resize.
                        return false;
                    }
                }).into(imageView);
    }

    public static void loadListImage(Context ctx, String url, final int errorImg,
                                     final int emptyImg, final ImageView iv) {
        // Same as the fitCenter loadImage but without the fade-in, so rebound list rows show their
        // image at once.
        Glide.with(ctx).load(url).dontAnimate().placeholder(emptyImg)
                .error(errorImg).fitCenter().into(iv);

    }

    public static void loadImage(Context ctx, int drawable, final int errorImg,
                                 final int emptyImg, final ImageView iv) {
        Glide.with(ctx).load(drawable).error(errorImg).placeholder(emptyImg)
                .into(iv);
    }

    public static void loadImage(Context ctx, final File file,
                                 final int errorImg, final int emptyImg, final ImageView iv) {
        Glide.with(ctx).load(file).error(errorImg).placeholder(emptyImg)
                .into(iv);
    }

    public static void loadLocalImage(Context ctx, final File file,
                                      final int emptyImg, final ImageView iv) {
        Glide.with(ctx).load(file).placeholder(emptyImg).into(iv);

    }

    public static void loadImageWithAnim(Context ctx, final String url,
                                         final int errorImg, final int emptyImg, final ImageView iv,
                                         int anim) {
        // animate(anim) is called after crossFade(), and it is the animation Glide uses, taken
        // from the given animation resource.
        Glide.with(ctx).load(url).crossFade().error(errorImg)
                .placeholder(emptyImg).animate(anim).into(iv);
    }

    public static void loadDynamicGifImage(Context ctx, final String url,
                                    final int errorImg, final int emptyImg, ImageView iv) {
        // asGif decodes the source as an animated GIF, so the view plays its frames.
        Glide.with(ctx).load(url).asGif().error(errorImg)
                .placeholder(emptyImg).into(iv);
    }

    public static void loadStaticGifImage(Context ctx, final String url,
                                          final int errorImg, final int emptyImg, ImageView iv) {
        // asBitmap decodes only the first frame, so a GIF shows as a still image.
        Glide.with(ctx).load(url).asBitmap().error(errorImg)
                .placeholder(emptyImg).into(iv);
    }

    public static void loadCircleImage(Context ctx, String url, final int errorImg,
                                final int emptyImg, ImageView iv) {
        // The decoded image passes through a GlideCircleTransform built from ctx before it is
        // shown; loadRoundImage does the same with a GlideRoundTransform built from ctx and round.
        Glide.with(ctx).load(url).error(errorImg).placeholder(emptyImg)
                .transform(new GlideCircleTransform(ctx)).into(iv);

    }

    public static void loadRoundImage(Context ctx, String url, final int errorImg,
                                      final int emptyImg, ImageView iv, int round) {
        Glide.with(ctx).load(url).error(errorImg).placeholder(emptyImg)
                .transform(new GlideRoundTransform(ctx, round)).into(iv);

    }

    public static void loadImageWithSize(Context ctx, String url, final int errorImg,
                                  final int emptyImg, ImageView iv, int witdh, int height) {
        // override fixes the decoded size at witdh by height pixels, whatever the view's size.
        Glide.with(ctx).load(url).error(errorImg).placeholder(emptyImg).override(witdh, height)
                .into(iv);
    }

    public static void loadImageViewCache(Context ctx, String url, ImageView iv,
                                   final int errorImg, final int emptyImg, boolean flag) {
        // When flag is true this request bypasses Glide's memory cache; the disk cache is still
        // used.
        Glide.with(ctx).load(url).error(errorImg).placeholder(emptyImg)
                .skipMemoryCache(flag).into(iv);
    }

    public static void loadImageViewPriority(Context ctx, String url,
                                      final int errorImg, final int emptyImg, ImageView iv, Priority model) {
        Glide.with(ctx).load(url).error(errorImg).placeholder(emptyImg)
                .priority(model).into(iv);
    }

    public static void loadImageViewCache(Context ctx, String url,
                                   final int errorImg, final int emptyImg, ImageView iv, DiskCacheStrategy cache) {
        Glide.with(ctx).load(url).error(errorImg).placeholder(emptyImg)
                .diskCacheStrategy(cache).into(iv);
    }

    public static void loadImageViewThumbnail(Context ctx, String url, ImageView iv) {
        // thumbnail(0.1f) loads a copy at a tenth of the size alongside the full request and shows
        // it until the full image is ready.
        Glide.with(ctx).load(url).thumbnail(0.1f).into(iv);

    }

    public static void loadBlurImageView(Context ctx, String url, final ImageView iv) {
        Glide.with(ctx).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                // Dividing each side by BLUR_VALUE (2) leaves a quarter of the pixels to blur:
                // 800x600 becomes 400x300. A source under 2 px on a side gives a 0 dimension,
                // which createScaledBitmap rejects with IllegalArgumentException.
                Bitmap tmp0 = Bitmap.createScaledBitmap(resource, resource.getWidth() / Contants.BLUR_VALUE, resource.getHeight() / Contants.BLUR_VALUE, false);
                // The shrunk bitmap goes to FastBlur.doBlur with 5 and true, and its result is
                // what the view shows.
                Bitmap tmp = FastBlur.doBlur(tmp0, 5, true);
                Bitmap bg = tmp;
                iv.setImageBitmap(bg);
            }
        });

    }

    /**
     * Loads the URL center-cropped to width by height and waits for it on the calling thread.
     */
    public static Bitmap getBitmap(Context ctx, String url, final ImageView iv, int width, int height) {
        FutureTarget<Bitmap> future = Glide.with(ctx).load(url).asBitmap().centerCrop().into(width, height);
        Bitmap myBitmap = null;
        try {
            // get() blocks until Glide finishes; on interruption or a failed load the stack trace
            // is printed and null is returned, so callers must handle null.
            myBitmap = future.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return myBitmap;
    }

    public static void loadImageViewWithMessage(final Context ctx, String url, ImageView iv, final String success, final String fail) {
        Glide.with(ctx).load(url).listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                // On failure the fail text is toasted through the captured ctx, and returning
                // false leaves Glide's own error handling in place.
                Toast.makeText(ctx, fail, Toast.LENGTH_SHORT).show();
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                Toast.makeText(ctx, success, Toast.LENGTH_SHORT).show();
                return false;
            }
        }).into(iv);
    }

    public static void GuideClearDiskCache(Context mContext) {
        // Glide requires disk cache clearing to run off the main thread, since it does file I/O.
        Glide.get(mContext).clearDiskCache();

    }

    public static void GuideClearMemory(Context mContext) {
        // Memory cache clearing must run on the main thread, unlike clearDiskCache.
        Glide.get(mContext).clearMemory();
    }

}
