/*
 * Presenter for a screen that publishes an announcement. It takes photos picked in another screen,
 * compresses them with Luban and uploads the compressed files one after another through
 * OaUploadFileTask. Successful uploads go into mUploadFileList, which backs the view's image grid,
 * preview, deletion and remaining-slot count. mFailedCount is shared between the compression
 * callbacks and the upload chain, so the final toast counts failures from both stages of one
 * batch. Submitting checks the title and content from the view, joins the uploaded URLs and sizes
 * with "|||", and hands them to the view.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.announcement.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.oa.announcement.view.ISktPublishAnnouncementView;
import cn.talvotor.shell.unicomcenter.activity.oa.common.module.task.OaUploadFileTask;
import cn.talvotor.shell.unicomcenter.activity.oa.report.module.bean.UploadImgBean;
import cn.talvotor.shell.unicomcenter.data.common.PhotoInfo;
import cn.talvotor.shell.unicomcenter.utils.file.SdcardManager;

import com.melderia.melderia_lib_v1.compression.Luban;
import com.melderia.melderia_lib_v1.compression.OnCompressListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 发布公告页面P层
 */
public class SktPublishAnnouncementPresenter {

    // P层的上下文对象
    private Activity mAct;

    // V层的接口
    private ISktPublishAnnouncementView mView;

    /**
     * Successfully uploaded images in upload order; an index here is the same position the view
     * receives in addImgByPosition and removeImgByPosition.
     */
    private List<UploadImgBean> mUploadFileList = new ArrayList<>();

    private OaUploadFileTask mUploadTask;

    /**
     * Reset to 0 at the start of each selection batch, then raised by each compression error and
     * each failed upload in that batch.
     */
    private int mFailedCount;

    // 限制最大图片数量为9
    private final int MAX_FILE_NUM = 9;

    public SktPublishAnnouncementPresenter(Activity act, ISktPublishAnnouncementView view) {
        mAct = act;
        mView = view;
        // One upload task is created per presenter and reused for every file.
        mUploadTask = new OaUploadFileTask(act);
    }

    /**
     * 处理选择图片结果
     */
    public void operationSelectImg(Intent data) {
        // A missing extra or an empty list returns quietly, before any progress dialog is shown.
        if (data == null || data.getSerializableExtra("select_photo") == null) {
            return;
        }
        List<PhotoInfo> photoList = (List<PhotoInfo>) data.getSerializableExtra("select_photo");
        if (photoList == null || photoList.isEmpty()) {
            return;
        }

        // The whole batch is rejected rather than trimmed: with 7 already uploaded, picking 3
        // gives 10 > 9, so nothing is compressed.
        if (photoList.size() + mUploadFileList.size() > MAX_FILE_NUM) {
            mView.showToastMsg(mAct.getString(R.string.photo_is_full));
            return;
        }

        mView.showProgressDialog(mAct.getString(R.string.text_please_wait_for_uploading));

        List<String> paths = new ArrayList<>();
        for (PhotoInfo photo : photoList) {
            paths.add(photo.getPath_absolute());
        }

        mFailedCount = 0;

        // 异步压缩，全部压缩结束之后再上传
        final List<String> readyUpList = new ArrayList<>();
        // The target dir is the app's image cache, so the compressed copies, not the picked
        // originals, are what get uploaded.
        Luban.with(mAct)
                .load(paths)
                .ignoreBy(200)
                .setTargetDir(SdcardManager.instance().getImageCache())
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        readyUpList.add(file.getPath());
                        // Upload starts on whichever callback completes the count. With 4 paths, 3
                        // successes and 1 error, the fourth callback uploads the 3 compressed
                        // files.
                        if (readyUpList.size() + mFailedCount == paths.size()) {
                            uploadPhotoList(readyUpList, 0);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mFailedCount++;
                        if (readyUpList.size() + mFailedCount == paths.size()) {
                            uploadPhotoList(readyUpList, 0);
                        }
                    }
                }).launch();
    }

    /**
     * 依次上传图片
     */
    private void uploadPhotoList(final List<String> photoList, int index) {
        // Reached when every compression failed, so nothing is uploaded and a failure toast is
        // shown.
        if (photoList.isEmpty()) {
            mView.hideProgressDialog();
            mView.showToastMsg(mAct.getString(R.string.upload_fail));
            return;
        }
        if (index < 0 || index >= photoList.size()) {
            return;
        }
        // The next file is uploaded only from inside the previous file's callback, so uploads run
        // one at a time and the index grows by one each step.
        mUploadTask.uploadFile(photoList.get(index), 1, new OaUploadFileTask.OnUploadFinishListener() {
            @Override
            public void uploadSuccess(boolean isSuccess, String uploadUrl, String fileSize) {
                if (isSuccess) {
                    UploadImgBean imgBean = new UploadImgBean();
                    imgBean.setLocalUrl("file://" + photoList.get(index));
                    imgBean.setUpLoadUrl(uploadUrl);
                    imgBean.setSize(fileSize);
                    mUploadFileList.add(imgBean);
                    // The new bean was just appended, so its position is size - 1.
                    mView.addImgByPosition(mUploadFileList.size() - 1);
                } else {
                    mFailedCount++;
                }
                // Only the last file's callback closes the dialog and reports. A result with
                // isSuccess false is counted like uploadFailed.
                if (index == photoList.size() - 1) {
                    mView.hideProgressDialog();
                    if (mFailedCount > 0) {
                        mView.showToastMsg("上传完毕，上传失败" + mFailedCount + "张");
                    } else {
                        mView.showToastMsg(mAct.getString(R.string.upload_success));
                    }
                    mView.setUploadImgNum("" + mUploadFileList.size());
                } else {
                    uploadPhotoList(photoList, index + 1);
                }
            }

            @Override
            public void uploadFailed(int code) {
                mFailedCount++;
                // A failure on the last file ends the batch with the generic failure toast and
                // still refreshes the shown count.
                if (index == photoList.size() - 1) {
                    mView.hideProgressDialog();
                    mView.showToastMsg(mAct.getString(R.string.upload_fail));
                    mView.setUploadImgNum("" + mUploadFileList.size());
                } else {
                    uploadPhotoList(photoList, index + 1);
                }
            }

            @Override
            public void uploadStateChange(long currentBytes, long contentLength, int state) {

            }
        });
    }


    /**
     * Returns the live list itself, so a caller's changes alter the presenter's state.
     */
    public List<UploadImgBean> getUploadFileList() {
        return mUploadFileList;
    }

    /**
     * 根据当前位置从图片集合中删除对应文件
     */
    public void deleteImgByPositoin(int position) {
        // Out-of-range positions are ignored, so the list and the view's items stay aligned.
        if (position < 0 || position >= mUploadFileList.size()) {
            return;
        }
        mUploadFileList.remove(position);
        mView.setUploadImgNum("" + mUploadFileList.size());
        mView.removeImgByPosition(position);
    }

    /**
     * 根据当前位置预览具体图片
     */
    public void previewImg(int position) {
        if (position < 0 || position >= mUploadFileList.size()) {
            return;
        }
        List<PhotoInfo> photoList = new ArrayList<>();
        for (UploadImgBean img : mUploadFileList) {
            PhotoInfo photo = new PhotoInfo();
            photo.setPath_file(img.getLocalUrl());
            photo.setPath_absolute(img.getLocalUrl());
            photo.setImage_id(photoList.size());
            photoList.add(photo);
        }
        mView.startPreviewImgPage(photoList, position);
    }

    /**
     * 返回当前还可以选择图片数量
     */
    public int getLastFileNum() {
        // Remaining slots, e.g. 9 - 2 uploaded = 7; deleting an image frees a slot.
        return MAX_FILE_NUM - mUploadFileList.size();
    }

    /**
     * 跳转到公告发布确认页面
     */
    public void submitAnnouncementNext() {
        // 公告标题
        String annName = mView.getAnnouncementName();
        // A blank or whitespace-only title stops submission with a toast.
        if (TextUtils.isEmpty(annName.trim())) {
            mView.showToastMsg("请填写公告标题");
            return;
        }
        // 公告数据
        String annData = mView.getAnnouncementData();
        if (TextUtils.isEmpty(annData.trim())) {
            mView.showToastMsg("请填写公告内容");
            return;
        }
        String fileUrls = "";
        String fileSizes = "";
        // Two images with URLs a and b and sizes 10 and empty give "a|||b" and "10". Empty sizes
        // are skipped, so the two strings can hold different item counts.
        if (mUploadFileList != null && !mUploadFileList.isEmpty()) {
            for (UploadImgBean img : mUploadFileList) {
                fileUrls = fileUrls + img.getUpLoadUrl() + "|||";
                if (!TextUtils.isEmpty(img.getSize())) {
                    fileSizes = fileSizes + img.getSize() + "|||";
                }
            }
            // Only the trailing separator of three characters is removed.
            if (fileUrls.endsWith("|||")) {
                fileUrls = fileUrls.substring(0, fileUrls.length() - 3);
            }
            if (fileSizes.endsWith("|||")) {
                fileSizes = fileSizes.substring(0, fileSizes.length() - 3);
            }
        }

        // With no images, both strings are passed empty.
        mView.startAnnouncementSubmitPage(fileUrls, fileSizes);
    }

    /**
     * 是否含有上传的图片
     */
    public boolean hadUploadPic() {
        return mUploadFileList != null && !mUploadFileList.isEmpty();
    }
}
