/*
 * Confirms forwarding one or more messages to a chosen conversation, and lets the user add a text
 * note that goes along with them. The constructor takes the target conversation and the list of
 * messages to forward. onCreate sizes the window, inflates the layout and fills in the avatar,
 * name and preview, then sets up the buttons. On send, the note becomes a text message appended to
 * that same list before the listener is called, so the caller reads the final list through its own
 * reference. A group target gets a built-in avatar chosen by NIMMessageFactory.getResourceId.
 */
package cn.talvotor.shell.unicomcenter.utils.netease.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.activity.message.model.pojo.NormalConversation;
import cn.talvotor.shell.unicomcenter.utils.ScreenUtil;
import cn.talvotor.shell.unicomcenter.utils.image.GlideImgManager;
import cn.talvotor.shell.unicomcenter.utils.netease.utils.IMMessageFactory;
import cn.talvotor.shell.unicomcenter.utils.netease.utils.NIMMessageFactory;
import cn.talvotor.shell.unicomcenter.widget.CustomRoundView;

import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

public class CustomForwardDialog extends AlertDialog {

    private CustomRoundView mHeader;
    private TextView mForwardTo;    //聊天对象昵称
    private TextView mForwardContext;   //转发内容
    private TextView mButtonSend;   //发送按钮
    private TextView mButtonCancel;  //取消按钮
    private EditText mForwardEdit;  //留言
    private OnclickForwardListener mListener;
    private NormalConversation mConversation;
    /**
     * This is the same list object the caller passed in. Appending the note message here changes
     * the caller's list too.
     */
    private List<IMMessage> oldImMeesages;   //转发消息，支持批量转发
    private Context mContext;
    private int mType;

    public CustomForwardDialog(Context context, NormalConversation conversation, List<IMMessage> oldMessage, int type) {
        super(context);
        this.mConversation = conversation;
        this.oldImMeesages = oldMessage;
        this.mContext = context;
        this.mType = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window dialogWindow = getWindow();
        // The background is transparent, so only the layout's own shape shows.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        // Clearing this flag lets the note EditText take input from the soft keyboard inside the
        // dialog window.
        dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // The dialog is 80% of the screen width, e.g. 864 px on a 1080 px screen.
        p.width = (int) (ScreenUtil.screenWidth * 0.8);
        dialogWindow.setAttributes(p);
        // The content view must be set before initView looks up its views, and initView must run
        // before initListener, which uses the buttons.
        setContentView(R.layout.dialog_custom_froward);
        initView();
        initListener();
    }

    private void initView() {
        mHeader = (CustomRoundView) findViewById(R.id.forward_header);
        mHeader.setmIsEqual(true);
        mForwardTo = (TextView) findViewById(R.id.forward_to);
        mForwardContext = (TextView) findViewById(R.id.forward_context);
        mButtonSend = (TextView) findViewById(R.id.forward_send);
        mButtonCancel = (TextView) findViewById(R.id.forward_cancle);
        mForwardEdit = (EditText) findViewById(R.id.forward_edit);
        showSendToInfo();
        showForwardMessageContent();
    }

    /**
     * 显示发送至聊天对象的信息
     */
    private void showSendToInfo() {
        // A P2P target shows its remote avatar, with default_face as the fallback. A group shows a
        // drawable picked from the first character of the conversation name.
        if (mConversation.getType() == SessionTypeEnum.P2P) {
            String userHeadImage = mConversation.getUserHeadImage();
            GlideImgManager.loadImage(mContext, userHeadImage, R.drawable.default_face, R.drawable.default_face, mHeader);
        } else {
            mHeader.setImageResource(NIMMessageFactory.getResourceId(mConversation.getName()));
        }
        mForwardTo.setText(mConversation.getName());
    }


    /**
     * 显示转发内容
     */
    private void showForwardMessageContent() {
        // Expects at least one message. With more than one, only a count is shown, e.g. three
        // messages give "[逐条转发]共3条消息"; with exactly one, its preview text is shown.
        if (oldImMeesages.size() > 1) {
            mForwardContext.setText("[逐条转发]" + "共" + oldImMeesages.size() + "条消息");
        } else {
            mForwardContext.setText(getMsgContext(oldImMeesages.get(0)));
        }
    }

    /**
     * 获取消息内容
     *
     * @param message
     * @return
     */
    private String getMsgContext(IMMessage message) {
        // A text message shows its content. Image, audio, video, file and location messages show a
        // bracketed label. Any other type shows an empty string.
        return message.getMsgType() == MsgTypeEnum.text ? message.getContent() : message.getMsgType() == MsgTypeEnum.image ? "[图片]" : message.getMsgType() == MsgTypeEnum.audio ?
                "[语音]" : message.getMsgType() == MsgTypeEnum.video ? "[视频]" : message.getMsgType() == MsgTypeEnum.file ? "[文件]" : message.getMsgType() == MsgTypeEnum.location ? "[位置]" : "";
    }

    private void initListener() {
        mButtonSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first. If a note was typed, it is then appended after the
                // forwarded messages in the shared list, and the listener is called last.
                dismiss();
                IMMessage textMessage = getLeaveWordMessage();
                if (textMessage != null) {
                    oldImMeesages.add(textMessage);
                }
                if (mListener != null) {
                    mListener.onClickSend();   //发送
                }
            }
        });
        mButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mListener != null) {
                    mListener.onClickCancel();
                }
            }
        });
    }

    /**
     * 获取留言
     */
    private IMMessage getLeaveWordMessage() {
        String editext = mForwardEdit.getText().toString();
        IMMessage textMessage = null;
        if (editext != null && !TextUtils.isEmpty(editext)) {
            // The push content names the sender; in a group it adds the group name, e.g. user "Li"
            // in group "Dev" gives "Li(Dev)".
            String pushContent;
            if (mConversation.getType() == SessionTypeEnum.P2P) {
                pushContent = WiseApplication.getUserName();
            } else {
                StringBuffer buffer = new StringBuffer();
                buffer.append(WiseApplication.getUserName());
                buffer.append("(");
                buffer.append(mConversation.getName());
                buffer.append(")");
                pushContent = buffer.toString();
            }
            // The message is built for this conversation's id and session type. An empty note
            // returns null, so nothing is appended.
            textMessage = IMMessageFactory.textMessage(editext, mConversation.getConversationId(), mConversation.getType(), pushContent);
        }
        return textMessage;
    }

    public void setOnclickForwardListener(OnclickForwardListener listener) {
        this.mListener = listener;
    }

    public interface OnclickForwardListener {
        public void onClickSend();

        public void onClickCancel();
    }
}
