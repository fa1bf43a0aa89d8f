/*
 * Lets the user edit a group announcement and send it back to the screen that opened it.
 * showImEditAnnouncement starts the activity for a result with request code 1200, passing the id
 * and current text, and initBundle reads them back. bindData fills the editor and sets up the top
 * bar. Tapping the right button hands control to EditGroupAnnouncementPresenter, which pulls the
 * id and text through the view interface and reports back through the progress, tip and success
 * callbacks. On success the activity returns the presenter-built announcement JSON.
 */
package cn.talvotor.shell.unicomcenter.activity.message.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.message.presenter.EditGroupAnnouncementPresenter;
import cn.talvotor.shell.unicomcenter.activity.message.view.inter.IEditGroupAnnouncementView;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;

@ContentView(R.layout.activity_edit_group_announcement)
public class ImEditGroupAnnouncementActivity extends SktActivity implements IEditGroupAnnouncementView
{

    @ViewInject(R.id.common_topview)
    private CustomTopView mTopView;

    @ViewInject(R.id.group_announcement)
    private EditText mAnnouncementEdit;

    private String mAnnounceId;

    private String mAnnounceContent;

    /**
     * The presenter is built in a field initializer, before onCreate runs, and receives this
     * activity twice, once for each constructor parameter.
     */
    private EditGroupAnnouncementPresenter mEditAnnouncePresenter = new EditGroupAnnouncementPresenter(this, this);

    private static final int WORDS_LIMIT = 500;

    public static void showImEditAnnouncement(Activity activity, String announceId, String content)
    {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The announcement id travels under the key "group_id". initBundle reads it back with the
        // same key, so the two keys must stay identical.
        bundle.putString("group_id", announceId);
        bundle.putString("announce_content", content);
        intent.setClass(activity, ImEditGroupAnnouncementActivity.class);
        intent.putExtras(bundle);
        // The caller's onActivityResult sees request code 1200. editAnnounceSuccess also uses
        // 1200, as the result code.
        activity.startActivityForResult(intent, 1200);
    }

    @Override
    protected void initBundle(Bundle bundle)
    {
        mAnnounceId = bundle.getString("group_id");
        mAnnounceContent = bundle.getString("announce_content");
    }

    @Override
    protected void bindData()
    {
        mTopView.setRightText(getString(R.string.submit_announce));
        mTopView.setLeftText(getString(R.string.cancel));
        mAnnouncementEdit.setText(mAnnounceContent);
        // The length guard prevents calling length() on a null extra. When there is text, the
        // cursor lands after its last character.
        if (!TextUtils.isEmpty(mAnnounceContent))
        {
            mAnnouncementEdit.setSelection(mAnnounceContent.length());
        }
        mTopView.getLeftLayout().setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Cancelling the confirmation does nothing and keeps the user in the editor. Only
                // confirming leaves the screen, and it leaves without setting a result.
                DialogUtil.showConfirm(ImEditGroupAnnouncementActivity.this, "退出本次编辑", new DialogUtil.OnConfirmLister()
                {

                    @Override
                    public void onConfirmClick(int which)
                    {
                        goBackToFrontActivity();
                    }

                    @Override
                    public void onCancelClick(int which)
                    {

                    }
                });
            }
        });

    }

    @Override
    public String getAnnounceId()
    {

        return mAnnounceId;
    }

    @Override
    public String getAnnounceContent()
    {

        // Surrounding whitespace is trimmed, so an editor holding only spaces reports an empty
        // string to the presenter.
        return mAnnouncementEdit.getText().toString().trim();
    }

    @Override
    public void displayTipsInfo(String tipsInfo)
    {

        DialogUtil.showToast(this, tipsInfo);
    }

    @Override
    public void editAnnounceSuccess()
    {
        DialogUtil.showToast(this, "编辑成功");
        Intent intent = new Intent();
        intent.putExtra("announce", mEditAnnouncePresenter.buildAnnounceJson());
        // The result code is 1200, not RESULT_OK, so the caller has to compare against 1200 before
        // reading the "announce" extra.
        setResult(1200, intent);
        goBackToFrontActivity();
    }
    
    /**
     * The handler is bound through the OnClick annotation, and the switch lists only the id named
     * there.
     */
    @OnClick({R.id.common_right_layout})
    public void createOrEditAnnounce(View view)
    {
        switch (view.getId())
        {
            case R.id.common_right_layout:
            {
                mEditAnnouncePresenter.createOrEditAnnouncement();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void showProgressDialog()
    {
        DialogUtil.showProgress(this);

    }

    @Override
    public void cancelProgressDialog()
    {
        DialogUtil.cancelProgress();

    }

    @Override
    public void showToastMessage(String msg)
    {
        DialogUtil.showToast(this, msg);
    }
}
