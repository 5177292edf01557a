/*
 * Continues SDK startup after an age check, using the bootstrap flow, activity and module config
 * given at construction. An underage user is shown a data-collecting confirm dialog whose handler
 * receives this object; an adult is saved as not underage and plugins are initialized at once.
 * Each branch logs restricted events along the way.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.app.Activity;

import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.domain.model.LogEvent;
import com.bellefen.fcsdk.sdk.common.utils.UnderageHelper;
import com.bellefen.fcsdk.sdk.internal.repository.entities.init.ModuleConfigEntity;

public final class UnderageCheck {
    public final Activity activity;
    public final SdkBootstrap flow;
    public final ModuleConfigEntity moduleConfig;

    public UnderageCheck(SdkBootstrap bootstrap, Activity activity, ModuleConfigEntity moduleConfigEntity) {
        this.flow = bootstrap;
        this.activity = activity;
        this.moduleConfig = moduleConfigEntity;
    }

    public final void handleAgeCheck(boolean isUnderage) {
        if (isUnderage) {
            FCLog.i("The user is under-aged.");
            SdkCore.getInstance().logRestrictedEvent(LogEvent.ADULTS_NO);
            // Plugin init is not started on this path; the handler holds this object, and with it
            // the flow and module config.
            new DataCollectingConfirmDialog(this.activity, new GuardianConsentHandler(this)).show();
            SdkCore.getInstance().logRestrictedEvent(LogEvent.GUARDIAN_INIT);
            return;
        }
        FCLog.d("The user is an adult.");
        SdkCore.getInstance().logRestrictedEvent(LogEvent.ADULTS_YES);
        // The adult status is saved before plugin init so it is already stored when plugins start.
        UnderageHelper.saveUnderageStatus(this.activity, false);
        SdkBootstrap.initPlugins(this.flow, this.activity, this.moduleConfig);
    }
}
