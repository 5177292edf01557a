/*
 * Holds SDK settings that Gson deserializes, each field mapped to the JSON key in its
 * @SerializedName, with a nested CNConfiguration under the "FCStore" key. Only some fields have
 * setters, so the MD5, log level, auto-recovery flag and the service domains other than
 * ServerDomain keep the values they were loaded with. getAffCode is the only getter that looks
 * beyond its field: it prefers a value embedded in the APK.
 */
package com.bellefen.fcsdk.sdk.common.domain.model;

import android.content.Context;
import android.text.TextUtils;

import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.utils.ApkExtraInfoUtil;
import com.google.gson.annotations.SerializedName;

public class FCConfiguration {
    @SerializedName("FCStore")
    private CNConfiguration cnConfiguration;

    @SerializedName("ProductId")
    private String productId;

    /**
     * A primitive field, so it stays false when the JSON omits "AutoRecovery".
     */
    @SerializedName("AutoRecovery")
    private boolean autoRecovery;

    /**
     * Stays 0 when "LogLevel" is missing from the JSON.
     */
    @SerializedName("LogLevel")
    private int logLevel;

    @SerializedName("AffCode")
    private String affCode;

    @SerializedName("MD5")
    private String md5;

    @SerializedName("ProductKey")
    private String productKey;

    @SerializedName("ServerDomain")
    private String serverDomain;

    /**
     * Hosts that, when set, replace the ones ServerConstant picks by region and environment.
     */
    @SerializedName("CommonServiceDomain")
    private String commonServiceDomain;

    @SerializedName("CustomerServiceDomain")
    private String customerServiceDomain;

    @SerializedName("LanguageCDNServerDomain")
    private String languageCDNServerDomain;

    @SerializedName("StoreType")
    private String storeType;

    @SerializedName("PushType")
    private String pushType;

    public String getServerDomain() {
        return serverDomain;
    }

    public void setServerDomain(String serverDomain) {
        this.serverDomain = serverDomain;
    }

    public String getCommonServiceDomain() {
        return commonServiceDomain;
    }

    public String getCustomerServiceDomain() {
        return customerServiceDomain;
    }

    public String getLanguageCDNServerDomain() {
        return languageCDNServerDomain;
    }

    public String getStoreType() {
        return storeType;
    }

    public void setStoreType(String storeType) {
        this.storeType = storeType;
    }

    public String getPushType() {
        return pushType;
    }

    public void setPushType(String pushType) {
        this.pushType = pushType;
    }

    public int getLogLevel() {
        return logLevel;
    }


    public boolean isAutoRecovery() {
        return autoRecovery;
    }

    /**
     * For example, if the APK carries affcode "A1", this returns "A1" whatever the config says.
     * With no extra value, or an empty one, it returns the configured affCode, which may be null.
     */
    public String getAffCode(Context context) {
        //优先 提取apk信息
        String extraAffCode = ApkExtraInfoUtil.getExtraValue(context, "affcode");
        if (!TextUtils.isEmpty(extraAffCode)) {
            FCLog.d("Get extra info from apk success, affCode is " + extraAffCode);
            return extraAffCode;
        }
        return affCode;
    }

    /**
     * Sets only the fallback value; a value embedded in the APK still wins in getAffCode.
     */
    public void setAffCode(String affCode) {
        this.affCode = affCode;
    }


    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getMd5() {
        return md5;
    }

    public String getProductKey() {
        return productKey;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    /**
     * Null when the JSON has no "FCStore" object.
     */
    public CNConfiguration getCnConfiguration() {
        return cnConfiguration;
    }

    public static class CNConfiguration {
        public static final String REGION_CN = "cn";

        private String domain;
        private String env;
        private String region;
        /**
         * Defaults to false when the key is absent.
         */
        private boolean sandbox;

        public String getDomain() {
            return domain;
        }

        public void setDomain(String domain) {
            this.domain = domain;
        }

        public String getEnv() {
            return env;
        }

        public void setEnv(String env) {
            this.env = env;
        }

        public String getRegion() {
            return region;
        }

        public void setRegion(String region) {
            this.region = region;
        }

        public boolean isSandbox() {
            return sandbox;
        }

        public void setSandbox(boolean sandbox) {
            this.sandbox = sandbox;
        }
    }
}
