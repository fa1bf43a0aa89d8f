/*
 * Thumbnail bar that asks a loader for recent photos, shows the newest one with Glide and reports
 * it through a listener. startLoadRecentImg hands this view to the loader as its callback.
 * loadSucceed keeps the first entry and loads its image; when a listener is set, it also notifies
 * the listener and schedules a hide request ten seconds later. Clicking the bar passes the kept
 * entry back to the listener.
 */
package cn.talvotor.shell.unicomcenter.activity.message.view.activity.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.message.model.RecentImageLoadImpl;
import cn.talvotor.shell.unicomcenter.activity.message.model.bean.RecentImageBean;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 显示最近图片的自定义控件
 */
public class RecentImageView extends RelativeLayout implements RecentImageLoadImpl.LoadRecentImageListener {
    private Context mCtx;
    private LinearLayout mImageBar;//整个控件的容器
    private ImageView mImage;//显示最近图片缩略图的ImageView
    private RecentImageLoadImpl mImagLoadUtil;//读取最近图片的工具类
    private OnclickRecentImageListener mListener;//图片点击事件
    private RecentImageBean mImageBean;//最近图片的信息

    public RecentImageView(Context context) {
        super(context);
        initeView(context);
    }

    public RecentImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initeView(context);
    }

    public RecentImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initeView(context);
    }

    private void initeView(Context context) {
        mCtx = context;
        View root = LayoutInflater.from(context).inflate(R.layout.item_recent_image, this);
        mImageBar = (LinearLayout) root.findViewById(R.id.picture_bar);
        mImage = (ImageView) root.findViewById(R.id.item_image);
        mImagLoadUtil = new RecentImageLoadImpl();
        // The click passes mImageBean, which stays null until a first image has loaded.
        mImageBar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onClickRecentImage(mImageBean);
            }
        });
    }

    /**
     * 开始加载最近图片
     */
    public void startLoadRecentImg() {
        // Results arrive through loadSucceed, because this view is passed as the loader's
        // listener.
        mImagLoadUtil.getRecentPhotoPath(mCtx, this);
    }

    /**
     * 图片加载成功
     *
     * @param imageList 图片信息的集合
     */
    @Override
    public void loadSucceed(List<RecentImageBean> imageList) {
        // Only the first entry is used. If its path matches the current one, nothing is reloaded
        // and the listener is not notified or timed again.
        if (imageList.size() != 0){//如果返回数据为空则不做任何处理，不显示
            if (mImageBean == null || !mImageBean.getImagePath().equals(imageList.get(0).getImagePath())) {//如果路径相同则表示是同一个图片，防止同一张图片重加载
                mImageBean = imageList.get(0);
                Glide.with(mCtx).load(mImageBean.getImagePath()).placeholder(R.drawable.default_img).dontAnimate().into(mImage);//利用Glide加载缩略图
                if (mListener != null) {
                    mListener.recentImageLoaded();
                    // The hide timer starts only when a listener is set.
                    startTimer();
                }
            }
        }

    }

    /**
     * new Handler() binds to the calling thread's looper, so this must run on a thread that has
     * one. After 10000 ms mCtx is cast to Activity, so the context must be an Activity. Nothing is
     * sent once that activity is finishing.
     */
    public void startTimer(){
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mListener != null && !((Activity)mCtx).isFinishing()){
                    //在UI线程中进行View操作
                    ((Activity)mCtx).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mListener.setRecentImageViewGone();
                        }
                    });
                }
            }
        },10000);
    }

    /**
     * @param visibility 控件显示类型
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

    }

    /**
     * 设置图片点击事件监听
     *
     * @param l 图片点击事件监听
     */
    public void setOnclickRecentImageListener(OnclickRecentImageListener l) {
        this.mListener = l;
    }

    /**
     * 点击图片事件接口
     */
    public interface OnclickRecentImageListener {
        /**
         * 在最近图片加载完成之后调用
         */
        void recentImageLoaded();

        /**
         * @param imagePath 用户点击的最近图片信息
         */
        void onClickRecentImage(RecentImageBean imagePath);

        void setRecentImageViewGone();
    }
}
