/*
 * Shows the result of a sign-in or sign-out using intent extras chosen by signType, and lets the
 * user rate their mood and add text. Publishing builds a message from the extras, the user name,
 * the mood and the text, and posts it to "mobileApp/createActivityAndShare" as entityData.
 * initPageInfor sets signType and the time and place fields that the publish handler reads later.
 * The rating listener keeps moodNum current for that handler.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.signin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.BaseActivity;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.json.JsonHelper;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;

import com.joanzapata.android.iconify.IconDrawable;
import com.joanzapata.android.iconify.Iconify;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * @描述 签到完成页面
 */
public class SignFragmentSignCompleteActivity extends BaseActivity
{
	private CustomTopView mTopView;
	private TextView countView, signTimeTv;// 签到人是几个人
	private TextView count;// 签到人是几个人
	private TextView signTime;// 签到时间
	private LinearLayout workHoursView;
	private TextView workHours;// 工作时长
	private RatingBar moodRatingBar;// 心情指数
	private EditText content;
	private Button publishBtn;// 发布按钮

	/**
	 * Sent as 100 if the rating bar is never changed; otherwise the listener sets it.
	 */
	private int moodNum = 100;
	private String signType;
	private String startWorkTime;
	private String endWorkTime;
	private String workTime;
	private String signInPoint;
	private String signOutPoint;
	private String attendanceId;
	private String sequence;
	private IconDrawable iconDrawable;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_in_complete_activity);
		mTopView = (CustomTopView) findViewById(R.id.common_topview);
		count = (TextView) findViewById(R.id.sign_in_complete_activity_number);
		countView = (TextView) findViewById(R.id.sign_in_complete_activity_number_view);
		signTime = (TextView) findViewById(R.id.sign_in_complete_activity_signtime);
		signTimeTv = (TextView) findViewById(R.id.sign_in_complete_activity_signtime_text);
		workHoursView = (LinearLayout) findViewById(R.id.sign_in_complete_activity_work_hours_view);
		workHours = (TextView) findViewById(R.id.sign_in_complete_activity_work_hours);
		moodRatingBar = (RatingBar) findViewById(R.id.sign_in_complete_activity_ratingBar);
		content = (EditText) findViewById(R.id.sign_in_complete_activity_content);
		publishBtn = (Button) findViewById(R.id.sign_in_complete_activity_publishBtn);

		// Registered before any input, so every rating change reaches moodNum before a publish.
		moodRatingBar.setOnRatingBarChangeListener(new RatingBarChangeListener());

		initPageInfor();
		// Runs after initPageInfor, so the time label shows the current clock and replaces the
		// extra shown there. The published message still uses the extra's time.
		initSignTime();

		mTopView.getLeftLayout().setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				goBackToFrontActivity();
			}
		});

		publishBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("entityName", "Activity");
				Map<String, String> maps = new HashMap<String, String>();
				// When signType is neither value, no "content" key is added and only the two fixed
				// fields are sent.
				if (signType.equals("signIn")) // 签到
				{
					maps.put(
							"content",
							"恭喜 " + WiseApplication.getUserName() + " 成为今天第 " + sequence + " 个签到的童鞋！\n" + "签到时间: " + startWorkTime + "\n" + "签到地点: "
									+ signInPoint + "\n" + "心情指数: " + moodNum + "\n" + content.getText().toString());
				}
				else if (signType.equals("signOut")) // 签出
				{
					// Only sign-out adds the working hours, with an "hours" suffix appended to
					// workTime.
					maps.put(
							"content",
							"恭喜 " + WiseApplication.getUserName() + " 成为今天第 " + sequence + " 个签退的童鞋！\n" + "签退时间: " + endWorkTime + "\n" + "签退地点: "
									+ signOutPoint + "\n" + "工作时长: " + workTime + "小时\n" + "心情指数: " + moodNum + "\n" + content.getText().toString());
				}
				maps.put("systemTypeCode", "6");
				maps.put("finished", "1");

				// The map is serialized to JSON and sent as entityData, with entityName
				// "Activity".
				params.put("entityData", JsonHelper.objectToJson(maps));
				OkHttpUtil.post(SignFragmentSignCompleteActivity.this, "mobileApp/createActivityAndShare", params, new OkHttpResponseListener()
				{
					@Override
					public void onSuccess(String result)
					{
						Toast.makeText(SignFragmentSignCompleteActivity.this, "创建成功", Toast.LENGTH_SHORT).show();
						// The page closes only on success; on failure it stays open, so the text
						// can be published again.
						goBackToFrontActivity();
					}

					@Override
					public void onFail(String errorMsg)
					{
						DialogUtil.showToast(SignFragmentSignCompleteActivity.this, errorMsg);
					}
				});
			}
		});
	}

	private void initPageInfor()
	{
		Intent intent = getIntent();
		signType = intent.getStringExtra("signType");
		attendanceId = intent.getStringExtra("attendanceId");
		sequence = intent.getStringExtra("sequence");

		// signType decides which extras are read. Sign-in hides the working-hours row, and
		// sign-out shows it.
		if (signType.equals("signIn"))
		{
			startWorkTime = intent.getStringExtra("startWorkTime");
			signInPoint = intent.getStringExtra("signInPoint");

			mTopView.showCenterWithoutImage("签到成功");
			signTimeTv.setText("签到时间:");
			countView.setText("个签到的人！");
			signTime.setText(startWorkTime);
			count.setText(sequence);

			workHoursView.setVisibility(View.GONE);
		}
		else if (signType.equals("signOut"))
		{
			endWorkTime = intent.getStringExtra("endWorkTime");
			workTime = intent.getStringExtra("workTime");
			signOutPoint = intent.getStringExtra("signOutPoint");

			mTopView.showCenterWithoutImage("签退成功");
			signTimeTv.setText("签退时间:");
			countView.setText("个签退的人！");
			signTime.setText(endWorkTime);
			count.setText(sequence);
			workHours.setText(workTime);

			workHoursView.setVisibility(View.VISIBLE);
		}
	}

	private void setImgShow(ImageView imgView, Iconify.IconValue iconValue, int color, int size, int alpha)
	{
		iconDrawable = new IconDrawable(this, iconValue);
		iconDrawable.colorRes(color).sizeDp(size).setAlpha(alpha);
		imgView.setImageDrawable(iconDrawable);
	}

	class RatingBarChangeListener implements RatingBar.OnRatingBarChangeListener
	{

		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser)
		{
			// The star rating is scaled by 10 and truncated, so 3.5 stars gives 35 and 4 stars
			// gives 40.
			moodNum = (int) (rating * 10);
		}
	}

	private void initSignTime()
	{
		// Formats with a 24-hour clock to the minute in the default time zone.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String timeText = formatter.format(curDate);
		signTime.setText(timeText);
	}
}
