/*
 * Shows a three-tab screen used when the user is not logged in, built on a FragmentTabHost whose
 * tabs take their fragment class, icon and label from three parallel arrays by index. The static
 * showSlideTab opens it from another activity and finishes the caller. onCreate stores the
 * instance in a static field that getInstance returns. On each resume, if the local agenda store
 * has entries, the first entry's begin time is posted with the bound phone and device id to a
 * server check. The reply shows or hides a red-dot image on the agenda tab, which getTabItemView
 * kept during setup.
 */
package cn.talvotor.shell.netmeeting.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.netmeeting.common.ServerSettting;
import cn.talvotor.shell.netmeeting.event.UpdateEvent;
import cn.talvotor.shell.netmeeting.fragment.AgendaFragment;
import cn.talvotor.shell.netmeeting.fragment.JoinMeetingFragment;
import cn.talvotor.shell.netmeeting.fragment.MoreFragment;
import cn.talvotor.shell.netmeeting.pojo.MeetingManageInfo;
import cn.talvotor.shell.netmeeting.sql.SqlFactory;
import cn.talvotor.shell.netmeeting.task.JsonObjectParse;
import cn.talvotor.shell.netmeeting.utils.ShareUtils;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;

import com.melderia.melderia_lib_v1.app.AppMainForMelderia;
import com.melderia.melderia_lib_v1.device.DeviceUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 类名称：MeetingNoLoginActivity 
 * 类描述： 微会议未登录自动跳转到此界面
 *
 */
public class MeetingNoLoginActivity extends MeetFragmentActivity {

	private FragmentTabHost mTabHost;

	private LayoutInflater mLayoutInflater;

	/**
	 * The three arrays are parallel, so index i of each describes the same tab. They must keep
	 * equal length and order, because initView loops over mFragmentArray.length and uses that
	 * index for the other two.
	 */
	private Class mFragmentArray[] = { JoinMeetingFragment.class,
			AgendaFragment.class, MoreFragment.class };
	


	private int mImageViewArray[] = { R.drawable.common_home_old_meeting_selector,
			R.drawable.common_home_agenda_selector,
			R.drawable.common_home_more_selector };

	private String mTextviewArray[] = { "参加会议", "会议日程", "更多" };
	
	//微会议主界面
	private ViewPager mViewPager;
	private List<Fragment>  mList=new ArrayList<Fragment>();
	private Button mStartMeetingBtn;

	// 记录当前activity的实例对象
	private static MeetingNoLoginActivity mMeetingTabActivity = null;

	/**
	 * 
	 * 方法描述：微会议未登录主页面 参数@param mActivity 返回类型 void
	 */
	public static void showSlideTab(Activity mActivity) {
		Intent intent = new Intent();
		intent.setClass(mActivity, MeetingNoLoginActivity.class);
		mActivity.startActivity(intent);
		
		mActivity.overridePendingTransition(R.anim.slide_in_left,
				 R.anim.slide_out_left);

		// Removes the caller from the app's activity manager before finishing it, so that manager
		// no longer tracks it.
		AppMainForMelderia.getApp().getActivityManager().popActivity(mActivity);

		mActivity.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_slide_tab);
		// Assigned before the tabs are built. Each new instance overwrites it, and nothing in this
		// class clears it.
		mMeetingTabActivity = this;

		initView();
	}

	private void initView() {

		mLayoutInflater = LayoutInflater.from(this);



		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);

		// setup must run before any addTab call; tab fragments are placed into R.id.framelayout.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.framelayout);

		int count = mFragmentArray.length;

		for (int i = 0; i < count; i++) {

			// The tab label also serves as the tab's tag string.
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTextviewArray[i])
					.setIndicator(getTabItemView(i));

			mTabHost.addTab(tabSpec, mFragmentArray[i], null);

			// Overwritten on every pass, so after the loop the tag holds the last index, 2.
			mTabHost.setTag(i);

			// Assumes the tab just added is child i of the tab widget.
			mTabHost.getTabWidget().getChildAt(i)
					.setBackgroundResource(R.drawable.common_dialog_bg);

			mTabHost.getTabWidget().setDividerDrawable(R.color.color_white);// 去掉点击后边上的竖线

		}

		mStartMeetingBtn = (Button) findViewById(R.id.start_meeting);
	}

	/**
	 * 
	 * 方法描述：获取当前的activity的实例
	 * 
	 * 参数@return 返回类型 MeetingNoLoginActivity
	 */
	public static MeetingNoLoginActivity getInstance() {
		return mMeetingTabActivity;
	}

	public void showOrHiddenTabHost(boolean isHidden) {
		// true uses GONE, so the tab bar also gives up its layout space.
		mTabHost.setVisibility((isHidden) ? View.GONE : View.VISIBLE);
	}

	private ImageView tabPopIv;
	private View getTabItemView(int index) {

		View view = mLayoutInflater.inflate(R.layout.common_home_tab_layout,
				null);

		ImageView mImageView = (ImageView) view.findViewById(R.id.imageview);
		mImageView.setImageResource(mImageViewArray[index]);

		TextView mTextView = (TextView) view.findViewById(R.id.textview);

		mTextView.setText(mTextviewArray[index]);
		
		// Only the agenda tab (index 1) keeps its red-dot view, so tabPopIv stays null until this
		// tab's indicator is inflated.
		if (index == 1) {
			tabPopIv = (ImageView) view.findViewById(R.id.tab_pop2);
		}

		return view;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back is consumed here and turned into the app's exit confirmation instead of closing the
		// activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AppMainForMelderia.appConfirmExit();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onResume() {
		// Runs the agenda check on every resume, so the dot reflects the server state after
		// returning from other screens.
		super.onResume();
		
		
		//更新会议日程中的红点
		isAgendaUpdate();
		
		MobclickAgent.onResume(this);

	}

	

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	/**
	 * 检查日程是否有改
	 */
	public void isAgendaUpdate() {

		List<MeetingManageInfo> mmiList = SqlFactory.getInstance(this)
				.queryAgenda();
		// A null or empty agenda list skips the request entirely and leaves the dot as it was.
		if ((null != mmiList) && (mmiList.size() > 0)) {

			HashMap<String, String> map = new HashMap<String, String>();
			// Only the first row's begin time is sent, so which entry counts depends on the order
			// queryAgenda returns.
			map.put("time", mmiList.get(0).getBeginTime());
			map.put("phone", ShareUtils.getSingleData(this, "BIND_PHONE"));
			map.put("serialCode", DeviceUtil.getImeiID());
			
			OkHttpUtil.postEncodeByGbk2312(ServerSettting.getServerUrl()
					+ "reserve/common/check-inst-updated.do", map,
					new OkHttpResponseListener() {
						@Override
						public void onSuccess(String result) {
							try {
								JSONObject jsonObject = new JSONObject(result);
								JsonObjectParse jsonObjectParse = new JsonObjectParse(
										jsonObject);
								UpdateEvent baseResponse = jsonObjectParse
										.parseUpdateResponse();
								// Status 0 with a nonzero update count shows the dot. For example,
								// status 0 with a count of 3 shows it, and a count of 0 hides it.
								if (baseResponse.getStatus() == 0) {
									if ((tabPopIv != null)&&(baseResponse.getUpdateNum() != 0)) {
										tabPopIv.setVisibility(View.VISIBLE);
									} else {
										tabPopIv.setVisibility(View.GONE);
									}
								} else {
									// A nonzero status hides the dot, and so does a reply that
									// cannot be parsed as JSON.
									if (null != tabPopIv) {
										tabPopIv.setVisibility(View.GONE);
									}
								}

							} catch (JSONException e1) {
								if ((null != tabPopIv)) {
									tabPopIv.setVisibility(View.GONE);
								}
							}

						}

						// A failed request leaves the dot unchanged.
						@Override
						public void onFail(String errorMsg) {
						}
					});
		}
	
	}

}
