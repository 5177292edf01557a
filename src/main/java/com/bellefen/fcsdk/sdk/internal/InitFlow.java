/*
 * Continues SDK startup once the module configuration request completes. An error is passed to
 * SignInCallbacks.onInitComplete and ends the flow here. On success, a running cloud session first
 * gets an AndroidId message. Startup then goes either to an underage check dialog, built with an
 * UnderageCheck holding the initializer, activity and config, or directly to
 * SdkBootstrap.initPlugins.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.app.Activity;

import com.bellefen.fcsdk.sdk.common.CommonCapabilities;
import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.cloud.CloudMessage;
import com.bellefen.fcsdk.sdk.common.cloud.CloudMessenger;
import com.bellefen.fcsdk.sdk.common.domain.model.LogEvent;
import com.bellefen.fcsdk.sdk.common.utils.UnderageHelper;
import com.bellefen.fcsdk.sdk.internal.repository.entities.init.ModuleConfigEntity;

public final class InitFlow {

    public final ModuleConfigCallback parent;

    public final ModuleConfigEntity config;

    public InitFlow(ModuleConfigCallback parent, ModuleConfigEntity config) {
        this.parent = parent;
        this.config = config;
    }

    public final void handleInitResult(DetailedError error) {
        if (error != null) {
            SignInCallbacks.instance.onInitComplete(error, null);
        } else {
            if (CloudMessenger.getInstance().isCloudRunning(parent.initializer.activity)) {
                CloudMessage message = new CloudMessage();
                message.setType("AndroidId");
                message.setFromCloud(true);
                CloudMessenger.getInstance().sendMessage(message.toJson());
            }

            // The underage dialog is shown only when every condition holds: a non-null config with
            // Google collection on, the GOOGLE store type, and an unknown stored underage status.
            // Any other case, including a null config, goes straight to initPlugins with the same
            // config.
            if (config != null && config.isGoogleCollection()
                    && "GOOGLE".equalsIgnoreCase(CommonCapabilities.getInstance().getStoreType())
                    && UnderageHelper.UNDERAGE_STATUS_UNKNOWN == UnderageHelper.getUnderageStatus(parent.initializer.activity)) {
                SdkBootstrap initializer = parent.initializer;
                Activity activity = parent.activity;
                FCLog.i("Checking if user is under-aged");
                new UnderageDialog(activity, new UnderageCheck(initializer, activity, config)).show();
                SdkCore.getInstance().logEvent(LogEvent.ADULTS_INIT);
            } else {
                SdkBootstrap.initPlugins(parent.initializer, parent.activity, config);
            }
        }
    }
}
