/*
 * Calls RatingReminderWindow.reshow() each time the dialog it listens to is dismissed.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.content.DialogInterface;

public final class DialogDismissListener5 implements DialogInterface.OnDismissListener {

    @Override
    public final void onDismiss(DialogInterface dialog) {
        RatingReminderWindow.reshow();
    }
}
