/*
 * Lists the folders and documents inside one repository folder, with pull-to-refresh, load-more,
 * swipe-to-delete, folder creation, search and a reset screen. Every onResume rechecks privileges
 * and reloads the folder. The presenter then reports back through the IRepositoryView callbacks,
 * which clear, append to, remove from or rebuild mRepositoryList. After that, switchView shows
 * either the list or the empty view. Each entry is a string map whose "type" value "Folder" marks
 * a folder. Tapping an entry opens another RepositoryListActivity for a folder, or
 * RepositoryDetailActivity with source 0 for anything else.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.repository;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import cn.talvotor.shell.netmeeting.views.swiperefreshpinnedlistview.implments.SwipeItemMangerImpl;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.oa.repository.presenter.RepositoryPresenter;
import cn.talvotor.shell.unicomcenter.activity.oa.repository.view.IRepositoryView;
import cn.talvotor.shell.unicomcenter.adapter.oa.RepositoryAdapter;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.data.common.TypeBean;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;
import cn.talvotor.shell.unicomcenter.widget.customviews.CustomEmptyView;
import cn.talvotor.shell.unicomcenter.widget.customviews.CustomLoadingView;
import cn.talvotor.shell.unicomcenter.widget.customviews.xpulltorefresh.XListView;
import cn.talvotor.shell.unicomcenter.widget.popupwindow.ContactOperatePopupWindow;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_repository_list)
public class RepositoryListActivity extends SktActivity implements
        IRepositoryView, AdapterView.OnItemClickListener, XListView.IXListViewListener {

    @ViewInject(R.id.loading_view)
    private CustomLoadingView mLoadingView;

    @ViewInject(R.id.empty_view)
    private CustomEmptyView mEmptyView;

    private RepositoryPresenter mRepositoryPresenter;
    /**
     * 列表
     */
    private List<Map<String, String>> mRepositoryList = new ArrayList<Map<String, String>>();
    /**
     * 列表
     */
    @ViewInject(android.R.id.list)
    private XListView mRepositoryListView;
    /**
     * 适配器
     */
    private RepositoryAdapter mRepositoryAdapter;
    /**
     * The folder whose contents are shown. It is also the parent passed when creating, refreshing
     * and loading more.
     */
    private String mRepositoryId;
    @ViewInject(R.id.common_topview)
    private CustomTopView mTopView;
    /**
     * 标题
     */
    private String mRepositoryName;

    /**
     * Also used by onItemClick to open a subfolder, stacking one screen per folder level.
     */
    public static void showRepository(Activity activity, String id, String name) {
        Intent in = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("repository_id", id);
        bundle.putString("repository_name", name);
        in.setClass(activity, RepositoryListActivity.class);
        in.putExtras(bundle);
        activity.startActivity(in);
    }

    @Override
    protected void initBundle(Bundle bundle) {
        mRepositoryId = bundle.getString("repository_id");
        mRepositoryName = bundle.getString("repository_name");
    }

    @Override
    protected void bindData() {
        // The title is set only for a non-empty name, so the top view keeps its default text
        // otherwise.
        if (!TextUtils.isEmpty(mRepositoryName)) {
            mTopView.showCenterWithoutImage(mRepositoryName);
        }
        mTopView.setRightImage1(R.drawable.more);

        mRepositoryListView.setDividerHeight(0);
        mRepositoryAdapter = new RepositoryAdapter(this, mRepositoryList, new RepositoryAdapter.OnDeleteClickInterface() {
            @Override
            public void OnDeleteClick(final String id, final String type, final int position) {
                // Any type other than "Folder" gets the file wording. The position is passed
                // through so displayDeleteView can remove the same index after the server
                // confirms.
                DialogUtil.showConfirm(RepositoryListActivity.this, type.equals("Folder") ?
                                "确定要删除该文件夹" : "确定要删除该文件"
                        , new DialogUtil.OnConfirmLister() {
                            @Override
                            public void onConfirmClick(int which) {
                                mRepositoryPresenter.deleteRepository(id, type, position);
                            }

                            @Override
                            public void onCancelClick(int which) {

                            }
                        });
            }
        });
        mRepositoryListView.setAdapter(mRepositoryAdapter);
        // Single mode lets only one row have its swipe menu open at a time.
        mRepositoryAdapter.setMode(SwipeItemMangerImpl.Mode.Single);
        mRepositoryListView.setOnItemClickListener(this);
        mRepositoryListView.setPullLoadEnable(true);
        mRepositoryListView.setPullRefreshEnable(true);
        mRepositoryListView.setXListViewListener(this);
        mRepositoryPresenter = new RepositoryPresenter(this, this);
        mTopView.getRightLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hasFolder becomes true at the first entry whose type is "Folder", and the loop
                // stops there. An empty list gives false.
                boolean hasFolder = false;
                for (Map<String, String> map : mRepositoryList) {
                    if (map.get("type").equals("Folder")) {
                        hasFolder = true;
                        break;
                    }
                }
                mRepositoryPresenter.RepositoryOperate(hasFolder);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each return to the screen, so changes made in the detail, move or reset screens
        // show up without a manual refresh.
        mRepositoryPresenter.privilegesCheck();
        mRepositoryPresenter.refreshRepository(mRepositoryId);
    }

    @Override
    public void displayRepositoryView(List<Map<String, String>> noteMapList) {
        // Appends rather than replaces. Starting over depends on clearRepository being called
        // first, so a load-more page lands after the entries already shown.
        mRepositoryList.addAll(noteMapList);
        // A non-empty list shows the list view, and an empty one shows the empty view.
        if (mRepositoryList != null && mRepositoryList.size() > 0 && !mRepositoryList.isEmpty()) {
            switchView(mRepositoryListView);
            mRepositoryAdapter.notifyList(mRepositoryList);
        } else {
            switchView(mEmptyView);
        }
    }

    @Override
    public void displayDeleteView(int position) {
        DialogUtil.showToast(this, "删除成功");
        // Removes by the index captured when the delete was confirmed. This relies on the list not
        // having been reordered since then.
        mRepositoryList.remove(position);
        if (mRepositoryList != null && mRepositoryList.size() > 0 && !mRepositoryList.isEmpty()) {
            switchView(mRepositoryListView);
            mRepositoryAdapter.notifyList(mRepositoryList);
        } else {
            switchView(mEmptyView);
        }
    }

    @Override
    public void displayDeleteFail() {
        DialogUtil.showToast(this, "删除失败");
    }

    @Override
    public void showRepositoryPop(List<TypeBean> typeList, ContactOperatePopupWindow.PopOnClickLister popOnClickLister) {
        ContactOperatePopupWindow createPop = new ContactOperatePopupWindow(this);
        createPop.fillNormalListData(typeList, popOnClickLister);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The overload with gravity exists from KitKat (API 19). It aligns the popup to the
            // end edge, shifted 10 pixels left. Older versions use the plain drop-down.
            createPop.showAsDropDown(mTopView.getRightLayout(), -10, 0, Gravity.END);
        } else {
            createPop.showAsDropDown(mTopView.getRightLayout());
        }
    }

    @Override
    public void createFolder() {
        DialogUtil.showInputConfirmDialog(this, getString(R.string.repository_create_folder), "", "请输入文件夹名称", new DialogUtil.OnInputConfirmListener() {
            @Override
            public void OnCancelClick() {

            }

            @Override
            public void OnConfirmClick(String content) {
                // Whitespace-only names are rejected, but the untrimmed text is what gets sent.
                if (!TextUtils.isEmpty(content.toString().trim())) {
                    mRepositoryPresenter.createFolder(mRepositoryId, content);
                }
            }
        });
    }

    @Override
    public void displayTips(String message) {
        DialogUtil.showToast(this, message);
    }

    @Override
    public void displayProgress() {
        DialogUtil.showProgress(this);
    }

    @Override
    public void cancelProgress() {
        DialogUtil.cancelProgress();
    }

    @Override
    public void displayCreateFolder(String name) {
        DialogUtil.showToast(this, "新建成功");
        // After creation, the new folder is looked up by name so its full entry can be inserted
        // into the list.
        mRepositoryPresenter.searchNewFolder(mRepositoryId, name);
    }

    @Override
    public void displayNewFolder(Map<String, String> newFolderList) {
        // Rebuilds the list as existing folders, then the new folder, then all non-folders. For
        // example, [F1, D1, F2, D2] plus new F3 becomes [F1, F2, F3, D1, D2].
        List<Map<String, String>> repositoryList = new ArrayList<Map<String, String>>();
        for (Map<String, String> map : mRepositoryList) {
            if (map.get("type").equals("Folder")) {
                repositoryList.add(map);
            }
        }
        repositoryList.add(newFolderList);
        for (Map<String, String> map : mRepositoryList) {
            if (!map.get("type").equals("Folder")) {
                repositoryList.add(map);
            }
        }
        // Clears and refills the same object instead of assigning the new list, so the adapter
        // keeps pointing at current data.
        mRepositoryList.clear();
        mRepositoryList.addAll(repositoryList);
        if (mRepositoryList != null && mRepositoryList.size() > 0 && !mRepositoryList.isEmpty()) {
            switchView(mRepositoryListView);
            mRepositoryAdapter.notifyList(mRepositoryList);
        } else {
            switchView(mEmptyView);
        }
    }

    @Override
    public void stopRefreshAndLoadMore() {
        // Both indicators are stopped whichever gesture triggered the request.
        mRepositoryListView.stopRefresh();
        mRepositoryListView.stopLoadMore();
    }

    @Override
    public void clearRepository() {
        mRepositoryList.clear();
    }

    @Override
    public void hiddenLoadMore() {
        mRepositoryListView.setPullLoadEnable(false);
    }

    @Override
    public void showLoadMore() {
        mRepositoryListView.setPullLoadEnable(true);
    }

    @Override
    public void resetFolder() {
        // Only folder entries are passed on, together with the current title.
        List<Map<String, String>> folderList = new ArrayList<Map<String, String>>();
        for (Map<String, String> map : mRepositoryList) {
            if (map.get("type").equals("Folder")) {
                folderList.add(map);
            }
        }
        RepositoryResetActivity.showRepositoryReset(this, folderList, mRepositoryName);
    }

    @Override
    public void displayFolder(List<Map<String, String>> noteMapList) {
        // Appends without notifying the adapter or switching views. The list updates on screen
        // only when a later callback calls notifyList.
        mRepositoryList.addAll(noteMapList);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
        // 先收起该项的侧滑菜单，再延时跳转
        mRepositoryAdapter.closeSwipe(position - 1);
        // XListView positions are offset by one, so entry index = position − 1. For example,
        // tapping position 3 opens mRepositoryList.get(2). The 100 ms delay gives the swipe menu
        // time to close before navigating.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mRepositoryList.get(position - 1).get("type").equals("Folder")) {
                    showRepository(RepositoryListActivity.this, mRepositoryList.get(position - 1).get("folderId"), mRepositoryList.get(position - 1).get("folderName"));
                } else {
                    // Documents open with source 0 and the presenter's current permission map,
                    // which decides whether renaming is allowed there.
                    RepositoryDetailActivity.showRepositoryDetail(RepositoryListActivity.this, mRepositoryList.get(position - 1), mRepositoryPresenter.getPermissionMap(), 0);
                }
            }
        }, 100);
    }

    @OnClick(R.id.repository_search)
    public void OnClick(View view) {
        // Search receives the same permission map used for detail screens.
        RepositorySearchActivity.showRepositorySearch(this, mRepositoryPresenter.getPermissionMap());
    }

    /**
     * Hides all three views first, so exactly one is visible afterwards. A null argument leaves
     * all three hidden.
     */
    private void switchView(View view) {
        mLoadingView.setVisibility(View.GONE);
        mRepositoryListView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads from the start.
        mRepositoryPresenter.refreshRepository(mRepositoryId);
    }

    @Override
    public void onLoadMore() {
        // Load-more asks for the next page of the same folder. Its results are appended by
        // displayRepositoryView.
        mRepositoryPresenter.loadRepository(mRepositoryId);
    }
}
