package com.bellefen.store.common.callback;

import org.json.JSONObject;

/**
 * Result of a store purchase: the purchase result JSON, or an error code and message.
 */
public interface OnPurchase {

    void onSuccess(JSONObject result);

    void onError(int code, String message);
}
