/*
 * Edits one navigation group: its name, key, ring, answer strategy, time and area strategy, and
 * whether it has child groups. showNavigationEdit packs the group detail, its seat list and its
 * child-group list into extras, and initBundle reads them back. bindData then builds the list
 * header, starts the ring-list request and fills the form from the detail. Clicks on header rows
 * open pickers or other screens, and onActivityResult copies their results into the same fields.
 * saveNavigation validates those fields, packs them into one JSON string and posts it to
 * EDIT_NAVIGATION; switching child groups on or off can also remove seats or child groups on the
 * server right away.
 */
package cn.talvotor.shell.skt.activity.seat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.activity.SktActivity;
import cn.talvotor.shell.skt.adapter.SktChildNavigationAdapter;
import cn.talvotor.shell.skt.adapter.SktNavigationSeatAdapter;
import cn.talvotor.shell.skt.api.SktUrlConstant;
import cn.talvotor.shell.skt.api.task.SktCommonConnectTask;
import cn.talvotor.shell.skt.data.SktBaseBean;
import cn.talvotor.shell.skt.data.SktChildNavigation;
import cn.talvotor.shell.skt.data.SktNavigationDetail;
import cn.talvotor.shell.skt.data.SktNavigationSeat;
import cn.talvotor.shell.skt.data.SktRingList;
import cn.talvotor.shell.skt.data.SktType;
import cn.talvotor.shell.skt.data.SktTypeBean;
import cn.talvotor.shell.skt.utils.FileLoader;
import cn.talvotor.shell.skt.utils.SktAppJsonUtil;
import cn.talvotor.shell.skt.utils.SktIvrUtil;
import cn.talvotor.shell.skt.utils.SktTipsUtil;
import cn.talvotor.shell.skt.views.SelectItemPopupWindow;
import cn.talvotor.shell.unicomcenter.api.task.listener.ResponseStringLister;
import cn.talvotor.shell.unicomcenter.utils.ShareUtils;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomCleanEditView;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;
import cn.talvotor.shell.unicomcenter.widget.customviews.xpulltorefresh.XListView;

import com.melderia.melderia_lib_v1.util.SoftInputUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@ContentView(R.layout.skt_navigation_detail)
public class SktNavigationEditActivity extends SktActivity implements View.OnClickListener {

    /**
     * Top bar injected from the content layout; bindData sets its right-side text to the save
     * label, and the click on common_right_layout is routed to OnClick.
     */
    @ViewInject(R.id.common_topview)
    private CustomTopView mTopView;

    /**
     * Holds the header built by headView and, below it, either the seat adapter or the child-group
     * adapter, swapped as the child-group switch and entry method change.
     */
    @ViewInject(android.R.id.list)
    private XListView mListView;

    /**
     * Group detail received through the "navigation_detail" extra; almost every branch in
     * initNavigationDetail, onClick and saveNavigation reads its result map.
     */
    private SktNavigationDetail mNavigationDetail;

    /**
     * Seats of this group from the "seat_list" extra; removeSeats clears it in place, and the
     * request code 600 result replaces it with a new list.
     */
    private List<SktNavigationSeat> mSeatList;

    private RelativeLayout mNameLayout;

    private RelativeLayout mKeyLayout;

    private RelativeLayout mRingLayout;

    private RelativeLayout mSetLayout;

    private RelativeLayout mPushLayout;

    private RelativeLayout mKeyLengthLayout;

    private RelativeLayout mStrategyLayout;

    private RelativeLayout mSeatLayout;

    private RelativeLayout mTimeStrategyLayout;

    private RelativeLayout mAreaStrategyLayout;

    private CustomCleanEditView mNameView;

    private CustomCleanEditView mKeyView;

    private TextView mRingView;

    private TextView mPushView;

    private TextView mKeyLengthView;

    /**
     * Its image shows the child-group state: the open drawable goes with isSetChild true and the
     * close drawable with false.
     */
    private ImageView mSetSwitch;

    /**
     * Opens the seat sort screen; initNavigationDetail shows it only when the strategy is
     * sequential answering (0).
     */
    private ImageView mSeatSort;

    /**
     * Adapter over the seat list; it is replaced rather than updated in most places, so any code
     * holding an older adapter reference sees stale data.
     */
    private SktNavigationSeatAdapter mAdapter;

    /**
     * Caption above the list, set to the seat-list title by seatShow and to the child-group title
     * by childNavigationShow.
     */
    private TextView mLabelName;

    private TextView mStrategyView;

    /**
     * True while child groups are switched on; saveNavigation sends hasChildNavigation "1" only in
     * that case, and the switch handler branches on it.
     */
    private boolean isSetChild = false;

    /**
     * Ring choices for the ring picker; empty until the INIT_NAVIGATION request succeeds, after
     * which the first entry is a placeholder with an empty id.
     */
    private List<SktType> mRingList = new ArrayList<>();

    /**
     * Id of the chosen ring, taken from the detail and then from the ring picker; saveNavigation
     * turns "null", an empty value or a quoted "null" into an empty ringId.
     */
    private String mRingId = "";

    /**
     * Sent as answerStrategy; it holds the id picked in the strategy list, and the value "0" goes
     * with the sequential answering label.
     */
    private String mStrategyId = "0";

    /**
     * Either "key_push" or "shunt_push"; saveNavigation sends key length and child keys only for
     * "key_push", and the push picker swaps the list on this value.
     */
    private String mPushId = "key_push";

    /**
     * Only pre-selects the current entry in the key length picker; saveNavigation reads the text
     * of mKeyLengthView instead.
     */
    private String mKeyLengthId = "";

    private TextView mTimeStrategy;

    private TextView mAreaStrategy;

    /**
     * Null until the time row is first opened or a time result arrives; for the weekly type it
     * holds comma-joined times, one per period.
     */
    private String mStartTime;

    private String mEndTime;

    /**
     * Comma-joined weekdays, index-aligned with mStartTime and mEndTime; only the weekly type
     * fills it.
     */
    private String mAppointTime = "";

    /**
     * Time strategy type: 1 shows all time, 2 weekly time, 3 holidays; passed to the time screen
     * and updated from its result.
     */
    private int mNavigationTimeType = 1;

    /**
     * 当前选中地区(地区id)
     */
    private String mAreaCode = "";

    /**
     * 当前选择的地区名称
     */
    private String mAreaTitle = "";

    /**
     * 地区策略类型
     */
    private int mNavigationAreaType = 1;

    /**
     * Child groups from the "child_navigation" extra; formIdJson and formKeyJson walk it by index,
     * and deleteNavigationRemoveSeats clears it after a successful delete.
     */
    private List<SktChildNavigation> mChildList;

    /**
     * Child-group adapter; formKeyJson reads the entered keys from its backDataMap, so it must be
     * the one built over mChildList when saving with key entry.
     */
    private SktChildNavigationAdapter mChildAdapter;

    /**
     * Starts this screen with the three values under the keys that initBundle reads. The two lists
     * are cast to Serializable, so their runtime class must be serializable (an ArrayList is), or
     * the cast throws ClassCastException.
     */
    public static void showNavigationEdit(Activity activity, SktNavigationDetail sktNavigationDetail, List<SktNavigationSeat> seatList, List<SktChildNavigation> sktChildNavigationList) {
        Intent in = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("navigation_detail", sktNavigationDetail);
        bundle.putSerializable("seat_list", (Serializable) seatList);
        bundle.putSerializable("child_navigation", (Serializable) sktChildNavigationList);
        in.setClass(activity, SktNavigationEditActivity.class);
        in.putExtras(bundle);
        activity.startActivity(in);
    }

    @Override
    protected void initBundle(Bundle bundle) {
        mNavigationDetail = (SktNavigationDetail) bundle.getSerializable("navigation_detail");
        mSeatList = (List<SktNavigationSeat>) bundle.getSerializable("seat_list");
        mChildList = (List<SktChildNavigation>) bundle.getSerializable("child_navigation");
    }

    @Override
    protected void bindData() {
        // headView must be added before initNavigationDetail runs, because it is the method that
        // assigns every header field the later code touches.
        mTopView.setRightText(getString(R.string.common_save));
        mListView.setDividerHeight(0);
        mListView.addHeaderView(headView());
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(false);
        // initRing only starts a request, so mRingList may still be empty when
        // initNavigationDetail runs; the ring picker reads it later.
        initRing();
        initNavigationDetail();
        // Area codes arrive separated by ';' and are kept joined by ',' for the area screen, so
        // "11;12;13" becomes "11,12,13"; a single code such as "1" passes through unchanged.
        String[] code = mNavigationDetail.getResultMap().getAreaCode().split(";");
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < code.length; i++) {
            sb.append(code[i]);
            if (i != code.length - 1) {
                sb.append(",");
            }
        }
        mAreaCode = sb.toString().trim();
        mAreaTitle = mNavigationDetail.getResultMap().getAreaType();
    }

    /**
     * 初始化所有彩铃列表数据
     */
    private void initRing() {
        // Requests the ring list with no parameters. On status 1 it adds a placeholder entry with
        // an empty id, so a blank mRingId shows the placeholder as checked, and then the server
        // rings; any other status or an error leaves the list empty.
        new SktCommonConnectTask(this, SktUrlConstant.INIT_NAVIGATION, null, false, new ResponseStringLister() {
            @Override
            public void onResponse(String response) {
                SktRingList sktRing = GsonUtil.gsonToBean(response, SktRingList.class);
                if (sktRing.getStatus() == 1) {
                    SktType sktType = new SktType();
                    sktType.setId("");
                    sktType.setName("请选择");
                    mRingList.add(sktType);
                    mRingList.addAll(sktRing.getResultMap().getData());
                }
            }

            @Override
            public void onErrorResponse() {

            }
        }).executeTask();
    }

    /**
     * 分组信息详情初始化界面
     */
    private void initNavigationDetail() {
        // Fills the form in three stages: the group kind decides which rows show, the child-group
        // flag decides the switch and list, and the SktIvrUtil callback may then override both.
        // The group whose id equals the stored company name gets no key, time or area rows and a
        // read-only name.
        mNameView.setText(mNavigationDetail.getResultMap().getNavigationName());
        String company = ShareUtils.getSingleData(this, "connect_center_account_info", "companyName");
        mRingId = mNavigationDetail.getResultMap().getNavigationRingId();
        if (!TextUtils.isEmpty(mNavigationDetail.getResultMap().getNavigationId()) && mNavigationDetail.getResultMap().getNavigationId().equals(company)) {
            mKeyLayout.setVisibility(View.GONE);
            mTimeStrategyLayout.setVisibility(View.GONE);
            mAreaStrategyLayout.setVisibility(View.GONE);
            mSetLayout.setVisibility(View.VISIBLE);
            mNameView.setEnabled(false);
            // With child groups on, this group starts with an empty child list; the child-group
            // stage below may replace it with the real one when entry is by key.
            if (mNavigationDetail.getResultMap().getNavigationsetChild() == 1) {
                List<SktChildNavigation> list = new ArrayList<>();
                mChildAdapter = new SktChildNavigationAdapter(this, list);
                mListView.setAdapter(mChildAdapter);
            } else {
                seatShow();
            }
        } else {
            mNameView.setEnabled(true);
            seatShow();
            mSetLayout.setVisibility(View.GONE);
            // Current type 0 edits the group key and hides ring, time and area rows; any other
            // type hides the key and shows the time, area and ring rows.
            if (mNavigationDetail.getResultMap().getCurrentType() == 0) {
                mKeyView.setText(mNavigationDetail.getResultMap().getNavigationKey());
                mKeyLayout.setVisibility(View.VISIBLE);
                mAreaStrategyLayout.setVisibility(View.GONE);
                mTimeStrategyLayout.setVisibility(View.GONE);
                mRingLayout.setVisibility(View.GONE);
            } else {
                mKeyLayout.setVisibility(View.GONE);
                mTimeStrategyLayout.setVisibility(View.VISIBLE);
                mAreaStrategyLayout.setVisibility(View.VISIBLE);
                mNavigationTimeType = mNavigationDetail.getResultMap().getTimeType();
                if (mNavigationDetail.getResultMap().getTimeType() == 1) {
                    mTimeStrategy.setText("全部时间");
                } else if (mNavigationDetail.getResultMap().getTimeType() == 2) {
                    mTimeStrategy.setText("星期时间");
                } else if (mNavigationDetail.getResultMap().getTimeType() == 3) {
                    mTimeStrategy.setText("节假日");
                }
                // An area code of exactly "1" is shown as all areas with type 1; any other code
                // shows the stored area name with type 0.
                if (mNavigationDetail.getResultMap().getAreaCode().equals("1")) {
                    mNavigationAreaType = 1;
                    mAreaStrategy.setText("全部地区");
                } else {
                    mNavigationAreaType = 0;
                    mAreaStrategy.setText(mNavigationDetail.getResultMap().getAreaName());
                }
                mRingLayout.setVisibility(View.VISIBLE);
                // The literal string "null" is treated like an empty ring name and shows nothing.
                if (!TextUtils.isEmpty(mNavigationDetail.getResultMap().getNavigationRingName()) && !"null".equals(mNavigationDetail.getResultMap().getNavigationRingName())) {
                    mRingView.setText(mNavigationDetail.getResultMap().getNavigationRingName());
                } else {
                    mRingView.setText("");
                }
            }
        }
        // Navigation type 1 is shunt entry, which needs no key length and shows an empty child
        // list; any other type is key entry, which shows the child groups and the stored key
        // length.
        if (mNavigationDetail.getResultMap().getNavigationsetChild() == 1) {
            mPushLayout.setVisibility(View.VISIBLE);
            isSetChild = true;
            if (mNavigationDetail.getResultMap().getNavigationType() == 1) {
                mPushId = "shunt_push";
            } else {
                mPushId = "key_push";
            }
            if (mNavigationDetail.getResultMap().getNavigationType() == 1) {
                mPushView.setText("分流进入");
                mKeyLengthLayout.setVisibility(View.GONE);
                List<SktChildNavigation> list = new ArrayList<>();
                mChildAdapter = new SktChildNavigationAdapter(this, list);
                mListView.setAdapter(mChildAdapter);
            } else {
                childNavigationShow();
                mPushView.setText("按键进入");
                mKeyLengthLayout.setVisibility(View.VISIBLE);
                mKeyLengthView.setText(mNavigationDetail.getResultMap().getChildNavigationKeyLength());
            }
            mSetSwitch.setImageResource(R.drawable.menu_setting_open);
            // With child groups on, the answer strategy row is hidden and mStrategyId keeps its
            // default "0".
            mStrategyLayout.setVisibility(View.GONE);
        } else {
            isSetChild = false;
            mSetSwitch.setImageResource(R.drawable.menu_setting_close);
            mPushLayout.setVisibility(View.GONE);
            mStrategyLayout.setVisibility(View.VISIBLE);
            mKeyLengthLayout.setVisibility(View.GONE);
            // Only sequential answering (0) makes the seat sort icon usable; random (1) and
            // average (2) hide and disable it.
            mStrategyId = String.valueOf(mNavigationDetail.getResultMap().getAnswerStrategy());
            if (mNavigationDetail.getResultMap().getAnswerStrategy() == 0) {
                mStrategyView.setText("顺序接听");
                if (mNavigationDetail.getResultMap().getNavigationsetChild() == 1) {
                    mSeatSort.setVisibility(View.GONE);
                    mSeatSort.setEnabled(false);
                    mSeatSort.setClickable(false);
                } else {
                    mSeatSort.setVisibility(View.VISIBLE);
                    mSeatSort.setEnabled(true);
                    mSeatSort.setClickable(true);
                }
            } else if (mNavigationDetail.getResultMap().getAnswerStrategy() == 1) {
                mStrategyView.setText("随机接听");
                mSeatSort.setVisibility(View.GONE);
                mSeatSort.setEnabled(false);
                mSeatSort.setClickable(false);
            } else if (mNavigationDetail.getResultMap().getAnswerStrategy() == 2) {
                mStrategyView.setText("平均接听");
                mSeatSort.setVisibility(View.GONE);
                mSeatSort.setEnabled(false);
                mSeatSort.setClickable(false);
            }
        }
        // Runs the IVR status check; its callback can undo the choices made above, so it is
        // applied after them.
        SktIvrUtil.ivrStatus(this, new SktIvrUtil.OnClickLister() {
            @Override
            public void showStatus(int ivrStatus, int ringStatus, int ringtoneStatus) {
                if (ivrStatus == 0) {
                    //服务已关闭
                    mSetLayout.setVisibility(View.GONE);
                    // With the service off, the child-group switch row is hidden, the strategy row
                    // is rebuilt from the detail as above, and the list is left showing an empty
                    // child adapter.
                    mStrategyLayout.setVisibility(View.VISIBLE);
                    mStrategyId = String.valueOf(mNavigationDetail.getResultMap().getAnswerStrategy());
                    if (mNavigationDetail.getResultMap().getAnswerStrategy() == 0) {
                        mStrategyView.setText("顺序接听");
                        if (mNavigationDetail.getResultMap().getNavigationsetChild() == 1) {
                            mSeatSort.setVisibility(View.GONE);
                            mSeatSort.setEnabled(false);
                            mSeatSort.setClickable(false);
                        } else {
                            mSeatSort.setVisibility(View.VISIBLE);
                            mSeatSort.setEnabled(true);
                            mSeatSort.setClickable(true);
                        }
                    } else if (mNavigationDetail.getResultMap().getAnswerStrategy() == 1) {
                        mStrategyView.setText("随机接听");
                        mSeatSort.setVisibility(View.GONE);
                        mSeatSort.setEnabled(false);
                        mSeatSort.setClickable(false);
                    } else if (mNavigationDetail.getResultMap().getAnswerStrategy() == 2) {
                        mStrategyView.setText("平均接听");
                        mSeatSort.setVisibility(View.GONE);
                        mSeatSort.setEnabled(false);
                        mSeatSort.setClickable(false);
                    }
                    List<SktChildNavigation> list = new ArrayList<>();
                    mChildAdapter = new SktChildNavigationAdapter(SktNavigationEditActivity.this, list);
                    mListView.setAdapter(mChildAdapter);
                }

                // Ring status 1 shows the ring row only for the company group; any other status
                // hides the ring row, including for groups that showed it above.
                if (ringStatus == 1) {
                    String company = ShareUtils.getSingleData(SktNavigationEditActivity.this, "connect_center_account_info", "companyName");
                    if (mNavigationDetail.getResultMap().getNavigationId().equals(company)) {
                        mRingLayout.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(mNavigationDetail.getResultMap().getNavigationRingName()) && !"null".equals(mNavigationDetail.getResultMap().getNavigationRingName())) {
                            mRingView.setText(mNavigationDetail.getResultMap().getNavigationRingName());
                        } else {
                            mRingView.setText("");
                        }
                    }
                } else {
                    mRingLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    private View headView() {
        // Inflated with no parent, so the root's own layout parameters are not applied; the list
        // view supplies them once it is added as a header.
        View view = LayoutInflater.from(this).inflate(R.layout.skt_navigation_edit_head_view, null);
        mNameLayout = (RelativeLayout) view.findViewById(R.id.navigation_name_layout);
        mRingLayout = (RelativeLayout) view.findViewById(R.id.navigation_ring_layout);
        mKeyLayout = (RelativeLayout) view.findViewById(R.id.navigation_key_layout);
        mSetLayout = (RelativeLayout) view.findViewById(R.id.navigation_set_layout);
        mPushLayout = (RelativeLayout) view.findViewById(R.id.navigation_push_layout);
        mKeyLengthLayout = (RelativeLayout) view.findViewById(R.id.navigation_key_length_layout);
        mStrategyLayout = (RelativeLayout) view.findViewById(R.id.answer_strategy_layout);
        mTimeStrategyLayout = (RelativeLayout) view.findViewById(R.id.time_strategy_layout);
        mAreaStrategyLayout = (RelativeLayout) view.findViewById(R.id.area_strategy_layout);
        mSeatLayout = (RelativeLayout) view.findViewById(R.id.seat_layout);
        mNameView = (CustomCleanEditView) view.findViewById(R.id.navigation_name);
        mKeyView = (CustomCleanEditView) view.findViewById(R.id.navigation_key);
        mRingView = (TextView) view.findViewById(R.id.ring_name);
        mPushView = (TextView) view.findViewById(R.id.navigation_push_name);
        mKeyLengthView = (TextView) view.findViewById(R.id.navigation_key_length);
        mStrategyView = (TextView) view.findViewById(R.id.answer_strategy);
        mTimeStrategy = (TextView) view.findViewById(R.id.time_strategy);
        mAreaStrategy = (TextView) view.findViewById(R.id.area_strategy);
        mSetSwitch = (ImageView) view.findViewById(R.id.navigation_has_child_switch);
        mSeatSort = (ImageView) view.findViewById(R.id.sort_seat);
        mLabelName = (TextView) view.findViewById(R.id.show_label_name);
        // Every clickable header row routes to onClick below; the name row gets no listener.
        mSetSwitch.setOnClickListener(this);
        mSeatSort.setOnClickListener(this);
        mRingLayout.setOnClickListener(this);
        mPushLayout.setOnClickListener(this);
        mKeyLengthLayout.setOnClickListener(this);
        mStrategyLayout.setOnClickListener(this);
        mTimeStrategyLayout.setOnClickListener(this);
        mAreaStrategyLayout.setOnClickListener(this);
        mSeatLayout.setOnClickListener(this);
        return view;
    }

    @OnClick(R.id.common_right_layout)
    public void OnClick(View v) {
        switch (v.getId()) {
        case R.id.common_right_layout:
            // 保存修改的
            saveNavigation();
            break;
        default:
            break;
        }
    }

    /**
     * 创建编辑数据
     */
    private void saveNavigation() {
        // Checks run in order: name, then key length and child keys when child groups use key
        // entry, then the group key when current type is 0. Each failure shows a toast and returns
        // before any request is sent.
        String navigationName = mNameView.getText().toString().trim();
        if (TextUtils.isEmpty(navigationName)) {
            DialogUtil.showToast(this, "请输入分组名称");
        } else {
            HashMap<String, String> tempMap = new HashMap<>();
            tempMap.put("navigationId", mNavigationDetail.getResultMap().getNavigationId());
            tempMap.put("navigationName", navigationName);
            // Also covers a ring id that arrives as the quoted text "null".
            tempMap.put("ringId", "null".equals(mRingId) || TextUtils.isEmpty(mRingId) || "\"null\"".equals(mRingId) ? "" : mRingId);
            // The seat ring id is always sent empty from this screen.
            tempMap.put("sitRingId", "");
            tempMap.put("answerStrategy", mStrategyId);
            if (isSetChild) {
                // 有二级分组
                tempMap.put("hasChildNavigation", "1");
                if (mPushId.equals("key_push")) {
                    // 按键进入
                    tempMap.put("enterNavigationWay", "0");
                    String keyLength = mKeyLengthView.getText().toString().trim();
                    if (TextUtils.isEmpty(keyLength)) {
                        DialogUtil.showToast(this, "请选择下级分组按键长度");
                        return;
                    } else {
                        tempMap.put("keyLength", keyLength);
                        // Child ids are sent joined by commas, in mChildList order, matching the
                        // order of the keys from formKeyJson.
                        tempMap.put("nextNavigationId", formIdJson());
                        if(mChildList.size()>0){
                            // formKeyJson returns an empty string after showing its own toast when
                            // a key is blank or the wrong length; it is called again on the next
                            // line to fetch the value.
                            if (TextUtils.isEmpty(formKeyJson())) {
                                return;
                            } else {
                                tempMap.put("nextNavigationKey", formKeyJson());
                            }
                        }else{
                            // With key entry but no child groups, an empty key list is sent.
                            tempMap.put("nextNavigationKey", "");
                        }
                    }
                } else {
                    // 分流进入
                    tempMap.put("enterNavigationWay", "1");
                }
            } else {
                // 没有二级分组
                tempMap.put("hasChildNavigation", "0");
            }
            // Only groups of current type 0 edit a key, so only they need it here.
            if (mNavigationDetail.getResultMap().getCurrentType() == 0) {
                String navigationKey = mKeyView.getText().toString().trim();
                if (TextUtils.isEmpty(navigationKey)) {
                    DialogUtil.showToast(this, "请输入分组按键");
                    return;
                } else {
                    tempMap.put("navigationKey", navigationKey);
                }
            }
            HashMap<String, String> params = new HashMap<>();
            // All fields travel as one JSON string under the "data" parameter.
            params.put("data", SktAppJsonUtil.buildJson(tempMap));
            new SktCommonConnectTask(this, SktUrlConstant.EDIT_NAVIGATION, params, new ResponseStringLister() {
                @Override
                public void onResponse(String response) {
                    SktBaseBean sktBaseBean = GsonUtil.gsonToBean(response, SktBaseBean.class);
                    // Status 1 leaves the screen; any other status shows the server description
                    // and keeps the form open, and a network error does nothing.
                    if (sktBaseBean.getStatus() == 1) {
                        goBackToFrontActivity();
                    } else {
                        DialogUtil.showToast(SktNavigationEditActivity.this, sktBaseBean.getDesc());
                    }
                }

                @Override
                public void onErrorResponse() {

                }
            }).executeTask();
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches clicks on the header rows wired up in headView.
        switch (v.getId()) {
        case R.id.navigation_ring_layout:
            // Pre-checks the entry whose id equals mRingId. Only the first selected item is used,
            // and names over six characters are cut for display: "ABCDEFGH" becomes "ABCDEF...",
            // while mRingId keeps the full entry's id.
            SktTipsUtil.selectSingleWindow(this, "请选择彩铃", buildList(mRingList, mRingId), new SelectItemPopupWindow.OnClickLister() {
                @Override
                public void Click(List<SktTypeBean> typeList) {
                    mRingId = typeList.get(0).getId();
                    if (typeList.get(0).getName().length() > 6) {
                        mRingView.setText(typeList.get(0).getName().substring(0, 6) + "...");
                    } else {
                        mRingView.setText(typeList.get(0).getName());
                    }
                }
            });
            break;
        case R.id.time_strategy_layout:
            // The times are built from the detail only on first use, when either one is still
            // empty; later opens reuse values set by a time result.
            if (TextUtils.isEmpty(mStartTime) || TextUtils.isEmpty(mEndTime)) {
                if (mNavigationDetail.getResultMap().getTimeType() == 3) {
                    // The holiday type uses only the first start and end entries.
                    mStartTime = mNavigationDetail.getResultMap().getStartTime().get(0);
                    mEndTime = mNavigationDetail.getResultMap().getEndTime().get(0);
                } else if (mNavigationDetail.getResultMap().getTimeType() == 2) {
                    StringBuffer startSb = new StringBuffer();
                    StringBuffer endSb = new StringBuffer();
                    StringBuffer appointSb = new StringBuffer();
                    List<String> startTime = mNavigationDetail.getResultMap().getStartTime();
                    List<String> endTime = mNavigationDetail.getResultMap().getEndTime();
                    List<String> appointTime = mNavigationDetail.getResultMap().getAppointTimeWeek();
                    // Joins the weekly lists by index: starts ["08:00","13:00"] give
                    // "08:00,13:00". The end and weekday lists are read at the same indices, so
                    // they must be at least as long as the start list.
                    for (int i = 0; i < startTime.size(); i++) {
                        startSb.append(startTime.get(i));
                        endSb.append(endTime.get(i));
                        appointSb.append(appointTime.get(i));
                        if (i != startTime.size() - 1) {
                            startSb.append(",");
                            endSb.append(",");
                            appointSb.append(",");
                        }
                    }
                    mStartTime = startSb.toString().trim();
                    mEndTime = endSb.toString().trim();
                    mAppointTime = appointSb.toString().trim();
                }
            }
            // The all-time type (1) leaves the times as they were, which may be null; a result
            // under request code 200 carries back time_type, start_time, end_time and
            // appoint_time.
            SktNavigationTimeActivity.showNavigationTime(this, mStartTime, mEndTime, mNavigationTimeType, mAppointTime, mNavigationDetail.getResultMap().getNavigationId());
            break;
        case R.id.area_strategy_layout:
            // Passes the current area choice; a result under request code 300 carries back
            // area_title, area_code and area_type.
            SktNavigationAreaActivity.showNavigationArea(this, mNavigationDetail.getResultMap().getNavigationId(), mAreaCode, mAreaTitle, mNavigationAreaType);
            break;
        case R.id.answer_strategy_layout:
            // 选择接听策略
            List<SktTypeBean> list = FileLoader.parseType(this, "common_plist/skt_customer_plist.info", "strategy_list");
            List<SktType> strategyList = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                SktType sktType = new SktType();
                sktType.setId(list.get(i).getId());
                sktType.setName(list.get(i).getName());
                strategyList.add(sktType);
            }
            SktTipsUtil.selectSingleWindow(this, "请选择接听策略", buildList(strategyList, mStrategyId), new SelectItemPopupWindow.OnClickLister() {
                @Override
                public void Click(List<SktTypeBean> typeList) {
                    // Only the picked id and label change here; the server sees it only when the
                    // form is saved.
                    mStrategyId = typeList.get(0).getId();
                    mStrategyView.setText(typeList.get(0).getName());
                }
            });
            break;
        case R.id.sort_seat:
            SktSeatSortActivity.showSeatSort(this, mSeatList, mNavigationDetail.getResultMap().getNavigationId());
            break;
        case R.id.navigation_has_child_switch:
            // When seats or child groups exist, the switch may need server changes first. With no
            // seats and child groups present, switching off asks for confirmation and deletes
            // them; with child groups present, the switch ends up on in any case.
            if (mSeatList.size() != 0 || mChildList.size() != 0) {
                // This branch is reached only when child groups exist, because at least one list
                // is non-empty.
                if (mSeatList.size() == 0) {
                    if (isSetChild) {
                        // 此时需要移除当前分组下的所有子分组，所有坐席数据
                        DialogUtil.showConfirm(this, "", "关闭此按钮会删除当前分组下所有子分组并且移除所有坐席,确定关闭吗?", getString(R.string.confirm), getString(R.string.cancel), new DialogUtil.OnConfirmLister() {

                            @Override
                            public void onConfirmClick(int which) {
                                // 删除当前分组下的子分组并移除所有坐席
                                deleteNavigationRemoveSeats();
                            }

                            @Override
                            public void onCancelClick(int which) {

                            }
                        });
                    } else {
                        // 开启设置子分组
                        mPushView.setText("按键进入");
                        mSetSwitch.setImageResource(R.drawable.menu_setting_open);
                        mPushLayout.setVisibility(View.VISIBLE);
                        mStrategyLayout.setVisibility(View.GONE);
                        mKeyLengthLayout.setVisibility(View.VISIBLE);
                        isSetChild = true;
                    }
                }
                // 如果没有设置二级分组，提示移除所有坐席
                if (mChildList.size() == 0) {
                    // Reached with seats present and no child groups; the switch turns on only
                    // after removeSeats succeeds, whether or not it was on before.
                    DialogUtil.showConfirm(this, "", "打开此按钮会移除所有坐席,确定打开吗?", getString(R.string.confirm), getString(R.string.cancel), new DialogUtil.OnConfirmLister() {
                        @Override
                        public void onConfirmClick(int which) {
                            // 确定移除所有坐席
                            removeSeats();
                        }

                        @Override
                        public void onCancelClick(int which) {

                        }
                    });
                } else {
                    // Child groups exist, so the switch is shown on; turning it off happens only
                    // through a confirmed deleteNavigationRemoveSeats.
                    mPushView.setText("按键进入");
                    mSetSwitch.setImageResource(R.drawable.menu_setting_open);
                    mPushLayout.setVisibility(View.VISIBLE);
                    mStrategyLayout.setVisibility(View.GONE);
                    mKeyLengthLayout.setVisibility(View.VISIBLE);
                    isSetChild = true;
                }
                // Skips the purely local toggle that follows, which is for the case with no seats
                // and no child groups.
                return;
            }

            // Both lists are empty, so the switch flips locally with no server call. Turning it
            // off also resets the strategy and its label to sequential answering and shows an
            // empty seat list.
            if (isSetChild) {
                mSetSwitch.setImageResource(R.drawable.menu_setting_close);
                mPushLayout.setVisibility(View.GONE);
                mStrategyLayout.setVisibility(View.VISIBLE);
                mStrategyView.setText("顺序接听");
                mStrategyId = "0";
                mKeyLengthLayout.setVisibility(View.GONE);
                List<SktNavigationSeat> seatList = new ArrayList<>();
                mAdapter = new SktNavigationSeatAdapter(this, seatList);
                mListView.setAdapter(mAdapter);
                isSetChild = false;
            } else {
                mPushView.setText("按键进入");
                mSetSwitch.setImageResource(R.drawable.menu_setting_open);
                mPushLayout.setVisibility(View.VISIBLE);
                mStrategyLayout.setVisibility(View.GONE);
                mKeyLengthLayout.setVisibility(View.VISIBLE);
                isSetChild = true;
            }
            break;
        case R.id.navigation_push_layout:
            // The entry methods come from the asset file's "push_list" entry; the picked id
            // becomes mPushId, which saveNavigation compares with "key_push".
            List<SktTypeBean> pushList = FileLoader.parseType(this, "common_plist/skt_customer_plist.info", "push_list");
            List<SktType> push = new ArrayList<>();
            for (int i = 0; i < pushList.size(); i++) {
                SktType sktType = new SktType();
                sktType.setId(pushList.get(i).getId());
                sktType.setName(pushList.get(i).getName());
                push.add(sktType);
            }
            SktTipsUtil.selectSingleWindow(this, "请选择进入下级分组的方式", buildList(push, mPushId), new SelectItemPopupWindow.OnClickLister() {
                @Override
                public void Click(List<SktTypeBean> typeList) {
                    mPushId = typeList.get(0).getId();
                    mPushView.setText(typeList.get(0).getName());
                    // Key entry shows the real child groups and the key length row; any other
                    // choice binds an empty child list and hides the key length.
                    if (mPushId.equals("key_push")) {
                        childNavigationShow();
                        mKeyLengthLayout.setVisibility(View.VISIBLE);
                    } else {
                        mKeyLengthLayout.setVisibility(View.GONE);
                        List<SktChildNavigation> sktChildNavigationList = new ArrayList<>();
                        mChildAdapter = new SktChildNavigationAdapter(SktNavigationEditActivity.this, sktChildNavigationList);
                        mListView.setAdapter(mChildAdapter);
                    }
                }
            });
            break;
        case R.id.navigation_key_length_layout:
            // The picked name is put into mKeyLengthView, and that text is what saveNavigation
            // sends and formKeyJson parses as an integer, so the names must be plain digits.
            List<SktTypeBean> keyList = FileLoader.parseType(this, "common_plist/skt_customer_plist.info", "key_length_list");
            List<SktType> keLength = new ArrayList<>();
            for (int i = 0; i < keyList.size(); i++) {
                SktType sktType = new SktType();
                sktType.setId(keyList.get(i).getId());
                sktType.setName(keyList.get(i).getName());
                keLength.add(sktType);
            }
            SktTipsUtil.selectSingleWindow(this, "请选择进入下级分组的按键长度", buildList(keLength, mKeyLengthId), new SelectItemPopupWindow.OnClickLister() {
                @Override
                public void Click(List<SktTypeBean> typeList) {
                    mKeyLengthId = typeList.get(0).getId();
                    mKeyLengthView.setText(typeList.get(0).getName());
                }
            });
            break;
        default:
            break;
        }
    }

    /**
     * 删除所有坐席数据
     */
    private void removeSeats() {
        // Asks the server to remove every seat of this group, sending only the navigation id. On
        // success it clears mSeatList in place, switches child groups on with key entry, hides the
        // list caption and shows an empty seat list; any other status or an error changes nothing.
        HashMap<String, String> tempMap = new HashMap<>();
        tempMap.put("navigationId", mNavigationDetail.getResultMap().getNavigationId());
        HashMap<String, String> params = new HashMap<>();
        params.put("data", SktAppJsonUtil.buildJson(tempMap));
        new SktCommonConnectTask(this, SktUrlConstant.BATCH_REMOVE_SEAT, params, new ResponseStringLister() {
            @Override
            public void onResponse(String response) {
                SktBaseBean sktBaseBean = GsonUtil.gsonToBean(response, SktBaseBean.class);
                if (sktBaseBean.getStatus() == 1) {
                    mSeatList.clear();
                    mPushView.setText("按键进入");
                    mStrategyView.setText("顺序接听");
                    mSetSwitch.setImageResource(R.drawable.menu_setting_open);
                    mPushLayout.setVisibility(View.VISIBLE);
                    mStrategyLayout.setVisibility(View.GONE);
                    mKeyLengthLayout.setVisibility(View.VISIBLE);
                    mSeatLayout.setVisibility(View.GONE);
                    isSetChild = true;
                    List<SktNavigationSeat> seatList = new ArrayList<>();
                    mAdapter = new SktNavigationSeatAdapter(SktNavigationEditActivity.this, seatList);
                    mListView.setAdapter(mAdapter);
                }
            }

            @Override
            public void onErrorResponse() {

            }
        }).executeTask();
    }

    /**
     * 删除当前分组下所有子分组并且移除所有坐席
     */
    private void deleteNavigationRemoveSeats() {
        // Asks the server to delete this group's child groups and remove its seats in one request,
        // sending only the navigation id.
        HashMap<String, String> tempMap = new HashMap<>();
        tempMap.put("navigationId", mNavigationDetail.getResultMap().getNavigationId());
        HashMap<String, String> params = new HashMap<>();
        params.put("data", SktAppJsonUtil.buildJson(tempMap));
        new SktCommonConnectTask(this, SktUrlConstant.DELETE_NAVIGATION_REMOVE_SEAT, params, new ResponseStringLister() {
            @Override
            public void onResponse(String response) {
                SktBaseBean sktBaseBean = GsonUtil.gsonToBean(response, SktBaseBean.class);
                if (sktBaseBean.getStatus() == 1) {
                    // The deleted child groups leave mChildList. The UI is reset only if the switch
                    // is still on when the response arrives. A status other than 1 changes nothing.
                    mChildList.clear();
                    if (isSetChild) {
                        mSetSwitch.setImageResource(R.drawable.menu_setting_close);
                        mPushLayout.setVisibility(View.GONE);
                        mStrategyLayout.setVisibility(View.VISIBLE);
                        mKeyLengthLayout.setVisibility(View.GONE);
                        isSetChild = false;
                        mSeatLayout.setVisibility(View.GONE);
                        List<SktNavigationSeat> seatList = new ArrayList<>();
                        mAdapter = new SktNavigationSeatAdapter(SktNavigationEditActivity.this, seatList);
                        mListView.setAdapter(mAdapter);
                    }
                }
            }

            @Override
            public void onErrorResponse() {

            }
        }).executeTask();
    }

    /**
     * 请求接口修改座席等待时长
     *
     * @param content 等待时长数值
     * @param id      当前进行编辑坐席数值id
     */
    private void updateWaitDuration(final String content, final String id, final int position) {
        // Saves one seat's wait duration. On success it hides the keyboard, updates the seat at
        // position (which must be a valid index into mSeatList) and rebuilds the seat adapter;
        // another status shows the server description.
        HashMap<String, String> tempMap = new HashMap<>();
        tempMap.put("sitWaitDuration", content);
        tempMap.put("sitId", id);
        tempMap.put("navigationId", mNavigationDetail.getResultMap().getNavigationId());
        HashMap<String, String> params = new HashMap<>();
        params.put("data", SktAppJsonUtil.buildJson(tempMap));
        new SktCommonConnectTask(this, SktUrlConstant.EDIT_WAIT_DURATION, params, new ResponseStringLister() {
            @Override
            public void onResponse(String response) {
                SktBaseBean sktBaseBean = GsonUtil.gsonToBean(response, SktBaseBean.class);
                if (sktBaseBean.getStatus() == 1) {
                    SoftInputUtil.hiddenSoftKeyBoard(SktNavigationEditActivity.this);
                    mSeatList.get(position).setWaitDuration(content);
                    mAdapter = new SktNavigationSeatAdapter(SktNavigationEditActivity.this, mSeatList);
                    mListView.setAdapter(mAdapter);
                } else {
                    DialogUtil.showToast(SktNavigationEditActivity.this, sktBaseBean.getDesc());
                }
            }

            @Override
            public void onErrorResponse() {

            }
        }).executeTask();
    }

    /**
     * Copies each option into a SktTypeBean and checks those whose id equals id; a null id counts
     * as empty. With id "0", only options with id "0" are checked; with an empty id, only an
     * empty-id option such as the ring placeholder is.
     */
    private List<SktTypeBean> buildList(List<SktType> list, String id) {
        List<SktTypeBean> beanList = new ArrayList<>();
        for (SktType sktType : list) {
            SktTypeBean typeBean = new SktTypeBean();
            typeBean.setId(sktType.getId());
            typeBean.setName(sktType.getName());
            if (id == null)
                id = "";
            typeBean.setCheck(id.equals(sktType.getId()));
            beanList.add(typeBean);
        }
        return beanList;
    }

    /**
     * 设置二级分组界面的显示
     */
    private void childNavigationShow() {
        // The caption and the list change together; with no child groups the caption row is
        // hidden, and the adapter is still built over mChildList even when it is null.
        if (mChildList != null && mChildList.size() > 0) {
            mSeatLayout.setVisibility(View.VISIBLE);
            mLabelName.setText("下级分组列表");
            mSeatSort.setVisibility(View.GONE);
        } else {
            mSeatLayout.setVisibility(View.GONE);
        }
        // The adapter keeps the same mChildList object, so changes to that list, such as the clear
        // after a delete, affect the next rebind.
        mChildAdapter = new SktChildNavigationAdapter(this, mChildList);
        mListView.setAdapter(mChildAdapter);
    }

    /**
     * 设置坐席界面显示
     */
    private void seatShow() {
        // Like childNavigationShow, but for seats: the sort icon is shown with the caption
        // whenever any seat exists.
        if (mSeatList != null && mSeatList.size() > 0) {
            mSeatLayout.setVisibility(View.VISIBLE);
            mLabelName.setText("坐席列表");
            mSeatSort.setVisibility(View.VISIBLE);
        } else {
            mSeatLayout.setVisibility(View.GONE);
        }
        mAdapter = new SktNavigationSeatAdapter(this, mSeatList);
        mListView.setAdapter(mAdapter);
        // Tapping a seat opens its strategy screen with the whole group detail and this group's
        // id.
        mAdapter.setOnClickLister(new SktNavigationSeatAdapter.OnSeatClick() {
            @Override
            public void selectSeat(SktNavigationSeat seat) {
                SktSeatEditStrategyActivity.showSeatStrategy(SktNavigationEditActivity.this, mNavigationDetail, seat, mNavigationDetail.getResultMap().getNavigationId());
            }
        });
    }

    /**
     * 将当前的二级分组id连接成串:13,123,123
     *
     * @return 字符串，适用于请求接口
     */
    private String formIdJson() {
        // Joins child ids with commas in list order: ids 13, 123 and 124 give "13,123,124"; an
        // empty list gives "".
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < mChildList.size(); i++) {
            sb.append(mChildList.get(i).getChildNavigationId());
            if (i == mChildList.size() - 1) {
                sb.append("");
            } else {
                sb.append(",");
            }
        }
        return sb.toString().trim();
    }

    /**
     * 获取二级分组设置的按键
     *
     * @return 字符型串 用于请求接口保存
     */
    private String formKeyJson() {
        // Keys come from the adapter map by list position. A blank key stops with a toast; "0" is
        // accepted at any length; any other key must have exactly as many characters as the key
        // length. With length "2" and keys "12", "0", "34" the result is "12,0,34"; a key "5"
        // returns "".
        String length = mKeyLengthView.getText().toString().trim();
        HashMap<Integer, String> map = mChildAdapter.backDataMap();
        StringBuffer sb = new StringBuffer();
        boolean isNull = false;
        for (int i = 0; i < mChildList.size(); i++) {
            // Both failure toasts break out of the loop, so only the first bad key is reported.
            if (TextUtils.isEmpty(map.get(i))) {
                DialogUtil.showToast(this, "下级分组的按键设置不能为空");
                isNull = true;
                break;
            }else if("0".equals(map.get(i))){
                
            } else {
                if (Integer.valueOf(length) != map.get(i).length()) {
                    DialogUtil.showToast(this, "你下级分组设置的按键与下级分组的按键长度不符合");
                    isNull = true;
                    break;
                }
            }
            sb.append(map.get(i));
            if (i == mChildList.size() - 1) {
                sb.append("");
            } else {
                sb.append(",");
            }
        }
        return isNull ? "" : sb.toString().trim();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branches by request code and ignores resultCode; each branch acts only when extras are
        // present.
        if (requestCode == 600) {
            if (data != null && data.getExtras() != null) {
                // The returned list replaces the field, and the existing adapter is updated
                // through notifySeats rather than rebuilt.
                mSeatList = (List<SktNavigationSeat>) data.getExtras().getSerializable("seat_sort_list");
                mAdapter.notifySeats(mSeatList);
            }
        } else if (200 == requestCode) {
            if (data != null && null != data.getExtras()) {
                Bundle bundle = data.getExtras();
                mNavigationTimeType = bundle.getInt("time_type");
                // For the all-time type only the label changes; weekly and holiday results also
                // replace the stored times, and only weekly replaces the weekdays.
                if (mNavigationTimeType == 1) {
                    mTimeStrategy.setText(getString(R.string.skt_all_time));
                } else if (mNavigationTimeType == 2) {
                    mTimeStrategy.setText(getString(R.string.skt_ring_week));
                    mStartTime = bundle.getString("start_time");
                    mEndTime = bundle.getString("end_time");
                    mAppointTime = bundle.getString("appoint_time");
                } else if (mNavigationTimeType == 3) {
                    mStartTime = bundle.getString("start_time");
                    mEndTime = bundle.getString("end_time");
                    mTimeStrategy.setText(getString(R.string.skt_ring_holiday));
                }
            }
        } else if (300 == requestCode) {
            if (data != null && null != data.getExtras()) {
                Bundle bundle = data.getExtras();
                mAreaTitle = bundle.getString("area_title");
                mAreaCode = bundle.getString("area_code");
                mNavigationAreaType = bundle.getInt("area_type");
                // Area type 1 shows the all-areas label; any other type shows the returned title.
                if (mNavigationAreaType == 1) {
                    mAreaStrategy.setText(getString(R.string.skt_all_area));
                } else {
                    mAreaStrategy.setText(mAreaTitle);
                }
            }
        } else if (1000 == requestCode) {
            if (data != null && data.getExtras() != null) {
                Bundle bundle = data.getExtras();
                String sitId = bundle.getString("sit_id");
                String time = bundle.getString("sit_time");
                // Updates only the first seat whose id matches sit_id, in memory; the change
                // reaches the server only through the screen that returned it.
                for (int i = 0; i < mSeatList.size(); i++) {
                    if (sitId.equals(mSeatList.get(i).getSitId())) {
                        mSeatList.get(i).setWaitDuration(time);
                        break;
                    }
                }
            }
        }
        // The superclass is called last, after the fields are updated, for every request code.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
