/*
 * Shows provinces as pinned sections with their areas as rows, where users tick areas. A
 * province's tick always mirrors whether all of its areas are ticked. Area data comes from the
 * local DB cache under "skt_area_code"; if that is empty or fails, it comes from the INIT_AREA
 * request, which refills the cache. Codes passed in are pre-ticked. Finish collects the ticked
 * district numbers and checks each against the group's allowed list, unless that list is "1". It
 * then returns them comma-joined as the "area_code" result extra.
 */
package cn.talvotor.shell.skt.activity.seat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.activity.SktActivity;
import cn.talvotor.shell.skt.adapter.SktAreaAdapter;
import cn.talvotor.shell.skt.api.SktUrlConstant;
import cn.talvotor.shell.skt.api.task.SktCommonConnectTask;
import cn.talvotor.shell.skt.data.SktCity;
import cn.talvotor.shell.skt.data.SktCityBean;
import cn.talvotor.shell.skt.data.SktProvince;
import cn.talvotor.shell.skt.data.datamanager.DBManage;
import cn.talvotor.shell.skt.utils.SktNavigationAreaUtils;
import cn.talvotor.shell.skt.views.CustomEmptyView;
import cn.talvotor.shell.unicomcenter.api.task.listener.ResponseStringLister;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;

import com.melderia.melderia_lib_v1.list.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 可分配区域页面
 */
@ContentView(R.layout.skt_seat_status)
public class SktSeatAreaDetailActivity extends SktActivity {
	@ViewInject(R.id.common_topview)
	private CustomTopView mTopView;
	@ViewInject(android.R.id.list)
	private PinnedHeaderListView mAreaListView;
	@ViewInject(R.id.empty_view)
	private CustomEmptyView mEmptyView;
	/**
	 * Replaced whole when data loads. The adapter was built with the initial empty list, so each
	 * change is pushed with notifyAreas.
	 */
	private List<SktProvince> mProvinceList = new ArrayList<SktProvince>();
	private SktAreaAdapter mAreaAdapter;
	/**
	 * Comma-joined district codes from the caller; mNavigationAreaCode is the group's semicolon
	 * list, or "1" for all areas.
	 */
	private String mAreaCode;
	private String mNavigationAreaCode;
	private String mBackAreaCode;

	public static void showSeatAreaDetail(Activity activity, String areaCode, String navigationAreaCode) {
		Intent in = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("area_code", areaCode);
		bundle.putString("navigation_area_code", navigationAreaCode);
		in.setClass(activity, SktSeatAreaDetailActivity.class);
		in.putExtras(bundle);
		// Request code 501 is the value SktSeatAreaActivity.onActivityResult checks for.
		activity.startActivityForResult(in, 501);
	}

	@Override
	protected void initBundle(Bundle bundle) {
		mAreaCode = bundle.getString("area_code");
		mNavigationAreaCode = bundle.getString("navigation_area_code");
	}

	@Override
	protected void bindData() {
		mTopView.setRightText(getString(R.string.common_finish));
		mAreaListView.setDividerHeight(0);
		mAreaAdapter = new SktAreaAdapter(this, mProvinceList);
		mAreaListView.setAdapter(mAreaAdapter);
		mAreaListView.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {
			@Override
			public void onSectionClick(AdapterView<?> adapterView, View view, int section, long id) {
				
				// Tapping a province header flips its tick and copies it to every area in that
				// province.
				mProvinceList.get(section).setCheck(!mProvinceList.get(section).isCheck());
				for (int i = 0; i < mProvinceList.get(section).getAreaList().size(); i++) {
					mProvinceList.get(section).getAreaList().get(i).setCheck(mProvinceList.get(section).isCheck());
				}
				
				mAreaAdapter.notifyAreas(mProvinceList);
			}
			
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id) {
				// Flips one area, then re-derives the province tick: it is true only when no area
				// in the section is unticked, and true for a section with no areas.
				mProvinceList.get(section).getAreaList().get(position).setCheck(!mProvinceList.get(section).getAreaList().get(position).isCheck());
				boolean isAllCheck = true;
				for (int i = 0; i < mProvinceList.get(section).getAreaList().size(); i++) {
					if (!mProvinceList.get(section).getAreaList().get(i).isCheck()) {
						isAllCheck = false;
						break;
					}
				}
				mProvinceList.get(section).setCheck(isAllCheck);
				mAreaAdapter.notifyAreas(mProvinceList);
			}
		});
		loadCache();
	}

	private void loadCache() {
		try {
			// Any exception here, including a parse failure of stale cache data, falls back to the
			// network request.
			String result = DBManage.getInstance().queryDBCacheById("skt_area_code");
			SktCityBean sktCityBean = GsonUtil.gsonToBean(result, SktCityBean.class);
			if (!TextUtils.isEmpty(result)) {
				mProvinceList = SktNavigationAreaUtils.buildList(sktCityBean.getResultMap().getProvinceList(), sktCityBean.getResultMap().getCityList());
				initSelectProvince();
			} else {
				initAreaCode();
			}
		} catch (Exception e) {
			initAreaCode();
		}
	}

	private void initAreaCode() {
		new SktCommonConnectTask(this, SktUrlConstant.INIT_AREA, null, new ResponseStringLister() {			
			@Override
			public void onResponse(String response) {
				try {
					SktCityBean sktCityBean = GsonUtil.gsonToBean(response, SktCityBean.class);
					// Only status 1 responses are cached, so later openings skip the request.
					// onErrorResponse is empty, which leaves the list blank.
					if (sktCityBean.getStatus() == 1) {
						mProvinceList = SktNavigationAreaUtils.buildList(sktCityBean.getResultMap().getProvinceList(), sktCityBean.getResultMap().getCityList());
						initSelectProvince();
						DBManage.getInstance().saveCache("skt_area_code", response);
					}
				} catch (Exception e) {
					e.printStackTrace();
					DialogUtil.showToast(SktSeatAreaDetailActivity.this, "地区列表加载失败");
				}
			}
			
			@Override
			public void onErrorResponse() {
				
			}
		}).executeTask();
	}
	
	private void initSelectProvince() {
		// For example, "11,12" ticks every area in any province whose district number is 11 or 12.
		// Codes with no matching area are ignored.
		String[] areaCode = mAreaCode.split(",");
		for (int i = 0; i < areaCode.length; i++) {
			for (int j = 0; j < mProvinceList.size(); j++) {
				for (int k = 0; k < mProvinceList.get(j).getAreaList().size(); k++) {
					if (areaCode[i].equals(mProvinceList.get(j).getAreaList().get(k).getDistrictNo())) {
						mProvinceList.get(j).getAreaList().get(k).setCheck(true);
					}
				}
			}
		}
		
		// Second pass derives each province tick from its areas after all pre-ticks are applied.
		for (int i = 0; i < mProvinceList.size(); i++) {
			boolean isAllSelect = true;
			for (int j = 0; j < mProvinceList.get(i).getAreaList().size(); j++) {
				if (!mProvinceList.get(i).getAreaList().get(j).isCheck()) {
					isAllSelect = false;
					break;
				}
			}
			
			if (isAllSelect) {
				mProvinceList.get(i).setCheck(true);
			} else {
				mProvinceList.get(i).setCheck(false);
			}
		}
		
		mAreaAdapter.notifyAreas(mProvinceList);
	}
	
	@OnClick(R.id.common_right_layout)
	public void OnClick(View v) {
		List<String> tempList = new ArrayList<String>();
		List<String> tempAreaList = new ArrayList<String>();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < mProvinceList.size(); i++) {
			for (int j = 0; j < mProvinceList.get(i).getAreaList().size(); j++) {
				if (mProvinceList.get(i).getAreaList().get(j).isCheck()) {
					// Each code is appended with a trailing comma. tempList and tempAreaList grow
					// together, so index i names the area for code i.
					sb.append(mProvinceList.get(i).getAreaList().get(j).getDistrictNo()).append(",");
					tempList.add(mProvinceList.get(i).getAreaList().get(j).getDistrictNo());
					tempAreaList.add(mProvinceList.get(i).getAreaList().get(j).getAreaName());
				}
			}
		}
		
		mBackAreaCode = sb.toString().trim();
		// An empty selection shows a prompt and returns without setting a result.
		if (TextUtils.isEmpty(mBackAreaCode)) {
			DialogUtil.showToast(SktSeatAreaDetailActivity.this, "请选择地区");
			return;
		} else {
			
			// "1" means the group allows all areas, so nothing is checked. Otherwise the first
			// selected code missing from the group's list is reported by area name. For example,
			// group "11;12" with a selection of 11 and 13 rejects 13.
			if (!mNavigationAreaCode.equals("1")) {
				String[] navigationCode = mNavigationAreaCode.split(";");
				for (int i = 0; i < tempList.size(); i++) {
					boolean navigationHasSeat = false;
					for (int j = 0; j < navigationCode.length; j++) {
						if (navigationCode[j].equals(tempList.get(i))) {
							navigationHasSeat = true;
						}
					}
					
					if (!navigationHasSeat) {
						DialogUtil.showToast(SktSeatAreaDetailActivity.this, "您设置的【" + tempAreaList.get(i) + "】超过了当前分组的地区策略");
						return;
					}
				}
			}
		}
		
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// Drops the trailing comma, so "11,12," is returned as "11,12".
		bundle.putString("area_code", mBackAreaCode.substring(0, mBackAreaCode.length() - 1).trim());
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		goBackToFrontActivity();
	}
}
