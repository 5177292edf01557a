/*
 * Receives the store's product query result for the requested product IDs and passes exactly one
 * result to the outer handler's callback. On success the store entries are merged with the
 * requested IDs through PurchaseManager, using the outer product manager. On failure the outcome
 * depends on whether the current session has the wallet enabled.
 */
package com.bellefen.fcsdk.sdk.internal;

import com.bellefen.fcsdk.sdk.FCSDKErrorCode;
import com.bellefen.fcsdk.sdk.common.FCCommonError;
import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback2;
import com.bellefen.fcsdk.sdk.common.utils.JsonUtil;

import java.util.List;

public final class ProductFetchCallback implements FunctionalCallback2<FCCommonError, List> {
    public final ProductListCallbackHandler outer;
    public final List productIds;

    public ProductFetchCallback(ProductListCallbackHandler outer, List productIds) {
        this.outer = outer;
        this.productIds = productIds;
    }

    @Override
    public final void onComplete(FCCommonError error, List storeProducts) {
        if (error != null) {
            if (SessionManager.getInstance().walletEnabled) {
                // Store errors are ignored: hand back the requested list
                outer.callback.onComplete(null, productIds);
            } else {
                // The store's numeric error code is looked up as an SDK error code, and the
                // store's message and internal error are carried into the DetailedError.
                FCSDKErrorCode errorCode = FCSDKErrorCode.find(error.errorCode.getErrorCode());
                DetailedError detailedError = new DetailedError(errorCode, error.errorMessage, error.internalError);
                FCLog.e("Failed to fetch products from store: " + detailedError);
                outer.callback.onComplete(detailedError, null);
            }
        } else {
            FCLog.i("Fetching products from store success.");
            FCLog.d("Store products: " + JsonUtil.toJSONString(storeProducts));
            // The merge is given both the requested IDs and the store entries, so the result is
            // built against what the caller asked for.
            List products = PurchaseManager.mergeProductDetails(outer.productManager, productIds, storeProducts);
            FCLog.i("Fetching products success.");
            outer.callback.onComplete(null, products);
        }
    }
}
