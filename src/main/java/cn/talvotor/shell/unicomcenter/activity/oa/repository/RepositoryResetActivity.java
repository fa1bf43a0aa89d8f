/*
 * Lists repository entries and renames a folder through an input dialog. showRepositoryReset
 * passes the entry list and an optional title, and initBundle restores them and gives each Folder
 * entry a check flag of "0". When the adapter calls resetName with the tapped entry, a dialog asks
 * for the new name. Cancelling, an empty input or a name already used by a folder in the list each
 * reset that entry's check flag and refresh the list. Only a new non-empty name reaches
 * RepositoryResetPresenter.resetFolderName. The presenter answers through resetFolderNameSuccess
 * or resetFolderNameFail, and both show a toast and leave the screen.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.repository;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.oa.repository.presenter.RepositoryResetPresenter;
import cn.talvotor.shell.unicomcenter.activity.oa.repository.view.IRepositoryResetView;
import cn.talvotor.shell.unicomcenter.adapter.oa.RepositoryResetAdapter;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_repository_reset_name)
public class RepositoryResetActivity extends SktActivity implements IRepositoryResetView {

    @ViewInject(android.R.id.list)
    private ListView mRepositoryListView;
    @ViewInject(R.id.common_topview)
    private CustomTopView mTopView;
    private RepositoryResetAdapter mResetAdapter;
    /**
     * Starts empty, but initBundle replaces it with the list from the bundle. The check flags
     * written later go into those map objects.
     */
    private List<Map<String, String>> mapList = new ArrayList<>();
    private RepositoryResetPresenter mResetPresenter;
    private String  mTitleName;

    public static void showRepositoryReset(Activity activity, List<Map<String, String>> maps,String titleName) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("title_name",titleName);
        bundle.putSerializable("repository_list", (Serializable) maps);
        intent.setClass(activity, RepositoryResetActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    protected void initBundle(Bundle bundle) {
        mapList = (List<Map<String, String>>) bundle.getSerializable("repository_list");
        mTitleName = bundle.getString("title_name");
        // Every entry must have a "type" key or equals throws. Only entries whose type is exactly
        // "Folder" get check "0", and other entries keep whatever they carried.
        for (Map<String, String> maps : mapList) {
            if (maps.get("type").equals("Folder")) {
                maps.put("check", "0");
            }
        }
    }

    @Override
    protected void bindData() {
        // A null or empty title falls back to the company_repository string.
        if(TextUtils.isEmpty(mTitleName)){
            mTopView.showCenterWithoutImage(getString(R.string.company_repository));
        }else{
            mTopView.showCenterWithoutImage(mTitleName);
        }
        mResetPresenter = new RepositoryResetPresenter(this);
        mRepositoryListView.setDividerHeight(0);
        mResetAdapter = new RepositoryResetAdapter(this, mapList, new RepositoryResetAdapter.ResetInterface() {
            @Override
            public void resetName(final Map<String, String> map) {
                DialogUtil.showInputConfirmDialog(RepositoryResetActivity.this, "重命名", "请输入新的文件夹名称", "请输入...", new DialogUtil.OnInputConfirmListener() {
                    @Override
                    public void OnCancelClick() {
                        // Resets the check flag of the first entry whose folderId matches the
                        // tapped one, then stops searching.
                        for (Map<String, String> maps : mapList) {
                            if (maps.get("folderId").equals(map.get("folderId"))) {
                                maps.put("check", "0");
                                break;
                            }
                        }
                        mResetAdapter.notifyList(mapList);
                    }

                    @Override
                    public void OnConfirmClick(String content) {
                        // TextUtils.isEmpty covers both null and "". The input is not trimmed
                        // before this test.
                        if (TextUtils.isEmpty(content)) {
                            DialogUtil.showToast(RepositoryResetActivity.this, "请输入新的文件夹名称");
                            for (Map<String, String> maps : mapList) {
                                if (maps.get("folderId").equals(map.get("folderId"))) {
                                    maps.put("check", "0");
                                    break;
                                }
                            }
                            mResetAdapter.notifyList(mapList);
                        } else {
                            // Compares the input exactly, case-sensitively, with the folderName of
                            // every Folder entry in this list, including the tapped folder itself.
                            // For example, renaming "A" to "A" is rejected as already existing.
                            boolean isEqualName = false;
                            for (Map<String, String> maps : mapList) {
                                if (maps.get("type").equals("Folder") && maps.get("folderName").equals(content)) {
                                    isEqualName = true;
                                    break;
                                }
                            }
                            if (isEqualName) {
                                for (Map<String, String> maps : mapList) {
                                    if (maps.get("folderId").equals(map.get("folderId"))) {
                                        maps.put("check", "0");
                                        break;
                                    }
                                }
                                mResetAdapter.notifyList(mapList);
                                DialogUtil.showToast(RepositoryResetActivity.this, getString(R.string.file_have_exist));
                            } else {
                                // Hands the presenter the new name together with the tapped
                                // entry's map. Its answer comes back through the two callbacks
                                // below.
                                mResetPresenter.resetFolderName(content, map);
                            }
                        }
                    }
                });
            }
        });
        mRepositoryListView.setAdapter(mResetAdapter);
    }

    @Override
    public void resetFolderNameFail() {
        DialogUtil.showToast(this, "重命名失败");
        goBackToFrontActivity();
    }

    @Override
    public void resetFolderNameSuccess(Map<String, String> map) {
        DialogUtil.showToast(this, "重命名成功");
        goBackToFrontActivity();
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
