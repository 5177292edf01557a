/*
 * Receives a customer service URL as the completion result, appends the account-cancellation query
 * parameters and opens the customer service screen through CustomerServiceManager with a bundle
 * holding that URL and type 2.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.content.Context;
import android.os.Bundle;

import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback;

public final class AccountCancellationCallback
    implements FunctionalCallback
{
    public final CustomerServiceManager cancellationHandler;
    public final Context context;

    public AccountCancellationCallback(CustomerServiceManager cancellationHandler, Context context)
    {
        this.cancellationHandler = cancellationHandler;

        this.context = context;
    }

    @Override
    public final void onComplete(Object result)
    {
        String customerServiceUrl = (String)result;

        // The suffix starts with '&', so the received URL must already carry a query; for example
        // "x?a=1" becomes "x?a=1&type=0&logOff=1".
        String url = customerServiceUrl + "&type=0&logOff=1";

        FCLog.d("accountCancellation url: " + url);

        Bundle bundle = new Bundle();

        bundle.putString("url", url);

        bundle.putInt("type", 2);

        CustomerServiceManager.startCustomerServiceActivity(cancellationHandler, context, bundle);
    }
}
