/*
 * Shows one notice conversation, chosen by the group id in the launch intent, as a RecyclerView of
 * NoticeListBean rows built from IM custom messages. For the "approval", "report" and "notice"
 * groups it also shows a sliding panel that holds a pull-to-refresh to-do list; the list data
 * lives in NoticeListPresenter. bindData creates the presenter and both adapters, starts the
 * presenter and asks for the first to-do page, and the presenter then calls back through the
 * INoticeView methods. messageList keeps the raw messages and supplies the anchor for further
 * loads, while noticeMessageList keeps the rows that are actually displayed. itemID remembers the
 * last opened item, so that an EventBus "updateTodoList" result with status 0 can remove it from
 * the to-do list.
 */
package cn.talvotor.shell.unicomcenter.activity.message.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.message.common.view.BounceInterpolator;
import cn.talvotor.shell.unicomcenter.activity.message.common.view.EasingType;
import cn.talvotor.shell.unicomcenter.activity.message.model.bean.AnnouncementNoticeBean;
import cn.talvotor.shell.unicomcenter.activity.message.model.bean.ApprovalNotice;
import cn.talvotor.shell.unicomcenter.activity.message.model.bean.CallCenterAssBean;
import cn.talvotor.shell.unicomcenter.activity.message.model.bean.CommentBean;
import cn.talvotor.shell.unicomcenter.activity.message.model.bean.Item;
import cn.talvotor.shell.unicomcenter.activity.message.model.bean.NoticeListBean;
import cn.talvotor.shell.unicomcenter.activity.message.model.bean.ReportNotice;
import cn.talvotor.shell.unicomcenter.activity.message.presenter.NoticeListPresenter;
import cn.talvotor.shell.unicomcenter.activity.message.view.adapter.ImNoticeAdapter;
import cn.talvotor.shell.unicomcenter.activity.message.view.adapter.TodoApprovalAdapter;
import cn.talvotor.shell.unicomcenter.activity.message.view.inter.INoticeView;
import cn.talvotor.shell.unicomcenter.activity.oa.announcement.SktAnnouncementDetailActivity;
import cn.talvotor.shell.unicomcenter.activity.oa.announcement.model.AnnouncementListBean;
import cn.talvotor.shell.unicomcenter.activity.oa.approval.data.ApprovalDetailBean;
import cn.talvotor.shell.unicomcenter.activity.oa.approval.data.ApprovalItemBean;
import cn.talvotor.shell.unicomcenter.activity.oa.approval.view.activity.ApprovalDetailActivity;
import cn.talvotor.shell.unicomcenter.activity.oa.report.SktOaReportDetailActivity;
import cn.talvotor.shell.unicomcenter.activity.oa.report.module.bean.SktOaReportListBean;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.data.common.BaseBean;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;
import cn.talvotor.shell.unicomcenter.utils.netease.CommonMessage;
import cn.talvotor.shell.unicomcenter.utils.netease.model.NIMCustomMessage;
import cn.talvotor.shell.unicomcenter.utils.netease.utils.NIMMessageFactory;
import cn.talvotor.shell.unicomcenter.widget.SlidingPanel;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.customviews.xpulltorefresh.XListView;

import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.melderia.melderia_lib_v1.device.DeviceUtil;
import com.melderia.melderia_lib_v1.util.DebugUtil;
import com.melderia.melderia_lib_v1.util.OldToNewUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views are injected from activity_work_notice by the ContentView and ViewInject annotations. The
 * activity registers itself as the listener for the panel, for notice row clicks, for the to-do
 * item buttons and for the to-do list's pull refresh and load more.
 */
@ContentView(R.layout.activity_work_notice)
public class ImNoticeActivity extends SktActivity implements INoticeView, SlidingPanel.OnPanelListener, ImNoticeAdapter.OnItemClickListener, TodoApprovalAdapter.OnDiffViewClick, XListView.IXListViewListener {

    /**
     * Unread badge next to the back button; displayBackInfo sets its text and visibility.
     */
    @ViewInject(parentId = R.id.common_topview, value = R.id.left_image_text)
    private TextView mBackInfoView;
    @ViewInject(R.id.common_right_layout)
    private LinearLayout functionArea;
    @ViewInject(R.id.common_left_layout)
    private RelativeLayout backLayout;

    @ViewInject(R.id.notice_recycle_list)
    private RecyclerView mNoticeListView;
//  待办事项
    @ViewInject(R.id.topPanel)
    private SlidingPanel mPanel;
    @ViewInject(R.id.panelHandle)
    private RelativeLayout mHandle;
    /**
     * To-do list inside the panel. Its load more starts disabled, and the presenter switches it
     * through setLoadMoreAble.
     */
    @ViewInject(R.id.detail_list)
    private XListView todolListView;
    @ViewInject(R.id.panelContent)
    private RelativeLayout mContent;
    /**
     * Shows the to-do or unread count; showPulldownView writes it and hides it when the count is
     * zero.
     */
    @ViewInject(R.id.todo_num)
    private TextView todoNumTv;

    @ViewInject(R.id.common_center_text)
    private TextView companyTv;// 顶部标题
    @ViewInject(R.id.top_line)
    private View topLine;

    /**
     * Wraps the notice list. Pulling it loads messages before the oldest one held. It gets 25dp of
     * top padding while the to-do panel is visible.
     */
    @ViewInject(R.id.swipe_layout)
    private SwipeRefreshLayout mSwipeLayout;

    private Context mContext;
    private ImNoticeAdapter mNoticeAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * Rows handed to ImNoticeAdapter. Every add here is followed by a notify call so the
     * RecyclerView stays in step.
     */
    private List<NoticeListBean> noticeMessageList = new ArrayList<>();
    /**
     * Raw messages held in display order. The message at index 0 is the anchor passed to
     * mPresenter.getMessage for the next load, and a null anchor is passed when the list is empty.
     */
    private List<CommonMessage> messageList = new ArrayList<>();

    /**
     * Selects the to-do behaviour. "approval", "report" and "notice" each use their own presenter
     * list, and any other value hides the to-do views. It must not be null, because it is compared
     * with equals throughout.
     */
    private String groupId;
    /**
     * Id of the detail last opened from a row or a to-do item. updateTodoList(BaseBean) removes
     * this id.
     */
    private String itemID;
    private NoticeListPresenter mPresenter;
    private String title;
    private int unReadNum = 0;
    /**
     * Last count received by showPulldownView. While it is above zero, short report and approval
     * lists trigger a fresh page-1 request.
     */
    private int unReadToDoNum = 0; // 未读的待办的数量
    private TodoApprovalAdapter mTodoWorkAdapter;

    /**
     * The extra keys "id", "title" and "un_read_num" must match the ones read in initBundle.
     */
    public static void navToNoticesActivity(Context act, String identify, String title,int unReadNum) {
        Intent intent = new Intent();
        intent.setClass(act, ImNoticeActivity.class);
        intent.putExtra("id", identify);
        intent.putExtra("title", title);
        intent.putExtra("un_read_num",unReadNum);
        act.startActivity(intent);
    }

    /**
     * Bundle.getInt returns 0 when "un_read_num" is absent, and displayBackInfo then hides the
     * badge.
     */
    @Override
    protected void initBundle(Bundle bundle) {
        groupId = bundle.getString("id");
        title = bundle.getString("title");
        unReadNum = bundle.getInt("un_read_num");
    }

    /**
     * The presenter must exist before the to-do adapter is built, because the adapter receives the
     * presenter's three to-do lists. initTopView runs after mPresenter.start() because it issues
     * the first to-do request through the presenter.
     */
    @Override
    protected void bindData() {
        mContext = this;
        mPresenter = new NoticeListPresenter(mContext,this, groupId);
        mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mNoticeListView.setLayoutManager(mLayoutManager);
        mNoticeListView.setHasFixedSize(true);
        // With no item animator, inserted rows appear immediately without animation.
        mNoticeListView.setItemAnimator(null);

        LinearLayoutManager mManager=new LinearLayoutManager(this);
        mManager.setOrientation(LinearLayoutManager.VERTICAL);

        mNoticeAdapter = new ImNoticeAdapter(mContext,noticeMessageList);
        mNoticeListView.setAdapter(mNoticeAdapter);

//      todoList
        mTodoWorkAdapter = new TodoApprovalAdapter(mContext, mPresenter.getApprovalTodoList(), mPresenter.getReportTodoList(),mPresenter.getAnnouncementTodoList(),groupId);
        todolListView.setDividerHeight(0);
        todolListView.setAdapter(mTodoWorkAdapter);
        // Load more stays off until the presenter enables it after a page arrives.
        todolListView.setPullLoadEnable(false);
        todolListView.setXListViewListener(this);
//      end todoList
        mPanel.setInterpolator(new BounceInterpolator(EasingType.Type.OUT));
        mPanel.setOnPanelListener(this);
        mPresenter.start();
        initTopView();
        setListener();
        // Subscribes the method named "updateTodoList" to BaseBean events. onDestroy removes this
        // registration.
        EventBus.getDefault().register(this, "updateTodoList", BaseBean.class);

        // Shows the unread count passed in the intent until the presenter reports a new one.
        displayBackInfo(unReadNum);
    }

    /**
     * 初始化头部
     */
    private void initTopView() {

        // For the three known groups this requests page 1 of the matching to-do list, and
        // showPulldownView later shows or hides the panel. For any other group the panel, count,
        // list and top line are hidden and the swipe layout padding is cleared.
        companyTv.setText(title);
        topLine.setVisibility(View.VISIBLE);
        if (groupId.equals("approval")) {
            mPresenter.getTodoApprovalList(1);
        } else if (groupId.equals("report")) {
            mPresenter.getTodoReportList(1);
        } else if (groupId.equals("notice")) {
            mPresenter.getTodoAnnouncementList(1);
        } else {
            //如果不在这三项中,则不显示待办事项
            todolListView.setVisibility(View.GONE);
            todoNumTv.setVisibility(View.GONE);
            mPanel.setVisibility(View.GONE);
            mSwipeLayout.setPadding(0, 0, 0, 0);
            topLine.setVisibility(View.GONE);

        }
    }

    /**
     * 设置点击事件
     */
    private void setListener() {
        mNoticeAdapter.setItemClickListener(this);
        mTodoWorkAdapter.setClickListener(this);
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Same anchor rule as refresh(): pass the message at index 0, or null when nothing
                // has been loaded yet.
                mPresenter.getMessage(messageList.size()>0?messageList.get(0).getIMMessage():null);
            }
        });

    }

    @Override
    public void showToastMessage(String msg) {
        DialogUtil.showToast(this, msg);
    }

    @Override
    public void updateTodoList() {
        // Redraws the to-do list after the presenter has changed its own lists in place.
        mTodoWorkAdapter.notifyDataSetChanged();
    }

    @Override
    public void setLoadMoreFinished() {
        // Ends the swipe spinner that onRefresh started, once the presenter has finished loading
        // messages.
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
        }
    }


    @Override
    public void refresh() {
        if (messageList == null || messageList.size() == 0) {
            // An empty list has no anchor, so null is passed; otherwise the first held message is
            // the anchor.
            mPresenter.getMessage(null);
        } else {
            mPresenter.getMessage(messageList.get(0).getIMMessage());
        }
    }

    @Override
    public void refreshData() {
    }

    /**
     * Builds a row from the message's remote-extension "type" and its JSON content. Type 1 parses
     * the whole content as a ReportNotice. Types 2 and 3 read data[0].report as the report and
     * data[1] as a CommentBean. Type 400 parses into CallCenterAssBean and type 102 into
     * AnnouncementNoticeBean. Types 4 to 6 read the "approval" object, and type 7 reads the same
     * object from data[0] with a comment in data[1]. An unknown or empty type, or a caught JSON
     * error, leaves every detail null, and showMessage drops such a row.
     */
    private NoticeListBean convertMessageToNotice(NIMCustomMessage message) {
        NoticeListBean bean = new NoticeListBean();
        NIMCustomMessage msg = message;
        // The "type" extension must be a string of digits, for example "4"; Integer.parseInt
        // throws on any other text.
        String type = (String) message.getIMMessage().getRemoteExtension().get("type");
        String jsonStr = msg.getContentByJson();
        if (!TextUtils.isEmpty(type)) {
            bean.setType(Integer.parseInt(type));
            switch (Integer.parseInt(type)) {
                case 1:// 工作汇报
                    try {
                        ReportNotice reportNotice = GsonUtil.gsonToBean(jsonStr, ReportNotice.class);
                        bean.setReportDetail(reportNotice);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                case 3:
                    try {
                        JSONObject jsonObject = new JSONObject(jsonStr);
                        JSONArray array = jsonObject.getJSONArray("data");
                        // Expected shape: {"data":[{"report":{…}},{…comment…}]}. Index 0 holds the
                        // report wrapper and index 1 holds the comment.
                        String reportStr = array.get(0).toString();
                        JSONObject object = new JSONObject(reportStr);
                        String reportField = object.getString("report");
                        ReportNotice report = GsonUtil.gsonToBean(reportField, ReportNotice.class);
                        bean.setReportDetail(report);

                        String commentStr = array.get(1).toString();
                        CommentBean approvalComment = GsonUtil.gsonToBean(commentStr, CommentBean.class);
                        bean.setComment(approvalComment);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 400:
                    CallCenterAssBean callCenterBean = GsonUtil.gsonToBean(jsonStr, CallCenterAssBean.class);
                    bean.setCallCenter(callCenterBean);
                    break;
                case 102:
                    AnnouncementNoticeBean notice = GsonUtil.gsonToBean(jsonStr, AnnouncementNoticeBean.class);
                    bean.setAnnouncement(notice);
                    break;
                case 4:
                case 5:
                case 6:
                    try {
                        JSONObject object = new JSONObject(jsonStr);
                        String approvalField = object.getString("approval");
                        ApprovalDetailBean approvalDetailBean = GsonUtil.gsonToBean(approvalField, ApprovalDetailBean.class);
                        ApprovalNotice approvalDetail = new ApprovalNotice();
                        approvalDetail.setApproval(approvalDetailBean);
                        // Only approvals with systemTypeCode 5 or 8 carry "items", and only the
                        // first item is kept as a one-element list.
                        if (approvalDetailBean.getSystemTypeCode() == 5 || approvalDetailBean.getSystemTypeCode() == 8) {
                            JSONArray itemsArr = new JSONArray(object.getString("items"));
                            String itemStr = itemsArr.get(0).toString();
                            Item item = GsonUtil.gsonToBean(itemStr, Item.class);
                            List<Item> itemList = new ArrayList<>();
                            itemList.add(item);
                            approvalDetail.setItems(itemList);
                        }
                        bean.setApprovalDetail(approvalDetail);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 7:
                    try {
                        JSONObject jsonObject = new JSONObject(jsonStr);
                        JSONArray array = jsonObject.getJSONArray("data");

                        // Type 7 nests the same approval and items layout as types 4 to 6 inside
                        // data[0], and adds the comment at data[1].
                        JSONObject object = new JSONObject(array.get(0).toString());
                        String approvalField = object.getString("approval");
                        ApprovalDetailBean approvalDetailBean = GsonUtil.gsonToBean(approvalField, ApprovalDetailBean.class);
                        ApprovalNotice approvalDetail = new ApprovalNotice();
                        approvalDetail.setApproval(approvalDetailBean);
                        if (approvalDetailBean.getSystemTypeCode() == 5 || approvalDetailBean.getSystemTypeCode() == 8) {
                            JSONArray itemsArr = new JSONArray(object.getString("items"));
                            String itemStr = itemsArr.get(0).toString();
                            Item item = GsonUtil.gsonToBean(itemStr, Item.class);
                            List<Item> itemList = new ArrayList<>();
                            itemList.add(item);
                            approvalDetail.setItems(itemList);
                        }
                        bean.setApprovalDetail(approvalDetail);
                        String commentStr = array.get(1).toString();
                        CommentBean approvalComment = GsonUtil.gsonToBean(commentStr, CommentBean.class);
                        bean.setComment(approvalComment);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
        return bean;

    }

    @Override
    public void showPulldownView(int todoNum) {
        unReadToDoNum = todoNum;
        if (todoNum > 0) {
            mPanel.setVisibility(View.VISIBLE);
            if (groupId.equals("notice")) {
                todoNumTv.setVisibility(View.VISIBLE);
                todoNumTv.setText(String.format("%s个未读", String.valueOf(todoNum)));
                todoNumTv.setTextColor(OldToNewUtil.getColor(ImNoticeActivity.this, R.color.red));
            } else if (groupId.equals("report") || groupId.equals("approval")) {
                // For report and approval the count view is shown again with the todo count.
                todoNumTv.setVisibility(View.VISIBLE);
                todoNumTv.setText(String.format("%s个待办", String.valueOf(todoNum)));
            }
            // Shifts the notice list down 25dp, converted to pixels, while the panel is shown.
            mSwipeLayout.setPadding(0, DeviceUtil.dip2px(25), 0, 0);
            topLine.setVisibility(View.GONE);

        } else {
            todoNumTv.setVisibility(View.GONE);
            mPanel.setVisibility(View.GONE);
            mSwipeLayout.setPadding(0, 0, 0, 0);
            topLine.setVisibility(View.GONE);
        }
    }

    @Override
    public void displayError(String str) {
        DialogUtil.showToast(this, str);
    }

    @Override
    public void setLoadMoreAble(boolean able) {
        // Called by the presenter to enable or disable paging on the to-do list once it knows
        // whether more pages exist.
        todolListView.setPullLoadEnable(able);
    }

    @Override
    public void setRefreshAble(boolean able) {
        todolListView.setPullRefreshEnable(able);
    }

    @Override
    public void stopRefresh() {
        // Ends the to-do list's pull-refresh state started by onRefresh.
        todolListView.stopRefresh();
    }

    @Override
    public void stopLoadMore() {
        todolListView.stopLoadMore();
    }

    @Override
    public void navToDetailForResult(String id, int position) {
        itemID = id;
        if (groupId.equals("report")) {
            SktOaReportDetailActivity.showSktOaReportDetailActivity(this, id);
        } else if (groupId.equals("approval")) {
            ApprovalDetailActivity.showApprovalDetail(this, id);
        } else if (groupId.equals("notice")) {
            SktAnnouncementDetailActivity.showSktAnnouncementDetailActivity(this, id, "");
        }
    }

    @Override
    public void updateReportList(List<SktOaReportListBean> reportList) {
        // While unread to-dos remain and the list has at most 10 entries, page 1 is requested
        // again instead of being displayed. Larger lists, or a count of zero, go straight to the
        // adapter.
        if (this.unReadToDoNum > 0 && reportList.size() <= 10) {
            mPresenter.getTodoReportList(1);
        } else {
            mTodoWorkAdapter.notifyReportListChanged(reportList);
        }
    }

    @Override
    public void updateApprovalList(List<ApprovalItemBean> approvalList) {
        // Same rule as updateReportList, applied to approval items.
        if (unReadToDoNum > 0 && approvalList.size() <= 10) {
            mPresenter.getTodoApprovalList(1);
        } else {
            mTodoWorkAdapter.notifyApprovalListChanged(approvalList);
        }
    }

    @Override
    public void updateAnnouncementList(List<AnnouncementListBean.AnnouncementBean> approvalList) {
        // Announcement lists go to the adapter without the unread-count check.
        mTodoWorkAdapter.notifyAnnouncementListChanged(approvalList);
    }

    @Override
    public void showProgress(String desc) {
        DialogUtil.showProgress(this);
    }

    @Override
    public void cancleProgress() {
        DialogUtil.cancelProgress();
    }

    @Override
    public void showMessage(List<IMMessage> list) {
        int newMsgNum = 0;
        for (int i = 0; i < list.size(); i++) {
            CommonMessage commonMessage = NIMMessageFactory.getMessage(list.get(i), false);
            if (commonMessage == null) {
                continue;
            }
            if (commonMessage instanceof NIMCustomMessage) {
                NIMCustomMessage message = (NIMCustomMessage) commonMessage;
                newMsgNum++;
                if (i != list.size() - 1) {
                    message.setHasTime(list.get(i + 1));
                    messageList.add(0, message);
                } else {
                    message.setHasTime(null);
                    messageList.add(0, message);
                }
                NoticeListBean bean = convertMessageToNotice(message);

                // A row with no detail of any kind is not displayed, although its message stays in
                // messageList as a load anchor. Decrementing newMsgNum keeps the inserted range
                // correct.
                if (bean.getApprovalDetail() == null && bean.getReportDetail() == null && bean.getAnnouncement() == null && bean.getComment() == null && bean.getCallCenter() == null) {
                    newMsgNum--;
                } else {
                    bean.setTime(message.getTime());
                    bean.setHasTime(message.getHasTime());
                    noticeMessageList.add(0, bean);
                }
            }
        }
        mNoticeAdapter.notifyItemRangeInserted(0, newMsgNum);
        // Brings the last of the newly inserted top rows, at index newMsgNum - 1, into view.
        mNoticeListView.scrollToPosition(newMsgNum - 1);
    }

    @Override
    public void showSingleMessage(IMMessage msg) {
        if (msg == null) {
            mNoticeAdapter.notifyDataSetChanged();
        } else {
            NIMCustomMessage customMessage = (NIMCustomMessage) NIMMessageFactory.getMessage(msg, false);
            if (customMessage != null) {
                int count = messageList.size();
                if (count == 0) {
                    customMessage.setHasTime(null);
                } else {
                    customMessage.setHasTime(messageList.get(messageList.size() - 1).getIMMessage());
                }
                messageList.add(customMessage);
                NoticeListBean bean = convertMessageToNotice(customMessage);
                bean.setTime(customMessage.getTime());
                bean.setHasTime(customMessage.getHasTime());
                noticeMessageList.add(bean);
                // The new row is the last entry of noticeMessageList, which backs the adapter.
                mNoticeAdapter.notifyItemInserted(noticeMessageList.size() - 1);
                mNoticeListView.scrollToPosition(noticeMessageList.size() - 1);
                if (groupId.equals("approval")) {
                    mPresenter.getTodoApprovalList(1);
                } else if (groupId.equals("report")) {
                    mPresenter.getTodoReportList(1);
                } else if (groupId.equals("notice")) {
                    mPresenter.getTodoAnnouncementList(1);
                } else {
                    //如果不在这三项中,则不显示待办事项
                    todolListView.setVisibility(View.GONE);
                    todoNumTv.setVisibility(View.GONE);
                    mPanel.setVisibility(View.GONE);
                    mSwipeLayout.setPadding(0, 0, 0, 0);
                    topLine.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void displayBackInfo(int unreadNum) {
        ///当未读消息的数量>0并且小于100条的时候：展示真实数量
        if (unreadNum > 0 && unreadNum < 100) {
            mBackInfoView.setText("" + unreadNum);
            mBackInfoView.setVisibility(View.VISIBLE);
            ///当未读消息的数量>=100的时候展示99+
        } else if (unreadNum >= 100) {
            mBackInfoView.setVisibility(View.VISIBLE);
            mBackInfoView.setText("99+");
        } else {
            ///当未读消息的数量:0：不展示数量
            mBackInfoView.setVisibility(View.GONE);
        }
    }


    @Override
    public void showAnnouncementActivity(String noticeId) {
        SktAnnouncementDetailActivity.showSktAnnouncementDetailActivity(this, noticeId, "");
    }

    @Override
    public int getUnReadTodoNum() {
        // Returns the value set by the latest showPulldownView call, or 0 before the first one.
        return unReadToDoNum;
    }

    @Override
    public void navToNoticeForResult(String id, int position) {
        itemID = id;
        SktAnnouncementDetailActivity.showSktAnnouncementDetailActivity(this, id, "");
    }

    @Override
    public void onPanelClosed(SlidingPanel panel) {
        Resources res = getResources();
        String panelName = res.getResourceEntryName(panel.getId());
        DebugUtil.print_d("TestPanels", "Panel [" + panelName + "] closed");
    }

    @Override
    public void onPanelOpened(SlidingPanel panel) {
        Resources res = getResources();
        String panelName = res.getResourceEntryName(panel.getId());
        DebugUtil.print_d("TestPanels", "Panel [" + panelName + "] opened");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean processed = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_T:
                mPanel.setOpen(!mPanel.isOpen(), false);
                break;
            default:
                processed = super.onKeyDown(keyCode, event);
                break;
        }

        return processed;
    }

    @Override
    public void onNoticeItemClick(int position) {
        String id;
        if (position >= 0 && position < noticeMessageList.size()) {
            NoticeListBean bean = noticeMessageList.get(position);
            int type = bean.getType();
            switch (type) {
                case 1:
                case 2:
                case 3: {
                    if (bean.getReportDetail() == null) {
                        return;
                    }
                    if (bean.getReportDetail().getReportId() instanceof Map) {
                        id = (String) ((Map) bean.getReportDetail().getReportId()).get("_id");
                    } else {
                        id = (String) (bean.getReportDetail().getReportId());
                    }
                    SktOaReportDetailActivity.showSktOaReportDetailActivity(this, id);
                    break;
                }
                case 4:
                case 5:
                case 6:
                case 7: {
                    // Unlike the report branch, this one has no null check, so rows of types 4 to
                    // 7 need an approval detail with an approval inside it.
                    if (bean.getApprovalDetail().getApproval().getApprovalId() instanceof Map) {
                        id = (String) ((Map) bean.getApprovalDetail().getApproval().getApprovalId()).get("_id");
                    } else {
                        id = (String) bean.getApprovalDetail().getApproval().getApprovalId();
                    }
                    ApprovalDetailActivity.showApprovalDetail(this, id);
                    break;
                }
                case 102:
                    id = bean.getAnnouncement().getNoticeId();
                    SktAnnouncementDetailActivity.showSktAnnouncementDetailActivity(this, id, "");
                    break;
                default: {
                    id = "";
                    DialogUtil.showAlert(this, "请登录网页端进行相关操作");
                    break;
                }
            }
            itemID = id;
        }
    }

    @Override
    public void onAgreeBtnClick(int position) {
        if (checkPosition(position)) {
            mPresenter.handleApply("1", position);
        }
    }

    @Override
    public void onRefuseClick(int position) {
        if (checkPosition(position)) {
            mPresenter.handleApply("2", position);
        }
    }

    @Override
    public void onReadBtnClick(int position) {
        if (checkPosition(position)) {
            // The position was checked against the current group's to-do list before the presenter
            // marks that report as read.
            mPresenter.readReportById(position);
        }
    }

    @Override
    public void onBootViewClick(int position) {
        if (checkPosition(position)) {
            mPresenter.navToDetail(position);
        }
    }

    @Override
    public void onCheckBtnClick(int position) {
        if (checkPosition(position)) {
            mPresenter.navToNoticeDetail(position);
        }
    }

    /**
     * Handles the EventBus "updateTodoList" events. Status 0 removes the stored itemID from the
     * presenter's to-do data; a null result or any other status does nothing.
     */
    public void updateTodoList(BaseBean result) {
        if (result != null) {
            if (result.getStatus() == 0) {
                mPresenter.removeItem(itemID);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Any exception from unregistering or stopping the presenter is ignored, so
        // super.onDestroy() still runs.
        try {
            EventBus.getDefault().unregister(this, BaseBean.class);
            mPresenter.stop();
        } catch (Exception e) {

        }
        super.onDestroy();
    }

    /**
     * Each known group checks the position against its own presenter list; for example, position 3
     * with 3 items returns false. Any other group accepts every position.
     */
    private boolean checkPosition(int position) {
        if (groupId.equals("report")) {
            if (position >= 0 && position < mPresenter.getReportTodoList().size()) {
                return true;
            }
            return false;
        } else if (groupId.equals("approval")) {

            if (position >= 0 && position < mPresenter.getApprovalTodoList().size()) {
                return true;
            }
            return false;
        } else if (groupId.equals("notice")) {
            if (position >= 0 && position < mPresenter.getAnnouncementTodoList().size()) {
                return true;
            }
            return false;
        }
        return true;
    }

    @Override
    public void onRefresh() {
        mPresenter.recoverData();
    }

    @Override
    public void onLoadMore() {
        // Requests the next to-do page for the current group. Other groups request nothing.
        if (groupId.equals("approval")) {
            mPresenter.requestMoreApprovalDatas();
        } else if (groupId.equals("report")) {
            mPresenter.requestMoreReportDatas();
        } else if (groupId.equals("notice")) {
            mPresenter.requestMoreNoticeDatas();
        }
    }
}
