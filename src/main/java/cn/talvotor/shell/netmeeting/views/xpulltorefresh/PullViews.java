package cn.talvotor.shell.netmeeting.views.xpulltorefresh;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.kehutong.shell.R;

/**
 * The pull header and the load-more footer shared by XListView and XExpandListView: a progress
 * wheel, a hint and (header only) the time of the last refresh. The header's height follows the
 * finger; the footer shows while more can be loaded.
 */
class PullViews {

	static final int STATE_NORMAL = 0;
	static final int STATE_READY = 1;
	static final int STATE_LOADING = 2;

	/** How far the header must be pulled before a release refreshes. */
	final int readyHeight;
	final LinearLayout header;
	final LinearLayout headerContent;
	final ProgressBar headerProgress;
	final TextView headerHint;
	final TextView headerTime;
	final LinearLayout footer;
	final ProgressBar footerProgress;
	final TextView footerHint;
	int headerState = STATE_NORMAL;

	PullViews(Context context) {
		readyHeight = (int) (60 * context.getResources().getDisplayMetrics().density);

		header = new LinearLayout(context);
		header.setGravity(Gravity.BOTTOM);
		headerContent = new LinearLayout(context);
		headerContent.setGravity(Gravity.CENTER);
		headerContent.setOrientation(LinearLayout.HORIZONTAL);
		headerProgress = new ProgressBar(context);
		headerProgress.setVisibility(View.GONE);
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setGravity(Gravity.CENTER);
		headerHint = new TextView(context);
		headerTime = new TextView(context);
		texts.addView(headerHint);
		texts.addView(headerTime);
		headerContent.addView(headerProgress);
		headerContent.addView(texts);
		header.addView(headerContent, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0));
		setHeaderState(STATE_NORMAL);

		footer = new LinearLayout(context);
		footer.setGravity(Gravity.CENTER);
		footerProgress = new ProgressBar(context);
		footerProgress.setVisibility(View.GONE);
		footerHint = new TextView(context);
		footerHint.setText(R.string.xlistview_footer_hint_normal);
		footer.addView(footerProgress);
		footer.addView(footerHint);
	}

	int getHeaderHeight() {
		return ((LinearLayout.LayoutParams) headerContent.getLayoutParams()).height;
	}

	void setHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerContent.getLayoutParams();
		lp.height = Math.max(0, height);
		headerContent.setLayoutParams(lp);
	}

	void setHeaderState(int state) {
		headerState = state;
		headerProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
		if (state == STATE_LOADING) {
			headerHint.setText(R.string.xlistview_header_hint_loading);
		} else if (state == STATE_READY) {
			headerHint.setText(R.string.xlistview_header_hint_ready);
		} else {
			headerHint.setText(R.string.xlistview_header_hint_normal);
		}
	}

	void setFooterLoading(boolean loading) {
		footerProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
		footerHint.setText(loading ? R.string.xlistview_header_hint_loading
				: R.string.xlistview_footer_hint_normal);
	}

	void setFooterShown(boolean shown) {
		footerProgress.setVisibility(View.GONE);
		footerHint.setVisibility(shown ? View.VISIBLE : View.GONE);
	}
}
