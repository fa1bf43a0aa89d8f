/*
 * Records one decision on an approval (agree, refuse or wait, as chosen by the "suggest" extra),
 * with an optional comment, an optional next approver, shared users and units, and uploaded
 * photos, voice clips and attachments. Each media item starts uploading as soon as it is added,
 * and each successful upload appends its URL to a per-kind buffer that the final history post
 * sends. On save, agree and refuse first update the approval record and only then post the history
 * entry, while wait posts the history entry alone. A successful history post hands the suggest
 * value back to the caller and closes the screen. Child screens report back through
 * onActivityResult, matched by request or result code.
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
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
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
import cn.talvotor.shell.unicomcenter.activity.crm.common.SktCrmSelectColleagueActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.event.EventShareActivity;
import cn.talvotor.shell.unicomcenter.data.common.PhotoInfo;
import cn.talvotor.shell.unicomcenter.model.crm.account.ContactBean;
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
import cn.talvotor.shell.unicomcenter.widget.VoiceToolLayout;
import cn.talvotor.shell.unicomcenter.widget.multimedia.AttachView;
import cn.talvotor.shell.unicomcenter.widget.multimedia.PhotoView;
import cn.talvotor.shell.unicomcenter.widget.multimedia.VoiceView;
import cn.talvotor.shell.unicomcenter.widget.quickaction.QuickActionMenuBuilder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melderia.melderia_lib_v1.compression.Luban;
import com.melderia.melderia_lib_v1.compression.OnCompressListener;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import cn.talvotor.shell.unicomcenter.common.RequestResultCodes;

/**
 * Expects the extras approvalId and suggest; suggest must be non-null, because onCreate and the
 * save handler call equals on it to pick the agree, refuse or wait flow.
 */
public class SendToNextApproverActivity extends BaseActivity {

    private VoiceToolLayout moreVoiceLay;
    private EmojiFacePagerContainer moreFaceLay;
    private ImageView backBtn;
    private Button saveBtn;
    private String approvalId;
    private String suggest;
    private LinearLayout nextApproverLayout;
    private TextView nextApproverLayoutTV;
    private LinearLayout nextApproverContentLayout;
    private TextView nextApproverContentTV;
    private ImageView nextApproverContentClose;
    /**
     * null means no next approver is chosen, and an agree-save then finishes the approval instead
     * of handing it on. It is set from the colleague picker and cleared by the close icon.
     */
    private String approverId = null;
    private String approverName;
    private RelativeLayout selectLay;
    private EditText approvalDescribe;
    private String shareAllUser;
    private InputMethodManager inputKeyBoard;
    /**
     * The share selection as last returned by the share screen; null until one is made, in which
     * case the history post sends empty strings for the shared ids.
     */
    private ArrayList<String> userIdsList;
    private ArrayList<String> bizUnitIdsList;
    private ArrayList<String> displayNameList;
    private ArrayList<String> bizUnitNameList;
    /**
     * From the shareFlag extra, default true; when false the @ button only shows a toast.
     */
    private boolean shareApprovalFlag;

    /**
     * Local paths of added items; the delete listener removes from these by the index of the
     * item's view in its container.
     */
    private ArrayList<String> photoList;
    private ArrayList<String> attachList;
    private ArrayList<String> voiceList;
    private LinearLayout voiceContainer;
    private LinearLayout attachContainer;
    private LinearLayout photoContainer;
    private Uri imageUri;
    /**
     * Uploaded URLs per kind, each followed by RegexUtils.MULTI_FILES_SEPARATOR, appended in the
     * order uploads succeed. The history post sends them exactly as they stand; a failed upload
     * never appears here.
     */
    private StringBuffer photoBuffer;
    private StringBuffer attachBuffer;
    private StringBuffer voiceBuffer;
    private ProgressBar uploadProgressBar;
    /**
     * True between the recorder's start and end callbacks; while set, dispatchTouchEvent holds
     * back every touch except ACTION_UP.
     */
    private boolean isRecording;
    private AudoAnimationHandler autoHandler;
    private VoiceAnimaUtils voiceAnimaUtils;
    private LinearLayout attachLayout;
    private LinearLayout photoLayout;
    private LinearLayout voiceLayout;
    private LinearLayout shareLayout;
    private LinearLayout photoBtn;
    private LinearLayout atBtn;
    private LinearLayout attachBtn;
    private LinearLayout voiceBtn;
    private ImageView faceBtn;
    private  TextView shareContent;
    /**
     * Approval state sent on save: "1" for agree without a next approver, "-1" for refuse.
     */
    private String finished;
    /**
     * Paths that have already been re-sent once after an upload error, so each file is retried at
     * most one time.
     */
    private ArrayList<String> retriedUploads = new ArrayList<>();
    // The URL each uploaded file got, by the path that was uploaded.
    private HashMap<String, String> uploadedUrls = new HashMap<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.send_to_next_approver_activity);
        inputKeyBoard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        uploadProgressBar = (ProgressBar)findViewById(R.id.send_to_next_approver_activity_progressbar);
        approvalDescribe = (EditText) findViewById(R.id.send_to_next_approver_activity_approval_describe);
        backBtn = (ImageView) findViewById(R.id.send_to_next_approver_activity_back_btn);
        saveBtn = (Button) findViewById(R.id.send_to_next_approver_activity_save_btn);
        nextApproverLayout = (LinearLayout) findViewById(R.id.send_to_next_approver_activity_approver_layout);
        nextApproverLayoutTV = (TextView) findViewById(R.id.send_to_next_approver_activity_approver_Layout_tv);
        nextApproverContentLayout = (LinearLayout) findViewById(R.id.send_to_next_approver_activity_approver_content_layout);
        nextApproverContentTV = (TextView) findViewById(R.id.send_to_next_approver_activity_approver_content_tv);
        nextApproverContentClose = (ImageView) findViewById(R.id.send_to_next_approver_activity_approver_content_close);
        selectLay = (RelativeLayout) findViewById(R.id.send_to_next_approver_activity_operation_layout);
        moreFaceLay = (EmojiFacePagerContainer) findViewById(R.id.send_to_next_approver_activity_more_face_package_lay);
        faceBtn = (ImageView) findViewById(R.id.send_to_next_approver_activity_face_package_btn);
        // Only one of the emoji and voice panels is open at a time; opening emoji also closes the
        // voice panel and the keyboard.
        faceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moreFaceLay.getVisibility() == View.VISIBLE) {
                    moreFaceLay.setVisibility(View.GONE);
                } else {
                    moreFaceLay.setVisibility(View.VISIBLE);
                    moreVoiceLay.setVisibility(View.GONE);
                    hideMsgIputKeyboard();
                }
            }
        });
        // Tapping into the comment field closes the emoji panel.
        approvalDescribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreFaceLay.setVisibility(View.GONE);
            }
        });
        moreVoiceLay = (VoiceToolLayout) findViewById(R.id.send_comment_activity_more_voice_lay);
        // The recording flags feed dispatchTouchEvent. A finished clip closes the panel and is
        // added and uploaded through updateAndShowVoice. Recording failures are ignored.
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
            public void onSuccessVoice(String voiceFile, String voiceFileDurable) {
                moreVoiceLay.setVisibility(View.GONE);
                updateAndShowVoice(voiceFile, voiceFileDurable);
            }

            @Override
            public void onFailVoice(int failCode) {
            }
        });
        // Focus the comment field and show the keyboard as the screen opens.
        approvalDescribe.setFocusable(true);
        approvalDescribe.setFocusableInTouchMode(true);
        approvalDescribe.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) approvalDescribe.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(approvalDescribe, 0);
        Intent intent = getIntent();
        approvalId = intent.getStringExtra("approvalId");
        suggest = intent.getStringExtra("suggest");
        shareApprovalFlag = intent.getBooleanExtra("shareFlag", true);
        // Only the agree flow lets the user pick a next approver; the picker's request code 1018
        // is matched in onActivityResult.
        if (suggest.equals("agree")) {
            nextApproverLayout.setVisibility(View.VISIBLE);
            nextApproverLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SktCrmSelectColleagueActivity.showSelectColleague(SendToNextApproverActivity.this, "MultiSelect", "", "", "EventActivity", 1018);
                }
            });
        }
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackToFrontActivity();
            }
        });
        // Clearing the approver makes a later agree-save finish the approval instead of setting an
        // approver.
        nextApproverContentClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                approverId = null;
                nextApproverContentLayout.setVisibility(View.INVISIBLE);
                nextApproverLayoutTV.setVisibility(View.VISIBLE);
            }
        });
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed by the setApprovalHistory callbacks, or when a state or
                // approver update fails first.
                DialogBuilder.createDialog(SendToNextApproverActivity.this).show();
                // agree without an approver: mark the approval finished ("1"), then post history
                // type "1". agree with an approver: set the approver, then post history type "1"
                // naming it. refuse: mark finished "-1", then post history type "2". wait: post
                // history type "3" with no approval update.
                if (suggest.equals("agree")) {
                    if (approverId == null) {
                        finished = "1";
                        updateApprovalStateChange(finished);
                    } else {
                        updateApprover();
                    }
                } else if (suggest.equals("refuse")) {
                    finished = "-1";
                    updateApprovalStateChange(finished);
                } else if (suggest.equals("wait")) {
                    setApprovalHistory(approvalDescribe.getText().toString(), null, "3");
                }
            }
        });

        initFilePictureVoiceViews();
    }

    /**
     * Binds the photo, attachment, voice and share controls and creates the empty path lists and
     * URL buffers. It must run before any media can be added, because every add path uses these
     * lists and buffers.
     */
    private void initFilePictureVoiceViews() {
        photoLayout = (LinearLayout) findViewById(R.id.send_to_next_approver_activity_photo_Layout);
        photoContainer = (LinearLayout) findViewById(R.id.send_to_next_approver_activity_photo_container_layout);
        attachLayout = (LinearLayout) findViewById(R.id.send_to_next_approver_activity_attach_layout);
        attachContainer = (LinearLayout) findViewById(R.id.send_to_next_approver_activity_attach_container_layout);
        voiceLayout = (LinearLayout) findViewById(R.id.send_to_next_approver_activity_voice_Layout);
        voiceContainer = (LinearLayout) findViewById(R.id.send_to_next_approver_activity_voice_container_layout);
        shareLayout = (LinearLayout) findViewById(R.id.send_to_next_approver_activity_share_layout);
        shareContent = (TextView) findViewById(R.id.send_to_next_approver_activity_share_content);
        atBtn = (LinearLayout) findViewById(R.id.send_to_next_approver_activity_at_btn);
        photoBtn = (LinearLayout) findViewById(R.id.send_to_next_approver_activity_photo_btn);
        attachBtn = (LinearLayout) findViewById(R.id.send_to_next_approver_activity_attach_btn);
        voiceBtn = (LinearLayout) findViewById(R.id.send_to_next_approver_activity_voice_btn);
        photoList = new ArrayList<>();
        attachList = new ArrayList<>();
        voiceList = new ArrayList<>();
        photoBuffer = new StringBuffer();
        attachBuffer = new StringBuffer();
        voiceBuffer = new StringBuffer();
        // The picked file comes back with EVENT_FILE_PATH_RESULT_CODE, which onActivityResult
        // matches on that result code alone, not on this request code 1.
        attachBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent plusIntent = new Intent(SendToNextApproverActivity.this, LocalFilesActivity.class);
                plusIntent.putExtra("attachParam", "eventAttach");
                startActivityForResult(plusIntent, 1);
                ActivityJumpUtils.pageForwardAnim(SendToNextApproverActivity.this);
            }
        });
        // The current share selection is passed in so the share screen opens with it, and its
        // result is compared with that selection in onActivityResult. The toast text says the user
        // lacks this permission.
        atBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareApprovalFlag) {
                    Intent shareShowIntent = new Intent(SendToNextApproverActivity.this, EventShareActivity.class);
                    shareShowIntent.putExtra("shareType", "NewApprovalShare");
                    shareShowIntent.putExtra("userIdsList", userIdsList);
                    shareShowIntent.putExtra("bizUnitIdsList", bizUnitIdsList);
                    shareShowIntent.putExtra("displayNameList", displayNameList);
                    shareShowIntent.putExtra("bizUnitNameList", bizUnitNameList);
                    startActivityForResult(shareShowIntent, RequestResultCodes.EVENT_SELECT_SHARE_REQUEST_CODE);
                    ActivityJumpUtils.pageForwardAnim(SendToNextApproverActivity.this);
                } else {
                    Toast.makeText(SendToNextApproverActivity.this, "您没有该项权限", Toast.LENGTH_SHORT).show();
                }
            }
        });
        photoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                uploadImage(arg0);
            }
        });
        // Opening the voice panel hides the keyboard and closes the emoji panel.
        voiceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                moreVoiceLay.setVisibility(View.VISIBLE);
                moreFaceLay.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Reads the picked colleagues from the JSON "list" extra. The picker runs in multi-select
     * mode, but the loop keeps only the last contact: picking A and then B makes B the approver.
     * An empty list leaves approverId as it was and shows an empty name.
     */
    private void setShowApproverContent(Intent data) {
        String list = data.getStringExtra("list");
        Gson gson = new Gson();
        Type type = new TypeToken<List<ContactBean>>() {
        }.getType();
        List<ContactBean> contactList = gson.fromJson(list, type);
        approverName = new String();
        for (ContactBean contactBean : contactList) {
            approverId = contactBean.getUserId();
            approverName = contactBean.getDisplayName();
        }
        nextApproverContentLayout.setVisibility(View.VISIBLE);
        nextApproverLayoutTV.setVisibility(View.GONE);
        nextApproverContentTV.setText(approverName);
    }

    /**
     * Posts the new approver for this approval. The history post, which closes the screen, is sent
     * only after this update succeeds.
     */
    private void updateApprover() {
        HashMap<String, String> approvalParams = new HashMap<>();
        approvalParams.put("entityName", "Approval");
        Map<String, String> entityMap = new HashMap<>();
        entityMap.put("approvalId", approvalId);
        entityMap.put("approverId", approverId);
        approvalParams.put("entityData", JsonHelper.objectToJson(entityMap));
        OkHttpUtil.post(this, "mobileApp/updateAndShare", approvalParams, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                // An error node inside a successful HTTP reply counts as a failure. The toast
                // reads "save failed", and the dialog is closed here because no history post
                // follows.
                if (JsonHelper.checkErrorNodeExists(result)) {
                    DialogBuilder.dismissDialog();
                    DialogUtil.showToast(SendToNextApproverActivity.this, "保存失败");
                } else {
                    setApprovalHistory(approvalDescribe.getText().toString(), approverId, "1");
                }
            }

            @Override
            public void onFail(String errorMsg) {
                DialogBuilder.dismissDialog();
                DialogUtil.showToast(SendToNextApproverActivity.this, errorMsg);
            }
        });
    }

    /**
     * Drops the last three characters of a non-empty string, e.g. "abc|||" becomes "abc"; an empty
     * string is returned unchanged.
     */
    private String voicePhotoAttachmentFormat(String str) {
        return (str.length() >= 1) ? str.substring(0, str.length() - 3) : str;
    }

    /**
     * Posts one ApprovalHistory record with the comment, the next approver (if any), the type ("1"
     * agree, "2" refuse, "3" wait, as the callers pass it), the current user, the three URL
     * buffers and the share ids. Its callbacks end the save. Success returns to the caller and
     * closes the screen. Failure only closes the dialog and shows the message, so the user can
     * save again.
     */
    private void setApprovalHistory( String content, String nextApproverId, String approvalType) {
        HashMap<String, String> historyParams = new HashMap<>();
        historyParams.put("entityName", "ApprovalHistory");
        Map<String, String> entityMap = new HashMap<>();
        entityMap.put("approvalId", approvalId);
        // An empty or null comment is sent as a single space.
        if (content != null && !"".equals(content)) {
            entityMap.put("content", content);
        } else {
            entityMap.put("content", " ");
        }
        entityMap.put("nextApproverId", nextApproverId);
        entityMap.put("approvalType", approvalType);
        entityMap.put("createdBy", WiseApplication.getUserId_2());
        entityMap.put("voiceFileUrl", voiceBuffer.toString());
        entityMap.put("photoFileUrl", photoBuffer.toString());
        entityMap.put("attachmentFileUrl", attachBuffer.toString());
        historyParams.put("entityData", JsonHelper.objectToJson(entityMap));
        // Share lists go as JSON arrays, or as empty strings when no share was ever chosen.
        historyParams.put("sharedUserIds", userIdsList == null ? "" : JsonHelper.objectToJson(userIdsList));
        historyParams.put("sharedBizUnitIds", bizUnitIdsList == null ? "" : JsonHelper.objectToJson(bizUnitIdsList));
        OkHttpUtil.post(this, "mobileApp/create", historyParams, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                DialogBuilder.dismissDialog();
                Intent intent = new Intent();
                intent.putExtra("suggest", suggest);
                // The caller receives SEND_TO_NEXT_APPROVER_RESULT_CODE with the suggest value,
                // and onBackPressed then closes this screen.
                setResult(RequestResultCodes.SEND_TO_NEXT_APPROVER_RESULT_CODE,intent);
                onBackPressed();
                ActivityJumpUtils.pageBackAnim(SendToNextApproverActivity.this);
            }
            @Override
            public void onFail(String errorMsg) {
                DialogBuilder.dismissDialog();
                DialogUtil.showToast(SendToNextApproverActivity.this, errorMsg);
            }
        });
    }

    /**
     * Updates the approval's finished state, then posts the history entry. The history type comes
     * from the state: "1" gives "1", and any other value, here "-1" from refuse, gives "2".
     */
    private void updateApprovalStateChange( String finished) {
        HashMap<String, String> approvalParams = new HashMap<>();
        approvalParams.put("entityName", "Approval");
        Map<String, String> entityMap = new HashMap<>();
        entityMap.put("approvalId", approvalId);
        entityMap.put("finished", finished);
        approvalParams.put("entityData", JsonHelper.objectToJson(entityMap));
        final String approvalType = "1".equals(finished) ? "1" : "2";
        OkHttpUtil.post(this, "mobileApp/updateAndShare", approvalParams, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                if (JsonHelper.checkErrorNodeExists(result)) {
                    DialogBuilder.dismissDialog();
                    DialogUtil.showToast(SendToNextApproverActivity.this, "保存失败");
                } else {
                    setApprovalHistory(approvalDescribe.getText().toString(), null, approvalType);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                DialogBuilder.dismissDialog();
                DialogUtil.showToast(SendToNextApproverActivity.this, errorMsg);
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1018 is the colleague picker opened from the approver row.
        if (requestCode == 1018 && resultCode == RESULT_OK) {
            setShowApproverContent(data);
        }else if (requestCode == RequestResultCodes.EVENT_SELECT_SHARE_REQUEST_CODE && resultCode == RequestResultCodes.EVENT_SELECT_SHARE_RESULT_CODE) {
            // Share result: the comment gains an "@name " mention for each name added since the
            // last selection and loses the mention of each name dropped. E.g. old users [A, B] and
            // new users [B, C]: "@C " is appended, "@A " is removed, and B is untouched. A
            // non-empty shareAllUser is appended as a mention as well.
            ArrayList<String> oldDisplayNameList = new ArrayList<>();
            ArrayList<String> oldBizUnitNameList = new ArrayList<>();
            ArrayList<String> newAddDisplayNameList = new ArrayList<>();
            ArrayList<String> newAddBizUnitNameList = new ArrayList<>();
            //USER
            if (displayNameList != null) {
                oldDisplayNameList.addAll(displayNameList);
            }
            if (bizUnitNameList != null) {
                oldBizUnitNameList.addAll(bizUnitNameList);
            }
            StringBuffer buffer = new StringBuffer();
            buffer.delete(0, buffer.length());
            // The returned lists replace the stored ones outright, and these are what the history
            // post sends.
            userIdsList = data.getStringArrayListExtra("userIdsList");
            displayNameList = data.getStringArrayListExtra("displayNameList");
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
                // Leaves only the names that were not selected before.
                newAddDisplayNameList.removeAll(oldDisplayNameList);
            }
            if (newAddDisplayNameList.size() > 0) {
                shareLayout.setVisibility(View.VISIBLE);
                for (String sharContent :
                        newAddDisplayNameList) {
                    buffer.append("@" + sharContent + " ");
                }
            }
            //USER GROUP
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
                for (String sharContent :
                        newAddBizUnitNameList) {
                    buffer.append("@" + sharContent + " ");
                }
            }
            shareLayout.setVisibility(View.GONE);
            String contentValue = approvalDescribe.getText().toString();
            String content = contentValue + buffer.toString();

            // Names that were selected before but are no longer selected; their mentions are
            // removed wherever they occur in the text, including mentions the user typed.
            oldDisplayNameList.removeAll(displayNameList);
            int i;
            for (i = 0; i < oldDisplayNameList.size(); i++) {
                content = content.replace("@" + oldDisplayNameList.get(i) + " ", "");
            }
            oldBizUnitNameList.removeAll(bizUnitNameList);
            for (i = 0; i < oldBizUnitNameList.size(); i++) {
                content = content.replace("@" + oldBizUnitNameList.get(i) + " ", "");
            }
            // Re-render emoji spans and put the cursor at the end.
            approvalDescribe.setText(SmileUtils.getStrEmojiSpannable(content));
            approvalDescribe.setSelection(approvalDescribe.getText().length());

        }
        // Camera result: request code 0 from uploadImage, whose camera intent wrote the photo to
        // imageUri.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            Cursor cursor = this.getContentResolver().query(imageUri, null, null, null, null);
            cursor.moveToFirst();
            // Column 1 of the MediaStore row created before the camera opened is read as the
            // photo's file path.
            String imgPath = cursor.getString(1);
            cursor.close();
            if (imgPath != null && !"".equals(imgPath)) {
                photoLayout.setVisibility(View.VISIBLE);
                // The compressed copy is the one uploaded and shown, so the view's tag and the
                // uploadedUrls key use the compressed path, while photoList keeps the original
                // path.
                int photoSize = Long.valueOf(new File(imgPath).length()).intValue();
                String compressImgPath = CompressBitmapUtils.setImgQuality(imgPath, new File(imgPath).getName());
                setFileTransfer(compressImgPath, "photo", true, photoSize, -1);
                photoList.add(imgPath);
                addPhotoToContainer(photoContainer, compressImgPath, "localFilePath");
            }
        } else if (resultCode == RESULT_OK && requestCode == 1000) {
            @SuppressWarnings("unchecked")
            List<PhotoInfo> pictureList = (List<PhotoInfo>) data.getExtras().getSerializable("select_photo");
            if (pictureList.size() > 0) {
                photoLayout.setVisibility(View.VISIBLE);
                List<String> paths = new ArrayList<>();
                for (PhotoInfo photoInfo : pictureList) {
                    paths.add(photoInfo.getPath_absolute());
                }
                photoList.addAll(paths);
                Luban.with(SendToNextApproverActivity.this)
                        .load(paths)
                        .ignoreBy(200)
                        .setTargetDir(SdcardManager.instance().getImageCache())
                        .setCompressListener(new OnCompressListener() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onSuccess(File file) {
                                int photoSize = Long.valueOf(file.length()).intValue();
                                setFileTransfer(file.getPath(), "photo", true, photoSize, -1);
                                addPhotoToContainer(photoContainer, file.getPath(), "localFilePath");
                            }
                            @Override
                            public void onError(Throwable e) {
                            }
                        }).launch();    //启动压缩
            }
        }
        // Attachment checks, in this order: not already added, under 50 MB (1024 * 1024 * 50 =
        // 52,428,800 bytes), at least one byte, and fewer than 3 attachments so far. Each failing
        // check shows its own toast and adds nothing.
        if (resultCode == RequestResultCodes.EVENT_FILE_PATH_RESULT_CODE) {
            String attachFilePath = data.getStringExtra("filepath");
            if (attachFilePath != null && !"".equals(attachFilePath)) {
                if (!attachList.contains(attachFilePath)) {
                    File updateFile = new File(attachFilePath);
                    if (updateFile.length() < 1024 * 1024 * 50) {
                        if (updateFile.length() >= 1) {
                            if (attachList.size() < 3) {
                                attachList.add(attachFilePath);
                                addAttachToContainer(attachContainer, attachFilePath);
                            } else {
                                DialogUtil.showToast(SendToNextApproverActivity.this, R.string.attach_is_full);
                            }
                        } else {
                            DialogUtil.showToast(SendToNextApproverActivity.this, R.string.not_upload_an_empty_file);
                        }
                    } else {
                        DialogUtil.showToast(SendToNextApproverActivity.this, R.string.file_size_is_not_greater_than_50MB);
                    }
                } else {
                    DialogUtil.showToast(SendToNextApproverActivity.this, R.string.attach_is_repeat_upload);
                }
            }
        }
    }

    /**
     * Uploads one file and reports the outcome on screen. fileName is the local path and also the
     * key under which the returned URL is stored. flag ("photo", "voice" or "file") picks the
     * buffer and section to update. Callers pass fileFlag true for photos and false for voice and
     * attachments, with -1 as the duration for anything but voice.
     */
    private void setFileTransfer(final String fileName, final String flag, final boolean fileFlag, final int fileSize, final int voiceDuration) {
        FileHttpHelper.uploadToUnyun(SendToNextApproverActivity.this, new File(fileName), fileSize, voiceDuration, fileFlag, new FileListener() {
            @Override
            public void fileError(String oldPath, String msg) {
                // A path is re-sent once on its first error, and a second error is not retried.
                // The progress bar is hidden and the fail toast is shown on every error, including
                // one that is being retried.
                if (!retriedUploads.contains(fileName)) {
                    retriedUploads.add(fileName);
                    setFileTransfer(fileName, flag, fileFlag, fileSize, voiceDuration);
                }
                uploadProgressBar.setVisibility(View.GONE);
                DialogUtil.showToast(SendToNextApproverActivity.this, SendToNextApproverActivity.this.getString(R.string.upload_fail));
            }

            @Override
            public void onProgress(String oldPath, int bytesWritten, int totalSize) {
                // Multiplying by 100L keeps the math in long so large files don't overflow int:
                // 30,000,000 of 60,000,000 bytes gives 3,000,000,000 / 60,000,000 = 50.
                int progress = (int) (bytesWritten * 100L / totalSize);
                updateTransferProgress(progress, totalSize);
            }

            @Override
            public void onSuccess(String oldPath, String savedFileAbsolutePath) {
                // The URL is stored by local path so the delete listener can go from a view's tag
                // to its URL.
                uploadedUrls.put(fileName, savedFileAbsolutePath);
                if (flag.equals("photo")) {
                    FileTransferSuccessShow(photoLayout, savedFileAbsolutePath, photoBuffer);
                } else if (flag.equals("voice")) {
                    FileTransferSuccessShow(voiceLayout, savedFileAbsolutePath, voiceBuffer);
                } else if (flag.equals("file")) {
                    FileTransferSuccessShow(attachLayout, savedFileAbsolutePath, attachBuffer);
                }
                DialogUtil.showToast(SendToNextApproverActivity.this, SendToNextApproverActivity.this.getString(R.string.upload_success));
            }
        });
    }

    /**
     * An empty URL adds nothing. Otherwise the section is shown, the progress bar is hidden, and
     * the URL plus separator is appended.
     */
    private void FileTransferSuccessShow(LinearLayout showLay, String realUrlForSave, StringBuffer buffer) {
        if (realUrlForSave != null && !realUrlForSave.equals("")) {
            showLay.setVisibility(View.VISIBLE);
            uploadProgressBar.setVisibility(View.GONE);
            buffer.append(realUrlForSave + RegexUtils.MULTI_FILES_SEPARATOR);
        }
    }

    /**
     * progress is a percentage from 0 to 100, and the bar's max is set to 100 to match.
     */
    public void updateTransferProgress(int progress, int totalSize) {
        if (progress < totalSize) {
            uploadProgressBar.setMax(100);
            uploadProgressBar.setVisibility(View.VISIBLE);
            uploadProgressBar.setProgress(progress);
        }
    }

    /**
     * Local files are shown from a bitmap scaled to fit 480 x 800, and "fileUri" paths are loaded
     * as URLs. The tag holds the path so delete can find the uploaded URL. The delete listener is
     * bound to the activity's own photo container, list and buffer, which is also what every
     * caller here passes.
     */
    private void addPhotoToContainer(final LinearLayout photoContainer, String photoPath, String filePathFlag) {
        PhotoView photoView = new PhotoView(this);
        if (filePathFlag.equals("localFilePath")) {
            Bitmap bitmap = CompressBitmapUtils.getSmallBitmap(photoPath, 480, 800);
            photoView.setImageBitmap(bitmap);
        } else if (filePathFlag.equals("fileUri")) {
            photoView.setImageUrl(photoPath);
        }
        photoView.setTag(photoPath);
        photoView.setOnDeleteClickListener(new FlowContainerItemDeleteOnClickListener(SendToNextApproverActivity.this.photoContainer, photoList, photoBuffer, photoLayout));
        photoContainer.addView(photoView);
    }

    /**
     * Rebuilds the buffer without the entry at position, keeping a separator after each remaining
     * URL. E.g. removing position 1 from u1, u2, u3 (each followed by a separator) leaves u1 and
     * u3, each still followed by one. split drops the trailing empty piece, so the final separator
     * doesn't count as an extra entry.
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
     * Adds a voice row and starts its upload at once. voiceDura must be an integer string, because
     * it is parsed with Integer.parseInt before the upload starts. Tapping the row plays the local
     * file.
     */
    private void addVoiceToContainer(final LinearLayout container, String voicePath, String voiceDura) {
        VoiceView voiceView = new VoiceView(this);
        voiceView.setVoiceDuration(voiceDura);
        int voiceFileSize = Long.valueOf(new File(voicePath).length()).intValue();
        int voiceDuration = Integer.parseInt(voiceDura);
        setFileTransfer(voicePath, "voice", false, voiceFileSize, voiceDuration);
        voiceView.setTag(voicePath);
        voiceView.setOnClickListener(new VoicePlayLayOnClickListener(voicePath, voiceView.getIconImg()));
        voiceView.setDeleteOnClickListener(new FlowContainerItemDeleteOnClickListener(voiceContainer, voiceList, voiceBuffer, voiceLayout));
        container.addView(voiceView);
    }

    /**
     * Adds an attachment row showing the file name, byte size and an icon picked by extension, and
     * starts its upload right away.
     */
    private void addAttachToContainer(LinearLayout attachContainer, String attachPath) {
        AttachView attachView = new AttachView(this);
        String attachFileName = new File(attachPath).getName();
        int attachFileSize = Long.valueOf(new File(attachPath).length()).intValue();
        attachView.setFileName(attachFileName);
        attachView.setFileSize(attachFileSize);
        attachView.setFileIcon(AttachView.getFileExtension(attachFileName));
        setFileTransfer(attachPath, "file", false, attachFileSize, -1);
        attachView.setTag(attachPath);
        attachView.setDeleteOnClickListener(new FlowContainerItemDeleteOnClickListener(attachContainer, attachList, attachBuffer, attachLayout));
        attachContainer.addView(attachView);
    }
    /**
     * Offers album or camera. The album may pick up to 9 minus the number of URLs held in
     * photoBuffer.
     */
    protected void uploadImage(View v) {
        // Each label is both key and shown text; the same label string is compared with the tapped
        // item's tag below.
        LinkedHashMap<String, String> menuItemsMap = new LinkedHashMap<String, String>() {
            {
                put(getString(R.string.upload_local_picture), getString(R.string.upload_local_picture));
                put(getString(R.string.take_photo_and_upload), getString(R.string.take_photo_and_upload));
            }
        };
        QuickActionMenuBuilder.showMenu(SendToNextApproverActivity.this, v, menuItemsMap, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag().equals(SendToNextApproverActivity.this.getString(R.string.upload_local_picture))) {
                    List<PhotoInfo> mTempList = new ArrayList<>();
                    String[] remotePaths;
                    // The buffer is split on the multi-file separator when it contains "|||", and
                    // on FILES_SEPARATOR_ESCAPED otherwise; an empty buffer counts as zero. E.g.
                    // two uploaded photos leave 9 - 2 = 7 picks. Photos that are still uploading
                    // are not counted.
                    if (!TextUtils.isEmpty(photoBuffer.toString()) && photoBuffer.toString().indexOf("|||") > -1) {
                        remotePaths = photoBuffer.toString().split(RegexUtils.MULTI_FILES_SEPARATOR_ESCAPED);
                    } else {
                        remotePaths = photoBuffer.toString().split(RegexUtils.FILES_SEPARATOR_ESCAPED);
                    }
                    AlbumActivity.showAlbum(SendToNextApproverActivity.this, mTempList,
                            false, false, 9 - (TextUtils.isEmpty(photoBuffer.toString()) ? 0 : remotePaths.length), 0, 1000);
                } else if (v.getTag().equals(SendToNextApproverActivity.this.getString(R.string.take_photo_and_upload))) {
                    PermissionUtil.checkOrRequestPermission(SendToNextApproverActivity.this, new String[]{Manifest.permission.CAMERA}, false, new PermissionUtil.RequestPermissionListener() {
                        @Override
                        public void getPermission() {
                            // An empty MediaStore row is created first and its URI is handed to
                            // the camera as EXTRA_OUTPUT. The request-code-0 branch of
                            // onActivityResult reads the path back from this row.
                            imageUri = SendToNextApproverActivity.this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
                            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE"); // 照相
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                            SendToNextApproverActivity.this.startActivityForResult(intent, 0);

                        }
                    });
                }
            }
        });

    }
    /**
     * Builds the full path inside the common cache folder and allows at most 3 voice clips; a
     * fourth shows the attachments-full toast instead.
     */
    private void updateAndShowVoice(String voiceFile, String voiceDuration) {
        String voiceFileName = SdcardManager.instance().getSktCommonCache() + File.separator + voiceFile;
        if (voiceFileName != null && !"".equals(voiceFileName)) {
            if (voiceList.size() < 3) {
                voiceList.add(voiceFileName);
                addVoiceToContainer(voiceContainer, voiceFileName, voiceDuration);
            } else {
                DialogUtil.showToast(SendToNextApproverActivity.this, R.string.attach_is_full);
            }
        }
    }
    // 按住录音的时候 若点击到周围区域，则隐藏录音布局
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While recording, every event except ACTION_UP returns true without being dispatched, so
        // no view receives it; ACTION_UP is dispatched normally.
        boolean dispatchTouchEvent;
        if (isRecording && ev.getAction() != MotionEvent.ACTION_UP) {
            dispatchTouchEvent = true;
        } else {
            // A press outside the bottom bar closes the open voice panel, or else the open emoji
            // panel, and consumes that touch so it does nothing else.
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                boolean isClickBottomLayout = PositionOfViewUtils.inRangeOfView(selectLay, ev);
                if (!isClickBottomLayout && moreVoiceLay.getVisibility() == View.VISIBLE) {
                    moreVoiceLay.setVisibility(View.GONE);
                    return true;
                } else if (!isClickBottomLayout && moreFaceLay.getVisibility() == View.VISIBLE) {
                    moreFaceLay.setVisibility(View.GONE);
                    return true;
                } else {
                    Log.i("TAG", "inRangeOfView---" + isClickBottomLayout);
                }
            }
            dispatchTouchEvent = super.dispatchTouchEvent(ev);
        }
        return dispatchTouchEvent;
    }

    /**
     * Both panels are closed whenever the screen is paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        moreVoiceLay.setVisibility(View.GONE);
        moreFaceLay.setVisibility(View.GONE);
    }

    /**
     * Skipped when the window's soft input mode is SOFT_INPUT_STATE_HIDDEN. It is also skipped
     * when no view has focus, because the window token comes from the focused view.
     */
    private void hideMsgIputKeyboard() {
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            // 隐藏软键盘
            if (getCurrentFocus() != null)
                inputKeyBoard.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    /**
     * Deletes one item from a photo, voice or attachment strip. The delete icon sits two levels
     * below the item view held by the container. The item's index is reused for the list. The
     * URL buffer follows upload completion and misses failed uploads, so the item's own URL, found
     * by the uploaded path in its tag, is removed from it; an item whose upload failed or hasn't
     * finished leaves it as it is.
     */
    class FlowContainerItemDeleteOnClickListener implements View.OnClickListener {
        private LinearLayout containerLayout, containerShowLayout;
        private ArrayList<String> containerList;
        private StringBuffer bufferData;

        FlowContainerItemDeleteOnClickListener(LinearLayout conLayout, ArrayList<String> conList, StringBuffer buffData, LinearLayout conShowLayout) {
            this.containerLayout = conLayout;
            this.containerList = conList;
            this.bufferData = buffData;
            this.containerShowLayout = conShowLayout;
        }

        @Override
        public void onClick(View view) {
            View removeItem = (View) (view.getParent().getParent());
            // The same position is used for both the view and the list, so the two line up only if
            // items were added to both in the same order.
            int position = containerLayout.indexOfChild(removeItem);
            containerLayout.removeViewAt(position);
            containerList.remove(position);
            // Hide the whole section once its last item is gone.
            if (containerList.size() == 0) {
                containerShowLayout.setVisibility(View.GONE);
            }
            // The tag leads to the uploaded URL, and the URL leads to its index in the buffer. A
            // path with no stored URL gives null, which matches no entry, so the buffer is left as
            // it is.
            int index = Arrays.asList(bufferData.toString().split(RegexUtils.MULTI_FILES_SEPARATOR_ESCAPED)).indexOf(uploadedUrls.get(removeItem.getTag()));
            if (index > -1) {
                removeBufferData(index, bufferData);
            }
        }
    }
    /**
     * Plays one voice clip's local file and animates its icon while playing.
     */
    class VoicePlayLayOnClickListener implements View.OnClickListener {

        private String voicePath = null;
        private ImageView voicePlayImg;

        public VoicePlayLayOnClickListener(String voicePathCon, ImageView voiceImg) {
            this.voicePath = voicePathCon;
            this.voicePlayImg = voiceImg;
        }

        @Override
        public void onClick(View v) {
            // Each tap creates a new player and animation handler and stores them in the activity
            // fields, replacing those from any earlier tap.
            voiceAnimaUtils = new VoiceAnimaUtils(voicePlayImg);
            autoHandler = new AudoAnimationHandler(voicePlayImg);
            voiceAnimaUtils.playMusic(voicePath, autoHandler);
        }
    }

}
