package com.bellefen.fcsdk.sdk.internal;

/**
 * Features present in this run. logProviderEnabled is true when a log provider was loaded at
 * application start (SdkCore.initLogProvider), which runs before the first getInstance.
 */
public final class SdkFeatureFlags {

    private static SdkFeatureFlags instance;

    public final boolean logProviderEnabled;

    private SdkFeatureFlags() {
        logProviderEnabled = SdkCore.getInstance().logHolder.logInterface != null;
    }

    public static SdkFeatureFlags getInstance() {
        if (instance == null) {
            instance = new SdkFeatureFlags();
        }
        return instance;
    }
}
