/*
 * Settings screen for a one-to-one chat, identified by the peer's IM id. bindData creates the
 * presenter with that id. The presenter then drives the screen through the view callbacks: avatar,
 * name, the stick-to-top switch, progress dialog, toasts, and closing the page. Flipping the
 * switch asks the presenter to stick or unstick the conversation. The tappable rows open the
 * peer's profile, the add-member flow, the attachment screen and the message search, the last two
 * with the P2P session type.
 */
package cn.talvotor.shell.unicomcenter.activity.message.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.common.mycenter.MyHomeDetailActivity;
import cn.talvotor.shell.unicomcenter.activity.message.presenter.ImC2CChatSetPresenter;
import cn.talvotor.shell.unicomcenter.activity.message.view.inter.IC2CChatSetView;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.sqlitedb.GTHDBManager;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.image.GlideImgManager;
import cn.talvotor.shell.unicomcenter.widget.CustomRoundView;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;
import cn.talvotor.shell.unicomcenter.widget.customviews.CustomSwitchView;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

@ContentView(R.layout.activity_c2c_setting)
public class ImC2CChatSetActivity extends SktActivity implements IC2CChatSetView {

    @ViewInject(R.id.common_topview)
    private CustomTopView mTopView ; // 顶部TopLayout

    @ViewInject(R.id.user_icon_iv)
    private CustomRoundView mUserIconIv ;

    @ViewInject(R.id.user_name_tv)
    private TextView mUserNameTv ; // 用户名字

    @ViewInject(R.id.stick_switch_view)
    private CustomSwitchView mChatStickSwitchView ; // 聊天置顶开关

    /**
     * Written under the key "user_im_id" by showImC2CChatSetActivity and read back in initBundle.
     * It is the only id this screen passes on.
     */
    private String mUserImId ; // userId对应IMId
    private ImC2CChatSetPresenter mPresenter ;

    public static void showImC2CChatSetActivity(Activity act, String userImId) {
        Intent intent = new Intent(act, ImC2CChatSetActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("user_im_id", userImId);
        intent.putExtras(bundle);
        act.startActivity(intent);
    }

    @Override
    protected void initBundle(Bundle bundle) {
        mUserImId = bundle.getString("user_im_id");
    }

    @Override
    protected void bindData() {
        mPresenter = new ImC2CChatSetPresenter(this, mUserImId, this) ;
        // A CompoundButton listener also fires when setChecked changes the state in code. So
        // openStickSwitchView, closeStickSwitchView and refreshContact calls that actually flip
        // the switch after this point also reach stickGroup.
        mChatStickSwitchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                mPresenter.stickGroup(mUserImId, isChecked);
            }
        });
    }

    @Override
    public void setUserIcon(String iconUrl) {
        GlideImgManager.loadImage(this, iconUrl, R.drawable.default_face,
                R.drawable.default_face, mUserIconIv);
    }

    @Override
    public void setUserName(String userName) {
        mUserNameTv.setText(userName);
    }

    @Override
    public void openStickSwitchView() {
        mChatStickSwitchView.setChecked(true);
    }

    @Override
    public void openNoDistrubSwitchView() {
    }

    @Override
    public void closeStickSwitchView() {
        mChatStickSwitchView.setChecked(false);
    }

    @Override
    public void closeNoDistrubSwitchView() {

    }

    @Override
    public void startAddMemberActivity(String userIds) {
        // Passes this chat's IM id together with the member ids the presenter collected. The
        // remaining arguments are fixed values.
        ImAddMemberActivity.showAddMember(this, 1, mUserImId, userIds, "", -1);

    }

    @Override
    public void startGroupChatActivity(String sessionId) {
    }

    /**
     * finishCurActivity and backParentPage both leave the screen the same way.
     */
    @Override
    public void finishCurActivity() {
        goBackToFrontActivity();
    }

    @Override
    public void backParentPage() {
        goBackToFrontActivity();
    }

    /**
     * A recent contact whose tag equals 1 counts as stuck. For example, tag 0 turns the switch
     * off. With no recent contact at all, the session is shown as not stuck.
     */
    @Override
    public void refreshContact(RecentContact recentContact) {
        if (recentContact == null) {
            mChatStickSwitchView.setChecked(false);
        } else {
            boolean isStick = recentContact.getTag() == 1 ;
            mChatStickSwitchView.setChecked(isStick);
        }
    }

    @Override
    public void showProgressDialog() {
        DialogUtil.showProgress(this);
    }

    @Override
    public void cancelProgressDialog() {
        DialogUtil.cancelProgress();
    }

    /**
     * The profile row only opens a page when the local contact cache has an entry for this IM id
     * with a non-empty user id; otherwise the tap does nothing. The last case needs no break
     * because nothing follows it.
     */
    @OnClick({R.id.user_info_layout, R.id.add_member_layout, R.id.file_image_layout, R.id.search_chat_record_layout})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.user_info_layout :
                // 跳转到个人页面
                Contact user = GTHDBManager.getInstance().queryContactCacheByImId(mUserImId);
                if (user != null && !TextUtils.isEmpty(user.getUserId())) {
                    MyHomeDetailActivity.showMyHomeDetail(this, user.getUserId(), user.getUserName(), false);
                }
                break;
            case R.id.add_member_layout :
                // 添加成员
                mPresenter.addChatMember();
                break;
            case R.id.file_image_layout :
                // 文件图片
                ImAttachmentActivity.showAttachment(this, mUserImId, SessionTypeEnum.P2P);
                break;
            case R.id.search_chat_record_layout :
                // 搜索聊天记录
                ImSearchMessageActivity.showSearchMessage(this, mUserImId, SessionTypeEnum.P2P);
        }

    }

    @Override
    public void showToastMessage(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
