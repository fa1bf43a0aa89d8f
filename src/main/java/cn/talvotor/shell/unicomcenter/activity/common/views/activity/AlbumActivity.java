/*
 * A media picker screen that shows the user's albums and lets them pick either several images, up
 * to a cap, or one video, and then returns the choice to the calling activity. showAlbum packs the
 * launch options, initBundle reads them back, and bindData wires the views and asks AlbumPresenter
 * to query the albums. The presenter answers through begainQueryImgs and queryImgsResult. Taps on
 * grid items keep mSelectList and each image's order number in step. The static temp lists pass
 * the selection to AlbumLargeImageActivity and are read back in onActivityResult. Confirming sends
 * the selection to the presenter, whose finishHandPhotos call sets the result.
 */
package cn.talvotor.shell.unicomcenter.activity.common.views.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talvotor.shell.skt.utils.NameUtil;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.common.AlbumLargeImageActivity;
import cn.talvotor.shell.unicomcenter.activity.common.presenter.AlbumPresenter;
import cn.talvotor.shell.unicomcenter.activity.common.views.impl.IAlbumView;
import cn.talvotor.shell.unicomcenter.activity.message.view.activity.VideoSelectPreviewActivity;
import cn.talvotor.shell.unicomcenter.adapter.oa.PhotoAdapter;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.data.common.AlbumInfo;
import cn.talvotor.shell.unicomcenter.data.common.ImageInfo;
import cn.talvotor.shell.unicomcenter.data.common.MediaInfo;
import cn.talvotor.shell.unicomcenter.data.common.PhotoInfo;
import cn.talvotor.shell.unicomcenter.data.common.VideoInfo;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.file.SdcardManager;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;
import cn.talvotor.shell.unicomcenter.widget.customviews.CustomLoadingView;
import cn.talvotor.shell.unicomcenter.widget.popupwindow.PhotoPopupWindow;

import com.melderia.melderia_lib_v1.util.OldToNewUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_album)
public class AlbumActivity extends SktActivity implements PhotoAdapter.OnItemMediaClickListener, IAlbumView, View.OnClickListener, AdapterView.OnItemClickListener, PhotoPopupWindow.PhotoPopWindowListener {
    /**
     * Request codes that onActivityResult uses to tell which preview screen is returning.
     */
    public static final int REQUEST_VIDEO_PREVIEW_CODE = 11;
    public static final int REQUEST_IMAGE_PREVIEW_CODE = 12;
    /**
     * Static, so every instance shares it, and each launch overwrites it in initBundle; the
     * default of 9 applies only when the extra is missing.
     */
    private static int maxNum = 9;

    @ViewInject(R.id.common_topview)
    private CustomTopView mTopView;
    @ViewInject(R.id.photo_listview)
    private GridView mPhotoView;
    @ViewInject(R.id.confirm_photo_btn)
    private TextView mConfirmBtn;
    @ViewInject(R.id.common_right_text)
    private TextView mPreviewBtn;
    @ViewInject(R.id.common_loading)
    private CustomLoadingView mLoading;

    @ViewInject(R.id.origin_bar_button)
    private RelativeLayout mOriginLayout;
    @ViewInject(R.id.origin_box)
    private CheckBox mOriginBox;
    @ViewInject(R.id.origin_text)
    private TextView mOriginTxt;

    private AlbumPresenter mPresenter;
    private PhotoAdapter mPhotoAdapter;
    private PhotoPopupWindow mPhotoPopupWindow;

    private List<AlbumInfo> mAlbumInfoList = new ArrayList<AlbumInfo>();
    /**
     * Media list of the album now on screen; after a query it is the album's own list object, so
     * changes to that album list show up here.
     */
    private List<MediaInfo> proxyItem = new ArrayList<MediaInfo>();
    /**
     * Selected images in pick order; each one's order field holds its 1-based place in this list.
     */
    private List<ImageInfo> mSelectList = new ArrayList<ImageInfo>();
    private List<PhotoInfo> list;
    /**
     * Index into mAlbumInfoList of the album shown; stays -1 until queryImgsResult or a popup tap
     * sets it.
     */
    private int mPosition = -1;
    /**
     * Directory and file name for a camera capture; imageName is set before each capture and both
     * are read again when the capture result arrives.
     */
    private String imagePath = "";
    private String imageName = "";

    private boolean mTakePhotoAble = true;
    /**
     * Passed to the presenter; the camera album is picked as the first album only when this is 0.
     */
    private int mLoadType = 0;
    private boolean isAddOrigin = false;

    /**
     * 初始化
     *
     * @param b
     */
    @Override
    protected void initBundle(Bundle b) {
        // Photos the caller had already selected; bindData turns them into pre-selected images.
        list = (List<PhotoInfo>) b.getSerializable("photos");
        mTakePhotoAble = b.getBoolean("take_photo_able", true);
        maxNum = b.getInt("max_number", 9);
        mLoadType = b.getInt("loadType", 0);
        // 是否加入原图
        isAddOrigin = b.getBoolean("addOrigin", isAddOrigin);
    }

    /**
     * 具体初始化内容
     */
    @Override
    protected void bindData() {

        mTopView.showCenterImage(true);
        mTopView.showCenterView(getString(R.string.work_take_photo), false);
        mTopView.setRightText(getString(R.string.work_photo_preview));
        // The album title stays disabled until queryImgsResult has albums for the popup.
        mTopView.OnCenterClickEnable(false);
        mTopView.OnCenterClick(new CustomTopView.onClick() {

            @Override
            public void onClickLister() {
                // The guard keeps the popup from opening before any album has been loaded.
                if (mAlbumInfoList.size() > 0 && mPhotoPopupWindow != null) {
                    mTopView.setUpStatus(true);
                    mPhotoPopupWindow.showAsDropDown(mTopView);
                }
            }
        });

        // The presenter must exist before convertPhotoToImage is called on the next line.
        mPresenter = new AlbumPresenter(this, mLoadType,this);
        if (list != null)
            mSelectList.addAll(mPresenter.convertPhotoToImage(list));
        mPhotoPopupWindow = new PhotoPopupWindow(this);
        mPhotoPopupWindow.setPhotoPopWindowListener(this);

        imagePath = SdcardManager.instance().getImageCache();
        // The adapter starts with the empty proxyItem; notifyGridView gives it the chosen album's
        // list later.
        mPhotoAdapter = new PhotoAdapter(this, proxyItem, mPhotoView);
        mPhotoAdapter.setOnItemMediaClickListener(this);
        mPhotoView.setAdapter(mPhotoAdapter);

        // The origin bar needs its own listener because the @OnClick annotation on onClick covers
        // only the confirm and preview buttons.
        mOriginLayout.setOnClickListener(this);
        mConfirmBtn.setOnClickListener(this);
        mPreviewBtn.setOnClickListener(this);

        // 判断是否加入原图
        if (isAddOrigin)
            mOriginLayout.setVisibility(View.VISIBLE);
        else
            mOriginLayout.setVisibility(View.GONE);

        mPresenter.startQueryImg();
        // Runs once here so that pre-selected photos show their count on the buttons straight
        // away.
        changeButtonState();
    }

    /**
     * 选择相册列表监听
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Popup positions match mAlbumInfoList because that list was given to fillListView.
        mTopView.showCenterView(mAlbumInfoList.get(position).getAlbumName(), false);
        mPosition = position;
        proxyItem = mAlbumInfoList.get(mPosition).getMediaInfoList();
        mPhotoAdapter.notifyGridView(proxyItem);
        mPhotoPopupWindow.dismiss();
    }
    /***OnItemClickListener end***/

    @Override
    public void onDismiss() {
        mTopView.setUpStatus(false);
    }
    /***popupWindow end***/

    @Override
    public void onTakePictureClick() {
        // The cap is checked before capturing, since a new photo is added as selected.
        if (mSelectList.size() < maxNum) {
            imageName = NameUtil.getImageName();
            mPresenter.takePhoto(imagePath, imageName);
        } else {
            DialogUtil.showToast(AlbumActivity.this, String.format(
                    "当前最多只能选择%s张图片",
                    maxNum));
        }
    }
    /***take photo end***/

    @Override
    public void onVideoClick(int position) {
        // Images and videos can't be mixed, so a video opens only while no image is selected.
        if (mSelectList.size() > 0) {
            DialogUtil.showToast(this, getString(R.string.cannot_select_image_video_onetime));
        } else {
            List<VideoInfo> videoInfos = new ArrayList<VideoInfo>();
            int index = 0;
            // Collects only the videos (media type 1). index counts the videos at or before the
            // tapped position: for items [image, video, video] and a tap at position 2, index ends
            // at 2.
            for (int i = 0; i < proxyItem.size(); i++) {
                MediaInfo mediaInfo = proxyItem.get(i);
                if (mediaInfo.getMediaType() == 1) {
                    videoInfos.add((VideoInfo) mediaInfo);
                    if (i <= position) {
                        index++;
                    }
                }
            }
            VideoSelectPreviewActivity.NavVideoPreviewActivity(this, videoInfos, index, 0, REQUEST_VIDEO_PREVIEW_CODE);
        }
    }
    /*** 单击视频跳到预览界面 **/

    @Override
    public void onImageClick(int position) {
        // Only images with a nonzero media id go into the list. currentPos counts those before the
        // tap, so it is the tapped image's 0-based index there: for [id 0 entry, A, B] and a tap
        // at 2, currentPos is 1, which is B.
        List<ImageInfo> imageInfos = new ArrayList<ImageInfo>();
        int currentPos = 0;
        for (int i = 0; i < proxyItem.size(); i++) {
            MediaInfo mediaInfo = proxyItem.get(i);
            if (mediaInfo.getMediaType() == 0 && mediaInfo.getMediaId() != 0) {
                if (i < position)
                    currentPos++;
                imageInfos.add((ImageInfo) mediaInfo);
            }
        }
        // The lists go through static fields rather than the intent; tempSelectList is read back
        // in onActivityResult.
        tempImageInfoList = imageInfos;
        tempSelectList = mSelectList;
        AlbumLargeImageActivity.navAlbumLargeImageActivity(this, currentPos, maxNum, false, REQUEST_IMAGE_PREVIEW_CODE);
    }
    /*** 点击图片跳过大图界面 **/

    @Override
    public void onImageStateChange(int position) {
        //判断改变选择状态后选择图片数是否到达最大值
        ImageInfo imageInfo = (ImageInfo) proxyItem.get(position);
        // Deselecting keeps the old order number as mark, then moves every later pick down by one:
        // with orders 1, 2, 3, deselecting 2 makes 3 into 2.
        if (imageInfo.isSelected()) {
            int mark = proxyItem.get(position).getOrder();
            imageInfo.setSelected(false);
            imageInfo.setOrder(0);
            mPhotoAdapter.refreshView(position);
            if (mSelectList != null) {
                int index = -1;
                for (int i = 0; i < mSelectList.size(); i++) {
                    // Matches by media path, not by object, so copies of an image that came from
                    // the caller or the preview are also found.
                    if (mSelectList.get(i).getMediaPath().equals(imageInfo.getMediaPath())) {
                        index = i;
                        continue;
                    }
                    if (mSelectList.get(i).getOrder() > mark) {
                        mSelectList.get(i).minusOrder();
                        // Only cells the adapter reports as showing (index 0 or more) are redrawn;
                        // picks in other albums change only their data.
                        int showPos = mPhotoAdapter.showingIndex(mSelectList.get(i).getMediaPath());
                        if (showPos >= 0) {
                            mPhotoAdapter.refreshView(showPos);
                        }
                    }
                }
                // The removal waits until after the loop so that the indexes in mSelectList don't
                // move while it is being walked.
                if (index > -1)
                    mSelectList.remove(index);

                // Once no image is selected, videos can be chosen again.
                if (mSelectList.size() == 0) {
                    mPhotoAdapter.setVideoClickAble(true);
                    mPhotoAdapter.refreshVideoClickAbleState();
                }
            }
        } else {
            // The first image selected locks out videos; this happens before the cap check.
            if (mSelectList.size() == 0) {
                mPhotoAdapter.setVideoClickAble(false);
                mPhotoAdapter.refreshVideoClickAbleState();
            }
            if (mSelectList.size() < maxNum) {
                imageInfo.setSelected(true);
                // The new pick takes the next order number, so with 2 already selected it gets 3.
                imageInfo.setOrder(mSelectList.size() + 1);
                mSelectList.add(imageInfo);
                mPhotoAdapter.refreshView(position);
            } else {
                DialogUtil.showToast(AlbumActivity.this, String.format(
                        "当前最多只能选择%s张图片",
                        maxNum));
            }
        }
        changeButtonState();
    }
    /*** 图片选择和取消选择 **/

    public static List<ImageInfo> tempImageInfoList = null;

    public static List<ImageInfo> tempSelectList = null;

    @OnClick({R.id.confirm_photo_btn, R.id.common_right_text})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The toggle uses the view's selected state rather than the checkbox's checked state,
            // and finishHandPhotos reads the same state.
            case R.id.origin_bar_button:
                // 切换原图状态
                if (mOriginBox.isSelected()) {
                    //未选中
                    mOriginBox.setSelected(false);
                    mOriginTxt.setTextColor(OldToNewUtil.getColor(this,android.R.color.darker_gray));
                } else {
                    // 选中
                    mOriginTxt.setTextColor(OldToNewUtil.getColor(this,R.color.home_blue));
                    mOriginBox.setSelected(true);
                }
                break;

            case R.id.confirm_photo_btn:
                DialogUtil.showProgress(this, "正在校验图片，请稍候...");
                // The progress dialog opened above is closed in finishHandPhotos once the
                // presenter returns the photos.
                mPresenter.handleSelectPhotos(mSelectList);
                break;

            case R.id.common_right_text:
                // The preview button shows only the selection, so the same list serves as both the
                // image list and the selection.
                tempImageInfoList = mSelectList;
                tempSelectList = mSelectList;
                AlbumLargeImageActivity.navAlbumLargeImageActivity(AlbumActivity.this, 0, maxNum, true, REQUEST_IMAGE_PREVIEW_CODE);
                break;
            default:
                break;
        }
    }

    /**
     * The bundle keys must match the ones initBundle reads; photos is cast to Serializable, so the
     * list passed in must really be serializable.
     */
    public static void showAlbum(Activity activity, List<PhotoInfo> photos, boolean addOrigin, boolean takePhotoAble, int maxNum, int loadType, int requestCode) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("photos", (Serializable) photos);
        bundle.putBoolean("take_photo_able", takePhotoAble);
        bundle.putBoolean("addOrigin", addOrigin);
        bundle.putInt("max_number", maxNum);
        bundle.putInt("loadType", loadType);
        intent.setClass(activity, AlbumActivity.class);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results other than RESULT_OK are passed to super without changing any state.
        if (RESULT_OK == resultCode) {
            if (requestCode == REQUEST_IMAGE_PREVIEW_CODE) {
                // When isSend is false the user came back to the grid, so its selection is
                // rebuilt; when it is true the selection is sent straight to the caller.
                Boolean isSend = data.getBooleanExtra("isSend", false);
                // Reads the selection as it stands in the static handoff after the preview screen.
                List<ImageInfo> refreshImages = tempSelectList;
                tempImageInfoList = null;
                if (!isSend) {
                    // 如果图片全部都取消选中,将设置视频可选中
                    if (refreshImages == null || refreshImages.size() == 0) {
                        mPhotoAdapter.setVideoClickAble(true);
                    }
                    mPresenter.resetChooseState(refreshImages, mSelectList);
                    changeButtonState();
                    mPhotoAdapter.notifyDataSetChanged();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("select_photo", (Serializable) mPresenter.convertImageToPhoto(refreshImages));
                    setResult(RESULT_OK, intent);
                    goBackToFrontActivity();
                }
            } else if (requestCode == 1127) {
                // Rebuilds the captured file from imagePath and imageName, then broadcasts it so
                // the media scanner indexes it.
                File file = new File(imagePath, imageName);
                Uri localUri = Uri.fromFile(file);
                Intent localIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", localUri);
                sendBroadcast(localIntent);

                ImageInfo imageInfo = new ImageInfo();
                imageInfo.setSelected(true);
                imageInfo.setOrder(mSelectList.size() + 1);
                imageInfo.setMediaPath(file.getAbsolutePath());
                // The cast keeps the low 32 bits of the millisecond clock as the new image's id.
                imageInfo.setMediaId((int) System.currentTimeMillis());
                mPosition = mPosition >= 0 ? mPosition : 0;
                // Goes to the current album, or the first one if none was chosen, at index 1 so
                // that entry 0 stays first; mAlbumInfoList must not be empty here.
                mAlbumInfoList.get(mPosition).getMediaInfoList().add(1, imageInfo);

                // 已选择的图片
                mSelectList.add(imageInfo);
                // 第一张图片被选中后，视频设为不可选
                if (mSelectList.size() == 1) {
                    mPhotoAdapter.setVideoClickAble(false);
                    mPhotoAdapter.refreshVideoClickAbleState();
                }
                proxyItem = mAlbumInfoList.get(mPosition).getMediaInfoList();
                mPhotoAdapter.notifyGridView(proxyItem);

                changeButtonState();
            } else if (requestCode == REQUEST_VIDEO_PREVIEW_CODE) {
                // A picked video is returned under its own key, without the selected-image list.
                VideoInfo selected = (VideoInfo) data.getSerializableExtra("select_video_path");
                Intent intent = new Intent();
                intent.putExtra("selected_video_info", selected);
                setResult(RESULT_OK, intent);
                goBackToFrontActivity();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 当选择改变时,改变按钮状态
     */
    private void changeButtonState() {
        // With nothing selected, both buttons are greyed out and can't be clicked, so confirm
        // never sends an empty list.
        if (mSelectList == null || mSelectList.isEmpty()) {
            mConfirmBtn.setBackgroundResource(R.drawable.blue_disabled);
            mConfirmBtn.setTextColor(getResources().getColor(R.color.fast_operation_title_bg));
            mConfirmBtn.setText(String.format("%s", getString(R.string.common_confirm)));
            mConfirmBtn.setClickable(false);

            mPreviewBtn.setTextColor(getResources().getColor(R.color.fast_operation_title_bg));
            mPreviewBtn.setClickable(false);
        } else {
            mConfirmBtn.setTextColor(getResources().getColor(R.color.home_blue));
            mConfirmBtn.setBackgroundResource(R.drawable.blue_button);
            // Adds the count to the label: with 3 selected the format gives "<label>(3)".
            mConfirmBtn.setText(String.format("%s(%d)", getString(R.string.common_confirm), mSelectList.size()));
            mConfirmBtn.setClickable(true);

            mPreviewBtn.setTextColor(getResources().getColor(R.color.home_blue));
            mPreviewBtn.setClickable(true);
        }
    }

    @Override
    public void begainQueryImgs() {
        mLoading.setVisibility(View.VISIBLE);
        mPhotoView.setVisibility(View.GONE);
    }

    @Override
    public void queryImgsResult(List<AlbumInfo> albumInfoList) {
        DialogUtil.cancelProgress();
        // An empty or null result hides both the loader and the grid, leaving the album title
        // disabled.
        if (albumInfoList == null || albumInfoList.size() == 0) {
            mLoading.setVisibility(View.GONE);
            mPhotoView.setVisibility(View.GONE);
        } else {
            mLoading.setVisibility(View.GONE);
            mPhotoView.setVisibility(View.VISIBLE);
            // addAll appends, so the list grows if results arrive more than once.
            mAlbumInfoList.addAll(albumInfoList);

            for (int i = 0; i < mAlbumInfoList.size(); i++) {
                final AlbumInfo albumInfo = mAlbumInfoList.get(i);
                // A take-photo entry is added to each album other than the all-videos one; because
                // the loop stops at the camera album, albums after it are not visited.
                if (mTakePhotoAble && !getString(R.string.album_all_video).equals(albumInfo.getAlbumName())) {
                    mPresenter.addTakePhotoBtn(albumInfo.getMediaInfoList());
                }
                // The album name is compared without regard to case.
                if (albumInfo.getAlbumName().toLowerCase().equals("camera") && mLoadType == 0) {
                    mPosition = i;
                    break;
                }
            }
            // With no camera album found, or when mLoadType isn't 0, the first album is shown.
            mPosition = mPosition < 0 ? 0 : mPosition;
            mTopView.showCenterView(mAlbumInfoList.get(mPosition).getAlbumName(), false);
            proxyItem = mAlbumInfoList.get(mPosition).getMediaInfoList();
            mPhotoAdapter.notifyGridView(proxyItem);
            mTopView.OnCenterClickEnable(true);
            mPhotoPopupWindow.fillListView(mAlbumInfoList, AlbumActivity.this);
        }

        // This sets the disabled look with the current count but leaves the clickable state as
        // changeButtonState set it.
        mConfirmBtn.setBackgroundResource(R.drawable.blue_disabled);
        mConfirmBtn.setTextColor(OldToNewUtil.getColor(this,R.color.fast_operation_title_bg));
        mConfirmBtn.setText(String.format("%s(%d)", getString(R.string.common_confirm), mSelectList.size()));
    }

    @Override
    public void finishHandPhotos(List<PhotoInfo> photoInfos) {
        DialogUtil.cancelProgress();
        Intent data = new Intent();
        data.putExtra("select_photo", (Serializable) photoInfos);
        // 原图参数
        data.putExtra("isOrigin", mOriginLayout.getVisibility() == View.VISIBLE && mOriginBox.isSelected());
        setResult(RESULT_OK, data);
        goBackToFrontActivity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the statics means they don't keep the lists alive after this screen is gone.
        tempImageInfoList = null;
        tempSelectList = null;
    }

}
