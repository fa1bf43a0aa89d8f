/*
 * Shows the details of one reserved meeting and offers a bottom popup menu to launch it at once,
 * edit it, or cancel it. newInstance packs the OrderInfo and order id into the fragment arguments,
 * and initBundle reads them back. bindView then grabs the views, and bindData fills them from
 * orderInfo and wires the top-bar buttons. Each menu action posts orderId to a server endpoint
 * through OkHttpUtil while a progress dialog is shown. On status 0 it then either goes back or
 * replaces the activity_no_login container with another fragment. Cancel and launch also delete
 * any locally stored notice for that id.
 */
package cn.talvotor.shell.netmeeting.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.netmeeting.adapter.OrderInfoAdapter;
import cn.talvotor.shell.netmeeting.common.ServerSettting;
import cn.talvotor.shell.netmeeting.pojo.BaseResponse;
import cn.talvotor.shell.netmeeting.pojo.OrderEditInfo;
import cn.talvotor.shell.netmeeting.pojo.OrderInfo;
import cn.talvotor.shell.netmeeting.sql.SqlFactory;
import cn.talvotor.shell.netmeeting.task.JsonObjectParse;
import cn.talvotor.shell.netmeeting.ui.MeetingBaseFragment;
import cn.talvotor.shell.netmeeting.utils.DateUtils;
import cn.talvotor.shell.netmeeting.utils.TextInterceptUtil;
import cn.talvotor.shell.netmeeting.utils.Tips;
import cn.talvotor.shell.netmeeting.views.CustomDialogView;
import cn.talvotor.shell.unicomcenter.widget.customviews.CustomListView;
import cn.talvotor.shell.netmeeting.views.popupwindow.CustomPopupWindow;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;

import java.text.ParseException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderInfoFragment extends MeetingBaseFragment implements View.OnClickListener {
    private TextView convenerTv;// 会议发起人
    private TextView titleTv;// 会议标题
    private TextView orderMeetingTime;// 会议时间
    private TextView orderMeetingType;// 预约会议类型
    private ImageView smsNotifyIv;// 短信提醒
    private ImageView autoCallIv;// 主动呼叫
    private CustomListView participantsLv;// 参会者
    private TextView orderMeetingDruarion;//会议时长
    /**
     * The reserved meeting being shown, set only by initBundle. When it is null, bindData fills no
     * views and attaches no top-bar listeners.
     */
    private OrderInfo orderInfo;
    private OrderInfoAdapter orderInfoAdapter;
    private View parentView;
    private CustomPopupWindow cPopuWindow;
    /**
     * Id sent with every server action from the popup menu (as "id" for cancel, "instanceId" for
     * edit and launch); it is passed separately from orderInfo.
     */
    private  String orderId;


    /**
     * "position" is stored alongside the data, but this class only reads "resultData" and
     * "orderId" back in initBundle.
     */
    public static OrderInfoFragment newInstance(int position,OrderInfo orderInfo, String orderId) {
        OrderInfoFragment oif = new OrderInfoFragment();
        Bundle b = new Bundle();
        b.putInt("position", position);
        b.putSerializable("resultData", orderInfo);
        b.putString("orderId", orderId);
        oif.setArguments(b);
        return oif;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        if (bundle != null) {
            // OrderInfo travels through the Bundle as a Serializable, so the instance read here is
            // the one restored from the arguments.
            orderInfo = (OrderInfo) bundle.getSerializable("resultData");
            orderId = bundle.getString("orderId");

        }
    }


    @Override
    protected View bindView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_order_info, null);
        convenerTv = (TextView) findCom(view, R.id.meeting_conven);
        titleTv = (TextView) findCom(view, R.id.meeting_title);
        orderMeetingType = (TextView) findCom(view, R.id.order_meeting_type);
        orderMeetingTime = (TextView) findCom(view, R.id.order_meeting_time);
        smsNotifyIv = (ImageView) findCom(view, R.id.meeting_notify_msg);
        autoCallIv = (ImageView) findCom(view, R.id.meeting_notify_call);
        participantsLv = (CustomListView) findCom(view, R.id.participants_list);
        orderMeetingDruarion = (TextView)findCom(view, R.id.order_meeting_duration);
        // Participant rows are separated by a 1-pixel divider drawn from a color resource.
        participantsLv.setDivider(getResources().getDrawable(R.color.color_divider_bg));
        participantsLv.setDividerHeight(1);
        // Kept as the anchor view the popup menu is shown against in onClick.
        parentView = (View) findCom(view, R.id.parent_view);
        return view;
    }

    @Override
    protected void bindData() {
        mTopView.setCenterText(getString(R.string.meeting_detail));
        mTopView.setRightImage(R.drawable.more);
        initRoomStatus(true);
        //绑定数据
        if(orderInfo != null){
            titleTv.setText(TextInterceptUtil.intercept(orderInfo.getMeetingTitle()));//标题
            convenerTv.setText(TextInterceptUtil.intercept(orderInfo.getMeetingConvener()));//发起人
            // Reserve type "0" shows the single-meeting label; any other value shows the recurring
            // label, and the same "0" test gates the launch-now menu item.
            if(orderInfo != null && orderInfo.getMeetingReserveType().equals("0")){
                orderMeetingType.setText(R.string.meeting_order_single_meeting);//预约会议类型 0：单次  ；1：循环；
            }else if(orderInfo != null){
                orderMeetingType.setText(R.string.meeting_order_cycle_meeting);
            }
            // The hold time must hold a date part and a time part separated by a space. Index 0 is
            // reformatted, and index 1 is appended unchanged on the next lines.
            String orderDate = orderInfo.getMeetingHoldTime().split(" ")[0];
            // 组装预约日期
            try {
                // If the date part cannot be parsed, the raw date text from the hold time is
                // displayed instead.
                orderDate = DateUtils.formatConvert(orderDate);
            } catch (ParseException e) {
            }
            orderMeetingTime.setText(orderDate+" "+orderInfo.getMeetingHoldTime().split(" ")[1]);//开会时间
            //短信提醒 0表示勾上
            String notifyTypeStr = orderInfo.getMeetingNotifyType();
            // A notify type containing "0" anywhere shows the focus_no_opeartion icon. Any other
            // value, including null or empty, shows the select icon.
            if(notifyTypeStr != null && notifyTypeStr.length() >0){
                if(notifyTypeStr.contains("0")){
                    smsNotifyIv.setImageResource(R.drawable.common_icon_focus_no_opeartion);
                }else{
                    smsNotifyIv.setImageResource(R.drawable.common_icon_select);
                }
            }else{
                smsNotifyIv.setImageResource(R.drawable.common_icon_select);
            }
            //主动呼出
            if(orderInfo != null && orderInfo.isOutBound()){
                autoCallIv.setImageResource(R.drawable.common_icon_focus_no_opeartion);
            }else{
                autoCallIv.setImageResource(R.drawable.common_icon_select);
            }
            // 会议时长
            orderMeetingDruarion.setText(String.format("%s分钟", String.valueOf(orderInfo.getMeetingDuration())));
            //参会者
            if(orderInfo != null && orderInfo.getList() != null && orderInfo.getList().size()>0){
                orderInfoAdapter = new OrderInfoAdapter(getActivity(),orderInfo.getList());
            }else{
                orderInfoAdapter = new OrderInfoAdapter(getActivity(),null);
            }
            participantsLv.setAdapter(orderInfoAdapter);

            mTopView.getLeftLayout().setOnClickListener(this);
            mTopView.getRightLayout().setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // The left top-bar button goes back; the right one builds and shows the action menu.
        switch (v.getId()) {
            case R.id.left_layout:
                back();
                break;
            case R.id.right_layout:
                // A new popup is created on every tap of the right button. Its listener dispatches
                // on the menu item view ids, and each action uses orderId.
                cPopuWindow = new CustomPopupWindow(getActivity(), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.contact_update_group://编辑
                                editMeeting(orderId);
                                break;
                            case R.id.contact_delete_groupr://取消
                                cancelMeeting(orderId);
                                break;
                            case R.id.contact_edit_user://立即召开
                                // Launching asks for confirmation first; only the submit button
                                // calls startOrderMeeting, and both buttons close the dialog.
                                Tips.showComfirmDialog(getActivity(),getString(R.string.meeting_order_open_rightaway), new CustomDialogView.OnBtnClickLister() {

                                    @Override
                                    public void onSubmitClickLister(Dialog dialog) {
                                        startOrderMeeting(orderId);
                                        dialog.dismiss();
                                    }
                                    @Override
                                    public void onCancelClickLister(Dialog dialog) {
                                        dialog.dismiss();
                                    }
                                });
                                break;
                            default:
                                break;
                        }
                        // Runs after every item, so the popup closes even while the launch
                        // confirmation dialog is still open.
                        cPopuWindow.dismiss();
                    }
                });
                // Label order: index 0 is launch now, index 1 is edit, index 2 is cancel.
                String[] showStr = {getString(R.string.meeting_manage_launch_rightaway),getString(R.string.edit_detail), getString(R.string.cancel_order)};
                cPopuWindow.setMStringArr(showStr);
                // For any reservation that is not single ("0"), entry 0, the launch-now item, is
                // disabled.
                if(!orderInfo.getMeetingReserveType().equals("0")){
                    cPopuWindow.unableClick(0);
                }
                cPopuWindow.showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            default:
                break;
        }
    }

    /**
     * 取消预约会议
     *
     * @param id
     */
    private void cancelMeeting(final String id) {
        Tips.showProgressDialog(getActivity(), getString(R.string.text_wait_cancel_ordered_meeting));//正在取消预约会议，请稍后...
        String url = ServerSettting.getServerUrl() + "reserve/cancel.do";
        HashMap<String, String> hasMap = new HashMap<String, String>();
        hasMap.put("id", id);
        OkHttpUtil.postEncodeByGbk2312(url, hasMap, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    // A missing or non-integer "status" throws JSONException, which is caught
                    // below. The finally block still closes the progress dialog.
                    int status = new JSONObject(result).getInt("status");
                    if (status == 0) {
                        Tips.showToastDailog(getActivity(), getString(R.string.text_cancel_ordered_meeting_success));//取消预约会议成功
                        // An empty string means no local notification is stored; otherwise the
                        // notice is deleted by that notification id.
                        String notificationId = SqlFactory.getInstance(getActivity()).queryOntificationId(id);
                        if (!"".equals(notificationId)) {
                            SqlFactory.getInstance(getActivity()).delNotice(notificationId);
                        }
                        // Leaves the details screen after a successful cancel, since the
                        // reservation no longer exists.
                        back();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    Tips.cancelProgressDialog();
                }
            }

            @Override
            public void onFail(String errorMsg) {
                Tips.cancelProgressDialog();
                // Network failure closes the progress dialog and shows the cancel-failed toast;
                // nothing local is changed.
                Tips.showToastDailog(getActivity(), getString(R.string.text_cancel_ordered_meeting_failed));// 取消预约会议失败
            }
        });
    }

    /**
     * 编辑预约会议
     *
     * @param id
     */
    private void editMeeting(String id) {
        Tips.showProgressDialog(getActivity());
        String url = ServerSettting.getServerUrl() + "reserve/get.do";
        HashMap<String, String> hasMap = new HashMap<String, String>();
        hasMap.put("instanceId", id);
        OkHttpUtil.postEncodeByGbk2312(url, hasMap, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JsonObjectParse jop = new JsonObjectParse(jsonObject);
                    OrderEditInfo orderEditInfo = jop.parseOrderEditInfo();
                    // Any exception while parsing, including a null status, is caught by the broad
                    // catch below, and the screen stays as it is.
                    if (orderEditInfo.getStatus().equals(0)) {
                        //修改预约会议
                        replace(R.id.activity_no_login, OrderAndEditMeetingFragment.newInstance(20, true, orderEditInfo, orderEditInfo.getId()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    Tips.cancelProgressDialog();
                }
            }

            @Override
            public void onFail(String errorMsg) {
                Tips.cancelProgressDialog();
            }
        });

    }


    /**
     * Posts the id to reserve/open.do. On status 0 it deletes the stored notice for this
     * reservation and replaces the content with MeetingRoomFragment.
     */
    private void startOrderMeeting(final String id) {
        // 跳转到进行中的会议
        Tips.showProgressDialog(getActivity(), getString(R.string.text_wait_launch_meeting));//正在召开会议，请稍后...
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("instanceId", id);
        String url = ServerSettting.getServerUrl() + "reserve/open.do";
        OkHttpUtil.postEncodeByGbk2312(url, map, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JsonObjectParse jop = new JsonObjectParse(jsonObject);
                    BaseResponse br = jop.parseBaseResponse();
                    if (br.getStatus().equals(0)) {
                        String notificationId = SqlFactory.getInstance(getActivity()).queryOntificationId(id);
                        if (!"".equals(notificationId)) {
                            SqlFactory.getInstance(getActivity()).delNotice(notificationId);
                        }
                        replace(R.id.activity_no_login, new MeetingRoomFragment());
                    }
                    // The server's desc is toasted whether or not the status was 0, so the
                    // server's reason is also shown on refusal.
                    Tips.showToastDailog(getActivity(), br.getDesc());
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    Tips.cancelProgressDialog();
                }
            }

            @Override
            public void onFail(String errorMsg) {
                Tips.cancelProgressDialog();
                // Network failure shows the generic start-error toast instead of a server message.
                Tips.showToastDailog(getActivity(), getString(R.string.meeting_room_start_error));//召开会议失败
            }
        });
    }
}
