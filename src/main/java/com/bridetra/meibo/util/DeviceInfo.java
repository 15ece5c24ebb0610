/*
 * Collects a one-off snapshot of device, SIM, network, screen and app-version details into a plain
 * DeviceInfo bean, and offers standalone static helpers for screen metrics, the formatted current
 * time, Wi-Fi state and a camera-based emulator check. getDeviceInfo is the only place that fills
 * the bean: it calls the static helpers for Wi-Fi state, screen size and time, and reads the rest
 * from Build constants, TelephonyManager, WifiManager and the application object. The bean holds
 * no shared state, so each call returns a fresh, independent object.
 */
package com.bridetra.meibo.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.bridetra.meibo.MeiboApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DeviceInfo {
	/**
	 * 设备商
	 */
	private String brand;
	/**
	 * 设备名称
	 */
	private String deviceName;
	/**
	 * 设备软件版本号
	 */
	private String deviceSoftwareVersion;
	/**
	 * 系统版本号
	 */
	private String release;
	/**
	 * CPU ABI
	 */
	private String cpu_abi;
	/**
	 * 手机号码
	 */
	private String line1Number;
	/**
	 * imei
	 */
	private String imei;
	/**
	 * 网络类型
	 */
	private String networkType;
	/**
	 * 运营商
	 */
	private String operatorName;
	/**
	 * CN是 中国
	 */
	private String networkCountryIso;
	/**
	 * 电话制式
	 */
	private String phoneType;
	/**
	 * 屏幕大小 屏幕宽度*屏幕高度
	 */
	private String screenSize;
	/**
	 * 系统时间
	 */
	private String sysDateTime;
	/**
	 * 是否wifi
	 */
	private String isWifi;
	/**
	 * IMSI（唯一标识客户身份）
	 */
	private String imsi;
	/**
	 * iccid（SIM卡标识）
	 */
	private String iccid;
	/**
	 * Wi-Fi MAC address with every colon replaced by an underscore, or null when the system
	 * reports none.
	 */
	private String macAddress;
	private String device;
	private String display;
	private String versionName;
	/**
	 * Integer build number copied from the application's package info, unlike versionName which is
	 * the display string.
	 */
	private int versionCode;
	private String channelId;
	
	/**
	 * Always uses the application instance as context, so it can be called without an Activity.
	 * None of the system-service calls is wrapped in a try block, so an exception from any of
	 * them, such as a permission failure, propagates to the caller and no partial object is
	 * returned.
	 */
	public static DeviceInfo getDeviceInfo(){
		Context cx = MeiboApplication.getInstance();
		DeviceInfo milkAndroidInfo = new DeviceInfo();
		TelephonyManager tm = (TelephonyManager) cx.getSystemService(Context.TELEPHONY_SERVICE);
		milkAndroidInfo.setBrand(android.os.Build.BRAND);
		milkAndroidInfo.setDeviceName(android.os.Build.MODEL);
		milkAndroidInfo.setDeviceSoftwareVersion(tm.getDeviceSoftwareVersion());
		milkAndroidInfo.setImei(tm.getDeviceId());
		// Stored as the text "true" or "false", not as a boolean.
		milkAndroidInfo.setIsWifi(String.valueOf(isWiFiActive(cx)));
		// Takes the secondary ABI field, CPU_ABI2, not the primary CPU_ABI.
		milkAndroidInfo.setCpu_abi(android.os.Build.CPU_ABI2);
		milkAndroidInfo.setRelease(android.os.Build.VERSION.RELEASE);
		milkAndroidInfo.setLine1Number(tm.getLine1Number());
		milkAndroidInfo.setNetworkCountryIso(tm.getNetworkCountryIso());
		// Network type and phone type are integer constants from TelephonyManager, kept as their
		// decimal text, so the receiver must map the numbers back itself.
		milkAndroidInfo.setNetworkType(String.valueOf(tm.getNetworkType()));
		milkAndroidInfo.setOperatorName(tm.getNetworkOperatorName());
		milkAndroidInfo.setPhoneType(String.valueOf(tm.getPhoneType()));
		// Produces "width*height" in pixels, for example "1080*1920", from the resources' display
		// metrics.
		milkAndroidInfo.setScreenSize(getDisplayMetrics(cx));
		milkAndroidInfo.setSysDateTime(getDateTime());
		milkAndroidInfo.setImsi(tm.getSubscriberId());
		milkAndroidInfo.setIccid(tm.getSimSerialNumber());
		milkAndroidInfo.setDevice(android.os.Build.DEVICE);
		milkAndroidInfo.setDisplay(android.os.Build.DISPLAY);
		// Channel id and both version fields come from the application object and its package
		// info.
		milkAndroidInfo.setChannelId(MeiboApplication.getInstance().getChannelId());
		milkAndroidInfo.setVersionCode(MeiboApplication.getInstance().getPackageInfo().versionCode);
		milkAndroidInfo.setVersionName(MeiboApplication.getInstance().getPackageInfo().versionName);
		
		// The MAC is read last and separately because it comes from the Wi-Fi service, not the
		// telephony service.
		WifiManager wfManager = (WifiManager) cx.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wfManager.getConnectionInfo();
		String mac_address = wifiInfo.getMacAddress();
		if (mac_address != null) {
			// For example "aa:bb:cc:dd:ee:ff" becomes "aa_bb_cc_dd_ee_ff"; a null address is
			// stored as null unchanged.
			mac_address = mac_address.replace(":", "_");
		}
		milkAndroidInfo.setMacAddress(mac_address);
		return milkAndroidInfo;
	}
	
	/**
	 * 获取屏幕宽度
	 * @param context
	 * @return
	 */
	public static int getScreenWidth(Context context) {
		// Reads the default display through WindowManager, so the size can differ from
		// getDisplayMetrics, which reads the application resources instead.
		WindowManager manager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metric = new DisplayMetrics();
		manager.getDefaultDisplay().getMetrics(metric);
		return metric.widthPixels; 
	}
	
	/**
	 * 获取屏幕高度
	 * @param context
	 * @return
	 */
	public static int getScreenHeight(Context context) {
		WindowManager manager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metric = new DisplayMetrics();
		manager.getDefaultDisplay().getMetrics(metric);
		return metric.heightPixels; 
	}
	
	/**
	 * 获取屏幕密度
	 * @param context
	 * @return
	 */
	public static float getScreenDensity(Context context) {
		// Any failure while reading the metrics is swallowed and yields 1.0f, the baseline density
		// scale, so callers can multiply by the result without a null or zero check.
		try {
			DisplayMetrics dm = new DisplayMetrics();
			WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			manager.getDefaultDisplay().getMetrics(dm);
			return dm.density;
		} catch (Exception e) {
			return 1.0f; 
		}
	}
	
	/**
	 * 获得当前屏幕的尺寸
	 */
	public static String getDisplayMetrics(Context cx) {
		String str = "";
		DisplayMetrics dm = new DisplayMetrics();
		// The new DisplayMetrics is replaced at once by the application resources' own metrics
		// object, which is only read here.
		dm = cx.getApplicationContext().getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		str += screenWidth + "*" + screenHeight;
		return str;
	}

	/**
	 * 获得系统时间
	 * 
	 * @return
	 */
	public static String getDateTime() {
		Date dNow = new Date(System.currentTimeMillis());
		// Two-digit year, month, day, then 24-hour hour and minute, in the default time zone;
		// seconds are dropped, so two calls in the same minute give equal strings.
		SimpleDateFormat formatter = new SimpleDateFormat("yy-MM-dd HH:mm",
				Locale.CHINA);
		return formatter.format(dNow);
	}

	/**
	 * 判断Wifi是否可用
	 * @return
	 */
	public static boolean isWiFiActive(Context inContext) {
		try {
			Context context = inContext.getApplicationContext();
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				NetworkInfo[] info = connectivity.getAllNetworkInfo();
				if (info != null) {
					for (int i = 0; i < info.length; i++) {
						// True as soon as any network whose type name is exactly "WIFI" is
						// connected; other connected networks such as mobile data do not count.
						if (info[i].getTypeName().equals("WIFI") && info[i].isConnected()) {
							return true;
						}
					}
				} 
			}
		} catch (Exception e) {
		}
		// Reached when no service, no network list or no connected Wi-Fi is found, and also after
		// any exception, which is swallowed.
		return false;
	}
	
	/**
	 * Returns true exactly when the package manager reports no camera feature; no other signal is
	 * checked, so any device without a camera is also reported as an emulator.
	 */
	public static boolean isEmulator(Context context) {
		boolean result = false;
		final PackageManager pm = context.getPackageManager();

		// 以是否有相机特性作判断
		if (!pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
			result = true;
		}
		return result;
	}

	/**
	 * Remaining members are plain accessors for the fields filled by getDeviceInfo; none validates
	 * or converts its value.
	 */
	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getBrand() {
		return brand;
	}

	public String getSysDateTime() {
		return sysDateTime;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public String getDeviceSoftwareVersion() {
		return deviceSoftwareVersion;
	}

	public String getRelease() {
		return release;
	}

	public void setRelease(String release) {
		this.release = release;
	}

	public String getCpu_abi() {
		return cpu_abi;
	}

	public void setCpu_abi(String cpu_abi) {
		this.cpu_abi = cpu_abi;
	}

	public String getLine1Number() {
		return line1Number;
	}

	public String getImei() {
		return imei;
	}

	public String getNetworkType() {
		return networkType;
	}

	public String getOperatorName() {
		return operatorName;
	}

	public String getNetworkCountryIso() {
		return networkCountryIso;
	}

	public String getPhoneType() {
		return phoneType;
	}

	public String getScreenSize() {
		return screenSize;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public void setSysDateTime(String sysDateTime) {
		this.sysDateTime = sysDateTime;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public void setDeviceSoftwareVersion(String deviceSoftwareVersion) {
		this.deviceSoftwareVersion = deviceSoftwareVersion;
	}

	public void setLine1Number(String line1Number) {
		this.line1Number = line1Number;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public void setNetworkType(String networkType) {
		this.networkType = networkType;
	}

	public void setOperatorName(String operatorName) {
		this.operatorName = operatorName;
	}

	public void setNetworkCountryIso(String networkCountryIso) {
		this.networkCountryIso = networkCountryIso;
	}

	public void setPhoneType(String phoneType) {
		this.phoneType = phoneType;
	}

	public void setScreenSize(String screenSize) {
		this.screenSize = screenSize;
	}

	public String getIsWifi() {
		return isWifi;
	}

	public void setIsWifi(String isWifi) {
		this.isWifi = isWifi;
	}

	public String getImsi() {
		return imsi;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public String getIccid() {
		return iccid;
	}

	public void setIccid(String iccid) {
		this.iccid = iccid;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public String getDevice() {
		return device;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	public String getDisplay() {
		return display;
	}

	public void setDisplay(String display) {
		this.display = display;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}
}
