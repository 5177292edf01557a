/*
 * On click, cancels the activation code dialog and, when the dialog's listener chain reaches an
 * activation, cancels that activation too.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.view.View;

public final class CancelClickListener implements android.view.View.OnClickListener {
    public final ActivationCodeDialog dialog;

    public CancelClickListener(ActivationCodeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
        // Each link in the chain may be null, and any null link ends the click after the dialog is
        // closed.
        if (dialog.listener != null) {
            if (dialog.listener.task.listener != null) {
                dialog.listener.task.listener.activation.cancel();
            }
        }
    }
}
