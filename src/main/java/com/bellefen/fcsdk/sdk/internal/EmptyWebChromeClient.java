/*
 * WebChromeClient whose progress callback is empty, so page loading progress is ignored; all other
 * callbacks keep the WebChromeClient defaults.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public final class EmptyWebChromeClient extends WebChromeClient {
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
    }
}
