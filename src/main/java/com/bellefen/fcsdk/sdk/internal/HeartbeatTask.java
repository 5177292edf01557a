/*
 * Timer task that, on each run, logs a heartbeat event through the SDK core's current log
 * interface and, when the region is CN, also sends a heartbeat to the server. The policy manager
 * and activity given at construction are used only to build the callback for that server call. A
 * failure in the log call is caught and logged, so it cannot stop the server heartbeat from being
 * sent.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.app.Activity;

import com.bellefen.fcsdk.sdk.common.CommonCapabilities;
import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.domain.interfaces.LogInterface;

import java.util.TimerTask;

public final class HeartbeatTask extends TimerTask {
    public final GovernmentPolicyManager policyManager;
    public final Activity activity;

    public HeartbeatTask(GovernmentPolicyManager governmentPolicyManager, Activity activity) {
        this.policyManager = governmentPolicyManager;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // The log interface may be unset; in that case logging is skipped and only the region
        // check below runs.
        LogInterface value = SdkCore.getInstance().logHolder.logInterface;
        if (value != null) {
            try {
                value.logHeartbeatEvent();
            } catch (Exception e) {
                FCLog.e(e.getMessage());
            }
        }
        if (CommonCapabilities.getInstance().isRegionCN()) {
            GovernmentPolicyManager governmentPolicyManager = this.policyManager;
            Activity activity = this.activity;
            governmentPolicyManager.getClass();
            AccountTransferRepository serverApi = AccountTransferRepository.getInstance();
            // The server reply goes to a callback bound to this task's policy manager and
            // activity.
            GovPolicyErrorCallback govPolicyErrorCallback = new GovPolicyErrorCallback(governmentPolicyManager, activity);
            serverApi.getClass();
            AccountTransferRepository.sendHeartbeat(govPolicyErrorCallback);
        }
    }
}
