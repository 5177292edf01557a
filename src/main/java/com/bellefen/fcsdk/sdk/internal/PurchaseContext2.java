/*
 * Bundles one purchase's context in final fields set once by the constructor: the purchase
 * manager, the product, an error and a message, the result adapter and the activity.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.app.Activity;

import com.bellefen.fcsdk.sdk.FCSDKError;
import com.bellefen.fcsdk.sdk.Product;
import com.bellefen.fcsdk.sdk.PurchaseResultAdapter;

public final class PurchaseContext2 {
    public final Activity activity;
    public final FCSDKError error;
    public final PurchaseResultAdapter callback;
    public final String message;
    public final PurchaseManager purchaseHelper;
    public final Product product;

    public PurchaseContext2(PurchaseManager purchaseHelper, Product product, FCSDKError error, PurchaseResultAdapter callback, Activity activity, String message) {
        this.purchaseHelper = purchaseHelper;
        this.product = product;
        this.error = error;
        this.callback = callback;
        this.activity = activity;
        this.message = message;
    }
}
