/*
 * Watches the SDK's notice of the account's other online clients and turns it into a state flag
 * and prompt for registered callbacks. An empty or null list clears the saved client type and
 * reports offline. Otherwise only the first client is inspected; for the two handled types the
 * code saves the client type, normalises the per-user push switch in shared preferences, notifies
 * the callback and sends that switch to the SDK's multi-port push setting. The singleton
 * unsubscribes and drops itself once the last callback is removed.
 */
package cn.talvotor.shell.unicomcenter.utils.netease.observer;

import android.text.TextUtils;

import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.utils.ShareUtils;
import cn.talvotor.shell.unicomcenter.utils.netease.NIMSetting;
import cn.talvotor.shell.unicomcenter.utils.netease.callback.OperateCallBack;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.OnlineClient;
import com.melderia.melderia_lib_v1.util.DebugUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户端通知
 */
public class ClientEvent implements Observer<List<OnlineClient>> {

    private static volatile ClientEvent instance;

    private ClientEvent() {
        NIMClient.getService(AuthServiceObserver.class).observeOtherClients(this, true);
        interfaces = new ArrayList<>();
    }

    public static ClientEvent getInstance() {
        if (instance == null) {
            synchronized (ClientEvent.class) {
                if (instance == null) {
                    instance = new ClientEvent();
                }
            }
        }
        return instance;
    }

    private List<ClientInterface> interfaces;

    public void register(ClientInterface clientInterface) {
        if (clientInterface != null) {
            if (!interfaces.contains(clientInterface)) {
                interfaces.add(clientInterface);
            }
        }
    }

    public void unRegister(ClientInterface clientInterface) {
        if (interfaces.contains(clientInterface)) {
            interfaces.remove(clientInterface);
        }
        if (interfaces.size() == 0) {
            NIMClient.getService(AuthServiceObserver.class).observeOtherClients(this, false);
            instance = null;
        }
    }

    @Override
    public void onEvent(List<OnlineClient> onlineClients) {
        for (ClientInterface clientInterface : interfaces) {
            // Reset for every callback; state and message are only filled in for a handled client
            // type.
            boolean state = false;
            String message = "";
            if (onlineClients == null || onlineClients.size() == 0) {
                ShareUtils.saveSingleData(WiseApplication.getInstance(), "clientType", "");
                clientInterface.clientEvent(false, "", null);
            } else {
                // Only the first entry is checked, so other clients in the same list are ignored,
                // and a first client of any other type notifies nobody.
                OnlineClient onlineClient = onlineClients.get(0);
                // only desktop (4) and web (16) clients are handled
                if (onlineClient.getClientType() == 4 || onlineClient.getClientType() == 16) {
                    // The key joins the current user id and a fixed suffix, so each account keeps
                    // its own switch.
                    String isOpenPush = ShareUtils.getSingleData(WiseApplication.getInstance(), WiseApplication.getUserId_2() + "-" + "clientTypeSwitch");
                    boolean _isOpenPush = false;
                    ShareUtils.saveSingleData(WiseApplication.getInstance(), "clientType", "pc");
                    // An empty value or "0" maps to off and anything else to on; the result is
                    // written back as "1" or "0", so a missing entry is stored as "0" on first
                    // use.
                    if (TextUtils.isEmpty(isOpenPush)) {
                        _isOpenPush = false;
                    } else if ("0".equals(isOpenPush)) {
                        _isOpenPush = false;
                    } else {
                        _isOpenPush = true;
                    }
                    ShareUtils.saveSingleData(WiseApplication.getInstance(), WiseApplication.getUserId_2() + "-" + "clientTypeSwitch", _isOpenPush ? "1" : "0");

                    message = _isOpenPush ? "客户信息管理电脑版已登录,手机通知已关闭" : "客户信息管理电脑版已登录";
                    state = true;
                    clientInterface.clientEvent(state, message, onlineClient);
                    // Runs inside the callback loop, so with three callbacks the SDK setting is
                    // sent three times with the same value.
                    updateMultiPortPushConfig(_isOpenPush);
                }
            }
        }
    }

    /**
     * The result is only logged; a failure changes neither the stored switch nor the prompt
     * already delivered.
     */
    private void updateMultiPortPushConfig(boolean isOpen) {
        NIMSetting.updateMultiPortPushConfig(isOpen, new OperateCallBack() {
            @Override
            public void operateSuccess() {
                DebugUtil.print_e("ClientEvent", "=======更新通知开关状态成功=======");
            }

            @Override
            public void operateFail(String message) {
                DebugUtil.print_e("ClientEvent", message);
            }
        });
    }


    public interface ClientInterface {
        void clientEvent(boolean state, String message, OnlineClient onlineClient);
    }
}
