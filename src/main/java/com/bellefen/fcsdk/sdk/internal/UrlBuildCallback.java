/*
 * Finishes a URL once a role token arrives. The token, an SDK version tag, a request stamp and the
 * stored country code are added as parameters to the base URL, and the built URL is handed to the
 * caller's callback.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.text.TextUtils;

import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback;
import com.bellefen.fcsdk.sdk.common.domain.model.SDKVersion;
import com.bellefen.fcsdk.sdk.common.utils.AppUtil;
import com.bellefen.fcsdk.sdk.common.utils.URLUtils;

import java.util.HashMap;
import java.util.Map;

public final class UrlBuildCallback implements FunctionalCallback<String> {

    public final CustomerServiceManager helper;

    public final FunctionalCallback<String> callback;

    public final String baseUrl;

    public UrlBuildCallback(
            CustomerServiceManager helper,
            FunctionalCallback<String> callback,
            String baseUrl) {
        this.helper = helper;
        this.callback = callback;
        this.baseUrl = baseUrl;
    }

    @Override
    public final void onComplete(String roleToken) {
        Map<String, String> data = new HashMap<>();
        // A null role token or empty stored country code becomes an empty string, so all four keys
        // are always present.
        data.put("content",
                roleToken == null ? "" : roleToken);
        // Sent as the SDK version with a fixed "LCX" prefix.
        data.put("sdkVersion",
                "LCX" + SDKVersion.getSDKVersion());
        data.put("requeststamp", AppUtil.getRequestStamp());
        String countryCode = LocalStorage.getInstance().getString("fc_agreement", "CountryCode");
        data.put("countryCode", TextUtils.isEmpty(countryCode) ? "" : countryCode);
        callback.onComplete(URLUtils.buildUrl(baseUrl, data, false));
    }
}
