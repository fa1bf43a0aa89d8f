/*
 * Shows locally stored notices in a pull-to-refresh expandable list and pages through them with
 * background database queries, plus an optional row that opens the system-message screen. bindData
 * wires the title bar, adapter and list listeners, then starts the first query. QueryTask fills
 * the shared `data` list that the adapter shows, and DeleteTask removes the entry whose index
 * handClick stored in `position`. The `haveTask` flag stops refresh and load-more from
 * overlapping, and QueryTask sets it back to idle when it finishes. Expanding an unread notice
 * marks it read in the database and lowers the app-wide unread count.
 */
package cn.talvotor.shell.netmeeting.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.kehutong.shell.R;
import cn.talvotor.shell.netmeeting.adapter.UserMessageManagerAdapter;
import cn.talvotor.shell.netmeeting.common.LoginSetting;
import cn.talvotor.shell.netmeeting.pojo.NoticeInfo;
import cn.talvotor.shell.netmeeting.sql.SqlFactory;
import cn.talvotor.shell.netmeeting.ui.MeetingBaseFragment;
import cn.talvotor.shell.netmeeting.ui.MeetingLoginActivity;
import cn.talvotor.shell.netmeeting.utils.ShareUtils;
import cn.talvotor.shell.netmeeting.utils.Tips;
import cn.talvotor.shell.netmeeting.views.CommonLoadingView;
import cn.talvotor.shell.netmeeting.views.xpulltorefresh.XExpandListView;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;

import com.melderia.melderia_lib_v1.app.AppMainForMelderia;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 消息页面
 */
public class MessageFragment extends MeetingBaseFragment implements View.OnClickListener, UserMessageManagerAdapter.UserMessageHandleClick, XExpandListView.IXListViewListener {
    private UserMessageManagerAdapter messageAdapter;
    private LinearLayout messageLl;
    private CommonLoadingView loadContentClv;
    /**
     * Index into data of the notice to delete. handClick sets it, and DeleteTask reads it both in
     * the background and after the delete finishes.
     */
    private int position;
    private int inType = 0;  //为1时显示系统消息条目
    private int count = 0;  //当inType为1时，显示系统消息条目中的提示条数
    private boolean editEnable = false;
    private int lastExpand = -1; //上次操作最后展开的一个条目，当点击其他条目是将其关闭
    /**
     * Query state: 0 idle, 1 refresh running, 2 load-more running. Only QueryTask.onPostExecute
     * sets it back to 0.
     */
    private int haveTask = 0;
    private List<NoticeInfo> data = new ArrayList<NoticeInfo>();

    private RelativeLayout systemRl;
    private XExpandListView msgGroupElv;

    private ImageView msgTipIv;
    /**
     * 1-based page passed to queryNoticeByPage. Page 1 means start over, so QueryTask clears data
     * before adding the results.
     */
    private int pageNum = 1;

    /**
     * Packs type and msgCount into the arguments bundle, which initBundle reads back as inType and
     * count.
     */
    public static MessageFragment newInstance(int position, int type, int msgCount) {
        MessageFragment mf = new MessageFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("count", msgCount);
        mf.setArguments(bundle);
        return mf;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        inType = bundle.getInt("type");
        count = bundle.getInt("count");
    }

    @Override
    protected View bindView(LayoutInflater inflater) {

        View view = inflater.inflate(R.layout.fragment_message, null);
        msgTipIv = (ImageView) findCom(view, R.id.message_pop);
        msgGroupElv = (XExpandListView) findCom(view, R.id.message_listview);  //消息列表
        systemRl = (RelativeLayout) findCom(view, R.id.system_layout);  //系统消息
        messageLl = (LinearLayout) findCom(view, R.id.message_layout);
        loadContentClv = (CommonLoadingView) findCom(view, R.id.activity_loadingview);
        msgGroupElv.setDivider(getResources().getDrawable(R.color.color_contact_group_line_bg));
        msgGroupElv.setSelector(new ColorDrawable(0xffffffff));
        msgGroupElv.setChildDivider(getResources().getDrawable(R.color.color_contact_group_line_bg));
        msgGroupElv.setDividerHeight(1);
        msgGroupElv.setPullLoadEnable(true);
        msgGroupElv.setPullRefreshEnable(true);
        msgGroupElv.setXListViewListener(this);
        // A null indicator hides the default expand arrow on each group row.
        msgGroupElv.setGroupIndicator(null);
        return view;
    }

    @Override
    protected void bindData() {
        mTopView.getLeftLayout().setOnClickListener(this);
        mTopView.setCenterText(R.string.message_title);
        mTopView.setRightText(R.string.message_edit);
        mTopView.getRightLayout().setOnClickListener(this);
        systemRl.setOnClickListener(this);
        messageAdapter = new UserMessageManagerAdapter(getActivity(), data, false, this);
        // The stored login name is given to the adapter only when the lookup returns a map holding
        // a non-null "loginName".
        Map<String, String> loginUser = LoginSetting.getLoginInfo(getActivity(), "loginName");
        if (loginUser != null && loginUser.get("loginName") != null) {
            messageAdapter.setLoginName(loginUser.get("loginName"));
        }
        msgGroupElv.setAdapter(messageAdapter, this.getClass());
        messageAdapter.setElv(msgGroupElv);
        // Keeps at most one group open by collapsing the previous one. The first time an unread
        // ("0") notice is opened, it is marked "1" in memory and in the database, and the global
        // unread count drops by one. Example: with 3 unread, opening one gives 2; opening it again
        // leaves 2, because its flag is now "1".
        msgGroupElv.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                if (lastExpand != -1 && lastExpand != groupPosition) {
                    msgGroupElv.collapseGroup(lastExpand);
                }
                lastExpand = groupPosition;
                if (data.get(groupPosition).getIsRead().equals("0")) {
                    data.get(groupPosition).setIsRead("1");
                    SqlFactory.getInstance(getActivity()).updateNotice(data.get(groupPosition).getId());
                    messageAdapter.notifyDataSetChanged();
                    WiseApplication.setUnReadNotice(WiseApplication.getUnReadNotice() - 1);
                }
            }
        });
        // In edit mode, returning true consumes the click so groups cannot expand. Otherwise false
        // lets the list expand or collapse the group normally.
        msgGroupElv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                if (editEnable) {
                    messageAdapter.notifyDataSetChanged();
                    return true;
                }
                return false;
            }
        });

        // The system row appears only for inType 1, and its tip icon only when count is above 0.
        if (inType == 1) //显示系统消息，判断条数显示
        {
            systemRl.setVisibility(View.VISIBLE);
            if (count > 0) {
                msgTipIv.setVisibility(View.VISIBLE);
            } else {
                msgTipIv.setVisibility(View.GONE);
            }
        } else {
            systemRl.setVisibility(View.GONE);
        }

        // The first query runs with pageNum 1, so it replaces data.
        getMessageList();
    }

    private void getMessageList() {
        // Each call starts a new task, which reads pageNum and data when it runs.
        new QueryTask().execute();
    }

    /**
     * 重用加载组件,并为其添加监听事件
     */
    private void resetLoadViewListener() {
        // Makes a tap on the empty or error view retry the query with the current pageNum.
        loadContentClv.setOnLoadingClick(new CommonLoadingView.CommonLoadClick() {
            @Override
            public void onCommonLoadClick(int viewId) {
                getMessageList();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout:
                // When the flag is "2", back opens the tab screen and stores "3" so this branch is
                // not taken again. It then removes the activity from the manager and finishes it.
                // Otherwise it pops the fragment back stack, or finishes the activity with a
                // slide-out animation when the stack is empty.
                if(ShareUtils.getSingleData(getActivity(), "start_from_receiver").equals("2")) {
                    MeetingLoginActivity.showNoSlideTab(getActivity());
                    ShareUtils.saveSingleData(getActivity(),"start_from_receiver","3");
                    AppMainForMelderia.getApp().getActivityManager().popActivity(getActivity());
                    getActivity().finish();
                } else {
                    if (getFragmentManager().getBackStackEntryCount() > 0) {
                        back();
                    } else {
                        finishActivity(getActivity());
                        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                    }
                }
                break;
            case R.id.right_layout:
                // Entering edit mode first collapses the open group, because group clicks are
                // consumed while editing and it could not be closed. Both branches flip the button
                // text and redraw the adapter with the same data.
                if (!editEnable) {
                    editEnable = !editEnable;
                    if (lastExpand != -1) {
                        msgGroupElv.collapseGroup(lastExpand);
                    }
                    mTopView.setRightText(getString(R.string.message_complete));
                    messageAdapter.setCurMode(editEnable);
                    messageAdapter.updateData(data);
                } else {
                    editEnable = !editEnable;
                    messageAdapter.setCurMode(editEnable);
                    mTopView.setRightText(getString(R.string.message_edit));
                    messageAdapter.updateData(data);
                }
                break;
            case R.id.system_layout:
                // Cleared before the system screen opens, because bindData shows the tip icon only
                // when count is above 0.
                count = 0;
                replace(R.id.activity_no_login, MessageSystemFragment.newInstance());
                break;
            default:
                break;
        }
    }

    @Override
    public void handClick(int position) {
        // DeleteTask reads this field, not a copy taken now.
        this.position = position;
        new DeleteTask().execute();
    }

    @Override
    public void onRefresh() {
        // Load-more is re-enabled first. A refresh starts only when idle. During a load-more (2)
        // the refresh spinner is stopped at once; if a refresh is already running (1), nothing
        // happens.
        msgGroupElv.setPullLoadEnable(true);
        if (haveTask == 0) {
            haveTask = 1;
            pageNum = 1;
            getMessageList();
        } else if (haveTask == 2) {
            msgGroupElv.stopRefresh();
        }
    }

    @Override
    public void onLoadMore() {
        // Advances the page only when idle. During a refresh the load-more footer is stopped
        // instead.
        if (haveTask == 0) {
            haveTask = 2;
            pageNum++;
            getMessageList();
        } else if (haveTask == 1) {
            msgGroupElv.stopLoadMore();
        }
    }

    @Override
    public boolean makeBack() {
        // Sends the hardware back key through the same left-button logic, and returns true to
        // report it handled.
        mTopView.getLeftLayout().performClick();
        return true;
    }

    private class DeleteTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            // The progress dialog stays up until onPostExecute cancels it, whether or not the
            // delete succeeds.
            Tips.showProgressDialog(getActivity());
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            String noticeId = data.get(position).getId();
            return SqlFactory.getInstance(getActivity()).delNotice(noticeId);
        }

        @Override
        protected void onPostExecute(Boolean success) {
            if (success) {
                Tips.showToastDailog(getActivity(), getString(R.string.delete_success));
                // The entry is removed from memory only after the database delete reports success.
                data.remove(position);
                messageAdapter.notifyDataUpdate(data);
            } else {
                Tips.showToastDailog(getActivity(), getString(R.string.delete_fail));
            }
            Tips.cancelProgressDialog();
        }

    }

    private class QueryTask extends AsyncTask<Void, Void, List<NoticeInfo>> {
        @Override
        protected List<NoticeInfo> doInBackground(Void... params) {
            // For pages after the first, the id of the last loaded notice goes along with pageNum.
            // Page 1, or an empty list, passes null.
            String noticeId = null;
            if (pageNum != 1 && data.size() > 0) {
                noticeId = data.get(data.size() - 1).getId();
            }
            return SqlFactory.getInstance(getActivity()).queryNoticeByPage(pageNum, noticeId);
        }

        @Override
        protected void onPostExecute(List<NoticeInfo> notices) {
            // Old entries stay visible during a refresh and are cleared only once the page-1
            // results come back.
            if (pageNum == 1) {
                data.clear();
                msgGroupElv.stopRefresh();
            }
            // Positions change after a reload, so the open group is collapsed and the record of it
            // is cleared.
            if (lastExpand != -1) {
                msgGroupElv.collapseGroup(lastExpand);
                lastExpand = -1;
            }
            if (notices != null) {
                data.addAll(notices);
                messageAdapter.notifyDataUpdate(data);
                msgGroupElv.stopLoadMore();
                // A page with fewer than 10 notices counts as the last, so load-more is turned
                // off. For example, 7 results turn it off and 10 keep it on. A null result leaves
                // the list and the load-more state as they were.
                if (notices.size() < 10) {
                    msgGroupElv.setPullLoadEnable(false);
                } else {
                    msgGroupElv.setPullLoadEnable(true);
                }
            }
            // An empty list shows the no-message view and connects its retry tap.
            if (data.size() > 0) {
                loadContentClv.hiddenLoadingView();
                messageLl.setVisibility(View.VISIBLE);
            } else {
                loadContentClv.showErrorLoadingView(getString(R.string.common_no_message));
                messageLl.setVisibility(View.GONE);
                resetLoadViewListener();
            }
            // Back to idle, so the next refresh or load-more can start.
            haveTask = 0;
        }
    }
}
