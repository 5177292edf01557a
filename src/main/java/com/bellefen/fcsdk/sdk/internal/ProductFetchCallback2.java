package com.bellefen.fcsdk.sdk.internal;

import android.app.Activity;

import com.bellefen.fcsdk.sdk.FCSDKErrorCode;
import com.bellefen.fcsdk.sdk.Product;
import com.bellefen.fcsdk.sdk.SubscribeResultCallbackAdapter;
import com.bellefen.fcsdk.sdk.common.FCCommonError;
import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback2;

import java.util.List;

/**
 * Handles the store's product details for a subscription: with them it starts the store
 * subscription, whose result SubscribePurchaseCallback sends to the server; without them the
 * subscription ends with an error. Unlike a one-time purchase, no server transaction is created
 * first and the wallet plays no part.
 */
public final class ProductFetchCallback2 implements FunctionalCallback2 {

    public final PurchaseManager manager;
    public final List products;
    public final Activity activity;
    public final SubscribeResultCallbackAdapter callback;
    public final Product product;

    public ProductFetchCallback2(PurchaseManager manager, List products, Activity activity,
                                 SubscribeResultCallbackAdapter callback, Product product) {
        this.manager = manager;
        this.products = products;
        this.activity = activity;
        this.callback = callback;
        this.product = product;
    }

    @Override
    public final void onComplete(Object o, Object o2) {
        FCCommonError error = (FCCommonError) o;
        List list = (List) o2;
        if (error == null && list != null && !list.isEmpty()) {
            // Only the first merged product is used, as for one-time purchases.
            Product merged = (Product) PurchaseManager.mergeProductDetails(this.manager, this.products, list).get(0);
            PurchaseLogger.logQueryProductSuccess(merged, true);
            FCLog.i("Subscribing from store.");
            SdkCore.getInstance().purchaseOnMainThread(this.activity, null, null, true, merged, null,
                    new SubscribePurchaseCallback(this.manager, merged, this.callback, this.activity));
        } else {
            DetailedError detailedError = new DetailedError(FCSDKErrorCode.PURCHASE_ERROR, "Fetching product detail from store failed.");
            FCLog.e(detailedError.getErrorMessage());
            PurchaseLogger.logStorePurchaseError(this.product, true, null, detailedError);
            PurchaseManager.completeWithError(this.manager, detailedError, this.callback);
        }
    }
}
