/*
 * Shows seat status: a pinned-header list of seats topped by a header row for the company
 * switchboard, which holds its name, ring name and a play button. Each onResume fires two
 * independent requests. The navigation-detail response fills the header and stores mSktDetail. The
 * seat response refills mSeatList and notifies the adapter. mSktDetail is the shared state read by
 * the adapter's detail callback, the header clicks and the top-bar create button, and each of them
 * does nothing until a detail response has arrived. Ring playback goes through the static
 * MediaManager, which is released when the view is destroyed.
 */
package cn.talvotor.shell.skt.fragment;

import cn.talvotor.shell.unicomcenter.common.SktFragment;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.SktHomeActivity;
import cn.talvotor.shell.skt.activity.seat.SktNavigationDetailActivity;
import cn.talvotor.shell.skt.activity.seat.SktSeatCreateActivity;
import cn.talvotor.shell.skt.activity.seat.SktSeatDetailActivity;
import cn.talvotor.shell.skt.adapter.SktNewSeatAdapter;
import cn.talvotor.shell.skt.api.SktUrlConstant;
import cn.talvotor.shell.skt.api.task.SktCommonConnectTask;
import cn.talvotor.shell.skt.data.SktNavigationDetail;
import cn.talvotor.shell.skt.data.SktNewSeat;
import cn.talvotor.shell.skt.data.SktSeatList;
import cn.talvotor.shell.skt.utils.SktAppJsonUtil;
import cn.talvotor.shell.skt.utils.SktBossUtil;
import cn.talvotor.shell.skt.views.manager.MediaManager;
import cn.talvotor.shell.unicomcenter.api.task.listener.ResponseStringLister;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;

import com.melderia.melderia_lib_v1.list.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * des：新的坐席状态
 *
 */
public class SktNewSeatFragment extends SktFragment implements View.OnClickListener {

    @ViewInject(R.id.common_topview)
    private CustomTopView mTopView;
    @ViewInject(android.R.id.list)
    private PinnedHeaderListView mSeatListView;
    private RelativeLayout mAccessLayout;
    private TextView mAccessName;
    private TextView mRingName;
    private ImageView mListenRing;
    /**
     * This instance is handed to the adapter once and later cleared and refilled, never
     * reassigned, so the adapter and fragment keep sharing it.
     */
    private List<SktNewSeat> mSeatList = new ArrayList<SktNewSeat>();
    private SktNewSeatAdapter mSeatAdapter;
    /**
     * Stays null until the first detail response. It is then overwritten on every response, even
     * when the status is not 1.
     */
    private SktNavigationDetail mSktDetail;

    @Override
    protected void initBundle(Bundle args) {

    }

    @Override
    protected View bindView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.skt_seat_status, container, false);
        return view;
    }

    @Override
    protected void bindData() {

        mTopView.showCenterImage(false);
        mTopView.showCenterView(getString(R.string.skt_statistics_seat), false);
        // Only boss users get the top-right "more" image and a tappable layout, which leads to
        // seat creation through OnClick(View).
        if(SktBossUtil.isBoss()) {
            mTopView.setRightImage1(R.drawable.im_rigte_more);
            mTopView.getRightImageLayout1().setEnabled(true);
            mTopView.getRightImageLayout1().setClickable(true);
        }else{
            // For other users no image is set and the layout is disabled, so taps never reach the
            // create handler.
            mTopView.getRightImageLayout1().setEnabled(false);
            mTopView.getRightImageLayout1().setClickable(false);
        }

        // The header is added before the adapter is set, and its views must exist before the
        // detail response writes to them.
        mSeatListView.addHeaderView(initHeadView());
        mSeatListView.setDividerHeight(0);
        mSeatAdapter = new SktNewSeatAdapter(getActivity(),mSeatList,new SktNewSeatAdapter.OnSeatClick() {
            @Override
            public void OnDetailClick(String title,String groupId) {

                // Without a loaded detail there is nothing to pass, so the row tap is ignored.
                if(mSktDetail == null || mSktDetail.getResultMap() == null){
                    return;
                }
                boolean navigationType = false;
                // The server's integer flags become booleans. navigationType 0 gives true and
                // hasChild 0 gives childPermission true, while setChild 1 gives childProcessing
                // true. For example, type 2, hasChild 0 and setChild 1 give false, true, true.
                if(mSktDetail.getResultMap().getNavigationType() == 0){
                    navigationType = true;
                }else{
                    navigationType = false;
                }
                String navigationKeyLength = mSktDetail.getResultMap().getChildNavigationKeyLength();
                String navigationId = mSktDetail.getResultMap().getNavigationId();
                boolean childPermission = false;
                if(mSktDetail.getResultMap().getNavigationHasChild() == 0){
                    childPermission = true;
                }else{
                    childPermission = false;
                }
                boolean childProcessing = false;
                if(mSktDetail.getResultMap().getNavigationsetChild() == 1){
                    childProcessing = true;
                }else{
                    childProcessing = false;
                }
                // title and groupId come from the tapped row, and everything else comes from the
                // switchboard detail.
                SktSeatDetailActivity.showSeatDetail(getActivity(),title,navigationType,navigationKeyLength,navigationId,childPermission,childProcessing,groupId);
            }

            @Override
            public void OnHeadClick(String title) {

                SktNavigationDetailActivity.showNavigationDetail(getActivity(),title);
            }
        });
        mSeatListView.setAdapter(mSeatAdapter);

    }

    @Override
    public void onResume() {

        // Both requests run on every resume, so returning from the detail or create screens
        // reloads the header and the list. Their responses may arrive in either order.
        navigationDetail();
        seatList();
        super.onResume();
    }

    /**
     * 加载头部view
     * @return
     */
    private View initHeadView(){
        // It is inflated without a parent because the list attaches it as a header.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.skt_seat_head_view,null);
        mAccessName = (TextView) view.findViewById(R.id.number_name);
        mRingName = (TextView) view.findViewById(R.id.ring_name);
        mListenRing = (ImageView) view.findViewById(R.id.ring_listen);
        mAccessLayout = (RelativeLayout) view.findViewById(R.id.access_number_layout);
        // Both header views use this fragment's View.OnClickListener method, not the annotated
        // OnClick.
        mListenRing.setOnClickListener(this);
        mAccessLayout.setOnClickListener(this);
        return view;
    }

    /**
     * 加载企业总机详情
     */
    private void navigationDetail() {

        HashMap<String,String> tempMap = new HashMap<String, String>();
        tempMap.put("navigationId", "");
        HashMap<String,String> postMap = new HashMap<String, String>();
        // The parameters are serialised to JSON and posted under the single key "data".
        postMap.put("data", SktAppJsonUtil.buildJson(tempMap));
        SktCommonConnectTask connectTask = new SktCommonConnectTask(getActivity(), SktUrlConstant.NAVIGATION_DETAIL,
                postMap, false, new ResponseStringLister() {
            @Override
            public void onResponse(String response) {

                mSktDetail = GsonUtil.gsonToBean(response,SktNavigationDetail.class);
                // Only status 1 updates the header, and any other status leaves the previous texts
                // in place.
                if(mSktDetail.getStatus() == 1){
                    mAccessName.setText(mSktDetail.getResultMap().getNavigationName());
                    mRingName.setText(mSktDetail.getResultMap().getNavigationRingName());
                    if(TextUtils.isEmpty(mSktDetail.getResultMap().getNavigationRingUrl())){
                        // INVISIBLE rather than GONE keeps the row layout fixed when there is no
                        // ring to play.
                        mListenRing.setVisibility(View.INVISIBLE);
                    }else{
                        mListenRing.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onErrorResponse() {

            }
        });
        connectTask.executeTask();
    }

    /**
     * 加载坐席
     */
    private void seatList(){

        // The seat query posts no parameters.
        SktCommonConnectTask connectTask = new SktCommonConnectTask(getActivity(), SktUrlConstant.QUERY_SEAT_STATUS,
                null, false, new ResponseStringLister() {
            @Override
            public void onResponse(String response) {
                SktSeatList sktSeat = GsonUtil.gsonToBean(response,SktSeatList.class);
                if(sktSeat.getStatus() == 1){
                    // The list is cleared before addAll, so each successful response replaces the
                    // rows instead of appending to them.
                    mSeatList.clear();
                    mSeatList.addAll(sktSeat.getResultMap().getData());
                    mSeatAdapter.notifySeats(mSeatList);
                }else{
                    // On a non-success status the list is left unchanged and the server's
                    // description is toasted.
                    DialogUtil.showToast(getActivity(),sktSeat.getDesc());
                }
            }

            @Override
            public void onErrorResponse() {

            }
        });
        connectTask.executeTask();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.access_number_layout:
                // The switchboard detail screen opens only when an id has been loaded, and
                // otherwise the tap is ignored.
                if(mSktDetail != null && mSktDetail.getResultMap() != null && !TextUtils.isEmpty(mSktDetail.getResultMap().getNavigationId())){
                    SktNavigationDetailActivity.showNavigationDetail(getActivity(),mSktDetail.getResultMap().getNavigationId());
                }
                break;
            case R.id.ring_listen:
                if (mSktDetail != null && mSktDetail.getResultMap() != null && !TextUtils.isEmpty(mSktDetail.getResultMap().getNavigationRingUrl())) {
                    // act is the host activity field from SktFragment. Both the completion and
                    // buffering callbacks are empty, so playback needs no follow-up here.
                    MediaManager.playSound(act, mSktDetail.getResultMap().getNavigationRingUrl(),
                            new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {

                                }
                            }, new MediaPlayer.OnBufferingUpdateListener() {
                                @Override
                                public void onBufferingUpdate(MediaPlayer mp, int percent) {

                                }
                            });
                }else{
                    DialogUtil.showToast(act,"找不到彩铃文件");
                }
                break;
        }
    }

    @OnClick({R.id.common_right_image_layout1})
    public void OnClick(View view){

        switch (view.getId()){
            case  R.id.common_right_image_layout1:
                if(mSktDetail != null && mSktDetail.getResultMap() != null){
                    boolean navigationType = false;
                    if(mSktDetail.getResultMap().getNavigationType() == 0){
                        navigationType = true;
                    }else{
                        navigationType = false;
                    }
                    String navigationKeyLength = mSktDetail.getResultMap().getChildNavigationKeyLength();
                    String navigationId = mSktDetail.getResultMap().getNavigationId();
                    boolean childPermission = false;
                    if(mSktDetail.getResultMap().getNavigationHasChild() == 0){
                        childPermission = true;
                    }else{
                        childPermission = false;
                    }
                    boolean childProcessing = false;
                    if(mSktDetail.getResultMap().getNavigationsetChild() == 1){
                        childProcessing = true;
                    }else{
                        childProcessing = false;
                    }
                    // Nothing happens if the detail has not loaded yet.
                    SktSeatCreateActivity.showCreateSeat(getActivity(),navigationType,navigationKeyLength,navigationId, mSktDetail.getResultMap().getNavigationName(),childPermission,childProcessing);
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {

        // Releasing before super stops any ring still playing once the screen's views are gone.
        MediaManager.release();
        super.onDestroyView();
    }

    @Override
    public void back() {

        // Back hands control to the home activity's first tab.
        SktHomeActivity.getInstance().backForFirstTab();
    }
}
