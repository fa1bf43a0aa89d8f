/*
 * Turns a list of CommonMessage wrappers around NIM IMMessage objects into RecyclerView rows for
 * the message search result screen. getItemViewType maps each message's NIM type and direction to
 * one of nineteen row constants, onCreateViewHolder inflates the matching layout and holder, and
 * onBindViewHolder fills the row and wires its tap actions: voice playback, file download and
 * open, image preview, video play and map view. Every content view also gets a long-press menu
 * built by prepareDialogItems, offering copy, forward, delete, translate, revoke and multi-select.
 * Multi-select state lives in two places that are kept in step: each message's select flag and
 * seletedList, with changes reported through OnClickAdapterListener. Deleting, translating and
 * revoking act on the message list the caller passed in, then ask RecyclerView to rebind the
 * affected rows.
 */
package cn.talvotor.shell.unicomcenter.activity.message.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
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

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.activity.common.model.bean.TranslationBean;
import cn.talvotor.shell.unicomcenter.activity.common.model.impl.TranslateEnAndChImpl;
import cn.talvotor.shell.unicomcenter.activity.common.model.listener.OnTranslateListener;
import cn.talvotor.shell.unicomcenter.activity.common.mycenter.MyHomeDetailActivity;
import cn.talvotor.shell.unicomcenter.activity.message.event.CustomEvent;
import cn.talvotor.shell.unicomcenter.activity.message.view.activity.ImForwardMsgActivity;
import cn.talvotor.shell.unicomcenter.activity.message.view.activity.ImP2PNetPhoneActivity;
import cn.talvotor.shell.unicomcenter.activity.message.view.activity.PhotoPreviewActivity;
import cn.talvotor.shell.unicomcenter.activity.message.view.activity.SearchMessageResultActivity;
import cn.talvotor.shell.unicomcenter.activity.message.view.activity.VideoPlayActivity;
import cn.talvotor.shell.unicomcenter.activity.message.view.activity.ViewLocationActivity;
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
import cn.talvotor.shell.unicomcenter.utils.image.GlideImgManager;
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
import com.melderia.melderia_lib_v1.util.OldToNewUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Binding is driven by position: getItemViewType and onBindViewHolder both read
 * messageList.get(position), and the casts in onBindViewHolder rely on the two agreeing. mCtx is
 * cast to Activity in several click handlers, and to SearchMessageResultActivity for multi-select
 * and revoke. The adapter therefore has to be created with that activity as its context, not with
 * an application context.
 */
public class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Row kinds returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder. Most come in received/sent pairs, chosen by CommonMessage.isSelf(). The
     * values only have to be distinct from one another and from the -1 returned for unknown types.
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

    /**
     * getItemViewType picks the announcement kinds only for notification messages whose
     * isAnnouncementNotClean() is true. Every other notification falls back to
     * MESSAGE_TYPE_SYS_MSG.
     */
    private static final int MESSAGE_TYPE_RECV_ANNOUNCEMENT = 13; //群公告
    private static final int MESSAGE_TYPE_SENT_ANNOUNCEMENT = 14; //群公告
    /**
     * getItemViewType picks this kind for tip messages of type newMsg_divder. onBindViewHolder
     * never makes the divider's timestamp visible; it either hides it or leaves it alone.
     */
    private static final int MESSAGE_TYPE_NEW_DIVDER = 15; //红色分割线   (以下是实时语音式)
    private static final int MESSAGE_TYPE_SENT_AVCHAT = 16;
    private static final int MESSAGE_TYPE_RECV_AVCHAT = 17;
    private static final int MESSAGE_TYPE_AVCHAT_TIPS = 18;
    /**
     * The minimum voice bubble width is 70 dp converted to pixels once, when the class loads, from
     * DeviceUtil's screen density. At density 2.0 this gives 140 px, and the maximum below gives
     * 450 px. The int cast drops any fraction, so density 1.5 gives 105 px and 337 px.
     */
    private static final int MIN_VOICE_VIEW_WIDTH = (int) (70 * DeviceUtil.getScreenDensity());

    private static final int MAX_VOICE_VIEW_WIDTH = (int) (225 * DeviceUtil.getScreenDensity());

    /**
     * Used for inflation, string lookups, dialogs, toasts and Glide loads, and cast to Activity
     * when starting other screens.
     */
    private Context mCtx;

    /**
     * This is the caller's list, stored by reference and not copied. deleteMsg removes entries
     * from it directly, so the caller sees deletions without any callback.
     */
    private List<CommonMessage> messageList;
    /**
     * Controls whether received rows show the sender's nickname. refreshNick changes it and
     * rebinds every row.
     */
    private boolean isShowNick;
    /**
     * When true, every row whose holder has selectShelter and selectBox shows the selection
     * overlay and the checkbox.
     */
    private boolean isShowSelect;
    /**
     * Holds the messages picked in multi-select mode, in the order they were picked. Tapping an
     * overlay and the More menu item add entries; tapping an overlay again removes them.
     * refreshSelect(false), clearLongclickMore and longClickMoreDelete empty the list. The bottom
     * icon state comes from its size.
     */
    private List<CommonMessage> seletedList = new ArrayList<CommonMessage>();//对点击longClick中的多选进行存储

    /**
     * May be null. Every call site in this adapter checks it before use, so a screen that never
     * sets it just loses resend, mention, forward-finished and bottom-icon callbacks.
     */
    private OnClickAdapterListener adapterListener;
    /**
     * Filled by setIdentify from the contact cache. It is read only in startAVChat, to get the IM
     * id used to start a call.
     */
    private Contact contact;
    /**
     * Created on the first translation request and reused for every later one.
     */
    private TranslateEnAndChImpl impl;

    /**
     * isOpen becomes the initial nickname visibility. Select mode starts off, and the message list
     * is kept as given, with no copy.
     */
    public SearchResultAdapter(Context ctx, boolean isOpen, List<CommonMessage> messageList) {
        this.mCtx = ctx;
        this.isShowNick = isOpen;
        this.messageList = messageList;
    }
    /**
     * Nickname visibility is applied only during binding, so the whole data set is rebound for the
     * new value to take effect.
     */
    public void refreshNick(boolean isOpen){
        isShowNick = isOpen;
        notifyDataSetChanged();
    }

    /**
     * Turning select mode off empties seletedList; turning it on keeps whatever was there. The
     * full rebind lets showLClickSelectBox show or hide the overlay and checkbox on every visible
     * row.
     */
    public void refreshSelect(boolean isShowSelect){
        this.isShowSelect = isShowSelect;
        if (!isShowSelect){
            seletedList.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Looks up the contact cache by IM id and keeps the result in contact for startAVChat.
     * Whatever the cache returns is stored, including a missing entry.
     */
    public void setIdentify(String identify){
        contact = GTHDBManager.getInstance().queryContactCacheByImId(identify);
    }

    /**
     * Each kind gets its own holder class and layout, except MESSAGE_TYPE_AVCHAT_TIPS and
     * MESSAGE_TYPE_SYS_MSG, which both inflate row_system_msg. Layouts are inflated with a null
     * parent, so the root's XML layout params are not applied. For that reason onBindViewHolder
     * sets full-width, wrap-height RecyclerView.LayoutParams on groupView on every bind. An
     * unknown viewType leaves holder null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        RecyclerView.ViewHolder holder = null;

        LayoutInflater lInflater = LayoutInflater.from(mCtx);

        switch (viewType){

            case MESSAGE_TYPE_SENT_AVCHAT:
                holder = new SearchResultAdapter.SendAvChatHolder(lInflater.inflate(R.layout.row_sent_avchat,null));
                break;
            case MESSAGE_TYPE_RECV_AVCHAT:
                holder = new SearchResultAdapter.ReceiveAvChatHolder(lInflater.inflate(R.layout.row_received_avchat, null));
                break;
            case MESSAGE_TYPE_AVCHAT_TIPS:
                holder = new SearchResultAdapter.AvChatDissconnectHolder(lInflater.inflate(R.layout.row_system_msg,null));
                break;
            case MESSAGE_TYPE_RECV_ANNOUNCEMENT:
                holder = new SearchResultAdapter.ReceiveAnnouncementHolder(lInflater.inflate(R.layout.row_received_announcement,  null));
                break;
            case MESSAGE_TYPE_SENT_ANNOUNCEMENT:
                holder = new SearchResultAdapter.SendAnnouncementHolder(lInflater.inflate(R.layout.row_sent_announcement,  null));
                break;
            case MESSAGE_TYPE_NEW_DIVDER:
                holder = new SearchResultAdapter.MsgDividerHolder(lInflater.inflate(R.layout.row_message_divider, null));
                break;

            case MESSAGE_TYPE_RECV_TXT:

                holder = new SearchResultAdapter.ReceiveTextHolder(lInflater.inflate(R.layout.row_received_message,null));
                break;
            case MESSAGE_TYPE_SENT_TXT:
                holder = new SearchResultAdapter.SendTextHolder(lInflater.inflate(R.layout.row_sent_message, null));
                break;
            case MESSAGE_TYPE_RECV_IMAGE:
                holder = new SearchResultAdapter.ReceiveImgHolder(lInflater.inflate(R.layout.row_received_picture, null));
                break;
            case MESSAGE_TYPE_SENT_IMAGE:
                holder = new SearchResultAdapter.SendImgHolder(lInflater.inflate(R.layout.row_sent_picture, null));
                break;
            case MESSAGE_TYPE_RECV_FILE:
                holder = new SearchResultAdapter.ReceiveFileHolder(lInflater.inflate(R.layout.row_received_file, null));
                break;
            case MESSAGE_TYPE_SENT_FILE:
                holder = new SearchResultAdapter.SendFileHolder(lInflater.inflate(R.layout.row_send_file, null));
                break;
            case MESSAGE_TYPE_RECV_VOICE:

                holder = new SearchResultAdapter.ReceiveVoiceHolder(lInflater.inflate(R.layout.row_received_voice, null));
                break;
            case MESSAGE_TYPE_SENT_VOICE:
                holder = new SearchResultAdapter.SendVoiceHolder(lInflater.inflate(R.layout.row_sent_voice, null));
                break;
            case MESSAGE_TYPE_SYS_MSG:
                holder = new SearchResultAdapter.SystemHolder(lInflater.inflate(R.layout.row_system_msg, null));
                break;
            case MESSAGE_TYPE_RECV_VEDIO:
                holder = new SearchResultAdapter.ReceiveVedioHolder(lInflater.inflate(R.layout.row_received_vedio, null));
                break;
            case MESSAGE_TYPE_SENT_VEDIO:
                holder = new SearchResultAdapter.SendVedioHolder(lInflater.inflate(R.layout.row_sent_vedio, null));
                break;
            case MESSAGE_TYPE_RECV_LOCATION:
                holder = new SearchResultAdapter.ReceiveLocationHolder(lInflater.inflate(R.layout.row_received_location, null));
                break;
            case MESSAGE_TYPE_SENT_LOCATION:
                holder = new SearchResultAdapter.SendLocationHolder(lInflater.inflate(R.layout.row_sent_location, null));
                break;
        }

        return holder;
    }

    /**
     * This is a cache query by IM id. onBindViewHolder calls it once per bind of any row that
     * shows an avatar, so scrolling repeats the lookup for every row that comes back on screen.
     */
    private Contact getContactByImId(String imUserId) {

        return GTHDBManager.getInstance().queryContactCacheByImId(imUserId);
    }

    /**
     * 重要Adapter  接受消息相关处理
     * @param viewHolder
     * @param position
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

        // The type is recomputed from the same position as the message, and each case casts the
        // message to the wrapper its type implies, for example NIMTextMessage for the text kinds.
        // If you add a message type, update getItemViewType, onCreateViewHolder and this switch
        // together.
        final int type = getItemViewType(position);
        final CommonMessage message = messageList.get(position);

        switch (type){

            case MESSAGE_TYPE_RECV_TXT:

                // The cast runs before the holder instanceof check. A text-kind row therefore
                // needs an NIMTextMessage even if the holder check would fail.
                final NIMTextMessage textMessage = (NIMTextMessage) message;

                if (viewHolder instanceof SearchResultAdapter.ReceiveTextHolder) {

                    final SearchResultAdapter.ReceiveTextHolder rTextHolder = (SearchResultAdapter.ReceiveTextHolder) viewHolder;

                    Contact user = getContactByImId(textMessage.getFromAccount());

                    // fillUserHeaderIcon loads the avatar only when the path differs from the one
                    // already loaded into this recycled view. It also rebinds the profile and
                    // mention listeners.
                    fillUserHeaderIcon(rTextHolder.headIconIv,user.getMyAvatar(),user.getUserName(),user.getUserId());

                    String userName = user.getUserName();
                    rTextHolder.nickNameTv.setText(userName);
                    String data = textMessage.getContent();

                    // A big emoji replaces the text bubble. The bubble is hidden, the emoji image
                    // is loaded by the remote icon name SmileUtils derives from the content, and
                    // the long-press menu is attached to the emoji image instead of the text view.
                    // Both visibilities are set in both branches because the view may be recycled
                    // from the other case.
                    if (checkIsExpandEmoji(textMessage)){
                        rTextHolder.contentLayout.setVisibility(View.GONE);
                        rTextHolder.expandEmoji.setVisibility(View.VISIBLE);
                        String emojiRemoteName = SmileUtils.getRemoteIconName(data);
                        GlideImgManager.loadListImage(mCtx,emojiRemoteName,
                                R.drawable.loading_placeholder,R.drawable.loading_placeholder,rTextHolder.expandEmoji);
                        showLongClickMenu(rTextHolder.expandEmoji, message, position);

                    }else {
                        rTextHolder.contentLayout.setVisibility(View.VISIBLE);
                        rTextHolder.expandEmoji.setVisibility(View.GONE);

                        Spannable span = SmileUtils.getSmiledText(data);
                        rTextHolder.messageTv.setText(span, TextView.BufferType.SPANNABLE);

                        rTextHolder.nickNameTv.setVisibility(isShowNick? View.VISIBLE:View.GONE);

                        // A stored translation is shown under the original text, with smiley spans
                        // applied. A null or empty translation hides the translation area, which
                        // clears any translation left over from a recycled row.
                        String translate = textMessage.getTranslate();
                        if (translate != null && !TextUtils.isEmpty(translate)){
                            rTextHolder.translateLayout.setVisibility(View.VISIBLE);
                            rTextHolder.transTv.setText(SmileUtils.getSmiledText(translate), TextView.BufferType.SPANNABLE);
                        }else {
                            rTextHolder.translateLayout.setVisibility(View.GONE);
                        }

                        showLongClickMenu(rTextHolder.messageTv,message,position);
                    }

                    // This works together with showLongClickMenu, which sets the
                    // textview_longclick tag to 1 when the menu opens. On the finger-up that ends
                    // that long press, the tag is reset to 0 and true is returned, consuming the
                    // release so the text view does not also handle it as a tap. Any other event,
                    // or a missing or 0 tag, returns false and normal handling continues.
                    rTextHolder.messageTv.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                Object longClick = rTextHolder.messageTv.getTag(R.id.textview_longclick);

                                //若长按消失已经触发,则直接return true
                                if (longClick != null) {
                                    if (1 == (int) (longClick)) {
                                        rTextHolder.messageTv.setTag(R.id.textview_longclick, 0);
                                        return true;
                                    }
                                }
                            }
                            return false;
                        }
                    });

                }

                break;

            case MESSAGE_TYPE_SENT_TXT:

                if (viewHolder instanceof SearchResultAdapter.SendTextHolder){

                    final SearchResultAdapter.SendTextHolder sTextHolder = (SearchResultAdapter.SendTextHolder) viewHolder;

                    final NIMTextMessage sTextMessage = (NIMTextMessage) message;

                    Contact user = getContactByImId(sTextMessage.getFromAccount());

                    fillUserHeaderIcon(sTextHolder.headIconIv,user.getMyAvatar(),user.getUserName(),user.getUserId());

                    String data = sTextMessage.getContent();

                    if (checkIsExpandEmoji(sTextMessage)){

                        sTextHolder.contentLayout.setVisibility(View.GONE);
                        sTextHolder.expandEmoji.setVisibility(View.VISIBLE);
                        String emojiRemoteName = SmileUtils.getRemoteIconName(data);
                        GlideImgManager.loadListImage(mCtx,emojiRemoteName,
                                R.drawable.loading_placeholder,R.drawable.loading_placeholder,
                                sTextHolder.expandEmoji);

                        showLongClickMenu(sTextHolder.expandEmoji,message,position);

                    }else {
                        sTextHolder.contentLayout.setVisibility(View.VISIBLE);
                        sTextHolder.expandEmoji.setVisibility(View.GONE);

                        Spannable span = SmileUtils.getSmiledText(data);
                        // 设置内容
                        int maxWidth = ScreenUtil.screenWidth - ScreenUtil.dip2px(147);
                        sTextHolder.messageTv.setMaxWidth(maxWidth);
                        sTextHolder.transTv.setMaxWidth(maxWidth);
                        sTextHolder.messageTv.setText(span, TextView.BufferType.SPANNABLE);

                        String translate = sTextMessage.getTranslate();
                        if (translate != null && !TextUtils.isEmpty(translate)){
                            sTextHolder.translateLayout.setVisibility(View.VISIBLE);
                            sTextHolder.transTv.setText(SmileUtils.getSmiledText(translate), TextView.BufferType.SPANNABLE);
                        }else {
                            sTextHolder.translateLayout.setVisibility(View.GONE);
                        }

                        showLongClickMenu(sTextHolder.messageTv,message,position);
                    }

                    sTextHolder.messageTv.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                Object longClick = sTextHolder.messageTv.getTag(R.id.textview_longclick);

                                //若长按消失已经触发,则直接return true
                                if (longClick != null) {
                                    if (1 == (int) (longClick)) {
                                        sTextHolder.messageTv.setTag(R.id.textview_longclick, 0);
                                        return true;
                                    }
                                }
                            }
                            return false;
                        }
                    });

                }

                break;

            case MESSAGE_TYPE_RECV_IMAGE:
                if (viewHolder instanceof SearchResultAdapter.ReceiveImgHolder){
                    final SearchResultAdapter.ReceiveImgHolder rImgHolder = (SearchResultAdapter.ReceiveImgHolder) viewHolder;
                    final NIMImageMessage imageMessage = (NIMImageMessage) message;

                    Contact user = getContactByImId(imageMessage.getFromAccount());

                    fillUserHeaderIcon(rImgHolder.headIconIv,user.getMyAvatar(),user.getUserName(),user.getUserId());

                    String userName = user.getUserName();
                    rImgHolder.nickNameTv.setText(userName);

                    rImgHolder.nickNameTv.setVisibility(isShowNick?View.VISIBLE:View.GONE);

                    // The row shows only the thumbnail. The full-size path is chosen on tap by
                    // getImagePath, inside watchImage.
                    String thumbPath = imageMessage.getThumbPath();

                    // The bubble is resized from the message's stored width and height before the
                    // thumbnail loads. Its size is then fixed no matter when the image arrives,
                    // which keeps the row height stable while scrolling.
                    resetImageSize(rImgHolder.receiveImg,imageMessage.getWidth(), imageMessage.getHeight());
                    GlideImgManager.loadListImage(mCtx,thumbPath,R.drawable.default_img,R.drawable.default_img,rImgHolder.receiveImg);
                    setImgClickListener(rImgHolder.receiveImg,imageMessage);
                    showLongClickMenu(rImgHolder.receiveImg, message, position);

                }
                break;

            case MESSAGE_TYPE_SENT_IMAGE:

                if (viewHolder instanceof SearchResultAdapter.SendImgHolder){

                    final SearchResultAdapter.SendImgHolder sImgHolder = (SearchResultAdapter.SendImgHolder) viewHolder;
                    final NIMImageMessage imageMessage = (NIMImageMessage) message;

                    Contact user = getContactByImId(imageMessage.getFromAccount());

                    fillUserHeaderIcon(sImgHolder.headIconIv,user.getMyAvatar(),user.getUserName(),user.getUserId());

                    String thumbPath = imageMessage.getThumbPath();

                    resetImageSize(sImgHolder.sendImg, imageMessage.getWidth(), imageMessage.getHeight());
                    GlideImgManager.loadListImage(mCtx,thumbPath,R.drawable.default_img,R.drawable.default_img,sImgHolder.sendImg);
                    setImgClickListener(sImgHolder.sendImg,imageMessage);
                    showLongClickMenu(sImgHolder.sendImg, message, position);//长按显示的菜单
                }

                break;

            case MESSAGE_TYPE_RECV_FILE:

                if (viewHolder instanceof SearchResultAdapter.ReceiveFileHolder) {
                    final SearchResultAdapter.ReceiveFileHolder rFileHolder = (SearchResultAdapter.ReceiveFileHolder) viewHolder;

                    final NIMFileMessage fileMessage = (NIMFileMessage) message;

                    Contact user = getContactByImId(fileMessage.getFromAccount());

                    fillUserHeaderIcon(rFileHolder.headerIconIv, user.getMyAvatar(), user.getUserName(), user.getUserId());

                    String userName = user.getUserName();
                    rFileHolder.nickNameTv.setText(userName);

                    rFileHolder.nickNameTv.setVisibility(isShowNick ? View.VISIBLE : View.GONE);

                    rFileHolder.fileNameTv.setText(fileMessage.getFileName());
                    rFileHolder.fileSizeTv.setText(fileMessage.getFileSize());

                    // The hint text and progress bar follow the attachment state at bind time. def
                    // prompts to download, transferring shows the bar at getTransfferProgress,
                    // transferred prompts to open, and fail prompts to download again. Any other
                    // state leaves the views as they were.
                    switch (fileMessage.getAttachStatusEnum()) {
                        case def:
                            rFileHolder.fileOpTip.setText(mCtx.getString(R.string.file_click_download));
                            rFileHolder.receiveProgressBar.setVisibility(View.GONE);
                            break;
                        case transferring:
                            rFileHolder.fileOpTip.setText(mCtx.getString(R.string.file_loading));
                            rFileHolder.receiveProgressBar.setVisibility(View.VISIBLE);
                            rFileHolder.receiveProgressBar.setProgress(fileMessage.getTransfferProgress());
                            break;
                        case transferred:
                            rFileHolder.fileOpTip.setText(mCtx.getString(R.string.file_click_check));
                            rFileHolder.receiveProgressBar.setVisibility(View.GONE);
                            break;
                        case fail:
                            rFileHolder.fileOpTip.setText(mCtx.getString(R.string.file_click_redownload));
                            rFileHolder.receiveProgressBar.setVisibility(View.GONE);
                            break;
                    }

                    // The status is read again at click time, not taken from the bind. def and
                    // fail show the bar, start downloadFile and rebind the row; transferred opens
                    // the file; transferring ignores the tap, so a running download is not started
                    // twice.
                    rFileHolder.fileOp.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (fileMessage.getAttachStatusEnum()) {
                                case def:
                                case fail:
                                    rFileHolder.receiveProgressBar.setVisibility(View.VISIBLE);
                                    downLoadFile(fileMessage, position);
                                    notifyItemChanged(position);
                                    break;
                                case transferred:
                                    openFile(fileMessage, position);
                                    break;
                            }
                        }
                    });
                    showLongClickMenu(rFileHolder.fileOp, message, position);
                }

                break;

            case MESSAGE_TYPE_SENT_FILE:

                if (viewHolder instanceof SearchResultAdapter.SendFileHolder) {

                    final SearchResultAdapter.SendFileHolder sFileHolder = (SearchResultAdapter.SendFileHolder) viewHolder;

                    final NIMFileMessage fileMessage = (NIMFileMessage) message;

                    Contact user = getContactByImId(fileMessage.getFromAccount());
                    fillUserHeaderIcon(sFileHolder.headerIconIv, user.getMyAvatar(), user.getUserName(), user.getUserId());

                    sFileHolder.fileNameTv.setText(fileMessage.getFileName());
                    sFileHolder.fileSizeTv.setText(fileMessage.getFileSize());

                    // For sent files the row follows the IMMessage send status rather than the
                    // attachment status. success and fail show the same open hint and hide the
                    // upload bar. Other statuses leave the tip and the bar as they were.
                    switch (fileMessage.getIMMessage().getStatus()) {
                        case sending:
                            sFileHolder.sending.setVisibility(View.VISIBLE);
                            sFileHolder.sending.setProgress(fileMessage.getTransfferProgress());
                            sFileHolder.fileOpTip.setText(mCtx.getString(R.string.file_uploading));
                            break;
                        case success:
                            sFileHolder.sending.setVisibility(View.GONE);
                            sFileHolder.fileOpTip.setText(mCtx.getString(R.string.file_click_check));
                            break;
                        case fail:
                            sFileHolder.sending.setVisibility(View.GONE);
                            sFileHolder.fileOpTip.setText(mCtx.getString(R.string.file_click_check));
                            break;
                    }

                    // A tap on a sent file goes through openFile. If the expected save path is
                    // missing, openFile downloads the file first and opens it when the download
                    // succeeds.
                    sFileHolder.fileOp.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openFile(fileMessage, position);
                        }
                    });
                    showLongClickMenu(sFileHolder.fileOp, message, position);
                }
                break;

            case MESSAGE_TYPE_RECV_VOICE:
                if (viewHolder instanceof SearchResultAdapter.ReceiveVoiceHolder){

                    final SearchResultAdapter.ReceiveVoiceHolder rVoiceHolder = (SearchResultAdapter.ReceiveVoiceHolder) viewHolder;

                    final NIMAudioMessage audioMessage = (NIMAudioMessage) message;

                    Contact user = getContactByImId(audioMessage.getFromAccount());

                    fillUserHeaderIcon(rVoiceHolder.headerIconIv,user.getMyAvatar(),user.getUserName(),user.getUserId());

                    String userName = user.getUserName();
                    rVoiceHolder.nickNameTv.setText(userName);

                    rVoiceHolder.nickNameTv.setVisibility(isShowNick?View.VISIBLE:View.GONE);

                    // The duration is shown with a trailing double-quote mark, so a duration of 12
                    // is displayed as 12". %d requires an integer value, so getDuration must
                    // return an integer type.
                    rVoiceHolder.voiceLengthTv.setText(String.format("%d\"", audioMessage.getDuration()));

                    // The row's voice icon background has to be an AnimationDrawable or this cast
                    // fails. The drawable is captured by the click listener so the same animation
                    // can be started by PlayVoiceUtil or stopped and reset to frame 0.
                    final AnimationDrawable frameAnimatio = (AnimationDrawable) rVoiceHolder.voiceImgIv.getBackground();
                    RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) rVoiceHolder.voiceAreaLayout.getLayoutParams();
                    linearParams.width = calculateVoiceViewWidth((int) (audioMessage.getDuration()));
                    rVoiceHolder.voiceAreaLayout.setLayoutParams(linearParams);

                    // The unread dot shows for any status other than read. The click handler below
                    // hides it and persists the read status after the voice starts playing.
                    rVoiceHolder.readStatusIv.setVisibility(audioMessage.getIMMessage().getStatus() == MsgStatusEnum.read ? View.GONE : View.VISIBLE);

                    rVoiceHolder.voiceAreaLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Received voice plays only once its attachment is transferred; taps
                            // before that do nothing. If the player is busy with this same message
                            // (its uuid equals PlayVoiceUtil.playMsgId), the tap stops playback
                            // and resets the animation to its first frame. If it is busy with
                            // another message, that one is stopped and this one starts.
                            if (audioMessage.getIMMessage().getAttachStatus() == AttachStatusEnum.transferred) {

                                if (MediaUtil.getInstance().getPlayer().isPlaying()) {
                                    if (message.getUuid().equals(PlayVoiceUtil.playMsgId)) {
                                        frameAnimatio.stop();
                                        frameAnimatio.selectDrawable(0);
                                        MediaUtil.getInstance().stop();
                                        return;
                                    } else {
                                        MediaUtil.getInstance().stop();
                                    }
                                }
                                // After playback starts, the message is marked read in memory and
                                // written back through MsgService.updateIMMessageStatus. A rebind
                                // therefore keeps the unread dot hidden.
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

            case MESSAGE_TYPE_SENT_VOICE:
                if (viewHolder instanceof SearchResultAdapter.SendVoiceHolder){
                    final SearchResultAdapter.SendVoiceHolder sVoiceHolder = (SearchResultAdapter.SendVoiceHolder) viewHolder;

                    final NIMAudioMessage audioMessage = (NIMAudioMessage) message;

                    Contact user = getContactByImId(audioMessage.getFromAccount());
                    fillUserHeaderIcon(sVoiceHolder.headerIconIv, user.getMyAvatar(), user.getUserName(), user.getUserId());
                    sVoiceHolder.voiceLengthTv.setText(String.format("%d\"", audioMessage.getDuration()));

                    final AnimationDrawable frameAnimatio = (AnimationDrawable) sVoiceHolder.voiceImgIv.getBackground();
                    RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) sVoiceHolder.voiceAreaLayout.getLayoutParams();
                    linearParams.width = calculateVoiceViewWidth((int) (audioMessage.getDuration()));
                    sVoiceHolder.voiceAreaLayout.setLayoutParams(linearParams);

                    // Sent voice uses the same stop-or-switch toggle as received voice, but skips
                    // both the attachment-transferred check and the read-status update.
                    sVoiceHolder.voiceAreaLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (MediaUtil.getInstance().getPlayer().isPlaying()) {
                                if (message.getUuid().equals(PlayVoiceUtil.playMsgId)) {
                                    frameAnimatio.stop();
                                    frameAnimatio.selectDrawable(0);
                                    MediaUtil.getInstance().stop();
                                    return;
                                } else {
                                    MediaUtil.getInstance().stop();
                                }
                            }
                            PlayVoiceUtil.playAudio(frameAnimatio, audioMessage.getIMMessage());
                        }
                    });

                    showLongClickMenu(sVoiceHolder.voiceAreaLayout, message, position);
                }

                break;

            case MESSAGE_TYPE_SYS_MSG:

                if (viewHolder instanceof SearchResultAdapter.SystemHolder){
                    SearchResultAdapter.SystemHolder sViewHolder = (SearchResultAdapter.SystemHolder) viewHolder;

                    // System rows show the notification text for NIMNotification and the tip text
                    // for NIMTipMessage. Any other wrapper leaves msgString null and the text view
                    // gets null.
                    String msgString = null;
                    if (message instanceof NIMNotification){
                        NIMNotification notification = (NIMNotification) message;
                        msgString = notification.getNotificationText();
                    }else if (message instanceof NIMTipMessage) {
                        NIMTipMessage tipMessage = (NIMTipMessage) message;
                        msgString = tipMessage.getTipMessage();
                    }
                    sViewHolder.systemOrderTv.setText(msgString);
                }

                break;

            case MESSAGE_TYPE_RECV_VEDIO:
                if (viewHolder instanceof SearchResultAdapter.ReceiveVedioHolder){
                    SearchResultAdapter.ReceiveVedioHolder rVedioHolder = (SearchResultAdapter.ReceiveVedioHolder)viewHolder;
                    final NIMVideoMessage videoMessage = (NIMVideoMessage) message;
                    Contact user = getContactByImId(videoMessage.getFromAccount());
                    fillUserHeaderIcon(rVedioHolder.headerIconIv,user.getMyAvatar(),user.getUserName(),user.getUserId());
                    String userName = user.getUserName();
                    rVedioHolder.nickNameTv.setText(userName);

                    rVedioHolder.nickNameTv.setVisibility(isShowNick?View.VISIBLE:View.GONE);

                    String thumbPath = videoMessage.getThumbPath();
                    rVedioHolder.videoSizeTv.setText(videoMessage.getSize());
                    GlideImgManager.loadImage(mCtx,"file:///"+thumbPath,R.drawable.default_img,R.drawable.default_img,rVedioHolder.vedioHeadImgIv);
                    setVideoClickListener(rVedioHolder.videoArea,videoMessage);
                    showLongClickMenu(rVedioHolder.videoArea,message,position);
                }

                break;

            case MESSAGE_TYPE_SENT_VEDIO:

                if (viewHolder instanceof SearchResultAdapter.SendVedioHolder) {
                    final SearchResultAdapter.SendVedioHolder sVedioHolder = (SearchResultAdapter.SendVedioHolder) viewHolder;
                    final NIMVideoMessage videoMessage = (NIMVideoMessage) message;
                    Contact user = getContactByImId(videoMessage.getFromAccount());
                    fillUserHeaderIcon(sVedioHolder.headerIconIv,user.getMyAvatar(),user.getUserName(),user.getUserId());
                    // The sent video row builds its thumbnail URI the same way as the received
                    // one, but stores it in thumbPath first. The size text comes straight from the
                    // message.
                    String thumbPath = "file:///"+videoMessage.getThumbPath();
                    sVedioHolder.videoSizeTv.setText(videoMessage.getSize());
                    GlideImgManager.loadImage(mCtx,thumbPath,R.drawable.default_img,R.drawable.default_img,sVedioHolder.vedioHeadImgIv);
                    setVideoClickListener(sVedioHolder.videoArea,videoMessage);
                    showLongClickMenu(sVedioHolder.videoArea,message,position);
                }
                break;

            case MESSAGE_TYPE_RECV_LOCATION:
                if (viewHolder instanceof SearchResultAdapter.ReceiveLocationHolder) {
                    SearchResultAdapter.ReceiveLocationHolder rLocationHolder = (SearchResultAdapter.ReceiveLocationHolder)viewHolder;
                    final NIMLocationMessage locationMessage = (NIMLocationMessage) message;
                    Contact user = getContactByImId(locationMessage.getFromAccount());
                    fillUserHeaderIcon(rLocationHolder.headerIconIv, user.getMyAvatar(), user.getUserName(), user.getUserId());
                    String userName = user.getUserName();
                    rLocationHolder.nickNameTv.setText(userName);
                    rLocationHolder.nickNameTv.setVisibility(isShowNick?View.VISIBLE:View.GONE);
                    // The address is shown in the bubble and passed with the coordinates to the
                    // click listener. The map screen therefore gets the same description the row
                    // displays.
                    rLocationHolder.locationDesTv.setText(locationMessage.getAddress());
                    double lat = locationMessage.getLat();
                    double lng = locationMessage.getLng();
                    String address = locationMessage.getAddress();
                    setLocationClickListener(rLocationHolder.contentArea, lat, lng, address);
                    showLongClickMenu(rLocationHolder.contentArea, message, position);
                }

                break;
            case MESSAGE_TYPE_SENT_LOCATION:
                if (viewHolder instanceof SearchResultAdapter.SendLocationHolder) {
                    SearchResultAdapter.SendLocationHolder sLocationHolder = (SearchResultAdapter.SendLocationHolder)viewHolder;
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

            // Received announcements show the announcement text rather than the raw message
            // content. They offer the same translation area and long-press release handling as
            // text rows.
            case MESSAGE_TYPE_RECV_ANNOUNCEMENT:
                if (viewHolder instanceof SearchResultAdapter.ReceiveAnnouncementHolder){
                    final SearchResultAdapter.ReceiveAnnouncementHolder receiveAnnouncementHolder = (SearchResultAdapter.ReceiveAnnouncementHolder) viewHolder;

                    final NIMNotification notification = (NIMNotification) message;

                    Contact user = getContactByImId(notification.getFromAccount());

                    fillUserHeaderIcon(receiveAnnouncementHolder.headerIconIv,user.getMyAvatar(),user.getUserName(),user.getUserId());

                    String userName = user.getUserName();

                    receiveAnnouncementHolder.nickNameTv.setText(userName);

                    String data = notification.getAnnouncement();

                    Spannable span = SmileUtils.getSmiledText(data);
                    // 设置内容
                    receiveAnnouncementHolder.announcementTv.setText(span, TextView.BufferType.SPANNABLE);

                    receiveAnnouncementHolder.nickNameTv.setVisibility(isShowNick?View.VISIBLE:View.GONE);

                    String translate = notification.getTranslate();
                    if (translate != null && !TextUtils.isEmpty(translate)){
                        receiveAnnouncementHolder.translateAreaLayout.setVisibility(View.VISIBLE);
                        receiveAnnouncementHolder.translateTv.setText(SmileUtils.getSmiledText(translate), TextView.BufferType.SPANNABLE);
                    }else {
                        receiveAnnouncementHolder.translateAreaLayout.setVisibility(View.GONE);
                    }

                    showLongClickMenu(receiveAnnouncementHolder.announcementTv,message,position);

                    receiveAnnouncementHolder.announcementTv.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                Object longClick = receiveAnnouncementHolder.announcementTv.getTag(R.id.textview_longclick);

                                //若长按消失已经触发,则直接return true
                                if (longClick != null) {
                                    if (1 == (int) (longClick)) {
                                        receiveAnnouncementHolder.announcementTv.setTag(R.id.textview_longclick, 0);
                                        return true;
                                    }
                                }
                            }
                            return false;
                        }
                    });

                }
                break;
            // Sent announcements mirror the received ones without a nickname. Because
            // SendAnnouncementHolder extends SendHolder, they also get the send status and resend
            // handling after the switch.
            case MESSAGE_TYPE_SENT_ANNOUNCEMENT:
                if (viewHolder instanceof SearchResultAdapter.SendAnnouncementHolder){

                    final SearchResultAdapter.SendAnnouncementHolder sendHolder = (SearchResultAdapter.SendAnnouncementHolder) viewHolder;

                    final NIMNotification notification = (NIMNotification) message;

                    Contact user = getContactByImId(notification.getFromAccount());

                    fillUserHeaderIcon(sendHolder.headerIconIv,user.getMyAvatar(),user.getUserName(),user.getUserId());

                    String data = notification.getAnnouncement();

                    Spannable span = SmileUtils.getSmiledText(data);
                    // 设置内容
                    sendHolder.announcementTv.setText(span, TextView.BufferType.SPANNABLE);

                    String translate = notification.getTranslate();
                    if (translate != null && !TextUtils.isEmpty(translate)){
                        sendHolder.translateAreaLayout.setVisibility(View.VISIBLE);
                        sendHolder.translateTv.setText(SmileUtils.getSmiledText(translate), TextView.BufferType.SPANNABLE);
                    }else {
                        sendHolder.translateAreaLayout.setVisibility(View.GONE);
                    }

                    showLongClickMenu(sendHolder.announcementTv,message,position);

                    sendHolder.announcementTv.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                Object longClick = sendHolder.announcementTv.getTag(R.id.textview_longclick);

                                //若长按消失已经触发,则直接return true
                                if (longClick != null) {
                                    if (1 == (int) (longClick)) {
                                        sendHolder.announcementTv.setTag(R.id.textview_longclick, 0);
                                        return true;
                                    }
                                }
                            }
                            return false;
                        }
                    });
                }
                break;
            case MESSAGE_TYPE_NEW_DIVDER:

                if (viewHolder instanceof SearchResultAdapter.MsgDividerHolder){
                    SearchResultAdapter.MsgDividerHolder dividerHolder = (SearchResultAdapter.MsgDividerHolder) viewHolder;
                    // The divider text is set only when the message is a tip. Otherwise the
                    // recycled divider keeps its previous text.
                    if (message instanceof NIMTipMessage) {
                        NIMTipMessage tipMessage = (NIMTipMessage) message;
                        String msgString = tipMessage.getTipMessage();
                        dividerHolder.dividerText.setText(msgString);
                    }
                }

                break;

            // Call records show a text and an icon chosen by NIMAVChatMessage from the value
            // passed to it. Only the long-press menu is attached here; this adapter adds no tap
            // handler to call rows.
            case MESSAGE_TYPE_SENT_AVCHAT://发送的实时语音
                if (viewHolder instanceof SearchResultAdapter.SendAvChatHolder){
                    SearchResultAdapter.SendAvChatHolder sendAcChatHolder = (SearchResultAdapter.SendAvChatHolder)viewHolder;

                    if (message instanceof NIMAVChatMessage){
                        NIMAVChatMessage avMessage = (NIMAVChatMessage) message;
                        Contact user = getContactByImId(avMessage.getFromAccount());
                        fillUserHeaderIcon(sendAcChatHolder.chatHeadView,user.getMyAvatar(),user.getUserName(),user.getUserId());
                        sendAcChatHolder.chatContentView.setText(avMessage.getAVNotification(16));
                        sendAcChatHolder.chatTypeView.setImageResource(avMessage.getAVImageByType(16));

                        showLongClickMenu(sendAcChatHolder.chatContentView, message, position);
                    }

                }

                break;

            case MESSAGE_TYPE_RECV_AVCHAT://接收到实时语音
                if (viewHolder instanceof SearchResultAdapter.ReceiveAvChatHolder){
                    SearchResultAdapter.ReceiveAvChatHolder receiveAvChatHolder = (SearchResultAdapter.ReceiveAvChatHolder)viewHolder;
                    if (message instanceof NIMAVChatMessage){
                        NIMAVChatMessage avMessage = (NIMAVChatMessage) message;
                        Contact user = getContactByImId(avMessage.getFromAccount());
                        fillUserHeaderIcon(receiveAvChatHolder.chatHeadView,user.getMyAvatar(),user.getUserName(),user.getUserId());
                        receiveAvChatHolder.chatContentView.setText(avMessage.getAVNotification(17));
                        receiveAvChatHolder.chatTypeView.setImageResource(avMessage.getAVImageByType(17));

                        showLongClickMenu(receiveAvChatHolder.chatContentView, message, position);
                    }
                }

                break;

            // The span runs from offset 10 to the end of the tip text and is drawn in
            // oa_text_blue_38 without an underline. Its onClick is empty, so tapping it has no
            // effect of its own. LinkMovementMethod must be set for a ClickableSpan to receive
            // touches at all.
            case MESSAGE_TYPE_AVCHAT_TIPS:
                if (viewHolder instanceof ImChatAdapter.AvChatDissconnectHolder){
                    ImChatAdapter.AvChatDissconnectHolder holder = (ImChatAdapter.AvChatDissconnectHolder)viewHolder;

                    if (message instanceof NIMTipMessage) {
                        NIMTipMessage tipMessage = (NIMTipMessage) message;
                        String msgString = tipMessage.getTipMessage();

                        SpannableString str = new SpannableString(msgString);

                        ClickableSpan clickSpan = new ClickableSpan() {
                            @Override
                            public void onClick(View view) {

                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setColor(OldToNewUtil.getColor(mCtx, R.color.oa_text_blue_38));
                                ds.setUnderlineText(false);//去下划线 ,设置true则为有下划线
                            }
                        };

                        //插一段可点击spannableString，填入第一个参数clickSpan
                        str.setSpan(clickSpan, 10, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        holder.dividerText.setText(str);
                        holder.dividerText.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                }

                break;
        }


        // Send status and resend apply only to own messages that are not system rows or dividers,
        // and only if their holder is a SendHolder. The failure icon opens a confirm dialog; on
        // confirm, the listener's reSendMessage gets the IMMessage and the position captured at
        // bind time.
        if ((MESSAGE_TYPE_SYS_MSG != type) && (MESSAGE_TYPE_NEW_DIVDER != type) && message.isSelf()) {
            if (viewHolder instanceof SearchResultAdapter.SendHolder){
                showStatus(message,(SearchResultAdapter.SendHolder)viewHolder);
                ((SearchResultAdapter.SendHolder) viewHolder).failure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtil.showConfirm(mCtx, "重新发送?", "是否重新发送?", "确定", "取消",
                                new DialogUtil.OnConfirmLister() {
                                    @Override
                                    public void onConfirmClick(int which) {
                                        if (adapterListener != null){
                                            adapterListener.reSendMessage(message.getIMMessage(),position);
                                        }
                                    }

                                    @Override
                                    public void onCancelClick(int which) {

                                    }
                                });
                    }
                });
            }
        }

        // A timestamp is shown when isShowTimeWithNearMsg says this message is far enough from the
        // one before it. For example, with messages A and B at positions 0 and 1, A shows its
        // time, and B shows its time only if isShowTimeWithNearMsg(A) is true. The first row shows
        // its time unless it is a divider. Every holder extends Holder, so the casts to Holder
        // hold for every row kind created here.
        if (position>0){
            if (!message.isShowTimeWithNearMsg(messageList.get(position -1))){
                ((Holder)viewHolder).timeStamp.setVisibility(View.GONE);
            }else if (MESSAGE_TYPE_NEW_DIVDER == type){

            }else {
                ((Holder)viewHolder).timeStamp.setVisibility(View.VISIBLE);
                ((Holder)viewHolder).timeStamp.setText(IMDateUtils.getTimestampString( new Date(message.getTime())));
            }
        }else if (MESSAGE_TYPE_NEW_DIVDER != type){
            ((Holder)viewHolder).timeStamp.setVisibility(View.VISIBLE);
            ((Holder)viewHolder).timeStamp.setText(IMDateUtils.getTimestampString(new Date(message.getTime())));
        }

        ((Holder) viewHolder).groupView.setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));

        //长按多选框逻辑处理
        showLClickSelectBox(message,position,(Holder)viewHolder);

    }

    /**
     * 显示长按多选按钮
     * @param postion
     * @param holder
     */
    private void showLClickSelectBox(final CommonMessage msg, final int postion, final Holder holder) {

        // Holders that never look up select views return here: SystemHolder, MsgDividerHolder,
        // AvChatDissconnectHolder and CustomHolder. Those rows cannot be selected or show a
        // checkbox.
        if ((null == holder.selectShelter) || (null == holder.selectBox))return;

        // The checkbox is set from the message's select flag in both branches, because a recycled
        // checkbox may still show the state of the message it displayed before.
        if (isShowSelect){
            holder.selectShelter.setVisibility(View.VISIBLE);
            holder.selectBox.setVisibility(View.VISIBLE);
            //判断已经选中的item是否要置为visible
            if (msg.isSelect()){
                holder.selectBox.setChecked(true);
            }else {
                holder.selectBox.setChecked(false);
            }
            //点击覆盖布局加入checkBox置为checked
            holder.selectShelter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A tap on the overlay toggles the message's flag, its checkbox and its
                    // membership in seletedList together, then updates the bottom icon. If you add
                    // another way to select messages, keep all three in step.
                    if (msg.isSelect()){
                        msg.setSelect(false);
                        holder.selectBox.setChecked(false);
                        seletedList.remove(msg);
                    }else {
                        msg.setSelect(true);
                        holder.selectBox.setChecked(true);
                        seletedList.add(msg);
                    }
                    //对Icon进行刷新
                    switchButtonIcon();

                }
            });
        }else {
            holder.selectShelter.setVisibility(View.GONE);
            holder.selectBox.setVisibility(View.GONE);
        }


    }

    /**
     * 在已选内容为不为零的情况下选择底部Icon的颜色
     */
    private void switchButtonIcon() {

        // Reports true to changeBottomIcon when at least one message is selected, and false when
        // none are. It does nothing without a listener.
        if (seletedList.size() == 0){
            if (adapterListener != null){
                adapterListener.changeBottomIcon(false);
            }

        }else {

            if (adapterListener != null) {
                adapterListener.changeBottomIcon(true);
            }
        }
    }

    /**
     * 下载文件
     */

    public  void downLoadFile(final NIMFileMessage fileMessage, final int position) {
        // Each call creates a new NIMDownloadUtil for the message. Progress callbacks are ignored
        // here. On success the row is rebound and the file opened; on failure the row is only
        // rebound, so the status switch shows the redownload hint.
        NIMDownloadUtil downloadUtil = new NIMDownloadUtil(fileMessage.getIMMessage());
        downloadUtil.setVideoDownLoadListener(new NIMDownloadUtil.NIMDownLoadListener() {
            @Override
            public void progress(String msgId, long total, long download) {

            }

            @Override
            public void succeed(IMMessage message) {
                notifyItemChanged(position);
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
     * 打开文件
     */
    public void openFile(final NIMFileMessage fileMessage, int position) {
        // A file is opened only if its expected save path is non-empty and exists. Otherwise a
        // download starts; its success callback calls openFile again, and the row is rebound at
        // once to show the transfer state.
        String filePath = fileMessage.getFileShoulSavePath();
        if (filePath != null && !TextUtils.isEmpty(filePath)){
            File fileObj = new File(filePath);
            if (!fileObj.exists()){
                downLoadFile(fileMessage,position);
                notifyItemChanged(position);
            }else{
                OpenFile.getInstance().openFile(mCtx,fileObj);
            }
        }else {
            downLoadFile(fileMessage,position);
            notifyItemChanged(position);
        }
    }

    private void setImgClickListener(BubbleImageView imageView, final NIMImageMessage imageMessage) {

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                watchImage(imageMessage);
            }
        });
    }

    /**
     * 图片浏览和长按
     */
    private void watchImage(NIMImageMessage imageMessage) {

        // The preview gets every image message in the list, in list order, and the index of the
        // tapped one among those images. For example, with [text, imageA, text, imageB], tapping
        // imageB gives two entries and index 1. If no uuid matches, the index stays 0.
        List<PhotoInfo> imageArray = new ArrayList<PhotoInfo>();
        int index = 0;
        for (int i = 0; i < messageList.size(); i++) {
            CommonMessage temp = messageList.get(i);
            if (temp instanceof NIMImageMessage) {
                NIMImageMessage imageMsg = (NIMImageMessage) temp;

                PhotoInfo photoInfo = new PhotoInfo();
                photoInfo.setPath_file(getImagePath(imageMsg));
                photoInfo.setPath_absolute(getImagePath(imageMsg));
                photoInfo.setThumbPath(imageMsg.getThumbPath());
                photoInfo.setSessionId(imageMsg.getIMMessage().getSessionId());
                imageArray.add(photoInfo);

                if (temp.getUuid().equals(imageMessage.getUuid())) {
                    index = imageArray.size() - 1;
                }
            }
        }
        // mCtx must be an Activity for this cast. The remaining arguments are passed through to
        // PhotoPreviewActivity unchanged.
        PhotoPreviewActivity.showPhotoPreview((Activity) mCtx, imageArray, 1, true, index,null);
    }

    /**
     * The downloaded source file is preferred when its path is non-empty and the file exists.
     * Otherwise the remote URL is used, so the preview can still load an image that was never
     * downloaded.
     */
    private String getImagePath(final NIMImageMessage imageMessage) {
        String path = "";
        if (!TextUtils.isEmpty(imageMessage.getSourcePath()) &&
                new File(imageMessage.getSourcePath()).exists()) {
            path = imageMessage.getSourcePath();
        } else {
            path = imageMessage.getUrl();
        }
        return path;
    }

    /**
     * 视频播放
     */
    private void setVideoClickListener(RelativeLayout videoArea, final NIMVideoMessage videoMessage) {
        videoArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on an outgoing video is ignored while its attachment is still
                // transferring. Any other case, including an incoming video not yet downloaded,
                // opens the player with the message.
                if (videoMessage.getIMMessage().getDirect() == MsgDirectionEnum.Out &&
                        videoMessage.getAttachStatus() == AttachStatusEnum.transferring) {

                }else {
                    VideoPlayActivity.startPlayImVideo((Activity)mCtx,videoMessage);
                }
            }
        });
    }

    /**
     * 显示地图位置信息
     */

    private void setLocationClickListener(RelativeLayout areaView, final double lat, final double lng, final String desc) {
        areaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The coordinates are passed as strings, longitude first and then latitude, along
                // with the address text.
                ViewLocationActivity.showViewLocation((Activity)mCtx,String.valueOf(lng),String.valueOf(lat),desc);
            }
        });
    }

    /**
     * 设置单击实时语音的点击事件函数
     */

    private void startAVChat(View view, final AVChatType chatType) {
        // A call starts only when the network is connected and no audio or video chat is already
        // running. Each of those cases shows a message instead. Starting a call reads contact, so
        // setIdentify must have run first.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkManger.isNetworkConnected(mCtx)){
                    DialogUtil.showAlert(mCtx,"当前网络不可用,请检查你的网络");
                }else if (AVChatProfile.getInstance().isAVChatting()){
                    if (AVChatProfile.getInstance().getAvChatType() == AVChatType.AUDIO){
                        Toast.makeText(mCtx, "正在语音聊天,请稍后", Toast.LENGTH_SHORT).show();
                    }else if (AVChatProfile.getInstance().getAvChatType() == AVChatType.VIDEO) {
                        Toast.makeText(mCtx, "正在视频聊天,请稍后", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    ImP2PNetPhoneActivity.showP2PNetPhone(mCtx,contact.getUserImId(),chatType.getValue(),1);
                }

            }
        });
    }


    @Override
    public int getItemViewType(int position) {

        // Direction comes from isSelf() and the kind from the NIM message type. Tips and
        // notifications are cast to their wrappers to pick between system, divider and
        // announcement rows. Any other type returns -1.
        CommonMessage message = messageList.get(position);

        boolean isSelf = message.isSelf();

        switch (message.getIMMessage().getMsgType()){

            case text:
                return isSelf? MESSAGE_TYPE_SENT_TXT : MESSAGE_TYPE_RECV_TXT;
            case image:
                return isSelf? MESSAGE_TYPE_SENT_IMAGE : MESSAGE_TYPE_RECV_IMAGE;
            case audio:
                return isSelf? MESSAGE_TYPE_SENT_VOICE : MESSAGE_TYPE_RECV_VOICE;
            case location:
                return isSelf? MESSAGE_TYPE_SENT_LOCATION : MESSAGE_TYPE_RECV_LOCATION;
            case video:
                return isSelf? MESSAGE_TYPE_SENT_VEDIO : MESSAGE_TYPE_RECV_VEDIO;
            case file:
                return isSelf? MESSAGE_TYPE_SENT_FILE : MESSAGE_TYPE_RECV_FILE;
            // Revoke tips and any other tip type both map to the system row. Only newMsg_divder
            // tips get the divider row.
            case tip:
                NIMTipMessage tipMessage = (NIMTipMessage) message;
                if (tipMessage.getTipType() == NIMTipMessage.TipType.revoke_message){
                    return  MESSAGE_TYPE_SYS_MSG;
                }else if (tipMessage.getTipType() == NIMTipMessage.TipType.newMsg_divder){
                    return MESSAGE_TYPE_NEW_DIVDER;
                }
                return MESSAGE_TYPE_SYS_MSG;
            case notification:
                NIMNotification notification = (NIMNotification) message;
                if (notification.isAnnouncementNotClean()){
                    return isSelf? MESSAGE_TYPE_SENT_ANNOUNCEMENT : MESSAGE_TYPE_RECV_ANNOUNCEMENT;
                }
                return  MESSAGE_TYPE_SYS_MSG;
            case avchat:
                return isSelf? MESSAGE_TYPE_SENT_AVCHAT : MESSAGE_TYPE_RECV_AVCHAT;
            default:
                return -1;
        }

    }

    /**
     * 判断是否为大表情
     */

    private boolean checkIsExpandEmoji(NIMTextMessage message){
        // The check uses the raw IMMessage content, not the wrapper's getContent, which the bind
        // uses for display.
        String content = message.getIMMessage().getContent();
        return SmileUtils.isExpandEmoji(content);
    }

    /**
     * 填充接收到消息用户头像
     */
    private void fillUserHeaderIcon(final CustomRoundView iv, String headerPath, final String name, final String userId){

        // The glide_tag tag remembers the avatar path already loaded into this view. The image
        // reload happens only when there is no tag, the tag is empty, or the path has changed; the
        // click and long-click listeners are rebound every time. This avoids reloading the same image
        // each time the row is rebound. The tag must hold a String, because it is cast before the
        // emptiness check.
        if (iv.getTag(R.id.glide_tag) == null || TextUtils.isEmpty((String)iv.getTag(R.id.glide_tag)) // 没有设置tag
                || !iv.getTag(R.id.glide_tag).equals(headerPath)) { // 路径发生改变
            iv.setmIsEqual(true);
            GlideImgManager.loadImage(mCtx, headerPath,R.drawable.default_face,R.drawable.default_face,iv);
            iv.setTag(R.id.glide_tag,headerPath);
        }
        // The listeners are rebound on every bind because a recycled avatar view may now belong to
        // a different user. A tap opens that user's profile, which needs mCtx to be an Activity. A
        // long press passes the user to the listener's aiteMember and returns true, so no click
        // follows it.
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyHomeDetailActivity.showMyHomeDetail((Activity) mCtx,userId,name,false);
            }
        });

        iv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (adapterListener != null){
                    adapterListener.aiteMember(userId,name);
                }
                return true;
            }
        });
    }
    /**
     * 更改消息的发送状态
     */
    private void showStatus(CommonMessage message, SearchResultAdapter.SendHolder viewHolder) {
        // While a message is sending, the read state and failure icon are hidden and the spinner
        // shown. Image and video messages also show their transfer percentage. success hides both
        // indicators and defers to showReadState; fail shows only the failure icon. Other statuses
        // change nothing.
        switch (message.getStatusEnum()) {
            case sending:
                viewHolder.readState.setVisibility(View.GONE);
                viewHolder.failure.setVisibility(View.GONE);
                viewHolder.sending.setVisibility(View.VISIBLE);

                MsgTypeEnum typeEnum = message.getIMMessage().getMsgType();

                if (typeEnum == MsgTypeEnum.image || typeEnum == MsgTypeEnum.video) {
                    viewHolder.sending.setProgress(message.getTransfferProgress());
                }

                break;

            case success:
                viewHolder.failure.setVisibility(View.GONE);
                viewHolder.sending.setVisibility(View.GONE);
                showReadState(message, viewHolder);
                break;

            case fail:
                viewHolder.failure.setVisibility(View.VISIBLE);
                viewHolder.readState.setVisibility(View.GONE);
                viewHolder.sending.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 设置消息已读状态
     */
    private void showReadState(CommonMessage message, final SearchResultAdapter.SendHolder viewHolder) {
        // Read receipts appear only for person-to-person sessions that are not with the user's own
        // account, and only for message types other than file and video. For example, a text in
        // such a chat shows the read label in grey or the unread label in home_blue. A file there
        // leaves the label untouched, and any team or self chat hides it.
        if (message.getSessionType() == SessionTypeEnum.P2P
                && !message.getIMMessage().getSessionId().equalsIgnoreCase(WiseApplication.getUserImId())) {
            if (message.getIMMessage().getMsgType() != MsgTypeEnum.file &&
                    message.getIMMessage().getMsgType() != MsgTypeEnum.video) {
                if (message.isRead()) {
                    if (viewHolder.readState != null) {
                        viewHolder.readState.setVisibility(View.VISIBLE);
                        viewHolder.readState.setText(mCtx.getString(R.string.read));
                        viewHolder.readState.setTextColor(OldToNewUtil.getColor(mCtx, android.R.color.darker_gray));
                    }
                } else {
                    if (viewHolder.readState != null) {
                        viewHolder.readState.setVisibility(View.VISIBLE);
                        viewHolder.readState.setText(mCtx.getString(R.string.unRead));
                        viewHolder.readState.setTextColor(OldToNewUtil.getColor(mCtx, R.color.home_blue));
                    }
                }
            }
        } else {
            if (viewHolder.readState != null) {
                viewHolder.readState.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 计算语音长度对应的控件长度
     */
    private int calculateVoiceViewWidth(int ratio) {

        // Voices of up to 5 seconds get the minimum width; longer ones scale linearly up to 30
        // seconds and are capped there. At density 2 (min 140, max 450): ratio 6 gives 140 +
        // 310*6/30 = 202, ratio 15 gives 295, and ratio 40 computes 553, which is clamped to 450.
        // The multiplication happens before the integer division.
        int width;
        if (ratio <=5){
            width = MIN_VOICE_VIEW_WIDTH;
        }else {
            width = MIN_VOICE_VIEW_WIDTH + (MAX_VOICE_VIEW_WIDTH - MIN_VOICE_VIEW_WIDTH)* ratio /30;
        }
        if (width > MAX_VOICE_VIEW_WIDTH)width = MAX_VOICE_VIEW_WIDTH;

        return width;
    }

    @Override
    public int getItemCount() {

        // A null list is treated as empty, so the adapter can exist before any data is set.
        return messageList == null ? 0 : messageList.size();
    }

    /**
     * 显示长按显示框
     * @param view
     */

    private void showLongClickMenu(final View view, final CommonMessage message, final int position) {

        // A long press first stops any voice playing, then opens the menu. It tags the view with
        // textview_longclick = 1 so the touch listeners can swallow the following finger-up.
        // Returning true keeps the press from also firing a click.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                MediaUtil.getInstance().stop();
                onNormalLongClick(message,position);
                //将tag置为1代表已经长按弹出列表
                view.setTag(R.id.textview_longclick, 1);
                return true;
            }
        });
    }

    /**
     * 普通长按弹出显示框
     */
    private void onNormalLongClick(CommonMessage item, int position) {
        // The dialog can be closed with back or an outside touch. Its items are added before
        // show(), so all of them are present when it appears.
        final CustomAlertDialog alertDialog = new CustomAlertDialog(mCtx);
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(true);

        prepareDialogItems(item,position,alertDialog);
        alertDialog.show();
    }

    /**
     * 准备对话框item
     */
    private void prepareDialogItems(CommonMessage selectedItem, int position, CustomAlertDialog alertDialog) {

        // Items are added in a fixed order. Earphone mode comes first for voice, then copy for
        // text, announcements and images. Revoke follows, for own messages that are not sending,
        // then forward for every message. Translate is added for text other than big emoji and for
        // announcements. Delete and More are added for every message.
        MsgTypeEnum typeEnum = selectedItem.getIMMessage().getMsgType();

        if (typeEnum == MsgTypeEnum.audio) {
            longClickItemEarphoneMode(selectedItem, alertDialog);
        }

        if (typeEnum == MsgTypeEnum.text) {
            longClickItemCopyText(selectedItem, alertDialog);
        } else if (typeEnum == MsgTypeEnum.notification) {
            NIMNotification notification = (NIMNotification) selectedItem;
            if (notification.isAnnouncementNotClean()){
                longClickItemCopyText(selectedItem,alertDialog);
            }
        } else if (typeEnum == MsgTypeEnum.image) {
            longClickItemCopyImage(selectedItem, alertDialog);
        }

        longClickRevocation(selectedItem, position, alertDialog);
        longClickItemRelay(selectedItem, alertDialog);
        if (typeEnum == MsgTypeEnum.text) {
            if (!checkIsExpandEmoji((NIMTextMessage) selectedItem)){
                longClickItemTranslate(selectedItem, position, alertDialog);
            }
        } else if (typeEnum == MsgTypeEnum.notification) {
            NIMNotification notification = (NIMNotification) selectedItem;
            if (notification.isAnnouncementNotClean()) {
                longClickItemTranslate(selectedItem, position, alertDialog);
            }
        }
        longClickItemDelete(position, alertDialog,selectedItem);
        longClickItemMore(position, alertDialog,selectedItem);
    }

    /**
     * 长按复制文字信息
     */

    private void longClickItemCopyText(final CommonMessage commonMessage, CustomAlertDialog alertDialog) {
        alertDialog.addItem(mCtx.getString(R.string.text_copy), new CustomAlertDialog.onSeparateItemClickListener() {
            @Override
            public void onClick() {
                // Announcements copy their announcement text instead of the raw content. A stored
                // translation is appended after two spaces, so "Hi" with translation "Salut"
                // copies as "Hi  Salut".
                String contentStr = commonMessage.getIMMessage().getContent();

                if (commonMessage.getIMMessage().getMsgType() == MsgTypeEnum.notification){
                    NIMNotification notification = (NIMNotification) commonMessage;
                    contentStr = notification.getAnnouncement();
                }

                String translate = commonMessage.getTranslate();
                if (translate != null && !TextUtils.isEmpty(translate)){
                    EasyUtils.clipboardCopyText(mCtx, contentStr +"  "+translate);
                }else {
                    EasyUtils.clipboardCopyText(mCtx, contentStr);
                }

            }
        });
    }
    /**
     * 拷贝图片
     */

    private void longClickItemCopyImage(final CommonMessage commonMessage, CustomAlertDialog alertDialog) {

        alertDialog.addItem(mCtx.getString(R.string.text_copy), new CustomAlertDialog.onSeparateItemClickListener() {
            @Override
            public void onClick() {
                // An image that is already downloaded is copied from its source path at once.
                // Otherwise a download starts and the copy happens in its success callback; a
                // failed download copies nothing and shows nothing.
                NIMImageMessage message = (NIMImageMessage) commonMessage;
                NIMDownloadUtil downloadUtil = new NIMDownloadUtil(message.getIMMessage());
                if (downloadUtil.isDownloaded()){
                    String imagPath = message.getSourcePath();
                    ImageCopyPastUtil.insertImageToClipboard(mCtx, imagPath);
                }else {
                    downloadUtil.setVideoDownLoadListener(new NIMDownloadUtil.NIMDownLoadListener() {
                        @Override
                        public void progress(String msgId, long total, long download) {

                        }

                        @Override
                        public void succeed(IMMessage message) {
                            ImageCopyPastUtil.insertImageToClipboard(mCtx, ((NIMImageMessage)commonMessage).getSourcePath());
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
     * 切换听筒/扬声器播放模式
     */
    private void longClickItemEarphoneMode(final CommonMessage commonMessage, CustomAlertDialog alertDialog) {

        // The label and the toggle both read the PlayMode preference, which defaults to true. The
        // label therefore describes the mode a tap will switch to, and the tap stores the inverse
        // of the current value.
        alertDialog.addItem(ShareUtils.getSingleData(mCtx, "PlayMode", true) ? mCtx.getString(R.string.earphone_mode) : mCtx.getString(R.string.loudspeaker_mode),
                new CustomAlertDialog.onSeparateItemClickListener() {
            @Override
            public void onClick() {
                ShareUtils.saveSingleData(mCtx, "PlayMode", !ShareUtils.getSingleData(mCtx, "PlayMode", true));
            }
        });
    }
    /**
     * 语音转文字逻辑
     * @param commonMessage
     * @param alertDialog
     */
    private void longClickItemSpeechToText(final CommonMessage commonMessage, CustomAlertDialog alertDialog) {

        // The item hands the message to the listener's voiceTrans. The message must be an
        // NIMAudioMessage for the cast to succeed. Without a listener the tap does nothing.
        alertDialog.addItem(mCtx.getString(R.string.speech_to_text), new CustomAlertDialog.onSeparateItemClickListener() {
            @Override
            public void onClick() {

                if (adapterListener != null){
                    NIMAudioMessage audioMessage = (NIMAudioMessage) commonMessage;
                    adapterListener.voiceTrans(audioMessage);
                }
            }
        });
    }
    /**
     * 转发信息
     */

    private void longClickItemRelay(final CommonMessage item, CustomAlertDialog alertDialog) {
        alertDialog.addItem(mCtx.getString(R.string.text_relay), new CustomAlertDialog.onSeparateItemClickListener() {
            @Override
            public void onClick() {
                // Announcements are forwarded as a new team text message built by
                // AnnouncementToTextMsg. Every other type forwards its own IMMessage.
                if (item.getIMMessage().getMsgType() == MsgTypeEnum.notification){
                    ImForwardMsgActivity.navToForward((Activity) mCtx,AnnouncementToTextMsg(item));
                }else {
                    ImForwardMsgActivity.navToForward((Activity) mCtx, item.getIMMessage());
                }

            }
        });
    }

    private IMMessage AnnouncementToTextMsg(CommonMessage announcementMsg) {

        // The copy keeps the announcement text and the original sender account, with Team as the
        // session type and null as the last argument to IMMessageFactory.textMessage. The original
        // notification is left unchanged.
        NIMNotification notification = (NIMNotification) announcementMsg;
        String announcement = notification.getAnnouncement();
        IMMessage newMsg = IMMessageFactory.textMessage(announcement,announcementMsg.getIMMessage().getFromAccount(),SessionTypeEnum.Team,null);

        return newMsg;
    }

    /**
     * 删除信息
     */
    private void longClickItemDelete(final int position, CustomAlertDialog alertDialog, final CommonMessage selectedItem) {

        alertDialog.addItem(mCtx.getString(R.string.text_delte), new CustomAlertDialog.onSeparateItemClickListener() {
            @Override
            public void onClick() {
                // The delete only happens after confirmation. It reuses deleteMsg with a one-item
                // list, so single and multiple deletes take the same path.
                DialogUtil.showConfirm(mCtx, "删除记录", "确定要删除该条消息吗?", "确定", "取消", new DialogUtil.OnConfirmLister() {
                    @Override
                    public void onConfirmClick(int which) {
                        List<CommonMessage> deletes = new ArrayList<CommonMessage>();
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
     * 多选
     */
    private void longClickItemMore(final int position, CustomAlertDialog alertDialog, final CommonMessage selectedItem){
        // The More item turns on the activity's multi-select bar through a cast to
        // SearchMessageResultActivity. It then marks the pressed message as selected, rebinds its
        // row and adds it to seletedList. The bottom icon is updated last, so it already sees the
        // new entry.
        alertDialog.addItem(mCtx.getString(R.string.text_more), new CustomAlertDialog.onSeparateItemClickListener() {
            @Override
            public void onClick() {
                //底部按钮的显示
                ((SearchMessageResultActivity)mCtx).switchLongclickMoreBar(true);
                //选中当前item
                messageList.get(position).setSelect(true);
                notifyItemChanged(position);
                seletedList.add(selectedItem);
                //对底部的view icon进行处理
                switchButtonIcon();
            }
        });
    }

    /**
     * 翻译逻辑
     */
    private void longClickItemTranslate(final CommonMessage message, final int position, CustomAlertDialog alertDialog) {

        // A message that already has a translation offers to undo it, which clears the stored text
        // and rebinds the row. Otherwise it offers to translate.
        String translate = message.getTranslate();

        if (translate != null && !TextUtils.isEmpty(translate)) { //包含已翻译内容
            alertDialog.addItem(mCtx.getString(R.string.text_undotrans), new CustomAlertDialog.onSeparateItemClickListener() {
                @Override
                public void onClick() {
                    message.setTranslate(null);
                    notifyItemChanged(position);
                }
            });
        }else {
            alertDialog.addItem(mCtx.getString(R.string.text_trans), new CustomAlertDialog.onSeparateItemClickListener() {
                @Override
                public void onClick() {
                    doTranslation(message, position);
                }
            });
        }
    }

    /**
     * 撤回消息
     */
    private void longClickRevocation(final CommonMessage message, final int position, CustomAlertDialog alertDialog) {

        // Revoke is offered only for the user's own messages that are not still sending. The
        // activity's revokeMessage receives the IMMessage and the position at which the menu was
        // opened.
        if ((null != message) && message.isSelf()){
            if (message.getStatusEnum() != MsgStatusEnum.sending){
                alertDialog.addItem(mCtx.getString(R.string.message_revocation), new CustomAlertDialog.onSeparateItemClickListener() {
                    @Override
                    public void onClick() {
                        ((SearchMessageResultActivity)mCtx).revokeMessage(message.getIMMessage(),position);
                    }
                });
            }
        }
    }

    /**
     * 文字list按长点弹出显示框中翻译的监听
     */
    private void doTranslation(final CommonMessage message, final int position) {
        // The source is the raw content, or the announcement text for notifications. On success,
        // the bean's toString passes through ToDBC, is stored on the message and the row is
        // rebound to show it. Failure code -1 shows the too-long toast; any other code shows a
        // generic failure toast.
        if (impl == null){
            impl = new TranslateEnAndChImpl();
        }
        String sourceString = message.getIMMessage().getContent();

        if (message.getIMMessage().getMsgType() == MsgTypeEnum.notification){
            NIMNotification notification = (NIMNotification) message;
            sourceString = notification.getAnnouncement();

        }

        impl.translateStringByUd(mCtx, sourceString, new OnTranslateListener() {
            @Override
            public void translateSuccess(TranslationBean translationBean) {
                String translated = StringUtils.getInstance().ToDBC(translationBean.toString());
                message.setTranslate(translated);
                notifyItemChanged(position);
            }

            @Override
            public void translateFailed(int failedCode, String des) {
                if (-1 == failedCode) {
                    DialogUtil.showToast(mCtx, "翻译内容过长，已超过4000字符");
                } else {
                    DialogUtil.showToast(mCtx, "翻译失败");
                }
            }
        });
    }

    /**
     * Images no larger than max (120 dp in pixels) on both sides keep their size; otherwise the
     * longer side relative to max becomes max and the other keeps the ratio. With max 240, 480x320
     * becomes 240x160, and 100x600 becomes 40x240. A zero side is safe here: the division always
     * uses the side that exceeds max.
     */
    private void resetImageSize(BubbleImageView imageView,int width,int height){

        int max = DeviceUtil.dip2px(120);

        ViewGroup.LayoutParams params = imageView.getLayoutParams();

        if (height <= max && width <= max){
            params.width = width;
            params.height = height;
        }else {
            float scaleH = (float) height / max;
            float scaleW = (float) width / max;
            if (scaleW >= scaleH){
                params.width = max;
                params.height = max * height / width;
            }else {
                params.width = max * width / height;
                params.height = max;
            }
        }
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

    }


    /**
     * This updates the progress of a row that is already bound, without a rebind. Sent rows except
     * voice rows get the sending bar set, and received file rows get the download bar set. At
     * exactly 100 the bar is hidden.
     */
    public void refreshProgress(RecyclerView.ViewHolder viewHolder, int postion, int percent) {
        if (viewHolder instanceof SendHolder){

            if (viewHolder instanceof SearchResultAdapter.SendVoiceHolder){
                return ;
            }
            SendHolder sendHolder = (SendHolder)viewHolder;
            sendHolder.sending.setProgress(percent);
            if (percent == 100){
                sendHolder.sending.setVisibility(View.GONE);
            }

        }else if (viewHolder instanceof ReceiveFileHolder){

            ReceiveFileHolder receiveFileHolder = (ReceiveFileHolder) viewHolder;
            receiveFileHolder.receiveProgressBar.setProgress(percent);
            if (percent == 100){
                receiveFileHolder.receiveProgressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置adapter接口的监听
     * @param adapterListener
     */
    public void setAdapterListener(OnClickAdapterListener adapterListener) {
        // Pass null to drop callbacks; every use checks for it.
        this.adapterListener = adapterListener;
    }

    /**
     * Callbacks from the adapter to its screen. None of them are required, because the adapter
     * checks for a null listener before each call.
     */
    public interface OnClickAdapterListener{
        /**
         * 转发消息之后，将多选取消
         */
        void forwardMoreFinished();

        /**
         * 语音转换为文字
         * @param audioMessage
         */
        void voiceTrans(NIMAudioMessage audioMessage);

        /**
         * 重新发送消息
         * @param imMessage
         * @param position
         */
        void reSendMessage(IMMessage imMessage,int position);

        /**
         * @消息点击
         * @param userId
         * @param userName
         */
        void aiteMember(String userId, String userName);

        /**
         * Called with true when at least one message is selected and false when the selection
         * becomes empty.
         */
        void changeBottomIcon(boolean show);
    }

    /**
     * 长按多选取消事件的处理
     * @param
     */
    public void clearLongclickMore() {

        // Each selected message still in the list has its flag cleared and its row rebound.
        // Messages no longer in the list are skipped. The list is emptied only after the loop, so
        // the loop never changes the collection it iterates.
        for (CommonMessage message: seletedList) {
            if (messageList.contains(message)){
                message.setSelect(false);
                int position = messageList.indexOf(message);
                notifyItemChanged(position);
            }
        }
        if (seletedList != null){
            seletedList.clear();
        }

    }

    /**
     * 转发多条消息
     */
    public void longClickMoreForward() {

        // The forward item converts selected announcements to text messages and keeps the other
        // messages as they are, in selection order. It calls forwardMoreFinished before opening
        // the forward screen. The cancel item only dismisses the dialog.
        final CustomAlertDialog alertDialog = new CustomAlertDialog(mCtx);
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(true);

        alertDialog.addItem(mCtx.getString(R.string.forward_by_step), new CustomAlertDialog.onSeparateItemClickListener() {
            @Override
            public void onClick() {
                List<IMMessage> selected = new ArrayList<IMMessage>();
                for (CommonMessage commonMessage : seletedList) {
                    if (commonMessage.getIMMessage().getMsgType() == MsgTypeEnum.notification){
                        IMMessage message = AnnouncementToTextMsg(commonMessage);
                        selected.add(message);
                    }else {
                        selected.add(commonMessage.getIMMessage());
                    }
                }
                if (adapterListener != null){
                    adapterListener.forwardMoreFinished();
                }
                ImForwardMsgActivity.navToForward((Activity) mCtx,selected,0);

            }
        });

        alertDialog.addItem(mCtx.getString(R.string.cancel), new CustomAlertDialog.onSeparateItemClickListener() {
            @Override
            public void onClick() {

                alertDialog.dismiss();
            }
        });

        alertDialog.show();

    }

    /**
     * 删除多条信息
     * @param
     */
    public void longClickMoreDelete() {
        // deleteMsg iterates seletedList and removes entries only from messageList, so the list is
        // cleared only after the loop has finished.
        deleteMsg(seletedList);
        seletedList.clear();
    }

    /**
     * 将删除的消息从数据库中删除
     */

    private void deleteMsg(List<CommonMessage> deleteMsgs) {
        // Each message is removed from the shared list if present, deleted from NIM chat history
        // and announced through CustomEvent. A message missing from the list is still deleted from
        // history. One full rebind follows the loop, because positions after a removed row have
        // shifted.
        for (CommonMessage msg: deleteMsgs) {
            if (messageList.contains(msg)){
                messageList.remove(msg);
            }
            NIMClient.getService(MsgService.class).deleteChattingHistory(msg.getIMMessage());

            CustomEvent.getInstance().deleteMessage(msg);
        }
        notifyDataSetChanged();
    }

    /**
     * 返回选中消息的数量
     * @return
     */
    public int getSelectedSize() {
        // The count of entries in seletedList, which can differ from the number of checked boxes
        // after refreshSelect(false) or a delete.
        return seletedList.size();
    }

    /**
     * 公用viewHolder
     */
    class Holder extends RecyclerView.ViewHolder {

        /**
         * Every row holder extends this class, so onBindViewHolder can cast any holder to Holder
         * for the timestamp, group layout and select box. selectBox and selectShelter stay null
         * unless a subclass looks them up, and showLClickSelectBox treats that as not selectable.
         */
        public TextView timeStamp;
        public CheckBox selectBox;
        public RelativeLayout selectShelter;
        public LinearLayout groupView;
        public Holder(View itemView) {
            super(itemView);
            timeStamp = (TextView) itemView.findViewById(R.id.timestamp);
            groupView = (LinearLayout) itemView.findViewById(R.id.ll_parent_group);
        }
    }

    /**
     * Looks up only the system text view. It sets no select views, so showLClickSelectBox skips
     * it.
     */
    class CustomHolder extends Holder{

        TextView descriptionTV;

        public CustomHolder(View itemView) {
            super(itemView);

            descriptionTV = (TextView) itemView.findViewById(R.id.tv_system_msg);
        }
    }

    /**
     * 公用sendViewHolder
     */
    class SendHolder extends Holder{

        /**
         * Common parent of own-message holders, used by showStatus, the resend handling and
         * refreshProgress. Subclasses look up failure, sending and readState from their own
         * layouts.
         */
        public ImageView failure;
        TextView readState;
        public ProgressBarContainer sending;

        public SendHolder(View itemView) {
            super(itemView);

        }
    }

    //实时语音接收
    private class ReceiveAvChatHolder extends Holder{

        /**
         * parentGroupView is found by the same id as the inherited groupView.
         */
        LinearLayout parentGroupView;
        TextView chatContentView;
        ImageView chatTypeView;
        CustomRoundView chatHeadView;

        public ReceiveAvChatHolder(View itemView) {
            super(itemView);
            selectBox = (CheckBox) itemView.findViewById(R.id.select_box);
            selectShelter = (RelativeLayout) itemView.findViewById(R.id.select_shelter);
            parentGroupView = (LinearLayout) itemView.findViewById(R.id.ll_parent_group);
            chatContentView = (TextView) itemView.findViewById(R.id.tv_av_chat_content);
            chatTypeView = (ImageView) itemView.findViewById(R.id.iv_av_chat_type);
            chatHeadView = (CustomRoundView) itemView.findViewById(R.id.iv_userhead);
        }
    }

    //实时语音发送
    private class SendAvChatHolder extends Holder{

        /**
         * Identical lookups to the received call holder, applied to the sent layout.
         */
        LinearLayout parentGroupView;
        TextView chatContentView;
        ImageView chatTypeView;
        CustomRoundView chatHeadView;

        public SendAvChatHolder(View itemView) {
            super(itemView);
            selectBox = (CheckBox) itemView.findViewById(R.id.select_box);
            selectShelter = (RelativeLayout) itemView.findViewById(R.id.select_shelter);
            parentGroupView = (LinearLayout) itemView.findViewById(R.id.ll_parent_group);
            chatContentView = (TextView) itemView.findViewById(R.id.tv_av_chat_content);
            chatTypeView = (ImageView) itemView.findViewById(R.id.iv_av_chat_type);
            chatHeadView = (CustomRoundView) itemView.findViewById(R.id.iv_userhead);
        }
    }

    /**
     * 红色分割线的holder
     */
    class MsgDividerHolder extends Holder{

        /**
         * Holds only the divider text. It has no select views, so divider rows cannot be selected.
         */
        TextView dividerText;

        public MsgDividerHolder(View itemView) {
            super(itemView);

            dividerText = (TextView) itemView.findViewById(R.id.divider_text);
        }
    }

    /**
     * 实时语音断开连接的holder
     */
    class AvChatDissconnectHolder extends Holder{

        /**
         * Reads tv_system_msg from row_system_msg, the layout shared with system rows.
         */
        TextView dividerText;

        public AvChatDissconnectHolder(View itemView) {
            super(itemView);
            dividerText = (TextView) itemView.findViewById(R.id.tv_system_msg);
        }
    }

    /**
     * 接收到群公告的holder
     */

    class ReceiveAnnouncementHolder extends Holder{

        /**
         * contentLayout is looked up, but this adapter's bind code does not use it.
         */
        CustomRoundView headerIconIv;
        TextView nickNameTv;
        TextView announcementTv;
        LinearLayout translateAreaLayout;
        TextView translateTv;
        LinearLayout contentLayout;

        public ReceiveAnnouncementHolder(View itemView) {
            super(itemView);
            selectBox = (CheckBox) itemView.findViewById(R.id.select_box);
            selectShelter = (RelativeLayout) itemView.findViewById(R.id.select_shelter);
            headerIconIv = (CustomRoundView) itemView.findViewById(R.id.iv_userhead);
            nickNameTv = (TextView) itemView.findViewById(R.id.tv_nickname);
            announcementTv = (TextView) itemView.findViewById(R.id.tv_chatcontent);
            translateAreaLayout = (LinearLayout) itemView.findViewById(R.id.ll_translate);
            translateTv = (TextView) itemView.findViewById(R.id.tv_translate);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.ll_content);
        }
    }

    /**
     * 发送到群公告的holder
     */
    class SendAnnouncementHolder extends SendHolder{

        /**
         * As a SendHolder it also gets sending and failure, so showStatus and the resend handling
         * can run for sent announcements.
         */
        CustomRoundView headerIconIv;
        TextView announcementTv;
        LinearLayout translateAreaLayout;
        TextView translateTv;
        LinearLayout contentLayout;

        public SendAnnouncementHolder(View itemView) {
            super(itemView);
            selectBox = (CheckBox) itemView.findViewById(R.id.select_box);
            selectShelter = (RelativeLayout) itemView.findViewById(R.id.select_shelter);
            headerIconIv = (CustomRoundView) itemView.findViewById(R.id.iv_userhead);
            announcementTv = (TextView) itemView.findViewById(R.id.tv_chatcontent);
            translateAreaLayout = (LinearLayout) itemView.findViewById(R.id.ll_translate);
            translateTv = (TextView) itemView.findViewById(R.id.tv_translate);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.ll_content);
            sending = (ProgressBarContainer) itemView.findViewById(R.id.pb_sending);
            failure = (ImageView) itemView.findViewById(R.id.msg_status);
        }
    }
    /**
     * 接收到文件的viewHolder
     */

    class ReceiveFileHolder extends Holder{

        /**
         * fileOp receives both the open-or-download tap and the long-press menu.
         * receiveProgressBar is also driven from outside through refreshProgress.
         */
        CustomRoundView headerIconIv;

        TextView nickNameTv;

        TextView fileNameTv;

        TextView fileSizeTv;
        TextView fileOpTip;

        LinearLayout fileOp;

        ProgressBarContainer receiveProgressBar;

        public ReceiveFileHolder(View itemView) {
            super(itemView);
            selectBox = (CheckBox) itemView.findViewById(R.id.select_box);
            selectShelter = (RelativeLayout) itemView.findViewById(R.id.select_shelter);
            headerIconIv = (CustomRoundView) itemView.findViewById(R.id.iv_userhead);
            nickNameTv = (TextView) itemView.findViewById(R.id.tv_nickname);
            fileNameTv = (TextView) itemView.findViewById(R.id.tv_fileName);
            fileSizeTv = (TextView) itemView.findViewById(R.id.tv_filesize);
            fileOpTip = (TextView) itemView.findViewById(R.id.tv_tip);
            fileOp = (LinearLayout) itemView.findViewById(R.id.row_recv_pic);
            receiveProgressBar = (ProgressBarContainer) itemView.findViewById(R.id.pb_progress);
        }
    }

    /**
     * 发送文件的viewHolder
     */

    class SendFileHolder extends SendHolder{

        /**
         * Here fileOp is a RelativeLayout, while the received file layout uses a LinearLayout
         * under the same id. Each cast must match its own layout file.
         */
        CustomRoundView headerIconIv;

        TextView fileNameTv;

        TextView fileSizeTv;
        TextView fileOpTip;

        RelativeLayout fileOp;

        public SendFileHolder(View itemView) {
            super(itemView);
            selectBox = (CheckBox) itemView.findViewById(R.id.select_box);
            selectShelter = (RelativeLayout) itemView.findViewById(R.id.select_shelter);
            headerIconIv = (CustomRoundView) itemView.findViewById(R.id.iv_userhead);
            fileNameTv = (TextView) itemView.findViewById(R.id.tv_fileName);
            fileSizeTv = (TextView) itemView.findViewById(R.id.tv_filesize);
            fileOpTip = (TextView) itemView.findViewById(R.id.tv_tip);
            fileOp = (RelativeLayout) itemView.findViewById(R.id.row_recv_pic);
            sending = (ProgressBarContainer) itemView.findViewById(R.id.pb_sending);
            failure = (ImageView) itemView.findViewById(R.id.msg_status);
            readState = (TextView) itemView.findViewById(R.id.readState);
        }
    }


    /**
     * 接收到语音的viewHolder
     */

    class ReceiveVoiceHolder extends Holder{

        /**
         * voiceImgIv's background must be an AnimationDrawable, because onBindViewHolder casts it
         * to drive the playing animation.
         */
        ImageView voiceImgIv;

        RelativeLayout voiceAreaLayout;
        CustomRoundView headerIconIv;
        TextView nickNameTv;
        TextView voiceLengthTv;
        ProgressBar sending;
        ImageView failure;
        ImageView readStatusIv;

        public ReceiveVoiceHolder(View itemView) {
            super(itemView);
            selectBox = (CheckBox) itemView.findViewById(R.id.select_box);
            selectShelter = (RelativeLayout) itemView.findViewById(R.id.select_shelter);
            voiceImgIv = (ImageView) itemView.findViewById(R.id.iv_voice);
            voiceAreaLayout = (RelativeLayout) itemView.findViewById(R.id.rl_voice);
            headerIconIv = (CustomRoundView) itemView.findViewById(R.id.iv_userhead);
            nickNameTv = (TextView) itemView.findViewById(R.id.tv_nickname);
            voiceLengthTv = (TextView) itemView.findViewById(R.id.tv_length);
            sending = (ProgressBar) itemView.findViewById(R.id.pb_sending);
            failure = (ImageView) itemView.findViewById(R.id.msg_status);
            readStatusIv = (ImageView) itemView.findViewById(R.id.iv_unread_voice);
        }
    }

    /**
     * 发送语音的viewHolder
     */

    class SendVoiceHolder extends SendHolder{

        /**
         * refreshProgress skips this holder, so voice rows never get their progress bar updated
         * from outside.
         */
        ImageView voiceImgIv;
        RelativeLayout voiceAreaLayout;
        CustomRoundView headerIconIv;
        TextView voiceLengthTv;
        ImageView readStatusIv;

        public SendVoiceHolder(View itemView) {
            super(itemView);
            selectBox = (CheckBox) itemView.findViewById(R.id.select_box);
            selectShelter = (RelativeLayout) itemView.findViewById(R.id.select_shelter);
            voiceImgIv = (ImageView) itemView.findViewById(R.id.iv_voice);
            voiceAreaLayout = (RelativeLayout) itemView.findViewById(R.id.rl_voice);
            headerIconIv = (CustomRoundView) itemView.findViewById(R.id.iv_userhead);
            voiceLengthTv = (TextView) itemView.findViewById(R.id.tv_length);
            readStatusIv = (ImageView) itemView.findViewById(R.id.iv_unread_voice);
            sending = (ProgressBarContainer) itemView.findViewById(R.id.pb_sending);
            failure = (ImageView) itemView.findViewById(R.id.msg_status);
            readState = (TextView) itemView.findViewById(R.id.readState);
        }
    }
    /**
     * 系统消息的viewHolder
     */

    class SystemHolder extends Holder{

        /**
         * Looks up only the system text view, for both revoke tips and plain notifications.
         */
        TextView systemOrderTv;

        public SystemHolder(View itemView) {
            super(itemView);

            systemOrderTv = (TextView) itemView.findViewById(R.id.tv_system_msg);
        }
    }
    /**
     * 接收到视频的viewHolder
     */

    class ReceiveVedioHolder extends Holder{

        /**
         * failure is looked up, but the received video bind does not touch it.
         */
        BubbleImageView vedioHeadImgIv;
        CustomRoundView headerIconIv;
        TextView nickNameTv;
        ImageView failure;
        TextView videoSizeTv;
        RelativeLayout videoArea;

        public ReceiveVedioHolder(View itemView) {
            super(itemView);
            selectBox = (CheckBox) itemView.findViewById(R.id.select_box);
            selectShelter = (RelativeLayout) itemView.findViewById(R.id.select_shelter);
            vedioHeadImgIv = (BubbleImageView) itemView.findViewById(R.id.iv_sendVedio);
            headerIconIv = (CustomRoundView) itemView.findViewById(R.id.iv_userhead);
            nickNameTv = (TextView) itemView.findViewById(R.id.tv_nickname);
            failure = (ImageView) itemView.findViewById(R.id.msg_status);
            videoSizeTv = (TextView) itemView.findViewById(R.id.tv_vedio_size);
            videoArea = (RelativeLayout)itemView.findViewById(R.id.rl_picture);
        }
    }

    /**
     * 发送视频的viewHolder
     */

    class SendVedioHolder extends SendHolder{

        /**
         * videoArea receives both the play tap and the long-press menu.
         */
        BubbleImageView vedioHeadImgIv;
        CustomRoundView headerIconIv;
        TextView videoSizeTv;
        RelativeLayout videoArea;

        public SendVedioHolder(View itemView) {
            super(itemView);
            selectBox = (CheckBox) itemView.findViewById(R.id.select_box);
            selectShelter = (RelativeLayout) itemView.findViewById(R.id.select_shelter);
            vedioHeadImgIv = (BubbleImageView) itemView.findViewById(R.id.iv_sendVedio);
            headerIconIv = (CustomRoundView) itemView.findViewById(R.id.iv_userhead);
            videoSizeTv = (TextView) itemView.findViewById(R.id.tv_vedio_size);
            sending = (ProgressBarContainer) itemView.findViewById(R.id.pb_sending);
            failure = (ImageView) itemView.findViewById(R.id.msg_status);
            videoArea = (RelativeLayout)itemView.findViewById(R.id.rl_picture);
            readState = (TextView) itemView.findViewById(R.id.readState);
        }
    }

    /**
     * 接收到位置信息的viewHolder
     */

    class ReceiveLocationHolder extends Holder{

        /**
         * The location image view is looked up but not loaded by this adapter; only the address
         * text and the click area are bound.
         */
        BubbleImageView locationImgIv;
        CustomRoundView headerIconIv;
        TextView nickNameTv;
        ImageView failure;
        TextView locationDesTv;
        RelativeLayout contentArea;

        public ReceiveLocationHolder(View itemView) {
            super(itemView);
            selectBox = (CheckBox) itemView.findViewById(R.id.select_box);
            selectShelter = (RelativeLayout) itemView.findViewById(R.id.select_shelter);
            locationImgIv = (BubbleImageView) itemView.findViewById(R.id.iv_sendLocation);
            headerIconIv = (CustomRoundView) itemView.findViewById(R.id.iv_userhead);
            nickNameTv = (TextView) itemView.findViewById(R.id.tv_nickname);
            failure = (ImageView) itemView.findViewById(R.id.msg_status);
            locationDesTv = (TextView) itemView.findViewById(R.id.tv_location_desc);
            contentArea = (RelativeLayout)itemView.findViewById(R.id.rl_picture);
        }
    }

    /**
     * 发送位置消息的viewHolder
     */

    class SendLocationHolder extends SendHolder{

        /**
         * contentArea shares the rl_picture id used by the image and video layouts. It gets the
         * map tap and the long-press menu.
         */
        BubbleImageView locationImgIv;
        CustomRoundView headerIconIv;
        TextView locationDesTv;
        RelativeLayout contentArea;

        public SendLocationHolder(View itemView) {
            super(itemView);
            selectBox = (CheckBox) itemView.findViewById(R.id.select_box);
            selectShelter = (RelativeLayout) itemView.findViewById(R.id.select_shelter);
            locationImgIv = (BubbleImageView) itemView.findViewById(R.id.iv_sendLocation);
            headerIconIv = (CustomRoundView) itemView.findViewById(R.id.iv_userhead);
            locationDesTv = (TextView) itemView.findViewById(R.id.tv_location_desc);
            sending = (ProgressBarContainer) itemView.findViewById(R.id.pb_sending);
            failure = (ImageView) itemView.findViewById(R.id.msg_status);
            contentArea = (RelativeLayout)itemView.findViewById(R.id.rl_picture);
            readState = (TextView) itemView.findViewById(R.id.readState);
        }
    }

    /**
     * 接受到图片的viewHolder
     */

    class ReceiveImgHolder extends Holder{

        /**
         * picArea, sending and failure are looked up, but the received image bind uses only
         * receiveImg, the avatar and the nickname.
         */
        BubbleImageView receiveImg;
        CustomRoundView headIconIv;
        TextView nickNameTv;
        ProgressBar sending;
        ImageView failure;
        RelativeLayout picArea;

        public ReceiveImgHolder(View itemView) {
            super(itemView);
            selectBox = (CheckBox) itemView.findViewById(R.id.select_box);
            selectShelter = (RelativeLayout) itemView.findViewById(R.id.select_shelter);
            receiveImg = (BubbleImageView) itemView.findViewById(R.id.iv_sendPicture);
            headIconIv = (CustomRoundView) itemView.findViewById(R.id.iv_userhead);
            nickNameTv = (TextView) itemView.findViewById(R.id.tv_nickname);
            sending = (ProgressBar) itemView.findViewById(R.id.pb_sending);
            failure = (ImageView) itemView.findViewById(R.id.msg_status);
            picArea = (RelativeLayout)itemView.findViewById(R.id.rl_picture);
        }
    }

    /**
     * 发送图片消息的viewHolder
     */

    class SendImgHolder extends SendHolder{

        /**
         * sendImg gets the thumbnail, the preview tap and the long-press menu. The inherited
         * sending bar shows upload progress through showStatus and refreshProgress.
         */
        BubbleImageView sendImg;

        CustomRoundView headIconIv;

        RelativeLayout picArea;


        public SendImgHolder(View itemView) {
            super(itemView);
            selectBox = (CheckBox) itemView.findViewById(R.id.select_box);
            selectShelter = (RelativeLayout) itemView.findViewById(R.id.select_shelter);
            sendImg = (BubbleImageView) itemView.findViewById(R.id.iv_sendPicture);
            headIconIv = (CustomRoundView) itemView.findViewById(R.id.iv_userhead);
            sending = (ProgressBarContainer) itemView.findViewById(R.id.pb_sending);
            failure = (ImageView) itemView.findViewById(R.id.msg_status);
            picArea = (RelativeLayout)itemView.findViewById(R.id.rl_picture);
            readState = (TextView) itemView.findViewById(R.id.readState);

        }
    }

    /**
     * 接收到文字消息的viewHolder
     */
    class ReceiveTextHolder extends Holder{

        /**
         * sending and failure are looked up for this received row, but only the sent rows' status
         * handling uses those views.
         */
        ProgressBar sending;
        ImageView failure;
        CustomRoundView headIconIv;
        TextView nickNameTv;
        TextView messageTv;
        LinearLayout translateLayout;
        TextView transTv;
        LinearLayout contentLayout;
        ImageView expandEmoji;

        public ReceiveTextHolder(View itemView) {

            super(itemView);
            selectBox = (CheckBox) itemView.findViewById(R.id.select_box);
            selectShelter = (RelativeLayout) itemView.findViewById(R.id.select_shelter);
            sending = (ProgressBar) itemView.findViewById(R.id.pb_sending);
            failure = (ImageView) itemView.findViewById(R.id.msg_status);
            headIconIv = (CustomRoundView) itemView.findViewById(R.id.iv_userhead);
            nickNameTv = (TextView) itemView.findViewById(R.id.tv_nickname);
            messageTv = (TextView) itemView.findViewById(R.id.tv_chatcontent);
            translateLayout = (LinearLayout) itemView.findViewById(R.id.ll_translate);
            transTv = (TextView) itemView.findViewById(R.id.tv_translate);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.ll_content);
            expandEmoji = (ImageView)itemView.findViewById(R.id.expand_emoji);
        }
    }

    /**
     * 发送文字消息的ViewHolder
     */

    class SendTextHolder extends SendHolder{

        /**
         * translateLayout is a RelativeLayout here but a LinearLayout in the received text holder,
         * so each cast must match its own layout file.
         */
        CustomRoundView headIconIv;
        TextView messageTv;
        RelativeLayout translateLayout;
        TextView transTv;
        LinearLayout contentLayout;
        ImageView expandEmoji;

        public SendTextHolder(View itemView) {
            super(itemView);
            selectBox = (CheckBox) itemView.findViewById(R.id.select_box);
            selectShelter = (RelativeLayout) itemView.findViewById(R.id.select_shelter);
            headIconIv = (CustomRoundView) itemView.findViewById(R.id.iv_userhead);
            messageTv = (TextView) itemView.findViewById(R.id.tv_chatcontent);
            translateLayout = (RelativeLayout) itemView.findViewById(R.id.ll_translate);
            transTv = (TextView) itemView.findViewById(R.id.tv_translate);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.ll_content);
            sending = (ProgressBarContainer) itemView.findViewById(R.id.pb_sending);
            failure = (ImageView) itemView.findViewById(R.id.msg_status);
            readState = (TextView) itemView.findViewById(R.id.readState);
            expandEmoji = (ImageView)itemView.findViewById(R.id.expand_emoji);
        }
    }
}
