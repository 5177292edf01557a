/*
 * Receives the store subscription receipt and either sends it to the server for recovery or
 * reports an empty result.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.text.TextUtils;

import com.bellefen.fcsdk.sdk.common.FCCommonError;
import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback2;

import java.util.ArrayList;

public final class SubscriptionReceiptCallback implements FunctionalCallback2<FCCommonError, String> {
    public final RecoverSubscriptionsCallback2 parent;

    public SubscriptionReceiptCallback(RecoverSubscriptionsCallback2 parent) {
        this.parent = parent;
    }

    @Override
    public void onComplete(FCCommonError error, String receipt) {
        // The error argument is not consulted here; only whether the receipt is empty decides the
        // path, so a null or empty receipt gives an empty list.
        if (!TextUtils.isEmpty(receipt)) {
            FCLog.i("Fetching subscription receipt info from store success.");
            FCLog.d("Subscription receipt info: " + receipt);
            // RecoverSubscriptionsCallback reaches this object's parent to deliver the final
            // result.
            AccountTransferRepository.getInstance().recoverSubscriptions(receipt, new RecoverSubscriptionsCallback(this));
        } else {
            FCLog.i("Recoverable subscriptions don't exist.");
            parent.callback.onComplete(null, new ArrayList());
        }
    }
}
