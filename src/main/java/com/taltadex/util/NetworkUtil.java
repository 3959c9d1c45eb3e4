/*
 * Answers connectivity questions through ConnectivityManager and WifiManager: whether the active
 * network is available, whether Wi-Fi or mobile data is connected, a name or coarse mode string
 * for the current network, and the first non-loopback IPv4 address on the device. The three
 * checkNetwork overloads fill in defaults and pass down to the full version, which can also show a
 * short Toast when no network is available. getNetworkTypeName and getNetworkMode both check Wi-Fi
 * first and fall back to the active network.
 */
package com.taltadex.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.widget.Toast;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * 网络类型判断校验相关
 */
public class NetworkUtil {

	static final String TAG = "NetworkUtil";

	// 网络可用(默认网络，有提示)
	public static boolean checkNetwork(Context context, boolean showNotice,
			String msg) {
		// Stays false for a null context or when there is no active network.
		boolean result = false;

		if (context == null) {
			return result;
		}

		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
		
		//  networkInfo不为null时才判断  isAvailable 
		if(networkInfo != null){
			
			result = networkInfo.isAvailable();
		}

		if (!result && showNotice) {
			// A duration of 0 is Toast.LENGTH_SHORT.
			Toast.makeText(context, msg, 0).show();
		}

		return result;
	}

	// 网络可用(默认网络，默认提示)
	public static boolean checkNetwork(Context context, boolean showNotice) {
		return checkNetwork(context, showNotice, "当前网络不稳定，请稍后在试");
	}

	// 网络可用(默认网络，默认提示，无效提示)
	public static boolean checkNetwork(Context context) {
		// Never shows a Toast.
		return checkNetwork(context, false);
	}

	// 判断支持 WIFI
	public static boolean isWifiEnabled2(Context context) {
		// Reports whether the Wi-Fi radio is switched on, not whether it is connected; the service
		// comes from the application context.
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		
		return wifi.isWifiEnabled();
	}

	// 判断网络类型是否可用
	private static boolean isNetworkTypeConnected(Context context,
			int networkType) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Asks about one specific network type, so a connected Wi-Fi reports true even when
		// another network is the active one.
		NetworkInfo ni = cm.getNetworkInfo(networkType);
		// 设备不支持该网络类型时为null
		return ni != null && ni.isConnected(); // connected to the internet
	}

	/**
	 * 判断支持 wifi网络
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isWifi(Context context) {
		// Needs a live Wi-Fi connection, unlike isWifiEnabled2.
		return isNetworkTypeConnected(context, ConnectivityManager.TYPE_WIFI);
	}

	/**
	 * 判断支持 手机网络
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isMobile(Context context) {
		return isNetworkTypeConnected(context, ConnectivityManager.TYPE_MOBILE);
	}

	/**
	 * 获取当前网络类型名称
	 * 
	 * @param context
	 * @return
	 */
	public static String getNetworkTypeName(Context context) {
		String netType;
		// getActiveNetworkInfo is reached only after checkNetwork found a non-null, available
		// network; otherwise the result is "no network".
		if (checkNetwork(context)) {
			if (isWifi(context)) {
				netType = "wifi";
			} else {
				ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				// Gives the platform's type name for the active network, such as "MOBILE".
				netType = cm.getActiveNetworkInfo().getTypeName();
			}
		} else {
			netType = "no network";
		}
		return netType;
	}

	/**
	 * 获取当前网络类型
	 * 
	 * @param context
	 * @return
	 */
	public static String getNetworkMode(Context context) {
		String netType;
		// Unlike getNetworkTypeName, this does not call checkNetwork first; a null active network
		// gives "nonet".
		if (isWifi(context)) {
			netType = "wifi";
		} else {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info == null) {
				netType = "nonet";
			} else {
				// A default proxy host containing "10.0.0." classifies the connection as "wap"; no
				// proxy host, or any other host, gives "net".
				String extraInfo = android.net.Proxy.getDefaultHost();
				if (TextUtils.isEmpty(extraInfo)
						|| extraInfo.indexOf("10.0.0.") == -1) {
					netType = "net";
				} else {
					netType = "wap";
				}
			}
		}
		return netType;
	}
	
	/**
	 * 获取本机ip地址
	 */
	public static String getLocalIpAddress() {
		String ipaddress = "";
		try {
		    // Walks every interface and returns the first non-loopback IPv4 address found; returns
		    // the empty string when none exists or when listing interfaces throws SocketException.
		    for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
		        NetworkInterface intf = en.nextElement();
		        for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
		            InetAddress inetAddress = enumIpAddr.nextElement();
		            if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
		            	ipaddress = inetAddress.getHostAddress().toString();
		            	return ipaddress;
		            }
		        }
		    }
		} catch (SocketException ex) {
		}
		return ipaddress;
	}
}
