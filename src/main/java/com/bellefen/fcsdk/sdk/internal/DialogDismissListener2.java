/*
 * When the dialog it is attached to closes, asks RatingReminderWindow to show its window again.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.content.DialogInterface;

public final class DialogDismissListener2 implements DialogInterface.OnDismissListener {
    @Override
    public final void onDismiss(DialogInterface dialog) {
        RatingReminderWindow.reshow();
    }
}
