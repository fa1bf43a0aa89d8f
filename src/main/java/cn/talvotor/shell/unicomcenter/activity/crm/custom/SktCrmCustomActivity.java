/*
 * Shows a list of records for the entity named in the launch extras, driven by an
 * SktCrmCustomPresenter built in bindData and exposed to the SktCrmFilterActivity base through
 * getPagePresenter. The presenter calls back into the view methods here: initModuleAdapter must
 * run before showModuleData, because the adapter is only created there. Taps lead out to other
 * screens: a row opens the record detail, the top-right image opens a creation form, and the
 * search entry opens SktCrmSearchCustomActivity. The sort-field picker is started with request
 * code 2222, and onActivityResult hands its result back to the presenter.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.custom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.activity.crm.common.SktCrmFilterActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.common.presenter.SktCrmFilterPresenter;
import cn.talvotor.shell.unicomcenter.activity.crm.custom.presenter.SktCrmCustomPresenter;
import cn.talvotor.shell.unicomcenter.activity.crm.custom.view.ISktCrmCustomView;
import cn.talvotor.shell.unicomcenter.activity.customizable.GenericActivity;
import cn.talvotor.shell.unicomcenter.activity.dragsort.GenericSettingSortByItemsActivity;
import cn.talvotor.shell.unicomcenter.adapter.CustomizableListViewAdapter;
import cn.talvotor.shell.unicomcenter.adapter.ListViewOnClickListener;
import cn.talvotor.shell.unicomcenter.model.CustomizableLayoutField;
import cn.talvotor.shell.unicomcenter.model.CustomizableListViewJsonEntity;
import cn.talvotor.shell.unicomcenter.widget.popupwindow.BelowActionbarPopupWindow;

import com.melderia.melderia_lib_v1.util.DebugUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import cn.talvotor.shell.unicomcenter.common.RequestResultCodes;

public class SktCrmCustomActivity extends SktCrmFilterActivity implements
		ISktCrmCustomView, ListViewOnClickListener, View.OnClickListener {

	/**
	 * Null until the presenter calls initModuleAdapter; each call replaces it with a new adapter.
	 */
	private CustomizableListViewAdapter mAdapter;
	private String mEntryName;
	/**
	 * Null until bindData runs, so getPagePresenter returns null before then.
	 */
	private SktCrmCustomPresenter mPresenter;
	/**
	 * When true, taps and the create button are only enabled if WiseApplication reports custom
	 * business entities.
	 */
	private boolean mIsCustomEntity;

	/**
	 * Both extras are read back in initBundle under the same keys.
	 */
	public static void showSktCrmCustomActivity(Context act, String entryName, boolean isCustom) {
		Intent intent = new Intent(act, SktCrmCustomActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("custom_entity", isCustom);
		bundle.putString("entry_name", entryName);
		intent.putExtras(bundle);
		act.startActivity(intent);
	}

	@Override
	protected SktCrmFilterPresenter getPagePresenter() {
		return mPresenter;
	}

	@Override
	protected void initBundle(Bundle bundle) {
		mEntryName = bundle.getString("entry_name");
		mIsCustomEntity = bundle.getBoolean("custom_entity");
	}

	@Override
	protected void bindData() {
		DebugUtil.print_e(SktCrmCustomActivity.class.getSimpleName(), mEntryName);
		showLoadingView();
		// The adapter is not set yet at this point; the list only appears once the presenter calls
		// initModuleAdapter and then showModuleData.
		mPresenter = new SktCrmCustomPresenter(this, this, 1525, mEntryName);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		/**set sort type at create**/
		setOrderType("最近修改时间");

	}

	@Override
	public void showModuleData(List<Map<String, String>> dataList) {
		mAdapter.setDataList(dataList);
		switchShowView(mDataLv);
	}

	@Override
	public void initModuleAdapter(CustomizableListViewJsonEntity result) {
		mAdapter = new CustomizableListViewAdapter(this, result,  this, null, false, false);
		mDataLv.setAdapter(mAdapter);
	}

	@Override
	public void setCreateAble(boolean able) {
		// The able argument is not read here. The create button is hidden for the four listed
		// entries; for all others it needs the global custom-business flag or a non-custom entity.
		if (!mEntryName.equals("Call") && !mEntryName.equals("VoipCall")
				&& !mEntryName.equals("ReturnMoneyPlan")&&!mEntryName.equals("ReturnMoneyRecord")) {
			boolean isCustomBusinessEntity = WiseApplication.getCustomBusinessEntity();
			if (isCustomBusinessEntity || !mIsCustomEntity) {
				mTopView.setRightImage1(R.drawable.im_rigte_more);
				// This activity handles the click in onClick(View) through the
				// getRightImageLayout1 branch.
				mTopView.getRightImageLayout1().setOnClickListener(this);
			}
		}
	}

	@Override
	public void startSelectOrderTypePage(ArrayList<CustomizableLayoutField> orderByItemsList,
			ArrayList<CustomizableLayoutField> noOrderByItemsList) {
		Intent intent = new Intent(this, GenericSettingSortByItemsActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("searchFieldsList", orderByItemsList);
		mBundle.putSerializable("noSearchFieldsList", noOrderByItemsList);
		mBundle.putBoolean("isAccountPage", false);
		mBundle.putString("topTitle","添加排序项");
		intent.putExtras(mBundle);
		// The request code 2222 must match the check in onActivityResult, or the chosen sort
		// fields never reach the presenter.
		startActivityForResult(intent, 2222);
	}
	/**
	 * item click
	 * 
	 */
	@Override
	public void onClick(View view, Map<String, String> dataMapObj) {
		boolean isCustomBusinessEntity = WiseApplication.getCustomBusinessEntity();
		// Uses the same gate as setCreateAble, so rows of a custom entity do nothing unless the
		// global flag is on.
		if (isCustomBusinessEntity || !mIsCustomEntity) {
			
			// The record id comes from the row view tagged listview_id_field_tag. A row without
			// that tag makes idFieldTV null.
			TextView idFieldTV = (TextView) view.findViewWithTag("listview_id_field_tag");
			String idValue = idFieldTV.getText().toString().trim();
			
			Intent intent = new Intent(this, CRMCustomDetailActivity.class);
			intent.putExtra("entityName", mEntryName);
			intent.putExtra("entityId", idValue);
			intent.putExtra("entityLabel", mPresenter.getEntryLabel());
			startActivityForResult(intent, RequestResultCodes.COMMON_REQUEST_CODE);
			
		}
	}

	@Override
	public void onClick(View v) {
		// A second tap on the same image closes an open filter popup instead of opening the create
		// form.
		if (v == mTopView.getRightImageLayout1()) {
			if (mFilterPop.getVisibility() == View.VISIBLE) {
				mFilterPop.setVisibility(View.GONE);
			} else {
				Intent intent = new Intent(this, GenericActivity.class);
				intent.putExtra("entityName", mEntryName);
				intent.putExtra("pageStatus", "NEWPAGE");
				startActivityForResult(intent, RequestResultCodes.COMMON_REQUEST_CODE);
			}

		}else if (v == mTopView.getRightImageLayout2()) {
			SktCrmSearchCustomActivity.showCrmSearchAccountActivity(this, mEntryName, mPresenter.getEntryLabel(), mIsCustomEntity);
		}
	}

	@Override
	public void onItemClicked(BelowActionbarPopupWindow view, int position) {
		// Only the order-type popup is handled here; every other popup goes to the base class.
		if (view == mOrderTypePop ) {
			mPresenter.switchOrderType(position);
			mFilterView.setLeftStateIconState(false);
			view.dismiss();
		} else {
			super.onItemClicked(view, position);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Other request codes, and a cancelled sort picker, fall through to the base class.
		if (requestCode == 2222 && resultCode == RESULT_OK) {
			mPresenter.resetOrderTypeData(data);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClickSearchLayout() {
		SktCrmSearchCustomActivity.showCrmSearchAccountActivity(this, mEntryName, mPresenter.getEntryLabel(), mIsCustomEntity);
	}
}
