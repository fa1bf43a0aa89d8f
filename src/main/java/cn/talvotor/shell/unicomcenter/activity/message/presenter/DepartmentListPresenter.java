/*
 * Presenter for a department list screen: it loads departments, shows and filters them, and turns
 * a chosen department's members into a new team chat through the NetEase IM SDK. getDepartments
 * must run before getDeptUserList or filterDepartment, because both read mDepartmentList, which
 * only handleDeptsCache fills from the model's cache. Picking a department fetches its member ids,
 * skipToNextActivity checks the count and adds the current user, then creates the group. The from
 * value decides whether the new group opens as a chat or receives the held messages as a forward.
 * The progress dialog opened in getDeptUserList stays open across these asynchronous calls and is
 * closed where the chain ends with a toast, a chat screen or a forward result.
 */
package cn.talvotor.shell.unicomcenter.activity.message.presenter;

import android.content.Context;
import android.text.TextUtils;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.activity.message.model.DepartmentListImpl;
import cn.talvotor.shell.unicomcenter.activity.message.model.inter.IDepartmentListModel;
import cn.talvotor.shell.unicomcenter.activity.message.view.inter.IDepartmentListView;
import cn.talvotor.shell.unicomcenter.data.message.CompanyDepart;
import cn.talvotor.shell.unicomcenter.data.message.DepartmentPinyinComparator;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.netease.NIMGroup;
import cn.talvotor.shell.unicomcenter.utils.netease.callback.GroupCreateCallBack;
import cn.talvotor.shell.unicomcenter.utils.netease.utils.ForwardMessageHelper;
import cn.talvotor.shell.unicomcenter.utils.pinyin.TextQuery;
import cn.talvotor.shell.unicomcenter.utils.pinyin.TextSearcher;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.model.CreateTeamResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DepartmentListPresenter {

    private IDepartmentListView mDepartmentListView;

    private IDepartmentListModel mDepartmentListModel;

    /**
     * List the view shows. Each load replaces it with the model's cached list, and
     * filterDepartment then changes it in place, so an index from the view refers to the order now
     * shown, which may be filtered.
     */
    private List<CompanyDepart> mDepartmentList ;

    /**
     * An empty list means no filter is active: the first non-empty search fills it once, and
     * clearing the search text empties it again.
     */
    private List<CompanyDepart> mTempList = new ArrayList<>();//在筛选的时候复制原始数据的集合，避免直接在源数据中删除数据

    protected DepartmentPinyinComparator mPinyinComparator = new DepartmentPinyinComparator();

    private Context mContext;

    /**
     * 0 creates the group and opens its chat; 1 asks for confirmation and forwards mOldMsgs to the
     * new group; any other value creates the group and does nothing more.
     */
    private int from;

    /**
     * 接收转发的消息暂存列表
     */
    private List<IMMessage> mOldMsgs;

    public DepartmentListPresenter(Context context, IDepartmentListView view, int from, List<IMMessage> msgs){
        mContext = context;
        mDepartmentListView = view;
        mDepartmentListModel = new DepartmentListImpl();
        this.from = from;
        mOldMsgs = msgs;
    }

    /**
     * index is a position in mDepartmentList and is read again inside the callback, so refiltering
     * the list before the response arrives would give the new group another department's name.
     */
    public void getDeptUserList(final int index) {
        mDepartmentListView.showProgressDialog();
        mDepartmentListModel.loadDeptUserList(mContext, mDepartmentList.get(index).getBusinessUnitId(), new DepartmentListImpl.IHandleResult() {
            @Override
            public void onResponse(List<String> members) {
                skipToNextActivity(members, mDepartmentList.get(index).getName());
            }

            @Override
            public void onError(String errorMsg) {
                mDepartmentListView.cancelProgressDialog();
                // An empty error message falls back to a generic localized failure text.
                if (TextUtils.isEmpty(errorMsg)) {
                    mDepartmentListView.showToastMessage(mContext.getString(R.string.get_department_member_failed));
                }else {
                    mDepartmentListView.showToastMessage(errorMsg);
                }
            }
        });
    }

    /**
     * Rejects member lists that cannot form a group with at least two other people: none, a single
     * member, or two members where one is the current user. For example, [A, self] is rejected,
     * [A, B] becomes [A, B, self], and [A, B, self] is kept as it is.
     */
    private void skipToNextActivity(List<String> members, String depName) {
        if(members == null || members.size() == 0) {
            mDepartmentListView.cancelProgressDialog();
            mDepartmentListView.showToastMessage(mContext.getString(R.string.no_members_under_dept_text));
            return ;
        } else if(members.size()>=2) {
            if (members.size() == 2 && members.contains(WiseApplication.getUserImId())) {
                mDepartmentListView.cancelProgressDialog();
                mDepartmentListView.showToastMessage(mContext.getString(R.string.create_group_failed_text));
                return ;
            }
        }else if(members.size() == 1) {
            mDepartmentListView.cancelProgressDialog();
            mDepartmentListView.showToastMessage(mContext.getString(R.string.create_group_failed_text));
            return ;
        }
        // Adds the creator when absent; this changes the list object the model passed in.
        if(!members.contains(WiseApplication.getUserImId())) {
            members.add(WiseApplication.getUserImId());
        }

        // The group name is the department name passed through NIMGroup.formatGroupName with 30,
        // and the same final value is handed to the chat screen in direct mode.
        final String name = NIMGroup.formatGroupName(depName, 30) ;
        NIMGroup.createGroup(name, members, new GroupCreateCallBack() {

            @Override
            public void createGroupSuccess(final CreateTeamResult t) {
                // In forward mode the progress dialog stays open through the confirm dialog.
                // Declining the confirm dialog or the forward result closes it.
                if(from == 1) {//转发过来的消息
                    DialogUtil.showConfirm(mContext, "群聊创建成功", "确定发给" + t.getTeam().getName()
                            + "?", "是", "否",
                            new DialogUtil.OnConfirmLister() {

                                @Override
                                public void onConfirmClick(int flag) {
                                    // Confirming forwards to the new team's id; the forward
                                    // callback then closes the progress dialog.
                                    forwardMessage(t.getTeam().getId(), SessionTypeEnum.Team);
                                }

                                @Override
                                public void onCancelClick(int flag) {
                                    mDepartmentListView.cancelProgressDialog();

                                }
                            });
                } else if(from == 0){//直接创建群聊
                    mDepartmentListView.cancelProgressDialog();
                    mDepartmentListView.startGroupChatActivity(t.getTeam().getId(), name);
                }

            }

            @Override
            public void createGroupFail(String msg) {
                mDepartmentListView.cancelProgressDialog();
                mDepartmentListView.showToastMessage(msg);
            }
        });

    }

    /**
     *  转发消息
     * @param uuid
     * @param sessionTypeEnum
     */
    private void forwardMessage(String uuid, SessionTypeEnum sessionTypeEnum) {
        // Sends mOldMsgs to the given session. On success the dialog and the page both close and a
        // toast reports the send; on failure only the dialog closes, so the user stays on the list
        // and sees the helper's message.
        ForwardMessageHelper.forwardMessage(mOldMsgs, uuid, sessionTypeEnum,
                new ForwardMessageHelper.ForwardCallback() {

                    @Override
                    public void forwardSucceed(List<IMMessage> succeedList) {
                        mDepartmentListView.cancelProgressDialog();
                        mDepartmentListView.closePage();
                        DialogUtil.showToast(mContext, "已发送");
                    }

                    @Override
                    public void forwardFail(String msg) {
                        mDepartmentListView.cancelProgressDialog();
                        DialogUtil.showToast(mContext, msg);
                    }
                });
    }

    /**
     * The network response is saved to the cache first. Success and failure both then render from
     * the cache, so a failed request still shows the last saved departments if there are any.
     */
    public void getDepartments() {
        mDepartmentListModel.loadDepartments(mContext, new DepartmentListImpl.IHandleResponse() {
            @Override
            public void onSuccess(String response) {
                mDepartmentListModel.saveGroupsCache(response);
                handleDeptsCache();
            }

            @Override
            public void onFail() {
                handleDeptsCache();
            }
        });
    }

    /**
     * A null or empty cache shows the empty page; otherwise the view is switched to result state 0
     * and then filled with the list.
     */
    private void handleDeptsCache() {
        mDepartmentList = mDepartmentListModel.showDepartCache();
        if(mDepartmentList == null || mDepartmentList.isEmpty()) {
            mDepartmentListView.showEmptyPage();
        } else {
            mDepartmentListView.setResultView(0);
            mDepartmentListView.fillListData(mDepartmentList);
        }
    }

    //对部门信息按word过滤
    public void filterDepartment() {

        // A non-empty search rebuilds mDepartmentList from the saved full copy, keeping the
        // entries TextSearcher.contains accepts for the query's t9 and text forms. Example: with
        // 10 departments, the first search saves all 10, and a later, narrower search filters
        // those 10 again rather than the previous result.
        if (!TextUtils.isEmpty(mDepartmentListView.getSearchText())) {
            String filterStr = mDepartmentListView.getSearchText();
            if(mTempList.size() == 0) {
                mTempList.addAll(mDepartmentList);
            }
            mDepartmentList.clear();
            TextQuery query = new TextQuery(filterStr);
            for (CompanyDepart bean : mTempList) {
                if (TextSearcher.contains(query.t9, bean.getName(), query.text)) {
                    mDepartmentList.add(bean);
                }
            }
        } else {
            // An empty search restores the saved full list and clears the copy, so the next search
            // takes a fresh snapshot.
            mDepartmentList.clear();
            mDepartmentList.addAll(mTempList);
            mTempList.clear();
        }
		/* 无论是否是空字符串都排序，因为过滤之后可能是空 */
        Collections.sort(mDepartmentList, mPinyinComparator);

        mDepartmentListView.fillListData(mDepartmentList);
    }
}
