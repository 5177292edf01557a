/*
 * Debug tool button view that inflates its layout into itself and opens a debug dialog when
 * clicked.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.bellefen.fcsdk.sdk.common.FCResources;

public final class DebugToolView extends RelativeLayout {
    public final Activity activity;
    public DebugToolDialog debugDialog;

    public DebugToolView(Activity context) {
        super(context);
        activity = context;
        FCResources.getInstance(context).getLayout("fcsdk_debug_tool_view", this);
    }

    @Override
    public final boolean performClick() {
        // The dialog is created on the first click and reused after that. Show is skipped while it
        // is already showing, so repeated clicks never stack dialogs.
        if (debugDialog == null) {
            debugDialog = new DebugToolDialog(activity);
        }
        if (!debugDialog.isShowing()) {
            debugDialog.show();
        }
        return super.performClick();
    }
}
