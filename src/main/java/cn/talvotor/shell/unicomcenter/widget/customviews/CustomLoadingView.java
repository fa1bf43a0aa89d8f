/*
 * Shows a blocking loading indicator: an image that spins without stopping, with an optional tip
 * text below it. Each constructor stores the context and calls initView. initView inflates the
 * layout, finds the two children and starts the rotation at once, so the indicator spins as soon
 * as the view is built. setLoadTip changes only the text.
 */
package cn.talvotor.shell.unicomcenter.widget.customviews;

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

import cn.talvotor.shell.unicomcenter.R;

/**
 * @function: 阻塞加载View
 */
public class CustomLoadingView extends LinearLayout {
    private Context context;
    private ImageView loadIv;
    private TextView loadTv;

    public CustomLoadingView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public CustomLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public CustomLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_center_progress, this, true);
        loadIv = (ImageView) view.findViewById(R.id.loading_iv);
        loadTv = (TextView) view.findViewById(R.id.loading_tv);
        // Pivot is 0.5 of the image's own width and height, so the image turns about its centre.
        Animation rotateAni = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // One full turn takes 1500 ms at a constant speed because of the linear interpolator.
        rotateAni.setDuration(1500);
        rotateAni.setInterpolator(new LinearInterpolator());
        // A repeat count of -1 repeats forever; nothing here stops it.
        rotateAni.setRepeatCount(-1);
        loadIv.startAnimation(rotateAni);
    }

    public void setLoadTip(String loadStr) {
        loadTv.setText(loadStr);
    }
}
