/*
 * Pull-to-refresh header for a list. A container inflated from a layout starts at zero height, and
 * the list grows it through setVisiableHeight. setState swaps between a rotating arrow and a
 * progress bar and updates the hint text. mState remembers the last state, so the arrow animation
 * depends on the transition and not only on the target: entering READY flips the arrow up, going
 * from READY back to NORMAL flips it down, and REFRESHING hides it.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;

public class XListViewHeader extends LinearLayout {
    private LinearLayout _containerLayout;
  
    private TextView _refreshTipTextView;
    private ImageView _arrowImageView;
    private ProgressBar _progressBar;
    
    /**
     * Last state applied. It starts at NORMAL, so a first setState(STATE_NORMAL) is skipped by the
     * early return.
     */
    private int mState = STATE_NORMAL;
    
    private Animation _rotateUpAnimation;
    private Animation _rotateDownAnimation;
    
    /**
     * Length of each arrow flip, in milliseconds.
     */
    private final int ROTATE_ANIMATION_DURATION = 180;
    
    public final static int STATE_NORMAL = 0;
    public final static int STATE_READY = 1;
    public final static int STATE_REFRESHING = 2;
    

    public XListViewHeader(Context context) {
        super(context);
        initView(context);
    }
    
    public XListViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    
    private void initView(Context context) {
        LayoutParams lp 
        	= new LayoutParams(LayoutParams.FILL_PARENT, 0);
        _containerLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header_view, null);
        // A height of 0 keeps the header collapsed until the list sets a visible height.
        addView(_containerLayout, lp);
        // Bottom gravity pins the content to the bottom edge, so the bottom of the content is
        // revealed first as the list is pulled down.
        setGravity(Gravity.BOTTOM);
        
        // These lookups run after addView because findViewById searches this view's children, and
        // the inflated container is only reachable once it has been added.
        _arrowImageView = (ImageView)findViewById(R.id.xlistview_header_arrow);
      
        _refreshTipTextView = (TextView)findViewById(R.id.xlistview_header_hint_textview);
        _progressBar = (ProgressBar)findViewById(R.id.xlistview_header_progressbar);
        
        // Rotates about the arrow's centre from 0 to -180 degrees; fillAfter holds the flipped
        // angle after the animation ends instead of snapping back.
        _rotateUpAnimation = new RotateAnimation(0.0f, -180.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        _rotateUpAnimation.setDuration(ROTATE_ANIMATION_DURATION);
        _rotateUpAnimation.setFillAfter(true);
        _rotateDownAnimation = new RotateAnimation(-180.0f, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        _rotateDownAnimation.setDuration(ROTATE_ANIMATION_DURATION);
        _rotateDownAnimation.setFillAfter(true);
    }
    
    public void setState(int state) {
        if (state == mState) return ;
        
        if (state == STATE_REFRESHING) {	
        	// Clearing the animation drops the held rotation, so the arrow is upright again when
        	// it reappears.
        	_arrowImageView.clearAnimation();
        	_arrowImageView.setVisibility(View.INVISIBLE);
            _progressBar.setVisibility(View.VISIBLE);
        } else {	
        	_arrowImageView.setVisibility(View.VISIBLE);
            _progressBar.setVisibility(View.INVISIBLE);
        }
        
        switch(state){
        case STATE_NORMAL:
            if (mState == STATE_READY) {
            	_arrowImageView.startAnimation(_rotateDownAnimation);
            }
            if (mState == STATE_REFRESHING) {
            	_arrowImageView.clearAnimation();
            }
            _refreshTipTextView.setText(R.string.xlistview_header_hint_normal);
            break;
        case STATE_READY:
            if (mState != STATE_READY) {
            	_arrowImageView.clearAnimation();
            	_arrowImageView.startAnimation(_rotateUpAnimation);
            	_refreshTipTextView.setText(R.string.xlistview_header_hint_ready);
            }
            break;
        case STATE_REFRESHING:
        	_refreshTipTextView.setText(R.string.xlistview_header_hint_loading);
            break;
        // An unknown state still gets the arrow visibility set above and is stored in mState, but
        // the hint text is left unchanged.
        default:
        }

        mState = state;
    }
    
    public void setVisiableHeight(int height) {
        // Negative heights are clamped to 0; for example, -15 fully collapses the header.
        if (height < 0)
           height = 0;
            LayoutParams lp = (LayoutParams) _containerLayout.getLayoutParams();
            lp.height = height;
            _containerLayout.setLayoutParams(lp);

    }
    
    public int getVisiableHeight() {
        // Returns the height from the last layout pass, so it can lag behind a value just set
        // through setVisiableHeight until layout runs again.
        return _containerLayout.getHeight();
    }
}
