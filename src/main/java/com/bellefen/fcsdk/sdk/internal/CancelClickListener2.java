/*
 * Click handler for a SecondaryVerifyDialog that closes the dialog and reports a declined consent.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.view.View;

public final class CancelClickListener2 implements View.OnClickListener{
    public final SecondaryVerifyDialog dialog;

    public CancelClickListener2(SecondaryVerifyDialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public void onClick(View view) {
        dialog.dismiss();
        // The callback is optional; with none set, the click only dismisses the dialog.
        if (dialog.callback != null) {
            dialog.callback.handleConsent(false);
        }
    }
}
