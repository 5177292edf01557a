package com.bellefen.store.common.callback;

import com.bellefen.fcsdk.sdk.common.FCCommonError;

import org.json.JSONObject;

/**
 * Result of reading the friend list: an error, or a JSON object with "user" and "friends".
 */
public interface OnGetFriends {

    void onGetFriends(FCCommonError error, JSONObject friends);
}
