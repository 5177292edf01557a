/*
 * Sign-out button handler for the real-name dialog: it dismisses the dialog, clears the owner's
 * current dialog, calls setGovernmentTimer with false for the presenter's activity, then signs out
 * through FCSDK.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.view.View;

import com.bellefen.fcsdk.sdk.FCSDK;

public final class DialogSignOutClickListener implements View.OnClickListener {
    public final RealNameAuthDialog2 dialog;

    public DialogSignOutClickListener(RealNameAuthDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
        ActivityHolder info = this.dialog.presenter;
        info.owner.currentDialog = null;
        info.owner.setGovernmentTimer(info.activity, false);
        FCSDK.signOut(info.activity);
    }
}
