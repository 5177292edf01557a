/*
 * Handles the server's product list reply. An error is logged and passed to the caller's callback
 * with no list; an empty list is passed straight through; a non-empty list goes on to
 * SdkCore.getProductList with a ProductFetchCallback that holds this handler and the server list.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.app.Activity;

import com.bellefen.fcsdk.sdk.FCSDK;
import com.bellefen.fcsdk.sdk.FCSDKError;
import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback2;

import java.util.List;

public final class ProductListCallbackHandler implements FunctionalCallback2 {
    public final PurchaseManager productManager;
    public final FCSDK.GetProductListCallback callback;
    public final Activity activity;

    public ProductListCallbackHandler(PurchaseManager productManager, FCSDK.GetProductListCallback callback, Activity activity) {
        this.productManager = productManager;
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public final void onComplete(Object error, Object products) {
        FCSDKError error2 = (FCSDKError) error;
        // The list is read only when error is null, so a null list paired with an error is not
        // touched.
        List products2 = (List) products;
        if (error2 != null) {
            AccountTransferLogger.logError(error2, "Failed to fetch products from server: ");
            this.callback.onComplete(error2, null);
        } else {
            FCLog.i("Fetching products from server success.");
            // Skips the store lookup when there is nothing to look up.
            if (products2.isEmpty()) {
                this.callback.onComplete(null, products2);
            } else {
                SdkCore.getInstance().getProductList(this.activity, products2, false, new ProductFetchCallback(this, products2));
            }
        }
    }
}
