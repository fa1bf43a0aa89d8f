/*
 * Acts as a pass-through screen opened from a notification. It reads the SDK's list of notified
 * messages from the intent, picks a destination by message type and sender account, starts it, and
 * finishes itself.
 */
package cn.talvotor.shell.unicomcenter.activity.message.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.common.MainGroupNewActivity;
import cn.talvotor.shell.unicomcenter.activity.common.views.activity.ScanLoginActivity;
import cn.talvotor.shell.unicomcenter.activity.login.LoadingActivity;
import cn.talvotor.shell.unicomcenter.activity.message.view.activity.ImChatActivity;
import cn.talvotor.shell.unicomcenter.activity.message.view.activity.ImNoticeActivity;
import cn.talvotor.shell.unicomcenter.activity.pushchat.MessageNotifyActivity;
import cn.talvotor.shell.unicomcenter.utils.netease.model.NIMCustomMessage;

import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.melderia.melderia_lib_v1.util.DebugUtil;

import java.util.ArrayList;

/**
 * 通知点击后的中转页，根据消息类型跳转到对应界面
 */
public class TempJumpActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temp_jump);
        Intent intent = getIntent();
        parseNotifyIntent(intent);
    }
    private void parseNotifyIntent(Intent intent) {
        DebugUtil.print_e("****parseNotifyIntent*****", "parseNotifyIntent");
        ArrayList<IMMessage> messages = (ArrayList<IMMessage>) intent.getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
        // Only a single message is routed to a specific screen. A missing extra, an empty list or
        // several messages all lead to LoadingActivity.
        if (messages != null&&messages.size()==1) {
            IMMessage message = messages.get(0);
            // Custom messages are routed by their sender account; any other type opens the chat
            // for the message's session id and session type.
            if (message.getMsgType() == MsgTypeEnum.custom){
                // The approval, report and notice senders each open the notice list for the
                // session, with their own title.
                if(message.getFromAccount().equals("approval")){
                    ImNoticeActivity.navToNoticesActivity(this, message.getSessionId(), "审批",0);
                }else if(message.getFromAccount().equals("report")){
                    ImNoticeActivity.navToNoticesActivity(this,message.getSessionId(),"工作报告",0);
                }else if(message.getFromAccount().equals("notice")){
                    ImNoticeActivity.navToNoticesActivity(this, message.getSessionId(), "公告",0);
                }else if(message.getFromAccount().equals("crm")){
                    Intent in = new Intent(this, MessageNotifyActivity.class);
                    startActivity(in);
                }else if(message.getFromAccount().equals("system")){
                    // A system message starts a login confirmation only when ext is "103",
                    // isInvalidate(5) returns true and the content is non-empty. The content is
                    // passed on as the login code; any other system message opens the main screen.
                    NIMCustomMessage app2PCMsg = new NIMCustomMessage(message);
                    String code = app2PCMsg.getContent();
                    if(app2PCMsg.getExt().equals("103") && app2PCMsg.isInvalidate(5) && !TextUtils.isEmpty(code)) {
                        ScanLoginActivity.submitLogin(this,1,code);
                    }else{
                        DebugUtil.print_e("****TempJumpActivity_确认登录*****", "TempJumpActivity");
                        Intent in = new Intent(this, MainGroupNewActivity.class);
                        startActivity(in);
                    }
                }else {
                    // Custom messages from any other sender also open the main screen.
                    DebugUtil.print_e("****TempJumpActivity_非确认登录*****", "TempJumpActivity");
                    Intent in = new Intent(this, MainGroupNewActivity.class);
                    startActivity(in);
                }
            } else {
                ImChatActivity.navToChat(this, message.getSessionId(), message.getSessionType());
            }
        }else {
            DebugUtil.print_e("****TempJumpActivity_message*****", "TempJumpActivity");
            Intent in = new Intent(this, LoadingActivity.class);
            startActivity(in);
        }
        // Reached on every branch, so this pass-through screen never stays on the back stack.
        TempJumpActivity.this.finish();

    }
}
