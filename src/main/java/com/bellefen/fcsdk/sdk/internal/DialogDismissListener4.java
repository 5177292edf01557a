/*
 * Calls RatingReminderWindow.reshow each time the dialog it is attached to is dismissed.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.content.DialogInterface;

public final class DialogDismissListener4 implements DialogInterface.OnDismissListener {

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        RatingReminderWindow.reshow();
    }

}
