/*
 * Receives the store's answer to a subscription product query and passes the result to the owning
 * adapter's callback. On error, it turns the store error into a DetailedError and reports it with
 * a null list. On success, it merges the store products into the list given at construction and
 * reports the merged list with a null error.
 */
package com.bellefen.fcsdk.sdk.internal;

import com.bellefen.fcsdk.sdk.FCSDKErrorCode;
import com.bellefen.fcsdk.sdk.common.FCCommonError;
import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback2;
import com.bellefen.fcsdk.sdk.common.utils.JsonUtil;

import java.util.List;

public final class SubscriptionProductsCallback implements FunctionalCallback2 {
    public final SubscriptionProductsAdapter owner;
    /**
     * The product list held before the store query. It is merged with the store's results in
     * onComplete.
     */
    public final List products;

    public SubscriptionProductsCallback(SubscriptionProductsAdapter manager, List finalProducts) {
        this.owner = manager;
        this.products = finalProducts;
    }

    @Override
    public final void onComplete(Object object, Object object2) {
        FCCommonError error = (FCCommonError) object;
        List subsStoreProducts = (List) object2;
        if (error != null) {
            // The store's numeric code is mapped to an FCSDKErrorCode. The message and inner error
            // are kept in the DetailedError.
            FCSDKErrorCode errorCode = FCSDKErrorCode.find(error.errorCode.getErrorCode());
            DetailedError detailedError = new DetailedError(errorCode, error.errorMessage, error.internalError);
            FCLog.e("Failed to fetch subscription products from store: " + detailedError);
            owner.callback.onComplete(detailedError, null);
            return;
        }

        FCLog.i("Fetching subscription products from store success.");

        String json = JsonUtil.toJSONString(subsStoreProducts);
        FCLog.d("Store products: " + json);

        // The merged list from PurchaseManager is what the caller receives, not the raw store
        // list.
        List finalProducts = PurchaseManager.mergeProductDetails(owner.manager, products, subsStoreProducts);
        FCLog.i("Fetching subscription products success.");

        this.owner.callback.onComplete(null, finalProducts);
    }
}
