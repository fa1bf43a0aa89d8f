/*
 * Hosts the call-record screen: a top bar titled "话单" with a filter button, four tab labels and a
 * container holding one call list at a time. bindView stores this instance in a static field so
 * the child lists can reach getFilterLayout and attach their own filter click handler. bindData
 * configures the top bar, shows the outgoing-call tab only when WiseApplication.is_vpcallFlag() is
 * true, and places a received-call list in the container. Tapping a tab highlights its label
 * through widgetFocus and replaces the container with a new list of that kind.
 */
package cn.talvotor.shell.skt.fragment;

import cn.talvotor.shell.unicomcenter.common.SktFragment;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.unicomcenter.activity.BaseFragmentActivity;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment界面
 */
public class SktInventoryFragment extends SktFragment {

    @ViewInject(R.id.common_topview)
    private CustomTopView mTopView;
    /**
     * 已接,未接,呼出等按钮
     */
    @ViewInject(R.id.receive_bt)
    private TextView mReceiveView;
    @ViewInject(R.id.miss_bt)
    private TextView mMissView;
    @ViewInject(R.id.call_out_bt)
    private TextView mOutView;
    @ViewInject(R.id.voice_bt)
    private TextView mVoiceView;
    /**
     * Wraps the outgoing tab; hidden together with mLine when the vp-call flag is off.
     */
    @ViewInject(R.id.call_out_relativeLayout)
    private RelativeLayout mCallOutLayout;
    @ViewInject(R.id.line)
    private View mLine;
    /**
     * 装fragment的list
     */
    private List<Fragment> mFragmentList;
    /**
     * Set in bindView to the instance inflating its view and read by the child lists through
     * getInstance; null until bindView runs, and a later instance's bindView overwrites it.
     */
    private static SktInventoryFragment mFragment;
    public SktInventoryFragment() {
        mFragmentList = new ArrayList<Fragment>();
    }
    /**
     * Returns the instance stored by bindView, or null before any bindView has run.
     */
    public static SktInventoryFragment getInstance(){
        return mFragment;
    }
    @Override
    protected void initBundle(Bundle args) {
    }

    @Override
    protected View bindView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        // Stored before any child list is created in bindData, because each child's bindData calls
        // getInstance().getFilterLayout().
        mFragment = this;
        return inflater.inflate(R.layout.skt_fragment_inventory, group, false);
    }

    @Override
    protected void bindData() {
        mTopView.showCenterImage(false);
        mTopView.showCenterView("话单", false);
        // The right-side text is the filter button whose layout getFilterLayout exposes to the
        // child lists.
        mTopView.setRightText(getString(R.string.common_filter));
        // The outgoing tab and its divider line appear only when is_vpcallFlag is true.
        if(WiseApplication.is_vpcallFlag()){
            mCallOutLayout.setVisibility(View.VISIBLE);
            mLine.setVisibility(View.VISIBLE);
        }else{
            mCallOutLayout.setVisibility(View.GONE);
            mLine.setVisibility(View.GONE);
        }
        initViewPager();
    }

    /**
     * Returns the top bar's right layout; child lists set their click listener on it, so the last
     * list bound owns the click.
     */
    public LinearLayout getFilterLayout(){
        return mTopView.getRightLayout();
    }

    /**
     * 默认显示已接列表
     */
    private void initViewPager(){
        // The received list is shown by default; commit schedules the replace rather than running
        // it at once.
        SktCallReceiveFragment fragment = new SktCallReceiveFragment();
        getChildFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }

    /**
     * 监听fragment之间的切换
     */
    public class SktOnPageChangeListener implements ViewPager.OnPageChangeListener{

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Highlights the label for the selected position: 0 received, 1 missed, 2 outgoing,
            // any other voice; the loop matches only when position is below mFragmentList.size(),
            // which the constructor starts at zero.
            for(int i = 0; i < mFragmentList.size(); i++){
                if(i == position){
                    if(i == 0){
                        widgetFocus(mReceiveView);
                    }else if(i == 1){
                        widgetFocus(mMissView);
                    }else if(i == 2){
                        widgetFocus(mOutView);
                    }else{
                        widgetFocus(mVoiceView);
                    }
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * fragment列表的适配器
     */
    private class MessageFragmentAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragmentList;
        private MessageFragmentAdapter(FragmentManager fm, List<Fragment> fragmentList) {
            super(fm);
            this.fragmentList = fragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns null for a missing or empty list; otherwise position must lie within the
            // list.
            return fragmentList != null && fragmentList.size() != 0 ? fragmentList.get(position) : null;
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages.
            return fragmentList == null ? 0 : fragmentList.size();
        }
    }

    /**
     * 点击事件
     */
    @OnClick({R.id.receive_relativeLayout, R.id.miss_relativeLayout, R.id.call_out_relativeLayout, R.id.voice_relativeLayout})
    public void OnClick(View view){
        // Each case recolors its label, then replaces the container with a newly created list, so
        // no state from an earlier list on the same tab is kept.
        switch(view.getId()){
            case R.id.receive_relativeLayout:
                widgetFocus(mReceiveView);
                SktCallReceiveFragment fragment = new SktCallReceiveFragment();
                getChildFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
                break;
            case R.id.miss_relativeLayout:
                widgetFocus(mMissView);
                SktCallMissFragment secondFragment = new SktCallMissFragment();
                getChildFragmentManager().beginTransaction().replace(R.id.fragment_container, secondFragment).commit();
                break;
            case R.id.call_out_relativeLayout:
                widgetFocus(mOutView);
                SktCallOutFragment thirdFragment = new SktCallOutFragment();
                getChildFragmentManager().beginTransaction().replace(R.id.fragment_container, thirdFragment).commit();
                break;
            case R.id.voice_relativeLayout:
                widgetFocus(mVoiceView);
                SktCallVoiceFragment fourFragment = new SktCallVoiceFragment();
                getChildFragmentManager().beginTransaction().replace(R.id.fragment_container, fourFragment).commit();
                break;
        }
    }

    /**
     * 改变  已接未接呼出语音助手  4个按钮的颜色
     */
    public void widgetFocus(TextView textView){
        // All four labels are reset to the normal color before the chosen one gets the highlight
        // color, so exactly one stays highlighted.
        mReceiveView.setTextColor(getResources().getColor(R.color.message_title_item_bg));
        mMissView.setTextColor(getResources().getColor(R.color.message_title_item_bg));
        mOutView.setTextColor(getResources().getColor(R.color.message_title_item_bg));
        mVoiceView.setTextColor(getResources().getColor(R.color.message_title_item_bg));
        textView.setTextColor(getResources().getColor(R.color.oa_text_blue_38));
    }

    /**
     * 返回上一个Activity
     */
    @Override
    public void back(){
        // Goes back only when act is a BaseFragmentActivity; the instanceof test also fails for
        // null, and then nothing happens.
        if (act != null && act instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) act).goBackToFrontActivity();
        }
    }

}
