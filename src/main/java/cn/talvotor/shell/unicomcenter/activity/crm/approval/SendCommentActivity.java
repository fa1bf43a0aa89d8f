/*
 * Lets the user write a comment on the object named by the launching intent, optionally as a
 * reply, add photos, voice clips and files, mention share targets, and post it. Each attachment
 * starts uploading as soon as it is added. The upload listener appends the returned URL to the
 * buffer for its kind, and submission sends those buffers as they are, so a file whose upload has
 * not finished is posted without a URL. The local path lists run parallel to the child views of
 * their containers, and the delete listener keeps each list, its views and its buffer in step. The
 * emoji and voice panels take the keyboard's place: their height is copied from the measured
 * keyboard, and a tap outside the bottom bar closes them.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.approval;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.BaseActivity;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.activity.common.LocalFilesActivity;
import cn.talvotor.shell.unicomcenter.activity.common.views.activity.AlbumActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.event.EventShareActivity;
import cn.talvotor.shell.unicomcenter.data.common.PhotoInfo;
import cn.talvotor.shell.unicomcenter.layout.components.MaskFloatMenuBuilder;
import cn.talvotor.shell.unicomcenter.utils.ActivityJumpUtils;
import cn.talvotor.shell.unicomcenter.utils.AudoAnimationHandler;
import cn.talvotor.shell.unicomcenter.utils.CompressBitmapUtils;
import cn.talvotor.shell.unicomcenter.utils.PositionOfViewUtils;
import cn.talvotor.shell.unicomcenter.utils.RegexUtils;
import cn.talvotor.shell.unicomcenter.utils.SmileUtils;
import cn.talvotor.shell.unicomcenter.utils.VoiceAnimaUtils;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogBuilder;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.file.FileHttpHelper;
import cn.talvotor.shell.unicomcenter.utils.file.FileListener;
import cn.talvotor.shell.unicomcenter.utils.file.SdcardManager;
import cn.talvotor.shell.unicomcenter.utils.json.JsonHelper;
import cn.talvotor.shell.unicomcenter.utils.netease.view.emoji.EmojiFacePagerContainer;
import cn.talvotor.shell.unicomcenter.utils.permission.rx.PermissionUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.VoiceToolLayout;
import cn.talvotor.shell.unicomcenter.widget.multimedia.AttachView;
import cn.talvotor.shell.unicomcenter.widget.multimedia.PhotoView;
import cn.talvotor.shell.unicomcenter.widget.multimedia.VoiceView;

import com.joanzapata.android.iconify.IconDrawable;
import com.melderia.melderia_lib_v1.compression.Luban;
import com.melderia.melderia_lib_v1.compression.OnCompressListener;
import com.melderia.melderia_lib_v1.util.SoftInputUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import cn.talvotor.shell.unicomcenter.common.RequestResultCodes;

/**
 * 评论
 */
public class SendCommentActivity extends BaseActivity
        implements View.OnLayoutChangeListener, EmojiFacePagerContainer.ViewPagerEventListener{

    /**
     * Bottom-bar buttons that open the share picker, the photo menu, the file picker and the voice
     * panel.
     */
    private LinearLayout photoBtn, attachBtn, voiceBtn, atBtn;
    /**
     * Each kind of attachment has an outer layout, shown once it has content, and an inner
     * container holding one view per file. A delete hides the outer layout again when its list
     * becomes empty.
     */
    private LinearLayout photoLayout, photoContainer,attachLayout, attachContainer,
            voiceLayout, voiceContainer, shareLayout;
    private TextView shareContent;
    private EditText commentContentTV;
    private IconDrawable iconDrawable;
    /**
     * Read from the launching intent in onCreate. A non-empty replyId makes the comment a reply
     * and is sent as parentCommentId. noComment decides what happens after a successful post.
     */
    private String objectId, noComment, replyId;
    /**
     * Request code for the camera. The album is handled under request code 1000, and a picked file
     * is recognised only by its result code.
     */
    private static final int TAKE_PHOTO = 0;
    /**
     * Uploaded URLs for each kind, each followed by RegexUtils.MULTI_FILES_SEPARATOR and appended
     * in the order uploads succeed. They are sent verbatim as the three file URL fields of the
     * comment.
     */
    private StringBuffer photoBuffer, attachBuffer, voiceBuffer;
    /**
     * When false, the mention button shows a toast instead of opening the share picker.
     */
    protected boolean shareFlag;
    /**
     * URI of the empty MediaStore entry the camera writes into. It is read back when TAKE_PHOTO
     * returns.
     */
    private Uri imageUri;
    /**
     * Local path lists whose indexes match their containers' children. The four share lists come
     * back from EventShareActivity and are handed to it again on the next open.
     */
    private ArrayList<String> photoList, attachList,voiceList, 
            userIdsList, bizUnitIdsList, displayNameList, bizUnitNameList;
    /**
     * Paths whose upload has already been restarted once after a failure, so a second failure is
     * not retried.
     */
    private ArrayList<String> retriedUploads = new ArrayList<>();
    // The URL each uploaded file got, by the path that was uploaded.
    private HashMap<String, String> uploadedUrls = new HashMap<>();
    private VoiceAnimaUtils voiceAnimaUtils;
    private AudoAnimationHandler autoHandler;
    private EmojiFacePagerContainer moreFaceLay;
    private VoiceToolLayout moreVoiceLay;
    private RelativeLayout selectLay;
    private ImageView faceBtn;
    private InputMethodManager inputKeyBoard;
    private String shareAllUser;
    /**
     * True between the recorder's start and end callbacks. While it is set, dispatchTouchEvent
     * swallows every event except ACTION_UP.
     */
    private boolean isRecording;
    private CustomTopView mTopView;
    /**
     * One bar shared by all uploads, so the upload that reported last sets its value.
     */
    private ProgressBar uploadProgressBar;

    private String likeAddRequestURl = "mobileApp/createRelatedActivity";
    private String commentAndShareRequestURl  = "mobileApp/createActivityAndShare";// 评论和分享的异步请求的Api接口地址

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.send_comment_activity);

        inputKeyBoard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        uploadProgressBar = (ProgressBar) findViewById(R.id.send_comment_activity_progressbar);
        mTopView = (CustomTopView) findViewById(R.id.common_topview);
        commentContentTV = (EditText) findViewById(R.id.send_comment_activity_comment_content);
        photoLayout = (LinearLayout) findViewById(R.id.send_comment_activity_photo_Layout);
        photoContainer = (LinearLayout) findViewById(R.id.send_comment_activity_photo_container_layout);
        attachLayout = (LinearLayout) findViewById(R.id.send_comment_activity_attach_layout);
        attachContainer = (LinearLayout) findViewById(R.id.send_comment_activity_attach_container_layout);
        voiceLayout = (LinearLayout) findViewById(R.id.send_comment_activity_voice_Layout);
        voiceContainer = (LinearLayout) findViewById(R.id.send_comment_activity_voice_container_layout);
        shareLayout = (LinearLayout) findViewById(R.id.send_comment_activity_share_layout);
        shareContent = (TextView) findViewById(R.id.send_comment_activity_share_content);
        atBtn = (LinearLayout) findViewById(R.id.send_comment_activity_at_btn);
        photoBtn = (LinearLayout) findViewById(R.id.send_comment_activity_photo_btn);
        attachBtn = (LinearLayout) findViewById(R.id.send_comment_activity_attach_btn);
        voiceBtn = (LinearLayout) findViewById(R.id.send_comment_activity_voice_btn);

        faceBtn = (ImageView) findViewById(R.id.send_comment_activity_face_package_btn);
        selectLay = (RelativeLayout) findViewById(R.id.send_comment_activity_operation_layout);
        // Layout changes of the bottom bar, such as the keyboard opening, reach onLayoutChange,
        // which sizes both panels to the keyboard height.
        selectLay.addOnLayoutChangeListener(this);
        moreFaceLay = (EmojiFacePagerContainer) findViewById(R.id.send_comment_activity_more_face_package_lay);
        moreFaceLay.setViewPagerEventListener(this);
        moreVoiceLay = (VoiceToolLayout) findViewById(R.id.send_comment_activity_more_voice_lay);
        faceBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts as a toggle. Opening the emoji panel closes the voice panel and hides the
                // keyboard, so only one of them occupies the space below the bar.
                if (moreFaceLay.getVisibility() == View.VISIBLE) {
                    moreFaceLay.setVisibility(View.GONE);
                } else {
                    moreFaceLay.setVisibility(View.VISIBLE);
                    moreVoiceLay.setVisibility(View.GONE);
                    changeInputMethodTypeAndReset(moreFaceLay);
                }
            }
        });

        moreVoiceLay.setOnRecordingListener(new VoiceToolLayout.OnRecordingListener() {
            @Override
            public void onStartVoice() {
                isRecording = true;
            }

            @Override
            public void onEndVoice() {
                isRecording = false;
            }

            @Override
            public void onSuccessVoice(String voiceFile, String seconds) {
                // A finished recording closes the panel and goes through updateAndShowVoice, which
                // also starts its upload.
                moreVoiceLay.setVisibility(View.GONE);
                updateAndShowVoice(voiceFile, seconds);
            }

            // Recording errors are ignored; isRecording is still cleared through onEndVoice only.
            @Override
            public void onFailVoice(int errorCode) {

            }
        });

        Intent intent = getIntent();
        objectId = intent.getStringExtra("objectId");
        replyId = intent.getStringExtra("replyId");
        noComment = intent.getStringExtra("noComment");
        shareFlag = intent.getBooleanExtra("shareFlag", false);
        // A non-empty replyId selects the reply title; otherwise the plain comment title is shown.
        if (replyId != null && !"".equals(replyId)) {
            mTopView.showCenterWithoutImage("\u56de\u590d\u8bc4\u8bba");
        } else {
            mTopView.showCenterWithoutImage("\u53d1\u8868\u8bc4\u8bba");
        }

        // All lists and buffers start empty, so a new screen never carries attachments over.
        photoList = new ArrayList<>();
        attachList = new ArrayList<>();
        voiceList = new ArrayList<>();
        photoBuffer = new StringBuffer();
        attachBuffer = new StringBuffer();
        voiceBuffer = new StringBuffer();
        atBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!shareFlag) {
                    Toast.makeText(SendCommentActivity.this, "\u60a8\u6682\u65e0\u6b64\u6743\u9650", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent shareShowIntent = new Intent(SendCommentActivity.this, EventShareActivity.class);
                shareShowIntent.putExtra("shareType", "NewApprovalShare");
                // The current selections are passed so the picker can start from them. On the
                // first open all four are still null.
                shareShowIntent.putExtra("userIdsList", userIdsList);
                shareShowIntent.putExtra("bizUnitIdsList", bizUnitIdsList);
                shareShowIntent.putExtra("displayNameList", displayNameList);
                shareShowIntent.putExtra("bizUnitNameList", bizUnitNameList);
                startActivityForResult(shareShowIntent, RequestResultCodes.EVENT_SELECT_SHARE_REQUEST_CODE);
                ActivityJumpUtils.pageForwardAnim(SendCommentActivity.this);
            }
        });
        attachBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent plusIntent = new Intent(SendCommentActivity.this, LocalFilesActivity.class);
                plusIntent.putExtra("attachParam", "eventAttach");
                // This request code is not checked in onActivityResult. The chosen file is
                // recognised by EVENT_FILE_PATH_RESULT_CODE instead.
                startActivityForResult(plusIntent, 1);
                ActivityJumpUtils.pageForwardAnim(SendCommentActivity.this);
            }
        });
        photoBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                uploadImage();
            }
        });
        voiceBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The keyboard is hidden before the voice panel appears, and the emoji panel is
                // closed so the two never show together.
                changeInputMethodTypeAndReset(moreVoiceLay);
                moreVoiceLay.setVisibility(View.VISIBLE);
                moreFaceLay.setVisibility(View.GONE);
            }
        });

        mTopView.setRightText(getString(R.string.common_submit));
        mTopView.getLeftLayout().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                goBackToFrontActivity();
            }
        });

        mTopView.getRightLayout().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Validation and posting happen in setCommentDate, using the ids read from the
                // intent.
                setCommentDate(objectId, replyId);
            }
        });

        commentContentTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the text box closes the emoji panel so the keyboard can take its place.
                moreFaceLay.setVisibility(View.GONE);
            }
        });

    }

    /**
     * ADJUST_NOTHING keeps the window from resizing while the keyboard closes, so the bar does not
     * jump while a panel appears. After 200 ms on v's message queue, ADJUST_RESIZE is restored so
     * the next keyboard opening resizes the layout again.
     */
    private void changeInputMethodTypeAndReset(final View v) {
        SoftInputUtil.setSoftInputMode(SendCommentActivity.this, WindowManager.LayoutParams
                .SOFT_INPUT_ADJUST_NOTHING);
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                SoftInputUtil.setSoftInputMode(SendCommentActivity.this, WindowManager.LayoutParams
                        .SOFT_INPUT_ADJUST_RESIZE);
            }
        }, 200);
        SoftInputUtil.hiddenSoftKeyBoard(SendCommentActivity.this);
    }

    private void updateAndShowVoice(String voiceFile, String voiceDuration) {
        // The recorder's file name becomes a path in the current user's common cache. An empty or
        // null result drops the clip without a message.
        String voiceFileName = SdcardManager.instance().getSktCommonCache(WiseApplication.getUserId_2(), voiceFile);
        if (voiceFileName == null || "".equals(voiceFileName)) {
            return;
        }

        //声音附件的上限到3个
        if (voiceList.size() < 3) {
            voiceList.add(voiceFileName);
            // Adding the view also starts the clip's upload.
            addVoiceToContainer(voiceContainer, voiceFileName, voiceDuration);
        } else {
            DialogUtil.showToast(SendCommentActivity.this, R.string.attach_is_full);
        }
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While recording, every event except a finger lift is consumed so nothing interrupts the
        // held record button. ACTION_UP still passes through so the recording can end.
        if (isRecording && ev.getAction() != MotionEvent.ACTION_UP) {
            return true;
        }

        // On a touch-down outside the bottom layout, an open voice panel is closed first,
        // otherwise an open emoji panel. The touch is consumed so it does not also act on the view
        // underneath.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            boolean isClickBottomLayout = PositionOfViewUtils.inRangeOfView(selectLay, ev);
            if (!isClickBottomLayout && moreVoiceLay.getVisibility() == View.VISIBLE) {
                moreVoiceLay.setVisibility(View.GONE);

                return true;
            }

            if (!isClickBottomLayout && moreFaceLay.getVisibility() == View.VISIBLE) {
                moreFaceLay.setVisibility(View.GONE);

                return true;
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The panels are closed whenever the activity leaves the foreground.
        moreVoiceLay.setVisibility(View.GONE);
        moreFaceLay.setVisibility(View.GONE);
    }

    /**
     * Text is required; attachments alone are refused with a toast. Otherwise the progress dialog
     * is shown and a Comment entity is built as JSON, with the three URL buffers and the share
     * choices. Lists never set by the picker are sent as empty strings, not as empty JSON arrays.
     */
    private void setCommentDate(String objectId, String replyId) {
        String commentContent = commentContentTV.getText().toString();
        if ("".equals(commentContent) || commentContent == null) {
            DialogUtil.showToast(SendCommentActivity.this, R.string.event_activity_content_not_null);
            return;
        }


        // The progress dialog is dismissed in the response listener.
        DialogBuilder.createDialog(this).show();
        HashMap<String, String> params = new HashMap<>();
        params.put("entityName", "Comment");
        Map<String, String> entityMap = new HashMap<>();
        entityMap.put("content", commentContent);
        entityMap.put("objectId", objectId);
        // Only a non-empty replyId adds parentCommentId, which makes the entity a reply.
        if (replyId != null && !replyId.equals("")) {
            entityMap.put("parentCommentId", replyId);
        }
        // The buffers go in with their trailing separators. An upload still running or failed
        // contributes nothing.
        entityMap.put("voiceFileUrl", voiceBuffer.toString());
        entityMap.put("photoFileUrl", photoBuffer.toString());
        entityMap.put("attachmentFileUrl", attachBuffer.toString());
        params.put("entityData", JsonHelper.objectToJson(entityMap));
        params.put("sharedUserIds", userIdsList == null ? "" : JsonHelper.objectToJson(userIdsList));
        params.put("sharedBizUnitIds", bizUnitIdsList == null ? "" : JsonHelper.objectToJson(bizUnitIdsList));
        params.put("shareAll", shareAllUser == null ? "" : shareAllUser);
        setCommentAsyncRequest(commentAndShareRequestURl,params);
    }

    /**
     * Posts the parameters and handles both outcomes. A response carrying an error node shows its
     * message, closes the dialog and keeps the page open with the text and uploads intact.
     */
    private void setCommentAsyncRequest(String requestUrl, HashMap<String, String> params) {
        OkHttpUtil.post(this, requestUrl , params , new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                if (JsonHelper.checkErrorNodeExists(result)) {
                    DialogUtil.showToast(SendCommentActivity.this, JsonHelper.getErrorMsg(result));
                    DialogBuilder.dismissDialog();
                    return;
                }

                // For "yes" a new ApprovalDetailActivity is started for objectId. For "no" the
                // caller receives SEND_COMMENT_EUSULT_CODE. Any other value does neither, and in
                // every case the page then closes.
                if (noComment.equals("yes")) {
                    Intent saveIntent = new Intent();
                    saveIntent.setClass(SendCommentActivity.this, ApprovalDetailActivity.class);
                    saveIntent.putExtra("approvalId", objectId);
                    saveIntent.putExtra("approvalParam", "ApprovalDetailMsgParam");
                    startActivity(saveIntent);
                } else if (noComment.equals("no")) {
                    Intent saveIntent = new Intent(SendCommentActivity.this, ApprovalDetailActivity.class);
                    SendCommentActivity.this.setResult(RequestResultCodes.SEND_COMMENT_EUSULT_CODE, saveIntent);
                }
                DialogBuilder.dismissDialog();
                goBackToFrontActivity();
                ActivityJumpUtils.pageBackAnim(SendCommentActivity.this);
            }

            @Override
            public void onFail(String errorMsg) {
                // On a request failure the dialog closes and the page stays as it was, so the user
                // can submit again.
                DialogBuilder.dismissDialog();
                DialogUtil.showToast(SendCommentActivity.this , errorMsg);
            }
        });
    }

    /**
     * Removes the final three characters of the buffer, for example a trailing three-character
     * separator.
     */
    private void deleteBufferSplit(StringBuffer stringBuffer) {
        stringBuffer.delete(stringBuffer.length() - 3, stringBuffer.length());
    }

    /**
     * Shows a two-item bottom menu whose items are tagged with their own labels, so the click
     * handler branches on the tag.
     */
    protected void uploadImage() {
        LinkedHashMap<String, String> menuItemsMap = new LinkedHashMap<String, String>() {
            {
                put(getString(R.string.upload_local_picture), getString(R.string.upload_local_picture));
                put(getString(R.string.take_photo_and_upload), getString(R.string.take_photo_and_upload));
            }
        };

        MaskFloatMenuBuilder.showBottomMaskFloatMenu((ViewGroup) findViewById(R.id.send_comment_activity_layout), 42, menuItemsMap, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag().equals(getString(R.string.upload_local_picture))) {  // 从本地文件获取照片
                    List<PhotoInfo> mTempList = new ArrayList<>();

                    // 从本地文件获取图片
                    if (!TextUtils.isEmpty(photoBuffer.toString()) && photoBuffer.toString().indexOf("|||") > -1) {
                        String[] remotePaths = photoBuffer.toString().split(RegexUtils.MULTI_FILES_SEPARATOR_ESCAPED);
                        AlbumActivity.showAlbum(SendCommentActivity.this, mTempList, false, false, 9 - remotePaths.length, 0, 1000);
                    } else {
                        AlbumActivity.showAlbum(SendCommentActivity.this, mTempList, false, false, 9, 0, 1000);
                    }
                } else if (v.getTag().equals(getString(R.string.take_photo_and_upload))) { // 相机拍照获取照片
                    // The camera starts only after the CAMERA permission is granted. An empty
                    // MediaStore row is inserted first and passed as EXTRA_OUTPUT, so the camera
                    // stores the full picture at that URI.
                    PermissionUtil.checkOrRequestPermission(SendCommentActivity.this, new String[] {Manifest.permission.CAMERA}, false, new PermissionUtil.RequestPermissionListener() {
                        @Override
                        public void getPermission() {
                            imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
                            Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                            startActivityForResult(takePhotoIntent, TAKE_PHOTO);
                        }
                    });
                }

                MaskFloatMenuBuilder.hideMaskFloatMenu((ViewGroup) findViewById(R.id.event_activity_mask_lay));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Three checks run one after another: a share-picker result, a photo result from the
        // camera or the album, and a picked file recognised only by its result code.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RequestResultCodes.EVENT_SELECT_SHARE_REQUEST_CODE && resultCode == RequestResultCodes.EVENT_SELECT_SHARE_RESULT_CODE) {
            // The previous name lists are copied before the new results overwrite the fields, so
            // the mentions can be compared. Names only in the new lists get "@name " appended, and
            // names only in the old lists have "@name " removed. For example, old [A, B] and new
            // [B, C] append "@C " and strip "@A ", leaving "@B " in place.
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
            userIdsList = data.getStringArrayListExtra("userIdsList");
            displayNameList = data.getStringArrayListExtra("displayNameList");
            // A non-empty shareAllUser is appended as "@value " on every return from the picker.
            // An absent or empty value is stored as "", which setCommentAsyncRequest then sends.
            shareAllUser = data.getStringExtra("shareAllUser");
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
                shareLayout.setVisibility(View.VISIBLE);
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
                shareLayout.setVisibility(View.VISIBLE);
                for (String sharContent : newAddBizUnitNameList) {
                    buffer.append("@" + sharContent + " ");
                }
            }
            shareLayout.setVisibility(View.GONE);
            String contentValue = commentContentTV.getText().toString();
            String content = contentValue + buffer.toString();
            // Removal works on the whole text, so a typed "@name " matching a dropped name is
            // removed as well, in every place it appears.
            oldDisplayNameList.removeAll(displayNameList);
            int i;
            for (i = 0; i < oldDisplayNameList.size(); i++) {
                content = content.replace("@" + oldDisplayNameList.get(i) + " ", "");
            }
            oldBizUnitNameList.removeAll(bizUnitNameList);
            for (i = 0; i < oldBizUnitNameList.size(); i++) {
                content = content.replace("@" + oldBizUnitNameList.get(i) + " ", "");
            }
            // The text is rebuilt through SmileUtils so smiley codes in it render again, and the
            // cursor moves to the end.
            commentContentTV.setText(SmileUtils.getStrEmojiSpannable(content));
            commentContentTV.setSelection(commentContentTV.getText().length());
        }

        if (requestCode == TAKE_PHOTO && resultCode == RESULT_OK) {
            // The file path is read from column 1 of the MediaStore row behind imageUri. photoList
            // receives that original path. The thumbnail tag and the uploadedUrls key both use the
            // compressed copy, so deleting still finds the URL.
            Cursor cursor = getContentResolver().query(imageUri, null, null, null, null);
            cursor.moveToFirst();
            String imgPath = cursor.getString(1); // 图片文件路径
            cursor.close();
            if (imgPath == null || "".equals(imgPath)) {
                return;
            }

            photoLayout.setVisibility(View.VISIBLE);
            int photoSize = Long.valueOf(new File(imgPath).length()).intValue();
            String compressImgPath = CompressBitmapUtils.setImgQuality(imgPath, new File(imgPath).getName());
            setFileTransfer(compressImgPath, "photo", true, photoSize, -1);

            photoList.add(imgPath);
            addPhotoToContainer(photoContainer, compressImgPath, "localFilePath");
        } else if (resultCode == RESULT_OK && requestCode == 1000) {
            // Only a non-empty selection does anything. Each PhotoInfo contributes its absolute
            // path.
            List<PhotoInfo> pictureList = (List<PhotoInfo>) data.getExtras().getSerializable("select_photo");
            if (pictureList.size() > 0) {
                photoLayout.setVisibility(View.VISIBLE);
                List<String> paths = new ArrayList<>();
                for (PhotoInfo info : pictureList) {
                    paths.add(info.getPath_absolute());
                }

                // Luban compresses every picked file into the image cache. onSuccess fires once
                // per file, and uploads and thumbnails are added in the order compression
                // finishes. photoList receives each compressed path together with its thumbnail.
                Luban.with(this).load(paths)
                        .ignoreBy(200)
                        .setTargetDir(SdcardManager.instance().getImageCache())
                        .setCompressListener(new OnCompressListener() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onSuccess(File file) {
                                // The compressed file's own size is reported to the upload.
                                int photoSize = Long.valueOf(file.length()).intValue();
                                setFileTransfer(file.getPath(), "photo", true, photoSize, -1);
                                photoList.add(file.getPath());
                                addPhotoToContainer(photoContainer, file.getPath(), "localFilePath");
                            }

                            @Override
                            public void onError(Throwable e) {

                            }
                        }).launch();
            }
        }
        
        // result 1004 选择本地的文件
        if (resultCode == RequestResultCodes.EVENT_FILE_PATH_RESULT_CODE) {
            // A path already in attachList is refused. Otherwise the file must be under 50 MiB
            // (52,428,800 bytes) and at least one byte long, and fewer than three attachments may
            // exist, each refusal with its own toast. The upload starts in addAttachToContainer.
            String attachFilePath = data.getStringExtra("filepath");
            if (attachFilePath == null || "".equals(attachFilePath)) {
                return;
            }

            if (!attachList.contains(attachFilePath)) {
                File updateFile = new File(attachFilePath);
                if (updateFile.length() < 50 * 1024 * 1024) { // 限制上传的文件大小
                    if (updateFile.length() >= 1) {
                        if (attachList.size() < 3) {
                            attachList.add(attachFilePath);
                            addAttachToContainer(attachContainer, attachFilePath);
                        } else {
                            DialogUtil.showToast(SendCommentActivity.this, R.string.attach_is_full);
                        }
                    } else {
                        DialogUtil.showToast(SendCommentActivity.this, R.string.not_upload_an_empty_file);
                    }

                } else {
                    DialogUtil.showToast(SendCommentActivity.this, R.string.file_size_is_not_greater_than_50MB);
                }
            } else {
                DialogUtil.showToast(SendCommentActivity.this, R.string.attach_is_repeat_upload);
            }
        }
    }

    /**
     * Uploads one file through FileHttpHelper. On success, flag chooses the layout and buffer that
     * receive the returned URL: photo, voice or file. Photos pass fileFlag true here and the other
     * kinds false, and voiceDuration is -1 except for voice clips.
     */
    private void setFileTransfer(String fileName, final String flag, final boolean fileFlag,
            final int fileSize, final int voiceDuration) {
        FileHttpHelper.uploadToUnyun(SendCommentActivity.this, new File(fileName), fileSize, voiceDuration, fileFlag, new FileListener() {
            @Override
            public void fileError(String oldPath, String msg) {
                // A failed upload is started again once with the same arguments. The failure
                // toast is shown on every attempt.
                if (!retriedUploads.contains(fileName)) {
                    retriedUploads.add(fileName);
                    setFileTransfer(fileName, flag, fileFlag, fileSize, voiceDuration);
                }
                uploadProgressBar.setVisibility(View.GONE);
                DialogUtil.showToast(SendCommentActivity.this, getString(R.string.upload_fail));
            }

            @Override
            public void onProgress(String oldPath, int bytesWritten, int totalSize) {
                // The multiplication is done in long so large byte counts do not overflow. For
                // example, 30,000,000 bytes times 100 is 3,000,000,000, above the int limit; 512
                // of 2048 bytes gives 25.
                int progress = (int) (bytesWritten * 100L / totalSize);
                updateTransferProgress(progress, totalSize);
            }

            @Override
            public void onSuccess(String oldPath, final String savedFileAbsolutePath) {
                // The map is keyed by the path passed to setFileTransfer, not oldPath, so the
                // delete listener can find the URL through the item's tag.
                uploadedUrls.put(fileName, savedFileAbsolutePath);
                if (flag.equals("photo")) {
                    FileTransferSuccessShow(photoLayout, savedFileAbsolutePath, photoBuffer);
                } else if (flag.equals("voice")) {
                    FileTransferSuccessShow(voiceLayout, savedFileAbsolutePath, voiceBuffer);
                } else if (flag.equals("file")) {
                    FileTransferSuccessShow(attachLayout, savedFileAbsolutePath, attachBuffer);
                }
                DialogUtil.showToast(SendCommentActivity.this, getString(R.string.upload_success));
            }
        });
    }

    /**
     * An empty URL is ignored. Otherwise the layout is shown, the shared progress bar is hidden,
     * and the URL plus separator is appended. The buffer therefore follows completion order, not
     * the order in which items were added.
     */
    private void FileTransferSuccessShow(LinearLayout showLay, String realUrlForSave, StringBuffer buffer) {
        if (realUrlForSave == null || realUrlForSave.equals("")) {
            return;
        }

        showLay.setVisibility(View.VISIBLE);
        uploadProgressBar.setVisibility(View.GONE);
        buffer.append(realUrlForSave + RegexUtils.MULTI_FILES_SEPARATOR);
    }

    /**
     * progress is a percentage from 0 to 100, while totalSize is in bytes. For a file of 2048
     * bytes, every percentage passes the check and updates the bar. The bar is hidden only by the
     * success or failure callbacks.
     */
    public void updateTransferProgress(int progress, int totalSize) {
        if (progress < totalSize) {
            uploadProgressBar.setMax(100);
            uploadProgressBar.setVisibility(View.VISIBLE);
            uploadProgressBar.setProgress(progress);
        }
    }

    /**
     * A local path is decoded as a reduced bitmap bounded by 480 by 800, and "fileUri" loads from
     * a URL instead. The tag is the path that serves as the uploadedUrls key on delete.
     */
    private void addPhotoToContainer(LinearLayout photoContainer, String photoPath, String filePathFlag) {
        PhotoView photoView = new PhotoView(this);
        if (filePathFlag.equals("localFilePath")) {
            Bitmap bitmap = CompressBitmapUtils.getSmallBitmap(photoPath, 480, 800);
            photoView.setImageBitmap(bitmap);
        } else if (filePathFlag.equals("fileUri")) {
            photoView.setImageUrl(photoPath);
        }
        photoView.setTag(photoPath);
        photoView.setOnDeleteClickListener(new FlowContainerItemDeleteOnClickListener(this.photoContainer, photoList,
                photoBuffer, photoLayout));
        photoContainer.addView(photoView);
    }

    /**
     * The last keyboard height applied to the panels; it is 0 until first measured.
     */
    private int mSoftOpenHeight = 0;
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Heights of 200 or less are taken as a closed keyboard and ignored. A new, larger height
        // resizes both panels: 0 then 780 sets both to 780, and a later 780 changes nothing.
        int softInputOpenHeight = SoftInputUtil.getSoftkeyboardHeight(this);
        if (softInputOpenHeight > 200 && (mSoftOpenHeight == 0 || mSoftOpenHeight != softInputOpenHeight)) {
            mSoftOpenHeight = softInputOpenHeight;
            resetEmojiHeight(softInputOpenHeight);
            resetVoiceLayoutHeight(softInputOpenHeight);
        }
    }

    /**
     * Matches the emoji panel's height to the keyboard so opening it does not move the bar.
     */
    private void resetEmojiHeight(int softInputOpenHeight) {
        ViewGroup.LayoutParams params = moreFaceLay.getLayoutParams();
        params.height = softInputOpenHeight;
        moreFaceLay.setLayoutParams(params);
    }

    /**
     * Matches the voice panel's height to the keyboard so the voice panel can replace it without
     * moving the bar.
     */
    private void resetVoiceLayoutHeight(int softInputOpenHeight) {
        ViewGroup.LayoutParams params = moreVoiceLay.getLayoutParams();
        params.height = softInputOpenHeight;
        moreVoiceLay.setLayoutParams(params);
    }

    /**
     * Required by ViewPagerEventListener; page changes need no action here.
     */
    @Override
    public void onPageTypeSelected(int position) {

    }

    /**
     * Any item except the special delete token is inserted at the selection start as a smiley
     * span. The delete token acts like a backspace.
     */
    @Override
    public void OnClickItem(String letters, int idType) {
        if (!"[\u5220\u9664]".equals(letters)) {
            int section = commentContentTV.getSelectionStart();
            commentContentTV.getText().insert(section, SmileUtils.getSmiledText(letters));
        } else {
            String tv_body = commentContentTV.getText().toString();
            if (!TextUtils.isEmpty(commentContentTV.getText())) {
                int cursorPos = commentContentTV.getSelectionStart();
                // Only the text before the cursor is searched for the token's brackets.
                String tempStr = tv_body.substring(0, cursorPos);
                int lastBegainPos;
                CharSequence cs;
                if (cursorPos > 0) {
                    // When the character before the cursor is "]", the whole token from the last
                    // "[" is deleted, but only if it is a known smiley code. For example, "hi[x]"
                    // with the cursor at 5 removes indexes 2 to 5 when "[x]" is a key. A "]" that
                    // ends an unknown token is deleted alone.
                    if (tempStr.lastIndexOf("]") == cursorPos - 1) {
                        lastBegainPos = tempStr.lastIndexOf("[");
                        int deleteStart = cursorPos - 1;
                        if (lastBegainPos >= 0) {
                            cs = tempStr.substring(lastBegainPos, cursorPos);
                            if (SmileUtils.containsKey(cs.toString())) {
                                deleteStart = lastBegainPos;
                            }
                        }
                        commentContentTV.getEditableText().delete(deleteStart, cursorPos);
                    } else if (cursorPos > 0) {
                        commentContentTV.getEditableText().delete(cursorPos - 1, cursorPos);
                    }
                    
                }
            }
        }
    }

    /**
     * Rebuilds the buffer without one entry. For URLs a, b and c, each followed by the separator,
     * split yields [a, b, c]; position 1 leaves a and c, each still followed by the separator.
     */
    private void removeBufferData(int position, StringBuffer stringBuffer) {
        String[] filePaths = stringBuffer.toString().split(RegexUtils.MULTI_FILES_SEPARATOR_ESCAPED);
        stringBuffer.delete(0, stringBuffer.length());
        for (int i = 0; i < filePaths.length; i++) {
            if (i != position) {
                stringBuffer.append(filePaths[i]).append(RegexUtils.MULTI_FILES_SEPARATOR);
            }
        }
    }

    /**
     * Creates the clip's view and starts its upload with the clip's size and duration. The path
     * becomes the tag used on delete, and the view is appended after the existing clips.
     */
    private void addVoiceToContainer(LinearLayout container, String voicePath, String voiceDura) {
        VoiceView voiceView = new VoiceView(this);
        voiceView.setVoiceDuration(voiceDura);
        int voiceFileSize = Long.valueOf(new File(voicePath).length()).intValue();
        // The recorder's seconds string must be a plain integer, as Integer.parseInt throws
        // NumberFormatException otherwise.
        int voiceDuration = Integer.parseInt(voiceDura);
        setFileTransfer(voicePath, "voice", false, voiceFileSize, voiceDuration);
        voiceView.setTag(voicePath);
        voiceView.setOnClickListener(new VoicePlayLayOnClickListener(voicePath,voiceView.getIconImg()));
        voiceView.setDeleteOnClickListener(new FlowContainerItemDeleteOnClickListener(voiceContainer, voiceList,
                voiceBuffer, voiceLayout));
        container.addView(voiceView, container.getChildCount());
    }

    // 添加附件到附件容器中
    private void addAttachToContainer(LinearLayout attachContainer, String attachPath) {
        // Shows the attachment's name, size and type icon, then starts its upload. The path
        // becomes the tag used on delete.
        AttachView attachView = new AttachView(this);
        String attachFileName = new File(attachPath).getName();
        int attachFileSize = Long.valueOf(new File(attachPath).length()).intValue();
        attachView.setFileName(attachFileName);
        attachView.setFileSize(attachFileSize);
        attachView.setFileIcon(AttachView.getFileExtension(attachFileName));
        setFileTransfer(attachPath, "file", false, attachFileSize, -1);
        attachView.setTag(attachPath);
        attachView.setDeleteOnClickListener(new FlowContainerItemDeleteOnClickListener(attachContainer, attachList,
                attachBuffer, attachLayout));
        attachContainer.addView(attachView);
    }

    /**
     * Plays one voice clip and animates its icon while it plays.
     */
    class VoicePlayLayOnClickListener implements OnClickListener {

        private String voicePath = null;
        private ImageView voicePlayImg;

        public VoicePlayLayOnClickListener(String voicePathCon, ImageView voiceImg) {
            voicePath = voicePathCon;
            voicePlayImg = voiceImg;
        }

        @Override
        public void onClick(View v) {
            // Each click builds a new animation helper and handler for this clip's icon and stores
            // them in activity fields, so those fields refer to the clip played last.
            voiceAnimaUtils = new VoiceAnimaUtils(voicePlayImg);
            autoHandler = new AudoAnimationHandler(voicePlayImg);
            voiceAnimaUtils.playMusic(voicePath, autoHandler);
        }
    }

    /**
     * One instance per item, holding one kind's container, path list, buffer and outer layout. The
     * list and buffer are the activity's own objects, so removals here are what submission sees.
     */
    class FlowContainerItemDeleteOnClickListener implements OnClickListener {
        private LinearLayout containerLayout;
        private ArrayList<String> containerList;
        private StringBuffer bufferData;
        private LinearLayout containerShowLayout;

        FlowContainerItemDeleteOnClickListener(LinearLayout conLayout, ArrayList<String> conList, StringBuffer buffData,
                LinearLayout conShowLayout) {
            containerLayout = conLayout;
            containerList = conList;
            bufferData = buffData;
            containerShowLayout = conShowLayout;
        }

        @Override
        public void onClick(View view) {
            View removeItem = (View) view.getParent().getParent(); // 找到getParent的层次关系
            // Deletion relies on the n-th container child and the n-th list entry referring to the
            // same file. The buffer follows upload completion and misses failed uploads, so the
            // item's own URL, found by the uploaded path in its tag, is removed from it; an item
            // whose upload failed or hasn't finished leaves it as it is.
            int position = containerLayout.indexOfChild(removeItem);
            containerLayout.removeViewAt(position);
            containerList.remove(position);
            // Once the last item of a kind is removed, its outer layout is hidden.
            if (containerList.size() == 0) {
                containerShowLayout.setVisibility(View.GONE);
            }
            // The item's URL is looked up through its tag and then found among the buffer's
            // entries. A missing URL gives null, indexOf returns -1, and the buffer is left
            // unchanged.
            int index = Arrays.asList(bufferData.toString().split(RegexUtils.MULTI_FILES_SEPARATOR_ESCAPED)).indexOf(uploadedUrls.get(removeItem.getTag()));
            if (index > -1) {
                removeBufferData(index, bufferData);
            }
        }

    }
}
