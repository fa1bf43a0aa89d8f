/*
 * Reads the stored userName from the "connect_center_account_info" preferences through ShareUtils
 * to answer two login questions. isBoss is true only for the exact name "boss"; isHas400 is true
 * for any non-empty name.
 */
package cn.talvotor.shell.skt.utils;

import android.content.Context;
import android.text.TextUtils;

import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.utils.ShareUtils;

/**
 * 处理boss用户登陆的问题
 */
public class SktBossUtil {

    public static boolean isBoss(){
        String data = ShareUtils.getSingleData(WiseApplication.getInstance().getApplicationContext(), "connect_center_account_info", "userName");
        if(data.equals("boss")) {
            return true;
        }
        return false;
    }

    public static boolean isHas400(Context ctx){
        String code = ShareUtils.getSingleData(ctx, "connect_center_account_info", "userName");
        // TextUtils.isEmpty counts both null and "" as empty, so either gives false.
        if (!TextUtils.isEmpty(code)){
            return true;
        }else {
            return false;
        }
    }
}
