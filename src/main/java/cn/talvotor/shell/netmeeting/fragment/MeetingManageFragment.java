/*
 * Lists the user's past meeting records in a pull-to-refresh list, paging through the server's
 * conf/find-confenerce-list.do endpoint. bindData shows rows cached in the local database when the
 * application's new-log counter is 0 and the cache is non-empty; otherwise it fetches page 1.
 * onResume fetches again whenever that counter is non-zero. getOldMeetingRecord posts a page
 * number; a page-1 success replaces the database cache with the returned rows and resets the
 * counter, and every success appends rows to mConList, the list the adapter shows. mPageNo and
 * isPullRefresh are shared by the list callbacks and the response handlers, and they decide
 * whether the full-screen loading view or only the list's own indicators are used.
 */
package cn.talvotor.shell.netmeeting.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.netmeeting.activity.MeetingActivity;
import cn.talvotor.shell.netmeeting.adapter.MeetingAdapter;
import cn.talvotor.shell.netmeeting.common.ServerSettting;
import cn.talvotor.shell.netmeeting.pojo.BaseResponseList;
import cn.talvotor.shell.netmeeting.pojo.MeetingConInfo;
import cn.talvotor.shell.netmeeting.sql.SqlFactory;
import cn.talvotor.shell.netmeeting.task.JsonObjectParse;
import cn.talvotor.shell.netmeeting.ui.MeetingBaseFragment;
import cn.talvotor.shell.netmeeting.ui.MeetingLoginActivity;
import cn.talvotor.shell.netmeeting.views.CommonLoadingView;
import cn.talvotor.shell.netmeeting.views.xpulltorefresh.XListView;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MeetingManageFragment extends MeetingBaseFragment implements AdapterView.OnItemClickListener {

    private XListView mOldMeetingListView;
    private MeetingAdapter mAdapter;
    private CommonLoadingView mLoadingView;
    /**
     * Page to request, starting at 1. Load-more increments it, and a failed later page decrements
     * it again, so the next load-more asks for the same page.
     */
    private int mPageNo = 1;
    /**
     * True only while a pull-down refresh is in flight. It suppresses the full-screen loading and
     * error views, and every response resets it to false.
     */
    private boolean isPullRefresh = false;
    /**
     * The adapter is built over this list, so it is cleared and refilled in place rather than
     * replaced.
     */
    private List<MeetingConInfo> mConList = new ArrayList<MeetingConInfo>();


    /** {@inheritDoc} */
    @Override
    protected void initBundle(Bundle bd) {
    }


    /** {@inheritDoc} */
    @Override
    protected View bindView(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.fragment_meeting_manage, null);
        mOldMeetingListView = (XListView) root.findViewById(R.id.old_meeting_listview);
        // Both pull directions start enabled. After each successful response, load-more is
        // switched on or off by the size of the returned page.
        mOldMeetingListView.setPullLoadEnable(true);
        mOldMeetingListView.setPullRefreshEnable(true);
        mLoadingView = (CommonLoadingView) root.findViewById(R.id.common_loadingview);
        return root;
    }


    /** {@inheritDoc} */
    @Override
    protected void bindData() {
        super.setTitle(getString(R.string.tab_meeting_record));
        super.setLeftLayoutGone();
        initRoomStatus(true);
        mAdapter = new MeetingAdapter(getActivity(), mConList);
        mOldMeetingListView.setAdapter(mAdapter, this.getClass());
        mOldMeetingListView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {

                // Pull-down always restarts from page 1. The success path then clears mConList so
                // the refreshed rows replace the old ones.
                mPageNo = 1;
                isPullRefresh = true;
                getOldMeetingRecord(ServerSettting.getServerUrl() + "conf/find-confenerce-list.do", mPageNo);
            }


            @Override
            public void onLoadMore() {

                // Load-more requests the next page and appends the result to mConList.
                mPageNo++;
                isPullRefresh = false;
                getOldMeetingRecord(ServerSettting.getServerUrl() + "conf/find-confenerce-list.do", mPageNo);
            }
        });
        mPageNo = 1;
        mOldMeetingListView.setOnItemClickListener(this);
        // With a counter of 0 and a non-empty database, the cached rows are shown with no request.
        // An empty cache or a non-zero counter triggers a page-1 fetch.
        if (WiseApplication.getHasNewMeetingLog() == 0) {
            List<MeetingConInfo> list = SqlFactory.getInstance(getActivity()).queryMeetingRecord();
            if (list != null && list.size() > 0) {
                mLoadingView.hiddenLoadingView();
                mOldMeetingListView.setVisibility(View.VISIBLE);
                if (mConList != null && mConList.size() > 0) {
                    mConList.clear();
                }
                mConList.addAll(list);
                mAdapter.notifyList(mConList);
            } else {
                getOldMeetingRecord(ServerSettting.getServerUrl() + "conf/find-confenerce-list.do", mPageNo);
            }
        } else {
            getOldMeetingRecord(ServerSettting.getServerUrl() + "conf/find-confenerce-list.do", mPageNo);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Refetches with the current mPageNo, which is not reset here, showing the full-screen
        // loading view first.
        if (WiseApplication.getHasNewMeetingLog() != 0) {
            mLoadingView.showLoadingView();
            getOldMeetingRecord(ServerSettting.getServerUrl() + "conf/find-confenerce-list.do", mPageNo);
        }
    }


    private void getOldMeetingRecord(String url, int pageNo) {
        // Tests the field mPageNo, not the pageNo parameter. The full-screen loading view appears
        // only for a non-pull page-1 load, such as the first fetch or a retry; pull-down and
        // load-more use the list's header and footer indicators.
        if (mPageNo == 1 && !isPullRefresh) {
            mLoadingView.showLoadingView();
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("timeBegin", "");
        params.put("timeEnd", "");
        params.put("pageNo", String.valueOf(pageNo));
        OkHttpUtil.postEncodeByGbk2312(url, params, new OkHttpResponseListener() {


            @Override
            public void onSuccess(String json) {
                if (getActivity() == null) return; // the screen has gone: nothing to show the reply on

                try {
                    JSONObject jsonObject = new JSONObject(json);
                    JsonObjectParse jsonObjectParse = new JsonObjectParse(jsonObject);
                    BaseResponseList<MeetingConInfo> pojo = jsonObjectParse.parseMeetingConResponse();
                    if (pojo.getStatus() == 0) {
                        // A page-1 success calls setPopo(1, false) and resets the application
                        // counter to 0. It then replaces the cached table: existing rows are
                        // cleared only if there are some, and each returned record is inserted
                        // with its participant total stored as a string.
                        if (mPageNo == 1) {
                            MeetingLoginActivity.getInstance().setPopo(1, false);
                            WiseApplication.setHasNewMeetingLog(0);
                            List<MeetingConInfo> list = SqlFactory.getInstance(getActivity()).queryMeetingRecord();
                            if (list != null && list.size() > 0) {
                                mLoadingView.hiddenLoadingView();
                                SqlFactory.getInstance(getActivity()).clearMeetingRecord();
                            }
                            for (int i = 0; i < pojo.getList().size(); i++) {
                                SqlFactory.getInstance(getActivity()).insertMeetingRecord(pojo.getList().get(i).getId(),
                                        pojo.getList().get(i).getSubject(), String.valueOf(pojo.getList().get(i).getPartTotal()),
                                        pojo.getList().get(i).getBeginTime(), pojo.getList().get(i).getCreateTime(),
                                        pojo.getList().get(i).getSimpDesc());


                            }

                            // An empty first page on a non-pull load shows the "no meeting log"
                            // message with a retry that refetches mPageNo, which is 1 on this
                            // path.
                            if (!isPullRefresh
                                    && (pojo.getList() == null || pojo.getList().size() == 0)) {
                                mLoadingView.showErrorLoadingView(getString(R.string.now_no_meeting_log));
                                mLoadingView.setOnLoadingClick(new CommonLoadingView.CommonLoadClick() {

                                    @Override
                                    public void onCommonLoadClick(int id) {
                                        getOldMeetingRecord(ServerSettting
                                                        .getServerUrl() + "conf/find-confenerce-list.do",
                                                mPageNo);
                                    }
                                });

                            }
                            // Emptying mConList here makes page 1 replace the list, while later
                            // pages skip this and are appended by addAll below.
                            if (mConList != null && mConList.size() > 0) {
                                mConList.clear();
                            }
                            mOldMeetingListView.stopRefresh();
                        } else {
                            mLoadingView.hiddenLoadingView();
                        }

                        // Ten or more rows keep load-more enabled, and nine or fewer switch it
                        // off; for example, a page of 10 allows another pull-up, and a page of 7
                        // does not.
                        if (pojo.getList().size() > 9) {
                            mOldMeetingListView.setPullLoadEnable(true);
                        } else {
                            mOldMeetingListView.setPullLoadEnable(false);
                        }
                        if (pojo.getList().size() > 0) {
                            mLoadingView.hiddenLoadingView();
                        }
                        // The returned rows are appended to the shared list, then the adapter is
                        // told to redraw it.
                        mConList.addAll(pojo.getList());
                        mAdapter.notifyList(mConList);
                        mOldMeetingListView.stopLoadMore();
                        mOldMeetingListView.setVisibility(View.VISIBLE);
                    } else {
                        // A non-zero status shows the server's desc text only for non-pull loads.
                        // Its retry resets mPageNo to 1 and starts over from the first page.
                        if(!isPullRefresh){
                            mLoadingView.showErrorLoadingView(pojo.getDesc());
                            mLoadingView.setOnLoadingClick(new CommonLoadingView.CommonLoadClick() {

                                @Override
                                public void onCommonLoadClick(int id) {
                                    mPageNo = 1;
                                    getOldMeetingRecord(ServerSettting
                                                    .getServerUrl() + "conf/find-confenerce-list.do",
                                            1);
                                }
                            });
                        } 
                    }
                } catch (Exception e) {
                    // On a parse error, page 1 just stops the refresh header. Later pages roll
                    // mPageNo back; for example, a failed page 3 leaves mPageNo at 2, so the next
                    // load-more asks for page 3 again.
                    if (mPageNo == 1) {
                        mOldMeetingListView.stopRefresh();
                    } else {
                        mPageNo--;
                    }
                    mOldMeetingListView.stopLoadMore();
                    if(!isPullRefresh){
                        mLoadingView.showErrorLoadingView(getString(R.string.common_json_parse_error));
                        mLoadingView.setOnLoadingClick(new CommonLoadingView.CommonLoadClick() {

                            @Override
                            public void onCommonLoadClick(int id) {
                                mPageNo = 1;
                                getOldMeetingRecord(ServerSettting
                                                .getServerUrl() + "conf/find-confenerce-list.do",
                                        1);
                            }
                        });
                    }
                } finally {
                    // The finally block resets the pull flag whatever the outcome, so the next
                    // request uses the full-screen views unless another pull-down sets it again.
                    isPullRefresh = false;
                }
            }


            @Override
            public void onFail(String msg) {
                if (getActivity() == null) return;
                // Same rollback as the parse-error path: stop the header on page 1, or step back
                // one page so load-more repeats the failed page.
                if (mPageNo == 1) {
                    mOldMeetingListView.stopRefresh();
                } else {
                    mPageNo--;
                }
                mOldMeetingListView.stopLoadMore();
                if(!isPullRefresh){
                    mLoadingView.showErrorLoadingView(getString(R.string.text_get_meeting_log_failed));
                    mLoadingView.setOnLoadingClick(new CommonLoadingView.CommonLoadClick() {
                        
                        @Override
                        public void onCommonLoadClick(int id) {
                            mPageNo = 1;
                            getOldMeetingRecord(ServerSettting.getServerUrl() + "conf/find-confenerce-list.do",
                                    1);                            
                        }
                    });
                }
                // Reset here directly, since this callback has no finally block.
                isPullRefresh = false;
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Item positions are offset by one from mConList, so position 1 opens mConList.get(0). The
        // meeting screen opens with code 5 and that record's id.
        MeetingActivity.showMeetingNoLogin(getActivity(), 5, mConList.get(position-1).getId());        
    }

}
