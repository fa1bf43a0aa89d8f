/*
 * Keeps the call list's filter state (connect type index, year and month, seat) and the page
 * number, builds request parameters from them and the view's phone type, and calls the model,
 * whose callbacks update the view. startLoadDataList must run first: it builds the type list and
 * sets the current month and the "all" seat that buildCallDataParam reads. Every filter change and
 * every refresh resets page to 1 and reloads, which replaces the accumulated rows, while load-more
 * appends the next page. The seat list is fetched from the server once and then reused.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.callcenter.presenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.crm.callcenter.bean.CallCenterBean;
import cn.talvotor.shell.unicomcenter.activity.crm.callcenter.bean.SeatBean;
import cn.talvotor.shell.unicomcenter.activity.crm.callcenter.model.CallCenterModel;
import cn.talvotor.shell.unicomcenter.activity.crm.callcenter.model.FetchDataListener;
import cn.talvotor.shell.unicomcenter.activity.crm.callcenter.model.ICallCenterModel;
import cn.talvotor.shell.unicomcenter.activity.crm.callcenter.view.IFragmentAbsView;
import cn.talvotor.shell.unicomcenter.model.MobileListFilter;
import cn.talvotor.shell.unicomcenter.utils.date.DateUtils;
import cn.talvotor.shell.unicomcenter.widget.WheelTimePickerDialog;
import cn.talvotor.shell.unicomcenter.widget.popupwindow.BelowActionbarPopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CallCenterFragPresenter {
	private Context context;
	private IFragmentAbsView mView;
	private BelowActionbarPopupWindow popupWindow;
	private ICallCenterModel model;

	/**
	 * 坐席选择列表,默认包含"全部"
	 */
	private List<SeatBean> callSeatList = new ArrayList<>();
	/**
	 * Rows of every page loaded since the last page-1 load; the same list is passed to the view
	 * each time.
	 */
	private List<CallCenterBean> callDataList = new ArrayList<>();
	/**
	 * The index into this list is mTypeSelect, which is also sent as connectType.
	 */
	private List<MobileListFilter> callTypeList = new ArrayList<>();

	/**
	 * Set by startLoadDataList to the "all" entry, whose user id is empty; buildCallDataParam
	 * dereferences it, so it must be set before any request.
	 */
	private SeatBean mSeatSelect;
	private int mTypeSelect, mYearSelect, monthSelect;//年月份选择
	private int page = 1;//当前页数
	private final int loadPageCount = 20;//每页加载条数

	private FetchDataListener callDataListener;//外呼记录

	/**
	 * Seat results; on success the list is rebuilt as "all" plus the server's seats.
	 */
	private FetchDataListener requestSeatListener;


	public CallCenterFragPresenter(Context context, IFragmentAbsView fragmentAbsView) {
		this.context = context;
		this.mView = fragmentAbsView;
		this.popupWindow = new BelowActionbarPopupWindow(context);
		this.model = new CallCenterModel();
		init();
	}

	private void init() {
		callDataListener = new FetchDataListener<CallCenterBean>() {
			@Override
			public void getDataSucceed(List<CallCenterBean> dataList, int total) {
				mView.cancelDialog();
				// Page 1 ends a refresh and drops earlier rows; later pages end load-more and
				// append.
				if (page == 1) {
					mView.stopRefresh();
					callDataList.clear();
				} else {
					mView.stopLoadMore();
				}
				// A short page means the end: with pageSize 20, a page of 20 rows keeps load-more
				// enabled and a page of 7 disables it, while a null list leaves it as it was.
				if (dataList != null && dataList.size() < loadPageCount) {
					mView.setLoadMoreEnable(false);
				}
				if (dataList != null) {
					callDataList.addAll(dataList);
				}
				// The view receives callDataList, the rows of every page loaded so far. The record
				// button is shown only for type index 0.
				mView.dataSetChanged(callDataList, total, mTypeSelect == 0);//默认展示接听,录音按钮才展示
			}

			@Override
			public void getDataFailed(int errorCode, String msg) {
				if (page == 1) {
					mView.stopRefresh();
				} else {
					// Undoes loadMore's increment, so the next pull asks for the same page again.
					page--;
					mView.stopLoadMore();
				}
				mView.cancelDialog();
				mView.showToast(msg);
			}
		};

		requestSeatListener = new FetchDataListener<SeatBean>() {
			@Override
			public void getDataSucceed(List<SeatBean> dataList, int total) {
				// addTotalSeatBean clears the list first, so repeated successes do not duplicate
				// entries; a null list still opens the popup with only "all".
				if (dataList != null) {
					addTotalSeatBean();//添加"全部"项
					callSeatList.addAll(dataList);
				}
				mView.getSeatListSucceed(callSeatList);
			}

			@Override
			public void getDataFailed(int errorCode, String msg) {
				mView.showToast(msg);
			}
		};
	}

	public void startLoadDataList() {
		buildCallTypeFilterList();
		page = 1;
		mTypeSelect = 0;
		mView.showCallTypeSelect(callTypeList.get(mTypeSelect).getName());

		String currentMonth = DateUtils.getMonth();
		// DateUtils.getMonth is split on "-": part 0 is read as the year and part 1 as the month
		// number.
		mYearSelect = Integer.valueOf(currentMonth.split("-")[0]);
		monthSelect = Integer.valueOf(currentMonth.split("-")[1]);
		mView.showTimeSelect(getTimeStr());

		// This also drops any seats fetched before, so the next seat click fetches them again.
		addTotalSeatBean();//添加"全部"项
		// Index 0 is the "all" entry just added, so the first load sends an empty seat id.
		mSeatSelect = callSeatList.get(0);
		mView.showCallSeatSelect(mSeatSelect.getUserName());
		mView.showDialog();//显示加载框
		getCallDataList();
	}

	private String getTimeStr() {
		// The month is padded to two digits: month 3 gives "<year>-03" and month 11 gives
		// "<year>-11".
		return mYearSelect + "-" + (monthSelect < 10 ? "0" + monthSelect : monthSelect);

	}

	private void addTotalSeatBean() {
		// Clearing first keeps exactly one "all" entry at index 0, which the size check in
		// onClickCallSeat relies on.
		callSeatList.clear();
		SeatBean seatBean = new SeatBean();
		seatBean.setUserId("");
		seatBean.setUserName(context.getResources().getString(R.string.call_all_seat));
		callSeatList.add(seatBean);
	}

	/**
	 * 加载更多
	 */
	public void loadMore() {
		// getDataFailed steps page back down if this request fails.
		page++;
		getCallDataList();
	}

	/**
	 * 刷新
	 */
	public void refresh() {
		page = 1;
		// A short page may have disabled load-more; a refresh starts over, so it is enabled again
		// before the request.
		mView.setLoadMoreEnable(true);//重置上拉加载
		getCallDataList();
	}

	private void getCallDataList() {
		model.getCallList(buildCallDataParam(), callDataListener);
	}

	private HashMap<String, String> buildCallDataParam() {
		HashMap<String, String> map = new HashMap<>();
		map.put("type", mView.getPhoneType());
		map.put("time", getTimeStr());
		// The type index doubles as the connect type value: index 0 sends "0" and index 1 sends
		// "1", matching the criteria set in buildCallTypeFilterList.
		map.put("connectType", "" + mTypeSelect);
		// Empty string while "all" is selected.
		map.put("seat", mSeatSelect.getUserId());
		map.put("pageNO", "" + page);//页号，从1开始
		map.put("pageSize", "" + loadPageCount);
		return map;
	}

	/**
	 * 构造外呼记录过滤条件列表
	 */
	private void buildCallTypeFilterList() {
		callTypeList.clear();
		MobileListFilter typeBean1 = new MobileListFilter();
		typeBean1.setCriteria("0");
		typeBean1.setName(context.getResources().getString(R.string.call_received));//已接听
		callTypeList.add(typeBean1);
		MobileListFilter typeBean2 = new MobileListFilter();
		typeBean2.setCriteria("1");
		typeBean2.setName(context.getResources().getString(R.string.call_un_receive));//未接听
		callTypeList.add(typeBean2);
	}

	/**
	 * 时间选择
	 */
	public void onClickTimeSelect() {
		// The picker is given monthSelect - 1, while the month it returns is compared with
		// monthSelect as is; 1 is passed as the day.
		new WheelTimePickerDialog(context, mYearSelect, monthSelect - 1, 1, new WheelTimePickerDialog.SelectTimeListener() {
			@Override
			public void timeSelect(String year, String month, String day) {
				// Picking the same year and month does nothing; any change resets to page 1 and
				// reloads.
				if (Integer.parseInt(year) != mYearSelect || monthSelect != Integer.parseInt(month)) {
					mYearSelect = Integer.parseInt(year);
					monthSelect = Integer.parseInt(month);
					mView.showTimeSelect(getTimeStr());
					page = 1;
					mView.showDialog();
					getCallDataList();
				}
			}
		});

	}

	/**
	 * 接听/未接听
	 */
	public void onClickCallType(View v) {
		// One popup window serves both the type and seat filters; its data and listener are
		// replaced each time it opens.
		popupWindow.updateData(callTypeList, mTypeSelect, new BelowActionbarPopupWindow.ItemClickListener() {
			@Override
			public void onItemClicked(BelowActionbarPopupWindow popupWindow, int position) {
				popupWindow.dismiss();
				// Picking the current type only dismisses the popup.
				if (mTypeSelect != position) {
					page = 1;
					mTypeSelect = position;
					mView.showCallTypeSelect(callTypeList.get(position).getName());
					mView.showDialog();
					getCallDataList();
				}
			}
		});
		popupWindow.show(v);
	}

	/**
	 * 坐席
	 */
	public void onClickCallSeat() {
		// Size 1 means only the "all" entry, so the seats have not been fetched yet; otherwise the
		// cached list is reused without a request.
		if (callSeatList.size() > 1) {//默认会有一个"全部"项
			mView.getSeatListSucceed(callSeatList);
		} else {
			model.getSeatList(requestSeatListener);
		}
	}

	public void openSeatPop(List<SeatBean> seatBeans, View v) {
		// Popup positions index callSeatList; this holds because the view passes callSeatList
		// itself back as seatBeans.
		popupWindow.updateData(convertSeatFilterList(seatBeans), getSelectSeatPosition(seatBeans),
				new BelowActionbarPopupWindow.ItemClickListener() {
					@Override
					public void onItemClicked(BelowActionbarPopupWindow popupWindow, int position) {
						popupWindow.dismiss();
						// Unlike the type popup, choosing the seat already selected still reloads.
						mSeatSelect = callSeatList.get(position);
						mView.showCallSeatSelect(callSeatList.get(position).getUserName());
						page = 1;
						mView.showDialog();
						getCallDataList();
					}
				});
		popupWindow.show(v);
	}

	private int getSelectSeatPosition(List<SeatBean> callSeatList) {
		if (callSeatList != null) {
			for (int i = 0, count = callSeatList.size(); i < count; i++) {
				// An empty or missing selected user id never matches, so "all" falls to the
				// default 0. Example: seats [all "", A "12", B "34"] with "34" selected give 2.
				if (mSeatSelect != null && !TextUtils.isEmpty(mSeatSelect.getUserId())
						&& mSeatSelect.getUserId().equals(callSeatList.get(i).getUserId())) {
					return i;
				}
			}
		}
		return 0;
	}

	private List<MobileListFilter> convertSeatFilterList(List<SeatBean> seatBeans) {
		List<MobileListFilter> seatFilterList = new ArrayList<>();
		// Each seat becomes a filter item with its user id as criteria and its user name as label,
		// in the same order.
		for (SeatBean seatBean : seatBeans) {
			MobileListFilter filterBean = new MobileListFilter();
			filterBean.setCriteria(seatBean.getUserId());
			filterBean.setName(seatBean.getUserName());
			seatFilterList.add(filterBean);
		}
		return seatFilterList;
	}

	public void outCallPhone(String phoneNum) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_CALL);
		// ACTION_CALL places the call directly and needs CALL_PHONE, which the fragment checks
		// before calling this.
		intent.setData(Uri.parse("tel:" + phoneNum));
		context.startActivity(intent);
	}
}
