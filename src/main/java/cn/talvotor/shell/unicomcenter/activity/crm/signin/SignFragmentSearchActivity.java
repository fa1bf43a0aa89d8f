/*
 * Builds a search form for sign records with a person, a start date, an end date and an "abnormal
 * only" toggle. It launches SignFragmentSearchResultActivity with the extras searchId,
 * searchStartDate, searchEndDate and unnormalSearch. getDatePickerCurDate fills the default date
 * fields, and initPage then copies them into the views. Only users whose role id equals one fixed
 * string can pick another person. The pick goes through SelectApproverActivity with request code
 * 1018, and setSelectPersonContent parses the JSON result. Every other user always searches their
 * own user id.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.signin;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.BaseActivity;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.activity.crm.approval.SelectApproverActivity;
import cn.talvotor.shell.unicomcenter.model.crm.account.ContactBean;
import cn.talvotor.shell.unicomcenter.utils.TimeShowDialogUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.joanzapata.android.iconify.IconDrawable;
import com.joanzapata.android.iconify.Iconify;

import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.List;

/**
 * @描述 标准签到记录搜索界面
 */
public class SignFragmentSearchActivity extends BaseActivity
{
	private CustomTopView mTopView;
	private TextView personTV, startDateTV, endDateTV;
	private LinearLayout personView, unnormalSearchView;
	private ImageView unnormalSearchImg;
	private Button searchBtn;
	/**
	 * Starts as the current user's id and is replaced by the picker result; it is sent only for
	 * the privileged role.
	 */
	private String selectedId;// 当前选择用户Id
	private String selectedName;// 当前选择用户名
	private String curDate;
	/**
	 * The search sends this field, not the end-date view text. The start date, by contrast, is
	 * read from its TextView at search time.
	 */
	private String endDate;
	private String defaultStarDate;
	private IconDrawable iconDrawable;
	/**
	 * Flipped by taps on unnormalSearchView and sent as unnormalSearch.
	 */
	private boolean unNormalSelected = false;// 是否选择查找异常记录

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_search_activity);
		mTopView = (CustomTopView) findViewById(R.id.common_topview);
		personTV = (TextView) findViewById(R.id.sign_search_activity_person_txt);
		startDateTV = (TextView) findViewById(R.id.sign_search_activity_star_time);
		endDateTV = (TextView) findViewById(R.id.sign_search_activity_end_time);
		personView = (LinearLayout) findViewById(R.id.sign_search_activity_person_view);
		unnormalSearchView = (LinearLayout) findViewById(R.id.sign_search_activity_unnormal_search_view);
		unnormalSearchImg = (ImageView) findViewById(R.id.sign_search_activity_unnormal_search_img);
		searchBtn = (Button) findViewById(R.id.sign_search_activity_search_btn);

		// Starts with the empty-square icon to match unNormalSelected being false; alpha 122 of
		// 255 is a little under half opacity.
		setImgShow(unnormalSearchImg, Iconify.IconValue.fa_square_o, R.color.third_dark_gray, 24, 122);
		// Must run before initPage, which writes defaultStarDate and curDate into the date views.
		getDatePickerCurDate();
		initPage();

		mTopView.showCenterWithoutImage(getString(R.string.oa_attendance_search));
		mTopView.getLeftLayout().setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				goBackToFrontActivity();
			}
		});

		personTV.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				Intent intent = new Intent(SignFragmentSearchActivity.this, SelectApproverActivity.class);
				intent.putExtra("selectfromActivity", "ApprovalActivity");
				intent.putExtra("selectParam", "SignSelect");
				// Request code 1018 is the one onActivityResult matches to take the chosen person.
				startActivityForResult(intent, 1018);
			}
		});

		startDateTV.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				TimeShowDialogUtil.createTimeDialogAndListenOnClick(view.getContext(), false, new TimeShowDialogUtil.OnTimeDialogOKListener()
				{
					@Override
					public void onOKClick(String date)
					{
						// Only the view is updated, because the start date is read back from this
						// text when searching.
						startDateTV.setText(date);
					}
				});
			}
		});

		endDateTV.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				TimeShowDialogUtil.createTimeDialogAndListenOnClick(view.getContext(), false, new TimeShowDialogUtil.OnTimeDialogOKListener()
				{
					@Override
					public void onOKClick(String date)
					{
						// The field is set as well as the view, because the search button sends
						// endDate.
						endDate = date;
						endDateTV.setText(date);
					}
				});
			}
		});

		unnormalSearchView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Toggles the flag and swaps between the empty and checked square icons, keeping
				// the icon in step with the flag.
				if (unNormalSelected)
				{
					unNormalSelected = false;
					setImgShow(unnormalSearchImg, Iconify.IconValue.fa_square_o, R.color.third_dark_gray, 24, 122);
				}
				else
				{
					unNormalSelected = true;
					setImgShow(unnormalSearchImg, Iconify.IconValue.fa_check_square_o, R.color.third_dark_gray, 24, 122);
				}
			}
		});

		searchBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// This is the same role check initPage uses to enable the person picker. The
				// privileged role sends selectedId and needs non-empty person text.
				if ("023-000000000000000000000000000000000000".equals(WiseApplication.getUserRoleId()))
				{
					if (personTV.getText().toString() != null && !"".equals(personTV.getText().toString()))
					{
						Intent intent = new Intent();
						intent.setClass(SignFragmentSearchActivity.this, SignFragmentSearchResultActivity.class);
						intent.putExtra("searchId", selectedId);
						intent.putExtra("searchStartDate", startDateTV.getText().toString());
						intent.putExtra("searchEndDate", endDate);
						intent.putExtra("unnormalSearch", unNormalSelected);
						startActivity(intent);
					}
					else
					{
						Toast.makeText(SignFragmentSearchActivity.this, "请选择要查询的人员", Toast.LENGTH_SHORT).show();
					}
				}
				else
				{
					// Every other role always searches its own id, whatever selectedId holds.
					Intent intent = new Intent();
					intent.setClass(SignFragmentSearchActivity.this, SignFragmentSearchResultActivity.class);
					intent.putExtra("searchId", WiseApplication.getUserId_2());
					intent.putExtra("searchStartDate", startDateTV.getText().toString());
					intent.putExtra("searchEndDate", endDate);
					intent.putExtra("unnormalSearch", unNormalSelected);
					startActivity(intent);
				}
			}
		});
	}

	private void initPage()
	{
		selectedId = WiseApplication.getUserId_2(); // 默认选择当前用户
		selectedName = WiseApplication.getUserName();
		personTV.setText(selectedName);
		startDateTV.setText(defaultStarDate);
		endDateTV.setText(curDate);
		// The isEmpty check keeps a null role id from reaching equals.
		if (!TextUtils.isEmpty(WiseApplication.getUserRoleId()) && WiseApplication.getUserRoleId().equals("023-000000000000000000000000000000000000"))
		{
			// 该角色可以选择查询的人员
			personTV.setEnabled(true);
		}
		else
		{
			personTV.setEnabled(false);
		}
	}

	/**
	 * Calendar.MONTH is zero-based, so it is compared with 9 before adding 1. March gives 2, which
	 * becomes "03"; October gives 9, which becomes "10". A day of 5 becomes "05". For March 5 this
	 * yields defaultStarDate "YYYY-03-01" and curDate "YYYY-03-05".
	 */
	private void getDatePickerCurDate()
	{
		Calendar calendar = Calendar.getInstance();
		String curMonth = "";
		if (calendar.get(Calendar.MONTH) < 9)
		{
			curMonth = "0" + (calendar.get(Calendar.MONTH) + 1);
		}
		else
		{
			curMonth = "" + (calendar.get(Calendar.MONTH) + 1);
		}
		String curDay = "";
		if (calendar.get(Calendar.DAY_OF_MONTH) < 10)
		{
			curDay = "0" + calendar.get(Calendar.DAY_OF_MONTH);
		}
		else
		{
			curDay = "" + calendar.get(Calendar.DAY_OF_MONTH);
		}
		defaultStarDate = calendar.get(Calendar.YEAR) + "-" + curMonth + "-01";
		curDate = calendar.get(Calendar.YEAR) + "-" + curMonth + "-" + curDay;
		// endDate is curDate with "1" appended, so March 5 gives "YYYY-03-051". This value is sent
		// until the user picks an end date.
		endDate = calendar.get(Calendar.YEAR) + "-" + curMonth + "-" + curDay + "1";
	}

	/**
	 * Each call builds a new IconDrawable, keeps it in iconDrawable, and sets it on the view.
	 */
	private void setImgShow(ImageView imgView, Iconify.IconValue iconValue, int color, int size, int alpha)
	{
		iconDrawable = new IconDrawable(this, iconValue);
		iconDrawable.colorRes(color).sizeDp(size).setAlpha(alpha);
		imgView.setImageDrawable(iconDrawable);
	}

	/**
	 * @描述：选择负责人后回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
		case 1018:
			if (resultCode == RESULT_OK)
			{
				setSelectPersonContent(data);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * @描述：处理选择负责人后的结果
	 * @param data
	 */
	private void setSelectPersonContent(Intent data)
	{
		// The "list" extra is a JSON array of ContactBean. The loop keeps only the last entry, so
		// with several contacts the last one wins. An empty list leaves selectedId unchanged and
		// shows an empty name.
		String list = data.getStringExtra("list");
		Gson gson = new Gson();
		Type type = new TypeToken<List<ContactBean>>()
		{
		}.getType();
		List<ContactBean> contactList = gson.fromJson(list, type);
		selectedName = new String();
		for (ContactBean contactBean : contactList)
		{
			selectedId = contactBean.getUserId();
			selectedName = contactBean.getDisplayName();
		}
		personTV.setText(selectedName);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the first Back press, with repeat count 0, goes through goBackToFrontActivity and
		// is consumed. Repeats and other keys fall through to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
		{
			goBackToFrontActivity();
			return true;
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
	}
}
