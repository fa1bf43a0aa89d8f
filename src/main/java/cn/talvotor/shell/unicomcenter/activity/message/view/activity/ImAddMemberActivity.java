/*
 * Runs a member picker that stacks one RecyclerView page per level inside mListLayout, keeps a
 * horizontal header row of the selected members, searches within the current page, and finishes
 * through a confirm button. The caller chooses the mode through the type extra, which initBundle
 * reads. bindData then builds an AddMemberPresenter from those extras, and from that point the
 * presenter drives the screen by calling the IAddMemberView methods below. mRecycleViews is the
 * page stack those callbacks share; its last entry is the visible page, and that entry's id is
 * passed to the presenter for back, search and item clicks. While pages exist, back navigation
 * goes to the presenter, and with no pages the activity closes.
 */
package cn.talvotor.shell.unicomcenter.activity.message.view.activity;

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
import android.widget.Toast;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.activity.message.model.bean.ImAddMemberViewBean;
import cn.talvotor.shell.unicomcenter.activity.message.presenter.AddMemberPresenter;
import cn.talvotor.shell.unicomcenter.activity.message.view.adapter.ImAddMemberAdapter;
import cn.talvotor.shell.unicomcenter.activity.message.view.adapter.ImAddMemberHeaderAdapter;
import cn.talvotor.shell.unicomcenter.activity.message.view.inter.IAddMemberView;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomCleanEditView;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.WrapContentLinearLayoutManager;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.melderia.melderia_lib_v1.util.DebugUtil;
import com.melderia.melderia_lib_v1.util.OldToNewUtil;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

@ContentView(R.layout.activity_select_user)
public class ImAddMemberActivity extends SktActivity implements IAddMemberView, ImAddMemberHeaderAdapter.OnHeaderIconClickListener, TextWatcher {

    /* ui组件*/
    @ViewInject(R.id.common_topview)
    private CustomTopView mTopView;
    @ViewInject(R.id.bottom_layout)
    private RelativeLayout mBottomLayout;
    @ViewInject(R.id.finish_btn)
    private Button mConfirmBtn;
    @ViewInject(parentId = R.id.search_bar, value = R.id.search_layout)
    private LinearLayout mSearchLayout;
    @ViewInject(parentId = R.id.search_bar, value = R.id.search_input_et)
    private CustomCleanEditView mSearchEt;
    @ViewInject(R.id.list_layout)
    private FrameLayout mListLayout;//每次点击一个新的recycleview的添加到此layout中；
    @ViewInject(R.id.search_result_view)
    private RecyclerView mSearchResultView;
    @ViewInject(R.id.head_list)
    private RecyclerView mHeadListView;
    /*上方的头像列表*/
    private ImAddMemberHeaderAdapter mMemberHeaderAdapter;
    private WrapContentLinearLayoutManager mHeadLayoutManager;
    /*存储当前页的recycleview*/
    private List<ImAddMemberViewBean> mRecycleViews = new LinkedList<>();
    /**
     * Created in bindData; every method that calls the presenter assumes bindData has already run.
     */
    private AddMemberPresenter mMemberPresenter;
    private String mGroupId;/*群聊id*/
    private String mCannotSelectMembers;/*不能选择存在成员；未传入时默认为当前用户id*/
    private String mHadSelectMembers;/*已经选择存在成员*/
    /**
     * Values handled in this class are 1, 3 (forwarding), 4 and 11 (circle creation, where the
     * confirm button stays enabled even with no selection).
     */
    private int mType;/*页面类型*/
    /*不同类型需要不同数据*/
    private List<IMMessage> mForwardMsgs;/*转发的消息列表*/
    private int mForwardType;/*转发类型*/
    private ImAddMemberAdapter mSearchResultAdapter;
    /**
     * -1, or any value up to 0, means no limit and keeps the select-all and cancel-all controls
     * working.
     */
    private int maxMember = -1;/* 选择人员的最大数量*/

    /**
     * 添加群组聊天成员页面
     *
     * @param type                   入口类型
     * @param groupId                群组id
     * @param cannotSelectMembersIds 不能选择成员
     * @param selectedMembersIds     已选中成员
     * @param maxMember              最大选择数量
     */
    public static void showAddMember(Activity activity, int type, String groupId, String cannotSelectMembersIds, String selectedMembersIds, int maxMember) {
        // Starts the picker for a result with request code 624, so the caller's onActivityResult
        // must check for that code. The id strings pass unchanged through initBundle to the
        // presenter.
        Intent intent = new Intent();
        intent.setClass(activity, ImAddMemberActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("group_id", groupId);
        bundle.putString("cannot_select_member", cannotSelectMembersIds);
        bundle.putString("had_select_member", selectedMembersIds);
        bundle.putInt("type", type);
        bundle.putInt("max", maxMember);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 624);
    }

    /**
     * 选择成员以转发消息
     *
     * @param groupId       群组id
     * @param oldMsgs       消息列表
     * @param forwardType   转发类型
     */
    public static void createForForward(Activity activity, int type,
                                        String groupId, List<IMMessage> oldMsgs, int forwardType) {
        // Opens the picker without expecting a result. An empty cannot-select string is put
        // explicitly, so initBundle does not fall back to excluding the current user. No max is
        // put, so maxMember stays -1. The list is cast to Serializable, so the list instance
        // passed in must itself implement it, or the cast throws.
        Intent intent = new Intent();
        intent.setClass(activity, ImAddMemberActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("group_id", groupId);
        bundle.putSerializable("messages", (Serializable) oldMsgs);
        bundle.putString("cannot_select_member", "");

        bundle.putInt("type", type);

        bundle.putInt("forwardType", forwardType);

        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    protected void initBundle(Bundle bundle) {
        mGroupId = bundle.getString("group_id");
        mType = bundle.getInt("type");
        if (bundle.containsKey("cannot_select_member"))
            mCannotSelectMembers = bundle.getString("cannot_select_member");
        else {
            mCannotSelectMembers = WiseApplication.getUserId_2() + ",";
        }

        if (bundle.containsKey("had_select_member")) {
            mHadSelectMembers = bundle.getString("had_select_member");
        }
        if (bundle.containsKey("messages"))
            mForwardMsgs = (List<IMMessage>) bundle.getSerializable("messages");
        if (bundle.containsKey("forwardType")) {
            mForwardType = bundle.getInt("forwardType", 1);
        }
        if (bundle.containsKey("max")) {
            maxMember = bundle.getInt("max", -1);
        }
    }

    @Override
    protected void bindData() {
        /*初始化头布局*/
        mHeadLayoutManager = new WrapContentLinearLayoutManager(this);
        mHeadLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mHeadListView.setLayoutManager(mHeadLayoutManager);
        // The header adapter starts with no data; notifyHeadList below fills it from the
        // presenter's selected list.
        mMemberHeaderAdapter = new ImAddMemberHeaderAdapter(null, this, this);
        mHeadListView.setAdapter(mMemberHeaderAdapter);
        /*初始化presenter*/
        mMemberPresenter = new AddMemberPresenter(this, mType, mGroupId, mCannotSelectMembers, mHadSelectMembers, this);
        // Only type 3 hands the forwarded messages and forward type to the presenter; for other
        // types the presenter never receives them.
        if (mType == 3) {
            mMemberPresenter.setForwardMsg(mForwardMsgs);
            mMemberPresenter.setmForwardType(mForwardType);
        }
        // Sets the first confirm-button state. With preselected members the button is enabled and
        // shows the count. For type 11 it is enabled even when nothing is selected. Otherwise it
        // stays disabled until the presenter calls setBottomClickAble.
        if (mMemberPresenter.getSelectedMemberList().size() > 0) {
            setBottomClickAble();
            setSelectedMemberNum(mMemberPresenter.getSelectedMemberList().size());
        } else if (mType == 11) {
            //创建圈子，沒有选中成员也可以选择
            setBottomClickAble();
        } else {
            setBottomClickDisable();
        }
        mMemberHeaderAdapter.notifyHeadList(mMemberPresenter.getSelectedMemberList());
        // The top bar's back area acts like the back key in onKeyDown. With pages on the stack,
        // the presenter is told which page to leave; otherwise the activity closes.
        mTopView.getLeftLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRecycleViews == null || mRecycleViews.isEmpty()) {
                    goBackToFrontActivity();
                } else {
                    mMemberPresenter.backSuperior(mRecycleViews.get(mRecycleViews.size() - 1).getId());
                }
            }
        });
        mSearchEt.addTextChangedListener(this);
        initSearchResultLv();
        mSearchLayout.setVisibility(View.GONE);
        mSearchEt.setVisibility(View.VISIBLE);//显示搜索图片和输入框
        // With a positive limit the right-hand select-all text is hidden, and the select-all
        // methods further down also do nothing.
        if (maxMember > 0) {
            //限制了最大数量，隐藏全选和取消全选
            mTopView.getRightText().setVisibility(View.GONE);
        }
    }

    /**
     * Gives the search result list its own adapter with counts hidden. A click is reported with
     * the id of the top page, so it relies on at least one page being on the stack.
     */
    private void initSearchResultLv() {
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mSearchResultAdapter = new ImAddMemberAdapter(this, null, new ImAddMemberAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String type) {
                mMemberPresenter.selectFilterItem(mRecycleViews.get(mRecycleViews.size() - 1).getId(), position);
            }
        });
        mSearchResultAdapter.setShowCount(false);
        mSearchResultView.setLayoutManager(layoutManager);
        mSearchResultView.setAdapter(mSearchResultAdapter);
        mSearchResultAdapter.notifyDataChange(mMemberPresenter.getSearchList(), 0);
    }

    @OnClick(R.id.finish_btn)
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.finish_btn:
                // Type 11 returns the choice to the caller. If everything is selected and the top
                // page id is "origination", the user confirms a switch to public, and the result
                // carries only public=true. If everything is selected on any other page, the click
                // does nothing. Otherwise the result carries public=false plus the selected member
                // list.
                if (mType == 11) {
                        if (mMemberPresenter.isAllSelected()) {
                            if (mType == 11 && "origination".equals(mRecycleViews.get(mRecycleViews.size() - 1).getId())) {
                                DialogUtil.showConfirm(this, getString(R.string.switch_circle_public), new DialogUtil.OnConfirmLister() {
                                         @Override
                                         public void onConfirmClick(int which) {
                                             Intent intent = new Intent();
                                             intent.putExtra("public", true);
                                             setResult(RESULT_OK, intent);
                                             goBackToFrontActivity();
                                         }

                                     @Override
                                     public void onCancelClick(int which) {

                                     }
                                 });
                        }
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("public", false);
                        intent.putExtra("select_user", (Serializable) mMemberPresenter.getSelectedMemberList());
                        setResult(RESULT_OK, intent);
                        goBackToFrontActivity();
                    }
                } else {
                    // All other types need at least one selection; the presenter then adds the
                    // selected members to the chat.
                    if (mMemberPresenter.isSelectedEmpty()) {
                        DialogUtil.showToast(this, "所选人员不能为空");
                    } else {
                        mMemberPresenter.addSelectedMemberToChat();
                    }
                }
                break;
            default:
                break;
        }
    }

    @OnClick(value = R.id.search_input_et, parentId = R.id.search_bar)
    public void onSearchClick(View view) {
        view.getId();
    }


    @Override
    public void showCompanyMemberAndDepartment(List<Serializable> members) {

    }

    @Override
    public void updateMemberByPosition(String pageId, int position) {
        // An empty stack or an empty page id is ignored; otherwise only the first page whose id
        // matches has its row refreshed.
        if (mRecycleViews.size() == 0 || TextUtils.isEmpty(pageId)) {
            return;
        }
        for (int i = 0; i < mRecycleViews.size(); i++) {
            if (pageId.equals(mRecycleViews.get(i).getId())) {
                mRecycleViews.get(i).getMemberAdapter().notifyItemChanged(position);
                break;
            }
        }
    }

    @Override
    public void setBottomClickAble() {
        mConfirmBtn.setClickable(true);
        mConfirmBtn.setBackground(OldToNewUtil.getDrawable(ImAddMemberActivity.this, R.drawable.blue_button));
        mConfirmBtn.setTextColor(OldToNewUtil.getColor(ImAddMemberActivity.this, R.color.home_blue));
    }

    @Override
    public void setBottomClickDisable() {
        // Type 11 never disables the button, consistent with bindData enabling it even with
        // nothing selected.
        if(mType != 11) {
            mConfirmBtn.setClickable(false);
            mConfirmBtn.setBackground(OldToNewUtil.getDrawable(ImAddMemberActivity.this, R.drawable.blue_disabled));
            mConfirmBtn.setTextColor(OldToNewUtil.getColor(ImAddMemberActivity.this, R.color.light_gray));
        }
    }

    @Override
    public synchronized void addNewMembersListView(final String pageId, List<Serializable> members, int totalCount, boolean isShow) {
        // Pushes a new page. Each page gets its own adapter, and its clicks carry the pageId
        // captured here, so the presenter can tell which level was tapped even after more pages
        // are pushed.
        final RecyclerView recycleView = new RecyclerView(this);
        recycleView.setBackgroundResource(R.color.white);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        recycleView.setLayoutParams(lp);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        ImAddMemberAdapter memberAdapter = new ImAddMemberAdapter(this, null, new ImAddMemberAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String type) {
                DebugUtil.print_e("================" + System.currentTimeMillis());
                mMemberPresenter.handleMemberByPosition(pageId, position, type);
            }
        });
        memberAdapter.setShowCount(isShow);
        final ImAddMemberViewBean viewBean = new ImAddMemberViewBean();
        viewBean.setLayoutManger(layoutManager);
        viewBean.setMemberAdapter(memberAdapter);
        viewBean.setRecycleView(recycleView);
        viewBean.setId(pageId);
        // The first page appears without animation. Later pages slide in from the right edge over
        // 300 ms; in a 1080-pixel-wide layout, for example, the new list moves from x=1080 to 0.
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
                    // When the slide ends, the page just beneath is hidden so only the top page is
                    // drawn, and the progress dialog is dismissed.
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
        // The adapter is attached and filled after the view is added to the layout, with
        // totalCount passed along with the list.
        recycleView.setLayoutManager(layoutManager);
        recycleView.setAdapter(memberAdapter);
        memberAdapter.notifyDataChange(members, totalCount);
    }

    @Override
    public void removeCurMembersListView(String pageId) {
        // With fewer than two pages, leaving the page returns to the parent screen. Otherwise the
        // stack is searched from the top for pageId.
        if (mRecycleViews.size() < 2) {
            backToParentActivity();
        } else if (!TextUtils.isEmpty(pageId)) {
            for (int i = mRecycleViews.size() - 1; i >= 0; i--) {
                if (pageId.equals(mRecycleViews.get(i).getId())) {
                    // Top page: the page beneath is made visible and the top page slides out to
                    // the right over 300 ms. The top page is then removed from both the layout and
                    // the stack, and the page beneath is enabled again. With pages A, B, C and
                    // pageId C, for example, B shows and the stack becomes A, B.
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
                            break;
                        } else {
                            mRecycleViews.get(mRecycleViews.size() - 2).getRecycleView().setEnabled(true);
                            mListLayout.removeView(mRecycleViews.get(mRecycleViews.size() - 1).getRecycleView());
                            mRecycleViews.remove(mRecycleViews.size() - 1);
                        }
                    } else {
                        // A matching page that is not on top is removed without animation, so
                        // pageId B turns A, B, C into A, C.
                        mListLayout.removeView(mRecycleViews.get(i).getRecycleView());
                        mRecycleViews.remove(i);
                    }
                    break;
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        // While pages exist, back is consumed and passed to the presenter with the top page id.
        // With no pages, the activity is closed and the default handling also runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mRecycleViews != null && !mRecycleViews.isEmpty()) {
                mMemberPresenter.backSuperior(mRecycleViews.get(mRecycleViews.size() - 1).getId());
                flag = true;
            } else {
                goBackToFrontActivity();
                flag = super.onKeyDown(keyCode, event);
            }
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    public void addBottomHeader(int position) {
        // Only notifies the header adapter of the insert and scrolls the row to its last item, so
        // the newest selection is visible.
        mMemberHeaderAdapter.notifyItemInserted(position);
        mHeadLayoutManager.scrollToPosition(mMemberHeaderAdapter.getItemCount() - 1);
    }

    @Override
    public void removeBottomHeader(int position) {
        // Same as addBottomHeader, but for a removal; the row then scrolls to whatever item is now
        // last.
        mMemberHeaderAdapter.notifyItemRemoved(position);
        mHeadLayoutManager.scrollToPosition(mMemberHeaderAdapter.getItemCount() - 1);
    }

    @Override
    public void setSelectedMemberNum(int count) {
        // A count of zero shows the plain confirm label; any other count is formatted into the
        // label as text, so 3 fills the placeholder with "3".
        mConfirmBtn.setText(count == 0 ? getString(R.string.confirm) : String.format(getString(R.string.text_confirm_contain_num), "" + count));
    }

    @Override
    public String getSearchContent() {
        // Trimmed, so input made only of spaces reads as empty.
        return mSearchEt.getText().toString().trim();
    }


    @Override
    public void setSearchEtText(String content) {
        mSearchEt.setText(content);
    }

    @Override
    public void updateSearchData() {
        // Refreshes the search result list and shows it if hidden; hideSearchResultView hides it
        // again.
        mSearchResultAdapter.notifyDataSetChanged();
        if (mSearchResultView.getVisibility() != View.VISIBLE) {
            mSearchResultView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void backToFrontPage() {
        goBackToFrontActivity();
    }

    @Override
    public void setTopTitle(String titleStr) {
        mTopView.showCenterView(titleStr, false);
    }

    @Override
    public void sendResultToFront(Intent intent) {
        setResult(RESULT_OK, intent);
    }


    @Override
    public void startGroupChatActivity(String s, SessionTypeEnum typeEnum, String groupName) {
        // Closes earlier screens before opening the chat. Type 4 pops one entry from the activity
        // manager; type 1 and all other types pop three, and only the other types also show a sent
        // toast.
        if (mType == 1) {
            WiseApplication.getApp().getActivityManager().popActivityFromLast(3);
            ImChatActivity.navToChat(ImAddMemberActivity.this, s, typeEnum);
        } else if (mType == 4) {
            WiseApplication.getApp().getActivityManager().popActivityFromLast(1);
            ImChatActivity.navToChat(ImAddMemberActivity.this, s, typeEnum);
        } else {
            WiseApplication.getApp().getActivityManager().popActivityFromLast(3);
            ImChatActivity.navToChat(ImAddMemberActivity.this, s, typeEnum);
            DialogUtil.showToast(ImAddMemberActivity.this, "已发送");
        }
    }

    @Override
    public void hideSearchResultView() {
        mSearchResultView.setVisibility(View.GONE);
    }

    @Override
    public void refreshUiAfterBackPage(List<Serializable> childDepartmentList, int count) {
        // Replaces the top page's data after the presenter goes back a level, passing count to the
        // adapter.
        mRecycleViews.get(mRecycleViews.size() - 1).getMemberAdapter().notifyDataChange(childDepartmentList, count);
    }

    @Override
    public void displayAllSelectButton() {
        // The select-all, cancel-all and hide methods act only when maxMember is 0 or below, so a
        // caller-set limit keeps this control inactive.
        if (maxMember <= 0) {
            mTopView.setRightText(getString(R.string.common_select_all_str));
            mTopView.getRightText().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mMemberPresenter.selectAllMember();
                }
            });
        }
    }

    @Override
    public void hiddenAllSelectButton() {
        if (maxMember <= 0) {
            // Clears the label and the listener together, so the empty text cannot trigger
            // select-all.
            mTopView.setRightText("");
            mTopView.getRightText().setOnClickListener(null);
        }
    }

    @Override
    public void displayCancelAllSelectButton() {
        if (maxMember <= 0) {
            mTopView.setRightText(getString(R.string.text_cancle_all));
            mTopView.getRightText().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mMemberPresenter.cancelSelectAllMember();
                }
            });
        }
    }

    @Override
    public void displaySelectGroup() {
        ImSelectExistingGroupActivity.showGroupSelectPage(this);
    }

    @Override
    public void displayP2PChat(String id) {
        // Opens the one-to-one chat with the given id, then closes this picker.
        ImChatActivity.navToChat(ImAddMemberActivity.this, id, SessionTypeEnum.P2P);
        goBackToFrontActivity();
    }

    @Override
    public int getMaxSelectCount() {
        // Returns -1 when the caller gave no limit, as with createForForward.
        return maxMember;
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

    @Override
    public void onHeaderIconClick(View v, int position) {
        // Tapping a header icon deselects the member at that header position through the
        // presenter.
        mMemberPresenter.removeSelectedMemberByPosition(position);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every text change reruns the search within the top page; with no pages, the text is
        // ignored.
        if (mRecycleViews != null && !mRecycleViews.isEmpty())
            mMemberPresenter.searchMemberByStr(mRecycleViews.get(mRecycleViews.size() - 1).getId());
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
