/*
 * Builds the "more" tab: it inflates its layout, titles the top bar, and shows or hides the
 * statistics, bill-center and center-setting rows according to SktBossUtil.isBoss() each time
 * bindData runs. Taps on the rows are routed through one annotated handler that opens the matching
 * activity. back() hands navigation to the home activity's first tab.
 */
package cn.talvotor.shell.skt.fragment;

import cn.talvotor.shell.unicomcenter.common.SktFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.SktHomeActivity;
import cn.talvotor.shell.skt.activity.SktStatisticsActivity;
import cn.talvotor.shell.skt.activity.setting.SktBillCenterActivity;
import cn.talvotor.shell.skt.activity.setting.SktCenterActivity;
import cn.talvotor.shell.skt.activity.setting.SktSettingActivity;
import cn.talvotor.shell.skt.utils.SktBossUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;

/**
 * 更多
 */
public class SktMoreFragment extends SktFragment {

    @ViewInject(R.id.common_topview)
    private CustomTopView mTopView;
    @ViewInject(R.id.statistics_relative)
    private RelativeLayout mStatisticsLayout;
    @ViewInject(R.id.bill_center_relative)
    private RelativeLayout mCenterLayout;
    @ViewInject(R.id.center_setting_relative)
    private RelativeLayout mSettingLayout;

    @Override
    protected void initBundle(Bundle args) {
    }

    @Override
    protected View bindView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.skt_fragment_more, container, false);
        return view;
    }

    @Override
    protected void bindData() {
        // The centre image is hidden so that only the text title shows.
        mTopView.showCenterImage(false);
        mTopView.showCenterView("更多", false);
        //如果不是管理员,不显示统计等
        if(!SktBossUtil.isBoss()) {
            // The three rows are GONE, not INVISIBLE, so they take no space for non-boss users.
            // The general setting row is not touched here and stays as the layout declares it.
            mStatisticsLayout.setVisibility(View.GONE);
            mCenterLayout.setVisibility(View.GONE);
            mSettingLayout.setVisibility(View.GONE);
        }else {
            // Both branches set visibility explicitly, so a view reused after the boss state
            // changes still ends up correct.
            mStatisticsLayout.setVisibility(View.VISIBLE);
            mCenterLayout.setVisibility(View.VISIBLE);
            mSettingLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Four ids are bound here, one more than bindData toggles. The setting_setting_relative row
     * can therefore be opened by non-boss users too.
     */
    @OnClick({R.id.statistics_relative,R.id.bill_center_relative,R.id.center_setting_relative,R.id.setting_setting_relative})
    public void onClick(View view ){

        switch (view.getId()){
            case R.id.statistics_relative:
                SktStatisticsActivity.showStatistics(getActivity());
                break;
            case R.id.bill_center_relative:
                SktBillCenterActivity.showBillCenter(getActivity());
                break;
            case R.id.center_setting_relative:
                SktCenterActivity.showSktCenter(getActivity());
                break;
            case R.id.setting_setting_relative:
                SktSettingActivity.showSetting(getActivity());
                break;
            // Any other id falls through and does nothing.
            default:
        }
    }

    @Override
    public void back() {
        // This relies on SktHomeActivity.getInstance() returning a live instance when back is
        // pressed.
        SktHomeActivity.getInstance().backForFirstTab();
    }
}
