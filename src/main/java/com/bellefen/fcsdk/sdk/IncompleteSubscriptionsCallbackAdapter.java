/*
 * Casts the internal completion's error and list results and hands them, without filtering, to the
 * public incomplete-subscriptions callback.
 */
package com.bellefen.fcsdk.sdk;

import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback2;

import java.util.List;

public final class IncompleteSubscriptionsCallbackAdapter implements FunctionalCallback2 {

    public final FCSDK.GetIncompleteSubscriptionsCallback callback;

    public IncompleteSubscriptionsCallbackAdapter(FCSDK.GetIncompleteSubscriptionsCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onComplete(Object o, Object o1) {
        FCSDKError error = (FCSDKError) o;
        List list = (List) o1;
        FCSDK.GetIncompleteSubscriptionsCallback cb = callback;
        // A null callback turns this into a no-op, so the results are simply discarded.
        if (cb != null) {
            cb.onComplete(error, list);
        }
    }
}
