/*
 * Runs the chat screen for one IM session, either one-to-one (P2P) or a group (Team). It shows a
 * scrolling message list above an input bar and sends text, voice, pictures, short video, location
 * and files through a ChatPresenter. The presenter reports back through the IChatView methods such
 * as showLoadMessages, showReceiveMessage, updateMessageState and updateReadStates. Each of these
 * changes messageList, which is the same list the ImChatAdapter renders, and then notifies the
 * adapter. bindData builds the presenter from the identify and type read in initBundle before
 * anything else calls it. The bottom panel (moreZone) switches between emoji, function buttons and
 * speech input, and the window's soft-input mode switches between ADJUST_RESIZE and ADJUST_NOTHING
 * as the keyboard and panel trade places.
 */
package cn.talvotor.shell.unicomcenter.activity.message.view.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.talvotor.shell.skt.utils.CommonUtils;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.activity.common.views.activity.AlbumActivity;
import cn.talvotor.shell.unicomcenter.activity.message.common.VoiceTrans;
import cn.talvotor.shell.unicomcenter.activity.message.model.bean.RecentImageBean;
import cn.talvotor.shell.unicomcenter.activity.message.presenter.ChatPresenter;
import cn.talvotor.shell.unicomcenter.activity.message.view.activity.widget.RecentImageView;
import cn.talvotor.shell.unicomcenter.activity.message.view.adapter.ImChatAdapter;
import cn.talvotor.shell.unicomcenter.activity.message.view.inter.IChatView;
import cn.talvotor.shell.unicomcenter.activity.message.view.inter.IEditextChatView;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.data.common.LocationBean;
import cn.talvotor.shell.unicomcenter.data.common.PhotoInfo;
import cn.talvotor.shell.unicomcenter.sqlitedb.GTHDBManager;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;
import cn.talvotor.shell.unicomcenter.utils.ScreenUtil;
import cn.talvotor.shell.unicomcenter.utils.SmileUtils;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.file.SdcardManager;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;
import cn.talvotor.shell.unicomcenter.utils.netease.CommonMessage;
import cn.talvotor.shell.unicomcenter.utils.netease.av.AVChatProfile;
import cn.talvotor.shell.unicomcenter.utils.netease.model.CustonNotificationJson;
import cn.talvotor.shell.unicomcenter.utils.netease.model.NIMAudioMessage;
import cn.talvotor.shell.unicomcenter.utils.netease.model.NIMTipMessage;
import cn.talvotor.shell.unicomcenter.utils.netease.utils.ChatDraftUtil;
import cn.talvotor.shell.unicomcenter.utils.netease.utils.IMMessageFactory;
import cn.talvotor.shell.unicomcenter.utils.netease.utils.MediaUtil;
import cn.talvotor.shell.unicomcenter.utils.netease.utils.NIMMessageFactory;
import cn.talvotor.shell.unicomcenter.utils.netease.view.CustomPasteImageDialog;
import cn.talvotor.shell.unicomcenter.utils.netease.view.MoreMessageNotification;
import cn.talvotor.shell.unicomcenter.utils.netease.view.emoji.EmojiContainer;
import cn.talvotor.shell.unicomcenter.utils.permission.rx.PermissionUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.WrapContentLinearLayoutManager;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;
import cn.talvotor.shell.unicomcenter.widget.audio.AudioRecordButton;
import cn.talvotor.shell.unicomcenter.widget.speechrecognition.CustomSpeechRecognitionView;
import cn.talvotor.shell.unicomcenter.widget.speechrecognition.OnRecognitionResultListener;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.AttachmentProgress;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.melderia.melderia_lib_v1.compression.Luban;
import com.melderia.melderia_lib_v1.compression.OnCompressListener;
import com.melderia.melderia_lib_v1.device.NetworkManger;
import com.melderia.melderia_lib_v1.util.DebugUtil;
import com.melderia.melderia_lib_v1.util.SoftInputUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * im聊天界面
 */
@ContentView(R.layout.activity_im_chat)
public class ImChatActivity extends SktActivity implements View.OnClickListener, AudioRecordButton.AudioRecordFinishListener,
        View.OnLayoutChangeListener, OnRecognitionResultListener, IChatView, ImChatAdapter.OnClickAdapterListener, RecentImageView.OnclickRecentImageListener {

    /**
     * Layout views filled in through the ViewInject annotation and used from bindData onward.
     */
    @ViewInject(R.id.top_bar)
    private CustomTopView mTopView;
    @ViewInject(R.id.message_recycle_view)
    private RecyclerView messageListView;
    @ViewInject(R.id.swipe_layout)
    private SwipeRefreshLayout mSwipeLayout;
    @ViewInject(R.id.toFirstMsg)
    private MoreMessageNotification toFirstMsgView;
    @ViewInject(R.id.toLastMsg)
    private MoreMessageNotification toLastMsgView;
    /**
     * The input box; its text is saved as a draft in onPause and restored by showDraft.
     */
    @ViewInject(R.id.et_sendmessage)
    private IEditextChatView mEditTextContent;
    @ViewInject(R.id.iv_emoticons_normal)
    private Button expressBtn;
    @ViewInject(R.id.btn_more)
    private Button btnMore;
    @ViewInject(R.id.btn_set_mode_keyboard)
    private View buttonSetModeKeyboard;
    @ViewInject(R.id.btn_set_mode_voice)
    private View buttonSetModeVoice;
    @ViewInject(R.id.btn_send)
    private Button buttonSend;
    /**
     * One of the panels inside moreZone; it is shown alternately with btnContainer (the function
     * buttons).
     */
    @ViewInject(R.id.ll_face_container)
    private EmojiContainer emojiIconContainer;
    @ViewInject(R.id.ll_func_container)
    private LinearLayout btnContainer;
    /**
     * Press-to-talk button that replaces the input box in voice mode; it reports back through the
     * AudioRecordFinishListener callbacks of this activity.
     */
    @ViewInject(R.id.record_audio)
    private AudioRecordButton audioRecordButton;
    /**
     * Its layout changes drive onLayoutChange, which measures the soft keyboard height.
     */
    @ViewInject(R.id.root_layout)
    private View activityRootView;
    @ViewInject(R.id.rl_bottom)
    private RelativeLayout mInputBar;
    @ViewInject(R.id.speech_op)
    private CustomSpeechRecognitionView speechOp;
    /**
     * Speech-to-text area, shown inside moreZone by the voice-input button; onPause stops
     * recognition when it is visible.
     */
    @ViewInject(R.id.ll_speech_operation)
    private RelativeLayout speechArea;
    /**
     * Bottom panel holding emoji, function buttons or the speech area; resetEmojiHeight sizes it
     * to the measured keyboard height.
     */
    @ViewInject(R.id.ll_more)
    private View moreZone;
    @ViewInject(R.id.tip_text_tv)
    private TextView tipView;
    @ViewInject(R.id.ll_av_audio)
    private LinearLayout avAudioLayout;
    @ViewInject(R.id.ll_av_video)
    private LinearLayout avVideoLayout;
    /**
     * Normal input bar; switchLongclickMoreBar swaps it with longClickMoreBar so only one of the
     * two is visible.
     */
    @ViewInject(R.id.bar_function)
    private LinearLayout functionsBar;
    @ViewInject(R.id.longClickMoreBar)
    private LinearLayout longClickMoreBar;
    @ViewInject(R.id.longclick_delete_img)
    private ImageView longClickDelete_img;
    @ViewInject(R.id.longclick_forward_img)
    private ImageView longClickForwardImg;
    @ViewInject(R.id.cancel_recent_mode)
    private Button mCancelReceMode;
    /**
     * Strip of recent images; it becomes visible only when it reports back through
     * recentImageLoaded.
     */
    @ViewInject(R.id.recent_image_view)
    private RecentImageView mRecentImageView;

    private Context context;

    /**
     * Unread count passed in the intent; it places the "new messages" divider and is reset to 0
     * once the user jumps to it or drags the list.
     */
    private int unReadCount;
    /**
     * Copy of the launch extras, written back in onSaveInstanceState so identify and type survive
     * recreation.
     */
    private Bundle restore = new Bundle();
    /**
     * Request codes matched in onActivityResult; the picker, map and recorder screens return their
     * results under these codes.
     */
    public static final int REQUEST_CODE_RECENT_LOCAL = 0x1;// 最近的图片
    public static final int REQUEST_CODE_LOCATION = 8;//地址上传
    public static final int REQUEST_CODE_LOCAL = 1000;// 图库选取图片标识请求码
    public static final int REQUEST_CODE_CAMERA = 18;//拍照

    /**
     * Request code for the file picker, handled by the sendFiles branch of onActivityResult.
     */
    private static final int REQUEST_CODE_FILE_SELECT = 9;//多文件传输
    private static final int SHORT_VEDIO_RECORD = 200;//短视频标记

    /**
     * Session id: the peer's IM id for P2P, the team id for Team; every message factory call and
     * presenter call uses it.
     */
    public String identify;//用户标志，已im_id为准
    private SessionTypeEnum type;
    private InputMethodManager inputManager;
    /**
     * Created in initSystemManager; onPause releases it when it is held.
     */
    private PowerManager.WakeLock wakeLock;
    /**
     * Target file for the camera capture; onActivityResult reads it back under
     * REQUEST_CODE_CAMERA.
     */
    private File cameraFile;

    /**
     * Result code from a child screen; onActivityResult checks it before RESULT_OK and then
     * finishes this screen with RESULT_OK.
     */
    public final static int RESULT_CODE_EXIT_GROUP = 7;// 退出群聊
    private boolean showNick;
    /**
     * Messages shared by reference with ImChatAdapter, oldest first and newest at the end. Every
     * add or remove here must be followed by a matching adapter notify call, or the list and the
     * rows go out of step.
     */
    private List<CommonMessage> messageList = new ArrayList<CommonMessage>();
    private LinearLayoutManager mLayoutManager;
    private ImChatAdapter mChatAdapter;
    /**
     * Index where the unread divider goes, computed as list size minus unReadCount after the first
     * load.
     */
    private int mUnreadPos = 0;
    private ChatPresenter mChatPresenter;
    /**
     * True while the last row is on screen; new arrivals then auto-scroll, otherwise they raise
     * the counter on toLastMsgView.
     */
    private boolean isBottomVisible = true;
    /**
     * Set by the presenter through isUserForbid; while true, onClick shows an alert and ignores
     * every button.
     */
    private boolean mIsForbid = false;

    /**
     * Typing-indicator timer, created once by checkTimer and cancelled in onDestroy.
     */
    private TimerTask timerTask;
    private Timer timer;
    /**
     * Messages received while scrolled up, shown on toLastMsgView and reset by
     * clearRBNocationView.
     */
    private int newUnreadCount = 0;

    /**
     * Last keyboard height above 200 px seen in onLayoutChange; 0 until the keyboard first opens.
     */
    private int mSoftOpenHeight = 0;

    /**
     * Time of the last typing or recording notification; the timer clears the title 7 seconds
     * after it.
     */
    private long lastTime;

    /**
     * Static handle to the live screen, set in bindData and cleared in onDestroy.
     */
    public static ImChatActivity activityInstance = null;

    /**
     * Passed to every message factory call: the user name for P2P, "user(group)" for teams, set by
     * initChatTitleInfo and getGroupName.
     */
    private String sendMsgPushContent;

    /**
     * Created on first use in voiceTrans; goBackToFrontActivity hides it if it is showing.
     */
    private VoiceTrans mVoiceTrans;

    /**
     * Back-button badge count, capped at 99, kept so switchLongclickMoreBar can restore the badge
     * after multi-select.
     */
    private int outUnreadCount;

    /**
     * Opens the chat with no unread count, so no unread divider is placed.
     */
    public static void navToChat(Context context, String identify, SessionTypeEnum type) {
        navToChat(context, identify, type, 0);
    }

    /**
     * The extra keys "identify", "type" and "unReadCount" must match what initBundle reads back.
     */
    public static void navToChat(Context context, String identify, SessionTypeEnum type, int unReadCount) {
        Intent intent = new Intent(context, ImChatActivity.class);
        intent.putExtra("identify", identify);
        intent.putExtra("type", type);
        intent.putExtra("unReadCount", unReadCount);
        context.startActivity(intent);
    }

    @Override
    protected void initBundle(Bundle bundle) {
        // Keeps every extra, not only the three read below, so onSaveInstanceState can write them
        // all back.
        restore.putAll(bundle);

        identify = (String) bundle.get("identify");
        type = (SessionTypeEnum) bundle.get("type");
        unReadCount = bundle.getInt("unReadCount");
    }

    @Override
    protected void bindData(Bundle savedInstanceState) {
        // On recreation the saved state, which holds the restore bundle, is read again over the
        // launch extras.
        if (savedInstanceState != null) {
            initBundle(savedInstanceState);
        }
        // Shows or hides the audio and video call entries for this session type.
        initVideoInfo();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putAll(restore);
        super.onSaveInstanceState(outState);
    }

    private void initVideoInfo() {
        // Teams never show call entries; P2P shows them unless the peer is the user's own IM
        // account. Other session types keep the layout default.
        if (type == SessionTypeEnum.Team) {
            avAudioLayout.setVisibility(View.GONE);
            avVideoLayout.setVisibility(View.GONE);
        } else if (type == SessionTypeEnum.P2P) {
            if (!identify.equals(WiseApplication.getUserImId())) {
                avAudioLayout.setVisibility(View.VISIBLE);
                avVideoLayout.setVisibility(View.VISIBLE);
            } else {
                avAudioLayout.setVisibility(View.GONE);
                avVideoLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void bindData() {
        DebugUtil.print_d("打开IM内容页面时间：--11--》" + System.currentTimeMillis());
        // Built first because initChatTitleInfo and onListViewCreation both call into the
        // presenter.
        mChatPresenter = new ChatPresenter(this, type, identify, this);
        DebugUtil.print_d("打开IM内容页面时间：--22--》" + System.currentTimeMillis());
        // context is used later for toasts and for casting to Activity in selectPicFromLocal.
        context = this;
        activityInstance = this;
        initChatTitleInfo();
        DebugUtil.print_d("打开IM内容页面时间：--33--》" + System.currentTimeMillis());
        // Hooks emoji taps to baseEmoji or expandEmoji.
        initFacePager();
        DebugUtil.print_d("打开IM内容页面时间：--44--》" + System.currentTimeMillis());
        initSystemManager();
        DebugUtil.print_d("打开IM内容页面时间：--55--》" + System.currentTimeMillis());
        onListViewCreation();
        DebugUtil.print_d("打开IM内容页面时间：--66--》" + System.currentTimeMillis());
        // Restores the draft before listeners attach, so setting the text doesn't reach
        // EditTextWatcher and send a typing notice.
        showDraft();
        DebugUtil.print_d("打开IM内容页面时间：--77--》" + System.currentTimeMillis());
        setListener();
        DebugUtil.print_d("打开IM内容页面时间：--88--》" + System.currentTimeMillis());
    }

    private void setListener() {
        // Tracks whether the bottom row is visible and hides the jump-up badge on drag.
        messageListView.addOnScrollListener(new ListViewScrollListener());
        audioRecordButton.setAudioRecordFinishListener(this);
        mEditTextContent.setEventListener(new EditTextWatcher());
        mEditTextContent.setChatAccount(identify, type);
        speechOp.setmListener(this);
        activityRootView.addOnLayoutChangeListener(this);
        mRecentImageView.setOnclickRecentImageListener(this);
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Uses the oldest message that isn't the unread divider as the anchor for loading
                // older history. An empty list, or one holding only dividers, passes null.
                CommonMessage anchor = null;
                for (int i = 0; i < messageList.size(); i++) {
                    CommonMessage commonMessage = messageList.get(i);
                    if (commonMessage instanceof NIMTipMessage) {
                        NIMTipMessage tipMessage = (NIMTipMessage) commonMessage;
                        if (tipMessage.getTipType() == NIMTipMessage.TipType.newMsg_divder) {
                            continue;
                        }
                    }
                    anchor = commonMessage;
                    break;
                }

                mChatPresenter.loadMoreMessage(anchor != null ? anchor.getIMMessage() : null);
            }
        });

        // The back arrow first leaves multi-select mode; only a second tap leaves the screen.
        mTopView.getLeftLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (longClickMoreBar.getVisibility() == View.VISIBLE) {
                    switchLongclickMoreBar(false);
                } else {
                    goBackToFrontActivity();
                }
            }
        });
        mEditTextContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });

        toFirstMsgView.setOnclickMoreMsgListener(new MoreMessageNotification.OnclickMoreMsgListener() {
            @Override
            public void onclick() {
                // Jumps to the unread divider, or to the top when mUnreadPos is 0 or negative. It
                // then marks the bottom as not visible so later arrivals show the counter.
                messageListView.scrollToPosition(mUnreadPos > 0 ? mUnreadPos : 0);
                toFirstMsgView.setVisibility(View.GONE);
                unReadCount = 0;
                isBottomVisible = false;
            }
        });

        toLastMsgView.setOnclickMoreMsgListener(new MoreMessageNotification.OnclickMoreMsgListener() {
            @Override
            public void onclick() {
                // Scrolling to the bottom also hides this badge and resets its counter through
                // clearRBNocationView.
                scrollToBottom();
            }
        });

        longClickForwardImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                longClickMoreForward();
            }
        });

        longClickDelete_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                longClickMoreDelete();
            }
        });

        mCancelReceMode.setOnClickListener(this);


    }

    /**
     * Sets the title and right icon. A missing contact or team name leaves the title as the layout
     * had it.
     */
    private void initChatTitleInfo() {
        sendMsgPushContent = WiseApplication.getUserName();
        switch (type) {
            case P2P:
                mTopView.setRightImage1(R.drawable.detail_member_single);
                String personName = getP2Name(identify);
                if (!TextUtils.isEmpty(personName)) {
                    mTopView.showCenterWithoutImage(personName);
                }
                // For teams, getGroupName overwrites sendMsgPushContent instead.
                sendMsgPushContent = WiseApplication.getUserName();
                break;
            case Team:
                String groupName = getGroupName(identify);
                if (!TextUtils.isEmpty(groupName)) {
                    mTopView.showCenterWithoutImage(groupName);
                }
                mTopView.setRightImage1(R.drawable.detail_member);
                break;
        }

        // The presenter answers through displayBackInfo(int), which sets the back-button badge.
        mChatPresenter.displayBackInfo();
    }

    /**
     * Builds "U(G)" from the user name U and group name G; it is used as the push text for team
     * messages.
     */
    private String buildGroupPushContent(String groupName) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(WiseApplication.getUserName());
        buffer.append("(");
        buffer.append(groupName);
        buffer.append(")");
        return buffer.toString();
    }

    /**
     * Returns null when the peer is not in the contact cache.
     */
    private String getP2Name(String identify) {
        Contact contact = GTHDBManager.getInstance().queryContactCacheByImId(identify);
        return contact != null ? contact.getUserName() : null;
    }

    /**
     * Builds the title and also sets sendMsgPushContent with the full team name. A 10-character
     * name with 5 members becomes its first 8 characters plus "...(5)", while a 4-character name
     * with 3 members becomes "name (3)". An unknown team falls back to the common group string.
     */
    private String getGroupName(String identify) {
        String name;
        Team team = NIMClient.getService(TeamService.class).queryTeamBlock(identify);
        if (team != null) {
            if (team.getName().length() > 8) {
                name = team.getName().substring(0, 8) + "...(" + team.getMemberCount() + ")";
            } else {
                name = team.getName() + " (" + team.getMemberCount() + ")";
            }
            sendMsgPushContent = buildGroupPushContent(team.getName());
        } else {
            name = getString(R.string.common_im_group);
            sendMsgPushContent = buildGroupPushContent(name);

        }
        return name;
    }

    private void initFacePager() {
        emojiIconContainer.setOnClickEmojiListener(new EmojiContainer.OnClickEmojiListener() {
            @Override
            public void onClickItem(String letters, boolean isBaseEmoji) {
                // Base emoji are inserted into the text; the other emoji are sent at once as a
                // message of their own.
                if (isBaseEmoji) {
                    baseEmoji(letters);
                } else {
                    expandEmoji(letters);
                }
            }

        });
    }

    /**
     * Acts only in text mode, that is while the switch-to-keyboard button is hidden. Other items
     * insert their span at the cursor. The delete item removes a whole emoji token when the text
     * from the last "[" to the cursor is a known key, and one character otherwise. For example,
     * "hi[ab]" with the cursor at 6 deletes 2..6 if "[ab]" is a key, and only 5..6 if it is not.
     */
    private void baseEmoji(String letters) {
        try {
            if (buttonSetModeKeyboard.getVisibility() != View.VISIBLE) {
                if (!letters.equals("[删除]")) {
                    int section = mEditTextContent.getSelectionStart();
                    mEditTextContent.getText().insert(section, SmileUtils.getSmiledText(letters));
                } else {
                    if (!TextUtils.isEmpty(mEditTextContent.getText())) {
                        int selectionStart = mEditTextContent.getSelectionStart();
                        if (selectionStart > 0) {
                            String tempStr = mEditTextContent.getText().toString().substring(0, selectionStart);
                            int i = tempStr.lastIndexOf("[");
                            if (i != -1) {
                                CharSequence cs = tempStr.substring(i, selectionStart);
                                if (SmileUtils.containsKey(cs.toString()))
                                    mEditTextContent.getEditableText().delete(i, selectionStart);
                                else
                                    mEditTextContent.getEditableText().delete(selectionStart - 1, selectionStart);
                            } else {
                                mEditTextContent.getEditableText().delete(selectionStart - 1, selectionStart);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the expanded emoji's letters as a plain text message, bypassing the input box.
     */
    private void expandEmoji(String letters) {
        sendText(letters);
    }


    private void initSystemManager() {
        inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // ADJUST_RESIZE lets the window shrink for the keyboard so onLayoutChange can measure it;
        // STATE_ALWAYS_HIDDEN keeps the keyboard closed on entry.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        // Screen-dim wake lock, released in onPause when held.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "demo");
    }

    protected void onListViewCreation() {
        DebugUtil.print_d("onListViewCreation:--11-->" + System.currentTimeMillis());
        mLayoutManager = new WrapContentLinearLayoutManager(this);
        DebugUtil.print_d("onListViewCreation:--22-->" + System.currentTimeMillis());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        DebugUtil.print_d("onListViewCreation:--33-->" + System.currentTimeMillis());
        messageListView.setLayoutManager(mLayoutManager);
        DebugUtil.print_d("onListViewCreation:--44-->" + System.currentTimeMillis());
        messageListView.setHasFixedSize(true);
        DebugUtil.print_d("onListViewCreation:--55-->" + System.currentTimeMillis());
        messageListView.setItemAnimator(null);
        DebugUtil.print_d("onListViewCreation:--66-->" + System.currentTimeMillis());
        showNick = isShowNick();
        DebugUtil.print_d("onListViewCreation:--77-->" + System.currentTimeMillis());
        // The adapter gets the same messageList object, so the list changes made in this class are
        // what it renders.
        mChatAdapter = new ImChatAdapter(this, showNick, messageList);
        DebugUtil.print_d("onListViewCreation:--88-->" + System.currentTimeMillis());
        messageListView.setAdapter(mChatAdapter);
        DebugUtil.print_d("onListViewCreation:--99-->" + System.currentTimeMillis());
        // Starts only after the adapter is attached, because the showLoadMessages callback
        // notifies it.
        mChatPresenter.startLoadMessage(unReadCount);
        DebugUtil.print_d("onListViewCreation:--110-->" + System.currentTimeMillis());
        mChatAdapter.setAdapterListener(this);
        DebugUtil.print_d("onListViewCreation:--111-->" + System.currentTimeMillis());
        mChatAdapter.setIdentify(identify);
        DebugUtil.print_d("onListViewCreation:--112-->" + System.currentTimeMillis());
        // Attaches the touch listener that collapses the input panels.
        setRecordDialog();
        DebugUtil.print_d("onListViewCreation:--113-->" + System.currentTimeMillis());
    }

    /**
     * Nicknames are shown above bubbles only in non-P2P sessions.
     */
    private boolean isShowNick() {//单聊不显示昵称
        return type != SessionTypeEnum.P2P;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Hands the resume to the presenter.
        mChatPresenter.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the wake lock only if held, since releasing an unheld lock throws.
        if (wakeLock.isHeld())
            wakeLock.release();

        MediaUtil.getInstance().stop();
        if (speechArea.getVisibility() == View.VISIBLE) {
            speechOp.stopRec();
        }
        String content = mEditTextContent.getText().toString();
        // Whitespace-only text counts as empty and clears the stored draft.
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())) {
            ChatDraftUtil.clearDraft(identify);
        } else {
            ChatDraftUtil.saveDraft(identify, content);
        }

        try {
            // For teams, stores the uuid of the last shown message under "mark_alt_me_" plus the
            // team id. Any failure is ignored.
            if (type == SessionTypeEnum.Team && messageList != null && !messageList.isEmpty()) {
                CommonMessage lastMsg = messageList.get(messageList.size() - 1);
                if (lastMsg != null && lastMsg.getIMMessage() != null) {
                    GTHDBManager.getInstance().updateCommonCache("mark_alt_me_" + identify, lastMsg.getUuid());
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onStop() {
        // Tells the IM SDK no chat is open once the screen is no longer visible.
        NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
        MediaUtil.getInstance().resetAudio();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Hides the keyboard, drops the static handle, stops the presenter and cancels the typing
        // timer.
        hideKeyboard();
        activityInstance = null;
        if (mChatPresenter != null) {
            mChatPresenter.stop();
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }


    @Override
    public void showReceiveMessage(IMMessage message) {
        // Skips a message whose uuid equals the first (oldest) entry. Only index 0 is compared.
        if (messageList.size() > 0 && messageList.get(0).getUuid().equals(message.getUuid())) {
            return;
        }
        // Appends at the end, where the newest message belongs, and inserts exactly one row.
        messageList.add(NIMMessageFactory.getMessage(message, false));
        mChatAdapter.notifyItemInserted(messageList.size() - 1);

        checkShowLastTip(message);

    }

    /**
     * At the bottom the list follows the new message; otherwise the counter grows, so two arrivals
     * while scrolled up show 2.
     */
    private void checkShowLastTip(IMMessage message) {
        if (isBottomVisible) {
            scrollToBottom();
        } else {
            newUnreadCount++;
            toLastMsgView.setVisibility(View.VISIBLE);
            toLastMsgView.setMsgCount(newUnreadCount);
        }
    }

    @Override
    public void showLoadMessages(List<IMMessage> messages, boolean isReload) {
        DebugUtil.print_d("onListViewCreation--114---->"+ System.currentTimeMillis());
        if (messages == null || messages.size() == 0) {
            return;
        }
        int newMsgNum = messages.size();
        for (int i = 0; i < newMsgNum; i++) {
            CommonMessage message = NIMMessageFactory.getMessage(messages.get(i), false);
            if (isReload || !messageList.contains(message)) {
                messageList.add(0, message);
            }
        }
        if (!isReload) {
            mChatAdapter.notifyDataSetChanged();
            messageListView.scrollToPosition(newMsgNum - 1);
            mUnreadPos = messageList.size() - unReadCount;

            messageListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showFirstMsgNotification();

                }
            }, 500);


        } else {
            mChatAdapter.notifyItemRangeInserted(0, newMsgNum);
        }
        DebugUtil.print_d("onListViewCreation--115---->"+ System.currentTimeMillis());
    }

    /**
     * Counts the rows on screen; for example, positions 10 through 19 give 10. Only when more
     * messages are unread than fit on screen does it show the jump-up badge, insert the divider
     * and scroll to the bottom. Otherwise unReadCount drops to 0.
     */
    private void showFirstMsgNotification() {
        int firstVisiblePosition = mLayoutManager.findFirstVisibleItemPosition();
        int lastVisiblePosition = mLayoutManager.findLastVisibleItemPosition();
        int visibleCount = lastVisiblePosition + 1 - firstVisiblePosition;
        if (unReadCount > 0 && visibleCount < unReadCount) {
            toFirstMsgView.setVisibility(View.VISIBLE);
            toFirstMsgView.setMsgCount(unReadCount);

            insertUnreadTip();
            scrollToBottom();
            mChatAdapter.notifyDataSetChanged();

        } else {
            toFirstMsgView.setVisibility(View.GONE);
            unReadCount = 0;
        }

    }

    /**
     * A negative mUnreadPos, which happens when unReadCount exceeds the list size, is clamped to
     * the last index.
     */
    private void insertUnreadTip() {

        if (mUnreadPos < 0) {
            mUnreadPos = messageList.size() - 1;
        }

        // Builds a local tip message whose text is the "new messages below" string.
        IMMessage message = MessageBuilder.createTipMessage(identify, type);
        IMMessage tipMessage = IMMessageFactory.tipsMessage(message, 3, "", MsgTypeEnum.tip);
        tipMessage.setContent(getString(R.string.below_new_msg));

        if (mUnreadPos >= 0) {
            NIMTipMessage tipComMessage = (NIMTipMessage) NIMMessageFactory.getMessage(tipMessage, false);
            // The divider takes the time of the message just above it, or 0 at the top, so it sits
            // with that message.
            if (mUnreadPos == 0) {
                tipComMessage.setTime(0);
            } else if (mUnreadPos > 0) {
                tipComMessage.setTime(messageList.get(mUnreadPos - 1).getTime());
            }
            // Tagged newMsg_divder so the pull-to-refresh anchor search skips it.
            tipComMessage.setTipType(NIMTipMessage.TipType.newMsg_divder);
            messageList.add(mUnreadPos, tipComMessage);
        }
    }

    @Override
    public void updateMessageState(IMMessage message) {
        for (int i = 0; i < messageList.size(); i++) {
            if (message.getUuid().equals(messageList.get(i).getUuid())) {
                messageList.get(i).setStatusEnum(message.getStatus());

                int firstItemPosition = mLayoutManager.findFirstVisibleItemPosition();
                int lastItemPosition = mLayoutManager.findLastVisibleItemPosition();
                if (i >= firstItemPosition && i <= lastItemPosition) {
                    int visiblePostion = i - firstItemPosition;
                    if (visiblePostion >= 0) {
                        View view = messageListView.getChildAt(visiblePostion);
                        if (messageListView.getChildViewHolder(view) != null) {
                            RecyclerView.ViewHolder viewHolder = messageListView.getChildViewHolder(view);

                            if (message.getMsgType() == MsgTypeEnum.file) {
                                for (int j = firstItemPosition; j <= lastItemPosition; j++) {
                                    String messageFileName = ((FileAttachment) message.getAttachment()).getDisplayName();
                                    if(messageList.get(j).getIMMessage().getMsgType() == MsgTypeEnum.file){
                                        FileAttachment fileAttachment = (FileAttachment) messageList.get(j).getIMMessage().getAttachment();
                                        String tempFileName = fileAttachment.getDisplayName();
                                        if(TextUtils.isEmpty(tempFileName) || TextUtils.isEmpty(tempFileName)){
                                            continue;
                                        }
                                        if(messageFileName.equals(tempFileName)){
                                            mChatAdapter.notifyItemChanged(j);
                                        }
                                    }
                                }
                            } else {
                                mChatAdapter.refreshStatus(messageList.get(i), viewHolder, i);
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void updateReadStates(MessageReceipt messageReceipt) {
        long time = messageReceipt.getTime() + 1000;
        int count = messageList.size();
        int i = count - 1;
        if (i >= 0) {
            int firstItemPosition = mLayoutManager.findFirstVisibleItemPosition();
            int lastItemPosition = mLayoutManager.findLastVisibleItemPosition();
            for (; i >= 0; i--) {
                CommonMessage message = messageList.get(i);
                if (message.getIMMessage().getTime() <= time && !message.isRead()) {
                    message.setRead(true);
                    if (i >= firstItemPosition && i <= lastItemPosition) {
                        int visiblePosition = i - firstItemPosition;
                        if (visiblePosition >= 0) {
                            View view = messageListView.getChildAt(visiblePosition);
                            if (view != null && messageListView.getChildViewHolder(view) != null) {
                                RecyclerView.ViewHolder viewHolder = messageListView.getChildViewHolder(view);
                                mChatAdapter.refreshReadRecipt(messageList.get(i), viewHolder);
                            }
                        }
                    } else {
                        mChatAdapter.notifyItemChanged(i);
                    }
                } else if (message.getIMMessage().getDirect() == MsgDirectionEnum.Out) {
                    break;
                }
            }
        }
    }

    @Override
    public void showUploadProgress(AttachmentProgress progress) {
        if (progress != null) {
            for (int i = 0; i < messageList.size(); i++) {
                CommonMessage commonMessage = messageList.get(i);
                if (progress.getUuid().equals(commonMessage.getUuid())) {
                    if (commonMessage.getStatusEnum() == MsgStatusEnum.success && commonMessage.getIMMessage().getMsgType() == MsgTypeEnum.video) {
                        return;
                    }
                    long transferred = progress.getTransferred();
                    int percent = (int) (transferred * 100 / (progress.getTotal() == 0 ? 1 : progress.getTotal()));
                    commonMessage.setTransfferProgress(percent);
                    int firstItemPosition = mLayoutManager.findFirstVisibleItemPosition();
                    int lastItemPosition = mLayoutManager.findLastVisibleItemPosition();

                    if (i >= firstItemPosition && i <= lastItemPosition) {
                        int visiblePosition = i - firstItemPosition;
                        if (visiblePosition >= 0) {
                            View view = messageListView.getChildAt(visiblePosition);
                            if (messageListView.getChildViewHolder(view) != null) {
                                RecyclerView.ViewHolder viewHolder = messageListView.getChildViewHolder(view);
                                mChatAdapter.refreshProgress(viewHolder, i, percent);
                            }
                        }
                    }
                }

            }
        }
    }

    @Override
    public void addMessageToList(IMMessage message) {
        CommonMessage commonMessage = NIMMessageFactory.getMessage(message, false);
        messageList.add(commonMessage);
        mChatAdapter.notifyItemInserted(messageList.size() - 1);
        scrollToBottom();
    }

    @Override
    public void setLoadMoreFinished() {
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
        }
    }

    @Override
    public void refreshData() {
        mChatAdapter.notifyDataSetChanged();
    }

    @Override
    public void updateGroupName(String name) {
        mTopView.showCenterWithoutImage(getGroupName(identify));

    }

    @Override
    public void updateNickSwitch(Boolean isOpen) {
        mChatAdapter.refreshNick(isOpen);
    }

    @Override
    public void showAlert(int type) {
        final int alertType = type;
        String alertString = "";
        if (alertType == 1) {
            alertString = "该群被解散";
        } else if (alertType == 0) {
            alertString = "你被踢出了该群";
        } else if (alertType == 2) {
            alertString = getString(R.string.user_forbid);
        }
        if (!isFinishing()) {
            DialogUtil.showAlert(ImChatActivity.this, "提示", alertString, "确定", new DialogUtil.OnAlertLister() {
                @Override
                public void OnAlertClick(int which) {
                    if (alertType != 2) {
                        goBackToFrontActivity();
                    }
                }
            });
        }
    }

    @Override
    public void showWritingOrSpeaking(String type) {
        if (this.type == SessionTypeEnum.P2P) {
            checkTimer();
            lastTime = System.currentTimeMillis();
            try {
                CustonNotificationJson notificationJson = GsonUtil.gsonToBean(type, CustonNotificationJson.class);
                if (notificationJson != null) {
                    int value = notificationJson.getInputType();
                    if (1 == value) {
                        mTopView.showCenterWithoutImage(getString(R.string.isWriting));
                    } else if (2 == value) {
                        mTopView.showCenterWithoutImage(getString(R.string.isAudioRecording));
                    } else {
                        clearTitleNotification();
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void clearWritingOrSpeaking() {
        clearTitleNotification();
    }

    @Override
    public void isUserForbid(boolean isforbid) {
        mIsForbid = isforbid;
        audioRecordButton.setmIsForbid(isforbid);
    }

    @Override
    public void displayBackInfo(int unreadNum) {
        if (unreadNum > 0 && unreadNum < 100) {
            mTopView.setLeftImage(-1, unreadNum + "");
            outUnreadCount = unreadNum;
        } else if (unreadNum >= 100) {
            mTopView.setLeftImage(-1, "99+");
            outUnreadCount = 99;
        } else {
            mTopView.setLeftImage(-1);
            outUnreadCount =0;
        }
    }

    @Override
    public void deleteMessage(CommonMessage commonMessage) {
        mChatAdapter.deleteMessageItem(commonMessage);
    }

    @Override
    public void avChatDisconnectMessage(NIMTipMessage tipComMessage) {
        if (tipComMessage != null) {
            Contact contact = GTHDBManager.getInstance().queryContactCacheByImId(identify);
            if (AVChatProfile.getInstance().getAccount().equals(contact != null ? contact.getUserImId() : identify)) {
                messageList.add(tipComMessage);
                mChatAdapter.notifyDataSetChanged();
                scrollToBottom();
            }
        }
    }

    @Override
    public void forwardMsgsSucceed() {
        switchLongclickMoreBar(false);
    }

    /**
     * Restores the draft with emoji spans, puts the cursor at its end and shows the send button in
     * place of "more".
     */
    public void showDraft() {
        String saveDraft = ChatDraftUtil.getDraft(identify);
        if (saveDraft != null && !TextUtils.isEmpty(saveDraft)) {
            Spannable span = SmileUtils.getSmiledText(saveDraft);
            mEditTextContent.setText(span, TextView.BufferType.SPANNABLE);
            mEditTextContent.setSelection(saveDraft.length());
            btnMore.setVisibility(View.INVISIBLE);
            buttonSend.setVisibility(View.VISIBLE);
        } else {
            btnMore.setVisibility(View.VISIBLE);
            buttonSend.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reverts the title to the contact name; if the contact is not cached, the typing text stays.
     */
    private void clearTitleNotification() {
        String personName = getP2Name(identify);
        if (!TextUtils.isEmpty(personName)) {
            mTopView.showCenterWithoutImage(personName);
        }
    }

    /**
     * Creates the timer only once. It ticks every second from now and clears the title once more
     * than 7 seconds have passed since lastTime. TimerTask runs off the UI thread, so the clear is
     * posted back with runOnUiThread.
     */
    private void checkTimer() {
        if (timer == null || timerTask == null) {
            timer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    if (System.currentTimeMillis() - lastTime > 7000) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                clearTitleNotification();
                            }
                        });
                    }
                }
            };
            timer.schedule(timerTask, 0, 1000);
        }
    }

    @Override
    public void revokeMessageSucceed(IMMessage message, int position) {
        if (message != null) {
            IMMessage newTipMsg = IMMessageFactory.tipsMessage(message, 2, message.getContent(), message.getMsgType());

            int count = messageList.size();
            int i = count - 1;
            for (; i >= 0; i--) {
                CommonMessage commonMessage = messageList.get(i);
                if (commonMessage.getIMMessage().getUuid().equals(message.getUuid())) {
                    messageList.remove(i);
                    NIMTipMessage tipComMessage = (NIMTipMessage) NIMMessageFactory.getMessage(newTipMsg, false);
                    tipComMessage.setTipType(NIMTipMessage.TipType.revoke_message);
                    messageList.add(i, tipComMessage);
                    mChatAdapter.notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    @Override
    public void revokeMessagefailed(int code, String error) {
        if (code == 508) {
            DialogUtil.showAlert(this, getString(R.string.message_revoke_failed));
        } else {
            DialogUtil.showToast(context, error);
        }
    }

    @Override
    public void showToastMessage(String msg) {
        DialogUtil.showToast(context, msg);
    }

    /**
     * 语音听写回调
     */
    @Override
    public void onRecognitionSuccess(String json) {
        try {
            String editContent = mEditTextContent.getText().toString().trim();
            JSONObject jsonObject = new JSONObject(json);
            String content = new JSONObject(jsonObject.getString("result")).getString("word");
            JSONArray jsonArr = new JSONArray(content);
            StringBuilder sb = new StringBuilder();
            sb.append(editContent);
            for (int i = 0; i < jsonArr.length(); i++) {
                sb.append(jsonArr.get(i));
            }
            // sb already holds the box's text followed by the words, so it replaces the text
            mEditTextContent.setText(sb.toString());

            //set cursor to the end of EditText all the words.
            Editable editable = mEditTextContent.getText();
            Selection.setSelection(editable, editable.length());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRecognitionFailed(int code, String des) {

    }

    @Override
    public void onRecognitionTemReuslt(ArrayList<String> result) {
    }


    /**
     * A touch-down on the list closes the keyboard and panels. Returning false lets the list still
     * scroll.
     */
    private void setRecordDialog() {
        messageListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    resetMode();// 隐藏表情布局
                }
                return false;
            }
        });
    }


    /**
     * 发送消息
     *
     * @param content
     */
    public void sendText(String content) {
        ChatDraftUtil.clearDraft(identify);
        IMMessage message;
        if (WiseApplication.getUserImId().equalsIgnoreCase(identify)) {
            message = IMMessageFactory.textMessageForMe(content, identify, type, sendMsgPushContent);
        } else {
            message = IMMessageFactory.textMessage(content, identify, type, sendMsgPushContent);
        }
        mChatPresenter.sendMessage(message, false);
    }

    /**
     * Voice length is whole seconds from onAudioRecordSucceed; self-chat uses the ForMe variant.
     */
    private void sendVoice(long length, String filePath) {
        IMMessage message;
        if (WiseApplication.getUserImId().equalsIgnoreCase(identify)) {
            message = IMMessageFactory.voiceMessageForMe(identify, type, filePath, length, sendMsgPushContent);
        } else {
            message = IMMessageFactory.voiceMessage(identify, type, filePath, length, sendMsgPushContent);
        }
        mChatPresenter.sendMessage(message, false);
    }

    /**
     * 发送图片
     *
     * @param filePath
     */
    private void sendPicture(String filePath) {
        IMMessage message;
        if (WiseApplication.getUserImId().equalsIgnoreCase(identify)) {
            message = IMMessageFactory.imageMessageForMe(filePath, identify, type, sendMsgPushContent);
        } else {
            message = IMMessageFactory.imageMessage(filePath, identify, type, sendMsgPushContent);
        }
        mChatPresenter.sendMessage(message, false);
    }

    /**
     * 发送短视频
     *
     * @param filePath
     * @param duration
     */
    private void sendVideo(String filePath, int duration) {
        IMMessage message;
        File file = new File(filePath);
        if (file.exists()) {
            int height = 0;
            int width = 0;
            MediaPlayer mediaPlayer = getVideoMediaPlayer(file);
            if (mediaPlayer == null) {
                height = 0;
            } else {
                height = mediaPlayer.getVideoHeight();
            }

            if (mediaPlayer == null) {
                width = 0;
            } else {
                width = mediaPlayer.getVideoWidth();
                mediaPlayer.release();
            }

            if (WiseApplication.getUserImId().equalsIgnoreCase(identify)) {
                message = IMMessageFactory.videoMessageForMe(identify, type, filePath, duration, width, height, sendMsgPushContent);
            } else {
                message = IMMessageFactory.videoMessage(identify, type, filePath, duration, width, height, sendMsgPushContent);
            }
            mChatPresenter.sendMessage(message, false);
        }

    }

    /**
     * Returns null when MediaPlayer can't open the file.
     */
    private MediaPlayer getVideoMediaPlayer(File file) {
        MediaPlayer player = null;
        try {
            player = MediaPlayer.create(this, Uri.fromFile(file));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return player;
    }

    /**
     * 发送地址
     *
     * @param location
     * @param imgPath
     */
    private void sendLocation(LocationBean location, String imgPath) {

        IMMessage message;
        if (WiseApplication.getUserImId().equalsIgnoreCase(identify)) {
            message = IMMessageFactory.locationMessageForMe(identify, type, location.getLat(), location.getLng(), location.getDetail(), sendMsgPushContent);
        } else {
            message = IMMessageFactory.locationMessage(identify, type, location.getLat(), location.getLng(), location.getDetail(), sendMsgPushContent);
        }
        mChatPresenter.sendMessage(message, false);
    }

    /**
     * Sends one file message per file in list order, then the optional note as a text message
     * after them.
     */
    private void sendFiles(List<File> files, String leaveWord) {
        for (File file : files) {
            IMMessage message = IMMessageFactory.fileMessage(identify, type, file.getPath(), file.getName(), sendMsgPushContent);
            mChatPresenter.sendMessage(message, false);
        }
        if (!TextUtils.isEmpty(leaveWord)) {
            sendText(leaveWord);
        }
    }


    @Override
    public void onClick(View view) {
        if (mIsForbid) {
            showAlert(2);
            return;
        }
        switch (view.getId()) {
            case R.id.btn_send://发送消息
                String msg = mEditTextContent.getText().toString();
                if (!TextUtils.isEmpty(msg) && !TextUtils.isEmpty(msg.trim())) {
                    // Sends the raw text, untrimmed, then empties the box, which flips the buttons
                    // back through EditTextWatcher.
                    sendText(msg);
                    mEditTextContent.setText("");
                }
                break;
            case R.id.ll_take_photo://打开相机拍照
                if (AVChatProfile.getInstance().isAVChatting()) {
                    if (AVChatProfile.getInstance().getAvChatType() == AVChatType.AUDIO) {
                        Toast.makeText(context, "正在语音聊天,请稍后", Toast.LENGTH_SHORT).show();
                    } else if (AVChatProfile.getInstance().getAvChatType() == AVChatType.VIDEO) {
                        Toast.makeText(context, "正在视频聊天,请稍后", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    PermissionUtil.checkOrRequestPermission(ImChatActivity.this, new String[]{Manifest.permission.CAMERA}, false, new PermissionUtil.RequestPermissionListener() {
                        @Override
                        public void getPermission() {
                            selectPicFromCamera();
                        }
                    });
                }

                break;
            case R.id.ll_photo_alblum:// 图库选取
                selectPicFromLocal();
                break;
            case R.id.et_sendmessage:
                moreZone.setVisibility(View.GONE);
                mEditTextContent.requestFocus();
                break;
            case R.id.ll_location: // 地理位置

                GaodMapActivity.showMapLocation(this, false, REQUEST_CODE_LOCATION);
                break;
            case R.id.ll_video: // 短视频
                if (AVChatProfile.getInstance().isAVChatting()) {
                    if (AVChatProfile.getInstance().getAvChatType() == AVChatType.AUDIO) {
                        Toast.makeText(ImChatActivity.this, "正在语音聊天,请稍后", Toast.LENGTH_SHORT).show();
                    } else if (AVChatProfile.getInstance().getAvChatType() == AVChatType.VIDEO) {
                        Toast.makeText(ImChatActivity.this, "正在视频聊天,请稍后", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    PermissionUtil.checkOrRequestPermission(ImChatActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, false
                            , new PermissionUtil.RequestPermissionListener() {
                                @Override
                                public void getPermission() {
                                    ImVideoRecordActivity.startVideoRecordButton(ImChatActivity.this, 1, SHORT_VEDIO_RECORD);
                                }
                            });
                }

                break;
            case R.id.ll_voice_input://语音输入
                if (AVChatProfile.getInstance().isAVChatting()) {
                    if (AVChatProfile.getInstance().getAvChatType() == AVChatType.AUDIO) {
                        Toast.makeText(ImChatActivity.this, "正在语音聊天,请稍后", Toast.LENGTH_SHORT).show();
                    } else if (AVChatProfile.getInstance().getAvChatType() == AVChatType.VIDEO) {
                        Toast.makeText(ImChatActivity.this, "正在视频聊天,请稍后", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    PermissionUtil.checkOrRequestPermission(ImChatActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, false
                            , new PermissionUtil.RequestPermissionListener() {
                                @Override
                                public void getPermission() {
                                    // Opens moreZone with only the speech area, then keeps the
                                    // newest message in view.
                                    moreZone.setVisibility(View.VISIBLE);
                                    emojiIconContainer.setVisibility(View.GONE);
                                    btnContainer.setVisibility(View.GONE);
                                    speechArea.setVisibility(View.VISIBLE);
                                    scrollToBottom();
                                }
                            });
                }


                break;
            case R.id.cancel_recent_mode:
                cancelRecentMode();
                break;
            case R.id.ll_av_audio: //音频通话
                isTeamAV(type, AVChatType.AUDIO);
                break;
            case R.id.ll_av_video: //视频通话
                isTeamAV(type, AVChatType.VIDEO);
                break;
            case R.id.file_linear_layout:
                // Passes the session, the result code, 15 * 1024 * 1024 (15,728,640) and 9 to the
                // file picker.
                ImSelectFileActivity.navImFileSelectAct(this, identify, type, REQUEST_CODE_FILE_SELECT, 15 * 1024 * 1024L, 9);
                break;
            default:
                break;
        }
    }

    @OnClick({R.id.tv_clear, R.id.tv_send, R.id.common_right_image_layout1})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tv_clear://清空文字
                mEditTextContent.setText("");
                speechOp.stopRec();
                break;
            case R.id.tv_send://发送文字
                String content = mEditTextContent.getText().toString();
                if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(content.trim())) {
                    sendText(content.trim());
                    mEditTextContent.setText("");
                }
                break;
            case R.id.common_right_image_layout1://打开聊天配置
                if (SessionTypeEnum.Team == type) {
                    ImTeamSetActivity.showTeamSet(this, identify, identify, type);
                } else if (SessionTypeEnum.P2P == type) {
                    ImC2CChatSetActivity.showImC2CChatSetActivity(this, identify);
                }
            default:
                break;
        }

    }

    /**
     * 关闭语音转文字后返回
     */
    @Override
    public void goBackToFrontActivity() {
        if (mVoiceTrans != null && mVoiceTrans.isShow()) {
            mVoiceTrans.hide();
        }
        super.goBackToFrontActivity();
    }

    /**
     * 照相获取图片
     */
    public void selectPicFromCamera() {
        if (!CommonUtils.isExitsSdcard()) {
            String st = getResources().getString(R.string.sd_card_does_not_exist);
            Toast.makeText(getApplicationContext(), st, Toast.LENGTH_SHORT).show();
            return;
        }

        cameraFile = new File(SdcardManager.instance().getImageCache(), mLoginUserId + System.currentTimeMillis() + ".jpg");
        cameraFile.getParentFile().mkdirs();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri imageUri = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            imageUri = Uri.fromFile(cameraFile);
        } else {
            imageUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", cameraFile);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, REQUEST_CODE_CAMERA);


    }

    /**
     * 从图库获取图片
     */
    public void selectPicFromLocal() {
        List<PhotoInfo> mTempList = new ArrayList<PhotoInfo>();
        AlbumActivity.showAlbum((Activity) context, mTempList, true, false, 9, 0, 1000);
    }

    @Override
    public void onBackPressed() {

        if (moreZone.getVisibility() == View.VISIBLE) {
            moreZone.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (functionsBar.getVisibility() == View.VISIBLE) {
                if (moreZone.getVisibility() == View.VISIBLE) {
                    moreZone.setVisibility(View.GONE);
                    return true;
                }
                goBackToFrontActivity();
                return true;
            } else if (longClickMoreBar.getVisibility() == View.VISIBLE) {
                switchLongclickMoreBar(false);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1007) { // @成员
            if (resultCode == Activity.RESULT_OK) {
                int endSection = mEditTextContent.getSelectionEnd();
                int startSection = mEditTextContent.getSelectionStart();
                if (!TextUtils.isEmpty(mEditTextContent.getText().toString()) && startSection == endSection && startSection > 0
                        && "@".equals(mEditTextContent.getText().toString().substring(startSection - 1, startSection))) {
                    mEditTextContent.getText().delete(mEditTextContent.getSelectionStart() - 1, mEditTextContent.getSelectionStart());
                }
                addAltUser(data);
            }
        } else if (resultCode == RESULT_CODE_EXIT_GROUP) { // 退出群聊
            setResult(Activity.RESULT_OK);
            finish();

        } else if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_CAMERA) { // 发送拍摄的照片
                if (cameraFile != null && cameraFile.exists()) {
                    List<String> list = new ArrayList<>();
                    list.add(cameraFile.getAbsolutePath());
                    // Camera shots are always compressed as non-original.
                    startCompressImage(list, false);
                }

            } else if (requestCode == REQUEST_CODE_LOCAL) { // 发送本地选择的图片
                if (data != null && data.getExtras().getSerializable("select_photo") != null) {
                    Boolean isOrigin = data.getBooleanExtra("isOrigin", false);
                    List<PhotoInfo> pictureList = (List<PhotoInfo>) data.getExtras().getSerializable("select_photo");
                    startCompressImage(photoConvertToStr(pictureList), isOrigin);
                }
            } else if (requestCode == REQUEST_CODE_RECENT_LOCAL) { // 发送最近的图片
                if (data != null && data.getExtras().getSerializable("select_photo") != null) {
                    List<PhotoInfo> pictureList = (List<PhotoInfo>) data.getExtras().getSerializable("select_photo");
                    // Recent picks take their original flag from the first photo.
                    startCompressImage(photoConvertToStr(pictureList), pictureList.get(0).isSelectOrigin());
                }
            } else if (requestCode == SHORT_VEDIO_RECORD) { // 发送拍摄的短视频
                String videoPath = data.getStringExtra("videoPath");
                // Duration arrives as a long and is narrowed to int, defaulting to 1 when absent.
                int duration = (int) data.getLongExtra("videoDuration", 1);
                sendVideo(videoPath, duration);
            } else if (requestCode == REQUEST_CODE_LOCATION) { // 地图
                LocationBean locationBean = (LocationBean) data.getSerializableExtra("location");
                String filePath = data.getStringExtra("shotImage");
                sendLocation(locationBean, filePath);

            } else if (requestCode == REQUEST_CODE_FILE_SELECT) {
                List<File> selectFiles = (List<File>) data.getSerializableExtra("selectFiles");//已选取文件
                String leaveWord = data.getStringExtra("leaveWord");
                sendFiles(selectFiles, leaveWord);
            }

        }

    }

    /**
     * Maps each photo to its absolute path, keeping the order.
     */
    private List<String> photoConvertToStr(List<PhotoInfo> pictureList) {
        List<String> paths = new ArrayList<>();
        for (PhotoInfo photoInfo : pictureList) {
            paths.add(photoInfo.getPath_absolute());
        }
        return paths;
    }

    /**
     * 图片压缩
     *
     * @param pictureList
     * @param isOrigin    true为原图
     */
    private void startCompressImage(List<String> pictureList, Boolean isOrigin) {
        int ignoreSize = isOrigin ? 5 * 1024 : 200;
        Luban.with(this).load(pictureList).ignoreBy(ignoreSize).setTargetDir(SdcardManager.instance().getImageCache()).setCompressListener(new OnCompressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(File file) {
                sendPicture(file.getPath());
            }

            @Override
            public void onError(Throwable e) {

            }
        }).launch();
    }

    /**
     * 添加@用户
     *
     * @param data
     */
    private void addAltUser(Intent data) {

        if (data != null && data.getExtras() != null) {
            List<Contact> altUser = (List<Contact>) data.getExtras().getSerializable("alt_users");
            if (altUser != null && !altUser.isEmpty()) {
                int section = mEditTextContent.getSelectionStart();
                for (Contact user : altUser) {
                    if (user != null && !TextUtils.isEmpty(user.getUserName())) {
                        String altStr = "@" + user.getUserName() + " ";
                        int lastIndex = section + altStr.length();
                        Spannable ssb = Spannable.Factory.getInstance().newSpannable(altStr);

                        TextView textView = new TextView(this);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mEditTextContent.getTextSize());
                        textView.setText(altStr);
                        textView.setTextColor(mEditTextContent.getTextColors());
                        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                        textView.measure(spec, spec);
                        textView.layout(0, 0, textView.getMeasuredWidth(), textView.getMeasuredHeight());
                        // Renders the measured TextView. The span uses a copy of its drawing
                        // cache, taken before the cache is destroyed.
                        Bitmap b = Bitmap.createBitmap(textView.getWidth(), textView.getHeight(), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(b);

                        canvas.translate(-textView.getScrollX(), -textView.getScrollY());
                        textView.draw(canvas);
                        textView.setDrawingCacheEnabled(true);
                        Bitmap cacheBmp = textView.getDrawingCache();
                        Bitmap viewBmp = cacheBmp.copy(Bitmap.Config.ARGB_8888, true);
                        textView.destroyDrawingCache();

                        BitmapDrawable bmpDrawable = new BitmapDrawable(viewBmp);
                        bmpDrawable.setBounds(0, 0, bmpDrawable.getIntrinsicWidth(), bmpDrawable.getIntrinsicHeight());

                        ssb.setSpan(new ImageSpan(bmpDrawable), 0, altStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        mEditTextContent.getText().insert(section, ssb);

                        section = lastIndex;
                    }
                }
                mEditTextContent.setSelection(section);
            }

        }

    }

    /**
     * 滚动到底部
     */
    private void scrollToBottom() {
        // Also clears the new-message badge and marks the bottom as visible. An empty list does
        // nothing.
        if (messageList != null && !messageList.isEmpty()) {
            messageListView.scrollToPosition(messageList.size() - 1);
            clearRBNocationView();
            isBottomVisible = true;
        }
    }

    @Override
    public void onAudioRecordAction(int actionType) {
        mChatPresenter.sendAudioRecordingNocation(actionType);
    }

    @Override
    public void onAudioRecordSucceed(float second, String filePath) {
        if (second > 0) {
            sendVoice((long)second,filePath);
        }
    }

    @Override
    public void onAudioRecordFailed() {
        DialogUtil.showToast(this, "对不起，录音失败");
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int softInputOpenHeight = SoftInputUtil.getSoftkeyboardHeight(this);

        if (softInputOpenHeight > 200) {

            if (mSoftOpenHeight == 0 || mSoftOpenHeight != softInputOpenHeight) { // 键盘初次打开或高度变化
                mSoftOpenHeight = softInputOpenHeight;
                resetEmojiHeight(softInputOpenHeight);

            }
            int lastPosition = mLayoutManager.findLastVisibleItemPosition();
            if (lastPosition != messageList.size() - 1) {
                scrollToBottom();
            }

        }
    }

    /**
     * The panel takes the keyboard height only between 220 dp and half the screen height;
     * otherwise it keeps its size.
     */
    private void resetEmojiHeight(int softInputOpenHeight) {
        if (softInputOpenHeight >= ScreenUtil.dip2px(220) && softInputOpenHeight <= ScreenUtil.screenHeight / 2) {
            ViewGroup.LayoutParams params = moreZone.getLayoutParams();
            params.height = softInputOpenHeight;
            moreZone.setLayoutParams(params);

        }

    }

    /**
     * When scrolling stops on the last row, the bottom counts as visible and the badge clears. Any
     * drag hides the jump-up badge and drops the unread count.
     */
    class ListViewScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                int lastPosition = mLayoutManager.findLastVisibleItemPosition();
                if (lastPosition == messageList.size() - 1) {
                    clearRBNocationView();

                    isBottomVisible = true;
                } else {
                    isBottomVisible = false;
                }
            } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {

                toFirstMsgView.setVisibility(View.GONE);
                unReadCount = 0;

            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

        }
    }

    class EditTextWatcher implements IEditextChatView.EditextEventListener {
        /**
         * Time of the last typing notice; it is reset to 0 when the box empties, so the next
         * keystroke sends one at once.
         */
        private long lastWrite = 0;

        @Override
        public void pastImage(String url) {
            // Shows a preview dialog for a pasted image and sends it as a picture message when
            // confirmed.
            CustomPasteImageDialog.buidDialog(ImChatActivity.this, url, new CustomPasteImageDialog.AddItemOnclickListener() {
                @Override
                public void onclickCancel() {

                }

                @Override
                public void onclickSend(String imagePath) {
                    IMMessage message;
                    message = IMMessageFactory.imageMessage(imagePath, identify, type, sendMsgPushContent);
                    mChatPresenter.sendMessage(message, false);
                }
            }).show();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            CharSequence content = mEditTextContent.getText();
            if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(content.toString().trim())) {
                // Non-blank text swaps "more" for send; blank text swaps it back.
                btnMore.setVisibility(View.GONE);
                buttonSend.setVisibility(View.VISIBLE);
                // 正在输入的通知最多每5秒发送一次
                if ((System.currentTimeMillis() - lastWrite) > 5000) {
                    mChatPresenter.sendTypingCommand();
                    lastWrite = System.currentTimeMillis();
                }
            } else {
                lastWrite = 0;
                buttonSend.setVisibility(View.GONE);
                btnMore.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Posted 500 ms after the keyboard is asked to open, so the panel hides after the keyboard
     * takes its place. showEmojiContainer removes it so it can't close a panel just opened.
     */
    private Runnable mHideBottomLayoutTask = new Runnable() {
        @Override
        public void run() {
            hideBottomLayout();
        }
    };

    /**
     * Restores ADJUST_RESIZE along with hiding the panel, so the keyboard resizes the window
     * again.
     */
    private void hideBottomLayout() {
        if (moreZone.getVisibility() != View.GONE) {
            moreZone.setVisibility(View.GONE);
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    /**
     * 切换软键盘
     *
     * @param currentFocusView
     */
    public static void toggleSoftInput(View currentFocusView) {
        InputMethodManager imm = (InputMethodManager) currentFocusView.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(currentFocusView, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * 语音输入模式
     *
     * @param view
     */
    public void setModeVoice(View view) {
        view.setVisibility(View.GONE);
        mEditTextContent.setVisibility(View.GONE);
        buttonSend.setVisibility(View.GONE);
        expressBtn.setBackgroundResource(R.drawable.chatting_expression_btn_selector);
        buttonSetModeKeyboard.setVisibility(View.VISIBLE);
        audioRecordButton.setVisibility(View.VISIBLE);
        btnMore.setVisibility(View.VISIBLE);
        mRecentImageView.setVisibility(View.GONE);
        audioRecordButton.setText("按住说话");
        hideKeyboard();
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        moreZone.setVisibility(View.GONE);
        emojiIconContainer.setVisibility(View.VISIBLE);
        btnContainer.setVisibility(View.GONE);
    }

    /**
     * 输入模式
     *
     * @param view
     */
    public void setModeKeyboard(View view) {
        view.setVisibility(View.GONE);
        showEditText();
    }

    /**
     * Shows the box, picks send or more by content, hides the panel and opens the keyboard.
     */
    private void showEditText() {
        audioRecordButton.setVisibility(View.GONE);
        buttonSetModeKeyboard.setVisibility(View.GONE);
        mEditTextContent.setVisibility(View.VISIBLE);
        buttonSetModeVoice.setVisibility(View.VISIBLE);
        expressBtn.setBackgroundResource(R.drawable.chatting_expression_btn_selector);
        if (TextUtils.isEmpty(mEditTextContent.getText())) {
            btnMore.setVisibility(View.VISIBLE);
            buttonSend.setVisibility(View.GONE);
        } else {
            btnMore.setVisibility(View.GONE);
            buttonSend.setVisibility(View.VISIBLE);
        }
        scrollToBottom();

        hideBottomLayout();
        openKeyboard();
    }

    /**
     * 点击表情图标
     *
     * @param view
     */
    public void expBtnClick(View view) {
        mRecentImageView.setVisibility(View.GONE);
        if (moreZone.getVisibility() == View.VISIBLE && emojiIconContainer.getVisibility() == View.VISIBLE) {
            showWriteMode();
        } else {
            showEmojiContainer();
            scrollToBottom();
        }
    }

    /**
     * 点击更多
     *
     * @param view
     */
    public void toggleMore(View view) {
        mRecentImageView.setVisibility(View.GONE);
        mRecentImageView.startLoadRecentImg(); //开始重置加載
        expressBtn.setBackgroundResource(R.drawable.chatting_expression_btn_selector);
        if (moreZone.getVisibility() == View.VISIBLE && btnContainer.getVisibility() == View.VISIBLE) {
            showWriteMode();

        } else {
            showBtnMoreContainer();
            scrollToBottom();
        }
    }

    /**
     * A pending hide closes an open panel 500 ms later, after the keyboard appears.
     */
    public void editClick(View view) {
        scrollToBottom();
        mRecentImageView.setVisibility(View.GONE);
        if (moreZone.getVisibility() == View.VISIBLE) {
            moreZone.postDelayed(mHideBottomLayoutTask, 500);
        }
        expressBtn.setBackgroundResource(R.drawable.chatting_expression_btn_selector);
    }

    /**
     * 聊天表情布局
     */
    private void showEmojiContainer() {
        mEditTextContent.setVisibility(View.VISIBLE);
        buttonSetModeKeyboard.setVisibility(View.GONE);
        buttonSetModeVoice.setVisibility(View.VISIBLE);
        audioRecordButton.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(mEditTextContent.getText())) {
            btnMore.setVisibility(View.GONE);
            buttonSend.setVisibility(View.VISIBLE);
        } else {
            btnMore.setVisibility(View.VISIBLE);
            buttonSend.setVisibility(View.GONE);
        }
        moreZone.removeCallbacks(mHideBottomLayoutTask);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        moreZone.setVisibility(View.VISIBLE);
        hideKeyboard();
        emojiIconContainer.setVisibility(View.VISIBLE);
        btnContainer.setVisibility(View.GONE);
        expressBtn.setBackgroundResource(R.drawable.chatting_keyboard_btn_selector);
    }

    /**
     * Collapses every panel and the keyboard and restores ADJUST_RESIZE; called on touch-down in
     * the list.
     */
    private void resetMode() {
        mInputBar.setVisibility(View.VISIBLE);
        hideKeyboard();
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        moreZone.setVisibility(View.GONE);
        expressBtn.setBackgroundResource(R.drawable.chatting_expression_btn_selector);
        emojiIconContainer.setVisibility(View.VISIBLE);
        btnContainer.setVisibility(View.GONE);
        mRecentImageView.setVisibility(View.GONE);
        mCancelReceMode.setVisibility(View.GONE);
    }

    /**
     * 更多布局
     */
    private void showBtnMoreContainer() {
        mEditTextContent.setVisibility(View.VISIBLE);
        buttonSetModeVoice.setVisibility(View.VISIBLE);
        buttonSend.setVisibility(View.GONE);
        buttonSetModeKeyboard.setVisibility(View.GONE);
        audioRecordButton.setVisibility(View.GONE);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        moreZone.setVisibility(View.VISIBLE);
        btnContainer.setVisibility(View.VISIBLE);
        emojiIconContainer.setVisibility(View.GONE);
        hideKeyboard();
    }

    /**
     * Focuses the box and opens the keyboard, then hides the panel 500 ms later.
     */
    private void showWriteMode() {
        mEditTextContent.requestFocus();
        toggleSoftInput(getCurrentFocus());
        moreZone.postDelayed(mHideBottomLayoutTask, 500);
        scrollToBottom();
        expressBtn.setBackgroundResource(R.drawable.chatting_expression_btn_selector);
    }

    /**
     * Changes only the soft-input mode on the window's current attributes.
     */
    private void setSoftInputMode(int mode) {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.softInputMode = mode;
        window.setAttributes(lp);
    }


    /**
     * 打开软键盘
     */
    private void openKeyboard() {
        SoftInputUtil.showKeyBoard(mEditTextContent, this);
    }

    /**
     * 隐藏软键盘
     */
    private void hideKeyboard() {
        if (inputManager != null && inputManager.isActive() && getCurrentFocus() != null) {
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Falls back to the id itself when the contact is not cached.
     */
    private String getNickName(String id) {
        String name = id;
        Contact user = GTHDBManager.getInstance().queryContactCacheById(id);
        if (user != null) {
            name = user.getUserName();
        }
        return name;
    }

    @Override
    public void voiceTrans(NIMAudioMessage message) {
        if (mVoiceTrans == null) {
            mVoiceTrans = new VoiceTrans(this);
        }
        mVoiceTrans.voiceToText(message);
    }

    @Override
    public void changeBottomIcon(boolean hasSelected) {
        if (hasSelected) {
            longClickForwardImg.setImageResource(R.drawable.forward_selected);
            longClickDelete_img.setImageResource(R.drawable.huishou_selected);
        } else {
            longClickForwardImg.setImageResource(R.drawable.forward_normal);
            longClickDelete_img.setImageResource(R.drawable.huishou_normal);
        }
    }

    @Override
    public void forwardMoreFinished() {
        switchLongclickMoreBar(false);
    }

    @Override
    public void reSendMessage(IMMessage msg, int position) {
        NIMClient.getService(MsgService.class).deleteChattingHistory(msg);
        messageList.remove(position);
        mChatAdapter.notifyDataSetChanged();

        msg.setStatus(MsgStatusEnum.sending);
        mChatPresenter.sendMessage(msg, true);
        scrollToBottom();
    }

    /**
     * Closes the panel and restores the input bar with the emoji container selected.
     */
    private void cancelRecentMode() {
        mCancelReceMode.setVisibility(View.GONE);
        moreZone.setVisibility(View.GONE);
        mInputBar.setVisibility(View.VISIBLE);
        emojiIconContainer.setVisibility(View.VISIBLE);
        btnContainer.setVisibility(View.GONE);
    }


    @Override
    public void recentImageLoaded() {
        mRecentImageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClickRecentImage(RecentImageBean recentImageBean) {
        mRecentImageView.setVisibility(View.GONE);
        PhotoInfo photoInfo = new PhotoInfo();
        photoInfo.setPath_absolute(recentImageBean.getImagePath());
        photoInfo.setPath_file(recentImageBean.getImagePath());
        List<PhotoInfo> list = new ArrayList<>();
        list.add(photoInfo);
        PhotoPreviewActivity.showPhotoPreview(this, list, 4, 0);
    }

    @Override
    public void setRecentImageViewGone() {
        mRecentImageView.setVisibility(View.GONE);
    }

    @Override
    public void aiteMember(String account, String name) {
        if (type != SessionTypeEnum.Team || account.equals(WiseApplication.getUserId_2())) {
            return;
        }
        int index = mEditTextContent.getSelectionStart();
        String altStr = "@" + name + " ";
        Spannable ssb = Spannable.Factory.getInstance().newSpannable(altStr);

        TextView textView = new TextView(this);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mEditTextContent.getTextSize());
        textView.setText(altStr);
        textView.setTextColor(mEditTextContent.getTextColors());
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        textView.measure(spec, spec);
        textView.layout(0, 0, textView.getMeasuredWidth(), textView.getMeasuredHeight());
        Bitmap b = Bitmap.createBitmap(textView.getWidth(), textView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);

        canvas.translate(-textView.getScrollX(), -textView.getScrollY());
        textView.draw(canvas);
        textView.setDrawingCacheEnabled(true);
        Bitmap cacheBmp = textView.getDrawingCache();
        Bitmap viewBmp = cacheBmp.copy(Bitmap.Config.ARGB_8888, true);
        textView.destroyDrawingCache();

        BitmapDrawable bmpDrawable = new BitmapDrawable(viewBmp);
        bmpDrawable.setBounds(0, 0, bmpDrawable.getIntrinsicWidth(), bmpDrawable.getIntrinsicHeight());

        ssb.setSpan(new ImageSpan(bmpDrawable), 0, altStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        Editable editable = mEditTextContent.getText();
        editable.insert(index, ssb);

        mEditTextContent.setVisibility(View.VISIBLE);
        buttonSetModeVoice.setVisibility(View.VISIBLE);
        buttonSetModeKeyboard.setVisibility(View.GONE);
        audioRecordButton.setVisibility(View.GONE);

        showWriteMode();
    }

    @Override
    public void revokeMsgAndReEdit(String content) {
        if (!TextUtils.isEmpty(content)) {
            String editContent = mEditTextContent.getText().toString().trim();
            Spannable span = SmileUtils.getSmiledText(editContent + content);
            mEditTextContent.setText(span, TextView.BufferType.SPANNABLE);
            mEditTextContent.setSelection((editContent + content).length());
            showEditText();
        }
    }


    /**
     * 通信通话
     *
     * @param type
     * @param avChatType
     */
    public void isTeamAV(SessionTypeEnum type, AVChatType avChatType) {
        Contact contact = GTHDBManager.getInstance().queryContactCacheByImId(identify);
        if (type == SessionTypeEnum.P2P) {
            if (!NetworkManger.isNetworkConnected(this)) {
                DialogUtil.showAlert(this, "当前网络不可用,请检查你的网络");
            } else if (AVChatProfile.getInstance().isAVChatting() && !AVChatProfile.getInstance().getAccount().equals(contact != null ? contact.getUserImId() : identify)) {
                Toast.makeText(this, "当前正在通话", Toast.LENGTH_SHORT).show();
            } else {
                ImP2PNetPhoneActivity.showP2PNetPhone(this, contact != null ? contact.getUserImId() : identify, avChatType.getValue(), 1);
            }
        } else if (type == SessionTypeEnum.Team) {
        }
    }

    /**
     * The presenter answers through revokeMessageSucceed or revokeMessagefailed.
     */
    public void revokeMessage(IMMessage message, int position) {
        mChatPresenter.revokeSendMessage(message, position);
    }

    /**
     * 清空红点通知
     */
    private void clearRBNocationView() {
        if (newUnreadCount > 0) {
            if (toLastMsgView.getVisibility() == View.VISIBLE) {
                newUnreadCount = 0;
                toLastMsgView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Showing the bar swaps it in, puts "cancel" on the left, hides the right icon and turns on
     * row selection. Hiding it restores the bar and the badge from outUnreadCount, which is capped
     * at 99, and clears the selection.
     */
    public void switchLongclickMoreBar(boolean isShow) {
        if (isShow) {
            longClickMoreBar.setVisibility(View.VISIBLE);
            functionsBar.setVisibility(View.GONE);
            longClickForwardImg.setImageResource(R.drawable.forward_normal);
            longClickDelete_img.setImageResource(R.drawable.huishou_normal);
            mTopView.setLeftText(getString(R.string.cancel));
            mTopView.getRightLayout().setVisibility(View.INVISIBLE);
            mChatAdapter.refreshSelect(true);

        } else {
            longClickMoreBar.setVisibility(View.GONE);
            functionsBar.setVisibility(View.VISIBLE);
            if (outUnreadCount > 0) {
                mTopView.setLeftImage(-1, "" + outUnreadCount);
            } else {
                mTopView.setLeftImage(-1);
            }
            mTopView.getRightLayout().setVisibility(View.VISIBLE);

            mChatAdapter.clearLongclickMore();
            mChatAdapter.refreshSelect(false);

        }
    }


    /**
     * Does nothing when no message is selected.
     */
    private void longClickMoreForward() {

        if (mChatAdapter.getSelectedSize() == 0) {
            return;
        }

        mChatAdapter.longClickMoreForward();
    }

    /**
     * Asks for confirmation only when something is selected; on confirm it deletes the selection
     * and leaves multi-select.
     */
    private void longClickMoreDelete() {
        if (mChatAdapter.getSelectedSize() != 0) {
            DialogUtil.showConfirm(this, "删除记录", "确定要删除选中的消息吗?", "确定", "取消", new DialogUtil.OnConfirmLister() {
                @Override
                public void onConfirmClick(int which) {
                    mChatAdapter.longClickMoreDelete();
                    switchLongclickMoreBar(false);
                }

                @Override
                public void onCancelClick(int which) {
                }
            });
        }
    }

}
