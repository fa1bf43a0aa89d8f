/*
 * Shows a two-button switch. The selected button is marked selected, made unclickable and given
 * white text; the other stays clickable with home_blue text. The left button starts selected. A
 * tap goes to onClick, which reselects through setButtonClickable and then passes the button id to
 * an optional CommonTabClickLister set by the three-argument setButtonTitle. initButtonStatus
 * changes the selection from code without calling the listener. setButtonTitle also gives both
 * tabs the same width.
 */
package cn.talvotor.shell.unicomcenter.widget.customviews;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.talvotor.shell.unicomcenter.R;

/**
 * 左右切换 Button
 */
public class CustomTabView extends LinearLayout implements View.OnClickListener{
    public Button mLeftButton;
    public Button mRightButton;

    private View mLayout;
    private LayoutInflater mInflater;
    private CommonTabClickLister mCallback;

    public CustomTabView(Context context) {
        super(context);
        initView(context);
    }

    public CustomTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        mInflater = LayoutInflater.from(context);
        mLayout = mInflater.inflate(R.layout.common_tab_views, this, true);
        mLeftButton = (Button) mLayout.findViewById(R.id.left_tab_button);
        mRightButton = (Button) mLayout.findViewById(R.id.right_tab_button);

        // setOnClickListener makes a button clickable, so setClickable(false) must come after it;
        // the selected tab then does not report repeated taps.
        mLeftButton.setOnClickListener(this);
        mRightButton.setOnClickListener(this);

        mLeftButton.setSelected(true);
        mLeftButton.setClickable(false);
        mLeftButton.setTextColor(context.getResources().getColor(R.color.white));
        mRightButton.setTextColor(context.getResources().getColor(R.color.home_blue));
    }

    /**
     * inflate with attachToRoot returns this view, so mLayout is this view and the height comes
     * from its own layout params. That value may be MATCH_PARENT (-1) or WRAP_CONTENT (-2) rather
     * than a pixel size.
     */
    public int getViewHeight() {
        ViewGroup.LayoutParams params = mLayout.getLayoutParams();
        return params.height;
    }

    /**
     * The width is a raw 50 pixels. One LayoutParams object is shared by both buttons, so a later
     * change to one button's params also changes the other.
     */
    private void setTabWidth(Button leftTab, Button rightTab) {
        ViewGroup.LayoutParams tabParam = leftTab.getLayoutParams();
        tabParam.width = 50;
        leftTab.setLayoutParams(tabParam);
        rightTab.setLayoutParams(tabParam);
    }

    /**
     * A null or empty title keeps the button's current text.
     */
    public void setButtonTitle(String leftTitle, String rightTitle) {
        if (!TextUtils.isEmpty(leftTitle)) {
            mLeftButton.setText(leftTitle);
        }

        if(!TextUtils.isEmpty(rightTitle)) {
            mRightButton.setText(rightTitle);
        }
        setTabWidth(mLeftButton, mRightButton);
    }

    /**
     * Replaces any earlier callback; passing null stops taps from being reported.
     */
    public void setButtonTitle(String leftTitle, String rightTitle, CommonTabClickLister callback) {
        mCallback = callback;
        setButtonTitle(leftTitle, rightTitle);
    }

    public void setLeftButtonTitle(String leftTitle) {
        if (!TextUtils.isEmpty(leftTitle)) {
            mLeftButton.setText(leftTitle);
        }
    }

    public void setRightButtonTitle(String rightTitle) {
        if(!TextUtils.isEmpty(rightTitle)) {
            mRightButton.setText(rightTitle);
        }
    }

    /**
     * Clears both buttons, then selects and locks only the given one. A null button or null
     * resources leaves the state unchanged.
     */
    private void setButtonClickable(Context context, Button button) {
        Resources resouce = context.getResources();
        if( resouce != null && button != null) {
            mLeftButton.setSelected(false);
            mRightButton.setSelected(false);
            button.setSelected(true);
            mLeftButton.setClickable(true);
            mRightButton.setClickable(true);
            button.setClickable(false);
            mLeftButton.setTextColor(resouce.getColor(R.color.home_blue));
            mRightButton.setTextColor(resouce.getColor(R.color.home_blue));
            button.setTextColor(resouce.getColor(R.color.white));
        }
    }

    /**
     * Any id other than the two tab ids does nothing, and the callback is never called here.
     */
    public void initButtonStatus(Context context, int id) {
        Resources resouce = context.getResources();
        if(resouce != null) {
            if( id == R.id.left_tab_button) {
                // Both buttons are first deselected and made clickable, then the chosen one is
                // selected and locked.
                initButtonClickable(false);
                mLeftButton.setSelected(true);
                mLeftButton.setClickable(false);
                mLeftButton.setTextColor(resouce.getColor(R.color.white));
                mRightButton.setTextColor(resouce.getColor(R.color.home_blue));
            } else if ( id == R.id.right_tab_button) {
                initButtonClickable(false);
                mRightButton.setSelected(true);
                mRightButton.setClickable(false);
                mRightButton.setTextColor(resouce.getColor(R.color.white));
                mLeftButton.setTextColor(resouce.getColor(R.color.home_blue));
            }
        }
    }

    /**
     * Sets both buttons' selected state to the flag and their clickable state to its opposite, so
     * false gives both deselected and clickable.
     */
    private void initButtonClickable(boolean isClickable) {
        mLeftButton.setSelected(isClickable);
        mRightButton.setSelected(isClickable);
        mLeftButton.setClickable(!isClickable);
        mRightButton.setClickable(!isClickable);
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        switch(v.getId()) {
            case R.id.left_tab_button:
                setButtonClickable(context, mLeftButton);
                if(mCallback != null) {
                    // The callback receives the clicked button's id, either R.id.left_tab_button
                    // or R.id.right_tab_button.
                    mCallback.onCommonClickLister(v.getId());
                }
                break;

            case R.id.right_tab_button:
                setButtonClickable(context, mRightButton);
                if(mCallback != null) {
                    mCallback.onCommonClickLister(v.getId());
                }
                break;

            default:
                break;
        }
    }

    /**
     * Implemented by the host to learn which tab was tapped; it is only notified for taps, not for
     * initButtonStatus.
     */
    public interface CommonTabClickLister {
        public void onCommonClickLister(int view_id);
    }
}
