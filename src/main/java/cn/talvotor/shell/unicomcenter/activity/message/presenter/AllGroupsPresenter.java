/*
 * Loads the user's recent conversations through NIMConversation, keeps only those whose custom
 * type is 4 (group sessions, per the inline comment) and pushes them to an IExistGroupsView. The
 * view is then switched between the list and the empty page. The loaded list is the base for
 * keyword search: filterConversation matches group names with TextSearcher. searchFromContact then
 * appends matching contacts from the local contact cache as one-to-one conversations not already
 * present. Both lists live in the presenter and are handed to the view and to callers by
 * reference.
 */
package cn.talvotor.shell.unicomcenter.activity.message.presenter;

import android.text.TextUtils;

import cn.talvotor.shell.unicomcenter.activity.message.model.pojo.NormalConversation;
import cn.talvotor.shell.unicomcenter.activity.message.view.inter.IExistGroupsView;
import cn.talvotor.shell.unicomcenter.sqlitedb.GTHDBManager;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;
import cn.talvotor.shell.unicomcenter.utils.netease.NIMConversation;
import cn.talvotor.shell.unicomcenter.utils.netease.callback.ConversationCallBack;
import cn.talvotor.shell.unicomcenter.utils.pinyin.TextQuery;
import cn.talvotor.shell.unicomcenter.utils.pinyin.TextSearcher;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.model.DismissAttachment;
import com.netease.nimlib.sdk.team.model.Team;
import com.melderia.melderia_lib_v1.util.DebugUtil;

import java.util.ArrayList;
import java.util.List;

public class AllGroupsPresenter {

    private IExistGroupsView mExistGroupView;
    /**
     * Filled by getGroupList and used by filterConversation as the base set to search.
     */
    private List<NormalConversation> mConversationList = new ArrayList<>();
    /**
     * Rebuilt on each filterConversation call: group matches come first, then contact matches
     * appended by searchFromContact.
     */
    private List<NormalConversation> filterList = new ArrayList<>();

    public AllGroupsPresenter(IExistGroupsView existGroupsView) {
        this.mExistGroupView = existGroupsView;
    }

    public void getGroupList() {
        NIMConversation.getConversation(new ConversationCallBack() {
            @Override
            public void getConversation(List<RecentContact> recent) {
                // An empty result skips the loop and the first fillListData call, falling through
                // to the empty-page check below.
                if (recent.size() > 0) {
                    for (final RecentContact recentContact : recent) {
                        // Conversations whose attachment is a DismissAttachment are dropped before
                        // a NormalConversation is built, so they never reach the view.
                        if (recentContact.getAttachment() instanceof DismissAttachment) {
                            //已被解散的群
                            DebugUtil.print_e("该群已被解散");
                            continue;
                        }
                        final NormalConversation conversation = new NormalConversation(recentContact);
                        //群名称为空,从云信重新获取。
                        if (TextUtils.isEmpty(conversation.getName())) {
                            // The callback sets the name and mute flag on this same object when it
                            // runs, but the conversation is added to the list and passed to the
                            // view without waiting for it.
                            conversation.groupInfoAsync(recentContact.getContactId(), new NormalConversation.TeamInterface() {
                                @Override
                                public void teamInfo(Team team) {
                                    conversation.setName(team.getName());
                                    conversation.setNotDisturbed(team.mute());// 消息免打扰
                                }
                            });
                        }
                        // 4: 群会话类型
                        if (conversation.getCustomType() == 4) {
                            mConversationList.add(conversation);
                        }
                    }
                    mExistGroupView.fillListData(mConversationList);
                }
                // Checked outside the size test so that an empty recent list also shows the empty
                // page.
                if (mConversationList.isEmpty()) {
                    //暂无数据
                    mExistGroupView.showEmptyPage();
                } else {
                    mExistGroupView.showListView();
                    // getGroupMembers only hands the list to the view again, so on success the
                    // view gets fillListData twice with the same list.
                    getGroupMembers(mConversationList);
                }
            }

            @Override
            public void getConversationFail() {
                mExistGroupView.showEmptyPage();
            }
        });
    }

    public void getGroupMembers(List<NormalConversation> groups) {
        mExistGroupView.fillListData(groups);
    }

    public List<NormalConversation> getConversationList() {
        return mConversationList;
    }

    public List<NormalConversation> getFilterList() {
        return filterList;
    }

    /**
     * When the loaded list is empty, filterList is cleared but no contacts are searched and the
     * view is not updated.
     */
    public void filterConversation(String key) {
        filterList.clear();
        if (mConversationList != null && mConversationList.size() > 0) {
            for (int i = 0; i < mConversationList.size(); i++) {
                NormalConversation tConversation = mConversationList.get(i);

                TextQuery query = new TextQuery(key);
                // TextQuery builds a T9 form and a text form of the key, and TextSearcher.contains
                // checks the group name against both.
                if (TextSearcher.contains(query.t9, tConversation.getName(), query.text)) {
                    filterList.add(tConversation);
                }
            }
            // Runs after group matching so that its duplicate check sees the groups already in
            // filterList.
            searchFromContact(key);
            mExistGroupView.fillListData(filterList);
        }
    }


    private void searchFromContact(String filter) {
        List<Contact> contacts = GTHDBManager.getInstance().queryContactCache();
        if (contacts != null) {
            List<NormalConversation> contactList = new ArrayList<>();
            for (Contact contact : contacts) {
                TextQuery query = new TextQuery(filter);
                if (TextSearcher.contains(query.t9, contact.getUserName(), query.text)) {
                    boolean isHas = false;
                    for (NormalConversation normalConversation : filterList) {
                        // A contact whose IM id equals the conversation id of an entry already in
                        // filterList is skipped, so a key matching both yields one entry, not two.
                        if (normalConversation.getConversationId().equals(contact.getUserImId())) {
                            isHas = true;
                            break;
                        }
                    }
                    if (!isHas) {
                        // Each remaining match becomes a one-to-one session built from the cached
                        // IM id, user name and avatar, placed after all group matches.
                        NormalConversation normalConversation = new NormalConversation(contact.getUserImId(), SessionTypeEnum.P2P, contact.getUserName(), contact.getMyAvatar(), 0);
                        contactList.add(normalConversation);
                    }
                }
            }
            if (contactList.size() > 0) {
                filterList.addAll(contactList);
            }
        }
    }
}
