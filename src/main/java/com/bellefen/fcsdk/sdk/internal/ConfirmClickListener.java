/*
 * Passes a click on the update dialog's confirm view to its positive listener, if one is set.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.view.View;

public final class ConfirmClickListener implements android.view.View.OnClickListener {
    public final UpdateDialog dialog;

    public ConfirmClickListener(UpdateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.positiveListener != null) {
            // -1 is DialogInterface.BUTTON_POSITIVE, the value a standard dialog passes for its
            // positive button.
            dialog.positiveListener.onClick(dialog, -1);
        }
    }
}
