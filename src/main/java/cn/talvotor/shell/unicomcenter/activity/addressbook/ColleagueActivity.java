/*
 * Shows the colleague address book as a pinned-header list with a letter side bar and a search
 * box. A header row leads to the department and group pages. bindData creates the presenter,
 * header, adapter and side bar, then reads the cached contacts to choose between the list and the
 * empty view, and then calls saveContacts. Later updates come through the IColleagueView callbacks
 * fillColleagueData and displayEmptyView. Typed search text goes to the presenter's
 * filterColleagueByWord.
 */
package cn.talvotor.shell.unicomcenter.activity.addressbook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.addressbook.model.OaColleagueBean;
import cn.talvotor.shell.unicomcenter.activity.addressbook.presenter.ColleaguePresenter;
import cn.talvotor.shell.unicomcenter.activity.addressbook.views.IColleagueView;
import cn.talvotor.shell.unicomcenter.activity.message.view.activity.ImSelectExistingGroupActivity;
import cn.talvotor.shell.unicomcenter.adapter.oa.ColleagueAdapter;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.customviews.CustomEmptyView;
import cn.talvotor.shell.unicomcenter.widget.customviews.CustomLoadingView;
import cn.talvotor.shell.unicomcenter.widget.search.SearchView;
import cn.talvotor.shell.unicomcenter.widget.sortview.SideBar;

import com.melderia.melderia_lib_v1.list.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.List;

/**
 * ${colleague activity}
 */
@ContentView(R.layout.activity_colleague)
public class ColleagueActivity extends SktActivity implements IColleagueView, SideBar
        .OnTouchingLetterChangedListener, SearchView.SearchListener {

    /**
     * bindData dereferences each injected view, so these fields must be filled from the layout
     * before bindData runs.
     */
    @ViewInject(R.id.center_progress_view)
    private CustomLoadingView mLoadingView;
    @ViewInject(R.id.null_data)
    private CustomEmptyView mEmptyView;
    @ViewInject(R.id.search_view)
    private SearchView mSearchView;
    @ViewInject(R.id.contact_list)
    private PinnedHeaderListView mListView;
    @ViewInject(R.id.sidrbar)
    private SideBar mSideBar;
    /**
     * Used only to decide whether any data exists. The rows themselves come from colleagueList.
     */
    private List<Contact> contactList = new ArrayList<Contact>();
    /**
     * This list instance is the one handed to the adapter, so bindData adds to it in place instead
     * of replacing it.
     */
    private List<OaColleagueBean> colleagueList = new ArrayList<OaColleagueBean>();
    private ColleagueAdapter mAdapter;
    /**
     * The side bar order follows the screen: the two header rows first, then A to Z, then "#".
     * Touch handling looks up only the first character of the entry, so the first two entries
     * search for their first character.
     */
    public String[] letter = {"部门", "群组", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
            "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private ColleaguePresenter mColleaguePresenter;

    /**
     * Launches this screen with an explicit intent and no extras, so initBundle has nothing to
     * read.
     */
    public static void showColleague(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, ColleagueActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void initBundle(Bundle bundle) {

    }

    @Override
    protected void bindData() {
        mColleaguePresenter = new ColleaguePresenter(this, this);

        // The header is added before setAdapter because older ListView versions reject
        // addHeaderView after an adapter is set. The header then sits at list position 0.
        mListView.addHeaderView(initHeadView());
        mListView.setDividerHeight(0);
        mAdapter = new ColleagueAdapter(this, colleagueList);
        mListView.setAdapter(mAdapter);

        mSideBar.setOnTouchingLetterChangedListener(this);
        mSideBar.setLetter(letter);

        // A null or empty cache both lead to the empty view. Only a non-empty cache shows the list
        // and loads colleagues.
        contactList = mColleaguePresenter.getContactList();
        if (contactList != null && contactList.size() > 0) {
            mLoadingView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            colleagueList.addAll(mColleaguePresenter.getColleagueList());
            mAdapter.notifyList(colleagueList);
        } else {
            mLoadingView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }
        // Runs in both branches, after the first display choice is already made.
        mColleaguePresenter.saveContacts();
        mSearchView.setOnSearchListener(this);
    }

    /**
     * The two header rows open the root department page and the existing-group selection page.
     */
    private View initHeadView() {
        View view = LayoutInflater.from(this).inflate(R.layout.colleague_head_view, null);
        RelativeLayout companyLayout = (RelativeLayout) view.findViewById(R.id.company_layout);
        RelativeLayout groupLayout = (RelativeLayout) view.findViewById(R.id.group_layout);
        companyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RootDepartActivity.showDepart(ColleagueActivity.this);
            }
        });

        groupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImSelectExistingGroupActivity.showGroupSelectPage(ColleagueActivity.this);
            }
        });
        return view;
    }

    @Override
    public void cancel() {
        //no use
    }

    @Override
    public void onTouchingLetterChanged(String content) {
        // getPosition returns -1 when no section starts with that character. In that case the list
        // jumps to position 0, the header, instead of staying where it was.
        int position = mAdapter.getPosition(content.charAt(0));
        if (position != -1) {
            mListView.setSelection(position);
        } else {
            mListView.setSelection(0);
        }
    }

    @Override
    public void fillColleagueData(List<OaColleagueBean> colleagueList) {
        mLoadingView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
        mAdapter.notifyList(colleagueList);
    }

    @Override
    public void displayEmptyView() {
        mLoadingView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
    }

    @Override
    public void searchByFilter(String text) {
        // Each text change is passed to the presenter for filtering; this screen keeps no filter
        // state of its own.
        mColleaguePresenter.filterColleagueByWord(text);

    }

    @Override
    public void searchFromNetUseKeyboard(String text) {

    }

    @Override
    public void clickSearch() {

    }
}
