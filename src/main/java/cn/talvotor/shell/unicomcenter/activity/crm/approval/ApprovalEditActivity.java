/*
 * Edits an existing approval record of one of seven type codes and saves it back to the server.
 * onCreate reads the approval id, type code and finished flag from the launching intent, loads the
 * record and its expense rows over HTTP, and shapes the form for the type. The top bar title set
 * for the type then acts as the mode flag that validation and saving test. Picker pages return
 * approver, customer, tag and related-record choices through onActivityResult into fields that
 * updateApproval packs into one updateAndShare request. After a successful update, expense rows
 * are deleted and recreated, a history entry is posted when the approver changed, and the page
 * closes with a result.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.approval;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.activity.crm.WorkBaseActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.account.SelectContactOrAccountActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.account.SelectTagActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.event.RelateRecordSearchActivity;
import cn.talvotor.shell.unicomcenter.adapter.CommonViewDataInjector;
import cn.talvotor.shell.unicomcenter.model.DynamicListViewJsonEntity;
import cn.talvotor.shell.unicomcenter.model.crm.account.ContactBean;
import cn.talvotor.shell.unicomcenter.model.crm.account.RelateRecordEntity;
import cn.talvotor.shell.unicomcenter.utils.ActivityJumpUtils;
import cn.talvotor.shell.unicomcenter.utils.RegexUtils;
import cn.talvotor.shell.unicomcenter.utils.SmileUtils;
import cn.talvotor.shell.unicomcenter.utils.TimeShowDialogUtil;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.date.DateHelper;
import cn.talvotor.shell.unicomcenter.utils.date.TimeUtil;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogBuilder;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.json.JsonHelper;
import cn.talvotor.shell.unicomcenter.utils.location.baidu.BMapLocationListener;
import cn.talvotor.shell.unicomcenter.utils.permission.rx.PermissionUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.FlowLayout;
import cn.talvotor.shell.unicomcenter.widget.GoogleIconTextView;
import cn.talvotor.shell.unicomcenter.widget.WorkToolbar;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.joanzapata.android.iconify.IconDrawable;
import com.joanzapata.android.iconify.Iconify;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import cn.talvotor.shell.unicomcenter.common.RequestResultCodes;

/**
 * @Description 申请编辑页面
 * 
 */
public class ApprovalEditActivity extends WorkBaseActivity {
	private CustomTopView mTopView;
	private EditText approvalDescribe;
	private GoogleIconTextView customerContentClose;
	private LinearLayout photoLayout, photoContainer;
	private LinearLayout voiceLayout, voiceContainer;
	private LinearLayout attachLayout, attachContainer;
	private LinearLayout amountDetailLayout, amountDetailContentLayout,
			tagLayout, startEndDateLayout;
	private FlowLayout amountDetailContainer;
	private LinearLayout amountDetailContentItem;
	private EditText amountNameTV, amountCountTV, amountDescribeTV;
	private TextView startDateTV, endDateTV;
	private IconDrawable iconDrawable;
	private WorkToolbar toolbar;
	/**
	 * Id of the approval being edited, from the intent extra approvalId. It is quoted into both
	 * query criteria, sent in the update entity, stamped on every recreated expense row and
	 * returned to the caller.
	 */
	private String approvalId;
	/**
	 * Epoch milliseconds of the chosen start and end, parsed by TimeUtil.parseWarnTime and used
	 * only to reject an end earlier than the start. updateApproval re-parses the saved times from
	 * the date text views instead.
	 */
	private long setStartTime, setEndTime;
	private GoogleIconTextView approverLayoutContentClose,
			customerContentNoClose, approverLayoutContentNoClose,
			approvalIntegrateIcon, tagCloseBtn;
	private EditText approvalAmount, approvalIntegrate;
	/**
	 * Sent unchanged as the finished field of the update. The "0" default is overwritten in
	 * initShowListData by the intent extra finished, which gives null when that extra is absent.
	 */
	private String finishStatus = "0";
	/**
	 * Type code from the intent extra systemTypeCode, 0 when absent. initApprovalTypeData maps 1
	 * to 7 to a layout and title; the code is also sent back as systemTypeCode and returned in the
	 * result intent.
	 */
	private int approvalTypeCode;
	private String showTime, showBeginTime, showEndTime;
	private GoogleIconTextView positionCloseBtn;
	/**
	 * Static, like positionLayout and the two location strings, so the static setLocationParams
	 * can reach them without an instance; they point at the views of the most recently created
	 * instance of this page.
	 */
	private static TextView positionTV;
	private boolean visitFlag = false;
	private TextView tagContentTV;
	private String tagContent;
	private static LinearLayout positionLayout;
	private String customerContactId, customerAccountId;
	private String customer_account, customer_contact;
	private String relateRecordInfo, relateRecordId,oldApproverId;
	private GoogleIconTextView relateRecordNoCloseImg, relateRecordCloseImg;
	private TextView relateRecordContentTV;
	private RelativeLayout relateRecordLayout;
	/**
	 * Query parameters for loading the approval, filled by initApprovalDate; updateApproval builds
	 * a separate local map with the same name for the update.
	 */
	private HashMap<String, String> approvalParams;
	private LocationClient mLocClient;
	private static String locationValue, locationData;
	/**
	 * Registered on every LocationClient that locationInit creates.
	 */
	BMapLocationListener locationListener = new BMapLocationListener(
			"approvalEditActivity");
	private TextView approverLayoutContentTV;
	private LinearLayout approvalInforLayout;
	private RelativeLayout approverLayout, customerLayout, amountLayout,
			approvalIntegrateLayout;
	private LinearLayout approverContentLayout, customerContentLayout;

	/**
	 * Selected approver's user id; null means none chosen, which saveEditDate refuses. It is
	 * loaded from approverId-value, replaced by setShowApproverContent and cleared by the approver
	 * close button.
	 */
	private String approverId, approverName;
	private TextView customerContentContact;
	private TextView approvalIntegrateUnit, approvalAmountUnit;

	private ProgressBar progressBar;
	/**
	 * Sum of the integer amounts of all expense rows, recomputed from scratch by initTotalAmount
	 * rather than kept up to date incrementally.
	 */
	private int total = 0;
	/**
	 * Server ids of every expense row loaded by initAmountDetaildata. After a successful update
	 * each id gets a delete request, whether or not its row is still on screen.
	 */
	private ArrayList<String> deleteDetailItemIds = new ArrayList<String>();
	private View tagSplit;
	private TextView approvalIntegrateLabel;
	/**
	 * Column list sent as fieldNames when loading the approval, names joined by @@@. The loader
	 * reads plain names for display text and names with a -value suffix, such as accountId-value,
	 * for ids.
	 */
	private String approvalFiledName = "approvalId@@@accountId@@@contactId@@@approverId"
			+ "@@@content@@@location@@@locationData"
			+ "@@@voiceFileUrl@@@photoFileUrl@@@attachmentFileUrl"
			+ "@@@beginTime@@@endTime@@@travelCity@@@approvalHours@@@approvalAmount"
			+ "@@@commentCount@@@finished@@@sharingCount@@@historyCount@@@tags"
			+ "@@@createdOn@@@createdBy@@@owningUser@@@isPrivate@@@systemTypeCode@@@relateId@@@relateRecordContent";

	/**
	 * The order of the three init calls matters: initShowListData must run first, because
	 * initApprovalDate quotes approvalId into its criteria and initApprovalTypeData switches on
	 * approvalTypeCode. The layout is configured synchronously while the record arrives later, so
	 * loaded values overwrite the type defaults when the response lands.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_approval_activity);
		
		// shareType, like userIdsList, displayNameList, isNormal and the photo, voice and
		// attachment buffers, is inherited rather than declared in this class.
		shareType = "NewApprovalShare";

		mTopView = (CustomTopView) findViewById(R.id.common_topview);
		approvalDescribe = (EditText) findViewById(R.id.new_approval_activity_approval_describe);
		positionLayout = (LinearLayout) findViewById(R.id.new_approval_activity_photo_Layout);
		photoLayout = (LinearLayout) findViewById(R.id.new_approval_activity_photo_Layout);
		photoContainer = (LinearLayout) findViewById(R.id.new_approval_activity_photo_container_layout);
		attachLayout = (LinearLayout) findViewById(R.id.new_approval_activity_attach_layout);
		attachContainer = (LinearLayout) findViewById(R.id.new_approval_activity_attach_container_layout);
		voiceLayout = (LinearLayout) findViewById(R.id.new_approval_activity_voice_Layout);
		voiceContainer = (LinearLayout) findViewById(R.id.new_approval_activity_voice_container_layout);

		approverLayout = (RelativeLayout) findViewById(R.id.new_approval_activity_approver_layout);
		approverContentLayout = (LinearLayout) findViewById(R.id.new_approval_activity_approver_content_layout);
		approverLayoutContentTV = (TextView) findViewById(R.id.new_approval_activity_approver_content_tv);
		approverLayoutContentClose = (GoogleIconTextView) findViewById(R.id.new_approval_activity_approver_content_close);
		approverLayoutContentNoClose = (GoogleIconTextView) findViewById(R.id.new_approval_activity_approver_content_no_value);

		approvalIntegrate = (EditText) findViewById(R.id.new_approval_activity_approval_integrate);
		customerLayout = (RelativeLayout) findViewById(R.id.new_approval_activity_approval_customer_layout);
		customerContentLayout = (LinearLayout) findViewById(R.id.new_approval_activity_customer_content_layout);
		customerContentClose = (GoogleIconTextView) findViewById(R.id.new_approval_activity_customer_content_close);
		customerContentNoClose = (GoogleIconTextView) findViewById(R.id.new_approval_activity_customer_content_no_value);
		customerContentContact = (TextView) findViewById(R.id.new_approval_activity_customer_content_contact);
		amountLayout = (RelativeLayout) findViewById(R.id.new_approval_activity_approval_amount_layout);
		approvalAmount = (EditText) findViewById(R.id.new_approval_activity_approval_amount);
		amountDetailLayout = (LinearLayout) findViewById(R.id.new_approval_activity_approval_amount_detail_layout);
		amountDetailContentLayout = (LinearLayout) findViewById(R.id.new_approval_activity_approval_amount_detail_content_layout);
		amountDetailContainer = (FlowLayout) findViewById(R.id.new_approval_activity_amount_detail_container);
		startEndDateLayout = (LinearLayout) findViewById(R.id.new_approval_activity_approval_startenddate_layout);
		startDateTV = (TextView) findViewById(R.id.new_approval_activity_approval_start_tv);
		endDateTV = (TextView) findViewById(R.id.new_approval_activity_approval_end_tv);
		positionLayout = (LinearLayout) findViewById(R.id.new_approval_activity_position_layout);
		positionTV = (TextView) findViewById(R.id.new_approval_activity_position_tv);
		positionCloseBtn = (GoogleIconTextView) findViewById(R.id.new_approval_activity_position_close);

		relateRecordLayout = (RelativeLayout) findViewById(R.id.new_approval_activity_relate_record_layout);
		relateRecordContentTV = (TextView) findViewById(R.id.new_approval_activity_relate_record_content);
		relateRecordCloseImg = (GoogleIconTextView) findViewById(R.id.new_approval_activity_relate_record_close);
		relateRecordNoCloseImg = (GoogleIconTextView) findViewById(R.id.new_approval_activity_relate_record_no_value);

		approvalIntegrateLayout = (RelativeLayout) findViewById(R.id.new_approval_activity_approval_integrate_layout);

		progressBar = (ProgressBar) findViewById(R.id.new_approval_activity_progressbar);
		approvalIntegrateUnit = (TextView) findViewById(R.id.new_approval_activity_approval_integrate_unit);
		approvalAmountUnit = (TextView) findViewById(R.id.new_approval_activity_approval_amount_unit);

		approvalIntegrateIcon = (GoogleIconTextView) findViewById(R.id.new_approval_activity_approval_integrate_icon);
		approvalIntegrateLabel = (TextView) findViewById(R.id.new_approval_activity_approval_integrate_label);
		tagSplit = findViewById(R.id.new_approval_activty_tag_split);
		tagLayout = (LinearLayout) findViewById(R.id.new_approval_activity_tags_layout);
		tagContentTV = (TextView) findViewById(R.id.new_approval_activity_tag_content);
		tagCloseBtn = (GoogleIconTextView) findViewById(R.id.new_approval_activity_tags_close);
		

		//toolbar
		toolbar = (WorkToolbar) findViewById(R.id.new_approval_activity_bottom_tool_bar);
		// The toolbar gets the description field as its input and this activity as its listener,
		// which is how addTagsSelected and addLocationAddress below are reached.
		toolbar.setInputEditText(approvalDescribe);
		toolbar.setOnWorkToolBarListeners(this);
		
		// Fresh share lists; the loader adds the record's existing user shares to them, and
		// updateApproval sends them as sharedUserIds.
		userIdsList = new ArrayList<>();
		displayNameList = new ArrayList<>();

		initShowListData();
		initApprovalDate();
		// Runs before the load responds, so the title it sets is already in place when
		// initAmountDetaildata compares it with the expense title.
		initApprovalTypeData(approvalTypeCode);

		mTopView.getLeftLayout().setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				leaveActivityDialog();
			}
		});
		relateRecordLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				addRelateRecordSelected();

			}
		});
		// Setting approverId to null makes saveEditDate refuse to save until a new approver is
		// picked.
		approverLayoutContentClose
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						approverId = null;
						approverLayoutContentTV.setText("");
						view.setVisibility(View.GONE);
						approverLayoutContentNoClose
								.setVisibility(View.VISIBLE);
					}
				});
		// Request code 1018 is matched literally in onActivityResult, which hands the returned
		// contact list to setShowApproverContent.
		approverLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent addressBookIntent = new Intent(ApprovalEditActivity.this,
						SelectApproverActivity.class);
				addressBookIntent.putExtra("selectfromActivity",
						"ApprovalActivity");
				addressBookIntent.putExtra("selectParam", "ApprovalSelect");
				startActivityForResult(addressBookIntent, 1018);
			}
		});
		// Opens the contact-or-account picker on pagerIndex 1; its result arrives under
		// EVENT_ACCOUNT_REQUEST_CODE and is applied by setShowCustomerContent.
		customerLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				String selectfromActivity = "TestActivity";
				Intent intent = new Intent(ApprovalEditActivity.this,
						SelectContactOrAccountActivity.class);
				intent.putExtra("pagerIndex", 1);
				intent.putExtra("selectfromActivity", selectfromActivity);
				startActivityForResult(intent, RequestResultCodes.EVENT_ACCOUNT_REQUEST_CODE);
				ActivityJumpUtils.pageForwardAnim(ApprovalEditActivity.this);

			}
		});
		// With both ids null, updateApproval sends null accountId and contactId for the record.
		customerContentClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				customerContentContact.setText("");
				view.setVisibility(View.GONE);
				customerContentNoClose.setVisibility(View.VISIBLE);
				customerAccountId = null;
				customerContactId = null;
			}
		});
		// Nulling tagContent makes the update send null tags. The text view is emptied as well,
		// since addTagsSelected passes its text to the tag picker as the current selection.
		tagCloseBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tagLayout.setVisibility(View.GONE);
				tagContentTV.setText("");
				tagContent = null;
				tagSplit.setVisibility(View.GONE);
			}
		});

		// Both the id and the label:::content string are nulled, so updateApproval sends null
		// relateId and relateRecordContent.
		relateRecordCloseImg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				relateRecordContentTV.setText("");
				v.setVisibility(View.GONE);
				relateRecordNoCloseImg.setVisibility(View.VISIBLE);
				relateRecordInfo = null;
				relateRecordId = null;
			}
		});
		// Resets the static location strings that updateApproval sends as location and
		// locationData, and puts the text back to the insert_position prompt.
		positionCloseBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				v.setVisibility(View.GONE);
				positionLayout.setVisibility(View.GONE);
				positionTV.setText(getString(R.string.insert_position));
				locationData = null;
				locationValue = null;
			}
		});

		// Stores both the display text and the epoch millis. The millis are what the end picker
		// compares against; the text is what updateApproval converts when saving.
		startDateTV.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				TimeShowDialogUtil.createTimeDialogAndListenOnClick(ApprovalEditActivity.this, true,
						new TimeShowDialogUtil.OnTimeDialogOKListener() {
							@Override
							public void onOKClick(String time) {
								showTime = time;
								setStartTime = TimeUtil.parseWarnTime(time)
										.getTime();
								startDateTV.setText(showTime);
							}
						});

			}
		});

		// When the end is earlier than the start, the toast shows and the end text is cleared, so
		// saveEditDate then refuses to save any type that needs both dates. Example: a start of
		// 09:00 and an end of 08:00 on the same day gives setEndTime below setStartTime.
		endDateTV.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				TimeShowDialogUtil.createTimeDialogAndListenOnClick(ApprovalEditActivity.this, true,
						new TimeShowDialogUtil.OnTimeDialogOKListener() {
							@Override
							public void onOKClick(String time) {
								showTime = time;
								setEndTime = TimeUtil.parseWarnTime(time)
										.getTime();
								// setStartTime is set by the start picker and by the loader when
								// a saved start time is restored.
								if (setEndTime < setStartTime) {
									Toast.makeText(ApprovalEditActivity.this,
											"结束日期不能小于开始日期!",
											Toast.LENGTH_SHORT).show();
									endDateTV.setText("");
								} else {
									endDateTV.setText(showTime);
								}
							}
						});
			}
		});

		// This listener is replaced by the next setOnClickListener call, because a View holds only
		// one click listener.
		amountDetailLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		// Adds an expense row only after the last row is complete. When the detail area is showing
		// and has rows, checkCostDetailIsFill validates the last row; if it passes, the total is
		// recomputed and an empty row appended. Otherwise the area is made visible and, if it has
		// no rows yet, seeded with one empty row.
		amountDetailLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (amountDetailContentLayout.getVisibility() != View.GONE
						&& amountDetailContainer.getChildCount() != 0) {
					checkCostDetailIsFill(amountDetailContainer
							.getChildAt(amountDetailContainer.getChildCount() - 1),
							true);
				} else {
					amountDetailContentLayout.setVisibility(View.VISIBLE);
					if (amountDetailContainer.getChildCount() == 0) {
						addAmountDetailContentItem(amountDetailContainer);
					}
				}
			}
		});

		// The save text in the top bar and the save-and-quit choice of the leave dialog both go
		// through saveEditDate.
		mTopView.setRightText(getString(R.string.common_save));
		mTopView.getRightLayout().setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View view) {
						saveEditDate();
					}
				});
	}

	/**
	 * Validates one expense row and returns true only when its project name is not blank and its
	 * amount is a non-empty string of digits; each failure shows its own toast and returns false.
	 * On success it recomputes the total over all rows and, when isAdd is true, appends an empty
	 * row. Example: name Taxi with amount 45 passes, amount 4.5 fails the digit check, and a name
	 * of only spaces fails the trim check.
	 */
	private boolean checkCostDetailIsFill(View view, boolean isAdd) {
		boolean filled = false;
		EditText itemCount = (EditText) view
				.findViewById(R.id.approval_amount_detail_content_item_amount_count);
		EditText itemProject = (EditText) view
				.findViewById(R.id.approval_amount_detail_content_item_amount_project);
		String amountCount = itemCount.getText().toString();
		String projectName = itemProject.getText().toString();
		if (TextUtils.isEmpty(projectName.trim())) {
			Toast.makeText(ApprovalEditActivity.this, "项目名称不能为空",
					Toast.LENGTH_SHORT).show();
		} else {
			if (amountCount != null && !"".equals(amountCount)) {
				if (isNumeric(amountCount)) {
					initTotalAmount();
					if (isAdd) {
						addAmountDetailContentItem(amountDetailContainer);
					}
					filled = true;
				} else {
					Toast.makeText(ApprovalEditActivity.this, "金额只能包含数字",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(ApprovalEditActivity.this, "请先填写金额",
						Toast.LENGTH_SHORT).show();
			}
		}
		return filled;
	}

	/**
	 * Fetches the related-record candidates for Approval and opens the search page only when the
	 * list is non-empty, passing the raw JSON response as relateRecordList. The choice comes back
	 * under EVENT_RELATE_RECORD_REQUEST_CODE.
	 */
	private void addRelateRecordSelected() {
		HashMap<String, String> params = new HashMap<>();
		params.put("entityName", "Approval");
		OkHttpUtil.post(this, "mobileApp/getRelateRecordList", params,
				new OkHttpResponseListener() {
					@Override
					public void onSuccess(String result) {
						// A response carrying an error node is treated as a failed request even
						// though the HTTP call itself succeeded.
						if (JsonHelper.checkErrorNodeExists(result)) {
							Toast.makeText(
									ApprovalEditActivity.this,
									getString(R.string.request_data_wrong),
									Toast.LENGTH_SHORT).show();
						} else {
							List<RelateRecordEntity> relateRecordEntity = JsonHelper
									.jsonToType(
											result,
											new TypeToken<List<RelateRecordEntity>>() {
											});
							if (relateRecordEntity.size() < 1) {
								// 没有关联记录信息
								Toast.makeText(
										ApprovalEditActivity.this,
										getString(R.string.request_relate_record_null),
										Toast.LENGTH_SHORT).show();
							} else {
								Intent intent = new Intent(ApprovalEditActivity.this,
										RelateRecordSearchActivity.class);
								intent.putExtra("relateRecordList", result);
								startActivityForResult(intent, RequestResultCodes.EVENT_RELATE_RECORD_REQUEST_CODE);
								ActivityJumpUtils.pageForwardAnim(ApprovalEditActivity.this);
							}
						}
					}

					@Override
					public void onFail(String errorMsg) {
						DialogUtil.showToast(ApprovalEditActivity.this, errorMsg);
					}
				});
	}

	/**
	 * True when the whole string consists of ASCII digits, using matches() against [0-9]*. The
	 * star also accepts an empty string, so checkCostDetailIsFill checks for empty text first.
	 * Signs, decimal points and spaces fail: 12 passes, 12.5 and -3 do not.
	 */
	public static boolean isNumeric(String str) {
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(str).matches();
	}

	/**
	 * Rebuilds total from every row in the container, skipping rows with empty amount text. It
	 * writes the sum into the amount field only when at least one row exists, so with no rows the
	 * field keeps a typed or loaded value. Example: rows 120, blank and 30 give 150.
	 * Integer.parseInt throws NumberFormatException on any text that is not a plain integer.
	 */
	private void initTotalAmount() {
		total = 0;
		int childCount = amountDetailContainer.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View view = amountDetailContainer.getChildAt(i);
			EditText itemCount = (EditText) view
					.findViewById(R.id.approval_amount_detail_content_item_amount_count);
			String amountCount = itemCount.getText().toString();
			if (amountCount != null && !"".equals(amountCount)) {
				total = total + Integer.parseInt(amountCount);
			}
		}
		if (amountDetailContainer.getChildCount() > 0) {
			approvalAmount.setText("" + total);
		}
	}

	/**
	 * Validates the form for the current type and, if every check passes, trims the file buffers
	 * and calls updateApproval. isNormal is false while an update is in flight: updateApproval
	 * clears it and both response handlers set it back, so a second tap only shows a wait toast.
	 * For expense approvals every row must pass checkCostDetailIsFill, and the method stops at the
	 * first failing row.
	 */
	private void saveEditDate() {
		if (!isNormal) {
			DialogUtil.showToast(ApprovalEditActivity.this,
					R.string.please_just_wait);
		} else {
			if (mTopView.getCenterText().equals(getString(R.string.expense_approval))) {
				if (amountDetailContainer.getChildCount() > 0) {
					for (int i = 0; i < amountDetailContainer.getChildCount(); i++) {
						View view = amountDetailContainer.getChildAt(i);
						if (!checkCostDetailIsFill(view, false)) {
							return;
						}
					}
				}
			}
			String etContent = approvalDescribe.getText().toString().trim();
			// The total is recomputed before validation, so the expense check below sees the
			// current sum of the rows.
			initTotalAmount();
			// Checks run in a fixed order and only the first failure is reported: description,
			// then approver, then the type-specific fields chosen by comparing the title text.
			// Travel needs place, amount and both dates; expense needs the amount; leave and
			// overtime need both dates; quote needs the integrate field. Types without a branch
			// here, normal and offer, need only description and approver.
			if ("".equals(etContent)) {
				Toast.makeText(ApprovalEditActivity.this, "申请描述不能为空 ",
						Toast.LENGTH_SHORT).show();
			} else if (approverId == null) {
				Toast.makeText(ApprovalEditActivity.this, "未选择审批人",
						Toast.LENGTH_SHORT).show();
			} else if (mTopView.getCenterText().equals(getString(R.string.travel_approval))
					&& ("".equals(approvalIntegrate.getText().toString())
							|| "".equals(approvalAmount.getText().toString())
							|| "".equals(startDateTV.getText().toString()) || "".equals(endDateTV
							.getText().toString()))) {
				Toast.makeText(ApprovalEditActivity.this,
						"出差地点,预计金额，起止时间为必填内容", Toast.LENGTH_SHORT)
						.show();
			} else if (mTopView.getCenterText().equals(getString(R.string.expense_approval))
					&& (approvalAmount.getText().toString() == null || "".equals(approvalAmount
							.getText().toString()))) {
				Toast.makeText(ApprovalEditActivity.this, "预计金额为必填内容",
						Toast.LENGTH_SHORT).show();
			} else if (mTopView.getCenterText().equals(getString(R.string.leave_approval))
					&& ("".equals(startDateTV.getText().toString()) || "".equals(endDateTV
							.getText().toString()))) {
				Toast.makeText(ApprovalEditActivity.this, "起止时间为必填内容",
						Toast.LENGTH_SHORT).show();
			} else if (mTopView.getCenterText().equals(getString(R.string.overtime_approval))
					&& ("".equals(startDateTV.getText().toString()) || "".equals(endDateTV
							.getText().toString()))) {
				Toast.makeText(ApprovalEditActivity.this, "起止时间为必填内容",
						Toast.LENGTH_SHORT).show();
			} else if (mTopView.getCenterText().equals(getString(R.string.quote_approval))
					&& (approvalIntegrate.getText().toString() == null || "".equals(approvalIntegrate
							.getText().toString()))) {
				Toast.makeText(ApprovalEditActivity.this, "预计金额为必填内容",
						Toast.LENGTH_SHORT).show();
			} else {
				// Each buffer is trimmed only when non-empty, because deleteBufferSplit always
				// removes three characters.
				if (photoBuffer.length() > 0) {
					deleteBufferSplit(photoBuffer);
				}
				if (attachBuffer.length() > 0) {
					deleteBufferSplit(attachBuffer);
				}
				if (voiceBuffer.length() > 0) {
					deleteBufferSplit(voiceBuffer);
				}
				// Expense rows are saved by deleting every item loaded from the server and then
				// creating one item per row now on screen, once the update succeeds. The delete
				// and create requests are sent independently, and their responses are not awaited.
				updateApproval();
			}
		}
	}

	/**
	 * Shows a three-choice dialog. Cancel only closes it. Save-and-quit runs saveEditDate, which
	 * closes the page only after a successful save. Quit leaves through goBackToFrontActivity
	 * without saving. Tapping outside the dialog also dismisses it.
	 */
	private void leaveActivityDialog() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.leave_edit_approval_activity_view, null);
		TextView cancelTV = (TextView) view
				.findViewById(R.id.leave_edit_approval_view_cancel);
		TextView saveTV = (TextView) view
				.findViewById(R.id.leave_edit_approval_view_save_quit);
		TextView quitTV = (TextView) view
				.findViewById(R.id.leave_edit_approval_view_quit);
		LinearLayout leaveEditApproval = (LinearLayout) view
				.findViewById(R.id.leave_edit_approval_view);
		final Dialog dialog = new Dialog(this, R.style.exit_dialog_style);
		dialog.setCanceledOnTouchOutside(true);
		saveTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				saveEditDate();
			}
		});
		cancelTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
		quitTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				goBackToFrontActivity();
			}
		});

		// The inner LinearLayout of the inflated view becomes the dialog content, and
		// setDialogPosition then narrows the window before it is shown.
		dialog.addContentView(leaveEditApproval, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		setDialogPosition(dialog, this);
		dialog.show();
	}

	/**
	 * 设置对话框位置
	 * 
	 * @param dialog
	 */
	private static void setDialogPosition(Dialog dialog, Context mContext) {
		// Only the width changes; height and gravity stay as the dialog style sets them. Example:
		// a display 1080 pixels wide gives 864, and 1079 gives 863.2 truncated to 863. The context
		// is cast to Activity to reach its window manager, so it must be one.
		Window dialogWindow = dialog.getWindow();
		int screenWidth = ((Activity) mContext).getWindowManager()
				.getDefaultDisplay().getWidth();
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		// 设置宽度为手机屏幕的80%
		p.width = (int) (screenWidth * 0.80);
		dialogWindow.setAttributes(p);
	}

	/**
	 * Called from the update success handler. For each row now on screen it posts an ExpenseItem
	 * create request whose JSON entityData carries approvalId, name, amount and description.
	 * Successes are ignored and a failure only shows a toast. The amountNameTV, amountCountTV and
	 * amountDescribeTV fields are reused as scratch and end up pointing at the last row's views.
	 */
	private void resetAmountDetail() {
		for (int i = 0; i < amountDetailContainer.getChildCount(); i++) {
			View view = amountDetailContainer.getChildAt(i);
			amountNameTV = (EditText) view
					.findViewById(R.id.approval_amount_detail_content_item_amount_project);
			amountCountTV = (EditText) view
					.findViewById(R.id.approval_amount_detail_content_item_amount_count);
			amountDescribeTV = (EditText) view
					.findViewById(R.id.approval_amount_detail_content_item_amount_describe);
			String amountName = amountNameTV.getText().toString();
			String amountCount = amountCountTV.getText().toString();
			String amountDescribe = amountDescribeTV.getText().toString();
			// 创建费用明细
			Map<String, String> entityMap = new HashMap<String, String>();
			entityMap.put("approvalId", approvalId);
			entityMap.put("itemName", amountName);
			entityMap.put("itemAmount", amountCount);
			entityMap.put("description", amountDescribe);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("entityName", "ExpenseItem");
			params.put("entityData", JsonHelper.objectToJson(entityMap));
			OkHttpUtil.post(this, "mobileApp/create", params,
					new OkHttpResponseListener() {
						@Override
						public void onSuccess(String result) {
						}

						@Override
						public void onFail(String errorMsg) {
							DialogUtil.showToast(ApprovalEditActivity.this, errorMsg);
						}
					});

		}
	}

	/**
	 * Shows the blocking progress dialog, clears isNormal, then assembles the Approval entity.
	 * Which entity field receives approvalIntegrate depends on the title: travelCity for travel,
	 * approvalHours for leave and overtime, approvalAmount for quote and offer. Expense and travel
	 * take approvalAmount from the separate amount field instead.
	 */
	protected void updateApproval() {
		DialogBuilder.createDialog(ApprovalEditActivity.this).show();
		isNormal = false;
		HashMap<String, String> approvalParams = new HashMap<String, String>();
		approvalParams.put("entityName", "Approval");
		Map<String, String> entityMap = new HashMap<String, String>();
		entityMap.put("accountId", customerAccountId);
		entityMap.put("contactId", customerContactId);
		entityMap.put("approverId", approverId);
		entityMap.put("approvalId", approvalId);
		entityMap.put("content", approvalDescribe.getText().toString());
		entityMap.put("location", positionTV.getText().toString());
		// This entry and the earlier location entry are replaced by the later puts of the static
		// locationValue and locationData, because HashMap.put overwrites an existing key. The
		// values sent are therefore the static fields, possibly null.
		entityMap.put("locationData", "null");
		entityMap.put("voiceFileUrl", voiceBuffer.toString());
		entityMap.put("photoFileUrl", photoBuffer.toString());
		entityMap.put("attachmentFileUrl", attachBuffer.toString());
		// beginTime and endTime come from the displayed text through DateHelper.datetimeToLong,
		// not from setStartTime and setEndTime.
		entityMap.put("beginTime",
				DateHelper.datetimeToLong(startDateTV.getText().toString()));
		entityMap.put("endTime",
				DateHelper.datetimeToLong(endDateTV.getText().toString()));
		if (mTopView.getCenterText().equals(getString(R.string.travel_approval))) {
			entityMap.put("travelCity", approvalIntegrate.getText().toString());
		}
		if (mTopView.getCenterText().equals(getString(R.string.leave_approval))
				|| mTopView.getCenterText().equals(getString(R.string.overtime_approval))) {
			entityMap.put("approvalHours", approvalIntegrate.getText()
					.toString());
		}
		if (mTopView.getCenterText().equals(getString(R.string.quote_approval))
				|| mTopView.getCenterText().equals(getString(R.string.offer_approval))) {
			entityMap.put("approvalAmount", approvalIntegrate.getText()
					.toString());
		}
		if (mTopView.getCenterText().equals(getString(R.string.expense_approval))
				|| mTopView.getCenterText().equals(getString(R.string.travel_approval))) {
			entityMap.put("approvalAmount", approvalAmount.getText()
					.toString());
		}
		entityMap.put("finished", finishStatus);
		entityMap.put("tags", tagContent);
		entityMap.put("relateId", relateRecordId);
		entityMap.put("relateRecordContent", relateRecordInfo);
		entityMap.put("locationData", locationData);
		entityMap.put("location", locationValue);
		entityMap.put("isPrivate", "0");
		entityMap.put("systemTypeCode", String.valueOf(approvalTypeCode));
		approvalParams.put("entityData", JsonHelper.objectToJson(entityMap));
		// Team sharing is sent as an empty JSON array. Users and business units come from the
		// inherited lists the loader filled from sharingAtId, or an empty string when a list is
		// null.
		approvalParams.put("sharedWorkTeamIds", "[]");
		approvalParams.put("sharedUserIds", userIdsList==null?"":JsonHelper.objectToJson(userIdsList));
		approvalParams.put("sharedBizUnitIds", bizUnitIdsList==null?"":JsonHelper.objectToJson(bizUnitIdsList));
		// 设置请求
		setApprovalAsyncRequest(approvalParams);
	}

	/**
	 * Inflates one blank expense row and appends it at the end of the container. Its delete button
	 * looks up the index of its parent row at click time, removes that row, recomputes the total
	 * and hides the area if it became empty. Rows made here have an empty id view and are never
	 * added to deleteDetailItemIds.
	 */
	protected void addAmountDetailContentItem(FlowLayout container) {
		View containerView = getLayoutInflater().inflate(
				R.layout.approval_amount_detail_content_item, null);
		GoogleIconTextView amountDelete = (GoogleIconTextView) containerView
				.findViewById(R.id.approval_amount_detail_content_item_amount_delete);
		container.addView(containerView, container.getChildCount());
		amountDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				View removeItem = (View) v.getParent();
				int position = amountDetailContainer.indexOfChild(removeItem);
				amountDetailContainer.removeViewAt(position);
				initTotalAmount();
				resetAmountWhenNoDetail();
			}
		});

	}

	/**
	 * Acts only when the last row is gone: it hides the detail area and sets the amount field to
	 * 0. This is needed because initTotalAmount skips writing the field when there are no rows.
	 */
	private void resetAmountWhenNoDetail() {
		if (amountDetailContainer.getChildCount() == 0) {

			amountDetailContentLayout.setVisibility(View.GONE);
			total = 0;
			approvalAmount.setText("" + total);
		}
	}

	/**
	 * Builds an Iconify drawable with the given color resource, size in dp and alpha from 0 to
	 * 255, keeps it in iconDrawable and shows it in the image view.
	 */
	private void setImgShow(ImageView imgView, Iconify.IconValue iconValue, int color,
			int size, int alph) {
		iconDrawable = new IconDrawable(this, iconValue);
		iconDrawable.colorRes(color).sizeDp(size).setAlpha(alph);
		imgView.setImageDrawable(iconDrawable);
	}

	/**
	 * Removes the last three characters in place. saveEditDate calls it only for a non-empty
	 * buffer, just before the buffer text is sent as a file list, to cut the tail left by the
	 * separator appended after the final entry.
	 */
	private void deleteBufferSplit(StringBuffer stringBuffer) {
		stringBuffer.delete(stringBuffer.length() - 3, stringBuffer.length());
	}

	/**
	 * Posts to updateAndShare. isNormal is restored first on success and on failure, so saving can
	 * be tried again either way. On a clean response the loaded expense rows are deleted and the
	 * screen rows recreated, then the approver is compared with the loaded one. If unchanged, the
	 * dialog is dismissed and the page closes here; if changed, setApprovalHistory closes it after
	 * its own request. An error node or a failure dismisses the dialog and shows a retry toast.
	 */
	private void setApprovalAsyncRequest(HashMap<String, String> params) {
		OkHttpUtil.post(this, "mobileApp/updateAndShare", params,
				new OkHttpResponseListener() {
					@Override
					public void onSuccess(String result) {
						isNormal = true;
						if (!JsonHelper.checkErrorNodeExists(result)) {
							if (deleteDetailItemIds.size() > 0) {
								for (int i = 0; i < deleteDetailItemIds.size(); i++) {
									deleteDetailItem(deleteDetailItemIds.get(i));
								}
							}
							resetAmountDetail();
							// oldApproverId is set only by the load in initApprovalDate, from
							// approverId-value.
							if(oldApproverId.equals(approverId)){
								DialogBuilder.dismissDialog();
								Toast.makeText(ApprovalEditActivity.this, "申请更新成功",
										Toast.LENGTH_SHORT).show();
								setResultpageIntent(RequestResultCodes.EVENT_VIEW_GRAPH_EDIT_RESULT_CODE);
							}else{
								setApprovalHistory("提交", approverId,"0", approvalId);
							}
						} else {
							DialogBuilder.dismissDialog();
							DialogUtil.showToast(ApprovalEditActivity.this,R.string.please_try_again);
						}
					}

					@Override
					public void onFail(String errorMsg) {
						DialogBuilder.dismissDialog();
						isNormal = true;
						DialogUtil.showToast(ApprovalEditActivity.this,R.string.please_try_again);
					}
				});
	}

	/**
	 * Records an ApprovalHistory entry. The parameter named approvalId carries the next approver's
	 * id and is sent as nextApproverId, while entityId is the approval's id. The only call passes
	 * content 提交, the new approverId, type 0 and the approval id. createdBy is the current user
	 * from WiseApplication. The page closes only on a clean response; a failure dismisses the
	 * dialog and shows the message.
	 */
	private void setApprovalHistory(String content, String approvalId,
			String approvalType, String entityId) {
		Map<String, String> entityMap = new HashMap<String, String>();
		entityMap.put("approvalId", entityId);
		entityMap.put("content", content);
		entityMap.put("nextApproverId", approvalId);
		entityMap.put("approvalType", approvalType);
		entityMap.put("createdBy", WiseApplication.getUserId_2());
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("entityName", "ApprovalHistory");
		params.put("entityData", JsonHelper.objectToJson(entityMap));
		OkHttpUtil.post(this, "mobileApp/create", params,
				new OkHttpResponseListener() {
					@Override
					public void onSuccess(String result) {
						if (!JsonHelper.checkErrorNodeExists(result)) {
							DialogBuilder.dismissDialog();
							DialogUtil.showToast(ApprovalEditActivity.this,"申请更新成功");
							setResultpageIntent(RequestResultCodes.EVENT_VIEW_GRAPH_EDIT_RESULT_CODE);
						}
					}

					@Override
					public void onFail(String errorMsg) {
						DialogBuilder.dismissDialog();
						DialogUtil.showToast(ApprovalEditActivity.this, errorMsg);
					}
				});

	}

	/**
	 * Returns approvalType, approvalId and a fixed eventMsgParam marker to the caller under the
	 * given result code, then leaves with the back animation.
	 */
	private void setResultpageIntent(int resultCode) {
		Intent eventViewIntent = new Intent();
		eventViewIntent.putExtra("approvalType", approvalTypeCode);
		eventViewIntent.putExtra("approvalId", approvalId);
		eventViewIntent.putExtra("eventMsgParam", "eventMsgParam");
		setResult(resultCode, eventViewIntent);
		// The location fields are static and would otherwise carry over to the next instance
		// of this page. They are cleared once the save has succeeded.
		locationValue = null;
		locationData = null;
		goBackToFrontActivity();
		ActivityJumpUtils.pageBackAnim(ApprovalEditActivity.this);
	}

	/**
	 * Reads the three launch extras. getIntExtra falls back to 0, which matches no case in
	 * initApprovalTypeData; getStringExtra returns null for any missing extra, including finished.
	 */
	private void initShowListData() {
		Intent intent = getIntent();
		approvalId = intent.getStringExtra("approvalId");
		approvalTypeCode = intent.getIntExtra("systemTypeCode", 0);
		finishStatus = intent.getStringExtra("finished");
	}

	/**
	 * Requests fine-location permission and, once it is granted, stops any earlier client and
	 * starts a new Baidu LocationClient with GPS on, bd09ll coordinates, full address info and a
	 * 500 ms scan span, then asks for an immediate fix. The client runs until the next call
	 * replaces it or onDestroy stops it.
	 */
	public void locationInit() {
		PermissionUtil.checkOrRequestPermission(this,new String[] {"android.permission.ACCESS_FINE_LOCATION"}, false,new PermissionUtil.RequestPermissionListener() {
			@Override
			public void getPermission() {
				if (mLocClient != null) {
					mLocClient.stop();
				}
				mLocClient = new LocationClient(getApplicationContext());
				mLocClient.registerLocationListener(locationListener);
				LocationClientOption option = new LocationClientOption();
				option.setOpenGps(true);
				option.setCoorType("bd09ll");
				option.setAddrType("all");
				option.setScanSpan(500);
				mLocClient.setLocOption(option);
				mLocClient.start();
				mLocClient.requestLocation();
			}
		});
	}

	/**
	 * Static entry point for a location result. It shows the position row, displays the address
	 * and stores the coordinates as Longitude,Latitude joined by a comma, e.g. 120.1 and 30.2 give
	 * 120.1,30.2. It writes to the static views, so it acts on whichever instance set them last.
	 */
	public static void setLocationParams(String location, String Longitude,
			String Latitude) {
		positionLayout.setVisibility(View.VISIBLE);
		positionTV.setText(location);
		locationValue = location;
		locationData = Longitude + "," + Latitude;
	}

	/**
	 * Maps the type code to a layout setup. Each setup also sets the top bar title, and the rest
	 * of the class compares that title to choose required fields and which entity fields to send.
	 * Only type 4 turns on the toolbar's location action here. Codes outside 1 to 7 leave the
	 * title unset, so none of the title-based branches apply.
	 */
	private void initApprovalTypeData(int approvalType) {
		switch (approvalType) {
		case 1:
			initNormalApprovalLayout();
			break;
		case 2:
			initLeaveApprovalLayout();
			break;
		case 3:
			initOvertimeApprovalLayout();
			break;
		case 4:
			initTravelApprovalLayout();
			toolbar.setShowLocation(true);
			break;
		case 5:
			initExpenseApprovalLayout();
			break;
		case 6:
			initQuoteApprovalLayout();
			break;
		case 7:
			initOfferApprovalLayout();
			break;
		}
	}

	/**
	 * The normal type adds only the customer row to the common fields.
	 */
	private void initNormalApprovalLayout() {
		mTopView.showCenterWithoutImage(getString(R.string.normal_approval));
		customerLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Uses approvalIntegrate as the place field and approvalAmount as the expected cost.
	 * amountDetailLayout is INVISIBLE rather than GONE, so it keeps its space but cannot be
	 * tapped.
	 */
	private void initTravelApprovalLayout() {
		approvalIntegrateIcon.setText("\ue905");
		mTopView.showCenterWithoutImage(getString(R.string.travel_approval));
		approvalIntegrate.setVisibility(View.VISIBLE);
		approvalIntegrateLayout.setVisibility(View.VISIBLE);
		approvalIntegrate.setHint("地点");
		approvalIntegrateLabel.setText("出差地点");
		approvalAmount.setVisibility(View.VISIBLE);
		approvalAmountUnit.setVisibility(View.VISIBLE);
		amountLayout.setVisibility(View.VISIBLE);
		amountDetailLayout.setVisibility(View.INVISIBLE);
		startEndDateLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows the total amount field and the customer row; the detail area appears when
	 * initAmountDetaildata responds, as it makes it visible for this title.
	 */
	private void initExpenseApprovalLayout() {
		mTopView.showCenterWithoutImage(getString(R.string.expense_approval));
		approvalAmount.setVisibility(View.VISIBLE);
		amountLayout.setVisibility(View.VISIBLE);
		approvalAmountUnit.setVisibility(View.VISIBLE);
		customerLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Reuses approvalIntegrate as an hours field with the unit 小时. Overtime below is set up the
	 * same way apart from its title.
	 */
	private void initLeaveApprovalLayout() {
		approvalIntegrateIcon.setText("\ue88b");
		mTopView.showCenterWithoutImage(getString(R.string.leave_approval));
		approvalIntegrate.setVisibility(View.VISIBLE);
		approvalIntegrateLayout.setVisibility(View.VISIBLE);
		approvalIntegrateUnit.setVisibility(View.VISIBLE);
		approvalIntegrate.setHint("工时数");
		approvalIntegrateLabel.setText("共计工时");
		approvalIntegrateUnit.setText("小时");
		startEndDateLayout.setVisibility(View.VISIBLE);
	}

	private void initOvertimeApprovalLayout() {
		approvalIntegrateIcon.setText("\ue88b");
		mTopView.showCenterWithoutImage(getString(R.string.overtime_approval));
		approvalIntegrate.setVisibility(View.VISIBLE);
		approvalIntegrateLayout.setVisibility(View.VISIBLE);
		approvalIntegrateUnit.setVisibility(View.VISIBLE);
		approvalIntegrateLabel.setText("共计工时");
		approvalIntegrate.setHint("工时数");
		approvalIntegrateUnit.setText("小时");
		startEndDateLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Offer and quote share this layout, using approvalIntegrate as the expected amount with the
	 * unit 元; they differ only in the title they set.
	 */
	private void initOfferApprovalLayout() {
		approvalIntegrateIcon.setText("\ue227");
		mTopView.showCenterWithoutImage(getString(R.string.offer_approval));
		approvalIntegrate.setVisibility(View.VISIBLE);
		approvalIntegrateLayout.setVisibility(View.VISIBLE);
		approvalIntegrateUnit.setVisibility(View.VISIBLE);
		approvalIntegrateLabel.setText("预计金额");
		approvalIntegrate.setHint("金额");
		approvalIntegrateUnit.setText("元");
		customerLayout.setVisibility(View.VISIBLE);
	}

	private void initQuoteApprovalLayout() {
		approvalIntegrateIcon.setText("\ue227");
		mTopView.showCenterWithoutImage(getString(R.string.quote_approval));
		approvalIntegrate.setVisibility(View.VISIBLE);
		approvalIntegrateLayout.setVisibility(View.VISIBLE);
		approvalIntegrateUnit.setVisibility(View.VISIBLE);
		approvalIntegrateLabel.setText("预计金额");
		approvalIntegrate.setHint("金额");
		approvalIntegrateUnit.setText("元");
		customerLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Loads up to 20 ExpenseItem rows for this approval (firstResult 0, maxResults 20) and
	 * rebuilds them as editable rows. Each row's server id is written into its hidden id view and
	 * appended to deleteDetailItemIds. For the expense title the detail area is made visible
	 * before the rows are added. It runs from the approval load's success handler before that
	 * handler checks its own response.
	 */
	public void initAmountDetaildata() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("firstResult", String.valueOf(0));
		params.put("maxResults", String.valueOf(20));
		params.put("entityName", "ExpenseItem");
		params.put("fieldNames",
				"expenseItemId@@@itemName@@@itemAmount@@@description");
		// The id sits inside a quoted criteria literal, so it goes through quoteCriteriaValue
		// first, as in initApprovalDate.
		params.put("criteria", String.format("(approvalId='%s')", quoteCriteriaValue(approvalId)));
		OkHttpUtil.post(this, "mobileApp/queryListView", params,
				new OkHttpResponseListener() {
					@Override
					public void onSuccess(String result) {
						if (JsonHelper.checkErrorNodeExists(result)) {
							DialogUtil.showToast(ApprovalEditActivity.this,
									getString(R.string.request_data_wrong));
						} else {
							DynamicListViewJsonEntity dlvjEntity = JsonHelper
									.jsonToEntity(result);
							if (mTopView.getCenterText().equals(
									getString(R.string.expense_approval))) {
								amountDetailLayout.setVisibility(View.VISIBLE);
								amountDetailContentLayout
										.setVisibility(View.VISIBLE);
								if (!"[]".equals(dlvjEntity.getData()
										.toString())) {
								}
							}
							// Rows are appended in response order. initTotalAmount is not called
							// here, so the amount field shows the loaded approvalAmount until rows
							// are edited.
							for (int i = 0; i < dlvjEntity.getData().size(); i++) {
								String amountItemId = dlvjEntity
										.getData().get(i).get("expenseItemId");
								String amountName = dlvjEntity
										.getData().get(i).get("itemName");
								String amountCount = dlvjEntity
										.getData().get(i).get("itemAmount");
								String amountDescribe = dlvjEntity
										.getData().get(i).get("description");
								View containerView = getLayoutInflater()
										.inflate(R.layout.approval_amount_detail_content_item,
												null);
								amountNameTV = (EditText) containerView
										.findViewById(R.id.approval_amount_detail_content_item_amount_project);
								amountCountTV = (EditText) containerView
										.findViewById(R.id.approval_amount_detail_content_item_amount_count);
								amountDescribeTV = (EditText) containerView
										.findViewById(R.id.approval_amount_detail_content_item_amount_describe);
								GoogleIconTextView amountDelete = (GoogleIconTextView) containerView
										.findViewById(R.id.approval_amount_detail_content_item_amount_delete);
								TextView amountItemIdTV = (TextView) containerView
										.findViewById(R.id.approval_amount_detail_content_item_id);
								amountNameTV.setText(amountName);
								amountCountTV.setText(amountCount);
								amountDescribeTV.setText(amountDescribe);
								amountItemIdTV.setText(amountItemId);
								amountDetailContainer.addView(containerView,
										amountDetailContainer.getChildCount());
								// Removing a loaded row drops only its view; its id stays in
								// deleteDetailItemIds, and since only on-screen rows are recreated
								// after the update, the server row is gone once the save succeeds.
								amountDelete
										.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												View removeItem = (View) v
														.getParent();
												int position = amountDetailContainer
														.indexOfChild(removeItem);
												amountDetailContainer
														.removeViewAt(position);
												resetAmountWhenNoDetail();
											}
										});
								deleteDetailItemIds.add(amountItemIdTV.getText().toString());
							}

						}
					}

					@Override
					public void onFail(String errorMsg) {
						DialogUtil.showToast(ApprovalEditActivity.this, errorMsg);
					}

				});
	}

	/**
	 * Doubles every single quote so the value stays inside the quoted literal, e.g. a'b becomes
	 * a''b. Null passes through as null, which String.format then renders as the text null.
	 */
	private static String quoteCriteriaValue(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Deletes one record by entityId and reports only errors, by toast. Each call is independent
	 * of the other deletes and of the create requests.
	 */
	private void deleteDetailItem(String itemId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("entityId", itemId);
		OkHttpUtil.post(this, "mobileApp/delete", params,
				new OkHttpResponseListener() {
					@Override
					public void onSuccess(String result) {
						if (JsonHelper.checkErrorNodeExists(result)) {
							DialogUtil.showToast(ApprovalEditActivity.this,
									getString(R.string.request_data_wrong));
						}
					}

					@Override
					public void onFail(String errorMsg) {
						DialogUtil.showToast(ApprovalEditActivity.this, errorMsg);
					}
				});
	}

	/**
	 * Loads the newest Approval row with this id (maxResults 1, ordered by createdOn descending)
	 * and fills the form from it. Every value is read from data row 0, so an empty result makes
	 * get(0) throw. Plain keys give display text and keys with a -value suffix give ids:
	 * accountId-value becomes customerAccountId, while accountId is only shown.
	 */
	private void initApprovalDate() {
		approvalParams = new HashMap<String, String>();
		approvalParams.put("firstResult", String.valueOf(0));
		approvalParams.put("maxResults", String.valueOf(1));
		approvalParams.put("entityName", "Approval");
		approvalParams.put("fieldNames", approvalFiledName);
		approvalParams.put("criteria", String.format(
				"(approvalId='%s') order by createdOn desc ", quoteCriteriaValue(approvalId)));
		OkHttpUtil.post(this, "mobileApp/queryListView", approvalParams,
				new OkHttpResponseListener() {
					public void onSuccess(String result) {
						// 请求费用明细详情
						initAmountDetaildata();
						if (JsonHelper.checkErrorNodeExists(result)) {
							DialogUtil.showToast(ApprovalEditActivity.this,
									getString(R.string.request_data_wrong));
						} else {
							DynamicListViewJsonEntity dlvjEntity = JsonHelper
									.jsonToEntity(result);
							CommonViewDataInjector
									.injectViewData(
											dlvjEntity,
											"new_approval_activity_",
											approvalInforLayout);
							String beginTime = dlvjEntity.getData()
									.get(0).get("beginTime");
							String endTime = dlvjEntity.getData()
									.get(0).get("endTime");
							String working_hours = dlvjEntity
									.getData().get(0).get("approvalHours");
							String travel_place = dlvjEntity.getData()
									.get(0).get("travelCity");
							// travel_cost, quote_amount and approval_expense all read the same
							// approvalAmount column; the type code below decides which of them is
							// used.
							String travel_cost = dlvjEntity.getData().get(0)
									.get("approvalAmount").toString();
							String quote_amount = dlvjEntity.getData().get(0)
									.get("approvalAmount").toString();
							String approval_expense = dlvjEntity.getData()
									.get(0).get("approvalAmount").toString();
							String photoFileUrl = dlvjEntity.getData()
									.get(0).get("photoFileUrl");
							customerAccountId = dlvjEntity.getData()
									.get(0).get("accountId-value");
							customerContactId = dlvjEntity.getData()
									.get(0).get("contactId-value");
							customer_account = dlvjEntity.getData()
									.get(0).get("accountId");
							customer_contact = dlvjEntity.getData()
									.get(0).get("contactId");
							// approverId and oldApproverId start equal; setApprovalAsyncRequest
							// compares them after saving to decide whether a history entry is
							// needed.
							approverId = dlvjEntity.getData().get(0)
									.get("approverId-value");
							oldApproverId = dlvjEntity.getData().get(0)
									.get("approverId-value");
							String sharingAt = dlvjEntity.getData()
									.get(0).get("sharingAt");
							String map_location = dlvjEntity
									.getData().get(0).get("location");
							String locationDataValue = dlvjEntity
									.getData().get(0).get("locationData");

							String tags = dlvjEntity.getData().get(0)
									.get("tags");
							String relateId = dlvjEntity.getData()
									.get(0).get("relateId-value");
							String relateRecordContent = dlvjEntity
									.getData().get(0).get("relateRecordContent");
							String attachFileUrl = dlvjEntity
									.getData().get(0).get("attachmentFileUrl");
							String attachFileSize = dlvjEntity
									.getData().get(0).get("attachmentFileSizes");
							String voiceFileUrl = dlvjEntity.getData()
									.get(0).get("voiceFileUrl");
							String voiceDurations = dlvjEntity
									.getData().get(0).get("voiceDurations");

							approvalDescribe.setText(SmileUtils.getStrEmojiSpannable(dlvjEntity
											.getData().get(0).get("content")));
							approverContentLayout.setVisibility(View.VISIBLE);
							approverLayoutContentTV.setText(dlvjEntity
									.getData().get(0).get("approverId"));
							approverLayoutContentClose
									.setVisibility(View.VISIBLE);
							approverLayoutContentNoClose
									.setVisibility(View.GONE);
							// 分享人id属性,初始化用户id的list集合
							String sharingAtId = dlvjEntity.getData()
									.get(0).get("sharingAtId");
							// sharingAtId holds a JSON object keyed by id. Keys with the 027-
							// prefix go into the user id and name lists and keys with 030- into
							// the business-unit lists, which updateApproval sends back as the
							// existing shares.
							Map<String,String> sharingMap = JsonHelper.jsonToMap(sharingAtId);
							if(sharingMap!=null){
								for(String key : sharingMap.keySet()){
									if(key.startsWith("027-")){
										userIdsList.add(key);
										displayNameList.add(sharingMap.get(key));
									}
									if(key.startsWith("030-")){
										bizUnitIdsList.add(key);
										bizUnitNameList.add(sharingMap.get(key));
									}
								}
							}
							// Times are shown only for leave, overtime and travel, and only when
							// both ends are present. Each value is split at the space and its time
							// part cut to five characters: a time part 09:30:00 becomes 09:30,
							// while 09:30 stays as is. setStartTime is primed so the end picker
							// can compare against it; setEndTime stays 0.
							if ((approvalTypeCode == 2
									|| approvalTypeCode == 3
									|| approvalTypeCode == 4)
									&& beginTime != null
									&& !"".equals(beginTime) && endTime != null
									&& !"".equals(endTime)) {
								startEndDateLayout.setVisibility(View.VISIBLE);
								showBeginTime = beginTime.split(" ")[0]
										+ " "
										+ (beginTime.split(" ")[1].length() > 5 ? beginTime
												.split(" ")[1].substring(0, 5)
												: beginTime.split(" ")[1]);
								showEndTime = endTime.split(" ")[0]
										+ " "
										+ (endTime.split(" ")[1].length() > 5 ? endTime
												.split(" ")[1].substring(0, 5)
												: endTime.split(" ")[1]);
								startDateTV.setText(showBeginTime);
								setStartTime = TimeUtil.parseWarnTime(showBeginTime).getTime();
								endDateTV.setText(showEndTime);
							}
							// 工时数据的处理
							if (working_hours != null
									&& !"".equals(working_hours)) {
								approvalIntegrateIcon.setText("\ue88b");
								approvalIntegrate
										.setVisibility(View.VISIBLE);
								approvalIntegrateLayout
										.setVisibility(View.VISIBLE);
								approvalIntegrateUnit
										.setVisibility(View.VISIBLE);
								if (approvalTypeCode == 2
										|| approvalTypeCode == 3) {
									approvalIntegrateLabel.setText("共计工时");
									approvalIntegrate.setText(working_hours);
									approvalIntegrateUnit.setText("小时");
								}
							}
							// For travel, place and cost are shown by which of them are present:
							// place only, cost only, or both. With neither, nothing changes here
							// and the layout from initTravelApprovalLayout stays.
							if (approvalTypeCode == 4) {
								approvalIntegrateIcon.setText("\ue905");
								approvalIntegrateLabel.setText("出差地点");
								if (travel_place != null
										&& !"".equals(travel_place)
										&& (travel_cost == null || "".equals(travel_cost))) {
									approvalIntegrate.setVisibility(View.VISIBLE);
									approvalIntegrateLayout.setVisibility(View.VISIBLE);
									approvalIntegrate.setText(travel_place);
								} else if (travel_cost != null
										&& !"".equals(travel_cost) && (travel_place == null || "".equals(travel_place))) {
									approvalAmount.setVisibility(View.VISIBLE);
									amountLayout.setVisibility(View.VISIBLE);
									approvalAmountUnit.setVisibility(View.VISIBLE);
									approvalAmount.setText(travel_cost);
								} else if (travel_place != null
										&& !"".equals(travel_place)
										&& travel_cost != null
										&& !"".equals(travel_cost)) {
									approvalIntegrate.setVisibility(View.VISIBLE);
									approvalIntegrateLayout.setVisibility(View.VISIBLE);
									amountLayout.setVisibility(View.VISIBLE);
									approvalAmountUnit.setVisibility(View.VISIBLE);
									approvalAmount.setVisibility(View.VISIBLE);
									approvalIntegrate.setText(travel_place);
									approvalAmount.setText(travel_cost);
								}
							}
							if (approvalTypeCode == 5
									&& approval_expense != null
									&& !"".equals(approval_expense)) {
								amountLayout.setVisibility(View.VISIBLE);
								approvalAmount.setVisibility(View.VISIBLE);
								approvalAmountUnit.setVisibility(View.VISIBLE);
								approvalAmount.setText(approval_expense);
								approvalIntegrateIcon.setText("\ue227");
								approvalIntegrateLabel.setText("预计金额");
							}
							// 处理附件数据
							if (attachFileUrl != null
									&& !"".equals(attachFileUrl)
									&& attachFileSize != null
									&& !"".equals(attachFileSize)) {
								attachLayout.setVisibility(View.VISIBLE);
								String[] attachNames = attachFileUrl
										.split(RegexUtils.MULTI_FILES_SEPARATOR_ESCAPED);
								String[] attachSizes = attachFileSize
										.split(RegexUtils.MULTI_FILES_SEPARATOR_ESCAPED);
								for (int i = 0; i < attachNames.length; i++) {
									attachBuffer
											.append(attachNames[i]
													+ RegexUtils.MULTI_FILES_SEPARATOR);
									addAttachToContainer(attachContainer,
											attachNames[i], attachSizes[i],
											"attachPathUrl");
								}

							}
							// 客户与联系人
							if ((customer_account != null && !"".equals(customer_account))
									|| (customer_contact != null && !"".equals(customer_contact))) {
								if (customer_account != null
										&& !"".equals(customer_account)
										&& (customer_contact == null || "".equals(customer_contact))) {
									customerContentContact
											.setText(customer_account);
									customerContentNoClose
											.setVisibility(View.GONE);
									customerContentClose
											.setVisibility(View.VISIBLE);
								} else if (customer_contact != null
										&& !"".equals(customer_contact) && (customer_account == null || "".equals(customer_account))) {
									customerContentContact
											.setText(customer_contact);
									customerContentNoClose
											.setVisibility(View.GONE);
									customerContentClose
											.setVisibility(View.VISIBLE);
								} else if (customer_contact != null && !"".equals(customer_contact) && customer_account != null
										&& !"".equals(customer_account)) {
									customerContentContact
											.setText(customer_account
													+ " - " + customer_contact);
									customerContentNoClose
											.setVisibility(View.GONE);
									customerContentClose
											.setVisibility(View.VISIBLE);
								}
							} else {
								customerContentContact.setText("");
								customerContentNoClose
										.setVisibility(View.VISIBLE);
								customerContentClose.setVisibility(View.GONE);
							}
							// 标签的处理
							if (tags == null || "".equals(tags)) {
								tagLayout.setVisibility(View.GONE);
								tagSplit.setVisibility(View.GONE);
							} else {
								tagLayout.setVisibility(View.VISIBLE);
								tagSplit.setVisibility(View.VISIBLE);
								tagContentTV.setText(tags);
							}
							// A loaded related record keeps its label:::content form in
							// relateRecordInfo and is shown with ::: replaced, e.g. Label:::Name
							// shows as Label - Name. Without one, the whole related-record row is
							// hidden, so no record can be picked on this page.
							if (!"".equals(relateId) && relateId != null) {
								relateRecordInfo = relateRecordContent;
								relateRecordId = relateId;
								relateRecordContentTV.setText(relateRecordContent.replace(":::", " - "));
								relateRecordCloseImg.setVisibility(View.VISIBLE);
								relateRecordNoCloseImg.setVisibility(View.GONE);
							} else {
								relateRecordCloseImg.setVisibility(View.GONE);
								relateRecordNoCloseImg
										.setVisibility(View.VISIBLE);
								relateRecordLayout.setVisibility(View.GONE);
							}

							// Photos are checked against photoList before being appended to
							// photoBuffer and the container, so a URL that appears twice is added
							// once.
							if (photoFileUrl != null
									&& !"".equals(photoFileUrl)) {
								photoLayout.setVisibility(View.VISIBLE);
								String[] photoUrls = photoFileUrl
										.split(RegexUtils.MULTI_FILES_SEPARATOR_ESCAPED);
								for (String photoUrl : photoUrls) {
									if (!photoList.contains(photoUrl)) {
										photoBuffer.append(photoUrl + RegexUtils.MULTI_FILES_SEPARATOR);
										photoList.add(photoUrl);
										addPhotoToContainer(photoContainer,
												photoUrl, "fileUri");
									}
								}
							}
							// Quote and offer always show the amount field; it is filled only when
							// a value was saved.
							if (approvalTypeCode == 6
									|| approvalTypeCode == 7) {
								if (quote_amount != null
										&& !"".equals(quote_amount)) {
									approvalIntegrate
											.setVisibility(View.VISIBLE);
									approvalIntegrate.setText(quote_amount);
									approvalIntegrateLayout
											.setVisibility(View.VISIBLE);
									approvalIntegrateIcon.setText("\ue227");
									approvalIntegrateLabel.setText("预计金额");

								} else {
									approvalIntegrate.setVisibility(View.VISIBLE);
									approvalIntegrateIcon.setText("\ue227");
									approvalIntegrateLayout.setVisibility(View.VISIBLE);
									approvalIntegrateLabel.setText("预计金额");
								}
							}
							// Voice clips need both paths and durations, split and paired by index
							// like attachments, and each path is appended again to voiceBuffer.
							if (voiceFileUrl != null && !"".equals(voiceFileUrl)
									&& voiceDurations != null
									&& !"".equals(voiceDurations)) {
								voiceLayout.setVisibility(View.VISIBLE);
								String[] voicePaths = voiceFileUrl.split(RegexUtils.MULTI_FILES_SEPARATOR_ESCAPED);
								String[] voiceDuras = voiceDurations.split(RegexUtils.MULTI_FILES_SEPARATOR_ESCAPED);
								for (int i = 0; i < voicePaths.length; i++) {
									voiceBuffer.append(voicePaths[i]
											+ RegexUtils.MULTI_FILES_SEPARATOR);
									addVoiceToContainer(voiceContainer,
											voicePaths[i], voiceDuras[i],
											"voicePathUrl");
								}
							}
							// The saved location is copied into the static fields, so saving
							// without touching it sends the same values back.
							if (!"".equals(map_location)
									&& map_location != null) {
								locationValue = map_location;
								positionLayout.setVisibility(View.VISIBLE);
								positionTV.setText(map_location);
								positionCloseBtn.setVisibility(View.VISIBLE);
							}
							if (!"".equals(locationDataValue)
									&& locationDataValue != null) {
								locationData = locationDataValue;
							}

						}
					}

					@Override
					public void onFail(String errorMsg) {
						DialogUtil.showToast(ApprovalEditActivity.this, errorMsg);
					}
				});
	}

	/**
	 * Parses the picker's list extra as JSON ContactBean items and keeps the last one, so with
	 * several picks only the final contact becomes approver. With an empty list approverId keeps
	 * its previous value and the shown name becomes empty.
	 */
	private void setShowApproverContent(Intent data) {
		String list = data.getStringExtra("list");
		Gson gson = new Gson();
		Type type = new TypeToken<List<ContactBean>>() {
		}.getType();
		List<ContactBean> contactList = gson.fromJson(list, type);
		approverName = new String();
		for (ContactBean contactBean : contactList) {
			approverId = contactBean.getUserId();
			approverName = contactBean.getDisplayName();
		}
		approverContentLayout.setVisibility(View.VISIBLE);
		approverLayoutContentTV.setText(approverName);
		approverLayoutContentClose.setVisibility(View.VISIBLE);
		approverLayoutContentNoClose.setVisibility(View.GONE);
	}

	/**
	 * Takes both ids as returned, so a side that was not chosen becomes null. The shown text
	 * depends on pageStatus and the names present: onlyAccount shows the account name; otherwise
	 * both names join as account - contact, or one name is shown alone. With neither name the view
	 * is left as it was.
	 */
	private void setShowCustomerContent(Intent data) {
		String pageStatus = data.getStringExtra("pageStatus");
		customerContactId = data.getStringExtra("contactId");
		String contactName = data.getStringExtra("contactName");
		customerAccountId = data.getStringExtra("accountId");
		String accountName = data.getStringExtra("accountName");

		if (pageStatus.equals("onlyAccount")) {
			customerContentClose.setVisibility(View.VISIBLE);
			customerContentNoClose.setVisibility(View.GONE);
			customerContentContact.setText(accountName);
		} else if(accountName!=null&&!"".equals(accountName)&&contactName!=null&&!"".equals(contactName)){
			customerContentContact.setText(accountName + " - "
					+ contactName);
			customerContentClose.setVisibility(View.VISIBLE);
			customerContentNoClose.setVisibility(View.GONE);
		}else if (accountName!=null&&!"".equals(accountName)) {
			customerContentContact.setText(accountName);
			customerContentClose.setVisibility(View.VISIBLE);
			customerContentNoClose.setVisibility(View.GONE);
		} else if(contactName!=null&&!"".equals(contactName)){
			customerContentClose.setVisibility(View.VISIBLE);
			customerContentNoClose.setVisibility(View.GONE);
			customerContentContact.setText(contactName);
		}
	}

	/**
	 * Back opens the leave dialog; every key, back included, returns false.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			leaveActivityDialog();
		}
		return false;
	}

	/**
	 * Routes results from four pickers by request code, each with its own success code: RESULT_OK
	 * for approver and customer, TAGS_RESULT_CODE for tags and EVENT_RELATE_RECORD_RESULT_CODE for
	 * related records. Any other combination, such as a cancelled picker, changes nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1018 && resultCode == Activity.RESULT_OK) {
			setShowApproverContent(data);
		}
		if (requestCode == RequestResultCodes.EVENT_ACCOUNT_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			setShowCustomerContent(data);

		}
		if (requestCode == RequestResultCodes.TAGS_REQUEST_CODE && resultCode == RequestResultCodes.TAGS_RESULT_CODE) {
			tagContent = data.getStringExtra("tags");
			if (tagContent == null || "".equals(tagContent)) {
				tagLayout.setVisibility(View.GONE);
				tagSplit.setVisibility(View.GONE);
			} else {
				tagContentTV.setText(tagContent);
				tagLayout.setVisibility(View.VISIBLE);
				tagSplit.setVisibility(View.VISIBLE);
			}
		}
		if (requestCode == RequestResultCodes.EVENT_RELATE_RECORD_REQUEST_CODE && resultCode == RequestResultCodes.EVENT_RELATE_RECORD_RESULT_CODE) {
			String relateRecordContent = data
					.getStringExtra("relateRecordContent");
			String relateRecordEntityLabel = data
					.getStringExtra("relateRecordEntityLabel");
			// Stored as label:::content, the same form the loader reads back from
			// relateRecordContent; e.g. label Account and content Name give Account:::Name, shown
			// as Account - Name.
			relateRecordInfo = relateRecordEntityLabel + ":::"
					+ relateRecordContent;
			relateRecordId = data.getStringExtra("relateRecordId");
			if (relateRecordInfo == null || "".equals(relateRecordInfo)) {
				relateRecordCloseImg.setVisibility(View.GONE);
				relateRecordNoCloseImg.setVisibility(View.VISIBLE);
			} else {
				relateRecordCloseImg.setVisibility(View.VISIBLE);
				relateRecordNoCloseImg.setVisibility(View.GONE);
				relateRecordContentTV.setText(relateRecordEntityLabel+" - "+relateRecordContent);
			}
		}
	}

	/**
	 * These overrides give the base class this page's description field, progress bar, containers
	 * and toolbar.
	 */
	@Override
	protected EditText getConEditText() {
		return approvalDescribe;
	}

	@Override
	protected ProgressBar getProgressBar() {
		return progressBar;
	}

	@Override
	protected LinearLayout getAttachContainerLay() {
		return attachContainer;
	}

	@Override
	protected LinearLayout getVoiceContainerLay() {
		return voiceContainer;
	}

	@Override
	protected WorkToolbar getWorkToolbar() {
		return toolbar;
	}

	@Override
	protected LinearLayout getPhotoContainerLay() {
		return photoContainer;
	}

	/**
	 * Opens the tag picker with the current tag text as the preselection; its result returns
	 * through onActivityResult under TAGS_REQUEST_CODE.
	 */
	@Override
	protected void addTagsSelected() {
		super.addTagsSelected();
		
		Intent tagIntent = new Intent(this, SelectTagActivity.class);
		tagIntent.putExtra("entityName", "Approval");
		tagIntent.putExtra("tags", tagContentTV.getText().toString());
		startActivityForResult(tagIntent, RequestResultCodes.TAGS_REQUEST_CODE);
		ActivityJumpUtils.pageForwardAnim(this);
	}

	/**
	 * Shows the given tags, or hides the tag row and its divider when the text is null or empty.
	 */
	@Override
	protected void onSelectTagCallBack(String tags) {
		super.onSelectTagCallBack(tags);
		if (tags == null || "".equals(tags)) {
			tagSplit.setVisibility(View.GONE);
			tagLayout.setVisibility(View.GONE);
		} else {
			tagContentTV.setText(tags);
			tagLayout.setVisibility(View.VISIBLE);
			tagSplit.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows the position row and its close button before any fix arrives, then starts locating
	 * through locationInit.
	 */
	@Override
	protected void addLocationAddress() {
		super.addLocationAddress();
		positionCloseBtn.setVisibility(View.VISIBLE);
		positionLayout.setVisibility(View.VISIBLE);
		locationInit();
	}

	/**
	 * Stops the location client so it no longer delivers fixes once the page is gone; the static
	 * location fields are cleared separately, on a successful save.
	 */
	@Override
	protected void onDestroy() {
		if (mLocClient != null) {
			mLocClient.stop();
		}
		super.onDestroy();
	}
}
