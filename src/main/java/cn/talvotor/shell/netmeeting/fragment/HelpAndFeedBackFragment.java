/*
 * Shows the help and FAQ page in a web view. The top bar has a back button and a feedback button
 * that opens the meeting screen with type 2. bindView finds the web view and the progress bar,
 * bindData sets up both and starts the load, and the web view reports load progress back through
 * updateProgress.
 */
package cn.talvotor.shell.netmeeting.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import cn.kehutong.shell.R;
import cn.talvotor.shell.netmeeting.activity.MeetingActivity;
import cn.talvotor.shell.netmeeting.ui.MeetingBaseFragment;
import cn.talvotor.shell.netmeeting.views.XWebView;

import java.util.Date;

/**
 * 帮助与反馈界面
 */
public class HelpAndFeedBackFragment extends MeetingBaseFragment implements View.OnClickListener, XWebView.UpdateWebPageProgress {
    private XWebView webView;
    private ProgressBar progressBar;

    public static HelpAndFeedBackFragment newInstance() {
        return new HelpAndFeedBackFragment();
    }

    @Override
    protected void initBundle(Bundle bundle) {

    }

    @Override
    protected View bindView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_help_feed_back, null);
        webView = (XWebView) findCom(view, R.id.web_view);
        progressBar = (ProgressBar) findCom(view, R.id.web_progress);
        return view;
    }

    @Override
    protected void bindData() {
        mTopView.setCenterText(R.string.fragment_feed_back_and_help);
        mTopView.setRightImage(R.color.color_white);
        mTopView.setRightText(R.string.feed_back);
        // The bar runs from 0 to 100, the same range that updateProgress checks.
        progressBar.setProgress(0);
        progressBar.setMax(100);
        progressBar.setBackgroundResource(0);
        mTopView.getLeftLayout().setOnClickListener(this);
        mTopView.getRightLayout().setOnClickListener(this);

        webView.initWebView();
        // Registers this fragment as the progress listener so updateProgress receives every
        // update.
        webView.setProgressListener(this);
        // Appends the current time in milliseconds as the confirm parameter, so each load requests
        // a different URL.
        webView.loadUrl("http://www.help.example/mobile/faq.html?confirm=" + new Date().getTime());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_layout:
                MeetingActivity.showMeetingNoLogin(getActivity(), 2);
                break;
            case R.id.left_layout:
                this.back();
                break;
        }
    }

    @Override
    public void updateProgress(int progress) {
        // The bar shows only while progress is strictly between 0 and 100. For example, 45 shows
        // it at 45, while 0 or 100 hides it.
        if (progress > 0 && progress < 100) {
            if (progressBar.getVisibility() != View.VISIBLE) {
                progressBar.setVisibility(View.VISIBLE);
            }
            progressBar.setProgress(progress);
        } else {
            if (progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.GONE);
            }
        }
    }
}
