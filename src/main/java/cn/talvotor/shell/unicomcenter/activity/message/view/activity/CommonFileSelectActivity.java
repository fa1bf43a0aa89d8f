/*
 * Concrete file picker. navCommonFileSelectActivity starts it for a result, passing the selection
 * limits as extras; pressing send returns the presenter's chosen files under "selectFiles" with
 * RESULT_OK and then leaves the screen.
 */
package cn.talvotor.shell.unicomcenter.activity.message.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.io.Serializable;

/**
 * 普通的从app选取文件
 */

public class CommonFileSelectActivity extends FileSelectActivity{
    public static void navCommonFileSelectActivity(Activity context, int maxSelectFileCount, long maxSingleFileSize, int reqCode){
        Intent intent = new Intent(context, CommonFileSelectActivity.class);
        intent.putExtra("maxSelectFileCount", maxSelectFileCount);
        intent.putExtra("maxSingleFileSize", maxSingleFileSize);
        context.startActivityForResult(intent, reqCode);
    }

    @Override
    protected void initIntentBundle(Bundle bundle) {
    }

    @Override
    protected void onClickSend(View v) {
        Intent intent = new Intent();
        // The cast fails at runtime if the list the presenter returns is not Serializable.
        intent.putExtra("selectFiles", (Serializable) mPresenter.getSelectFiles());
        setResult(RESULT_OK, intent);
        goBackToFrontActivity();
    }
}
