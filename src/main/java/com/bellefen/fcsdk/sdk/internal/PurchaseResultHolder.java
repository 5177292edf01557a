/*
 * Holds four final references, a purchase manager, a product, an error and a result adapter, so
 * they can be passed on together as one object; it has no behavior of its own.
 */
package com.bellefen.fcsdk.sdk.internal;

import com.bellefen.fcsdk.sdk.FCSDKError;
import com.bellefen.fcsdk.sdk.Product;
import com.bellefen.fcsdk.sdk.PurchaseResultAdapter;

public final class PurchaseResultHolder {
    public final PurchaseManager manager;
    public final Product product;
    public final FCSDKError error;
    public final PurchaseResultAdapter callback;

    public PurchaseResultHolder(PurchaseManager manager, Product product, FCSDKError error, PurchaseResultAdapter callback) {
        this.manager = manager;
        this.product = product;
        this.error = error;
        this.callback = callback;
    }
}
