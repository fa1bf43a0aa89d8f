/*
 * Searches repository documents by file name and shows the results in pages. Typing shows a prompt
 * row containing the current text. Tapping that row, or pressing the keyboard search action,
 * clears the results and passes the presenter a condition string that matches documentFileName
 * containing the text, sorted ascending. onLoadMore rebuilds the same condition from the current
 * text to fetch the next page, and fillRepositoryData appends each batch and switches between the
 * empty view and the list. Deleting a row needs confirmation first, after which the presenter
 * calls displayDeleteView with the row's position. Tapping a row opens RepositoryDetailActivity
 * with that entry and the permission map.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.repository;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.oa.repository.presenter.RepositorySearchPresenter;
import cn.talvotor.shell.unicomcenter.activity.oa.repository.view.IRepositorySearchView;
import cn.talvotor.shell.unicomcenter.adapter.oa.RepositoryAdapter;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomCleanEditView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;
import cn.talvotor.shell.unicomcenter.widget.customviews.CustomEmptyView;
import cn.talvotor.shell.unicomcenter.widget.customviews.xpulltorefresh.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_repository_search)
public class RepositorySearchActivity extends SktActivity implements TextView.OnEditorActionListener, IRepositorySearchView, XListView.IXListViewListener, AdapterView.OnItemClickListener, TextWatcher {

    @ViewInject(R.id.search_input_et)
    private CustomCleanEditView mCleanEditView;
    @ViewInject(R.id.common_empty)
    private CustomEmptyView mEmptyView;
    @ViewInject(R.id.search_text)
    private TextView mSearchText;
    @ViewInject(android.R.id.list)
    private XListView mListView;
    @ViewInject(R.id.search_layout)
    private RelativeLayout mSearchLayout;
    /**
     * Permission map from the caller. It is handed to the presenter and passed on to the detail
     * screen.
     */
    private Map<String, Boolean> mPermissionMap;
    private RepositorySearchPresenter mSearchPresenter;
    private List<Map<String, String>> mRepositoryList = new ArrayList<>();
    private RepositoryAdapter mRepositoryAdapter;

    public static void showRepositorySearch(Activity activity, Map<String, Boolean> permissionMap) {
        Intent in = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("permission_map", (Serializable) permissionMap);
        in.setClass(activity, RepositorySearchActivity.class);
        in.putExtras(bundle);
        activity.startActivity(in);
    }

    @Override
    protected void initBundle(Bundle bundle) {
        mPermissionMap = (Map<String, Boolean>) bundle.getSerializable("permission_map");

    }

    @Override
    protected void bindData() {
        mCleanEditView.setOnEditorActionListener(this);
        mCleanEditView.addTextChangedListener(this);
        mSearchPresenter = new RepositorySearchPresenter(this, mPermissionMap);
        mEmptyView.setShowTips("请在搜索框中输入关键词");
        mListView.setDividerHeight(0);
        // Pull-to-refresh is off, so onRefresh is left empty. Load-more starts enabled and the
        // presenter switches it through setLoadMore.
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(this);
        mRepositoryAdapter = new RepositoryAdapter(this, mRepositoryList, new RepositoryAdapter.OnDeleteClickInterface() {
            @Override
            public void OnDeleteClick(final String id, final String type, final int position) {
                // The presenter is only asked to delete after the user confirms. Cancel does
                // nothing.
                DialogUtil.showConfirm(RepositorySearchActivity.this, "确定要删除该文件", new DialogUtil.OnConfirmLister() {
                    @Override
                    public void onConfirmClick(int which) {
                        mSearchPresenter.deleteRepository(id, type, position);
                    }

                    @Override
                    public void onCancelClick(int which) {

                    }
                });
            }
        });
        mListView.setAdapter(mRepositoryAdapter);
    }

    @OnClick({R.id.cancel_search, R.id.search_layout})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_search:
                goBackToFrontActivity();
                break;
            case R.id.search_layout:
                mSearchLayout.setVisibility(View.GONE);
                // The prompt row is only made visible by onTextChanged when the trimmed text is
                // non-empty, so this path normally has some text.
                String content = mCleanEditView.getText().toString().trim();
                mRepositoryList.clear();
                // In the format, %% gives a literal % and %s gives the text with each single quote
                // doubled so it stays inside the quoted literal. For example, it's becomes
                // documentFileName like '%it''s%' order by documentFileName asc.
                mSearchPresenter.searchRepository(String.format("documentFileName like '%%%s%%' order by documentFileName asc", content.replace("'", "''")));
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String searchInfo = mCleanEditView.getText().toString().trim();
            if (TextUtils.isEmpty(searchInfo)) {
                mRepositoryList.clear();
                // For empty input it sends "(1=0)", a condition no row satisfies, instead of a
                // like pattern.
                mSearchPresenter.searchRepository("(1=0)");
            } else {
                mRepositoryList.clear();
                mSearchPresenter.searchRepository(String.format("documentFileName like '%%%s%%' order by documentFileName asc", searchInfo.replace("'", "''")));
            }
        }
        // Returns false, so the editor action is not reported as consumed.
        return false;
    }

    @Override
    public void displayTips(String tips) {
        DialogUtil.showToast(this, tips);
    }

    @Override
    public void fillRepositoryData(List<Map<String, String>> fileData) {
        // Appends, so load-more pages extend the list. Each new search clears mRepositoryList
        // before calling the presenter.
        mRepositoryList.addAll(fileData);
        mRepositoryAdapter.notifyList(mRepositoryList);
        mSearchLayout.setVisibility(View.GONE);
        if (mRepositoryList.size() == 0) {
            mEmptyView.setVisibility(View.VISIBLE);
            mEmptyView.setShowTips("暂无数据");
            mListView.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void cancelProgress() {
        DialogUtil.cancelProgress();
    }

    @Override
    public void displayProgress() {
        DialogUtil.showProgress(this);
    }

    @Override
    public void displayDeleteView(int position) {
        // The position must be an index into mRepositoryList, as passed through the adapter's
        // delete callback.
        mRepositoryList.remove(position);
        mRepositoryAdapter.notifyList(mRepositoryList);
    }

    @Override
    public void setLoadMore(boolean isLoadMore) {
        mListView.setPullLoadEnable(isLoadMore);
    }

    @Override
    public void stopRefresh() {
        mListView.stopRefresh();
    }

    @Override
    public void stopLoadMore() {
        mListView.stopLoadMore();
    }

    @Override
    public void displayEmpty() {
        mSearchLayout.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
        mEmptyView.setShowTips("暂无数据");
        mListView.setVisibility(View.GONE);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // Rebuilds the condition from the text currently in the box. If the user edited it after
        // searching, the next page uses the new text.
        String searchInfo = mCleanEditView.getText().toString().trim();
        mSearchPresenter.loadMore(String.format("documentFileName like '%%%s%%' order by documentFileName asc", searchInfo.replace("'", "''")));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtracts one from the list view position to get the list index, so position 1 maps to
        // the first entry.
        RepositoryDetailActivity.showRepositoryDetail(this, mRepositoryList.get(position - 1), mPermissionMap, 0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the trimmed text from the view rather than from s. For example, abc is shown in
        // the repository_search_content format as "abc", in quotes, and the result list is hidden
        // while the prompt is visible.
        String content = mCleanEditView.getText().toString().trim();
        if (!TextUtils.isEmpty(content)) {
            mSearchLayout.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            mSearchText.setText(String.format(getString(R.string.repository_search_content), ("\"" + content + "\"")));
        } else {
            mSearchLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
