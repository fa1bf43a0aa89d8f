/*
 * Backs the settings page of a one-to-one chat. The constructor loads the peer from the local
 * contact cache and fills the view. Later actions open a member picker or change whether the
 * conversation is pinned. If the contact is not cached, the view is told to leave the page and
 * mUser stays null, so the other methods must not be called after that.
 */
package cn.talvotor.shell.unicomcenter.activity.message.presenter;

import android.content.Context;
import android.text.TextUtils;

import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.activity.message.view.inter.IC2CChatSetView;
import cn.talvotor.shell.unicomcenter.sqlitedb.GTHDBManager;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;
import cn.talvotor.shell.unicomcenter.utils.netease.NIMConversation;
import cn.talvotor.shell.unicomcenter.utils.netease.observer.StickEvent;

import com.netease.nimlib.sdk.msg.model.RecentContact;

public class ImC2CChatSetPresenter {
    private Context mCtx;
    private IC2CChatSetView mSettingView;
    private Contact mUser;

    public ImC2CChatSetPresenter(Context ctx, String userImId, IC2CChatSetView view) {
        this.mCtx = ctx;
        this.mSettingView = view;
        RecentContact conversationBlock = NIMConversation.getConversationBlockById(userImId);
        mUser = GTHDBManager.getInstance().queryContactCacheByImId(userImId);
        if (mUser == null) {
            view.backParentPage();
        } else {
            // A cached contact may lack its IM id, so the id used for the lookup is filled in.
            if (TextUtils.isEmpty(mUser.getUserImId())) {
                mUser.setUserImId(userImId);
            }
            mSettingView.refreshContact(conversationBlock);
            mSettingView.setUserIcon(mUser.getMyAvatar());
            mSettingView.setUserName(mUser.getUserName());
        }
    }

    public void addChatMember() {
        // Builds the comma-separated id list for the picker. Chatting with oneself gives "me,",
        // and a peer gives "peer,me"; for example, peer 42 and user 7 give "42,7". The comparison
        // ignores case.
        if (WiseApplication.getUserId_2().equalsIgnoreCase(mUser.getUserId())) {
            mSettingView.startAddMemberActivity(mUser.getUserId() + ",");
        } else {
            mSettingView.startAddMemberActivity(mUser.getUserId() + "," + WiseApplication.getUserId_2());
        }
    }

    /**
     * The recent-contact tag holds the pin flag, 1 for pinned and 0 for not. It is saved,
     * announced through StickEvent and shown on the switch. An unknown conversation id does
     * nothing.
     */
    public void stickGroup(String editime, boolean istickcheck) {
        RecentContact currReentContact = null;
        currReentContact = NIMConversation.getConversationBlockById(editime);
        if (currReentContact != null) {
            currReentContact.setTag(istickcheck ? 1L : 0L);
            NIMConversation.updateConversation(currReentContact);
            StickEvent.getInstance().notifyStickByConversation(currReentContact);
            if (istickcheck) mSettingView.openStickSwitchView();
            else mSettingView.closeStickSwitchView();
        }
    }
}
