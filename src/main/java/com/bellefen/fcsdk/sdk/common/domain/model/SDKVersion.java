package com.bellefen.fcsdk.sdk.common.domain.model;

/**
 * The version of this SDK build, sent in request headers, logs and resource lookups.
 */
public final class SDKVersion {

    private static final String SDK_VERSION = "1.0.0";

    private SDKVersion() {
    }

    public static String getSDKVersion() {
        return SDK_VERSION;
    }
}
