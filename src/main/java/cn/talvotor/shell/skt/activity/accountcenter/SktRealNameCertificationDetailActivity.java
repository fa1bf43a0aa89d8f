/*
 * Shows previously uploaded certificate photos and, when opened with is_edit true, lets them be
 * replaced and saved. initBundle reads the flag. bindData then uses it to show or hide the bottom
 * area, and bindDataForListView passes it on to the SktBasePapersPicActivity picture rows.
 * onPostCreate asks RealNameCertificationDetailPresenter to load the entries. The presenter
 * reports back through the list, toast, progress, alert and saveSuccess callbacks, which delegate
 * to DialogUtil or close the page.
 */
package cn.talvotor.shell.skt.activity.accountcenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.activity.accountcenter.presenter.BasePaperPicPresenter;
import cn.talvotor.shell.skt.activity.accountcenter.presenter.RealNameCertificationDetailPresenter;
import cn.talvotor.shell.skt.activity.accountcenter.views.IRealNameCertificationDetailView;
import cn.talvotor.shell.skt.data.UploadPicBean;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;

import java.util.List;

/**
 * 查看证件照
 */

@ContentView(R.layout.skt_real_name_certification)
public class SktRealNameCertificationDetailActivity extends SktBasePapersPicActivity implements IRealNameCertificationDetailView {

    @ViewInject(R.id.pic_list)
    private LinearLayout mPicLayout;

    @ViewInject(R.id.bottom_layout)
    private RelativeLayout mBottomLayout;

    @ViewInject(R.id.upload_tips)
    private TextView mUploadTipsView;

    /**
     * Set from the "is_edit" extra; false when absent, which gives a view-only page with the
     * bottom layout hidden.
     */
    private boolean mIsEdit = false;

    private RealNameCertificationDetailPresenter mPresenter;

    @Override
    protected BasePaperPicPresenter getPresenter() {
        return mPresenter;
    }

    public static void showRealNameCertificationDetail(Activity context, boolean isEdit) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_edit", isEdit);
        intent.setClass(context, SktRealNameCertificationDetailActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void initBundle(Bundle savedInstanceState) {
        // getBoolean returns false for a missing key, matching the field's default.
        mIsEdit = savedInstanceState.getBoolean("is_edit");
    }

    @Override
    protected void bindData() {
        mPresenter = new RealNameCertificationDetailPresenter(this, this);
        // A fixed message, unlike the string resource used by the upload screen; the span from 7
        // to 11 colours the four characters at indices 7 to 10.
        String message = "请确保上传图片清晰可见，相应示例文档可前往网页端下载。";
        SpannableString ss = new SpannableString(message);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#10aeff")), 7, 11, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        mUploadTipsView.setText(ss);
        if (mIsEdit) {
            mBottomLayout.setVisibility(View.VISIBLE);
        } else {
            // GONE removes the bottom layout from the page entirely in view-only mode.
            mBottomLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Requires the presenter created in bindData; the loaded entries arrive through
        // bindDataForListView.
        mPresenter.initCertificationInfo();
    }

    @OnClick(R.id.submit_button)
    public void onClick(View view) {
        mPresenter.savePic();
    }

    @Override
    public void bindDataForListView(List<UploadPicBean> resultMap) {
        // Passes the launch flag so the picture rows follow the same mode as the bottom layout.
        addPicLayoutView(resultMap, mIsEdit);
    }

    @Override
    public void showToastMsg(String message) {
        DialogUtil.showToast(this, message);
    }

    @Override
    public void showProgressView(String msg) {
        // A null or empty message shows DialogUtil's default progress; otherwise the given text is
        // shown with it.
        if (TextUtils.isEmpty(msg)){
            DialogUtil.showProgress(this);
        }else {
            DialogUtil.showProgress(this, msg);
        }
    }

    @Override
    public void hideProgressView() {
        DialogUtil.cancelProgress();
    }

    @Override
    public void showAlertDialog(String title, String msg, String okButton, DialogUtil.OnAlertLister listener) {
        DialogUtil.showAlert(this, title, msg, okButton, listener);
    }

    @Override
    public void saveSuccess() {
        goBackToFrontActivity();
    }

    @Override
    protected ViewGroup getParentView() {
        return mPicLayout;
    }
}
