/*
 * Shows a four-page statistics screen: a ViewPager of time, seat, period and area fragments, four
 * tab labels, and a top-view dropdown offering three period choices. Each page's
 * StatisticsInterface handle is stored through a setter, and the activity calls refreshFragment on
 * those handles with "year", "quarter" or "month". mPosition, the current dropdown index into
 * mSortList, is shared by the dropdown, the tab buttons and page changes; the tab buttons and page
 * changes reset it to 0. bindData, run at the end of the base onCreate, builds the sort list first
 * and then the pager.
 */
package cn.talvotor.shell.skt.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.fragment.SktStatisticsAreaFragment;
import cn.talvotor.shell.skt.fragment.SktStatisticsPeriodFragment;
import cn.talvotor.shell.skt.fragment.SktStatisticsSeatFragment;
import cn.talvotor.shell.skt.fragment.SktStatisticsTimeFragment;
import cn.talvotor.shell.unicomcenter.data.common.FilterPopwindow.ApprovalSortBean;
import cn.talvotor.shell.unicomcenter.widget.BelowActionbarPopupWindow;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.skt_statistics)
public class SktStatisticsActivity extends SktActivity {
    @ViewInject(R.id.common_topview)
    private CustomTopView mTopView;
    @ViewInject(R.id.report_text_date)
    private TextView mTimeTV;
    @ViewInject(R.id.report_text_seat)
    private TextView mSeatTV;
    @ViewInject(R.id.report_text_time)
    private TextView mPeriodTV;
    @ViewInject(R.id.report_text_location)
    private TextView mAreaTV;
    @ViewInject(R.id.viewPager)
    private ViewPager mStatisticsPager;
    /**
     * Replaced in initViewPager; the adapter and onPageSelected both read that replacement list.
     */
    private List<Fragment> mFragmentList = new ArrayList<Fragment>();
    private List<ApprovalSortBean> mSortList = new ArrayList<ApprovalSortBean>();
    /**
     * Index into mSortList of the current period choice; 0 is the first entry, whose id maps to
     * "year".
     */
    private int mPosition = 0;
    /**
     * Each handle stays null until its setter runs, and every refresh call in this class checks
     * for null first.
     */
    private StatisticsInterface mTimeStatisticsInterface;
    private StatisticsInterface mSeatStatisticsInterface;
    private StatisticsInterface mPeriodStatisticsInterface;
    private StatisticsInterface mAreaStatisticsInterface;

    /**
     * Starts the screen without extras, so the base onCreate skips initBundle.
     */
    public static void showStatistics(Activity activity) {
        Intent in = new Intent();
        in.setClass(activity, SktStatisticsActivity.class);
        activity.startActivity(in);
    }

    @Override
    protected void initBundle(Bundle bundle) {

    }

    @Override
    protected void bindData() {
        initTitleView();
        initViewPager();
    }

    /**
     * Builds three choices with ids 0, 1 and 2 in list order; the pick handler maps the chosen
     * entry's id, not its list position, to a period string.
     */
    private void initTitleView() {

        ApprovalSortBean sort1 = new ApprovalSortBean();
        sort1.setId(0);
        sort1.setName("本年");
        sort1.setSelect(false);
        mSortList.add(sort1);

        ApprovalSortBean sort2 = new ApprovalSortBean();
        sort2.setId(1);
        sort2.setName("本季");
        sort2.setSelect(true);
        mSortList.add(sort2);

        ApprovalSortBean sort3 = new ApprovalSortBean();
        sort3.setId(2);
        sort3.setName("本月");
        sort3.setSelect(false);
        mSortList.add(sort3);

        // The header opens on entry 0 with the second flag false, matching mPosition = 0 below.
        mTopView.showCenterImage(true);
        mTopView.showCenterView(mSortList.get(0).getName(), false);
        mPosition = 0;

        mTopView.getCenterLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The second argument is true while the popup is shown and goes back to false from
                // onDismiss.
                mTopView.showCenterView(mSortList.get(mPosition).getName(), true);
                final BelowActionbarPopupWindow sortPopup = new BelowActionbarPopupWindow(SktStatisticsActivity.this);
                // On a pick, the index is stored in mPosition and the entry's id is mapped. For
                // example, entry 2 (id 2) yields "month", and any id other than 0 or 1 also yields
                // "month". Every registered handle is refreshed with that string, not only the
                // visible page.
                sortPopup.updateData(mSortList, mPosition, new BelowActionbarPopupWindow.ItemClickListener() {
                    @Override
                    public void onItemClicked(int position) {
                        mPosition = position;
                        String type = null;
                        if (mSortList.get(mPosition).getId() == 0) {
                            type = "year";
                        } else if (mSortList.get(mPosition).getId() == 1) {
                            type = "quarter";
                        } else {
                            type = "month";
                        }
                        if (mTimeStatisticsInterface != null) {
                            mTimeStatisticsInterface.refreshFragment(type);
                        }
                        if (mSeatStatisticsInterface != null) {
                            mSeatStatisticsInterface.refreshFragment(type);
                        }
                        if (mPeriodStatisticsInterface != null) {
                            mPeriodStatisticsInterface.refreshFragment(type);
                        }
                        if (mAreaStatisticsInterface != null) {
                            mAreaStatisticsInterface.refreshFragment(type);
                        }
                    }
                });
                sortPopup.show(mTopView);
                // The dismiss listener redraws the header from mPosition, so it shows the newly
                // picked name after a selection and the previous one when dismissed without a
                // pick.
                sortPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        mTopView.showCenterView(mSortList.get(mPosition).getName(), false);
                    }
                });
            }
        });
    }

    private void initViewPager() {
        // The order of the adds fixes the page indices (0 time, 1 seat, 2 period, 3 area), and
        // OnClick and onPageSelected both rely on them.
        mFragmentList = new ArrayList<Fragment>();
        //创建Fragment的实例
        mFragmentList.add(new SktStatisticsTimeFragment());
        mFragmentList.add(new SktStatisticsSeatFragment());
        mFragmentList.add(new SktStatisticsPeriodFragment());
        mFragmentList.add(new SktStatisticsAreaFragment());
        //注意这里使用的是getSupportFragmentManager()
        mStatisticsPager.setAdapter(new MessageFragmentAdapter(getSupportFragmentManager(), mFragmentList));
        mStatisticsPager.setCurrentItem(0);
        mStatisticsPager.setOnPageChangeListener(new SktOnPageChangeListener());
    }


    /**
     * Each tab button selects its page, highlights its label, resets the header and mPosition to
     * entry 0, and refreshes that page's handle with "year". When the page actually changes,
     * ViewPager also calls onPageSelected, which repeats the same reset and refresh.
     */
    @OnClick({R.id.report_radio_date_bt, R.id.report_radio_seat_bt, R.id.report_radio_time_bt, R.id.report_radio_location_bt})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.report_radio_date_bt:
                mStatisticsPager.setCurrentItem(0);
                selectStatus(mTimeTV);
                mTopView.showCenterImage(true);
                mTopView.showCenterView(mSortList.get(0).getName(), false);
                mPosition = 0;
                if (mTimeStatisticsInterface != null) {
                    mTimeStatisticsInterface.refreshFragment("year");
                }
                break;
            case R.id.report_radio_seat_bt:
                mStatisticsPager.setCurrentItem(1);
                selectStatus(mSeatTV);
                mTopView.showCenterImage(true);
                mTopView.showCenterView(mSortList.get(0).getName(), false);
                mPosition = 0;
                if (mSeatStatisticsInterface != null) {
                    mSeatStatisticsInterface.refreshFragment("year");
                }
                break;
            case R.id.report_radio_time_bt:
                mStatisticsPager.setCurrentItem(2);
                selectStatus(mPeriodTV);
                mTopView.showCenterImage(true);
                mTopView.showCenterView(mSortList.get(0).getName(), false);
                mPosition = 0;
                if (mPeriodStatisticsInterface != null) {
                    mPeriodStatisticsInterface.refreshFragment("year");
                }
                break;
            case R.id.report_radio_location_bt:
                mStatisticsPager.setCurrentItem(3);
                selectStatus(mAreaTV);
                mTopView.showCenterImage(true);
                mTopView.showCenterView(mSortList.get(0).getName(), false);
                mPosition = 0;
                if (mAreaStatisticsInterface != null) {
                    mAreaStatisticsInterface.refreshFragment("year");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Greys all four labels, then colours the given one; passing any other TextView leaves all
     * four grey.
     */
    public void selectStatus(TextView tv) {
        mTimeTV.setTextColor(getResources().getColor(R.color.message_title_item_bg));
        mSeatTV.setTextColor(getResources().getColor(R.color.message_title_item_bg));
        mPeriodTV.setTextColor(getResources().getColor(R.color.message_title_item_bg));
        mAreaTV.setTextColor(getResources().getColor(R.color.message_title_item_bg));
        tv.setTextColor(getResources().getColor(R.color.oa_text_blue_38));
    }

    /**
     * Registration points for the four page handles; a later call replaces the earlier handle.
     */
    public void seTimetStatistics(StatisticsInterface statistics) {
        this.mTimeStatisticsInterface = statistics;
    }

    public void setSeatStatistics(StatisticsInterface statistics) {
        this.mSeatStatisticsInterface = statistics;
    }

    public void setPeriodStatistics(StatisticsInterface statistics) {
        this.mPeriodStatisticsInterface = statistics;
    }

    public void setAreaStatistics(StatisticsInterface statistics) {
        this.mAreaStatisticsInterface = statistics;
    }

    /**
     * Serves pages straight from the shared list; with a null or empty list, getItem returns null
     * and getCount reports 0.
     */
    private class MessageFragmentAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragmentList;

        private MessageFragmentAdapter(FragmentManager fm, List<Fragment> fragmentList) {
            super(fm);
            this.fragmentList = fragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList != null && fragmentList.size() != 0 ? fragmentList.get(position) : null;
        }

        @Override
        public int getCount() {
            return fragmentList == null ? 0 : fragmentList.size();
        }
    }

    /**
     * Only onPageSelected acts; the scroll callbacks do nothing.
     */
    public class SktOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Scans for the index equal to position, and any index past 2 falls to the area
            // branch. Example: position 2 highlights mPeriodTV and refreshes the period handle
            // with "year".
            for (int i = 0; i < mFragmentList.size(); i++) {
                if (i == position) {
                    StatisticsInterface current;
                    if (i == 0) {
                        selectStatus(mTimeTV);
                        current = mTimeStatisticsInterface;
                    } else if (i == 1) {
                        selectStatus(mSeatTV);
                        current = mSeatStatisticsInterface;
                    } else if (i == 2) {
                        selectStatus(mPeriodTV);
                        current = mPeriodStatisticsInterface;
                    } else {
                        selectStatus(mAreaTV);
                        current = mAreaStatisticsInterface;
                    }
                    if (current != null) {
                        current.refreshFragment("year");
                    }
                }
            }
            // Swiping resets the header and mPosition to entry 0 and refreshes the selected fragment with "year".
            mTopView.showCenterImage(true);
            mTopView.showCenterView(mSortList.get(0).getName(), false);
            mPosition = 0;
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }

    /**
     * Callback a page implements to reload for a period; in this class, choose is always "year",
     * "quarter" or "month".
     */
    public interface StatisticsInterface {
        public void refreshFragment(String choose);
    }
}
