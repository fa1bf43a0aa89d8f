/*
 * Shows who has and has not read one announcement, as two swipeable pages: unread at index 0 and
 * read at index 1. The tab labels show each count and highlight the current tab. The member lists
 * come from static fields in ReadMemberHolder, which must be filled before this page starts;
 * onDestroy clears them once the activity is finishing. Each page is a single inflated view with a
 * grid and an empty view, built once in bindData and attached or detached by the inner
 * PageAdapter.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.announcement;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.oa.announcement.model.AnnouncementDetailBean;
import cn.talvotor.shell.unicomcenter.activity.oa.announcement.model.ReadMemberHolder;
import cn.talvotor.shell.unicomcenter.activity.oa.announcement.view.adapter.AnnouncementUserAdapter;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.CustomViewPager;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;
import cn.talvotor.shell.unicomcenter.widget.customviews.CustomEmptyView;

import java.io.Serializable;
import java.util.List;

@ContentView(R.layout.activity_announcement_member)
public class SktAnnouncementMemberActivity extends SktActivity implements ViewPager.OnPageChangeListener {

    @ViewInject(R.id.m_top_view)
    private CustomTopView mTopView;

    @ViewInject(R.id.unread_tv)
    private TextView mUnreadTipTv;

    @ViewInject(R.id.had_read_tv)
    private TextView mHadReadTipTv;

    @ViewInject(R.id.unread_mark_line)
    private View mUnreadLine;

    @ViewInject(R.id.had_read_mark_line)
    private View mHadReadLine;

    @ViewInject(R.id.announcement_member_vp)
    private CustomViewPager mMemberVp;

    private String mAnnouncementId;

    private List<AnnouncementDetailBean.ReadMemberBean> mUnreadMemberList;
    private List<AnnouncementDetailBean.ReadMemberBean> mHadReadMemberList;
    private View mUnreadView, mHadreadView;
    private GridView mUnreadGv, mHadReadGv;
    private CustomEmptyView mUnReadEmptyView;
    private CustomEmptyView mHadReadEmptyView;
    private AnnouncementUserAdapter mUnreadUserAdapter;
    private AnnouncementUserAdapter mHadreadUserAdapter;

    /**
     * The casts throw ClassCastException if a list is not Serializable. The exception is caught
     * and printed, so in that case the page simply does not open.
     */
    public static void showSktAnnouncementMemberActivity(Activity act, String announcementId, List<AnnouncementDetailBean.ReadMemberBean> unreadUser, List<AnnouncementDetailBean.ReadMemberBean> hadUser) {
        try {
            Intent intent = new Intent();
            intent.setClass(act, SktAnnouncementMemberActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("announcement_id", announcementId);
            bundle.putSerializable("un_read", (Serializable) unreadUser);
            bundle.putSerializable("had_read", (Serializable) hadUser);
            intent.putExtras(bundle);
            act.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initBundle(Bundle bundle) {
        mAnnouncementId = bundle.getString("announcement_id");
        // The lists come from the shared holder, not from the extras. They must be non-null,
        // because bindData calls size() on both.
        mUnreadMemberList = ReadMemberHolder.mUnreadUser;
        mHadReadMemberList = ReadMemberHolder.mReadUser;
    }

    @Override
    protected void bindData() {
        mTopView.showCenterView("已读未读详情",false);
        // The same layout is inflated twice so that each page owns a separate grid and empty view.
        mUnreadView = LayoutInflater.from(this).inflate(R.layout.view_announcement_member, null);
        mUnreadGv = (GridView) mUnreadView.findViewById(R.id.member_gv);
        mUnReadEmptyView = (CustomEmptyView) mUnreadView.findViewById(R.id.custom_empty_view);

        mHadreadView = LayoutInflater.from(this).inflate(R.layout.view_announcement_member, null);
        mHadReadGv = (GridView) mHadreadView.findViewById(R.id.member_gv);
        mHadReadEmptyView = (CustomEmptyView) mHadreadView.findViewById(R.id.custom_empty_view);

        // An empty list shows the empty view and never creates an adapter, so mUnreadUserAdapter
        // stays null.
        if (mUnreadMemberList.size() == 0) {
            mUnReadEmptyView.setVisibility(View.VISIBLE);
            mUnreadGv.setVisibility(View.GONE);
        } else {
            mUnReadEmptyView.setVisibility(View.GONE);
            mUnreadGv.setVisibility(View.VISIBLE);
            mUnreadUserAdapter = new AnnouncementUserAdapter(this, mUnreadMemberList);
            mUnreadGv.setAdapter(mUnreadUserAdapter);
        }
        // Same rule for the read list: when it is empty, mHadreadUserAdapter stays null.
        if (mHadReadMemberList.size() == 0) {
            mHadReadEmptyView.setVisibility(View.VISIBLE);
            mHadReadGv.setVisibility(View.GONE);
        } else {
            mHadReadEmptyView.setVisibility(View.GONE);
            mHadReadGv.setVisibility(View.VISIBLE);
            mHadreadUserAdapter = new AnnouncementUserAdapter(this, mHadReadMemberList);
            mHadReadGv.setAdapter(mHadreadUserAdapter);
        }

        PageAdapter vpAdapter = new PageAdapter();
        mMemberVp.setAdapter(vpAdapter);
        // The listener is registered before setCurrentItem, so later page changes update the tab
        // styling.
        mMemberVp.addOnPageChangeListener(this);
        mMemberVp.setCurrentItem(0, false);
        mMemberVp.setScrollble(true);
        // Shows the count in the tab label; for example, three unread members give "未读(3)".
        mUnreadTipTv.setText("未读(" + mUnreadMemberList.size() + ")");
        mHadReadTipTv.setText("已读(" + mHadReadMemberList.size() + ")");
    }

    @OnClick({R.id.unread_tv, R.id.had_read_tv})
    public void onViewClick(View view) {
        // The unread tab maps to page 0 and the read tab to page 1. Switching to a different page
        // triggers onPageSelected, which restyles the tabs.
        if (R.id.unread_tv == view.getId()) {
            mMemberVp.setCurrentItem(0, false);
        } else if (R.id.had_read_tv == view.getId()) {
            mMemberVp.setCurrentItem(1, false);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Only the two pages exist. Position 0 underlines and colors the unread tab; position 1
        // does the same for the read tab.
        if (position == 0) {
            mUnreadLine.setVisibility(View.VISIBLE);
            mHadReadLine.setVisibility(View.GONE);
            mUnreadTipTv.setTextColor(getResources().getColor(R.color.home_blue));
            mHadReadTipTv.setTextColor(getResources().getColor(R.color.black));
        } else if (1 == position) {
            mUnreadLine.setVisibility(View.GONE);
            mHadReadLine.setVisibility(View.VISIBLE);
            mUnreadTipTv.setTextColor(getResources().getColor(R.color.black));
            mHadReadTipTv.setTextColor(getResources().getColor(R.color.home_blue));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared holder once the page is closed so the lists are not kept alive. Every
        // later start needs them set again; a page recreated after a turn still finds them.
        if (isFinishing()) {
            ReadMemberHolder.mReadUser = null;
            ReadMemberHolder.mUnreadUser = null;
        }
    }

    /**
     * Serves the two prebuilt views as the pager's pages instead of inflating a new view for each
     * position.
     */
    class PageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Fixed at two, matching the unread and read pages built in bindData.
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its own view, as returned by instantiateItem, so identity
            // comparison is enough.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            if (position == 0) {
                // Detaches the cached view so that a later instantiateItem can add the same
                // instance again.
                container.removeView(mUnreadView); // 删除view
            } else if (1 == position) {
                container.removeView(mHadreadView); // 删除view
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object obj = null;
            if (position == 0) {
                // Reuses the view built in bindData. It must have no parent here, which
                // destroyItem guarantees by removing it first.
                container.addView(mUnreadView);
                obj = mUnreadView;
            } else if (1 == position) {
                container.addView(mHadreadView);
                obj = mHadreadView;
            } else {
                obj = super.instantiateItem(container, position);
            }
            return obj;
        }
    }
}
