/*
 * Switches the SDK's multi-port push setting on or off and reports the outcome to an
 * OperateCallBack. A server failure code is logged and appended to the "设置失败" (setting failed)
 * text. An exception reports that text alone.
 */
package cn.talvotor.shell.unicomcenter.utils.netease;

import cn.talvotor.shell.unicomcenter.utils.netease.callback.OperateCallBack;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.settings.SettingsService;
import com.melderia.melderia_lib_v1.util.DebugUtil;

public class NIMSetting {

    public static void updateMultiPortPushConfig(boolean checked, final OperateCallBack callBack) {
        // The call is asynchronous; the callback fires later from the SDK, not before this method
        // returns.
        NIMClient.getService(SettingsService.class).updateMultiportPushConfig(checked).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                callBack.operateSuccess();
            }

            @Override
            public void onFailed(int code) {
                DebugUtil.print_e("NIMSetting", "updateMultiportPushConfig: " + code);
                callBack.operateFail("设置失败: " +code);
            }

            @Override
            public void onException(Throwable exception) {
                callBack.operateFail("设置失败");
            }
        });
    }
}
