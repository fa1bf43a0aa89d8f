/*
 * Presenter that lists the teams the user belongs to as NormalConversation rows and filters them
 * by a search key. getGroupList queries the team list and fills mConversationList, then shows it,
 * or shows the empty page when no team comes back. filterConversation builds filterList from
 * mConversationList, so it has rows to filter only after a query result has arrived.
 */
package cn.talvotor.shell.unicomcenter.activity.message.presenter;

import cn.talvotor.shell.unicomcenter.activity.message.model.pojo.NormalConversation;
import cn.talvotor.shell.unicomcenter.activity.message.view.inter.IExistGroupsView;
import cn.talvotor.shell.unicomcenter.utils.netease.NIMGroup;
import cn.talvotor.shell.unicomcenter.utils.netease.callback.GroupListCallBack;
import cn.talvotor.shell.unicomcenter.utils.pinyin.TextQuery;
import cn.talvotor.shell.unicomcenter.utils.pinyin.TextSearcher;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;
import java.util.List;

public class ExistGroupsPresenter {

    private List<NormalConversation> mConversationList;

    private IExistGroupsView mExistGroupView;

    /**
     * Reused buffer for filter results; it is cleared on each call, so the view always receives
     * the same list instance.
     */
    private List<NormalConversation> filterList;

    public ExistGroupsPresenter(IExistGroupsView view) {
        mConversationList = new ArrayList<>();
        filterList = new ArrayList<>();
        mExistGroupView = view;
    }

    public void getGroupList(){
        // Cleared before the query so that repeat calls do not duplicate rows; the list stays
        // empty until the callback runs.
        mConversationList.clear();
        NIMGroup.queryGroupList(new GroupListCallBack() {
            @Override
            public void groupList(List<Team> list) {
                if(list != null && list.size() > 0) {
                    for (Team team:list){
                        // Each team becomes a Team-type conversation holding its id, name and
                        // member count; the fourth argument is left null.
                        NormalConversation conversation = new NormalConversation(team.getId(), SessionTypeEnum.Team, team.getName(),null, team.getMemberCount());
                        mConversationList.add(conversation);
                    }
                    mExistGroupView.fillListData(mConversationList);
                    mExistGroupView.showListView();
                } else {
                    mExistGroupView.showEmptyPage();
                }
            }
        });
    }

    /**
     * Returns the live list rather than a copy, so changes made by the caller also change the
     * presenter's data.
     */
    public List<NormalConversation> getConversationList(){
        return mConversationList;
    }

    /**
     * t9过滤列表
     *
     * @param ke
     */
    public void filterConversation(String ke) {
        filterList.clear();
        // With no groups loaded, the view is not updated at all, even for an empty key.
        if(mConversationList!=null&&mConversationList.size()>0){
            for(int i=0;i<mConversationList.size();i++){
                NormalConversation tConversation=mConversationList.get(i);
                TextQuery query = new TextQuery(ke);

                if (TextSearcher.contains(query.t9, tConversation.getName(), query.text)) {
                    filterList.add(tConversation);
                }
            }

            mExistGroupView.fillListData(filterList);

        }
    }
}
