/*
 * Shows the folders a document can be moved to, lets the user pick one, and sends the move to the
 * presenter once the user confirms. A caller starts the screen through showRepositoryMove, which
 * packs a permission map and the document's map into the intent, and initBundle reads them back.
 * bindData builds the list adapter, asks the presenter for destination folders, and wires the top
 * bar. Picking a folder checks it and turns the bar into cancel/confirm, and confirm sends the
 * picked folder id with the document's fields. The presenter answers through the view callbacks
 * below, which fill the list, show the empty view or end with a toast.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.repository;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.oa.repository.presenter.RepositoryMovePresenter;
import cn.talvotor.shell.unicomcenter.activity.oa.repository.view.IRepositoryMoveView;
import cn.talvotor.shell.unicomcenter.adapter.oa.RepositoryMoveAdapter;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.customviews.CustomEmptyView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_repository_move)
public class RepositoryMoveActivity extends SktActivity implements IRepositoryMoveView {

    @ViewInject(android.R.id.list)
    private ListView mListView;
    @ViewInject(R.id.common_topview)
    private CustomTopView mTopView;
    @ViewInject(R.id.empty_view)
    private CustomEmptyView mEmptyView;
    /**
     * Document being moved. The confirm click reads its documentId, documentFileName and
     * documentFileUrl keys.
     */
    private Map<String, String> mDocumentMap;
    //本地存储是否有写文件夹的权限，或者写文档的权限
    private Map<String, Boolean> mPermissionMap;
    //存储可移动到的目的文件夹列表
    private List<Map<String, String>> mFolderList = new ArrayList<>();
    private RepositoryMovePresenter mMovePresenter;
    private RepositoryMoveAdapter mMoveAdapter;
    /**
     * Folder the user last picked in the list. The confirm click reads its folderId, and it is
     * only set when writeDocumentFlag is true.
     */
    private Map<String, String> mTempFolderMap;

    /**
     * The maps are cast to Serializable, so callers must pass map implementations that are
     * serializable, such as HashMap, or the cast throws ClassCastException.
     */
    public static void showRepositoryMove(Activity activity, Map<String, Boolean> permissionMap, Map<String, String> documentMap) {
        Intent in = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("permission_map", (Serializable) permissionMap);
        bundle.putSerializable("document_map", (Serializable) documentMap);
        in.setClass(activity, RepositoryMoveActivity.class);
        in.putExtras(bundle);
        activity.startActivity(in);
    }

    @Override
    protected void initBundle(Bundle bundle) {
        mPermissionMap = (Map<String, Boolean>) bundle.getSerializable("permission_map");
        mDocumentMap = (Map<String, String>) bundle.getSerializable("document_map");
    }

    @Override
    protected void bindData() {
        mListView.setDividerHeight(0);
        mMoveAdapter = new RepositoryMoveAdapter(this, mFolderList, new RepositoryMoveAdapter.OnMoveFileInterface() {
            @Override
            public void moveFile(Map<String, String> folder) {
                // Boolean.TRUE.equals treats a missing or null writeDocumentFlag the same as
                // false, so the user gets the no-permission toast.
                if (Boolean.TRUE.equals(mPermissionMap.get("writeDocumentFlag"))) {
                    // Keeps a single selection: only the row whose folderId matches the tapped
                    // folder gets check "1" and every other row gets "0". For example, tapping
                    // folder B after folder A leaves only B checked.
                    for (Map<String, String> map : mFolderList) {
                        if (map.get("folderId").equals(folder.get("folderId"))) {
                            map.put("check", "1");
                        } else {
                            map.put("check", "0");
                        }
                    }
                    mMoveAdapter.notifyList(mFolderList);
                    mTopView.setLeftText(getString(R.string.cancel));
                    mTopView.setRightText(getString(R.string.confirm));
                    mTempFolderMap = folder;
                } else {
                    DialogUtil.showToast(RepositoryMoveActivity.this, "您没有权限");
                }
            }
        });
        mListView.setAdapter(mMoveAdapter);
        mMovePresenter = new RepositoryMovePresenter(this);
        mMovePresenter.getMoveFolder();
        mTopView.getRightLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMovePresenter.moveFile(mTempFolderMap.get("folderId"), mDocumentMap.get("documentId"), mDocumentMap.get("documentFileName"), mDocumentMap.get("documentFileUrl"));
            }
        });
        mTopView.getLeftText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel clears every row's check flag and hides the confirm layout, without
                // touching mTempFolderMap.
                for (Map<String, String> map : mFolderList) {
                    map.put("check", "0");
                }
                mMoveAdapter.notifyList(mFolderList);
                mTopView.setLeftImage(-1);
                mTopView.getRightLayout().setVisibility(View.GONE);
            }
        });
        mTopView.getLeftImageLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackToFrontActivity();
            }
        });
    }

    @Override
    public void displayMoveFolder(List<Map<String, String>> folderData) {
        mEmptyView.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
        // Appends rather than replaces, so each call adds folderData after the rows already in the
        // list.
        mFolderList.addAll(folderData);
        mMoveAdapter.notifyList(mFolderList);
    }

    @Override
    public void displayEmpty() {
        mEmptyView.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
    }

    @Override
    public void moveFileSuccess() {
        DialogUtil.showToast(this, "文件移动成功");
        goBackToFrontActivity();
    }

    @Override
    public void moveFileFail() {
        DialogUtil.showToast(this, "文件移动失败");
        // After a failed move every check flag is reset and the screen stays open, so the user can
        // pick a folder again.
        for(Map<String,String> map:mFolderList){
            map.put("check","0");
        }
        mMoveAdapter.notifyList(mFolderList);
    }

    @Override
    public void displayProgress() {
        DialogUtil.showProgress(this);
    }

    @Override
    public void hiddenProgress() {
        DialogUtil.cancelProgress();
    }
}
