/*
 * First step of publishing an announcement: the user types a title and body and picks images from
 * the album, while the presenter keeps the upload list and handles upload and validation. The
 * adapter is given the presenter's list, so the presenter reports each change by position through
 * addImgByPosition and removeImgByPosition. "Next" goes to the presenter, which calls
 * startAnnouncementSubmitPage to open the second step with request code 1317, and this page closes
 * when that step returns RESULT_OK. The back key and the top-left button share one path that asks
 * for confirmation when anything has been entered. A layout listener infers whether the soft
 * keyboard is open from changes in the main layout's height.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.announcement;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.common.views.activity.AlbumActivity;
import cn.talvotor.shell.unicomcenter.activity.message.view.activity.PhotoPreviewActivity;
import cn.talvotor.shell.unicomcenter.activity.oa.announcement.presenter.SktPublishAnnouncementPresenter;
import cn.talvotor.shell.unicomcenter.activity.oa.announcement.view.ISktPublishAnnouncementView;
import cn.talvotor.shell.unicomcenter.activity.oa.announcement.view.adapter.AnnouncementUploadFileAdapter;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.data.common.PhotoInfo;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.customviews.CustomNoEmojiEditText;

import com.melderia.melderia_lib_v1.util.SoftInputUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布公告页面
 */
@ContentView(R.layout.activity_publish_announcement)
public class SktPublishAnnouncementActivity extends SktActivity implements ISktPublishAnnouncementView,
        View.OnClickListener, AnnouncementUploadFileAdapter.OnImgClickListener, View.OnLayoutChangeListener{
    @ViewInject(R.id.m_top_view)
    private CustomTopView mTopView;

    @ViewInject(R.id.announcement_name_et)
    private CustomNoEmojiEditText mAnnouncementNameEt;

    @ViewInject(R.id.announcement_data_et)
    private CustomNoEmojiEditText mAnnouncementDataEt;

    @ViewInject(R.id.upload_pic_rv)
    private RecyclerView mUploadFileRv;

    @ViewInject(R.id.select_pic_iv)
    private ImageView mSelectFileIv;

    @ViewInject(R.id.main_layout)
    private RelativeLayout mMainLayout;

    @ViewInject(R.id.file_num_layout)
    private LinearLayout mFileNumLayout;

    @ViewInject(R.id.file_num_tv)
    private TextView mFileNumTv;

    private AnnouncementUploadFileAdapter mAdapter;
    private SktPublishAnnouncementPresenter mPresenter;

    /**
     * From the "stick" extra; not used here except to forward it to the submit page.
     */
    private boolean mStickAble;

    /**
     * 发布公告入口
     */
    public static void showSktPublishAnnouncementActivity(Activity act, boolean stickAble){
        Intent intent = new Intent();
        intent.setClass(act, SktPublishAnnouncementActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("stick", stickAble);
        intent.putExtras(bundle);
        act.startActivity(intent);
    }

    @Override
    protected void initBundle(Bundle bundle) {
        mStickAble = bundle.getBoolean("stick");
    }

    @Override
    protected void bindData() {
        mPresenter = new SktPublishAnnouncementPresenter(this, this);

        mTopView.showCenterView(getString(R.string.send_announcement), false);
        mTopView.setRightText(getString(R.string.common_next_step));
        mTopView.getRightLayout().setOnClickListener(this);
        mTopView.getLeftLayout().setOnClickListener(this);

        mSelectFileIv.setOnClickListener(this);

        // The adapter holds the presenter's list, so the RecyclerView stays in sync only through
        // the notifyItem calls in addImgByPosition and removeImgByPosition.
        mAdapter = new AnnouncementUploadFileAdapter(this, mPresenter.getUploadFileList());
        mAdapter.setOnImgClickListener(this);
        LinearLayoutManager lManager = new LinearLayoutManager(this);
        lManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mUploadFileRv.setLayoutManager(lManager);
        mUploadFileRv.setAdapter(mAdapter);
        // Drives keyboard detection in onLayoutChange.
        mMainLayout.addOnLayoutChangeListener(this);

        mFileNumLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v == mTopView.getRightLayout()){
            mPresenter.submitAnnouncementNext();
        }else if(v == mTopView.getLeftLayout()){
            // Leaves without asking only when both fields are empty and no image has been added.
            if(TextUtils.isEmpty(mAnnouncementNameEt.getText().toString())
                    && TextUtils.isEmpty(mAnnouncementDataEt.getText().toString())
                    && !mPresenter.hadUploadPic()){
                goBackToFrontActivity();
            }else{
                showConfirmDialog(getString(R.string.text_give_up_input), getString(R.string.ensure_give_up_this_edit),
                        new DialogUtil.OnConfirmLister() {
                    @Override
                    public void onConfirmClick(int which) {
                        goBackToFrontActivity();
                    }

                    @Override
                    public void onCancelClick(int which) {

                    }
                });
            }
        }else if(v == mSelectFileIv){
            // getLastFileNum is the number of image slots still free; zero or fewer means the
            // limit is reached.
            if(mPresenter.getLastFileNum() <= 0){
                showToastMsg(getString(R.string.photo_is_full));
            }else{
                // Opens the album with nothing preselected and at most the free slot count;
                // request code 1000 is handled in onActivityResult.
                AlbumActivity.showAlbum(this, new ArrayList<PhotoInfo>(), false, true, mPresenter.getLastFileNum(), 0, 1000);
            }
        }else if(v == mFileNumLayout){
            // Tapping the collapsed file-count row hides the keyboard, which restores the layout
            // height and so brings the image list back in onLayoutChange.
            try {
                // 隐藏虚拟键盘
                SoftInputUtil.hiddenSoftKeyBoard(this);
            }catch (Exception e){

            }
        }
    }

    @Override
    public void showToastMsg(String msg) {
        if(!TextUtils.isEmpty(msg)){
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showProgressDialog(String msg) {
        if(TextUtils.isEmpty(msg)){
            DialogUtil.showProgress(this);
        }else{
            DialogUtil.showProgress(this, msg);
        }
    }

    @Override
    public void hideProgressDialog() {
        DialogUtil.cancelProgress();
    }

    @Override
    public String getAnnouncementName() {
        return mAnnouncementNameEt.getText().toString();
    }

    @Override
    public String getAnnouncementData() {
        return mAnnouncementDataEt.getText().toString();
    }

    @Override
    public void setAnnouncementName(String nameStr) {
        mAnnouncementNameEt.setText(nameStr);
    }

    @Override
    public void setAnnouncementData(String dataStr) {
        mAnnouncementDataEt.setText(dataStr);
    }

    @Override
    public void addImgByPosition(int position) {
        mAdapter.notifyItemInserted(position);
        // The list is hidden when no images remain and shown otherwise.
        if(mAdapter.getItemCount() == 0){
            hideUploadFileView();
        }else{
            showUploadFileView();
        }
    }

    @Override
    public void removeImgByPosition(int position) {
        mAdapter.notifyItemRemoved(position);
        if(mAdapter.getItemCount() == 0){
            hideUploadFileView();
        }else{
            showUploadFileView();
        }
    }

    @Override
    public void showUploadFileView() {
        mUploadFileRv.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideUploadFileView() {
        mUploadFileRv.setVisibility(View.GONE);
    }

    @Override
    public void startPreviewImgPage(List<PhotoInfo> photoList, int position) {
        PhotoPreviewActivity.showPhotoPreview(this, photoList, 1, position);
    }

    @Override
    public void startAnnouncementSubmitPage(String fileUrls, String fileSizes) {
        // Title and body are read from the fields at this moment, not from a saved copy.
        SktAnnouncementSubmitActivity.showSktAnnouncementSubmitActivity(this, getAnnouncementName(),
                getAnnouncementData(), fileUrls, fileSizes, mStickAble);
    }

    @Override
    public void showConfirmDialog(String title, String msg, DialogUtil.OnConfirmLister confirmListener) {
        DialogUtil.showConfirm(this, title, msg, confirmListener);
    }

    @Override
    public void setUploadImgNum(String num) {
        mFileNumTv.setText(num);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1000 is the album result with the chosen images; 1317 is the submit page reporting
        // success, so this page also closes.
        if(1000 == requestCode
                && resultCode == RESULT_OK){
            mPresenter.operationSelectImg(data);
        }else if(1317 == requestCode
                && resultCode == RESULT_OK){
            goBackToFrontActivity();
        }else{
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onImgClick(boolean isDel, int position) {
        // The adapter reports a tap on the delete mark with isDel true; any other image tap opens
        // the preview.
        if(isDel){
            mPresenter.deleteImgByPositoin(position);
        }else{
            mPresenter.previewImg(position);
        }
    }

    /**
     * Height of the main layout at the first layout pass, taken as the height with the keyboard
     * closed.
     */
    private int mMarkMainHeight = 0;
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if(mMarkMainHeight == 0){
            mMarkMainHeight = mMainLayout.getHeight();
        }
        // Example: a baseline of 1800 and a later height of 1000 means the keyboard is open, so
        // the image list is hidden and the count row is shown if any file exists; back at 1800 the
        // list returns.
        if (mMainLayout.getHeight() == mMarkMainHeight) {
            mUploadFileRv.setVisibility(View.VISIBLE);
            mFileNumLayout.setVisibility(View.GONE);
        } else  {
            mUploadFileRv.setVisibility(View.GONE);
            if(!mPresenter.getUploadFileList().isEmpty()){
                mFileNumLayout.setVisibility(View.VISIBLE);
            }else{
                mFileNumLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The keyboard is hidden whenever the page loses focus, such as when the album or preview
        // opens.
        try {
            // 隐藏虚拟键盘
            SoftInputUtil.hiddenSoftKeyBoard(this);
        }catch (Exception e){

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // The back key is routed through the top-left button so it gets the same discard
        // confirmation.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
            mTopView.getLeftLayout().performClick();
            result = true;
        }else{
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
