package cn.talvotor.shell.netmeeting.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.netmeeting.common.ServerSettting;
import cn.talvotor.shell.netmeeting.event.UpdateEvent;
import cn.talvotor.shell.netmeeting.fragment.ContactNoMeetingFragment;
import cn.talvotor.shell.netmeeting.fragment.MeetingManageFragment;
import cn.talvotor.shell.netmeeting.fragment.MeetingMoreFragment;
import cn.talvotor.shell.netmeeting.pojo.ContactListInfo;
import cn.talvotor.shell.netmeeting.pojo.MeetingConInfo;
import cn.talvotor.shell.netmeeting.pojo.MeetingStatusInfo;
import cn.talvotor.shell.netmeeting.servicies.FloatViewService;
import cn.talvotor.shell.netmeeting.sql.SqlFactory;
import cn.talvotor.shell.netmeeting.task.JsonObjectParse;
import cn.talvotor.shell.netmeeting.utils.ShareUtils;
import cn.talvotor.shell.netmeeting.utils.Tips;
import cn.talvotor.shell.netmeeting.views.popupwindow.ContactImportPopupWindow;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;

import com.melderia.melderia_lib_v1.util.DebugUtil;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 类名称：MeetingLoginActivity
 * 类描述：微会议登录后主界面
 * 
 */
@SuppressWarnings("rawtypes")
public class MeetingLoginActivity extends MeetFragmentActivity {

	private FragmentTabHost mTabHost;

	private LayoutInflater layoutInflater;

	/**
	 * The three arrays are parallel: index i gives tab i its fragment, icon and label, so they
	 * must stay the same length and order. Index 2 is the "更多" tab used by setCurrentTab(2) and
	 * setPopo(2, ...).
	 */
	private Class fragmentArray[] = { ContactNoMeetingFragment.class,
			MeetingManageFragment.class, MeetingMoreFragment.class };

	private int mImageViewArray[] = { R.drawable.common_home_old_meeting_selector,
			R.drawable.common_home_manager_selector,
			R.drawable.common_home_more_selector };

	private String mTextviewArray[] = { "会议室", "会议记录", "更多" };

	// 我的tabhost上是否有红点
	private ImageView tabPopIv1;
	private ImageView tabPopIv2;
	private ImageView tabPopIv3;

	private long preTime;

	private ContactImportPopupWindow cipWindow;

	/**
	 * Opens this screen and finishes the calling activity. The slide animation is set after
	 * finish() so it applies to the switch away from the caller.
	 */
	public static void showNoSlideTab(Activity mActivity) {
		Intent intent = new Intent();
		intent.setClass(mActivity, MeetingLoginActivity.class);
		mActivity.startActivity(intent);
		mActivity.finish();
		mActivity.overridePendingTransition(R.anim.slide_in_left,
				R.anim.slide_out_left);
	}

	private RelativeLayout mLayout;

	// 流媒体列表
	private RecyclerView mListView;
	private Button mStartBtn;
	private LinearLayoutManager lManager;
	// 记录当前activity的实例对象
	private static MeetingLoginActivity mMeetingTabActivity = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_no_slide_tab);
		// getInstance() returns whichever instance ran onCreate most recently.
		mMeetingTabActivity = this;
		initView();
		isHasMeeting();

	}

	private void initView() {
		layoutInflater = LayoutInflater.from(this);
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(),
				R.id.activity_no_slide_tab);
		mTabHost.getTabWidget().setDividerDrawable(R.color.color_white);// 去掉点击后边上的竖线
		int count = fragmentArray.length;
		for (int i = 0; i < count; i++) {
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTextviewArray[i])
					.setIndicator(getTabItemView(i));
			mTabHost.addTab(tabSpec, fragmentArray[i], null);
			mTabHost.getTabWidget().getChildAt(i)
					.setBackgroundResource(R.drawable.common_dialog_bg);

		}
		mTabHost.setCurrentTab(0);

		mLayout = (RelativeLayout) findViewById(R.id.contact_start_layout);
		mListView = (RecyclerView) findViewById(R.id.horizontal_listview);
		mStartBtn = (Button) findViewById(R.id.start_button);

		lManager = new LinearLayoutManager(this);
		lManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		mListView.setLayoutManager(lManager);

		// Loads the unread notice count from the local database first, so the tab 2 dot set in
		// onResume has a value before any network reply.
		WiseApplication.setUnReadNotice(SqlFactory.getInstance(this)
				.getUnreadNoticeCount());
		
		String state = ShareUtils.getSingleData(this,
				"start_from_receiver");
		// A stored value of "3" opens the "更多" tab once. Resetting it to "0" makes later launches
		// start on tab 0 again.
		if (state.equals("3")) {
			// 登录加载更多页
			mTabHost.setCurrentTab(2);
			ShareUtils.saveSingleData(MeetingLoginActivity.this,
					"start_from_receiver", "0");
		}
	}

	/**
	 * 
	 * 方法描述：获取当前的activity的实例
	 * 
	 * 参数@return 返回类型 MeetingLoginActivity
	 */
	public static MeetingLoginActivity getInstance() {
		return mMeetingTabActivity;
	}

	// 显示选择底稿的界面
	public void showLayout() {
		mTabHost.setVisibility(View.GONE);
		mLayout.setVisibility(View.VISIBLE);
	}

	// 隐藏选择底稿的界面
	public void hiddenLayout() {
		mTabHost.setVisibility(View.VISIBLE);
		mLayout.setVisibility(View.GONE);
	}

	public Button getStartBtn() {
		return mStartBtn;
	}

	public RelativeLayout getLayout() {
		return mLayout;
	}

	public RecyclerView getHeadListView() {
		return mListView;
	}

	/**
	 * Every tab uses the same layout, but tab 0, 1 and 2 keep a reference to tab_pop1, tab_pop2
	 * and tab_pop3 respectively. These are the red dots that setPopo toggles.
	 */
	private View getTabItemView(int index) {
		View view = layoutInflater.inflate(R.layout.common_home_tab_layout,
				null);
		ImageView mImageView = (ImageView) view.findViewById(R.id.imageview);
		mImageView.setImageResource(mImageViewArray[index]);

		TextView mTextView = (TextView) view.findViewById(R.id.textview);
		mTextView.setText(mTextviewArray[index]);
		DebugUtil.print_e("index:" + index);
		if (index == 0) {
			tabPopIv1 = (ImageView) view.findViewById(R.id.tab_pop1);
		}
		if (index == 1) {
			tabPopIv2 = (ImageView) view.findViewById(R.id.tab_pop2);
		}
		if (index == 2) {
			tabPopIv3 = (ImageView) view.findViewById(R.id.tab_pop3);
		}

		return view;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here and handled by goBack(); other keys go to the default
		// handling.
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		getPopoNum();
		// Registration is paired with the unregister in onPause so the activity receives events
		// only while in the foreground.
		EventBus.getDefault().register(this);
		isManageUpdate();
		// The tab 2 dot follows the app-wide unread count: it shows for any count above 0.
		setPopo(2, (WiseApplication.getUnRead() > 0) ? true : false);
		MobclickAgent.onResume(this);
		isContactUpdate();
		isHasMeeting();
		// On any tab other than 0, the template selection layout is hidden again. On tab 0 it
		// keeps whatever visibility it had.
		if ((null != mTabHost) && (mTabHost.getCurrentTab() != 0)) {
			hiddenLayout();
		}
	}

	@Override
	protected void onPause() {
		EventBus.getDefault().unregister(this);
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 设置对应tab上红点的显示或隐藏
	 */
	public void setPopo(int index, boolean isShow) {
		// Any index other than 0 or 1 goes to the tab 2 dot. Calls made before the indicators are
		// inflated do nothing, because the views are still null.
		if (0 == index) {
			if (null != tabPopIv1) {
				if (isShow) {
					tabPopIv1.setVisibility(View.VISIBLE);
				} else {
					tabPopIv1.setVisibility(View.GONE);
				}
			}
		} else if (1 == index) {
			if (null != tabPopIv2) {
				if (isShow) {
					tabPopIv2.setVisibility(View.VISIBLE);
				} else {
					tabPopIv2.setVisibility(View.GONE);

				}
			}
		} else {
			if (null != tabPopIv3) {
				if (isShow) {
					tabPopIv3.setVisibility(View.VISIBLE);
				} else {
					tabPopIv3.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Left empty on purpose. EventBus 2 rejects register() for a class with no onEvent method, so
	 * this handler is what lets onResume register the activity.
	 */
	public void onEventMainThread(UpdateEvent ue) {

	}

	public void isManageUpdate() {
		List<MeetingConInfo> conList = SqlFactory.getInstance(this)
				.queryMeetingRecord();
		if ((null != conList) && (conList.size() > 0)) {

			HashMap<String, String> map = new HashMap<String, String>();
			// Sends the id and create time of the first row returned by the local meeting record
			// query.
			map.put("id", conList.get(0).getId());
			map.put("time", conList.get(0).getCreateTime());

			OkHttpUtil.postEncodeByGbk2312(ServerSettting.getServerUrl()
					+ "conf/getConfInstUpdate.do", map,
					new OkHttpResponseListener() {
						@Override
						public void onSuccess(String result) {
							try {
								JSONObject jsonObject = new JSONObject(result);
								JsonObjectParse jbp = new JsonObjectParse(
										jsonObject);
								UpdateEvent baseResponse = jbp
										.parseUpdateResponse();
								// Only status 0 with updateNum exactly 1 shows the tab 1 dot. Any
								// other value, a non-zero status, a parse error or a failed
								// request clears it.
								if (baseResponse.getStatus() == 0) {
									if (baseResponse.getUpdateNum() == 1) {
										setPopo(1, true);

										WiseApplication.setHasNewMeetingLog(baseResponse.getUpdateNum());
									} else {
										setPopo(1, false);
									}
								} else {

									setPopo(1, false);
								}

							} catch (JSONException ee) {
								setPopo(1, false);
							}

						}

						@Override
						public void onFail(String errorMsg) {
							setPopo(1, false);

						}

					});

		} else {
			setPopo(1, false);
		}

	}

	public void isContactUpdate() {
		List<ContactListInfo> contactList = SqlFactory.getInstance(this)
				.queryContact("", "");
		// With no local contacts there is nothing to compare, so no request is sent and the tab 0
		// dot is cleared.
		if (contactList != null && contactList.size() > 0) {
			HashMap<String, String> map = new HashMap<String, String>();
			String modiTime = ShareUtils.getSingleData(this,
					"CONTACT_LAST_UPDATE_TIME");
			// A missing stored time is sent as an empty string instead of null.
			modiTime = modiTime == null ? "" : modiTime;
			map.put("time", modiTime);

			OkHttpUtil.postEncodeByGbk2312(ServerSettting.getServerUrl()
					+ "contact/getContactUpdate.do", map,
					new OkHttpResponseListener() {
						@Override
						public void onSuccess(String result) {
							try {
								JSONObject jsonObject = new JSONObject(result);
								JsonObjectParse jbp = new JsonObjectParse(
										jsonObject);
								UpdateEvent baseResponse = jbp
										.parseUpdateResponse();
								if (baseResponse.getStatus() == 0) {
									if (baseResponse.getUpdateNum() == 1) {
										setPopo(0, true);
									} else {
										setPopo(0, false);
									}
								} else {
									setPopo(0, false);
								}

							} catch (JSONException e) {
								setPopo(0, false);
							}
						}

						@Override
						public void onFail(String errorMsg) {
							setPopo(0, false);

						}

					});
		} else {
			setPopo(0, false);
		}

	}
	
	// 未读消息数，两分钟内最多请求一次
	private void getPopoNum(){
		long curTime=System.currentTimeMillis();
		// Throttle window is 2*60*1000 = 120000 ms. preTime starts at 0, so the first call always
		// goes through. preTime is set before the request, so a failed request also blocks retries
		// for two minutes.
		if((curTime-preTime)>=2*60*1000){
			preTime=curTime;
			OkHttpUtil.postEncodeByGbk2312(ServerSettting.getServerUrl()
					+ "message/unread-count.do", null,
					new OkHttpResponseListener() {
						@Override
						public void onSuccess(String result) {
							try {
								JSONObject jsonObject = new JSONObject(result);
								JsonObjectParse jbp = new JsonObjectParse(jsonObject);
								int popoNum=jbp.parsePopoNum();
								if(popoNum<0){
									WiseApplication.setUnRead(0);
								} else {
									WiseApplication.setUnRead(popoNum);
								}
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						@Override
						public void onFail(String errorMsg) {
							// On failure the unread count is reset to 0.
							WiseApplication.setUnRead(0);
							
						}
						});
		}
	}	

	/**
	 * 查询当前是否有进行中的会议，有则启动悬浮窗服务
	 */
	public void isHasMeeting() {
		String meetingId = ShareUtils.getSingleData(this, "wait_call_my_phone");
		// The status request is skipped only when the stored flag is exactly "1"; a missing value
		// still sends it.
		if(!"1".equals((meetingId))){
			OkHttpUtil.postEncodeByGbk2312(
					ServerSettting.getServerUrl() + "conf/status.do",
					null, new OkHttpResponseListener() {

						@Override
						public void onSuccess(String result) {
							try {
								JSONObject jsonObject = new JSONObject(result);
								JsonObjectParse jsonObjectParse = new JsonObjectParse(
										jsonObject);
								MeetingStatusInfo mStatusInfo = jsonObjectParse
										.parseStatusResponse();

								if (mStatusInfo.getStatus() == 0) {
									String lastMeetingTimeStr = ShareUtils
											.getSingleData(
													MeetingLoginActivity.this,
													"last_meeting_end_time");
									long lastMeetingTime = 0;
									// With no stored end time, lastMeetingTime stays 0, so the 30
									// s check below always passes.
									if (!TextUtils.isEmpty(lastMeetingTimeStr)) {
										lastMeetingTime = Long
												.parseLong(lastMeetingTimeStr);
									}

									Long curTime = System.currentTimeMillis();

									// The float view service starts only if more than 30000 ms
									// have passed since the last meeting ended. For example, if a
									// meeting ended at T and now is T+20000, the service is not
									// started.
									if ((curTime - lastMeetingTime) > 30 * 1000) {
										ShareUtils.getSingleData(
												MeetingLoginActivity.this,
												"last_meeting_end_time",
												"");
										Intent intent = new Intent(
												MeetingLoginActivity.this,
												FloatViewService.class);
										intent.putExtra("hasMeeting", true);
										startService(intent);

									}

								} else {
									// A non-zero status means there is no meeting in progress, so
									// the float view service is stopped.
									Intent intent = new Intent(
											MeetingLoginActivity.this,
											FloatViewService.class);
									stopService(intent);
								}

							} catch (JSONException e) {
							}
						}

						@Override
						public void onFail(String errorMsg) {
							// A failed status request only closes the progress dialog; the service
							// state is left as it was.
							Tips.cancelProgressDialog();
						}
					});
		}
	}

}
