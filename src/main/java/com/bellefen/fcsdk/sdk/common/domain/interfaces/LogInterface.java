/*
 * Analytics contract: init with a Context, then log events as name/value or name/key/value pairs,
 * with a parallel restricted set of overloads. Purchase, request, game and heartbeat events have
 * their own methods, and release ends use of the logger.
 */
package com.bellefen.fcsdk.sdk.common.domain.interfaces;

import android.content.Context;

public interface LogInterface {

    void init(Context context);


    void logEvent(String event_name, String event_key, boolean event_value);

    void logEvent(String event_name, String event_key, String event_value);

    void logEvent(String event_name, String event_value);



    void logRestrictedEvent(String event_name, String event_key, boolean event_value);

    void logRestrictedEvent(String event_name, String event_key, String event_value);

    void logRestrictedEvent(String event_name, String event_value);



    void logPurchaseEvent(String product_platform, String product_id, String product_price);

    void logRequestEvent(String event_name);

    void logGameEvent(String event_name, String event_value);

    void logHeartbeatEvent();

    void release();
}
