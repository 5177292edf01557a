/*
 * On a click, shows the shared rating reminder window for the owning dialog's activity, creating
 * it on first use with the current age limit level.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.app.Activity;
import android.view.View;

import com.bellefen.fcsdk.sdk.common.utils.RatingUtils;

public final class AgeRatingClickListener implements View.OnClickListener {

    public final RealNameAuthDialog2 owner;

    public AgeRatingClickListener(RealNameAuthDialog2 owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {

        Activity activity = owner.activity;
        // Stays 0 when no age limit is loaded or when its level is not positive.
        int ageLevel = 0;
        if (SdkBootstrap.ageLimit != null && SdkBootstrap.ageLimit.getLevel() > 0){
            ageLevel = SdkBootstrap.ageLimit.getLevel();
        }
        // The reminder window is created once and reused afterwards
        if (RatingReminderWindow.instance == null) {
            // The level and activity go into the constructor only here, so later clicks reuse the
            // first ones; RatingUtils is initialised only alongside this creation.
            RatingReminderWindow.instance = new RatingReminderWindow(activity, ageLevel);
            RatingUtils.init(new PopupRatingController());
        }
        RatingReminderWindow.instance.showDialog(owner.activity);
    }
}
