/*
 * When run, shows the debug tool popup over an activity's window at the popup's stored position.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

public final class PopupShowRunnable implements Runnable {

    public final DebugToolPopup popup;
    public final Activity activity;

    public PopupShowRunnable(DebugToolPopup popup, Activity activity) {
        this.popup = popup;
        this.activity = activity;
    }

    @Override
    public final void run() {
        PopupWindow window = popup;
        View decorView = activity.getWindow().getDecorView();
        // The coordinates are offsets from the top-left of the decor view and are read at run
        // time, so the latest posX and posY are used.
        window.showAtLocation(decorView, Gravity.START | Gravity.TOP, popup.posX, popup.posY);
    }
}
