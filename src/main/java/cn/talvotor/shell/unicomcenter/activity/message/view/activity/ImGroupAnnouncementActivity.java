/*
 * Shows a group announcement and lets a user with edit rights create, edit or clear it. The caller
 * passes a group id, the raw announcement string and an edit flag; bindData builds the presenter,
 * then chooses between the content page and the empty page by whether AnnounceParse extracts any
 * content. Clicks on the top-right area and on the clear button are forwarded to the presenter,
 * which is given this activity as its view, so createOrEditAnnounce, displayEmptyView, getAnnounce
 * and the dialog methods are what it can call back. A returned result with request code
 * RESULT_CODE and non-null data replaces the stored raw string and redraws the page.
 */
package cn.talvotor.shell.unicomcenter.activity.message.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.message.model.util.AnnounceParse;
import cn.talvotor.shell.unicomcenter.activity.message.presenter.GroupAnnouncementPresenter;
import cn.talvotor.shell.unicomcenter.activity.message.view.inter.IGroupAnnouncementView;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.image.GlideImgManager;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;
import cn.talvotor.shell.unicomcenter.widget.customviews.CustomEmptyView;

/***
 * 查看 & 修改 -- 群公告
 */
@ContentView(R.layout.activity_group_announcement)
public class ImGroupAnnouncementActivity extends SktActivity implements IGroupAnnouncementView {
    @ViewInject(R.id.common_topview)
    private CustomTopView mTopView;
    @ViewInject(R.id.group_announcement)
    private TextView mAnnouncement;
    @ViewInject(R.id.empty_view)
    private CustomEmptyView mEmptyView;
    @ViewInject(R.id.clear_notice)
    private TextView mClearView;
    @ViewInject(R.id.scroll_view)
    private ScrollView mScrollView;
    @ViewInject(R.id.create_name)
    private TextView mCreateNameView;
    @ViewInject(R.id.create_head_view)
    private ImageView mHeadView;
    @ViewInject(R.id.create_time)
    private TextView mCreateTimeView;
    @ViewInject(R.id.owner_edit_layout)
    private RelativeLayout mOwnerEditLayout;
    @ViewInject(R.id.user_layout)
    private LinearLayout mUserLayout;
    private String mGroupId;
    private GroupAnnouncementPresenter mAnnouncementPresenter;
    private String mAnnounceContent;
    private boolean mEditAble; //是否可以编辑  群公告

    /**
     * Request code checked in onActivityResult; results with any other request code go only to
     * super.
     */
    public static final int RESULT_CODE = 1200;

    /**
     * The extra keys here must match those read in initBundle; the screen is opened with
     * startActivity, not for a result.
     */
    public static void showImGroupAnnounce(Activity activity, String groupId, String notice, boolean editAble) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("groupId", groupId);
        bundle.putString("notice", notice);
        bundle.putBoolean("edit_able", editAble);
        intent.putExtras(bundle);
        intent.setClass(activity, ImGroupAnnouncementActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void initBundle(Bundle bundle) {
        mGroupId = bundle.getString("groupId");
        mAnnounceContent = bundle.getString("notice");
        // A missing edit_able extra reads as false, which makes the page read-only: no edit text,
        // and clicks are ignored.
        mEditAble = bundle.getBoolean("edit_able");
    }

    @Override
    protected void bindData() {
        // The presenter is only created here, so onEditClick relies on bindData having run before
        // any click.
        mAnnouncementPresenter = new GroupAnnouncementPresenter(this, this);
        showAnnouncePage();
    }

    // 显示群公告详情页面
    private void showAnnouncePage() {
        // Emptiness is judged on the content AnnounceParse extracts, not on the raw string, so a
        // non-empty raw string can still lead to the empty page.
        AnnounceParse announceParse = new AnnounceParse(mAnnounceContent);
        if (TextUtils.isEmpty(announceParse.getContent())) {
            // 展示提示页面
            displayEmptyView();
        } else {
            // 显示内容页面
            displayViewWithData(mAnnounceContent);
        }
    }

    @Override
    public void displayTipsInfo(String tipsInfo) {
        DialogUtil.showToast(this, tipsInfo);
    }

    public void displayViewWithData(String content) {
        if (mEditAble) {
            mTopView.setRightText(getString(R.string.edit_record));

            // 禁止底部可点击区域
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mOwnerEditLayout.getLayoutParams();
            lp.height = 0;
            mOwnerEditLayout.setLayoutParams(lp);
        } else {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mClearView.getLayoutParams();
            lp.height = 0;
            mClearView.setLayoutParams(lp);
        }
        // Both layouts are made VISIBLE whatever the edit flag, so the zero height set above, not
        // visibility, is what hides the owner layout for editors and the clear button for others.
        mOwnerEditLayout.setVisibility(View.VISIBLE);
        mClearView.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
        mScrollView.setVisibility(View.VISIBLE);

        AnnounceParse announceParse = new AnnounceParse(content);
        mAnnouncement.setText(announceParse.getContent());
        // Without a name the whole creator row is hidden, so time and avatar are skipped too.
        if (TextUtils.isEmpty(announceParse.getName())) {
            mUserLayout.setVisibility(View.GONE);
        } else {
            mUserLayout.setVisibility(View.VISIBLE);
            mCreateNameView.setText(announceParse.getName());
            mCreateTimeView.setText(announceParse.getTime());
            GlideImgManager.loadImage(this, announceParse.getHead(), R.drawable.default_face, R.drawable.default_face, mHeadView);
        }
    }

    @Override
    public void displayEmptyView() {
        // Clearing the raw string makes the next top-right click take the create path in
        // onEditClick, and getAnnounce then yields the parsed content of an empty string.
        mAnnounceContent = "";
        // INVISIBLE keeps the clear button's space in the layout, unlike GONE.
        mClearView.setVisibility(View.INVISIBLE);
        mScrollView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
        mOwnerEditLayout.setVisibility(View.VISIBLE);
        // Only editors get the owner layout collapsed and the create text; for others the top-bar
        // right text is left as it was.
        if (mEditAble) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mOwnerEditLayout.getLayoutParams();
            lp.height = 0;
            mOwnerEditLayout.setLayoutParams(lp);
            mTopView.setRightText(getString(R.string.common_build_str));
        }
    }

    @Override
    public void banRightClick() {
        // Nothing in this class makes the right area clickable again.
        mTopView.getRightLayout().setClickable(false);
    }

    @Override
    public void createOrEditAnnounce(String groupId, String content) {
        ImEditGroupAnnouncementActivity.showImEditAnnouncement(this, groupId, content);
    }

    @Override
    public String getAnnounce() {
        AnnounceParse announceParse = new AnnounceParse(mAnnounceContent);
        return announceParse.getContent();
    }

    @OnClick({R.id.common_right_layout, R.id.clear_notice})
    public void onEditClick(View v) {
        switch (v.getId()) {
            case R.id.common_right_layout:
                // Both buttons do nothing when mEditAble is false.
                if (mEditAble) {
                    // This tests the raw string, not the parsed content: an empty string (as set
                    // by displayEmptyView) creates, anything else edits.
                    if (TextUtils.isEmpty(mAnnounceContent)) {
                        mAnnouncementPresenter.createAnnouncement(mGroupId);
                    } else {
                        mAnnouncementPresenter.editAnnounce(mGroupId);
                    }
                }
                break;
            case R.id.clear_notice:
                if (mEditAble) {
                    mAnnouncementPresenter.clearAnnouncement(mGroupId);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is not checked, so any result carrying data with this request code
        // replaces the content; a null data leaves the page as it was.
        if(requestCode == RESULT_CODE) {
            if (data != null ) {
                mAnnounceContent = data.getStringExtra("announce");
                showAnnouncePage();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showProgressDialog() {
        DialogUtil.showProgress(this);
    }

    @Override
    public void cancelProgressDialog() {
        DialogUtil.cancelProgress();
    }

    @Override
    public void showToastMessage(String msg) {
        DialogUtil.showToast(this, msg);
    }
}
