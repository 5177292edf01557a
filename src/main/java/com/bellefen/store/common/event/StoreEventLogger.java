/*
 * Forwards analytics events to one shared provider that is set through init. Each logging method
 * reads the topic and action strings from the enum constant and passes them on, sometimes with an
 * extra value. Before init, or after init(null), every call does nothing. Any exception the
 * provider throws is caught and written to the error log, so it never reaches the caller.
 */
package com.bellefen.store.common.event;

import com.bellefen.store.common.utils.StoreLog;

public class StoreEventLogger {

    /**
     * All the static methods share this one provider, and each later init call replaces the
     * previous one.
     */
    private static LogInterface mProvider;

    public static void init(LogInterface provider) {
        mProvider = provider;
    }

    public static void logEvent(StoreLogEvent storeLogEvent) {
        if (null != mProvider) {
            try {
                mProvider.logEvent(storeLogEvent.getTopic(), storeLogEvent.getAction());
            } catch (Exception e) {
                StoreLog.e(e.getMessage());
            }
        }
    }

    public static void logEvent(StoreLogEvent storeLogEvent, String eventValue) {
        if (null != mProvider) {
            try {
                mProvider.logEvent(storeLogEvent.getTopic(), storeLogEvent.getAction(), eventValue);
            } catch (Exception e) {
                StoreLog.e(e.getMessage());
            }
        }
    }

    /**
     * Uses the same null guard and exception handling as logEvent, but calls the provider's
     * purchase-specific method.
     */
    public static void logPurchaseEvent(StoreLogEvent storeLogEvent, String eventValue) {
        if (null != mProvider) {
            try {
                mProvider.logPurchaseEvent(storeLogEvent.getTopic(), storeLogEvent.getAction(), eventValue);
            } catch (Exception e) {
                StoreLog.e(e.getMessage());
            }
        }
    }

    public interface LogInterface {
        void logEvent(String topic, String action);
        void logEvent(String topic, String action, String eventValue);
        void logPurchaseEvent(String topic, String action, String eventValue);
    }
}
