/*
 * When the dialog it listens to is dismissed, shows the rating reminder again at the anchor view
 * of the given RatingReminderWindow, but only while a reshow is pending.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {

    public final RatingReminderWindow popupController;

    public DialogDismissListener(RatingReminderWindow popupController) {
        this.popupController = popupController;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // reshowPending is static, so any dismissed dialog with this listener can trigger the
        // reshow.
        if (RatingReminderWindow.reshowPending) {
            RatingReminderWindow.showAt(popupController.anchorView);
        }
    }
}
