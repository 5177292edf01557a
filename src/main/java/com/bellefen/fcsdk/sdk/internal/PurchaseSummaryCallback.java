/*
 * Turns the server's purchase summary entries into public PurchaseSummary objects and hands them
 * to the caller's callback. An error is logged through AccountTransferLogger and passed on with a
 * null list. Each output item takes its store and product id from the entry's store product, plus
 * its count, amount and currency code, and the server's order is kept.
 */
package com.bellefen.fcsdk.sdk.internal;

import com.bellefen.fcsdk.sdk.FCSDK;
import com.bellefen.fcsdk.sdk.FCSDKError;
import com.bellefen.fcsdk.sdk.PurchaseSummary;
import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback2;
import com.bellefen.fcsdk.sdk.internal.repository.entities.purchase.ServerPurchaseSummaryEntity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public final class PurchaseSummaryCallback implements FunctionalCallback2<FCSDKError, List<ServerPurchaseSummaryEntity>> {
    public final FCSDK.GetPurchaseSummaryCallback callback;

    public PurchaseSummaryCallback(FCSDK.GetPurchaseSummaryCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onComplete(FCSDKError error, List<ServerPurchaseSummaryEntity> serverPurchases) {
        if (error != null) {
            AccountTransferLogger.logError(error, "Failed to fetch purchase summary: ");
            callback.onComplete(error, null);
        } else {
            FCLog.i("Fetching purchase summary from server success.");
            List<PurchaseSummary> purchases = new ArrayList<>();
            // When error is null the list is iterated directly; an empty list gives an empty
            // result and logs size 0.
            for (ServerPurchaseSummaryEntity purchaseSummary : serverPurchases) {
                String store = purchaseSummary.getStoreProduct().getStore();
                String productId = purchaseSummary.getStoreProduct().getId();
                int count = purchaseSummary.getCount();
                BigDecimal amount = purchaseSummary.getAmount();
                String currencyCode = purchaseSummary.getCurrencyCode();
                // Example: an entry with count 3, amount 2.97 and currency "USD" becomes one
                // summary with those same three values plus its store and product id.
                PurchaseSummary item = new PurchaseSummary(store, productId, count, amount, currencyCode);
                purchases.add(item);
            }
            FCLog.i("Fetching purchase summary success, size: " + purchases.size());
            callback.onComplete(null, purchases);
        }
    }
}
