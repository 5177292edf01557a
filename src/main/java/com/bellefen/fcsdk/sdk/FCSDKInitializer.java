/*
 * Continues the flow after initialization: proceed starts lifecycle sign-in unless the object was
 * created for initialization only, in which case it just returns.
 */
package com.bellefen.fcsdk.sdk;

import com.bellefen.fcsdk.sdk.common.FCLog;

/**
 * 平台公告后的初始化
 */
public class FCSDKInitializer {

    private final boolean isOnlyInitialize;

    public FCSDKInitializer(boolean isOnlyInitialize) {
        this.isOnlyInitialize = isOnlyInitialize;
    }

    /**
     * 继续
     */
    public void proceed() {
        FCLog.d("SDK initialized and proceed.");
        if (isOnlyInitialize) {
            return;
        }

        FCSDK.lifecycleSignIn();
    }

}
