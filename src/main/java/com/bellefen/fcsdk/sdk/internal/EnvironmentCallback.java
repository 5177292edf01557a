/*
 * Continues SDK initialization once the environment fetch returns. A failure is logged and ends
 * init through SignInCallbacks with no result. On success, the environment sets the shared
 * CommonCapabilities sandbox flag and server app id. The OA-ID config fetch then starts when the
 * OA-ID SDK is present, and module initialization starts in every success case.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.app.Activity;

import com.bellefen.fcsdk.sdk.FCSDKError;
import com.bellefen.fcsdk.sdk.common.CommonCapabilities;
import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback2;
import com.bellefen.fcsdk.sdk.common.utils.OAIDHelper;
import com.bellefen.fcsdk.sdk.internal.repository.entities.init.EnvironmentEntity;

public final class EnvironmentCallback implements FunctionalCallback2<FCSDKError, EnvironmentEntity> {

    public final SdkBootstrap initializer;

    public EnvironmentCallback(SdkBootstrap initializer) {
        this.initializer = initializer;
    }

    @Override
    public final void onComplete(FCSDKError error, EnvironmentEntity env) {
        if (error != null) {
            AccountTransferLogger.logError(error, "Fetching environment failed: ");
            SignInCallbacks.instance.onInitComplete(error, null);
            return;
        }
        CommonCapabilities capabilities = CommonCapabilities.getInstance();
        // Sandbox is the inverse of the production flag, so a non-production environment turns
        // sandbox mode on.
        capabilities.setSandbox(!env.isProd());
        capabilities.setServerAppId(env.getApplicationId());
        Activity activity = initializer.activity;
        if (OAIDHelper.sdkAvailable()) {
            FCLog.i("Fetching OA-ID config.");
            AccountTransferRepository.getInstance().fetchOaid(activity, new OaidConfigCallback(initializer, activity));
        }
        FCLog.i("Init SDK modules.");
        // Started right after the OA-ID fetch is issued rather than from OaidConfigCallback, so
        // module init is not chained to that fetch.
        AccountTransferRepository.getInstance().initModule(new ModuleConfigCallback(initializer, initializer.activity));
    }
}
