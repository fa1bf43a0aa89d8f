/*
 * Acts as the passive view for a drill-down member picker driven by SktCircleSelectUserPresenter.
 * The presenter owns the data and selection and calls back into this view. It sets the title,
 * toggles the select-all button, pushes list pages, refreshes rows, and grows or shrinks the
 * bottom strip of selected members and its count. Each level is a RecyclerView stacked in
 * mListLayout and recorded in mRecycleViews under a page id. Row taps go back to the presenter
 * with that id and position, and header taps ask it to deselect. bindData must create the
 * presenter before the header adapter reads its selected list, and only then call initData.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.circle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.message.model.bean.ImAddMemberViewBean;
import cn.talvotor.shell.unicomcenter.activity.message.view.adapter.ImAddMemberAdapter;
import cn.talvotor.shell.unicomcenter.activity.message.view.adapter.ImAddMemberHeaderAdapter;
import cn.talvotor.shell.unicomcenter.activity.oa.circle.presenter.SktCircleSelectUserPresenter;
import cn.talvotor.shell.unicomcenter.activity.oa.circle.view.ISktCircleSelectUserView;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomCleanEditView;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.WrapContentLinearLayoutManager;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

@ContentView(R.layout.activity_select_user)
public class SktCircleSelectUserActivity extends SktActivity implements ISktCircleSelectUserView, ImAddMemberHeaderAdapter.OnHeaderIconClickListener {

	@ViewInject(R.id.common_topview)
	private CustomTopView mTopView;

	@ViewInject(parentId = R.id.search_bar, value = R.id.search_layout)
	private LinearLayout mSearchLayout;

	@ViewInject(R.id.search_result_view)
	private RecyclerView mSearchResultView;

	@ViewInject(R.id.head_list)
	private RecyclerView mHeadListView;

	@ViewInject(R.id.bottom_layout)
	private RelativeLayout mBottomLayout;

	@ViewInject(R.id.finish_btn)
	private Button mConfirmBtn;

	@ViewInject(R.id.list_layout)
	private FrameLayout mListLayout;

	private ImAddMemberAdapter mSearchResultAdapter;

	private ImAddMemberHeaderAdapter mMemberHeaderAdapter;

	/**
	 * Pages in the order they were pushed, so the last entry is the topmost. Each bean's id lets
	 * updateMemberByPosition find the right adapter.
	 */
	private List<ImAddMemberViewBean> mRecycleViews = new LinkedList<>();

	private WrapContentLinearLayoutManager mHeadLayoutManager;

	@ViewInject(parentId = R.id.search_bar, value = R.id.search_input_et)
	private CustomCleanEditView mSearchEt;

	private SktCircleSelectUserPresenter mSelectUserPresenter;

	/**
	 * Uses plain startActivity, so this launcher expects no result back.
	 */
	public static void showCircleSelectUser(Activity activity) {
		Intent in = new Intent();
		in.setClass(activity, SktCircleSelectUserActivity.class);
		activity.startActivity(in);
	}

	@Override
	protected void initBundle(Bundle bundle) {

	}

	@Override
	protected void bindData() {
		// Created first because the header adapter is given the presenter's selected list right
		// after.
		mSelectUserPresenter = new SktCircleSelectUserPresenter(this, this);

		mHeadLayoutManager = new WrapContentLinearLayoutManager(this);
		mHeadLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		mHeadListView.setLayoutManager(mHeadLayoutManager);
		// addBottomHeader and removeBottomHeader only notify this adapter and scroll. They change
		// no data themselves, so the presenter's list must already reflect the change when they
		// are called.
		mMemberHeaderAdapter = new ImAddMemberHeaderAdapter(null, this, this);
		mHeadListView.setAdapter(mMemberHeaderAdapter);
		mMemberHeaderAdapter.notifyHeadList(mSelectUserPresenter.getSelectedMemberList());

		mSelectUserPresenter.initData();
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
	public void setTopTitle(String title) {
		mTopView.showCenterWithoutImage(title);
	}

	@Override
	public void displayAllSelectButton() {
		mTopView.setRightText(getString(R.string.common_select_all_str));
		// Each call replaces the right text's listener, so only one action, select-all or
		// cancel-all, is bound at a time.
		mTopView.getRightText().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSelectUserPresenter.selectAllMember();
			}
		});
	}

	@Override
	public void displayCancelAllSelectButton() {
		mTopView.setRightText(getString(R.string.text_cancle_all));
		mTopView.getRightText().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSelectUserPresenter.cancelSelectAllMember();
			}
		});
	}

	@Override
	public void hiddenAllSelectButton() {
		mTopView.setRightText("");
		// Empty text with a null listener leaves nothing tappable.
		mTopView.getRightText().setOnClickListener(null);
	}

	@Override
	public void addNewMembersListView(final String pageId, List<Serializable> members, int totalCount, boolean isShow) {
		RecyclerView recycleView = new RecyclerView(this);
		recycleView.setBackgroundResource(R.color.white);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		recycleView.setLayoutParams(lp);

		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

		// The click callback captures pageId, so the presenter knows which level a tapped row
		// belongs to.
		ImAddMemberAdapter memberAdapter = new ImAddMemberAdapter(this, null, new ImAddMemberAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int position, String type) {
				mSelectUserPresenter.handleMemberByPosition(pageId, position, type);
			}
		});
		memberAdapter.setShowCount(isShow);

		final ImAddMemberViewBean viewBean = new ImAddMemberViewBean();
		viewBean.setLayoutManger(layoutManager);
		viewBean.setMemberAdapter(memberAdapter);
		viewBean.setRecycleView(recycleView);
		viewBean.setId(pageId);
		// The first page is added with no animation. Later pages slide in from the right edge over
		// 300 ms. If the layout width is still 0, the slide starts at 0 and shows no movement.
		if (mRecycleViews.size() == 0) {
			mRecycleViews.add(viewBean);
			mListLayout.addView(recycleView);
		} else {
			Animation transAnimation = new TranslateAnimation(mListLayout.getWidth(), 0, 0, 0);
			transAnimation.setDuration(300L);
			transAnimation.setFillAfter(true);
			transAnimation.setInterpolator(new LinearInterpolator());
			transAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// 新列表滑入后隐藏上一层列表
					mRecycleViews.get(mRecycleViews.size() - 2).getRecycleView().setVisibility(View.GONE);
					cancelProgressDialog();
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});
			mRecycleViews.add(viewBean);
			mListLayout.addView(recycleView);
			recycleView.startAnimation(transAnimation);
		}
		// The adapter is attached after the view is in the layout, and the data and total count
		// are pushed last.
		recycleView.setLayoutManager(layoutManager);
		recycleView.setAdapter(memberAdapter);
		memberAdapter.notifyDataChange(members, totalCount);
	}

	@Override
	public void updateMemberByPosition(String businessUnitId, int position) {
		// Does nothing before any page exists or for an empty id. Otherwise only the first page
		// with a matching id is refreshed.
		if (mRecycleViews.size() == 0 || TextUtils.isEmpty(businessUnitId)) {
			return;
		}
		for (int i = 0; i < mRecycleViews.size(); i++) {
			if (businessUnitId.equals(mRecycleViews.get(i).getId())) {
				mRecycleViews.get(i).getMemberAdapter().notifyItemChanged(position);
				return;
			}
		}
	}

	@Override
	public void removeBottomHeader(int removeIndex) {
		mMemberHeaderAdapter.notifyItemRemoved(removeIndex);
		// Scrolls the strip to its last item so the end of the selection stays in view.
		mHeadLayoutManager.scrollToPosition(mMemberHeaderAdapter.getItemCount() - 1);
	}

	@Override
	public void setSelectedMemberNum(int size) {
		// Puts the count into the confirm text's format string; size 4 substitutes "4".
		mConfirmBtn.setText(String.format(getString(R.string.text_confirm_contain_num), String.valueOf(size)));
	}

	@Override
	public void hideBottomHeaderView() {
		// Hides the strip by setting its height to 0 rather than changing visibility. The cast
		// requires the strip's parent to be a RelativeLayout.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mBottomLayout.getLayoutParams();
		lp.height = 0;
		mBottomLayout.setLayoutParams(lp);
	}

	@Override
	public void showBottomHeaderView() {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mBottomLayout.getLayoutParams();
		lp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
		mBottomLayout.setLayoutParams(lp);
	}

	@Override
	public void addBottomHeader(int position) {
		mMemberHeaderAdapter.notifyItemInserted(position);
		mHeadLayoutManager.scrollToPosition(mMemberHeaderAdapter.getItemCount() - 1);
	}

	@Override
	public void onHeaderIconClick(View v, int position) {
		// Tapping a header avatar asks the presenter to deselect the member at that position.
		mSelectUserPresenter.removeSelectedMemberByPosition(position);
	}
}
