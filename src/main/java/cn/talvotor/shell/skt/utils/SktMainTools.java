package cn.talvotor.shell.skt.utils;

import android.content.Context;

import cn.talvotor.shell.skt.data.datamanager.DBManage;

import com.melderia.melderia_lib_v1.device.NetworkManger;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 连接中心工具：号码校验、时长显示与录音试听的网络条件
 */
public class SktMainTools {

    /** 手机号码 */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /** 固定电话：区号（可带 "-"）加 7 到 8 位号码，可带分机号 */
    private static final Pattern TELEPHONE = Pattern.compile("^0\\d{2,3}-?\\d{7,8}(-\\d{1,6})?$");

    /**
     * 是否为手机号码
     */
    public static boolean matchPhone(String phone) {
        return phone != null && MOBILE.matcher(phone).matches();
    }

    /**
     * 是否为手机号码或固定电话
     */
    public static boolean isMobileNOORisPhoneVaild(String phone) {
        return phone != null && (MOBILE.matcher(phone).matches() || TELEPHONE.matcher(phone).matches());
    }

    /**
     * 秒数显示为 "分:秒"，满一小时为 "时:分:秒"，例如 125 为 "2:05"
     */
    public static String makeTimeString(Context context, long secs) {
        if (secs < 0) {
            secs = 0;
        }
        long hours = secs / 3600;
        long minutes = secs / 60 % 60;
        long seconds = secs % 60;
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.getDefault(), "%d:%02d", minutes, seconds);
    }

    /**
     * 是否可以试听录音：设置了仅在 wifi 下试听时，只有连着 wifi 才可以
     */
    public static boolean IsWifiToPlay(Context context) {
        boolean onlyWifi = DBManage.getInstance().queryCommonCacheValue("setting", false);
        return !onlyWifi || NetworkManger.isWifiConnected(context);
    }
}
