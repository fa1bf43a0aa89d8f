package cn.talvotor.shell.unicomcenter.reciver;

import android.content.Context;
import android.telephony.TelephonyManager;

import cn.talvotor.shell.unicomcenter.activity.WiseApplication;

/**
 * 本机电话的通话状态（取自 TelephonyManager）
 */
public class PhoneCallStateObserver {

    public enum PhoneCallStateEnum {
        /** 没有通话 */
        IDLE,
        /** 来电响铃 */
        INCOMING_CALL,
        /** 通话中或正在拨出 */
        OFFHOOK
    }

    private static PhoneCallStateObserver instance;

    private PhoneCallStateObserver() {
    }

    public static synchronized PhoneCallStateObserver getInstance() {
        if (instance == null) {
            instance = new PhoneCallStateObserver();
        }
        return instance;
    }

    /**
     * 当前的通话状态；没有读取电话状态的权限时无法得知，按没有通话处理
     */
    public PhoneCallStateEnum getPhoneCallState() {
        Context context = WiseApplication.getContext();
        TelephonyManager tm = context == null ? null
                : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return PhoneCallStateEnum.IDLE;
        }
        int state;
        try {
            state = tm.getCallState();
        } catch (SecurityException e) {
            return PhoneCallStateEnum.IDLE;
        }
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
                return PhoneCallStateEnum.INCOMING_CALL;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                return PhoneCallStateEnum.OFFHOOK;
            default:
                return PhoneCallStateEnum.IDLE;
        }
    }
}
