/*
 * Backs a single-choice colleague picker. It builds a contact list, groups it into OaColleagueBean
 * sections through IFormatMemberList, filters it by the view's search text, reports the chosen
 * contact to the view, and can hand group ownership to a contact. The view's type and isAppoint
 * pick the source: type 2 reuses the list given to setColleagueList, appoint mode builds contacts
 * from mUserList, and otherwise the cached colleagues minus mUserList are used. setColleagueList
 * and setUserList must be called before fillListData2Page, and filterColleague rebuilds the list
 * from scratch each time.
 */
package cn.talvotor.shell.unicomcenter.activity.common.presenter;

import android.content.Context;

import cn.talvotor.shell.unicomcenter.activity.common.model.bean.DataManager;
import cn.talvotor.shell.unicomcenter.activity.common.model.bean.OaColleagueBean;
import cn.talvotor.shell.unicomcenter.activity.common.model.impl.FormatMemberListImpl;
import cn.talvotor.shell.unicomcenter.activity.common.model.impl.RadioColleagueImpl;
import cn.talvotor.shell.unicomcenter.activity.common.model.inter.IFormatMemberList;
import cn.talvotor.shell.unicomcenter.activity.common.model.inter.IRadioColleague;
import cn.talvotor.shell.unicomcenter.activity.common.views.impl.IRadioColleagueView;
import cn.talvotor.shell.unicomcenter.data.common.UserBean;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;
import cn.talvotor.shell.unicomcenter.utils.StringUtils;
import cn.talvotor.shell.unicomcenter.utils.netease.callback.GroupTransferCallBack;

import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.ArrayList;
import java.util.List;

public class RadioColleaguePresenter {
    private Context mContext;
    private IRadioColleagueView mColleagueView;
    private IRadioColleague mColleagueImpl;
    private IFormatMemberList mFormatMemberList;
    /**
     * Keeps the contacts passed to setColleagueList so that type 2 can restore them after
     * mColleagueList is cleared.
     */
    private List<Contact> mRangList = new ArrayList<>();
    private List<OaColleagueBean> mRadioColleagueList = new ArrayList<>();
    private List<Contact> mColleagueList = new ArrayList<>();

    /**
     * In appoint mode these are the only contacts shown; otherwise they are the ones left out.
     */
    public List<UserBean> mUserList;

    public RadioColleaguePresenter(Context context, IRadioColleagueView colleagueView) {
        mContext = context;
        mColleagueView = colleagueView;
        mColleagueImpl = new RadioColleagueImpl();
        mFormatMemberList = new FormatMemberListImpl();
    }

    /**
     * The field is replaced on each fill or filter, so a list fetched earlier goes stale; fetch it
     * again after those calls.
     */
    public List<OaColleagueBean> getRadioColleagueList() {
        return mRadioColleagueList;
    }

    public void setUserList(List<UserBean> userList) {
        mUserList = userList;
    }

    public void setColleagueList(List<Contact> colleagueList) {
        // Null or empty input is ignored. Otherwise the contacts are appended to both lists, so
        // repeated calls add up.
        if (colleagueList == null || colleagueList.isEmpty()) {
            return;
        }
        mColleagueList.addAll(colleagueList);
        mRangList.addAll(colleagueList);
    }

    /**
     * 通讯录数据填充到页面
     */
    public void fillListData2Page() {
        if (mColleagueView.getType() != 2) {
            if (mColleagueView.getIsAppoint()) {
                // Results are appended rather than replacing what is there, so this path relies on
                // the caller clearing mColleagueList first, as filterColleague does.
                mColleagueList.addAll(appointColleague());
            } else
                mColleagueList.addAll(noAppointColleague());
        } else {
            mColleagueList.clear();
            mColleagueList.addAll(mRangList);
        }
        mRadioColleagueList = mFormatMemberList.formatColleagueList(mColleagueList);
    }

    //是否是指定的联系人
    private List<Contact> appointColleague() {
        List<Contact> assignList = new ArrayList<>();
        // In appoint mode, mUserList must be set before this runs.
        for (int i = 0; i < mUserList.size(); i++) {
            Contact user = new Contact();
            user.setUserId(mUserList.get(i).getId());
            user.setUserName(mUserList.get(i).getName());
            user.setMyAvatar(mUserList.get(i).getIcon());
            user.setJianpin(mUserList.get(i).getPinyin());

            assignList.add(user);
        }
        return DataManager.fillUsertData(assignList);
    }

    //获得除去remove的人之外的联系人
    private List<Contact> noAppointColleague() {
        List<Contact> contacts = mColleagueImpl.queryColleagueCache();
        if (contacts != null && contacts.size() > 0 && mUserList != null && mUserList.size() > 0) {
            for (int i = 0; i < contacts.size(); i++) {
                for (int j = 0; j < mUserList.size(); j++) {
                    if (contacts.get(i).getUserId().equals(mUserList.get(j).getId())) {
                        contacts.remove(i);
                        // Stepping back after a removal keeps the next contact from being skipped.
                        // With contacts [A, B, C] and B in mUserList, B is removed at i 1, i drops
                        // to 0, and the loop then checks C at i 1.
                        i--;
                        break;
                    }
                }
            }
        }
        return DataManager.fillUsertData(contacts);
    }

    /**
     * 选中联系人
     *
     * @param selectIndex
     */
    public void radioSelectColleague(int section, int selectIndex) {
        // section picks the group in the formatted list, and selectIndex picks the contact inside
        // that group.
        Contact selectedUser = mRadioColleagueList.get(section).getColleagueList().get(selectIndex);
        mColleagueView.radioSelectColleague(selectedUser);
    }

    /**
     * 转让群主
     *
     * @param id
     */
    public void transferGroup(String id) {
        // id is the new owner and the group comes from the view; both success and failure are
        // reported back to the view.
        mColleagueImpl.transferGroup(id, mColleagueView.getGroupId(), new GroupTransferCallBack() {
            @Override
            public void transferSuccess(List<TeamMember> members) {
                mColleagueView.transferSuccess();
            }

            @Override
            public void transferFail(String errorMsg) {
                mColleagueView.transferFail(errorMsg);
            }
        });
    }

    /**
     * 联系人过滤
     */
    public void filterColleague() {
        mColleagueList.clear();
        fillListData2Page();
        String filterStr = mColleagueView.getSearchInfo();
        Contact u;
        if (mColleagueList != null && mColleagueList.size() > 0) {
            for (int i = 0; i < mColleagueList.size(); i++) {
                u = mColleagueList.get(i);
                // A contact stays if its name or its jianpin matches the search text; it is
                // removed only when both fail.
                if (!StringUtils.getInstance().filterString(u.getUserName(), filterStr)
                        && !StringUtils.getInstance().filterString(u.getJianpin(), filterStr)) {
                    mColleagueList.remove(i);
                    i--; //删除后下标回退
                }
            }
            // Regrouping happens only when the rebuilt list was non-empty; an empty list keeps the
            // sections made by fillListData2Page.
            mRadioColleagueList = mFormatMemberList.formatColleagueList(mColleagueList);
        }
    }
}
