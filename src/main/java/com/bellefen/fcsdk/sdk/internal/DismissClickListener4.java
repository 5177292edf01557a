/*
 * Click handler that closes a QuitGameDialog and, when a listener is set, completes the listener
 * with Boolean.FALSE.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.view.View;

public final class DismissClickListener4 implements View.OnClickListener {
    public final QuitGameDialog dialog;

    public DismissClickListener4(QuitGameDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the listener runs.
        dialog.dismiss();
        if (dialog.listener != null) {
            dialog.listener.onComplete(Boolean.FALSE);
        }
    }
}
