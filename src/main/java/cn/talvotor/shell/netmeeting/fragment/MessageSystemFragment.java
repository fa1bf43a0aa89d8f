/*
 * Fetches system notices from the server page by page and shows them in a pull-to-refresh
 * expandable list that keeps at most one group expanded. bindData sets up the adapter over `data`
 * and sends the first request. getMessageList posts the page number; its success callback parses
 * the JSON, replaces or extends data, and sets the list's load-more state and the loading view.
 * The `haveTask` flag prevents overlapping refresh and load-more requests, and both callbacks
 * return it to idle.
 */
package cn.talvotor.shell.netmeeting.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import cn.kehutong.shell.R;
import cn.talvotor.shell.netmeeting.adapter.SystemMessageAdapter;
import cn.talvotor.shell.netmeeting.common.ServerSettting;
import cn.talvotor.shell.netmeeting.pojo.NoticeInfo;
import cn.talvotor.shell.netmeeting.pojo.NoticeInfoList;
import cn.talvotor.shell.netmeeting.task.JsonObjectParse;
import cn.talvotor.shell.netmeeting.ui.MeetingBaseFragment;
import cn.talvotor.shell.netmeeting.ui.MeetingLoginActivity;
import cn.talvotor.shell.netmeeting.utils.ShareUtils;
import cn.talvotor.shell.netmeeting.views.CommonLoadingView;
import cn.talvotor.shell.netmeeting.views.xpulltorefresh.XExpandListView;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;

import com.melderia.melderia_lib_v1.app.AppMainForMelderia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 系统消息
 */
public class MessageSystemFragment extends MeetingBaseFragment implements XExpandListView.IXListViewListener, View.OnClickListener {
    private XExpandListView systemMsgLv;
    private SystemMessageAdapter smAdapter;
    /**
     * Page number sent as pageNo; 1 asks for the first page.
     */
    private int pageNum = 1;
    private CommonLoadingView loadView;
    private LinearLayout containLayout;
    private List<NoticeInfo> data = new ArrayList<NoticeInfo>();
    private int lastExpand = -1; //上次操作最后展开的一个条目，当点击其他条目是将其关闭
    /**
     * 0 idle, 1 refresh running, 2 load-more running. Both onSuccess (in its finally block) and
     * onFail reset it to 0.
     */
    private int haveTask = 0;

    public static MessageSystemFragment newInstance() {
        return new MessageSystemFragment();
    }

    @Override
    protected void initBundle(Bundle bundle) {

    }

    @Override
    protected View bindView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_system_message, null);
        systemMsgLv = (XExpandListView) findCom(view, R.id.message_listview);
        loadView = (CommonLoadingView) findCom(view, R.id.activity_loadingview);
        containLayout = (LinearLayout) findCom(view, R.id.message_layout);
        return view;
    }

    @Override
    protected void bindData() {
        mTopView.setCenterText(R.string.fragment_system_message);
        mTopView.getLeftLayout().setOnClickListener(this);
        smAdapter = new SystemMessageAdapter(getActivity(), data);
        systemMsgLv.setAdapter(smAdapter, this.getClass());
        smAdapter.setElv(systemMsgLv);
        systemMsgLv.setPullRefreshEnable(true);
        systemMsgLv.setPullLoadEnable(true);
        systemMsgLv.setXListViewListener(this);
        systemMsgLv.setSelector(new ColorDrawable(0xffffffff));
        systemMsgLv.setChildDivider(getResources().getDrawable(R.color.color_contact_group_line_bg));
        systemMsgLv.setDivider(getResources().getDrawable(R.color.color_contact_group_line_bg));
        systemMsgLv.setDividerHeight(1);
        systemMsgLv.setGroupIndicator(null);
        // Sends the first request with pageNum 1.
        getMessageList();
        systemMsgLv.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Collapses the previously expanded group so only the newest one stays open.
                if (lastExpand != -1 && lastExpand != groupPosition) {
                    systemMsgLv.collapseGroup(lastExpand);
                }
                lastExpand = groupPosition;
            }
        });
    }

    private void getMessageList() {
        HashMap<String, String> parames = new HashMap<>();
        // The page number is the only parameter sent.
        parames.put("pageNo", String.valueOf(pageNum));
        OkHttpUtil.postEncodeByGbk2312(ServerSettting.getServerUrl() + "message/find-notice-list.do",
                parames, new OkHttpResponseListener() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            // The response can arrive after the fragment is detached, so views and
                            // getString are left alone. The finally block still runs, resetting
                            // haveTask and stopping the load-more footer.
                            if (!isAdded()) {
                                return;
                            }
                            if (lastExpand >= 0) {
                                systemMsgLv.collapseGroup(lastExpand);
                                lastExpand = -1;
                            }
                            // Load-more is turned off up front and turned back on only when a page
                            // holds more than 9 notices. For example, 10 turns it back on, while 9
                            // leaves it off.
                            systemMsgLv.setPullLoadEnable(false);
                            JSONObject jsonObject = new JSONObject(result);
                            JsonObjectParse jop = new JsonObjectParse(jsonObject);
                            NoticeInfoList nil = jop.parseNoticeInfoList();
                            // Status 0 means success; any other status shows a retry error and
                            // hides the list.
                            if (nil.getStatus().equals(0)) {
                                if (nil.getNoticeInfos() != null && nil.getNoticeInfos().size() > 0) {
                                    // A non-empty page 1 replaces data, and later pages are
                                    // appended.
                                    if (pageNum == 1) {
                                        data.clear();
                                        systemMsgLv.stopRefresh();
                                    }
                                    data.addAll(nil.getNoticeInfos());
                                    smAdapter.updateData(data);
                                    loadView.hiddenLoadingView();
                                    if (nil.getNoticeInfos().size() > 9) {
                                        systemMsgLv.setPullLoadEnable(true);
                                    }
                                }
                                // An empty result on page 1 shows the empty view and hides the
                                // right title-bar button. An empty later page keeps the list
                                // already shown.
                                if (data.size() < 1 && pageNum == 1) {
                                    loadView.showErrorLoadingView(getString(R.string.common_empty_load_data));
                                    containLayout.setVisibility(View.GONE);
                                    resetLoadViewListener();
                                    mTopView.getRightLayout().setVisibility(View.GONE);
                                } else {
                                    containLayout.setVisibility(View.VISIBLE);
                                    mTopView.getRightLayout().setVisibility(View.VISIBLE);
                                }
                            } else {
                                loadView.showErrorLoadingView(getString(R.string.common_error_load_data_retry));
                                containLayout.setVisibility(View.GONE);
                                resetLoadViewListener();
                            }
                        } catch (Exception e) {
                            loadView.showErrorLoadingView(getString(R.string.common_json_parse_error));
                            resetLoadViewListener();
                        } finally {
                            haveTask = 0;
                            systemMsgLv.stopLoadMore();
                        }
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        // Only a page-1 request has a refresh spinner to stop. The footer is
                        // stopped in every case, and the default error view gets a retry tap.
                        if (pageNum == 1) {
                            systemMsgLv.stopRefresh();
                        }
                        systemMsgLv.stopLoadMore();
                        loadView.showErrorLoadingView();
                        resetLoadViewListener();
                        haveTask = 0;
                    }
                });
    }

    private void resetLoadViewListener() {
        // The retry reissues the request with the current pageNum and does not change haveTask.
        loadView.setOnLoadingClick(new CommonLoadingView.CommonLoadClick() {
            @Override
            public void onCommonLoadClick(int viewId) {
                getMessageList();
            }
        });
    }

    @Override
    public void onRefresh() {
        // Starts a page-1 request only when idle. During a load-more the refresh spinner is
        // stopped at once.
        if (haveTask == 0) {
            haveTask = 1;
            pageNum = 1;
            getMessageList();
        } else if (haveTask == 2) {
            systemMsgLv.stopRefresh();
        }
    }

    @Override
    public void onLoadMore() {
        // Moves to the next page only when idle. During a refresh the load-more footer is stopped
        // instead.
        if (haveTask == 0) {
            haveTask = 2;
            pageNum++;
            getMessageList();
        } else if (haveTask == 1) {
            systemMsgLv.stopLoadMore();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout:
                // When the flag is "2", back opens the tab screen, stores "3", and finishes the
                // activity; otherwise it goes back a step.
                if(ShareUtils.getSingleData(getActivity(), "start_from_receiver").equals("2")) {
                    MeetingLoginActivity.showNoSlideTab(getActivity());
                    ShareUtils.saveSingleData(getActivity(),"start_from_receiver","3");
                    AppMainForMelderia.getApp().getActivityManager().popActivity(getActivity());
                    getActivity().finish();
                } else {
                    back();
                }
                break;
            default:
                break;
        }
    }
}
