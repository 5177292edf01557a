/*
 * Event-send completion handler that only logs at debug level: "success" when the error is null,
 * otherwise the error serialized to JSON.
 */
package com.bellefen.fcsdk.sdk.internal;

import com.bellefen.fcsdk.sdk.FCSDKError;
import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback;
import com.bellefen.fcsdk.sdk.common.utils.JsonUtil;

public final class SendEventCallback implements FunctionalCallback {

    @Override
    public void onComplete(Object error) {
        String errorMessage = error == null ? "success" : JsonUtil.toJSONString((FCSDKError) error);
        FCLog.d("Send event: " + errorMessage);
    }
}
