/*
 * Handles one large image in a preview screen. It checks whether the image is cached and starts a
 * download through FileHttpHelper, passing itself as the FileListener. The listener callbacks then
 * send error, percent progress and success on to the IPhotoPreview view. It can also save a
 * picture to the system gallery in the background while a progress dialog shows, or wrap the image
 * in a team message and open the forward screen. The stored Context must be an Activity for
 * downloading and forwarding, since both cast it.
 */
package cn.talvotor.shell.unicomcenter.activity.message.presenter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.activity.message.model.util.SystemMediaHelper;
import cn.talvotor.shell.unicomcenter.activity.message.view.activity.ImForwardMsgActivity;
import cn.talvotor.shell.unicomcenter.activity.message.view.inter.IPhotoPreview;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.file.FileHttpHelper;
import cn.talvotor.shell.unicomcenter.utils.file.FileListener;
import cn.talvotor.shell.unicomcenter.utils.netease.utils.IMMessageFactory;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;

public class PhotoPreviewPresenter implements FileListener {
    private Context mCtxt;

    private IPhotoPreview mIPhotoPreview;

    public PhotoPreviewPresenter(Context ctx, IPhotoPreview iPhotoPreview) {
        this.mCtxt = ctx;
        this.mIPhotoPreview = iPhotoPreview;
    }

    /**
     * 查询当前大图是否已缓存
     *
     * @param imagePath 图片地址
     */
    public boolean isImageLoaded(String imagePath) {
        return FileHttpHelper.isFileCached(imagePath);
    }

    /**
     * 图片下载
     *
     * @param imagePath 大图地址
     */
    public void startLoadImage(String imagePath) {
        // The cast fails unless the presenter was built with an Activity. Passing this routes
        // later download events to fileError, onProgress and onSuccess below.
        FileHttpHelper.downloadFileFromNetease((Activity) mCtxt, imagePath, this);
    }

    public Boolean isLoading(String fileUrl) {
        return FileHttpHelper.isFileDownLoading(fileUrl);
    }

    /**
     * 保存图片到本地
     */
    public void savePictureToLocal(String url) {
        // A null or empty url does nothing, so no progress dialog is left open.
        if (!TextUtils.isEmpty(url)) {
            // The dialog opens before the background insert starts. Both listener callbacks close
            // it before they show a toast.
            DialogUtil.showProgress(mCtxt);
            SystemMediaHelper.insertImageAsy(mCtxt, url, new SystemMediaHelper.MediaHelperListener() {

                @Override
                public void insertSucceed(String path, String localPath) {
                    DialogUtil.cancelProgress();
                    mIPhotoPreview.showToast("图片已添加到相册" + Uri.fromFile(new File(localPath)).getPath());
                }

                @Override
                public void insertFailed(String path, String error) {
                    DialogUtil.cancelProgress();
                    mIPhotoPreview.showToast(error);
                }
            });
        }
    }

    /**
     * 图片转发
     *
     * @param urlPrefix 图片地址
     */
    public void sendImageToContact(String urlPrefix, String targetId) {

        // The message is built for a team session under the current user's name. The line after it
        // then sets the from-account to targetId before the forward screen gets the message.
        IMMessage message = IMMessageFactory.imageMessage(urlPrefix, targetId, SessionTypeEnum.Team, WiseApplication.getUserName());

        message.setFromAccount(targetId);
        ImForwardMsgActivity.navToForward((Activity) mCtxt, message);
    }

    /**
     * 下载图片错误
     */
    @Override
    public void fileError(String filePath, String error) {
        mIPhotoPreview.loadImageFailed(filePath, error);
    }

    /**
     * 下载图片进度
     */
    @Override
    public void onProgress(String filePath, int progress, int size) {
        // The view receives an integer percentage, and multiplying before dividing keeps small
        // ratios. For example, progress 300 of size 1024 gives 30000 / 1024 = 29.
        mIPhotoPreview.loadImageProgress(filePath, progress * 100 / size);
    }

    /**
     * 下载图片成功
     *
     * @param oldPath 原路径
     * @param savePath 保存路径
     */
    @Override
    public void onSuccess(String oldPath, String savePath) {
        mIPhotoPreview.loadImageSucceed(oldPath, savePath);
    }
}
