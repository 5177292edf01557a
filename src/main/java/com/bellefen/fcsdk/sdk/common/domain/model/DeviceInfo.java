/*
 * Collects device, app and locale details and caches them in fields for later reads.
 * initCommonDeviceInfo fills the fields from AppUtil and WebSettings while it runs, except the
 * advertising ID, which a task on FCTaskExecutor sets later, so that ID can still be null right
 * after init. getChangeableDeviceInfo serializes five of the cached fields into a JSON string. The
 * getters return cached values, and those that take a Context ignore it, except getPackageName.
 */
package com.bellefen.fcsdk.sdk.common.domain.model;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.libs.http.FCTaskExecutor;
import com.bellefen.fcsdk.sdk.common.utils.AdvertisingIdClient;
import com.bellefen.fcsdk.sdk.common.utils.AppUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {

    private String advertisingId;
    private String appVersion;
    private String carrier;
    private String deviceName;
    private String locale;
    private String manufacturer;
    private String networkType;
    private String osVersion;
    private String osType;
    private String timezone;
    private String androidId;
    private String countryCode;
    private String userAgent;


    /**
     * Must run before the getters, which otherwise return null. A repeat call refreshes the
     * AppUtil fields, but userAgent is fetched only while it is still null.
     */
    public void initCommonDeviceInfo(Context context) {
        setAdvertisingId(context);
        appVersion = AppUtil.getAppVersion(context);
        carrier = AppUtil.getCarrier(context);
        deviceName = AppUtil.getDeviceName();
        locale = AppUtil.getLocale();
        manufacturer = AppUtil.getManufacturer(context);
        networkType = AppUtil.getNetworkType(context);
        osVersion = AppUtil.getOsVersion();
        osType = AppUtil.getOsName();
        timezone = AppUtil.getTimezone();
        androidId = AppUtil.getAndroidId(context);
        countryCode = AppUtil.getCountryCode();
        setUserAgent(context);
    }

    /**
     * Android's JSONObject removes a key when it is put with a null value. So if this is called
     * right after init, before the ad-ID task finishes, the string has no advertisingId key.
     */
    public String getChangeableDeviceInfo() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("advertisingId", advertisingId);
        json.put("carrier", carrier);
        json.put("locale", locale);
        json.put("networkType", networkType);
        json.put("timezone", timezone);
        return json.toString();
    }

    /**
     * When AdvertisingIdClient reports it unavailable, no lookup runs and advertisingId keeps its
     * current value.
     */
    private void setAdvertisingId(Context context) {
        if (!AdvertisingIdClient.isAvailable(context)) {
            return;
        }
        FCTaskExecutor.execute(new AdvertisingIdClient.GetAdInfoAsyncTask(context) {
            @Override
            protected void onPostExecute(AdvertisingIdClient.AdInfo aVoid) {
                // A null result or an empty ID is ignored, so an ID that is already known is never
                // replaced by nothing.
                if (aVoid == null || TextUtils.isEmpty(aVoid.getId())) {
                    return;
                }
                advertisingId = aVoid.getId();
            }
        });
    }
    /**
     * If the call fails, the error is logged and userAgent stays null. The null check makes every
     * later call keep the first value fetched.
     */
    private void setUserAgent(Context context) {
        try {
            if (userAgent == null) {
                userAgent = WebSettings.getDefaultUserAgent(context);
            }
        } catch (Exception e) {
            FCLog.e("Failed to get default user agent: " + e.getMessage());
        }
    }
    public String getAdvertisingId() {
        return advertisingId;
    }

    /**
     * Sets the ID directly. A background task started by initCommonDeviceInfo can still overwrite
     * it later with a non-empty ID.
     */
    public void setAdvertisingId(String advertisingId) {
        this.advertisingId = advertisingId;
    }

    public String getAppVersion(Context context) {
        return appVersion;
    }

    public String getCarrier(Context context) {
        return carrier;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getLocale() {
        return locale;
    }

    public String getManufacturer(Context context) {
        return manufacturer;
    }

    public String getNetworkType(Context context) {
        return networkType;
    }

    public String getOsType() {
        return osType;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getTimezone() {
        return timezone;
    }

    public String getPackageName(Context context){
        return context.getPackageName();
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getAndroidId(Context context) {
        return androidId;
    }

    public String getUserAgent() {
        return userAgent;
    }
}
