/*
 * Renames a folder on the server through a Folder update, with progress shown for the whole
 * request. On success, the new name is written into the caller's row map and that same map is
 * handed back to the view.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.repository.presenter;

import cn.talvotor.shell.unicomcenter.activity.oa.repository.view.IRepositoryResetView;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.json.JsonHelper;

import java.util.HashMap;
import java.util.Map;

public class RepositoryResetPresenter {
    public IRepositoryResetView mResetView;

    public RepositoryResetPresenter(IRepositoryResetView repositoryResetView) {
        mResetView = repositoryResetView;
    }

    /**
     * map is the folder's list row and must hold folderId and parentFolderId-value. The parent
     * comes from the parentFolderId-value key, not from parentFolderId.
     */
    public void resetFolderName(final String modifyName, final Map<String, String> map) {
        mResetView.displayProgress();
        Map<String, String> folderMap = new HashMap<>();
        folderMap.put("folderName", modifyName);
        folderMap.put("folderId", map.get("folderId"));
        folderMap.put("parentFolderId", map.get("parentFolderId-value"));

        HashMap<String, String> params = new HashMap<>();
        params.put("entityName", "Folder");
        params.put("entityData", JsonHelper.objectToJson(folderMap));
        OkHttpUtil.post("mobileApp/update", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                // Progress is hidden in both callbacks before the outcome is reported.
                mResetView.hiddenProgress();
                if (JsonHelper.checkErrorNodeExists(result)) {
                    // On failure, the row map keeps its old name.
                    mResetView.resetFolderNameFail();
                } else {
                    // The view receives the row map with modifyName written into it.
                    map.put("folderName", modifyName);
                    mResetView.resetFolderNameSuccess(map);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                mResetView.hiddenProgress();
                mResetView.resetFolderNameFail();
            }
        });
    }
}
