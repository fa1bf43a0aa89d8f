/*
 * An Android screen for choosing who an announcement reaches. The user drills down through stacked
 * vertical lists, one page per level, inside one frame layout. bindData builds a presenter from
 * the ids and range list that initBundle read from the launching intent, so it relies on
 * initBundle having run first. From then on the presenter drives the screen through the
 * view-interface callbacks: it pushes and removes list pages, refreshes rows, and reports
 * selection changes. The horizontal header strip, the confirm button and the select-all row show
 * those changes. mRecycleViews is the shared page stack, and its last entry is always the page in
 * front.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.announcement;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.oa.announcement.model.SelectAnnouncementRangViewBean;
import cn.talvotor.shell.unicomcenter.activity.oa.announcement.presenter.SktSelectAnnouncementRangPresenter;
import cn.talvotor.shell.unicomcenter.activity.oa.announcement.view.ISktSelectAnnouncementRangView;
import cn.talvotor.shell.unicomcenter.activity.oa.announcement.view.adapter.AnnouncementRangeHeaderAdapter;
import cn.talvotor.shell.unicomcenter.activity.oa.announcement.view.adapter.SelectAnnouncementRangAdapter;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;
import cn.talvotor.shell.unicomcenter.widget.popupwindow.AnnouncementRangeWindow;

import com.melderia.melderia_lib_v1.device.DeviceUtil;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

/**
 * 公告群成员选择页面
 */
@ContentView(R.layout.activity_select_announcement_rang)
public class SktSelectAnnouncementRangActivity extends SktActivity implements ISktSelectAnnouncementRangView,
        AnnouncementRangeHeaderAdapter.OnHeaderIconClickListener, TextWatcher, AnnouncementRangeWindow.OnRangeChangeListener {

    @ViewInject(R.id.common_topview)
    private CustomTopView mTopView;
    @ViewInject(R.id.finish_btn)
    private Button mConfirmBtn;
    @ViewInject(R.id.head_list)
    private RecyclerView mHeadListView;
    @ViewInject(R.id.list_layout)
    private FrameLayout mListLayout;
    /**
     * Shown and hidden by switching its height between WRAP_CONTENT and 0, not by visibility, so
     * it keeps its place in the RelativeLayout.
     */
    @ViewInject(R.id.bottom_layout)
    private RelativeLayout mBottomLayout;
    /**
     * Collapsed to height 0 while hidden and expanded to 50 dp while shown; the check icon inside
     * shows the all-selected state.
     */
    @ViewInject(R.id.all_select_layout)
    private RelativeLayout mAllSelectLayout;
    @ViewInject(R.id.arrow_icon)
    private ImageView mArrowIv;
    @ViewInject(R.id.check_icon)
    private ImageView mAllSelectIv;

    private AnnouncementRangeHeaderAdapter mMemberHeaderAdapter;
    private LinearLayoutManager mHeadLayoutManager;
    private SktSelectAnnouncementRangPresenter mMemberPresenter;
    /**
     * Stack of drilled-in list pages: index 0 is the first level and the last index is the page on
     * screen. Back navigation, select-all and search all act on the id of the last entry.
     */
    private List<SelectAnnouncementRangViewBean> mRecycleViews = new LinkedList<>();
    /**
     * Range chosen earlier by the caller, read from the "range_list" extra and handed to the
     * presenter unchanged.
     */
    private List<Serializable> mRangeList;
    private String mHadAddedIds;

    /**
     * Starts this screen for a result with request code 624, so the caller's onActivityResult must
     * check that code. rangeList is cast to Serializable, so it must be a serializable List such
     * as ArrayList or LinkedList, or the cast throws ClassCastException.
     */
    public static void showSelectAnnouncementRange(Activity activity, String hadAddedMembersIds, List<Serializable> rangeList) {
        Intent intent = new Intent();
        intent.setClass(activity, SktSelectAnnouncementRangActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("had_add_member", hadAddedMembersIds);
        bundle.putSerializable("range_list", (java.io.Serializable) rangeList);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 624);
    }


    /**
     * Reads back the two extras under the same keys the launcher wrote; the list cast is
     * unchecked.
     */
    @Override
    protected void initBundle(Bundle bundle) {
        mHadAddedIds = bundle.getString("had_add_member");
        mRangeList = (List<Serializable>) bundle.getSerializable("range_list");

    }

    /**
     * The order matters: the header adapter starts with no data, then the presenter is created,
     * and only then is the header filled from the presenter's current selection.
     */
    @Override
    protected void bindData() {
        mTopView.setRightText(getString(R.string.operation_close));
        setTopTitle(getString(R.string.notice_range));
        // The select-all row starts collapsed until the presenter calls showSelectAllLayout.
        hideSelectAllLayout();
        mHeadLayoutManager = new LinearLayoutManager(this);
        mHeadLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mHeadListView.setLayoutManager(mHeadLayoutManager);
        mMemberHeaderAdapter = new AnnouncementRangeHeaderAdapter(null, this, this);
        mHeadListView.setAdapter(mMemberHeaderAdapter);
        mMemberPresenter = new SktSelectAnnouncementRangPresenter(this, mHadAddedIds, this, mRangeList);
        mMemberHeaderAdapter.notifyHeadList(mMemberPresenter.getSelectedMemberList());
        // Top-left button: with no pages it leaves the screen; otherwise it asks the presenter to
        // go up one level from the id of the page in front.
        mTopView.getLeftLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRecycleViews == null || mRecycleViews.isEmpty()) {
                    goBackToFrontActivity();
                } else {
                    SelectAnnouncementRangViewBean viewBean = mRecycleViews.get(mRecycleViews.size() - 1);
                    mMemberPresenter.backSuperior(viewBean.getId());
                }
            }
        });
        // The right-hand close text leaves the whole screen at once, whatever the drill-down
        // depth.
        mTopView.getRightText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToFrontPage();
            }
        });
        initSearchResultLv();
    }

    private void initSearchResultLv() {
        LinearLayoutManager layoutManger = new LinearLayoutManager(this);
        layoutManger.setOrientation(LinearLayoutManager.VERTICAL);
    }

    /**
     * The finish button hands the selection to the presenter. Select-all applies to the front page
     * and does nothing while no page exists. The arrow opens a drop-down under the top bar listing
     * the current selection, with this activity as its listener, which receives onClearClick,
     * onConfirmClick and onDataRemove.
     */
    @OnClick(value = {R.id.finish_btn, R.id.all_select_layout, R.id.arrow_icon})
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.finish_btn:
                mMemberPresenter.addSelectedMemberToChat();
                break;
            case R.id.all_select_layout:
                if (mRecycleViews != null && !mRecycleViews.isEmpty()) {
                    SelectAnnouncementRangViewBean viewBean = mRecycleViews.get(mRecycleViews.size() - 1);
                    mMemberPresenter.selectAllMember(viewBean.getId());
                }
                break;
            case R.id.arrow_icon:
                new AnnouncementRangeWindow(this).fillData(mMemberPresenter.getSelectedMemberList(), this).showAsDropDown(mTopView);
                break;

        }
    }

    @OnClick(value = R.id.session_icon, parentId = R.id.title_bar)
    public void onSearchClick(View view) {
        switch (view.getId()) {

        }
    }


    @Override
    public void showCompanyMemberAndDepartment(List<Serializable> departmentList) {

    }

    /**
     * Finds the first page whose id equals pageId and refreshes it. A negative position refreshes
     * the whole list; otherwise only that row is refreshed, e.g. page "b" at index 1 with position
     * 3 calls notifyItemChanged(3) on page b's adapter. An empty stack, an empty id or an unknown
     * id changes nothing.
     */
    @Override
    public void updateMemberByPosition(String pageId, int position) {
        if (mRecycleViews.size() == 0 || TextUtils.isEmpty(pageId)) {
            return;
        }
        for (int i = 0; i < mRecycleViews.size(); i++) {
            if (pageId.equals(mRecycleViews.get(i).getId())) {
                if (position < 0) {
                    mRecycleViews.get(i).getMemberAdapter().notifyDataSetChanged();
                } else {
                    mRecycleViews.get(i).getMemberAdapter().notifyItemChanged(position);

                }
                return;
            }

        }

    }

    /**
     * The cast assumes mBottomLayout sits inside a RelativeLayout.
     */
    @Override
    public void showBottomHeaderView() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mBottomLayout.getLayoutParams();
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mBottomLayout.setLayoutParams(lp);

    }

    @Override
    public void hideBottomHeaderView() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mBottomLayout.getLayoutParams();
        lp.height = 0;
        mBottomLayout.setLayoutParams(lp);

    }

    /**
     * Builds a new full-size list page for pageId and pushes it onto the stack. The click listener
     * captures pageId, so the presenter learns which page a tapped row belongs to as well as its
     * position. The method is synchronized on the activity.
     */
    @Override
    public synchronized void addNewMembersListView(final String pageId, List<Serializable> departmentItemModel, int totalNums) {
        RecyclerView recycleView = new RecyclerView(this);
        recycleView.setBackgroundResource(R.color.white);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        recycleView.setLayoutParams(lp);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        SelectAnnouncementRangAdapter memberAdapter = new SelectAnnouncementRangAdapter(this, null,
                new SelectAnnouncementRangAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position, int pageType) {
                        mMemberPresenter.handleMemberByPosition(pageId, position, pageType);

                    }
                });
        SelectAnnouncementRangViewBean viewBean = new SelectAnnouncementRangViewBean();
        viewBean.setLayoutManger(layoutManager);
        viewBean.setMemberAdapter(memberAdapter);
        viewBean.setRecycleView(recycleView);
        viewBean.setId(pageId);
        // The first page is added with no animation. Each later page slides in from the right
        // edge, from an x offset equal to the frame width down to 0 over 300 ms. When the slide
        // ends, whatever is then second-to-last in the stack is set GONE, so only the front page
        // stays drawn.
        if (mRecycleViews.size() == 0) {
            mRecycleViews.add(viewBean);
            mListLayout.addView(recycleView);
        } else {
            Animation transAnimation = new TranslateAnimation(mListLayout.getWidth(), 0, 0, 0);
            transAnimation.setDuration(300);
            transAnimation.setFillAfter(true);
            transAnimation.setInterpolator(new LinearInterpolator());
            transAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mRecycleViews.get(mRecycleViews.size() - 2).getRecycleView().setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            mRecycleViews.add(viewBean);
            mListLayout.addView(recycleView);
            recycleView.startAnimation(transAnimation);

        }
        // The layout manager and adapter are attached after the view is in the frame. The adapter
        // then gets the items and totalNums, with its count display turned off.
        recycleView.setLayoutManager(layoutManager);
        recycleView.setAdapter(memberAdapter);
        memberAdapter.notifyDataChange(departmentItemModel, totalNums);
        memberAdapter.setShowCount(false);

    }

    /**
     * Pops or drops the page with pageId. With fewer than two pages it leaves the screen through
     * backToParentActivity instead. The search runs from the top of the stack down.
     */
    @Override
    public void removeCurMembersListView(String pageId) {
        if (mRecycleViews.size() < 2) { //如果只有1个listview则回到上一个页面
            backToParentActivity();
            return;
        }
        if (TextUtils.isEmpty(pageId)) {
            return;
        }
        for (int i = mRecycleViews.size() - 1; i >= 0; i--) {
            if (pageId.equals(mRecycleViews.get(i).getId())) {
                // Front page: the page beneath is made visible again, and both pages are disabled
                // while the front one slides out to the right. Then the page beneath is
                // re-enabled, and the front page is removed from the frame and from the stack.
                if (i == mRecycleViews.size() - 1) {
                    mRecycleViews.get(i - 1).getRecycleView().setVisibility(View.VISIBLE);
                    mRecycleViews.get(i).getRecycleView().setEnabled(false);
                    mRecycleViews.get(i - 1).getRecycleView().setEnabled(false);
                    Animation transAnimation = new TranslateAnimation(0, mListLayout.getWidth(), 0, 0);
                    transAnimation.setDuration(300);
                    transAnimation.setFillAfter(true);
                    transAnimation.setInterpolator(new LinearInterpolator());
                    mRecycleViews.get(i).getRecycleView().startAnimation(transAnimation);
                    if (mRecycleViews.size() <= 1) {
                        backToParentActivity();
                        return;
                    }
                    mRecycleViews.get(mRecycleViews.size() - 2).getRecycleView().setEnabled(true);
                    mListLayout.removeView(mRecycleViews.get(mRecycleViews.size() - 1).getRecycleView());
                    mRecycleViews.remove(mRecycleViews.size() - 1);
                    return;
                } else {
                    // A page below the front one is removed from the frame and the stack at once,
                    // with no animation.
                    mListLayout.removeView(mRecycleViews.get(i).getRecycleView());
                    mRecycleViews.remove(i);
                    return;
                }
            }

        }
    }

    /**
     * With pages on the stack, the back key asks the presenter to go up from the front page and
     * consumes the event. With none, goBackToFrontActivity runs and the key still goes on to
     * super.onKeyDown.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean hasProcessed = false;
        switch (keyCode) {

            case KeyEvent.KEYCODE_BACK:
                if (mRecycleViews == null || mRecycleViews.isEmpty()) {
                    goBackToFrontActivity();
                } else {
                    SelectAnnouncementRangViewBean viewBean = mRecycleViews.get(mRecycleViews.size() - 1);
                    mMemberPresenter.backSuperior(viewBean.getId());
                    hasProcessed = true;
                }
                break;
        }
        if (hasProcessed) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * After the insert, the header strip scrolls to its last item so the newest selection is in
     * view.
     */
    @Override
    public void addBottomHeader(int position) {
        mMemberHeaderAdapter.notifyItemInserted(position);
        mHeadLayoutManager.scrollToPosition(mMemberHeaderAdapter.getItemCount() - 1);
    }

    @Override
    public void removeBottomHeader(int position) {
        mMemberHeaderAdapter.notifyItemRemoved(position);

    }

    /**
     * The confirm label is built from a format resource, e.g. 3 selected gives that resource with
     * "3" put in its placeholder.
     */
    @Override
    public void setSelectedMemberNum(int selectedMemberNum) {
        mConfirmBtn.setText(String.format(getString(R.string.text_confirm_contain_num), String.valueOf(selectedMemberNum)));

    }

    /**
     * This screen has no search field, so the presenter always gets an empty search string.
     */
    @Override
    public String getSearchContent() {
        return "";
    }

    @Override
    public void setSearchEtText(String content) {

    }

    @Override
    public void updateSearchData() {

    }

    @Override
    public void backToFrontPage() {
        goBackToFrontActivity();
    }

    @Override
    public void setTopTitle(String title) {
        mTopView.showCenterView(title, false);
    }

    /**
     * Only stores RESULT_OK and the intent; leaving the screen is a separate call.
     */
    @Override
    public void sendResultToFront(Intent intent) {
        setResult(RESULT_OK, intent);
    }


    @Override
    public void hideSearchResultView() {
    }

    @Override
    public void setSelectRange(List<Serializable> selectRangeList) {
        mMemberHeaderAdapter.notifyHeadList(selectRangeList);
    }

    @Override
    public void setAllSelectIvStatus(boolean isAllSelected) {
        if (isAllSelected) {
            mAllSelectIv.setImageResource(R.drawable.item_collection_selected);
        } else {
            mAllSelectIv.setImageResource(R.drawable.item_collection_unselect);
        }
    }

    /**
     * Expands only while the measured height is 0. The 50 dp are scaled by the screen density,
     * e.g. a density of 2.0 gives 100 px.
     */
    @Override
    public void showSelectAllLayout() {
        if (mAllSelectLayout.getHeight() == 0){
            ViewGroup.LayoutParams lp = mAllSelectLayout.getLayoutParams();
            lp.height = (int) (50 * DeviceUtil.getScreenDensity());
            mAllSelectLayout.setLayoutParams(lp);
        }

    }

    @Override
    public void hideSelectAllLayout() {
        ViewGroup.LayoutParams lp = mAllSelectLayout.getLayoutParams();
        lp.height = 0;
        mAllSelectLayout.setLayoutParams(lp);
    }

    /**
     * Full refresh of the header strip, then a scroll to its last entry.
     */
    @Override
    public void updateBottomHeaderView() {
        mMemberHeaderAdapter.notifyDataSetChanged();
        mHeadLayoutManager.scrollToPosition(mMemberHeaderAdapter.getItemCount() - 1);
    }

    /**
     * Refreshes every page on the stack, not just the front one, because a selection change can
     * show on several levels; pages with no adapter are skipped.
     */
    @Override
    public void updateAllLv() {
        if (mRecycleViews == null || mRecycleViews.isEmpty()) {
            return;
        }
        for (SelectAnnouncementRangViewBean viewBean : mRecycleViews) {
            if (viewBean.getMemberAdapter() != null) {
                viewBean.getMemberAdapter().notifyDataSetChanged();
            }

        }

    }

    @Override
    public void showProgressDialog() {
        DialogUtil.showProgress(this);

    }

    @Override
    public void cancelProgressDialog() {
        DialogUtil.cancelProgress();
    }

    @Override
    public void showToastMessage(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * A tap on a header icon removes that selected entry, found by its position in the header
     * list.
     */
    @Override
    public void onHeaderIconClick(View v, int selectPosition) {
        mMemberPresenter.removeSelectedMemberByPosition(selectPosition);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Runs a presenter search on the front page after each text change, then keeps the header
     * strip scrolled to the end. It needs at least one page, because get(size - 1) throws
     * IndexOutOfBoundsException on an empty stack.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        SelectAnnouncementRangViewBean viewBean = mRecycleViews.get(mRecycleViews.size() - 1);
        mMemberPresenter.searchMemberByStr(viewBean.getId());
        mHeadLayoutManager.scrollToPosition(mMemberHeaderAdapter.getItemCount() - 1);

    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * The drop-down's clear action empties the whole selection through the presenter.
     */
    @Override
    public void onClearClick() {
        mMemberPresenter.clearAllMember();
    }

    /**
     * The drop-down's confirm action clicks the confirm button, so it takes the same finish_btn
     * path in onViewClick.
     */
    @Override
    public void onConfirmClick() {
        mConfirmBtn.performClick();

    }

    /**
     * Removing an entry from the drop-down uses the same presenter call as tapping a header icon.
     */
    @Override
    public void onDataRemove(int selectPosition) {
        mMemberPresenter.removeSelectedMemberByPosition(selectPosition);
    }
}
