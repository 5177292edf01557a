/*
 * On a click, closes the underage dialog first and then, if a listener is attached, reports a
 * passed age check by calling it with true.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.view.View;

public final class DialogDismissClickListener implements View.OnClickListener {

    public final UnderageDialog dialog;

    public DialogDismissClickListener(UnderageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        UnderageCheck l = dialog.listener;
        if (l != null) {
            l.handleAgeCheck(true);
        }
    }
}
