/*
 * An EditText for chat input that caps text at TEXT_WORD_COUNT characters and drops emoji through
 * an InputFilter, and that intercepts paste so an image path on the clipboard goes to a listener
 * instead of being pasted. In team sessions it reacts to a freshly typed '@' by querying the
 * team's members and opening a picker with their user ids. Every constructor installs the same
 * filter and watcher, and setChatAccount must be called first for the '@' handling to run, since
 * the watcher returns early while the session id or type is unset. Text changes are forwarded to
 * the listener set by setEventListener.
 */
package cn.talvotor.shell.unicomcenter.activity.message.view.inter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import cn.talvotor.shell.unicomcenter.activity.common.views.activity.OutputPhoneActivity;
import cn.talvotor.shell.unicomcenter.activity.message.view.activity.ImChatActivity;
import cn.talvotor.shell.unicomcenter.sqlitedb.GTHDBManager;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;
import cn.talvotor.shell.unicomcenter.utils.EasyUtils;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.netease.NIMLoginInfo;
import cn.talvotor.shell.unicomcenter.utils.netease.utils.ImageCopyPastUtil;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.melderia.melderia_lib_v1.util.DebugUtil;

import java.io.File;
import java.util.List;

/**
 * 功能：聊天输入框View，限制字数并支持粘贴图片和群聊@成员
 *
 */

public class IEditextChatView extends EditText  {

    /**
     * Session id of the current chat; while null or blank, afterTextChanged skips the '@' lookup.
     */
    private String mSessionId;
    /**
     * Constructor context, used for clipboard reads and progress dialogs, and cast to
     * ImChatActivity when opening the member picker; that cast sits inside a try, so any other
     * context type only prints the exception.
     */
    private Context mContext;

    //@相关
    private SessionTypeEnum mType;

    /**
     * Receiver of text-change and pasted-image events; when null, both are skipped and an image
     * paste falls back to normal paste.
     */
    private EditextEventListener mListener;

    /**
     * Maximum number of characters the filter lets the field hold.
     */
    public static final int TEXT_WORD_COUNT = 3000;

    public IEditextChatView(Context context) {
        super(context);
        mContext = context;
        // setFilters replaces the whole filter array, so an android:maxLength from XML would not
        // apply; the limit is enforced by MInputFilter instead.
        setFilters(new InputFilter[]{new MInputFilter()});
        addTextChangedListener(new EditTextWatcher());
    }

    public IEditextChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setFilters(new InputFilter[]{new MInputFilter()});
        addTextChangedListener(new EditTextWatcher());
    }

    public IEditextChatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        setFilters(new InputFilter[]{new MInputFilter()});
        addTextChangedListener(new EditTextWatcher());
    }

    //-------------------------------------字数限制----------------------------------------------
    class MInputFilter implements InputFilter {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                   int dstart, int dend) {
            // dest.length() also counts the span being replaced, so once the field holds 3000
            // characters even a replacement is refused.
            if (dest.length() >= TEXT_WORD_COUNT) { //总字数大于等于设定值时返回空字符
                source = "";
            } else if (EasyUtils.containsEmoji(source.toString())) {
                source = "";
            } else {
                // Room left in the field; with 2990 characters present, lastCount is 10.
                int lastCount = TEXT_WORD_COUNT - dest.length(); // 文本框3000字的限制
                if (lastCount <= 0) {
                    source = "";
                } else {
                    // Input longer than the room is cut to fit, e.g. 25 pasted characters with
                    // lastCount 10 keep the first 10, except text wrapped in '[' and ']', which is
                    // dropped whole instead of being cut.
                    if (source.length() > lastCount) {

                        if (source.toString().startsWith("[")
                                && source.toString().endsWith("]")) {
                            source = "";
                        } else {
                            source = source.subSequence(0, lastCount);
                        }
                    }
                }
            }

            // The framework inserts whatever is returned here, so an emptied source inserts
            // nothing.
            return source;
        }

    }
    //-------------------------------------监听问题----------------------------------------------
    public interface EditextEventListener {
        /**
         * Called for every edit, with the same arguments TextWatcher.onTextChanged receives.
         */
        void onTextChanged(CharSequence s, int start, int before, int count);

        /**
         * Receives the clipboard file path once a paste is recognised as an image.
         */
        void pastImage(String path);

    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // For paste, an image on the clipboard goes to the listener and false is returned without
        // calling super, so the default paste never runs; any other item, or a non-image
        // clipboard, takes the normal path.
        if (id == android.R.id.paste) {
            if (isImageClipboard()) {
                return false;
            }
        }
        return super.onTextContextMenuItem(id);
    }

    /**
     * Treats the clipboard text as a file path; it counts as an image only if the file exists,
     * BitmapFactory decodes it and a listener is set, and the listener is notified as a side
     * effect of this check.
     */
    private boolean isImageClipboard() {
        boolean bl = false;
        String url = ImageCopyPastUtil.getClipboard(mContext);
        if (url != null && !TextUtils.isEmpty(url.trim())) {
            File file = new File(url);
            if (file.exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decodes at a reduced size only to test that the file is an image, which keeps
                // memory use low.
                options.inSampleSize = 10;
                Bitmap bitmap = BitmapFactory.decodeFile(url, options);
                if (bitmap != null && mListener != null) {
                    mListener.pastImage(url);
                    bl = true;
                }
            }
        }
        return bl;
    }


    public void setEventListener(EditextEventListener listener){
        mListener = listener;
    }

    /**
     * Only SessionTypeEnum.Team enables the '@' member lookup, and only with a non-blank
     * sessionId.
     */
    public void setChatAccount(String sessionId, SessionTypeEnum mType) {
        this.mType = mType;
        mSessionId = sessionId;
    }

    class EditTextWatcher implements TextWatcher {

        /**
         * Text before the current edit, captured in beforeTextChanged so afterTextChanged can tell
         * growth from deletion.
         */
        private String mBefore;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (mListener != null)
                mListener.onTextChanged(s, start, before, count);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            mBefore = s.toString();
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Proceeds only when the field is non-empty and did not shrink, so deleting back to an
            // '@' does not reopen the picker; e.g. 'hi' to 'hi@' passes, but 'hi@x' to 'hi@' does
            // not.
            if (s != null && !TextUtils.isEmpty(s.toString()) && (TextUtils.isEmpty(mBefore)
                    || mBefore.length() <= s.toString().length())) {
                if (mType == null || mSessionId == null || TextUtils.isEmpty(mSessionId.trim()))
                {
                    return;
                }
                String etData = s.toString();
                int startS = getSelectionStart();
                int endS = getSelectionEnd();

                //只实现了群聊@功能
                if (mType == SessionTypeEnum.Team) {
                    // Needs a collapsed cursor that is not at the start, with '@' as the character
                    // just before it, so an '@' typed mid-text also triggers the lookup.
                    if (startS != 0 && startS == endS) {
                        if ("@".equals(etData.substring(startS - 1, startS))) {
                            // Progress is shown before the asynchronous team query and cancelled
                            // in each branch of the callback.
                            DialogUtil.showProgress(mContext);
                            NIMClient.getService(TeamService.class).queryMemberList(mSessionId)
                                    .setCallback(new RequestCallbackWrapper<List<TeamMember>>() {
                                        @Override
                                        public void onResult(int code, List<TeamMember> teamMemberList, Throwable exception) {
                                            // 200 is the success code; on any other code, the
                                            // exception message, or the code itself when no
                                            // exception is given, is logged.
                                            if (code == 200) {
                                                // Collects a comma-separated list of user ids, e.g.
                                                // members u1 and u2 give 'u1,u2'; the check below
                                                // skips a null member list or one with exactly one
                                                // member, which only cancels the progress.
                                                String memberIds = "";
                                                // 不显示自己
                                                String self = NIMLoginInfo.getLoginInfo();

                                                //---------查询群成员的Id---------------
                                                if (teamMemberList != null && 1 != teamMemberList.size()) {
                                                    // The logged-in account is skipped, and members with
                                                    // no cached Contact or an empty user id are left out
                                                    // of the list.
                                                    for (TeamMember info : teamMemberList) {
                                                        if (info.getAccount().equals(self)) {
                                                            continue;
                                                        }
                                                        Contact temp = GTHDBManager.getInstance().queryContactCacheByImId(info.getAccount());
                                                        if (temp != null &&
                                                                !TextUtils.isEmpty(temp.getUserId())) {
                                                            memberIds += temp.getUserId() + ",";
                                                        }
                                                    }
                                                    // Trims the trailing comma left by the loop; if no
                                                    // member resolved, memberIds stays empty and the
                                                    // picker still opens with it.
                                                    if (memberIds.endsWith(",")) {
                                                        memberIds = memberIds.substring(0, memberIds.length() - 1);
                                                    }
                                                    try {
                                                        // Opens the member picker through
                                                        // OutputPhoneActivity with the constant 7 and the id
                                                        // list; finally cancels the progress whether or not
                                                        // this throws.
                                                        OutputPhoneActivity.showOutputPhone((ImChatActivity) mContext, 7, memberIds);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    } finally {
                                                        DialogUtil.cancelProgress();
                                                    }
                                                } else {
                                                    DialogUtil.cancelProgress();
                                                }

                                            } else {
                                                DialogUtil.cancelProgress();
                                                DebugUtil.print_e("ImChatActivity://err_des:"
                                                        + (exception != null ? exception.getMessage() : String.valueOf(code)));
                                            }
                                        }
                                    });
                        }
                    }
                }
            }
        }
    }

}
