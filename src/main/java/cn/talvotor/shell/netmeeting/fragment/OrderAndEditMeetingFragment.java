/*
 * Drives the form for booking a new conference meeting or editing a booked one, and sends it to
 * the reservation service. The factory puts the edit flag, the edited meeting and its id into the
 * arguments; initBundle reads them, drops repeated participant phones and registers for EventBus.
 * Each time the view is built, bindData fills the form from the edited meeting, from the snapshot
 * saveState took in onDestroyView, or from defaults, then merges in the Bundle that the type and
 * contact pickers post back. The launch button validates the form, builds the request map and
 * posts to the add or update endpoint; the back button first checks for unsaved changes.
 */
package cn.talvotor.shell.netmeeting.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.netmeeting.adapter.PartExpandAdapter;
import cn.talvotor.shell.netmeeting.common.ServerSettting;
import cn.talvotor.shell.netmeeting.pojo.BaseResponse;
import cn.talvotor.shell.netmeeting.pojo.ContactListInfo;
import cn.talvotor.shell.netmeeting.pojo.OrderEditInfo;
import cn.talvotor.shell.netmeeting.pojo.OrderListInfo;
import cn.talvotor.shell.netmeeting.sql.SqlFactory;
import cn.talvotor.shell.netmeeting.task.JsonObjectParse;
import cn.talvotor.shell.netmeeting.ui.MeetingBaseFragment;
import cn.talvotor.shell.netmeeting.utils.DateUtils;
import cn.talvotor.shell.netmeeting.utils.List2JsonUtil;
import cn.talvotor.shell.netmeeting.utils.ShareUtils;
import cn.talvotor.shell.netmeeting.utils.SoftInputUtils;
import cn.talvotor.shell.netmeeting.utils.StringUtils;
import cn.talvotor.shell.netmeeting.utils.Tips;
import cn.talvotor.shell.netmeeting.views.CustomDialogView;
import cn.talvotor.shell.netmeeting.views.DTPDialog;
import cn.talvotor.shell.netmeeting.views.VersionsCompatibleUtil;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomCleanEditView;

import com.melderia.melderia_lib_v1.device.DeviceUtil;
import com.melderia.melderia_lib_v1.util.DebugUtil;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 预约和编辑会议
 */
public class OrderAndEditMeetingFragment extends MeetingBaseFragment implements
        View.OnClickListener, TextWatcher, PartExpandAdapter.HandleClick {
    private CustomCleanEditView subjectEt;
    private TextView startTimeTv;
    private CustomCleanEditView  orderMeetingDruationEt;
    private TextView startDateTv;
    private LinearLayout addParticipantLl;
    private TextView circleTypeTv;
    private CustomCleanEditView convenerNameEt;
    private TextView meetingTypeTv;
    private RelativeLayout smsNotifyRl;
    private CustomCleanEditView convenerPhoneEt;
    private RelativeLayout meetingTypeRl;
    private ImageView smsNotifyIconIv;
    /**
     * Default date and time text set by initData for a new order; checkOrderNewMeeting compares
     * the shown values with these to tell whether the user changed anything.
     */
    private String startDate;
    private String startTime;
    /**
     * Raw cycle value: comma-separated weekday numbers for weekly meetings (1 shown as 日 through 7
     * as 六), the day value for monthly ones, empty for single meetings.
     */
    private String meetingCircleStr = "";
    /**
     * Display text for the cycle as returned by the type picker under "cycleValueShow".
     */
    private String mMeetingCyclesData = "";
    /**
     * Cycle value last returned by the type picker; it stays empty while the cycle comes from the
     * edited meeting or the saved snapshot.
     */
    private String mMeetingOldCycle = "";
    private boolean isEdit;
    private Button launchBt;
    /**
     * Bundle last posted back by the type or contact picker; setType reads its "TYPE_BACK" part
     * and setParticipantList its "CONTACT_BACK" part, which then sets this field to null.
     */
    private Bundle typeBundle;
    private ImageView autoCallIconIv;
    /**
     * Snapshot of the form taken in onDestroyView; while it is non-null, bindData restores the
     * form from it instead of from the edited meeting or from defaults.
     */
    private Bundle saveData;

    private ExpandableListView participantElv;

    /**
     * Participants shown in the expandable list and sent as JSON; before the contact picker opens
     * it may also hold the convenor, marked with setUp(true).
     */
    private List<OrderListInfo> mList = new ArrayList<OrderListInfo>();

    /**
     * Local contacts matched against the bound phone, used to prefer local names over server names
     * in buildDummyData.
     */
    private List<ContactListInfo> mNetPhoneList;

    /**
     * Phone bound to this device, read from shared preferences under "BIND_PHONE"; it is the
     * default convenor phone.
     */
    private String compereNum;
    private boolean orderNewMeeting;

    private OrderEditInfo data;
    private PartExpandAdapter participanAdapter;
    /**
     * Each of these two flags holds 1 when the SMS notice or automatic call option is ticked, 0
     * otherwise, and drives both the icon and the request values.
     */
    private int notifySms = 0;
    private int automicCall = 0;
    private TextView orderMeetingTimeTv;
    private int isMeetingType = 0; // 0单次、1周、2月
    private RelativeLayout autoCallRl;
    /**
     * Group position of the expanded participant row, or -1 before any expansion; used to keep
     * only one row open.
     */
    private int lastClick = -1;
    private RelativeLayout cycleLayout;
    private String orderId; // 保存编辑状态传递的参数

    /**
     * Guards the launch button against double submission; cleared when a submit starts and set
     * back on every validation failure, on each network callback and in onPause.
     */
    private boolean isClickAble = true;

    /**
     * In edit mode the arguments also carry the meeting under "resultData" and its id under
     * "orderId"; the shared contact picker list is cleared so an earlier selection does not carry
     * over into the new form.
     */
    public static OrderAndEditMeetingFragment newInstance(int position,
                                                          boolean isEdit, OrderEditInfo data, String id) {
        OrderAndEditMeetingFragment oaemf = new OrderAndEditMeetingFragment();
        Bundle b = new Bundle();
        b.putInt("position", position);
        if (isEdit) {
            b.putBoolean("isEdit", isEdit);
            b.putSerializable("resultData", data);
            b.putString("orderId", id);
        } else {
            b.putBoolean("isEdit", isEdit);
        }

        oaemf.setArguments(b);
        ContactMainFragment.mTempList.clear();
        return oaemf;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        // For an edit, participants whose phone already appeared earlier in the list are collected
        // and removed with removeAll; for phones A, B, A the third entry is collected.
        isEdit = bundle.getBoolean("isEdit", false);
        if (isEdit) {
            data = (OrderEditInfo) bundle.getSerializable("resultData");
            Map<Integer, String> infoIndex = new HashMap<Integer, String>();
            List<OrderListInfo> repeatArr = new ArrayList<OrderListInfo>();
            OrderListInfo orderListInfo;
            for (int n = 0; n < data.getList().size(); n++) {
                orderListInfo = data.getList().get(n);
                // containsValue scans the phones of the entries seen so far, so the first
                // occurrence of a phone is never collected, only its repeats.
                if (infoIndex.containsValue(orderListInfo.getPhone())) {
                    repeatArr.add(orderListInfo);
                }
                infoIndex.put(n, orderListInfo.getPhone());
            }
            data.getList().removeAll(repeatArr);
            orderId = bundle.getString("orderId");
        }
        // Registration here is paired with the unregister in onDestroy, so picker results keep
        // reaching this instance while its view is torn down and rebuilt.
        EventBus.getDefault().register(this);
    }

    @Override
    protected View bindView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_order_meeting, null);
        subjectEt = (CustomCleanEditView) findCom(view, R.id.order_meeting_title);
        convenerNameEt = (CustomCleanEditView) findCom(view,
                R.id.order_meeting_convenor_name_et);
        convenerPhoneEt = (CustomCleanEditView) findCom(view,
                R.id.order_meeting_convenor_phone_et);
        meetingTypeRl = (RelativeLayout) findCom(view,
                R.id.meeting_order_type_layout);
        meetingTypeTv = (TextView) findCom(view, R.id.order_meeting_type);
        startDateTv = (TextView) findCom(view, R.id.order_meeting_date);
        startTimeTv = (TextView) findCom(view, R.id.order_meeting_time);
        circleTypeTv = (TextView) findCom(view, R.id.order_meeting_cycle);
        smsNotifyRl = (RelativeLayout) findCom(view, R.id.msg_layout);
        smsNotifyIconIv = (ImageView) findCom(view, R.id.order_meeting_msg);
        autoCallRl = (RelativeLayout) findCom(view, R.id.phone_layout);
        autoCallIconIv = (ImageView) findCom(view, R.id.order_meeting_phone);
        launchBt = (Button) findCom(view, R.id.meeting_launch);
        participantElv = (ExpandableListView) findCom(view,
                R.id.participants_listview);
        addParticipantLl = (LinearLayout) findCom(view,
                R.id.add_participant_layout);
        cycleLayout = (RelativeLayout) findCom(view, R.id.cycle_layout);
        orderMeetingTimeTv = (TextView) findCom(view, R.id.meeting_date);
        orderMeetingDruationEt= (CustomCleanEditView)findCom(view, R.id.meeting_duration_et);
        return view;
    }

    @Override
    protected void bindData() {
        // Runs every time the view is built, including on return from a picker, so each branch
        // below must be safe to repeat.
        mTopView.setCenterText(R.string.fragment_order_metting);
        initRoomStatus(true);
        compereNum = ShareUtils.getSingleData(getActivity(), "BIND_PHONE");
        // 获得所有号码
        mNetPhoneList = SqlFactory.getInstance(getActivity()).queryContact("",
                compereNum);

        // The edited meeting is loaded only on the first pass; once saveData exists, the snapshot
        // wins so returning from a picker keeps the user's edits.
        if (isEdit && data != null && null == saveData) {
            // 初始化编辑详情
            mTopView.setCenterText(getString(R.string.edit_detail));
            subjectEt.setText(data.getMeetingTitle());
            convenerNameEt.setText(data.getMeetingConvener());
            convenerPhoneEt.setText(data.getPhone());
            if (data.getReserveType() == 0) {
                meetingTypeTv.setText(R.string.meeting_order_single_meeting);
                circleTypeTv.setText("");
                isMeetingType = 0;
            } else if (data.getReserveType() == 1) {
                meetingTypeTv.setText(R.string.meeting_order_cycle_meeting);
                String circleValueStr = data.getCycleValue();
                isMeetingType = 1;
                // For a weekly cycle such as "2,4", each number goes through transformChinese and
                // is joined with commas, the trailing comma is cut off and the weekly label goes
                // in front, giving that label plus "一,三".
                if (circleValueStr != null && !circleValueStr.isEmpty()) {
                    StringBuffer weekSb = new StringBuffer();
                    if (0 < circleValueStr.split(",").length) {
                        for (int i = 0; i < circleValueStr.split(",").length; i++) {
                            weekSb.append(transformChinese(circleValueStr
                                    .split(",")[i]) + ",");
                        }
                    } else {
                        weekSb.append(transformChinese(circleValueStr) + ",");
                    }
                    circleTypeTv.setText(getString(R.string.meeting_order_weekly)
                            + weekSb.substring(0, weekSb.length() - 1).toString().trim());
                }
                meetingCircleStr = data.getCycleValue();
            } else {
                isMeetingType = 2;
                circleTypeTv.setText(getString(R.string.meeting_order_monthly)
                        + data.getCycleValue() + getString(R.string.meeting_order_day));
                meetingTypeTv.setText(R.string.meeting_order_cycle_meeting);
                meetingCircleStr = data.getCycleValue();
            }
            // The hold time is read as "yyyy-MM-dd HH:mm:ss": characters 0 to 9 are the date,
            // converted for display when possible, and 11 to 18 the time; without a hold time the
            // current date and time are shown.
            if (data.getMeetingHoldTime() != null  && !data.getMeetingHoldTime().isEmpty()) {
                try {
                    String date = DateUtils.formatConvert(data
                            .getMeetingHoldTime().substring(0, 10));
                    startDateTv.setText(date);
                } catch (ParseException e) {
                    startDateTv.setText(data.getMeetingHoldTime().substring(0, 10));
                }
                startTimeTv.setText(data.getMeetingHoldTime().substring(11, 19));
            } else {
                startDateTv.setText(DateUtils.getSystemDateByChinese());
                startTimeTv.setText(DateUtils.getSystemTime());
            }
            // The notification and outbound options are taken from the meeting only when an order
            // id was passed; a notify type containing "0" means the SMS notice was on.
            if (orderId != null && !"".equals(orderId)) {
                if (data.getMeetingNotifyType() != null
                        && !data.getMeetingNotifyType().isEmpty()
                        && data.getMeetingNotifyType().contains("0")) {
                    smsNotifyIconIv
                            .setImageResource(R.drawable.common_icon_select_focus);
                    notifySms = 1;
                } else {
                    notifySms = 0;
                }
                if (data.getOutBound()) {
                    autoCallIconIv
                            .setImageResource(R.drawable.common_icon_select_focus);
                    automicCall = 1;
                } else {
                    automicCall = 0;
                }
            }
            orderMeetingDruationEt.setText(data.getMeetingDuration());
        } else {
            // With no snapshot this is a fresh new order; the adapter built here is replaced in
            // bindListView.
            if (null == saveData ) {
                initData();
                participanAdapter = new PartExpandAdapter(getActivity(), mList);
            } else {
                if (saveData != null) {
                    backInitView();
                    if (isEdit) {
                        mTopView.setCenterText(getString(R.string.edit_detail));
                    }
                }
            }
        }
        // Fixed order: setType applies a type picker result over the fields just filled,
        // setParticipantList merges contact picks into mList, and only then does bindListView
        // build the adapter from mList.
        subjectEt.requestFocus();
        setType();
        setParticipantList();
        bindListView();
        addListener();
    }

    /**
     * Restores the form from the saveState snapshot; every value there is a String, so reserveType
     * is parsed back to an int and outBound is compared with "1".
     */
    private void backInitView() {
        subjectEt.setText(saveData.getString("subject"));
        convenerNameEt.setText(saveData.getString("inviter"));
        convenerPhoneEt.setText(saveData.getString("inviter_phone"));
        orderMeetingDruationEt.setText(saveData.getString("duration"));
        if (Integer.parseInt(saveData.getString("reserveType")) == 0) {
            meetingTypeTv.setText(R.string.meeting_order_single_meeting);
            circleTypeTv.setText("");
            isMeetingType = 0;
        } else if (Integer.parseInt(saveData.getString("reserveType")) == 1) {
            meetingTypeTv.setText(R.string.meeting_order_cycle_meeting);
            String circleValueStr = saveData.getString("cycleValue");
            isMeetingType = 1;
            if (circleValueStr != null && !circleValueStr.isEmpty()) {
                StringBuffer weekSb = new StringBuffer();
                if (0 < circleValueStr.split(",").length) {
                    for (int i = 0; i < circleValueStr.split(",").length; i++) {
                        weekSb.append(transformChinese(circleValueStr
                                .split(",")[i]) + ",");
                    }
                } else {
                    weekSb.append(transformChinese(circleValueStr) + ",");
                }
                circleTypeTv.setText(getString(R.string.meeting_order_weekly)
                        + weekSb.substring(0, weekSb.length() - 1).trim());
            }
            meetingCircleStr = saveData.getString("cycleValue");
        } else {
            isMeetingType = 2;
            circleTypeTv.setText(getString(R.string.meeting_order_monthly)
                    + saveData.getString("cycleValue") + getString(R.string.meeting_order_day));
            meetingTypeTv.setText(R.string.meeting_order_cycle_meeting);
            meetingCircleStr = saveData.getString("cycleValue");
        }

        // The snapshot's reserveTime is the displayed date plus a space plus the time, and the
        // displayed date such as "yyyy年MM月dd日" has 11 characters, so the date is characters 0 to
        // 10 and the time 12 to 19.
        if (saveData.getString("reserveTime") != null  && !saveData.getString("reserveTime").isEmpty()) {
            try {
                String date = DateUtils.formatConvert(saveData
                        .getString("reserveTime").substring(0, 11));
                startDateTv.setText(date);
            } catch (ParseException e) {
                startDateTv.setText(saveData.getString("reserveTime").substring(0, 11));
            }
            startTimeTv.setText(saveData.getString("reserveTime").substring(12, 20));
        } else {
            startDateTv.setText("-");
            startTimeTv.setText("-");
        }
        // "infoTypes" uses the same coding as the request: "0,2" when SMS is on, "2" when off.
        if (saveData.getString("infoTypes") != null
                && !saveData.getString("infoTypes").isEmpty()
                && saveData.getString("infoTypes").contains("0")) {
            smsNotifyIconIv.setImageResource(R.drawable.common_icon_select_focus);
            notifySms = 1;
        } else {
            notifySms = 0;
        }
        if (saveData.getString("outBound") != null
                && saveData.getString("outBound").equals("1")) {
            autoCallIconIv.setImageResource(R.drawable.common_icon_select_focus);
            automicCall = 1;
        } else {
            automicCall = 0;
        }
        // Removes the convenor entry that the add-participant click put into the list before
        // opening the contact picker; break stops the for-each right after the removal so the loop
        // never continues over the changed list.
        mList = (List<OrderListInfo>) saveData.getSerializable("mList");
        if (null != mList ) {
            for (OrderListInfo info : mList) {
                if (info.getPhone().equals(convenerPhoneEt.getText().toString()
                        .trim())) {
                    mList.remove(info);
                    break;
                }
            }
        }
    }

    // 设置不同的会议类型
    private void setType() {
        // Applies the type picker's result: meeting type 0 makes the meeting single; another type
        // with a non-empty cycle stores the raw and display cycle; another type with an empty
        // cycle falls back to single. Both non-single paths also take the picker's date and time.
        if (typeBundle != null) {
            if (typeBundle.getBoolean("TYPE_BACK")) {
                if (typeBundle.getInt("meetingtype") == 0) {
                    this.isMeetingType = typeBundle.getInt("meetingtype");
                    circleTypeTv.setText("");
                    meetingTypeTv.setText(R.string.meeting_order_single_meeting);
                } else {
                    if (typeBundle.getString("cycleValue") != null
                            && !typeBundle.getString("cycleValue").isEmpty()) {
                        isMeetingType = typeBundle.getInt("meetingtype");
                        mMeetingOldCycle = typeBundle.getString("cycleValue");
                        meetingCircleStr = typeBundle.getString("cycleValue");
                        mMeetingCyclesData = typeBundle.getString("cycleValueShow");
                        if (isMeetingType == 1) {
                            circleTypeTv.setText(mMeetingCyclesData);
                        } else {
                            circleTypeTv.setText(mMeetingCyclesData);
                        }
                        try {
                            String date = DateUtils.formatConvert(typeBundle
                                    .getString("startDate"));
                            startDateTv.setText(date);
                        } catch (ParseException e) {
                            startDateTv.setText(typeBundle.getString("startDate"));
                        }
                        startTimeTv.setText(typeBundle.getString("meetingTime"));
                    } else {
                        isMeetingType = 0;
                        circleTypeTv.setText("");
                        try {
                            String date = DateUtils.formatConvert(typeBundle
                                    .getString("startDate"));
                            startDateTv.setText(date);
                        } catch (ParseException e) {
                            startDateTv.setText(typeBundle.getString("startDate"));
                        }
                        startTimeTv.setText(typeBundle.getString("meetingTime"));
                    }
                    // 判断是否显示周月期
                    meetingTypeTv
                            .setText(isMeetingType == 0 ? getString(R.string.meeting_order_single_meeting) : getString(R.string.meeting_order_cycle_meeting));
                }
            }
        }

    }

    // 编辑参与人数
    private void setParticipantList() {
        // Merges the contact picker's selection into mList: contacts whose phone is already listed
        // are dropped, the convenor's own entry is removed, and the rest are appended. With mList
        // [A, H], convenor H and picks [A, B], the result is [A, B].
        if (typeBundle != null) {
            if (typeBundle.getBoolean("CONTACT_BACK")) {
                List<ContactListInfo> conList = (List<ContactListInfo>) typeBundle
                        .getSerializable("contact_list");
                if (null != conList && 0 < conList.size()) {
                    Map<String, String> listMap = new HashMap<String, String>();
                    List<ContactListInfo> repeatList = new ArrayList<ContactListInfo>();
                    for (int i = 0; i < conList.size(); i++) {
                        // Maps each picked phone to its index in conList so repeats can be found
                        // without a nested loop.
                        listMap.put(conList.get(i).getPhone(), String.valueOf(i));
                    }
                    for (int i = 0; i < mList.size(); i++) {
                        if (listMap.containsKey(mList.get(i).getPhone())) {
                            // Picks already listed are collected here and removed after the loop,
                            // so the stored indexes stay valid.
                            repeatList.add(conList.get(Integer.parseInt(listMap.get(mList
                                    .get(i).getPhone()))));
                        }
                        // Removing at i shifts the next entry into slot i, so i is stepped back to
                        // check it too.
                        if (mList.get(i).getPhone()
                                .equals(convenerPhoneEt.getText().toString().trim())) {
                            mList.remove(i);
                            i--;
                        }
                    }
                    conList.removeAll(repeatList);
                    for (int i = 0; i < conList.size(); i++) {
                        OrderListInfo oli = new OrderListInfo();
                        oli.setEmail(conList.get(i).getEmail());
                        oli.setName(conList.get(i).getName());
                        oli.setPhoneTwo(conList.get(i).getPhoneTwo());
                        oli.setPhone(conList.get(i).getPhone());
                        mList.add(oli);
                    }
                }
                // Clearing the bundle stops the same selection from being merged again the next
                // time bindData runs.
                typeBundle = null;
            }
        }

    }

    // 绑定listview数据
    private void bindListView() {
        // Participants from the edited meeting are copied into mList only on the first pass; after
        // that mList already holds them, restored from the snapshot.
        if (data != null && data.getList() != null  && 0 < data.getList().size() && null == saveData) {
            buildDummyData();
        }
        // A new adapter is created on each pass because the list view belongs to the freshly
        // inflated layout.
        participanAdapter = new PartExpandAdapter(getActivity(), mList);
        participanAdapter.setHandleClick(this);
        participantElv.setAdapter(participanAdapter);
        participantElv.setGroupIndicator(null);
        setListViewHeightBasedOnChildren(participantElv);
        participantElv
                .setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                    @Override
                    public void onGroupExpand(int groupPosition) {
                        // Collapsing the row expanded before keeps one group open at a time; the
                        // height is then recomputed because the flat row count now includes the
                        // children of the expanded group.
                        if (lastClick != -1 && lastClick != groupPosition) {
                            participantElv.collapseGroup(lastClick);
                        }
                        lastClick = groupPosition;
                        setListViewHeightBasedOnChildren(participantElv);
                        if (groupPosition == participanAdapter.getGroupCount() - 1) {
                            participantElv.smoothScrollToPosition(groupPosition);
                        }
                    }
                });
    }

    /**
     * Fills defaults for a new order and records the start date and time in fields so
     * checkOrderNewMeeting can detect later changes.
     */
    private void initData() {
        subjectEt.setText("");
        meetingTypeTv.setText(R.string.meeting_order_single_meeting);
        convenerPhoneEt.setText(compereNum);
        startDate = DateUtils.getSystemDateByChinese();
        startTime = DateUtils.getSystemTime();
        startDateTv.setText(startDate);
        startTimeTv.setText(startTime);
        circleTypeTv.setText("");
        smsNotifyIconIv.setImageResource(R.drawable.common_icon_select);
        autoCallIconIv.setImageResource(R.drawable.common_icon_select);
        // The default duration string is what a new order starts with.
        orderMeetingDruationEt.setText(getResources().getString(R.string.meeting_default_duration));
        isMeetingType = 0;
    }

    /**
     * The text watcher methods of this class are not attached here; only click listeners are.
     */
    private void addListener() {
        mTopView.getLeftLayout().setOnClickListener(this);
        meetingTypeRl.setOnClickListener(this);
        startDateTv.setOnClickListener(this);
        startTimeTv.setOnClickListener(this);
        smsNotifyRl.setOnClickListener(this);
        autoCallRl.setOnClickListener(this);
        launchBt.setOnClickListener(this);
        addParticipantLl.setOnClickListener(this);
    }

    // 由编辑数据生成参与人列表，优先使用本地联系人的姓名
    private List<OrderListInfo> buildDummyData() {
        // When local contacts exist, the convenor's phone is skipped and each other participant
        // takes the local name on a phone match, or the server name once the last contact has been
        // checked without one. With no local contacts, every participant, the convenor included,
        // is copied with the server name.
        if (null != mNetPhoneList && 0 < mNetPhoneList.size()) {
            for (int j = 0; j < data.getList().size(); j++) {
                if( data.getPhone() == null || !data.getPhone().equals(data.getList().get(j).getPhone())){
                    for (int i = 0; i < mNetPhoneList.size(); i++) {
                        if (data.getList().get(j).getPhone()
                                .equals(mNetPhoneList.get(i).getPhone())) {
                            OrderListInfo orderListInfo = new OrderListInfo();
                            orderListInfo.setName(mNetPhoneList.get(i).getName());
                            orderListInfo.setPhone(mNetPhoneList.get(i).getPhone());
                            mList.add(orderListInfo);
                            break;
                        } else if (i == mNetPhoneList.size() - 1) {
                            OrderListInfo orderListInfo = new OrderListInfo();
                            orderListInfo.setName(data.getList().get(j).getName());
                            orderListInfo.setPhone(data.getList().get(j).getPhone());
                            mList.add(orderListInfo);
                        }
                    }
                }
            }
        } else {
            for (int i = 0; i < data.getList().size(); i++) {
                OrderListInfo orderListInfo = new OrderListInfo();
                orderListInfo.setName(data.getList().get(i).getName());
                orderListInfo.setPhone(data.getList().get(i).getPhone());
                mList.add(orderListInfo);
            }
        }
        return mList;
    }

    /**
     * 将数字星期转换成汉字
     */
    private String transformChinese(String week) {
        // Maps weekday numbers 1 to 7 to 日, 一, 二, 三, 四, 五, 六; any other number yields an empty
        // string and non-numeric text makes Integer.valueOf throw NumberFormatException.
        String chineseWeek = "";
        if (Integer.valueOf(week) == 1) {
            chineseWeek = "日";
        } else if (Integer.valueOf(week) == 2) {
            chineseWeek = "一";
        } else if (Integer.valueOf(week) == 3) {
            chineseWeek = "二";
        } else if (Integer.valueOf(week) == 4) {
            chineseWeek = "三";
        } else if (Integer.valueOf(week) == 5) {
            chineseWeek = "四";
        } else if (Integer.valueOf(week) == 6) {
            chineseWeek = "五";
        } else if (Integer.valueOf(week) == 7) {
            chineseWeek = "六";
        }

        return chineseWeek;
    }

    /**
     * Checks in order: title present, title characters allowed, convenor phone accepted by
     * StringUtils.isLocalPhone, convenor name present, at least one participant. The first failure
     * re-enables the launch button, shows a toast and, except for the participant check, opens the
     * keyboard on the field at fault.
     */
    private boolean checkIsReOrder() {
        if (subjectEt.getText().toString().length() > 0) {
            if (mathsOrderTitle(subjectEt.getText().toString())) {
                if (StringUtils.isLocalPhone(convenerPhoneEt.getText().toString().trim())) {
                    if (convenerNameEt.getText().toString().length() > 0) {
                        if (mList.size() > 0) {
                            return true;
                        } else {
                            isClickAble = true;
                            Tips.showToastDailog(getActivity(),
                                    getString(R.string.meeting_order_null_part));
                        }
                    } else {
                        isClickAble = true;
                        SoftInputUtils.showSoftKeyForView(getActivity(),
                                convenerNameEt);
                        Tips.showToastDailog(getActivity(),
                                getString(R.string.meeting_order_null_convenor_name));
                    }
                } else {
                    isClickAble = true;
                    SoftInputUtils.showSoftKeyForView(getActivity(),
                            convenerPhoneEt);
                    Tips.showToastDailog(getActivity(),
                            getString(R.string.meeting_order_null_convenor_phone));
                }
            } else {
                isClickAble = true;
                SoftInputUtils.showSoftKeyForView(getActivity(), subjectEt);
                Tips.showToastDailog(getActivity(),
                        getString(R.string.meeting_order_title_input_error));
            }
        } else {
            isClickAble = true;
            SoftInputUtils.showSoftKeyForView(getActivity(), subjectEt);
            Tips.showToastDailog(getActivity(),
                    getString(R.string.meeting_order_null_title));
        }
        return false;
    }

    private boolean mathsOrderTitle(String title) {
        // Accepts only CJK ideographs in the range U+4E00 to U+9FA5, ASCII letters and digits;
        // "周会2" passes, while "Team 1" fails on the space.
        return (title == null) ? false : title.matches("^[\u4e00-\u9fa5a-zA-Z0-9]+$");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_meeting_date:
                setTimeCom(1);
                break;
            case R.id.left_layout:
            // Leaving with unsaved changes asks for confirmation; saveData is cleared on both
            // exits, leaving no snapshot of the abandoned form in this instance.
            if (checkOrderNewMeeting()) {
                Tips.showComfirmDialog(getActivity(), "当前内容将不被保存，确定返回吗？", new CustomDialogView.OnBtnClickLister() {
                    @Override
                    public void onSubmitClickLister(Dialog dialog) {
                        dialog.dismiss();
                        saveData = null;
                        back();
                    }

                    @Override
                    public void onCancelClickLister(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
            } else {
                ContactMainFragment.mTempList.clear();
                saveData = null;
                back();
            }
            break;
            case R.id.phone_layout:
                if (0 == automicCall) {
                    autoCallIconIv
                            .setImageResource(R.drawable.common_icon_select_focus);
                    automicCall = 1;
                } else {
                    autoCallIconIv
                            .setImageResource(R.drawable.common_icon_select);
                    automicCall = 0;
                }
                break;
            case R.id.order_meeting_time:
                setTimeCom(2);
                break;
            case R.id.meeting_launch:
                // The flag is cleared before validation so a second tap while a request is running
                // is ignored.
                if (isClickAble) {
                    isClickAble = false;
                    if (checkIsReOrder()) {
                        String startDate = null;
                        try {
                            // The displayed date is converted back to the dash format and joined
                            // with the time, then parsed with "yyyy-MM-dd HH:mm:ss" to reject
                            // times already past.
                            startDate = DateUtils.formatConvertTwo(startDateTv.getText().toString()) + " " + startTimeTv.getText().toString();
                        } catch (java.text.ParseException e) {
                            e.printStackTrace();
                        }
                        try {
                            if (DateUtils.stringToLong(startDate, "yyyy-MM-dd HH:mm:ss") < System.currentTimeMillis()) {
                                isClickAble = true;
                                Tips.showToastDailog(getActivity(), "您设置的时间已过，请重新设置");
                                break;
                            }
                            if(TextUtils.isEmpty(orderMeetingDruationEt.getText().toString().trim())) {
                                isClickAble = true;
                                Tips.showToastDailog(getActivity(), "会议预约时长不能为空");
                                break;
                            }
                            HashMap<String, String> params = organizeParameters(data);
                            //判断是编辑会议还是新建预约
                            if (orderId == null || orderId.trim().length() == 0) {
                                isEdit = false;
                            }
                            if (isEdit && null != orderId && orderId.trim().length() > 0) {
                                subEditMeeting(params);
                            } else {
                                subNewOrderMeeting(params);
                            }
                            // The analytics event is logged right after the request is sent,
                            // before its result arrives.
                            MobclickAgent.onEvent(getActivity(), "bainaohui_order_meeting");
                        } catch (java.text.ParseException e) {
                            DebugUtil.printEx(e);
                            isClickAble = true;
                            Tips.showToastDailog(getActivity(), "会议时间格式有误，请重新设置");
                        }
                    }
                }
                break;
            case R.id.meeting_order_type_layout:
                String date = startDateTv.getText().toString();
                String time = startTimeTv.getText().toString();
                String cycleDate;
                // A cycle loaded from the meeting or the snapshot, not yet chosen in the picker,
                // is normalised by parsing each number, so "02,04" becomes "2,4" before it is
                // handed to the type picker.
                if (null != meetingCircleStr  && "".equals(mMeetingOldCycle) && !"".equals(meetingCircleStr) && meetingCircleStr.split(",") != null) {
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < meetingCircleStr.split(",").length; i++) {
                        sb.append(Integer.valueOf(meetingCircleStr.split(",")[i]) + ",");
                    }
                    cycleDate = sb.substring(0, sb.length() - 1).trim();
                } else {
                    cycleDate = meetingCircleStr;
                }
                replace(R.id.activity_no_login, MeetingTypeFragment.newInstance(21, isMeetingType, date, time, cycleDate));
                break;
            case R.id.msg_layout:
                if (0 == notifySms) {
                    smsNotifyIconIv
                            .setImageResource(R.drawable.common_icon_select_focus);
                    notifySms = 1;
                } else {
                    smsNotifyIconIv
                            .setImageResource(R.drawable.common_icon_select);
                    notifySms = 0;
                }
                break;
            case R.id.add_participant_layout:
                // Before the contact picker opens, the convenor is appended as an entry marked
                // setUp(true) if the phone is valid and not already listed; this entry is stripped
                // again on return by backInitView or setParticipantList.
                if (null != mList) {
                    String hostPhone = convenerPhoneEt.getText().toString().trim();
                    for (OrderListInfo info : mList) {
                        if (info.getPhone().equals(hostPhone)) {
                            hostPhone = null;
                        }
                    }
                    if (hostPhone != null && StringUtils.isLocalPhone(hostPhone)) {
                        OrderListInfo hostInfo = new OrderListInfo();
                        hostInfo.setUp(true);
                        hostInfo.setPhone(hostPhone);
                        mList.add(hostInfo);
                    }
                }
                replace(R.id.activity_no_login, ContactOrderMeetingFragment.newInstance(mList, 0));
                break;
        }
    }

    /**
     * Opens the combined date and time picker only for single meetings; for cyclic ones this
     * method does nothing.
     */
    private void setTimeCom(final int position) {
        if (isMeetingType == 0) {
            final String time = startTimeTv.getText().toString();
            String startDate = startDateTv.getText().toString();
            try {
                // The picker is seeded from the shown values: the date is converted to
                // dash-separated parts, and the month is passed zero-based, hence the minus one
                // below.
                startDate = DateUtils.formatConvertTwo(startDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            VersionsCompatibleUtil
                    .showDateAndTimePickDialog(getActivity(), new VersionsCompatibleUtil.OnCompDateTimeSetListener() {
                                @Override
                                public void onCompDateTimeSet(DTPDialog dtDialog, int year, int monthOfYear, int dayOfMonth, int hour, int minute) {
                                    String month;
                                    String day;
                                    String hourStr;
                                    String minuteStr;
                                    // Every part is zero-padded to two digits; monthOfYear 2, day
                                    // 5, hour 9, minute 7 gives a date ending "03月05日" and the
                                    // time "09:07:00". Seconds are always set to ":00".
                                    if (monthOfYear + 1 < 10) {
                                        month = "0" + String.valueOf(monthOfYear + 1);
                                    } else {
                                        month = String.valueOf(monthOfYear + 1);
                                    }
                                    if (dayOfMonth < 10) {
                                        day = "0" + String.valueOf(dayOfMonth);
                                    } else {
                                        day = String.valueOf(dayOfMonth);
                                    }
                                    if (hour < 10) {
                                        hourStr = "0" + String.valueOf(hour);
                                    } else {
                                        hourStr = String.valueOf(hour);
                                    }
                                    if (minute < 10) {
                                        minuteStr = "0" + String.valueOf(minute);
                                    } else {
                                        minuteStr = String.valueOf(minute);
                                    }

                                    // With a dialog both fields are set; without one only the
                                    // field named by position changes, 1 for the date and 2 for
                                    // the time.
                                    if (dtDialog != null) {
                                        startDateTv.setText(year + "年" + month + "月"
                                                + day + "日");
                                        startTimeTv.setText(hourStr + ":" + minuteStr + ":00");
                                    } else if (position == 1) {
                                        startDateTv.setText(year + "年" + month + "月"
                                                + day + "日");
                                    } else if (position == 2) {
                                        startTimeTv.setText(hourStr + ":" + minuteStr + ":00");
                                    }
                                }

                            }, Integer.valueOf(startDate.split("-")[0]),
                            Integer.valueOf(startDate.split("-")[1]) - 1,
                            Integer.valueOf(startDate.split("-")[2]),
                            Integer.valueOf(time.split(":")[0]),
                            Integer.valueOf(time.split(":")[1]),
                            2);
        }
    }

    //网络请求---------------------------------
    private void subNewOrderMeeting(HashMap<String, String> orderMeeting) {
        // Posts the order through OkHttpUtil's GBK-encoding helper; a status of 0 counts as
        // success, clears the shared contact selection and leaves the screen, any other status
        // shows the server's description.
        Tips.showProgressDialog(getActivity(), getString(R.string.text_wait_order_new_meeting));
        OkHttpUtil.postEncodeByGbk2312(ServerSettting.getServerUrl()
                + "reserve/add.do", orderMeeting, new OkHttpResponseListener() {

            @Override
            public void onSuccess(String result) {
                try {
                    isClickAble = true;
                    JSONObject jsonObject = new JSONObject(result);
                    JsonObjectParse jop = new JsonObjectParse(jsonObject);
                    BaseResponse br = jop.parseBaseResponse();
                    if (br.getStatus().equals(0)) {
                        ContactMainFragment.mTempList.clear();
                        Tips.showToastDailog(getActivity(),
                                getString(R.string.meeting_order_success));
                        back();
                    } else {
                        Tips.showToastDailog(getActivity(), br.getDesc());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The progress dialog is closed in finally so a parse failure in the response
                    // does not leave it on screen.
                    Tips.cancelProgressDialog();
                }
            }

            @Override
            public void onFail(String errorMsg) {
                Tips.cancelProgressDialog();
                isClickAble = true;
                Tips.showToastDailog(getActivity(), getString(R.string.text_order_meeting_failed));
            }
        });
    }

    //编辑会议
    private void subEditMeeting(HashMap<String, String> editMeeting) {
        // Unlike the new-order path, this one re-enables the launch button in finally, after the
        // response has been handled.
        Tips.showProgressDialog(getActivity());
        OkHttpUtil.postEncodeByGbk2312(ServerSettting.getServerUrl()
                + "reserve/update.do", editMeeting, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JsonObjectParse jop = new JsonObjectParse(jsonObject);
                    BaseResponse br = jop.parseBaseResponse();
                    if (br.getStatus().equals(0)) {
                        ContactMainFragment.mTempList.clear();
                        Tips.showToastDailog(getActivity(),
                                getString(R.string.meeting_order_edit_success));

                        //获取分享入会通知ID并删除
                        String notificationId = SqlFactory.getInstance(getActivity()).queryOntificationId(orderId);
                        if (notificationId != null && 0 < notificationId.length()) {
                            SqlFactory.getInstance(getActivity()).delNotice(notificationId);
                        }
                        //更新展示层会议数据
                        EventBus.getDefault().post(data);

                        back();
                        back();
                    } else {
                        Tips.showToastDailog(getActivity(), br.getDesc());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    Tips.cancelProgressDialog();
                    isClickAble = true;
                }
            }

            @Override
            public void onFail(String errorMsg) {
                Tips.cancelProgressDialog();
                isClickAble = true;
                Tips.showToastDailog(getActivity(), getString(R.string.meeting_room_edit_error));
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Unregisters from EventBus, undoing the registration made in initBundle.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Re-enables the launch button and hides the keyboard so nothing stays locked or open
        // while the screen is in the background.
        isClickAble = true;
        SoftInputUtils.undisplaySoftKeyForView(getActivity());
    }

    @Override
    public void handleClick(int type, int groupPosition) {
        participantElv.collapseGroup(groupPosition);
        // 删除掉集合中的数据
        mList.remove(groupPosition);
        participanAdapter.notifyDataSetChanged();
        participanAdapter.setListViewHeightBasedOnChildren(participantElv);
    }

    /**
     * 从周期类型返回的bundle数据
     */
    public void onEventMainThread(Bundle bundle) {
        typeBundle = bundle;
        if (startTimeTv != null && startDateTv != null && circleTypeTv != null) {
            setType();
        }
    }

    /**
     * 创建向服务端发起请求的参数
     */
    private HashMap<String, String> organizeParameters(OrderEditInfo orderEditInfo) {
        // Builds the request map shared by both endpoints; the participant JSON is made from mList
        // and the convenor's phone by List2JsonUtil.
        String hostPhone = convenerPhoneEt.getText().toString().trim();
        String partiString = List2JsonUtil.createJsonFromList(mList, hostPhone);
        boolean isHostChange = false;
        HashMap<String, String> dataMap = new HashMap<String, String>();
        // For an edit with an id, oId is sent, and isHostChange is true only when the convenor
        // phone still equals the meeting's original phone; only then are the original host name,
        // email and group sent, otherwise they are sent as empty strings.
        if (isEdit && orderEditInfo != null && orderEditInfo.getId() != null && orderEditInfo.getId().length() > 0) {
            dataMap.put("oId", orderEditInfo.getId());
            isHostChange = hostPhone.equals(orderEditInfo.getPhone());
        }
        dataMap.put("subject", subjectEt.getText().toString());
        dataMap.put("inviter", convenerNameEt.getText().toString());
        dataMap.put("outBound", (automicCall == 1) ? "1" : "0");
        dataMap.put("host_phone", hostPhone);
        dataMap.put("host_name", isHostChange ? orderEditInfo.getName() : "");
        dataMap.put("host_email", isHostChange ? orderEditInfo.getEmail() : "");
        dataMap.put("host_group_name", isHostChange ? orderEditInfo.getGroupNameList() : "");
        dataMap.put("partiListJson", partiString);
        try {
            // If the displayed date cannot be converted, reserveTime is left out of the map.
            dataMap.put("reserveTime", DateUtils.formatConvertTwo(startDateTv.getText().toString()) + " " + startTimeTv.getText().toString());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        dataMap.put("reserveType", String.valueOf(isMeetingType));
        dataMap.put("reserveDuration", orderMeetingDruationEt.getText().toString().trim());
        // SMS off sends "2", SMS on sends "0,2"; the edit path reads the notify type back by
        // looking for "0".
        dataMap.put("infoTypes", notifySms == 0 ? "2" : "0,2");
        // A weekly cycle is sent normalised, each number parsed and joined again, so "02,04" is
        // sent as "2,4"; single and monthly cycles are sent as stored.
        if (isMeetingType == 1) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < meetingCircleStr.split(",").length; i++) {
                if ("".equals(mMeetingOldCycle)) {
                    sb.append(Integer.valueOf(meetingCircleStr.split(",")[i]) + ",");
                } else {
                    sb.append(Integer.valueOf(meetingCircleStr.split(",")[i]) + ",");
                }
            }
            dataMap.put("cycleValue", sb.substring(0, sb.length() - 1).trim());
        } else {
            dataMap.put("cycleValue", meetingCircleStr);
        }
        return dataMap;
    }

    /**
     * Returns true when any participant has the bound phone.
     */
    private boolean checkHasExisted() {
        if (null != mList && 0 < mList.size()) {
            for (int i = 0; i < mList.size(); i++) {
                if (compereNum.equals(mList.get(i).getPhone())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Sizes the list view so all its rows show inside the scrolling page. getAdapter on an
     * ExpandableListView returns the flat list adapter, so the count covers group rows plus the
     * children of the expanded group.
     */
    public void setListViewHeightBasedOnChildren(ExpandableListView listView) {
        // 获取listview的adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        // Each row adds 60 times the screen density rather than its measured height; with density
        // 2, three rows and a 1-pixel divider the height is 360 + 2 = 362.
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // 计算子项View 的宽高
            listItem.measure(0, 0);
            // 统计所有子项的总高度
            totalHeight += 60 * DeviceUtil.getScreenDensity();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        params.height = totalHeight + listView.getDividerHeight() * (listAdapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        // The view is destroyed when a picker replaces this fragment, so the form is copied into
        // saveData here and restored by backInitView when the view comes back.
        super.onDestroyView();
        saveState();
    }

    /**
     * The snapshot holds display text, the date as shown and not converted, so backInitView must
     * use the character offsets of the displayed format.
     */
    private void saveState() {
        saveData = null;
        saveData = new Bundle();
        saveData.putString("subject", subjectEt.getText().toString());
        saveData.putString("inviter", convenerNameEt.getText().toString());
        saveData.putString("inviter_phone", convenerPhoneEt.getText().toString());
        saveData.putString("duration", orderMeetingDruationEt.getText().toString().trim());
        saveData.putString("outBound", (automicCall == 1) ? "1" : "0");
        saveData.putString("host_phone", compereNum);
        saveData.putSerializable("mList", (Serializable) mList);
        saveData.putString("reserveTime", startDateTv.getText().toString() + " " + startTimeTv.getText().toString());
        saveData.putString("reserveType", String.valueOf(isMeetingType));
        saveData.putString("reserveDuration", "120");
        saveData.putString("infoTypes", notifySms == 0 ? "2" : "0,2");
        // A weekly cycle is stored normalised the same way as in organizeParameters.
        if (isMeetingType == 1) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < meetingCircleStr.split(",").length; i++) {
                if ("".equals(mMeetingOldCycle)) {
                    sb.append(Integer.valueOf(meetingCircleStr.split(",")[i]) + ",");
                } else {
                    sb.append(Integer.valueOf(meetingCircleStr.split(",")[i]) + ",");
                }
            }
            saveData.putString("cycleValue", sb.substring(0, sb.length() - 1).trim());
        } else {
            saveData.putString("cycleValue", meetingCircleStr);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cycle row is hidden for single meetings and the date label switches between meeting
        // date and start date, based on the type text set by the fill and picker steps.
        if (meetingTypeTv.getText() != null && meetingTypeTv.getText().toString() != null &&
                getString(R.string.meeting_order_single_meeting).equals(meetingTypeTv.getText().toString().trim())) {
            cycleLayout.setVisibility(View.GONE);
            orderMeetingTimeTv.setText(R.string.text_meeting_date);

        } else {
            cycleLayout.setVisibility(View.VISIBLE);
            orderMeetingTimeTv.setText(R.string.text_meeting_date_start);
        }
    }

    @Override
    public boolean makeBack() {
        // Routes the system back action through the top bar's left button so the unsaved-changes
        // check applies there too; returns true.
        mTopView.getLeftLayout().performClick();
        return true;
    }

    /**
     * 判断是否有编辑
     */
    public boolean checkOrderNewMeeting() {
        // Returns true when the form differs from its starting point. For a new order, nothing
        // counts as changed only if title and convenor name are empty, the type is single, date
        // and time still match the defaults, no participant rows show and both options are off.
        boolean hasAddData = true;
        String meetingSubjectStr = subjectEt.getText().toString().trim();
        String meetingConvenerStr = convenerNameEt.getText().toString().trim();
        String meetingType = meetingTypeTv.getText().toString().trim();
        String startDateStr = startDateTv.getText().toString().trim();
        String startTimeStr = startTimeTv.getText().toString().trim();
        String durationStr = orderMeetingDruationEt.getText().toString().trim();
        if (!isEdit) {
            int participantCount = participantElv.getCount();
            if (meetingSubjectStr.length() < 1 && meetingConvenerStr.length() < 1 && meetingType.equals(getString(R.string.meeting_order_single_meeting))
                    && startDateStr.equals(startDate) && startTimeStr.equals(startTime) && participantCount == 0 && notifySms == 0 && automicCall == 0) {
                hasAddData = false;
            }
        } else if (null != data) {
            hasAddData = false;
            if (!meetingSubjectStr.equals(data.getMeetingTitle()) || !meetingConvenerStr.equals(data.getMeetingConvener())) { //会议标题和召集人任一修改
                return hasAddData = true;
            } else if (data.getMeetingNotifyType() != null && data.getMeetingNotifyType().contains("0")) { //原先有短信通知
                if (notifySms != 1) {
                    return hasAddData = true;
                }
            } else if (notifySms == 1) { //增加短信通知
                return hasAddData = true;
            }
            // Duration is compared with the edited meeting's original duration.
            if (!durationStr.equals(data.getMeetingDuration() == null ? "" : data.getMeetingDuration().trim())) { //修改了会议时长
                return hasAddData = true;
            } else if (data.getReserveType() == 0) { //原先为单次会议
                if (!meetingType.equals(getString(R.string.meeting_order_single_meeting))) {
                    return hasAddData = true;
                }
            } else if (data.getReserveType() == 1) { //原先为周期会议，周会议
                if (!meetingType.equals(getString(R.string.meeting_order_cycle_meeting))) {
                    return hasAddData = true;
                }
                // The current cycle is normalised before comparison, so a current "02,04" matches
                // a stored "2,4".
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < meetingCircleStr.split(",").length; i++) {
                    if ("".equals(mMeetingOldCycle)) {
                        sb.append(Integer.valueOf(meetingCircleStr.split(",")[i]) + ",");
                    } else {
                        sb.append(Integer.valueOf(meetingCircleStr.split(",")[i]) + ",");
                    }
                }
                if (!sb.substring(0, sb.length() - 1).equals(data.getCycleValue())) {
                    return hasAddData = true;
                }
            } else if (data.getReserveType() == 2) { //原先为周期会议，月会议
                if (!meetingType.equals(getString(R.string.meeting_order_cycle_meeting))) {
                    return hasAddData = true;
                }
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < meetingCircleStr.split(",").length; i++) {
                    if ("".equals(mMeetingOldCycle)) {
                        sb.append(Integer.valueOf(meetingCircleStr.split(",")[i]) + ",");
                    } else {
                        sb.append(Integer.valueOf(meetingCircleStr.split(",")[i]) + ",");
                    }
                }
                if (!sb.substring(0, sb.length() - 1).equals(data.getCycleValue())) {
                    return hasAddData = true;
                }
            }
            String dateStr = null;
            // A date that cannot be converted counts as a change.
            try {
                dateStr = DateUtils.formatConvertTwo(startDateTv.getText().toString()) + " " + startTimeTv.getText().toString();
                if (!dateStr.equals(data.getMeetingHoldTime())) { //修改了会议预约时间
                    return hasAddData = true;
                }
            } catch (ParseException e) {
                return hasAddData = true;
            }
            if (data.getOutBound()) {
                if (1 != automicCall) {
                    hasAddData = true;
                    return hasAddData;
                }
            } else if (1 == automicCall) {
                hasAddData = true;
                return hasAddData;
            }
            // Participants match only when both lists have the same length and the same phones in
            // the same order; a reordered list counts as a change.
            if (mList.size() == data.getList().size()) {
                for (int i = 0; i < mList.size(); i++) {
                    if (!mList.get(i).getPhone().equals(data.getList().get(i).getPhone())) { //添加了成员或者移除了成员
                        hasAddData = true;
                        return hasAddData;
                    }
                }
                hasAddData = false;
            } else {
                hasAddData = true;
            }
        }
        return hasAddData;
    }
}
