/*
 * Lets the user pick conditions for filtering events and hands the result back to the calling
 * screen as one condition string. Status and type checkboxes add or remove fixed clause strings in
 * two sets. The four quick date ranges are mutually exclusive and are remembered through the four
 * *Content fields. Start and end times, staff text and customer text are read from their fields
 * only when the confirm button is pressed. On confirm, each group becomes one parenthesised
 * clause, all clauses are joined with " and ", and the string is returned through setResult under
 * "filterParam" before the activity closes.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.event;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.BaseActivity;
import cn.talvotor.shell.unicomcenter.utils.ActivityJumpUtils;
import cn.talvotor.shell.unicomcenter.utils.TimeShowDialogUtil;
import cn.talvotor.shell.unicomcenter.utils.date.TimeUtil;

import com.joanzapata.android.iconify.IconDrawable;
import com.joanzapata.android.iconify.Iconify;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import cn.talvotor.shell.unicomcenter.common.RequestResultCodes;

/**
 * Is its own click listener. onCreate must call initParam before initListener so every view field
 * is assigned before a listener is attached to it.
 */
public class EventFilterActivity extends BaseActivity {
	private ImageView backImg;
	private Button cancelBtn, sureBtn;
	private EditText customEt, staffEt, startTimeEt, endTimeEt;
	private Button lastWeekBtn, thisWeekBtn, threeDayBtn, todayBtn;
	private Button memoBtn, taskBtn, phoneBtn, visitBtn;
	private Button noMarkBtn, unWarnBtn, warnBtn, unFinishBtn, finishBtn;
	private LinearLayout statusContentLayout, typeContentLayout, dateContentLayout;
	private RelativeLayout statusLayout, typeLayout, dateLayout;
	private ImageView statusArrowImg, typeArrowImg, dateArrowImg;
	/**
	 * layFlag and checkFlag only mirror the last toggle made by showArrowContent or
	 * setCheckStatus. buttonFlag alternates the look of the cancel button between selected and
	 * unselected on each press.
	 */
	private boolean layFlag = false, checkFlag = false, buttonFlag = false;
	private IconDrawable iconDrawable;
	/**
	 * Captured once when the screen is built. It is the upper bound of the three-day range, so
	 * that range ends at the moment the screen opened, not at the moment of confirming.
	 */
	private String currentTime;
	/**
	 * Each set holds the exact clause strings of its checked boxes. Being sets, checking a box
	 * adds its clause at most once, and unchecking removes it by equal string.
	 */
	private Set<String> statusSet = new HashSet<String>();
	private Set<String> typeSet = new HashSet<String>();
	private TextView lastWeekTV, thisWeekTV, threeDayTV, todayTV;
	/**
	 * At most one of these is non-null after a date button click, because setPriorityShow nulls
	 * all four first. The confirm handler uses the non-null one to choose the date clause and then
	 * clears it.
	 */
	private String lastWeekContent, thisWeekContent, threeDayContent, todayContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_filter_activity);
		initParam();
		initListener();
	}

	private void initListener() {
		statusLayout.setOnClickListener(this);
		typeLayout.setOnClickListener(this);
		dateLayout.setOnClickListener(this);
		finishBtn.setOnClickListener(this);
		unFinishBtn.setOnClickListener(this);
		unWarnBtn.setOnClickListener(this);
		warnBtn.setOnClickListener(this);
		noMarkBtn.setOnClickListener(this);
		visitBtn.setOnClickListener(this);
		phoneBtn.setOnClickListener(this);
		taskBtn.setOnClickListener(this);
		memoBtn.setOnClickListener(this);
		todayBtn.setOnClickListener(this);
		threeDayBtn.setOnClickListener(this);
		thisWeekBtn.setOnClickListener(this);
		lastWeekBtn.setOnClickListener(this);
		startTimeEt.setOnClickListener(this);
		endTimeEt.setOnClickListener(this);
		sureBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		backImg.setOnClickListener(this);
	}

	private void initParam() {
		backImg = (ImageView) findViewById(R.id.event_filter_back_img);
		sureBtn = (Button) findViewById(R.id.event_filter_activity_sure_btn);
		cancelBtn = (Button) findViewById(R.id.event_filter_activity_cancel_btn);
		customEt = (EditText) findViewById(R.id.event_filter_activity_custom_et);
		staffEt = (EditText) findViewById(R.id.event_filter_activity_staff_et);
		endTimeEt = (EditText) findViewById(R.id.event_filter_activity_end_time_et);
		startTimeEt = (EditText) findViewById(R.id.event_filter_activity_start_time_et);
		lastWeekTV = (TextView) findViewById(R.id.event_filter_activity_last_week_btn);
		thisWeekTV = (TextView) findViewById(R.id.event_filter_activity_this_week_tv);
		threeDayTV = (TextView) findViewById(R.id.event_filter_activity_three_day_tv);
		todayTV = (TextView) findViewById(R.id.event_filter_activity_tody_tv);
		lastWeekBtn = (Button) findViewById(R.id.event_filter_activity_last_week_btn);
		thisWeekBtn = (Button) findViewById(R.id.event_filter_activity_this_week_btn);
		threeDayBtn = (Button) findViewById(R.id.event_filter_activity_three_day_btn);
		todayBtn = (Button) findViewById(R.id.event_filter_activity_tody_btn);
		memoBtn = (Button) findViewById(R.id.event_filter_activity_memo_btn);
		taskBtn = (Button) findViewById(R.id.event_filter_activity_task_btn);
		phoneBtn = (Button) findViewById(R.id.event_filter_activity_phone_btn);
		visitBtn = (Button) findViewById(R.id.event_filter_activity_visit_btn);
		noMarkBtn = (Button) findViewById(R.id.event_filter_activity_no_mark_btn);
		unWarnBtn = (Button) findViewById(R.id.event_filter_activity_warn_unfinish_btn);
		warnBtn = (Button) findViewById(R.id.event_filter_activity_warnfinish_btn);
		unFinishBtn = (Button) findViewById(R.id.event_filter_activity_unfinish_btn);
		finishBtn = (Button) findViewById(R.id.event_filter_activity_finish_btn);
		dateContentLayout = (LinearLayout) findViewById(R.id.event_filter_activity_date_content_lay);
		typeContentLayout = (LinearLayout) findViewById(R.id.event_filter_activity_content_type_lay);
		statusContentLayout = (LinearLayout) findViewById(R.id.event_filter_activity_content_status_lay);
		dateArrowImg = (ImageView) findViewById(R.id.event_filter_activity_date_arrow);
		typeArrowImg = (ImageView) findViewById(R.id.event_filter_activity_type_arrow);
		statusArrowImg = (ImageView) findViewById(R.id.event_filter_activity_status_arrow);
		statusLayout = (RelativeLayout) findViewById(R.id.event_filter_activity_status_lay);
		typeLayout = (RelativeLayout) findViewById(R.id.event_filter_activity_type_lay);
		dateLayout = (RelativeLayout) findViewById(R.id.event_filter_activity_date_lay);
		setCheckBoxUnSelected();
		setPriorityShow();
		setImgShow(dateArrowImg, Iconify.IconValue.fa_angle_down);
		setImgShow(typeArrowImg, Iconify.IconValue.fa_angle_down);
		setImgShow(statusArrowImg, Iconify.IconValue.fa_angle_down);
		currentTime = TimeUtil.mCurrentTime();
	}

	/**
	 * Expands or collapses one section based on whether its content is currently visible. The
	 * header background and the arrow icon are swapped to match, so a second click on the same
	 * header undoes the first.
	 */
	private void showArrowContent(ImageView arrowImg, LinearLayout contentLayout, RelativeLayout titleStyleLay) {
		if (contentLayout.getVisibility() != View.VISIBLE) {
			titleStyleLay.setBackgroundResource(R.drawable.event_viewgraph_content_top_shape);
			contentLayout.setVisibility(View.VISIBLE);
			setImgShow(arrowImg, Iconify.IconValue.fa_angle_up);
			layFlag = true;
		} else {
			titleStyleLay.setBackgroundResource(R.drawable.event_filter_activity_bg_shape);
			contentLayout.setVisibility(View.GONE);
			setImgShow(arrowImg, Iconify.IconValue.fa_angle_down);
			layFlag = false;
		}
	}

	/**
	 * The checked state lives in the button's tag, which setBtnShow writes. A tag that is null or
	 * anything other than Boolean.TRUE counts as unchecked, so a first click always checks.
	 * Returns the new state, which callers use to decide between add and remove.
	 */
	private boolean setCheckStatus(Button checkStatusBtn) {
		if (!Boolean.TRUE.equals(checkStatusBtn.getTag())) {
			setBtnShow(checkStatusBtn, Iconify.IconValue.fa_check_square_o);
			checkFlag = true;
		} else {
			setBtnShow(checkStatusBtn, Iconify.IconValue.fa_square_o);
			checkFlag = false;
		}
		return checkFlag;
	}

	/**
	 * Clears the quick date choice. All four date boxes become unchecked and their content fields
	 * become null. Every date button calls this before marking itself, which keeps the choice
	 * exclusive. Picking a start or end time also calls it, so a typed range and a quick range
	 * never both show as selected.
	 */
	private void setPriorityShow() {
		setBtnShow(thisWeekBtn, Iconify.IconValue.fa_square_o);
		setDateBtnStatus(null, lastWeekBtn, threeDayBtn, todayBtn);
		lastWeekContent = null;
		thisWeekContent = null;
		threeDayContent = null;
		todayContent = null;
	}

	/**
	 * The selected button may be null, as in setPriorityShow, and then only the other three are
	 * unchecked.
	 */
	private void setDateBtnStatus(Button seletedBtn, Button unSelectedBtn1, Button unSelectedBtn2, Button unSelectedBtn3) {
		if (seletedBtn != null) {
			setBtnShow(seletedBtn, Iconify.IconValue.fa_check_square_o);
		}
		setBtnShow(unSelectedBtn1, Iconify.IconValue.fa_square_o);
		setBtnShow(unSelectedBtn2, Iconify.IconValue.fa_square_o);
		setBtnShow(unSelectedBtn3, Iconify.IconValue.fa_square_o);
	}

	@Override
	public void onClick(View view) {
		// BaseActivity's click handling runs first for every view, then the id decides the action
		// here.
		super.onClick(view);
		switch (view.getId()) {
		case R.id.event_filter_back_img:
			goBackToFrontActivity();
			ActivityJumpUtils.pageBackAnim(this);
			break;
		case R.id.event_filter_activity_status_lay:
			showArrowContent(statusArrowImg, statusContentLayout, statusLayout);
			break;
		case R.id.event_filter_activity_finish_btn:
			if (setCheckStatus(finishBtn)) {
				statusSet.add("(finished = 1)");
			} else {
				statusSet.remove("(finished = 1)");
			}
			break;
		case R.id.event_filter_activity_unfinish_btn:
			if (setCheckStatus(unFinishBtn)) {
				statusSet.add("(finished = 0)");
			} else {
				statusSet.remove("(finished = 0)");
			}
			break;
		case R.id.event_filter_activity_warnfinish_btn:
			if (setCheckStatus(warnBtn)) {
				statusSet.add("(isNotNull(reminderTime))");
			} else {
				statusSet.remove("(isNotNull(reminderTime))");
			}
			break;
		case R.id.event_filter_activity_warn_unfinish_btn:
			if (setCheckStatus(unWarnBtn)) {
				statusSet.add("(isNull(reminderTime))");
			} else {
				statusSet.remove("(isNull(reminderTime))");
			}
			break;
		case R.id.event_filter_activity_type_lay:
			showArrowContent(typeArrowImg, typeContentLayout, typeLayout);
			break;
		case R.id.event_filter_activity_visit_btn:
			if (setCheckStatus(visitBtn)) {
				typeSet.add("(systemTypeCode = 2)");
			} else {
				typeSet.remove("(systemTypeCode = 2)");
			}
			break;
		case R.id.event_filter_activity_phone_btn:
			if (setCheckStatus(phoneBtn)) {
				typeSet.add("(systemTypeCode = 1)");
			} else {
				typeSet.remove("(systemTypeCode = 1)");
			}
			break;
		case R.id.event_filter_activity_task_btn:
			if (setCheckStatus(taskBtn)) {
				typeSet.add("(systemTypeCode = 4)");
			} else {
				typeSet.remove("(systemTypeCode = 4)");
			}
			break;
		case R.id.event_filter_activity_memo_btn:
			if (setCheckStatus(memoBtn)) {
				typeSet.add("(systemTypeCode = 5)");
			} else {
				typeSet.remove("(systemTypeCode = 5)");
			}
			break;
		case R.id.event_filter_activity_date_lay:
			showArrowContent(dateArrowImg, dateContentLayout, dateLayout);
			break;
		// Each date button first resets all four choices, then stores its label's trimmed text.
		// The stored text only signals non-null, because the confirm handler builds the range from
		// TimeUtil rather than from this text.
		case R.id.event_filter_activity_tody_btn:
			setPriorityShow();
			todayContent = todayTV.getText().toString().trim();
			setDateBtnStatus(todayBtn, thisWeekBtn, threeDayBtn, lastWeekBtn);
			break;
		case R.id.event_filter_activity_three_day_btn:
			setPriorityShow();
			threeDayContent = threeDayTV.getText().toString().trim();
			setDateBtnStatus(threeDayBtn, thisWeekBtn, lastWeekBtn, todayBtn);
			break;
		case R.id.event_filter_activity_this_week_btn:
			setPriorityShow();
			thisWeekContent = thisWeekTV.getText().toString().trim();
			setDateBtnStatus(thisWeekBtn, lastWeekBtn, threeDayBtn, todayBtn);
			break;
		case R.id.event_filter_activity_last_week_btn:
			setPriorityShow();
			lastWeekContent = lastWeekTV.getText().toString().trim();
			setDateBtnStatus(lastWeekBtn, thisWeekBtn, threeDayBtn, todayBtn);
			break;
		// Opens the time picker bound to this field. The field's text is read later, only when
		// confirming.
		case R.id.event_filter_activity_start_time_et:
			TimeShowDialogUtil.createTimeDialog(this, true, startTimeEt);
			setPriorityShow();
			break;
		case R.id.event_filter_activity_end_time_et:
			TimeShowDialogUtil.createTimeDialog(this, true, endTimeEt);
			setPriorityShow();
			break;
		case R.id.event_filter_activity_sure_btn:
			setBtnUnSelected(cancelBtn);
			setBtnSelected(sureBtn);
			// One buffer is reused for every clause. Each block empties it before appending, and
			// only its toString copy goes into filters.
			StringBuffer sBuffer = new StringBuffer();
			List<String> filters = new ArrayList<String>();
			// Joins the checked statuses with " or ". For example, finished and unfinished give
			// "((finished = 1) or (finished = 0))". The order follows HashSet iteration, so it is
			// not the click order.
			if (statusSet.size() > 0) {
				sBuffer.append("(");
				for (String filter : statusSet) {
					sBuffer.append(filter).append(" or ");
				}
				// Removes the trailing " or ", which is 4 characters, before closing the
				// parenthesis. It runs only when the set is non-empty, so there is always one to
				// remove.
				sBuffer.delete(sBuffer.length() - 4, sBuffer.length());
				sBuffer.append(")");
				filters.add(sBuffer.toString());
			}
			if (typeSet.size() > 0) {
				sBuffer.delete(0, sBuffer.length());
				sBuffer.append("(");
				for (String filter : typeSet) {
					sBuffer.append(filter).append(" or ");
				}
				sBuffer.delete(sBuffer.length() - 4, sBuffer.length());
				sBuffer.append(")");
				filters.add(sBuffer.toString());
			}
			// Only the first non-null date content in the order today, three days, last week, this
			// week produces a clause. Each branch nulls its field, so a later confirm does not
			// reuse a stale range.
			if (todayContent != null) {
				sBuffer.delete(0, sBuffer.length());
				sBuffer.append("((createdOn >= '" + TimeUtil.getStartOfTime() + "') " + "and (createdOn <= '" + TimeUtil.getDateOfDay(0L) + "'))");
				todayContent = null;
				filters.add(sBuffer.toString());
			} else if (threeDayContent != null) {
				sBuffer.delete(0, sBuffer.length());
				// The range starts at TimeUtil.getDateOfDay(-2L) and ends at currentTime, the time
				// taken when the screen was built.
				sBuffer.append("((createdOn >= '" + TimeUtil.getDateOfDay(-2L) + "') " + "and (createdOn <= '" + (currentTime) + "'))");
				threeDayContent = null;
				filters.add(sBuffer.toString());
			} else if (lastWeekContent != null) {
				sBuffer.delete(0, sBuffer.length());
				sBuffer.append("((createdOn >= '" + TimeUtil.getDateOfWeek(-1, 2) + "') " + "and (createdOn <= '" + TimeUtil.getDateOfWeek(0, 1) + "'))");
				lastWeekContent = null;
				filters.add(sBuffer.toString());
			} else if (thisWeekContent != null) {
				sBuffer.delete(0, sBuffer.length());
				sBuffer.append("((createdOn >= '" + TimeUtil.getDateOfWeek(0, 2) + "') " + "and (createdOn <= '" + TimeUtil.getDateOfDay(0L) + "'))");
				thisWeekContent = null;
				filters.add(sBuffer.toString());
			}
			// An empty start time adds the no-op "(1=1)" instead of being skipped. Together with
			// the end time, staff and customer blocks, this means filters always holds at least
			// four entries.
			if (!startTimeEt.getText().toString().equals("")) {
				sBuffer.delete(0, sBuffer.length());
				sBuffer.append("(createdOn > '" + startTimeEt.getText().toString() + "')");
				filters.add(sBuffer.toString());
			} else {
				sBuffer.delete(0, sBuffer.length());
				sBuffer.append("(1=1)");
				filters.add(sBuffer.toString());
			}
			if (!endTimeEt.getText().toString().equals("")) {
				sBuffer.delete(0, sBuffer.length());
				sBuffer.append("(createdOn < '" + endTimeEt.getText().toString() + "')");
				filters.add(sBuffer.toString());
			} else {
				sBuffer.delete(0, sBuffer.length());
				sBuffer.append("(1=1)");
				filters.add(sBuffer.toString());
			}
			if (!staffEt.getText().toString().equals("")) {
				sBuffer.delete(0, sBuffer.length());
				sBuffer.append("(contactId like '%%" + staffEt.getText().toString() + "%%')");
				filters.add(sBuffer.toString());
			} else {
				sBuffer.delete(0, sBuffer.length());
				sBuffer.append("(1=1)");
				filters.add(sBuffer.toString());
			}
			// The customer text is inserted into the clause exactly as typed, between the literal
			// "%%" markers, with no escaping.
			if (!customEt.getText().toString().equals("")) {
				sBuffer.delete(0, sBuffer.length());
				sBuffer.append("(&accountId like '%%" + customEt.getText().toString() + "%%')");
				filters.add(sBuffer.toString());
			} else {
				sBuffer.delete(0, sBuffer.length());
				sBuffer.append("(1=1)");
				filters.add(sBuffer.toString());
			}
			// Joins every clause with " and ", then drops the final " and ", which is 5
			// characters. Because filters is never empty, the cut cannot underflow. With nothing
			// chosen, the result is "(1=1) and (1=1) and (1=1) and (1=1)".
			sBuffer.delete(0, sBuffer.length());
			for (String string : filters) {
				sBuffer.append(string + " and ");
			}
			sBuffer.delete(sBuffer.length() - 5, sBuffer.length());
			Intent filterIntent = new Intent();
			filterIntent.putExtra("filterParam", sBuffer.toString());
			// The result code and the "filterParam" extra are what the caller reads. setResult
			// must happen before goBackToFrontActivity so the result is attached when the screen
			// closes.
			setResult(RequestResultCodes.EVENT_FILTER_RESULT_CODE, filterIntent);
			goBackToFrontActivity();
			ActivityJumpUtils.pageBackAnim(this);
			break;
		// Resets every input: both sets, all checkboxes, the date choice and the four text fields.
		// It does not close the screen. Only the cancel button's own look alternates on each
		// press.
		case R.id.event_filter_activity_cancel_btn:
			if (buttonFlag) {
				buttonFlag = false;
				setBtnSelected(cancelBtn);
			} else {
				buttonFlag = true;
				setBtnUnSelected(cancelBtn);
			}
			setPriorityShow();
			setCheckBoxUnSelected();
			statusSet.clear();
			typeSet.clear();
			checkFlag = false;
			staffEt.setText("");
			customEt.setText("");
			startTimeEt.setText("");
			endTimeEt.setText("");
			break;
		}
	}

	private void setBtnSelected(Button selectedBtn) {
		selectedBtn.setBackgroundResource(R.drawable.event_viewgraph_like_shape);
		selectedBtn.setTextColor(getResources().getColor(R.color.light_white));
	}

	private void setBtnUnSelected(Button unSelectedBtn) {
		unSelectedBtn.setBackgroundResource(R.drawable.event_viewgraph_more_shape);
		unSelectedBtn.setTextColor(getResources().getColor(R.color.share_select_receiver_bg));
	}

	private void setCheckBoxUnSelected() {
		setBtnShow(memoBtn, Iconify.IconValue.fa_square_o);
		setBtnShow(finishBtn, Iconify.IconValue.fa_square_o);
		setBtnShow(unFinishBtn, Iconify.IconValue.fa_square_o);
		setBtnShow(warnBtn, Iconify.IconValue.fa_square_o);
		setBtnShow(unWarnBtn, Iconify.IconValue.fa_square_o);
		setBtnShow(visitBtn, Iconify.IconValue.fa_square_o);
		setBtnShow(phoneBtn, Iconify.IconValue.fa_square_o);
		setBtnShow(taskBtn, Iconify.IconValue.fa_square_o);
	}

	/**
	 * A fresh IconDrawable is built on every call and kept in the shared iconDrawable field, so
	 * that field holds only the most recent icon.
	 */
	private void setBtnShow(Button button, Iconify.IconValue iconValue) {
		iconDrawable = new IconDrawable(this, iconValue);
		iconDrawable.colorRes(R.color.dark_gray_noalpha).sizeDp(32).setAlpha(200);
		button.setBackgroundDrawable(iconDrawable);
		// Writes the checked flag that setCheckStatus reads. It is true only for the
		// checked-square icon. Any code that changes a checkbox icon without this method would
		// leave its tag out of step with what is drawn.
		button.setTag(iconValue == Iconify.IconValue.fa_check_square_o);
	}

	/**
	 * Draws the icon the same way as setBtnShow but sets no tag, since the arrows carry no checked
	 * state.
	 */
	private void setImgShow(ImageView imageView, Iconify.IconValue iconValue) {
		iconDrawable = new IconDrawable(this, iconValue);
		iconDrawable.colorRes(R.color.dark_gray_noalpha).sizeDp(32).setAlpha(200);
		imageView.setBackgroundDrawable(iconDrawable);
	}
}
