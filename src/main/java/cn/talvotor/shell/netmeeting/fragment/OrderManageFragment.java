/*
 * Reservation management entry screen. Two rows open either the new-reservation form or the list
 * of reserved meetings, each by replacing the activity_no_login container. The top-bar back button
 * finishes the whole activity with a slide-right animation, and makeBack sends the system back key
 * through that same handler. getOrderedMeetingNum asks the server for the count of reservations
 * not yet opened and writes it beside the list row.
 */
package cn.talvotor.shell.netmeeting.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.netmeeting.common.ServerSettting;
import cn.talvotor.shell.netmeeting.event.UpdateEvent;
import cn.talvotor.shell.netmeeting.task.JsonObjectParse;
import cn.talvotor.shell.netmeeting.ui.MeetingBaseFragment;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约管理
 */
public class OrderManageFragment extends MeetingBaseFragment implements View.OnClickListener {
    private RelativeLayout orderNewMeetingRl;// 预约新会议
    private RelativeLayout hadOrderMeetingsRl;// 已预约会议列表
    /**
     * Shows the not-yet-open count as "(n)" next to the reserved-meetings row; it is blank when
     * there is nothing to show.
     */
    private TextView orderedMeetingsNumTv;

    /**
     * Only "position" is stored; initBundle in this class reads nothing back.
     */
    public static OrderManageFragment newInstance(int position) {
        OrderManageFragment omf = new OrderManageFragment();
        Bundle b = new Bundle();
        b.putInt("position", position);
        omf.setArguments(b);
        return omf;
    }

    @Override
    protected void initBundle(Bundle bundle) {

    }

    @Override
    protected View bindView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_order_manager, null);
        orderNewMeetingRl = (RelativeLayout) findCom(view, R.id.order_new_meeting);
        hadOrderMeetingsRl = (RelativeLayout) findCom(view, R.id.show_had_order_meetings);
        orderedMeetingsNumTv = (TextView) findCom(view,R.id.ordered_meetings_num);
        return view;
    }

    @Override
    protected void bindData() {
        mTopView.setCenterText(R.string.fragment_order_manage);
        orderNewMeetingRl.setOnClickListener(this);
        hadOrderMeetingsRl.setOnClickListener(this);
        mTopView.getLeftLayout().setOnClickListener(this);
        initRoomStatus(true);
    }

    @Override
    public boolean makeBack() {
        mTopView.getLeftLayout().performClick();
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout:
                finishActivity(getActivity());//结束当前的activity
                // Called right after finishing so the closing activity slides out to the right.
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                break;
            case R.id.order_new_meeting:// 预约新会议
                // false with null info and id opens the form blank for a new reservation, unlike
                // the edit path in OrderInfoFragment.
                replace(R.id.activity_no_login, OrderAndEditMeetingFragment.newInstance(20, false, null, null));
                break;
            case R.id.show_had_order_meetings: // 显示已约会议列表
                replace(R.id.activity_no_login, OrderedMeetingsFragment.newInstance(18));
                break;
            default:
                break;
        }

    }
    /**
     * 获取已预约但未开始会议
     */
    private void getOrderedMeetingNum(){
        // The request carries no parameters, so a null map is passed.
        String url = ServerSettting.getServerUrl() + "reserve/getNotOpenCount.do";
        OkHttpUtil.postEncodeByGbk2312(url,null, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                // Cleared before parsing, so a non-zero status, a zero count or a JSON error
                // leaves the label empty instead of showing a stale count.
                orderedMeetingsNumTv.setText(null);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JsonObjectParse jop = new JsonObjectParse(jsonObject);
                    UpdateEvent ue = jop.parseUpdateResponse();
                    if(ue.getStatus().intValue()==0){
                        // updateNum only gates the display; the shown number is read from
                        // "notOpenCount" in the raw response, e.g. 3 becomes "(3)".
                        if(ue.getUpdateNum()>0){
                            orderedMeetingsNumTv.setText("("+new JSONObject(result).getInt("notOpenCount")+")");
                        }
                    }
                }catch (JSONException e){

                }
            }

            @Override
            public void onFail(String errorMsg) {
                // On network failure the label is cleared as well.
                orderedMeetingsNumTv.setText(null);
            }
        });
    }
}
