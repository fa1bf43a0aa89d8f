/*
 * Shows the user's booked meetings in a pull-to-refresh list with paging, backed by a local cache
 * of the first page. On startup, selectLoadType shows any cached rows at once and asks the server
 * whether the list changed since a saved update time. Page 1 is fetched from the server only if it
 * did, or if the cache is empty. Pull-down resets to page 1 and pull-up advances mPageNo; every
 * fetch goes through getOrderList, whose callbacks update data, the cache, the loading view and
 * the load-more state. Tapping a row fetches its details before opening a detail screen.
 */
package cn.talvotor.shell.netmeeting.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import cn.kehutong.shell.R;
import cn.talvotor.shell.netmeeting.adapter.OrderedMeetingsAdapter;
import cn.talvotor.shell.netmeeting.common.ServerSettting;
import cn.talvotor.shell.netmeeting.pojo.BaseResponseList;
import cn.talvotor.shell.netmeeting.pojo.MeetingManageInfo;
import cn.talvotor.shell.netmeeting.pojo.OrderInfo;
import cn.talvotor.shell.netmeeting.pojo.OrderedHasUpdate;
import cn.talvotor.shell.netmeeting.sql.SqlFactory;
import cn.talvotor.shell.netmeeting.task.JsonObjectParse;
import cn.talvotor.shell.netmeeting.ui.MeetingBaseFragment;
import cn.talvotor.shell.netmeeting.utils.ShareUtils;
import cn.talvotor.shell.netmeeting.utils.Tips;
import cn.talvotor.shell.netmeeting.views.CommonLoadingView;
import cn.talvotor.shell.netmeeting.views.xpulltorefresh.XListView;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * @ClassName: OrderedMeetingsFragment
 * @Description:新的预订会议列表(通用)
 */
public class OrderedMeetingsFragment extends MeetingBaseFragment implements View.OnClickListener,
		XListView.IXListViewListener {

	private CommonLoadingView loadingClv;
	private XListView meetingsXlv;
	/**
	 * Backing list shared with the adapter; it is cleared and refilled in place, so each change is
	 * followed by setManageList or notifyDataSetChanged.
	 */
	private List<MeetingManageInfo> data = new ArrayList<MeetingManageInfo>();
	private OrderedMeetingsAdapter orderedMeetingsAdapter;
	private RelativeLayout orderedNewMeetingLayout;
	/**
	 * Page most recently requested, starting at 1; onLoadMore raises it before the request and the
	 * failure paths lower it again, so a failed page is asked for again next time.
	 */
	private int mPageNo = 1; // 第几页
	/**
	 * True only during a pull-down refresh; it keeps the full-screen loading view hidden and is
	 * reset once the reply or failure arrives.
	 */
	private boolean isRefresh;
	private boolean isAppearDaialog = false;
	/**
	 * Preference key for the server's last update time, sent by the update check and also used to
	 * decide whether a first-page load shows the full-screen loading view.
	 */
	private final String MEETING_UPDATE_TIME = "ordered_meeting_update_time";
	private final int HIDELOADINGVIEW = 5475;

	/**
	 * Builds the fragment with the given position stored in its arguments under "position".
	 */
	public static OrderedMeetingsFragment newInstance(int position) {
		OrderedMeetingsFragment omf = new OrderedMeetingsFragment();
		Bundle b = new Bundle();
		b.putInt("position", position);
		omf.setArguments(b);
		return omf;

	}

	/**
	 * Returns the field itself, the same list the adapter shows, not a copy.
	 */
	public List<MeetingManageInfo> getData() {
		return data;
	}

	@Override
	protected void initBundle(Bundle bundle) {

	}

	@Override
	protected View bindView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_ordered_meetings, null);
		loadingClv = (CommonLoadingView) findCom(view, R.id.fragment_loadingview);
		meetingsXlv = (XListView) findCom(view, R.id.expandablelistview);
		orderedNewMeetingLayout = (RelativeLayout) findCom(view, R.id.order_new_meeting);
		meetingsXlv.setPullLoadEnable(true);
		meetingsXlv.setPullRefreshEnable(true);
		meetingsXlv.setXListViewListener(this);
		orderedNewMeetingLayout.setOnClickListener(this);
		return view;
	}

	@Override
	protected void bindData() {
		mTopView.setCenterText(R.string.fragment_order_manage);
		initRoomStatus(true);
		orderedMeetingsAdapter = new OrderedMeetingsAdapter(getActivity(), data);
		meetingsXlv.setDivider(getResources().getDrawable(R.color.color_contact_group_line_bg));
		meetingsXlv.setDividerHeight(1);
		meetingsXlv.setAdapter(orderedMeetingsAdapter, getClass());
		mTopView.getLeftLayout().setOnClickListener(this);
		mTopView.getRightLayout().setOnClickListener(this);
		meetingsXlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions are one ahead of data indexes, so a tap at position 1 opens
				// data.get(0); the shifted index is passed on so the detail reply can mark that
				// row.
				meetingDetail(data.get(position - 1).getId(), position - 1);
			}
		});
		selectLoadType();
	}

	/**
	 * Both branches reset paging to page 1; with a cache the list is filled from it immediately
	 * and the server is only asked whether anything changed.
	 */
	private void selectLoadType() {
		List<MeetingManageInfo> list = SqlFactory.getInstance(getActivity()).queryAllOrderedMeeting();
		// 本地无缓存时直接从服务端加载
		if (list == null || list.size() == 0) {
			mPageNo = 1;
			getOrderList("", "");
		} else {
			mPageNo = 1;
			fillCacheData(list);
			checkOrderedMeetingUpdate(list);
		}

	}

	/**
	 * Sends the saved update time, or an empty string if none was saved. Only a reply with status
	 * 0 and hasUpdate 1 triggers a reload, and the new time is saved before getOrderList runs, so
	 * that load sees a non-empty time and keeps the cached rows on screen instead of the full
	 * loading view. Any other reply, a parse error or a network failure leaves paging at page 1
	 * and the cached list as it is.
	 */
	private void checkOrderedMeetingUpdate(final List<MeetingManageInfo> list) {
		HashMap<String, String> params = new HashMap<String, String>();
		String updateTime = ShareUtils.getSingleData(getActivity(), MEETING_UPDATE_TIME);
		if(updateTime == null) {
			updateTime = "";
		}
		params.put("time",updateTime);
		OkHttpUtil.postEncodeByGbk2312(ServerSettting.getServerUrl() + "reserve/check-inst-updated.do", params,
				new OkHttpResponseListener() {
					@Override
					public void onSuccess(String result) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							JsonObjectParse jsonObjectParse = new JsonObjectParse(jsonObject);
							OrderedHasUpdate orderedHasUpdate = jsonObjectParse.parseOrderedHasUpdate();
							if(orderedHasUpdate.getStatus().intValue() == 0 && orderedHasUpdate.getHasUpdate() == 1){
								ShareUtils.saveSingleData(getActivity(),MEETING_UPDATE_TIME,orderedHasUpdate.getUpdateTime());
								mPageNo = 1;
								getOrderList("", "");
							}else{
								mPageNo = 1;
							}
						} catch (Exception e) {
							mPageNo = 1;
						}
					}

					@Override
					public void onFail(String errorMsg) {
						mPageNo = 1;
					}
				});
	}

	private void fillCacheData(List<MeetingManageInfo> list) {
		// A full page of 10 rows means more may exist, so pull-to-load stays on; 7 cached rows,
		// for example, turn it off.
		if (list.size() == 10) {
			meetingsXlv.setPullLoadEnable(true);
		} else {
			meetingsXlv.setPullLoadEnable(false);
		}
		data.clear();
		data.addAll(list);

		if (data.size() > 0) {
			loadingClv.hiddenLoadingView();
			meetingsXlv.setVisibility(View.VISIBLE);
		} else {
			if (mPageNo == 1) {
				meetingsXlv.setVisibility(View.GONE);
				loadingClv.showErrorLoadingView(getString(R.string.common_empty_load_data));
				loadingClv.setOnLoadingClick(new CommonLoadingView.CommonLoadClick() {
					@Override
					public void onCommonLoadClick(int viewId) {
						getOrderList("", "");
					}
				});
			}
		}
		orderedMeetingsAdapter.setManageList(data);
	}

	// 获取我的预订
	private void getOrderList(final String mTimeBegin, String mTimeEnd) {
		String updateTime = ShareUtils.getSingleData(getActivity(), MEETING_UPDATE_TIME);
		// The full-screen loading view appears only for a first-page load that is not a pull-down
		// refresh and has no saved update time.
		if(!isRefresh && mPageNo == 1 && (updateTime == null || updateTime.equals("")) ){
			loadingClv.showLoadingView();
		}

		String url = ServerSettting.getServerUrl() + "reserve/find-inst-list.do";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("timeBegin", mTimeBegin);
		params.put("timeEnd", mTimeEnd);
		params.put("pageNo", String.valueOf(mPageNo));
		// Captures the page this request is for, since mPageNo can change before the reply
		// arrives.
		final int requestPage = mPageNo;
		OkHttpUtil.postEncodeByGbk2312(url, params, new OkHttpResponseListener() {

			@Override
			public void onSuccess(String result) {
				if (OrderedMeetingsFragment.this.isAdded()) {
					// A reply for a later page than the current one belongs to an earlier load.
					if (requestPage > mPageNo) {
						return;
					}
					try {
						JSONObject jsonObject = new JSONObject(result);
						JsonObjectParse jop = new JsonObjectParse(jsonObject);
						BaseResponseList<MeetingManageInfo> brList = jop.parseOrderMeetings();
						if (brList.getStatus().equals(0)) {
							// A successful first page replaces both the on-screen list and the
							// local cache, so afterwards the cache holds just this page's rows.
							if (mPageNo == 1 && data != null) {
								data.clear();
								meetingsXlv.stopRefresh();
								SqlFactory.getInstance(getActivity()).clearOrderedMeeting();// 清除本地我的预订
								SqlFactory.getInstance(getActivity()).insertOrderedManageInfo(brList.getList());
							}
							// Same page-size rule as fillCacheData: exactly 10 rows enable
							// pull-to-load, and fewer disable it.
							if (brList.getList().size() == 10) {
								meetingsXlv.setPullLoadEnable(true);
							} else {
								meetingsXlv.setPullLoadEnable(false);
							}
							data.addAll(brList.getList());
							if (data != null && data.size() > 0) {
								if (loadingClv.isShown()) {
									loadingClv.hiddenLoadingView();
								}
								meetingsXlv.setVisibility(View.VISIBLE);
							} else {
								// On an empty first page the list is hidden here, so the hasData
								// call below finds it already GONE and leaves this empty message
								// in place.
								if (mPageNo == 1) {
									meetingsXlv.setVisibility(View.GONE);
									loadingClv.showErrorLoadingView(OrderedMeetingsFragment.this
											.getString(R.string.text_no_ordered_meeting_str));
									loadingClv.setOnLoadingClick(new CommonLoadingView.CommonLoadClick() {
										@Override
										public void onCommonLoadClick(int viewId) {
											getOrderList("", "");
										}
									});

								}
							}
							orderedMeetingsAdapter.setManageList(data);
						} else {
							// A non-zero status on page 1 shows a retry view; on later pages the
							// counter steps back so the next pull-up asks for the same page again.
							if (mPageNo == 1) {
								meetingsXlv.stopRefresh();
								loadingClv.showErrorLoadingView(getString(R.string.common_error_load_data_retry));
								loadingClv.setOnLoadingClick(new CommonLoadingView.CommonLoadClick() {
									@Override
									public void onCommonLoadClick(int viewId) {
										getOrderList("", "");
									}
								});
							}
							if (mPageNo > 1) {
								mPageNo--;
							}
							Tips.showToastDailog(getActivity(), brList.getDesc());
						}
						meetingsXlv.stopLoadMore();
						hasData();
					} catch (Exception e) {
						// A parse failure also steps the page back and offers a retry through the
						// loading view.
						if (mPageNo == 1 && isRefresh) {
							meetingsXlv.stopRefresh();
						}
						meetingsXlv.stopLoadMore();
						if (mPageNo > 1) {
							mPageNo--;
						}
						Tips.showToastDailog(getActivity(), getString(R.string.common_json_parse_error));
						loadingClv.setOnLoadingClick(new CommonLoadingView.CommonLoadClick() {
							@Override
							public void onCommonLoadClick(int viewId) {
								getOrderList("", "");
							}
						});
					} finally {
						isRefresh = false;
					}
				}
			}

			@Override
			public void onFail(String errorMsg) {
				if (mPageNo == 1 && isRefresh) {
					meetingsXlv.stopRefresh();
				}
				meetingsXlv.stopLoadMore();
				isRefresh = false;
				// On a first-page failure the list is emptied and the error view offers a retry.
				if (OrderedMeetingsFragment.this.isAdded() && mPageNo == 1) {
					loadingClv.showErrorLoadingView(getString(R.string.text_get_ordered_meeting_failed));
					data.clear();
					orderedMeetingsAdapter.setManageList(data);
					loadingClv.setOnLoadingClick(new CommonLoadingView.CommonLoadClick() {
						@Override
						public void onCommonLoadClick(int viewId) {
							getOrderList("", "");
						}
					});
				}
				// Steps back only if no newer request has moved mPageNo since; for example, a
				// failed load of page 3 sets mPageNo back to 2, so the next pull-up asks for page
				// 3 again.
				if (requestPage > 1 && requestPage == mPageNo) {
					mPageNo--;
				}
			}
		});
	}

	/**
	 * Shows a progress dialog and posts the meeting id. On status 0 it clears the row's up flag,
	 * redraws the list and replaces the screen with OrderInfoFragment holding the parsed details.
	 * The finally block cancels the dialog on every exit of onSuccess, including the early return
	 * when data is empty, and onFail cancels it itself.
	 */
	private void meetingDetail(final String id, final int position) {
		Tips.showProgressDialog(getActivity(), getString(R.string.common_xlistview_header_hint_loading));
		String url = ServerSettting.getServerUrl() + "reserve/get-instance.do";
		HashMap<String, String> hasMap = new HashMap<String, String>();
		hasMap.put("id", id);

		OkHttpUtil.postEncodeByGbk2312(url, hasMap, new OkHttpResponseListener() {

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					JsonObjectParse jsonObjectParse = new JsonObjectParse(jsonObject);
					OrderInfo orderInfo = jsonObjectParse.parseOrderInfo();
					if (orderInfo.getStatus().equals(0)) {
						if (data == null || data.size() == 0) {
							return;
						}
						data.get(position).setUp(false);
						orderedMeetingsAdapter.notifyDataSetChanged();
						replace(R.id.activity_no_login, OrderInfoFragment.newInstance(22, orderInfo, id));
					} else {
						Tips.showToastDailog(getActivity(), orderInfo.getDesc());
					}
				} catch (Exception e) {
					e.printStackTrace();
					Tips.showToastDailog(getActivity(), getString(R.string.text_get_ordered_meeting_detail_failed));
				} finally {
					Tips.cancelProgressDialog();
				}
			}

			@Override
			public void onFail(String errorMsg) {
				Tips.cancelProgressDialog();
				Tips.showToastDailog(getActivity(), getString(R.string.text_get_ordered_meeting_detail_failed));
			}
		});
	}

	/**
	 * Shows the list when data has rows, otherwise hides it and shows the loading view. Each
	 * switch happens only when the list's visibility differs, so a view already in the right state
	 * keeps whatever message it shows.
	 */
	private void hasData() {
		boolean isHas = true;
		if (data == null || data.size() < 1) {
			isHas = false;
		}
		if (isHas) {
			if (meetingsXlv.getVisibility() != View.VISIBLE) {
				meetingsXlv.setVisibility(View.VISIBLE);
				loadingClv.hiddenLoadingView();
			}
		} else {
			if (meetingsXlv.getVisibility() != View.GONE) {
				meetingsXlv.setVisibility(View.GONE);
				loadingClv.showLoadingView();
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left_layout:
				back();
				break;
			case R.id.order_new_meeting:
				replace(R.id.activity_no_login, OrderAndEditMeetingFragment.newInstance(20, false, null, null));
				break;
		}

	}

	@Override
	public void onRefresh() {
		// Pull-down restarts at page 1 and marks the load as a refresh, so no full-screen loading
		// view appears.
		mPageNo = 1;
		isRefresh = true;
		getOrderList("", "");
	}

	@Override
	public void onLoadMore() {
		// Pull-up requests the next page; the failure paths undo this increment.
		mPageNo++;
		getOrderList("", "");
	}

}
