/*
 * Contract for a popup that shows, pauses, resumes, handles configuration changes, stops its timer
 * and reports through a BooleanCallback.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.content.res.Configuration;

public interface PopupView2 {
    void show();
    void pause();
    void setListener(BooleanCallback listener);
    void onConfigurationChanged(Configuration newConfig);
    void stopTimer();
    void resume();
}
