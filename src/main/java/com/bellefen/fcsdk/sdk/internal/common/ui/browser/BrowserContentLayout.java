/*
 * Holds the web view and bottom bar, which the activity assigns after inflation, and switches the
 * bar between fixed display modes. Mode 2 parks the bar at its hidden offset and mode 1 pins it
 * fully shown. Both modes detach the web view's scroll listener so page gestures no longer move
 * the bar. Other mode values change nothing.
 */
package com.bellefen.fcsdk.sdk.internal.common.ui.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class BrowserContentLayout extends RelativeLayout {
    public BrowserBottomBar bottomBar;
    public ScrollAwareWebView webView;

    public BrowserContentLayout(Context context) {
        super(context);
    }

    public BrowserContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BrowserContentLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BrowserBottomBar getBottomBar() {
        return bottomBar;
    }

    public ScrollAwareWebView getWebView() {
        return webView;
    }

    public void setBottomBarDisplayMode(int mode) {
        switch (mode) {
            case 2:
                webView.setOnWebViewScrollListener(null);
                // scrollTo skips the bar's clamping; -maxScrollDown is its fully hidden offset.
                bottomBar.scrollTo(0, -bottomBar.maxScrollDown);
                bottomBar.expanded = false;
                bottomBar.setVisibility(GONE);
                break;
            case 1:
                webView.setOnWebViewScrollListener(null);
                bottomBar.expanded = true;
                bottomBar.scrollTo(0, 0);
                bottomBar.setClickable(true);
                bottomBar.setVisibility(VISIBLE);
                break;
        }
    }
}
