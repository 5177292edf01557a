/*
 * Groups the activity, product, order id, result adapter and purchase manager of one purchase so
 * they can travel together. All fields are final and set only by the constructor.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.app.Activity;

import com.bellefen.fcsdk.sdk.PurchaseResultAdapter;
import com.bellefen.fcsdk.sdk.Product;

public final class PurchaseContext {

    public final Activity activity;

    public final PurchaseResultAdapter callback;

    public final Product product;

    public final String orderId;

    public final PurchaseManager purchaseManager;

    public PurchaseContext(PurchaseManager purchaseManager, Activity activity, Product product, String s, PurchaseResultAdapter purchaseResultAdapter) {
        this.purchaseManager = purchaseManager;
        this.activity = activity;
        this.product = product;
        this.orderId = s;
        this.callback = purchaseResultAdapter;
    }
}
