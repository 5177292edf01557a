package com.bellefen.fcsdk.sdk.internal;

import com.bellefen.http.okhttp.IResponseDelegate;

import java.util.List;
import java.util.Map;

/**
 * Response delegate for file downloads (certificates, language resources). Downloads carry no
 * session, so response headers are not read and no token is fetched: a token request gets the
 * session's current access token.
 */
public final class DefaultHttpConfig implements IResponseDelegate {

    @Override
    public void handleResponseHeaders(Map<String, List<String>> headers) {
    }

    @Override
    public String updateAccessToken() {
        return SessionManager.getInstance().accessToken;
    }
}
