/*
 * Abstract activity that lists local files in a RecyclerView and lets the user pick some of them,
 * while FileSelectPresenter holds the folder and selection logic. initBundle reads the count and
 * size limits, and bindData then builds the views, the adapter and the presenter with those limits
 * before starting the load. Adapter callbacks such as choose, cancel and row tap go to the
 * presenter. The presenter reports back through the IFileSelectView methods, which refresh the
 * list, the size footer, the send button and the folder label. Subclasses add their own extras
 * through initIntentBundle and decide in onClickSend what happens to the selection.
 */
package cn.talvotor.shell.unicomcenter.activity.message.view.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.message.presenter.FileSelectPresenter;
import cn.talvotor.shell.unicomcenter.activity.message.view.activity.widget.CommonRecyclerViewDivider;
import cn.talvotor.shell.unicomcenter.activity.message.view.adapter.FileAdapter;
import cn.talvotor.shell.unicomcenter.activity.message.view.inter.IFileSelectView;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.utils.ScreenUtil;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.widget.customviews.CustomLoadingView;

import java.io.File;
import java.util.List;

/**
 * activity-选取文件(手机文件)
 * 扩展的抽象类
 */

public abstract class FileSelectActivity extends SktActivity implements IFileSelectView, FileAdapter.FileAdapterListener, View.OnClickListener{
    private ImageView mBackBtn;
    private TextView mCurTitleTxt;
    protected  TextView mConfirmBtn;
    private RecyclerView mFileListRecyclerView;
    private CustomLoadingView mCustomLoadingView;
    private FileAdapter mFileAdapter;
    private TextView mChangeTypeBtn;
    private int maxSelectFileCount;//最大选择数量
    private long maxSingleFileSize;//最大单个文件大小
    private TextView mSelectSizeTxt;
    private RelativeLayout mBottomLayout;
    private TextView mCatalogTxt;

    protected FileSelectPresenter mPresenter;

    /**
     * Runs last in initBundle, so a subclass reads its own extras after the shared limits are set.
     */
    protected abstract void initIntentBundle(Bundle bundle);
    /**
     * Runs when the confirm button is clicked; the subclass decides what to do with the current
     * selection.
     */
    protected abstract void onClickSend(View v);

    @Override
    protected void initBundle(Bundle bundle) {
        // With no extras the count falls back to 1, and getLong gives 0 for a missing size.
        maxSelectFileCount = bundle.getInt("maxSelectFileCount", 1);
        maxSingleFileSize = bundle.getLong("maxSingleFileSize");
        initIntentBundle(bundle);
    }

    @Override
    protected void bindData() {
        // The layout must be set before any findViewById call below, or each lookup returns null.
        setContentView(R.layout.activity_flie_select);
        mBackBtn = (ImageView) findViewById(R.id.back_btn);
        mCurTitleTxt = (TextView) findViewById(R.id.current_type_text);
        mConfirmBtn = (TextView) findViewById(R.id.confirm_btn);
        mFileListRecyclerView = (RecyclerView) findViewById(R.id.file_list_recycler);
        mCustomLoadingView = (CustomLoadingView) findViewById(R.id.file_loading);
        mChangeTypeBtn = (TextView) findViewById(R.id.change_select_type);
        mSelectSizeTxt = (TextView) findViewById(R.id.select_file_total_size);
        mBottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);
        mCatalogTxt = (TextView) findViewById(R.id.current_catalog__text);

        // The presenter gets the limits read in initBundle; if bindData ran first, both would
        // still be 0.
        mPresenter = new FileSelectPresenter(this , maxSelectFileCount, maxSingleFileSize, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(FileSelectActivity.this);
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        mFileListRecyclerView.setLayoutManager(linearLayoutManager);
        mFileListRecyclerView.addItemDecoration(new CommonRecyclerViewDivider(this,1));
        // Starts with no data; rows arrive later through getDirectFileArray.
        mFileAdapter = new FileAdapter(this, null, this);
        mFileListRecyclerView.setAdapter(mFileAdapter);

        mBackBtn.setOnClickListener(this);
        mConfirmBtn.setOnClickListener(this);
        mChangeTypeBtn.setOnClickListener(this);
        // Loading starts only after mFileAdapter is attached, because the presenter's results
        // reach getDirectFileArray, which writes into that adapter.
        mPresenter.startLoadLocalFile();
        // With zero selected, the else branch dims the button and makes it unclickable; the 9 is
        // not used in that branch.
        changeSendBtnState(0, 9);
        // null hides the folder label until the presenter reports a folder.
        changeCatalogState(null);
    }

    @Override
    public void getDirectFileArray(String childrenPath, List<File> list) {
        // childrenPath is ignored; only the list replaces what the adapter shows.
        mFileAdapter.notifyDataChanged(list);
    }

    @Override
    public void onFileItemBarClick(File file) {
        mPresenter.onClickFile(file);
    }

    @Override
    public void onChooseFileClick(File file) {
        mPresenter.addFileToSelectList(file);
    }

    @Override
    public void onCancelFileClick(File file) {
        mPresenter.removeFileFromSelectList(file);
    }

    /**
     * 是否已经被选择
     * @param file file
     * @return 是否
     */
    @Override
    public boolean isFileSelected(File file) {
        // The selection state lives in the presenter, so this activity just forwards the question.
        return mPresenter.isFileSelected(file);
    }

    @Override
    public boolean isFileCanSelect(File file) {
        // Whether a file may still be added is decided by the presenter from its count and size
        // limits.
        return mPresenter.canAddFileToList(file);
    }

    @Override
    public void onClick(View v) {
        //后退
        if(v == mBackBtn ){
           goBackToFrontActivity();
        }
        //发送
        else if(v == mConfirmBtn){
            // The send action belongs to the subclass.
            onClickSend(v);
        }
        else if(v == mChangeTypeBtn){

        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // The hardware back key is always consumed and handed to the presenter as a step up one
        // folder, so the activity does not close on back by itself here.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                mPresenter.goBackParentFolder();
                result = true;
                break;
            default:
                // Other keys get the default handling.
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    @Override
    public void goBackParentFile(File file) {
        // The file argument is ignored; the presenter moves up from the folder it is tracking.
        mPresenter.goBackParentFolder();
    }

    @Override
    public void goBack() {
        goBackToFrontActivity();
    }

    @Override
    public void showSelectTotalSize(Boolean canShow, String text) {
        // canShow is a boxed Boolean, so a null value throws NullPointerException when unboxed
        // here.
        if(canShow){
            mBottomLayout.setVisibility(View.VISIBLE);
            mSelectSizeTxt.setVisibility(View.VISIBLE);
            mSelectSizeTxt.setText(text);
        }else{
            mBottomLayout.setVisibility(View.GONE);
            mSelectSizeTxt.setVisibility(View.GONE);
        }
    }

    @Override
    public void showToast(String msg) {
        DialogUtil.showToast(this, msg);
    }

    @Override
    public void changeSendBtnState(int sendCount, int topCount) {
        // With, for example, sendCount 2 and topCount 9, the button is fully opaque and clickable,
        // with equal padding on all sides, and reads the send string followed by "(2/9)".
        if(sendCount > 0){
            mConfirmBtn.setAlpha(1f);
            mConfirmBtn.setClickable(true);
            int padding = ScreenUtil.dip2px( 5);
            mConfirmBtn.setPadding(padding, padding, padding, padding);
            mConfirmBtn.setText(getString(R.string.send) + "(" + sendCount + "/" + topCount + ")");
        }else{
            // dip15 holds dip2px(10), so the idle button gets that padding on the sides and half
            // of it on top and bottom.
            int dip15 = ScreenUtil.dip2px( 10);
            mConfirmBtn.setPadding(dip15, dip15/2, dip15, dip15/2);
            mConfirmBtn.setText(getResources().getString(R.string.send));
            mConfirmBtn.setAlpha(0.5f);
            mConfirmBtn.setClickable(false);
        }
    }

    @Override
    public void changeCatalogState(String catalog) {
        // TextUtils.isEmpty is true for both null and "", so either one hides the label.
        if(TextUtils.isEmpty(catalog)){
            mCatalogTxt.setVisibility(View.GONE);
        }else{
            mCatalogTxt.setVisibility(View.VISIBLE);
            mCatalogTxt.setText(catalog);
        }
    }
}
