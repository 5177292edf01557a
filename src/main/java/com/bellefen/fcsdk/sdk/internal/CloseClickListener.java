/*
 * Click handler that only dismisses the rating reminder dialog it was built with.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.view.View;

public final class CloseClickListener implements View.OnClickListener {
    public final RatingReminderDialog2 dialog;

    public CloseClickListener(RatingReminderDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
