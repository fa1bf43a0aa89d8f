/*
 * Base screen for composing an OA entry. It routes toolbar clicks to photo picking (album or
 * camera), attachment selection, the voice limit check, share selection, and tag and location
 * hooks. Chosen photos are uploaded either as originals or as compressed copies, while attachments
 * and voice clips are uploaded as they are, all through FileHttpHelper. Each successful upload
 * records its URL in uploadedUrls under the uploaded path and appends it to that kind's buffer; a
 * finished photo upload also adds a thumbnail loaded from the URL. bindData must run before any of
 * this, because it creates the lists and buffers and then lets the subclass bind its views through
 * the abstract getters. Share results rewrite the @mentions in the text box, and deleting an item
 * removes its view, its list entry and its URL from the buffer.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.activity.common.views.activity.AlbumActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.event.EventBigImgsActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.event.EventShareActivity;
import cn.talvotor.shell.unicomcenter.activity.message.view.activity.CommonFileSelectActivity;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.data.common.PhotoInfo;
import cn.talvotor.shell.unicomcenter.utils.ActivityJumpUtils;
import cn.talvotor.shell.unicomcenter.utils.AudoAnimationHandler;
import cn.talvotor.shell.unicomcenter.utils.CompressBitmapUtils;
import cn.talvotor.shell.unicomcenter.utils.PositionOfViewUtils;
import cn.talvotor.shell.unicomcenter.utils.RegexUtils;
import cn.talvotor.shell.unicomcenter.utils.SmileUtils;
import cn.talvotor.shell.unicomcenter.utils.VoiceAnimaUtils;
import cn.talvotor.shell.unicomcenter.utils.date.TimeUtil;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogBuilder;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.file.FileHttpHelper;
import cn.talvotor.shell.unicomcenter.utils.file.FileListener;
import cn.talvotor.shell.unicomcenter.utils.file.FileManager;
import cn.talvotor.shell.unicomcenter.utils.file.FileUrl;
import cn.talvotor.shell.unicomcenter.utils.file.SdcardManager;
import cn.talvotor.shell.unicomcenter.utils.image.ImageLoader;
import cn.talvotor.shell.unicomcenter.utils.permission.rx.PermissionUtil;
import cn.talvotor.shell.unicomcenter.widget.WorkToolbar;
import cn.talvotor.shell.unicomcenter.widget.multimedia.AttachView;
import cn.talvotor.shell.unicomcenter.widget.multimedia.PhotoView;
import cn.talvotor.shell.unicomcenter.widget.multimedia.VoiceView;
import cn.talvotor.shell.unicomcenter.widget.quickaction.QuickActionMenuBuilder;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.melderia.melderia_lib_v1.compression.Luban;
import com.melderia.melderia_lib_v1.compression.OnCompressListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import cn.talvotor.shell.unicomcenter.common.RequestResultCodes;

/**
 * Base screen for creating OA entries with photos, attachments, voice clips, shared users and
 * tags. Local paths are kept in lists, and uploaded URLs are kept in StringBuffers as
 * separator-terminated entries in the order the uploads finished. Subclasses provide the views
 * through the abstract getters.
 */
public abstract class OaCreateActivity extends SktActivity implements WorkToolbar.OnWorkToolBarListeners {

    // 图片数据
    protected ArrayList<String> photoList;
    /**
     * setPhotoSelectWay reads this buffer to count the photos already uploaded against the limit
     * of 9.
     */
    protected StringBuffer photoBuffer;
    // 附件、文件数据
    private ArrayList<String> attachList;
    /**
     * Gets an entry when an attachment upload succeeds, and loses it when the delete listener
     * removes that attachment.
     */
    protected StringBuffer attachBuffer;
    // 语音数据
    private ArrayList<String> voiceList;
    /**
     * Gets an entry when a voice upload succeeds; a clip whose upload fails never appears here.
     */
    protected StringBuffer voiceBuffer;
    // The URL each uploaded file got, by the path that was uploaded.
    private HashMap<String, String> uploadedUrls = new HashMap<>();
    /**
     * Set just before the camera intent starts, and passed to the camera as EXTRA_OUTPUT; the
     * TAKE_PHOTO result reads it to find the captured image.
     */
    private File takePhotoFile;
    /**
     * Request code for the camera intent; compared in onActivityResult.
     */
    static final private int TAKE_PHOTO = 0;

    /**
     * Null until a voice item is clicked; VoicePlayLayOnClickListener creates it, and setVoicePlay
     * relies on that having happened first.
     */
    private VoiceAnimaUtils voiceAnimaUtils;
    /**
     * Created together with voiceAnimaUtils on each voice click, and passed to playMusic for that
     * click's icon.
     */
    private AudoAnimationHandler autoHandler;

    /**
     * Set false when a photo upload starts; set true when the last photo of a batch succeeds, or
     * when a failure is reported after onPause.
     */
    protected boolean isNormal = true;
    /**
     * Counts finished uploads in the current photo batch, compared with photoList.size() on each
     * success. Example: with no photos yet, picking 3 sets it to 1 and the list to 3; the
     * successes raise it to 2, then 3, and the third success (3 < 3 false) ends the batch with a
     * toast.
     */
    private int photoListNum = 1;
    /**
     * Attachments added minus attachments deleted; addAttachSelected refuses new ones once it
     * reaches 9.
     */
    private int fileListNum = 0;
    /**
     * Starts false and is set true in onPause; fileError shows its toast only while this is true,
     * and then clears it.
     */
    private boolean isFirst;

    /**
     * Absolute path of the last camera photo; read when the preview screen returns with
     * CHOICE_BIG_PHOTO_RESULT_CODE.
     */
    private String imgPath;

    /**
     * 标签内容
     */
    protected String tagContent;

    // 键盘控制管理类
    private InputMethodManager inputKeyBoard;

    /**
     * 共享类型
     */
    protected String shareType;
    /**
     * 分享给所有人时的名称
     */
    protected String shareAllUser;
    /**
     * 分享到的人id集合
     */
    protected ArrayList<String> userIdsList;
    /**
     * 分享到的组的某个业务单元(组维护的) 单元id列表
     */
    protected ArrayList<String> bizUnitIdsList;
    /**
     * 分享到的人名称列表
     */
    protected ArrayList<String> displayNameList;
    /**
     * 分享到的组的某个业务单元(组维护的) 单元名称列表
     */
    protected ArrayList<String> bizUnitNameList;

    /**
     * @Description: 添加或点击了某个标签
     */
    protected void addTagsSelected() {
    }

    /**
     * @Title: addLocationAddress
     * @Description: 选择地址回调
     */
    protected void addLocationAddress() {
    }


    @Override
    protected void bindData() {
        // The lists and buffers stay null until this runs, so toolbar clicks and activity results
        // only work after it. bindChildData comes last, so the subclass already sees them created.
        inputKeyBoard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        photoList = new ArrayList<String>();
        attachList = new ArrayList<String>();
        voiceList = new ArrayList<String>();
        photoBuffer = new StringBuffer();
        attachBuffer = new StringBuffer();
        voiceBuffer = new StringBuffer();
        // 初始化子类的数据
        bindChildData();
    }

    /**
     * Voice recordings from the toolbar arrive here and are added through updateAndShowVoice.
     */
    @Override
    public void onUpdateAndShowVoice(String voiceFileName, String voiceDuration) {
        updateAndShowVoice(voiceFileName, voiceDuration);
    }

    @Override
    public void onToolBarClick(View v, int num) {
        // Numbers not listed below do nothing here except hide the keyboard afterwards.
        switch (num) {
            case 2:// 工具条拍照模式
                setPhotoSelectWay(v);
                break;
            case 3://语音
                // Only warns when 3 clips already exist; the clips themselves arrive through
                // onUpdateAndShowVoice.
                if (voiceList.size() >= 3) {
                    Toast.makeText(this, R.string.attach_is_full, Toast.LENGTH_SHORT).show();
                }
                break;
            case 9://位置
                addLocationAddress();
                break;
            case 7://标签
                addTagsSelected();
                break;
            case 5://附件
                addAttachSelected();
                break;
            case 4://分享
                // Passes the current selection, which is null before the first share result and
                // after onDestroy; the result is handled under EVENT_SELECT_SHARE_REQUEST_CODE.
                Intent shareShowIntent = new Intent(this, EventShareActivity.class);
                shareShowIntent.putExtra("shareType", shareType);
                shareShowIntent.putExtra("userIdsList", userIdsList);
                shareShowIntent.putExtra("bizUnitIdsList", bizUnitIdsList);
                shareShowIntent.putExtra("displayNameList", displayNameList);
                shareShowIntent.putExtra("bizUnitNameList", bizUnitNameList);
                startActivityForResult(shareShowIntent, RequestResultCodes.EVENT_SELECT_SHARE_REQUEST_CODE);
                ActivityJumpUtils.pageForwardAnim(this);
                break;
        }
        //统一去隐藏键盘
        hideMsgIputKeyboard();
    }


    /**
     * @param voiceFile     录音文件名
     * @param voiceDuration 录音时常
     * @Description: 录音回调更新界面
     */
    private void updateAndShowVoice(String voiceFile, String voiceDuration) {
        // Resolves the recorded name to a path in this user's common cache; a null or empty result
        // is ignored.
        String voiceFileName = SdcardManager.instance().getSktCommonCache(WiseApplication.getUserId_2(), voiceFile);
        if (voiceFileName != null && !"".equals(voiceFileName)) {
            // The same limit of 3 clips as the toolbar check.
            if (voiceList.size() < 3) {
                addVoiceToContainer(getVoiceContainerLay(), voiceFileName, voiceDuration, "localVoicePath");
            } else {
                DialogUtil.showToast(this, R.string.attach_is_full);
            }
        }
    }


    /**
     * @Description: 处理选择照片源(拍照或相册添加图片)
     */
    private void setPhotoSelectWay(View view) {
        // LinkedHashMap keeps insertion order, so the album entry comes before the camera entry.
        // Keys and values are the same strings, and the click handler compares the clicked view's
        // tag with them.
        LinkedHashMap<String, String> menuItemsMap = new LinkedHashMap<String, String>() {
            {
                put(getString(R.string.event_activity_upload_localpic), getString(R.string.event_activity_upload_localpic));
                put(getString(R.string.event_activity_upload_take_pic), getString(R.string.event_activity_upload_take_pic));
            }
        };
        QuickActionMenuBuilder.showOnTopMenu(view.getContext(), view, menuItemsMap, new View.OnClickListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onClick(View v) {
                if (v.getTag().equals(getString(R.string.event_activity_upload_localpic))) {
                    List<PhotoInfo> mTempList = new ArrayList<>();
                    String[] remotePaths;
                    // String.split drops trailing empty strings, so a buffer whose entries each
                    // end with the separator yields one element per URL. The ternary below counts
                    // an empty buffer as 0, because splitting "" gives one empty element.
                    if (!TextUtils.isEmpty(photoBuffer.toString()) && photoBuffer.toString().indexOf("|||") > -1) {
                        remotePaths = photoBuffer.toString().split(RegexUtils.MULTI_FILES_SEPARATOR_ESCAPED);//如果本来已经有远程图片，则需要已经有的远程图片的张数加上即将选择的图片张数传入返回
                    } else {
                        remotePaths = photoBuffer.toString().split(RegexUtils.FILES_SEPARATOR_ESCAPED);
                    }
                    // The album may return at most 9 minus the photos already uploaded; for
                    // example, 2 uploaded photos leave 7. Its result comes back under request code
                    // 1000.
                    AlbumActivity.showAlbum(OaCreateActivity.this, mTempList, false, false, 9 - (photoBuffer.length() == 0 ? 0 : remotePaths.length), 0, 1000);
                } else if (v.getTag().equals(getString(R.string.event_activity_upload_take_pic))) {
                    // getPermission runs only once the camera permission is held.
                    PermissionUtil.checkOrRequestPermission(OaCreateActivity.this, new String[]{Manifest.permission.CAMERA}, false, new PermissionUtil.RequestPermissionListener() {
                        @Override
                        public void getPermission() {
                            File dirFile = new File(SdcardManager.instance().getImageCache());
                            // File name is timestamped in the image cache, and kept in the field
                            // so the TAKE_PHOTO result can find it.
                            takePhotoFile = new File(dirFile, "crm_" + System.currentTimeMillis() + ".jpg");
                            Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            takePhotoIntent.putExtra("orientation", 0);
                            // Indicate name/path of saved image
                            Uri imageUri;
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                imageUri = Uri.fromFile(takePhotoFile);
                            } else {
                                imageUri = FileProvider.getUriForFile(OaCreateActivity.this, getPackageName() + ".fileprovider", takePhotoFile);
                                takePhotoIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                takePhotoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            }
                            takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                            startActivityForResult(takePhotoIntent, TAKE_PHOTO);
                        }
                    });
                }
            }
        });
    }

    /*
     * 显示上传进度的方法
     */
    public void updateTransferProgress(int progress, int totalSize) {
        // The maximum is fixed at 100 because onProgress passes a percentage.
        // FileTransferSuccessShow and fileError hide the bar again.
        if (progress < totalSize) {
            getProgressBar().setMax(100);
            getProgressBar().setVisibility(View.VISIBLE);
            getProgressBar().setProgress(progress);
        }
    }

    /**
     * 提供给子类实现绑定相关控件的方法
     *
     * @Title: bindChildData
     */
    protected abstract void bindChildData();

    /**
     * 获取文字输入框
     *
     * @return
     */
    protected abstract EditText getConEditText();

    /**
     * 获取进度条进度
     *
     * @return
     */
    protected abstract NumberProgressBar getProgressBar();

    /**
     * 获取附件布局(仅添加不展示)
     *
     * @return
     */
    protected abstract LinearLayout getAttachContainerLay();

    /**
     * 获取照片布局(仅添加不展示)
     *
     * @return
     */
    protected abstract LinearLayout getPhotoContainerLay();

    /**
     * 获取语音布局(仅添加不展示)
     *
     * @return
     */
    protected abstract LinearLayout getVoiceContainerLay();

    /**
     * 返回一个工具条 发布帖子使用
     *
     * @return
     */
    protected abstract WorkToolbar getWorkToolbar();

    /**
     * While recording, every event except action 1 (MotionEvent.ACTION_UP) is consumed, so nothing
     * else reacts until the finger lifts.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //录音的时候
        if (getWorkToolbar().isRecording() && 1 != ev.getAction())
            return true;

        // A touch down outside the toolbar while its tool panel is open only closes the panel; the
        // event is consumed so the views underneath never get it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            //触摸屏幕的时候
            boolean isClickBottomLayout = PositionOfViewUtils.inRangeOfView(getWorkToolbar(), ev);

            if (!isClickBottomLayout && getWorkToolbar().isToolShow()) {
                getWorkToolbar().goneTool();
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    //选择文件附件
    private void addAttachSelected() {
        // Attachments still uploading count toward the 9, because fileListNum grows as soon as one
        // is added.
        if (fileListNum >= 9) {
            DialogUtil.showToast(this, getString(R.string.file_is_full));
            return;
        }
        // Asks for at most 9 minus the current count, with a size limit of 10485760 bytes (10 ×
        // 1024 × 1024); the result comes back under request code 1616.
        CommonFileSelectActivity.navCommonFileSelectActivity(this, 9 - fileListNum, 10485760L, 1616);
    }

    /*
     * 处理拍照、相册、附件、分享人及标签选择的返回结果
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The branches below are separate checks on request and result codes, and each handles its
        // own result.
        super.onActivityResult(requestCode, resultCode, data);
        // 拍照返回
        if (requestCode == TAKE_PHOTO && resultCode == Activity.RESULT_OK) {
            // A camera photo first goes to the preview screen, and is added only when that screen
            // returns CHOICE_BIG_PHOTO_RESULT_CODE.
            if (takePhotoFile != null && takePhotoFile.exists()) {
                imgPath = takePhotoFile.getAbsolutePath();
                Intent intent = new Intent(this, EventBigImgsActivity.class);
                String photoUrls[] = {imgPath};
                intent.putExtra("photoUrls", photoUrls);
                intent.putExtra("state", "newTake");
                startActivityForResult(intent, RequestResultCodes.CHOICE_BIG_PHOTO_REQUEST_CODE);
            }
        } else if (requestCode == RequestResultCodes.CHOICE_BIG_PHOTO_REQUEST_CODE && resultCode == RequestResultCodes.CHOICE_BIG_PHOTO_RESULT_CODE) {
            // Decides whether the original file or a compressed copy is uploaded.
            boolean isOriginal = data.getBooleanExtra("isOriginal", false);
            // Sets up the batch so this single photo ends it. Example: with 2 photos, the counter
            // becomes 3 and the list 3 after adding, so the success check 3 < 3 fails and the
            // batch completes.
            if (photoList.size() > 0) {
                photoListNum = photoList.size() + 1;
            }
            if (imgPath != null && !"".equals(imgPath)) {
                // The size is read from the original file, and the same number is passed even when
                // the compressed copy is uploaded.
                int photoSize = Long.valueOf(new File(imgPath).length()).intValue();
                photoList.add(imgPath);
                if (isOriginal) {//原图还是压缩图
                    isNormal = false;
                    setFileTransfer(imgPath, "photo", true, photoSize, -1);
                } else {
                    // Only the success callback is handled; the upload starts with the compressed
                    // file's path.
                    CompressBitmapUtils.setImgQuality(imgPath, new File(imgPath).getName(), new CompressBitmapUtils.OnCompressBitmapListerent() {

                        @Override
                        public void onCompressBitmapSuccess(String newPath) {
                            isNormal = false;
                            setFileTransfer(newPath, "photo", true, photoSize, -1);
                        }
                    });
                }
            }
        } else if (resultCode == RESULT_OK && requestCode == 1000) {
            // 保存选中的图片列表
            Bundle bundle = data.getExtras();
            // Album selections arrive under request code 1000.
            List<PhotoInfo> pictureList = (List<PhotoInfo>) bundle.getSerializable("select_photo");
            if (pictureList.size() > 0) {
                photoListNum = photoList.size() + 1;
            }
            if (pictureList.size() > 0) {
                // The loading dialog closes on the first progress callback, when the batch
                // completes, or on a compression or upload error.
                DialogBuilder.createDialog(this).show();
                ((LinearLayout) getPhotoContainerLay().getParent().getParent()).setVisibility(View.VISIBLE);
                List<String> paths = new ArrayList<>();
                for (PhotoInfo photoInfo : pictureList) {
                    paths.add(photoInfo.getPath_absolute());
                }
                // photoList gets the original paths before compression, while the uploads use the
                // compressed files.
                photoList.addAll(paths);
                // Each onSuccess starts its own upload of the file it receives, so one pick can
                // start several uploads that all count toward the same batch.
                Luban.with(this)
                        .load(paths)
                        .ignoreBy(200)
                        .setTargetDir(SdcardManager.instance().getImageCache())
                        .setCompressListener(new OnCompressListener() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onSuccess(File file) {
                                isNormal = false;
                                int photoSize = Long.valueOf(file.length()).intValue();
                                setFileTransfer(file.getPath(), "photo", true, photoSize, -1);
                            }

                            @Override
                            public void onError(Throwable e) {
                                // A compression error closes the dialog and shows a toast; the
                                // path stays in photoList.
                                DialogBuilder.dismissDialog();
                                DialogUtil.showToast(OaCreateActivity.this, getString(R.string.upload_fail));
                            }
                        }).launch();
            }
        }

        // Unlike the other branches, this one does not check resultCode; it only needs data to be
        // non-null.
        if (requestCode == 1616 && data != null) {
            if (data.hasExtra("selectFiles")) {
                List<File> fileList = (List<File>) data.getSerializableExtra("selectFiles");
                if (fileList != null && fileList.size() > 0) {
                    for (int i = 0; i < fileList.size(); i++) {
                        File file = fileList.get(i);
                        // The length goes in as a decimal string, and addAttachToContainer parses
                        // it back with Integer.parseInt.
                        addAttachToContainer(getAttachContainerLay(), file.getAbsolutePath(), "" + file.length(), "localAttachPath");
                    }
                }
            }
        }
        //添加分享人选择
        if (requestCode == RequestResultCodes.EVENT_SELECT_SHARE_REQUEST_CODE && resultCode == RequestResultCodes.EVENT_SELECT_SHARE_RESULT_CODE) {
            // Copies of the previous names, so the names just added and the names just removed can
            // both be worked out.
            ArrayList<String> oldDisplayNameList = new ArrayList<>();
            ArrayList<String> oldBizUnitNameList = new ArrayList<>();
            ArrayList<String> newAddDisplayNameList = new ArrayList<>();
            ArrayList<String> newAddBizUnitNameList = new ArrayList<>();
            if (displayNameList != null) {
                oldDisplayNameList.addAll(displayNameList);
            }
            if (bizUnitNameList != null) {
                oldBizUnitNameList.addAll(bizUnitNameList);
            }
            StringBuffer buffer = new StringBuffer();
            buffer.delete(0, buffer.length());
            // The selection lists are replaced outright by the result's lists.
            userIdsList = data.getStringArrayListExtra("userIdsList");
            displayNameList = data.getStringArrayListExtra("displayNameList");
            shareAllUser = data.getStringExtra("shareAllUser");
            // A non-empty all-users name adds an "@name " mention each time; otherwise the field
            // is set to "".
            if ((shareAllUser != null) && (!"".equals(shareAllUser))) {
                buffer.append("@" + shareAllUser + ' ');
            } else {
                shareAllUser = "";
            }
            if (displayNameList != null) {
                newAddDisplayNameList.addAll(displayNameList);
            }
            if (oldDisplayNameList != null) {
                // Only the names new to this selection are appended. Example: old [A, B] and new
                // [B, C] append "@C "; A is handled below.
                newAddDisplayNameList.removeAll(oldDisplayNameList);
            }
            if (newAddDisplayNameList.size() > 0) {
                for (String sharContent : newAddDisplayNameList) {
                    buffer.append("@" + sharContent + ' ');
                }
            }
            bizUnitIdsList = data.getStringArrayListExtra("bizUnitIdsList");
            bizUnitNameList = data.getStringArrayListExtra("bizUnitNameList");
            if (bizUnitNameList != null) {
                newAddBizUnitNameList.addAll(bizUnitNameList);
            }
            if (oldBizUnitNameList != null) {
                newAddBizUnitNameList.removeAll(oldBizUnitNameList);
            }
            if (newAddBizUnitNameList.size() > 0) {
                for (String sharContent : newAddBizUnitNameList) {
                    buffer.append("@" + sharContent + ' ');
                }
            }
            //追加新增的@内容，移除已取消的@内容
            String contentValue = getConEditText().getText().toString();
            String content = contentValue + buffer.toString();

            // What is left are the names the user removed. String.replace deletes every "@name "
            // for them, including ones typed by hand.
            oldDisplayNameList.removeAll(displayNameList);
            for (int i = 0; i < oldDisplayNameList.size(); i++) {
                content = content.replace("@" + oldDisplayNameList.get(i) + ' ', "");
            }
            oldBizUnitNameList.removeAll(bizUnitNameList);
            for (int i = 0; i < oldBizUnitNameList.size(); i++) {
                content = content.replace("@" + oldBizUnitNameList.get(i) + ' ', "");
            }
            // The text is rebuilt as an emoji spannable, and the cursor is moved to the end.
            getConEditText().setText(SmileUtils.getStrEmojiSpannable(content));
            getConEditText().setSelection(getConEditText().getText().length());
        }
        //选择标签
        if (requestCode == RequestResultCodes.TAGS_REQUEST_CODE && resultCode == RequestResultCodes.TAGS_RESULT_CODE) {
            // The tags string goes to onSelectTagCallBack, which stores it in tagContent unless a
            // subclass overrides it.
            onSelectTagCallBack(data.getStringExtra("tags"));
        }
    }

    /**
     * //选择好标签之后的回调
     *
     * @param tagContent
     */
    protected void onSelectTagCallBack(String tagContent) {
        this.tagContent = tagContent;
    }

    /*
     * 添加一个图片 展现的接口方法
     * filePathFlag:"localFilePath"表示本地图片路径,"fileUri"表示远程图片地址
     */
    protected void addPhotoToContainer(LinearLayout photoContainer, String photoPath, String filePathFlag) {
        // A local image is decoded at reduced size to fit 480 by 800; a remote one loads from its
        // URL; any other flag leaves the view without an image. The tag is the path or URL that
        // the delete listener uses to find the item's buffer entry.
        PhotoView containerView = new PhotoView(this);
        if (filePathFlag.equals("localFilePath")) {
            Bitmap bitmap = CompressBitmapUtils.getSmallBitmap(photoPath, 480, 800);
            containerView.setImageBitmap(bitmap);
        } else if (filePathFlag.equals("fileUri")) {
            containerView.setImageUrl(photoPath);
        }
        containerView.setTag(photoPath);
        //点击图片删除
        containerView.setOnDeleteClickListener(new FlowContainerItemDeleteOnClickListener(getPhotoContainerLay(), photoList, photoBuffer, (LinearLayout) getPhotoContainerLay().getParent().getParent(), false));
        photoContainer.addView(containerView);
    }

    /*
     * 添加一个附件 展现的接口方法
     */
    protected void addAttachToContainer(LinearLayout attachContainer, String attachPath, String fileSize, String attachFlag) {
        // The list and the counter grow before the upload starts, so the limit of 9 applies at
        // once.
        attachList.add(attachPath);
        fileListNum++;
        AttachView containerView = new AttachView(this);
        containerView.setDeleteVisible(true);
        // fileSize must be a decimal int; anything else throws NumberFormatException.
        int showFileSize = Integer.parseInt(fileSize);
        containerView.setAttachUrl(attachPath);
        containerView.setFileSize(showFileSize);
        // Only local attachments are uploaded; with any other flag the item is only displayed.
        if (attachFlag.equals("localAttachPath")) {
            setFileTransfer(attachPath, "file", false, showFileSize, -1);
        }
        containerView.setTag(attachPath);
        // isFile is true, so deleting this item lowers fileListNum.
        containerView.setDeleteOnClickListener(new FlowContainerItemDeleteOnClickListener(attachContainer, attachList, attachBuffer, (LinearLayout) attachContainer.getParent().getParent(), true));
        attachContainer.addView(containerView);
    }

    /*
     * 添加一个语音 展现的接口方法
     */
    protected void addVoiceToContainer(LinearLayout container, String voicePath, String voiceDura, String voiceFlag) {
        // Unlike photos and attachments, a voice clip is uploaded whatever its flag is; the
        // duration string is parsed as an int and sent with the upload.
        voiceList.add(voicePath);
        VoiceView voiceView = new VoiceView(this);
        voiceView.setVoiceDuration(voiceDura);

        int voiceFileSize = Long.valueOf(new File(voicePath).length()).intValue();
        int voiceDuration = Integer.parseInt(voiceDura);
        setFileTransfer(voicePath, "voice", false, voiceFileSize, voiceDuration);
        voiceView.setTag(voicePath);
        // 点击语音播放
        voiceView.setOnClickListener(new VoicePlayLayOnClickListener(voicePath, voiceView.getIconImg(), voiceFlag));
        // 删除语音
        voiceView.setDeleteOnClickListener(new FlowContainerItemDeleteOnClickListener(getVoiceContainerLay(), voiceList, voiceBuffer, (LinearLayout) getVoiceContainerLay().getParent().getParent(), false));
        container.addView(voiceView);
    }

    /**
     * Plays from the download cache when FileManager finds a local copy; otherwise it downloads
     * first, and progress and errors are ignored.
     */
    private void setVoicePlay(String voicePath) {
        String voicePlayPath = FileManager.instance().getDownloadFileAbsolutePath(voicePath);
        if (voicePlayPath != null) {
            voiceAnimaUtils.playMusic(voicePlayPath, autoHandler);
        } else {
            FileHttpHelper.downloadFileFromUpyun(this, voicePath, new FileListener() {

                @Override
                public void onSuccess(String oldPath, String savedFileAbsolutePath) {
                    voiceAnimaUtils.playMusic(savedFileAbsolutePath, autoHandler);

                }
                @Override
                public void onProgress(String oldPath, int bytesWritten, int totalSize) {
                }

                @Override
                public void fileError(String oldPath, String msg) {
                }
            });
        }
    }

    //删除缓存删除文件的数据
    private void removeBufferData(int position, StringBuffer stringBuffer) {
        // Rebuilds the buffer without the entry at position. Example: with entries u1, u2 and u3,
        // position 1 leaves u1 and u3, each still followed by the separator.
        String[] filePaths = stringBuffer.toString().split(RegexUtils.MULTI_FILES_SEPARATOR_ESCAPED);
        stringBuffer.delete(0, stringBuffer.length());
        for (int i = 0; i < filePaths.length; i++) {
            if (i != position) {
                stringBuffer.append(filePaths[i]).append(RegexUtils.MULTI_FILES_SEPARATOR);
            }
        }
    }


    /**
     * fileName is the key later used in uploadedUrls, and flag chooses the buffer and view that a
     * success updates. voiceDuration is -1 for anything that is not a voice clip.
     */
    private void setFileTransfer(String fileName, final String flag, boolean fileFlag, int fileSize, int voiceDuration) {
        FileHttpHelper.uploadToUnyun(this, new File(fileName), fileSize, voiceDuration, fileFlag, new FileListener() {
            @Override
            public void onProgress(String oldPath, int bytesWritten, int totalSize) {
                // Multiplying as long avoids int overflow: 30,000,000 bytes × 100 is more than
                // Integer.MAX_VALUE.
                int progress = (int) ((bytesWritten * 100L) / totalSize);
                //文件传输进度更新
                updateTransferProgress(progress, totalSize);
                // The loading dialog closes as soon as any progress is reported.
                DialogBuilder.dismissDialog();
            }

            @Override
            public void fileError(String oldPath, String msg) {
                //失败后更新视图
                getProgressBar().setVisibility(View.GONE);
                // The toast and the flag reset happen only for the first failure after onPause.
                if (isFirst) {
                    DialogUtil.showToast(OaCreateActivity.this, getString(R.string.upload_fail));
                    DialogBuilder.dismissDialog();
                    isFirst = false;
                    isNormal = true;
                }
            }

            @Override
            public void onSuccess(String oldPath, String savedFileAbsolutePath) {
                // The delete listener looks up this mapping by the item's tag to find the URL to
                // remove from the buffer.
                uploadedUrls.put(fileName, savedFileAbsolutePath);
                if (flag.equals("photo")) {
                    FileTransferSuccessShow((LinearLayout) getPhotoContainerLay().getParent().getParent(), savedFileAbsolutePath, photoBuffer);
                    addPhotoToContainer(getPhotoContainerLay(), savedFileAbsolutePath, "fileUri");
                    // Only photos track batch completion; voice and file successes give no
                    // completion toast.
                    if (photoListNum < photoList.size()) {
                        photoListNum++;
                    } else {
                        isNormal = true;
                        DialogUtil.showToast(OaCreateActivity.this, getString(R.string.upload_success));
                        DialogBuilder.dismissDialog();
                        isFirst = false;
                    }
                } else if (flag.equals("voice")) {
                    FileTransferSuccessShow((LinearLayout) getVoiceContainerLay().getParent().getParent(), savedFileAbsolutePath, voiceBuffer);
                } else if (flag.equals("file")) {
                    // fileListNum grows when an attachment is added and shrinks when one is
                    // deleted, so a file still uploading counts toward the limit of 9.
                    FileTransferSuccessShow((LinearLayout) getAttachContainerLay().getParent().getParent(), savedFileAbsolutePath, attachBuffer);
                }
            }
        });
    }

    /**
     * An empty or null URL is ignored: nothing is appended, and the progress bar stays as it is.
     */
    private void FileTransferSuccessShow(LinearLayout showLay, String realUrlForSave, StringBuffer buffer) {
        if (realUrlForSave == null || realUrlForSave.equals("")) {
            return;
        }
        showLay.setVisibility(View.VISIBLE);
        getProgressBar().setVisibility(View.GONE);
        buffer.append(realUrlForSave + RegexUtils.MULTI_FILES_SEPARATOR);
    }

    /**
     * @Title: hideMsgIputKeyboard
     * @Description: 隐藏发表消息输入框键盘
     */
    private void hideMsgIputKeyboard() {
        // Hides the keyboard only when the window's soft input mode is not SOFT_INPUT_STATE_HIDDEN
        // and some view has focus.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                && getCurrentFocus() != null)
            inputKeyBoard.hideSoftInputFromWindow(getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Arms the one-time failure toast in fileError, and closes the tool panel.
        isFirst = true;
        getWorkToolbar().goneTool();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only userIdsList is cleared; the other share lists keep their values.
        userIdsList = null;
    }

    /*
     * 添加一个点击删除事件
     */
    class FlowContainerItemDeleteOnClickListener implements View.OnClickListener {
        /**
         * The container the item views sit in; each child's index must match its entry in
         * containerList.
         */
        private LinearLayout containerLayout;
        private ArrayList<String> containerList;
        private StringBuffer bufferData;
        /**
         * Hidden when containerList becomes empty.
         */
        private LinearLayout containerShowLayout;
        /**
         * True only for attachments, so fileListNum is lowered only for them.
         */
        private boolean isFile = false;

        FlowContainerItemDeleteOnClickListener(LinearLayout conLayout, ArrayList<String> conList, StringBuffer buffData, LinearLayout conShowLayout, boolean isFile) {
            this.containerLayout = conLayout;
            this.containerList = conList;
            this.bufferData = buffData;
            this.containerShowLayout = conShowLayout;
            this.isFile = isFile;
        }

        @Override
        public void onClick(View v) {
            // The delete icon sits two levels below the item view added to the container. The
            // item's child index is used as the index into the list, so both must stay in the same
            // order. The buffer follows upload completion and misses failed uploads, so the item's
            // own URL is removed from it: the one its tagged path uploaded to, or the tag itself
            // for an item that was not uploaded here. An item whose URL is not in the buffer (a
            // failed or unfinished upload) leaves it as it is.
            View removeItem = (View) v.getParent().getParent();
            int position = containerLayout.indexOfChild(removeItem);
            containerLayout.removeViewAt(position);
            containerList.remove(position);
            if (containerList.size() == 0) {
                containerShowLayout.setVisibility(View.GONE);
            }
            Object path = removeItem.getTag();
            int index = Arrays.asList(bufferData.toString().split(RegexUtils.MULTI_FILES_SEPARATOR_ESCAPED)).indexOf(uploadedUrls.containsKey(path) ? uploadedUrls.get(path) : path);
            if (index > -1) {
                removeBufferData(index, bufferData);
            }
            if (isFile) {
                // Lowering the count frees a slot for addAttachSelected.
                fileListNum--;
            }
        }
    }

    class VoicePlayLayOnClickListener implements View.OnClickListener {
        private String voicePath = null;
        private ImageView voicePlayImg;
        private String voiceFlag = null;

        public VoicePlayLayOnClickListener(String voicePathCon, ImageView voiceImg, String voiceFla) {
            this.voicePath = voicePathCon;
            voicePlayImg = voiceImg;
            voiceFlag = voiceFla;
        }

        @Override
        public void onClick(View v) {
            // Each click replaces the shared player and handler, so setVoicePlay animates this
            // item's icon.
            voiceAnimaUtils = new VoiceAnimaUtils(voicePlayImg);
            autoHandler = new AudoAnimationHandler(voicePlayImg);
            // Any flag other than "localVoicePath" is treated as a remote path and goes through
            // setVoicePlay.
            if (voiceFlag.equals("localVoicePath")) {
                voiceAnimaUtils.playMusic(voicePath, autoHandler);
            } else {
                setVoicePlay(voicePath);
            }
        }
    }

    /*
     * 设置评论时间显示格式
     */
    protected void setTimeShowStyle(String showTime, TextView timeTV) {
        if (showTime == null || showTime.equals("")) {
            return;
        }
        // The character at index 10 is passed as the separator, so showTime needs at least 11
        // characters, or substring throws StringIndexOutOfBoundsException.
        String timeSeparator = showTime.substring(10, 11);
        TimeUtil.showFriendlyTime(timeTV, showTime, timeSeparator);
    }

    /*
     * 评论者头像显示
     */
    protected void showAvatarImg(String avatarImgUrl, ImageView showImg) {
        if (avatarImgUrl != null && !"".equals(avatarImgUrl)) {
            // The encoded URL is stored under glide_tag, while the loader is given the raw
            // avatarImgUrl; a null or empty URL leaves the image untouched.
            String fulUrl = FileUrl.encodeImageDownloadUrl(avatarImgUrl);
            showImg.setTag(R.id.glide_tag, fulUrl);
            ImageLoader.loadWebImg(this, showImg, avatarImgUrl, R.drawable.default_face, R.drawable.default_face);
        }
    }
}
