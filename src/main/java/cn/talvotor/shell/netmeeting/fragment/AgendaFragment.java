/*
 * Shows a paged list of meeting agenda entries, fetched from the server and cached in the local
 * database. bindData shows any cached agenda and requests page 1 only when the cache is empty.
 * getAgendaData posts phone, device serial and page number, rewrites the cache on a page-1
 * success, and hands the rows to bindDataToWidget, which fills mList for the adapter. mPosition 0
 * selects an embedded mode with no back action and no full-screen loading, empty or error views.
 */
package cn.talvotor.shell.netmeeting.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.netmeeting.activity.MeetingActivity;
import cn.talvotor.shell.netmeeting.adapter.AgendaAdapter;
import cn.talvotor.shell.netmeeting.common.ServerSettting;
import cn.talvotor.shell.netmeeting.pojo.AgendaListInfo;
import cn.talvotor.shell.netmeeting.pojo.BaseResponseList;
import cn.talvotor.shell.netmeeting.pojo.MeetingManageInfo;
import cn.talvotor.shell.netmeeting.sql.SqlFactory;
import cn.talvotor.shell.netmeeting.task.JsonObjectParse;
import cn.talvotor.shell.netmeeting.ui.MeetingBaseFragment;
import cn.talvotor.shell.netmeeting.ui.MeetingNoLoginActivity;
import cn.talvotor.shell.netmeeting.utils.ShareUtils;
import cn.talvotor.shell.netmeeting.utils.Tips;
import cn.talvotor.shell.netmeeting.views.CommonLoadingView;
import cn.talvotor.shell.netmeeting.views.xpulltorefresh.XListView;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;

import com.melderia.melderia_lib_v1.device.DeviceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class AgendaFragment extends MeetingBaseFragment implements XListView.IXListViewListener, CommonLoadingView.CommonLoadClick {

  private XListView mListView;
  private CommonLoadingView loadingView;
  private AgendaAdapter mAdapter;
  private AgendaListInfo agendaInfo2;

  /**
   * Page of the latest request, starting at 1; refresh and retry reset it, load-more raises it,
   * and a failed load-more lowers it again.
   */
  private int mPageNo = 1;
  /**
   * Rows shown by the adapter, which is given this same list; bindDataToWidget replaces them on
   * page 1 and appends on later pages.
   */
  private List<MeetingManageInfo> mList = new ArrayList<>();
  List<MeetingManageInfo> upcomingList = new ArrayList<>();
  /**
   * 0 means embedded mode; any other value means standalone mode with a back action and
   * full-screen loading, empty and error views.
   */
  private int mPosition = 0;

  /**
   * Stores the mode in the arguments so initBundle can restore it into mPosition.
   */
  public static AgendaFragment newInstace(int postin) {
    AgendaFragment fct = new AgendaFragment();
    Bundle bundle = new Bundle();
    bundle.putInt("position", postin);
    fct.setArguments(bundle);
    return fct;
  }

  @Override
  protected void initBundle(Bundle bundle) {
    // A missing key reads as 0, which selects embedded mode.
    mPosition = bundle.getInt("position");
  }

  @Override
  protected View bindView(LayoutInflater inflater) {
    View view = inflater.inflate(R.layout.fragment_agenda, null);

    mListView = (XListView) view.findViewById(R.id.xListView);
    loadingView = (CommonLoadingView) findCom(view, R.id.loading_view);
    return view;
  }

  @Override
  protected void bindData() {
    super.setTitle(getString(R.string.tab_meeting_agenda));
    // Embedded mode hides the back layout; standalone mode makes it close the activity with a
    // slide-out animation, which makeBack later triggers.
    if (mPosition == 0) {
      super.setLeftLayoutGone();
      loadingView.hiddenLoadingView();
    } else {
      mTopView.getLeftLayout().setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          finishActivity(getActivity());
          getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        }
      });
    }

    mListView.setDivider(getResources().getDrawable(R.color.color_divider_bg));
    mListView.setDividerHeight(1);
    mListView.setPullLoadEnable(true);
    mListView.setPullRefreshEnable(true);

    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The click position counts header views, so it is shifted to index mList; with one
        // header, tapping the first row gives position 1 and index 0.
        int i = position - mListView.getHeaderViewsCount();
        MeetingActivity.showMeetingNoLogin(getActivity(), 4, mList.get(i).getId());
      }
    });

    mListView.setXListViewListener(this);
    mAdapter = new AgendaAdapter(getActivity(), mList);
    mListView.setAdapter(mAdapter);

    // Cached rows are shown without any request, so the server is contacted here only when the
    // cache is empty; after that it takes a refresh.
    List<MeetingManageInfo> manaList = SqlFactory.getInstance(getActivity()).queryAgenda();
    if (manaList != null && manaList.size() > 0) {
      loadingView.hiddenLoadingView();
      bindDataToWidget(manaList);
    } else {
      getAgendaData(ServerSettting.getServerUrl() + "reserve/common/find-inst-list.do", mPageNo);
    }
  }

  private void getAgendaData(final String url, final int pageNo) {

    // The full-screen loading view appears only for a standalone first page with no rows yet;
    // other requests rely on the list's own indicators.
    if (pageNo == 1 && (mList == null || mList.size() < 1) && mPosition != 0) {
      loadingView.showLoadingView();
    } else {
      loadingView.hiddenLoadingView();
    }

    HashMap<String, String> map = new HashMap<String, String>();
    map.put("phone", ShareUtils.getSingleData(getActivity(), "BIND_PHONE"));
    map.put("serialCode", DeviceUtil.getImeiID());
    map.put("pageNo", String.valueOf(pageNo));

    OkHttpUtil.postEncodeByGbk2312(url, map, new OkHttpResponseListener() {
      @Override
      public void onSuccess(String resultStr) {
        try {
          JSONObject jsonObject = new JSONObject(resultStr);
          JsonObjectParse jsonObjectParse = new JsonObjectParse(jsonObject);

          BaseResponseList<MeetingManageInfo> result = jsonObjectParse.parseAgendaListResponse();
          if (result.getStatus() == 0) {

            // Only a first-page result rewrites the cache: old rows are cleared and each returned
            // row inserted, so the next bindData shows the latest page 1.
            if (mPageNo == 1) {
              List<MeetingManageInfo> manaList = SqlFactory.getInstance(getActivity()).queryAgenda();
              if (manaList != null && manaList.size() > 0) {
                SqlFactory.getInstance(getActivity()).clearAgenda();
              }
              for (int i = 0; i < result.getList().size(); i++) {
                SqlFactory.getInstance(getActivity()).insertAngenda(result.getList().get(i));
              }
              if (mPosition == 0) {
                // In embedded mode the MeetingNoLoginActivity instance is told through
                // isAgendaUpdate once the cache has been rewritten.
                MeetingNoLoginActivity.getInstance().isAgendaUpdate();
              }
            }
            if (result.getList() != null && result.getList().size() == 0) {
              if (mPosition != 0 && mPageNo == 1) {// 无数据显示
                loadingView.showErrorLoadingView(getString(R.string.common_empty_load_data));
                loadingView.setOnLoadingClick(AgendaFragment.this);
              } else {
                loadingView.hiddenLoadingView();
              }
            } else {
              loadingView.hiddenLoadingView();
            }
            // Runs for empty results too, so an empty first page clears the rows already shown.
            bindDataToWidget(result.getList());
          } else {
            // A non-zero status shows the error view with retry only for a standalone first page,
            // but the description toast appears in every mode.
            if (mPosition != 0 && mPageNo == 1) {
              loadingView.showErrorLoadingView(getString(R.string.common_error_load_data_retry));
              loadingView.setOnLoadingClick(AgendaFragment.this);
            }
            Tips.showToastDailog(getActivity(), result.getDesc());
          }
          // Both indicators are stopped because the same callback serves refresh and load-more.
          mListView.stopRefresh();
          mListView.stopLoadMore();

        } catch (Exception e) {
          // Undoes the increment from onLoadMore so the next load-more asks for the same page; the
          // equality check leaves mPageNo alone if a refresh has since reset it. A failed page 3
          // sets mPageNo back to 2.
          if (pageNo > 1 && mPageNo == pageNo) {
            mPageNo = pageNo - 1;
          }
          mListView.stopRefresh();
          mListView.stopLoadMore();
          Tips.showToastDailog(getActivity(), getString(R.string.common_json_parse_error));
          if ((mList == null || mList.size() < 1) && mPosition != 0) {
            loadingView.showErrorLoadingView(getString(R.string.common_json_parse_error));
            loadingView.setOnLoadingClick(AgendaFragment.this);
          }
        }
      }

      @Override
      public void onFail(String errorMsg) {
        // Same rollback as the parse-error path, applied when the request itself fails.
        if (pageNo > 1 && mPageNo == pageNo) {
          mPageNo = pageNo - 1;
        }
        if ((mList == null || mList.size() < 1) && mPosition != 0) {
          loadingView.showErrorLoadingView("获取会议日程失败，请检查网络后重试");
          loadingView.setOnLoadingClick(AgendaFragment.this);
        }
        mListView.stopRefresh();
        mListView.stopLoadMore();
      }
    });
  }

  /**
   * Copies six fields of each row into a new MeetingManageInfo in mList, then updates the adapter
   * and the load-more switch. It also receives the cached rows from bindData while mPageNo is 1.
   */
  public void bindDataToWidget(List<MeetingManageInfo> result) {

    new AgendaListInfo();
    new ArrayList<>();

    if (result != null && result.size() > 0) {
      mListView.setVisibility(View.VISIBLE);
      // Clearing first makes a refresh replace rows instead of duplicating them; otherwise both
      // branches copy the same fields.
      if (mPageNo == 1) {
        if (mList != null && mList.size() > 0) {
          mList.clear();
        }
        for (int i = 0; i < result.size(); i++) {
          MeetingManageInfo meetingManageInfo = new MeetingManageInfo();
          meetingManageInfo.setId(result.get(i).getId());
          meetingManageInfo.setBeginTime(result.get(i).getBeginTime());
          meetingManageInfo.setPartiCount(result.get(i).getPartiCount());
          meetingManageInfo.setPersonCount(result.get(i).getPersonCount());
          meetingManageInfo.setSubject(result.get(i).getSubject());
          meetingManageInfo.setInviter(result.get(i).getInviter());
          mList.add(meetingManageInfo);
        }
      } else {
        for (int i = 0; i < result.size(); i++) {
          MeetingManageInfo meetingManageInfo = new MeetingManageInfo();
          meetingManageInfo.setId(result.get(i).getId());
          meetingManageInfo.setBeginTime(result.get(i).getBeginTime());
          meetingManageInfo.setPartiCount(result.get(i).getPartiCount());
          meetingManageInfo.setPersonCount(result.get(i).getPersonCount());
          meetingManageInfo.setSubject(result.get(i).getSubject());
          meetingManageInfo.setInviter(result.get(i).getInviter());
          mList.add(meetingManageInfo);
        }
      }
      // a full page of 10 means more data may follow
      if (result.size() == 10) {
        mListView.setPullLoadEnable(true);
      } else {
        // Once off, load-more returns only when a later result has exactly 10 rows; a page of 7,
        // for example, ends paging.
        mListView.setPullLoadEnable(false);
      }
      mAdapter.notifyData(mList);
    } else {
      // An empty first page clears the rows shown. An empty later page keeps the rows already shown
      // and stops further load-more; with no rows the list is hidden.
      if (mPageNo == 1) {
        mList.clear();
        mAdapter.notifyData(mList);
      }
      if (mList.size() > 0) {
        mListView.setPullLoadEnable(false);
      } else {
        mListView.setVisibility(View.GONE);
      }
    }
  }

  @Override
  public void onRefresh() {
    // Resetting to page 1 makes a successful response rewrite the cache and replace mList.
    mPageNo = 1;
    getAgendaData(ServerSettting.getServerUrl() + "reserve/common/find-inst-list.do", mPageNo);
  }

  @Override
  public void onLoadMore() {
    // Incremented before the request is sent; both failure paths lower it back if it still names
    // the failed page.
    mPageNo++;
    getAgendaData(ServerSettting.getServerUrl() + "reserve/common/find-inst-list.do", mPageNo);
  }

  @Override
  public void onCommonLoadClick(int viewId) {
    // The error view's retry starts over from page 1, like a pull-to-refresh.
    mPageNo = 1;
    getAgendaData(ServerSettting.getServerUrl() + "reserve/common/find-inst-list.do", mPageNo);
  }

  @Override
  public boolean makeBack() {
    // Embedded mode returns false so back handling stays with the caller; standalone mode fires
    // the back layout's listener set in bindData and returns true to consume the event.
    if (mPosition == 0) {
      return false;
    } else {
      mTopView.getLeftLayout().performClick();
      return true;
    }
  }

}
