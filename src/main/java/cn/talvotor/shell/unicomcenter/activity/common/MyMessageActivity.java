package cn.talvotor.shell.unicomcenter.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.pushchat.CommissionEventMsgActivity;
import cn.talvotor.shell.unicomcenter.activity.pushchat.MessageNotifyActivity;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;

/**
 * 消息中心（应用里的 "Notification"）：消息通知和待办事项两个入口
 */
@ContentView(R.layout.activity_my_message)
public class MyMessageActivity extends SktActivity implements View.OnClickListener {

    @ViewInject(R.id.common_topview)
    private CustomTopView mTopView;

    @Override
    protected void initBundle(Bundle bundle) {
    }

    @Override
    protected void bindData() {
        mTopView.showCenterWithoutImage(getString(R.string.my_message_title));
        mTopView.getLeftLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackToFrontActivity();
            }
        });
        findViewById(R.id.my_message_notify_layout).setOnClickListener(this);
        findViewById(R.id.my_message_todo_layout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.my_message_notify_layout) {
            startActivity(new Intent(this, MessageNotifyActivity.class));
        } else if (v.getId() == R.id.my_message_todo_layout) {
            startActivity(new Intent(this, CommissionEventMsgActivity.class));
        }
    }
}
