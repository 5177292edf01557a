/*
 * Exposes device, app and environment details through a lazily created singleton that forwards
 * each getter to the shared CommonCapabilities instance. init must run first: it initialises
 * CommonCapabilities with the context, then copies the session zone id and the debug settings
 * stored under the fc_debug_tool group into it. Only after that does it keep the reference that
 * every getter, initDeviceInfo and isSandbox use.
 */
package com.bellefen.fcsdk.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.bellefen.fcsdk.sdk.common.CommonCapabilities;
import com.bellefen.fcsdk.sdk.internal.SessionManager;
import com.bellefen.fcsdk.sdk.internal.LocalStorage;

/**
 * SDK 能力类
 */
public class Capabilities {

	private static Capabilities instance;

	/**
	 * Null until init completes, so a getter called earlier, or after init threw, fails with
	 * NullPointerException.
	 */
	private CommonCapabilities commonCapabilities;

	private Capabilities() {
	}

	public static Capabilities getInstance() {
		if (instance == null) {
			instance = new Capabilities();
		}
		return instance;
	}

	/**
	 * 获取广告ID
	 */
	public String getAdvertisingId() {
		return commonCapabilities.getAdvertisingId();
	}

	/**
	 * 获取分销号
	 */
	public String getAffCode() {
		return commonCapabilities.getAffCode();
	}

	/**
	 * 获取 Android ID
	 */
	public String getAndroidId() {
		return commonCapabilities.getAndroidId();
	}

	/**
	 * 获取游戏版本号
	 */
	public String getAppVersion() {
		return commonCapabilities.getAppVersion();
	}

	/*
	 * 获取 ios SeedId
	 */
	public String getBundleSeedId() {
		return commonCapabilities.getBundleSeedId();
	}

	/**
	 * 获取运营商名称
	 */
	public String getCarrier() {
		return commonCapabilities.getCarrier();
	}

	/**
	 * 获取国家码
	 */
	public String getCountryCode() {
		return commonCapabilities.getCountryCode();
	}

	/**
	 * 获取设备名称
	 */
	public String getDeviceName() {
		return commonCapabilities.getDeviceName();
	}

	/**
	 * 获取本地化语言
	 */
	public String getLocale() {
		return commonCapabilities.getLocale();
	}

	public int getLogLevel() {
		return commonCapabilities.getLogLevel();
	}

	/**
	 * 获取设备制造商
	 */
	public String getManufacturer() {
		return commonCapabilities.getManufacturer();
	}

	/**
	 * 获取当前网络类型
	 */
	public String getNetworkType() {
		return commonCapabilities.getNetworkType();
	}

	/**
	 * 获取操作系统版本
	 */
	public String getOsVersion() {
		return commonCapabilities.getOsVersion();
	}

	/*
	 * 获取应用标识
	 */
	public String getPackageName() {
		return commonCapabilities.getPackageName();
	}

	/**
	 * 获取 FCSDK 产品 ID
	 */
	public String getProductId() {
		return commonCapabilities.getProductId();
	}

	/**
	 * 获取 SDK 版本号
	 */
	public String getSdkVersion() {
		return commonCapabilities.getSdkVersion();
	}

	/**
	 * 获取 Server 应用 ID
	 */
	public String getServerAppId() {
		return commonCapabilities.getServerAppId();
	}

	/**
	 * 获取 FC Server 域名
	 */
	public String getServerDomain() {
		// The delegate has a different name here: this returns
		// CommonCapabilities.getFCServerDomain.
		return commonCapabilities.getFCServerDomain();
	}

	/**
	 * 获取商店类型
	 */
	public String getStoreType() {
		return commonCapabilities.getStoreType();
	}

	/**
	 * 获取时区
	 */
	public String getTimezone() {
		return commonCapabilities.getTimezone();
	}

	/**
	 * 初始化
	 * @param context android.content.Context对象
	 * @throws Exception 初始化错误
	 */
	public void init(Context context) throws Exception {
		// The shared instance is initialised before any setter so the values below are applied to
		// a ready object; an exception here ends init and leaves commonCapabilities unset.
		CommonCapabilities.getInstance().init(context);
		CommonCapabilities.getInstance().setZoneId(SessionManager.getInstance().getZoneId());

		// Debug mode and debug log flags are read from LocalStorage under the fc_debug_tool group.
		CommonCapabilities.getInstance().setDebugMode(
				LocalStorage.getInstance().getBoolean("fc_debug_tool", "DebugModeEnabled"));
		CommonCapabilities.getInstance().setDebugLog(
				LocalStorage.getInstance().getBoolean("fc_debug_tool", "DebugLogEnabled"));

		CommonCapabilities.getInstance()
				.setDebugEnv(LocalStorage.getInstance().getString("fc_debug_tool", "DebugFCEnv"));
		// A null or empty store environment leaves the store setting untouched; the sandbox flag
		// is read only when the value is exactly sandbox, so no other value calls setStoreSandBox.
		String debugStoreEnv = LocalStorage.getInstance().getString("fc_debug_tool", "DebugStoreEnv");
		if (!TextUtils.isEmpty(debugStoreEnv)) {
			CommonCapabilities.getInstance().setDebugStoreEnv(debugStoreEnv);
			if ("sandbox".equals(debugStoreEnv)) {
				boolean enable =
						LocalStorage.getInstance().getBoolean("fc_debug_tool", "DebugStoreSandBox");
				CommonCapabilities.getInstance().setStoreSandBox(enable);
			}
		}
		// Assigned last, after all configuration, so getters only ever see the configured shared
		// instance.
		commonCapabilities = CommonCapabilities.getInstance();
	}

	/**
	 * 初始化设备信息
	 */
	public void initDeviceInfo() {
		commonCapabilities.setupDeviceInfo();
	}

	/**
	 * 当前环境是否是沙盒
	 * @return true 沙盒，false 正式
	 */
	public boolean isSandbox() {
		return commonCapabilities.isSandbox();
	}

}
