/*
 * Builds the form for creating or resubmitting an approval request, and serves as the view for
 * OaCreateApprovalPresenter. The numeric parent flow id from the launch bundle decides which
 * fields, limits and titles appear. initBundle reads the launch extras. bindData then lays out the
 * form, creates the presenter and wires the picture, attachment, approver and hand-over lists. It
 * either loads an old request into the form or asks the presenter for recent users. Clicks and
 * picker results go to the presenter, which calls back through the IOaApprovalCreateView methods
 * to refresh lists, read field text and show dialogs. Expense and goods forms keep repeatable item
 * blocks in two ViewItem lists, and expense amounts are summed into the first field as the user
 * types.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.approval.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.talvotor.shell.skt.views.CustomGridView;
import cn.talvotor.shell.skt.views.dialog.DTPDialog;
import cn.talvotor.shell.skt.views.dialog.DateSelectDialogUtil;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.common.views.activity.AlbumActivity;
import cn.talvotor.shell.unicomcenter.activity.message.view.activity.CommonFileSelectActivity;
import cn.talvotor.shell.unicomcenter.activity.message.view.activity.PhotoPreviewActivity;
import cn.talvotor.shell.unicomcenter.activity.oa.approval.adapter.AddAttachmentAdapter;
import cn.talvotor.shell.unicomcenter.activity.oa.approval.adapter.AddPictureAdapter;
import cn.talvotor.shell.unicomcenter.activity.oa.approval.adapter.ApprovalListAdapter;
import cn.talvotor.shell.unicomcenter.activity.oa.approval.data.ApplyDetailBean;
import cn.talvotor.shell.unicomcenter.activity.oa.approval.data.ExpenseItemBean;
import cn.talvotor.shell.unicomcenter.activity.oa.approval.data.FileBean;
import cn.talvotor.shell.unicomcenter.activity.oa.approval.data.GoodsItemBean;
import cn.talvotor.shell.unicomcenter.activity.oa.approval.data.ViewItem;
import cn.talvotor.shell.unicomcenter.activity.oa.approval.presenter.OaCreateApprovalPresenter;
import cn.talvotor.shell.unicomcenter.activity.oa.approval.view.inter.IOaApprovalCreateView;
import cn.talvotor.shell.unicomcenter.activity.oa.common.SelectUserActivity;
import cn.talvotor.shell.unicomcenter.common.DecimalInputFilter;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.data.common.PhotoInfo;
import cn.talvotor.shell.unicomcenter.data.common.TypeBean;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;
import cn.talvotor.shell.unicomcenter.utils.ActivityJumpUtils;
import cn.talvotor.shell.unicomcenter.utils.DataFormatUtils;
import cn.talvotor.shell.unicomcenter.utils.date.DateUtils;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomCleanEditView;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;
import cn.talvotor.shell.unicomcenter.widget.customviews.CustomNoEmojiEditText;
import cn.talvotor.shell.unicomcenter.widget.popupwindow.MoreSetPopupWindow;

import com.melderia.melderia_lib_v1.util.DebugUtil;
import com.melderia.melderia_lib_v1.util.SoftInputUtil;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 创建审批
 */
@ContentView(R.layout.activity_create_approval)
public class OaApprovalCreateActivity extends SktActivity implements IOaApprovalCreateView, AddPictureAdapter.OnClickItemListener,
        AddAttachmentAdapter.OnDeleteItemClickListener {

    /**
     * Decimal places passed to DecimalInputFilter for money. cashierFilters applies it to each
     * expense amount field, and calculateSum also formats the total to at most 4 fraction digits.
     */
    private final static int DECIMAL_DIGITS_CASH = 4; // 小数的位数
    /**
     * Decimal places for hour values. hoursFilters applies it to the first form field of the
     * leave, overtime and travel forms (flow ids 2, 3 and 4).
     */
    private final static int DECIMAL_DIGITS_HOURS = 1; // 小数的位数
    /**
     * One filter array is built per activity and the same instance is handed to every field that
     * uses it. For cashierFilters that means every expense amount block added by addCostItemView.
     */
    private InputFilter[] cashierFilters = new InputFilter[]{new DecimalInputFilter(DECIMAL_DIGITS_CASH)};
    private InputFilter[] hoursFilters = new InputFilter[]{new DecimalInputFilter(DECIMAL_DIGITS_HOURS)};
    /**
     * Set to this at the start of bindData and used by the adapters, the date dialogs and the
     * validation toasts, so it is null before bindData runs.
     */
    private Context mContext;
    @ViewInject(R.id.common_topview)
    private CustomTopView mTopView;

    @ViewInject(R.id.ll_add)
    private LinearLayout addBtnLayout;
    @ViewInject(R.id.ll_mutative)
    private LinearLayout addLayout;
    // 提交按钮
    @ViewInject(R.id.bt_submit)
    private Button submitBtn;
    @ViewInject(R.id.tv_add_item)
    private TextView addTV;
    // 开始、结束时间
    private TextView startTimeLable, endTimeLable;
    /**
     * These are not injected. initLeaveApproval, initWorkApproval and initBusinessApproval look
     * them up inside startTimeLL and endTimeLL, and for other flow ids they are not assigned. The
     * date pickers write their formatted text into them, and getStartTimeText and getEndTimeText
     * read it back.
     */
    private TextView startTimeValue, endTimeValue;
    @ViewInject(R.id.start_time_layout)
    private LinearLayout startTimeLL;
    @ViewInject(R.id.end_time_layout)
    private LinearLayout endTimeLL;
    @ViewInject(R.id.ll_time_select)
    private LinearLayout timeSelectLayout;

    // 第一个表单栏目
    @ViewInject(R.id.include1_name)
    private LinearLayout fieldLL1;
    /**
     * The parentId attribute names the include block, because the same text_id and text_info ids
     * appear in all three include blocks and in the textarea blocks.
     */
    @ViewInject(parentId = R.id.include1_name, value = R.id.text_id)
    private TextView fieldLL1_lableName;
    @ViewInject(parentId = R.id.include1_name, value = R.id.text_info)
    private CustomCleanEditView fieldLL1_lableValue;

    // 第二个表单栏目
    @ViewInject(R.id.include2_name)
    private LinearLayout fieldLL2;
    @ViewInject(parentId = R.id.include2_name, value = R.id.text_id)
    private TextView fieldLL2_lableName;
    @ViewInject(parentId = R.id.include2_name, value = R.id.text_info)
    private CustomCleanEditView fieldLL2_lableValue;

    // 第三个表单栏目
    @ViewInject(R.id.include3_name)
    private LinearLayout fieldLL3;
    @ViewInject(parentId = R.id.include3_name, value = R.id.text_id)
    private TextView fieldLL3_lableName;
    @ViewInject(parentId = R.id.include3_name, value = R.id.text_info)
    private CustomCleanEditView fieldLL3_lableValue;

    // 文本框
    @ViewInject(R.id.include4_textarea_name)
    private LinearLayout textAreaLayout;
    @ViewInject(parentId = R.id.include4_textarea_name, value = R.id.textarea_name)
    private TextView textAreaLable;
    @ViewInject(parentId = R.id.include4_textarea_name, value = R.id.textarea_info)
    private CustomNoEmojiEditText textAreaContent;

    // 第3个文本框（补充文本框）
    @ViewInject(R.id.include3_textarea_name)
    private LinearLayout textDelayLayout;
    /**
     * The visibility of textDelayLayout is what isDelay reports. The date pickers, displayDelay
     * and the bind methods that receive delay text set it, so showing or hiding this block changes
     * what the presenter reads back.
     */
    @ViewInject(parentId = R.id.include3_textarea_name, value = R.id.textarea_name)
    private TextView textDelayLable;
    @ViewInject(parentId = R.id.include3_textarea_name, value = R.id.textarea_info)
    private CustomNoEmojiEditText textDelayContent;

    // 图片添加部分
    @ViewInject(parentId = R.id.include_approval_common_item, value = R.id.rc_picture_view)
    private RecyclerView pictureRV;
    /**
     * Created in bindData over the presenter's picture list. After that, list changes reach it
     * only through updatePicList and the insert and delete callbacks below.
     */
    private AddPictureAdapter addPictureAdapter;

    // 附件添加部分
    @ViewInject(parentId = R.id.include_approval_common_item, value = R.id.rc_attachment_view)
    private RecyclerView attachmentRV;
    @ViewInject(parentId = R.id.include_approval_common_item, value = R.id.iv_add_icon)
    private ImageView addUserIv;
    @ViewInject(parentId = R.id.include_approval_common_item, value = R.id.gv_approver_list)
    private CustomGridView approverGV;
    /**
     * Built over the presenter's file list, like the picture adapter. Its delete callback comes
     * back to this activity as OnDeleteItemClick.
     */
    private AddAttachmentAdapter attachmentAdapter;

    /**
     * Adapter for the approver grid, built with true as its third argument. The hand-over grid
     * uses a second ApprovalListAdapter built with false.
     */
    private ApprovalListAdapter approvalListAdapter;
    @ViewInject(R.id.scroll_view)
    private ScrollView scrollView;
    // 工作交接人列表
    @ViewInject(parentId = R.id.include_approval_common_item, value = R.id.work_hand_over_list)
    private CustomGridView  mHandOverGridView;

    @ViewInject(parentId = R.id.include_approval_common_item, value = R.id.hand_over_add_icon)
    private ImageView mHandOverImageView;

    @ViewInject(R.id.pan_layout)
    private LinearLayout panLayout;
    @ViewInject(parentId = R.id.include_approval_common_item, value = R.id.work_hand_over_layout)
    private LinearLayout               mHandOverLayout;

    /**
     * One ViewItem per expense block on screen, kept in display order. The block at index 0 never
     * gets a delete button, so after setup this list never drops below one entry. Its amount
     * fields feed calculateSum, getFeeItemsData and checkFeeItem.
     */
    private List<ViewItem>             addCostItemList  = new ArrayList<ViewItem>();
    /**
     * Goods blocks, kept like the expense list: display order, at least one entry after setup,
     * capped at 20 by setGoodsItemTitle.
     */
    private List<ViewItem> addGoodsItemList = new ArrayList<ViewItem>();

    private int count = 0;

    /**
     * Starts a fresh request with no old detail. parentId must parse as an int, because bindData
     * and initFormView call Integer.valueOf on it.
     */
    public static void showOaApprovalCreateActivity(Activity activity, String parentId, String childId) {
        showOaApprovalCreateActivity(activity, parentId, childId, false, null);
    }

    /**
     * Packs the two flow ids, the resubmit flag and the old detail into extras that initBundle
     * reads back. The activity starts for result under request code 1314, so the caller receives
     * the intent built in setResultIntent.
     */
    public static void showOaApprovalCreateActivity(Activity activity, String parentId, String childId, boolean isResubmit, ApplyDetailBean detail) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("parentId", parentId);
        bundle.putString("childId", childId);
        bundle.putBoolean("isResubmit", isResubmit);
        bundle.putSerializable("oldDetail", detail);
        intent.setClass(activity, OaApprovalCreateActivity.class);
        intent.putExtras(bundle);
        if (isResubmit) {
            activity.startActivityForResult(intent, 1314);
        } else {
            activity.startActivityForResult(intent, 1314);
        }
    }

    @Override
    protected void initBundle(Bundle bundle) {
        parentFlowId = bundle.getString("parentId");
        // childFlowId may be absent. bindData passes null or empty as 0 to the presenter, but flow
        // id 2 needs it set, because getSubTypeName calls equals on it while the title is built.
        childFlowId = bundle.getString("childId");
        isResubmit = bundle.getBoolean("isResubmit", false);
        // The old detail is read only when isResubmit is true, where bindData hands it to the
        // presenter's initFormData.
        oldDetail = (ApplyDetailBean) bundle.getSerializable("oldDetail");
        DebugUtil.print_d("parentFlowId: " + parentFlowId);
    }

    @Override
    protected void bindData() {
        // Reset on every bindData call.
        count = 0;

        mContext = this;
        // 根据不同的审批类型加载不同的界面
        initFormView();
        // The presenter is created after initFormView, so the time value views and the first
        // expense or goods block already exist when it starts calling back. An empty child id is
        // passed as 0, and a parent id that is not a number throws NumberFormatException here.
        mCreateApprovalPresenter = new OaCreateApprovalPresenter(this, this, Integer.valueOf(parentFlowId), TextUtils.isEmpty(childFlowId) ? 0 : Integer
                .valueOf(childFlowId));

        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        // Pictures scroll in a single horizontal row.
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        pictureRV.setLayoutManager(manager);
        // The adapter shares the presenter's picture list, so the presenter changes the data and
        // this activity only reports the change to the adapter.
        addPictureAdapter = new AddPictureAdapter(mContext, mCreateApprovalPresenter.getPictureList());
        pictureRV.setAdapter(addPictureAdapter);

        // The attachment list sits inside the outer ScrollView. Turning off its own vertical
        // scrolling leaves all scrolling to the outer view.
        LinearLayoutManager attachmentManager = new LinearLayoutManager(mContext) {
            // 禁止滑动
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        attachmentManager.setOrientation(LinearLayoutManager.VERTICAL);
        attachmentRV.setLayoutManager(attachmentManager);
        attachmentAdapter = new AddAttachmentAdapter(mContext, mCreateApprovalPresenter.getFileList());
        attachmentRV.setAdapter(attachmentAdapter);

        // Starts with no data. updateApprovalList later passes the chosen contacts in through
        // notifyDataChange.
        approvalListAdapter = new ApprovalListAdapter(mContext, null, true);
        approverGV.setAdapter(approvalListAdapter);


        // Hand-over grid adapter. It is assigned here, after setListener's field declarations, and
        // setListener needs it to be non-null.
        selectAdapter = new ApprovalListAdapter(mContext, null, false);

        mHandOverGridView.setAdapter(selectAdapter);

        // Listeners are attached only once all four adapters exist, because setListener calls into
        // each of them.
        setListener();
        // A resubmit fills the form from the old detail through the presenter's bind callbacks. A
        // new request instead asks the presenter for recent users.
        if(isResubmit){
            mCreateApprovalPresenter.initFormData(oldDetail);
        }else {
            mCreateApprovalPresenter.requestRecentUser();
        }

    }

    /**
     * Callbacks from the approver grid: the add cell opens the approver picker through the
     * presenter, and delete removes the approver at that grid position.
     */
    private ApprovalListAdapter.AddNewUserListener approvalListener = new ApprovalListAdapter.AddNewUserListener() {
        @Override
        public void addParticipant() {
            mCreateApprovalPresenter.selectApprover();
        }

        @Override
        public void deleteApproval(int position) {
            mCreateApprovalPresenter.deleteApproverItem(position);
        }

    };

    /**
     * Same callbacks for the hand-over grid, routed to the presenter's hand-over picker and delete
     * methods.
     */
    private ApprovalListAdapter.AddNewUserListener selectListener = new ApprovalListAdapter.AddNewUserListener() {
        @Override
        public void addParticipant() {
            mCreateApprovalPresenter.selectWorkHandOver();
        }

        @Override
        public void deleteApproval(int position) {
            mCreateApprovalPresenter.deleteWorkHandOverItem(position);
        }
    };

    /**
     * Connects the four adapters to their listeners, the two date rows to their pickers and the
     * top bar's back area to the exit logic. In DateViewClickListener, type 0 marks the start
     * picker and type 1 the end picker.
     */
    private void setListener() {
        approvalListAdapter.setAddListener(approvalListener);
        selectAdapter.setAddListener(selectListener);
        addPictureAdapter.setOnImgClickListener(this);
        attachmentAdapter.setOnDeleteListener(this);
        // 设置时间点击事件
        startTimeLL.setOnClickListener(new DateViewClickListener(startTimeValue, 0));
        endTimeLL.setOnClickListener(new DateViewClickListener(endTimeValue, 1));
        mTopView.getLeftLayout().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When the presenter's isEdit returns true, the screen closes at once with a null
                // id through setResultIntent. Otherwise the keyboard is hidden and the presenter
                // shows its exit prompt.
                if (mCreateApprovalPresenter.isEdit()) {
                    setResultIntent(null);
                } else {
                    // Any exception from hiding the keyboard is ignored, so the exit prompt still
                    // appears.
                    try {
                        SoftInputUtil.hiddenSoftKeyBoard(OaApprovalCreateActivity.this);
                    } catch (Exception e) {
                    }
                    mCreateApprovalPresenter.showExitTip();
                }
            }
        });
    }

    private void initFormView() {
        // Titles are taken from the criteria_type array by position: indexes 0 to 5 for flow ids
        // 1, 2, 3, 4, 5 and 8, in that order.
        String types[] = getResources().getStringArray(R.array.criteria_type);
        // Flow ids not listed fall to default, which sets no title and changes no field
        // visibility.
        switch (Integer.valueOf(parentFlowId)) {
            // 自定义审批 字段名称不同,有一个自定义的文本框
            case 1:
                initTitle(types[0]);
                initCustomApproval();
                break;
            // 请假
            case 2:
                isFullDate = true;
                // The leave title is types[1] followed by the subtype name from getSubTypeName in
                // parentheses. An unmatched child id gives empty parentheses.
                initTitle(types[1] + "(" + getSubTypeName() + ")");
                initLeaveApproval();
                break;
            // 加班
            case 3:
                isFullDate = true;
                initTitle(types[2]);
                initWorkApproval();
                break;
            // 出差
            case 4:
                // Travel is the only type that sets isFullDate to false, so its pickers offer a
                // date only. Flow ids 1, 5 and 8 keep the initial value true, but their time rows
                // are hidden.
                isFullDate = false;
                initTitle(types[3]);
                initBusinessApproval();
                break;
            // 报销
            case 5:
                initTitle(types[4]);
                initCostApproval();
                break;
            // 借用
            case 8:
                initTitle(types[5]);
                initGoodsApproval();
                break;
            default:
                break;
        }
    }

    // 自定义审批
    private void initCustomApproval() {
        // The custom form shows only the first field, capped at 140 characters, and the main text
        // area. The time rows, the hand-over block and the repeatable item area are hidden.
        timeSelectLayout.setVisibility(View.GONE);
        mHandOverLayout.setVisibility(View.GONE);
        fieldLL1.setVisibility(View.VISIBLE);
        fieldLL2.setVisibility(View.GONE);
        fieldLL3.setVisibility(View.GONE);
        textAreaLayout.setVisibility(View.VISIBLE);

        addLayout.setVisibility(View.GONE);
        addBtnLayout.setVisibility(View.GONE);

        fieldLL1_lableName.setText(getString(R.string.common_text_lable));
        fieldLL1_lableValue.setHint(getString(R.string.common_text_hint));
        InputFilter[] filters = {new InputFilter.LengthFilter(140)};
        fieldLL1_lableValue.setFilters(filters);

        textAreaLable.setText(getString(R.string.common_textarea_lable));
        textAreaContent.setHint(getString(R.string.common_textarea_hint));
    }

    // 请假
    private void initLeaveApproval() {
        // Leave is the only form that shows the hand-over block, so only leave requests can get
        // hand-over contacts from the user.
        timeSelectLayout.setVisibility(View.VISIBLE);
        mHandOverLayout.setVisibility(View.VISIBLE);

        // 请假设置日期
        startTimeLable = (TextView) startTimeLL.findViewById(R.id.date_id);
        // The start and end rows reuse one layout, so date_id and date_info are looked up inside
        // each row. The value views found here are the ones DateViewClickListener writes into.
        startTimeValue = (TextView) startTimeLL.findViewById(R.id.date_info);
        endTimeLable = (TextView) endTimeLL.findViewById(R.id.date_id);
        endTimeValue = (TextView) endTimeLL.findViewById(R.id.date_info);
        startTimeLable.setText(getString(R.string.common_start_time));
        endTimeLable.setText(getString(R.string.common_end_time));

        // 请假
        fieldLL1.setVisibility(View.VISIBLE);
        fieldLL2.setVisibility(View.GONE);
        fieldLL3.setVisibility(View.GONE);
        textAreaLayout.setVisibility(View.VISIBLE);
        addLayout.setVisibility(View.GONE);
        addBtnLayout.setVisibility(View.GONE);

        fieldLL1_lableName.setText(getString(R.string.leave_text_lable));
        fieldLL1_lableValue.setHint(getString(R.string.leave_text_hint));
        // The field accepts decimal numbers, and hoursFilters allows one fraction digit, such as
        // 7.5. setFilters replaces any earlier filter array on the field.
        fieldLL1_lableValue.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        fieldLL1_lableValue.setFilters(hoursFilters);

        // Only the labels are set here. textDelayLayout becomes visible when a picked start lies
        // in the past, when displayDelay is called, or when resubmitted data carries delay text.
        textDelayLable.setText(getString(R.string.leave_delay_lable));
        textDelayContent.setHint(getString(R.string.leave_delay_hint));

        textAreaLable.setText(getString(R.string.leave_textarea_lable));
        textAreaContent.setHint(getString(R.string.leave_textarea_hint));
    }

    // 借用
    private void initGoodsApproval() {
        // The goods form hides the time rows and the main text area, shows the repeatable item
        // area, and adds one goods block at once. The first field holds the reason, capped at 140
        // characters.
        timeSelectLayout.setVisibility(View.GONE);
        mHandOverLayout.setVisibility(View.GONE);
        fieldLL1.setVisibility(View.VISIBLE);
        fieldLL2.setVisibility(View.GONE);
        fieldLL3.setVisibility(View.GONE);
        textAreaLayout.setVisibility(View.GONE);

        addLayout.setVisibility(View.VISIBLE);
        addBtnLayout.setVisibility(View.VISIBLE);
        addTV.setText(getString(R.string.add_goods_item_btn_str));
        addGoodsItemView();

        // 借用事由
        fieldLL1_lableName.setText(getString(R.string.goods_text_lable));
        fieldLL1_lableValue.setHint(getString(R.string.goods_text__hint));
        InputFilter[] filters = {new InputFilter.LengthFilter(140)};
        fieldLL1_lableValue.setFilters(filters);

        textAreaLayout.setVisibility(View.GONE);

    }

    // 加班
    private void initWorkApproval() {
        // Overtime uses date and time pickers and a decimal hours field like leave, but without
        // the hand-over block.
        timeSelectLayout.setVisibility(View.VISIBLE);
        mHandOverLayout.setVisibility(View.GONE);

        // 设置日期
        startTimeLable = (TextView) startTimeLL.findViewById(R.id.date_id);
        startTimeValue = (TextView) startTimeLL.findViewById(R.id.date_info);
        endTimeLable = (TextView) endTimeLL.findViewById(R.id.date_id);
        endTimeValue = (TextView) endTimeLL.findViewById(R.id.date_info);
        startTimeLable.setText(getString(R.string.common_start_time));
        endTimeLable.setText(getString(R.string.common_end_time));

        fieldLL1.setVisibility(View.VISIBLE);
        fieldLL2.setVisibility(View.GONE);
        fieldLL3.setVisibility(View.GONE);
        textAreaLayout.setVisibility(View.VISIBLE);

        addLayout.setVisibility(View.GONE);
        addBtnLayout.setVisibility(View.GONE);

        fieldLL1_lableName.setText(getString(R.string.work_text_lable));
        fieldLL1_lableValue.setHint(getString(R.string.work_text_hint));
        fieldLL1_lableValue.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        fieldLL1_lableValue.setFilters(hoursFilters);

        textDelayLable.setText(getString(R.string.leave_delay_lable));
        textDelayContent.setHint(getString(R.string.leave_delay_hint));

        textAreaLable.setText(getString(R.string.work_textarea_lable));
        textAreaContent.setHint(getString(R.string.work_textarea_hint));
    }

    // 出差
    private void initBusinessApproval() {
        // Travel shows a second field capped at 90 characters, next to the hours field. Its
        // pickers are date only, because isFullDate is false.
        timeSelectLayout.setVisibility(View.VISIBLE);
        mHandOverLayout.setVisibility(View.GONE);

        // 设置日期
        startTimeLable = (TextView) startTimeLL.findViewById(R.id.date_id);
        startTimeValue = (TextView) startTimeLL.findViewById(R.id.date_info);
        endTimeLable = (TextView) endTimeLL.findViewById(R.id.date_id);
        endTimeValue = (TextView) endTimeLL.findViewById(R.id.date_info);
        startTimeLable.setText(getString(R.string.common_start_time));
        endTimeLable.setText(getString(R.string.common_end_time));

        fieldLL1.setVisibility(View.VISIBLE);
        fieldLL2.setVisibility(View.VISIBLE);
        fieldLL3.setVisibility(View.GONE);
        textAreaLayout.setVisibility(View.VISIBLE);

        addLayout.setVisibility(View.GONE);
        addBtnLayout.setVisibility(View.GONE);

        fieldLL1_lableName.setText(getString(R.string.business_text_lable));
        fieldLL1_lableValue.setHint(getString(R.string.business_text_hint));
        fieldLL1_lableValue.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        fieldLL1_lableValue.setFilters(hoursFilters);

        fieldLL2_lableName.setText(getString(R.string.business_text_lable2));
        fieldLL2_lableValue.setHint(getString(R.string.business_text_hint2));
        InputFilter[] filters = {new InputFilter.LengthFilter(90)};
        fieldLL2_lableValue.setFilters(filters);

        textDelayLable.setText(getString(R.string.leave_delay_lable));
        textDelayContent.setHint(getString(R.string.leave_delay_hint));

        textAreaLable.setText(getString(R.string.business_textarea_lable));
        textAreaContent.setHint(getString(R.string.business_textarea_hint));
    }

    // 报销
    private void initCostApproval() {
        // In the expense form the first field shows the computed total. It is disabled and its
        // right drawable is cleared so the user cannot edit it, and only calculateSum and the bind
        // methods write to it.
        timeSelectLayout.setVisibility(View.GONE);
        mHandOverLayout.setVisibility(View.GONE);
        fieldLL1.setVisibility(View.VISIBLE);
        fieldLL2.setVisibility(View.GONE);
        fieldLL3.setVisibility(View.GONE);
        textAreaLayout.setVisibility(View.GONE);

        addLayout.setVisibility(View.VISIBLE);
        addBtnLayout.setVisibility(View.VISIBLE);
        addTV.setText(getString(R.string.add_fee_item_btn_str));
        // addCostItemView ends with setCostItemTitle, which runs calculateSum. With the first
        // block still empty, that leaves the total field blank.
        addCostItemView();

        fieldLL1_lableName.setText(getString(R.string.fee_text_lable));
        fieldLL1_lableValue.setHint("");
        fieldLL1_lableValue.setEnabled(false);
        fieldLL1_lableValue.clearDrawableRight();
        textAreaLayout.setVisibility(View.GONE);
    }

    /**
     * 增加物品项
     */
    private void addGoodsItemView() {
        // Inflating with a null parent lets addView below supply the layout params. The block
        // holds a name (195 characters), a count and a free text area. Its views are kept in a
        // ViewItem added to addGoodsItemList, and setGoodsItemTitle then renumbers every block.
        View item = LayoutInflater.from(this).inflate(R.layout.approval_reusable_layout_item, null);

        TextView titleLable = (TextView) item.findViewById(R.id.text_name_tv);
        TextView itemDel = (TextView) item.findViewById(R.id.text_delete);

        LinearLayout itemField1 = (LinearLayout) item.findViewById(R.id.item1_name);
        TextView tv1lable = (TextView) itemField1.findViewById(R.id.text_id);
        CustomCleanEditView tv1value = (CustomCleanEditView) itemField1.findViewById(R.id.text_info);

        LinearLayout itemField2 = (LinearLayout) item.findViewById(R.id.item2_name);
        TextView tv2lable = (TextView) itemField2.findViewById(R.id.text_id);
        CustomCleanEditView tv2value = (CustomCleanEditView) itemField2.findViewById(R.id.text_info);

        LinearLayout itemField3 = (LinearLayout) item.findViewById(R.id.item_textarea_name);
        TextView tv3lable = (TextView) itemField3.findViewById(R.id.textarea_name);
        CustomNoEmojiEditText tv3value = (CustomNoEmojiEditText) itemField3.findViewById(R.id.textarea_info);

        // goods_lable1
        tv1lable.setText(getString(R.string.goods_lable1));
        tv1value.setHint(getString(R.string.goods_hint1));
        InputFilter[] filters1 = {new InputFilter.LengthFilter(195)};
        tv1value.setFilters(filters1);

        // goods_lable2
        tv2lable.setText(getString(R.string.goods_lable2));
        tv2value.setHint(getString(R.string.goods_hint2));
        // The number input type has no decimal flag, so only whole numbers can be typed. Nine
        // characters caps the count at 999999999.
        tv2value.setInputType(InputType.TYPE_CLASS_NUMBER );
        InputFilter[] filters2 = {new InputFilter.LengthFilter(9)};
        tv2value.setFilters(filters2);

        // goods_lable3
        tv3lable.setText(getString(R.string.goods_textarea_lable));
        tv3value.setHint(getString(R.string.goods_textarea_hint));

        // The block is attached to addLayout first. A later delete removes getBootItem from this
        // same parent.
        addLayout.addView(item);

        ViewItem viewItem = new ViewItem();
        viewItem.setBootItem(item);
        viewItem.setTitle(titleLable);
        viewItem.setDelView(itemDel);
        viewItem.setItemOne(tv1value);
        viewItem.setItemTwo(tv2value);
        viewItem.setItemThree(tv3value);
        addGoodsItemList.add(viewItem);
        setGoodsItemTitle();
    }


    /**
     * 增加费用项
     */
    private void addCostItemView() {
        // Builds an expense block with the same layout as a goods block. Here the second field is
        // a decimal amount with four fraction digits, and it is watched so the total updates.
        View item = LayoutInflater.from(this).inflate(R.layout.approval_reusable_layout_item, null);

        TextView titleLable = (TextView) item.findViewById(R.id.text_name_tv);
        TextView itemDel = (TextView) item.findViewById(R.id.text_delete);

        LinearLayout itemField1 = (LinearLayout) item.findViewById(R.id.item1_name);
        TextView tv1lable = (TextView) itemField1.findViewById(R.id.text_id);
        CustomCleanEditView tv1value = (CustomCleanEditView) itemField1.findViewById(R.id.text_info);

        LinearLayout itemField2 = (LinearLayout) item.findViewById(R.id.item2_name);
        TextView tv2lable = (TextView) itemField2.findViewById(R.id.text_id);
        CustomCleanEditView tv2value = (CustomCleanEditView) itemField2.findViewById(R.id.text_info);

        LinearLayout itemField3 = (LinearLayout) item.findViewById(R.id.item_textarea_name);
        TextView tv3lable = (TextView) itemField3.findViewById(R.id.textarea_name);
        CustomNoEmojiEditText tv3value = (CustomNoEmojiEditText) itemField3.findViewById(R.id.textarea_info);

        // fee_lable1
        tv1lable.setText(getString(R.string.fee_lable1));
        tv1value.setHint(getString(R.string.fee_hint1));
        InputFilter[] filters1 = {new InputFilter.LengthFilter(195)};
        tv1value.setFilters(filters1);

        // fee_lable2
        tv2lable.setText(getString(R.string.fee_lable2));
        tv2value.setHint(getString(R.string.fee_hint2));
        tv2value.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        tv2value.setFilters(cashierFilters);
        // Each edit to this amount field runs calculateSum, so the total follows every keystroke,
        // deletions included.
        tv2value.addTextChangedListener(new EditChangedListener(tv2value));

        // fee_lable3
        tv3lable.setText(getString(R.string.fee_textarea_lable));
        tv3value.setHint(getString(R.string.fee_textarea_hint));

        addLayout.addView(item);

        ViewItem viewItem = new ViewItem();
        viewItem.setBootItem(item);
        viewItem.setTitle(titleLable);
        viewItem.setDelView(itemDel);
        viewItem.setItemOne(tv1value);
        viewItem.setItemTwo(tv2value);
        viewItem.setItemThree(tv3value);
        // Registering the block before setCostItemTitle means the new block is counted in the
        // numbering, the 20-block cap and the sum.
        addCostItemList.add(viewItem);
        setCostItemTitle();
    }

    /**
     * Recomputes the total after each change to an amount field. calculateSum rescans every block
     * rather than using only the changed one.
     */
    class EditChangedListener implements TextWatcher {
        EditText editText;

        public EditChangedListener(EditText eText) {
            this.editText = eText;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Runs after the text has been committed, so calculateSum reads the new value.
            calculateSum();
        }
    }

    /**
     * 重新计算总计金额
     */
    private void calculateSum() {
        // Blank amounts are skipped, which counts them as 0. Non-empty text is parsed with
        // Double.parseDouble, which throws NumberFormatException on text that is not a number.
        double sum = 0;
        for (ViewItem item : addCostItemList) {
            if (!TextUtils.isEmpty(item.getItemTwo().getText())) {
                sum += Double.parseDouble(item.getItemTwo().getText().toString());
            }
        }

        // Above the cap the total field is cleared and a toast asks the user to change the item
        // amounts, while the item texts stay as typed. Example: two items of 10000000000 sum to
        // 20000000000, which is over the cap.
        if (sum > 19999999999.998) {
            fieldLL1_lableValue.setText("");
            showToastMessage("总金额超过限制,请修改明细中的金额!");
            return;
        }
        // A total of exactly zero, from all-blank or all-zero amounts, shows an empty field rather
        // than 0.
        if (sum > 0) {
            // The total uses the US-locale number format, capped at 4 fraction digits. Comma
            // grouping separators are stripped so the field holds a plain number. Example: 1234.5
            // + 0.25 formats as "1,234.75" and is shown as "1234.75".
            DecimalFormat df = (DecimalFormat) NumberFormat.getInstance(Locale.US);
            df.setMaximumFractionDigits(4);
            String valueStr = df.format(sum);
            if (valueStr.contains(",")) {
                valueStr = valueStr.replaceAll(",", "");
            }
            fieldLL1_lableValue.setText(valueStr);
        } else {
            fieldLL1_lableValue.setText("");
        }

    }

    /**
     * Renumbers every block, walking from the last to the first. With one block, the title gets an
     * empty number and no delete button. With several, each title gets its 1-based position and
     * every block but the first shows delete. Example: three blocks are titled 1, 2 and 3, and
     * only 2 and 3 can be deleted.
     */
    private void setCostItemTitle() {
        for (int i = addCostItemList.size() - 1; i >= 0; i--) {
            final ViewItem item = addCostItemList.get(i);
            if (1 == addCostItemList.size()) {
                item.getTitle().setText(String.format(getString(R.string.add_fee_item_tip), ""));
                item.getDelView().setVisibility(View.GONE);
            } else {
                item.getTitle().setText(String.format(getString(R.string.add_fee_item_tip), String.valueOf(i + 1)));
                if (i == 0) {
                    item.getDelView().setVisibility(View.GONE);
                } else {
                    item.getDelView().setVisibility(View.VISIBLE);
                }
                // The click listener is set again on every pass. It captures the ViewItem itself,
                // not its index, so after earlier blocks are removed it still deletes the block it
                // belongs to.
                item.getDelView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Removing the view, then the list entry, then renumbering keeps the
                        // titles, delete buttons, add button and total in step with the screen.
                        addLayout.removeView(item.getBootItem());
                        addCostItemList.remove(item);
                        setCostItemTitle();
                    }
                });
            }
        }
        // At 20 blocks the add row is hidden, and deleting a block brings it back.
        if (addCostItemList.size() >= 20) {
            addBtnLayout.setVisibility(View.GONE);
        } else {
            addBtnLayout.setVisibility(View.VISIBLE);
        }
        // The sum is recomputed here so that a deleted block's amount leaves the total.
        calculateSum();
    }

    /**
     * Renumbers goods blocks with the same rules as setCostItemTitle: empty number for a single
     * block, no delete on the first block, and the add row hidden at 20. There is no total to
     * recompute.
     */
    private void setGoodsItemTitle() {
        for (int i = addGoodsItemList.size() - 1; i >= 0; i--) {
            final ViewItem item = addGoodsItemList.get(i);
            if (1 == addGoodsItemList.size()) {
                item.getTitle().setText(String.format(getString(R.string.add_goods_item_tip), ""));
                item.getDelView().setVisibility(View.GONE);
            } else {
                item.getTitle().setText(String.format(getString(R.string.add_goods_item_tip), String.valueOf(i + 1)));
                if (i == 0) {
                    item.getDelView().setVisibility(View.GONE);
                } else {
                    item.getDelView().setVisibility(View.VISIBLE);
                }
                item.getDelView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        addLayout.removeView(item.getBootItem());
                        addGoodsItemList.remove(item);
                        setGoodsItemTitle();
                    }
                });
            }
        }
        if (addGoodsItemList.size() >= 20) {
            addBtnLayout.setVisibility(View.GONE);
        } else {
            addBtnLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initTitle(String title) {
        mTopView.showCenterWithoutImage(title);
    }

    @OnClick({R.id.tv_add_item, R.id.bt_submit, R.id.hand_over_add_icon, R.id.rl_select_pic,R.id.rl_select_file,R.id.iv_add_icon})
    public void btOnClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add_item:
                if ("5".equals(parentFlowId)) {
                    addCostItemView();
                } else if ("8".equals(parentFlowId)) {
                    addGoodsItemView();
                }
                break;
            case R.id.bt_submit:
                mCreateApprovalPresenter.subCreateApproval();
                break;
            // hand_over_add_icon and iv_add_icon call the same presenter methods as the grids' add
            // cells, so both entry points open the same picker.
            case R.id.hand_over_add_icon:
                mCreateApprovalPresenter.selectWorkHandOver();
                break;
            case R.id.rl_select_pic:
                mCreateApprovalPresenter.selectPhotoFromLocal();
                break;
            case R.id.rl_select_file:
                mCreateApprovalPresenter.selectAttachment();
                break;
            case R.id.iv_add_icon:
                mCreateApprovalPresenter.selectApprover();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes must match the ones used to start each picker: 1000 in
        // startSelectPicActivity, SELECT_ATTACHMENT_REQUEST in startSelectAttachmentActivity, 666
        // and 668 in the two user pickers. Results without RESULT_OK only reach super.
        if(requestCode == 1000 && resultCode== Activity.RESULT_OK){
             mCreateApprovalPresenter.handleSelectedPics(data);
        }else if(requestCode == SELECT_ATTACHMENT_REQUEST && resultCode == Activity.RESULT_OK){
            mCreateApprovalPresenter.handleSelectedAttachs(data);
        }else if(requestCode == 666 && resultCode == Activity.RESULT_OK){
            mCreateApprovalPresenter.getSelectedApprover(data);
        }else if(requestCode == 668 && resultCode == Activity.RESULT_OK){
            mCreateApprovalPresenter.getSelectWorkHandOver(data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Kept as strings from the bundle. bindData and initFormView parse them with Integer.valueOf,
     * while btOnClick compares parentFlowId as a string.
     */
    private String parentFlowId;
    private String childFlowId;

    /**
     * Also decides what setResultIntent returns: an empty intent for a resubmit, or one aimed at
     * OaApprovalActivity otherwise.
     */
    private boolean isResubmit;

    private OaCreateApprovalPresenter mCreateApprovalPresenter;

    private ApplyDetailBean oldDetail;
    private ApprovalListAdapter selectAdapter;

    /**
     * Request code for the file picker, checked again in onActivityResult.
     */
    private static final int SELECT_ATTACHMENT_REQUEST=1616;



    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Joins the current approvers' user ids with a comma after each one; for example, ids 7 and 9
     * give "7,9,". trim removes only whitespace, so the trailing comma is kept. The picker is
     * passed -1 and true, and its result returns under request code 666.
     */
    @Override
    public void startSelectApproverActivity(List<Contact> data,int maxNum) {
        StringBuffer buffer = new StringBuffer();
        for(int i = 0;i<data.size();i++){
            buffer.append(data.get(i).getUserId()).append(",");
        }
        SelectUserActivity.showSelectUser(this,buffer.toString().trim(),-1,true,666);
    }

    /**
     * Builds the same comma list from the current hand-over contacts. The picker is passed false
     * instead of true, and its result returns under 668.
     */
    @Override
    public void startSelectWorkHandOver(List<Contact> data, int maxNum) {
        StringBuffer buffer = new StringBuffer();
        for(int i = 0;i<data.size();i++){
            buffer.append(data.get(i).getUserId()).append(",");
        }
        SelectUserActivity.showSelectUser(this,buffer.toString().trim(),-1,false,668);
    }

    @Override
    public void startSelectAttachmentActivity() {

        // Allows at most 9 attachments in total, so the picker may add 9 minus the current count.
        // Each file is limited to 1024*1024*10 = 10485760 bytes. Example: with 3 files attached,
        // up to 6 more can be picked.
        CommonFileSelectActivity.navCommonFileSelectActivity(this,9-mCreateApprovalPresenter.getFileList().size(), 1024L * 1024 * 10,SELECT_ATTACHMENT_REQUEST);
        // Runs the forward page transition after the file picker starts.
        ActivityJumpUtils.pageForwardAnim(this);
    }

    @Override
    public void startSelectPicActivity(List<PhotoInfo> mTempList, int maxNum) {
        // The presenter supplies the already chosen photos and the limit. The result comes back
        // under request code 1000 to handleSelectedPics.
        AlbumActivity.showAlbum(this, mTempList, false, true, maxNum, 0, 1000);
    }

    @Override
    public void updatePicList(List<FileBean> fileList) {
        // A null or empty list hides the picture row without updating the adapter. A non-empty
        // list replaces the adapter's data.
        if(fileList!=null && fileList.size()>0){
            pictureRV.setVisibility(View.VISIBLE);
            addPictureAdapter.updateData(fileList);
        }else{
            pictureRV.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateFileList(List<FileBean> fileList) {
        // Same rule as pictures: the attachment list is visible only when there is at least one
        // file.
        if(fileList!=null && fileList.size()>0){
            attachmentRV.setVisibility(View.VISIBLE);
            attachmentAdapter.updateData(fileList);
        }else{
            attachmentRV.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateApprovalList(List<Contact> fileList) {
        // With at least one approver, the standalone add icon is hidden and the grid shows the
        // contacts. With none, the icon returns and the grid is hidden.
        if(fileList!=null && fileList.size()>0){
            addUserIv.setVisibility(View.GONE);
            approverGV.setVisibility(View.VISIBLE);
            approvalListAdapter.notifyDataChange(fileList);
        }else{
            addUserIv.setVisibility(View.VISIBLE);
            approverGV.setVisibility(View.GONE);
        }

    }

    @Override
    public void updateApprovalHandOverList(List<Contact> handOvers) {
        // The hand-over list follows the same icon-or-grid rule as the approver list.
        if(handOvers != null && handOvers.size() > 0){
            mHandOverImageView.setVisibility(View.GONE);
            mHandOverGridView.setVisibility(View.VISIBLE);
            selectAdapter.notifyDataChange(handOvers);
        }else{
            mHandOverImageView.setVisibility(View.VISIBLE);
            mHandOverGridView.setVisibility(View.GONE);
        }
    }

    @Override
    public void updatePicListAfterDeleteItem(int position, List<FileBean> picList) {
        // notifyItemRemoved animates the removal, and notifyItemRangeChanged rebinds the items
        // after it so their stored positions shift down by one.
        addPictureAdapter.notifyItemRemoved(position);
        addPictureAdapter.notifyItemRangeChanged(position, picList.size());
        if(picList==null||picList.isEmpty()){
            pictureRV.setVisibility(View.GONE);
        }else{
            pictureRV.setVisibility(View.VISIBLE);
        }
    }



    @Override
    public void updatePicListAfterInsertItem(int position) {
        // The row is made visible before the insert is reported, so the first added picture
        // appears.
        pictureRV.setVisibility(View.VISIBLE);
        addPictureAdapter.notifyItemInserted(position);
    }


    @Override
    public void updateFileListAfterDeleteItem(int position, List<FileBean> fileList) {
        // Same removal pattern as pictures: rebinding the following rows keeps their delete
        // positions correct.
        attachmentAdapter.notifyItemRemoved(position);
        attachmentAdapter.notifyItemRangeChanged(position,fileList.size());
        if(fileList==null||fileList.isEmpty()){
            attachmentRV.setVisibility(View.GONE);
        }else{
            attachmentRV.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void updateFileListAfterInsertItem(int position) {
        attachmentRV.setVisibility(View.VISIBLE);
        attachmentAdapter.notifyItemInserted(position);
    }

    @Override
    public void startPreviewImgPage(List<PhotoInfo> imgList, int position) {
        PhotoPreviewActivity.showPhotoPreview(this, imgList, 1, position);
    }

    @Override
    public String getStartTimeText() {
        // Returns the displayed text, not the stored millis, so the presenter reads the string
        // written by a picker or by bindTimeViewData.
        return startTimeValue.getText().toString();
    }

    @Override
    public String getEndTimeText() {
        return endTimeValue.getText().toString();
    }

    @Override
    public String getItemOneText() {
        // In the expense form this is the computed total written by calculateSum, not text the
        // user typed.
        return fieldLL1_lableValue.getText().toString();
    }

    @Override
    public String getItemTwoText() {
        return fieldLL2_lableValue.getText().toString();
    }

    @Override
    public String getItemThreeText() {
        return fieldLL3_lableValue.getText().toString();
    }

    @Override
    public String getDescriptionText() {
        return textAreaContent.getText().toString();
    }

    @Override
    public String getDelayText() {
        return textDelayContent.getText().toString();
    }

    @Override
    public boolean isDelay() {
        // Returns true while the delay block is shown. The start pickers, displayDelay and the
        // bind methods that receive delay text control that.
        return textDelayLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Builds one bean per block in display order from the raw field text. Blank fields become
     * empty strings, and amounts are passed as text without parsing.
     */
    @Override
    public List<ExpenseItemBean> getFeeItemsData() {
        List<ExpenseItemBean> feeList = new ArrayList<>();
        for (int i = 0; i < addCostItemList.size(); i++) {
            ViewItem item = addCostItemList.get(i);
            ExpenseItemBean bean = new ExpenseItemBean();
            bean.setItemName(item.getItemOne().getText().toString());
            bean.setItemAmount(item.getItemTwo().getText().toString());
            bean.setDescription(item.getItemThree().getText().toString());
            feeList.add(bean);
        }
        return feeList;
    }

    @Override
    public List<GoodsItemBean> getGoodsItemsData() {
        List<GoodsItemBean> goodsList = new ArrayList<>();
        for (int i = 0; i < addGoodsItemList.size(); i++) {
            ViewItem item = addGoodsItemList.get(i);
            GoodsItemBean bean = new GoodsItemBean();
            bean.setItemName(item.getItemOne().getText().toString());
            bean.setItemCount(item.getItemTwo().getText().toString());
            bean.setDescription(item.getItemThree().getText().toString());
            goodsList.add(bean);
        }
        return goodsList;
    }

    @Override
    public boolean checkFeeItem() {
        for (int i = 0; i < addCostItemList.size(); i++) {
            ViewItem item = addCostItemList.get(i);
            String itemOne = item.getItemOne().getText().toString();
            String itemTwo = item.getItemTwo().getText().toString();
            if (TextUtils.isEmpty(itemOne)) {
                showToastMessage(String.format(mContext.getString(R.string.common_content_can_not_is_null_str), mContext.getString(R.string.fee_lable1)));
                return false;
            }
            if (TextUtils.isEmpty(itemTwo)) {
                showToastMessage(String.format(mContext.getString(R.string.common_content_can_not_is_null_str), mContext.getString(R.string.fee_lable2)));
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isFeeEdit() {
        for (int i = 0; i < addCostItemList.size(); i++) {
            ViewItem item = addCostItemList.get(i);
            String itemOne = item.getItemOne().getText().toString();
            String itemTwo = item.getItemTwo().getText().toString();
            String itemThree = item.getItemThree().getText().toString();
            if (!TextUtils.isEmpty(itemOne) || !TextUtils.isEmpty(itemTwo) || !TextUtils.isEmpty(itemThree)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean checkGoodsItem() {
        for (int i = 0; i < addGoodsItemList.size(); i++) {
            ViewItem item = addGoodsItemList.get(i);
            String itemOne = item.getItemOne().getText().toString();
            String itemTwo = item.getItemTwo().getText().toString();
            if (TextUtils.isEmpty(itemOne)) {
                showToastMessage(String.format(mContext.getString(R.string.common_content_can_not_is_null_str), mContext.getString(R.string.goods_lable1)));
                return false;
            }
            if (TextUtils.isEmpty(itemTwo)) {
                showToastMessage(String.format(mContext.getString(R.string.common_content_can_not_is_null_str), mContext.getString(R.string.goods_lable2)));
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isGoodsEdit() {
        for (int i = 0; i < addGoodsItemList.size(); i++) {
            ViewItem item = addGoodsItemList.get(i);
            String itemOne = item.getItemOne().getText().toString();
            String itemTwo = item.getItemTwo().getText().toString();
            String itemThree = item.getItemThree().getText().toString();
            if (!TextUtils.isEmpty(itemOne) || !TextUtils.isEmpty(itemTwo) || !TextUtils.isEmpty(itemThree)) {
                return false;
            }
        }
        return true;
    }


    /**
     * Read by DateViewClickListener to pick the date-and-time dialog or the date-only dialog.
     * initFormView sets it per type.
     */
    private boolean isFullDate = true;
    /**
     * Picked times in millis. 0 means not yet set: the picker then opens on the current time, and
     * the range check is skipped for that side.
     */
    private long startTime,endTime;

    @Override
    public void bindTimeViewData(long startTime,long endTime,boolean isFullDate){
        // A time is stored and shown only when DateUtils.longToDate gives non-empty text for it.
        // The isFullDate parameter, not the field of the same name, chooses full date and time or
        // date only.
        if (!TextUtils.isEmpty(DateUtils.longToDate(startTime))) {
            this.startTime = startTime;
            startTimeValue.setText(isFullDate ? DateUtils.longToDate(startTime) : DateUtils.longToDateNoTime(startTime));
        }
        if (!TextUtils.isEmpty(DateUtils.longToDate(endTime))) {
            this.endTime = endTime;
            endTimeValue.setText(isFullDate ? DateUtils.longToDate(endTime) : DateUtils.longToDateNoTime(endTime));
        }
    }

    @Override
    public void bindCommonViewData(String item1,String item2){
        // Empty values leave the fields as they are, so the hints stay visible.
        if (!TextUtils.isEmpty(item1)) {
            fieldLL1_lableValue.setText(item1);
        }

        if (!TextUtils.isEmpty(item2)) {
            textAreaContent.setText(item2);
        }
    }

    @Override
    public void bindLeaveViewData(String hoursFormat,String item1,String item2) {

        if (!TextUtils.isEmpty(hoursFormat)) {
            fieldLL1_lableValue.setText(hoursFormat);
        }
        if (!TextUtils.isEmpty(item1)) {
            textAreaContent.setText(item1);
        }

        // Non-empty delay text also makes the delay block visible, so isDelay returns true for the
        // resubmitted form.
        if (!TextUtils.isEmpty(item2)) {
            textDelayLayout.setVisibility(View.VISIBLE);
            textDelayContent.setText(item2);
        }
    }

    @Override
    public void bindWorkViewData(String hoursFormat,String item1,String item2) {

        if (!TextUtils.isEmpty(hoursFormat)) {
            fieldLL1_lableValue.setText(hoursFormat);
        }
        if (!TextUtils.isEmpty(item1)) {
            textAreaContent.setText(item1);
        }

        // Same handling as bindLeaveViewData: hours to the first field, reason to the text area,
        // and delay text revealing its block.
        if (!TextUtils.isEmpty(item2)) {
            textDelayLayout.setVisibility(View.VISIBLE);
            textDelayContent.setText(item2);
        }
    }
    @Override
    public void bindTravelViewData(String hoursFormat,String locationStr,String item1,String item3) {

        if (!TextUtils.isEmpty(hoursFormat)) {
            fieldLL1_lableValue.setText(hoursFormat);
        }
        // Travel is the only bind method that fills the second field, with the location text.
        if (!TextUtils.isEmpty(locationStr)) {
            fieldLL2_lableValue.setText(locationStr);
        }
        if (!TextUtils.isEmpty(item1)) {
            textAreaContent.setText(item1);
        }

        if (!TextUtils.isEmpty(item3)) {
            textDelayLayout.setVisibility(View.VISIBLE);
            textDelayContent.setText(item3);
        }
    }
    @Override
    public void bindFeeViewData(String amount) {
        // Sets the total field directly. bindFeeItemsData later overwrites it with a sum of the
        // item amounts.
        if (!TextUtils.isEmpty(amount)) {
            fieldLL1_lableValue.setText(amount);
        }
    }
    @Override
    public void bindGoodsViewData(String description) {
        if (!TextUtils.isEmpty(description)) {
            fieldLL1_lableValue.setText(description);
        }
    }

    @Override
    public void bindFeeItemsData(List<ExpenseItemBean> datas) {

        // The form already holds one block from initCostApproval, so one block is added per extra
        // entry: three entries add two blocks. The blocks are then filled by index.
        if (datas != null && datas.size() > 1) {
            for (int i = 1; i < datas.size(); i++) {
                addCostItemView();
            }

        }
        // The total is summed from the raw amounts, not the formatted text, and written once at
        // the end. Each amount setText also fires calculateSum along the way, and this final write
        // replaces whatever those calls left. Example: amounts 12.5 and 7.5 give 20.0 for
        // getCashierFormatToFour.
        double itemTwoSum = 0;
        for (int i = 0; i < datas.size(); i++) {
            ExpenseItemBean dataItem = datas.get(i);
            ViewItem viewItem = addCostItemList.get(i);

            if (dataItem != null && !TextUtils.isEmpty(dataItem.getItemName())) {
                viewItem.getItemOne().setText(dataItem.getItemName());
            }
            if (dataItem != null && !TextUtils.isEmpty(dataItem.getItemAmount())) {
                // Double.valueOf throws NumberFormatException if a stored amount is not a number.
                viewItem.getItemTwo().setText(DataFormatUtils.getCashierFormatToFour(Double.valueOf(dataItem.getItemAmount())));
                itemTwoSum += Double.valueOf(dataItem.getItemAmount());
            }
            if (dataItem != null && !TextUtils.isEmpty(dataItem.getDescription())) {
                viewItem.getItemThree().setText(dataItem.getDescription());
            }
        }
        fieldLL1_lableValue.setText(DataFormatUtils.getCashierFormatToFour(Double.valueOf(itemTwoSum)));
    }

    @Override
    public void bindGoodsItemsData(List<GoodsItemBean> datas) {

        // The same one-block-per-extra-entry growth as the expense list, since initGoodsApproval
        // already added the first block.
        if (datas != null && datas.size() > 1) {
            for (int i = 1; i < datas.size(); i++) {
                addGoodsItemView();
            }
        }
        for (int i = 0; i < datas.size(); i++) {
            GoodsItemBean dataItem = datas.get(i);
            ViewItem viewItem = addGoodsItemList.get(i);

            if (dataItem != null && !TextUtils.isEmpty(dataItem.getItemName())) {
                    viewItem.getItemOne().setText(dataItem.getItemName());
            }
            if (dataItem != null && !TextUtils.isEmpty(dataItem.getItemCount())) {
                viewItem.getItemTwo().setText(dataItem.getItemCount());
            }
            if (dataItem != null && !TextUtils.isEmpty(dataItem.getDescription())) {
                viewItem.getItemThree().setText(dataItem.getDescription());
            }
        }

    }

    @Override
    public void setResultIntent(String newId) {
        // A resubmit returns an empty intent, while a new request sets OaApprovalActivity as the
        // component. In both cases newId is attached, which is null when leaving through the back
        // path, and RESULT_OK is set before goBackToFrontActivity.
        Intent intent = null;
        if(isResubmit){
            intent = new Intent();
        }else{
            intent = new Intent(OaApprovalCreateActivity.this,OaApprovalActivity.class);
        }
        intent.putExtra("newId",newId);
        setResult(Activity.RESULT_OK,intent);
        goBackToFrontActivity();
    }

    @Override
    public void showExitInfo(List<TypeBean> items,AdapterView.OnItemClickListener clickListener) {
        // The popup is anchored below the top bar. Its items and click handler both come from the
        // presenter.
        MoreSetPopupWindow popWindow = new MoreSetPopupWindow(this);
        popWindow.fillListView(items,clickListener);
        popWindow.showAsDropDown(mTopView);
    }

    @Override
    public void displayDelay() {
        // Lets the presenter reveal the delay block without a date pick, which makes isDelay
        // return true.
        textDelayLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showProgressDialog() {
        DialogUtil.showProgress(this);
    }

    @Override
    public void cancelProgressDialog() {
        DialogUtil.cancelProgress();
    }

    @Override
    public void showToastMessage(String msg) {
        DialogUtil.showToast(this, msg);
    }

    /**
     * 删除图片
     * @param position
     */
    @Override
    public void OnDeleteItem(int position) {
        // Adapter callbacks pass the item position on to the presenter, which owns the picture
        // list.
        mCreateApprovalPresenter.deletePictureItem(position);
    }
    /**
     * 点击预览图片
     * @param position
     */
    @Override
    public void OnPreviewItem(int position) {
        // The presenter builds the photo list and calls startPreviewImgPage with it.
        mCreateApprovalPresenter.previewPicture(position);
    }
    /**
     * 删除附件
     * @param position
     */
    @Override
    public void OnDeleteItemClick(int position) {
        // Passes the attachment position on to the presenter, which owns the file list.
        mCreateApprovalPresenter.deleteAttachmentItem(position);
    }

    public String getSubTypeName() {
        // Maps the child id string to a fixed display name. Ids 21 to 27 and 11 to 15 are matched,
        // and any other id gives an empty string. childFlowId must be non-null here.
        String subName = "";
        if(childFlowId.equals("21")){
            subName = "事假";
        }else if(childFlowId.equals("22")){
            subName = "病假";
        }else if(childFlowId.equals("27")){
            subName = "调休";
        }else if(childFlowId.equals("24")){
            subName = "年假";
        }else if(childFlowId.equals("23")){
            subName = "婚假";
        }else if(childFlowId.equals("25")){
            subName = "生育假";
        }else if(childFlowId.equals("26")){
            subName = "其他";
        }else if(childFlowId.equals("11")){
            subName = "转正审批";
        }else if(childFlowId.equals("12")){
            subName = "招聘审批";
        }else if(childFlowId.equals("13")){
            subName = "晋升审批";
        }else if(childFlowId.equals("14")){
            subName = "合同续签";
        }else if(childFlowId.equals("15")){
            subName = "其他";
        }
        return subName;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key replays the top bar's left click, so it follows the same exit-or-prompt
        // path. Returning true stops the default finish.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            mTopView.getLeftLayout().performClick();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    // 设置日期的回调类
    class DateViewClickListener implements View.OnClickListener {
        /**
         * Each listener remembers the view it writes into and whether it edits the start time (0)
         * or the end time (1). The picked millis go to the shared startTime and endTime fields.
         */
        public DateViewClickListener(TextView tView, int type) {
            this.showView = tView;
            this.timeFlag = type;
        }

        TextView showView;
        int timeFlag;

        @Override
        public void onClick(View v) {
            long cTime = 0;
            // The dialog opens on this side's stored time if one is set, otherwise on the current
            // time.
            if (timeFlag == 0 && startTime > 0) {
                cTime = startTime;
            } else if (timeFlag == 1 && endTime > 0) {
                cTime = endTime;
            } else {
                cTime = System.currentTimeMillis();
            }
            String dateString = "";
            if (isFullDate) {
                dateString = DateUtils.longToDate(cTime);
            } else {
                dateString = DateUtils.longToDateNoTime(cTime);
            }
            // The date-and-time dialog is used only when the formatted text contains ':'. The text
            // is split on a space, '-' and ':' into year, month, day, hour and minute, which
            // requires a "y-M-d H:m" shape. Otherwise the date-only dialog gets the string as it
            // is.
            if (isFullDate && dateString.contains(":")) {
                String[] timeTemp = dateString.split(" ");
                String[] temp = timeTemp[0].split("-");
                String[] temp2 = timeTemp[1].split(":");
                int year = Integer.parseInt(temp[0]);
                int month = Integer.parseInt(temp[1]);
                int day = Integer.parseInt(temp[2]);
                int hour = Integer.parseInt(temp2[0]);
                int minute = Integer.parseInt(temp2[1]);

                DateSelectDialogUtil.showDateAndTimePickDialog(mContext, new DateSelectDialogUtil.OnCompDateTimeSetListener() {

                    @Override
                    public void onCompDateTimeSet(DTPDialog dtDialog, int year, int monthOfYear, int dayOfMonth, int hour, int minute) {
                        // Calendar months are zero-based, so one is added for display only.
                        int month = monthOfYear + 1;
                        Calendar cal = Calendar.getInstance();
                        // Seconds are fixed at 59, but milliseconds come from the moment each
                        // Calendar was created.
                        cal.set(year, monthOfYear, dayOfMonth, hour, minute, 59);
                        // The pick is checked before startTime or endTime is stored. If the check
                        // below rejects the pick, the field text and the stored millis keep their
                        // old values.
                        long picked = cal.getTimeInMillis();
                        long newStart = timeFlag == 0 ? picked : startTime;
                        long newEnd = timeFlag == 0 ? endTime : picked;
                        // The check runs only when both sides are set. In the same minute, two
                        // picks differ by under a second and are rejected. A one-minute gap is at
                        // least 59001 ms, so it passes the 59000 ms limit.
                        if (newEnd != 0 && newStart != 0 && (newEnd <= newStart || (newEnd - newStart) <= 59000)) {
                            showToastMessage("结束时间不能小于等于开始时间");
                            return;
                        }
                        if (timeFlag == 0) {
                            startTime = picked;
                            // A start already in the past shows the delay block, and a future
                            // start hides it.
                            if(startTime < System.currentTimeMillis()) {
                                textDelayLayout.setVisibility(View.VISIBLE);
                            } else {
                                textDelayLayout.setVisibility(View.GONE);
                            }
                        }else{
                            endTime = picked;
                        }
                        // Pads month, day, hour and minute to two digits; for example, month 3 and
                        // minute 5 become 03 and 05. The result reads year-MM-dd HH:mm.
                        showView.setText(String.format("%s %s:%s", String.format("%d-%s-%s", year, month < 10 ? "0" + month : month, dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth),
                                hour < 10 ? "0" + hour : hour, minute < 10 ? "0" + minute : minute));
                    }
                }, year, month - 1, day, hour, minute, 1);
            } else {
                DateSelectDialogUtil.showDataPickDialog(mContext, new DateSelectDialogUtil.OnCompDateSetListener() {
                    @Override
                    public void onCompDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        int month = monthOfYear + 1;
                        Calendar cal = Calendar.getInstance();
                        // Setting only the date keeps the current time of day in picked.
                        // DateUtils.isLeftBeforeRightByDay decides whether the range is accepted.
                        cal.set(year, monthOfYear, dayOfMonth);
                        long picked = cal.getTimeInMillis();
                        long newStart = timeFlag == 0 ? picked : startTime;
                        long newEnd = timeFlag == 0 ? endTime : picked;
                        if (newEnd != 0 && newStart != 0 && !DateUtils.isLeftBeforeRightByDay(newStart, newEnd)) {
                            showToastMessage("结束时间不能小于开始时间");
                            return;
                        }
                        if (timeFlag == 0) {
                           startTime = picked;
                            Calendar calendar = Calendar.getInstance();
                            // For date-only picks, the delay test compares 9:00 on the picked day
                            // with now. Picking today after 9:00, or any earlier day, shows the
                            // delay block.
                            calendar.set(year, monthOfYear, dayOfMonth, 9, 0 ,0);
                            long afterNineTime = calendar.getTimeInMillis();
                            if(afterNineTime < System.currentTimeMillis()) {
                                textDelayLayout.setVisibility(View.VISIBLE);
                            } else {
                                textDelayLayout.setVisibility(View.GONE);
                            }
                        } else {
                            endTime = picked;
                        }
                        // Writes the date as year-MM-dd with the same zero padding as the
                        // date-and-time format.
                        showView.setText(String.format("%d-%s-%s", year, month < 10 ? "0" + month : month, dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth));
                    }
                }, dateString);
            }
        }
    }


    @Override
    public void finish() {
        super.finish();
    }

    private void isEdit() {
        String startTime = startTimeValue.getText().toString();
        String endTime = endTimeValue.getText().toString();
        String value1 = fieldLL1_lableValue.getText().toString();
        String value2 = fieldLL2_lableValue.getText().toString();
        String value3 = fieldLL3_lableValue.getText().toString();
        String content = textAreaContent.getText().toString();
        List<FileBean> files = mCreateApprovalPresenter.getPictureList();

    }
}
