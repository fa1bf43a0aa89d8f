package cn.talvotor.shell.unicomcenter.utils.permission.rx;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限：已全部授予时直接回调；否则向用户申请，全部授予后回调，被拒绝时不回调。
 * 申请通过一个不显示的Fragment发出并接收结果，所以任何Activity都可以使用。
 */
public class PermissionUtil {

    private static final String FRAGMENT_TAG = "PermissionUtil.RequestFragment";

    private static final int REQUEST_CODE = 0x7e11;

    /**
     * 权限全部授予后调用
     */
    public interface RequestPermissionListener {
        void getPermission();
    }

    private PermissionUtil() {
    }

    /**
     * 是否已授予全部权限
     */
    public static boolean hasPermission(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 已全部授予时立即调用 listener（可为null）；否则申请未授予的权限，全部授予后调用。
     * showDeniedTip 为 true 时，被拒绝后提示未获得权限。
     */
    public static void checkOrRequestPermission(Activity activity, String[] permissions, boolean showDeniedTip,
                                                RequestPermissionListener listener) {
        List<String> missing = new ArrayList<String>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            if (listener != null) {
                listener.getPermission();
            }
            return;
        }
        if (activity.isFinishing()) {
            return;
        }
        FragmentManager fm = activity.getFragmentManager();
        RequestFragment fragment = (RequestFragment) fm.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
            fm.executePendingTransactions();
        }
        fragment.request(missing.toArray(new String[missing.size()]), showDeniedTip, listener);
    }

    /**
     * 同 checkOrRequestPermission，被拒绝时不提示
     */
    public static void checkAndRequestPermissions(Activity activity, String[] permissions, RequestPermissionListener listener) {
        checkOrRequestPermission(activity, permissions, false, listener);
    }

    /**
     * 是否可以显示悬浮窗（Android 6.0 以下不需要申请）
     */
    public static boolean checkFloatingPermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return Settings.canDrawOverlays(context);
    }

    /**
     * 发出申请并接收结果的Fragment；同一时间可以有多个申请，按请求码区分
     */
    public static class RequestFragment extends Fragment {

        private final List<Pending> pendings = new ArrayList<Pending>();
        private int nextCode = REQUEST_CODE;

        private static class Pending {
            int code;
            boolean showDeniedTip;
            RequestPermissionListener listener;
        }

        void request(String[] permissions, boolean showDeniedTip, RequestPermissionListener listener) {
            Pending pending = new Pending();
            pending.code = nextCode++ & 0xffff;
            pending.showDeniedTip = showDeniedTip;
            pending.listener = listener;
            pendings.add(pending);
            requestPermissions(permissions, pending.code);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            Pending pending = null;
            for (Pending p : pendings) {
                if (p.code == requestCode) {
                    pending = p;
                    break;
                }
            }
            if (pending == null) {
                return;
            }
            pendings.remove(pending);
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
            if (granted) {
                if (pending.listener != null) {
                    pending.listener.getPermission();
                }
            } else if (pending.showDeniedTip && getActivity() != null) {
                DialogUtil.showToast(getActivity(), "未获得所需的权限");
            }
        }
    }
}
