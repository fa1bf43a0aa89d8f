/*
 * Lets the user upload certificate photos for real-name verification. bindData creates the
 * RealNameCertificationPresenter and colours part of the tip text, and onPostCreate asks the
 * presenter to load the current entries. The presenter feeds those entries back through
 * bindDataForListView into the picture list handled by SktBasePapersPicActivity. The submit button
 * hands saving to the presenter, and saveSuccess closes the page.
 */
package cn.talvotor.shell.skt.activity.accountcenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.activity.accountcenter.presenter.BasePaperPicPresenter;
import cn.talvotor.shell.skt.activity.accountcenter.presenter.RealNameCertificationPresenter;
import cn.talvotor.shell.skt.activity.accountcenter.views.IRealNameCertificationView;
import cn.talvotor.shell.skt.data.UploadPicBean;
import cn.talvotor.shell.unicomcenter.activity.message.view.activity.PhotoPreviewActivity;
import cn.talvotor.shell.unicomcenter.data.common.PhotoInfo;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;

import java.util.List;

/**
 * 上传证件照
 */

@ContentView(R.layout.skt_real_name_certification)
public class SktRealNameCertificationActivity extends SktBasePapersPicActivity implements IRealNameCertificationView {

    @ViewInject(R.id.pic_list)
    private LinearLayout mPicLayout;

    @ViewInject(R.id.upload_tips)
    private TextView mUploadTipsView;

    private RealNameCertificationPresenter mPresenter;

    @Override
    protected BasePaperPicPresenter getPresenter() {
        // Returns null until bindData has assigned the presenter.
        return mPresenter;
    }

    public static void showRealNameCertification(Activity context) {
        Intent intent = new Intent();
        intent.setClass(context, SktRealNameCertificationActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initBundle(Bundle savedInstanceState) {
    }

    @Override
    protected void bindData() {
        mPresenter = new RealNameCertificationPresenter(this, this);
        String message = getString(R.string.real_name_certification_tips);
        SpannableString ss = new SpannableString(message);
        // Colours the characters at indices 7 to 10 (end index 11 is exclusive); the string
        // resource must be at least 11 characters long, or setSpan throws.
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#10aeff")), 7, 11, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        mUploadTipsView.setText(ss);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Relies on bindData having created the presenter first; the loaded entries come back
        // through bindDataForListView.
        mPresenter.initCertificationInfo();
    }

    @OnClick(R.id.submit_button)
    public void OnClick(View view) {
        mPresenter.savePic();
    }

    @Override
    public void bindDataForListView(List<UploadPicBean> uploadPicList) {
        // Always passes true for the flag that the detail screen takes from its is_edit extra, so
        // this upload screen is fixed to that setting.
        addPicLayoutView(uploadPicList, true);
    }

    @Override
    public void displayBigPic(List<PhotoInfo> photoList) {
        PhotoPreviewActivity.showPhotoPreview(this, photoList, 1, 0);
    }

    @Override
    protected ViewGroup getParentView() {
        // Supplies the pic_list layout as the parent view the base class asks for.
        return mPicLayout;
    }

    @Override
    public void saveSuccess() {
        goBackToFrontActivity();
    }
}
