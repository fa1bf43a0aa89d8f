package cn.talvotor.shell.unicomcenter.api.common;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * 同事缓存中查不到的用户：重新读取同事列表，使其进入缓存。每个id本次运行只触发一次。
 */
public class UserInfoHelper {

    private static UserInfoHelper instance;

    private final Context context;

    private final Set<String> requested = new HashSet<String>();

    private UserInfoHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized UserInfoHelper getInstance(Context context) {
        if (instance == null) {
            instance = new UserInfoHelper(context);
        }
        return instance;
    }

    /**
     * id 为用户id或IM id
     */
    public void getSingleUserInfo(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        synchronized (requested) {
            if (!requested.add(id)) {
                return;
            }
        }
        ContactLoader.getInstance(context).loadContact();
    }
}
