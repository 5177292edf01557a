/*
 * Adapts a purchase-layer result pair, an FCSDKError and a list of SubscriptionRecordEntity, into
 * the public FCSDK.GetSubscriptionRecordCallback. Errors are logged through AccountTransferLogger
 * and passed on with a null list; otherwise each entity becomes a SubscriptionRecord in input
 * order.
 */
package com.bellefen.fcsdk.sdk.internal;

import com.bellefen.fcsdk.sdk.FCSDK;
import com.bellefen.fcsdk.sdk.FCSDKError;
import com.bellefen.fcsdk.sdk.SubscriptionRecord;
import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback2;
import com.bellefen.fcsdk.sdk.internal.repository.entities.purchase.SubscribeVerifyEntity;

import java.util.ArrayList;
import java.util.List;

public final class SubscriptionRecordsCallback
    implements FunctionalCallback2
{
    public final FCSDK.GetSubscriptionRecordCallback recordCallback;

    public SubscriptionRecordsCallback(FCSDK.GetSubscriptionRecordCallback recordCallback)
    {
        this.recordCallback = recordCallback;
    }

    @Override
    public final void onComplete(Object result1, Object result2)
    {
        FCSDKError error = (FCSDKError)result1;

        List<SubscribeVerifyEntity.SubscriptionRecordEntity> purchaseRecords = (List<SubscribeVerifyEntity.SubscriptionRecordEntity>)result2;

        // With no recordCallback the result is dropped, and even an error is not logged.
        if (this.recordCallback != null)
        {
            if (error != null)
            {
                AccountTransferLogger.logError(error, "Failed to fetch subscription records: ");

                // The error object is passed through unchanged, with no records.
                this.recordCallback.onComplete(error, null);
            }
            else
            {
                ArrayList<SubscriptionRecord> subscriptionRecords = new ArrayList<>();

                for (SubscribeVerifyEntity.SubscriptionRecordEntity recordEntity : purchaseRecords)
                {
                    // An entity without a store product yields "" for both store and productId,
                    // never null.
                    String store = recordEntity.getStoreProduct() != null ? recordEntity.getStoreProduct().getStore() : "";

                    String productId = recordEntity.getStoreProduct() != null ? recordEntity.getStoreProduct().getId() : "";

                    // The end date and the revoked and free-trial flags are copied unchanged from
                    // the entity.
                    long endDate = recordEntity.getEndDate();

                    boolean isRevoked = recordEntity.isRevoked();

                    boolean isFreeTrial = recordEntity.isFreeTrial();

                    subscriptionRecords.add(new SubscriptionRecord(store, productId, endDate, isRevoked, isFreeTrial));
                }

                // An empty input list gives an empty result and logs size 0.
                FCLog.i("Subscription records fetched, size: " + subscriptionRecords.size());

                this.recordCallback.onComplete(null, subscriptionRecords);
            }
        }
    }
}
