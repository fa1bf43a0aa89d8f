/*
 * Shows a filterable list of work reports, split into title tabs for reports the user started,
 * received, or must review. The parent filter screen reaches this activity's views through the
 * overridden getters. bindData builds the presenter and adapter, picks the first tab from the
 * launch extras, and loads the data. The presenter then drives the screen through the show and
 * start methods. Results from picker screens are handed back to the presenter, and onResume
 * reloads the list when a cached flag asks for it.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.report;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.talvotor.shell.skt.data.datamanager.DBManage;
import cn.talvotor.shell.skt.data.db.exception.DbException;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.common.views.activity.OutputPhoneActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.listview.XListView;
import cn.talvotor.shell.unicomcenter.activity.oa.common.EditParticipantActivity;
import cn.talvotor.shell.unicomcenter.activity.oa.common.SktOaFilterActivity;
import cn.talvotor.shell.unicomcenter.activity.oa.common.SktOaSelectDepartmentActivity;
import cn.talvotor.shell.unicomcenter.activity.oa.common.presenter.SktOaFilterPresenter;
import cn.talvotor.shell.unicomcenter.activity.oa.report.module.bean.SktOaReportListBean;
import cn.talvotor.shell.unicomcenter.activity.oa.report.presenter.SktOaReportPresenter;
import cn.talvotor.shell.unicomcenter.activity.oa.report.view.ISktOaReportView;
import cn.talvotor.shell.unicomcenter.activity.oa.report.view.adapter.SktOaReportAdapter;
import cn.talvotor.shell.unicomcenter.data.common.TypeBean;
import cn.talvotor.shell.unicomcenter.model.MobileListFilter;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.customoafilter.CustomFilterView;
import cn.talvotor.shell.unicomcenter.widget.customoafilter.FilterConditionPopwindow;
import cn.talvotor.shell.unicomcenter.widget.customviews.CustomEmptyView;
import cn.talvotor.shell.unicomcenter.widget.customviews.CustomLoadingView;
import cn.talvotor.shell.unicomcenter.widget.popupwindow.ContactOperatePopupWindow;

import java.util.List;

@ContentView(R.layout.activity_oa_filter_list_layout)
public class SktOaReportActivity extends SktOaFilterActivity implements
		ISktOaReportView, SktOaReportAdapter.OnDeleteLayoutClickListener, AdapterView.OnItemClickListener {
	/**
	 * Created in bindData, so getPagePresenter returns null until bindData has run.
	 */
	private SktOaReportPresenter mPresenter;

	@ViewInject(R.id.m_top_view)
	protected CustomTopView mTopView;
	@ViewInject(R.id.filter_view)
	protected CustomFilterView mFilterView;
	@ViewInject(R.id.empty_view)
	protected CustomEmptyView mEmptyView;
	@ViewInject(R.id.loading_view)
	protected CustomLoadingView mLoadingView;
	@ViewInject(R.id.data_lv)
	protected XListView mDataLv;
	@ViewInject(R.id.filter_pop)
	protected FilterConditionPopwindow mFilterPop;

	/**
	 * Count passed in at launch; when it is above zero and fromType is 0, the list opens on title
	 * index 2.
	 */
	private int mNewReportMsg = 0;
	private SktOaReportAdapter mAdapter;

	/**
	 * Launch origin: 0, 1 and 2 each choose a title index in bindData, while any other value sets
	 * no index here.
	 */
	private int fromType;

	/**
	 * The bundle keys must match the ones initBundle reads back.
	 */
	public static void showSktOaReportActivity(Activity ctx, int newReportMsg,
			int from) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("new_report_msg", newReportMsg);
		bundle.putInt("from_type", from);
		intent.setClass(ctx, SktOaReportActivity.class);
		intent.putExtras(bundle);
		ctx.startActivity(intent);
	}

	@Override
	protected void initBundle(Bundle bundle) {
		super.initBundle(bundle);
		// getInt yields 0 for a missing key, so a launch without extras acts like fromType 0 with
		// no new messages, which opens index 0.
		mNewReportMsg = bundle.getInt("new_report_msg");
		fromType = bundle.getInt("from_type");
	}

	@Override
	protected SktOaFilterPresenter getPagePresenter() {
		return mPresenter;
	}

	@Override
	protected CustomTopView getTopView() {
		return mTopView;
	}

	@Override
	protected CustomEmptyView getEmptyView() {
		return mEmptyView;
	}

	@Override
	protected CustomLoadingView getLoadingView() {
		return mLoadingView;
	}

	@Override
	protected FilterConditionPopwindow getFilterPop() {
		return mFilterPop;
	}

	@Override
	protected XListView getXListView() {
		return mDataLv;
	}

	@Override
	protected void bindData() {
		// The presenter has to exist before the adapter, which takes its type, and before a title
		// index is set below.
		mPresenter = new SktOaReportPresenter(this, this);
		mAdapter = new SktOaReportAdapter(null, this, mPresenter.getType());
		mAdapter.setDeleteLayoutClickListener(this);
		mDataLv.setAdapter(mAdapter);
		mDataLv.setOnItemClickListener(this);

		mTopView.setRightImage1(R.drawable.im_rigte_more);
		mTopView.getRightImageLayout1().setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						mPresenter.formatCreateList();
					}
				});

		// Example: fromType 0 with mNewReportMsg 3 selects index 2, and with mNewReportMsg 0 it
		// selects index 0.
		if (fromType == 0) {
			if (mNewReportMsg > 0) {
				/**
				 * 待我批阅类
				 */
				mPresenter.setSelectedTitleIndex(2);
			} else {
				/**
				 * 我发起的处理
				 */
				mPresenter.setSelectedTitleIndex(0);
			}
		} else if (fromType == 1) {
			/**
			 * 选中我发起的
			 */
			mPresenter.setSelectedTitleIndex(0);
		} else if (fromType == 2) {
			/**
			 * 默认为我收件的类型
			 */
			mPresenter.setSelectedTitleIndex(1);
		}
		// Loading runs after the title index is chosen, so the first request uses the selected
		// tab.
		mPresenter.refreshAllData();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		mTopView.showCenterImage(true);
		mTopView.getCenterLayout().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the title toggles: it closes the filter popup when that is showing, and
				// otherwise opens the title selector.
				if (mFilterPop.getVisibility() == View.VISIBLE) {
					hideFilterPopView();
				} else {
					showTitleSelectPop();
				}
			}
		});
		// Reads the presenter, so bindData must already have run, and the selected index must lie
		// inside the title list or get throws.
		mTopView.showCenterView(mPresenter.getTitleList()
				.get(mPresenter.getSelectedTitleIndex()).getName(), false);
		mPresenter.switchFilterByTitle();
		setLeftOrderData(getString(R.string.message_search));
	}

	public void startReportDetailPage(String reportId) {
		SktOaReportDetailActivity.showSktOaReportDetailActivity(this, reportId);
	}

	public void startCreateReportPage(String template_type, String template_id) {
		SktOaCreateReportActivity.showSktOaCreateReportActivity(this,
				template_type, template_id);
	}

	public void showCreateReportChoosePop(List<TypeBean> popList,
			ContactOperatePopupWindow.PopOnClickLister listener) {
		ContactOperatePopupWindow pop = new ContactOperatePopupWindow(this);
		pop.fillNormalListData(popList, listener);
		pop.showAsDropDown(mTopView.getRightImageLayout1());
	}

	/**
	 * Passes the presenter's current type with the rows, so the adapter uses whatever type holds
	 * at the moment of this call.
	 */
	public void showReportList(List<SktOaReportListBean> reportList) {
		mAdapter.notifyReportList(reportList, mPresenter.getType());
		switchView(mDataLv);
	}

	public void showEmptyView() {
		/**
		 * 如果有过滤条件并且此时没有数据， 则显示无满足条件的数据
		 */
		if(mPresenter.getFilterConditionParam() != null && !mPresenter.getFilterConditionParam().equals("")){
			mEmptyView.setShowTips(this.getString(R.string.common_null_data));
			mEmptyView.setCenterIcon(R.drawable.oa_empty);
			mEmptyView.hideArrowIconIv();
		}else{
			switch (mPresenter.getSelectedTitleIndex()) {
			// Only this tab shows the arrow, since its text points the user to the create button
			// at the top right.
			case 0:
				mEmptyView.setShowTips("您还没有发起过工作报告,点击右上角新建一个吧");
				mEmptyView.setCenterIcon(R.drawable.oa_empty);
				mEmptyView.showArrowIconIv();
				break;
			case 1:
				mEmptyView.setShowTips("没有提交给您的工作报告");
				mEmptyView.setCenterIcon(R.drawable.oa_empty);
				mEmptyView.hideArrowIconIv();
				break;
			case 2:
				mEmptyView.setShowTips("没有需要您批阅的工作报告");
				mEmptyView.setCenterIcon(R.drawable.oa_empty);
				mEmptyView.hideArrowIconIv();
				break;
			// An index outside 0 to 2 leaves the previous tip and icon unchanged.
			default:
				break;
			}
		}
		showView(mEmptyView);
	}

	/**
	 * Sets the empty view visible and hides the loading view and the list, then makes v visible;
	 * in this file v is always the empty view.
	 */
	private void showView(View v) {
		mEmptyView.setVisibility(View.VISIBLE);
		mLoadingView.setVisibility(View.GONE);
		mDataLv.setVisibility(View.GONE);

		if (v != null) {
			v.setVisibility(View.VISIBLE);
		}
	}

	public void showLoadingView() {
		switchView(mLoadingView);
	}

	public void clearFilterCondition() {
		mFilterView.clear();
	}

	public void startSelectUserPage(List<Contact> contactList) {
		/** 判断是否已经选择过人，如果没有，则直接跳转到选择人页面 */
		if (contactList == null || contactList.isEmpty()) {
			OutputPhoneActivity.showOutputPhone(this,
					4, "", null,
					Integer.MAX_VALUE,
					"选择常用提交人");
		} else {
			EditParticipantActivity.showEditParticipantActivity(this,
					contactList, 4, 4,
					"选择常用提交人");
		}
	}

	public void startSelectDepartPage() {
		SktOaSelectDepartmentActivity.showSktOaSelectDepartmentActivity(this);
	}

	/**
	 * Position is final so the dialog callback can use it; the report is deleted only on confirm,
	 * and cancelling does nothing.
	 */
	public void onDeleteLayoutClick(final int position) {
		DialogUtil.showConfirm(this, getString(R.string.common_tip_str),
				getString(R.string.text_ensure_delete_this_report),
				new DialogUtil.OnConfirmLister() {
					public void onConfirmClick(int confirmButton) {
						mPresenter.deleteReportByPosition(position);
					}

					public void onCancelClick(int confirmButton) {

					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// XListView rows can include headers, so the header count is subtracted to get the data
		// index; for example, with one header a tap at position 3 opens item 2.
		position -= mDataLv.getHeaderViewsCount();
		mPresenter.displayReportDetail(position);
	}

	@Override
	public void onClickAddCustom(int typePosition) {
		mPresenter.selectCustomBean(typePosition);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		/**
		 * 选择常用提交人
		 */
		if ((resultCode == 5 && requestCode == 4)
				|| (requestCode == 1004
						&& resultCode == Activity.RESULT_OK)) {
			mPresenter.addSelectedContacts(data);
		} else if (requestCode == 1540
				&& resultCode == 1000) {
			mPresenter.switchTitle(0);
		} else if (requestCode == 1513
				&& resultCode == Activity.RESULT_OK) {
			mPresenter.selectDepartmentResult(data);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// The cache entry keyed check_update works as a flag. The string "1" triggers a
			// reload, and the flag is then set back to "0" so later resumes skip the reload until
			// it is set again. The literal-first equals handles a null result. A DbException from
			// either call ends the check silently.
			String checkUpdate = DBManage.getInstance()
					.queryDBCacheByIdAndRelateId(
							"check_update",
							"check_update");
			if ("1".equals(checkUpdate)) {
				mPresenter.refreshAllData();
				/**
				 * 处理完置为0
				 */
				DBManage.getInstance().saveCache("check_update",
						"check_update", "0");
			}
		} catch (DbException e) {
		}
	}
}
