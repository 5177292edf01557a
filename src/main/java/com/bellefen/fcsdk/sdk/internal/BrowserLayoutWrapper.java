/*
 * Immutable holder that carries a BrowserContentLayout as a Marker, for code that takes a Marker.
 */
package com.bellefen.fcsdk.sdk.internal;

import com.bellefen.fcsdk.sdk.internal.common.ui.browser.BrowserContentLayout;

public final class BrowserLayoutWrapper implements Marker {
    public final BrowserContentLayout layout;

    public BrowserLayoutWrapper(final BrowserContentLayout layout) {
        this.layout = layout;
    }
}
