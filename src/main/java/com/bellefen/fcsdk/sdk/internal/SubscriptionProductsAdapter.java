/*
 * Handles the server's subscription product list. An error is logged and forwarded with a null
 * list, and an empty list goes straight back to the callback. A non-empty list is passed to
 * SdkCore.getProductListAsync with the activity, so its final result reaches the callback through
 * SubscriptionProductsCallback instead of here.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.app.Activity;

import com.bellefen.fcsdk.sdk.FCSDK;
import com.bellefen.fcsdk.sdk.FCSDKError;
import com.bellefen.fcsdk.sdk.Product;
import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback2;

import java.util.List;

public final class SubscriptionProductsAdapter implements FunctionalCallback2<FCSDKError, List<Product>> {

    public final PurchaseManager manager;
    public final FCSDK.GetSubscriptionProductListCallback callback;
    public final Activity activity;

    public SubscriptionProductsAdapter(final PurchaseManager currentRef,
                                final FCSDK.GetSubscriptionProductListCallback getSubscriptionProductListCallback,
                                final Activity currentActivity) {
        manager = currentRef;
        callback = getSubscriptionProductListCallback;
        activity = currentActivity;
    }

    @Override
    public final void onComplete(FCSDKError error, final List<Product> subsProductList) {
        // On success the list must be non-null, because isEmpty is called on it directly.
        if (error != null) {
            AccountTransferLogger.logError(error, "Failed to fetch subscription products from server: ");
            callback.onComplete(error, null);
        } else {
            FCLog.i("Fetching subscription products from server success.");

            if (subsProductList.isEmpty()) {
                /*
                If the product list from server is empty, the product details are not fetched.
                 */
                callback.onComplete(null, subsProductList);
            } else {
                // Passes this adapter and the server list to SubscriptionProductsCallback for the
                // details request.
                SdkCore.getInstance().getProductListAsync(activity, subsProductList, true,
                        new SubscriptionProductsCallback(this, subsProductList));
            }

        }
    }
}
