/*
 * Handles the real-name dialog's sign-out button. It dismisses the dialog and, when a listener is
 * attached, clears the owner's current dialog, turns off its government timer and signs the user
 * out.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.view.View;

import com.bellefen.fcsdk.sdk.FCSDK;

public final class SignOutClickListener implements View.OnClickListener {

    public final RealNameAuthDialog dialog;

    public SignOutClickListener(RealNameAuthDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        if (dialog.listener != null) {
            dialog.listener.owner.currentDialog = null;
            dialog.listener.owner.setGovernmentTimer(dialog.listener.activity, false);
            FCSDK.signOut(dialog.listener.activity);
        }
    }
}
