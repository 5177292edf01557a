package com.bellefen.fcsdk.sdk.common;

import android.content.Context;
import android.text.TextUtils;

import com.bellefen.fcsdk.sdk.common.domain.model.DeviceInfo;
import com.bellefen.fcsdk.sdk.common.domain.model.FCConfiguration;
import com.bellefen.fcsdk.sdk.common.domain.model.SDKVersion;
import com.bellefen.fcsdk.sdk.common.utils.ApkExtraInfoUtil;
import com.bellefen.fcsdk.sdk.common.utils.AppUtil;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * The SDK's settings and device facts. init reads the SDK configuration from the asset
 * {@link #CONFIG_FILE_NAME}; the session, debug and environment values are set while the SDK runs.
 * Every getter can be called before init and then answers null, false or 0.
 */
public class CommonCapabilities {

    /**
     * Name of the SDK configuration file in the application's assets.
     */
    public static final String CONFIG_FILE_NAME = "fcsdk_config.json";

    private static CommonCapabilities instance;

    private Context context;
    private FCConfiguration configuration;
    private final DeviceInfo deviceInfo = new DeviceInfo();

    private String affCode;
    private String channelName;
    private String bundleSeedId;
    private String pushType;

    private String fcUserId;
    private String signInSessionId;
    private String zoneId;
    private String serverAppId;
    private boolean sandbox;
    private boolean agreementAccepted;
    private boolean ratingShowing;

    private boolean debugMode;
    private boolean debugLog;
    private String debugEnv;
    private String debugStoreEnv;
    private boolean storeSandbox;

    private CommonCapabilities() {
    }

    public static synchronized CommonCapabilities getInstance() {
        if (instance == null) {
            instance = new CommonCapabilities();
        }
        return instance;
    }

    /**
     * Reads the configuration asset into FCConfiguration. The aff code and channel name from the
     * APK extra info and the signing certificate digest are resolved once here.
     */
    public void init(Context context) throws IOException {
        Context appContext = context.getApplicationContext();
        this.context = appContext != null ? appContext : context;
        String json;
        try (InputStream in = this.context.getAssets().open(CONFIG_FILE_NAME)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            json = out.toString(StandardCharsets.UTF_8.name());
        }
        FCConfiguration config = new Gson().fromJson(json, FCConfiguration.class);
        if (config == null) {
            throw new IOException("Empty SDK configuration: " + CONFIG_FILE_NAME);
        }
        configuration = config;
        pushType = config.getPushType();
        FCConfiguration.CNConfiguration store = config.getCnConfiguration();
        storeSandbox = store != null && store.isSandbox();
        affCode = config.getAffCode(this.context);
        channelName = ApkExtraInfoUtil.getExtraValue(this.context, "channel");
        bundleSeedId = AppUtil.getClientSecret(this.context);
        FCLog.i("SDK configuration loaded, product id: " + config.getProductId()
                + ", store type: " + config.getStoreType() + ", server: " + config.getServerDomain());
    }

    /**
     * Fills the cached device fields; the advertising id follows from a background lookup.
     */
    public void setupDeviceInfo() {
        deviceInfo.initCommonDeviceInfo(context);
    }

    public Context getContext() {
        return context;
    }

    // region Configuration

    public String getProductId() {
        return configuration == null ? null : configuration.getProductId();
    }

    public String getProductKey() {
        return configuration == null ? null : configuration.getProductKey();
    }

    public String getStoreType() {
        return configuration == null ? null : configuration.getStoreType();
    }

    public String getFCServerDomain() {
        return configuration == null ? null : configuration.getServerDomain();
    }

    /**
     * The configured common-service host, null when none is set (ServerConstant then picks it).
     */
    public String getCommonServiceDomain() {
        return configuration == null ? null : configuration.getCommonServiceDomain();
    }

    public String getCustomerServiceDomain() {
        return configuration == null ? null : configuration.getCustomerServiceDomain();
    }

    public String getLanguageCDNServerDomain() {
        return configuration == null ? null : configuration.getLanguageCDNServerDomain();
    }

    public String getAffCode() {
        return affCode;
    }

    public String getChannelName() {
        return channelName;
    }

    public boolean isAutoRecovery() {
        return configuration != null && configuration.isAutoRecovery();
    }

    /**
     * The configured level, FCLog.LogLevel ERROR (0) to DEBUG (3).
     */
    public int getLogLevel() {
        return configuration == null ? FCLog.LogLevel.ERROR : configuration.getLogLevel();
    }

    /**
     * HTTP libraries log when the configured level reaches DEBUG or the debug log is on.
     */
    public boolean isLogEnabled() {
        return isDebugLog() || getLogLevel() >= FCLog.LogLevel.DEBUG;
    }

    public String getPushType() {
        return pushType;
    }

    public void setPushType(String pushType) {
        this.pushType = pushType;
    }

    /**
     * The FC environment: the debug environment when one is set, otherwise the first of
     * ServerConstant.ENVIRONMENTS named in the configured server host, and production when none
     * is.
     */
    public String getFcEnv() {
        if (!TextUtils.isEmpty(debugEnv)) {
            return debugEnv;
        }
        String domain = getFCServerDomain();
        if (!TextUtils.isEmpty(domain)) {
            String host = domain.toLowerCase(Locale.ROOT);
            int scheme = host.indexOf("://");
            if (scheme >= 0) {
                host = host.substring(scheme + 3);
            }
            int slash = host.indexOf('/');
            if (slash >= 0) {
                host = host.substring(0, slash);
            }
            for (String env : ServerConstant.ENVIRONMENTS) {
                if (host.contains(env)) {
                    return env;
                }
            }
        }
        return ServerConstant.ENV_PRODUCTION;
    }

    /**
     * True when the store region of the configuration is "cn".
     */
    public boolean isRegionCN() {
        return FCConfiguration.CNConfiguration.REGION_CN.equalsIgnoreCase(getStoreRegion());
    }

    public String getStoreDomain() {
        FCConfiguration.CNConfiguration store = getStoreConfiguration();
        return store == null ? null : store.getDomain();
    }

    public String getStoreRegion() {
        FCConfiguration.CNConfiguration store = getStoreConfiguration();
        return store == null ? null : store.getRegion();
    }

    /**
     * The debug store environment when one is set, otherwise the configured one.
     */
    public String getStoreEnv() {
        if (!TextUtils.isEmpty(debugStoreEnv)) {
            return debugStoreEnv;
        }
        FCConfiguration.CNConfiguration store = getStoreConfiguration();
        return store == null ? null : store.getEnv();
    }

    /**
     * Starts from the configured value; the debug tool can change it.
     */
    public boolean isStoreSandbox() {
        return storeSandbox;
    }

    public void setStoreSandBox(boolean storeSandbox) {
        this.storeSandbox = storeSandbox;
    }

    private FCConfiguration.CNConfiguration getStoreConfiguration() {
        return configuration == null ? null : configuration.getCnConfiguration();
    }

    // endregion

    // region Server environment and session

    public String getServerAppId() {
        return serverAppId;
    }

    public void setServerAppId(String serverAppId) {
        this.serverAppId = serverAppId;
    }

    public boolean isSandbox() {
        return sandbox;
    }

    public void setSandbox(boolean sandbox) {
        this.sandbox = sandbox;
    }

    public String getFCUserId() {
        return fcUserId;
    }

    public void setFcUserId(String fcUserId) {
        this.fcUserId = fcUserId;
    }

    public String getSignInSessionId() {
        return signInSessionId;
    }

    public void setSignInSessionId(String signInSessionId) {
        this.signInSessionId = signInSessionId;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public boolean isAgreementAccepted() {
        return agreementAccepted;
    }

    public void setAgreementAccepted(boolean agreementAccepted) {
        this.agreementAccepted = agreementAccepted;
    }

    public boolean isRatingShowing() {
        return ratingShowing;
    }

    public void setRatingShowing(boolean ratingShowing) {
        this.ratingShowing = ratingShowing;
    }

    // endregion

    // region Debug settings

    public boolean isDebugMode() {
        return debugMode;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public boolean isDebugLog() {
        return debugLog;
    }

    public void setDebugLog(boolean debugLog) {
        this.debugLog = debugLog;
    }

    public String getDebugEnv() {
        return debugEnv;
    }

    public void setDebugEnv(String debugEnv) {
        this.debugEnv = debugEnv;
    }

    public String getDebugStoreEnv() {
        return debugStoreEnv;
    }

    public void setDebugStoreEnv(String debugStoreEnv) {
        this.debugStoreEnv = debugStoreEnv;
    }

    // endregion

    // region Device

    public String getSdkVersion() {
        return SDKVersion.getSDKVersion();
    }

    /**
     * The hex SHA-1 of the app's signing certificate, null when it cannot be read.
     */
    public String getBundleSeedId() {
        return bundleSeedId;
    }

    public String getPackageName() {
        return context == null ? null : deviceInfo.getPackageName(context);
    }

    public String getAdvertisingId() {
        return deviceInfo.getAdvertisingId();
    }

    public String getAndroidId() {
        return deviceInfo.getAndroidId(context);
    }

    public String getAppVersion() {
        return deviceInfo.getAppVersion(context);
    }

    public String getCarrier() {
        return deviceInfo.getCarrier(context);
    }

    public String getCountryCode() {
        return deviceInfo.getCountryCode();
    }

    public String getDeviceName() {
        return deviceInfo.getDeviceName();
    }

    public String getLocale() {
        return deviceInfo.getLocale();
    }

    public String getManufacturer() {
        return deviceInfo.getManufacturer(context);
    }

    public String getNetworkType() {
        return deviceInfo.getNetworkType(context);
    }

    public String getOsVersion() {
        return deviceInfo.getOsVersion();
    }

    public String getTimezone() {
        return deviceInfo.getTimezone();
    }

    public String getUserAgent() {
        return deviceInfo.getUserAgent();
    }

    // endregion
}
