/*
 * Closes the data collecting confirmation dialog and reports consent as granted to its callback,
 * if one is set.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.view.View;

public final class DismissClickListener implements android.view.View.OnClickListener {
    public final DataCollectingConfirmDialog dialog;

    public DismissClickListener(DataCollectingConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        // Dismiss runs first, so the callback sees the dialog already closed.
        if (this.dialog.callback != null) {
            this.dialog.callback.onConsentResult(true);
        }
    }
}
