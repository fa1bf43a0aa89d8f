/*
 * Base screen for creating a CRM record. It lets the user attach photos, files and voice clips,
 * pick people or departments to share with, and pick tags or an address through hooks that
 * subclasses fill in. Subclasses supply the containers, toolbar, text box and progress bar.
 * Toolbar clicks start pickers, their results arrive in onActivityResult, and each chosen file is
 * uploaded at once through setFileTransfer. Each upload success appends the returned URL to the
 * matching StringBuffer, while local paths sit in lists whose order must match the child views,
 * since deletion removes from both by one index.
 */
package cn.talvotor.shell.unicomcenter.activity.crm;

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
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.BaseActivity;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.activity.common.views.activity.AlbumActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.event.EventBigImgsActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.event.EventShareActivity;
import cn.talvotor.shell.unicomcenter.activity.message.view.activity.CommonFileSelectActivity;
import cn.talvotor.shell.unicomcenter.data.common.PhotoInfo;
import cn.talvotor.shell.unicomcenter.utils.ActivityJumpUtils;
import cn.talvotor.shell.unicomcenter.utils.AudoAnimationHandler;
import cn.talvotor.shell.unicomcenter.utils.CompressBitmapUtils;
import cn.talvotor.shell.unicomcenter.utils.PositionOfViewUtils;
import cn.talvotor.shell.unicomcenter.utils.RegexUtils;
import cn.talvotor.shell.unicomcenter.utils.SmileUtils;
import cn.talvotor.shell.unicomcenter.utils.VoiceAnimaUtils;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogBuilder;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.file.FileHttpHelper;
import cn.talvotor.shell.unicomcenter.utils.file.FileListener;
import cn.talvotor.shell.unicomcenter.utils.file.FileManager;
import cn.talvotor.shell.unicomcenter.utils.file.SdcardManager;
import cn.talvotor.shell.unicomcenter.utils.permission.rx.PermissionUtil;
import cn.talvotor.shell.unicomcenter.widget.WorkToolbar;
import cn.talvotor.shell.unicomcenter.widget.multimedia.AttachView;
import cn.talvotor.shell.unicomcenter.widget.multimedia.PhotoView;
import cn.talvotor.shell.unicomcenter.widget.multimedia.VoiceView;
import cn.talvotor.shell.unicomcenter.widget.quickaction.QuickActionMenuBuilder;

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
 * 新建crm基础界面
 */
public abstract class WorkBaseActivity extends BaseActivity implements WorkToolbar.OnWorkToolBarListeners {

    /**
     * 新建共享人基础数据
     */
    protected String shareAllUser;//新建拜访分享人-全公司
    /**
     * Passed to the share screen as is; no shown code of this class assigns it, so it holds
     * whatever a subclass put there.
     */
    protected String shareType;//新建拜访分享类型
    /**
     * Set by onSelectTagCallBack from the tags result.
     */
    protected String tagContent;//活动的标签
    /**
     * Replaced wholesale by each share result, sent back to the share screen when it is next
     * opened, and set to null in onDestroy.
     */
    protected ArrayList<String> userIdsList;//新建拜访分享人-个人
    protected ArrayList<String> bizUnitIdsList;//新建拜访分享人-部门
    protected ArrayList<String> displayNameList;//新建拜访分享人-个人
    protected ArrayList<String> bizUnitNameList;//新建拜访分享人-部门
    /**
     * 新建 照片/语音 附件的集合数据
     */
    protected ArrayList<String> photoList;
    /**
     * Local paths of added attachments, in the same order as the attachment container's children,
     * so the delete listener can remove both by one index.
     */
    private ArrayList<String> attachList;
    /**
     * Local paths of recorded clips; a fourth clip is refused once this holds 3.
     */
    private ArrayList<String> voiceList;
    /**
     * 照片/语音 附件的地址拼装
     */
    protected StringBuffer photoBuffer;
    /**
     * Uploaded URLs, each followed by RegexUtils.MULTI_FILES_SEPARATOR, in the order the uploads
     * finished, not the order the items were added.
     */
    protected StringBuffer attachBuffer;
    protected StringBuffer voiceBuffer;
    // The URL each uploaded file got, by the path that was uploaded.
    private HashMap<String, String> uploadedUrls = new HashMap<>();
    private int photoListNum = 1;// 本地照片list（原图）的个数(从１开始)
    /**
     * Incremented when an attachment is added and decremented when one is deleted. It is capped
     * at 9 in addAttachSelected.
     */
    private int fileListNum = 0;// 附件列表的个数

    /**
     * Created anew on each voice item click, so it is null until the first click; setVoicePlay
     * must run only after that click has set it.
     */
    private VoiceAnimaUtils voiceAnimaUtils;
    private AudoAnimationHandler autoHandler;
    private InputMethodManager inputKeyBoard;
    protected boolean isNormal = true;  //上传进行中时为false
    /**
     * Set by onPause, and cleared by the first reported upload failure or by a finished photo
     * batch; fileError reports a failure only while it is set.
     */
    private boolean isFirst;
    /**
     * Absolute path of the last camera shot, set when the camera returns and read again when the
     * preview screen answers.
     */
    private String imgPath;  // 本地照片路径
    /**
     * Kept as a field because the camera writes to this file, and onActivityResult has to find it
     * there after the camera screen returns.
     */
    private File takePhotoFile ;

    /**
     * Request code for the camera intent, matched in onActivityResult.
     */
    private static final int TAKE_PHOTO = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The lists and buffers are created only here, so a subclass must call super.onCreate
        // before anything that adds or uploads an item.
        super.onCreate(savedInstanceState);
        inputKeyBoard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        this.photoList = new ArrayList<String>();
        this.attachList	= new ArrayList<String>();
        voiceList = new ArrayList<String>();
        this.photoBuffer = new StringBuffer();
        this.attachBuffer = new StringBuffer();
        voiceBuffer = new StringBuffer();

    }

    /**
     * 获取照片容器
     */
    protected abstract LinearLayout getPhotoContainerLay();
    /**
     * 获取附件容器
     */
    protected abstract LinearLayout getAttachContainerLay();
    /**
     * 获取语音容器
     */
    protected abstract LinearLayout getVoiceContainerLay();
    /**
     * 获取工具栏
     */
    protected abstract WorkToolbar getWorkToolbar();

    /**
     * 获取输入框编辑
     */
    protected abstract EditText getConEditText();
    /**
     * 获取进度条
     */
    protected abstract ProgressBar getProgressBar();
    /**
     * Toolbar callback after a recording ends; it passes the clip's bare file name on, and
     * updateAndShowVoice resolves that name to a cache path.
     */
    @Override
    public void onUpdateAndShowVoice(String voiceFileName, String voiceDuration) {
        updateAndShowVoice(voiceFileName,voiceDuration);
    }

    /**
     * Dispatches on the toolbar's type code; codes not listed here do nothing. Every click,
     * handled or not, ends by hiding the soft keyboard.
     */
    @Override
    public void onToolBarClick(View view, int type) {
        switch (type) {
            case 2:    //相册
                setPhotoSelectWay(view);
                break;
            case 3:    //语音
                // This case only shows the full notice at 3 clips; adding a clip arrives through
                // onUpdateAndShowVoice, which checks the limit again.
                if (voiceList.size() >= 3) {
                    Toast.makeText(this, R.string.attach_is_full, Toast.LENGTH_SHORT).show();
                }
                break;
            case 4:    //分享人
                // The current selection is passed to the share screen, and its answer comes back
                // under EVENT_SELECT_SHARE_REQUEST_CODE.
                Intent shareShowIntent = new Intent(this, EventShareActivity.class);
                shareShowIntent.putExtra("shareType", shareType);
                shareShowIntent.putExtra("userIdsList", userIdsList);
                shareShowIntent.putExtra("bizUnitIdsList", bizUnitIdsList);
                shareShowIntent.putExtra("displayNameList", displayNameList);
                shareShowIntent.putExtra("bizUnitNameList", bizUnitNameList);
                startActivityForResult(shareShowIntent, RequestResultCodes.EVENT_SELECT_SHARE_REQUEST_CODE);

                ActivityJumpUtils.pageForwardAnim(this);
                break;
            case 5:  //附件
                addAttachSelected();
                break;
            case 7:    //标签
                addTagsSelected();
                break;
            case 9:  //地址
                addLocationAddress();
                break;
        }
        hideMsgIputKeyboard();
    }

    /**
     * Hook for the tag button; it is empty here, so the button does nothing unless a subclass
     * overrides it.
     */
    protected void  addTagsSelected() {  //点击标签

    }

    /**
     * Hook for the address button; it is empty here, so the button does nothing unless a subclass
     * overrides it.
     */
    protected void  addLocationAddress() {  //点击地址

    }

    // 更新录音信息到附件列表
    private void updateAndShowVoice(String voiceFile,String voiceDuration){
        // Resolves the bare file name to its path in the per-user cache; a null or empty result
        // drops the clip without any message.
        String voiceFileName = SdcardManager.instance().getSktCommonCache(WiseApplication.getUserId_2(),voiceFile);
        if (voiceFileName != null && !"".equals(voiceFileName)) {
            // With 0 to 2 clips listed one more is added; a fourth is refused with a toast.
            if (voiceList.size() < 3) {
                addVoiceToContainer(getVoiceContainerLay(), voiceFileName, voiceDuration, "localVoicePath");
            } else {
                DialogUtil.showToast(this, R.string.attach_is_full);
            }
        }
    }
    /**
     * 选择照片方式：本地照片或拍照
     */

    private void setPhotoSelectWay(View view) {
        // Keys and values are the same localized labels. Insertion order keeps the local-picture
        // item above the take-picture item, and onClick matches the clicked item's tag against
        // these same labels.
        LinkedHashMap<String, String> menuItemsMap = new LinkedHashMap<String, String>() {
            {
                put(getString(R.string.event_activity_upload_localpic),
                        getString(R.string.event_activity_upload_localpic));
                put(getString(R.string.event_activity_upload_take_pic),
                        getString(R.string.event_activity_upload_take_pic));
            }
        };
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag().equals(getString(R.string.event_activity_upload_localpic))) {
                    // 我手机照片
                    String[] str;
                    List<PhotoInfo> mTempList = new ArrayList<PhotoInfo>();
                    // The split separator depends on whether the buffer contains that literal
                    // marker; the resulting entry count feeds realCount.
                    if (!TextUtils.isEmpty((photoBuffer.toString())) && photoBuffer.toString().indexOf("|||") > -1) {
                        str = photoBuffer.toString().split(
                                RegexUtils.MULTI_FILES_SEPARATOR_ESCAPED);
                    } else {
                        str = photoBuffer.toString().split(
                                RegexUtils.FILES_SEPARATOR_ESCAPED);
                    }
                    int count = 9;
                    // Up to 9 photos in total. The remaining slots are 9 minus the entries in
                    // photoBuffer. An empty buffer counts as no entries, so realCount is 9 there;
                    // with 3 uploaded URLs it is 6.
                    int realCount = count - (photoBuffer.length() == 0 ? 0 : str.length);// 真正可选的数量
                    // The album answers under request code 1000 in onActivityResult; realCount is
                    // passed as the number still selectable.
                    AlbumActivity.showAlbum(WorkBaseActivity.this, mTempList, false, false,
                            realCount, 0, 1000);
                } else if (v.getTag().equals(getString(R.string.event_activity_upload_take_pic))) {
                    takePhoto();
                }
            }
        };

        QuickActionMenuBuilder.showOnTopMenu(view.getContext(), view, menuItemsMap, onClickListener);

    }

    /**
     * 选择拍照：跳转到拍照界面获取照片
     */
    private void takePhoto(){
        // The camera is started only inside the grant callback, so nothing happens until CAMERA is
        // granted.
        PermissionUtil.checkOrRequestPermission(this, new String[]{Manifest.permission.CAMERA}, false, new PermissionUtil.RequestPermissionListener() {
            @Override
            public void getPermission() {
                File dirFile = new File(SdcardManager.instance().getImageCache());
                // A millisecond timestamp in the name gives each shot its own file in the image
                // cache.
                takePhotoFile = new File(dirFile, "crm_" + System.currentTimeMillis() + ".jpg");
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra("orientation", 0);
                Uri imageUri;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    imageUri = Uri.fromFile(takePhotoFile);
                } else {
                    imageUri = FileProvider.getUriForFile(WorkBaseActivity.this, getPackageName() + ".fileprovider", takePhotoFile);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                // With EXTRA_OUTPUT the camera writes the image to takePhotoFile and may return no
                // data, which is why onActivityResult checks the file instead.
                intent.putExtra(MediaStore.EXTRA_OUTPUT,imageUri);
                startActivityForResult(intent, TAKE_PHOTO);
            }
        });
    }
    /**
     * Called from onProgress with a percentage as progress and the byte total as totalsize. It
     * only shows and advances the bar; FileTransferSuccessShow or fileError hide it later.
     */
    public void updateTransferProgress(int progress, int totalsize) {
        if (progress < totalsize) {
            getProgressBar().setMax(100);
            getProgressBar().setVisibility(View.VISIBLE);
            getProgressBar().setProgress(progress);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean isClickBottomLayout;
        // While the toolbar records, every event except ACTION_UP is consumed here, so only the
        // release reaches the views below.
        if (getWorkToolbar().isRecording()) {
            if (MotionEvent.ACTION_UP == ev.getAction()) {
                return super.dispatchTouchEvent(ev);
            }
            return true;
        }
        // A press outside the toolbar while its tool panel is open only closes the panel;
        // returning true keeps that press from reaching the view under the finger.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            isClickBottomLayout = PositionOfViewUtils.inRangeOfView(getWorkToolbar(), ev);
            if (!isClickBottomLayout) {
                if (getWorkToolbar().isToolShow()) {
                    getWorkToolbar().goneTool();
                    return true;
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void addAttachSelected() {
        // fileListNum counts every attachment added, including ones still uploading or failed, so
        // 9 listed items block further picks.
        if (this.fileListNum >= 9) {
            DialogUtil.showToast(this, getString(R.string.file_is_full));
        } else {
            // Only the slots still free are offered. Example: 6 attachments added gives 3. The
            // request code 1616 is matched in onActivityResult.
            CommonFileSelectActivity.navCommonFileSelectActivity(this, 9 - fileListNum, 10485760L,
                    1616);
        }
    }

    /**
     * The first three checks form one else-if chain; the attachment, share and tag checks after it
     * run independently.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera result: the shot goes to the preview screen as a one-item photoUrls array in
        // newTake state, and the upload waits for that screen to answer.
        if (requestCode == TAKE_PHOTO && resultCode == RESULT_OK) {       //take pic选择拍照跳转到大图预览界面
            // If the camera left no file, nothing is previewed.
            if (null != takePhotoFile && takePhotoFile.exists()) {
                imgPath = takePhotoFile.getAbsolutePath();
            } else {
                return;
            }

            final Intent intent = new Intent(this, EventBigImgsActivity.class);
            intent.putExtra("photoUrls", new String[]{imgPath});
            intent.putExtra("state", "newTake");
            startActivityForResult(intent, RequestResultCodes.CHOICE_BIG_PHOTO_REQUEST_CODE);
        } else if (requestCode == RequestResultCodes.CHOICE_BIG_PHOTO_REQUEST_CODE
                && resultCode == RequestResultCodes.CHOICE_BIG_PHOTO_RESULT_CODE) {//接收预览图片
            // isOriginal chooses between uploading the shot as is and compressing it first.
            boolean isOriginal = data.getBooleanExtra("isOriginal", false);
            // 原图的个数和远程图片的list
            if (photoList.size() > 0) {
                // photoListNum becomes the 1-based position the shot will take. With 2 photos
                // listed it becomes 3, the shot makes photoList 3 long, and the first upload
                // success then finds 3 < 3 false and closes the batch.
                photoListNum = photoList.size() + 1;
            }
            if (imgPath != null && !"".equals(imgPath)) {
                // intValue keeps only the low 32 bits of the long, so the size is right only up to
                // Integer.MAX_VALUE bytes.
                int photoSize = Long.valueOf(new File(imgPath).length()).intValue();
                // The local path enters photoList before the upload, so the list counts pending
                // photos as well.
                photoList.add(imgPath);
                if (isOriginal) {
                    isNormal = false;
                    setFileTransfer(imgPath, "photo", true, photoSize, -1);
                    // 原图
                } else {
                    // Compression runs first and the upload starts from the compressed file's
                    // path; isNormal turns false only once that upload begins.
                    CompressBitmapUtils.setImgQuality(imgPath, new File(imgPath).getName(), new CompressBitmapUtils.OnCompressBitmapListerent() {
                        @Override
                        public void onCompressBitmapSuccess(String newPath) {
                            isNormal = false;
                            setFileTransfer(newPath, "photo", true, photoSize, -1);
                        }
                    });
                }
            }
        } else if (requestCode == 1000
                && resultCode == Activity.RESULT_OK) {
            // The album must return a select_photo list. All of its absolute paths are added to
            // photoList, then compressed as a batch, and each compressed file that reaches
            // onSuccess is uploaded on its own.
            List<PhotoInfo> pictureList = (List<PhotoInfo>) data.getExtras()
                    .getSerializable("select_photo");
            // Worked batch: with 2 photos listed and 3 picked, photoListNum is set to 3 and
            // photoList grows to 5. Upload successes move photoListNum from 3 to 4 to 5, and the
            // third finds 5 < 5 false, so it alone shows the success toast and closes the dialog.
            if (pictureList.size() > 0) {
                photoListNum = photoList.size() + 1;
            }
            if (pictureList.size() > 0) {
                // The loading dialog stays up until the first progress report, the end of the
                // batch or a compression error dismisses it.
                DialogBuilder.createDialog(this).show();
                List<String> paths = new ArrayList<String>();
                for (PhotoInfo info : pictureList) {
                    paths.add(info.getPath_absolute());
                }
                photoList.addAll(paths);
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
                                // A compression error only closes the dialog and shows a toast;
                                // the paths already added to photoList stay there.
                                DialogBuilder.dismissDialog();
                                DialogUtil.showToast(WorkBaseActivity.this,
                                        getString(R.string.upload_fail));
                            }
                        }).launch();
            }
        }

        // Attachment picker result under 1616. It runs whatever the resultCode, needing only a
        // selectFiles extra, and each file is listed and uploaded through addAttachToContainer.
        if (requestCode == 1616
                && data != null && data.hasExtra("selectFiles")) {
            List<File> fileList = (List<File>) data.getSerializableExtra("selectFiles");
            if (fileList != null && fileList.size() > 0) {
                for (int i = 0; i < fileList.size(); i++) {
                    File file = fileList.get(i);
                    // The size travels as a decimal string and is parsed back with
                    // Integer.parseInt, so a file of 2^31 bytes or more throws
                    // NumberFormatException there.
                    addAttachToContainer(getAttachContainerLay(), file.getAbsolutePath(), "" + file.length(), "localAttachPath");
                }
            }
        }

        // Share result: the old name lists are copied first. After the fields take the new lists,
        // new minus old gives the names to @mention, and old minus new gives the mentions to
        // strip.
        if (requestCode == RequestResultCodes.EVENT_SELECT_SHARE_REQUEST_CODE && resultCode == RequestResultCodes.EVENT_SELECT_SHARE_RESULT_CODE) {
            ArrayList<String> oldDisplayNameList = new ArrayList<String>();
            ArrayList<String> oldBizUnitNameList = new ArrayList<String>();
            ArrayList<String> newAddDisplayNameList = new ArrayList<String>();
            ArrayList<String> newAddBizUnitNameList = new ArrayList<String>();
            if (displayNameList != null) {
                oldDisplayNameList.addAll(displayNameList);
            }
            if (bizUnitNameList != null) {
                oldBizUnitNameList.addAll(bizUnitNameList);
            }
            StringBuffer buffer = new StringBuffer();
            buffer.delete(0, buffer.length());
            userIdsList = data.getStringArrayListExtra("userIdsList");
            displayNameList = data.getStringArrayListExtra("displayNameList");
            // A non-empty company-wide value is appended as one mention on every result, whether
            // or not it was there before; otherwise the field becomes an empty string.
            shareAllUser = data.getStringExtra("shareAllUser");//全公司
            if (shareAllUser != null && !"".equals(shareAllUser)) {
                buffer.append("@" + shareAllUser + " ");
            } else {
                shareAllUser = "";
            }
            if (displayNameList != null) {
                newAddDisplayNameList.addAll(displayNameList);
            }
            if (oldDisplayNameList != null) {
                newAddDisplayNameList.removeAll(oldDisplayNameList);
            }
            if (newAddDisplayNameList.size() > 0) {
                for (String sharContent : newAddDisplayNameList) {
                    buffer.append("@" + sharContent + " ");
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
                    buffer.append("@" + sharContent + " ");
                }
            }

            // Worked example: with old people [A, B], new [B, C] and no company-wide value, '@C '
            // is appended to the text, every '@A ' is then removed, and '@B ' is left as typed.
            String contentValue = getConEditText().getText().toString();
            String content = contentValue + buffer.toString();
            //反选给的数据
            oldDisplayNameList.removeAll(displayNameList);
            for (int i = 0; i < oldDisplayNameList.size(); i++) {
                content = content.replace("@" + oldDisplayNameList.get(i) + " ", "");
            }

            //部门和上面操作一样的
            oldBizUnitNameList.removeAll(bizUnitNameList);
            for (int i = 0; i < oldBizUnitNameList.size(); i++) {
                content = content.replace("@" + oldBizUnitNameList.get(i) + " ", "");
            }
            // SmileUtils renders emoji in the rebuilt text, and the cursor is moved to its end.
            getConEditText().setText(SmileUtils.getStrEmojiSpannable(content));
            getConEditText().setSelection(getConEditText().getText().length());
        }


        // Tag result: the tags string is handed to onSelectTagCallBack, which a subclass may
        // override.
        if (requestCode == RequestResultCodes.TAGS_REQUEST_CODE && resultCode == RequestResultCodes.TAGS_RESULT_CODE) {
            String tagStr = data.getStringExtra("tags");
            onSelectTagCallBack(tagStr);
        }
    }

    /**
     * The default only stores the tag string; an override that skips super leaves tagContent
     * unchanged.
     */
    protected void  onSelectTagCallBack(String tagContent){  //点击标签回调
        this.tagContent  = tagContent;
    }

    /**
     * 添加图片
     */
    protected void addPhotoToContainer(LinearLayout photoContainer, String urlReal, String filePathFlag) {
        // localFilePath shows a bitmap from getSmallBitmap with 480 and 800, fileUri loads from
        // the URL, and any other flag leaves the image empty.
        PhotoView ppv = new PhotoView(this);
        if (filePathFlag.equals("localFilePath")) {
            Bitmap bitmap = CompressBitmapUtils.getSmallBitmap(urlReal, 480, 800);
            ppv.setImageBitmap(bitmap);
        } else if (filePathFlag.equals("fileUri")) {
            ppv.setImageUrl(urlReal);
        }

        // The tag is the path or URL given here. After an upload it is the URL, which the delete
        // listener then finds directly in photoBuffer.
        ppv.setTag(urlReal);
        // The photo container's grandparent must be a LinearLayout, since it is the section the
        // listener hides once photoList is empty.
        ppv.setOnDeleteClickListener(new FlowContainerItemDeleteOnClickListener(
                getPhotoContainerLay(), photoList, photoBuffer,(LinearLayout) getPhotoContainerLay().getParent().getParent(),false));
        photoContainer.addView(ppv);
    }

    /**
     * 添加附件
     */

    protected void addAttachToContainer(LinearLayout attachContainer, String attachpath, String fileSize,
                                        String attachFlag) {
        // The path is listed and counted before the upload starts, so a failed upload still takes
        // one of the 9 slots until it is deleted.
        this.attachList.add(attachpath);
        fileListNum++;
        AttachView attachView = new AttachView(this);
        attachView.setDeleteVisible(true);
        // fileSize must be a decimal int string; otherwise parseInt throws after the path is
        // listed and counted but before the view is added.
        int showFileSize = Integer.parseInt(fileSize);
        attachView.setAttachUrl(attachpath);
        attachView.setFileSize(showFileSize);
        // Only local attachments are uploaded; other flags only show the item.
        if (attachFlag.equals("localAttachPath")) {
            setFileTransfer(attachpath, "file", false, showFileSize, -1);
        }
        attachView.setTag(attachpath);
        // The true flag marks this as the attachment listener, so deleting the item gives back a
        // slot in fileListNum.
        attachView.setDeleteOnClickListener(new FlowContainerItemDeleteOnClickListener(
                attachContainer, attachList, attachBuffer,(LinearLayout) attachContainer.getParent().getParent(),true));
        attachContainer.addView(attachView);
    }

    /**
     * 添加语音
     */
    protected void addVoiceToContainer(LinearLayout container, String voicePath,
                                       String voiceDura, String voiceFlag) {
        // Unlike attachments, clips are uploaded for any voiceFlag, and voiceDura must be a
        // decimal int string for parseInt.
        this.voiceList.add(voicePath);
        VoiceView voiceView = new VoiceView(this);
        voiceView.setVoiceDuration(voiceDura);

        int voiceFileSize = Long.valueOf(new File(voicePath).length()).intValue();
        int voiceDuration = Integer.parseInt(voiceDura);
        setFileTransfer(voicePath, "voice", false, voiceFileSize, voiceDuration);
        voiceView.setTag(voicePath);
        // The click listener plays the file directly for localVoicePath and otherwise goes through
        // setVoicePlay.
        voiceView.setOnClickListener(new VoicePlayLayOnClickListener(
                voicePath, voiceView.getIconImg(),voiceFlag));
        voiceView.setDeleteOnClickListener(new FlowContainerItemDeleteOnClickListener(
                getVoiceContainerLay(), voiceList, voiceBuffer,(LinearLayout) getVoiceContainerLay().getParent().getParent(),false));

        container.addView(voiceView);
    }

    // 播放语音
    private void setVoicePlay(String voicePath) {
        // A copy already downloaded is played directly; otherwise the clip is downloaded first and
        // played from the saved path. Download progress and errors are ignored, so a failed
        // download plays nothing.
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

    /**
     * Removes one item from a container and from its parallel list by the same index. This relies
     * on the child order in the container matching the list order. The URL buffer follows upload
     * completion and misses failed uploads, so the item's own URL is removed from it: the one its
     * tagged path uploaded to, or the tag itself for an item that was not uploaded here. An item
     * whose URL is not in the buffer (a failed or unfinished upload) leaves it as it is.
     */
    class FlowContainerItemDeleteOnClickListener implements View.OnClickListener {
        private LinearLayout containerLayout;
        private ArrayList<String> containerList;
        private StringBuffer bufferData;
        private LinearLayout containerShowLayout;//附件控件的展示那一层layout
        private boolean isFile = false;  // 是否是附件

        FlowContainerItemDeleteOnClickListener(LinearLayout containerLay,
                                               ArrayList<String> containerLis, StringBuffer BuffData, LinearLayout containerShowLay,boolean isfile) {
            containerLayout = containerLay;
            containerList = containerLis;
            bufferData = BuffData;
            containerShowLayout = containerShowLay;
            isFile = isfile;
        }

        @Override
        public void onClick(View v) {
            // The clicked delete control sits two levels below the item view, which is why the
            // grandparent is the child looked up in the container.
            View parent = (View) v.getParent().getParent();//拿到条目视图
            int position = containerLayout.indexOfChild(parent);
            containerLayout.removeViewAt(position);
            // position is an int, so List.remove(int) removes the entry at the view's index,
            // whatever its value.
            containerList.remove(position);
            // The section becomes visible again on the next upload success, in
            // FileTransferSuccessShow.
            if (containerList.size() == 0) {
                containerShowLayout.setVisibility(View.GONE);
            }
            Object path = parent.getTag();
            // Example: attachBuffer holds u1 and u2, and the deleted item's tag is a local path
            // that was uploaded to u2. uploadedUrls maps it to u2, index is 1, and
            // removeBufferData leaves only u1.
            int index = Arrays.asList(bufferData.toString().split(RegexUtils.MULTI_FILES_SEPARATOR_ESCAPED)).indexOf(uploadedUrls.containsKey(path) ? uploadedUrls.get(path) : path);
            if (index > -1) {
                removeBufferData(index, bufferData);
            }
            // Only attachments are counted in fileListNum, which each one increments when it is
            // added.
            if(isFile) {
                fileListNum--;
            }
        }
    }

    /**
     * Plays one voice item on click and drives the item's icon animation while it plays.
     */
    class VoicePlayLayOnClickListener implements View.OnClickListener {
        private String voicePath = null;
        private ImageView voicePlayImg;
        private String voiceFlag = null;

        public VoicePlayLayOnClickListener(String voicePathCon, ImageView voiceImg,String voiceFla) {
            this.voicePath = voicePathCon;
            this.voicePlayImg = voiceImg;
            this.voiceFlag = voiceFla;
        }

        @Override
        public void onClick(View v) {
            // Fresh helpers are built for the clicked item's icon and stored in the shared fields
            // before playback, since setVoicePlay reads those fields, possibly later from its
            // download callback.
            voiceAnimaUtils = new VoiceAnimaUtils(voicePlayImg);
            autoHandler = new AudoAnimationHandler(voicePlayImg);
            if (voiceFlag.equals("localVoicePath")) {
                voiceAnimaUtils.playMusic(voicePath, autoHandler);
            } else {
                setVoicePlay(voicePath);
            }
        }
    }

    // 删除字符串拼接
    private void removeBufferData(int position, StringBuffer stringBuffer) {
        // Rebuilds the buffer without the entry at position, writing each kept entry followed by
        // the separator. split drops the trailing empty piece, so entries map one to one to
        // indexes; an out-of-range position keeps every entry.
        String[] str = stringBuffer.toString().split(RegexUtils.MULTI_FILES_SEPARATOR_ESCAPED);
        stringBuffer.delete(0, stringBuffer.length());
        for (int i = 0; i < str.length; i++) {
            if (i != position) {
                stringBuffer.append(str[i]).append(RegexUtils.MULTI_FILES_SEPARATOR);
            }
        }
    }

    /**
     * 上传文件到又拍云公用逻辑
     */
    private void setFileTransfer(String fileName, final String flag, boolean fileFlag, int fileSize, int voiceDuration) {

        FileHttpHelper.uploadToUnyun(this, new File(fileName), fileSize, voiceDuration, fileFlag, new FileListener() {
            @Override
            public void onSuccess(String oldPath, String savedFileAbsolutePath) {
                // The key is the path actually uploaded, so a deleted item finds its URL only when
                // its tag is that same path; photos are tagged with the URL instead.
                uploadedUrls.put(fileName, savedFileAbsolutePath);
                if (flag.equals("photo")) {

                    // Photos appear in the container only after upload, shown from the returned
                    // URL, while the local path stays in photoList.
                    FileTransferSuccessShow((LinearLayout)getPhotoContainerLay().getParent().getParent(), savedFileAbsolutePath, photoBuffer);
                    addPhotoToContainer(getPhotoContainerLay(), savedFileAbsolutePath, "fileUri");
                    // photoListNum tracks the position reached in the current batch. The success
                    // where it already equals photoList.size() ends the batch, restoring isNormal
                    // and clearing isFirst.
                    if (photoListNum < photoList.size()) {
                        photoListNum++;
                    } else {
                        //图片全部上传完成
                        isNormal = true;

                        DialogUtil.showToast(WorkBaseActivity.this,
                                getString(R.string.upload_success));
                        DialogBuilder.dismissDialog();
                        isFirst = false;
                    }
                } else if (flag.equals("voice")) {
                    // Voice and file successes only append the URL and reveal their section; they
                    // do not touch isNormal, photoListNum or the dialog.
                    FileTransferSuccessShow((LinearLayout)getVoiceContainerLay().getParent().getParent(), savedFileAbsolutePath, voiceBuffer);
                } else if (flag.equals("file")) {
                    FileTransferSuccessShow((LinearLayout)getAttachContainerLay().getParent().getParent(), savedFileAbsolutePath, attachBuffer);
                }
            }

            @Override
            public void onProgress(String oldPath, int bytesWritten, int totalSize) {
                // Multiplying by 100L widens to long. For 30,000,000 of 60,000,000 bytes it gives
                // 3,000,000,000 / 60,000,000 = 50, while int arithmetic would overflow at
                // 3,000,000,000.
                int progress = (int) ((bytesWritten * 100L) / totalSize);
                updateTransferProgress(progress, totalSize);
                // The loading dialog closes on the first progress report, and the bar takes over
                // from it.
                DialogBuilder.dismissDialog();
            }

            @Override
            public void fileError(String oldPath, String msg) {
                // The bar is hidden on every failure, but the toast and the isNormal reset happen
                // only while isFirst is set. After one reported failure, later ones stay silent
                // until onPause sets isFirst again.
                getProgressBar().setVisibility(View.GONE);
                if (isFirst) {
                    DialogUtil.showToast(WorkBaseActivity.this,
                            getString(R.string.upload_fail));
                    DialogBuilder.dismissDialog();
                    isFirst = false;
                    isNormal = true;
                }
            }
        });
    }

    // 文件上传成功展示逻辑
    private void FileTransferSuccessShow(LinearLayout showLay,String realUrlForSave, StringBuffer buffer) {
        // A null or empty URL changes nothing: the section stays as it was and no separator is
        // added.
        if (realUrlForSave != null && !realUrlForSave.equals("")) {
            showLay.setVisibility(View.VISIBLE);
            getProgressBar().setVisibility(View.GONE);
            buffer.append(realUrlForSave).append(RegexUtils.MULTI_FILES_SEPARATOR);
        }
    }

    private void hideMsgIputKeyboard() {
        // Skipped when the window's soft input mode is exactly SOFT_INPUT_STATE_HIDDEN; with no
        // focused view there is no window token to hide from.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null) {
                inputKeyBoard.hideSoftInputFromWindow(
                        getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // isFirst is set again on every pause, so the next upload failure after returning is
        // reported.
        this.isFirst = true;
        // The tool panel is closed whenever the screen is paused.
        getWorkToolbar().goneTool();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only userIdsList is cleared here; the other share lists keep their values.
        this.userIdsList = null;
    }
}
