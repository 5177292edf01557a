/*
 * Copies device, app and server settings from the Capabilities singleton into public fields and
 * serializes them to JSON with Gson. The constructor reads every value once. The JSON therefore
 * reflects the state at construction time, and a new instance is needed to pick up later changes.
 */
package com.bellefen.fcsdk.unity;

import com.bellefen.fcsdk.sdk.Capabilities;
import com.bellefen.fcsdk.sdk.common.utils.AppUtil;
import com.google.gson.Gson;

public class FCCapability {
    public String productId;
    public String packageName;
    public String appVersion;
    public String serverDomain;
    public String timezone;
    public int logLevel;
    public String androidId;
    public String locale;
    public String sdkVersion;
    public String networkType;
    public String bundleSeedId;
    public String deviceName;
    public String carrier;
    public String advertisingId;
    public String manufacturer;
    public String countryCode;
    public String affCode;
    public String serverAppId;
    public String paymentStoreType;
    public boolean sandbox;
    public String deviceId;
    public String osVersion;
    public String requeststamp;

    public FCCapability() {
        Capabilities capabilities = Capabilities.getInstance();
        this.serverDomain = capabilities.getServerDomain();
        this.logLevel = capabilities.getLogLevel();
        this.sandbox = capabilities.isSandbox();
        this.serverAppId = capabilities.getServerAppId();
        this.paymentStoreType = capabilities.getStoreType();
        this.sdkVersion = capabilities.getSdkVersion();
        this.packageName = capabilities.getPackageName();
        this.bundleSeedId = capabilities.getBundleSeedId();
        this.appVersion = capabilities.getAppVersion();
        this.deviceName = capabilities.getDeviceName();
        this.manufacturer = capabilities.getManufacturer();
        this.osVersion = capabilities.getOsVersion();
        this.affCode = capabilities.getAffCode();
        this.advertisingId = capabilities.getAdvertisingId();
        this.carrier = capabilities.getCarrier();
        this.networkType = capabilities.getNetworkType();
        this.locale = capabilities.getLocale();
        this.countryCode = capabilities.getCountryCode();
        this.timezone = capabilities.getTimezone();
        this.androidId = capabilities.getAndroidId();
        // deviceId is filled from the same Android ID getter as androidId, so both fields carry
        // one value.
        this.deviceId = capabilities.getAndroidId();
        // The request stamp comes from AppUtil rather than Capabilities and is fixed when the
        // object is built.
        this.requeststamp = AppUtil.getRequestStamp();
        this.productId = capabilities.getProductId();
    }

    /**
     * Gson names each JSON key after its field, so renaming a field changes the key the receiver
     * sees. Null fields are left out under Gson's default settings.
     */
    public String toJsonString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
