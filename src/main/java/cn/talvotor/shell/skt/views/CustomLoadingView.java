/*
 * Shows a centred spinner image with a tip text. The spin starts as soon as any constructor runs,
 * and setLoadTip only replaces the text.
 */
package cn.talvotor.shell.skt.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.kehutong.shell.R;

public class CustomLoadingView extends LinearLayout{

    private Context context ;
    private ImageView loadIv ;
    private TextView loadTv ;

    public CustomLoadingView(Context mContext) {
        super(mContext);
        context = mContext ;
        initView();
    }

    public CustomLoadingView(Context mContext,AttributeSet attributeSet) {
        super(mContext,attributeSet);
        context = mContext ;
        initView();
    }

    public CustomLoadingView(Context mContext,AttributeSet attributeSet,int styleId) {
        super(mContext,attributeSet,styleId);
        context = mContext ;
        initView();
    }

    /**
     * Inflates the layout into this view, then builds a rotation pivoted at half the image's own
     * width and height, so the image turns about its centre.
     */
    private void initView() {
        View mView = LayoutInflater.from(context).inflate(R.layout.view_center_progress,this,true);
        loadIv = (ImageView) mView.findViewById(R.id.loading_iv);
        loadTv = (TextView) mView.findViewById(R.id.loading_tv);
        //旋转动画
        RotateAnimation mRotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation
                .RELATIVE_TO_SELF, 0.5f);
        //1.5秒
        mRotateAnimation.setDuration(1500);
        //速度控制器
        mRotateAnimation.setInterpolator(new LinearInterpolator());
        //无限循环
        mRotateAnimation.setRepeatCount(Animation.INFINITE);
        // Started during construction, so the image is already turning when the view is first
        // shown; showing or hiding the view is left to callers.
        loadIv.startAnimation(mRotateAnimation);
    }

    /**
     * Changes only the text; the running animation is not touched.
     */
    public void setLoadTip(String loadStr){
        loadTv.setText(loadStr);
    }
}
