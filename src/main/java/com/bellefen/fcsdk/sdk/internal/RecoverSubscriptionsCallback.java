/*
 * Turns the server's subscription recovery response into store products and reports them to the
 * callback held two levels up, on the RecoverSubscriptionsCallback2 that started the flow.
 */
package com.bellefen.fcsdk.sdk.internal;

import com.bellefen.fcsdk.sdk.FCSDKError;
import com.bellefen.fcsdk.sdk.SubscriptionStoreProduct;
import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback2;
import com.bellefen.fcsdk.sdk.internal.repository.entities.purchase.RecoverSubscriptionsResponseEntity;
import com.bellefen.fcsdk.sdk.internal.repository.entities.purchase.SubscribeVerifiedEntity;

import java.util.ArrayList;
import java.util.List;

public final class RecoverSubscriptionsCallback implements FunctionalCallback2<FCSDKError,
        RecoverSubscriptionsResponseEntity> {
    public final SubscriptionReceiptCallback parent;

    public RecoverSubscriptionsCallback(SubscriptionReceiptCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onComplete(FCSDKError error,
                           RecoverSubscriptionsResponseEntity recoverSubscriptionsResponseEntity) {
        if (error != null) {
            AccountTransferLogger.logError(error, "Failed to recover subscriptions: ");
            // An error goes straight up with a null list, and nothing else is reported.
            parent.parent.callback.onComplete(error, null);
            return;
        }

        List<SubscriptionStoreProduct> result = new ArrayList<>();
        // A null response or a null success list still ends in success, with an empty list.
        if (recoverSubscriptionsResponseEntity != null
                && recoverSubscriptionsResponseEntity.getSuccess() != null) {
            for (SubscribeVerifiedEntity subscription : recoverSubscriptionsResponseEntity.getSuccess()) {
                // Each entry keeps only the store name and product id from its subscription store
                // product.
                String subStoreProduct = subscription.getSubscriptionStoreProduct().getStore();
                String product = subscription.getSubscriptionStoreProduct().getId();
                result.add(new SubscriptionStoreProduct(subStoreProduct, product));
            }
        }

        FCLog.i("Subscriptions recovered successfully, size: " + result.size());
        // An empty list here means the server recovered nothing. It is reported as a success, not
        // as an error.
        parent.parent.callback.onComplete(null, result);
    }
}
