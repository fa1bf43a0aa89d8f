/*
 * Registers the app's IM session observers through NIMEvent when inite is called. The receive
 * observer scans each batch for messages from the "system" account and turns them into
 * NIMCustomMessage. For those with ext "103" that pass isInvalidate(5) and carry non-empty
 * content, it opens ScanLoginActivity with that content as the "result" extra. A message can
 * arrive before the main screen exists, so each such message starts a background thread. That
 * thread polls once a second until MainGroupNewActivity is registered in the app's activity
 * manager, then launches the activity.
 */
package cn.talvotor.shell.unicomcenter.utils.netease;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.activity.common.MainGroupNewActivity;
import cn.talvotor.shell.unicomcenter.activity.common.views.activity.ScanLoginActivity;
import cn.talvotor.shell.unicomcenter.utils.netease.model.NIMCustomMessage;
import cn.talvotor.shell.unicomcenter.utils.netease.observer.MessageReceiveEvent;
import cn.talvotor.shell.unicomcenter.utils.netease.observer.RevokeMessageEvent;
import cn.talvotor.shell.unicomcenter.utils.netease.utils.NIMMessageFactory;

import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.melderia.melderia_lib_v1.app.ActivityManager;

import java.util.List;

public class NIMSessionHelper {

    /**
     * The revoke observer is registered before the receive observer.
     */
    public static void inite(Context context) {
        registerOfflineMsgRevokeObser();
        reisterReceiveMsgObser(context);
    }

    public static void registerOfflineMsgRevokeObser() {

        NIMEvent.registerRevokeMessage(new RevokeMessageEvent.RevokeMessageInterface() {
            @Override
            public void revokeMessage(IMMessage message) {

            }

        });
    }

    public static void reisterReceiveMsgObser(final Context context) {

        NIMEvent.registerReceiveMessage(new MessageReceiveEvent.MessageReceiveListener() {
            @Override
            public void receiveMessage(List<IMMessage> imMessages) {
                for (IMMessage message : imMessages) {
                    // Only messages from the "system" account are examined; all others in the
                    // batch are ignored.
                    if ("system".equals(message.getFromAccount())){
                        // The cast requires the factory to return a NIMCustomMessage for system
                        // messages; any other type would throw and stop processing of the rest of
                        // the batch.
                        NIMCustomMessage customMessage = (NIMCustomMessage) NIMMessageFactory.getMessage(message,false);
                        if("103".equals(customMessage.getExt())
                                && customMessage.isInvalidate(5)){
                            final String code = customMessage.getContent();
                            // An empty code skips the message without starting a thread.
                            if (TextUtils.isEmpty(code)){
                                continue;
                            }
                            // 等待主界面启动后再打开扫码登录界面
                            Thread waiteMainActivityThread = new Thread(){
                                @Override
                                public void run() {
                                    super.run();
                                    // A do-while always sleeps at least one second before the
                                    // first check, even when the main activity is already present;
                                    // an interrupt is only printed and the loop keeps polling.
                                    do {
                                        try {
                                            sleep(1000);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    } while (!isConatinMainActivity());
                                    startScanLoginActivity(code);
                                }
                            };
                            waiteMainActivityThread.start();
                        } else {
                            continue;
                        }
                    }
                }

            }
        });
    }

    private static void startScanLoginActivity(String resultCode){
        Intent intent = new Intent();
        intent.setClass(WiseApplication.getContext(), ScanLoginActivity.class);
        // NEW_TASK is required because the activity is started from the application context, not
        // from an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        // ScanLoginActivity receives fromtype 1 and the code from the system message as "result".
        bundle.putInt("fromtype", 1);
        bundle.putString("result", resultCode);

        intent.putExtras(bundle);
        WiseApplication.getContext().startActivity(intent);
    }
    public static boolean isConatinMainActivity(){
        boolean isContain = false;
        // Returns false while the application or its activity manager is not yet available, so the
        // polling thread keeps waiting instead of failing.
        if (WiseApplication.getApp()!=null && WiseApplication.getApp().getActivityManager()!=null ){
            ActivityManager activityManager = WiseApplication.getApp().getActivityManager();
            if (activityManager.isContainInstanseActivty(MainGroupNewActivity.class)){
                isContain = true;
            }
        }
        return isContain;
    }
}
