/*
 * Lets the user set a seat's area strategy to either all areas or a chosen set of district codes.
 * On bind it asks the server for the seat's current strategy and marks the matching option.
 * Tapping the specific-areas row opens SktSeatAreaDetailActivity with the current codes and the
 * group's allowed codes, and its result under request 501 switches to the specific list. Finish
 * posts the type and code and closes on success. mAreaType and mAreaCode are the state every path
 * writes and saveSeatArea reads.
 */
package cn.talvotor.shell.skt.activity.seat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.activity.SktActivity;
import cn.talvotor.shell.skt.api.SktUrlConstant;
import cn.talvotor.shell.skt.api.task.SktCommonConnectTask;
import cn.talvotor.shell.skt.data.SktAreaStrategy;
import cn.talvotor.shell.skt.data.SktBaseBean;
import cn.talvotor.shell.skt.data.SktNavigationDetail;
import cn.talvotor.shell.skt.utils.SktAppJsonUtil;
import cn.talvotor.shell.unicomcenter.api.task.listener.ResponseStringLister;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;

import java.util.HashMap;

/**
 * 座席地区设置
 */
@ContentView(R.layout.skt_navigation_area)
public class SktSeatAreaActivity extends SktActivity {
	@ViewInject(R.id.common_topview)
	private CustomTopView mTopView;
	@ViewInject(R.id.all_area_image)
	private ImageView mAllView;
	@ViewInject(R.id.default_area_image)
	private ImageView mDefaultView;
	private String mNavigationId; //分组id
	private String mSitId; //座席id
	private SktNavigationDetail mDetail;
	/**
	 * 1 means all areas and 2 means a specific list; it stays 1 until a response or a tap changes
	 * it.
	 */
	private int mAreaType = 1;
	/**
	 * Holds "1" for all areas, otherwise comma-separated district codes, which is the form the
	 * detail screen splits and returns.
	 */
	private String mAreaCode = "";
	private SktAreaStrategy mSktArea;

	/**
	 * The extra keys here must match the ones initBundle reads back.
	 */
	public static void showSeatArea(Activity activity, SktNavigationDetail detail, String sitId, String navigationId) {
		Intent in = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("navigation_detail", detail);
		bundle.putString("sit_id", sitId);
		bundle.putString("navigation_id", navigationId);
		in.setClass(activity, SktSeatAreaActivity.class);
		in.putExtras(bundle);
		activity.startActivity(in);
	}

	@Override
	protected void initBundle(Bundle bundle) {
		mNavigationId = bundle.getString("navigation_id");
		mSitId = bundle.getString("sit_id");
		mDetail = (SktNavigationDetail) bundle.getSerializable("navigation_detail");
	}

	@Override
	protected void bindData() {
		mTopView.setRightText(getString(R.string.common_finish));
		initSeatArea();
	}

	/**
	 * Resets both images before marking the given one, so only one option ever looks selected.
	 */
	private void buildView(ImageView selectedView) {
		mAllView.setImageResource(R.drawable.skt_common_no_select_click);
		mDefaultView.setImageResource(R.drawable.skt_common_no_select_click);
		selectedView.setImageResource(R.drawable.skt_common_select_click);
	}

	/**
	 * 初始化当前状态
	 */
	private void initSeatArea() {
		HashMap<String, String> tempMap = new HashMap<String, String>();
		tempMap.put("sitId", mSitId);
		tempMap.put("navigationId", mNavigationId);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("data", SktAppJsonUtil.buildJson(tempMap));
		new SktCommonConnectTask(this, SktUrlConstant.GET_SEAT_AREA_STRATEGY, params, new ResponseStringLister() {
			@Override
			public void onResponse(String response) {
				mSktArea = GsonUtil.gsonToBean(response, SktAreaStrategy.class);
				// Only status 1 changes state; any other status leaves type 1 with an empty code
				// and no option marked.
				if (mSktArea.getStatus() == 1) {
					// The server separates codes with semicolons, and a lone "1" means all areas.
					// For example, "11;12" gives type 2 and mAreaCode "11,12" after the loop below
					// swaps separators.
					String[] areaCode = mSktArea.getResultMap().getAreaCode().split(";");
					if (areaCode.length == 1&& areaCode[0].equals("1")) {
						buildView(mAllView);
						mAreaType = 1;
						mAreaCode = "1";
					} else {
						buildView(mDefaultView);
						mAreaType = 2;
						StringBuffer sb = new StringBuffer();
						for (int i = 0; i < areaCode.length; i++) {
							sb.append(areaCode[i]);
							if (i != (areaCode.length - 1)) {
								sb.append(",");
							}
						}
						mAreaCode = sb.toString().trim();
					}
				}
			}
			
			@Override
			public void onErrorResponse() {
				// A failed request falls back to all areas, so the screen still shows one choice
				// marked.
				buildView(mAllView);
				mAreaType = 1;
				mAreaCode = "1";
			}
		}).executeTask();
	}

	@OnClick({ R.id.common_right_layout, R.id.default_layout, R.id.all_layout })
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.common_right_layout:
			saveSeatArea();
			break;
		case R.id.default_layout:
			// Passes the comma list to pre-tick and the group's semicolon list so the detail
			// screen can reject codes outside the group.
			SktSeatAreaDetailActivity.showSeatAreaDetail(this, mAreaCode, mDetail.getResultMap().getAreaCode());
			break;
		case R.id.all_layout:
			// Only the type changes here and mAreaCode keeps the old list; saveSeatArea sends "1"
			// for type 1, and the list returns if the user re-enters the detail screen.
			buildView(mAllView);
			mAreaType = 1;
			break;
		}
	}

	/**
	 * 保存座席地区接口
	 */
	private void saveSeatArea() {
		HashMap<String, String> tempMap = new HashMap<String, String>();
		tempMap.put("sitId", mSitId);
		tempMap.put("navigationId", mNavigationId);
		tempMap.put("sitAreaType", String.valueOf(mAreaType));
		// Type 1 with a non-empty code sends "1"; otherwise mAreaCode is sent as is, which is a
		// comma list for type 2.
		tempMap.put("sitAreaCode", mAreaType == 1 && mAreaCode.length() > 0 ? "1" : mAreaCode);//省市的编号
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("data", SktAppJsonUtil.buildJson(tempMap));
		new SktCommonConnectTask(this, SktUrlConstant.SAVE_SEAT_AREA_STRATEGY, params, new ResponseStringLister() {
			@Override
			public void onResponse(String response) {
				SktBaseBean sktBase = GsonUtil.gsonToBean(response, SktBaseBean.class);
				// Status 1 closes the screen, and any other status shows the server's description.
				// A network error does nothing, so the screen stays open.
				if (sktBase.getStatus() == 1) {
					goBackToFrontActivity();
				} else {
					DialogUtil.showToast(SktSeatAreaActivity.this, sktBase.getDesc());
				}
			}
			
			@Override
			public void onErrorResponse() {
				
			}
		}).executeTask();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 501 is the request code showSeatAreaDetail uses. resultCode is not checked, so any
		// returned extras are taken as a specific-area choice.
		if (requestCode == 501 && data != null && data.getExtras() != null) {
			mAreaCode = data.getExtras().getString("area_code");
			mAreaType = 2;
			buildView(mDefaultView);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
