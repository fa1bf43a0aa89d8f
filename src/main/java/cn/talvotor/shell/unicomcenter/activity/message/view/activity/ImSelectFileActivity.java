/*
 * Reuses FileSelectActivity's file picking and adds a chat session as the target. The launcher
 * sends the session id and type with the selection limits, and initIntentBundle reads back only
 * the session. Tapping send opens a confirmation dialog for the selected files. Confirming returns
 * those files and the typed leave word with RESULT_OK to the caller of startActivityForResult.
 */
package cn.talvotor.shell.unicomcenter.activity.message.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.talvotor.shell.unicomcenter.utils.netease.view.CustomSendFileDialog;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.Serializable;

public class ImSelectFileActivity extends FileSelectActivity {

    private String mSessionId;
    private SessionTypeEnum mSessionType;

    /**
     * 打开自定义的选择文件页面
     *
     * @param activity
     * @param sessionId             会话id  若带选择聊天记录功能  为必填参数
     * @param sessionType           会话类型
     * @param maxSelectFileCount    最大选择文件数
     * @param maxSingleFileSize     单个文件最大尺寸  单位：字节
     * @param requestCode           请求码
     */
    public static void navImFileSelectAct(Activity activity, String sessionId, SessionTypeEnum sessionType,
                                          int maxSelectFileCount, long maxSingleFileSize,int requestCode) {
        Intent intent = new Intent(activity, ImSelectFileActivity.class);
        intent.putExtra("sessionId", sessionId);
        intent.putExtra("sessionType", sessionType);
        intent.putExtra("maxSelectFileCount", maxSelectFileCount);
        intent.putExtra("maxSingleFileSize", maxSingleFileSize);

        activity.startActivityForResult(intent,requestCode);
    }

    @Override
    protected void initIntentBundle(Bundle bundle) {
        mSessionId = bundle.getString("sessionId");
        // The enum travels as a Serializable extra, so it is fetched with get and cast; a missing
        // extra yields null.
        mSessionType = (SessionTypeEnum) bundle.get("sessionType");
    }

    @Override
    public void onClickSend(View v) {
        new CustomSendFileDialog(this, mSessionId, mSessionType, mPresenter.getSelectFiles(),
                new CustomSendFileDialog.CustomSendFileDialogListener() {
                    @Override
                    public void onClickSend(String leaveWord) {
                        Intent intent = new Intent();
                        // The selection is read from the presenter again at confirm time, and the
                        // cast requires that list to be Serializable.
                        intent.putExtra("selectFiles", (Serializable) mPresenter.getSelectFiles());
                        intent.putExtra("leaveWord",leaveWord);

                        setResult(RESULT_OK,intent);
                        goBackToFrontActivity();
                    }
                }).show();
    }
}
