/*
 * HTTP response hook that reads a country code from response headers and can fetch a fresh user
 * access token. handleResponseHeaders stores the first lcx-country-code value, lowercased, in the
 * session, and saves it as the agreement country code only when none is stored yet.
 * updateAccessToken posts the sign-in session token and a verification token from JwtGenerator to
 * /auth/user-access-token, then caches the returned token in the session.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.text.TextUtils;

import com.bellefen.fcsdk.sdk.common.CommonCapabilities;
import com.bellefen.fcsdk.sdk.common.libs.http.FCHttpClient;
import com.bellefen.fcsdk.sdk.common.utils.JsonUtil;
import com.bellefen.fcsdk.sdk.internal.repository.entities.auth.AccessTokenEntity;
import com.bellefen.http.okhttp.IResponseDelegate;
import com.bellefen.http.okhttp.response.HttpRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class TokenResponseDelegate implements IResponseDelegate {
    @Override
    public void handleResponseHeaders(Map headers) {
        // A null map is ignored.
        if (headers == null) {
            return;
        }
        // Only the first value of the header is used, and it is lowercased. OkHttp hands the
        // header names over in lower case.
        List ccValues = (List) headers.get("lcx-country-code");
        if (ccValues != null && !ccValues.isEmpty()) {
            String countryCode = (String) ccValues.get(0);
            if (!TextUtils.isEmpty(countryCode)) {
                SessionManager sessionManager = SessionManager.getInstance();
                sessionManager.countryCode = countryCode.toLowerCase(Locale.ROOT);
                LocalStorage localStorage = LocalStorage.getInstance();
                String agreementCountryCode = localStorage.getString("fc_agreement", "CountryCode");
                // The stored agreement country is written once and never overwritten, while the
                // session value is updated by every response that carries the header.
                if (TextUtils.isEmpty(agreementCountryCode)) {
                    localStorage.putString("fc_agreement", "CountryCode", countryCode.toLowerCase(Locale.ROOT));
                }
            }
        }
    }

    // Requests a new user access token from the server and caches it in the session
    @Override
    public String updateAccessToken() {
        // Any exception, such as a failed request or unparsable JSON, is logged and yields null; a
        // null entity also leaves the result null.
        String accessToken = null;
        try {
            String verificationToken = JwtGenerator.generateToken(CommonCapabilities.getInstance());
            String signInSessionToken = SessionManager.getInstance().getSignInSessionToken();
            HashMap body = new HashMap<>();
            body.put("signInSessionToken", signInSessionToken);
            body.put("verificationToken", verificationToken);
            String fcServerDomain = CommonCapabilities.getInstance().getFCServerDomain();
            FCHttpClient.obtain().init(new TokenResponseDelegate());
            HttpRequest request = new HttpRequest.Builder().url(fcServerDomain + "/auth/user-access-token")
                    .headers(null).body(body).build();
            AccessTokenEntity entity = JsonUtil.toObject(FCHttpClient.obtain().post(request), AccessTokenEntity.class);
            if (entity != null) {
                // The token is stored in the session as well as returned.
                SessionManager.getInstance().accessToken = entity.getAccessToken();
                accessToken = entity.getAccessToken();
            }
        } catch (Exception e) {
            AccountTransferLogger.logException(e, new StringBuilder("Failed to get access token: "));
        }
        return accessToken;
    }
}
