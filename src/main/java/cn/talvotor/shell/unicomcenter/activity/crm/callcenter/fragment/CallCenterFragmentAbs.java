/*
 * Shows one tab of call records as a pull-to-refresh list under three filter labels (connect type,
 * month, seat). Clicks, refresh and load-more go straight to a CallCenterFragPresenter, which
 * calls back through IFragmentAbsView to update the labels, the list, the progress dialog and the
 * pull states. Subclasses differ only in getBuildPhoneType, which the presenter sends as the
 * request's type. Tapping a number asks for confirmation and the call permission before the
 * presenter starts the call, and an optional DataChangeListener hears the total after every data
 * update.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.callcenter.fragment;

import android.Manifest;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.crm.callcenter.adapter.CallCenterAdapter;
import cn.talvotor.shell.unicomcenter.activity.crm.callcenter.bean.CallCenterBean;
import cn.talvotor.shell.unicomcenter.activity.crm.callcenter.bean.SeatBean;
import cn.talvotor.shell.unicomcenter.activity.crm.callcenter.presenter.CallCenterFragPresenter;
import cn.talvotor.shell.unicomcenter.activity.crm.callcenter.view.IFragmentAbsView;
import cn.talvotor.shell.unicomcenter.common.SktFragment;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.netease.utils.MediaUtil;
import cn.talvotor.shell.unicomcenter.utils.permission.rx.PermissionUtil;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.customviews.CustomEmptyView;
import cn.talvotor.shell.unicomcenter.widget.customviews.xpulltorefresh.XListView;

import java.util.List;

public abstract class CallCenterFragmentAbs extends SktFragment implements CallCenterAdapter
		.CallCenterAdapterListener, View.OnClickListener, IFragmentAbsView, XListView.IXListViewListener {

	@ViewInject(R.id.call_type)
	private TextView mCallTypeTv;
	@ViewInject(R.id.call_time)
	private TextView mCallTimeTv;
	@ViewInject(R.id.call_seat)
	private TextView mCallSeatTv;
	@ViewInject(R.id.list_view)
	private XListView mListView;
	@ViewInject(R.id.empty_view)
	private CustomEmptyView mEmptyView;//列表无数据时展示

	/**
	 * Created in bindData with no rows and filled only through notifyDataChanged in
	 * dataSetChanged.
	 */
	private CallCenterAdapter mAdapter;
	private DataChangeListener mDataChangeListener;
	private CallCenterFragPresenter mPresenter;


	@Override
	protected View bindView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.call_center_fragment, container, false);
		mCallTypeTv = (TextView) v.findViewById(R.id.call_type);
		mCallTimeTv = (TextView) v.findViewById(R.id.call_time);
		mCallSeatTv = (TextView) v.findViewById(R.id.call_seat);
		mListView = (XListView) v.findViewById(R.id.list_view);
		mEmptyView = (CustomEmptyView) v.findViewById(R.id.empty_view);
		return v;
	}

	@Override
	protected void bindData() {
		mCallTypeTv.setOnClickListener(this);
		mCallTimeTv.setOnClickListener(this);
		mCallSeatTv.setOnClickListener(this);

		// The fragment is the adapter's listener, so a tap on a number in a row reaches
		// onClickAccountPhone.
		mAdapter = new CallCenterAdapter(getActivity(), null);
		mAdapter.setCallCenterAdapterListener(this);

		mListView.setDividerHeight(0);
		mListView.setAdapter(mAdapter);
		mListView.setPullLoadEnable(true);//上拉加载
		mListView.setPullRefreshEnable(true);//下拉刷新
		mListView.setXListViewListener(this);

		// The presenter is built after the list and adapter are ready, because startLoadDataList
		// at once sets the three filter labels and starts the first page request, whose callbacks
		// update mListView and mAdapter.
		mPresenter = new CallCenterFragPresenter(getActivity(), this);
		mPresenter.startLoadDataList();
	}

	@Override
	public void onClick(View v) {
		// Views are matched by identity; clicks on any other view do nothing.
		if (v == mCallTypeTv) {//接通/未接通
			mPresenter.onClickCallType(mCallTypeTv);
		} else if (v == mCallTimeTv) {
			mPresenter.onClickTimeSelect();
		} else if (v == mCallSeatTv) {
			mPresenter.onClickCallSeat();
		}
	}


	/**
	 * 刷新
	 */
	@Override
	public void onRefresh() {
		mPresenter.refresh();
	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		mPresenter.loadMore();
	}

	@Override
	public void showTimeSelect(String timeStr) {
		mCallTimeTv.setText(timeStr);
	}

	@Override
	public void showCallTypeSelect(String type) {
		mCallTypeTv.setText(type);
	}

	@Override
	public void showCallSeatSelect(String seatName) {
		mCallSeatTv.setText(seatName);
	}

	@Override
	public String getPhoneType() {
		return getBuildPhoneType();
	}

	@Override
	public void stopRefresh() {
		// stopRefresh is posted to run 200 ms later on the list's UI message queue instead of at
		// once, while stopLoadMore is not delayed.
		mListView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mListView.stopRefresh();
			}
		}, 200);
	}

	@Override
	public void stopLoadMore() {
		mListView.stopLoadMore();
	}

	@Override
	public void showToast(String msg) {
		DialogUtil.showToast(getActivity(), msg);
	}

	@Override
	public void dataSetChanged(List<CallCenterBean> dataList, int total, Boolean showRecordButton) {
		// dataList holds every row loaded so far. When it is null or empty the adapter is not
		// notified, and the empty view is shown once the adapter has no rows either.
		if (dataList == null || dataList.isEmpty()) {
			// Example: an empty list with total 0 shows the empty view; an empty list with a
			// positive total does so only if the adapter is empty too, otherwise the old rows stay
			// visible.
			if (total <= 0 || mAdapter.getCount() == 0) {
				mEmptyView.setVisibility(View.VISIBLE);//无数据展示
				mListView.setVisibility(View.GONE);//列表隐藏
			}
		} else {
			mListView.setVisibility(View.VISIBLE);
			mEmptyView.setVisibility(View.GONE);
			mAdapter.notifyDataChanged(dataList, showRecordButton);
		}
		// The listener is told the count even when no rows came back, so it also hears a total of
		// 0.
		if (mDataChangeListener != null) {
			mDataChangeListener.dataCountChanged(getBuildPhoneType(), total);
		}
	}

	@Override
	public void getSeatListSucceed(List<SeatBean> seatBeans) {
		// The seat list goes back to the presenter to open the popup under the seat label, so
		// popup positions index this same list.
		mPresenter.openSeatPop(seatBeans, mCallSeatTv);
	}

	@Override
	public void showDialog() {
		DialogUtil.showProgress(getActivity());
	}

	@Override
	public void cancelDialog() {
		DialogUtil.cancelProgress();
	}

	@Override
	public void setLoadMoreEnable(Boolean enable) {
		mListView.setPullLoadEnable(enable);
	}

	@Override
	public void onClickAccountPhone(final String phoneNum) {//联系人点击拨打电话
		// Two steps guard the call: a confirm dialog, then a CALL_PHONE check that may prompt the
		// user; only when permission is granted does the presenter start the call, and cancelling
		// does nothing.
		DialogUtil.showConfirm(act, String.format("确定呼叫此号码:%s?", phoneNum), new DialogUtil.OnConfirmLister() {
			@Override
			public void onConfirmClick(int which) {
				PermissionUtil.checkOrRequestPermission(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, false,
						new PermissionUtil.RequestPermissionListener() {
							@Override
							public void getPermission() {
								mPresenter.outCallPhone(phoneNum);
							}
						});
			}

			@Override
			public void onCancelClick(int which) {
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// The adapter's listener is attached again on every resume.
		mAdapter.attachListener();
	}

	@Override
	public void onDetach() {
		// Playback on the shared MediaUtil instance is stopped and the adapter's play state is
		// cleared before the fragment detaches.
		MediaUtil.getInstance().stop();
		mAdapter.resetPlayState();
		super.onDetach();
	}


	/**
	 * May be set at any time; until then, data changes are not reported.
	 */
	public void setDataChangeListener(DataChangeListener dataChangeListener) {
		mDataChangeListener = dataChangeListener;
	}

	/**
	 * Value sent as the "type" request parameter; CallInFragment returns "1" and CallOutFragment
	 * returns "0".
	 */
	protected abstract String getBuildPhoneType();

	/**
	 * Receives the phone type and total after every dataSetChanged call.
	 */
	public interface DataChangeListener {
		void dataCountChanged(String phoneType, int count);
	}
}
