/*
 * Runs the repository search screen. searchRepository resets the record offset and hands off to
 * loadMore. loadMore posts a paged query to mobileApp/queryListView and gives the view rows, an
 * empty state or a tip, and whether more can load. mPageNo moves ahead by mPageSize only after a
 * full page, so each later loadMore call fetches the next slice. Every search response, error or
 * not, stops the refresh and load-more indicators. deleteRepository checks the permission map
 * first, then posts mobileApp/delete and reports the result by list position.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.repository.presenter;

import cn.talvotor.shell.unicomcenter.activity.oa.repository.view.IRepositorySearchView;
import cn.talvotor.shell.unicomcenter.model.DynamicListViewJsonEntity;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.json.JsonHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 知识库搜索逻辑
 */
public class RepositorySearchPresenter {
    private IRepositorySearchView mSearchView;
    /**
     * Despite its name, this is a record offset sent as firstResult, not a page index; after two
     * full pages of 20 it is 40.
     */
    private int mPageNo = 0;
    private int mPageSize = 20;
    /**
     * Holds deleteFolderFlag and deleteDocumentFlag; a missing key counts as not permitted.
     */
    private Map<String, Boolean> mPermissionMap;

    public RepositorySearchPresenter(IRepositorySearchView repositorySearchView, Map<String, Boolean> permissionMap) {
        mSearchView = repositorySearchView;
        mPermissionMap = permissionMap;
    }

    /**
     * 知识库搜索
     *
     * @param criteria 查询条件
     */
    public void searchRepository(final String criteria) {
        // Without this reset, a new criteria would carry on from the previous search's offset
        // instead of the first record.
        mPageNo = 0;
        loadMore(criteria);
    }

    public void loadMore(final String criteria) {
        HashMap<String, String> searchParams = new HashMap<>();
        searchParams.put("firstResult", String.valueOf(mPageNo));
        searchParams.put("maxResults", String.valueOf(mPageSize));
        searchParams.put("entityName", "Document");
        // The requested columns are joined with the @@@ separator in a single parameter.
        searchParams.put("fieldNames", "documentId@@@documentFileName@@@documentFileUrl@@@folderId@@@createdOn@@@documentFileSize@@@createdBy" +
                "");
        searchParams.put("criteria", criteria);
        OkHttpUtil.post("mobileApp/queryListView", searchParams, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                if (!JsonHelper.checkErrorNodeExists(result)) {
                    DynamicListViewJsonEntity entity = JsonHelper.jsonToEntity(result);
                    List<Map<String, String>> fileData = entity.getData();
                    // An empty result shows the empty view, on later pages too, unless criteria is
                    // exactly "(1=0)"; in that case the empty list goes to fillRepositoryData
                    // instead.
                    if (fileData.size() == 0 && !criteria.equals("(1=0)")) {
                        mSearchView.displayEmpty();
                    } else {
                        for (Map<String, String> map : fileData) {
                            // Each row gets the response's entity name under the key "type".
                            map.put("type", entity.getEntityName());
                        }
                        mSearchView.fillRepositoryData(fileData);
                    }
                    // Only a full page implies more data: 20 rows moves the offset from 0 to 20
                    // and enables load more, while 13 rows leaves the offset and disables it.
                    if (fileData.size() == mPageSize) {
                        mPageNo = mPageNo + mPageSize;
                        mSearchView.setLoadMore(true);
                    } else {
                        mSearchView.setLoadMore(false);
                    }
                    mSearchView.stopRefresh();
                    mSearchView.stopLoadMore();
                } else {
                    mSearchView.stopRefresh();
                    mSearchView.stopLoadMore();
                    mSearchView.displayTips("搜索失败");
                }
            }

            @Override
            public void onFail(String errorMsg) {
                mSearchView.stopRefresh();
                mSearchView.stopLoadMore();
            }
        });
    }

    /**
     * 删除知识库
     *
     * @param id       待删除数据ID
     * @param type     待删除数据类型
     * @param position 待删除数据位置
     */
    public void deleteRepository(String id, String type, final int position) {
        // The type "Folder" is checked against deleteFolderFlag; any other type is checked against
        // deleteDocumentFlag.
        if (type.equals("Folder")) {
            if (!Boolean.TRUE.equals(mPermissionMap.get("deleteFolderFlag"))) {
                mSearchView.displayTips("您没有删除此文件夹的权限");
                return;
            }
        } else {
            if (!Boolean.TRUE.equals(mPermissionMap.get("deleteDocumentFlag"))) {
                mSearchView.displayTips("您没有删除此文件夹的权限");
                return;
            }
        }
        mSearchView.displayProgress();
        HashMap<String, String> params = new HashMap<>();
        params.put("entityId", id);
        // The extra flag=1 is sent only when the item is not a folder.
        if (!type.equals("Folder")) {
            params.put("flag", "1");
        }
        OkHttpUtil.post("mobileApp/delete", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                // The progress is cancelled before the result is checked, so it closes on both
                // outcomes.
                mSearchView.cancelProgress();
                if (JsonHelper.checkErrorNodeExists(result)) {
                    mSearchView.displayTips("删除失败");
                } else {
                    // The position comes back unchanged so the view can remove that row.
                    mSearchView.displayDeleteView(position);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                mSearchView.cancelProgress();
                mSearchView.displayTips("删除失败");
            }
        });
    }
}
