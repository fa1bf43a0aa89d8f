/*
 * Shows one seat's details. bindData sets up the top bar, adds a header holding the name, code and
 * phone views, attaches an adapter over mGroupList, and requests the detail for the seat id from
 * the intent. A status-1 response is stored in mSeatDetail, fills the header and splits the
 * department names into the list. The edit button hands the stored result map and the intent
 * values to SktSeatEditActivity and closes this screen.
 */
package cn.talvotor.shell.skt.activity.seat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.activity.SktActivity;
import cn.talvotor.shell.skt.adapter.SktSeatGroupAdapter;
import cn.talvotor.shell.skt.api.SktUrlConstant;
import cn.talvotor.shell.skt.api.task.SktCommonConnectTask;
import cn.talvotor.shell.skt.data.SktSeatDetail;
import cn.talvotor.shell.skt.utils.SktBossUtil;
import cn.talvotor.shell.unicomcenter.api.task.listener.ResponseStringLister;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;
import cn.talvotor.shell.unicomcenter.widget.customviews.xpulltorefresh.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.skt_navigation_detail)
public class SktSeatDetailActivity extends SktActivity {

    @ViewInject(android.R.id.list)
    private XListView mListView;
    @ViewInject(R.id.common_topview)
    private CustomTopView mTopView;

    private TextView mUserNameView;
    private TextView mUserCodeView;
    private TextView mUserPhoneView;
    private LinearLayout mLabelLayout;

    /**
     * Department names shown by the adapter. showDetailView appends to this same list and then
     * notifies the adapter.
     */
    private List<String> mGroupList = new ArrayList<>();
    private SktSeatGroupAdapter mAdapter;

    /**
     * Null until a status-1 detail response arrives. While null, the edit button does nothing.
     */
    private SktSeatDetail mSeatDetail;

    private String mSitId;
    private String mKeyLength;
    private String mNavigationId;
    private boolean mIsKeyPress;
    private boolean mIsPermission;
    private boolean mIsOpen;
    private String mIvrId;

    /**
     * The extras keys here must match the strings initBundle reads.
     */
    public static void showSeatDetail(Activity from, String sitId, boolean isKeyPress, String keyLength, String navigationId, boolean isPermission, boolean isOpen, String ivrId) {
        Intent in = new Intent();
        Bundle bundle = new Bundle();

        bundle.putString("sit_id", sitId);
        bundle.putBoolean("is_key_press", isKeyPress);
        bundle.putString("key_length", keyLength);
        bundle.putString("navigation_id", navigationId);
        bundle.putBoolean("is_has_permission", isPermission);
        bundle.putBoolean("is_open", isOpen);
        bundle.putString("ivr_id", ivrId);
        in.setClass(from, SktSeatDetailActivity.class);
        in.putExtras(bundle);
        from.startActivity(in);
    }

    @Override
    protected void initBundle(Bundle bundle) {
        mSitId = bundle.getString("sit_id");
        mIsKeyPress = bundle.getBoolean("is_key_press");
        mKeyLength = bundle.getString("key_length");
        mNavigationId = bundle.getString("navigation_id");
        mIsPermission = bundle.getBoolean("is_has_permission");
        mIsOpen = bundle.getBoolean("is_open");
        mIvrId = bundle.getString("ivr_id");
    }

    @Override
    protected void bindData() {

        // Only a boss gets the edit label and an enabled button. For anyone else the right layout
        // is disabled and not clickable.
        if(SktBossUtil.isBoss()){
            mTopView.setRightText(getString(R.string.common_edit));
            mTopView.getRightLayout().setEnabled(true);
            mTopView.getRightLayout().setClickable(true);
        }else {
            mTopView.getRightLayout().setEnabled(false);
            mTopView.getRightLayout().setClickable(false);
        }
        mListView.setDividerHeight(0);
        // headView also binds the header field references that showDetailView writes to, so it
        // must run before seatDetail sends its request.
        mListView.addHeaderView(headView());
        // Pull to load and pull to refresh are off. The list shows only what one detail response
        // supplies.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(false);
        mAdapter = new SktSeatGroupAdapter(this, mGroupList);
        mListView.setAdapter(mAdapter);
        seatDetail();
    }

    private View headView() {
        View view = LayoutInflater.from(this).inflate(R.layout.skt_seat_detail, null);
        mUserNameView = (TextView) view.findViewById(R.id.username);
        mUserCodeView = (TextView) view.findViewById(R.id.seat_number);
        mUserPhoneView = (TextView) view.findViewById(R.id.seat_phone);
        mLabelLayout = (LinearLayout) view.findViewById(R.id.navigation_layout);

        return view;
    }

    /**
     * Sends sitId from the intent. A status other than 1, or a network error, leaves the screen on
     * the layout defaults, and mSeatDetail stays null.
     */
    private void seatDetail() {

        Map<String, String> params = new HashMap<>();
        params.put("sitId", mSitId);

        SktCommonConnectTask task = new SktCommonConnectTask(this, SktUrlConstant.QUERY_SEAT_DETAIL, params, new ResponseStringLister() {
            @Override
            public void onResponse(String response) {

                SktSeatDetail seatDetail = GsonUtil.gsonToBean(response, SktSeatDetail.class);
                if(seatDetail.getStatus() == 1){
                    mSeatDetail = seatDetail;
                    showDetailView(mSeatDetail);
                }
            }

            @Override
            public void onErrorResponse() {

            }
        });
        task.executeTask();
    }

    private void showDetailView(SktSeatDetail seatDetail) {
        // Empty values and the literal string "null" are skipped, so the header keeps its layout
        // text for them.
        if (!TextUtils.isEmpty(seatDetail.getResultMap().getUserName()) &&  !seatDetail.getResultMap().getUserName().equals("null")) {
            mUserNameView.setText(seatDetail.getResultMap().getUserName());
        }
        if (!TextUtils.isEmpty(seatDetail.getResultMap().getUserCode()) && !seatDetail.getResultMap().getUserCode().equals("null")) {
            mUserCodeView.setText(seatDetail.getResultMap().getUserCode());
        }
        if (!TextUtils.isEmpty(seatDetail.getResultMap().getPhoneNo()) && !seatDetail.getResultMap().getPhoneNo().equals("null")) {
            mUserPhoneView.setText(seatDetail.getResultMap().getPhoneNo());
        }

        // Names are split on commas, and empty pieces are dropped. "Sales,,Ops" gives two entries,
        // and "" gives none.
        String[] groups = seatDetail.getResultMap().getDeptName().split(",");

        for(int i=0; i<groups.length; i++){
            if(!TextUtils.isEmpty(groups[i])){
                mGroupList.add(groups[i]);
            }
        }
        mAdapter.notifyGroups(mGroupList);
        // The department label layout is hidden when no names remain after splitting.
        if(mGroupList.size() == 0){
            mLabelLayout.setVisibility(View.GONE);
        }else {
            mLabelLayout.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.common_right_layout)
    public void OnClick(View view) {
        // A tap before a successful detail response arrives does nothing. After it, the loaded
        // result map goes to the edit screen and this screen is closed.
        if (mSeatDetail != null) {
            SktSeatEditActivity.showEditSeat(this, mSeatDetail.getResultMap(), mIsKeyPress, mKeyLength, mNavigationId, mIsPermission, mIsOpen, mIvrId);
            goBackToFrontActivity();
        }
    }
}
