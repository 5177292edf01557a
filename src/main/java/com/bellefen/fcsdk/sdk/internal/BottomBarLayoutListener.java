/*
 * Sets the bottom bar's scroll-down limit to its measured height whenever the view tree finishes a
 * layout pass.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.view.ViewTreeObserver;

import com.bellefen.fcsdk.sdk.internal.common.ui.browser.BrowserBottomBar;

public final class BottomBarLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final BrowserBottomBar bar;

    public BottomBarLayoutListener(BrowserBottomBar bar) {
        this.bar = bar;
    }

    @Override
    public final void onGlobalLayout() {
        // Runs on every global layout while registered, so the limit follows later changes in the
        // bar's height.
        bar.maxScrollDown = bar.getMeasuredHeight();
    }
}
