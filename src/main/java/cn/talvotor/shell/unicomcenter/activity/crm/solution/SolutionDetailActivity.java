/*
 * Shows one solution's details. The id passed in the launch intent goes to
 * SolutionDetailPresenter, which reports back through the ISolutionDetailView callbacks for
 * loading state, errors and the loaded data. On success the title and tags are filled in, and the
 * HTML content is wrapped in a page and loaded into the web view. A JavaScript bridge, plus a
 * script injected after every page load, lets taps on images in that page open
 * PhotoPreviewActivity. The web view is stopped and destroyed when the activity is destroyed.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.solution;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.crm.solution.model.SolutionDetailResponse;
import cn.talvotor.shell.unicomcenter.activity.crm.solution.presenter.SolutionDetailPresenter;
import cn.talvotor.shell.unicomcenter.activity.crm.solution.view.ISolutionDetailView;
import cn.talvotor.shell.unicomcenter.activity.crm.solution.widget.AutoDisplayChildViewContainer;
import cn.talvotor.shell.unicomcenter.activity.message.view.activity.PhotoPreviewActivity;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.data.common.PhotoInfo;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.CustomWebView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.customviews.CustomLoadingView;

import java.util.ArrayList;
import java.util.List;

/**
 * 方案详情
 */
@ContentView(R.layout.activity_solution_detail)
public class SolutionDetailActivity extends SktActivity implements ISolutionDetailView{

    @ViewInject(R.id.m_top_view)
    private CustomTopView mTopView;
    @ViewInject(R.id.solution_detail_title_tv)
    private TextView mTitleTv;
    @ViewInject(R.id.solutionn_tags_container)
    private AutoDisplayChildViewContainer mTagsContainer;

    @ViewInject(R.id.solution_detail_webview)
    private CustomWebView mContentWeb;

    @ViewInject(R.id.loading_view)
    private CustomLoadingView mLoadingView;

    @ViewInject(R.id.solution_pan_layout)
    private ScrollView mPanView;

    private SolutionDetailPresenter mPresenter;

    /**
     * Solution id read from the launch intent and passed to the presenter; it is null if the extra
     * was absent.
     */
    private String mSoluDetailId;

    /**
     * @param solutionId
     */
    public static void navSolutionDetailActivity(Activity context,String solutionId){
        Intent intent = new Intent(context,SolutionDetailActivity.class);
        // The key "solutionId" must match the one read in initBundle.
        intent.putExtra("solutionId",solutionId);
        context.startActivity(intent);
    }


    @Override
    protected void initBundle(Bundle savedInstanceState) {
        mSoluDetailId = getIntent().getStringExtra("solutionId");
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void bindData() {
        mTopView.showCenterView(getString(R.string.event_detail_solution), false);
        mContentWeb.setParentView(mPanView);
        WebSettings websetting = mContentWeb.getSettings();
        websetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // This second setLayoutAlgorithm call replaces the first, so NARROW_COLUMNS is the
        // algorithm in effect; the wide viewport and overview mode scale the page to the screen
        // width.
        websetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        websetting.setUseWideViewPort(true);
        websetting.setLoadWithOverviewMode(true);
        // JavaScript must be enabled for the image-click script injected in setWebImageClick to
        // run.
        websetting.setJavaScriptEnabled(true);
        mPresenter = new SolutionDetailPresenter(this,this);
        // Results come back through loadSoluDetailSucceed or loadSoluDetailFailed, with
        // displayLoadingView and hideLoadingView around the request.
        mPresenter.startRequstData(mSoluDetailId);
        webViewClick();
    }

    /**
     * 注册图片点击预览的JS接口，并在页面加载完成后绑定点击事件
     */
    private void webViewClick() {
        // The bridge is exposed to page scripts as window.showImageClickListener, the name the
        // injected script calls. Only methods annotated @JavascriptInterface can be reached from
        // JavaScript.
        mContentWeb.addJavascriptInterface(new JsShowImageInterface() {

            @Override
            @JavascriptInterface
            public void showBigImg(String url) {
                // Wraps the tapped image URL as a one-item photo list, using it as both the
                // absolute path and the file path.
                List<PhotoInfo> photoInfoList = new ArrayList<>();
                PhotoInfo photoInfo = new PhotoInfo();
                photoInfo.setPath_absolute(url);
                photoInfo.setPath_file(url);
                photoInfoList.add(photoInfo);
                PhotoPreviewActivity.showPhotoPreview(SolutionDetailActivity.this, photoInfoList, 3,0);
            }
        }, "showImageClickListener");

        mContentWeb.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Handlers are attached after each load finishes, because the img elements exist
                // only once the page is parsed, and a new load replaces them.
                setWebImageClick(view);
            }
        });
    }

    /**
     * 点击图片
     * @param view
     */
    private void setWebImageClick(final WebView view) {
        // Sets an onclick on every img present at that moment, each forwarding its own src to the
        // bridge; images added to the page later get no handler.
        String urlString = "javascript:(function(){" +
                "var imgList = document.getElementsByTagName(\"img\");" +
                "for(var i = 0; i < imgList.length; i++){" +
                "imgList[i].onclick=function(){" +
                "window.showImageClickListener.showBigImg(this.src);" +
                "}}})()";
        mContentWeb.loadUrl(urlString);
    }

    private interface JsShowImageInterface{
        void showBigImg(String url);
    }

    @Override
    public void displayLoadingView() {
        mLoadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoadingView() {
        mLoadingView.setVisibility(View.GONE);
    }

    @Override
    public void showToast(String error) {
        DialogUtil.showToast(this,error);
    }

    @Override
    public void loadSoluDetailSucceed(SolutionDetailResponse data) {
        mTitleTv.setText(data.getTitle());
        mPresenter.generateTagsView(data.getTags(),mTagsContainer);
        // Gives every img tag a 100% width so images fit the view. For example, <img src="a.png">
        // becomes <img width = 100% src="a.png">.
        String html = data.getContent().replaceAll("<img","<img width = 100%");
        StringBuffer sb = new StringBuffer();
        sb.append("<html xmlns=http://www.w3.org/1999/xhtml><head><meta http-equiv=Content-Type content=\"text/html;charset=utf-8\"/></head><body>");
        sb.append("<font size=\""+ 8+"\">"+html+"</font>");
        sb.append("</body></html>");
        // The base and history URLs are null, and the page is declared text/html in UTF-8 to match
        // the meta charset in the wrapper.
        mContentWeb.loadDataWithBaseURL(null,sb.toString(),"text/html","utf-8",null);
    }

    @Override
    public void loadSoluDetailFailed(String error) {
        // Joins the localized retry prompt and the error text with a colon.
        DialogUtil.showToast(this,getString(R.string.please_try_again)+":"+error);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After the base class teardown, any load in progress is stopped before the web view is
        // destroyed.
        mContentWeb.stopLoading();
        mContentWeb.destroy();
    }
}
