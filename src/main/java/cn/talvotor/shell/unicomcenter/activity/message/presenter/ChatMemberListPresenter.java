/*
 * Presents a group's member list, grouped into sections by DataManager.fillColleagueData, with
 * search, opening a member's profile and removing a member from the group. Members missing a
 * jianpin get one computed with PinYin4j before grouping. Search results are kept in a second
 * sectioned list, and the view's search text decides which list the section and position indices
 * refer to on selection. Removal asks for confirmation and calls NIMGroup.removeMemberFromGroup.
 * Only on success does it delete the contact from the local list and notify the view.
 */
package cn.talvotor.shell.unicomcenter.activity.message.presenter;

import android.content.Context;
import android.text.TextUtils;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.common.model.bean.DataManager;
import cn.talvotor.shell.unicomcenter.activity.common.model.bean.OaColleagueBean;
import cn.talvotor.shell.unicomcenter.activity.message.event.CustomEvent;
import cn.talvotor.shell.unicomcenter.activity.message.view.inter.IChatMemberListView;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.netease.NIMGroup;
import cn.talvotor.shell.unicomcenter.utils.netease.callback.OperateCallBack;
import cn.talvotor.shell.unicomcenter.utils.pinyin.PinYin4j;
import cn.talvotor.shell.unicomcenter.utils.pinyin.TextQuery;
import cn.talvotor.shell.unicomcenter.utils.pinyin.TextSearcher;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ChatMemberListPresenter {
    private IChatMemberListView mChatMemberView;
    private List<OaColleagueBean> mMemberList = new ArrayList<>();
    private List<OaColleagueBean> mSearchResultList = new ArrayList<>();
    private String mGroupId;
    private Context mCtx;

    /**
     * Builds and shows the member list at once, so the view must be ready for showChatMemberList
     * before the constructor returns.
     */
    public ChatMemberListPresenter(Context ctx,String groupId,List<Contact> members,IChatMemberListView view) {
        mCtx = ctx;
        mChatMemberView = view;
        mGroupId = groupId;
        initChatMemberData(members);
    }

    public void initChatMemberData(List<Contact> members) {
        PinYin4j pinyin = new PinYin4j();
        // Null entries are skipped, but the list itself must not be null.
        for (int i = 0; i < members.size(); i++) {
            Contact member = members.get(i);
            if(member != null){
                // Only a missing jianpin is filled, so an existing one is never overwritten. The
                // first element from the set's iterator is used, so for a name with several
                // readings the chosen one depends on the set's order.
                if(TextUtils.isEmpty(member.getJianpin())){
                    Set<String> set = pinyin.getPinyinSignType(member.getUserName(), true);
                    if(set != null && !set.isEmpty()){
                        member.setJianpin(set.iterator().next());
                    }
                }
            }
        }
        // Replaces the whole list, so the section and position indices used later refer to this
        // grouping.
        mMemberList = DataManager.fillColleagueData(members);
        mChatMemberView.showChatMemberList(mMemberList);
    }

    public void selectMemberByPosition(int section, int position) {
        if(section >= 0 && position >= 0){
            // section indexes the outer list of sections and position the contacts within one; an
            // out-of-range value on either side is ignored rather than thrown.
            if(section < (TextUtils.isEmpty(mChatMemberView.getSearchEtStr()) ? mMemberList : mSearchResultList).size()){
                OaColleagueBean collBean;
                if(TextUtils.isEmpty(mChatMemberView.getSearchEtStr())){
                    collBean = mMemberList.get(section);
                }else{
                    collBean = mSearchResultList.get(section);
                }
                if(collBean.getColleagueList() != null && position < collBean.getColleagueList().size()){
                    Contact member = collBean.getColleagueList().get(position);
                    mChatMemberView.startUserInfoActivity(member);
                }
            }
        }
    }

    public List<OaColleagueBean> getMemberList() {
        return mMemberList;
    }

    public void filterMemberByKeyWord() {
        String keyWord = mChatMemberView.getSearchEtStr();
        // Text that is only whitespace counts as no keyword and restores the full list.
        if(TextUtils.isEmpty(keyWord) || TextUtils.isEmpty(keyWord.toString().trim())){
            mChatMemberView.showChatMemberList(mMemberList);
            return;
        }else{
            List<Contact> resultList = new ArrayList<>();
            for(int i = 0; i < mMemberList.size(); i++) {
                OaColleagueBean memberBean = mMemberList.get(i);
                if(memberBean.getColleagueList() != null && memberBean.getColleagueList().size() > 0){
                    for(int j = 0; j < memberBean.getColleagueList().size(); j++){
                        Contact member = memberBean.getColleagueList().get(j);
                        // Each contact's user name is matched against both the T9 and text forms
                        // of the keyword, and the matches are then regrouped into fresh sections.
                        TextQuery query = new TextQuery(keyWord);
                        if(TextSearcher.contains(query.t9, member.getUserName(), query.text)) {
                            resultList.add(member);
                        }
                    }
                }
            }
            if(!resultList.isEmpty()){
                mSearchResultList = DataManager.fillColleagueData(resultList);
            }else{
                // With no matches, the previous results are emptied in place so the view shows an
                // empty list instead of stale results.
                if(mSearchResultList != null){
                    mSearchResultList.clear();
                }
            }
            mChatMemberView.showChatMemberList(mSearchResultList);
        }
    }

    public void longclickRemoveMember(final int section, final int position){
        // Indices are resolved against mMemberList, the full sectioned list, and the contact is
        // captured now so the dialog and callback refer to it.
        final Contact longclicContact = mMemberList.get(section).getColleagueList().get(position);
        DialogUtil.showConfirm(mCtx, "删除提示", "将" + longclicContact.getUserName() + "从该群删除?",
                mCtx.getString(R.string.all_sure), mCtx.getString(R.string.cancel), new DialogUtil.OnConfirmLister() {
                    @Override
                    public void onConfirmClick(int which) {
                        List<String> removeMemberIds = new ArrayList<>();
                        // Only this one member's IM id is sent for removal.
                        removeMemberIds.add(longclicContact.getUserImId());
                        DialogUtil.showProgress(mCtx);
                        NIMGroup.removeMemberFromGroup(mGroupId, removeMemberIds, new OperateCallBack() {
                            @Override
                            public void operateSuccess() {
                                DialogUtil.cancelProgress();
                                //发送群成员变化广播
                                CustomEvent.getInstance().memberCountChange(false,1);
                                // Removes by the section and position captured at long-click time;
                                // the server call has already succeeded at this point.
                                mMemberList.get(section).getColleagueList().remove(position);
                                mChatMemberView.removeMemberSucceed();
                            }

                            @Override
                            public void operateFail(String errorMsg) {
                                DialogUtil.cancelProgress();
                                // On failure the local list is left untouched and the error text
                                // goes to the view.
                                mChatMemberView.removeMemberFailed(errorMsg);
                            }
                        });
                    }

                    // Cancelling does nothing, and no request is sent.
                    @Override
                    public void onCancelClick(int which) {
                    }
                });
    }
}
