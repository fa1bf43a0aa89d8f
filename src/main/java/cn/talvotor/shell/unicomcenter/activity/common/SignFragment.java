/*
 * Shows a mobile attendance screen: the signed-in user's work statistics and rank for a chosen
 * year and month, plus a list of all returned users ranked by average work hours. onAttach keeps
 * the host activity and onCreateView binds the views. onActivityCreated reads today's date, colors
 * the month row, requests the current month and wires the remaining buttons. The year arrows and
 * month buttons change searchYear and searchMonth, but only a month tap or the first load calls
 * requestForSignData. Its callback fills the summary and sets a new SignListAdapter, while the
 * sign-in, sign-out, search and settings buttons only start other activities.
 */
package cn.talvotor.shell.unicomcenter.activity.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.BaseFragmentActivity;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.activity.crm.signin.SignFragmentSearchActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.signin.SignFragmentSignInActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.signin.SignFragmentSignSettingActivity;
import cn.talvotor.shell.unicomcenter.utils.ActivityJumpUtils;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.json.JsonHelper;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;

import com.google.gson.reflect.TypeToken;
import com.joanzapata.android.iconify.IconDrawable;
import com.joanzapata.android.iconify.Iconify;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * 移动考勤页面fragment
 */
public class SignFragment extends Fragment {

	private LinearLayout signInBtn ,signOutBtn,searchBtn;
	private CustomTopView mTopView;
	private ImageView yearLeftBtn,yearRightBtn;
	private IconDrawable iconDrawable;
	private TextView year;
	/**
	 * Summary views filled by requestForSignData for the signed-in user; rankNum shows the user's
	 * 1-based place and allNum the number of entries returned.
	 */
	private TextView totalHoursTV,totalDaysTV,averagrHoursTV,beLateDaysTV,leaveEarlyDaysTV,rankNum,allNum;
	private TextView janBtn,febBtn,marBtn,aprBtn,mayBtn,juneBtn;
	private TextView julyBtn,augBtn,sepBtn,octBtn,novBtn,decBtn;
	private ListView signList;
	
	/**
	 * Set only by initCurrentDate, with curMonth in 1–12; they limit which year and which months
	 * can be chosen.
	 */
	private int curYear,curMonth; // 当前年月
	/**
	 * The year and month being viewed. searchYear moves with the arrows but is clamped to at most
	 * curYear, and searchMonth changes only when a month is tapped.
	 */
	private int searchMonth,searchYear;
	
	/**
	 * Host activity stored in onAttach; used as the Context for toasts, the search intent and the
	 * list adapter.
	 */
	private FragmentsStorageActivity act;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates sign_fragment without a parent and caches every view in fields; apart from the
		// back arrow, listeners are attached in onActivityCreated.
		View view = inflater.inflate(R.layout.sign_fragment, null);
		signInBtn = (LinearLayout) view.findViewById(R.id.sign_fragment_sign_in_btn);
		signOutBtn = (LinearLayout) view.findViewById(R.id.sign_fragment_sign_out_btn);
		searchBtn = (LinearLayout) view.findViewById(R.id.sign_fragment_sign_search_btn);
		
		year = (TextView) view.findViewById(R.id.sign_fragment_year);
		yearLeftBtn = (ImageView) view.findViewById(R.id.sign_fragment_year_left_btn);
		yearRightBtn = (ImageView) view.findViewById(R.id.sign_fragment_year_right_btn);
		totalHoursTV = (TextView) view.findViewById(R.id.sign_fragment_total_hours);
		totalDaysTV = (TextView) view.findViewById(R.id.sign_fragment_total_days);
		averagrHoursTV = (TextView) view.findViewById(R.id.sign_fragment_average_hours);
		beLateDaysTV = (TextView) view.findViewById(R.id.sign_fragment_be_late_days);
		leaveEarlyDaysTV = (TextView) view.findViewById(R.id.sign_fragment_leave_early_days);
		signList = (ListView) view.findViewById(R.id.sign_fragment_rank_listview);
		rankNum = (TextView) view.findViewById(R.id.sign_fragment_rank);
		allNum = (TextView) view.findViewById(R.id.sign_fragment_allNum);
		
		janBtn = (TextView) view.findViewById(R.id.sign_fragment_jan_btn);
		febBtn = (TextView) view.findViewById(R.id.sign_fragment_feb_btn);
		marBtn = (TextView) view.findViewById(R.id.sign_fragment_mar_btn);
		aprBtn = (TextView) view.findViewById(R.id.sign_fragment_apr_btn);
		mayBtn = (TextView) view.findViewById(R.id.sign_fragment_may_btn);
		juneBtn = (TextView) view.findViewById(R.id.sign_fragment_june_btn);
		julyBtn = (TextView) view.findViewById(R.id.sign_fragment_july_btn);
		augBtn = (TextView) view.findViewById(R.id.sign_fragment_aug_btn);
		sepBtn = (TextView) view.findViewById(R.id.sign_fragment_sep_btn);
		octBtn = (TextView) view.findViewById(R.id.sign_fragment_oct_btn);
		novBtn = (TextView) view.findViewById(R.id.sign_fragment_nov_btn);
		decBtn = (TextView) view.findViewById(R.id.sign_fragment_dec_btn);
		
		// 返回头顶
		mTopView = (CustomTopView) view.findViewById(R.id.common_topview);
		mTopView.showCenterWithoutImage("移动考勤");
		mTopView.setRightImage1(R.drawable.header_set);
		// Back arrow: the host must also be a BaseFragmentActivity, or this cast throws; it
		// returns to the front activity and then plays the back page animation.
		mTopView.getLeftImageLayout().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((BaseFragmentActivity)getActivity()).goBackToFrontActivity();
				ActivityJumpUtils.pageBackAnim(getActivity());
			}
		});
		
		return view;
	}
	
	@Override
	public void onAttach(Activity activity) {
		// The host must be a FragmentsStorageActivity; any other host makes this cast throw
		// ClassCastException when the fragment is attached.
		act = (FragmentsStorageActivity)activity;
		super.onAttach(activity);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// initCurrentDate must run first: it fills curYear, curMonth, searchYear and searchMonth,
		// which the next two calls read. The first request therefore asks for the current year and
		// month.
		initCurrentDate();
		setCurYearPage(curMonth);
		// 请求数据
		requestForSignData(searchYear,searchMonth);
		// Previous year: moves back with no lower bound, shows all twelve months as selectable and
		// removes the month highlight. No request is sent, so the figures stay those of the last
		// month loaded until a month is tapped, and searchMonth keeps its old value.
		yearLeftBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				searchYear--;
				year.setText(searchYear+"年");
				
				setAllMonthColorNormal();
				clearAllBtnBg();
			}
		});
		
		// Next year: below curYear all months stay selectable. Reaching or passing curYear clamps
		// back to it and recolors the months, e.g. with curMonth 5, pressing from curYear minus
		// one gives curYear, month 5 turns baby_blue and 6–12 grey. Pressing again at curYear only
		// repeats the clamp.
		yearRightBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				searchYear++;
				if(searchYear < curYear) {
					year.setText(searchYear + "年");
					
					setAllMonthColorNormal();
					clearAllBtnBg();
				} else {
					searchYear = curYear;
					year.setText(searchYear + "年");
					
					setCurYearPage(curMonth);
					
					clearAllBtnBg();
				}
			}
		});
		
		// 搜索按钮事件
		searchBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Opens the search activity with act as the context; no extras are passed.
				Intent intent = new Intent();
				intent.setClass(act, SignFragmentSearchActivity.class);
				startActivity(intent);
			}
		});
		
		// 签到按钮事件
		signInBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				// The signType extra, signIn here and signOut for the next button, is the only
				// difference between the two buttons; both open the same activity.
				intent.putExtra("signType", "signIn");
				intent.setClass(getActivity(),SignFragmentSignInActivity.class);
				getActivity().startActivity(intent);
			}
		});
		
		// 签退按钮事件
		signOutBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.putExtra("signType", "signOut");
				intent.setClass(getActivity(),SignFragmentSignInActivity.class);
				getActivity().startActivity(intent);
			}
		});
		
		// 进入考勤设置页面
		mTopView.getRightImageLayout1().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), SignFragmentSignSettingActivity.class);
				getActivity().startActivity(intent);
			}
		});
		
		janBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Each month button passes itself and its 1-based month number, so the handler can
				// highlight it and request that month.
				monthOnClickListener(janBtn, 1);
			}
		});		
		febBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				monthOnClickListener(febBtn, 2);
			}
		});
		marBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				monthOnClickListener(marBtn, 3);
			}
		});
		aprBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				monthOnClickListener(aprBtn, 4);
			}
		});
		mayBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				monthOnClickListener(mayBtn, 5);
			}
		});
		juneBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				monthOnClickListener(juneBtn, 6);
			}
		});
		julyBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				monthOnClickListener(julyBtn, 7);
			}
		});
		augBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				monthOnClickListener(augBtn, 8);
			}
		});
		sepBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				monthOnClickListener(sepBtn, 9);
			}
		});
		octBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				monthOnClickListener(octBtn, 10);
			}
		});
		novBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				monthOnClickListener(novBtn, 11);
			}
		});
		decBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				monthOnClickListener(decBtn, 12);
			}
		});
	}
	
	private void monthOnClickListener(TextView v,int date) {
		// Months after curMonth are refused only while the current year is shown; in earlier years
		// any month passes. With curMonth 5, tapping 6 in curYear shows a toast and changes
		// nothing, while tapping 6 in an earlier year highlights it, stores 6 and requests it.
		if(searchYear == curYear && curMonth < date) {
			Toast.makeText(act, "当前月份还没到,不能选择", Toast.LENGTH_SHORT).show();
		} else {
			// Clearing every background first keeps at most one month highlighted.
			clearAllBtnBg();
			v.setBackgroundColor(getResources().getColor(R.color.color_zuiqianhui));
			searchMonth = date;
			requestForSignData(searchYear,searchMonth);
		}
		
	}
	
	/**
	 * 请求数据
	 */
	private void requestForSignData(int searchYear,int searchMonth) {
		// The parameters shadow the fields of the same name, so the request uses exactly the
		// values passed in. Year and month are sent as plain numbers, e.g. month 3 becomes "3",
		// not "03". Success runs the callback below; failure shows the error message as a toast.
		final String sYear = String.valueOf(searchYear);
		final String sMonth = String.valueOf(searchMonth);
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("action", "statistics");
		params.put("year", sYear);
		params.put("month", sMonth);
		OkHttpUtil.post(getActivity(), "mobileApp/mobileAttendance", params, new OkHttpResponseListener() {
			@Override
			public void onSuccess(String result) {
				// Each entry is a map of string fields for one user; the callback reads createdBy,
				// userName, allWorkHours, workDay, avgWorkHours, lateNum and earlyNum.
				ArrayList<Map<String, String>> responseArray = JsonHelper.jsonToType(result, new TypeToken<ArrayList<Map<String, String>>>() {});
				// An empty result zeroes the two counters and blanks the statistics, then falls
				// through to set an empty adapter, so the ranking list is cleared too.
				if(responseArray.size() == 0) {
					Toast.makeText(act, "没有该月数据", Toast.LENGTH_SHORT).show();
					rankNum.setText("0");
					allNum.setText("0");
					totalHoursTV.setText("");
					totalDaysTV.setText("");
					averagrHoursTV.setText("");
					beLateDaysTV.setText("");
					leaveEarlyDaysTV.setText("");
				} else {
					// Sorting before the scan makes the loop index the user's rank: after the
					// descending sort by avgWorkHours, the entry at index 2 is shown as rank 3.
					sortComparator(responseArray);
					for(int i = 0; i < responseArray.size(); i++) {
						Map<String, String> map = responseArray.get(i);
						String userId = map.get("createdBy");
						// Only the entry whose createdBy equals the signed-in user id fills the
						// summary. If none match, those views keep what the previous request put
						// there while allNum is still updated; if several match, the last one
						// wins.
						if(userId.equals(WiseApplication.getUserId_2())) {
							totalHoursTV.setText(map.get("allWorkHours").toString());
							totalDaysTV.setText(map.get("workDay").toString());
							// The ##.## pattern keeps at most two decimals and drops trailing
							// zeros, e.g. 7.456 shows as 7.46 and 8.0 as 8.
							DecimalFormat df = new DecimalFormat("##.##");
							averagrHoursTV.setText(df.format(Double.parseDouble(map.get("avgWorkHours").toString())));
							beLateDaysTV.setText(map.get("lateNum").toString());
							leaveEarlyDaysTV.setText(map.get("earlyNum").toString());
							rankNum.setText("" + (i+1));
						} 
					}
					allNum.setText("" + responseArray.size());
				}
				
				// sortComparator sorts in place and returns the same list, so this is the array
				// already sorted above; list rows follow the same order as the rank shown at the
				// top.
				ArrayList<Map<String, String>> sortedArray = sortComparator(responseArray);
				
				ArrayList<String> createdBy = new ArrayList<String>();
				ArrayList<String> avgHours = new ArrayList<String>();
				
				DecimalFormat df = new DecimalFormat("##.##");
				for(int i = 0; i < sortedArray.size(); i++) {
					// The list named createdBy collects display names from userName, not user ids.
					// Both lists are filled in one loop, so index i in each describes the same
					// user.
					createdBy.add(sortedArray.get(i).get("userName"));
					avgHours.add(df.format(Double.parseDouble(sortedArray.get(i).get("avgWorkHours"))));
				}
				
				// A new adapter is built for every response and replaces the previous one on the
				// list.
				SignListAdapter adapter = new SignListAdapter(act, createdBy,avgHours);
				signList.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onFail(String errorMsg) {
				// On failure only a toast appears; the summary and the list keep their previous
				// contents.
				DialogUtil.showToast(getActivity(), errorMsg);
			}
		});
	}
	
	/**
	 * 列表排序 从多到少
	 */
	private ArrayList<Map<String, String>> sortComparator(ArrayList<Map<String, String>> array){
		// Orders entries by avgWorkHours from largest to smallest, parsing both strings on every
		// comparison. Equal values return 0 and Collections.sort is stable, so ties keep the
		// server's order; the last return 0 is reached only when a value parses to NaN.
		Comparator comp=new Comparator(){
			
			@Override
			public int compare(Object map1,Object map2) {
				double date1 = Double.parseDouble((String) ((Map)map1).get("avgWorkHours"));
				double date2 = Double.parseDouble((String) ((Map)map2).get("avgWorkHours"));
				if(date1 < date2) {
					return 1;
				} else if(date1 == date2) {
					return 0;
				} else if(date1 > date2) {
					return -1;
				}
				return 0;
			}
	    };
		
		Collections.sort(array, comp);
		
		return array;
	}
	
	
	/**
	 * 设置图标
	 */
	private void setImgShow(ImageView imgView,Iconify.IconValue iconValue,int color,int size,int alpha) {
		// Builds a fresh Iconify drawable with the given color resource, size in dp and alpha,
		// keeps it in iconDrawable and shows it in imgView.
		iconDrawable = new IconDrawable(act, iconValue);
		iconDrawable.colorRes(color).sizeDp(size).setAlpha(alpha);
		imgView.setImageDrawable(iconDrawable);
	}
	
	/**
	 * 获得当前的年与月
	 */
	private void initCurrentDate(){
		Time t = new Time();
		t.setToNow();
		curYear = t.year;
		// android.text.format.Time counts months from 0, so adding one gives 1–12: January is
		// month 0 and becomes curMonth 1, matching the month button numbers and the request.
		curMonth = t.month + 1;
		
		searchYear = curYear;
		searchMonth = curMonth;
		
		// Also labels the year view, so this must run after onCreateView has bound it.
		year.setText(curYear + "年");
	}
	
	//当前月份高亮，之后的月份置灰
	private void setCurYearPage(int month) {
		// For month n, button n turns baby_blue and every later month second_dark_gray. Earlier
		// months are not touched and keep their current text color, and values outside 1–12 change
		// nothing.
		switch (month) {
		case 1:
			janBtn.setTextColor(getResources().getColor(R.color.baby_blue));
			febBtn.setTextColor(getResources().getColor(R.color.second_dark_gray));
			marBtn.setTextColor(getResources().getColor(R.color.second_dark_gray));
			aprBtn.setTextColor(getResources().getColor(R.color.second_dark_gray));
			mayBtn.setTextColor(getResources().getColor(R.color.second_dark_gray));
			juneBtn.setTextColor(getResources().getColor(R.color.second_dark_gray));
			julyBtn.setTextColor(getResources().getColor(R.color.second_dark_gray));
			augBtn.setTextColor(getResources().getColor(R.color.second_dark_gray));
			sepBtn.setTextColor(getResources().getColor(R.color.second_dark_gray));
			octBtn.setTextColor(getResources().getColor(R.color.second_dark_gray));
			novBtn.setTextColor(getResources().getColor(R.color.second_dark_gray));
			decBtn.setTextColor(getResources().getColor(R.color.second_dark_gray));
			break;
			
		case 2:
			febBtn.setTextColor(getResources().getColor(R.color.baby_blue));
			marBtn.setTextColor(getResources().getColor(R.color.second_dark_gray));
			aprBtn.setTextColor(getResources().getColor(R.color.second_dark_gray));
			mayBtn.setTextColor(getResources().getColor(R.color.second_dark_gray));
			juneBtn.setTextColor(getResources().getColor(R.color.second_dark_gray));
			julyBtn.setTextColor(getResources().getColor(R.color.second_dark_gray));
			augBtn.setTextColor(getResources().getColor(R.color.second_dark_gray));
			sepBtn.setTextColor(getResources().getColor(R.color.second_dark_gray));
			octBtn.setTextColor(getResources().getColor(R.color.second_dark_gray));
			novBtn.setTextColor(getResources().getColor(R.color.second_dark_gray));
			decBtn.setTextColor(getResources().getColor(R.color.second_dark_gray));
			break;
			
		case 3:
			marBtn.setTextColor(getResources().getColor(R.color.baby_blue));
			aprBtn.setTextColor(getResources().getColor(R.color.second_dark_gray));
			mayBtn.setTextColor(getResources().getColor(R.color.second_dark_gray));
			juneBtn.setTextColor(getResources().getColor(R.color.second_dark_gray));
			julyBtn.setTextColor(getResources().getColor(R.color.second_dark_gray));
			augBtn.setTextColor(getResources().getColor(R.color.second_dark_gray));
			sepBtn.setTextColor(getResources().getColor(R.color.second_dark_gray));
			octBtn.setTextColor(getResources().getColor(R.color.second_dark_gray));
			novBtn.setTextColor(getResources().getColor(R.color.second_dark_gray));
			decBtn.setTextColor(getResources().getColor(R.color.second_dark_gray));
			break;
			
		case 4:
			aprBtn.setTextColor(getResources().getColor(R.color.baby_blue));
			mayBtn.setTextColor(getResources().getColor(R.color.second_dark_gray));
			juneBtn.setTextColor(getResources().getColor(R.color.second_dark_gray));
			julyBtn.setTextColor(getResources().getColor(R.color.second_dark_gray));
			augBtn.setTextColor(getResources().getColor(R.color.second_dark_gray));
			sepBtn.setTextColor(getResources().getColor(R.color.second_dark_gray));
			octBtn.setTextColor(getResources().getColor(R.color.second_dark_gray));
			novBtn.setTextColor(getResources().getColor(R.color.second_dark_gray));
			decBtn.setTextColor(getResources().getColor(R.color.second_dark_gray));
			break;
			
		case 5:
			mayBtn.setTextColor(getResources().getColor(R.color.baby_blue));
			juneBtn.setTextColor(getResources().getColor(R.color.second_dark_gray));
			julyBtn.setTextColor(getResources().getColor(R.color.second_dark_gray));
			augBtn.setTextColor(getResources().getColor(R.color.second_dark_gray));
			sepBtn.setTextColor(getResources().getColor(R.color.second_dark_gray));
			octBtn.setTextColor(getResources().getColor(R.color.second_dark_gray));
			novBtn.setTextColor(getResources().getColor(R.color.second_dark_gray));
			decBtn.setTextColor(getResources().getColor(R.color.second_dark_gray));
			break;
			
		case 6:
			juneBtn.setTextColor(getResources().getColor(R.color.baby_blue));
			julyBtn.setTextColor(getResources().getColor(R.color.second_dark_gray));
			augBtn.setTextColor(getResources().getColor(R.color.second_dark_gray));
			sepBtn.setTextColor(getResources().getColor(R.color.second_dark_gray));
			octBtn.setTextColor(getResources().getColor(R.color.second_dark_gray));
			novBtn.setTextColor(getResources().getColor(R.color.second_dark_gray));
			decBtn.setTextColor(getResources().getColor(R.color.second_dark_gray));
			break;
			
		case 7:
			julyBtn.setTextColor(getResources().getColor(R.color.baby_blue));
			augBtn.setTextColor(getResources().getColor(R.color.second_dark_gray));
			sepBtn.setTextColor(getResources().getColor(R.color.second_dark_gray));
			octBtn.setTextColor(getResources().getColor(R.color.second_dark_gray));
			novBtn.setTextColor(getResources().getColor(R.color.second_dark_gray));
			decBtn.setTextColor(getResources().getColor(R.color.second_dark_gray));
			break;
		case 8:
			augBtn.setTextColor(getResources().getColor(R.color.baby_blue));
			sepBtn.setTextColor(getResources().getColor(R.color.second_dark_gray));
			octBtn.setTextColor(getResources().getColor(R.color.second_dark_gray));
			novBtn.setTextColor(getResources().getColor(R.color.second_dark_gray));
			decBtn.setTextColor(getResources().getColor(R.color.second_dark_gray));
			break;	
			
		case 9:
			sepBtn.setTextColor(getResources().getColor(R.color.baby_blue));
			octBtn.setTextColor(getResources().getColor(R.color.second_dark_gray));
			novBtn.setTextColor(getResources().getColor(R.color.second_dark_gray));
			decBtn.setTextColor(getResources().getColor(R.color.second_dark_gray));
			break;
			
		case 10:
			octBtn.setTextColor(getResources().getColor(R.color.baby_blue));
			novBtn.setTextColor(getResources().getColor(R.color.second_dark_gray));
			decBtn.setTextColor(getResources().getColor(R.color.second_dark_gray));
			break;
			
		case 11:
			novBtn.setTextColor(getResources().getColor(R.color.baby_blue));
			decBtn.setTextColor(getResources().getColor(R.color.second_dark_gray));
			// Only the November case also turns off focus in touch mode on the December button.
			decBtn.setFocusableInTouchMode(false);
			break;
			
		case 12:
			// December is the last month, so no later month is greyed.
			decBtn.setTextColor(getResources().getColor(R.color.baby_blue));
			break;
			
		default:
			break;
		
		}
	}
	
	//所有按钮背景颜色为白色
	private void clearAllBtnBg() {
		// Resets every background to white, which removes the color_zuiqianhui highlight set by
		// monthOnClickListener.
		janBtn.setBackgroundColor(getResources().getColor(R.color.white));
		febBtn.setBackgroundColor(getResources().getColor(R.color.white));
		marBtn.setBackgroundColor(getResources().getColor(R.color.white));
		aprBtn.setBackgroundColor(getResources().getColor(R.color.white));
		mayBtn.setBackgroundColor(getResources().getColor(R.color.white));
		juneBtn.setBackgroundColor(getResources().getColor(R.color.white));
		julyBtn.setBackgroundColor(getResources().getColor(R.color.white));
		augBtn.setBackgroundColor(getResources().getColor(R.color.white));
		sepBtn.setBackgroundColor(getResources().getColor(R.color.white));
		octBtn.setBackgroundColor(getResources().getColor(R.color.white));
		novBtn.setBackgroundColor(getResources().getColor(R.color.white));
		decBtn.setBackgroundColor(getResources().getColor(R.color.white));
	}
	
	//所有月份文字颜色恢复为普通灰色
	private void setAllMonthColorNormal() {
		// Used when a past year is shown, where any month can be chosen, so no month stays blue or
		// greyed as a future month.
		janBtn.setTextColor(getResources().getColor(R.color.dark_gray_noalpha));
		febBtn.setTextColor(getResources().getColor(R.color.dark_gray_noalpha));
		marBtn.setTextColor(getResources().getColor(R.color.dark_gray_noalpha));
		aprBtn.setTextColor(getResources().getColor(R.color.dark_gray_noalpha));
		mayBtn.setTextColor(getResources().getColor(R.color.dark_gray_noalpha));
		juneBtn.setTextColor(getResources().getColor(R.color.dark_gray_noalpha));
		julyBtn.setTextColor(getResources().getColor(R.color.dark_gray_noalpha));
		augBtn.setTextColor(getResources().getColor(R.color.dark_gray_noalpha));
		sepBtn.setTextColor(getResources().getColor(R.color.dark_gray_noalpha));
		octBtn.setTextColor(getResources().getColor(R.color.dark_gray_noalpha));
		novBtn.setTextColor(getResources().getColor(R.color.dark_gray_noalpha));
		decBtn.setTextColor(getResources().getColor(R.color.dark_gray_noalpha));
	}
	
	/**
	 * Backs the ranking ListView with two parallel lists, display names and formatted average
	 * hours, both in ranked order.
	 */
	private class SignListAdapter extends BaseAdapter {

		private Context context;
		
		private ArrayList<String> createdBy,avgWorkHours;

		private SignListAdapter(Context context,ArrayList<String> createdBy,ArrayList<String> avgWorkHours) {
			super();
			this.context = context;
			this.createdBy = createdBy;
			this.avgWorkHours = avgWorkHours;
		}
		
		@Override
		public int getCount() {
			// The row count comes from the names list, so avgWorkHours must be at least as long or
			// getView fails.
			return createdBy.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the display name at that position.
			return createdBy.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// Recycled rows carry their ViewHolder in the tag, so findViewById runs only when a
			// row is first inflated.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.sign_fragment_sign_list_item, null);
				holder = new ViewHolder();
				holder.num = (TextView) convertView.findViewById(R.id.sign_fragment_sign_list_item_num);
				holder.createdBy = (TextView) convertView.findViewById(R.id.sign_fragment_sign_list_item_name);
				holder.avgWorkHours = (TextView) convertView.findViewById(R.id.sign_fragment_sign_list_item_avghours);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// This number is the position in the sorted list, counted from 1. It matches the rank
			// shown at the top, which uses the same sorted order.
			holder.num.setText("" + (position+1));
			holder.createdBy.setText(createdBy.get(position));
			// Appends the hours unit to the already formatted value, e.g. 7.46小时.
			holder.avgWorkHours.setText(avgWorkHours.get(position) + "小时");
			
			return convertView;
		}

		/**
		 * Caches the three text views of one row so recycled rows skip the lookups.
		 */
		public class ViewHolder {
			public TextView num,createdBy,avgWorkHours;
		}		
	}

}
