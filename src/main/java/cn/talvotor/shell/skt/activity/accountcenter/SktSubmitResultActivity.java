/*
 * Shows a result screen after a submission. The static launcher packs a title, a main tip and a
 * secondary tip into the intent, initBundle reads them back under the same keys, and bindData puts
 * the title in the top bar and the two tips in their text views.
 */
package cn.talvotor.shell.skt.activity.accountcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;

/**
 * 提交后的结果展示界面
 */
@ContentView(R.layout.activit_submit_result)
public class SktSubmitResultActivity extends SktActivity {

    @ViewInject(R.id.m_top_view)
    private CustomTopView mTopView;
    @ViewInject(R.id.state_iv)
    private ImageView mStateIv;//提交状态的图片
    @ViewInject(R.id.tip_tv)
    private TextView mTipTv;//主要的提示信息
    @ViewInject(R.id.other_tip_tv)
    private TextView mOtherTipTv;//辅助的提示信息


    private String mTitle;
    private String mTip;
    private String mOtherTip;

    /**
     * The keys "title", "tip" and "other_tip" must match those read in initBundle; a null argument
     * arrives as null and is shown as empty text.
     */
    public static void showSktSubmitResultActivity(Activity activity, String title, String tipStr, String otherTip) {
        Intent intent = new Intent(activity, SktSubmitResultActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("tip", tipStr);
        bundle.putString("other_tip", otherTip);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    protected void initBundle(Bundle bundle) {
        mTitle = bundle.getString("title");
        mTip = bundle.getString("tip");
        mOtherTip = bundle.getString("other_tip");
    }

    @Override
    protected void bindData() {
        // The centre image is hidden first, so the top bar shows only the title text passed in.
        mTopView.showCenterImage(false);
        mTopView.showCenterView(mTitle, false);

        mTipTv.setText(mTip);
        mOtherTipTv.setText(mOtherTip);
    }
}
