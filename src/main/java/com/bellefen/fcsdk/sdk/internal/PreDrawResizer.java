/*
 * One-shot pre-draw listener that caps the measured height of an AgreementDialog's content view at
 * 40 dp in compact mode or 120 dp otherwise.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.bellefen.fcsdk.sdk.common.utils.DeviceUtil;

public final class PreDrawResizer implements ViewTreeObserver.OnPreDrawListener {
    public final AgreementDialog host;
    public final boolean compact;

    public PreDrawResizer(AgreementDialog host, boolean compact) {
        this.host = host;
        this.compact = compact;
    }

    @Override
    public boolean onPreDraw() {
        // Removed first because the layout change below triggers another pass, and the listener
        // must not run on every frame.
        host.contentView.getViewTreeObserver().removeOnPreDrawListener(this);
        int contentWindowHeight = DeviceUtil.dip2px(host.getContext(), compact? 40f: 120f);
        ViewGroup.LayoutParams layoutParams = host.contentView.getLayoutParams();
        // Math.min only ever shrinks the view: a taller view is cut to the cap, while a shorter
        // one keeps its own height.
        layoutParams.height = Math.min(host.contentView.getHeight(), contentWindowHeight);
        host.contentView.setLayoutParams(layoutParams);
        return true;
    }
}
