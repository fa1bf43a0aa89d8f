/*
 * Manages picking members to remove from a group. The constructor drops the logged-in user from
 * the given contacts and groups the rest by first letter. Selection toggles each Contact's isCheck
 * flag and keeps mSelectedMemberList in step with the view's bottom strip. A keyword search builds
 * a separate grouped result list, and a pick there is mapped back to the main list by letter and
 * userId. formatSelectedMember removes the chosen members through NIMGroup, then returns the
 * selection to the previous page.
 */
package cn.talvotor.shell.unicomcenter.activity.message.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.activity.common.model.bean.DataManager;
import cn.talvotor.shell.unicomcenter.activity.common.model.bean.OaColleagueBean;
import cn.talvotor.shell.unicomcenter.activity.message.event.CustomEvent;
import cn.talvotor.shell.unicomcenter.activity.message.view.inter.IRemoveMemberView;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.netease.IdConvertImId;
import cn.talvotor.shell.unicomcenter.utils.netease.NIMGroup;
import cn.talvotor.shell.unicomcenter.utils.netease.callback.OperateCallBack;
import cn.talvotor.shell.unicomcenter.utils.pinyin.TextQuery;
import cn.talvotor.shell.unicomcenter.utils.pinyin.TextSearcher;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RemoveMemberPresenter {
    private Context mCtx;
    private IRemoveMemberView mRemoveMemberView;
    private List<Contact> mSelectedMemberList = new ArrayList<>();                                  //选中的联系人
    private List<OaColleagueBean> mMemberList = new ArrayList<>();                                  //联系人列表
    private List<OaColleagueBean> mSearchResultList = new ArrayList<>();

    private String mGroupId;

    public RemoveMemberPresenter(Context context, String groupId, List<Contact> addAdminList, IRemoveMemberView removeMemberView) {
        this.mCtx = context;
        this.mRemoveMemberView = removeMemberView;
        this.mGroupId = groupId;
        initMemberData(addAdminList);
    }

    /**
     * 初始化联系人列表数据
     *
     * @param allColleague 原始数据
     */
    private void initMemberData(List<Contact> allColleague) {
        // With a null list, mMemberList stays as the empty list it was given at declaration.
        if (allColleague != null) {
            int size = allColleague.size();
            //去除自己
            String loginUserId = WiseApplication.getUserId_2();
            // Only the first contact matching the login user id is removed, and the loop breaks
            // right after, so the shifted indexes never matter. The caller's own list is changed
            // in place.
            for (int i = 0; i < size; i++) {
                if (!TextUtils.isEmpty(loginUserId) && loginUserId.equals(allColleague.get(i).getUserId())) {
                    allColleague.remove(i);
                    break;
                }
            }
            //按首字母分组
            mMemberList = DataManager.fillColleagueData(allColleague);

        }

    }

    /**
     * 获取选中的联系人
     */
    public List<Contact> getSelectedMemberList() {
        return mSelectedMemberList;
    }

    /**
     * 获取联系人列表
     */
    public List<OaColleagueBean> getMemberList() {
        return mMemberList;
    }

    /**
     * 从底部列表中取消前选中
     *
     * @param position 底部列表位置
     */
    public void cancelSelectMemberByPosition(int position) {
        // The position is an index into the bottom strip, that is, into mSelectedMemberList, not
        // into the grouped list.
        if (position >= 0 && position < mSelectedMemberList.size()) {
            Contact member = mSelectedMemberList.get(position);
            for (int i = 0; i < mMemberList.size(); i++) {
                OaColleagueBean collBean = mMemberList.get(i);
                List<Contact> linkList = collBean.getColleagueList();
                if (linkList != null) {
                    // The contact is looked up with List.indexOf in each section, stopping at the
                    // first hit. Its flag is cleared and its row refreshed only if found, but the
                    // bottom entry is removed either way.
                    int beanIndex = linkList.indexOf(member);
                    if (beanIndex >= 0) {
                        member.setIsCheck(0);
                        //更新列表
                        mRemoveMemberView.updateMemberByPosition(i, beanIndex);
                        break;
                    }
                }
            }
            //移除并更新底部列表
            mSelectedMemberList.remove(position);
            mRemoveMemberView.removeMemberFromBottom(position);
            mRemoveMemberView.setRemoveMemberCount(mSelectedMemberList.size());
        }
    }

    public List<OaColleagueBean> getSearchResultList() {
        return mSearchResultList;
    }

    /**
     * 选中或取消选中联系人
     *
     * @param section  before all section
     * @param position section 内列表位置
     */
    public void selectMemberByPosition(int section, int position) {
        // An out-of-range section does nothing. An out-of-range position inside a valid section
        // still refreshes the count and that row.
        if (section >= 0 && section < mMemberList.size()) {
            OaColleagueBean list = mMemberList.get(section);
            if (position >= 0 && position < list.getColleagueList().size()) {
                Contact member = list.getColleagueList().get(position);
                // isCheck 0 means unselected. A new pick is appended, so its bottom-strip index is
                // size - 1.
                if (member.getIsCheck() == 0) {
                    member.setIsCheck(1);
                    mSelectedMemberList.add(member);
                    mRemoveMemberView.addMemberToBottom(mSelectedMemberList.size() - 1);
                } else {
                    member.setIsCheck(0);
                    // The index is read before removal because the view needs the old position to
                    // remove the right entry.
                    int removeIndex = mSelectedMemberList.indexOf(member);
                    mSelectedMemberList.remove(member);
                    mRemoveMemberView.removeMemberFromBottom(removeIndex);
                }

            }
            mRemoveMemberView.setRemoveMemberCount(mSelectedMemberList.size());
            mRemoveMemberView.updateMemberByPosition(section, position);
        }

    }

    /**
     * 格式化选中的联系人
     */
    public void formatSelectedMember() {
        // With nothing selected, the empty list goes back to the front page and no group call is
        // made.
        if (mSelectedMemberList == null || mSelectedMemberList.isEmpty()) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("selected_colleague", (Serializable) mSelectedMemberList);
            intent.putExtras(bundle);

            mRemoveMemberView.sendResultToFrontPage(intent);
            mRemoveMemberView.backToFrontPage();
            return;
        }

        int size = mSelectedMemberList.size();
        final List<String> removeMemberIds = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            // Each app user id is turned into an IM id, in the same order as the selection.
            String id = IdConvertImId.getImId(mSelectedMemberList.get(i).getUserId());
            removeMemberIds.add(id);
        }

        mRemoveMemberView.showProgressDialog();

        // On success, the member-count event gets the number removed, and the same selected list
        // goes back to the front page as on the empty path. On failure, the page stays open and
        // shows a toast.
        NIMGroup.removeMemberFromGroup(mGroupId, removeMemberIds, new OperateCallBack() {
            @Override
            public void operateSuccess() {
                //通知成员数量变化
                CustomEvent.getInstance().memberCountChange(false, removeMemberIds.size());

                DialogUtil.cancelProgress();

                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("selected_colleague", (Serializable) mSelectedMemberList);
                intent.putExtras(bundle);

                mRemoveMemberView.sendResultToFrontPage(intent);
                mRemoveMemberView.backToFrontPage();
            }

            @Override
            public void operateFail(String errorMsg) {
                DialogUtil.cancelProgress();
                mRemoveMemberView.showToastMessage(mCtx.getString(R.string.text_remove_member_failed));
            }
        });

    }

    /**
     * 根据关键字查找联系人
     */
    public void filterMemberByKeyWord() {
        String keyWord = mRemoveMemberView.getSearchEtText();
        // An empty keyword only hides the result view. The last mSearchResultList is kept.
        if (TextUtils.isEmpty(keyWord))
            mRemoveMemberView.hideSearchResultView();
        else {
            List<Contact> filterList = new ArrayList<>();
            for (int i = 0; i < mMemberList.size(); i++) {
                OaColleagueBean memberBean = mMemberList.get(i);
                if (memberBean.getColleagueList() != null
                        && memberBean.getColleagueList().size() > 0) {
                    for (int j = 0; j < memberBean.getColleagueList().size(); j++) {
                        Contact member = memberBean.getColleagueList().get(j);

                        TextQuery textQuery = new TextQuery(keyWord);
                        // A contact is matched on its user name, using both the T9 form and the
                        // text form of the keyword.
                        if (TextSearcher.contains(textQuery.t9, member.getUserName(), textQuery.text)) {
                            filterList.add(member);
                        }
                    }
                }
            }

            if (!filterList.isEmpty()) {
                // Matches are regrouped by letter. With no match, the list is cleared and the
                // empty result view is still shown.
                mSearchResultList = DataManager.fillColleagueData(filterList);
            } else {
                mSearchResultList.clear();
            }
            mRemoveMemberView.showSearchResultView(mSearchResultList);
        }
    }

    /**
     * 通过模糊查询匹配的联系人
     *
     * @param section  before all section
     * @param position inner section
     */
    public void selectBySearch(int section, int position) {
        if (section >= 0 && section < mSearchResultList.size()) {
            List<Contact> linkList = mSearchResultList.get(section).getColleagueList();
            if (position >= 0 && position < linkList.size()) {
                Contact member = linkList.get(position);
                boolean needEnd = false;
                for (int i = 0; i < mMemberList.size(); i++) {
                    // The search section's letter finds the matching main section, and userId
                    // finds the row. Selection then goes through selectMemberByPosition, so
                    // toggling and bottom-strip updates follow one path. needEnd stops the outer
                    // loop after the first hit.
                    if (mSearchResultList.get(section).getLetter().equals(mMemberList.get(i).getLetter())) {
                        List<Contact> memList = mMemberList.get(i).getColleagueList();
                        for (int j = 0; j < memList.size(); j++) {
                            if (member.getUserId().equals(memList.get(j).getUserId())) {
                                needEnd = true;
                                selectMemberByPosition(i, j);
                                break;
                            }
                        }
                    }
                    if (needEnd)
                        break;
                }
                //编辑框清空，并隐藏搜索结果
                mRemoveMemberView.setSerchEtText(null);
                mRemoveMemberView.hideSearchResultView();
            }
        }
    }
}
