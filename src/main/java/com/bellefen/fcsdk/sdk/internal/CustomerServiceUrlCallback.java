/*
 * Receives a customer service URL, appends a type parameter that depends on sign-in state, and
 * starts the customer service activity with the result.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.content.Context;
import android.os.Bundle;

import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback;

public final class CustomerServiceUrlCallback implements FunctionalCallback {
    public final CustomerServiceManager host;
    public final Context context;

    public CustomerServiceUrlCallback(CustomerServiceManager host, Context context) {
        this.host = host;
        this.context = context;
    }

    @Override
    public final void onComplete(Object value) {
        String url = (String) value;
        // 0 for a signed-in user and 3 otherwise, so the URL gets "&type=0" or "&type=3"; value
        // must be a String.
        int type = SessionManager.getInstance().isSignedIn() ? 0 : 3;
        String fullUrl = url + "&type=" + type;
        FCLog.d("cs url:" + fullUrl);
        Bundle data = new Bundle();
        data.putString("url", fullUrl);
        // The bundle's own type is always 1, independent of the URL parameter.
        data.putInt("type", 1);
        CustomerServiceManager.startCustomerServiceActivity(this.host, context, data);
    }
}
