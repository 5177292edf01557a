/*
 * When a dialog appears while a rating-reminder reshow is pending, dismisses the current reminder
 * and shows it again anchored to the new dialog's decor view.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Window;

public final class DialogShowListener implements DialogInterface.OnShowListener {

    @Override
    public final void onShow(DialogInterface dialog) {
        if (RatingReminderWindow.reshowPending) {
            final Window window = ((Dialog) dialog).getWindow();
            // Without a window there is no view to anchor to, so the current reminder is left as
            // it is.
            if (window != null) {
                if (RatingReminderWindow.instance != null) {
                    RatingReminderWindow.instance.dismiss();
                }
                RatingReminderWindow.showAt(window.getDecorView());
            }
        }
    }
}
