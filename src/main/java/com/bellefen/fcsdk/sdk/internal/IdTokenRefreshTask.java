package com.bellefen.fcsdk.sdk.internal;

import android.content.Context;

import com.bellefen.fcsdk.sdk.FCSDK;
import com.bellefen.fcsdk.sdk.common.FCLog;

import java.util.TimerTask;

/**
 * One round of customer-service polling, run by CustomerServiceManager's poll timer: it fetches
 * a fresh id token, builds the encrypted customer-service parameters with it and polls the
 * ticket notices (CsUpdateCallback).
 */
public final class IdTokenRefreshTask extends TimerTask {

    public final CustomerServiceManager manager;
    public final Context context;

    public IdTokenRefreshTask(CustomerServiceManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void run() {
        FCLog.d("Polling customer service notices.");
        FCSDK.getIdToken(new IdTokenCallbackWrapper(manager, new CsUpdateCallback(manager), context));
    }
}
