/*
 * Sends one analytics event to every ad provider in the public providers map, which is keyed by
 * string.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.app.Activity;

import com.bellefen.fcsdk.sdk.common.domain.interfaces.AdInterface;

import java.util.HashMap;

import org.json.JSONObject;

public final class AdEventTracker {
    public final HashMap<String, AdInterface> providers = new HashMap<>();

    public final void trackEvent(final Activity activity, final String eventName, final JSONObject eventParams) {
        try {
            for (AdInterface ad : this.providers.values()) {
                ad.trackEvent(activity, eventName, eventParams);
            }
        } catch (Exception e) {
            // The try wraps the whole loop, so one provider that throws ends it and the providers
            // after it in map order miss the event. The failure is only logged.
            AccountTransferLogger.logException(e, new StringBuilder("Failed to track event '").append(eventName).append("': "));
        }
    }
}
