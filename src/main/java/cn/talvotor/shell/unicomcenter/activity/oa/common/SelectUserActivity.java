/*
 * Lets the user browse members level by level, select them, and return the selection, with
 * SelectUserPresenter driving the logic and this activity acting as its ISelectUserView. Each
 * level is a RecyclerView stacked inside mListLayout and recorded in mRecycleViews together with
 * its page id, and the last entry is the visible page. The back arrow and the back key ask the
 * presenter to go up from the top page's id, and the presenter answers by calling
 * removeCurMembersListView. Selected members appear in a horizontal header list filled from the
 * presenter's selected list. Typed text runs a presenter search on the top page, and the results
 * show in a separate overlay list.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.common;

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
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.oa.common.module.bean.SelectUserView;
import cn.talvotor.shell.unicomcenter.activity.oa.common.presenter.SelectUserPresenter;
import cn.talvotor.shell.unicomcenter.activity.oa.common.view.ISelectUserView;
import cn.talvotor.shell.unicomcenter.activity.oa.common.view.adapter.SelectUserAdapter;
import cn.talvotor.shell.unicomcenter.activity.oa.common.view.adapter.SelectUserHeadAdapter;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomCleanEditView;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.WrapContentLinearLayoutManager;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;

import com.melderia.melderia_lib_v1.util.DebugUtil;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

@ContentView(R.layout.activity_select_user)
public class SelectUserActivity extends SktActivity implements ISelectUserView, SelectUserHeadAdapter.OnHeaderIconClickListener, TextWatcher{

    @ViewInject(parentId = R.id.search_bar, value = R.id.search_input_et)
    private CustomCleanEditView mSearchEt;
    @ViewInject(R.id.list_layout)
    private FrameLayout mListLayout;
    @ViewInject(R.id.head_list)
    private RecyclerView mHeadListView;
    @ViewInject(R.id.finish_btn)
    private Button mConfirmBtn;
    @ViewInject(R.id.bottom_layout)
    private RelativeLayout mBottomLayout;
    @ViewInject(R.id.search_result_view)
    private RecyclerView mSearchResultView;
    @ViewInject(R.id.common_topview)
    private CustomTopView mTopView;
    @ViewInject(parentId = R.id.search_bar, value = R.id.search_layout)
    private LinearLayout mSearchLayout;
    private SelectUserPresenter mSelectUser;
    /**
     * Page stack: index size()-1 is the page on screen, and most handlers look up the top page's
     * id there.
     */
    private List<SelectUserView> mRecycleViews = new LinkedList<>();
    private SelectUserAdapter mSearchResultAdapter;
    private SelectUserHeadAdapter mSelectHeadAdapter;
    private WrapContentLinearLayoutManager mHeadLayoutManager;
    private String mHasMemberIds;
    private boolean mHasOrder = false;
    /**
     * Stays -1 only until initBundle runs; getInt then yields 0 if "max" was absent. The presenter
     * reads it through getMaxSelectCount.
     */
    private int mMaxCount = -1;


    public static void showSelectUser(Activity activity, String hasMemberIds, int maxNum, boolean hasOrder, int requestCode) {
        Intent in = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("has_member", hasMemberIds);
        bundle.putBoolean("has_order", hasOrder);
        bundle.putInt("max", maxNum);

        in.setClass(activity, SelectUserActivity.class);
        in.putExtras(bundle);
        activity.startActivityForResult(in, requestCode);
    }

    @Override
    protected void initBundle(Bundle bundle) {
        mHasMemberIds = bundle.getString("has_member");
        // getBoolean returns false when the key is absent, so ordered headers must be asked for
        // explicitly.
        mHasOrder = bundle.getBoolean("has_order");
        mMaxCount = bundle.getInt("max");
    }

    @Override
    protected void bindData() {
        //禁用底部的确定键
        setBottomClickDisable();
        // The presenter is created first because the header adapter and the search list both take
        // their data from it.
        mSelectUser = new SelectUserPresenter(this, this, mHasMemberIds);
        mHeadLayoutManager = new WrapContentLinearLayoutManager(this);
        mHeadLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mHeadListView.setLayoutManager(mHeadLayoutManager);
        // The adapter is built with null data and then given the presenter's selected list;
        // addBottomHeader and removeBottomHeader later send it only position notifications.
        mSelectHeadAdapter = new SelectUserHeadAdapter(null, this, mHasOrder, this);
        mHeadListView.setAdapter(mSelectHeadAdapter);
        mSelectHeadAdapter.notifyHeadList(mSelectUser.getSelectedMemberList());
        //返回键
        mTopView.getLeftLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no page pushed yet, back simply leaves; otherwise the presenter handles
                // going up from the top page.
                if (mRecycleViews == null || mRecycleViews.isEmpty()) {
                    goBackToFrontActivity();
                } else {
                    mSelectUser.backSuperior(mRecycleViews.get(mRecycleViews.size() - 1).getId());
                }
            }
        });
        mSearchEt.addTextChangedListener(this);
        initSearchResultLv();
        // The search layout is hidden while the edit text itself stays visible.
        mSearchLayout.setVisibility(View.GONE);
        mSearchEt.setVisibility(View.VISIBLE);

        //初始化选中列表
        mSelectUser.initSelectUser();
        //请求数据
        mSelectUser.requestInfo();
    }

    private void initSearchResultLv() {
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mSearchResultAdapter = new SelectUserAdapter(this, null, new SelectUserAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String type) {
                // A result position is resolved against the top page's id, so search always
                // applies to the level currently on screen.
                mSelectUser.selectFilterItem(mRecycleViews.get(mRecycleViews.size() - 1).getId(), position);
            }
        });
        mSearchResultView.setLayoutManager(layoutManager);
        mSearchResultView.setAdapter(mSearchResultAdapter);
        // The adapter holds the presenter's search list, so updateSearchData only has to call
        // notifyDataSetChanged.
        mSearchResultAdapter.notifyDataChange(mSelectUser.getSearchList());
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

    /**
     * Pushes a new page: the first one is added without animation, and each later one slides in
     * from the right edge, a distance of mListLayout's width, over 300 ms.
     */
    @Override
    public void addNewMembersListView(final String pageId, List<Serializable> members) {
        RecyclerView recycleView = new RecyclerView(this);
        recycleView.setBackgroundResource(R.color.white);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        recycleView.setLayoutParams(lp);

        //设置布局
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        SelectUserAdapter selectUserAdapter = new SelectUserAdapter(this, null, new SelectUserAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String type) {
                // Logs a timestamp for each tap before passing it to the presenter with this
                // page's id.
                DebugUtil.print_v("================" + System.currentTimeMillis());
                mSelectUser.handleMemberByPosition(pageId, position, type);
            }
        });
        SelectUserView viewBean = new SelectUserView();
        viewBean.setLayoutManger(layoutManager);
        viewBean.setSelectUserAdapter(selectUserAdapter);
        viewBean.setRecycleView(recycleView);
        viewBean.setId(pageId);

        if (mRecycleViews.size() == 0) {
            mRecycleViews.add(viewBean);
            mListLayout.addView(recycleView);
        } else {
            final Animation transAnimation = new TranslateAnimation(mListLayout.getWidth(), 0, 0, 0);
            transAnimation.setDuration(300);
            transAnimation.setFillAfter(true);
            transAnimation.setInterpolator(new LinearInterpolator());
            transAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // At animation end, size()-2 is the page below the new one. With two pages
                    // already stacked, the new page is index 2 and index 1 is hidden. This holds
                    // if no other page has been pushed in the meantime. The progress dialog is
                    // also closed here.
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
        // The manager, adapter and data are attached after the view is added, in both branches.
        recycleView.setLayoutManager(layoutManager);
        recycleView.setAdapter(selectUserAdapter);
        selectUserAdapter.notifyDataChange(members);
    }

    @Override
    public void updateMemberByPosition(String pageId, int position) {
        // Finds the page by a linear id search and refreshes one row on the first match; an empty
        // stack, an empty id or an unknown id does nothing.
        if (mRecycleViews.size() != 0 && !TextUtils.isEmpty(pageId)) {
            for (int i = 0; i < mRecycleViews.size(); i++) {
                if (pageId.equals(mRecycleViews.get(i).getId())) {
                    mRecycleViews.get(i).getSelectUserAdapter().notifyItemChanged(position);
                    break;
                }
            }
        }
    }


    @Override
    public void removeBottomHeader(int removeIndex) {
        // In ordered mode, removing the first header also rebinds the item that has become
        // position 0, if any remain.
        if (mHasOrder && removeIndex == 0) {
            mSelectHeadAdapter.notifyItemRemoved(removeIndex);
            // Scrolls to the last header; with no items left, this is position -1.
            mHeadLayoutManager.scrollToPosition(mSelectHeadAdapter.getItemCount() - 1);
            if (mSelectHeadAdapter.getItemCount() > 0) {
                mSelectHeadAdapter.notifyItemChanged(0);
            }
        } else {
            mSelectHeadAdapter.notifyItemRemoved(removeIndex);
            mHeadLayoutManager.scrollToPosition(mSelectHeadAdapter.getItemCount() - 1);
        }
    }

    @Override
    public void setSelectedMemberNum(int count) {
        // Zero shows the plain confirm text. A count of 3 passes "3" into the
        // text_confirm_contain_num format string.
        mConfirmBtn.setText(count == 0 ? getString(R.string.confirm) : String.format(getString(R.string.text_confirm_contain_num), "" + count));
    }

    @Override
    public void setBottomClickDisable() {
        // Only the clickable flag is changed, not enabled, and the look is swapped to the disabled
        // drawable and a gray text color.
        mConfirmBtn.setClickable(false);
        mConfirmBtn.setBackground(getResources().getDrawable(R.drawable.blue_disabled));
        mConfirmBtn.setTextColor(getResources().getColor(R.color.light_gray));
    }

    @Override
    public void setBottomClickAble() {
        mConfirmBtn.setClickable(true);
        mConfirmBtn.setBackground(getResources().getDrawable(R.drawable.blue_button));
        mConfirmBtn.setTextColor(getResources().getColor(R.color.home_blue));
    }

    @Override
    public void addBottomHeader(int position) {
        mSelectHeadAdapter.notifyItemInserted(position);
        mHeadLayoutManager.scrollToPosition(mSelectHeadAdapter.getItemCount() - 1);
    }

    @Override
    public void removeCurMembersListView(String pageId) {
        // With fewer than two pages, there is no lower level to return to, so the activity is left
        // through backToParentActivity.
        if (mRecycleViews.size() < 2) {
            backToParentActivity();
        } else {
            if (!TextUtils.isEmpty(pageId)) {
                for (int i = mRecycleViews.size() - 1; i >= 0; i--) {
                    if (pageId.equals(mRecycleViews.get(i).getId())) {
                        // For the top page, the page below is shown and both are disabled. The top
                        // page then starts a 300 ms slide to the right. The lower page is enabled
                        // again, and the top view is removed and popped right after the animation
                        // starts.
                        if (i == mRecycleViews.size() - 1) {
                            mRecycleViews.get(i - 1).getRecycleView().setVisibility(View.VISIBLE);
                            mRecycleViews.get(i).getRecycleView().setEnabled(false);
                            mRecycleViews.get(i - 1).getRecycleView().setEnabled(false);
                            final Animation transAnimation = new TranslateAnimation(0, mListLayout.getWidth(), 0, 0);
                            transAnimation.setDuration(300);
                            transAnimation.setFillAfter(true);
                            transAnimation.setInterpolator(new LinearInterpolator());
                            mRecycleViews.get(i).getRecycleView().startAnimation(transAnimation);
                            if (mRecycleViews.size() <= 1) {
                                backToParentActivity();
                            } else {
                                mRecycleViews.get(mRecycleViews.size() - 2).getRecycleView().setEnabled(true);
                                mListLayout.removeView(mRecycleViews.get(mRecycleViews.size() - 1).getRecycleView());
                                mRecycleViews.remove(mRecycleViews.size() - 1);
                            }
                        } else {
                            // A page that is not on top is removed at once, with no animation.
                            mListLayout.removeView(mRecycleViews.get(i).getRecycleView());
                            mRecycleViews.remove(i);
                        }
                        break;
                    }
                }
            }

        }
    }

    @Override
    public void refreshUiAfterBackPage(List<Serializable> childDepartmentList) {
        // Loads the given list into the adapter of the page now on top.
        mRecycleViews.get(mRecycleViews.size() - 1).getSelectUserAdapter().notifyDataChange(childDepartmentList);
    }

    @Override
    public void setSearchEtText(String msg) {
        mSearchEt.setText(msg);
    }

    @Override
    public void updateSearchData() {
        mSearchResultAdapter.notifyDataSetChanged();
        if (mSearchResultView.getVisibility() != View.VISIBLE) {
            mSearchResultView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideSearchResultView() {
        mSearchResultView.setVisibility(View.GONE);
    }

    @Override
    public String getSearchContent() {
        // Trimmed, so text made only of spaces counts as empty.
        return mSearchEt.getText().toString().trim();
    }

    @Override
    public int getMaxSelectCount() {
        return mMaxCount;
    }

    @Override
    public void showToast(String msg) {
        DialogUtil.showToast(this, msg);
    }


    @OnClick({R.id.finish_btn})
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.finish_btn:
                Intent intent = new Intent();
                // The cast needs the presenter's selected list to be Serializable; it is returned
                // with RESULT_OK, unlike the other file's custom code.
                intent.putExtra("select_user", (Serializable) mSelectUser.getSelectedMemberList());
                setResult(Activity.RESULT_OK, intent);
                goBackToFrontActivity();
                break;
        }
    }

    @Override
    public void onHeaderIconClick(View v, int position) {
        mSelectUser.removeSelectedMemberByPosition(position);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back mirrors the top-left arrow. When pages exist, the event is consumed and the
        // presenter handles going up.
        if(keyCode== KeyEvent.KEYCODE_BACK){
            if (mRecycleViews == null || mRecycleViews.isEmpty()) {
                goBackToFrontActivity();
                result = super.onKeyDown(keyCode, event);
            } else {
                mSelectUser.backSuperior(mRecycleViews.get(mRecycleViews.size() - 1).getId());
                result = true;
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Each edit searches within the top page. Before the first page arrives, typing does
        // nothing.
        if (mRecycleViews != null && !mRecycleViews.isEmpty()) {
            mSelectUser.searchMemberByStr(mRecycleViews.get(mRecycleViews.size() - 1).getId());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
