package com.bellefen.fcsdk.sdk.internal.core.extras.risk;

import android.content.Context;
import android.content.Intent;

import com.bellefen.fcsdk.sdk.common.CommonCapabilities;

/**
 * Shows the request-limit notice for a request that the back end answered 599: HttpHelper looks
 * this class up by name for the store's requests, and ApiClient calls it for the FC API's.
 */
public class RequestLimitProvider {

    private static final RequestLimitProvider INSTANCE = new RequestLimitProvider();

    public static RequestLimitProvider getInstance() {
        return INSTANCE;
    }

    /**
     * Starts RequestLimitedActivity with the error's message (for the store, the 599 response
     * body). The context comes from CommonCapabilities and may not be an Activity; Android
     * requires FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity context.
     */
    public void showRequestLimitedDialog(String message, boolean isFCRequest) {
        Context context = CommonCapabilities.getInstance().getContext();
        Intent intent = new Intent(context, RequestLimitedActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("isFCRequest", isFCRequest);
        intent.putExtra("message", message);
        context.startActivity(intent);
    }
}
