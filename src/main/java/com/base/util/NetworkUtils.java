/*
 * Answers connectivity questions and resolves addresses. A lazily created singleton holds the
 * application context and a ConnectivityManager fetched once in the constructor; the instance
 * methods read the active or Wi-Fi network from it, while the static helpers take a Context or use
 * java.net directly. The hinted availability check can also show a toast through ToastUtils.
 */
package com.base.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.util.Enumeration;

/**
 * 此类主要是针对网络状态的判断
 * 通过判断网络且再进行操作
 * 
 */
public class NetworkUtils {

	private static final String TAG = "NetworkUtils";

	private ConnectivityManager mConnectivityManager;
	private static NetworkUtils mInstance;
	private Context context;

	private NetworkUtils(Context context) {
		if (mConnectivityManager == null)
			mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		this.context=context;
	}

	/**
	 * The application context is stored, so the singleton holds no Activity; whichever caller
	 * comes first creates the one instance for the process.
	 */
	public static NetworkUtils getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new NetworkUtils(context.getApplicationContext());
		}
		return mInstance;
	}

	/**
	 * 检测网络是否可用
	 * @param isHint 是否提示信息
	 * @param hint 提示的内容
	 * @return
	 */
	public boolean isNetworkAvailable(boolean isHint,String hint) {
		// Looks up a fresh ConnectivityManager each call instead of the cached one, and shows hint
		// only when no connected network is found and isHint is true.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo networkinfo = cm.getActiveNetworkInfo();
			if (networkinfo != null && networkinfo.isConnected()) {
				return true;
			}
		}
		if(isHint){
			ToastUtils.show(context, hint);
		}
		return false;
	}

	public boolean isNetworkAvailable() {
		NetworkInfo networkinfo = mConnectivityManager.getActiveNetworkInfo();
		if (networkinfo != null) {
			Log.i(TAG, "网络连接状态： " + networkinfo.isConnected());
			if (networkinfo.isConnected()) {
				return true;
			}
		}
		return false;
	}

	public boolean isWifiConnected() {
		NetworkInfo mWiFiNetworkInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		if (mWiFiNetworkInfo != null) {
			return mWiFiNetworkInfo.isConnected();
		}
		return false;
	}

	public static int getNetworkConnectionType(Context context) {
		// Returns -1 when there is no active network or it is neither mobile nor Wi-Fi, 0 for
		// mobile and 1 for Wi-Fi.
		int networkConnectionType = -1;
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (null != connectivityManager) {
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			if (null != networkInfo) {
				int type = networkInfo.getType();
				if (type == ConnectivityManager.TYPE_MOBILE) {
					networkConnectionType = 0;
				} else if (type == ConnectivityManager.TYPE_WIFI) {
					networkConnectionType = 1;
				}
			}
		}

		return networkConnectionType;
	}

	/**
	 * 获取手机本地的IP地址
	 * @return
	 */
	public static String getLocalIpAddress() {
		// 系统主版本号
		String sysVersion = Build.VERSION.RELEASE.split("\\.")[0];
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
					.hasMoreElements(); ) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
						.hasMoreElements(); ) {
					InetAddress inetAdd = enumIpAddr.nextElement();

					// On a release whose major number is 4 or more, only the first non-loopback
					// IPv4 address is returned; below that, the first non-loopback address of any
					// family. A release string whose first part is not a number throws inside the
					// try and ends in "null".
					if (Integer.valueOf(sysVersion) >= 4) {
						if (!inetAdd.isLoopbackAddress() && inetAdd instanceof Inet4Address) {
							return inetAdd.getHostAddress();
						}
					} else {
						if (!inetAdd.isLoopbackAddress()) {
							return inetAdd.getHostAddress();
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The fallback is the four-letter text "null", not a null reference.
		return "null";
	}
	
	/**
	 * 从域名得到IP地址
	 * @param hostname 域名
	 * @return
	 */
	public static String getInetAddress(final String hostname){
		if(hostname==null) return null;
		String url=hostname.replace("http://","");
		InetAddress addr=null;
		try {
			addr= InetAddress.getByName(url);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		String ip=null;
		if(addr!=null) ip = addr.getHostAddress();
		Log.i("getInetAddress", "ip="+ip);
		return ip;
	}
	
}
