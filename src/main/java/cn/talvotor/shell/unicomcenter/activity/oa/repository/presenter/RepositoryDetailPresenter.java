/*
 * Drives a repository file detail screen. It starts downloads through FileHttpHelper, builds the
 * screen's "more" menu, renames the document on the server, checks for a usable local copy and
 * cancels a download. All downloads report through one shared listener, which forwards progress,
 * failure and success to the view. Results reach the screen only through IRepositoryDetailView
 * calls. Network and download work is asynchronous, so those calls arrive after the method that
 * started them has returned.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.repository.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.talvotor.shell.unicomcenter.activity.oa.repository.view.IRepositoryDetailView;
import cn.talvotor.shell.unicomcenter.data.common.TypeBean;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.file.FileHttpHelper;
import cn.talvotor.shell.unicomcenter.utils.file.FileListener;
import cn.talvotor.shell.unicomcenter.utils.file.FileManager;
import cn.talvotor.shell.unicomcenter.utils.file.FileUtils;
import cn.talvotor.shell.unicomcenter.utils.json.JsonHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RepositoryDetailPresenter {
    private Context mContext;
    private IRepositoryDetailView mRepositoryDetailView;

    public RepositoryDetailPresenter(Context context, IRepositoryDetailView repositoryDetailView) {
        mContext = context;
        mRepositoryDetailView = repositoryDetailView;
    }

    /**
     * One listener instance is handed to every download route, so every download started here
     * reports to the same view methods whatever its source. The oldPath argument is not read in
     * any callback.
     */
    private FileListener fileListener = new FileListener() {
        @Override
        public void fileError(String oldPath, String msg) {
            mRepositoryDetailView.downLoadFail();
        }

        @Override
        public void onProgress(String oldPath, int bytesWritten, int totalSize) {
            // The percent is rounded down by integer division: 512 of 2048 bytes gives 51200 /
            // 2048 = 25.
            int progress = (bytesWritten * 100) / totalSize;
            mRepositoryDetailView.downLoadProgress(progress);
        }

        @Override
        public void onSuccess(String oldPath, String savedFileAbsolutePath) {
            mRepositoryDetailView.downLoadSuccess();
        }
    };

    /**
     * mContext is cast to Activity on every route, so the presenter must have been constructed
     * with an Activity. from == 1 picks one FileHttpHelper route and ignores isImage. Any other
     * from value picks the image route when isImage is true and the plain file route otherwise;
     * the image route takes an extra argument, passed as null.
     */
    public void downLoadFile(String url, boolean isImage, int from) {
        if (from == 1) {
            FileHttpHelper.downloadFileFromNetease((Activity) mContext, url, fileListener);
        } else {
            if (isImage) {
                FileHttpHelper.downloadImageFromUpyun((Activity) mContext, url, fileListener, null);
            } else {
                FileHttpHelper.downloadFileFromUpyun((Activity) mContext, url, fileListener);
            }
        }
    }

    /**
     * from == 0 yields two entries, rename and then move; any other value yields the single
     * send-to-contact entry. The ids are what the view's handlers match on, and the names are what
     * is shown.
     */
    public void buildRepositoryMore(int from) {
        List<TypeBean> typeList = new ArrayList<>();
        if (from == 0) {
            TypeBean type = new TypeBean();
            type.setName("文件重命名");
            type.setId("reset_file_name");
            typeList.add(type);

            type = new TypeBean();
            type.setName("移动文件");
            type.setId("move_file");
            typeList.add(type);
        } else {
            TypeBean type = new TypeBean();
            type.setName("发送给联系人");
            type.setId("send_file_to_contact");
            typeList.add(type);
        }
        if (!typeList.isEmpty()) {
            mRepositoryDetailView.buildRepositoryMore(typeList);
        }
    }

    //文件重命名
    public void resetFileName(final String modifyName, String folderId, String documentId, String documentFileUrl) {
        // Progress is shown first and hidden in both callbacks before the result is reported, so
        // the view gets one success or fail call after it.
        mRepositoryDetailView.displayProgress();
        final Map<String, Object> folderMap = new HashMap<>();
        folderMap.put("folderId", folderId);
        folderMap.put("documentId", documentId);
        folderMap.put("documentFileName", modifyName);
        folderMap.put("documentFileUrl", documentFileUrl);

        // The update body is the four document fields serialized as one JSON string under
        // entityData, and entityName tells the endpoint which entity the body describes.
        HashMap<String, String> params = new HashMap<>();
        params.put("entityName", "Document");
        params.put("entityData", JsonHelper.objectToJson(folderMap));
        OkHttpUtil.post("mobileApp/update", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                mRepositoryDetailView.hiddenProgress();
                if (JsonHelper.checkErrorNodeExists(result)) {
                    mRepositoryDetailView.resetFileNameFail();
                } else {
                    // The new name is handed back so the view can show it without reloading. A
                    // reply with an error node counts as failure even though the HTTP call itself
                    // succeeded.
                    mRepositoryDetailView.resetFileNameSuccess(modifyName);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                mRepositoryDetailView.hiddenProgress();
                mRepositoryDetailView.resetFileNameFail();
            }
        });
    }

    /**
     * 检查这个文件是否有缓存，缓存文件小于 fileSize 时删除
     */
    public boolean isCacheFileExist(String notWYFileUrl, long fileSize) {
        String savePath = FileManager.instance().getDownloadFileAbsolutePath(notWYFileUrl);
        // An empty path from FileManager means there is no cache location, which gives false
        // without touching the file system.
        if (!TextUtils.isEmpty(savePath)) {
            File file = new File(savePath);
            if (file.exists()) {
                long size = FileUtils.getFileSize(file);
                // An equal size counts as complete. With fileSize 2048, a 2048-byte copy returns
                // true. A 1024-byte copy is deleted and the method falls through to false, so the
                // caller downloads again.
                if (size < fileSize) {
                    file.delete();
                } else {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 取消下载
     */
    public void cancel(String documentFileSavePath) {
        FileHttpHelper.cancel(documentFileSavePath, false);
    }
}
