package cn.talvotor.shell.unicomcenter.activity.message.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.talvotor.shell.skt.data.SktBaseBean;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.message.view.inter.INoticeView;
import cn.talvotor.shell.unicomcenter.activity.oa.announcement.model.AnnouncementListBean;
import cn.talvotor.shell.unicomcenter.activity.oa.approval.data.ApprovalItemBean;
import cn.talvotor.shell.unicomcenter.activity.oa.approval.data.ApprovalListBean;
import cn.talvotor.shell.unicomcenter.activity.oa.report.module.bean.SktOaReportDetailBean;
import cn.talvotor.shell.unicomcenter.activity.oa.report.module.bean.SktOaReportListBean;
import cn.talvotor.shell.unicomcenter.activity.oa.report.module.bean.SktOaReportResult;
import cn.talvotor.shell.unicomcenter.api.UrlConstant;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;
import cn.talvotor.shell.unicomcenter.utils.netease.NIMConversation;
import cn.talvotor.shell.unicomcenter.utils.netease.NIMEvent;
import cn.talvotor.shell.unicomcenter.utils.netease.NIMGroup;
import cn.talvotor.shell.unicomcenter.utils.netease.callback.ConversationCallBack;
import cn.talvotor.shell.unicomcenter.utils.netease.observer.MessageReceiveEvent;
import cn.talvotor.shell.unicomcenter.utils.netease.observer.RecentContactEvent;
import cn.talvotor.shell.unicomcenter.utils.netease.utils.MessageLoader;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 通知提醒P层
 */

public class NoticeListPresenter
        implements MessageLoader.MessageLoaderListener, MessageReceiveEvent.MessageReceiveListener, RecentContactEvent.RecentContactInterface{

    private INoticeView mNoticeView;
    private Context mContext;
    private String groupId;
    private MessageLoader mMessageLoader;
    private List<ApprovalItemBean> approvalTodoList = new ArrayList<>();
    private List<SktOaReportListBean> reportTodoList = new ArrayList<>();
    private List<AnnouncementListBean.AnnouncementBean> announcementTodoList = new ArrayList<>();
    private int mPageNo = 1;
    private int todoNum = 0;

    public NoticeListPresenter(Context context, INoticeView view, String groupId){
        mContext = context;
        mNoticeView = view;
        this.groupId = groupId;
        mMessageLoader = new MessageLoader(groupId, SessionTypeEnum.P2P, this);
    }

    public void start(){
        NIMEvent.registerReceiveMessage(this);
        NIMClient.getService(MsgService.class).setChattingAccount(groupId, SessionTypeEnum.P2P);
        NIMEvent.registerRecentContact(this);
        mMessageLoader.loadMessage(20);
    }

    /**
     * 处理结束，反注册消息接收器
     */
    public void stop() {
        NIMEvent.unRegisterReceiveMessage(this);
        NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE,
                SessionTypeEnum.None);
        NIMEvent.unRegisterRecentContact(this);
    }

    public void requestMoreApprovalDatas(){
        getTodoApprovalList(mPageNo);
    }

    public void requestMoreReportDatas(){
        getTodoReportList(mPageNo);
    }

    public void requestMoreNoticeDatas(){
        getTodoAnnouncementList(mPageNo);
    }

    public void recoverData() {
        mPageNo = 1;
        if (groupId.equals("approval")) {
            getTodoApprovalList(mPageNo);
        } else if (groupId.equals("report")) {
            getTodoReportList(mPageNo);
        } else if (groupId.equals("notice")) {
            getTodoAnnouncementList(mPageNo);
        }
    }

    public void getTodoApprovalList(final int page) {
        HashMap<String, String> param = new HashMap<>();
        param.put("currentPage", String.valueOf(page));
        param.put("state", "0");
        param.put("type", "2");
        param.put("orderType", "0");
        OkHttpUtil.post((Activity) mContext, "sungoinoa/approval/approvalDataGrid", param,
                new OkHttpResponseListener() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            ApprovalListBean approvalBean = GsonUtil.gsonToBean(result, ApprovalListBean.class);
                            if (approvalBean != null && approvalBean.getStatus() == 0) {
                                todoNum = approvalBean.getTotal();
                                if (page == 1) {
                                    approvalTodoList.clear();
                                }
                                if (approvalBean.getLs() != null && approvalBean.getLs().size() > 0) {
                                    approvalTodoList.addAll(approvalBean.getLs());
                                }

                                if (approvalBean.getLs() != null && approvalBean.getLs().size() >= 20) {
                                    mNoticeView.setLoadMoreAble(true);
                                } else {
                                    mNoticeView.setLoadMoreAble(false);
                                }
                                mPageNo++;
                                mNoticeView.updateTodoList();
                            }
                        } catch (Exception e) {
                        } finally {
                            mNoticeView.stopRefresh();
                            mNoticeView.stopLoadMore();
                            mNoticeView.showPulldownView(todoNum);
                        }
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        mNoticeView.stopRefresh();
                        mNoticeView.stopLoadMore();
                        mNoticeView.showPulldownView(todoNum);
                    }
                });
    }

    public void getTodoReportList(final int page) {
        HashMap<String, String> params = new HashMap<>();
        params.put("currentPage", String.valueOf(page));
        params.put("read", "0");
        params.put("type", "2");
        OkHttpUtil.post((Activity) mContext, "sungoinoa/report/reportDataGrid", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                mNoticeView.stopLoadMore();
                mNoticeView.stopRefresh();
                try {
                    SktOaReportResult reportResult = GsonUtil.gsonToBean(result, SktOaReportResult.class);
                    if (reportResult.getStatus() == 0) {
                        todoNum = reportResult.getTotal();
                        if (page == 1) {
                            reportTodoList.clear();
                        }
                        if (reportResult.getLs() != null && !reportResult.getLs().isEmpty()) {
                            reportTodoList.addAll(reportResult.getLs());
                        }

                        if (reportResult.getCurrentPage() < reportResult.getAllPage()) {
                            mNoticeView.setLoadMoreAble(true);
                        } else {
                            mNoticeView.setLoadMoreAble(false);
                        }

                        mPageNo++;
                        mNoticeView.updateTodoList();
                    }

                    if (page == 1) {
                        mNoticeView.showPulldownView(todoNum);
                    }
                } catch (Exception e) {
                    mNoticeView.stopLoadMore();
                    mNoticeView.stopRefresh();
                    mNoticeView.showPulldownView(todoNum);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                mNoticeView.stopRefresh();
                mNoticeView.stopLoadMore();
                if (page == 1) {
                    mNoticeView.showPulldownView(todoNum);
                }
            }
        });
    }

    public void getTodoAnnouncementList(final int page) {
        HashMap<String, String> params = new HashMap<>();
        params.put("currentPage", String.valueOf(page));
        params.put("status", "0");

        OkHttpUtil.post((Activity) mContext, UrlConstant.REPORT_DATA_GRID, params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    AnnouncementListBean approvalBean = GsonUtil.gsonToBean(result, AnnouncementListBean.class);
                    if (approvalBean != null && approvalBean.getStatus() == 0) {
                        todoNum = approvalBean.getTotal();
                        if (page == 1) {
                            announcementTodoList.clear();
                        }
                        if (approvalBean.getLs() != null && approvalBean.getLs().size() > 0) {
                            announcementTodoList.addAll(approvalBean.getLs());
                        }

                        if (approvalBean.getLs() != null && approvalBean.getLs().size() >= 20) {
                            mNoticeView.setLoadMoreAble(true);
                        } else {
                            mNoticeView.setLoadMoreAble(false);
                        }
                        mPageNo++;
                        mNoticeView.updateTodoList();
                    }
                } catch (Exception e) {
                } finally {
                    mNoticeView.stopRefresh();
                    mNoticeView.stopLoadMore();
                    mNoticeView.showPulldownView(todoNum);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                mNoticeView.stopRefresh();
                mNoticeView.stopLoadMore();
                mNoticeView.showPulldownView(todoNum);
            }
        });
    }
    /**
     * 获取群聊/单聊历史消息
     */
    public void getMessage(IMMessage imMessage){
        mMessageLoader.loadMoreMessage(imMessage);
    }

    public List<SktOaReportListBean> getReportTodoList() {
        return reportTodoList;
    }

    public List<ApprovalItemBean>  getApprovalTodoList() {
        return approvalTodoList;
    }

    public List<AnnouncementListBean.AnnouncementBean> getAnnouncementTodoList() {
        return announcementTodoList;
    }

    public void handleApply(String type, int posotion) {
        mNoticeView.showProgress(null);
        HashMap<String, String> params = new HashMap<>();
        params.put("approvalType", type);
        params.put("approvalId", approvalTodoList.get(posotion).getApprovalId());
        OkHttpUtil.post((Activity) mContext, "sungoinoa/approval/createApprovalHistory", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    mNoticeView.cancleProgress();
                    SktBaseBean sktBase = GsonUtil.gsonToBean(result, SktBaseBean.class);
                    if (sktBase.getStatus() == 0) {
                        todoNum--;
                        mNoticeView.showPulldownView(todoNum);
                        approvalTodoList.remove(posotion);
                        mNoticeView.updateApprovalList(approvalTodoList);
                    } else {
                        todoNum--;
                        mNoticeView.showPulldownView(todoNum);
                        approvalTodoList.remove(posotion);
                        mNoticeView.updateApprovalList(approvalTodoList);
                        if (!TextUtils.isEmpty(sktBase.getError())) {
                            mNoticeView.displayError(sktBase.getError());
                        } else {
                            mNoticeView.displayError(sktBase.getDesc());
                        }

                    }
                } catch (Exception e) {
                    mNoticeView.displayError(mContext.getString(R.string.net_error_tip));
                }
            }

            @Override
            public void onFail(String errorMsg) {
                mNoticeView.cancleProgress();
                mNoticeView.displayError(mContext.getString(R.string.net_error_tip));
            }
        });
    }

    public void checkAnnouncement(int position) {
        mNoticeView.showAnnouncementActivity(announcementTodoList.get(position).getNoticeId());
    }

    public void readReportById(final int position) {
        HashMap<String, String> params = new HashMap<>();
        params.put("reportId", reportTodoList.get(position).getReportId());
        OkHttpUtil.post((Activity) mContext, "sungoinoa/report/reportInfo", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    SktOaReportDetailBean reportDetailResult = GsonUtil.gsonToBean(result, SktOaReportDetailBean.class);
                    if (reportDetailResult != null) {
                        if (reportDetailResult.getStatus() == 0) {
                            todoNum--;
                            reportTodoList.remove(position);
                            mNoticeView.updateReportList(reportTodoList);
                            mNoticeView.showPulldownView(todoNum);
                        } else {
                            mNoticeView.showToastMessage("记录已被删除");
                            todoNum--;
                            reportTodoList.remove(position);
                            mNoticeView.updateReportList(reportTodoList);
                            mNoticeView.showPulldownView(todoNum);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String errorMsg) {
                mNoticeView.showToastMessage(errorMsg);
            }
        });
    }

    public void navToDetail(int position) {
        if (groupId.equals("report")) {
            mNoticeView.navToDetailForResult(reportTodoList.get(position).getReportId(), position);
        } else if (groupId.equals("approval")) {
            mNoticeView.navToDetailForResult(approvalTodoList.get(position).getApprovalId(), position);
        } else if (groupId.equals("notice")) {
            // TODO: 公告
        }
    }

    public void navToNoticeDetail(int position) {
        mNoticeView.navToNoticeForResult(announcementTodoList.get(position).getNoticeId(), position);
    }

    public void removeItem(String itemId) {
        if (groupId.equals("approval")) {
            removeApprovalItemById(itemId);
            mNoticeView.getUnReadTodoNum();
            if (mNoticeView.getUnReadTodoNum() > 0 && approvalTodoList.size() <= 10) {
                mPageNo = 1;
                getTodoApprovalList(1);
            } else {
                mNoticeView.updateApprovalList(approvalTodoList);
            }
        } else if (groupId.equals("report")) {
            removeReportItemById(itemId);
            if (mNoticeView.getUnReadTodoNum() > 0 && reportTodoList.size() <= 10) {
                mPageNo = 1;
                getTodoReportList(1);
            } else {
                mNoticeView.updateReportList(reportTodoList);
            }
        } else if (groupId.equals("notice")) {
            removeNoticeItemById(itemId);
            if (mNoticeView.getUnReadTodoNum() > 0 && announcementTodoList.size() <= 10) {
                mPageNo = 1;
                getTodoAnnouncementList(1);
            } else {
                mNoticeView.updateAnnouncementList(announcementTodoList);
            }
        }

        mNoticeView.showPulldownView(todoNum);
    }

    private void removeApprovalItemById(String id) {
        for (int i = approvalTodoList.size() - 1; i >= 0; i--) {
            if (id.equals(approvalTodoList.get(i).getApprovalId())) {
                approvalTodoList.remove(i);
                todoNum--;

                break;
            }
        }
    }

    private void removeReportItemById(String id) {
        for (int i = reportTodoList.size() - 1; i >= 0; i--) {
            if (id.equals(reportTodoList.get(i).getReportId())) {
                reportTodoList.remove(i);
                todoNum--;

                break;
            }
        }
    }

    private void removeNoticeItemById(String id) {
        for (int i = announcementTodoList.size() - 1; i >= 0; i--) {
            if (id.equals(announcementTodoList.get(i).getNoticeId())) {
                announcementTodoList.remove(i);
                todoNum--;

                break;
            }
        }
    }

    /**
     * Model层加载完成时回调
     * @param result 历史消息结果
     */
    @Override
    public void loadSucceed(List<IMMessage> result) {
        mNoticeView.showMessage(result);
        mNoticeView.setLoadMoreFinished();
    }

    @Override
    public void loadFailed() {
        mNoticeView.setLoadMoreFinished();
    }

    /**
     * 收到新消息的回调
     * @param imMessages 新消息列表
     */
    @Override
    public void receiveMessage(List<IMMessage> imMessages) {
        for (IMMessage message : imMessages){
            if(message != null && message.getSessionId().equals(groupId)){
                mNoticeView.showSingleMessage(message);
            }

        }
        mNoticeView.setLoadMoreFinished();
    }

    /**
     * 收到最近会话列表消息的回调
     * @param recentContacts 新消息列表
     */
    @Override
    public void recentContact(List<RecentContact> recentContacts) {
        NIMConversation.getConversation(new ConversationCallBack() {
            @Override
            public void getConversation(List<RecentContact> recent) {
                if (recent != null && recent.size() > 0){

                    int unreadNum = 0;

                    for(RecentContact contact : recent){
                        if(contact.getFromAccount().equals("crm")||"circle".equals(contact.getFromAccount()) || contact.getFromAccount().equals("system")){
                            continue;
                        }
                        //如果是群聊
                        if(contact.getSessionType() == SessionTypeEnum.Team){
                            Team team = NIMGroup.queryGroupInfo(contact.getContactId());
                            if(team != null && team.isMyTeam() && !team.mute()){
                                unreadNum = unreadNum + contact.getUnreadCount();
                            }
                        }else{
                            unreadNum = unreadNum + contact.getUnreadCount();
                        }
                    }
                    mNoticeView.displayBackInfo(unreadNum);

                } else {
                    mNoticeView.displayBackInfo(0);
                }
            }

            @Override
            public void getConversationFail() {

            }
        });
    }
}
