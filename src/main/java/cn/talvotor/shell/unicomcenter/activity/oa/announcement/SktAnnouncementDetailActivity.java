/*
 * Shows one announcement: title, creator, time, read status, an HTML body in a WebView, and a list
 * of attachments. bindData hides the content and creates the presenter with the id and status from
 * the intent. The presenter starts its request in onPostCreate and fills the screen through the
 * view methods here. Image taps in the HTML reach native code through a JavaScript bridge, which
 * is injected each time a page finishes loading. Tapping the read status passes the read and
 * unread member lists to the member screen through static fields of ReadMemberHolder.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.announcement;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.message.view.activity.PhotoPreviewActivity;
import cn.talvotor.shell.unicomcenter.activity.oa.announcement.model.ReadMemberHolder;
import cn.talvotor.shell.unicomcenter.activity.oa.announcement.presenter.SktAnnouncementDetailPresenter;
import cn.talvotor.shell.unicomcenter.activity.oa.announcement.view.ISktAnnouncementDetailView;
import cn.talvotor.shell.unicomcenter.activity.oa.announcement.view.adapter.AnnouncementFileAdapter;
import cn.talvotor.shell.unicomcenter.activity.oa.report.module.bean.UpLoadFileBean;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.data.common.PhotoInfo;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.CustomWebView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.customviews.CustomEmptyView;
import cn.talvotor.shell.unicomcenter.widget.customviews.CustomListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_announcement_detail)
public class SktAnnouncementDetailActivity extends SktActivity implements ISktAnnouncementDetailView, AdapterView.OnItemClickListener, View.OnClickListener {

    @ViewInject(R.id.m_top_view)
    private CustomTopView mTopView;
    @ViewInject(R.id.announcement_pan_layout)
    private ScrollView mPanView;
    @ViewInject(R.id.announcement_name_tv)
    private TextView mAnnouncementNameTv;
    @ViewInject(R.id.announcement_read_status_tv)
    private TextView mAnnouncementStatusTv;
    @ViewInject(R.id.announcement_creator_tv)
    private TextView mAnnouncementCreatorTv;
    @ViewInject(R.id.announcement_create_time_tv)
    private TextView mAnnouncementTimeTv;
    @ViewInject(R.id.announcement_data_wv)
    private CustomWebView mAnnouncementDataWv;
    @ViewInject(R.id.file_layout)
    private LinearLayout mFileLayout;
    @ViewInject(R.id.file_tip_tv)
    private TextView mFileTipTv;
    @ViewInject(R.id.file_list_lv)
    private CustomListView mFileListLv;
    @ViewInject(R.id.empty_view)
    private CustomEmptyView mEmptyView;

    private String mAnnouncementId;
    private String mStatus;

    private SktAnnouncementDetailPresenter mPresenter;

    private AnnouncementFileAdapter mAdapter;

    private MotionEvent mTempEvent;

    /**
     * These bundle keys must match the ones read in initBundle. Either value may be null, and both
     * go to the presenter as they are.
     */
    public static void showSktAnnouncementDetailActivity(Activity act, String Id, String status) {
        Intent intent = new Intent();
        intent.setClass(act, SktAnnouncementDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("announcement_id", Id);
        bundle.putString("status", status);
        intent.putExtras(bundle);
        act.startActivity(intent);
    }

    @Override
    protected void initBundle(Bundle bundle) {
        mAnnouncementId = bundle.getString("announcement_id");
        mStatus=bundle.getString("status");
    }

    @Override
    protected void bindData() {
        mTopView.showCenterView("公告详情", false);
        // The adapter starts with null data and gets its list later through setFileList; deleting
        // is turned off.
        mAdapter = new AnnouncementFileAdapter(this, null);
        mAdapter.setDeleteAble(false);
        mFileListLv.setAdapter(mAdapter);
        mFileListLv.setOnItemClickListener(this);
        mAnnouncementStatusTv.setOnClickListener(this);
        // The content stays hidden until the presenter supplies the name or the body.
        mPanView.setVisibility(View.GONE);
        // Must exist before onPostCreate, which calls requestAnnouncementDetail on it.
        mPresenter = new SktAnnouncementDetailPresenter(this, this, mAnnouncementId,mStatus);

        mAnnouncementDataWv.setParentView(mPanView);
        // JavaScript must be enabled for the injected image-click script and the bridge call to
        // run.
        mAnnouncementDataWv.getSettings().setJavaScriptEnabled(true);
        webViewClick();
    }
    private void webViewClick() {
        // The bridge is registered under the name showImageClickListener, which must match the
        // window property used in the script in setWebImageClick. The @JavascriptInterface
        // annotation is what exposes showBigImg to page scripts on Android 4.2 and later.
        mAnnouncementDataWv.addJavascriptInterface(new JsShowImageInterface(){
            @Override
            @JavascriptInterface
            public void showBigImg(String currentUrl) {
                // Wraps the tapped image URL in a one-item list, using it as both the absolute
                // path and the file path, and opens the preview at index 0. It passes mode 3 here,
                // where previewPhoto passes 1.
                List<PhotoInfo> localUrlList=new ArrayList<PhotoInfo>();
                PhotoInfo photoInfo=new PhotoInfo();
                photoInfo.setPath_absolute(currentUrl);
                photoInfo.setPath_file(currentUrl);
                localUrlList.add(photoInfo);
                PhotoPreviewActivity.showPhotoPreview(SktAnnouncementDetailActivity.this, localUrlList, 3, 0);
            }

        },"showImageClickListener");
        mAnnouncementDataWv.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Injection waits for onPageFinished so that the img elements already exist. Every
                // finished load adds the handlers again.
                setWebImageClick(view);
            }
        });
    }
    /**
     *
    * 注入js函数监听
    */
    private void setWebImageClick(WebView webView){
        // Self-invoking script that sets onclick on each img present at that moment and passes the
        // image's src to the bridge. Images added afterwards get no handler.
        String jsString = "javascript:(function(){"+
                "var imgList = document.getElementsByTagName(\"img\");"+
                "for(var i = 0; i < imgList.length; i++){"+
                "imgList[i].onclick=function(){"+"window.showImageClickListener.showBigImg(this.src);" + "}" +
                "}})()";
        // Loading a javascript: URL runs the script inside the current page instead of navigating
        // away.
        mAnnouncementDataWv.loadUrl(jsString);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The request starts here, after setup, when mPresenter has already been assigned in
        // bindData.
        mPresenter.requestAnnouncementDetail();
    }

    @Override
    public void backPreView() {
        goBackToFrontActivity();
    }

    @Override
    public void setAnnouncementName(String name) {
        mAnnouncementNameTv.setText(name);
        // Receiving the name makes the content pane visible even if the body has not arrived yet.
        mPanView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setAnnouncementCreatorName(String creatorName) {
        mAnnouncementCreatorTv.setText(creatorName);
    }

    @Override
    public void setAnnouncementCreateTime(String time) {
        mAnnouncementTimeTv.setText(time);
    }

    @Override
    public void setAnnouncementStatus(Spanned statusStr) {
        mAnnouncementStatusTv.setText(statusStr);
    }

    @Override
    public void loadAnnouncementData(String dataStr) {
        // Showing the content also hides any empty view left over from an earlier showEmptyView
        // call.
        mPanView.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
        // On focus, reflection sets WebView's private field mDefaultScale to 1.0. If the field is
        // missing on the running platform, NoSuchFieldException is caught and only printed, like
        // the other caught exceptions.
        mAnnouncementDataWv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Field field = null;
                    try {
                        field = WebView.class.getDeclaredField("mDefaultScale");
                        field.setAccessible(true);
                        field.setFloat(mAnnouncementDataWv, 1.0f);
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (NoSuchFieldException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // The body is passed as plain HTML, not base64. The charset is given explicitly.
        mAnnouncementDataWv.loadDataWithBaseURL(null, dataStr, "text/html", "utf-8", null);
    }

    @Override
    public void showFileLayout() {
        mFileLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideFileLayout() {
        mFileLayout.setVisibility(View.GONE);
    }

    @Override
    public void showToastMsg(String msg) {
        // Null or empty messages are dropped without a toast.
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showProgressDialog(String msg) {
        // A null or empty msg shows the default progress dialog; otherwise the given message is
        // shown.
        if (TextUtils.isEmpty(msg)) {
            DialogUtil.showProgress(this);
        } else {
            DialogUtil.showProgress(this, msg);
        }
    }

    @Override
    public void hideProgressDialog() {
        DialogUtil.cancelProgress();
    }

    @Override
    public void setFileList(List<UpLoadFileBean> fileList) {
        mAdapter.notifyAllDataSetChange(fileList);
    }

    @Override
    public void previewPhoto(List<PhotoInfo> localUrlList) {
        PhotoPreviewActivity.showPhotoPreview(SktAnnouncementDetailActivity.this, localUrlList, 1, 0);
    }

    @Override
    public void startActByIntent(Intent intent) {
        startActivity(intent);
    }

    @Override
    public void showEmptyView(String errorMsg) {
        mPanView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
        mEmptyView.setShowTips(errorMsg);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int
            position, long id) {
        // Only clicks from the attachment list are handled, and the position is passed to the
        // presenter to open that file.
        if (parent == mFileListLv) {
            mPresenter.previewFile(position);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mAnnouncementStatusTv) {
            // The member lists are passed only through these static fields. The member screen is
            // opened with an empty string and two nulls.
            ReadMemberHolder.mReadUser = mPresenter.getHadReadUser();
            ReadMemberHolder.mUnreadUser = mPresenter.getUnreadUser();
            SktAnnouncementMemberActivity.showSktAnnouncementMemberActivity(SktAnnouncementDetailActivity.this, "", null, null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any load that is still running, then destroys the WebView; the null check guards
        // the case where the view is absent.
        if (mAnnouncementDataWv != null) {
            mAnnouncementDataWv.stopLoading();
            mAnnouncementDataWv.destroy();
        }
    }

    private interface JsShowImageInterface {
        void showBigImg(String currentUrl);
    }
}
