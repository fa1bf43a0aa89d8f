/*
 * Draws a video thumbnail as a full-size image with a play icon centred over it. The image starts
 * as the default video drawable and can be filled from a local video path through
 * VideoThumbLoader, from a path through Glide, or from a network address through ImageLoader. When
 * the width is exact, onMeasure resizes the icon to a third of it.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.circle.wigetsview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.utils.ScreenUtil;
import cn.talvotor.shell.unicomcenter.utils.VideoThumbLoader;
import cn.talvotor.shell.unicomcenter.utils.image.ImageLoader;

import com.bumptech.glide.Glide;
import com.melderia.melderia_lib_v1.device.DeviceUtil;

/**
 *<p>Description:视频的截图控件  </p>
 */
public class VideoThumbView extends RelativeLayout {
    
    private  ImageView  mThumbImage;
    private  ImageView mVideoLog;
    private  Context  mContext;
    public VideoThumbView(Context context) {
        super(context);
        init(context);
    }

    public VideoThumbView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * 初始化
     * @param context
     */
    private   void init(Context context){
        this.mContext=context;
        mThumbImage=new ImageView(mContext);
        LayoutParams  thumbParam=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        mThumbImage.setLayoutParams(thumbParam);
        mThumbImage.setScaleType(ImageView.ScaleType.FIT_XY);
        mThumbImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.default_video));
        addView(mThumbImage);
        mVideoLog=new ImageView(mContext);
        // 30 dp is only the starting size; onMeasure overrides it whenever the width is exact.
        LayoutParams logParam=new LayoutParams(DeviceUtil.dip2px(30f),DeviceUtil.dip2px(30f));
        logParam.addRule(CENTER_IN_PARENT);
        mVideoLog.setLayoutParams(logParam);
        mVideoLog.setImageDrawable(mContext.getResources().getDrawable(R.drawable.video_play));
        addView(mVideoLog);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int  widthMode=MeasureSpec.getMode(widthMeasureSpec);
        // Example: an exact width of 300 px gives a 100x100 px icon. Other modes keep the last
        // size set. The params change before super.onMeasure so the children are measured with the
        // new size.
        if(widthMode==MeasureSpec.EXACTLY){
            LayoutParams  logParam=(LayoutParams)mVideoLog.getLayoutParams();
            logParam.width=MeasureSpec.getSize(widthMeasureSpec)/3;
            logParam.height=logParam.width;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    /**
     * 设置视频路径
     * @param videoPath
     */
    public  void  setVideoPath(String  videoPath){
        // Each call starts a new VideoThumbLoader with the path and the thumbnail view as its
        // target.
        new VideoThumbLoader().execute(VideoThumbLoader.buildParams(videoPath, mThumbImage));
    }

    /**
     * 重置大小
     * @param width
     * @param height
     */
    public void resetWidthAndHeight(int width, int height) {
        // Needs layout params to exist already, from a parent or set earlier, or getLayoutParams
        // returns null here.
        ViewGroup.LayoutParams localLayoutParams = getLayoutParams();
        localLayoutParams.width = width;
        localLayoutParams.height = height;
        setLayoutParams(localLayoutParams);
    }

    public void setThumbDrawable(int  drawable){
        mThumbImage.setImageDrawable(mContext.getResources().getDrawable(drawable));
    }
    public  void setThumbPath(String thumbPath){
        mThumbImage.setTag(R.id.glide_tag, thumbPath);
        // The default video drawable stays shown while loading and is shown again if the load
        // fails.
        Glide.with(mContext)
                .load(thumbPath)
                .dontAnimate()
                .placeholder(cn.talvotor.shell.unicomcenter.R.drawable.default_video)
                .error(cn.talvotor.shell.unicomcenter.R.drawable.default_video).into(mThumbImage);
    }

    public void setNetWorkThumbPath(String  thumbPath){
        // Replaces the match_parent params with a fixed 90x120 dp size; later calls to
        // setThumbPath keep this size.
        LayoutParams  thumbParam=new LayoutParams(ScreenUtil.dip2px(90f),ScreenUtil.dip2px(120f));
        mThumbImage.setLayoutParams(thumbParam);
        mThumbImage.setTag(R.id.glide_tag, thumbPath);
        ImageLoader.loadNetworkImage(mContext,mThumbImage,thumbPath,150,150,80,80);
    }
}
