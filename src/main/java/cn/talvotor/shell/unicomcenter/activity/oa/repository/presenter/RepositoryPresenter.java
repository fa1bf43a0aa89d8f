/*
 * Backs the repository browser. It checks privileges once, pages through a folder's subfolders and
 * then its documents, and handles delete, folder creation, the folder menu and lookup of a newly
 * created folder. Listing uses two offsets: folders are paged first, and when a folder page comes
 * back short the document query starts. After a full document page, loadRepository keeps asking
 * for documents. refreshRepository resets both offsets to start over. Permission checks read
 * permissionMap, which privilegesCheck fills asynchronously. Every row sent to the view carries a
 * "type" entry holding the entity name; deleteRepository compares its type argument with "Folder".
 */
package cn.talvotor.shell.unicomcenter.activity.oa.repository.presenter;

import android.content.Context;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.oa.repository.view.IRepositoryView;
import cn.talvotor.shell.unicomcenter.data.common.TypeBean;
import cn.talvotor.shell.unicomcenter.model.DynamicListViewJsonEntity;
import cn.talvotor.shell.unicomcenter.model.privilege.Privileges;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.json.JsonHelper;
import cn.talvotor.shell.unicomcenter.widget.popupwindow.ContactOperatePopupWindow;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RepositoryPresenter {
    private Context mContext;

    private IRepositoryView mRepositoryView;

    /**
     * This is the firstResult offset for the folder query, advanced by mPageSize after each
     * successful folder page. A value of 0 means the next folder page replaces the list.
     */
    private int mPageNo = 0;
    private int mPageSize = 10;

    /**
     * This is the firstResult offset for the document query. It grows only when a document page
     * comes back full, and loadRepository takes any nonzero value as the signal to keep loading
     * documents.
     */
    private int mFilePageNo = 0;

    /**
     * Empty until privilegesCheck succeeds. The delete and menu checks read these keys; a key not
     * there yet counts as not permitted.
     */
    private Map<String, Boolean> permissionMap = new HashMap<>();

    public RepositoryPresenter(Context context, IRepositoryView repositoryView) {
        mContext = context;
        mRepositoryView = repositoryView;
    }

    public void privilegesCheck() {
        List<Integer> pCodeList = new ArrayList<>();
        pCodeList.add(Privileges.CREATE_FOLDER.getCode());
        pCodeList.add(Privileges.READ_FOLDER.getCode());
        pCodeList.add(Privileges.WRITE_FOLDER.getCode());
        pCodeList.add(Privileges.DELETE_FOLDER.getCode());
        pCodeList.add(Privileges.CREATE_DOCUMENT.getCode());
        pCodeList.add(Privileges.READ_DOCUMENT.getCode());
        pCodeList.add(Privileges.WRITE_DOCUMENT.getCode());
        pCodeList.add(Privileges.DELETE_DOCUMENT.getCode());

        HashMap<String, String> params = new HashMap<>();
        params.put("pCodeList", JsonHelper.objectToJson(pCodeList));
        OkHttpUtil.post("mobileApp/checkPrivileges", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                // The reply is read as a map from privilege code to granted flag, and the eight
                // fixed integer keys below are copied under named flags. A key missing from the
                // reply is stored as null, which every check here treats as refused.
                Map<Integer, Boolean> privilegesMap = JsonHelper.jsonToType(result,
                        new TypeToken<Map<Integer, Boolean>>() {
                        });
                permissionMap.put("createFolderFlag", privilegesMap.get(4201));
                permissionMap.put("readFolderFlag", privilegesMap.get(4202));
                permissionMap.put("writeFolderFlag", privilegesMap.get(4203));
                permissionMap.put("deleteFolderFlag", privilegesMap.get(4204));

                permissionMap.put("createDocumentFlag", privilegesMap.get(4301));
                permissionMap.put("readDocumentFlag", privilegesMap.get(4302));
                permissionMap.put("writeDocumentFlag", privilegesMap.get(4303));
                permissionMap.put("deleteDocumentFlag", privilegesMap.get(4304));
            }

            // A failed request leaves permissionMap as it was, so any earlier flags still apply.
            @Override
            public void onFail(String errorMsg) {

            }
        });
    }

    /**
     * The live map is returned rather than a copy, so callers see flags that are filled in after
     * the request returns.
     */
    public Map<String, Boolean> getPermissionMap() {
        return permissionMap;
    }

    public void refreshRepository(String repositoryId) {
        // Resetting both offsets before querying makes the next folder reply clear the list, and
        // later loads start over with folders.
        mPageNo = 0;
        mFilePageNo = 0;
        getRepositoryList(repositoryId);
    }

    /**
     * This is the load-more entry point. With mFilePageNo at 0, the folder query continues at
     * mPageNo; otherwise the next document page is requested.
     */
    public void loadRepository(String repositoryId) {
        if (mFilePageNo == 0) {
            getRepositoryList(repositoryId);
        } else {
            getFileList(repositoryId);
        }
    }

    public void getRepositoryList(final String repositoryId) {
        HashMap<String, String> params = new HashMap<>();
        // Example with mPageSize 10: the first call asks for rows from offset 0. A full reply of
        // 10 folders is shown and mPageNo becomes 10, so the next load asks from 10. If that reply
        // holds 4 folders, they are shown and the document query starts at offset 0 in the same
        // step.
        params.put("firstResult", String.valueOf(mPageNo));
        params.put("maxResults", String.valueOf(mPageSize));
        params.put("entityName", "Folder");
        params.put("fieldNames", "folderName@@@parentFolderId@@@folderId@@@createdBy@@@createdOn@@@fileCount");
        // repositoryId is the parent whose child folders are listed; the document query uses the
        // same id as its folderId.
        params.put("criteria", String.format("parentFolderId = '%s' order by folderName", repositoryId));
        OkHttpUtil.post("mobileApp/queryListView", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                if (!JsonHelper.checkErrorNodeExists(result)) {
                    DynamicListViewJsonEntity entity = JsonHelper.jsonToEntity(result);
                    // Only the first page after a reset clears old rows and re-enables load-more,
                    // so later pages append.
                    if (mPageNo == 0) {
                        mRepositoryView.showLoadMore();
                        mRepositoryView.clearRepository();
                    }
                    List<Map<String, String>> folderData = entity.getData();

                    for (Map<String, String> folderMap : folderData){
                        // Tagging rows with the entity name lets one list hold folders and
                        // documents side by side.
                        folderMap.put("type", entity.getEntityName());
                    }

                    // a full page may have more folders; otherwise continue with the documents
                    if (folderData.size() == mPageSize) {
                        mRepositoryView.displayRepositoryView(folderData);
                    } else {
                        // This last folder page goes to displayFolder rather than
                        // displayRepositoryView, and the document query for the same id begins
                        // right after it.
                        mRepositoryView.displayFolder(folderData);
                        getFileList(repositoryId);
                    }

                    mRepositoryView.stopRefreshAndLoadMore();
                    // The offset moves only after a reply without an error node. A failed or error
                    // page is therefore requested again from the same offset next time.
                    mPageNo += mPageSize;
                } else {
                    mRepositoryView.stopRefreshAndLoadMore();
                }
            }

            @Override
            public void onFail(String errorMsg) {
                mRepositoryView.stopRefreshAndLoadMore();
            }
        });
    }

    public void getFileList(String repositoryId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("firstResult", String.valueOf(mFilePageNo));
        params.put("maxResults", String.valueOf(mPageSize));
        params.put("entityName", "Document");
        // The field list is split across two literals in the middle of a separator; joined, they
        // give "@@@" before documentFileSize.
        params.put("fieldNames", "documentId@@@documentFileName@@@documentFileUrl@@@folderId@@@createdOn@@" +
                "@documentFileSize@@@createdBy@@@documentType");
        params.put("criteria", String.format("folderId = '%s' order by documentFileName", repositoryId));
        OkHttpUtil.post("mobileApp/queryListView", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                if (!JsonHelper.checkErrorNodeExists(result)) {
                    DynamicListViewJsonEntity entity = JsonHelper.jsonToEntity(result);
                    List<Map<String, String>> fileData = entity.getData();

                    for (Map<String, String> folderMap : fileData){
                        folderMap.put("type", entity.getEntityName());
                    }

                    // Document rows always go through displayRepositoryView, whether the page is
                    // full or not. The refresh indicator stops before the load-more state is
                    // decided.
                    mRepositoryView.displayRepositoryView(fileData);
                    mRepositoryView.stopRefreshAndLoadMore();
                    // Example with mPageSize 10: a reply of 10 documents moves mFilePageNo from 0
                    // to 10 and keeps load-more visible. A reply of 7 leaves the offset unchanged
                    // and hides load-more.
                    if (fileData.size() == mPageSize) {
                        mFilePageNo += mPageSize;
                        mRepositoryView.showLoadMore();
                    } else {
                        mRepositoryView.hiddenLoadMore();
                    }
                } else {
                    mRepositoryView.stopRefreshAndLoadMore();
                }
            }

            @Override
            public void onFail(String errorMsg) {
                mRepositoryView.stopRefreshAndLoadMore();
            }
        });
    }

    /**
     * Permission is checked before any request. Type "Folder" needs deleteFolderFlag, and any
     * other type needs deleteDocumentFlag. Without the flag, only a tip is shown and nothing is
     * sent. On success, position is passed back so the view can drop that row.
     */
    public void deleteRepository(String id, final String type, final int position) {
        if (type.equals("Folder")) {
            if (!Boolean.TRUE.equals(permissionMap.get("deleteFolderFlag"))) {
                mRepositoryView.displayTips("您没有删除此文件夹的权限");
                return;
            }
        } else {
            if (!Boolean.TRUE.equals(permissionMap.get("deleteDocumentFlag"))) {
                mRepositoryView.displayTips("您没有删除此文件夹的权限");
                return;
            }
        }

        mRepositoryView.displayProgress();

        HashMap<String, String> params = new HashMap<>();
        params.put("entityId", id);
        // Only non-folder deletes carry the "1" flag; folder deletes send the entity id alone.
        if (!type.equals("Folder")) {
            params.put("flag", "1");
        }

        OkHttpUtil.post("mobileApp/delete", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                // Progress is closed in both callbacks before the outcome is reported. A reply
                // with an error node is reported as a failed delete, just like a transport
                // failure.
                mRepositoryView.cancelProgress();
                if (JsonHelper.checkErrorNodeExists(result)) {
                    mRepositoryView.displayDeleteFail();
                } else {
                    mRepositoryView.displayDeleteView(position);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                mRepositoryView.cancelProgress();
                mRepositoryView.displayDeleteFail();
            }
        });
    }

    /**
     * The menu always holds create_folder first and adds folder_reset_name only when hasFolder is
     * true. The click handler looks the position up in typeList, so positions must follow the
     * order entries were added. Permissions are checked at click time, not when the menu is built,
     * so flags that arrive later still apply.
     */
    public void RepositoryOperate(boolean hasFolder) {
        final List<TypeBean> typeList = new ArrayList<>();

        TypeBean writeCreate = new TypeBean();
        writeCreate.setId("create_folder");
        writeCreate.setName(mContext.getString(R.string.repository_create_folder));
        typeList.add(writeCreate);

        if (hasFolder) {
            TypeBean scanCreate = new TypeBean();
            scanCreate.setId("folder_reset_name");
            scanCreate.setName(mContext.getString(R.string.repository_reset_name));
            typeList.add(scanCreate);
        }
        mRepositoryView.showRepositoryPop(typeList, new ContactOperatePopupWindow.PopOnClickLister() {
            @Override
            public void lister(String id, int position) {
                // create_folder needs createFolderFlag and folder_reset_name needs
                // writeFolderFlag. An entry matching neither id does nothing.
                if ("create_folder".equals(typeList.get(position).getId())) {
                    if (!Boolean.TRUE.equals(permissionMap.get("createFolderFlag"))) {
                        mRepositoryView.displayTips("您没有此权限");
                    } else {
                        mRepositoryView.createFolder();
                    }
                } else if ("folder_reset_name".equals(typeList.get(position).getId())) {
                    if (!Boolean.TRUE.equals(permissionMap.get("writeFolderFlag"))) {
                        mRepositoryView.displayTips("您没有此权限");
                    } else {
                        mRepositoryView.resetFolder();
                    }

                }
            }
        });
    }

    /**
     * No progress is shown for creation. On success the view gets only the entered name, because
     * the create reply is not parsed here; searchNewFolder can then fetch the stored row by name
     * and parent.
     */
    public void createFolder(String parentFolderId, final String content) {
        Map<String, String> fileMap = new HashMap<>();
        fileMap.put("folderName", content);
        fileMap.put("parentFolderId", parentFolderId);
        HashMap<String, String> params = new HashMap<>();
        params.put("entityName", "Folder");
        params.put("entityData", JsonHelper.objectToJson(fileMap));
        OkHttpUtil.post("mobileApp/create", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                if (JsonHelper.checkErrorNodeExists(result)) {
                    mRepositoryView.displayTips("新建失败");
                } else {
                    mRepositoryView.displayCreateFolder(content);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                mRepositoryView.displayTips("新建失败");
            }
        });
    }

    /**
     * Looks up a folder by name under the given parent and passes its row, tagged with the entity
     * name, to displayNewFolder. A reply with an error node, or a failed request, leaves the view
     * unchanged.
     */
    public void searchNewFolder(String parentFolderId, String content) {
        HashMap<String, String> params = new HashMap<>();
        params.put("firstResult", "0");
        // Only the first row matching the name in the parent it was created in is used.
        params.put("maxResults", "1");
        params.put("entityName", "Folder");
        params.put("fieldNames", "folderName@@@parentFolderId@@@folderId@@@createdBy@@@createdOn@@@fileCount");
        // quotes in the user-entered name are doubled so they stay inside the literal
        String escapedContent = content == null ? null : content.replace("'", "''");
        // With the name a'b and the parent f1, the criteria reads folderName = 'a''b' and
        // parentFolderId = 'f1'. A null name is formatted as the text null.
        params.put("criteria", String.format("folderName = '%s' and parentFolderId = '%s'", escapedContent, parentFolderId));
        OkHttpUtil.post("mobileApp/queryListView", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                if (!JsonHelper.checkErrorNodeExists(result)) {
                    DynamicListViewJsonEntity entity = JsonHelper.jsonToEntity(result);
                    List<Map<String, String>> folderData = entity.getData();
                    folderData.get(0).put("type", entity.getEntityName());
                    mRepositoryView.displayNewFolder(folderData.get(0));
                }
            }

            @Override
            public void onFail(String errorMsg) {
            }
        });
    }
}
