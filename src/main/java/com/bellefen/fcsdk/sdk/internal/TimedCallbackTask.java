/*
 * Timer task that, when it runs, asks the repository to verify the purchase identified by key. The
 * result goes to a PurchaseVerifyRetryCallback, which receives this task and the start time.
 */
package com.bellefen.fcsdk.sdk.internal;

import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback2;

import java.util.TimerTask;

public final class TimedCallbackTask extends TimerTask {
    /**
     * Not read in this class; kept public with the other fields for use outside it.
     */
    public final int delayMs;
    public final String key;
    public final PurchaseManager owner;
    public final FunctionalCallback2 callback;

    public TimedCallbackTask(PurchaseManager owner, String key, int delayMs, FunctionalCallback2 callback) {
        this.owner = owner;
        this.key = key;
        this.delayMs = delayMs;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Captured when the task runs and handed to the retry callback together with this task.
        final long startTime = System.currentTimeMillis();
        AccountTransferRepository.getInstance().verifyPurchase(key, new PurchaseVerifyRetryCallback(this, startTime));
    }
}
