/*
 * Shows the user's rings as a paged list, loaded from the server, with pull-to-refresh and
 * pull-to-load-more. `mPageNo` is the shared paging cursor. Resume and refresh reset it to 1,
 * load-more reuses it, and each successful response advances it. Replies are appended to
 * `mRingList`, which the adapter displays. Tapping a ring opens its edit screen. The top-right
 * menu opens a popup whose entries lead to the create screen or to `SktDeleteRingActivity`.
 */
package cn.talvotor.shell.skt.activity.setting.ring;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.activity.SktActivity;
import cn.talvotor.shell.skt.adapter.SktRingAdapter;
import cn.talvotor.shell.skt.api.SktUrlConstant;
import cn.talvotor.shell.skt.api.task.SktCommonConnectTask;
import cn.talvotor.shell.skt.data.SktRingItem;
import cn.talvotor.shell.skt.data.SktRings;
import cn.talvotor.shell.skt.data.SktTypeBean;
import cn.talvotor.shell.skt.utils.FileLoader;
import cn.talvotor.shell.skt.utils.SktAppJsonUtil;
import cn.talvotor.shell.skt.views.ContactOperatePopupWindow;
import cn.talvotor.shell.skt.views.CustomEmptyView;
import cn.talvotor.shell.unicomcenter.api.task.listener.ResponseStringLister;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;
import cn.talvotor.shell.unicomcenter.widget.customviews.xpulltorefresh.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@ContentView(R.layout.skt_rings)
public class SktRingsActivity extends SktActivity implements XListView.IXListViewListener{
	@ViewInject(R.id.common_topview)
	private CustomTopView mTopView;
	
	@ViewInject(R.id.rings_list_view)
	private XListView mRingView;
	
	@ViewInject(R.id.empty_view)
	private CustomEmptyView mEmptyView;
	
	private SktRingAdapter mRingAdapter;
	/**
	 * Page number sent with the next request. It is reset to 1 on resume and refresh, and
	 * incremented only after a reply with status 1.
	 */
	private int mPageNo = 1;
	
	/**
	 * Rings gathered across all loaded pages. The adapter shows this same list, and the menu
	 * passes it on to `SktDeleteRingActivity`.
	 */
	private List<SktRingItem> mRingList = new ArrayList<SktRingItem>();
	
	@Override
	protected void initBundle(Bundle bundle) {

	}
	
	
	/**
	 * Opens the ring list with no extras, so `initBundle` has nothing to read.
	 */
	public static void showRing(Activity activity) {
		Intent in = new Intent();
		in.setClass(activity, SktRingsActivity.class);
		activity.startActivity(in);
	}

	@Override
	protected void bindData() {
		mTopView.setRightImage1(R.drawable.more);
		mRingView.setDividerHeight(0);
		mRingAdapter = new SktRingAdapter(SktRingsActivity.this, mRingList, false);
		mRingView.setXListViewListener(this);
		// Load-more starts enabled; each reply then turns it on or off by page size.
		mRingView.setPullLoadEnable(true);
		mRingView.setPullRefreshEnable(true);
		mRingAdapter.setOnClickLister(new SktRingAdapter.OnClickLister() {
			
			@Override
			public void OnClick(SktRingItem ringItem) {
				SktEditRingActivity.showEditRing(SktRingsActivity.this, ringItem);
			}
		});
		mRingView.setAdapter(mRingAdapter);
	}
	
	@Override
	protected void onResume() {
		// Starting again from page 1 means that coming back from the create, edit or delete
		// screens reloads the list, and the first page replaces the old contents.
		mPageNo = 1;
		getRingList();
		super.onResume();
	}
	
	private void getRingList() {
		HashMap<String, String> tempMap = new HashMap<String, String>();
		// The page is captured at send time so the reply can be checked against `mPageNo` when it
		// arrives. For example, a page-3 load is in flight when `onRefresh` sets `mPageNo` to 1;
		// the page-3 reply then arrives and is dropped because 3 != 1.
		final int requestPage = mPageNo;
		// The page number goes under the key `pageCount`, and the map is wrapped as JSON in the
		// single `data` parameter.
		tempMap.put("pageCount", String.valueOf(mPageNo));
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("data", SktAppJsonUtil.buildJson(tempMap));
		
		SktCommonConnectTask task = new SktCommonConnectTask(SktRingsActivity.this, SktUrlConstant.GET_RING_LIST, params, false, new ResponseStringLister() {

			@Override
			public void onResponse(String response) {
				// A response for a page other than the one now expected is out of date and is dropped.
				if (requestPage != mPageNo) {
					return;
				}
				SktRings sktRings = GsonUtil.gsonToBean(response, SktRings.class);
				// Only status 1 changes the list or the page. Any other status leaves both
				// untouched but still updates the views and stops the spinners below.
				if (sktRings.getStatus() == 1) {
					if (mPageNo == 1) {
						mRingList.clear();
					}
					// A full page of 10 means more rings may follow
					if (sktRings.getResultMap().getData().size() == 10) {
						mRingView.setPullLoadEnable(true);
					} else {
						mRingView.setPullLoadEnable(false);
					}
					mRingList.addAll(sktRings.getResultMap().getData());
					mRingAdapter.notifyRings(mRingList);
					// After page 1 comes back, `mPageNo` becomes 2, so the next `onLoadMore` asks
					// for page 2.
					mPageNo++;
				}
				// The empty view replaces the list only when no rings are loaded at all, including
				// after a failed status on page 1.
				if (mRingList.size() == 0) {
					mRingView.setVisibility(View.GONE);
					mEmptyView.setVisibility(View.VISIBLE);
				} else {
					mRingView.setVisibility(View.VISIBLE);
					mEmptyView.setVisibility(View.GONE);
				}
				// Both are stopped because the reply may belong to either a refresh or a
				// load-more.
				mRingView.stopRefresh();
				mRingView.stopLoadMore();
			}
			
			@Override
			public void onErrorResponse() {
				// On a network error the list loaded so far is kept and `mPageNo` is unchanged, so
				// the next load-more asks for the same page again.
				if (mRingList.size() == 0) {
					mRingView.setVisibility(View.GONE);
					mEmptyView.setVisibility(View.VISIBLE);
				} else {
					mRingView.setVisibility(View.VISIBLE);
					mEmptyView.setVisibility(View.GONE);
				}
				mRingView.stopRefresh();
				mRingView.stopLoadMore();
			}
		});
		task.executeTask();
	}


	@Override
	public void onRefresh() {
		mPageNo = 1;
		getRingList();
	}


	@Override
	public void onLoadMore() {
		// Reuses the page left by the last successful reply, without resetting it.
		getRingList();
	}
	
	
	
	@OnClick({R.id.common_right_layout})
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.common_right_layout:
			// The menu entries come from the `ring_list` section of a bundled file. Their ids are
			// matched against the strings below.
			List<SktTypeBean> list = FileLoader.parseType(SktRingsActivity.this, "common_plist/skt_customer_plist.info", "ring_list");
			final ContactOperatePopupWindow popupWindow = new ContactOperatePopupWindow(SktRingsActivity.this);
			popupWindow.fillNormalListData(list, new ContactOperatePopupWindow.PopOnClickLister() {
				
				@Override
				public void lister(String id, int position) {
					popupWindow.dismiss();
					if (id.equals("add_ring")) {
						SktCreateRingActivity.showCreateRing(SktRingsActivity.this);
					} else if (id.equals("edit_ring")) {
						// The two menu ids `edit_ring` and `delete_ring` open the same activity
						// with the current list, differing only in the boolean flag.
						SktDeleteRingActivity.showDeleteRings(SktRingsActivity.this, mRingList, false);
					} else if (id.equals("delete_ring")) {
						SktDeleteRingActivity.showDeleteRings(SktRingsActivity.this, mRingList, true);
					} 
				}
			});
			popupWindow.showAsDropDown(mTopView.getRightLayout());
			break;

		default:
			break;
		}
	}

}
