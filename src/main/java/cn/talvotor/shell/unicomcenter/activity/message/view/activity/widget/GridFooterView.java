/*
 * Footer for the pull-up grid that shows a progress bar above a hint text, inflated from a layout
 * and centred in a vertical LinearLayout. The owning grid changes the hint with setState and grows
 * or collapses the footer with setViewHeight, which writes the height straight into the view's
 * layout params.
 */
package cn.talvotor.shell.unicomcenter.activity.message.view.activity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;

public class GridFooterView extends LinearLayout {

	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_LOADING = 2;

	private TextView _loadTextview;
	private ProgressBar _progressbar;
	
	public GridFooterView(Context context) {
		super(context);
		initView(context);
	}

	public GridFooterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		this.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT);
		
		lp.gravity=Gravity.CENTER_HORIZONTAL;
		
		// With a null parent the layout root's own params are dropped, so the centred wrap_content
		// params built above are the ones used.
		LinearLayout moreView = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.footer_gridview_layout, null);
		this.addView(moreView,lp);
		
		_progressbar = (ProgressBar)moreView.findViewById(R.id.footer_progressbar);
		_loadTextview = (TextView)moreView.findViewById(R.id.footer_text);
		
	}
	
	/**
	 * The progress bar is hidden first, so the normal branch shows text only. That branch also
	 * covers any unknown state value. Ready and loading turn the bar back on.
	 */
	public void setState(int state) {
		
		_progressbar.setVisibility(View.GONE);

		if (state == STATE_READY) {
			_progressbar.setVisibility(View.VISIBLE);
			_loadTextview.setText(R.string.xlistview_footer_hint_ready);
		} else if (state == STATE_LOADING) {
			_progressbar.setVisibility(View.VISIBLE);
			_loadTextview.setText(R.string.xlistview_header_hint_loading);
			
		} else {
			_loadTextview.setText(R.string.footer_hint_normal);
		}
	}

	/**
	 * Negative heights are ignored, and 0 collapses the footer. getLayoutParams is null until the
	 * view has a parent, so call this only after it has been added.
	 */
	public void setViewHeight(int height) {
		if (height < 0 )
			return;
		
		ViewGroup.LayoutParams lp = this.getLayoutParams();
		lp.height = height;
		this.setLayoutParams(lp);
		
	}
	
	public int getViewHeight() {
		ViewGroup.LayoutParams lp = this.getLayoutParams();
		return lp.height;
		
	}
}
