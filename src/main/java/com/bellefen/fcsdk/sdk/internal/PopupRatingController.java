/*
 * Implements RatingInterface over the rating reminder popup by reading and driving the static
 * state of RatingReminderWindow.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.view.View;
import android.widget.PopupWindow;

import com.bellefen.fcsdk.sdk.common.domain.interfaces.RatingInterface;

public final class PopupRatingController implements RatingInterface {
    @Override
    public void show(View activityDecorView) {
        RatingReminderWindow.showAt(activityDecorView);
    }

    @Override
    public void close() {
        PopupWindow popupWindow = RatingReminderWindow.instance;
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    @Override
    public boolean canShow() {
        // Showing is allowed only while a re-show is pending.
        return RatingReminderWindow.reshowPending;
    }

    @Override
    public boolean isShown() {
        PopupWindow popupWindow = RatingReminderWindow.instance;
        // A popup that exists but has been dismissed reports false.
        return popupWindow != null && popupWindow.isShowing();
    }
}
