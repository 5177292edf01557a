/*
 * Reshows the rating reminder, with no anchor view, only when a reshow is pending and no reminder
 * instance is currently showing.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.view.View;

import com.bellefen.fcsdk.sdk.common.FCLog;

public final class RatingDismissRunnable
        implements Runnable
{
    @Override
    public final void run()
    {
        if (RatingReminderWindow.reshowPending && (RatingReminderWindow.instance == null || !RatingReminderWindow.instance.isShowing()))
        {
            FCLog.i("Show rating reminder.");

            RatingReminderWindow.showAt((View) null);
        }
    }
}
