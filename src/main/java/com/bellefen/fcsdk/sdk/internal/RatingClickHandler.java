/*
 * Click listener that shows the rating dialog on the most suitable activity.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.app.Activity;
import android.view.View;

import com.bellefen.fcsdk.sdk.common.utils.ActivityStackManager;

public final class RatingClickHandler implements View.OnClickListener {
    public final Activity activity;
    public final RatingReminderWindow ratingDialog;

    public RatingClickHandler(Activity activity, RatingReminderWindow ratingDialog) {
        this.activity = activity;
        this.ratingDialog = ratingDialog;
    }

    @Override
    public final void onClick(View v) {
        // Prefers the top activity of the stack when it exists and is neither finishing nor
        // destroyed; otherwise uses the activity captured at construction.
        Activity foreground = ActivityStackManager.getInstance().getTopActivity();
        Activity target = foreground != null && !foreground.isFinishing() && !foreground.isDestroyed()
                ? foreground : this.activity;
        this.ratingDialog.showDialog(target);
    }
}
