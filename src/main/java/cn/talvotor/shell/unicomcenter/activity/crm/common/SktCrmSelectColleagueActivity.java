/*
 * Lets the user pick colleagues from a letter-indexed, sectioned list, either one at a time or
 * several, depending on the "select_param" extra. A caller starts it through showSelectColleague,
 * which packs four strings into the intent. initBundle reads them back, and bindData builds an
 * empty adapter, sets the title and asks the presenter to load. The presenter then drives the
 * screen through the view callbacks: list contents, list or empty visibility, toasts, and
 * backDataWithJson, which ends the screen with a result. Row clicks, search input and side-bar
 * touches are forwarded to the presenter or the adapter.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.addressbook.model.OaColleagueBean;
import cn.talvotor.shell.unicomcenter.activity.crm.common.adapter.SelectColleagueAdapter;
import cn.talvotor.shell.unicomcenter.activity.crm.common.presenter.SelectColleaguePresenter;
import cn.talvotor.shell.unicomcenter.activity.crm.common.view.ICrmSelectColleagueView;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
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
 * 描述：选择同事,负责人，成员
 */
@ContentView(R.layout.activity_colleague)
public class SktCrmSelectColleagueActivity extends SktActivity implements ICrmSelectColleagueView, SelectColleagueAdapter.SelectColleagueListener, SideBar.OnTouchingLetterChangedListener, SearchView.SearchListener {

    //字母代表的索引条
    public String[] letter = new String[]{
            "A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R",
            "S", "T", "U", "V", "W", "X", "Y", "Z", "#"
    };

    @ViewInject(R.id.common_topview)
    private CustomTopView mTopView;

    @ViewInject(R.id.search_view)
    private SearchView mSearchView;

    //右侧的导航条
    @ViewInject(R.id.sidrbar)
    private SideBar mSideBar;

    @ViewInject(R.id.contact_list)
    private PinnedHeaderListView mListView;

    private SelectColleagueAdapter mColleagueAdapter;

    private SelectColleaguePresenter mColleaguePresenter;

    @ViewInject(R.id.center_progress_view)
    private CustomLoadingView mLoadingView;

    @ViewInject(R.id.null_data)
    private CustomEmptyView mEmptyView;

    /**
     * Selection mode, compared against "MultiSelect", "IsAssignSelect" and "SingleSelection"; it
     * must be non-null because bindData calls equals on it directly.
     */
    private String mSelectParam;

    /**
     * Passed on to the presenter only in the FreshActivity multi-select path.
     */
    private String mFromType;

    private String mNoticeRange;

    /**
     * Name of the calling screen; when null, the confirm button gets no click listener.
     */
    private String mSelectFromActivity;

    /**
     * The extra keys must match those read in initBundle; the result comes back to the caller
     * under requestCode.
     */
    public static void showSelectColleague(Activity act, String selectParam, String fromType, String noticeRange, String fromActivity, int requestCode) {
        Intent in = new Intent();
        Bundle bundle = new Bundle();

        bundle.putString("select_param", selectParam);
        bundle.putString("from_type", fromType);
        bundle.putString("notice_range", noticeRange);
        bundle.putString("select_from_activity", fromActivity);

        in.setClass(act, SktCrmSelectColleagueActivity.class);
        in.putExtras(bundle);
        act.startActivityForResult(in, requestCode);
    }

    @Override
    protected void initBundle(Bundle bundle) {
        // A missing key yields null, which matters most for select_param (see bindData).
        mSelectParam = bundle.getString("select_param");
        mFromType = bundle.getString("from_type");
        mNoticeRange = bundle.getString("notice_range");
        mSelectFromActivity = bundle.getString("select_from_activity");
    }

    @Override
    protected void bindData() {
        mTopView.setRightImage1(R.drawable.ic_check_white_36dp);
        mListView.setDividerHeight(0);
        // Starts empty; rows arrive later through displayView or displayFilterView.
        mColleagueAdapter = new SelectColleagueAdapter(this, new ArrayList<OaColleagueBean>());
        mListView.setAdapter(mColleagueAdapter);
        // "MultiSelect" and "IsAssignSelect" share one title and "SingleSelection" gets another;
        // any other mode leaves the title unset.
        if (mSelectParam.equals("MultiSelect") || mSelectParam.equals("IsAssignSelect")) {
            mTopView.showCenterWithoutImage("\u9009\u62e9\u4eba\u5458");
        } else if (mSelectParam.equals("SingleSelection")) {
            mTopView.showCenterWithoutImage("\u9009\u62e9\u8d1f\u8d23\u4eba");
        }
        mColleaguePresenter = new SelectColleaguePresenter(this, this);
        // The first load uses an empty keyword.
        mColleaguePresenter.initData("");
        mSearchView.setOnSearchListener(this);
        // Registers this activity so that row taps reach OnClick with their section and position.
        mColleagueAdapter.setSelectColleague(this);
        if (null != mSelectFromActivity) {
            mTopView.getRightImageLayout1().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only these two caller names make the confirm tap return data; for any other
                    // non-null name the tap does nothing.
                    if ("EventActivity".equals(mSelectFromActivity)||"FreshActivity".equals(mSelectFromActivity)) {
                        mColleaguePresenter.backData();
                    }
                }
            });
        }
        mSideBar.setOnTouchingLetterChangedListener(this);
        // The side bar shows A to Z plus "#", and each touch arrives in onTouchingLetterChanged.
        mSideBar.setLetter(letter);
    }

    @Override
    public void displayTips(String tips) {
        DialogUtil.showToast(this, tips);
    }

    @Override
    public void displayView(List<OaColleagueBean> colleagueList) {
        // Replaces the whole adapter content, the same way as displayFilterView.
        mColleagueAdapter.notifyColleagueList(colleagueList);
    }

    @Override
    public void displayListView() {
        mLoadingView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
    }

    @Override
    public void displayEmptyView() {
        mLoadingView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
    }

    @Override
    public void backDataWithJson(String data) {
        // The presenter's string goes back under the "list" extra together with RESULT_OK.
        Intent intent = new Intent();
        intent.putExtra("list", data);
        setResult(RESULT_OK, intent);
        goBackToFrontActivity();
    }

    @Override
    public void displayFilterView(List<OaColleagueBean> filterList) {
        mColleagueAdapter.notifyColleagueList(filterList);
    }

    @Override
    public void OnClick(int section, int position) {
        // The order of the checks matters: "IsAssignSelect" is handled as single selection even
        // though it shares the multi-select title. A FreshActivity multi-select is caught before
        // the plain multi-select branch, and any other mode ignores taps.
        if ("SingleSelection".equals(mSelectParam) || "IsAssignSelect".equals(mSelectParam)) {
            setSingleSelection(section, position);
        } else if ("FreshActivity".equals(mSelectFromActivity) && "MultiSelect".equals(mSelectParam)) {
            mColleaguePresenter.setFreshMulti(mFromType, mNoticeRange, section, position);
        } else if ("MultiSelect".equals(mSelectParam)) {
            setMultiSelection(section, position);
        }
    }


    private void setSingleSelection(int section, int position) {
        mColleaguePresenter.setSingleSelection(section, position);
    }

    private void setMultiSelection(int section, int position) {
        mColleaguePresenter.setMultiSelection(section, position);
    }


    @Override
    public void onTouchingLetterChanged(String content) {
        // Only the first character is looked up, so content must be non-empty; a result of -1
        // leaves the list where it is.
        int position = mColleagueAdapter.getPosition(content.charAt(0));
        if (position != -1) {
            mListView.setSelection(position);
        }
    }

    @Override
    public void cancel() {
    }


    @Override
    public void searchByFilter(String keyword) {
        // Every keyword change re-filters through the presenter, which answers through
        // displayFilterView.
        mColleaguePresenter.filterColleagueByWord(keyword);
    }

    @Override
    public void clickSearch() {

    }

    @Override
    public void searchFromNetUseKeyboard(String key) {
    }

}
