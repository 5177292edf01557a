/*
 * Dismiss listener that brings back the rating reminder window through RatingReminderWindow.reshow
 * whenever its dialog closes.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.content.DialogInterface;

public final class ReshowOnDismissListener implements DialogInterface.OnDismissListener {

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Reshow the window after dialog dismissed.
        RatingReminderWindow.reshow();
    }
}
