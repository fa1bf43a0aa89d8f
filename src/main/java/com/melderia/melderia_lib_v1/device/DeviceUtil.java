/*
 * Static helpers that report screen metrics, convert between dp and pixels, and read device,
 * package and network details. Most of them read from AppMainForMelderia.getApp(), through either
 * its display metrics or its system services. The version and IP methods use the Context passed
 * in. Most methods swallow their failures and fall back to a default such as density 1, dpi 160,
 * height 0, an empty string or an empty list. The version methods return null when the package
 * lookup fails.
 */
package com.melderia.melderia_lib_v1.device;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Window;

import com.melderia.melderia_lib_v1.app.AppMainForMelderia;
import com.melderia.melderia_lib_v1.util.DebugUtil;

import java.lang.reflect.Field;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class DeviceUtil {

    /**
     * 获得设备的缩放比
     * @return
     */
    public static float getScreenScale() {
        // The fallback is 1 when the resources cannot be read, so dip2px and px2dip then treat dp
        // and px as equal.
        float density = 1f;
        try {
            density = AppMainForMelderia.getApp().getResources()
                    .getDisplayMetrics().density;
        } catch (Exception e) {
        }
        return density;
    }

    /**
     * dp转px
     * @param paramFloat
     * @return
     */
    public static int dip2px(float paramFloat) {
        float f = getScreenScale();
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28 px.
        return (int)(0.5f + paramFloat * f);
    }

    /**
     * px转dp
     * @param pxValue
     * @return
     */
    public static int px2dip(float pxValue) {
        final float scale = getScreenDensity();
        // The same rounding works in reverse: 45 px at density 2 gives 22.5 + 0.5 = 23 dp.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 获得屏幕宽度像素值
     *
     * @return
     */
    public static int getScreenPixelsWidth() {
        DisplayMetrics dm = AppMainForMelderia.getApp().getResources()
                .getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        return screenWidth;
    }

    /**
     * 获得屏幕Dp高度，注意：是Dp
     *
     * @return
     */
    public static int getScreenDpHeight() {
        float density = AppMainForMelderia.getApp().getResources()
                .getDisplayMetrics().density;
        int pixelsHeight = AppMainForMelderia.getApp().getResources()
                .getDisplayMetrics().heightPixels;
        // The pixel count is divided as a float and rounded up, so 1000 px at density 3 gives
        // 333.33 and then 334 dp.
        int dpheight = (int) Math.ceil(pixelsHeight / density);
        return dpheight;
    }

    /**
     * 获得屏幕Dp宽度，注意：是Dp
     *
     * @return
     */
    public static int getScreenDpWidth() {
        float density = AppMainForMelderia.getApp().getResources()
                .getDisplayMetrics().density;
        int pixelsWidth = AppMainForMelderia.getApp().getResources()
                .getDisplayMetrics().widthPixels;
        // Rounded up the same way as getScreenDpHeight.
        int dpwidth = (int) Math.ceil(pixelsWidth / density);
        return dpwidth;
    }

    /**
     * 获得屏幕高度像素值
     *
     * @return
     */
    public static int getScreenPixelsHeight() {

        DisplayMetrics dm = AppMainForMelderia.getApp().getResources()
                .getDisplayMetrics();
        int screenHeight = dm.heightPixels;
        return screenHeight;
    }

    /**
     * 获得上方状态栏高度
     */
    public static int getDimenHeight() {
        int statusheight = 0;
        try {
            // Looks up the platform's internal status_bar_height resource id by reflection, then
            // resolves it to pixels through the app's resources; any failure along the way leaves
            // 0.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int size = Integer.parseInt(field.get(obj).toString());
            statusheight = AppMainForMelderia.getApp().getResources()
                    .getDimensionPixelSize(size);
        } catch (Exception e) { }
        return statusheight;
    }

    /**
     * 获得屏幕密度
     *
     * @return
     */
    public static float getScreenDensity() {
        float density = 1f;
        try {
            density = AppMainForMelderia.getApp().getResources()
                    .getDisplayMetrics().density;
        } catch (Exception e) {
        }
        return density;
    }

    /**
     * 获得屏幕Dpi
     *
     * @return
     */
    public static int getScreenDpi() {
        // 160 is returned when the display metrics cannot be read.
        int densityDpi = 160;
        try {
            densityDpi = AppMainForMelderia.getApp().getResources()
                    .getDisplayMetrics().densityDpi;
        } catch (Exception e) {
        }
        return densityDpi;
    }

    /**
     * 获取当前活动程序名（进程名）
     *
     * @return
     */
    public static List<String> getRunningPrograms() {
        List<String> result = new ArrayList<String>();
        String currentName;

        try {
            ActivityManager am = (ActivityManager) (AppMainForMelderia
                    .getApp().getSystemService(Context.ACTIVITY_SERVICE));
            List<ActivityManager.RunningAppProcessInfo> rList = am
                    .getRunningAppProcesses();

            // Only process names are collected; if the service call throws or gives null, the
            // catch leaves the list empty.
            for (int i = 0; i < rList.size(); i++) {
                currentName = rList.get(i).processName;
                result.add(currentName);
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 获取手机IMEI ID
     *
     * @return
     */
    public static String getImeiID() {
        String result = "";
        try {
            TelephonyManager tm = (TelephonyManager) AppMainForMelderia.getApp()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            result = tm.getDeviceId();
        } catch (Exception e) {
        }
        // getDeviceId may give null, and a failure leaves the initial empty string, so the result
        // is never null.
        if (result == null) {
            result = "";
        }
        return result;
    }

    /**
     * 获取Mac地址
     * @return
     */
    public static String getMacAddr() {
        String result = "";
        try {
            WifiManager wifiManager = (WifiManager) AppMainForMelderia.getApp().getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            // Each early exit returns the empty string, and the finally block turns a null address
            // into an empty string, so the result is never null.
            if (wifiManager == null) {
                return result;
            }
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                result = wifiInfo.getMacAddress();
            }else{
                return result;
            }
            if (result == null) {
                result = "";
            }
        } catch (Exception e) {
            result = "";
        } finally {
            if (result == null) {
                result = "";
            }
        }
        return result;
    }

    /**
     * 获取版本名称
     * @param mContext
     * @return
     */
    public static String getVersionName(Context mContext){
        String version_name=null;
        //获取packagemanager的实例
        PackageManager packageManager=mContext.getPackageManager();
        //getPackageName()是当前应用的包名，0代表是获取版本信息
        PackageInfo packInfo= null;
        try {
            // Flag 0 asks only for basic package data; if the package is not found, the name stays
            // null.
            packInfo = packageManager.getPackageInfo(mContext.getPackageName(),0);
            version_name=packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return version_name;
    }

    /**
     * 获取版本码
     * @param mContext
     * @return
     */
    public static String getVersionCode(Context mContext){
        int version_code=0;
        String aa = null;
        //获取packagemanager的实例
        PackageManager packageManager=mContext.getPackageManager();
        //getPackageName()是当前应用的包名，0代表是获取版本信息
        PackageInfo packInfo= null;
        try {
            packInfo = packageManager.getPackageInfo(mContext.getPackageName(),0);
            // The numeric versionCode is returned as a string, or null when the package lookup
            // fails.
            version_code=packInfo.versionCode;
            aa = String.valueOf(version_code);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return aa;
    }

    /**
     * 获取状态栏高度
     * @return 状态栏高度
     * */
    public static int getStatusBarHeight() {
        int height = 0;
        try {
            Rect rectangle= new Rect();
            // Takes the top of the current activity window's visible frame as the status bar
            // height; any failure, including a null current activity, gives 0.
            Window window= AppMainForMelderia.getApp().getActivityManager().currentActivity().getWindow();
            window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
            height = rectangle.top;
        }catch (Exception e){

        }
        return height;
    }

    /**
     * 获取本地IP
     * @param context
     * @return
     */
    public static String getLocalIpAddress(Context context) {
        String ip = "";
        try {
            // Goes on only when NetworkManger.isNetworkConnected reports a connection; otherwise
            // the empty string is returned.
            if (NetworkManger.isNetworkConnected(context)) {
                ConnectivityManager connectMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectMgr.getActiveNetworkInfo();
                if(networkInfo != null) {
                    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        WifiManager wifiManager=(WifiManager)context.getSystemService(Context.WIFI_SERVICE);////获取wifi服务
                        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                        int ipAddress = wifiInfo.getIpAddress();
                        // The Wi-Fi address int holds the first octet in its lowest byte, so
                        // 0x0100A8C0 formats as 192.168.0.1.
                        ip = String.format("%d.%d.%d.%d",(ipAddress & 0xff), (ipAddress >> 8 & 0xff), (ipAddress >> 16 & 0xff), (ipAddress >> 24 & 0xff));
                    }else if(networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE){
                        // On mobile data every interface and address is scanned, and the last
                        // non-loopback IPv4 address found is kept.
                        for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                            NetworkInterface intf = en.nextElement();
                            for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                                InetAddress inetAddress = enumIpAddr.nextElement();
                                if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                                    ip = inetAddress.getHostAddress().toString();
                                }
                            }
                        }
                    }
                }
            }
        } catch (SocketException ex) {
            // Only SocketException is caught here; other runtime exceptions reach the caller.
            ex.printStackTrace();
        }
        DebugUtil.print_d("LOGIN", "ip:" + ip);
        return ip;
    }

    /**
     * 获取设备型号
     *
     * @return 返回设备型号
     */
    public static String getDeviceName() {
        String phoneInfo = "";
        Build bd=new Build();
        // Build.MODEL holds the model name; it is logged under the LOGIN tag through DebugUtil and
        // then returned.
        phoneInfo = bd.MODEL;
        DebugUtil.print_d("LOGIN", "DeviceName:" + phoneInfo);
        return phoneInfo;
    }

}
