/*
 * Serves ViewPager image-preview pages from a fixed ring of four inflated holders, reused by
 * position modulo four. The adapter loads no image itself. instantiateItem tags the ImageView with
 * the absolute position, attaches the holder's root and hands the holder to the listener to fill.
 * destroyItem clears the Glide request, detaches the root and notifies the listener. Taps and long
 * presses read the tag back and report that position. count only sets the page total and is
 * independent of the four holders.
 */
package cn.talvotor.shell.unicomcenter.activity.message.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.utils.netease.view.ProgressBarContainer;

import com.bumptech.glide.Glide;
import com.melderia.melderia_lib_v1.util.OldToNewUtil;

/**
 * 自定义的图片预览页面适配器
 */
public class CommenImageViewPagerAdapter extends PagerAdapter {

    private Context mContext;

    /**
     * 缓存复用的view
     */
    private ImgePreviewHolder[] pagers;

    //数量，主要用于页面下标对应
    private int count;

    private ImgVPagerAdapterListener mListener;

    public CommenImageViewPagerAdapter(Context context, int size) {
        this.mContext = context;
        this.count = size;
        // Four slots are enough while at most three pages are live at once, as with the ViewPager
        // default offscreen limit of one. Neighboring positions then never share a slot: positions
        // 3, 4 and 5 map to slots 3, 0 and 1.
        pagers = new ImgePreviewHolder[]{generateView(), generateView(),generateView(),generateView()};
    }

    /**
     * 产生一个新的图片容器用于复用
     *
     * @return 图片容器
     */
    private ImgePreviewHolder generateView() {
        View container = LayoutInflater.from(mContext).inflate(R.layout.viewpager_item_image, null);
        ImgePreviewHolder holder = new ImgePreviewHolder();
        holder.root = container;
        holder.imageView = (ImageView) container.findViewById(R.id.item_image);
        holder.progressBarContainer = (ProgressBarContainer) container.findViewById(R.id.progress_bar);
        holder.imageView.setBackgroundColor(OldToNewUtil.getColor(mContext,R.color.black));
        holder.imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The tag holds the absolute page position stored by instantiateItem, not the slot
                // index, so the listener receives the real page number.
                int postion = (int) v.getTag(R.id.glide_tag);
                if (mListener != null) {
                    mListener.onLongclick(postion);
                }
                // Returning true consumes the long press, so no click is delivered after it.
                return true;
            }
        });
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int postion = (int) v.getTag(R.id.glide_tag);
                if (mListener != null) {
                    mListener.onclick(postion);
                }
            }
        });
        return holder;
    }

    @Override
    public int getCount() {
        return count;
    }

    /**
     * Determines whether a page View is associated with a specific key object as returned by instantiateItem(ViewGroup, int). This method is required for a PagerAdapter to function properly.
     *
     * @param view   Page View to check for association with object
     * @param object Object to check for association with view
     * @return true if view is associated with the key object object
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns holder.root itself as the key, so identity comparison matches a
        // page to its key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Position 6 uses slot 2, and so does position 2. Whichever was instantiated last owns the
        // holder and its tag.
        int viewPo = position % pagers.length;
        ImgePreviewHolder holder = pagers[viewPo];
        holder.imageView.setTag(R.id.glide_tag,position);
        container.addView(holder.root);
        if (mListener != null) {
            mListener.instantiateItem(holder, position);
        }
        return holder.root;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The same modulo mapping finds the holder instantiateItem used for this position; the
        // object argument is not consulted.
        ImgePreviewHolder holder = pagers[position % pagers.length];
        ImageView imageView = holder.imageView;
        // Cancelling the Glide request before detaching stops a pending load from landing in a
        // holder that may soon show another page.
        Glide.clear(imageView);
        container.removeView(holder.root);
        releaseImageViewResource(imageView);
        if (mListener != null) {
            mListener.destroyItem(holder, position);
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting POSITION_NONE for every item makes notifyDataSetChanged destroy and
        // re-instantiate all live pages, so content handed out by the listener is rebuilt.
        return POSITION_NONE;
    }

    public void setListener(ImgVPagerAdapterListener mListener) {
        this.mListener = mListener;
    }

    public void releaseImageViewResource(ImageView imageView) {
        imageView.refreshDrawableState();
    }

    /**
     * Changing count does not notify the ViewPager; notifyDataSetChanged must follow for the new
     * size to take effect.
     */
    public void setCount(int count) {
        this.count = count;
    }

    public class ImgePreviewHolder {
        //控制进度条的
        public ProgressBarContainer progressBarContainer;
        //显示的图片
        public ImageView imageView;
        //布局视图
        public View root;
    }

    //提供实例化和销毁视图给用户的接口
    public interface ImgVPagerAdapterListener {
        //创建视图的回调接口方法
        void instantiateItem(ImgePreviewHolder holder, int position);

        //销毁视图的回调接口方法
        void destroyItem(ImgePreviewHolder holder, int position);

        //长按图片的回调
        void onLongclick(int position);

        //点击图片的回调
        void onclick(int position);
    }
}
