/*
 * Close-button handler for the underage dialog: it dismisses the dialog, then passes false to the
 * listener's age check handler if a listener is set.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.view.View;

public final class DialogCloseClickListener implements View.OnClickListener {
    public final UnderageDialog dialog;

    public DialogCloseClickListener(UnderageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
        if (this.dialog.listener != null) {
            this.dialog.listener.handleAgeCheck(false);
        }
    }
}
