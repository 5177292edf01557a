/*
 * Sends FC API requests through BaseApiClient and adapts their results for SDK callers.
 * buildHeaders assembles a header map from CommonCapabilities and SessionManager state,
 * onBeforeRequest logs each URL, and onResponse turns a common-layer error into a DetailedError,
 * sends request-limit errors to a dialog, and otherwise passes the raw JSON response to the
 * callback.
 */
package com.bellefen.fcsdk.sdk.internal;


import com.bellefen.fcsdk.sdk.FCSDKError;
import com.bellefen.fcsdk.sdk.FCSDKErrorCode;
import com.bellefen.fcsdk.sdk.common.CommonCapabilities;
import com.bellefen.fcsdk.sdk.common.FCCommonError;
import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback2;
import com.bellefen.fcsdk.sdk.common.domain.model.SDKVersion;
import com.bellefen.fcsdk.sdk.common.utils.AppUtil;
import com.bellefen.fcsdk.sdk.internal.core.extras.risk.RequestLimitProvider;

import java.util.HashMap;

/**
 * Api client instance for calling FC api.
 */
public final class ApiClient extends BaseApiClient {

    /**
     * Reads the FC server domain from CommonCapabilities at construction time.
     */
    public ApiClient() {
        super(CommonCapabilities.getInstance().getFCServerDomain());
    }

    public ApiClient(final String apiServerUrl) {
        super(apiServerUrl);
    }

    /**
     * Builds a new map on each call, so the request stamp and request ID are fetched again for
     * every request. Locale, OS, app and SDK version, stamp, ID and package name are always put,
     * even when a value is null. Every other header is added only when its value is non-empty.
     */
    public static HashMap buildHeaders() {
        final CommonCapabilities capabilities = CommonCapabilities.getInstance();
        final HashMap<String, String> headers = new HashMap<>();

        headers.put("LCX-Locale", AppUtil.getLocale());
        headers.put("LCX-OS-Type", AppUtil.getOsName());
        headers.put("LCX-App-Version", AppUtil.getAppVersion(capabilities.getContext()));
        headers.put("LCX-SDK-Version", SDKVersion.getSDKVersion());
        headers.put("LCX-Request-Stamp", AppUtil.getRequestStamp());
        headers.put("LCX-Request-ID", AppUtil.getRequestId(capabilities.getContext()));
        headers.put("LCX-Package-Name", CommonCapabilities.getInstance().getPackageName());

        if (capabilities.getStoreType() != null && !capabilities.getStoreType().isEmpty()) {
            headers.put("LCX-Published-Store", capabilities.getStoreType());
        }
        if (capabilities.getAffCode() != null && !capabilities.getAffCode().isEmpty()) {
            headers.put("LCX-AffCode", capabilities.getAffCode());
        }
        if (capabilities.getProductId() != null && !capabilities.getProductId().isEmpty()) {
            headers.put("LCX-ProductId", capabilities.getProductId());
        }

        // The bearer token is read from the session when the map is built, so a token set or
        // cleared later only takes effect on the next call.
        final String accessToken = SessionManager.getInstance().accessToken;
        if (accessToken != null && !accessToken.isEmpty()) {
            headers.put("Authorization", "Bearer " + accessToken);
        }

        // Device and network details, and User-Agent, are sent only after the agreement is
        // accepted or while a user is signed in; otherwise none of them appear.
        if (CommonCapabilities.getInstance().isAgreementAccepted() || SessionManager.getInstance().isSignedIn()) {
            if (capabilities.getAdvertisingId() != null && !capabilities.getAdvertisingId().isEmpty()) {
                headers.put("LCX-Advertising-ID", capabilities.getAdvertisingId());
            }
            if (capabilities.getAndroidId() != null && !capabilities.getAndroidId().isEmpty()) {
                headers.put("LCX-Android-Id", capabilities.getAndroidId());
            }
            if (capabilities.getCarrier() != null && !capabilities.getCarrier().isEmpty()) {
                headers.put("LCX-Carrier", capabilities.getCarrier());
            }
            if (capabilities.getDeviceName() != null && !capabilities.getDeviceName().isEmpty()) {
                headers.put("LCX-Device-Name", capabilities.getDeviceName());
            }
            if (capabilities.getManufacturer() != null && !capabilities.getManufacturer().isEmpty()) {
                headers.put("LCX-Manufacturer", capabilities.getManufacturer());
            }
            if (capabilities.getNetworkType() != null && !capabilities.getNetworkType().isEmpty()) {
                headers.put("LCX-Network-Type", capabilities.getNetworkType());
            }
            if (capabilities.getOsVersion() != null && !capabilities.getOsVersion().isEmpty()) {
                headers.put("LCX-OS-Version", capabilities.getOsVersion());
            }
            if (capabilities.getTimezone() != null && !capabilities.getTimezone().isEmpty()) {
                headers.put("LCX-Timezone", capabilities.getTimezone());
            }
            if (capabilities.getCountryCode() != null && !capabilities.getCountryCode().isEmpty()) {
                headers.put("LCX-Country-Code", capabilities.getCountryCode());
            }

            // Unlike the headers above, User-Agent has no null checks, and Java string
            // concatenation turns any null part into the text null. Example: app 1.2, SDK 3.0,
            // device Pixel and OS 14 give 1.2/3.0 Pixel/14LCXSDK/3.0.
            headers.put("User-Agent", capabilities.getAppVersion() + "/" + capabilities.getSdkVersion() + " "
                    + capabilities.getDeviceName() + "/" + capabilities.getOsVersion() + "LCXSDK/"
                    + capabilities.getSdkVersion());
        }

        return headers;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onBeforeRequest(final String url) {
        BaseApiClient.logRequest(url);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onResponse(final FunctionalCallback2 callback, final FCCommonError error, final String jsonString) {
        // The common-layer error code is mapped to FCSDKErrorCode by its numeric value and wrapped
        // together with the message and the internal error.
        if (error != null) {
            final FCSDKErrorCode errorCode = FCSDKErrorCode.find(error.errorCode.getErrorCode());
            final FCSDKError detailedError = new DetailedError(errorCode, error.errorMessage, error.internalError);

            // A request-limit error only opens the limit dialog; the callback is not called for
            // that request, so callers must not rely on getting a response.
            if (detailedError.getErrorCode() == FCSDKErrorCode.REQUEST_LIMITED.getErrorCode()) {
                RequestLimitProvider.getInstance().showRequestLimitedDialog(detailedError.getErrorMessage(), true);
            } else {
                callback.onComplete(detailedError, null);
            }
        } else {
            // Success hands over the unparsed JSON string; parsing is left to the callback.
            callback.onComplete(null, jsonString);
        }
    }
}
