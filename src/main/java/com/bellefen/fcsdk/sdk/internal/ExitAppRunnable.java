/*
 * Runnable that quits the app through AppUtil.exitApp, using the activity reached through the
 * handler's owner.
 */
package com.bellefen.fcsdk.sdk.internal;

import com.bellefen.fcsdk.sdk.common.utils.AppUtil;

public final class ExitAppRunnable implements Runnable {
    public final GuardianConsentHandler holder;

    public ExitAppRunnable(GuardianConsentHandler holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        AppUtil.exitApp(holder.owner.activity);
    }
}
