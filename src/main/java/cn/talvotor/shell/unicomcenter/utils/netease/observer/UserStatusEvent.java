/*
 * Turns IM SDK online-status codes into a numeric result and a display message for registered
 * listeners. One shared instance subscribes to online-status changes when created, and
 * unsubscribes and resets itself once unRegister empties the list. onEvent logs each code and then
 * tells every listener, testing the code in a fixed order. Codes with wontAutoLogin true go to
 * kickOut. Then come network loss, not logged in, and connecting or logging in. Every remaining
 * code counts as success.
 */
package cn.talvotor.shell.unicomcenter.utils.netease.observer;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.melderia.melderia_lib_v1.util.DebugUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe: IM 用户在线状态监听
 */

public class UserStatusEvent implements Observer<StatusCode> {

    private static volatile UserStatusEvent instance;


    private List<UserStatusInterface> interfaces;

    private UserStatusEvent() {
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(this, true);
        interfaces = new ArrayList<>();
    }


    public static UserStatusEvent getInstance() {
        if (instance == null) {
            synchronized (UserStatusEvent.class) {
                if (instance == null) {
                    instance = new UserStatusEvent();
                }
            }
        }
        return instance;
    }


    public void register(UserStatusInterface statusInterface) {
        if (statusInterface != null && !interfaces.contains(statusInterface)) {
            interfaces.add(statusInterface);
        }
    }

    public void unRegister(UserStatusInterface statusInterface) {
        if (interfaces.contains(statusInterface)) {
            interfaces.remove(statusInterface);
        }
        if (interfaces.size() == 0) {
            NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(this, false);
            instance = null;
        }
    }


    @Override
    public void onEvent(StatusCode code) {
        DebugUtil.print_i("UserStatusEvent","code: "+code);
        for (UserStatusInterface statusInterface : interfaces) {
            // Checked before the other cases, so a code that is both wontAutoLogin and one of them
            // is handled only by kickOut.
            if (code.wontAutoLogin()) {
                kickOut(statusInterface, code);
            } else if (code == StatusCode.NET_BROKEN) {
                DebugUtil.print_i("UserStatusEvent", "=====网络出错=====");
                // The results are 0 for a broken network and 1 for both not logged in and
                // connecting or logging in, which carry different strings. Success gets 2 with an
                // empty message.
                statusInterface.userStatusEvent(0,
                        WiseApplication.getInstance().getResources().getString(R.string.nim_no_link));
            } else if (code == StatusCode.UNLOGIN) {
                DebugUtil.print_i("UserStatusEvent", "=====未登录=====");
                statusInterface.userStatusEvent(1,
                        WiseApplication.getInstance().getResources().getString(R.string.nim_status_unlogin));
            } else if (code == StatusCode.CONNECTING || code == StatusCode.LOGINING) {
                DebugUtil.print_i("UserStatusEvent", "=====连接/连接=====");
                statusInterface.userStatusEvent(1,
                        WiseApplication.getInstance().getResources().getString(R.string.nim_status_connecting));
            } else {
                // Any other code, not just a completed login, lands here and is reported as result
                // 2.
                DebugUtil.print_i("UserStatusEvent", "=====成功=====");
                statusInterface.userStatusEvent(2, "");
            }

        }
    }

    private void kickOut(UserStatusInterface statusInterface,StatusCode code) {
        // Results 100, 101 and 102 carry fixed Chinese text instead of string resources. A
        // wontAutoLogin code that matches none of these branches leaves the listener uncalled.
        if (code == StatusCode.KICK_BY_OTHER_CLIENT || code == StatusCode.KICKOUT) {
            DebugUtil.print_i("UserStatusEvent","========被其他端踢出=======");
            statusInterface.userStatusEvent(100,"被其他端踢出");
        } else if (code == StatusCode.FORBIDDEN) {
            DebugUtil.print_i("UserStatusEvent","========账号被禁用=======");
            statusInterface.userStatusEvent(101,"账号被禁用");
        } else if (code == StatusCode.PWD_ERROR || code == StatusCode.VER_ERROR) {
            DebugUtil.print_i("UserStatusEvent","========登录失效=======");
            statusInterface.userStatusEvent(102,"登录失效");
        }
    }


    public interface UserStatusInterface {
        /**
         * result is the number chosen in onEvent or kickOut, and the second argument holds the
         * message text, not the status code.
         */
        void userStatusEvent(int result, String statusCode);
    }

}
