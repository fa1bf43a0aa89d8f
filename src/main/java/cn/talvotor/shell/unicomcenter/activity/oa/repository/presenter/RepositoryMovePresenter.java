/*
 * Loads the full folder list as targets for moving a document, and sends the move itself as a
 * Document update. getMoveFolder fills the view with rows or with its empty state. moveFile
 * brackets the update with progress calls and reports success or failure. Both methods reach the
 * server through OkHttpUtil and detect server errors by an error node in the JSON reply.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.repository.presenter;

import cn.talvotor.shell.unicomcenter.activity.oa.repository.view.IRepositoryMoveView;
import cn.talvotor.shell.unicomcenter.model.DynamicListViewJsonEntity;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.json.JsonHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RepositoryMovePresenter {

    private IRepositoryMoveView mMoveView;

    public RepositoryMovePresenter(IRepositoryMoveView repositoryMoveView) {
        mMoveView = repositoryMoveView;
    }

    public void getMoveFolder() {
        HashMap<String, String> params = new HashMap<>();
        // Up to 9999 folders are requested from offset 0 in one call, ordered by name, with no
        // parent filter, so every folder the endpoint returns appears in one flat list.
        params.put("firstResult", String.valueOf(0));
        params.put("maxResults", String.valueOf(9999));
        params.put("entityName", "Folder");
        params.put("fieldNames", "folderName@@@parentFolderId@@@folderId@@@createdBy@@@createdOn@@@fileCount");
        params.put("entityId", "");
        params.put("criteria", "order by folderName");
        OkHttpUtil.post("mobileApp/queryListView", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                // A reply carrying an error node leaves the view untouched: neither the list nor
                // the empty state is shown.
                if (!JsonHelper.checkErrorNodeExists(result)) {
                    DynamicListViewJsonEntity entity = JsonHelper.jsonToEntity(result);
                    List<Map<String, String>> folderData = entity.getData();

                    if (folderData.size() > 0) {
                        for (Map<String, String> map : folderData) {
                            // Every row gets a "check" entry of "0" before display, so the view
                            // receives all rows with the same starting value for that key.
                            map.put("check", "0");
                        }
                        mMoveView.displayMoveFolder(folderData);
                    } else {
                        mMoveView.displayEmpty();
                    }
                }
            }

            @Override
            public void onFail(String errorMsg) {
                // A transport failure shows the empty state, the same as a reply with no rows.
                mMoveView.displayEmpty();
            }
        });
    }

    public void moveFile(String folderId, String documentId, String documentFileName, String documentFileUrl) {
        mMoveView.displayProgress();

        // The target folder goes in folderId, alongside the document's id, name and URL. The "1"
        // flag set below is the only extra parameter compared with the rename update in the detail
        // presenter.
        final Map<String, String> folderMap = new HashMap<>();
        folderMap.put("folderId", folderId);
        folderMap.put("documentId", documentId);
        folderMap.put("documentFileName", documentFileName);
        folderMap.put("documentFileUrl", documentFileUrl);
        HashMap<String, String> params = new HashMap<>();
        params.put("entityName", "Document");
        params.put("flag", "1");
        params.put("entityData", JsonHelper.objectToJson(folderMap));
        OkHttpUtil.post("mobileApp/update", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                // Progress is hidden before either outcome is reported, in both callbacks.
                mMoveView.hiddenProgress();
                if (JsonHelper.checkErrorNodeExists(result)) {
                    mMoveView.moveFileFail();
                } else {
                    mMoveView.moveFileSuccess();
                }
            }

            @Override
            public void onFail(String errorMsg) {
                mMoveView.hiddenProgress();
                mMoveView.moveFileFail();
            }
        });
    }
}
