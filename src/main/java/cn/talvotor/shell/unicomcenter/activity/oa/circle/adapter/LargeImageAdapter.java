/*
 * Shows a swipeable pager of full-size images from a list of ImageInfo. Each page uses one of six
 * view holders made up front instead of inflating a new view. instantiateItem claims an idle
 * holder, records its position and ImageInfo, and loadImage picks a source: the thumbnail while a
 * download runs, a local file, a cached copy of a remote file, or the thumbnail plus a new
 * download through FileHttpHelper. The adapter is also the FileListener for those downloads, so
 * fileError, onProgress and onSuccess find holders by matching the download path against each
 * holder's ImageInfo and update its progress bar or image. destroyItem returns a holder to the
 * pool by resetting its shown position to -1, and taps and long presses report the page position
 * to a LargeImageInterface.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.circle.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.common.views.activity.PinchImageView;
import cn.talvotor.shell.unicomcenter.data.common.ImageInfo;
import cn.talvotor.shell.unicomcenter.utils.file.FileHttpHelper;
import cn.talvotor.shell.unicomcenter.utils.file.FileListener;
import cn.talvotor.shell.unicomcenter.utils.netease.view.ProgressBarContainer;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;
import java.util.List;

public class LargeImageAdapter extends PagerAdapter implements FileListener {

    private Context mContext;
    private List<ImageInfo> mImageInfos;
    /**
     * The six holders are built in the constructor; a holder is free while its shown position is
     * -1 and busy otherwise, so at most six pages can be instantiated at once.
     */
    private ImageViewHolder[] mViews;
    private LargeImageInterface mListener;
    /**
     * Time of the last accepted tap, shared by the click listeners of all holders, so the
     * one-second gap applies across pages, not per page.
     */
    private long mLastClick = 0;

    // 延时加载
    private boolean isNeedDelay = false; // 是否需要延时加载
    /**
     * Both values are set by setDelayedLoadPos; the flag is cleared when the first delayed
     * runnable fires, so only loads started before that moment are delayed.
     */
    private long mDelayMillis = 0; //延时时间

    public LargeImageAdapter(Context context, List<ImageInfo> imageInfos) {
        mContext = context;
        mImageInfos = imageInfos;
        // Building the pool here needs mContext to be set first, because generateView inflates the
        // layout with it.
        mViews = new ImageViewHolder[]{
                generateView(),generateView(),generateView(),
                generateView(),generateView(),generateView()
        };
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return mImageInfos == null ? 0 : mImageInfos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and re-create every page on notifyDataSetChanged,
        // so each page gets a fresh holder and a fresh load.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Claims the first free holder and marks it with this position; when all six are busy
        // nothing is added and null is handed back to the pager.
        final ImageViewHolder holder = getIdleHolder(position);
        if (holder != null) {
            // The click and long-click listeners read this position tag to report which page was
            // touched.
            holder.imageView.setTag(R.id.glide_tag, position);
            container.addView(holder.root);
            // This ImageInfo is compared by identity in the delayed runnable and by media path in
            // the download callbacks to find the holder a result belongs to.
            holder.setTag(mImageInfos.get(position));
            loadImage(holder, mImageInfos.get(position), position);
        }
        return holder == null ? null : holder.root;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // 清除已加载的对应位置的图片
        ImageViewHolder holder = getHolder(position);
        // The holder is found by its shown position; resetting it to -1 returns it to the pool,
        // and Glide.clear stops a pending load so it cannot land in the view once the holder is
        // reused.
        if (holder != null) {
            holder.setShowImagePosition(-1);
            ImageView imageView = holder.imageView;
            Glide.clear(imageView);
            container.removeView(holder.root);
        }
    }

    /**
     * Tries sources in order. Example: a remote path with no cached file and no delay set shows
     * the thumbnail, starts the download and shows the progress bar, and onSuccess later swaps in
     * the full image.
     */
    private void loadImage(final ImageViewHolder holder, final ImageInfo imageInfo, int pos) {
        // No second download is started for a path already downloading; only the thumbnail and
        // progress bar are shown, and the running download's callbacks finish the page.
        if(FileHttpHelper.isFileDownLoading(imageInfo.getMediaPath())){
            //正在下载中的链接加载缩略图
            if (!TextUtils.isEmpty(imageInfo.getThumbPath())) {
                Glide.with(mContext).load(imageInfo.getThumbPath())
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(holder.imageView);
            }
            holder.progressBarContainer.setVisibility(View.VISIBLE);
        }else {
            holder.progressBarContainer.setVisibility(View.GONE);
            // 本地文件路径用本地的图片
            Boolean isLocalFile = isLocalFile(imageInfo.getMediaPath());
            if (isLocalFile) {
                Glide.with(mContext).load(imageInfo.getMediaPath())
                        .dontAnimate()
                        .fitCenter()
                        .error(R.drawable.default_img)
                        .into(holder.imageView);
            } else {
                //原图，加载本地缓存
                String imageSavePath = getSavePath(imageInfo.getMediaPath());
                if (!TextUtils.isEmpty(imageSavePath) &&
                        new File(imageSavePath).exists()) {
                    Glide.with(mContext).load(imageSavePath)
                            .dontAnimate()
                            .fitCenter()
                            .error(R.drawable.default_img)
                            .into(holder.imageView);
                }else{
                    //原图，没有保存原图
                    if (!TextUtils.isEmpty(imageInfo.getThumbPath())) {
                        Glide.with(mContext).load(imageInfo.getThumbPath())
                                .dontAnimate()
                                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                .into(holder.imageView);
                    }

                    //原图，开始下载，下载完成后加载原图
                    if(isNeedDelay){
                        // Runs after mDelayMillis and starts the download only if the holder still
                        // shows this same ImageInfo and has not been released; a page swiped away
                        // or reused in the meantime downloads nothing.
                        holder.root.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (holder.getTag() == imageInfo && holder.getShowImagePosition() != -1) {
                                    FileHttpHelper.downloadFileFromNetease((Activity)mContext,imageInfo.getMediaPath(), LargeImageAdapter.this);
                                    holder.progressBarContainer.setVisibility(View.VISIBLE);
                                }
                                // Cleared whether or not the download started, so loads after this
                                // point download at once.
                                isNeedDelay = false;
                            }
                        }, mDelayMillis);
                    }else{
                        FileHttpHelper.downloadFileFromNetease((Activity)mContext,imageInfo.getMediaPath(), LargeImageAdapter.this);
                        holder.progressBarContainer.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    private Boolean isLocalFile(String filePath) {
        // A null or empty path counts as not local.
        return TextUtils.isEmpty(filePath) ? false : new File(filePath).exists();
    }

    /**
     * Returns the path unchanged when it names an existing local file, else FileHttpHelper's cache
     * path for it, so loadImage and fileError agree on where a download is stored.
     */
    public String getSavePath(String filePath) {
        if(!isLocalFile(filePath)){
            return FileHttpHelper.getFileCachePath(filePath);
        }else{
            return filePath;
        }
    }

    /**
     * 设置延时加载的位置
     * @param isNeedDelay 是否需要延时加载
     * @param millisecond 延时加载的时间
     */
    public void setDelayedLoadPos(boolean isNeedDelay,long millisecond){
        // Takes effect for loadImage calls made after it and before the first delayed runnable
        // fires.
        this.isNeedDelay = isNeedDelay;
        this.mDelayMillis = millisecond;
    }

    private ImageViewHolder generateView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.viewpager_item_image, null);
        ImageViewHolder holder = new ImageViewHolder();
        holder.root = view;
        holder.imageView = (PinchImageView) view.findViewById(R.id.item_image);
        holder.progressBarContainer = (ProgressBarContainer) view.findViewById(R.id.progress_bar);
        holder.imageView.setBackgroundColor(mContext.getResources().getColor(R.color.black));
        holder.imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Reads the position set in instantiateItem; returning true consumes the long
                // press.
                int position = (int)v.getTag(R.id.glide_tag);
                if (mListener != null) {
                    mListener.onLongClickImage(position);
                }
                return true;
            }
        });

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps less than 1000 ms after the last accepted one are dropped; e.g. taps at 0,
                // 600 and 1200 ms report the first and the third only.
                if (System.currentTimeMillis() - mLastClick >= 1000){
                    mLastClick = System.currentTimeMillis();
                    int position = (int)v.getTag(R.id.glide_tag);
                    if (mListener != null) {
                        mListener.onClickImage(position);
                    }
                }
            }
        });
        return holder;
    }

    /**
     * 获取对应当前页正在展示图片的holder
     */
    private ImageViewHolder getHolder(int showPosition) {
        // Scans the six holders and returns the first whose shown position matches, or null when
        // that page is not instantiated.
        for (int i = 0;i<mViews.length;i++) {
            if (mViews[i].getShowImagePosition() == showPosition) {
                return mViews[i];
            }
        }
        return null;
    }

    /**
     * 获取当前页一个空闲的holder
     */
    private ImageViewHolder getIdleHolder(int showPosition) {
        // The free holder is marked busy at once, so two calls in a row never return the same
        // holder.
        for (int i = 0;i<mViews.length;i++) {
            if (mViews[i].getShowImagePosition() == -1) {
                mViews[i].setShowImagePosition(showPosition);
                return mViews[i];
            }
        }
        return null;
    }

    /**
     * showImagePosition is -1 while the holder is free and the page position while shown; tag
     * holds the ImageInfo bound in instantiateItem.
     */
    public class ImageViewHolder {
        public PinchImageView imageView;
        public ProgressBarContainer progressBarContainer;
        public View root;
        private Object tag;
        private int showImagePosition = -1;

        public Object getTag() {
            return tag;
        }

        public void setTag(Object tag) {
            this.tag = tag;
        }

        public int getShowImagePosition() {
            return showImagePosition;
        }

        public void setShowImagePosition(int showImagePosition) {
            this.showImagePosition = showImagePosition;
        }
    }

    public void setLargeImageInterface(LargeImageInterface listener) {
        mListener = listener;
    }

    public interface LargeImageInterface {
        /**
         * fileError compares this page with the holder's shown position to decide whether to show
         * the toast.
         */
        int getCurrentPage();
        void onLongClickImage(int pos);
        void onClickImage(int pos);
        void showToast(String msg);
    }

    /**
     * Null when no holder currently shows that position.
     */
    public ImageView getImageViewByPosition(int position) {
        ImageViewHolder holder = getHolder(position);
        return holder != null ? holder.imageView : null;
    }

    @Override
    public void fileError(String oldPath, String msg) {
        // Every holder bound to the failed path hides its progress bar.
        for (int i = 0; i < mViews.length; i++) {
            ImageInfo imageInfo = (ImageInfo) mViews[i].getTag();
            if (imageInfo != null && oldPath.equals(imageInfo.getMediaPath())) {
                mViews[i].progressBarContainer.setVisibility(View.GONE);
                // The toast is shown only when the holder's shown position equals the current page.
                if (mListener != null && mViews[i].getShowImagePosition() == mListener.getCurrentPage()) {
                    mListener.showToast(mContext.getString(R.string.download_fail));
                }
            }
        }
        // 这里将生成的失败的文件删除，使之不再复用
        String shouldSavePath = getSavePath(oldPath);
        if(!TextUtils.isEmpty(shouldSavePath)){
            File failedFile = new File(shouldSavePath);
            if (failedFile.exists()) {
                failedFile.delete();
            }
        }
    }

    @Override
    public void onProgress(String oldPath, int completeLen, int totalLen) {
        // Integer percent; e.g. 350 of 1400 bytes gives 350 * 100 / 1400 = 25.
        int progress = completeLen * 100 / totalLen;
        // Stores the percent as the tag of every ImageInfo with this path, whether or not a holder
        // shows it now.
        for (int j = 0; j < mImageInfos.size(); j++) {
            if (oldPath.equals(mImageInfos.get(j).getMediaPath())) {
                mImageInfos.get(j).setTag(progress);
            }
        }
        // Only holders currently bound to this path move their progress bar.
        for (int i = 0; i < mViews.length; i++) {
            ImageInfo imageInfo = (ImageInfo) mViews[i].getTag();
            if (imageInfo != null && oldPath.equals(imageInfo.getMediaPath())) {
                mViews[i].progressBarContainer.setProgress(progress);
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void onSuccess(String oldPath,String savedFileAbsolutePath) {
        // When the context is not a live Activity, no view is updated.
        if(!isActivityDestroyed()){
            for (int i = 0; i < mViews.length; i++) {
                ImageInfo imageInfo = (ImageInfo) mViews[i].getTag();
                if (imageInfo != null && oldPath.equals(imageInfo.getMediaPath())) {
                    final ImageViewHolder holder = mViews[i];
                    holder.progressBarContainer.setVisibility(View.GONE);
                    // The saved file is decoded as a bitmap and set on the view by a SimpleTarget
                    // instead of loading into the view directly.
                    Glide.with(mContext)
                            .load(savedFileAbsolutePath)
                            .asBitmap()
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    if (resource != null) {
                                        holder.imageView.setImageBitmap(resource);
                                    }
                                }
                            });
                }
            }
        }
    }

    /**
     * activity是否已销毁
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private boolean isActivityDestroyed() {
        // A null or non-Activity context counts as destroyed, so onSuccess draws nothing.
        if (mContext == null || !(mContext instanceof Activity)) {
            return true;
        }
        // isDestroyed exists only from API 17; older versions fall back to isFinishing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            return ((Activity) mContext).isDestroyed();
        }
        return ((Activity) mContext).isFinishing();
    }

}
