/*
 * Fetches referrer data for the given Activity and delivers it as a JSONObject through a callback.
 */
package com.bellefen.fcsdk.sdk.common.domain.interfaces;

import android.app.Activity;

import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback;

import org.json.JSONObject;

public interface ReferrerInterface {

    void getData(Activity activity, FunctionalCallback<JSONObject> callback);

}
