package cn.talvotor.shell.unicomcenter.activity.message.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.talvotor.shell.skt.utils.CommonUtils;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.activity.common.model.bean.TranslationBean;
import cn.talvotor.shell.unicomcenter.activity.common.model.impl.TranslateEnAndChImpl;
import cn.talvotor.shell.unicomcenter.activity.common.model.listener.OnTranslateListener;
import cn.talvotor.shell.unicomcenter.activity.common.mycenter.MyHomeDetailActivity;
import cn.talvotor.shell.unicomcenter.activity.message.view.activity.ImChatActivity;
import cn.talvotor.shell.unicomcenter.activity.message.view.activity.ImForwardMsgActivity;
import cn.talvotor.shell.unicomcenter.activity.message.view.activity.ImP2PNetPhoneActivity;
import cn.talvotor.shell.unicomcenter.activity.message.view.activity.PhotoPreviewActivity;
import cn.talvotor.shell.unicomcenter.activity.message.view.activity.VideoPlayActivity;
import cn.talvotor.shell.unicomcenter.activity.message.view.activity.ViewLocationActivity;
import cn.talvotor.shell.unicomcenter.common.UnknownContact;
import cn.talvotor.shell.unicomcenter.data.common.PhotoInfo;
import cn.talvotor.shell.unicomcenter.sqlitedb.GTHDBManager;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;
import cn.talvotor.shell.unicomcenter.utils.EasyUtils;
import cn.talvotor.shell.unicomcenter.utils.ScreenUtil;
import cn.talvotor.shell.unicomcenter.utils.ShareUtils;
import cn.talvotor.shell.unicomcenter.utils.SmileUtils;
import cn.talvotor.shell.unicomcenter.utils.StringUtils;
import cn.talvotor.shell.unicomcenter.utils.date.IMDateUtils;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.file.OpenFile;
import cn.talvotor.shell.unicomcenter.utils.glide.GlideImgManager;
import cn.talvotor.shell.unicomcenter.utils.netease.CommonMessage;
import cn.talvotor.shell.unicomcenter.utils.netease.PlayVoiceUtil;
import cn.talvotor.shell.unicomcenter.utils.netease.av.AVChatProfile;
import cn.talvotor.shell.unicomcenter.utils.netease.model.NIMAVChatMessage;
import cn.talvotor.shell.unicomcenter.utils.netease.model.NIMAudioMessage;
import cn.talvotor.shell.unicomcenter.utils.netease.model.NIMFileMessage;
import cn.talvotor.shell.unicomcenter.utils.netease.model.NIMImageMessage;
import cn.talvotor.shell.unicomcenter.utils.netease.model.NIMLocationMessage;
import cn.talvotor.shell.unicomcenter.utils.netease.model.NIMNotification;
import cn.talvotor.shell.unicomcenter.utils.netease.model.NIMTextMessage;
import cn.talvotor.shell.unicomcenter.utils.netease.model.NIMTipMessage;
import cn.talvotor.shell.unicomcenter.utils.netease.model.NIMVideoMessage;
import cn.talvotor.shell.unicomcenter.utils.netease.utils.IMMessageFactory;
import cn.talvotor.shell.unicomcenter.utils.netease.utils.ImageCopyPastUtil;
import cn.talvotor.shell.unicomcenter.utils.netease.utils.MediaUtil;
import cn.talvotor.shell.unicomcenter.utils.netease.utils.NIMDownloadUtil;
import cn.talvotor.shell.unicomcenter.utils.netease.view.ProgressBarContainer;
import cn.talvotor.shell.unicomcenter.widget.CustomRoundView;
import cn.talvotor.shell.unicomcenter.widget.dialog.CustomAlertDialog;
import cn.talvotor.shell.unicomcenter.widget.photoviews.BubbleImageView;

import com.bumptech.glide.Glide;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.melderia.melderia_lib_v1.device.DeviceUtil;
import com.melderia.melderia_lib_v1.device.NetworkManger;
import com.melderia.melderia_lib_v1.util.DebugUtil;
import com.melderia.melderia_lib_v1.util.OldToNewUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The adapter keeps no copy of the messages: messageList is the caller's own list, so deletions
 * made here also shrink the caller's list, and anything the caller adds must be followed by a
 * notify call before the next bind reads it.
 */
public class ImChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Row kinds returned by getItemViewType and switched on by both onCreateViewHolder and
     * onBindViewHolder; each value has one layout and one holder class. SENT and RECV pairs differ
     * only by CommonMessage.isSelf, while the system, divider and call-tip kinds have no
     * direction.
     */
    private static final int MESSAGE_TYPE_RECV_TXT = 0;
    private static final int MESSAGE_TYPE_SENT_TXT = 1;
    private static final int MESSAGE_TYPE_RECV_IMAGE = 2;
    private static final int MESSAGE_TYPE_SENT_IMAGE = 3;
    private static final int MESSAGE_TYPE_RECV_FILE = 4;
    private static final int MESSAGE_TYPE_SENT_FILE = 5;
    private static final int MESSAGE_TYPE_RECV_VOICE = 6;
    private static final int MESSAGE_TYPE_SENT_VOICE = 7;
    private static final int MESSAGE_TYPE_SYS_MSG = 8;
    private static final int MESSAGE_TYPE_RECV_VEDIO = 9;
    private static final int MESSAGE_TYPE_SENT_VEDIO = 10;
    private static final int MESSAGE_TYPE_RECV_LOCATION = 11;
    private static final int MESSAGE_TYPE_SENT_LOCATION = 12;
    private static final int MESSAGE_TYPE_RECV_ANNOUNCEMENT = 13;
    private static final int MESSAGE_TYPE_SENT_ANNOUNCEMENT = 14;
    private static final int MESSAGE_TYPE_NEW_DIVDER = 15;//新消息提示分割线
    /**
     * The two AV chat values are also passed to NIMAVChatMessage, which picks the notification
     * text and the icon for that direction from them.
     */
    private static final int MESSAGE_TYPE_SENT_AVCHAT = 16;
    private static final int MESSAGE_TYPE_RECV_AVCHAT = 17;
    private static final int MESSAGE_TYPE_AVCHAT_TIPS = 18;

    /**
     * Voice bubble width bounds in pixels, from 70 dp and 225 dp. They are computed once from the
     * screen density when the class loads, and calculateVoiceViewWidth keeps every width between
     * them.
     */
    private static final int MIN_VOICE_VIEW_WIDTH = (int) (70 * DeviceUtil.getScreenDensity());
    private static final int MAX_VOICE_VIEW_WIDTH = (int) (225 * DeviceUtil.getScreenDensity());

    /**
     * Pixel bounds used by loadImage for image and video thumbnails; the constructor sets max from
     * 140 dp and min from 45 dp.
     */
    private int max;
    private int min;

    /**
     * Applies only to received rows, which are the only ones with a nickname view; refreshNick
     * changes it and rebinds everything.
     */
    private boolean isShowNick;//是否显示昵称
    /**
     * While true, every bind shows the checkbox and the tap-catching shelter over rows that have
     * them.
     */
    private boolean isShowSelect;//是否显示长按更多选择框

    /**
     * Messages picked in multi-select mode, in the order they were picked. showLClickSelectBox and
     * longClickItemMore keep it in step with each message's isSelect flag. refreshSelect(false),
     * clearLongclickMore and longClickMoreDelete empty it.
     */
    private List<CommonMessage> seletedList = new ArrayList<>();//被选中的消息对象集合
    /**
     * Host callbacks. Most call sites check for null, but the re-edit tap in
     * revokeMessageAndReEdit calls it directly, so it must be set before revoke tips can be bound.
     */
    private OnClickAdapterListener adapterListener;

    /**
     * Used to inflate rows, read strings and colors, and launch screens. Several click paths cast
     * it to Activity and two cast it to ImChatActivity, so the adapter has to be built with that
     * activity as its context.
     */
    private Context mCtx;

    /**
     * Set by setIdentify from contactMap; null when the peer is not in the map.
     */
    private Contact contact;
    /**
     * Contacts keyed by IM account, read from the local database once in the constructor.
     */
    private Map<String, Contact> contactMap;
    /**
     * Translator created by the first doTranslation call and reused after that.
     */
    private TranslateEnAndChImpl impl;
    private List<CommonMessage> messageList;
    /**
     * The session peer's IM account. showReadState compares it with the user's own account, and
     * every call started from a call row or a call tip dials it.
     */
    private String identify;

    /**
     * Keeps the given list by reference, so the caller and the adapter always see the same
     * messages. The contact map is read here and never again, so a contact added later shows as
     * UnknownContact until a new adapter is built.
     */
    public ImChatAdapter(Context ctx, boolean isOpen, List<CommonMessage> messageList) {
        DebugUtil.print_d("onCreateViewHolder---33-------->"+System.currentTimeMillis());
        mCtx = ctx;
        isShowNick = isOpen;
        this.messageList = messageList;

        max = DeviceUtil.dip2px(140); //140 最大显示宽度
        min = DeviceUtil.dip2px(45);  //  最小显示宽度

        contactMap = GTHDBManager.getInstance().queryContactToMapByIm();
        DebugUtil.print_d("onCreateViewHolder---44-------->"+System.currentTimeMillis());
    }

    /**
     * Every row is rebound because nickname visibility is decided only inside onBindViewHolder.
     */
    public void refreshNick(boolean isOpen) {
        isShowNick = isOpen;
        notifyDataSetChanged();
    }

    /**
     * Turning selection off empties seletedList but leaves each message's isSelect flag as it was;
     * clearLongclickMore is the method that resets those flags and rebinds the affected rows.
     */
    public void refreshSelect(boolean isShowSelect) {
        this.isShowSelect = isShowSelect;
        if (!isShowSelect) {
            seletedList.clear();
        }

        notifyDataSetChanged();
    }

    /**
     * Call this with the peer's IM account before any sent message reaches the success state or
     * any call row is tapped, because showReadState and the call paths read identify.
     */
    public void setIdentify(String identify) {
        this.identify = identify;
        contact = contactMap.get(identify);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        DebugUtil.print_d("onCreateViewHolder---11-------->"+System.currentTimeMillis());
        RecyclerView.ViewHolder holder = null;
        LayoutInflater lInflater = LayoutInflater.from(mCtx);

        switch (viewType) {
            case MESSAGE_TYPE_RECV_TXT:
                holder = new ReceiveTextHolder(lInflater.inflate(R.layout.row_received_message, null));
                break;
            case MESSAGE_TYPE_SENT_TXT:
                holder = new SendTextHolder(lInflater.inflate(R.layout.row_sent_message, null));
                break;
            case MESSAGE_TYPE_RECV_IMAGE:
                holder = new ReceiveImgHolder(lInflater.inflate(R.layout.row_received_picture, null));
                break;
            case MESSAGE_TYPE_SENT_IMAGE:
                holder = new SendImgHolder(lInflater.inflate(R.layout.row_sent_picture, null));
                break;
            case MESSAGE_TYPE_RECV_FILE:
                holder = new ReceiveFileHolder(lInflater.inflate(R.layout.row_received_file, null));
                break;
            case MESSAGE_TYPE_SENT_FILE:
                holder = new SendFileHolder(lInflater.inflate(R.layout.row_send_file, null));
                break;
            case MESSAGE_TYPE_RECV_VOICE:
                holder = new ReceiveVoiceHolder(lInflater.inflate(R.layout.row_received_voice, null));
                break;
            case MESSAGE_TYPE_SENT_VOICE:
                holder = new SendVoiceHolder(lInflater.inflate(R.layout.row_sent_voice, null));
                break;
            case MESSAGE_TYPE_SYS_MSG:
                holder = new SystemHolder(lInflater.inflate(R.layout.row_system_msg, null));
                break;
            case MESSAGE_TYPE_RECV_VEDIO:
                holder = new ReceiveVedioHolder(lInflater.inflate(R.layout.row_received_vedio, null));
                break;
            case MESSAGE_TYPE_SENT_VEDIO:
                holder = new SendVedioHolder(lInflater.inflate(R.layout.row_sent_vedio, null));
                break;
            case MESSAGE_TYPE_RECV_LOCATION:
                holder = new ReceiveLocationHolder(lInflater.inflate(R.layout.row_received_location, null));
                break;
            case MESSAGE_TYPE_SENT_LOCATION:
                holder = new SendLocationHolder(lInflater.inflate(R.layout.row_sent_location, null));
                break;
            case MESSAGE_TYPE_RECV_ANNOUNCEMENT:
                holder = new ReceiveAnnouncementHolder(lInflater.inflate(R.layout.row_received_announcement, null));
                break;
            case MESSAGE_TYPE_SENT_ANNOUNCEMENT:
                holder = new SendAnnouncementHolder(lInflater.inflate(R.layout.row_sent_announcement, null));
                break;
            case MESSAGE_TYPE_NEW_DIVDER:
                holder = new MsgDividerHolder(lInflater.inflate(R.layout.row_message_divider, null));
                break;
            case MESSAGE_TYPE_SENT_AVCHAT:
                holder = new SendAvChatHolder(lInflater.inflate(R.layout.row_sent_avchat, null));
                break;
            case MESSAGE_TYPE_RECV_AVCHAT:
                holder = new ReceiveAvChatHolder(lInflater.inflate(R.layout.row_received_avchat, null));
                break;
            // Call tips reuse the system message layout, but they bind through
            // AvChatDissconnectHolder so their text can carry a clickable call-back span.
            case MESSAGE_TYPE_AVCHAT_TIPS:
                holder = new AvChatDissconnectHolder(lInflater.inflate(R.layout.row_system_msg, null));
                break;
            default:
                DebugUtil.print_d("onCreateViewHolder---22-------->"+System.currentTimeMillis());
                break;
        }
        return holder;
    }

    /*
     *根据 imUser获取用户头像从本地数据库
     * */
    private Contact getContactByImId(String imUserId) {
        return (contactMap.get(imUserId) == null) ? UnknownContact.getInstance() : contactMap.get(imUserId);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        int type = getItemViewType(position);
        // position indexes messageList directly, so the list must not change between a change and
        // its notify call, or the bind reads the wrong message.
        final CommonMessage message = messageList.get(position);
        switch (type) {
            case MESSAGE_TYPE_RECV_TXT: {
                final NIMTextMessage textMessage = (NIMTextMessage) message;
                if (viewHolder instanceof ReceiveTextHolder) {
                    final ReceiveTextHolder rTextHolder = (ReceiveTextHolder) viewHolder;
                    // Received rows look the sender up by fromAccount, so in a group chat each
                    // bubble gets that sender's avatar and name, not the session's.
                    Contact user = getContactByImId(textMessage.getFromAccount());
                    fillUserHeaderIcon(rTextHolder.headIconIv, user.getMyAvatar(), user.getUserName(), user.getUserId());
                    String userName = user.getUserName();
                    rTextHolder.nickNameTv.setText(userName);
                    rTextHolder.nickNameTv.setVisibility(isShowNick ? View.VISIBLE : View.GONE);
                    String data = textMessage.getContent();
                    // A big emoji is shown as a loaded image in place of the text bubble. Both
                    // views are toggled in both branches because a recycled holder may still be in
                    // the other state.
                    if (checkIsExpandEmoji(textMessage)) {
                        rTextHolder.contentLayout.setVisibility(View.GONE);
                        rTextHolder.expandEmoji.setVisibility(View.VISIBLE);
                        String emojiRemoteName = SmileUtils.getRemoteIconName(data);
                        GlideImgManager.loadListImage(
                                mCtx,
                                emojiRemoteName,
                                R.drawable.loading_placeholder, //加载中显示图片
                                R.drawable.loading_placeholder, //加载失败显示图片
                                rTextHolder.expandEmoji
                        );
                        // The long press goes on whichever view is visible: the emoji image here,
                        // messageTv in the other branch.
                        showLongClickMenu(rTextHolder.expandEmoji, message, position);
                    } else {
                        rTextHolder.contentLayout.setVisibility(View.VISIBLE);
                        rTextHolder.expandEmoji.setVisibility(View.GONE);
                        // The content goes through SmileUtils.getSmiledText and is set as a
                        // spannable buffer, as are the translation lines below.
                        Spannable span = SmileUtils.getSmiledText(data);
                        rTextHolder.messageTv.setText(span, TextView.BufferType.SPANNABLE);
                        final String translate = textMessage.getTranslate();
                        // The translation area shows only for a non-empty translation.
                        // doTranslation stores the text on the message, and the undo item clears
                        // it; both then rebind the row so this check runs again.
                        if (translate != null && !TextUtils.isEmpty(translate)) {
                            rTextHolder.translateLayout.setVisibility(View.VISIBLE);
                            rTextHolder.transTv.setText(SmileUtils.getSmiledText(translate), TextView.BufferType.SPANNABLE);
                        } else {
                            rTextHolder.translateLayout.setVisibility(View.GONE);
                        }
                        showLongClickMenu(rTextHolder.messageTv, message, position);
                    }
                    // showLongClickMenu sets the textview_longclick tag to 1 when a long press
                    // fires. The ACTION_UP that ends that same press is consumed here and the tag
                    // reset to 0, so the release is not also handled as a normal touch on the
                    // text. All other events pass through by returning false.
                    rTextHolder.messageTv.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                Object tag = rTextHolder.messageTv.getTag(R.id.textview_longclick);
                                if (tag != null && 1 == (Integer) tag) {
                                    rTextHolder.messageTv.setTag(R.id.textview_longclick, 0);
                                    return true;
                                }
                            }
                            return false;
                        }
                    });
                }
                break;
            }
            case MESSAGE_TYPE_SENT_TXT:
                if (viewHolder instanceof SendTextHolder) {
                    final SendTextHolder sTextHolder = (SendTextHolder) viewHolder;
                    final NIMTextMessage textMessage = (NIMTextMessage) message;

                    // Sent rows show no nickname, only the avatar, looked up the same way as
                    // received rows.
                    Contact user = getContactByImId(textMessage.getFromAccount());
                    fillUserHeaderIcon(sTextHolder.headIconIv, user.getMyAvatar(), user.getUserName(), user.getUserId());
                    String data = textMessage.getContent();

                    if (checkIsExpandEmoji(textMessage)) {
                        sTextHolder.contentLayout.setVisibility(View.GONE);
                        sTextHolder.expandEmoji.setVisibility(View.VISIBLE);
                        String emojiRemoteName = SmileUtils.getRemoteIconName(data);
                        GlideImgManager.loadListImage(
                                mCtx,
                                emojiRemoteName,
                                R.drawable.loading_placeholder, //加载中显示图片
                                R.drawable.loading_placeholder, //加载失败显示图片
                                sTextHolder.expandEmoji
                        );
                        showLongClickMenu(sTextHolder.expandEmoji, message, position);
                    } else {
                        sTextHolder.contentLayout.setVisibility(View.VISIBLE);
                        sTextHolder.expandEmoji.setVisibility(View.GONE);
                        Spannable span = SmileUtils.getSmiledText(data);

                        // Caps both the message and the translation width so a long sent bubble
                        // leaves room on the row; for example, a 1080 px screen at density 3 loses
                        // 147 dp = 441 px and gets a cap of 639 px.
                        int maxWidth = ScreenUtil.screenWidth - ScreenUtil.dip2px(147);
                        sTextHolder.messageTv.setMaxWidth(maxWidth);
                        sTextHolder.transTv.setMaxWidth(maxWidth);

                        sTextHolder.messageTv.setText(span, TextView.BufferType.SPANNABLE);

                        final String translate = textMessage.getTranslate();
                        if (translate != null && !TextUtils.isEmpty(translate)) {
                            sTextHolder.translateLayout.setVisibility(View.VISIBLE);
                            sTextHolder.transTv.setText(SmileUtils.getSmiledText(translate), TextView.BufferType.SPANNABLE);
                        } else {
                            sTextHolder.translateLayout.setVisibility(View.GONE);
                        }
                        showLongClickMenu(sTextHolder.messageTv, message, position);
                    }
                    sTextHolder.messageTv.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                Object tag = sTextHolder.messageTv.getTag(R.id.textview_longclick);
                                if (tag != null && 1 == (Integer) tag) {
                                    sTextHolder.messageTv.setTag(R.id.textview_longclick, 0);
                                    return true;
                                }
                            }
                            return false;
                        }
                    });
                }
                break;
            // The thumbnail state is recorded on the message. With no thumbnail path yet nothing
            // is loaded, and refreshStatus later rebinds the whole row instead of only its status
            // views, which loads the thumbnail once it exists.
            case MESSAGE_TYPE_SENT_IMAGE:
                if (viewHolder instanceof SendImgHolder) {
                    final SendImgHolder sImgHolder = (SendImgHolder) viewHolder;
                    final NIMImageMessage imageMessage = (NIMImageMessage) message;

                    Contact user = getContactByImId(imageMessage.getFromAccount());
                    fillUserHeaderIcon(sImgHolder.headIconIv, user.getMyAvatar(), user.getUserName(), user.getUserId());
                    String thumbPath = imageMessage.getThumbPath();

                    if (TextUtils.isEmpty(thumbPath)) {
                        imageMessage.setThumbLoaded(false);
                    } else {
                        imageMessage.setThumbLoaded(true);
                        // loadImage also does nothing when the file at the path is missing, so the
                        // bubble keeps the size it already had.
                        loadImage(imageMessage.getWidth(), imageMessage.getHeight(), thumbPath, sImgHolder.sendImg);
                    }
                    // Tapping the bubble opens a gallery of every image in the conversation,
                    // starting at this one.
                    setImgClickListener(sImgHolder.sendImg, imageMessage);
                    showLongClickMenu(sImgHolder.sendImg, message, position);
                }
                break;
            // Same thumbnail handling as sent images, plus the sender's nickname when nicknames
            // are on.
            case MESSAGE_TYPE_RECV_IMAGE:
                if (viewHolder instanceof ReceiveImgHolder) {
                    final ReceiveImgHolder rImgHolder = (ReceiveImgHolder) viewHolder;
                    final NIMImageMessage imageMessage = (NIMImageMessage) message;
                    Contact user = getContactByImId(imageMessage.getFromAccount());
                    fillUserHeaderIcon(rImgHolder.headIconIv, user.getMyAvatar(), user.getUserName(), user.getUserId());
                    String userName = user.getUserName();
                    rImgHolder.nickNameTv.setText(userName);
                    rImgHolder.nickNameTv.setVisibility(isShowNick ? View.VISIBLE : View.GONE);
                    String thumbPath = imageMessage.getThumbPath();

                    if (TextUtils.isEmpty(thumbPath)) {
                        imageMessage.setThumbLoaded(false);
                    } else {
                        imageMessage.setThumbLoaded(true);
                        loadImage(imageMessage.getWidth(), imageMessage.getHeight(), thumbPath, rImgHolder.receiveImg);
                    }
                    setImgClickListener(rImgHolder.receiveImg, imageMessage);
                    showLongClickMenu(rImgHolder.receiveImg, message, position);
                }
                break;
            case MESSAGE_TYPE_RECV_FILE:
                if (viewHolder instanceof ReceiveFileHolder) {
                    final ReceiveFileHolder rFileHolder = (ReceiveFileHolder) viewHolder;
                    final NIMFileMessage fileMessage = (NIMFileMessage) message;

                    Contact user = getContactByImId(fileMessage.getFromAccount());
                    fillUserHeaderIcon(rFileHolder.headerIconIv, user.getMyAvatar(), user.getUserName(), user.getUserId());
                    String userName = user.getUserName();

                    rFileHolder.nickNameTv.setText(userName);
                    rFileHolder.nickNameTv.setVisibility(isShowNick ? View.VISIBLE : View.GONE);
                    // The file type icon comes from the file name, with the same false flag for
                    // both directions.
                    rFileHolder.fileNameTv.setText(fileMessage.getFileName());
                    rFileHolder.fileSizeTv.setText(fileMessage.getFileSize());
                    rFileHolder.fileTypeImg.setImageResource(CommonUtils.getIcon(fileMessage.getFileName(), false));

                    // There are three states: the saved file exists, a download is running, or
                    // nothing has been fetched yet. The existing file is checked first, so a
                    // finished download opens even if the attach status lags behind.
                    String path = fileMessage.getFileShoulSavePath();
                    if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                        rFileHolder.fileOpTip.setText(mCtx.getString(R.string.file_click_check));
                        rFileHolder.receiveProgressBar.setVisibility(View.GONE);
                        // Tap opens the saved file through openFile, which downloads again if the
                        // file has gone missing since this bind.
                        rFileHolder.fileOp.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openFile(fileMessage, position);
                            }
                        });
                    } else {
                        // While a download runs, the bar shows the message's transfer percent and
                        // taps are ignored; refreshProgress moves the bar after that without a
                        // rebind.
                        if (fileMessage.getAttachStatusEnum() == AttachStatusEnum.transferring) {
                            rFileHolder.fileOpTip.setText(mCtx.getString(R.string.file_loading));
                            rFileHolder.receiveProgressBar.setVisibility(View.VISIBLE);
                            rFileHolder.receiveProgressBar.setProgress(fileMessage.getTransfferProgress());
                            rFileHolder.fileOp.setOnClickListener(null);
                        } else {
                            rFileHolder.fileOpTip.setText(mCtx.getString(R.string.file_click_download));
                            rFileHolder.receiveProgressBar.setVisibility(View.GONE);
                            // A tap shows the bar at once and starts the download. On success
                            // downLoadFile opens the file; on failure it rebinds the row, so the
                            // label follows the new attach state.
                            rFileHolder.fileOp.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    rFileHolder.receiveProgressBar.setVisibility(View.VISIBLE);
                                    downLoadFile(fileMessage, position);
                                }
                            });
                        }
                    }
                    showLongClickMenu(rFileHolder.fileOp, message, position);
                }
                break;
            // For sent files the transfer state is checked before the local file, so a file still
            // uploading shows progress even though it exists on disk. The label reads uploading
            // while the SDK status is sending, and loading for a download.
            case MESSAGE_TYPE_SENT_FILE:
                if (viewHolder instanceof SendFileHolder) {
                    final SendFileHolder sFileHolder = (SendFileHolder) viewHolder;
                    final NIMFileMessage fileMessage = (NIMFileMessage) message;

                    Contact user = getContactByImId(fileMessage.getFromAccount());
                    fillUserHeaderIcon(sFileHolder.headerIconIv, user.getMyAvatar(), user.getUserName(), user.getUserId());
                    sFileHolder.fileNameTv.setText(fileMessage.getFileName());
                    sFileHolder.fileSizeTv.setText((fileMessage.getFileSize()));
                    sFileHolder.fileTypeImg.setImageResource(CommonUtils.getIcon(fileMessage.getFileName(), false));

                    String path = fileMessage.getFileShoulSavePath();
                    if (fileMessage.getAttachStatusEnum() == AttachStatusEnum.transferring) {

                        if (fileMessage.getStatusEnum() == MsgStatusEnum.sending) {
                            sFileHolder.fileOpTip.setText(mCtx.getString(R.string.file_uploading));
                        } else {
                            sFileHolder.fileOpTip.setText(mCtx.getString(R.string.file_loading));
                        }
                        sFileHolder.sending.setVisibility(View.VISIBLE);
                        sFileHolder.sending.setProgress(fileMessage.getTransfferProgress());
                        sFileHolder.fileOp.setOnClickListener(null);

                    } else if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                        sFileHolder.fileOpTip.setText(mCtx.getString(R.string.file_click_check));
                        sFileHolder.sending.setVisibility(View.GONE);
                        sFileHolder.fileOp.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openFile(fileMessage, position);
                            }
                        });

                    } else {
                        sFileHolder.fileOpTip.setText(mCtx.getString(R.string.file_click_download));
                        sFileHolder.sending.setVisibility(View.GONE);
                        sFileHolder.fileOp.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                sFileHolder.sending.setVisibility(View.VISIBLE);
                                downLoadFile(fileMessage, position);
                            }
                        });
                    }
                    showLongClickMenu(sFileHolder.fileOp, message, position);
                }
                break;
            case MESSAGE_TYPE_RECV_VOICE:
                if (viewHolder instanceof ReceiveVoiceHolder) {
                    final ReceiveVoiceHolder rVoiceHolder = (ReceiveVoiceHolder) viewHolder;
                    final NIMAudioMessage audioMessage = (NIMAudioMessage) message;

                    Contact user = getContactByImId(audioMessage.getFromAccount());
                    fillUserHeaderIcon(rVoiceHolder.headerIconIv, user.getMyAvatar(), user.getUserName(), user.getUserId());
                    String userName = user.getUserName();

                    rVoiceHolder.nickNameTv.setText(userName);
                    rVoiceHolder.nickNameTv.setVisibility(isShowNick ? View.VISIBLE : View.GONE);
                    // The duration is shown as whole seconds followed by a double quote mark; for
                    // example, 12 gives 12".
                    rVoiceHolder.voiceLengthTv.setText(String.format("%d\"", audioMessage.getDuration()));

                    // The voice icon's background must be an AnimationDrawable. PlayVoiceUtil
                    // plays it during playback, and a stop resets it to frame 0 so the icon
                    // doesn't freeze mid-animation.
                    final AnimationDrawable frameAnimatio = (AnimationDrawable) rVoiceHolder.voiceImgIv.getBackground();
                    RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) rVoiceHolder.voiceAreaLayout.getLayoutParams();
                    // The width grows with duration through calculateVoiceViewWidth; the cast
                    // drops any fraction of a second.
                    linearParams.width = calculateVoiceViewWidth((int)audioMessage.getDuration());
                    rVoiceHolder.voiceAreaLayout.setLayoutParams(linearParams);

                    // The unread dot shows until the SDK status becomes read, which the first play
                    // sets below.
                    rVoiceHolder.readStatusIv.setVisibility(
                            audioMessage.getIMMessage().getStatus() == MsgStatusEnum.read ? View.GONE : View.VISIBLE
                    );

                    rVoiceHolder.voiceAreaLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (AVChatProfile.getInstance().isAVChatting()) {//音视频聊天中忽略消息点击
                                if (AVChatProfile.getInstance().getAvChatType() == AVChatType.AUDIO) {
                                    Toast.makeText(mCtx, "正在语音聊天,无法使用该功能", Toast.LENGTH_SHORT).show();
                                } else if (AVChatProfile.getInstance().getAvChatType() == AVChatType.VIDEO) {
                                    Toast.makeText(mCtx, "正在视频聊天,无法使用该功能", Toast.LENGTH_SHORT).show();
                                }
                            } else if (audioMessage.getIMMessage().getAttachStatus() == AttachStatusEnum.transferred) {
                                if (MediaUtil.getInstance().getPlayer().isPlaying()) {
                                    if (message.getUuid().equals(PlayVoiceUtil.playMsgId)) {
                                        //如果此时点击的是同一个语音按钮,就停播并结束
                                        frameAnimatio.stop();
                                        frameAnimatio.selectDrawable(0);
                                        MediaUtil.getInstance().stop();
                                        return;
                                    } else {
                                        //如果此时点击的是另一个一个语音按钮,就停播当前播放,并重新播放
                                        MediaUtil.getInstance().stop();
                                    }
                                }
                                // The read status is set on the wrapper and written back through
                                // the SDK service, so the dot stays hidden on later binds of this
                                // message.
                                PlayVoiceUtil.playAudio(frameAnimatio, audioMessage.getIMMessage());
                                rVoiceHolder.readStatusIv.setVisibility(View.GONE);
                                audioMessage.setStatus(MsgStatusEnum.read);

                                NIMClient.getService(MsgService.class).updateIMMessageStatus(audioMessage.getIMMessage());
                            }
                        }
                    });
                    showLongClickMenu(rVoiceHolder.voiceAreaLayout, message, position);
                }
                break;
            // Sent voice rows have no unread dot and no download check. They play whenever no call
            // is active, with the same rule that a second tap on the playing bubble stops it.
            case MESSAGE_TYPE_SENT_VOICE:
                if (viewHolder instanceof SendVoiceHolder) {
                    final SendVoiceHolder sVoiceHolder = (SendVoiceHolder) viewHolder;
                    final NIMAudioMessage audioMessage = (NIMAudioMessage) message;

                    Contact user = getContactByImId(audioMessage.getFromAccount());
                    fillUserHeaderIcon(sVoiceHolder.headerIconIv, user.getMyAvatar(), user.getUserName(), user.getUserId());

                    sVoiceHolder.voiceLengthTv.setText(String.format("%d\"", audioMessage.getDuration()));
                    final AnimationDrawable frameAnimatio = (AnimationDrawable) sVoiceHolder.voiceImgIv.getBackground();
                    RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) sVoiceHolder.voiceAreaLayout.getLayoutParams();

                    linearParams.width = calculateVoiceViewWidth((int)audioMessage.getDuration());
                    sVoiceHolder.voiceAreaLayout.setLayoutParams(linearParams);

                    sVoiceHolder.voiceAreaLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (AVChatProfile.getInstance().isAVChatting()) {//音视频聊天中忽略消息点击
                                if (AVChatProfile.getInstance().getAvChatType() == AVChatType.AUDIO) {
                                    Toast.makeText(mCtx, "正在语音聊天,无法使用该功能", Toast.LENGTH_SHORT).show();
                                } else if (AVChatProfile.getInstance().getAvChatType() == AVChatType.VIDEO) {
                                    Toast.makeText(mCtx, "正在视频聊天,无法使用该功能", Toast.LENGTH_SHORT).show();
                                }
                            } else if (MediaUtil.getInstance().getPlayer().isPlaying()) {
                                if (message.getUuid().equals(PlayVoiceUtil.playMsgId)) {
                                    frameAnimatio.stop();
                                    frameAnimatio.selectDrawable(0);
                                    MediaUtil.getInstance().stop();
                                    return;
                                } else {
                                    MediaUtil.getInstance().stop();
                                }
                                PlayVoiceUtil.playAudio(frameAnimatio, audioMessage.getIMMessage());
                            } else {
                                PlayVoiceUtil.playAudio(frameAnimatio, audioMessage.getIMMessage());
                            }
                        }
                    });
                    showLongClickMenu(sVoiceHolder.voiceAreaLayout, message, position);
                }
                break;
            // System rows show plain notification text or a tip. Only a recent revoke of the
            // user's own text can add a tappable re-edit label.
            case MESSAGE_TYPE_SYS_MSG:
                if (viewHolder instanceof SystemHolder) {
                    final SystemHolder sViewHolder = (SystemHolder) viewHolder;
                    if (message instanceof NIMNotification) {
                        NIMNotification notification = (NIMNotification) message;
                        String msgString = notification.getNotificationText();
                        sViewHolder.systemOrderTv.setText(msgString);
                        // The click is cleared because a recycled system row may still carry the
                        // re-edit listener of an earlier revoke tip.
                        sViewHolder.parentGroupView.setOnClickListener(null);
                    } else if (message instanceof NIMTipMessage) {
                        final NIMTipMessage tipMessage = (NIMTipMessage) message;
                        String msgString;
                        //如果消息是撤回的掉该方法
                        if (tipMessage.getTipType() == NIMTipMessage.TipType.revoke_message) {
                            //5分钟之内可重新编辑自己撤回的文本消息
                            if (System.currentTimeMillis() - tipMessage.getTime() <= REVOKE_MSG_REEDIT_TIME
                                    && tipMessage.getFromAccount().equals(WiseApplication.getUserImId())
                                    && tipMessage.getOriginalMsgType().equals("1")) {
                                // The re-edit label is joined to the tip after one space; the blue
                                // span below covers only the label.
                                msgString = String.format("%s %s", tipMessage.getTipMessage(), "重新编辑");
                                // The row becomes a tap target for re-editing, and a rebind is
                                // scheduled for the end of the window. At that point this
                                // condition fails, so the label and the click go away.
                                revokeMessageAndReEdit(tipMessage, sViewHolder.parentGroupView, position);
                            } else {
                                msgString = tipMessage.getTipMessage();
                                sViewHolder.parentGroupView.setOnClickListener(null);
                            }
                        } else {
                            msgString = tipMessage.getTipMessage();
                            sViewHolder.parentGroupView.setOnClickListener(null);
                        }
                        // The colour span starts one past the tip text to skip the joining space;
                        // for a 6-character tip plus the label it runs from index 7 to the end.
                        // Without a label the two lengths match and no span is set.
                        SpannableString spannableString = new SpannableString(msgString);
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(OldToNewUtil.getColor(mCtx, R.color.home_blue));
                        if (tipMessage.getTipMessage().length() < msgString.length()) {
                            spannableString.setSpan(colorSpan, tipMessage.getTipMessage().length() + 1, msgString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                        sViewHolder.systemOrderTv.setText(spannableString);
                    } else {
                        // Any other message type clears both the text and the click, so a recycled
                        // row shows nothing stale.
                        sViewHolder.parentGroupView.setOnClickListener(null);
                        sViewHolder.systemOrderTv.setText("");
                    }
                }
                break;
            case MESSAGE_TYPE_SENT_VEDIO:
                if (viewHolder instanceof SendVedioHolder) {
                    final SendVedioHolder sVedioHolder = (SendVedioHolder) viewHolder;
                    final NIMVideoMessage videoMessage = (NIMVideoMessage) message;

                    Contact user = getContactByImId(videoMessage.getFromAccount());
                    fillUserHeaderIcon(sVedioHolder.headerIconIv, user.getMyAvatar(), user.getUserName(), user.getUserId());

                    int duration = (int) videoMessage.getDuration();
                    // The label is minutes, ":" and two-digit seconds: 7 gives "0:07" and 75 gives
                    // "1:15".
                    sVedioHolder.videoSizeTv.setText(duration / 60 + ":" + (duration % 60 >= 10 ? duration % 60 : ("0" + duration % 60)));
                    // Thumbnail handling matches the image rows, loading into the video preview
                    // bubble.
                    String thumbPath = videoMessage.getThumbPath();

                    if (TextUtils.isEmpty(thumbPath)) {
                        videoMessage.setThumbLoaded(false);
                    } else {
                        videoMessage.setThumbLoaded(true);
                        loadImage(videoMessage.getWidth(), videoMessage.getHeight(), thumbPath, sVedioHolder.vedioHeadImgIv);
                    }
                    // The whole video area takes both the play tap and the long press.
                    setVideoClickListener(sVedioHolder.videoArea, videoMessage);
                    showLongClickMenu(sVedioHolder.videoArea, message, position);
                }
                break;
            case MESSAGE_TYPE_RECV_VEDIO:
                if (viewHolder instanceof ReceiveVedioHolder) {
                    final ReceiveVedioHolder rVedioHolder = (ReceiveVedioHolder) viewHolder;
                    final NIMVideoMessage videoMessage = (NIMVideoMessage) message;

                    Contact user = getContactByImId(videoMessage.getFromAccount());
                    fillUserHeaderIcon(rVedioHolder.headerIconIv, user.getMyAvatar(), user.getUserName(), user.getUserId());
                    String userName = user.getUserName();

                    rVedioHolder.nickNameTv.setText(userName);
                    rVedioHolder.nickNameTv.setVisibility(isShowNick ? View.VISIBLE : View.GONE);
                    // Same label as the sent row: minutes, a colon, then seconds padded to two
                    // digits.
                    int duration = (int) videoMessage.getDuration();
                    rVedioHolder.videoSizeTv.setText(duration / 60 + ":" + (duration % 60 >= 10 ? duration % 60 : ("0" + duration % 60)));
                    String thumbPath = videoMessage.getThumbPath();

                    if (TextUtils.isEmpty(thumbPath)) {
                        videoMessage.setThumbLoaded(false);
                    } else {
                        videoMessage.setThumbLoaded(true);
                        loadImage(videoMessage.getWidth(), videoMessage.getHeight(), thumbPath, rVedioHolder.vedioHeadImgIv);
                    }
                    setVideoClickListener(rVedioHolder.videoArea, videoMessage);
                    showLongClickMenu(rVedioHolder.videoArea, message, position);
                }
                break;
            // Location rows show the address text. A tap passes the coordinates and the address to
            // the map screen.
            case MESSAGE_TYPE_RECV_LOCATION:
                if (viewHolder instanceof ReceiveLocationHolder) {
                    final ReceiveLocationHolder rLocationHolder = (ReceiveLocationHolder) viewHolder;
                    final NIMLocationMessage locationMessage = (NIMLocationMessage) message;
                    Contact user = getContactByImId(locationMessage.getFromAccount());
                    fillUserHeaderIcon(rLocationHolder.headerIconIv, user.getMyAvatar(), user.getUserName(), user.getUserId());
                    String userName = user.getUserName();

                    rLocationHolder.nickNameTv.setText(userName);
                    rLocationHolder.nickNameTv.setVisibility(isShowNick ? View.VISIBLE : View.GONE);
                    rLocationHolder.locationDesTv.setText(locationMessage.getAddress());

                    double lat = locationMessage.getLat();
                    double lng = locationMessage.getLng();
                    String address = locationMessage.getAddress();
                    setLocationClickListener(rLocationHolder.contentArea, lat, lng, address);

                    showLongClickMenu(rLocationHolder.contentArea, message, position);
                }
                break;
            case MESSAGE_TYPE_SENT_LOCATION:
                if (viewHolder instanceof SendLocationHolder) {
                    final SendLocationHolder sLocationHolder = (SendLocationHolder) viewHolder;
                    final NIMLocationMessage locationMessage = (NIMLocationMessage) message;

                    Contact user = getContactByImId(locationMessage.getFromAccount());
                    fillUserHeaderIcon(sLocationHolder.headerIconIv, user.getMyAvatar(), user.getUserName(), user.getUserId());

                    sLocationHolder.locationDesTv.setText(locationMessage.getAddress());

                    double lat = locationMessage.getLat();
                    double lng = locationMessage.getLng();
                    String address = locationMessage.getAddress();
                    setLocationClickListener(sLocationHolder.contentArea, lat, lng, address);

                    showLongClickMenu(sLocationHolder.contentArea, message, position);
                }
                break;
            case MESSAGE_TYPE_RECV_ANNOUNCEMENT:
                if (viewHolder instanceof ReceiveAnnouncementHolder) {
                    final ReceiveAnnouncementHolder receiveAnnouncementHolder = (ReceiveAnnouncementHolder) viewHolder;
                    final NIMNotification notification = (NIMNotification) message;

                    Contact user = getContactByImId(notification.getFromAccount());
                    fillUserHeaderIcon(receiveAnnouncementHolder.headerIconIv, user.getMyAvatar(), user.getUserName(), user.getUserId());

                    String userName = user.getUserName();
                    receiveAnnouncementHolder.nickNameTv.setText(userName);

                    // A null announcement is shown as empty text rather than passed on as null.
                    String data = notification.getAnnouncement();
                    data = data == null ? "" : data;

                    Spannable span = SmileUtils.getSmiledText(data);
                    receiveAnnouncementHolder.announcementTv.setText(span, TextView.BufferType.SPANNABLE);
                    receiveAnnouncementHolder.nickNameTv.setVisibility(isShowNick ? View.VISIBLE : View.GONE);


                    // Translation display follows the same rule as text rows.
                    String translate = notification.getTranslate();
                    if (translate != null && !TextUtils.isEmpty(translate)) {
                        receiveAnnouncementHolder.translateAreaLayout.setVisibility(View.VISIBLE);
                        receiveAnnouncementHolder.translateTv.setText(SmileUtils.getSmiledText(translate), TextView.BufferType.SPANNABLE);
                    } else {
                        receiveAnnouncementHolder.translateAreaLayout.setVisibility(View.GONE);
                    }
                    showLongClickMenu(receiveAnnouncementHolder.announcementTv, message, position);
                    // Same release-swallowing touch rule as the text rows, keyed on the same tag.
                    receiveAnnouncementHolder.announcementTv.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                Object tag = receiveAnnouncementHolder.announcementTv.getTag(R.id.textview_longclick);
                                if (tag != null && 1 == (Integer) tag) {
                                    receiveAnnouncementHolder.announcementTv.setTag(R.id.textview_longclick, 0);
                                    return true;
                                }
                            }
                            return false;
                        }
                    });
                }
                break;
            // The sent announcement has a send status, set by the shared step below, but no
            // nickname.
            case MESSAGE_TYPE_SENT_ANNOUNCEMENT:
                if (viewHolder instanceof SendAnnouncementHolder) {
                    final SendAnnouncementHolder sendHolder = (SendAnnouncementHolder) viewHolder;
                    final NIMNotification notification = (NIMNotification) message;

                    Contact user = getContactByImId(notification.getFromAccount());
                    fillUserHeaderIcon(sendHolder.headerIconIv, user.getMyAvatar(), user.getUserName(), user.getUserId());
                    String data = notification.getAnnouncement();

                    Spannable span = SmileUtils.getSmiledText(data);
                    sendHolder.announcementTv.setText(span, TextView.BufferType.SPANNABLE);

                    String translate = notification.getTranslate();
                    if (translate != null && !TextUtils.isEmpty(translate)) {
                        sendHolder.translateAreaLayout.setVisibility(View.VISIBLE);
                        sendHolder.translateTv.setText(SmileUtils.getSmiledText(translate), TextView.BufferType.SPANNABLE);
                    } else {
                        sendHolder.translateAreaLayout.setVisibility(View.GONE);
                    }
                    showLongClickMenu(sendHolder.announcementTv, message, position);
                    sendHolder.announcementTv.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                Object tag = sendHolder.announcementTv.getTag(R.id.textview_longclick);
                                if (tag != null && 1 == (Integer) tag) {
                                    sendHolder.announcementTv.setTag(R.id.textview_longclick, 0);
                                    return true;
                                }
                            }
                            return false;
                        }
                    });
                }
                break;
            // Only the divider text is set. The shared timestamp step below can hide the divider's
            // timestamp but never shows it.
            case MESSAGE_TYPE_NEW_DIVDER:
                if (viewHolder instanceof MsgDividerHolder) {
                    final MsgDividerHolder dividerHolder = (MsgDividerHolder) viewHolder;
                    if (message instanceof NIMTipMessage) {
                        String msgString = ((NIMTipMessage) message).getTipMessage();
                        dividerHolder.dividerText.setText(msgString);
                    }
                }
                break;
            // The row's own kind constant selects the notification text and icon. Tapping the text
            // starts a new call of the same type with the session peer.
            case MESSAGE_TYPE_SENT_AVCHAT:
                if (viewHolder instanceof SendAvChatHolder) {
                    final SendAvChatHolder sendAcChatHolder = (SendAvChatHolder) viewHolder;
                    if (message instanceof NIMAVChatMessage) {
                        NIMAVChatMessage avMessage = (NIMAVChatMessage) message;

                        Contact user = getContactByImId(avMessage.getFromAccount());
                        fillUserHeaderIcon(sendAcChatHolder.chatHeadView, user.getMyAvatar(), user.getUserName(), user.getUserId());

                        sendAcChatHolder.chatContentView.setText(avMessage.getAVNotification(MESSAGE_TYPE_SENT_AVCHAT));
                        sendAcChatHolder.chatTypeView.setImageResource(avMessage.getAVImageByType(MESSAGE_TYPE_SENT_AVCHAT));
                        showLongClickMenu(sendAcChatHolder.chatContentView, message, position);
                        // startAVChat uses the message's call type, so tapping an audio record
                        // starts an audio call and a video record starts a video call.
                        startAVChat(sendAcChatHolder.chatContentView, avMessage.getChatType());
                    }
                }
                break;
            case MESSAGE_TYPE_RECV_AVCHAT:
                if (viewHolder instanceof ReceiveAvChatHolder) {
                    final ReceiveAvChatHolder receiveAvChatHolder = (ReceiveAvChatHolder) viewHolder;
                    if (message instanceof NIMAVChatMessage) {
                        NIMAVChatMessage avMessage = (NIMAVChatMessage) message;

                        Contact user = getContactByImId(avMessage.getFromAccount());
                        fillUserHeaderIcon(receiveAvChatHolder.chatHeadView, user.getMyAvatar(), user.getUserName(), user.getUserId());

                        receiveAvChatHolder.chatContentView.setText(avMessage.getAVNotification(MESSAGE_TYPE_RECV_AVCHAT));
                        receiveAvChatHolder.chatTypeView.setImageResource(avMessage.getAVImageByType(MESSAGE_TYPE_RECV_AVCHAT));
                        showLongClickMenu(receiveAvChatHolder.chatContentView, message, position);
                        startAVChat(receiveAvChatHolder.chatContentView, avMessage.getChatType());
                    }
                }
                break;
            case MESSAGE_TYPE_AVCHAT_TIPS:
                if (viewHolder instanceof AvChatDissconnectHolder) {
                    AvChatDissconnectHolder holder = (AvChatDissconnectHolder) viewHolder;
                    if (message instanceof NIMTipMessage) {
                        final NIMTipMessage tipMessage = (NIMTipMessage) message;
                        String msgString = tipMessage.getTipMessage();
                        // The tip text is made into a spannable so part of it can take taps and
                        // its own colour.
                        SpannableString str = new SpannableString(msgString);
                        ClickableSpan clickableSpan = new ClickableSpan() {
                            @Override
                            public void onClick(View view) {
                                // Tapping the clickable part of a call tip calls back the session
                                // peer in `identify`, not the tip's sender. No network shows an
                                // alert and starts nothing.
                                if (!NetworkManger.isNetworkConnected(mCtx)) {
                                    DialogUtil.showAlert(mCtx, "当前网络不可用,请检查你的网络");
                                    return;
                                } else if (AVChatProfile.getInstance().isAVChatting() && !AVChatProfile.getInstance().getAccount().equals(identify)) {
                                    Toast.makeText(mCtx, "当前正在通话", Toast.LENGTH_SHORT).show();
                                } else {
                                    if (tipMessage.getAvChatType() == NIMTipMessage.AvChatType.audio) {
                                        AVChatType avChatType = AVChatType.AUDIO;
                                        ImP2PNetPhoneActivity.showP2PNetPhone(mCtx,
                                                identify, avChatType.getValue(), 1);
                                    } else {
                                        AVChatType avChatType = AVChatType.VIDEO;
                                        ImP2PNetPhoneActivity.showP2PNetPhone(mCtx,
                                                identify, avChatType.getValue(), 1);
                                    }
                                }
                            }

                            // The clickable part is drawn in the blue text colour with no
                            // underline; super runs first so the other paint settings are kept.
                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setColor(OldToNewUtil.getColor(mCtx, R.color.oa_text_blue_38));
                                ds.setUnderlineText(false);
                            }
                        };
                        // Only the text from index 10 to the end is tappable. Tips must be at
                        // least 10 characters long, or setSpan throws.
                        str.setSpan(clickableSpan, 10, str.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.dividerText.setText(str);
                        // LinkMovementMethod routes taps on the text to the ClickableSpan; without
                        // it the span would draw but never receive a click.
                        holder.dividerText.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                }
                break;
        }

        // Send status applies only to the user's own messages whose holder is a SendHolder. System
        // rows and dividers are excluded even when the user sent them, and call rows are excluded
        // because their holders are not SendHolders.
        if (MESSAGE_TYPE_SYS_MSG != type && MESSAGE_TYPE_NEW_DIVDER != type && message.isSelf()
                && viewHolder instanceof SendHolder) {
            showStatus(message, (SendHolder) viewHolder, position);
        }

        // The first row always shows a timestamp. Any later row shows one only when
        // isShowTimeWithNearMsg says so against the row above; otherwise the view is hidden, since
        // a recycled row may have had it visible.
        if (position > 0 && !message.isShowTimeWithNearMsg(messageList.get(position - 1))) {
            ((Holder) viewHolder).timeStamp.setVisibility(View.GONE);
        } else {
            // Divider rows skip this branch entirely, so their timestamp is never made visible or
            // given text.
            if (MESSAGE_TYPE_NEW_DIVDER != type) {
                ((Holder) viewHolder).timeStamp.setVisibility(View.VISIBLE);
                ((Holder) viewHolder).timeStamp.setText(IMDateUtils.getTimestampString(new Date(message.getTime())));
            }
        }
        ((Holder) viewHolder).groupView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The selection overlay is applied last, after the content listeners, so that while
        // selecting, its shelter is the view set up to take taps on the row.
        showLClickSelectBox(message, position, (Holder) viewHolder);
    }



    /**
     * The re-edit window in milliseconds: 5 × 60 × 1000 = 300000. The system-message case uses it
     * to decide whether to offer re-editing, and revokeMessageAndReEdit uses it to time the rebind
     * that ends the offer.
     */
    private final long REVOKE_MSG_REEDIT_TIME = 5 * 60 * 1000L;
    /**
     * Created with no explicit looper, so it posts to the thread that built the adapter, which is
     * where the rebind has to run.
     */
    private final Handler revokeHandler = new Handler();

    //处理撤回消息,5分钟后刷新使重新编辑失效
    private void revokeMessageAndReEdit(final NIMTipMessage tipMessage, LinearLayout
            parentGroupView, final int position) {
        // The row's tag holds the rebind posted for the last message bound to it. That rebind is
        // cancelled first, so a recycled row never keeps an old timer running.
        Object pending = parentGroupView.getTag();
        if (pending instanceof Runnable) {
            revokeHandler.removeCallbacks((Runnable) pending);
        }
        Runnable refresh = new Runnable() {
            @Override
            public void run() {
                DebugUtil.print_d("撤回之后延时操作-------------->"+position);
                notifyItemChanged(position);
            }
        };
        parentGroupView.setTag(refresh);
        // The delay is what remains of the window; a tip revoked 120000 ms ago gets 300000 −
        // 120000 = 180000 ms. When that rebind runs, the elapsed time exceeds the window, so the
        // plain tip is shown.
        revokeHandler.postDelayed(refresh, REVOKE_MSG_REEDIT_TIME - (System.currentTimeMillis() - tipMessage.getTime()));

        // A tap hands the revoked message's original text to the host, which can put it back in
        // the input box.
        parentGroupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapterListener.revokeMsgAndReEdit(tipMessage.getOriginalContent());
            }
        });
    }

    /**
     * 显示 长按更多 消息左上方的选择框
     *
     * @param msg      对象
     * @param postion  当前的位置
     * @param abstractHolder 当前 holder
     */
    private void showLClickSelectBox(final CommonMessage msg, final int postion, final Holder abstractHolder) {
        // Holders whose layouts have no select_box or select_shelter, such as system, divider and
        // call-tip rows, leave these fields null and are skipped.
        if (abstractHolder.selectShelter == null || abstractHolder.selectBox == null) {
            return;
        }

        if (isShowSelect) {
            abstractHolder.selectShelter.setVisibility(View.VISIBLE);
            abstractHolder.selectBox.setVisibility(View.VISIBLE);
            // The checkbox follows the message's own isSelect flag rather than view state, so
            // selections survive scrolling and recycling.
            if (msg.isSelect()) {
                abstractHolder.selectBox.setChecked(true);
            } else {
                abstractHolder.selectBox.setChecked(false);
            }
            // The shelter covers the row and takes the taps while selecting. Each tap flips the
            // message flag, the checkbox and membership in seletedList together, then tells the
            // host whether any selection remains.
            abstractHolder.selectShelter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (msg.isSelect()) {
                        msg.setSelect(false);
                        abstractHolder.selectBox.setChecked(false);
                        if (seletedList.contains(msg)){
                            seletedList.remove(msg);
                        }
                    } else {
                        msg.setSelect(true);
                        abstractHolder.selectBox.setChecked(true);
                        seletedList.add(msg);
                    }
                    //更新 底部 icon的样式
                    switchButtonIcon();
                }
            });
        } else {
            abstractHolder.selectShelter.setVisibility(View.GONE);
            abstractHolder.selectBox.setVisibility(View.GONE);
        }
    }

    /**
     * Sizes the bubble before loading: each side is kept between min and max where the shape
     * allows, and the aspect ratio is kept, using integer arithmetic. Nothing happens when the
     * path is empty or the file is missing.
     */
    private void loadImage(int width, int height, String imagePath, BubbleImageView imageView) {
        if (!TextUtils.isEmpty(imagePath) && new File(imagePath).exists()) {
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            float scaleW;
            float scaleH;

            // An unknown size, zero or negative on either side, gives a min × min square.
            if (width <= 0 || height <= 0) {
                params.width = min;
                params.height = min;
            } else {
                if (width > min && height > min) {
                    // When both sides are above min and one is above max, the side with the larger
                    // ratio to max becomes max and the other scales down, but not below min. With
                    // max 280 and min 90 px, a 800 × 600 image gives scaleW 2.86 ≥ scaleH 2.14, so
                    // the bubble is 280 × 210.
                    if (width > max || height > max) {
                        scaleH = (float) height / (float) max;
                        scaleW = (float) width / (float) max;
                        if (scaleW >= scaleH) {
                            params.width = max;
                            params.height = max * height / width;
                            if (params.height < min) {
                                params.height = min;
                            }
                        } else {
                            params.height = max;
                            params.width = max * width / height;
                            if (params.width < min) {
                                params.width = min;
                            }
                        }
                    } else {
                        // When both sides lie between min and max, the natural size is used as is.
                        params.width = width;
                        params.height = height;
                    }
                } else if (width <= min && height > min) {
                    params.width = min;
                    params.height = min * height / width > max ? max : min * height / width;
                } else if (height <= min && width > min) {
                    params.width = min * width / height > max ? max : min * width / height;
                    params.height = min;
                } else {
                    params.width = width > height ? min * width / height : min;
                    params.height = width > height ? min : min * height / width;
                }
            }
            imageView.setLayoutParams(params);

            // Glide decodes at exactly the bubble size and center-crops, so the picture fills the
            // bubble even where clamping changed the ratio.
            Glide.with(mCtx)
                    .load(imagePath)
                    //固定大小
                    .override(params.width, params.height)
                    .placeholder(R.drawable.default_img) //占位图
                    .error(R.drawable.default_img)//失败图
                    .dontAnimate() //不设置动画效果
                    .centerCrop()  //裁剪居中
                    .into(imageView);
        }
    }


    /**
     * 切换底部长按更多 转发 删除 按钮颜色
     */
    private void switchButtonIcon() {
        // Tells the host whether the bottom forward and delete buttons apply: enabled when at
        // least one message is selected, disabled when none is.
        if (seletedList.size() == 0) {
            if (adapterListener != null) {
                adapterListener.changeBottomIcon(false);
            }
        } else {
            if (adapterListener != null) {
                adapterListener.changeBottomIcon(true);
            }
        }
    }

    /**
     * Starts an SDK download of the file attachment. Progress callbacks are ignored here because
     * refreshProgress moves the bars. Success opens the file, and failure rebinds the row so it
     * matches the new attach state.
     */
    public void downLoadFile(final NIMFileMessage fileMessage, final int position) {
        NIMDownloadUtil downloadUtil = new NIMDownloadUtil(fileMessage.getIMMessage());
        downloadUtil.setVideoDownLoadListener(new NIMDownloadUtil.NIMDownLoadListener() {
            @Override
            public void progress(String msgId, long total, long download) {
            }

            @Override
            public void succeed(IMMessage message) {
                openFile(fileMessage, position);
            }

            @Override
            public void failed(IMMessage message) {
                notifyItemChanged(position);
            }
        });
        downloadUtil.download();
    }

    /**
     * Opens the local file when it exists. Otherwise it starts a download and rebinds the row at
     * once so the row can show the transfer; that download's success comes back here and opens the
     * file.
     */
    public void openFile(NIMFileMessage fileMessage, int position) {
        String filePath = fileMessage.getFileShoulSavePath();
        if (filePath != null && !TextUtils.isEmpty(filePath)) {
            File fileObj = new File(filePath);
            if (!fileObj.exists()) {//文件不存在，下载
                downLoadFile(fileMessage, position);
                notifyItemChanged(position);
            } else {
                OpenFile.getInstance().openFile(mCtx, fileObj);
            }
        } else {
            downLoadFile(fileMessage, position);
            notifyItemChanged(position);
        }
    }


    /**
     * Set on every bind because a recycled bubble would otherwise open the previous message's
     * image.
     */
    private void setImgClickListener(BubbleImageView imageView, final NIMImageMessage imageMessage) {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                watchImage(imageMessage);
            }
        });
    }

    /**
     * 预览图片
     */
    private void watchImage(NIMImageMessage imageMessage) {
        // Builds the gallery from every image message in the list, in list order, and opens it at
        // the tapped one; in [text, A, voice, B, C], tapping B gives index 1. Every entry takes
        // its session id from the tapped message.
        List<PhotoInfo> imageArray = new ArrayList<>();
        int index = 0;
        for (int i = 0; i < messageList.size(); i++) {
            CommonMessage temp = messageList.get(i);
            if (temp instanceof NIMImageMessage) {
                NIMImageMessage imageMsg = (NIMImageMessage) temp;
                PhotoInfo photoInfo = new PhotoInfo();
                // The full-size path prefers the local source file and falls back to the remote
                // URL; the thumbnail path is passed separately so the preview can show it first.
                photoInfo.setPath_file(getImagePath(imageMsg));
                photoInfo.setPath_absolute(getImagePath(imageMsg));
                photoInfo.setThumbPath(imageMsg.getThumbPath());//缩略图
                photoInfo.setSessionId(imageMessage.getIMMessage().getSessionId());
                imageArray.add(photoInfo);

                if (temp.getUuid().equals(imageMessage.getUuid())) {
                    index = imageArray.size() - 1;
                }
            }
        }
        // index stays 0 when no entry's uuid matches the tapped message.
        PhotoPreviewActivity.showPhotoPreview((Activity) mCtx, imageArray, 1, true, index, null);
    }

    /**
     * 获取大图完整路径
     */
    private String getImagePath(NIMImageMessage imageMessage) {
        // Returns the local source path only if the file is really on disk, else the SDK's URL for
        // the image.
        if (!TextUtils.isEmpty(imageMessage.getSourcePath()) && new File(imageMessage.getSourcePath()).exists()) {
            return imageMessage.getSourcePath();
        }
        return imageMessage.getUrl();
    }

    /**
     * Taps are refused with a toast during any call. The user's own video is ignored while its
     * upload is transferring, and every other case opens the player with the message.
     */
    private void setVideoClickListener(RelativeLayout videoArea, final NIMVideoMessage videoMessage) {
        videoArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AVChatProfile.getInstance().isAVChatting()) {//音视频聊天中忽略消息点击
                    if (AVChatProfile.getInstance().getAvChatType() == AVChatType.AUDIO) {
                        Toast.makeText(mCtx, "正在语音聊天,无法使用该功能", Toast.LENGTH_SHORT).show();
                    } else if (AVChatProfile.getInstance().getAvChatType() == AVChatType.VIDEO) {
                        Toast.makeText(mCtx, "正在视频聊天,无法使用该功能", Toast.LENGTH_SHORT).show();
                    }
                } else if (videoMessage.getIMMessage().getDirect() == MsgDirectionEnum.Out && videoMessage.getAttachStatus() == AttachStatusEnum.transferring) {
                    //自己发送的视频上传中不可播放
                } else {
                    VideoPlayActivity.startPlayImVideo((Activity) mCtx, videoMessage);
                }
            }
        });
    }

    private void setLocationClickListener(RelativeLayout areaView, final double lat, final double lng, final String desc) {
        areaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map screen receives longitude first, then latitude, both as decimal strings,
                // followed by the address.
                ViewLocationActivity.showViewLocation((Activity) mCtx, String.valueOf(lng), String.valueOf(lat), desc);
            }
        });
    }

    /**
     * 接收消息，开启音视频
     *
     * @param view
     */
    private void startAVChat(View view, final AVChatType chatType) {
        // The click is rebound on every bind because holders are recycled. A tap calls `identify`,
        // which is the peer set through setIdentify, so setIdentify must run before any AV chat
        // row can be tapped. It is blocked while offline or while any call is in progress.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击时候开启音视频
                if (!NetworkManger.isNetworkConnected(mCtx)) {
                    DialogUtil.showAlert(mCtx, "当前网络不可用,请检查你的网络");
                } else if (AVChatProfile.getInstance().isAVChatting()) {
                    if (AVChatProfile.getInstance().getAvChatType() == AVChatType.AUDIO) {
                        Toast.makeText(mCtx, "正在语音聊天,请稍后", Toast.LENGTH_SHORT).show();
                    } else if (AVChatProfile.getInstance().getAvChatType() == AVChatType.VIDEO) {
                        Toast.makeText(mCtx, "正在视频聊天,请稍后", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    ImP2PNetPhoneActivity.showP2PNetPhone(mCtx,
                            identify,
                            chatType.getValue(),
                            1);
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        CommonMessage message = messageList.get(position);
        boolean isSelf = message.isSelf();
        // The local variable shadows the MsgTypeEnum type name; the case labels below still
        // resolve, because enum case labels are plain constant names.
        MsgTypeEnum MsgTypeEnum = message.getIMMessage().getMsgType();

        switch (MsgTypeEnum) {
            case text:
                return isSelf ? MESSAGE_TYPE_SENT_TXT : MESSAGE_TYPE_RECV_TXT;
            case image:
                return isSelf ? MESSAGE_TYPE_SENT_IMAGE : MESSAGE_TYPE_RECV_IMAGE;
            case audio:
                return isSelf ? MESSAGE_TYPE_SENT_VOICE : MESSAGE_TYPE_RECV_VOICE;
            case location:
                return isSelf ? MESSAGE_TYPE_SENT_LOCATION : MESSAGE_TYPE_RECV_LOCATION;
            case video:
                return isSelf ? MESSAGE_TYPE_SENT_VEDIO : MESSAGE_TYPE_RECV_VEDIO;
            case file:
                return isSelf ? MESSAGE_TYPE_SENT_FILE : MESSAGE_TYPE_RECV_FILE;
            case tip:
                NIMTipMessage tipMessage = (NIMTipMessage) message;
                if (tipMessage.getTipType() == NIMTipMessage.TipType.revoke_message) {
                    return MESSAGE_TYPE_SYS_MSG;
                } else if (tipMessage.getTipType() == NIMTipMessage.TipType.newMsg_divder) {
                    return MESSAGE_TYPE_NEW_DIVDER;
                } else if (tipMessage.getTipType() == NIMTipMessage.TipType.avChat_message) {
                    return MESSAGE_TYPE_AVCHAT_TIPS;
                }
                //其他提示类型按通知处理
            case notification:
                // An announcement that isn't cleared gets a bubble row by direction. Every other
                // notification, and every tip type not matched above, renders as centred system
                // text.
                NIMNotification notification = (NIMNotification) message;
                if (notification.isAnnouncementNotClean()) {
                    return isSelf ? MESSAGE_TYPE_SENT_ANNOUNCEMENT : MESSAGE_TYPE_RECV_ANNOUNCEMENT;
                }
                return MESSAGE_TYPE_SYS_MSG;
            case avchat:
                return isSelf ? MESSAGE_TYPE_SENT_AVCHAT : MESSAGE_TYPE_RECV_AVCHAT;
            // Unlisted SDK types return -1, which no case in onCreateViewHolder handles.
            default:
                return -1;
        }
    }

    /**
     * 检测是否是大表情
     *
     * @param message
     * @return
     */
    private boolean checkIsExpandEmoji(NIMTextMessage message) {
        // Reads the raw SDK content rather than the wrapper. The binder and the long-press menu
        // both use this check, so big emojis get an image row and no translate item.
        String content = message.getIMMessage().getContent();
        return SmileUtils.isExpandEmoji(content);
    }


    /**
     * 获取头像并加载
     * imageView 头像对应的imageview控件
     * faceurl 服务器头像url
     */
    private void fillUserHeaderIcon(final CustomRoundView iv, String headerPath, final String name, final String userId) {
        // The glide_tag holds the avatar path last loaded into this recycled view. When the new
        // path is the same and not empty, nothing is reloaded; an empty or null path never
        // matches, so it always reloads. The click and long-click listeners are set on every bind,
        // so they carry this row's userId and name.
        if (iv.getTag(R.id.glide_tag) == null
                || TextUtils.isEmpty((String) iv.getTag(R.id.glide_tag))
                || !iv.getTag(R.id.glide_tag).equals(headerPath)) {
            // The load runs only when the tag test above finds a new path; a null path becomes an
            // empty string before it is passed to GlideImgManager.
            iv.setmIsEqual(true);
            GlideImgManager.loadImage(
                    mCtx,
                    TextUtils.isEmpty(headerPath) ? "" : headerPath,
                    R.drawable.default_face, R.drawable.default_face, iv
            );
            // The tag records the requested path even when it is null or empty, and the test above
            // treats those values as no match, so such rows reload on every bind.
            iv.setTag(R.id.glide_tag, headerPath);
        }
        /**
         * 点击头像事件
         */
        iv.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap opens the profile page with this row's user id and name, captured
                        // when the row was bound.
                        MyHomeDetailActivity.showMyHomeDetail((Activity) mCtx, userId, name, false);
                    }
                }
        );
        iv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                //头像长按@功能
                if (adapterListener != null) {
                    // A long press hands the user to the host for an @ mention. It returns true,
                    // so the press is consumed at the avatar.
                    adapterListener.aiteMember(userId, name);
                }
                return true;
            }
        });
    }

    /**
     * Sets the spinner, failure icon and read label from the SDK status; a status other than
     * sending, fail or success changes none of them. The failure icon's resend listener is set
     * again on every call.
     */
    private void showStatus(final CommonMessage message, final SendHolder viewHolder, final int position) {
        switch (message.getStatusEnum()) {
            case sending:
                // Text rows hide the spinner even while sending, while every other sent row shows
                // it.
                if (viewHolder instanceof SendTextHolder) {
                    viewHolder.sending.setVisibility(View.GONE);
                    MsgTypeEnum typeEnum = message.getIMMessage().getMsgType();
                    if (typeEnum == MsgTypeEnum.image || typeEnum == MsgTypeEnum.video){
                        viewHolder.sending.setProgress(message.getTransfferProgress());
                    }
                } else {
                    viewHolder.sending.setVisibility(View.VISIBLE);
                }

                // While sending, any read label and failure icon left from an earlier bind of this
                // holder are hidden.
                viewHolder.readState.setVisibility(View.GONE);
                viewHolder.failure.setVisibility(View.GONE);

                // Image, video and file sends also show their transfer percent from the message.
                MsgTypeEnum typeEnum = message.getIMMessage().getMsgType();
                if (typeEnum == MsgTypeEnum.image || typeEnum == MsgTypeEnum.video || typeEnum == MsgTypeEnum.file){
                    viewHolder.sending.setProgress(message.getTransfferProgress());
                }

                break;
            // A failed send shows only the failure icon, which is the tap target for resending.
            case fail:
                viewHolder.failure.setVisibility(View.VISIBLE);
                viewHolder.readState.setVisibility(View.GONE);
                viewHolder.sending.setVisibility(View.GONE);
                break;
            case success:
                viewHolder.failure.setVisibility(View.GONE);
                // File rows keep their bar here, because their own bind decides its visibility
                // from the attach status.
                if (!(viewHolder instanceof SendFileHolder)) {
                    viewHolder.sending.setVisibility(View.GONE);
                }
                showReadState(message, viewHolder);
                break;
        }

        // Confirming the dialog asks the host to resend this SDK message at this position;
        // cancelling does nothing.
        viewHolder.failure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.showConfirm(mCtx,
                        "重新发送?", "是否重新发送?", "确定", "取消",
                        new DialogUtil.OnConfirmLister() {
                            @Override
                            public void onConfirmClick(int which) {
                                if (adapterListener != null) {
                                    adapterListener.reSendMessage(message.getIMMessage(), position); //重新发送消息
                                }
                            }

                            @Override
                            public void onCancelClick(int which) {
                            }
                        });
            }
        });
    }

    private void showReadState(CommonMessage message, SendHolder viewHolder) {
        // Read receipts apply only to one-to-one chats with someone else. Team sessions and the
        // chat with oneself hide the label; the null checks cover SendHolder rows whose layouts
        // have no readState view.
        if (message.getSessionType() != SessionTypeEnum.P2P || identify.equalsIgnoreCase(WiseApplication.getUserImId())) {

            if (viewHolder.readState != null) {
                viewHolder.readState.setVisibility(View.GONE);
            }
            return;
        }

        // File, video and call messages return here and leave the read label as it is.
        if (message.getIMMessage().getMsgType() == MsgTypeEnum.file
                || message.getIMMessage().getMsgType() == MsgTypeEnum.video
                || message.getIMMessage().getMsgType() == MsgTypeEnum.avchat) {
            return;
        }

        // A read message shows the read label in gray, an unread one the unread label in the blue
        // home colour.
        if (message.isRead()) {
            if (viewHolder.readState != null) {
                viewHolder.readState.setVisibility(View.VISIBLE);
                viewHolder.readState.setText(mCtx.getString(R.string.read));

                viewHolder.readState.
                        setTextColor(OldToNewUtil.getColor(mCtx, android.R.color.darker_gray));
            }
        } else {
            if (viewHolder.readState != null) {
                viewHolder.readState.setVisibility(View.VISIBLE);
                viewHolder.readState.setText(mCtx.getString(R.string.unRead));

                viewHolder.readState.
                        setTextColor(OldToNewUtil.getColor(mCtx, R.color.home_blue));
            }
        }
    }


    /**
     * 对语音录制时长进行转换（转为语音条的长度）
     *
     * @param ratio
     * @return
     */
    private int calculateVoiceViewWidth(int ratio) {
        // Up to 5 seconds gives the minimum; above that the width grows linearly and reaches the
        // maximum at 30 seconds. At density 2 the range is 140 to 450 px, so 10 seconds gives 140
        // + 310 × 10 / 30 = 243 px, and 40 seconds is capped to 450.
        int width = MIN_VOICE_VIEW_WIDTH;
        if (ratio <= 5) {
            width = MIN_VOICE_VIEW_WIDTH;
        } else {
            width = MIN_VOICE_VIEW_WIDTH + (MAX_VOICE_VIEW_WIDTH - MIN_VOICE_VIEW_WIDTH) * ratio / 30;
        }

        if (width > MAX_VOICE_VIEW_WIDTH) {
            width = MAX_VOICE_VIEW_WIDTH;
        }
        return width;
    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty conversation rather than failing.
        return messageList == null ? 0 : messageList.size();
    }


    /**
     * 显示长按菜单
     *
     * @param view
     * @param message
     * @param position
     */
    private void showLongClickMenu(View view, final CommonMessage message, final int position) {
        // Each long-pressable view stops any voice playback, opens the action dialog for its
        // message and marks itself with textview_longclick = 1, which the text rows' touch
        // listeners use to swallow the release that follows. Returning true consumes the press.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                MediaUtil.getInstance().stop();
                onNormalLongClick(message, position);
                view.setTag(R.id.textview_longclick, 1);
                return true;
            }
        });
    }

    /**
     * 长按消息显示对话框
     *
     * @param item
     * @param position
     */
    private void onNormalLongClick(CommonMessage item, int position) {
        // The dialog closes on back or on a touch outside it; prepareDialogItems fills its entries
        // before it is shown.
        CustomAlertDialog alertDialog = new CustomAlertDialog(mCtx);
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(true);
        prepareDialogItems(item, position, alertDialog);
        alertDialog.show();
    }

    /**
     * 准备长按消息对话框的回调
     *
     * @param selectedItem
     * @param position
     * @param alertDialog
     */
    private void prepareDialogItems(final CommonMessage selectedItem, final int position, CustomAlertDialog alertDialog) {
        //根据条目,填充不同操作选项
        MsgTypeEnum typeEnum = selectedItem.getIMMessage().getMsgType();

        // 语音 听筒扬声器切换
        if (typeEnum == MsgTypeEnum.audio) {
            // Entries are added in a fixed order: speaker mode, copy, revoke, forward, translate,
            // delete, more. The message type decides which of the first five appear; the last two
            // are always added.
            longClickItemEarphoneMode(selectedItem, alertDialog);
        }

        // Copy is offered for text, for notifications that carry an announcement, and for images
        // on API 19 and below.
        if (typeEnum == MsgTypeEnum.text) {
            longClickItemCopyText(selectedItem, alertDialog);
        } else if (typeEnum == MsgTypeEnum.notification) {
            NIMNotification notification = (NIMNotification) selectedItem;
            if (notification.isAnnouncementNotClean()) {
                longClickItemCopyText(selectedItem, alertDialog);
            }
        } else if (typeEnum == MsgTypeEnum.image) {
            //复制图片
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) { //4.4以上不显示图片复制
                longClickItemCopyImage(selectedItem, alertDialog);
            }
        }

        if (typeEnum != MsgTypeEnum.avchat) {
            // Revoke needs a session that is not the user's own and an SDK status of success;
            // longClickRevocation also requires the message to be the user's own and not sending.
            // Call records get neither revoke nor forward.
            if (!WiseApplication.getUserImId().equalsIgnoreCase(selectedItem.getIMMessage().getSessionId()) //自己与自己不可撤回
                    && selectedItem.getIMMessage().getStatus() == MsgStatusEnum.success) {
                longClickRevocation(selectedItem, position, alertDialog);
            }
            //转发
            longClickItemRelay(selectedItem, alertDialog);
        }

        // Translate goes to text that isn't a big emoji and to announcements, the same set that
        // gets copy apart from images.
        if (typeEnum == MsgTypeEnum.text) {
            if (!checkIsExpandEmoji((NIMTextMessage) selectedItem)) {
                longClickItemTranslate(selectedItem, position, alertDialog);
            }
        } else if (typeEnum == MsgTypeEnum.notification) {
            NIMNotification notification = (NIMNotification) selectedItem;
            if (notification.isAnnouncementNotClean()) {
                longClickItemTranslate(selectedItem, position, alertDialog);
            }
        }
        longClickItemDelete(position, alertDialog, selectedItem);
        longClickItemMore(position, alertDialog, selectedItem);

    }


    /**
     * 复制文本消息
     *
     * @param commonMessage
     * @param alertDialog
     */
    private void longClickItemCopyText(final CommonMessage commonMessage, CustomAlertDialog alertDialog) {
        alertDialog.addItem(mCtx.getString(R.string.text_copy), new CustomAlertDialog.onSeparateItemClickListener() {
            @Override
            public void onClick() {
                // Text copies the SDK content and announcements copy the announcement text. A
                // translation, when present, is appended after two spaces, as in "hello  你好".
                String contentStr = commonMessage.getIMMessage().getContent();
                if (commonMessage.getIMMessage().getMsgType() == MsgTypeEnum.notification) {
                    NIMNotification notification = (NIMNotification) commonMessage;
                    contentStr = notification.getAnnouncement();
                }

                String translate = commonMessage.getTranslate();
                if (translate != null && !TextUtils.isEmpty(translate)) {
                    EasyUtils.clipboardCopyText(mCtx, contentStr + "  " + translate);
                } else {
                    EasyUtils.clipboardCopyText(mCtx, contentStr);
                }
            }
        });
    }

    /**
     * 复制图片
     *
     * @param commonMessage
     * @param alertDialog
     */
    private void longClickItemCopyImage(final CommonMessage commonMessage, CustomAlertDialog alertDialog) {
        alertDialog.addItem(mCtx.getString(R.string.text_copy), new CustomAlertDialog.onSeparateItemClickListener() {
            @Override
            public void onClick() {
                // Copies straight from the local source when the image is already downloaded.
                // Otherwise it downloads first and copies on success; a failed download copies
                // nothing.
                NIMImageMessage message = (NIMImageMessage) commonMessage;
                NIMDownloadUtil downloadUtil = new NIMDownloadUtil(message.getIMMessage());
                if (downloadUtil.isDownloaded()) {
                    String imagPath = message.getSourcePath();
                    ImageCopyPastUtil.insertImageToClipboard(mCtx, imagPath);
                } else {
                    downloadUtil.setVideoDownLoadListener(new NIMDownloadUtil.NIMDownLoadListener() {
                        @Override
                        public void progress(String msgId, long total, long download) {
                        }

                        @Override
                        public void succeed(IMMessage message) {
                            ImageCopyPastUtil.insertImageToClipboard(mCtx, ((NIMImageMessage) commonMessage).getSourcePath());
                        }

                        @Override
                        public void failed(IMMessage message) {

                        }
                    });
                    downloadUtil.download();
                }
            }
        });
    }

    /**
     * 语音播放模式切换
     *
     * @param commonMessage
     * @param alertDialog
     */
    private void longClickItemEarphoneMode(final CommonMessage commonMessage, CustomAlertDialog alertDialog) {
        //语音播放模式切换
        alertDialog.addItem(ShareUtils.getSingleData(mCtx, "PlayMode", true) ? mCtx.getString(R.string.earphone_mode) : mCtx.getString(R.string.loudspeaker_mode),
                new CustomAlertDialog.onSeparateItemClickListener() {
                    @Override
                    public void onClick() {
                        // The entry's label reflects the saved PlayMode (default true) when the
                        // dialog opened; a tap flips the stored value for later playback.
                        boolean isEarMode = ShareUtils.getSingleData(mCtx, "PlayMode", true);
                        ShareUtils.saveSingleData(mCtx, "PlayMode", !isEarMode);
                    }
                });
    }

    /**
     * 语音转文字删除没有接口
     *
     * @param commonMessage
     * @param alertDialog
     */
    private void longClickItemSpeechToText(final CommonMessage commonMessage, CustomAlertDialog alertDialog) {
        //语音转文字
        alertDialog.addItem(mCtx.getString(R.string.speech_to_text), new CustomAlertDialog.onSeparateItemClickListener() {
            @Override
            public void onClick() {
                // The item must be a voice message; it is handed to the host for conversion.
                if (adapterListener != null) {
                    NIMAudioMessage audioMessage = (NIMAudioMessage) commonMessage;
                    adapterListener.voiceTrans(audioMessage);
                }
            }
        });
    }

    /**
     * 消息转发
     *
     * @param item
     * @param alertDialog
     */
    private void longClickItemRelay(final CommonMessage item, CustomAlertDialog alertDialog) {
        //消息转发
        alertDialog.addItem(mCtx.getString(R.string.text_relay), new CustomAlertDialog.onSeparateItemClickListener() {
            @Override
            public void onClick() {
                // An announcement is forwarded as a new text message built from its text; every
                // other type forwards its SDK message as is.
                if (item.getIMMessage().getMsgType() == MsgTypeEnum.notification) {
                    ImForwardMsgActivity.navToForward((Activity) mCtx, AnnouncementToTextMsg(item));
                } else {
                    ImForwardMsgActivity.navToForward((Activity) mCtx, item.getIMMessage());
                }
            }
        });
    }

    /**
     * 群公告转为文本消息
     *
     * @param announcementMsg
     * @return
     */
    private IMMessage AnnouncementToTextMsg(CommonMessage announcementMsg) {
        // Builds a team-session text message from the announcement, keeping the original sender's
        // account, so announcements can be forwarded like text.
        NIMNotification notification = (NIMNotification) announcementMsg;
        String announcement = notification.getAnnouncement();
        IMMessage newMsg = IMMessageFactory.textMessage(announcement, announcementMsg.getIMMessage().getFromAccount(), SessionTypeEnum.Team, null);
        return newMsg;
    }

    /**
     * 删除某条信息
     *
     * @param position
     * @param alertDialog
     */
    private void longClickItemDelete(final int position, CustomAlertDialog alertDialog, final CommonMessage selectedItem) {
        //删除信息
        alertDialog.addItem(mCtx.getString(R.string.text_delte), new CustomAlertDialog.onSeparateItemClickListener() {
            @Override
            public void onClick() {
                // After confirmation only this message is deleted, through the same path as
                // multi-select delete: removed from the list and from the SDK chat history.
                DialogUtil.showConfirm(mCtx, "删除记录", "确定要删除该条消息吗?", "确定", "取消", new DialogUtil.OnConfirmLister() {
                    @Override
                    public void onConfirmClick(int which) {
                        List<CommonMessage> deletes = new ArrayList<>();
                        deletes.add(selectedItem);
                        deleteMsg(deletes);
                    }

                    @Override
                    public void onCancelClick(int which) {
                    }
                });
            }
        });
    }

    /**
     * 长按更多 显示 底部
     *
     * @param position
     * @param alertDialog
     */
    private void longClickItemMore(final int position, CustomAlertDialog alertDialog, final CommonMessage selectedItem) {
        // Switches the host screen into multi-select mode and marks this message as the first
        // pick. The rebind shows its checkbox already ticked, and the host's bottom buttons are
        // enabled.
        alertDialog.addItem(mCtx.getString(R.string.text_more), new CustomAlertDialog.onSeparateItemClickListener() {
            @Override
            public void onClick() {
                ((ImChatActivity) mCtx).switchLongclickMoreBar(true);
                // The message is read by the position captured when the dialog was built, which is
                // also the row that gets rebound.
                messageList.get(position).setSelect(true);
                notifyItemChanged(position);
                seletedList.add(selectedItem);
                switchButtonIcon();
            }
        });
    }

    /**
     * 翻译
     *
     * @param message
     * @param position
     * @param alertDialog
     */
    private void longClickItemTranslate(final CommonMessage message, final int position, CustomAlertDialog alertDialog) {
        // The entry toggles: with a translation present it offers undo, which clears the text and
        // rebinds the row; without one, it requests a translation.
        String translate = message.getTranslate();
        if (translate != null && !TextUtils.isEmpty(translate)) {
            alertDialog.addItem(mCtx.getString(R.string.text_undotrans), new CustomAlertDialog.onSeparateItemClickListener() {
                @Override
                public void onClick() {
                    message.setTranslate(null);
                    notifyItemChanged(position);
                }
            });
        } else {
            alertDialog.addItem(mCtx.getString(R.string.text_trans), new CustomAlertDialog.onSeparateItemClickListener() {
                @Override
                public void onClick() {
                    doTranslation(message, position);
                }
            });
        }
    }

    /**
     * 消息撤回
     *
     * @param message
     * @param position
     * @param alertDialog
     */
    private void longClickRevocation(final CommonMessage message, final int position, CustomAlertDialog alertDialog) {
        if (message != null && message.isSelf() && message.getStatusEnum() != MsgStatusEnum.sending) {
            alertDialog.addItem(mCtx.getString(R.string.message_revocation), new CustomAlertDialog.onSeparateItemClickListener() {
                @Override
                public void onClick() {
                    ((ImChatActivity) mCtx).revokeMessage(message.getIMMessage(), position);
                }
            });
        }
    }

    /**
     * 翻译方法
     * "translateStringByUd"
     *
     * @param message
     */
    private void doTranslation(final CommonMessage message, final int position) {
        // The translator is created on the first request and kept for later ones.
        if (impl == null) {
            impl = new TranslateEnAndChImpl();
        }

        // Announcements translate their announcement text rather than the SDK content.
        String sourceString = message.getIMMessage().getContent();
        if (message.getIMMessage().getMsgType() == MsgTypeEnum.notification) {
            NIMNotification notification = (NIMNotification) message;
            sourceString = notification.getAnnouncement();
        }
        //调用翻译语句
        impl.translateStringByUd(mCtx, sourceString, new OnTranslateListener() {
            @Override
            public void translateSuccess(TranslationBean translationBean) {
                // The result is converted with ToDBC and stored on the message; rebinding the row
                // then shows the translate area with it.
                String translated = StringUtils.getInstance().ToDBC(translationBean.toString());
                message.setTranslate(translated);
                notifyItemChanged(position);
            }

            @Override
            public void translateFailed(int failedCode, String des) {
                // Failure code -1 shows the over-length message for text past 4000 characters; any
                // other code shows a generic failure.
                if (-1 == failedCode) {
                    DialogUtil.showToast(mCtx, "翻译内容过长，已超过4000字符");
                } else {
                    DialogUtil.showToast(mCtx, "翻译失败");
                }
            }
        });
    }


    /**
     * Moves progress in place without a rebind. Sent rows other than voice show the bar with the
     * percent and hide it at 100; received file rows move their own bar and hide it at 100; any
     * other holder is rebound once at 100.
     */
    public void refreshProgress(RecyclerView.ViewHolder viewHolder, int postion, int percent) {
        if (viewHolder instanceof SendHolder) {
            if (viewHolder instanceof SendVoiceHolder) {

            } else {
                SendHolder sendHolder = (SendHolder) viewHolder;
                sendHolder.sending.setVisibility(View.VISIBLE);
                sendHolder.sending.setProgress(percent);
                if (percent == 100) {
                    if (sendHolder.sending.getVisibility() == View.VISIBLE) {
                        sendHolder.sending.setVisibility(View.GONE);
                    } else {
                        notifyItemChanged(postion);
                    }
                }
            }
        } else if (viewHolder instanceof ReceiveFileHolder) {
            ReceiveFileHolder receiveFileHolder = (ReceiveFileHolder) viewHolder;
            receiveFileHolder.receiveProgressBar.setProgress(percent);
            if (percent == 100) {
                receiveFileHolder.receiveProgressBar.setVisibility(View.GONE);
            }
        } else {
            if (percent == 100) {
                notifyItemChanged(postion);
            }
        }
    }

    /*
        * 消息状态 监听放到此处 集中处理更新头部 状态旋转图
        * */
    public void refreshStatus(CommonMessage message, RecyclerView.ViewHolder viewHolder, int position) {
        // For sent rows whose message reports a loaded thumbnail, only the status views are
        // redrawn. Otherwise the whole row is rebound, which also picks up a thumbnail that has
        // appeared since. Received rows are always rebound.
        if (viewHolder instanceof SendHolder) {
            if (message.isThumbLoaded()) {
                showStatus(message, (SendHolder) viewHolder, position);
            } else {
                notifyItemChanged(position);
            }
        } else {
            notifyItemChanged(position);
        }
    }

    /**
     * Redraws only the read label, for sent rows, when the host learns a receipt.
     */
    public void refreshReadRecipt(CommonMessage message, RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof SendHolder) {
            showReadState(message, (SendHolder) viewHolder);
        }
    }

    /**
     * Needed before avatar long-press, resend, re-edit or selection changes can reach the host.
     */
    public void setAdapterListener(OnClickAdapterListener adapterListener) {
        this.adapterListener = adapterListener;
    }

    /**
     * 清除长按更多模式,更新当前状态
     */
    public void clearLongclickMore() {
        // Resets isSelect on each selected message still in the list and rebinds its row, then
        // empties the selection; messages already deleted are skipped.
        for (CommonMessage message : seletedList) {
            if (messageList.contains(message)) {
                message.setSelect(false);
                int position = messageList.indexOf(message);
                notifyItemChanged(position);
            }
        }
        if (seletedList != null) {
            seletedList.clear();
        }
    }

    /**
     * 长按更多转发
     */
    public void longClickMoreForward() {
        // Collects SDK messages in selection order. Any call record stops the whole forward with
        // an alert before a dialog opens, and announcements become new text messages.
        List<IMMessage> selected = new ArrayList<>();
        for (CommonMessage commonMessage : seletedList) {
            if (commonMessage.getIMMessage().getMsgType() == MsgTypeEnum.avchat) {
                DialogUtil.showAlert(mCtx, mCtx.getString(R.string.avchat_cannot_forward));
                return;
            } else if (commonMessage.getIMMessage().getMsgType() == MsgTypeEnum.notification) {
                IMMessage message = AnnouncementToTextMsg(commonMessage);
                selected.add(message);
            } else {
                selected.add(commonMessage.getIMMessage());
            }
        }
        final CustomAlertDialog alertDialog = new CustomAlertDialog(mCtx);
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(true);

        /** 逐条转发 **/
        alertDialog.addItem(mCtx.getString(R.string.forward_by_step), new CustomAlertDialog.onSeparateItemClickListener() {
            @Override
            public void onClick() {
                // The whole list goes to the forward screen in one call.
                ImForwardMsgActivity.navToForward((Activity) mCtx, selected, 1);
            }
        });
        alertDialog.addItem(mCtx.getString(R.string.cancel), new CustomAlertDialog.onSeparateItemClickListener() {
            @Override
            public void onClick() {
                // Cancel only closes the dialog; the selection and multi-select mode stay as they
                // were.
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * 长按更多删除
     */
    public void longClickMoreDelete() {
        // Deletes every selected message, then empties the selection. The deleted messages leave
        // the list, so their isSelect flags are never shown again.
        deleteMsg(seletedList);
        seletedList.clear();
    }

    /**
     * 根据type删除消息
     *
     * @param deleteMsgs 要删除的消息集合
     */
    private void deleteMsg(List<CommonMessage> deleteMsgs) {
        // For each message, it is removed from the shared list if present and deleted from the SDK
        // chat history either way. One full refresh follows, because positions of later rows
        // shift.
        for (CommonMessage msg : deleteMsgs) {
            if (messageList.contains(msg)) {
                messageList.remove(msg);
            }
            NIMClient.getService(MsgService.class).deleteChattingHistory(msg.getIMMessage());
        }
        notifyDataSetChanged();
    }

    /**
     * Number of messages picked so far in multi-select mode.
     */
    public int getSelectedSize() {
        return seletedList.size();
    }

// ----------------------------view holde类--------------------------------

    class Holder extends RecyclerView.ViewHolder {
        /**
         * Part shared by every row: timestamp and groupView are found by fixed ids in each layout.
         * The select box and shelter stay null here and are set only by subclasses whose layouts
         * have them.
         */
        public TextView timeStamp;
        public CheckBox selectBox;//长按更多选择框
        public RelativeLayout selectShelter;//选择框遮罩
        public LinearLayout groupView;

        public Holder(View itemView) {
            super(itemView);
            this.timeStamp = (TextView) itemView.findViewById(R.id.timestamp);
            this.groupView = (LinearLayout) itemView.findViewById(R.id.ll_parent_group);
        }
    }

    /**
     * Status views for rows the user can send. sending shows the spinner or upload bar, failure
     * opens resend, and readState shows receipts. Subclasses fill them; readState stays null where
     * a layout lacks it, which showReadState allows for.
     */
    class SendHolder extends Holder {
        //发送消息的 转圈与感叹号
        public ProgressBarContainer sending;
        public ImageView failure;
        TextView readState;

        public SendHolder(View itemView) {
            super(itemView);
        }
    }

    class CustomHolder extends Holder {
        TextView descriptionTV;

        public CustomHolder(View itemView) {
            super(itemView);
            this.descriptionTV = (TextView) itemView.findViewById(R.id.tv_system_msg);
        }
    }

    /**
     * Received call rows extend Holder directly, so they bind only content, timestamp and
     * selection.
     */
    private class ReceiveAvChatHolder extends Holder {
        LinearLayout parentGroupView;
        TextView chatContentView;
        ImageView chatTypeView;
        CustomRoundView chatHeadView;

        public ReceiveAvChatHolder(View itemView) {
            super(itemView);
            this.selectBox = (CheckBox) itemView.findViewById(R.id.select_box);
            this.selectShelter = (RelativeLayout) itemView.findViewById(R.id.select_shelter);
            this.parentGroupView = (LinearLayout) itemView.findViewById(R.id.ll_parent_group);
            this.chatContentView = (TextView) itemView.findViewById(R.id.tv_av_chat_content);
            this.chatTypeView = (ImageView) itemView.findViewById(R.id.iv_av_chat_type);
            this.chatHeadView = (CustomRoundView) itemView.findViewById(R.id.iv_userhead);
        }
    }

    /**
     * Sent call rows also extend Holder rather than SendHolder, so the shared status step skips
     * them and they show no spinner, failure icon or read label.
     */
    private class SendAvChatHolder extends Holder {
        LinearLayout parentGroupView;
        TextView chatContentView;
        ImageView chatTypeView;
        CustomRoundView chatHeadView;

        public SendAvChatHolder(View itemView) {
            super(itemView);
            this.selectBox = (CheckBox) itemView.findViewById(R.id.select_box);
            this.selectShelter = (RelativeLayout) itemView.findViewById(R.id.select_shelter);
            this.parentGroupView = (LinearLayout) itemView.findViewById(R.id.ll_parent_group);
            this.chatContentView = (TextView) itemView.findViewById(R.id.tv_av_chat_content);
            this.chatTypeView = (ImageView) itemView.findViewById(R.id.iv_av_chat_type);
            this.chatHeadView = (CustomRoundView) itemView.findViewById(R.id.iv_userhead);
        }
    }

    /**
     * Reuses the system message layout; its text view hosts the clickable call-back span set
     * during bind.
     */
    class AvChatDissconnectHolder extends Holder {
        TextView dividerText;

        public AvChatDissconnectHolder(View itemView) {
            super(itemView);
            this.dividerText = (TextView) itemView.findViewById(R.id.tv_system_msg);
        }
    }

    /**
     * Divider text comes from the tip message; the layout has its own divider_text view.
     */
    class MsgDividerHolder extends Holder {
        TextView dividerText;

        public MsgDividerHolder(View itemView) {
            super(itemView);
            this.dividerText = (TextView) itemView.findViewById(R.id.divider_text);
        }
    }

    /**
     * Its parent group is the re-edit tap target and carries the pending rebind Runnable as its
     * tag.
     */
    class SystemHolder extends Holder {
        LinearLayout parentGroupView;
        TextView systemOrderTv;

        public SystemHolder(View itemView) {
            super(itemView);
            this.parentGroupView = (LinearLayout) itemView.findViewById(R.id.ll_parent_group);
            this.systemOrderTv = (TextView) itemView.findViewById(R.id.tv_system_msg);
        }
    }


    /**
     * Received announcements have a nickname and translation area, and no status views.
     */
    class ReceiveAnnouncementHolder extends Holder {
        CustomRoundView headerIconIv;
        TextView nickNameTv;
        TextView announcementTv;
        LinearLayout translateAreaLayout;//翻译内容布局
        TextView translateTv;//翻译内容
        LinearLayout contentLayout;//聊天内容布局

        public ReceiveAnnouncementHolder(View itemView) {
            super(itemView);
            this.selectBox = (CheckBox) itemView.findViewById(R.id.select_box);
            this.selectShelter = (RelativeLayout) itemView.findViewById(R.id.select_shelter);
            this.headerIconIv = (CustomRoundView) itemView.findViewById(R.id.iv_userhead);
            this.nickNameTv = (TextView) itemView.findViewById(R.id.tv_nickname);
            this.announcementTv = (TextView) itemView.findViewById(R.id.tv_chatcontent);
            this.translateAreaLayout = (LinearLayout) itemView.findViewById(R.id.ll_translate);
            this.translateTv = (TextView) itemView.findViewById(R.id.tv_translate);
            this.contentLayout = (LinearLayout) itemView.findViewById(R.id.ll_content);
        }
    }

    /**
     * Sent announcements get the spinner and failure icon but no readState, so read receipts never
     * show on them.
     */
    class SendAnnouncementHolder extends SendHolder {
        CustomRoundView headerIconIv;
        TextView announcementTv;
        LinearLayout translateAreaLayout;//翻译内容布局
        TextView translateTv;//翻译内容
        LinearLayout contentLayout;//聊天内容布局

        public SendAnnouncementHolder(View itemView) {
            super(itemView);
            this.selectBox = (CheckBox) itemView.findViewById(R.id.select_box);
            this.selectShelter = (RelativeLayout) itemView.findViewById(R.id.select_shelter);
            this.headerIconIv = (CustomRoundView) itemView.findViewById(R.id.iv_userhead);
            this.announcementTv = (TextView) itemView.findViewById(R.id.tv_chatcontent);
            this.translateAreaLayout = (LinearLayout) itemView.findViewById(R.id.ll_translate);
            this.translateTv = (TextView) itemView.findViewById(R.id.tv_translate);
            this.contentLayout = (LinearLayout) itemView.findViewById(R.id.ll_content);

            this.sending = (ProgressBarContainer) itemView.findViewById(R.id.pb_sending);
            this.failure = (ImageView) itemView.findViewById(R.id.msg_status);
        }
    }

    /**
     * fileOp is the whole file card; it takes the open or download tap and the long press.
     */
    class ReceiveFileHolder extends Holder {
        CustomRoundView headerIconIv;
        TextView nickNameTv;
        TextView fileNameTv;//文件名称
        TextView fileSizeTv;//文件大小
        TextView fileOpTip;//文件操作状态（下载，下载中，打开）
        LinearLayout fileOp;
        ImageView fileTypeImg;
        ProgressBarContainer receiveProgressBar;//下载文件进度条

        public ReceiveFileHolder(View itemView) {
            super(itemView);
            this.selectBox = (CheckBox) itemView.findViewById(R.id.select_box);
            this.selectShelter = (RelativeLayout) itemView.findViewById(R.id.select_shelter);
            this.headerIconIv = (CustomRoundView) itemView.findViewById(R.id.iv_userhead);
            this.nickNameTv = (TextView) itemView.findViewById(R.id.tv_nickname);
            this.fileNameTv = (TextView) itemView.findViewById(R.id.tv_fileName);
            this.fileSizeTv = (TextView) itemView.findViewById(R.id.tv_filesize);
            this.fileOpTip = (TextView) itemView.findViewById(R.id.tv_tip);
            this.fileOp = (LinearLayout) itemView.findViewById(R.id.row_recv_pic);
            this.fileTypeImg = (ImageView) itemView.findViewById(R.id.iv_received_file);
            this.receiveProgressBar = (ProgressBarContainer) itemView.findViewById(R.id.pb_progress);
        }
    }

    /**
     * Its sending bar shows both upload and download progress for sent files.
     */
    class SendFileHolder extends SendHolder {
        CustomRoundView headerIconIv;
        TextView fileNameTv;
        TextView fileSizeTv;
        TextView fileOpTip;
        RelativeLayout fileOp;
        ImageView fileTypeImg;

        public SendFileHolder(View itemView) {
            super(itemView);
            this.selectBox = (CheckBox) itemView.findViewById(R.id.select_box);
            this.selectShelter = (RelativeLayout) itemView.findViewById(R.id.select_shelter);
            this.headerIconIv = (CustomRoundView) itemView.findViewById(R.id.iv_userhead);
            this.fileNameTv = (TextView) itemView.findViewById(R.id.tv_fileName);
            this.fileSizeTv = (TextView) itemView.findViewById(R.id.tv_filesize);
            this.fileOpTip = (TextView) itemView.findViewById(R.id.tv_tip);
            this.fileOp = (RelativeLayout) itemView.findViewById(R.id.row_recv_pic);

            this.sending = (ProgressBarContainer) itemView.findViewById(R.id.pb_sending);
            this.failure = (ImageView) itemView.findViewById(R.id.msg_status);
            this.readState = (TextView) itemView.findViewById(R.id.readState);
            this.fileTypeImg = (ImageView) itemView.findViewById(R.id.iv_file);
        }
    }

    /**
     * readStatusIv is the unread dot that the first play hides.
     */
    class ReceiveVoiceHolder extends Holder {
        ImageView voiceImgIv;
        RelativeLayout voiceAreaLayout;
        CustomRoundView headerIconIv;
        TextView nickNameTv;
        TextView voiceLengthTv;
        ProgressBar sending;//发送消息的转圈
        ImageView failure;//发送消息失败的感叹号
        ImageView readStatusIv;//语音未读标志

        public ReceiveVoiceHolder(View itemView) {
            super(itemView);
            this.selectBox = (CheckBox) itemView.findViewById(R.id.select_box);
            this.selectShelter = (RelativeLayout) itemView.findViewById(R.id.select_shelter);
            this.voiceImgIv = (ImageView) itemView.findViewById(R.id.iv_voice);
            this.voiceAreaLayout = (RelativeLayout) itemView.findViewById(R.id.rl_voice);
            this.headerIconIv = (CustomRoundView) itemView.findViewById(R.id.iv_userhead);
            this.nickNameTv = (TextView) itemView.findViewById(R.id.tv_nickname);
            this.voiceLengthTv = (TextView) itemView.findViewById(R.id.tv_length);
            this.sending = (ProgressBar) itemView.findViewById(R.id.pb_sending);
            this.failure = (ImageView) itemView.findViewById(R.id.msg_status);
            this.readStatusIv = (ImageView) itemView.findViewById(R.id.iv_unread_voice);
        }
    }

    /**
     * refreshProgress skips this holder, so a voice send shows no percent.
     */
    class SendVoiceHolder extends SendHolder {
        ImageView voiceImgIv;
        RelativeLayout voiceAreaLayout;
        CustomRoundView headerIconIv;
        TextView voiceLengthTv;
        ImageView readStatusIv;

        public SendVoiceHolder(View itemView) {
            super(itemView);
            this.selectBox = (CheckBox) itemView.findViewById(R.id.select_box);
            this.selectShelter = (RelativeLayout) itemView.findViewById(R.id.select_shelter);
            this.voiceImgIv = (ImageView) itemView.findViewById(R.id.iv_voice);
            this.voiceAreaLayout = (RelativeLayout) itemView.findViewById(R.id.rl_voice);
            this.headerIconIv = (CustomRoundView) itemView.findViewById(R.id.iv_userhead);
            this.voiceLengthTv = (TextView) itemView.findViewById(R.id.tv_length);
            this.readStatusIv = (ImageView) itemView.findViewById(R.id.iv_unread_voice);
            this.sending = (ProgressBarContainer) itemView.findViewById(R.id.pb_sending);
            this.failure = (ImageView) itemView.findViewById(R.id.msg_status);
            this.readState = (TextView) itemView.findViewById(R.id.readState);
        }
    }

    /**
     * videoArea takes both the play tap and the long press; the thumbnail loads into
     * vedioHeadImgIv.
     */
    class ReceiveVedioHolder extends Holder {
        BubbleImageView vedioHeadImgIv;
        CustomRoundView headerIconIv;
        TextView nickNameTv;
        ImageView failure;
        TextView videoSizeTv;
        RelativeLayout videoArea;

        public ReceiveVedioHolder(View itemView) {
            super(itemView);
            this.selectBox = (CheckBox) itemView.findViewById(R.id.select_box);
            this.selectShelter = (RelativeLayout) itemView.findViewById(R.id.select_shelter);
            this.vedioHeadImgIv = (BubbleImageView) itemView.findViewById(R.id.iv_sendVedio);
            this.headerIconIv = (CustomRoundView) itemView.findViewById(R.id.iv_userhead);
            this.nickNameTv = (TextView) itemView.findViewById(R.id.tv_nickname);
            this.failure = (ImageView) itemView.findViewById(R.id.msg_status);
            this.videoSizeTv = (TextView) itemView.findViewById(R.id.tv_vedio_size);
            this.videoArea = (RelativeLayout) itemView.findViewById(R.id.rl_picture);
        }
    }

    /**
     * Status views come from SendHolder; showReadState leaves the receipt label of video rows as
     * it is.
     */
    class SendVedioHolder extends SendHolder {
        BubbleImageView vedioHeadImgIv;
        CustomRoundView headerIconIv;
        TextView videoSizeTv;
        RelativeLayout videoArea;

        public SendVedioHolder(View itemView) {
            super(itemView);
            this.selectBox = (CheckBox) itemView.findViewById(R.id.select_box);
            this.selectShelter = (RelativeLayout) itemView.findViewById(R.id.select_shelter);
            this.vedioHeadImgIv = (BubbleImageView) itemView.findViewById(R.id.iv_sendVedio);
            this.headerIconIv = (CustomRoundView) itemView.findViewById(R.id.iv_userhead);
            this.videoSizeTv = (TextView) itemView.findViewById(R.id.tv_vedio_size);
            this.sending = (ProgressBarContainer) itemView.findViewById(R.id.pb_sending);
            this.failure = (ImageView) itemView.findViewById(R.id.msg_status);
            this.videoArea = (RelativeLayout) itemView.findViewById(R.id.rl_picture);
            this.readState = (TextView) itemView.findViewById(R.id.readState);
        }
    }

    /**
     * contentArea takes the map tap and the long press.
     */
    class ReceiveLocationHolder extends Holder {
        BubbleImageView locationImgIv;//地图图片
        CustomRoundView headerIconIv;
        TextView nickNameTv;
        ImageView failure;
        TextView locationDesTv;
        RelativeLayout contentArea;//地图展示区域

        public ReceiveLocationHolder(View itemView) {
            super(itemView);
            this.selectBox = (CheckBox) itemView.findViewById(R.id.select_box);
            this.selectShelter = (RelativeLayout) itemView.findViewById(R.id.select_shelter);
            this.locationImgIv = (BubbleImageView) itemView.findViewById(R.id.iv_sendLocation);
            this.headerIconIv = (CustomRoundView) itemView.findViewById(R.id.iv_userhead);
            this.nickNameTv = (TextView) itemView.findViewById(R.id.tv_nickname);
            this.failure = (ImageView) itemView.findViewById(R.id.msg_status);
            this.locationDesTv = (TextView) itemView.findViewById(R.id.tv_location_desc);
            this.contentArea = (RelativeLayout) itemView.findViewById(R.id.rl_picture);
        }
    }

    class SendLocationHolder extends SendHolder {
        BubbleImageView locationImgIv;
        CustomRoundView headerIconIv;
        TextView locationDesTv;
        RelativeLayout contentArea;

        public SendLocationHolder(View itemView) {
            super(itemView);
            this.selectBox = (CheckBox) itemView.findViewById(R.id.select_box);
            this.selectShelter = (RelativeLayout) itemView.findViewById(R.id.select_shelter);
            this.locationImgIv = (BubbleImageView) itemView.findViewById(R.id.iv_sendLocation);
            this.headerIconIv = (CustomRoundView) itemView.findViewById(R.id.iv_userhead);
            this.locationDesTv = (TextView) itemView.findViewById(R.id.tv_location_desc);
            this.sending = (ProgressBarContainer) itemView.findViewById(R.id.pb_sending);
            this.failure = (ImageView) itemView.findViewById(R.id.msg_status);
            this.contentArea = (RelativeLayout) itemView.findViewById(R.id.rl_picture);
            this.readState = (TextView) itemView.findViewById(R.id.readState);
        }
    }

    /**
     * The image view itself, rather than picArea, takes the preview tap and the long press.
     */
    class ReceiveImgHolder extends Holder {
        BubbleImageView receiveImg;
        CustomRoundView headIconIv;
        TextView nickNameTv;
        ProgressBar sending;//发送消息的转圈
        ImageView failure;//发送消息失败的感叹号
        RelativeLayout picArea;//整体区域响应点击事件

        public ReceiveImgHolder(View itemView) {
            super(itemView);
            this.selectBox = (CheckBox) itemView.findViewById(R.id.select_box);
            this.selectShelter = (RelativeLayout) itemView.findViewById(R.id.select_shelter);
            this.receiveImg = (BubbleImageView) itemView.findViewById(R.id.iv_sendPicture);
            this.headIconIv = (CustomRoundView) itemView.findViewById(R.id.iv_userhead);
            this.nickNameTv = (TextView) itemView.findViewById(R.id.tv_nickname);
            this.sending = (ProgressBar) itemView.findViewById(R.id.pb_sending);
            this.failure = (ImageView) itemView.findViewById(R.id.msg_status);
            this.picArea = (RelativeLayout) itemView.findViewById(R.id.rl_picture);
        }
    }

    /**
     * Sent images show transfer percent through sending while the SDK status is sending.
     */
    class SendImgHolder extends SendHolder {
        BubbleImageView sendImg;
        CustomRoundView headIconIv;
        RelativeLayout picArea;

        public SendImgHolder(View itemView) {
            super(itemView);
            this.selectBox = (CheckBox) itemView.findViewById(R.id.select_box);
            this.selectShelter = (RelativeLayout) itemView.findViewById(R.id.select_shelter);
            this.sendImg = (BubbleImageView) itemView.findViewById(R.id.iv_sendPicture);
            this.headIconIv = (CustomRoundView) itemView.findViewById(R.id.iv_userhead);
            this.sending = (ProgressBarContainer) itemView.findViewById(R.id.pb_sending);
            this.failure = (ImageView) itemView.findViewById(R.id.msg_status);
            this.picArea = (RelativeLayout) itemView.findViewById(R.id.rl_picture);
            this.readState = (TextView) itemView.findViewById(R.id.readState);
        }
    }

    /**
     * contentLayout and expandEmoji are toggled against each other for big emojis.
     */
    class ReceiveTextHolder extends Holder {
        ProgressBar sending;//发送消息的转圈
        ImageView failure;//发送消息失败的感叹号
        CustomRoundView headIconIv;//头像
        TextView nickNameTv;//昵称
        TextView messageTv;//消息
        LinearLayout translateLayout;//翻译结果布局
        TextView transTv;//翻译结果
        LinearLayout contentLayout;//整个消息内容部分布局
        ImageView expandEmoji;//发送表情的imageview

        public ReceiveTextHolder(View itemView) {
            super(itemView);
            this.selectBox = (CheckBox) itemView.findViewById(R.id.select_box);
            this.selectShelter = (RelativeLayout) itemView.findViewById(R.id.select_shelter);
            this.sending = (ProgressBar) itemView.findViewById(R.id.pb_sending);
            this.failure = (ImageView) itemView.findViewById(R.id.msg_status);
            this.headIconIv = (CustomRoundView) itemView.findViewById(R.id.iv_userhead);
            this.nickNameTv = (TextView) itemView.findViewById(R.id.tv_nickname);
            this.messageTv = (TextView) itemView.findViewById(R.id.tv_chatcontent);
            this.translateLayout = (LinearLayout) itemView.findViewById(R.id.ll_translate);
            this.transTv = (TextView) itemView.findViewById(R.id.tv_translate);
            this.contentLayout = (LinearLayout) itemView.findViewById(R.id.ll_content);
            this.expandEmoji = (ImageView) itemView.findViewById(R.id.expand_emoji);
        }
    }

    /**
     * translateLayout is a RelativeLayout here, while the received row's ll_translate is a
     * LinearLayout, so the cast follows each layout.
     */
    class SendTextHolder extends SendHolder {
        CustomRoundView headIconIv;
        TextView messageTv;//消息内容
        RelativeLayout translateLayout;//翻译结果布局
        TextView transTv;//翻译结果
        LinearLayout contentLayout;//聊天内容整体布局（方便大表情动态隐藏）
        ImageView expandEmoji;//展示大表情的imageview

        public SendTextHolder(View itemView) {
            super(itemView);
            this.selectBox = (CheckBox) itemView.findViewById(R.id.select_box);
            this.selectShelter = (RelativeLayout) itemView.findViewById(R.id.select_shelter);
            this.headIconIv = (CustomRoundView) itemView.findViewById(R.id.iv_userhead);
            this.messageTv = (TextView) itemView.findViewById(R.id.tv_chatcontent);
            this.translateLayout = (RelativeLayout) itemView.findViewById(R.id.ll_translate);
            this.transTv = (TextView) itemView.findViewById(R.id.tv_translate);
            this.contentLayout = (LinearLayout) itemView.findViewById(R.id.ll_content);

            this.sending = (ProgressBarContainer) itemView.findViewById(R.id.pb_sending);
            this.failure = (ImageView) itemView.findViewById(R.id.msg_status);
            this.readState = (TextView) itemView.findViewById(R.id.readState);
            this.expandEmoji = (ImageView) itemView.findViewById(R.id.expand_emoji);
        }
    }


    /**
     * Scans for entries whose uuid matches the given message, removes the given object from the
     * list and reports a removal at that index, so the list animates instead of redrawing
     * everything.
     */
    public void deleteMessageItem(CommonMessage commonMessage) {
        for (int i = 0; i < messageList.size(); i++) {
            if (messageList.get(i).getUuid().equals(commonMessage.getUuid())) {
                messageList.remove(commonMessage);
                notifyItemRemoved(i);
            }
        }
    }

    /**
     * Callbacks to the host screen. The adapter calls them from taps, long presses and selection
     * changes.
     */
    public interface OnClickAdapterListener {
        //头像长按 aite 功能
        void aiteMember(String userId, String nickName);

        //消息重新发送
        void reSendMessage(IMMessage message, int position);

        //语音转换文字
        void voiceTrans(NIMAudioMessage audioMessage);

        //再次编辑文字
        void revokeMsgAndReEdit(String content);

        //降底部更多按钮,变颜色
        void changeBottomIcon(boolean isEnable);

        //多选转发完成
        void forwardMoreFinished();

    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (holder instanceof SendImgHolder) {
            SendImgHolder sendImgHolder = (SendImgHolder) holder;
            Glide.clear(sendImgHolder.sendImg);
        } else if (holder instanceof ReceiveImgHolder) {
            ReceiveImgHolder receiveImgHolder = (ReceiveImgHolder) holder;
            Glide.clear(receiveImgHolder.receiveImg);
        } else if (holder instanceof ReceiveTextHolder) {
            ReceiveTextHolder receiveTextHolder = (ReceiveTextHolder) holder;
            Glide.clear(receiveTextHolder.expandEmoji);
        } else if (holder instanceof SendTextHolder) {
            SendTextHolder sendTextHolder = (SendTextHolder) holder;
            Glide.clear(sendTextHolder.expandEmoji);
        }
        super.onViewRecycled(holder);
    }
}
