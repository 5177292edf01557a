package com.bellefen.fcsdk.sdk.internal;

import com.bellefen.fcsdk.sdk.FCSDKError;
import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback2;

/**
 * 实名认证对话框的 URL 加载回调类。
 *
 * <p>
 * 如对话框处于 <code>loaded</code> 状态，则重置该标志，并在对话框的 WebView 中加载 <code>authUrl</code>。
 * </p>
 */
public final class UrlLoadCallback implements FunctionalCallback2 {

    public final WebViewClientImpl owner;

    public UrlLoadCallback(WebViewClientImpl owner) {
        super();
        this.owner = owner;
    }

    /**
     * {@inheritDoc}
     *
     * @param arg1 错误对象
     * @param arg2 字符串结果
     */
    @Override
    public void onComplete(Object arg1, Object arg2) {
        FCSDKError error = (FCSDKError) arg1;
        String token = (String) arg2;

        RealNameAuthDialog dialog = owner.webDialog;
        // loaded acts as a one-shot flag. It is cleared before loading, so a later completion does
        // not load authUrl again.
        if (!dialog.loaded) {
            return;
        }

        dialog.loaded = false;
        dialog.webView.loadUrl(dialog.authUrl);
    }
}
