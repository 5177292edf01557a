/*
 * Listener for the OK button of SecondaryVerifyDialog: it dismisses the dialog and then reports
 * consent as true to its callback, if one exists.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.view.View;

public final class RealNameOkClickListener implements View.OnClickListener {
    public final SecondaryVerifyDialog dialog;

    public RealNameOkClickListener(SecondaryVerifyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
        if (dialog.callback != null) {
            dialog.callback.handleConsent(true);
        }
    }
}
