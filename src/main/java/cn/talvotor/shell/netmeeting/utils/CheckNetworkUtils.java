/*
 * Keeps the system ConnectivityManager in a lazily created singleton. Each isNetworkConnected call
 * writes the current connection into two public static fields that other code reads afterwards.
 */
package cn.talvotor.shell.netmeeting.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CheckNetworkUtils {

	private static CheckNetworkUtils instance;
	
	private Context context;
	
	private ConnectivityManager cm;
	
	public static boolean isConnected = false;
	
	public static int networkState = 0;
	
	private CheckNetworkUtils(Context context) {
		this.context = context;
		cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}
	
	/**
	 * The context from the first call is the one kept; later arguments are ignored.
	 */
	public static CheckNetworkUtils getInstance(Context context) {
		if (instance == null) {
			instance = new CheckNetworkUtils(context);
		}
		
		return instance;
	}
	
	/**
	 * Results land in isConnected and networkState: 0 means no usable network, 1 Wi-Fi, 2 mobile,
	 * and 3 connected some other way. Wi-Fi is checked first, so it wins when both are up.
	 */
	public void isNetworkConnected() {
        NetworkInfo nInfo = cm.getActiveNetworkInfo();
        if (nInfo != null && nInfo.isAvailable() && nInfo.isConnected()) {
        	isConnected = true;
        	NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        	NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        	if (wifiInfo.isConnected() && wifiInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
        		networkState = 1;
        	} else if (mobileInfo.isConnected() && mobileInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
        		networkState = 2;
        	} else {
        		networkState = 3;
        	}
        } else {
        	isConnected = false;
        	networkState = 0;
        }
	}
	
}
