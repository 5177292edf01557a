/*
 * Ad-tracking contract with lifecycle hooks: init takes a JSON config, and trackEvent then reports
 * events by type string.
 */
package com.bellefen.fcsdk.sdk.common.domain.interfaces;

import android.app.Activity;

import org.json.JSONObject;

public interface AdInterface extends BaseInterface {

    void init(Activity activity, JSONObject config);

    void trackEvent(Activity activity, String eventType, JSONObject eventData);

    /**
     * Event type strings for the eventType argument of trackEvent.
     */
    interface AdEvent {
        String PURCHASE = "purchase";
        String REGISTER = "register";
        String LOGIN = "login";
    }
}
