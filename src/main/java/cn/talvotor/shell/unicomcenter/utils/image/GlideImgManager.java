/*
 * Static helpers around Glide that load URLs, resource ids and files into ImageViews or targets,
 * each building one request from Glide.with(ctx) and starting it at once. Options such as
 * placeholder, error image, transform, cache choice, priority and listeners are passed straight to
 * the builder. loadNetworkImage tags the view with its URL, loads the image at full size and then
 * sizes the view between dp bounds. getBitmap blocks for its result, and the last two methods
 * clear Glide's global caches.
 */
package cn.talvotor.shell.unicomcenter.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.utils.ScreenUtil;
import cn.talvotor.shell.unicomcenter.utils.glide.GlideCircleTransform;
import cn.talvotor.shell.unicomcenter.utils.glide.GlideRoundTransform;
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
	 * BLUR_VALUE divides both sides of a bitmap before it is blurred in loadBlurImageView.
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
	 * Without the fade-in, the loaded image replaces the view's content at once.
	 */
	public static void loadImage(Context ctx, final String url, ImageView iv) {
		Glide.with(ctx).load(url).dontAnimate().into(iv);
	}
	public static void loadImage(Context ctx, final String url, int emptyImg,
			ImageView iv) {
		Glide.with(ctx).load(url).placeholder(emptyImg).into(iv);
	}
	/**
	 * A custom Target receives the placeholder and the result instead of a view.
	 */
	public static void loadImage(Context ctx, final String url, int emptyImg,
			 Target iv) {
		Glide.with(ctx).load(url).placeholder(emptyImg).into(iv);
	}
	public static void loadImageViewWithMessage(Context  ctx, final String url, int emptyImg,
			ImageView iv ,RequestListener callBack){
		Glide.with(ctx).load(url).placeholder(emptyImg)
		.listener(callBack).into(iv);
	}
	/**
	 * simpleTarget receives a decoded Bitmap, not a drawable.
	 */
	public static void loadImage(Context ctx, final String url,
			SimpleTarget simpleTarget) {
		Glide.with(ctx).load(url).asBitmap().into(simpleTarget);
	}

	public static void loadImage(Context ctx, int drawable, ImageView iv) {
		Glide.with(ctx).load(drawable).into(iv);
	}

	/**
	 * fitCenter keeps the aspect and fits the image inside the view.
	 */
	public static void loadImage(Context ctx, String url, final int errorImg,
			final int emptyImg, final ImageView iv) {
		Glide.with(ctx).load(url).placeholder(emptyImg).error(errorImg)
				.fitCenter().into(iv);

	}

	/**
	 * 加载网络图片，按长或宽最大的比例缩放展示，宽高填0时使用默认值，单位dp
	 */
	public static void loadNetworkImage(Context ctx, final String url, final ImageView imageView, int maxWidth, int maxHeight, int minWidth, int minHeight) {
		//默认图片最大宽高
		int max_width_tar = 0;
		// dp sizes become pixels via ScreenUtil.density, truncated; at density 3 the 150 dp
		// default is 450 px.
		if (maxWidth == 0) max_width_tar = (int) (150 * ScreenUtil.density);
		else max_width_tar = (int) (maxWidth * ScreenUtil.density);

		int max_height_tar = 0;
		if (maxHeight == 0) max_height_tar = (int) (150 * ScreenUtil.density);
		else max_height_tar = (int) (maxHeight * ScreenUtil.density);

		//默认图片最小宽高
		int min_width_tar = 0;
		// The 80 dp default minimum is 240 px at density 3.
		if (minWidth == 0) min_width_tar = (int) (80 * ScreenUtil.density);
		else min_width_tar = (int) (minWidth * ScreenUtil.density);
		int min_height_tar = 0;
		if (minHeight == 0) min_height_tar = (int) (80 * ScreenUtil.density);
		else min_height_tar = (int) (minHeight * ScreenUtil.density);

		// The URL tag lets onResourceReady ignore a result that arrives after the view was reused
		// for another URL.
		imageView.setTag(R.id.glide_tag, url);
		final int min_width = min_width_tar, min_height = min_height_tar, max_width = max_width_tar, max_height = max_height_tar;
		// Full-resolution decoding makes the intrinsic size the image's real pixel size; SOURCE
		// caches the original download.
		Glide.with(ctx)
				.load(url).placeholder(R.drawable.default_img).dontAnimate()
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
				.error(R.drawable.default_img)
				.listener(new RequestListener<String, GlideDrawable>() {
					@Override
					public boolean onException(Exception e, String model, Target<GlideDrawable>
					target, boolean isFirstResource) {
						// false lets Glide show the error drawable.
						return false;
					}

					@Override
					public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
						// The view is resized only when the tag still matches this request's model
						// URL.
						if (resource != null && imageView.getTag(R.id.glide_tag).equals(model)) {
							int w = resource.getIntrinsicWidth();
							int h = resource.getIntrinsicHeight();
							ViewGroup.LayoutParams vl = imageView.getLayoutParams();
							// Both sides over the bounds: the side that hits its limit first is
							// pinned. A 900x600 image in a 450x450 box becomes 450 wide and 450 *
							// 600 / 900 = 300 high.
							if (w >= max_width && h >= max_height) {
								// Compares the two aspect ratios by cross-multiplying in long,
								// avoiding integer division and int overflow.
								if ((long) h * max_width > (long) w * max_height) {
									vl.width = max_height * w / h;
									vl.height = max_height;
								} else {
									vl.width = max_width;
									vl.height = max_width * h / w;
								}
							} else if (w < max_width && h >= max_height) {
								// Taller than allowed only: the height is pinned and the width
								// scaled by the same ratio.
								vl.width = max_height * w / h;
								vl.height = max_height;
							} else if (w >= max_width && h < max_height) {
								// Wider than allowed only: the width is pinned and the height
								// scaled, so 900x300 in a 450x450 box gives 450x150.
								vl.width = max_width;
								vl.height = max_width * h / w;
							} else if (w < min_width && h < min_height) {
								// Both sides under the minimum stretch to the minimum box
								// regardless of aspect.
								vl.width = min_width;
								vl.height = min_height;
							} else {
								// Otherwise, including images small in just one side, the view
								// takes the image's own size.
								vl.width = w;
								vl.height = h;
							}
							imageView.setLayoutParams(vl);
						}
						// Returning false lets Glide still set the drawable into the view.
						return false;
					}
				}).into(imageView);
	}

	public static void loadImageViewWithMessage(final Context ctx,final String url, ImageView iv, final String success, final String fail){
		Glide.with(ctx).load(url).listener(new RequestListener<String, GlideDrawable>() {
			@Override
			public boolean onException(Exception e, String model, Target<GlideDrawable>
					target, boolean isFirstResource) {
				// A toast reports failure or success through the captured ctx; false keeps Glide's
				// default handling in both cases.
				Toast.makeText(ctx,fail,Toast.LENGTH_SHORT).show();
				return false;
			}

			@Override
			public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
				Toast.makeText(ctx,success,Toast.LENGTH_SHORT).show();
				return false;
			}
		}).into(iv);
	}

	public static void loadListImage(Context ctx, String url, final int errorImg,
			final int emptyImg, final ImageView iv) {
		// dontAnimate lets rebound list rows show images without a fade.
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
		// The later animate(anim) call is the animation Glide uses, from the given animation
		// resource.
		Glide.with(ctx).load(url).crossFade().error(errorImg)
				.placeholder(emptyImg).animate(anim).into(iv);
	}

	public static void loadDynamicGifImage(Context ctx, final String url,
			final int errorImg, final int emptyImg, ImageView iv) {
		// asGif decodes the source as an animated GIF.
		Glide.with(ctx).load(url).asGif().error(errorImg)
				.placeholder(emptyImg).into(iv);
	}

	public static void loadStaticGifImage(Context ctx, final String url,
			final int errorImg, final int emptyImg, ImageView iv) {
		// asBitmap keeps only the first frame, so a GIF is shown still.
		Glide.with(ctx).load(url).asBitmap().error(errorImg)
				.placeholder(emptyImg).into(iv);
	}

	public static void loadCircleImage(Context ctx, String url, final int errorImg,
			final int emptyImg, ImageView iv) {
		// GlideCircleTransform, built from ctx, is applied to the decoded image before display.
		Glide.with(ctx).load(url).error(errorImg).placeholder(emptyImg)
				.transform(new GlideCircleTransform(ctx)).into(iv);

	}

	public static void loadRoundImage(Context ctx, String url, final int errorImg,
								final int emptyImg, ImageView iv,int round) {
		Glide.with(ctx).load(url).error(errorImg).placeholder(emptyImg)
				.transform(new GlideRoundTransform(ctx,round)).into(iv);

	}

	
	public static void loadImageWithSize(Context ctx, String url, final int errorImg,
			final int emptyImg, ImageView iv,int witdh,int height) {
		// override decodes at exactly witdh by height pixels.
		Glide.with(ctx).load(url).error(errorImg).placeholder(emptyImg).override(witdh, height)
		.into(iv);
	}

	public static void loadImageViewCache(Context ctx, String url, ImageView iv,
			final int errorImg, final int emptyImg,boolean flag) {
		// flag true skips the memory cache for this request only.
		Glide.with(ctx).load(url).error(errorImg).placeholder(emptyImg).skipMemoryCache(flag)
		.into(iv);
	}
	
	public static void loadImageViewPriority(Context ctx, String url,
			final int errorImg, final int emptyImg, ImageView iv,Priority model) {
		Glide.with(ctx).load(url).error(errorImg).placeholder(emptyImg).priority(model)
		.into(iv);
	}
	
	public static void loadImageViewCache(Context ctx, String url,
			final int errorImg, final int emptyImg, ImageView iv ,DiskCacheStrategy cache) {
		Glide.with(ctx).load(url).error(errorImg).placeholder(emptyImg).diskCacheStrategy(cache)
		.into(iv);
	}

	public static void loadImageViewThumbnail(Context ctx, String url,
			 ImageView iv) {
		// A tenth-size thumbnail is shown until the full image loads.
		Glide.with(ctx).load(url).thumbnail(0.1f)
		.into(iv);
	}
	
	public static void loadBlurImageView(Context ctx,String url, final ImageView iv){
		Glide.with(ctx).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
			@Override
			public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
				// Halving each side by BLUR_VALUE leaves a quarter of the pixels for FastBlur, so
				// 1000x500 becomes 500x250; a side under 2 px gives 0, which createScaledBitmap
				// rejects.
				Bitmap tmp0 = Bitmap.createScaledBitmap(resource, resource.getWidth() / Contants.BLUR_VALUE, resource.getHeight() / Contants.BLUR_VALUE, false);
				Bitmap tmp = FastBlur.doBlur(tmp0, 5, true);
				Bitmap bg = tmp;
				iv.setImageBitmap(bg);
			}
		});

	}

	public static Bitmap getBitmap(Context ctx,String url,final ImageView iv,int width,int height){
		// Center-cropped to width by height and awaited on the calling thread.
		FutureTarget<Bitmap> future =  Glide.with(ctx).load(url).asBitmap().centerCrop().into(width, height);
		Bitmap myBitmap = null;
		try {
			// Blocks until the load ends; interruption or failure prints the trace and yields
			// null.
			myBitmap = future.get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		return myBitmap;
	}

    public static void GuideClearDiskCache(Context mContext) {
        // Glide requires this to run off the main thread.
        Glide.get(mContext).clearDiskCache();

    }
    public static void GuideClearMemory(Context mContext) {
        // Glide requires this to run on the main thread.
        Glide.get(mContext).clearMemory();
    }

}
