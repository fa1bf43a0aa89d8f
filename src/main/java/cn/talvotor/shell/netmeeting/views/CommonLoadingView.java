/*
 * A container that shows either a spinner with a loading message or an error message that works as
 * a retry button, depending on which show method was called last. Construction always ends in the
 * loading state. A tap on the inner layout only counts while the progress bar is hidden. Such a
 * tap switches back to loading and then passes the tapped view's id to the registered
 * CommonLoadClick.
 */
package cn.talvotor.shell.netmeeting.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.kehutong.shell.R;

/**
 * @ClassName: CommonLoadingView
 * @Description: (此View用于网络出现异常，或需要重新加载的地方，需要编写点击事件所有)
 * 
 */
public class CommonLoadingView extends LinearLayout implements	View.OnClickListener {
	private View mLoadingView;
	private Context mContext;
	private ProgressBar mProgressBar;
	private TextView mLoadingText;
	private RelativeLayout mLoadingLayout;
	private CommonLoadClick mCallback;
	
	public CommonLoadingView(Context context) {
		super(context);
		mContext=context;
		initView(context);
	}

	public CommonLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=context;
		initView(context);
	}
	
	private void initView(Context context){
		// With attachToRoot set to true, inflate returns the root it was given, so mLoadingView is
		// this view itself. Hiding it hides the whole component.
		mLoadingView=LayoutInflater.from(context).inflate(R.layout.common_loading_view, this,true);
		mProgressBar=(ProgressBar)findViewById(R.id.common_loading);
		mLoadingText=(TextView)mLoadingView.findViewById(R.id.textView1);
		mLoadingLayout=(RelativeLayout)mLoadingView.findViewById(R.id.common_loading_layout);
		
		// The retry tap works without any callback: onClick still switches the view back to the
		// loading state.
		mLoadingLayout.setOnClickListener(this);
		// Starting in the loading state keeps the progress bar visible, so taps are ignored until
		// an error state is shown.
		showLoadingView();
	}
	
	/**
	 * 
	 *<p>Description: </br>(Common_loading dialog 样式背景)</p>
	 * @param resid
	 * void
	 */
	public void setBackgrounds(int resid){
		// A zero or negative id falls back to white, so setBackgrounds(0) paints the layout with
		// color_white.
		resid=(resid<=0)? R.color.color_white:resid;
		mLoadingLayout.setBackgroundResource(resid);
	}
	
	/**
	 * 
	 *<p>Description: </br>(设置loading 文本显示)</p>
	 * @param text
	 * void
	 */
	public void setLoadingText(String text){
		mLoadingText.setText(text);
	}
	
	
	/**
	 * 
	 *<p>Description: </br>(网络异常)</p>
	 * void
	 */
	public void showErrorLoadingView(){
		showErrorLoadingView("");
	}
	
	
	/**
	 * 
	 *<p>Description: </br>(加载异常)</p>
	 * @param errortext
	 * void
	 */
	public void showErrorLoadingView(String errortext){
		// Only the exact empty string is replaced by the default retry text; null is not equal to
		// "" and is passed on as given.
		errortext = "".equals(errortext)? mContext.getString(R.string.common_error_load_data_retry) : errortext;
		mLoadingText.setText(errortext);
		mLoadingView.setVisibility(View.VISIBLE);
		mLoadingText.setTextColor(mContext.getResources().getColor(R.color.color_black));
		// The listener is attached again here because setOnClickEnable may have removed it.
		mLoadingLayout.setOnClickListener(this);
		// Hiding the progress bar is the condition onClick checks before it accepts a retry tap.
		mProgressBar.setVisibility(View.GONE);
	}
	
	
	/**
	 * 
	 *<p>Description: </br>(正在加载提示数据)</p>
	 * void
	 */
	public void showLoadingView(){	
		showLoadingView("");
	}
	
	/**
	 * 
	 *<p>Description: </br>(显示提示文本的)</p>
	 * @param text
	 * void
	 */
	public void showLoadingView(String text){
		mLoadingText.setTextColor(mContext.getResources().getColor(R.color.color_black));
		text = "".equals(text) ? mContext.getString(R.string.common_custom_progress_dialog_loading) : text;
		mLoadingText.setText(text);
		mProgressBar.setVisibility(View.VISIBLE);
		mLoadingView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 
	 *<p>Description: </br>(隐藏整个自定义view)</p>
	 * void
	 */
	public void hiddenLoadingView(){
		mLoadingView.setVisibility(View.GONE);
	}
	
	/**
	 * A null callback is ignored, which keeps any earlier callback in place. onClick acts only for
	 * the common_loading_layout id, whichever view the click came from.
	 */
	public void setOnLoadingClick(CommonLoadClick callback){
		if(callback != null){
			mCallback = callback;
			mLoadingView.setOnClickListener(this);
		}
	}
	
	/**
	 * 
	 *<p>Description: </br>(设置不可点击)</p>
	 * void
	 */
	public void setOnClickEnable(){
		// Taps stay disabled until the next showErrorLoadingView call attaches the listener again.
		mLoadingLayout.setOnClickListener(null);
		mLoadingLayout.setClickable(false);
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {		
        case R.id.common_loading_layout:

            // Loading is shown before the callback runs, so a callback that fails again and calls
            // showErrorLoadingView ends in the error state. A second tap while loading does
            // nothing.
            if (mProgressBar.getVisibility() != View.VISIBLE) {
                showLoadingView();
                if (mCallback != null) {
                    mCallback.onCommonLoadClick(v.getId());
                }
            }
            break;
		default:
			break;
		}		
	}
	
	public interface CommonLoadClick{
		public void onCommonLoadClick(int viewID);
	}
}
