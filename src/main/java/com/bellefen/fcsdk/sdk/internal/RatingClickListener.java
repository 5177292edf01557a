/*
 * Opens the full rating reminder window from the small reminder dialog, then dismisses the dialog.
 * On the first click the window is created from the dialog's context and rating style, and
 * RatingUtils is set up with a PopupRatingController. Later clicks reuse the existing window, so a
 * changed rating style is not applied.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.content.Context;
import android.view.View;

import com.bellefen.fcsdk.sdk.common.utils.RatingUtils;

public final class RatingClickListener implements View.OnClickListener {
    public final RatingReminderDialog2 dialog;

    public RatingClickListener(RatingReminderDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        final Context context = dialog.getContext();
        final int ratingStyle = dialog.ratingStyle;
        if (RatingReminderWindow.instance == null) {
            RatingReminderWindow.instance = new RatingReminderWindow(context, ratingStyle);
            RatingUtils.init(new PopupRatingController());
        }
        RatingReminderWindow.instance.showDialog(dialog.getContext());
        dialog.dismiss();
    }
}
