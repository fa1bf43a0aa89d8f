/*
 * Shows a small horizontal action bar for a circle post, with praise, comment and optional
 * gold-award buttons, that opens outward from its right edge. Callers set it up through the
 * chained setters, then show it with showAsLeft. setGoldAwardVisible fixes both the window size
 * and the offset that showAsLeft uses to place it. Each button click first passes a 500 ms
 * debounce shared by all three buttons, then closes the window and calls the registered listener.
 * The isShowing flag links showAtLocation and dismiss, so closing plays a collapse animation
 * before the real dismissal.
 */
package cn.talvotor.shell.unicomcenter.widget.popupwindow;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;

import com.melderia.melderia_lib_v1.device.DeviceUtil;

/**
 * 朋友圈点赞、评论框
 */
public class CustomCircleOperationWindow extends PopupWindow implements View.OnClickListener{

    /**
     * Inflated root view; both the opening and the closing scale animations run on it.
     */
    private View mMainview;
    private LinearLayout mPraiseLayout;
    private LinearLayout mCommentLayout;
    private LinearLayout mGoldLayout;
    private TextView mPraiseTv;
    private Context mCtx;
    private OnOperationItemClickListener mListener;
    /**
     * True from showAtLocation until the collapse animation starts; dismiss reads it to choose
     * between animating first and closing at once.
     */
    private boolean isShowing;
    private boolean showGoldAward = false;
    /**
     * Time of the last accepted click; all three buttons share it.
     */
    private long lastClickTime = 0;

    public CustomCircleOperationWindow(Context context) {
        super(context);
        // Each constructor stores the context before initView, because initView inflates the
        // layout with it.
        mCtx = context;
        initView();
    }

    public CustomCircleOperationWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCtx = context;
        initView();
    }

    public CustomCircleOperationWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mCtx = context;
        initView();
    }

    public CustomCircleOperationWindow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRe) {
        super(context, attrs, defStyleAttr, defStyleRe);
        mCtx = context;
        initView();
    }

    private void initView(){
        mMainview = LayoutInflater.from(mCtx).inflate(R.layout.popup_circle_operation, null);
        mPraiseLayout = (LinearLayout) mMainview.findViewById(R.id.praise_layout);
        mCommentLayout = (LinearLayout) mMainview.findViewById(R.id.send_comment_layout);
        mGoldLayout = (LinearLayout)mMainview.findViewById(R.id.gold_award_layout);
        mPraiseTv = (TextView) mMainview.findViewById(R.id.praise_tv);
        setContentView(mMainview);
        setFocusable(true);
        // A ColorDrawable with no color gives the window a transparent background.
        setBackgroundDrawable(new ColorDrawable());
        mPraiseLayout.setOnClickListener(this);
        mCommentLayout.setOnClickListener(this);
        mGoldLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v == mPraiseLayout){
            if(isClickValidate()){
                // This branch leaves isShowing set, so dismiss plays the collapse animation first;
                // the comment and gold branches clear it and close at once.
                dismiss();
                if(mListener != null){
                    mListener.onPraiseClick();
                }
            }
        }else if(v == mCommentLayout){
            if(isClickValidate()){
                isShowing = false;
                dismiss();
                if(mListener != null){
                    mListener.onCommentClick();
                }
            }
        }else if(v == mGoldLayout){
            if(isClickValidate()){
                isShowing = false;
                dismiss();
                if(mListener != null){
                    mListener.onGoldAwardClick();
                }
            }
        }
    }

    /**
     * Rejects any click that comes less than 500 ms after the last accepted one. A rejected click
     * does not move lastClickTime, so clicks at 1000, 1300 and 1600 ms are accepted, rejected and
     * accepted.
     */
    private boolean isClickValidate(){

        Boolean validate;

        if((System.currentTimeMillis() - lastClickTime) < 500){

            validate = false;

        }else{

            validate = true;
            lastClickTime = System.currentTimeMillis();

        }

        return validate;
    }

    @Override
    public void dismiss() {
        // The second call, made when the animation ends, arrives here with isShowing false and
        // closes the window for real.
        if(!isShowing){
            super.dismiss();
        }else{
            isShowing = false;
            // Scales X from 1 to 0 around the right edge, so the bar shrinks toward the anchor
            // while Y stays unchanged, over 200 ms.
            Animation animation = new ScaleAnimation(1f, 0f, 1f, 1f, Animation.RELATIVE_TO_SELF, (float)1.0, Animation.RELATIVE_TO_SELF, (float)1.0);
            animation.setDuration(200);
            animation.setRepeatCount(0);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {}

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Calls dismiss again; isShowing is now false, so the superclass closes the
                    // window.
                    dismiss();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {}
            });
            mMainview.startAnimation(animation);
        }

    }

    @Override
    public void showAsDropDown(View anchor) {
        // On API 24 and above, the height becomes the distance from the anchor's visible bottom to
        // the screen bottom, for example 1920 - 600 = 1320 px. This replaces the height set by
        // setGoldAwardVisible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            int h =anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(h);
        }
        super.showAsDropDown(anchor);
    }

    /**
     * The x offsets equal the widths from setGoldAwardVisible, so the window's right edge lands on
     * the anchor's left edge. With density 3, an anchor at x 900 and gold shown, x = 900 - 633 =
     * 267 and the width is 633. Call setGoldAwardVisible first, or showGoldAward stays false and
     * the 140 dp offset is used.
     */
    public void showAsLeft(View anchor){

        int[] locationSize = new int[2];
        anchor.getLocationOnScreen(locationSize);

        //计算起点
        int gravity = Gravity.LEFT|Gravity.TOP;
        int x;
        if(showGoldAward){
            x = (int) (locationSize[0] - 211*DeviceUtil.getScreenDensity());
        }else{
            x = (int) (locationSize[0] - 140*DeviceUtil.getScreenDensity());
        }
        // Raises the window's top 10 dp above the anchor's top.
        int y = (int) (locationSize[1] - 10*DeviceUtil.getScreenDensity());

        showAtLocation(anchor, gravity, x, y);

    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // Mirrors the dismiss animation: X scales from 0 to 1 around the right edge over 200 ms.
        Animation animation = new ScaleAnimation(0f, 1f, 1f, 1f, Animation.RELATIVE_TO_SELF, (float)1.0, Animation.RELATIVE_TO_SELF, (float)1.0);
        animation.setDuration(200);
        animation.setRepeatCount(0);
        mMainview.startAnimation(animation);
        // Set after the window is shown, so the next dismiss plays the collapse animation.
        isShowing = true;
    }

    public CustomCircleOperationWindow setPraiseType(String type){
        mPraiseTv.setText(type);
        return this;
    }

    /**
     * Shows or hides the gold button and resizes the window to match: 211 dp wide with it, 140 dp
     * without, and 40 dp high either way. Each size is multiplied by screen density and truncated
     * to int.
     */
    public CustomCircleOperationWindow setGoldAwardVisible(boolean visisble){
        showGoldAward = visisble;
        if(visisble){
            mGoldLayout.setVisibility(View.VISIBLE);
            int width = (int)(211*DeviceUtil.getScreenDensity());
            setWidth(width);
            int height = (int)(40*DeviceUtil.getScreenDensity());
            setHeight(height);
        }else{
            mGoldLayout.setVisibility(View.GONE);
            int width = (int)(140*DeviceUtil.getScreenDensity());
            setWidth(width);
            int height = (int)(40*DeviceUtil.getScreenDensity());
            setHeight(height);
        }
        return this;
    }

    /**
     * The listener may stay null, because onClick checks it before each callback.
     */
    public CustomCircleOperationWindow setOperationItemClickListener(OnOperationItemClickListener listener){
        this.mListener = listener;
        return this;
    }

    public interface OnOperationItemClickListener{
        void onPraiseClick();
        void onCommentClick();
        void onGoldAwardClick();
    }
}
