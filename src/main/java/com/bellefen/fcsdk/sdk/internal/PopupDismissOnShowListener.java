/*
 * When a dialog appears while a rating reminder re-show is pending, moves the reminder popup onto
 * that dialog's window.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Window;
import android.widget.PopupWindow;

public final class PopupDismissOnShowListener implements DialogInterface.OnShowListener {
    @Override
    public void onShow(DialogInterface dialog) {
        if (RatingReminderWindow.reshowPending) {
            Window dialogWindow = ((Dialog) dialog).getWindow();
            // A dialog with no window skips this step and leaves any existing popup as it is.
            if (dialogWindow != null) {
                PopupWindow popupWindow = RatingReminderWindow.instance;
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }

                RatingReminderWindow.showAt(dialogWindow.getDecorView());
            }
        }
    }
}
