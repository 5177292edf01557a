/*
 * Singleton that opens the customer service and account cancellation web pages and runs ticket
 * polling for a signed-in user. Both page entry points build an AES-encrypted, URL-encoded
 * parameter string with buildCustomerServiceUrl and hand it to a UrlBuildCallback that wraps the
 * callback for that page. When a session is signed in, an id token is fetched first through a
 * wrapper around that callback. Polling needs a ticket handler and a signed-in session, and it
 * runs on a Timer that stopPolling cancels and discards, so the next startPolling creates a new
 * one.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.bellefen.fcsdk.sdk.FCSDK;
import com.bellefen.fcsdk.sdk.CustomerServiceListenerHolder;
import com.bellefen.fcsdk.sdk.common.CommonCapabilities;
import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.domain.interfaces.StoreInterface;
import com.bellefen.fcsdk.sdk.common.domain.model.LogEvent;
import com.bellefen.fcsdk.sdk.common.domain.model.SDKVersion;
import com.bellefen.fcsdk.sdk.common.utils.AESUtil;
import com.bellefen.fcsdk.sdk.common.utils.AppUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Timer;

import org.json.JSONObject;

public final class CustomerServiceManager implements StoreInterface.CustomerServiceInterface {
    public static CustomerServiceManager instance;

    @Override
    public boolean customerServiceAvailable() {
        // An empty or null URL means the service is off, and showCustomerService then does
        // nothing.
        return !TextUtils.isEmpty(customerServiceUrl);
    }

    public String customerServiceUrl;

    public Timer pollTimer;
    /**
     * True while a caller has entered polling; only stopPolling(true) clears it, so a plain timer
     * stop keeps it set.
     */
    public boolean polling;
    public CustomerServiceListenerHolder ticketHandler;
    public String accountCancellationUrl;
    /**
     * Set when a poll finds neither open nor new tickets.
     */
    public boolean noUpdate;

    public void setNoUpdate(boolean noUpdate) {
        this.noUpdate = noUpdate;
    }

    @Override
    public void showCustomerService(Context context) {
        FCLog.d("showCustomerService");
        if (!TextUtils.isEmpty(customerServiceUrl)) {
            String url = customerServiceUrl;
            UrlBuildCallback cb = new UrlBuildCallback(this,
                    new CustomerServiceUrlCallback(this, context), url);

            // A signed-in user gets an id token added asynchronously; otherwise the URL is built
            // at once with an empty token.
            if (SessionManager.getInstance().isSignedIn()) {
                FCSDK.getIdToken(new IdTokenCallbackWrapper(this, cb, context));
            } else {
                cb.onComplete(buildCustomerServiceUrl(context, null));
            }
        }
    }

    @Override
    public String getCustomerServiceUrl() {
        return customerServiceUrl;
    }

    @Override
    public void showAccountCancellation(Context context) {
        if (!TextUtils.isEmpty(accountCancellationUrl)) {
            String url = accountCancellationUrl;
            UrlBuildCallback cb = new UrlBuildCallback(this,
                    new AccountCancellationCallback(this, context), url);
            if (SessionManager.getInstance().isSignedIn()) {
                FCSDK.getIdToken(new IdTokenCallbackWrapper(this, cb, context));
            } else {
                cb.onComplete(buildCustomerServiceUrl(context, null));
            }
        }
    }

    public static void startCustomerServiceActivity(CustomerServiceManager sender, Context context,
                                                    Bundle params) {
        Intent intent = new Intent();
        // The action is resolved only inside the host app's own package.
        intent.setPackage(context.getPackageName()).setAction("com.bellefen.fcsdk.customer_service").putExtras(params);

        // If no activity in the host app resolves the intent, nothing is launched, so no
        // ActivityNotFoundException is thrown; the context must be an Activity for the cast below.
        if (context.getPackageManager().resolveActivity(intent, 0) != null) {
            ((Activity) context).startActivityForResult(intent, 5300);
        }
    }

    /**
     * Creates the shared instance lazily on the first call.
     */
    public static CustomerServiceManager getInstance() {
        if (instance == null) {
            instance = new CustomerServiceManager();
        }

        return instance;
    }

    public void startPolling(boolean enter, Context context) {
        if (ticketHandler == null) {
            return;
        }

        if (!SessionManager.getInstance().isSignedIn()) {
            return;
        }

        // Entering restarts polling from scratch: the old timer is cancelled and the polling flag
        // is set.
        if (enter) {
            stopPolling(true);
            polling = true;
        }

        // When not entering, an existing timer keeps running, so repeated calls never stack
        // timers.
        if (pollTimer == null) {
            pollTimer = new Timer();
            // The first run is immediate, then one every 180000 ms, which is three minutes.
            pollTimer.schedule(new IdTokenRefreshTask(this, context), 0L,
                    180000L);
        }
    }

    public void stopPolling(boolean leave) {
        if (leave) {
            polling = false;
        }

        if (pollTimer != null) {
            pollTimer.cancel();
            // purge drops cancelled tasks from the queue, and clearing the field lets startPolling
            // schedule again.
            pollTimer.purge();
            pollTimer = null;
        }
    }

    /**
     * Builds a JSON object such as {"code":500,"msg":"timeout"} and logs it as a ticket polling
     * error event.
     */
    public static void reportPollError(CustomerServiceManager sender, int code, String message) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("msg", message);
        JSONObject jsonObject = new JSONObject(map);
        SdkCore.getInstance().logEventWithValue(LogEvent.CS_POLL_TICKET_ERROR, jsonObject.toString());
    }

    public static String buildCustomerServiceUrl(Context context, String idToken) {
        if (idToken == null) {
            // A null token becomes empty, so the query ends with idToken= and the log trim below
            // removes nothing.
            idToken = "";
        }

        StringBuilder builder = new StringBuilder();
        builder.append("packageName=").append(context.getPackageName());
        builder.append("&productId=").append(CommonCapabilities.getInstance().getProductId());
        builder.append("&storeType=").append(CommonCapabilities.getInstance().getStoreType());
        builder.append("&deviceId=").append(AppUtil.getAndroidId(context));
        builder.append("&lid=")
                .append(SessionManager.getInstance().getUserId());
        builder.append("&timestamp=").append(System.currentTimeMillis());
        builder.append("&lang=").append(AppUtil.getLanguage());
        String ctryCode = LocalStorage.getInstance().getString("fc_agreement", "CountryCode");
        if (TextUtils.isEmpty(ctryCode)) {
            ctryCode = "";
        }

        builder.append("&countryCode=").append(ctryCode);
        builder.append("&sdkVersion=LCX").append(SDKVersion.getSDKVersion());
        // The token goes last so the log line below can cut it off by length: a 20-char token in a
        // 300-char string leaves the first 280 chars logged.
        builder.append("&idToken=").append(idToken);
        String params = builder.toString();
        // The id token itself is kept out of the log.
        LogHelper.logPair("cs param content:", params.substring(0, params.length() - idToken.length()));

        String content;
        try {
            content = AESUtil.encrypt(params);
        } catch (Exception e) {
            FCLog.e(e.getMessage());
            // An encryption failure returns null, while a null cipher text returns an empty
            // string.
            return null;
        }

        String localBuilder = "";
        if (content != null) {
            try {
                localBuilder = URLEncoder.encode(content, "utf-8");
            } catch (UnsupportedEncodingException e) {
                FCLog.e(e.getMessage());
                // The one-argument encode is a fallback that uses the platform default charset.
                localBuilder = URLEncoder.encode(content);
            }
        }

        String retResult = localBuilder;
        FCLog.d(localBuilder);
        return retResult;
    }
}
