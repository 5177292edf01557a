/*
 * Works out the store API base URL once and caches it in a lazily made singleton. A domain
 * configured in CommonCapabilities wins if it contains an http or https URL. Otherwise a built-in
 * domain is chosen by environment, region and sandbox flag. Either way, a region path suffix is
 * appended. The cached value is never cleared, so later configuration changes are not seen.
 */
package com.bellefen.store.common.utils;

import android.text.TextUtils;

import com.bellefen.fcsdk.sdk.common.CommonCapabilities;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StoreBaseApi {

    private static final String DOMAIN_CN_SAND = "https://store-cn-sand.example";
    private static final String DOMAIN_CN_TEST = "https://store-cn-test.example";
    private static final String DOMAIN_AP_SAND = "https://store-sand.example";
    private static final String DOMAIN_AP_TEST = "https://store-test.example";

    private static final String DOMAIN_CN_PROD = "https://store-cn.example";
    private static final String DOMAIN_AP_PROD = "https://store.example";

    private static final String ENDPOINT_SUFFIX_CN = "/cn";
    private static final String ENDPOINT_SUFFIX_TW = "/tw";

    private static final String ENV_STAGE = "stage";
    private static final String REGION_CN = "cn";
    private static StoreBaseApi mInstance;
    private String mFCStoreDomain;

    private StoreBaseApi() {

    }

    /**
     * Lazy creation with no locking.
     */
    public static StoreBaseApi getInstance() {
        if (mInstance == null) {
            mInstance = new StoreBaseApi();
        }
        return mInstance;
    }

    public String getFCStoreDomain() {
        if (TextUtils.isEmpty(mFCStoreDomain)) {
            String domain = CommonCapabilities.getInstance().getStoreDomain();
            if (isHttpsUrl(domain)) {
                mFCStoreDomain = domain.trim() + getEndPointSuffix();
            }
            if (TextUtils.isEmpty(mFCStoreDomain)) {
                mFCStoreDomain = getDomain() + getEndPointSuffix();
            }
        }

        return mFCStoreDomain;
    }


    /**
     * 获取api域名
     */
    private String getDomain() {
        // In the stage environment the sandbox flag is ignored, and only the region picks the test
        // domain. In any other environment, region "cn" with the sandbox flag set gives
        // DOMAIN_CN_SAND, and any other region without the flag gives DOMAIN_AP_PROD.
        if (ENV_STAGE.equalsIgnoreCase(getStoreEnv())) {
            if (REGION_CN.equalsIgnoreCase(getStoreRegion())) {
                return DOMAIN_CN_TEST;
            } else {
                return DOMAIN_AP_TEST;
            }
        } else {
            if (REGION_CN.equalsIgnoreCase(getStoreRegion())) {
                return isSandbox() ? DOMAIN_CN_SAND : DOMAIN_CN_PROD;
            } else {
                return isSandbox() ? DOMAIN_AP_SAND : DOMAIN_AP_PROD;
            }
        }
    }

    private String getEndPointSuffix() {
        // This compare is case-insensitive: "cn" in any case gives /cn. Every other region,
        // including null, gets /tw.
        if (REGION_CN.equalsIgnoreCase(getStoreRegion())) {
            return ENDPOINT_SUFFIX_CN;
        } else {
            return ENDPOINT_SUFFIX_TW;
        }
    }

    private String getStoreEnv() {
        return CommonCapabilities.getInstance().getStoreEnv();
    }

    private String getStoreRegion() {
        return CommonCapabilities.getInstance().getStoreRegion();
    }

    private boolean isSandbox() {
        return CommonCapabilities.getInstance().isStoreSandbox();
    }

    /**
     * 判断是否是URL
     */
    private boolean isHttpsUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            // Accepts http as well as https, and find() needs only some part of the string to
            // match, not all of it.
            String regex = "https?://[-\\w+&@#/%?=~|!:,.;]+[-\\w+&@#/%=~|]";
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(url);
            return m.find();
        } else {
            return false;
        }
    }
}
