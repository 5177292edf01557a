/*
 * Acts on the guardian's answer for an underage user. Agreement logs GUARDIAN_AGREE, saves the
 * underage status as true and starts plugin setup with the owner's flow, activity and module
 * config. Refusal logs GUARDIAN_DISAGREE and schedules an exit runnable instead.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.os.Handler;
import android.os.Looper;

import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.domain.model.LogEvent;
import com.bellefen.fcsdk.sdk.common.utils.UnderageHelper;

public final class GuardianConsentHandler {
    public final UnderageCheck owner;

    public GuardianConsentHandler(UnderageCheck owner) {
        this.owner = owner;
    }

    public final void onConsentResult(boolean consent) {
        if (consent) {
            FCLog.i("User has consented to data collection.");
            SdkCore.getInstance().logRestrictedEvent(LogEvent.GUARDIAN_AGREE);
            UnderageHelper.saveUnderageStatus(owner.activity, true);
            SdkBootstrap.initPlugins(owner.flow, owner.activity, owner.moduleConfig);
        } else {
            FCLog.i("User has declined data collection.");
            SdkCore.getInstance().logRestrictedEvent(LogEvent.GUARDIAN_DISAGREE);
            // A main-looper handler makes the exit run on the UI thread no matter which thread
            // delivered the answer, 400 ms after posting.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new ExitAppRunnable(this), 400);
        }
    }
}
