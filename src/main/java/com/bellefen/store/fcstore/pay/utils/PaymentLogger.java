package com.bellefen.store.fcstore.pay.utils;

import com.bellefen.store.common.event.StoreEventLogger;
import com.bellefen.store.common.event.StoreLogEvent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs the steps of one store purchase as "pay" events. Each value is a JSON object with the
 * order fields of the purchase params (transactionId, dTransactionId, price, currency) and the
 * step's own fields.
 */
public class PaymentLogger {

    public void logPayInit(JSONObject params) {
        log(StoreLogEvent.D_PURCHASE_INIT, value(params));
    }

    public void logOrderCreatedSuccess(JSONObject params) {
        log(StoreLogEvent.D_CREATE_ORDER_SUCCESS, value(params));
    }

    public void logOrderCreatedError(int code, String msg, JSONObject params) {
        log(StoreLogEvent.D_CREATE_ORDER_ERROR, error(value(params), code, msg));
    }

    public void logPayWaySuccess(JSONObject params, JSONArray payWays) {
        JSONObject value = value(params);
        put(value, "payway", payWays);
        log(StoreLogEvent.D_GET_PAY_WAY_SUCCESS, value);
    }

    public void logPayWayError(JSONObject params, int code, String msg) {
        log(StoreLogEvent.D_GET_PAY_WAY_ERROR, error(value(params), code, msg));
    }

    public void logNotifySuccess(JSONObject params, JSONObject payResult) {
        log(StoreLogEvent.D_NOTIFY_SUCCESS, result(value(params), payResult));
    }

    public void logNotifyError(int code, String msg, JSONObject params, JSONObject payResult) {
        log(StoreLogEvent.D_NOTIFY_ERROR, error(result(value(params), payResult), code, msg));
    }

    public void logPaySuccess(JSONObject params, JSONObject payResult) {
        log(StoreLogEvent.D_PURCHASE_SUCCESS, result(value(params), payResult));
    }

    public void logPayError(int code, String msg, JSONObject params, JSONObject payResult) {
        log(StoreLogEvent.D_PURCHASE_ERROR, error(result(value(params), payResult), code, msg));
    }

    private void log(StoreLogEvent event, JSONObject value) {
        StoreEventLogger.logPurchaseEvent(event, value.toString());
    }

    /**
     * Params may be null, which gives an object without order fields.
     */
    private JSONObject value(JSONObject params) {
        JSONObject value = new JSONObject();
        if (params != null) {
            for (String key : new String[]{"transactionId", "dTransactionId", "price", "currency"}) {
                put(value, key, params.opt(key));
            }
        }
        return value;
    }

    private JSONObject result(JSONObject value, JSONObject payResult) {
        put(value, "payResult", payResult);
        return value;
    }

    private JSONObject error(JSONObject value, int code, String msg) {
        put(value, "code", code);
        put(value, "msg", msg);
        return value;
    }

    /**
     * A null value leaves the key out.
     */
    private void put(JSONObject object, String key, Object value) {
        try {
            object.putOpt(key, value);
        } catch (JSONException e) {
            // Only a non-finite number is refused; the key is then left out.
        }
    }
}
