/*
 * Searches messaging data as the user types. Each text change reads the trimmed field: empty text
 * restores the tip layout, anything else hides it and hands the text to the presenter's
 * filterSaneData. The presenter answers through ISearchView: fillSearchResultList shows results in
 * a fresh adapter, showEmtpyView shows the empty view, and showDefaultView shows the tip. Each of
 * these three makes exactly one of the list, tip and empty view visible. Tapping a result passes
 * its section and position to the presenter, and startChatActivity opens ImChatActivity for a
 * session type and peer.
 */
package cn.talvotor.shell.unicomcenter.activity.message.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.message.presenter.ImSearchPresenter;
import cn.talvotor.shell.unicomcenter.activity.message.view.adapter.ImSearchResultAdapter;
import cn.talvotor.shell.unicomcenter.activity.message.view.inter.ISearchView;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.data.message.SearchResultBean;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomCleanEditView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;
import cn.talvotor.shell.unicomcenter.widget.customviews.CustomEmptyView;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.melderia.melderia_lib_v1.list.PinnedHeaderListView;

import java.util.List;

/***
 * 消息搜索栏
 */
@ContentView(R.layout.activity_search_im_data)
public class ImMSearchActivity extends SktActivity implements TextWatcher, ISearchView, ImSearchResultAdapter.OnItemClickListener {
    @ViewInject(R.id.search_edit)
    private CustomCleanEditView mSearchEt;
    @ViewInject(R.id.search_tip_layout)
    private View mSearchTipLayout;
    @ViewInject(R.id.null_data_view)
    private CustomEmptyView mCustomEmptyView;
    @ViewInject(R.id.search_result_lv)
    private PinnedHeaderListView mSearchResultLv;

    private ImSearchResultAdapter mResultAdapter;
    /**
     * Built during instance construction, before initBundle and bindData run.
     */
    private ImSearchPresenter mSearchPresenter = new ImSearchPresenter(this, this);
    private String mKeyStr;

    public static void showHomeSearchActivity(Activity act) {
        Intent intent = new Intent(act, ImMSearchActivity.class);
        act.startActivity(intent);
    }

    @Override
    protected void initBundle(Bundle bundle) {

    }

    @Override
    protected void bindData() {
        mSearchTipLayout.setVisibility(View.VISIBLE);
        mSearchEt.addTextChangedListener(this);
        // The adapter starts with null data; fillSearchResultList replaces it rather than updating
        // it.
        mResultAdapter = new ImSearchResultAdapter(this, null, this);
        mSearchResultLv.setAdapter(mResultAdapter);
        mSearchResultLv.setDivider(null);
    }

    @OnClick(R.id.cancle_bt)
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.cancle_bt:
                goBackToFrontActivity();
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The text is read from the field, not from s, and trimmed, so whitespace-only input
        // counts as empty and shows the default view.
        String searchInfo = mSearchEt.getText().toString().trim();
        mKeyStr = searchInfo;
        if (TextUtils.isEmpty(searchInfo)) {
            showDefaultView();
        } else {
            mSearchTipLayout.setVisibility(View.GONE);
            // Every change of non-empty text starts a new filter, one call per edit.
            mSearchPresenter.filterSaneData(searchInfo);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Returns the last trimmed text seen by onTextChanged; it is null until the first change.
     */
    public String getFilterStr() {
        return mKeyStr;
    }

    @Override
    public String getSearchData() {
        return mSearchEt.getText().toString().trim();
    }

    @Override
    public void fillSearchResultList(List<SearchResultBean> data) {
        mSearchResultLv.setVisibility(View.VISIBLE);
        mSearchTipLayout.setVisibility(View.GONE);
        mCustomEmptyView.setVisibility(View.GONE);
        // A new adapter is built for each result set, reusing this activity as its click listener.
        mResultAdapter = new ImSearchResultAdapter(this, data, this);
        mSearchResultLv.setAdapter(mResultAdapter);
    }

    @Override
    public void showDefaultView() {
        mSearchResultLv.setVisibility(View.GONE);
        mSearchTipLayout.setVisibility(View.VISIBLE);
        mCustomEmptyView.setVisibility(View.GONE);
    }

    @Override
    public void startChatActivity(SessionTypeEnum type, String peer) {
        // Opens the chat for the peer and session type the presenter picked for the tapped result.
        ImChatActivity.navToChat(this, peer, type);
    }

    @Override
    public void showEmtpyView() {
        mSearchResultLv.setVisibility(View.GONE);
        mSearchTipLayout.setVisibility(View.GONE);
        mCustomEmptyView.setVisibility(View.VISIBLE);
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
    public void onItemClick(int section, int position) {
        // Section and position are forwarded as given; the presenter maps them to a chat.
        mSearchPresenter.clickItemToChat(section, position);
    }
}
