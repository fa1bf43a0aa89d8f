/*
 * Drives a screen for publishing a circle post. It keeps the draft's photos, optional video,
 * location, reminded contacts and visibility range, and turns results from picker screens into
 * calls on ISktPublishCircleView. mSelectPicList normally ends with a placeholder PhotoInfo whose
 * image id is -99, which serves as the add tile. Submitting takes one of three paths. Photos are
 * compressed, uploaded one at a time, merged into one picture and uploaded again; or a video and
 * its thumbnail upload in parallel; or only text is sent. Each successful path ends in
 * submitCircleContext, which posts every collected field in one request.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.circle.presenter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.activity.message.view.activity.ImAddMemberActivity;
import cn.talvotor.shell.unicomcenter.activity.oa.circle.SktCirclePermissionActivity;
import cn.talvotor.shell.unicomcenter.activity.oa.circle.view.ISktPublishCircleView;
import cn.talvotor.shell.unicomcenter.data.common.BaseBean;
import cn.talvotor.shell.unicomcenter.data.common.LocationBean;
import cn.talvotor.shell.unicomcenter.data.common.PhotoInfo;
import cn.talvotor.shell.unicomcenter.data.common.VideoInfo;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;
import cn.talvotor.shell.unicomcenter.utils.BitmapUtil;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.file.FileHttpHelper;
import cn.talvotor.shell.unicomcenter.utils.file.FileListener;
import cn.talvotor.shell.unicomcenter.utils.file.SdcardManager;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;
import cn.talvotor.shell.unicomcenter.utils.netease.utils.BitmapCompressUtil;

import com.melderia.melderia_lib_v1.compression.Luban;
import com.melderia.melderia_lib_v1.compression.OnCompressListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SktPublishCirclePresenter {
    private Activity mAct;
    private ISktPublishCircleView mView;
    /**
     * When this is 5, submitCreateCircle counts any list entry as a photo, and success shows
     * share_circle_success instead of create_trends_success.
     */
    private int mFromType;
    /**
     * Starts as an empty bean so setLocation can fill it in place. operationLocationInfo replaces
     * it and may leave it null, which submitCircleContext treats like no location.
     */
    private LocationBean mSelectLocation = new LocationBean();
    /**
     * Remote paths of the uploaded photos in upload order, joined by getUploadPic.
     */
    private List<String> mUploadImgList = new ArrayList();
    /**
     * Index into compressPaths of the next file uploadPictureList sends. It is reset to 0 once
     * compression finishes.
     */
    private int mUploadCount = 0;
    /**
     * Contacts allowed to see the post when showType is 0. showRangeSelect empties it for the
     * public range, so privateUser is then sent empty.
     */
    private List<Contact> partContactList = new ArrayList();
    // 0: visible to the selected contacts only, 1: visible to everyone
    private int showType = 1;
    private List<Contact> mReminderList = new ArrayList();
    /**
     * Draft photos, normally followed by the -99 placeholder. Most size checks count that
     * placeholder, so a size of 1 means no real photo.
     */
    private List<PhotoInfo> mSelectPicList = new ArrayList();
    private String mVideoRemotePath;
    /**
     * Remote path of the thumbnail in a video post, or of the merged picture in a photo post. It
     * is sent as titleUrl.
     */
    private String mVideoThumbRemotePath;
    /**
     * Null means no video is chosen. handleRecordVideo and the picker result set it, and
     * previewVideoResult clears it.
     */
    private VideoInfo mSelectVideoInfo;

    public SktPublishCirclePresenter(Activity act, int fromType, ISktPublishCircleView view) {
        mAct = act;
        mView = view;
        mFromType = fromType;
        // Seeds the list with the placeholder so the grid starts with only the add tile.
        addAddPickBean();
    }

    public void showRangeSelect(Intent data) {
        // A missing type extra reads as 0, so only an explicit nonzero value selects the public
        // range. For example, 3 becomes 1.
        showType = data.getIntExtra("type", 0) == 0 ? 0 : 1;
        // Cleared before the check so that switching back to public drops the earlier contact
        // selection.
        partContactList.clear();
        if (showType == 0) {
            List<Contact> contacts = (List<Contact>) data.getSerializableExtra("contacts");
            if (null != contacts && contacts.size() > 0) {
                partContactList.addAll(contacts);
            }
        }
        if (showType == 0) {
            mView.setSelectRange(mAct.getString(R.string.event_activity_part_title));
        } else if (showType == 1) {
            mView.setSelectRange(mAct.getString(R.string.event_activity_open));
        }

    }

    public void jumpToPermissionActivity(Activity activity, int requstCode) {
        SktCirclePermissionActivity.showSktCirclePermission(activity, showType, partContactList, requstCode);
    }

    public void jumpToSelectReminderActivity(Activity activity) {
        // Builds the already reminded ids as a comma-terminated string, e.g. ids u1 and u2 give
        // "u1,u2,". This string is passed to the member picker along with fixed arguments.
        StringBuffer stringBuffer = new StringBuffer("");
        for (Contact contact : mReminderList) {
            stringBuffer.append(contact.getUserId() + ",");
        }
        ImAddMemberActivity.showAddMember(activity, 11, null, "",
                stringBuffer.toString(), 10);
    }

    public void operationAltData(Intent data) {
        // Only the first entry matching the current user is removed before the loop stops. The
        // rest replaces the reminder list wholesale instead of being merged.
        if (data != null && data.getSerializableExtra("select_user") != null) {
            List<Contact> resultList = (List<Contact>) data.getSerializableExtra("select_user");
            if (resultList != null) {
                for (int i = 0; i < resultList.size(); i++) {
                    if (WiseApplication.getUserId_2().equals(resultList.get(i).getUserId())) {
                        resultList.remove(i);
                        break;
                    }
                }
                mReminderList.clear();
                mReminderList.addAll(resultList);
                mView.setRemindUser(mReminderList);
            }
        }
    }

    public void operationLocationInfo(Intent data) {
        if (data != null && data.getExtras() != null) {
            // The extra replaces the bean outright, so a result with no location leaves
            // mSelectLocation null.
            mSelectLocation = (LocationBean) data.getExtras().getSerializable("location");
            if (mSelectLocation != null) {
                // A title of "no" is shown as the current-location label, and submitCircleContext
                // sends blank location fields for it.
                if ("no".equals(mSelectLocation.getTitle())) {
                    mView.setLocationAddress(mAct.getString(R.string.text_current_location));
                } else {
                    mView.setLocationAddress(mSelectLocation.getProvince() + "·" + mSelectLocation.getTitle());
                }
            }
        }
    }

    public void setLocation(String province, String title, double lng, double lat) {
        // Ignored unless both texts are present and neither coordinate is exactly 0. As a result,
        // setLocation never stores a point with a zero latitude or longitude.
        if (!TextUtils.isEmpty(province) && !TextUtils.isEmpty(title) && lat != 0 && lng != 0) {
            mSelectLocation.setLat(lat);
            mSelectLocation.setLng(lng);
            mSelectLocation.setProvince(province);
            mSelectLocation.setTitle(title);
            mView.setLocationAddress(province + "·" + title);
        }
    }

    public boolean goBackDirect() {
        // True only when the text is empty, no video is set and the list holds at most the
        // placeholder.
        return !TextUtils.isEmpty(mView.getCircleContent()) || null != mSelectVideoInfo ? false : mSelectPicList.size() <= 1;
    }

    public String getUploadPic() {
        StringBuilder sBuilder = new StringBuilder("");
        // Joins the remote paths with "@@@" between them but not after, e.g. a and b give "a@@@b".
        // An empty list gives "".
        if (mUploadImgList != null && !mUploadImgList.isEmpty()) {
            for (int i = 0; i < mUploadImgList.size(); i++) {
                sBuilder.append(mUploadImgList.get(i));
                if (i < mUploadImgList.size() - 1) {
                    sBuilder.append("@@@");
                }
            }
        }
        return sBuilder.toString();
    }

    private String getReminder() {
        StringBuilder sBuilder = new StringBuilder("");
        for (Contact contact : mReminderList) {
            sBuilder.append(contact.getUserId()).append("@@@");
        }
        return sBuilder.toString();
    }

    /**
     * Same trailing-separator format as getReminder, built from the visibility contacts.
     */
    private String getWhoCanSee() {
        StringBuilder sBuilder = new StringBuilder("");
        for (Contact contact : partContactList) {
            sBuilder.append(contact.getUserId()).append("@@@");
        }
        return sBuilder.toString();
    }

    public List<Contact> getReminderList() {
        return mReminderList;
    }

    private void addMoreMedia() {
        // More than one entry means real photos exist, so only the photo capture option is
        // offered. The video capture option appears only while the grid holds just the
        // placeholder.
        if (mSelectPicList.size() > 1) {
            String[] items = new String[]{mAct.getString(R.string.event_activity_take_photos), mAct.getString(R.string.text_select_from_album)};
            mView.showSelectDialog(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // which is the index into items: 0 is the capture entry and 1 the album entry.
                    if (which == 0) {
                        mView.takeImgOrVideo("take_pic");
                    } else if (which == 1) {
                        startSelectPhoto();
                    }
                }
            });
        } else {
            String[] items = new String[]{mAct.getString(R.string.text_take_video), mAct.getString(R.string.text_select_from_album)};
            mView.showSelectDialog(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        mView.takeImgOrVideo("take_vid_pic");
                    } else if (which == 1) {
                        startSelectPhoto();
                    }
                }
            });
        }
    }

    public boolean hasSelectMedia() {
        // A size above one means a real photo sits beside the placeholder.
        return mSelectPicList.size() > 1 || null != mSelectVideoInfo;
    }

    public void handleRecordVideo(String videoPath) {
        // No thumbnail path is set here, so upLoadVideo generates one if it reads empty.
        mSelectVideoInfo = new VideoInfo();
        mSelectVideoInfo.setMediaPath(videoPath);
        mView.showSelectVideo(videoPath);
    }

    public void shareSelectPhoto(ArrayList<String> images) {
        // Replaces the whole list, placeholder included, with the shared paths and adds no
        // placeholder back. For that reason, mFromType 5 counts from zero in submitCreateCircle.
        mSelectPicList.clear();
        for (String path : images) {
            PhotoInfo photoInfo = new PhotoInfo();
            photoInfo.setPath_absolute(path);
            photoInfo.setPath_file(path);
            mSelectPicList.add(photoInfo);
        }
        mView.showSelectedPhoto(mSelectPicList);
    }

    public void startSelectPhoto() {
        List<PhotoInfo> selectedPhotos = new ArrayList<>();
        // Already chosen photos, without the placeholder, go to the picker with mode 0. With none
        // chosen, the empty list goes with mode 2.
        if (mSelectPicList.size() > 1) {
            for (int i = 0; i < mSelectPicList.size(); i++) {
                if (mSelectPicList.get(i).getImage_id() != -99) {
                    selectedPhotos.add(mSelectPicList.get(i));
                }
            }
            mView.startSelectPhotoPage(selectedPhotos, 0);
        } else {
            mView.startSelectPhotoPage(selectedPhotos, 2);
        }
    }

    public void operationClearInfoOfTakePhoto(Intent data) {
        if (data != null && data.getExtras() != null) {
            Bundle bundle = data.getExtras();
            // A video result takes precedence, so a bundle holding both keys never reaches the
            // photo branch.
            if (bundle.containsKey("selected_video_info")) {
                VideoInfo videoInfo = (VideoInfo) bundle.getSerializable("selected_video_info");
                if (videoInfo != null) {
                    if (!TextUtils.isEmpty(videoInfo.getMediaPath())) {
                        mSelectVideoInfo = videoInfo;
                        mView.showSelectVideo(mSelectVideoInfo.getMediaPath());
                    }
                }
            } else if (bundle.containsKey("select_photo")) {
                List<PhotoInfo> pictureList = (List<PhotoInfo>) data.getExtras().getSerializable("select_photo");
                if (pictureList != null && pictureList.size() > 0) {
                    // New photos go before the placeholder so it stays last, e.g. [p1, add] plus
                    // [p2, p3] gives [p1, p2, p3, add].
                    if (mSelectPicList.size() > 0 && mSelectPicList.get(mSelectPicList.size() - 1).getImage_id() == -99) {
                        mSelectPicList.addAll(mSelectPicList.size() - 1, pictureList);
                    } else {
                        mSelectPicList.addAll(pictureList);
                    }
                    // Past nine entries the placeholder is dropped. For example, nine photos plus
                    // the placeholder make size 10, which leaves the nine photos.
                    if (mSelectPicList.size() > 9) {
                        removeAddMore();
                    }
                    mView.showSelectedPhoto(mSelectPicList);
                }
            }
        }
    }

    private void removeAddMore() {
        // Only a trailing -99 entry is removed, so real photos are never dropped here.
        if (mSelectPicList.size() > 0 && mSelectPicList.get(mSelectPicList.size() - 1).getImage_id() == -99) {
            mSelectPicList.remove(mSelectPicList.size() - 1);
        }
    }

    public void previewVideoResult(Intent data) {
        // Only a result with delete_flag true clears the video. The photo grid is shown again
        // first so the add tile returns.
        if (null != data && data.getBooleanExtra("delete_flag", false)) {
            mView.showSelectedPhoto(mSelectPicList);
            mView.deleteVideo();
            mSelectVideoInfo = null;
        }
    }

    private String getVideoThumbPath(String videoPath, String videoName) {
        // The thumbnail is cached in the user's video cache "thumb" folder under the video file's
        // own name. A later call for the same video therefore returns the existing file without
        // decoding.
        String thumbSavePath = SdcardManager.instance().getVideoCache(WiseApplication.getUserId_2(), "thumb") + "/" + videoName;
        File cacheFile = new File(thumbSavePath);
        boolean result = false;
        if (!cacheFile.exists()) {
            try {
                Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
                result = BitmapCompressUtil.saveBitmapToLocal(bitmap, thumbSavePath);
                if (result) {
                    return thumbSavePath;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Reached when saving fails or throws. The empty result makes upLoadVideo abort.
            thumbSavePath = "";
        }
        return thumbSavePath;
    }

    private void addAddPickBean() {
        PhotoInfo addBean = new PhotoInfo();
        // The -99 id is the sentinel every other method checks to skip or find the add tile.
        addBean.setImage_id(-99);
        mSelectPicList.add(addBean);
    }

    public void operationClickPic(int position) {
        // Positions outside the list are ignored.
        if (position >= 0 && position < mSelectPicList.size()) {
            PhotoInfo imgBean = mSelectPicList.get(position);
            // The placeholder sits last whenever it is present, so filtering it out keeps real
            // photos at the same indices and position stays valid for the preview.
            if (-99 == imgBean.getImage_id()) {
                addMoreMedia();
            } else {
                List<PhotoInfo> temptPicList = new ArrayList<>();
                for (int i = 0; i < mSelectPicList.size(); i++) {
                    if (mSelectPicList.get(i).getImage_id() != -99) {
                        temptPicList.add(mSelectPicList.get(i));
                    }
                }
                mView.previewHadUploadPic(temptPicList, position);
            }
        }
    }

    public void onClickReminder(int position) {
        jumpToSelectReminderActivity(mAct);
    }

    public void checkDeletePic(Intent data) {
        if (data != null && data.getExtras() != null) {
            List<PhotoInfo> photoInfoList = (List<PhotoInfo>) data.getExtras().getSerializable("select_photo");
            // The returned list replaces the draft list. The add tile is restored only below nine
            // photos: 8 photos get it back, 9 do not.
            mSelectPicList.clear();
            mSelectPicList.addAll(photoInfoList);
            if (photoInfoList.size() < 9) {
                addAddPickBean();
            }
            mView.showSelectedPhoto(mSelectPicList);
        }
    }

    public void setVideoRemotePath(String path) {
        mVideoRemotePath = path;
    }

    public void submitCreateCircle() {
        // The dialog stays up across the whole upload chain. Each path hides it on failure or once
        // the post request answers.
        mView.showProgressDialog(null);
        // With mFromType 5 any entry counts as a photo. Otherwise more than one entry is needed,
        // because one entry is only the placeholder. Photos win over a video, and text alone is
        // posted when neither is chosen.
        if (mFromType == 5 ? mSelectPicList.size() > 0 : mSelectPicList.size() > 1) {
            upLoadImage();
        } else if (null != mSelectVideoInfo) {
            upLoadVideo(mSelectVideoInfo.getMediaPath(), mSelectVideoInfo.getThumbPath());
        } else {
            submitCircleContext();
        }
    }

    public void submitCircleContext() {
        String circleData = mView.getCircleContent();
        HashMap<String, String> params = new HashMap<String, String>();
        // A null bean, a missing province or title, or the "no" title all send blank location
        // fields.
        if (mSelectLocation == null || TextUtils.isEmpty(mSelectLocation.getProvince()) || TextUtils.isEmpty(mSelectLocation.getTitle()) || "no".equals(mSelectLocation.getTitle())) {
            params.put("location", "");
            params.put("longitude", "");
            params.put("latitude","");
        } else {
            params.put("location", mSelectLocation.getProvince() + "·" + mSelectLocation.getTitle());
            // Coordinates become decimal strings by concatenation, e.g. 116.4 becomes "116.4".
            params.put("longitude", "" + mSelectLocation.getLng());
            params.put("latitude","" + mSelectLocation.getLat());
        }
        params.put("content", circleData);
        // Both URLs stay null for a text-only post. For a photo post, titleUrl carries the merged
        // picture.
        params.put("titleUrl", mVideoThumbRemotePath);
        params.put("videoUrl", mVideoRemotePath);
        params.put("picUrls", getUploadPic());
        params.put("remindUser", getReminder());
        // permission carries showType as 0 or 1.
        params.put("permission", String.valueOf(showType));
        params.put("privateUser", getWhoCanSee());

        OkHttpUtil.post(mAct, "mobileCircle/saveDynamic", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                mView.hideProgressDialog();
                BaseBean baseBean = GsonUtil.gsonToBean(result, BaseBean.class);
                // Status 0 means saved and leaves the page. Any other status shows a generic
                // failure and keeps the page open.
                if (baseBean.getStatus() == 0) {
                    if (mFromType == 5) {
                        mView.showToastMsg(mAct.getString(R.string.share_circle_success));
                    } else {
                        mView.showToastMsg(mAct.getString(R.string.create_trends_success));
                    }
                    mView.backPrePage();
                } else {
                    mView.showToastMsg(mAct.getString(R.string.save_failed));
                }

            }

            @Override
            public void onFail(String errorMsg) {
                mView.hideProgressDialog();
                mView.showToastMsg(errorMsg);
            }
        });
    }

    private int videoUpState = 0;// 当封面和视频都上传以后才可以上传服务器；

    /**
     * Starts the thumbnail and video uploads together, and videoUpState records whether one has
     * already finished. Whichever callback sees 1 is the second to finish, and it submits the
     * post.
     */
    public void upLoadVideo(String videoPath, String thumbPath) {
        if (TextUtils.isEmpty(videoPath)) {
            mView.showToastMsg(mAct.getString(R.string.upload_fail));
            return;
        }
        File videoFile = new File(videoPath);
        if (!videoFile.exists()) {
            mView.showToastMsg(mAct.getString(R.string.upload_fail));
            return;
        }
        final long size = videoFile.length();
        mView.showProgressDialog(null);
        // Reset before starting so a state left by an earlier attempt cannot trigger an early
        // submit.
        videoUpState = 0;
        // Without a given thumbnail, one is generated from the video. If that fails, the method
        // returns before any upload starts.
        if (TextUtils.isEmpty(thumbPath)) {
            thumbPath = getVideoThumbPath(videoPath, videoFile.getName());
            if (TextUtils.isEmpty(thumbPath)) {
                mView.hideProgressDialog();
                mView.showToastMsg(mAct.getString(R.string.upload_fail));
                return;
            }
        }
        File thumbF = new File(thumbPath);
        FileHttpHelper.uploadImage(mAct, thumbF, (int) thumbF.length(), new FileListener() {
            @Override
            public void onProgress(String oldPath, int bytesWritten, int totalSize) {

            }

            @Override
            public void onSuccess(String oldPath, String savedFileAbsolutePath) {
                // Stored before the state check so the path is in place whichever upload ends
                // last.
                mVideoThumbRemotePath = savedFileAbsolutePath;
                if (videoUpState == 1) {
                    mView.hideProgressDialog();
                    mView.showToastMsg(mAct.getString(R.string.upload_success));
                    mVideoThumbRemotePath = savedFileAbsolutePath;
                    submitCircleContext();
                } else {
                    videoUpState = 1;
                }
            }

            @Override
            public void fileError(String oldPath, String msg) {
                // A failure never changes videoUpState, so the post is not submitted after either
                // upload fails.
                mVideoThumbRemotePath = null;
                mVideoRemotePath = null;
                mView.hideProgressDialog();
                mView.showToastMsg(mAct.getString(R.string.upload_fail));
            }
        });

        FileHttpHelper.uploadFile(mAct, videoFile, (int) size, new FileListener() {
            @Override
            public void onProgress(String oldPath, int bytesWritten, int totalSize) {

            }

            @Override
            public void onSuccess(String oldPath, String savedFileAbsolutePath) {
                // Same pattern as the thumbnail callback: store the path, then submit only if the
                // other upload already set the state to 1.
                mVideoRemotePath = savedFileAbsolutePath;
                if (videoUpState == 1) {
                    mView.hideProgressDialog();
                    mView.showToastMsg(mAct.getString(R.string.upload_success));
                    mVideoRemotePath = savedFileAbsolutePath;
                    submitCircleContext();
                } else {
                    videoUpState = 1;
                }
            }

            @Override
            public void fileError(String oldPath, String msg) {
                mVideoThumbRemotePath = null;
                mVideoRemotePath = null;
                mView.hideProgressDialog();
                mView.showToastMsg(mAct.getString(R.string.upload_fail));
            }
        });
    }


    public void handleTakePicture(String path) {
        PhotoInfo photoInfo = new PhotoInfo();
        photoInfo.setPath_file(path);
        photoInfo.setPath_absolute(path);
        // A captured photo goes before the placeholder, and past nine entries the placeholder is
        // dropped, as in operationClearInfoOfTakePhoto.
        if (mSelectPicList.size() > 0 && mSelectPicList.get(mSelectPicList.size() - 1).getImage_id() == -99) {
            mSelectPicList.add(mSelectPicList.size() - 1, photoInfo);
        } else {
            mSelectPicList.add(photoInfo);
        }
        if (mSelectPicList.size() > 9) {
            removeAddMore();
        }
        mView.showSelectedPhoto(mSelectPicList);
    }

    /**
     * Compressed files in the order their compression callbacks arrive, which is also the order
     * uploadPictureList sends them.
     */
    List<File> compressPaths = new ArrayList<>();

    public void upLoadImage() {
        final List<String> picPaths = new ArrayList<>();
        // Only real photos are compressed, since the placeholder is never given a path.
        for (PhotoInfo photoInfo : mSelectPicList) {
            if (photoInfo.getImage_id() != -99)
                picPaths.add(photoInfo.getPath_absolute());
        }
        compressPaths.clear();
        // Compressed copies go to the image cache. onSuccess fires once per file, and uploading
        // starts only when every file is in compressPaths.
        Luban.with(mAct).load(picPaths).ignoreBy(250).setTargetDir(SdcardManager.instance().getImageCache()).setCompressListener(new OnCompressListener() { //设置回调
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(File file) {
                compressPaths.add(file);
                // Uploading begins only when the number of compressed files equals the number of
                // source photos. An error on any file hides the dialog and stops.
                if (compressPaths.size() == picPaths.size()) {
                    mUploadCount = 0;
                    mUploadImgList.clear();
                    uploadPictureList();
                }
            }

            @Override
            public void onError(Throwable e) {
                mView.hideProgressDialog();
                mView.showToastMsg(mAct.getString(R.string.upload_fail));
            }
        }).launch();

    }

    /**
     * Uploads one file per call and recurses from the success callback, so uploads run strictly
     * one after another. The first failure ends the chain and nothing is posted.
     */
    private void uploadPictureList() {
        File file = compressPaths.get(mUploadCount);

        FileHttpHelper.uploadImage(mAct, file, (int) file.length(), new FileListener() {
            @Override
            public void onProgress(String oldPath, int bytesWritten, int totalSize) {

            }

            @Override
            public void onSuccess(String oldPath, String savedFileAbsolutePath) {
                mUploadCount++;
                mUploadImgList.add(savedFileAbsolutePath);
                // After the last upload, e.g. count 3 of 3, the merged cover upload starts.
                if (mUploadCount == compressPaths.size()) {
                    upMergeImage();
                } else {
                    uploadPictureList();
                }
            }

            @Override
            public void fileError(String oldPath, String msg) {
                mView.hideProgressDialog();
                mView.showToastMsg(mAct.getString(R.string.upload_fail));
            }
        });
    }

    /**
     * Merges the compressed photos into one picture and uploads it before posting. A merge that
     * cannot find a file ends with the failure toast.
     */
    private void upMergeImage() {
        String fileName = null;
        try {
            fileName = BitmapUtil.mergeTrendPictures(compressPaths);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            mView.hideProgressDialog();
            mView.showToastMsg(mAct.getString(R.string.upload_fail));
            return;
        }
        // The file length is narrowed to int for the upload size argument.
        int photoSize = Long.valueOf(new File(fileName).length()).intValue();
        FileHttpHelper.uploadImage(mAct, new File(fileName), photoSize, new FileListener() {
            @Override
            public void onProgress(String oldPath, int bytesWritten, int totalSize) {

            }

            @Override
            public void onSuccess(String oldPath, String savedFileAbsolutePath) {
                // The merged picture reuses the thumbnail field so submitCircleContext sends it as
                // titleUrl.
                mVideoThumbRemotePath = savedFileAbsolutePath;
                submitCircleContext();
            }

            @Override
            public void fileError(String oldPath, String msg) {
                mView.hideProgressDialog();
                mView.showToastMsg(mAct.getString(R.string.upload_fail));
            }
        });
    }

}
