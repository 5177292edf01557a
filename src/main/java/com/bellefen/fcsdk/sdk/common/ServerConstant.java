/*
 * Resolves the base URLs of the SDK's backend services from CommonCapabilities, read afresh on
 * every call, so a change of region or environment takes effect on the next call with nothing
 * cached here. The request queue getter has no configured override; the others return one when
 * set. Environments are told apart by prefix matching the FC environment string against "test" and
 * "sandbox", with everything else treated as production.
 */
package com.bellefen.fcsdk.sdk.common;

import android.text.TextUtils;

/**
 * Service hosts are picked by region (CN or not) and by the FC environment string, unless the SDK
 * configuration names the host.
 */
public class ServerConstant {
    public static final String ENV_PRODUCTION   = "prod";
    public static final String ENV_SANDBOX      = "sandbox";
    public static final String ENV_STAGING      = "staging";
    public static final String ENV_SAND_GOV     = "sandgov";
    public static final String ENV_DEV          = "dev";
    public static final String ENV_QA           = "qa";
    public static final String ENV_TEST         = "test";
    /**
     * Lists only prod, sandbox, staging and sandgov; dev, qa and test are defined but not in this
     * array.
     */
    public static final String[] ENVIRONMENTS = new String[] { ENV_PRODUCTION, ENV_SANDBOX, ENV_STAGING, ENV_SAND_GOV};

    public final static String N_SUFFIX = "orp.ahc.";
    public final static String K_SUFFIX = "K_SUFFIX_PLACEHOLDER";

    /**
     * Both CDN defaults end with a slash, unlike the service hosts below.
     */
    private static final String LANGUAGE_CDN_SERVER_CN = "https://language-cdn.vendor-cn.example/";
    private static final String LANGUAGE_CDN_SERVER_AP = "https://language-cdn.vendor.example/";

    public static String getLanguageCDNServerDomain() {
        if (!TextUtils.isEmpty(CommonCapabilities.getInstance().getLanguageCDNServerDomain())) {
            return CommonCapabilities.getInstance().getLanguageCDNServerDomain();
        }
        if (CommonCapabilities.getInstance().isRegionCN()) {
            return LANGUAGE_CDN_SERVER_CN;
        } else {
            return LANGUAGE_CDN_SERVER_AP;
        }
    }

    /**
     * Domain of the request queue server.
     */
    @Deprecated
    public static String getRequestQueueServerDomain() {
        String env = CommonCapabilities.getInstance().getFcEnv();
        if (CommonCapabilities.getInstance().isRegionCN()) {
            // Prefix test: env matches when it is a prefix of "test", so "t" or "test" pick the
            // test host, and an empty env does too; env must not be null, as startsWith throws on
            // null.
            if (ENV_TEST.startsWith(env)) {
                return "https://queue-cn-test.vendor-dev-cn.example";
            } else if (ENV_SANDBOX.startsWith(env)) {
                return "https://queue-cn-sand.vendor-cn.example";
            } else {
                return "https://queue-cn.vendor-cn.example";
            }
        } else {
            if (ENV_TEST.startsWith(env)) {
                return "https://queue-test.vendor-dev.example";
            } else if (ENV_SANDBOX.startsWith(env)) {
                return "https://queue-sand.vendor.example";
            } else {
                return "https://queue.vendor.example";
            }
        }
    }

    /**
     * Domain to provide common service
     */
    public static String getCommonServiceDomain() {
        // A non-empty configured domain bypasses region and environment entirely.
        if (!TextUtils.isEmpty(CommonCapabilities.getInstance().getCommonServiceDomain())) {
            return CommonCapabilities.getInstance().getCommonServiceDomain();
        }
        // Same region and prefix rules as the request queue host, with different hosts.
        String env = CommonCapabilities.getInstance().getFcEnv();

        if (CommonCapabilities.getInstance().isRegionCN()) {
            if (ENV_TEST.startsWith(env)) {
                return "https://common-test.vendor-dev-cn.example";
            } else if (ENV_SANDBOX.startsWith(env)) {
                return "https://common-sand.vendor-cn.example";
            } else {
                return "https://common.vendor-cn.example";
            }
        } else {
            if (ENV_TEST.startsWith(env)) {
                return "https://common-test.vendor-dev.example";
            } else if (ENV_SANDBOX.startsWith(env)) {
                return "https://common-sand.vendor.example";
            } else {
                return "https://common.vendor.example";
            }
        }
    }

    /**
     * Domain to communicate with Customer Service.
     */
    public static String getCustomerServiceDomain() {
        if (!TextUtils.isEmpty(CommonCapabilities.getInstance().getCustomerServiceDomain())) {
            return CommonCapabilities.getInstance().getCustomerServiceDomain();
        }
        // Same rules as getCommonServiceDomain.
        String env = CommonCapabilities.getInstance().getFcEnv();
        if (CommonCapabilities.getInstance().isRegionCN()) {
            if (ENV_TEST.startsWith(env)) {
                return "https://customer-test.vendor-dev-cn.example";
            } else if (ENV_SANDBOX.startsWith(env)) {
                return "https://customer-sand.vendor-cn.example";
            } else {
                return "https://customer.vendor-cn.example";
            }
        } else {
            if (ENV_TEST.startsWith(env)) {
                return "https://customer-test.vendor-dev.example";
            } else if (ENV_SANDBOX.startsWith(env)) {
                return "https://customer-sand.vendor.example";
            } else {
                return "https://customer.vendor.example";
            }
        }
    }
}
