package cn.talvotor.shell.unicomcenter.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;

/**
 * 联系方式相关的跳转
 */
public class ContactUtils {

    private ContactUtils() {
    }

    /**
     * 选择邮件应用给 email 写邮件；没有邮件应用时提示
     */
    public static void sendEmailByApp(Context context, String email) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
        try {
            context.startActivity(Intent.createChooser(intent, "发送邮件"));
        } catch (ActivityNotFoundException e) {
            DialogUtil.showToast(context, "没有可以发送邮件的应用");
        }
    }
}
