/*
 * Lets the user pick members of a group chat to remove. The comma-separated member ids and the
 * group id arrive as extras; bindData loads the cached contacts for those ids and hands them to
 * RemoveMemberPresenter. The presenter owns the full, selected and search-result lists that the
 * adapters display. Row, avatar and search clicks go to the presenter, which calls back through
 * the IRemoveMemberView methods here to refresh single rows, the selected-avatar strip, the finish
 * button and the returned result. bindData relies on initBundle having run first, because it
 * splits mMemberIds.
 */
package cn.talvotor.shell.unicomcenter.activity.message.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.talvotor.shell.skt.views.CustomLoadingView;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.common.model.bean.OaColleagueBean;
import cn.talvotor.shell.unicomcenter.activity.message.presenter.RemoveMemberPresenter;
import cn.talvotor.shell.unicomcenter.activity.message.view.adapter.ImAddMemberHeaderAdapter;
import cn.talvotor.shell.unicomcenter.activity.message.view.adapter.ImRemoveMemberAdapter;
import cn.talvotor.shell.unicomcenter.activity.message.view.inter.IRemoveMemberView;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.sqlitedb.GTHDBManager;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomCleanEditView;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;
import cn.talvotor.shell.unicomcenter.widget.sortview.SideBar;

import com.melderia.melderia_lib_v1.list.PinnedHeaderListView;
import com.melderia.melderia_lib_v1.util.SoftInputUtil;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_im_remove_member)
public class ImRemoveMemberActivity extends SktActivity implements IRemoveMemberView, ImAddMemberHeaderAdapter.OnHeaderIconClickListener,
        SideBar.OnTouchingLetterChangedListener, ImRemoveMemberAdapter.OnMemberClickListener, TextWatcher {


    @ViewInject(R.id.m_top_view)
    private CustomTopView mTopView;

    @ViewInject(R.id.finish_btn)
    private Button mFinishBt;

    @ViewInject(R.id.side_bar)
    private SideBar mSideBar;

    @ViewInject(R.id.selected_member_view)
    private RecyclerView mSelectedMemberListView;

    @ViewInject(R.id.chat_members_view)
    private PinnedHeaderListView mMemberListView;

    @ViewInject(R.id.bottom_layout)
    private LinearLayout mBottomLayout;

    @ViewInject(parentId = R.id.search_bar, value = R.id.search_layout)
    private LinearLayout mSearchLayout;

    @ViewInject(parentId = R.id.search_bar, value = R.id.search_input_et)
    private CustomCleanEditView mSearchEt;

    @ViewInject(R.id.search_result_lv)
    private PinnedHeaderListView mSearchListView;

    @ViewInject(R.id.custom_loading_view)
    private CustomLoadingView mLoadingView;

    private String mMemberIds;

    private String mGroupId;

    private RemoveMemberPresenter mRemovePresenter;

    private List<Contact> mMemberList = new ArrayList<>();

    private ImAddMemberHeaderAdapter mHeaderAdapter;

    private LinearLayoutManager mHeaderLayoutManager;

    private ImRemoveMemberAdapter mMemberAdapter;

    private ImRemoveMemberAdapter mSearchResultAdapter;

    /**
     * Index letters for the side bar: A to Z followed by "#", 27 entries, which
     * onTouchingLetterChanged maps to list sections.
     */
    public String[] letter = {
            "A", "B", "C", "D", "E", "F", "G", "H",
            "I", "J", "K", "L", "M", "N", "O", "P",
            "Q", "R", "S", "T", "U", "V", "W", "X",
            "Y", "Z", "#"
    };

    /**
     * Started for a result with request code 1014, so the caller's onActivityResult receives the
     * RESULT_OK intent set by sendRemoveResult or sendResultToFrontPage. memberList is the
     * comma-separated id string that bindData splits.
     */
    public static void showImRemoveMemberActivity(Activity act, String groupId, String memberList) {
        Intent intent = new Intent(act, ImRemoveMemberActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("members_ids", memberList);
        bundle.putString("group_id", groupId);
        intent.putExtras(bundle);
        act.startActivityForResult(intent, 1014);
    }
    @Override
    protected void initBundle(Bundle bundle) {
        // The keys match those written by showImRemoveMemberActivity; a missing "members_ids"
        // leaves this null, and the split in bindData then throws.
        mMemberIds = bundle.getString("members_ids");
        mGroupId = bundle.getString("group_id");
    }

    @Override
    protected void bindData() {
        // "a,b,c" becomes three ids, each looked up in the local contact cache.
        mMemberList = GTHDBManager.getInstance().queryContactCacheByIds(mMemberIds.split(","));
        // The presenter must exist before the adapters below, because each adapter is built on a
        // list the presenter returns.
        mRemovePresenter = new RemoveMemberPresenter(this, mGroupId, mMemberList, this);
        mMemberListView.setDividerHeight(0);
        mSearchListView.setDividerHeight(0);
        mHeaderLayoutManager = new LinearLayoutManager(this);
        mHeaderLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mSelectedMemberListView.setLayoutManager(mHeaderLayoutManager);
        // The strip adapter shares the presenter's selected list, so addMemberToBottom and
        // removeMemberFromBottom only need to send notify calls rather than hand over new data.
        mHeaderAdapter = new ImAddMemberHeaderAdapter(mRemovePresenter.getSelectedMemberList(), this, this);
        mSelectedMemberListView.setAdapter(mHeaderAdapter);
        mSideBar.setOnTouchingLetterChangedListener(this);
        mSideBar.setLetter(letter);
        mMemberAdapter = new ImRemoveMemberAdapter(this, mRemovePresenter.getMemberList());
        mMemberAdapter.setListener(this);
        mMemberListView.setAdapter(mMemberAdapter);
        mSearchResultAdapter = new ImRemoveMemberAdapter(this, mRemovePresenter.getSearchResultList());
        mSearchListView.setAdapter(mSearchResultAdapter);
        // Search rows call selectBySearch rather than selectMemberByPosition, because their
        // section and position index the search-result list, not the full member list.
        mSearchResultAdapter.setListener(new ImRemoveMemberAdapter.OnMemberClickListener() {
            @Override
            public void onClick(int section, int position) {
                mRemovePresenter.selectBySearch(section, position);
            }
        });
        mSearchEt.addTextChangedListener(this);
        // The button starts with the disabled look; setRemoveMemberCount switches it once the
        // presenter reports a selection.
        mFinishBt.setBackgroundResource(R.drawable.blue_disabled);
    }

    @Override
    public void onHeaderIconClick(View v, int position) {
        // Tapping an avatar in the strip deselects that member, using its index within the strip.
        mRemovePresenter.cancelSelectMemberByPosition(position);
    }


    @OnClick(parentId = R.id.search_bar_layout, value = {R.id.search_layout})
    public void onSearchViewClick(View view) {
        switch (view.getId()) {
            case R.id.search_layout:
                // Swaps the placeholder bar for the real edit field and opens the keyboard. Any
                // exception from the keyboard call is swallowed, so the field still shows if the
                // keyboard fails to open.
                mSearchLayout.setVisibility(View.GONE);
                mSearchEt.setVisibility(View.VISIBLE);
                mSearchEt.requestFocus();
                try {
                    SoftInputUtil.showSoftKeyBoardAndEditGetFocus(mSearchEt, this);
                } catch (Exception e) {
                }
                break;
            default:break;
        }
    }

    @OnClick({R.id.finish_btn})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.finish_btn:
                // The presenter builds the result from the current selection and reports back
                // through the view callbacks.
                mRemovePresenter.formatSelectedMember();
                break;
            default:break;
        }
    }


    @Override
    public void onTouchingLetterChanged(String s) {

        // Turns the touched letter into a section, then into a flat list row; each section takes
        // its colleague rows plus one header row. For example, with earlier sections of 3 and 2
        // colleagues, section 2 starts at (3+1)+(2+1)=7. A letter with no section, or an
        // out-of-range one, leaves the list where it is.
        int section = mMemberAdapter.getPositionForSection(s.charAt(0));
        List<OaColleagueBean> list = mRemovePresenter.getMemberList();
        if (section < 0 || section >= list.size()) {
            return;
        }
        int position = 0;
        for (int i = 0; i < section; i++) {
            position += list.get(i).getColleagueList().size() + 1;
        }
        mMemberListView.setSelection(position);
    }

    @Override
    public void onClick(int section, int position) {
        mRemovePresenter.selectMemberByPosition(section, position);
    }

    /**
     * Redraws one row in place instead of the whole list. The adapter maps section/position to a
     * flat row, and subtracting the first visible position gives the child index in the ListView.
     * If the adapter cannot map the row (negative result), the whole list is refreshed instead. A
     * section past the list size is ignored.
     */
    @Override
    public void updateMemberByPosition(int section, int positoin) {
        if (section < 0 || positoin < 0) {
            return;
        }
        int first = mMemberListView.getFirstVisiblePosition();
        int curLetterPoisition = mMemberAdapter.getPositionByOutPosition(section, positoin);

        List<OaColleagueBean> list = mRemovePresenter.getMemberList();
        if (section < list.size()) {
            if (curLetterPoisition < 0) {
                mMemberAdapter.notifyDataSetChanged();
                return;
            }
            View view = mMemberListView.getChildAt(curLetterPoisition - first);
            mMemberAdapter.getItemView(section, positoin, view, mMemberListView);
        }
    }

    @Override
    public void addMemberToBottom(int position) {
        mHeaderAdapter.notifyItemInserted(position);
        // Scrolls to the last avatar so the member just added is visible.
        mSelectedMemberListView.scrollToPosition(mHeaderAdapter.getItemCount() - 1);
    }

    @Override
    public void removeMemberFromBottom(int position) {
        mHeaderAdapter.notifyItemRemoved(position);
    }

    @Override
    public void setSerchEtText(String searchStr) {
        mSearchEt.setText(searchStr);
    }

    @Override
    public String getSearchEtText() {
        // Trimmed, so " ab " is returned as "ab"; this is how the presenter reads the query.
        return mSearchEt.getText().toString().trim();
    }

    @Override
    public void backToFrontPage() {
        backToParentActivity();
    }

    @Override
    public void sendRemoveResult(Intent intent) {
        setResult(Activity.RESULT_OK, intent);
    }

    @Override
    public void showSearchResultView(List<OaColleagueBean> searchResult) {
        // The adapter gets the new results before the list is made visible; hideSearchResultView
        // also closes the keyboard.
        mSearchResultAdapter.notifyColleague(searchResult);
        mSearchListView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideSearchResultView() {
        mSearchListView.setVisibility(View.GONE);
        SoftInputUtil.hiddenSoftKeyBoard(this);
    }

    @Override
    public void setRemoveMemberCount(int count) {
        // A positive count enables the button and shows the count in the label, capped for
        // display: 5 shows "5", 150 shows "99+". Zero or a negative count disables the button and
        // restores the plain label.
        if (count > 0) {
            mFinishBt.setEnabled(true);
            mFinishBt.setBackgroundResource(R.drawable.blue_button);
            if (count > 99) {
                mFinishBt.setText(String.format(getString(R.string.text_meeting_room_remove), "99+"));
            } else {
                mFinishBt.setText(String.format(getString(R.string.text_meeting_room_remove), "" + count));
            }

        } else {
            mFinishBt.setEnabled(false);
            mFinishBt.setBackgroundResource(R.drawable.blue_disabled);
            mFinishBt.setText(getString(R.string.meeting_room_remove));
        }
    }

    @Override
    public void sendResultToFrontPage(Intent intent) {
        setResult(Activity.RESULT_OK, intent);
    }


    @Override
    public void showWaitLoadingView() {
        mLoadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideWaitLoadingView() {
        mLoadingView.setVisibility(View.GONE);
    }


    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Every keystroke re-filters; the presenter pulls the text itself through getSearchEtText
        // instead of receiving the changed sequence.
        mRemovePresenter.filterMemberByKeyWord();
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void showToastMessage(String msg) {
        DialogUtil.showToast(this, msg);
    }

    @Override
    public void showProgressDialog() {
        DialogUtil.showProgress(this);
    }

    @Override
    public void cancelProgressDialog() {
        DialogUtil.cancelProgress();
    }
}
