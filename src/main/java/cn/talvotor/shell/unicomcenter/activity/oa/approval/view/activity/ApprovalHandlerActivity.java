/*
 * Collects the text for approving, rejecting or commenting on one application, selected by the
 * type and id that showApprovalHandler places in the intent extras. initBundle reads those extras
 * into fields, and bindData uses the type to pick the title and input hint and to decide what the
 * confirm button sends to OaApprovalHandlerPresenter. The presenter answers through the view
 * interface: progress calls around the request, displaySuccess closes the page, and displayError
 * shows the message as a toast.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.approval.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.oa.approval.presenter.OaApprovalHandlerPresenter;
import cn.talvotor.shell.unicomcenter.activity.oa.approval.view.inter.IOaApprovalHandlerView;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.customviews.CustomNoEmojiEditText;

/**
 * Oa 审批处理
 *
 */
@ContentView(R.layout.activity_approval_handle)
public class ApprovalHandlerActivity extends SktActivity implements IOaApprovalHandlerView {

    @ViewInject(R.id.common_topview)
    private CustomTopView mTopView;
    @ViewInject(R.id.handle_content)
    private CustomNoEmojiEditText mHandleContentEdit;
    private OaApprovalHandlerPresenter mHandlerPresenter;
    /**
     * Expected values are 0, 1 or 2; any other value keeps the layout's default title and hint,
     * and the confirm button then sends nothing.
     */
    private int mType;
    private String mApplyId;

    /**
     * 跳转到申请审批处理页面
     *
     * @param activity Activity对象
     * @param type     处理类型（0 同意，1 拒绝，2 评论）
     * @param applyId  申请id
     */
    public static void showApprovalHandler(Activity activity, int type, String applyId) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // These keys must match the ones read back in initBundle.
        bundle.putInt("type", type);
        bundle.putString("apply_id", applyId);
        intent.setClass(activity, ApprovalHandlerActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    protected void initBundle(Bundle bundle) {
        // getInt gives 0 when the key is missing, so a launch without a type behaves as an agree.
        mType = bundle.getInt("type");
        mApplyId = bundle.getString("apply_id");
    }

    @Override
    protected void bindData() {
        mHandlerPresenter = new OaApprovalHandlerPresenter(this, this);
        mTopView.setRightText(getString(R.string.common_confirm));
        // Agree and reject share the advice title and differ only in the hint; comment gets its
        // own title.
        if (mType == 0) {
            mTopView.showCenterWithoutImage(getString(R.string.apply_advice));
            mHandleContentEdit.setHint(getString(R.string.apply_agree_hint));
        } else if (mType == 1) {
            mTopView.showCenterWithoutImage(getString(R.string.apply_advice));
            mHandleContentEdit.setHint(getString(R.string.apply_reject_hint));
        } else if (mType == 2) {
            mTopView.showCenterWithoutImage(getString(R.string.approval_comment));
            mHandleContentEdit.setHint(getString(R.string.apply_comment_hint));
        }

        mTopView.getRightLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so input made only of spaces counts as empty.
                String content = mHandleContentEdit.getText().toString().trim();
                // Agree and reject may be sent with empty text, and mType is passed so the
                // presenter can tell them apart; only a comment needs non-empty text.
                if (mType == 0 || mType == 1) {
                    mHandlerPresenter.handleApply(mApplyId, mType, content);
                } else if (mType == 2) {
                    if (TextUtils.isEmpty(content)) {
                        DialogUtil.showToast(ApprovalHandlerActivity.this, getString(R.string.apply_comment_empty_tips));
                    } else {
                        mHandlerPresenter.commentApply(mApplyId, content);
                    }
                }
            }
        });
    }

    @Override
    public void displaySuccess() {
        // The page closes only after the presenter reports success; on error it stays open with
        // the text kept.
        goBackToFrontActivity();
    }

    @Override
    public void displayError(String desc) {
        DialogUtil.showToast(this, desc);
    }

    @Override
    public void showProgressDialog() {
        DialogUtil.showProgress(this);
    }

    @Override
    public void cancelProgressDialog() {
        DialogUtil.cancelProgress();
    }
}
