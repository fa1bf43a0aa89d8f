/*
 * Loads a user's profile, fills the edit screen, crops and uploads a new head photo, then saves
 * the edited profile to the server. initData fetches the person record and passes the entity and
 * its first record to the view, which fillDataToWidget also stores in dataMapObj. startPhotoZoom
 * sends the picked image to the system crop screen, which writes it into the image cache.
 * setFileTransfer uploads a file and reports progress; on success it updates the view and the
 * cached login account, then calls savePersonInformation, so each successful upload also posts a
 * profile update.
 */
package cn.talvotor.shell.unicomcenter.activity.common.mycenter.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.activity.common.model.bean.UserInfoBeanMap;
import cn.talvotor.shell.unicomcenter.activity.common.mycenter.views.MyHomeEditView;
import cn.talvotor.shell.unicomcenter.api.common.MyInfoLoader;
import cn.talvotor.shell.unicomcenter.model.DynamicListViewJsonEntity;
import cn.talvotor.shell.unicomcenter.sqlitedb.LoginManager;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.LoginAccountInfo;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogBuilder;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.file.FileHttpHelper;
import cn.talvotor.shell.unicomcenter.utils.file.FileListener;
import cn.talvotor.shell.unicomcenter.utils.file.FileUrl;
import cn.talvotor.shell.unicomcenter.utils.file.SdcardManager;
import cn.talvotor.shell.unicomcenter.utils.json.JsonHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class MyHomeEditPresenter {
    private Context mContext;
    private MyHomeEditView mHomeEditView;

    private DynamicListViewJsonEntity mEntity;

    private Map<String, String> dataMapObj;
    private UserInfoBeanMap userInfoBeanMap;

    /**
     * Name of the file the crop screen writes into the image cache directory, so the cropped photo
     * always lands at the same path.
     */
    private String IMAGE_FILE_NAME = "faceImage.png";

    /**
     * The context must be an Activity, because startPhotoZoom and savePersonInformation cast it to
     * Activity.
     */
    public MyHomeEditPresenter(Context c,MyHomeEditView myHomeEdittView){
        mContext=c;
        mHomeEditView=myHomeEdittView;
    }

    /**
     * The loader answers through a callback; a null entity sends the view back and shows a failure
     * tip instead of filling anything.
     */
    public void initData(String userId) {
        MyInfoLoader.getPersonInfo(mContext,userId, new MyInfoLoader.PersonInter() {
            @Override
            public void personInfo(DynamicListViewJsonEntity Entity) {
                if (Entity != null) {
                    mHomeEditView.setDynamicListViewJsonEntity(Entity);
                    // The entity is already handed to the view, but with no records there is no
                    // first record to read, so this stops before get(0).
                    if (Entity.getData() == null || Entity.getData().isEmpty()) {
                        return;
                    }
                    userInfoBeanMap = new UserInfoBeanMap();
                    userInfoBeanMap.setMap(Entity.getData().get(0));
                    mHomeEditView.setUserInforBeanMap(userInfoBeanMap);

                    fillDataToWidget(Entity);
                } else {
                    mHomeEditView.goToFrontActivity();
                    mHomeEditView.displayTip("获取个人信息失败");
                }
            }
        });
    }

    /**
     * Only the first record is used; getData() is expected to be non-null, which initData checks
     * before calling this.
     */
    public void fillDataToWidget(DynamicListViewJsonEntity Entity) {
        if (Entity != null) {
            if (Entity.getData().size() > 0) {
                dataMapObj = Entity.getData().get(0);
                mHomeEditView.resetData(dataMapObj);
            }
        }
    }

    /**
     * 显示缓存图像
     */
    public void showCacheImg(final String photoFileUrl) {
        // The empty check comes first and cannot throw on null, so only a non-empty URL is loaded,
        // as its 100 by 100 variant from FileUrl.
        if (!"".equals(photoFileUrl)
                && photoFileUrl != null) {// 需要判断原始的字符串不为空
            String imageUrl = FileUrl.getImageUrlW100H100(photoFileUrl);
            mHomeEditView.loadWebImg(imageUrl);
        }
    }

    /**
     * 剪切图片
     *
     * @param uri
     */
    public void startPhotoZoom(Uri uri) {

        // Builds a system crop request whose result comes back to the activity under request code
        // 2.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/jpeg");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 320);
        intent.putExtra("outputY", 320);
        intent.putExtra("scale", true);// 若为false，则表示不缩放
        // With no bitmap returned in the result, the cropped image is read from the output file
        // set below.
        intent.putExtra("return-data", false);// 是否将数据保留在Bitmap中返回
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(SdcardManager.instance().getImageCache(), IMAGE_FILE_NAME)));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        ((Activity) mContext).startActivityForResult(intent, 2);
    }

    /**
     * fileName is a local path that is uploaded with the size the view reports, cut to int; flag
     * "photo" also hides the progress and stores the server path.
     */
    public void setFileTransfer(final String fileName, final String flag, final boolean fileFlag) {
        FileHttpHelper.uploadImage(mContext, new File(fileName), (int) mHomeEditView.getfileSize(), new FileListener() {
            @Override
            public void fileError(String oldPath, String msg) {
                DialogBuilder.dismissDialog();
                mHomeEditView.hideProgress();
                DialogUtil.showToast(mContext, mContext.getString(R.string.upload_fail));
            }

            @Override
            public void onProgress(String oldPath, int bytesWritten, int
                    totalSize) {
                // Percentage of bytes sent, in integer math; for example 512 of 2048 bytes gives
                // 51200 / 2048 = 25.
                final int progress = bytesWritten * 100 / totalSize;
                updateTransferProgress(progress, totalSize);
            }

            @Override
            public void onSuccess(String oldPath, String savedFileAbsolutePath) {
                DialogBuilder.dismissDialog();
                // flag must be non-null, since equals is called on it.
                if (flag.equals("photo")) {
                    mHomeEditView.hideProgress();
                    mHomeEditView.setPhotoFileUrl(savedFileAbsolutePath);
                }
                mHomeEditView.setHeadPortraitBtn(fileName);

                DialogUtil.showToast(mContext, mContext.getString(R.string.upload_success));
                // Re-saves the current user's login record with the same account, password and
                // name but the new local file as its image, so the record for this user must
                // already exist.
                LoginAccountInfo info = LoginManager.getInstance().getLoginInfoByAccount(WiseApplication.getUserId_2());
                LoginManager.getInstance().addLoginAccount(WiseApplication.getUserId_2(),
                        info.getAccount(), info.getPassword(),
                        info.getUserName(), fileName);

                // Marks the profile as edited and saves it, so the upload is followed by an update
                // request.
                mHomeEditView.setEditStatus(true);
                savePersonInformation();
            }
        });
    }


    /**
     * 保存个人信息
     */
    public void savePersonInformation() {
        /* $http参数 */
        HashMap<String, String> params = new HashMap<>();
        // Sends the view's person information as JSON under entity "User". On success only the
        // dialog is closed, with no toast; a refusal says so.
        params.put("entityName", "User");
        // The view's map is sent as one JSON string in entityData.
        params.put("entityData", JsonHelper.objectToJson(mHomeEditView.getPersonInformation()));

        OkHttpUtil.post((Activity) mContext, "mobileApp/update", params, new OkHttpResponseListener() {

            @Override
            public void onSuccess(String jsonObject) {
                DialogBuilder.dismissDialog();
                if (JsonHelper.checkErrorNodeExists(jsonObject)) {
                    DialogUtil.showToast(mContext, "保存失败");
                }
            }

            @Override
            public void onFail(String msg) {
                DialogBuilder.dismissDialog();
                DialogUtil.showToast(mContext, msg);
            }
        });
    }

    /**
     * 刷新进度条
     *
     * @param progress
     */
    public void updateTransferProgress(int progress, int totalSize) {
        mHomeEditView.updateTransferProgress(progress, totalSize);
    }
}
