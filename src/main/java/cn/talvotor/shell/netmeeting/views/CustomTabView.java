/*
 * A two-button tab switcher. The selected button is marked selected, made unclickable and given
 * the focus text colour; the other button is white and clickable. A tap on the clickable button
 * swaps the two states and reports the button's id to CommonTabClickLister. initButtonStatus
 * applies the same kind of state change from code without calling the listener. The left tab
 * starts selected.
 */
package cn.talvotor.shell.netmeeting.views;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.kehutong.shell.R;

/**
 * @ClassName: CustomTabView
 * @Description: (自定义tab的view)
 * 
 */
public class CustomTabView extends LinearLayout implements View.OnClickListener {
	private LayoutInflater mInflater;
	/**
	 * These buttons are public, so callers can change their state outside the rules this class
	 * applies.
	 */
	public Button mLeftButton;
	public Button mRightButton;
	private View mLayout;
    private CommonTabClickLister mCallback;
	
	public CustomTabView(Context context) {
		super(context);
		initView(context);
	}
	
	public CustomTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	private void initView(Context context){
		mInflater=LayoutInflater.from(context);
		mLayout = mInflater.inflate(R.layout.net_meeting_common_tab_views, this, true);
		mLeftButton = (Button) mLayout.findViewById(R.id.left_tab_button);
		mRightButton = (Button) mLayout.findViewById(R.id.right_tab_button);
		
		mLeftButton.setOnClickListener(this);
		mRightButton.setOnClickListener(this);
		
		// The left button starts selected and unclickable, so taps on it do nothing until the
		// right tab has been chosen.
		mLeftButton.setSelected(true);
		mLeftButton.setClickable(false);
		mLeftButton.setTextColor(context.getResources().getColor(R.color.color_cut_type_focus_text));
		mRightButton.setTextColor(context.getResources().getColor(R.color.color_white));
	}
	
	/**
	 * Returns the declared layout height, not a measured one, so MATCH_PARENT gives -1 and
	 * WRAP_CONTENT gives -2.
	 */
	public int getViewHeight(){
		ViewGroup.LayoutParams params = mLayout.getLayoutParams();
		return params.height;
	}
	
	/**
	 * 
	 *<p>Description: </br>(动态设置width)</p>
	 * @param leftTab
	 * @param rightTab
	 * void
	 */
    private void setTabWidth(Button leftTab,Button rightTab) {
        // The same LayoutParams object is given to both buttons, so each gets a width of 50 raw
        // pixels, not dp.
        ViewGroup.LayoutParams tabParam = leftTab.getLayoutParams();
        tabParam.width = 50;
        leftTab.setLayoutParams(tabParam);
        rightTab.setLayoutParams(tabParam);
    }
	
	/**
	 * @Description: (设置显示的view)
	 * @param leftTitle
	 * @param rightTitle
	 * void
	 */
    public void setButtonTitle(String leftTitle, String rightTitle) {
        // Null or empty titles keep the current text, but the fixed tab width below is applied
        // either way.
        if (!TextUtils.isEmpty(leftTitle)) {
            mLeftButton.setText(leftTitle);
        }
        if (!TextUtils.isEmpty(rightTitle)) {
            mRightButton.setText(rightTitle);
        }
        setTabWidth(mLeftButton, mRightButton);
    }
    
    
    /**
     * 
     *<p>Description: </br>(设置数据并响应用户点击)</p>
     * @param leftTitle
     * @param rightTitle
     * @param callback
     * void
     */
    public void setButtonTitle(String leftTitle, String rightTitle,CommonTabClickLister callback){
        // The callback is replaced even by null, which stops click notifications while the click
        // styling keeps working.
        mCallback=callback;
        setButtonTitle(leftTitle, rightTitle);
    }
	
	/**
	 * @Description: (设置左侧button)
	 * @param text
	 * void
	 */
	public void setLeftButtonTitle(String text){
		if(!TextUtils.isEmpty(text)){
			mLeftButton.setText(text);
		}
	}
	
	/**
	 * 
	 *<p>Description: </br>(设置右侧button)</p>
	 * @param text
	 * void
	 */
	public void setRightButtonTitle(String text){
		if(!TextUtils.isEmpty(text)){
			mRightButton.setText(text);
		}
	}
	
	/**
	 * 
	 *<p>Description: </br>(主界面显示时候)</p>
	 * @param context
	 * @param button
	 * void
	 */
	private void setButtonClickable(Context context,Button button){
		Resources resouce = context.getResources();
		// A null button returns without changing any state.
		if(button == null || resouce == null){
			return;
		}
		
		// Both buttons are cleared first, so only the chosen one ends up selected, unclickable and
		// highlighted.
		mLeftButton.setSelected(false); 
		mRightButton.setSelected(false); 
		button.setSelected(true);
		mLeftButton.setClickable(true);
		mRightButton.setClickable(true);
		button.setClickable(false);
		mLeftButton.setTextColor(resouce.getColor(R.color.color_white));
		mRightButton.setTextColor(resouce.getColor(R.color.color_white));
		button.setTextColor(resouce.getColor(R.color.color_cut_type_focus_text));
	}
	
	/**
	 * 
	 *<p>Description: </br>(用于初始化按钮状态)</p>
	 * @param context
	 * @param viewId
	 * void
	 */
	public void initButtonStatus(Context context,int viewId){
		Resources resouce = context.getResources();
		if(resouce == null){
			return;
		}
		// Ids other than the two tab buttons leave every state unchanged. No callback is made on
		// either path.
		if(viewId == R.id.left_tab_button){
			// Passing false deselects both buttons and makes both clickable; the chosen button is
			// then selected and locked.
			initButtonClickable(false);
			mLeftButton.setSelected(true); 
			mLeftButton.setClickable(false);
			mLeftButton.setTextColor(resouce.getColor(R.color.color_cut_type_focus_text));
			mRightButton.setTextColor(resouce.getColor(R.color.color_white));
		}else if(viewId == R.id.right_tab_button){
			initButtonClickable(false);
			mRightButton.setSelected(true);
			mRightButton.setClickable(false);
			mRightButton.setTextColor(resouce.getColor(R.color.color_cut_type_focus_text));
			mLeftButton.setTextColor(resouce.getColor(R.color.color_white));
		}
	}
	
	/**
	 * 
	 *<p>Description: </br>(用于初始化按钮，点击事件处理)</p>
	 * @param bool
	 * void
	 */
	private void initButtonClickable(boolean bool){
		mLeftButton.setSelected(bool); 
		mRightButton.setSelected(bool); 
		mLeftButton.setClickable(!bool);
		mRightButton.setClickable(!bool);
	}

	@Override
	public void onClick(View v) {
		Context context = v.getContext();
		switch (v.getId()) {
		// Only the unselected button is clickable, so this callback fires only on a real switch
		// between tabs.
		case R.id.left_tab_button:
			setButtonClickable(context,mLeftButton);
			if(mCallback!=null){
				mCallback.onCommonClickLister(v.getId());
			}
			break;
		case R.id.right_tab_button:
			setButtonClickable(context,mRightButton);
			if(mCallback!=null){
			  mCallback.onCommonClickLister(v.getId());
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * @ClassName: CommonTabClickLister
	 * @Description: (主界面的view切换)
	 *
	 */
	public interface CommonTabClickLister{
		 /**
		  * Receives the id of the tab button that was clicked: left_tab_button or
		  * right_tab_button.
		  */
		 public void onCommonClickLister(int viewID);
	}
}
