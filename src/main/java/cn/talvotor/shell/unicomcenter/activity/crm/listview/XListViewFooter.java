/*
 * Footer row for a pull-to-load list. It inflates a layout and keeps handles to its content view,
 * progress bar, hint text and background layout. The owning list uses it to switch between a hint
 * and a spinner, to adjust the content's bottom margin, and to collapse or restore the content's
 * height. setState and the pair normal()/loading() change the same hint and spinner views, so
 * whichever was called last decides what shows.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;

public class XListViewFooter extends LinearLayout {
    /**
     * State codes for setState; any other value is handled like STATE_NORMAL.
     */
    public final static int STATE_NORMAL = 0;
    public final static int STATE_READY = 1;
    public final static int STATE_LOADING = 2;

    private View _contentView;
    private View _progressbar;
    private TextView _loadingTipView;
    
    
    private LinearLayout _loadMoreLayout;
    
    

    public XListViewFooter(Context context) {
        super(context);
        initView(context);
    }
    
    public XListViewFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    
    private void initView(Context context){
    	
        // Inflated with a null root, so the XML root's own layout params are dropped and its width
        // has to be set explicitly after adding it.
        LinearLayout moreView = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.xlistview_footer_view, null);
        addView(moreView);
        moreView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        
        // The margin and height methods below cast this view's params to LinearLayout params, so
        // it must sit inside a LinearLayout in the inflated layout.
        _contentView = moreView.findViewById(R.id.xlistview_footer_content);
        this._progressbar = moreView.findViewById(R.id.xlistview_footer_progressbar);
        this._loadingTipView = (TextView) moreView.findViewById(R.id.xlistview_footer_hint_textview);
        this._loadMoreLayout = (LinearLayout) moreView.findViewById(R.id.load_more_layout);
    }
    
    public void setState(int state) {
        
    	// Both views are hidden first so that only the one chosen below becomes visible; INVISIBLE
    	// keeps their space in the row.
    	_loadingTipView.setVisibility(View.INVISIBLE);
        _progressbar.setVisibility(View.INVISIBLE);
        
        if (state == STATE_READY) {
        	_loadingTipView.setVisibility(View.VISIBLE);
            _loadingTipView.setText(R.string.xlistview_footer_hint_ready);
            
        } else if (state == STATE_LOADING) {
            _progressbar.setVisibility(View.VISIBLE);
        } else {
        	_loadingTipView.setVisibility(View.VISIBLE);
            _loadingTipView.setText(R.string.xlistview_footer_hint_normal);
        }
    }
    
    public void setBottomMargin(int height) {
        // A negative margin is ignored and the previous margin stays in place.
        if (height < 0) return ;
          
        LayoutParams lp = (LayoutParams)_contentView.getLayoutParams();
        lp.bottomMargin = height;
        _contentView.setLayoutParams(lp);
    }
    
    public int getBottomMargin() {
        LayoutParams lp = (LayoutParams)_contentView.getLayoutParams();
        return lp.bottomMargin;
    }
        

    /**
     * normal status
     */
    public void normal() {
        _loadingTipView.setVisibility(View.VISIBLE);
        _progressbar.setVisibility(View.GONE);
    }
    
    /**
     * loading status 
     */
    public void loading() {
    	// GONE, unlike the INVISIBLE used by setState, removes the hint from layout while loading.
    	_loadingTipView.setVisibility(View.GONE);
        _progressbar.setVisibility(View.VISIBLE);
    }

    /**
     * hide footer when disable pull load more
     */
    public void hide() {
    	LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) _contentView.getLayoutParams();
        // Zero height collapses the content while the footer itself stays attached to the list;
        // show() undoes this by going back to WRAP_CONTENT.
        lp.height = 0;
        _contentView.setLayoutParams(lp);
    }

    /**
     * show footer
     */
    public void show() {
    	LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) _contentView.getLayoutParams();
        lp.height = LayoutParams.WRAP_CONTENT;
        _contentView.setLayoutParams(lp);
    }
    
    public void setLayoutColor(int res){
    	
    	_loadMoreLayout.setBackgroundResource(res);
    	
    }
}
