package com.bellefen.fcsdk.sdk.internal;

/**
 * All popup views need to implement this.
 */
public interface PopupView {
    boolean isShowing();

    void showDialog();

    void pause();

    void setListener(ActivityHolder listener);

    void setAuthUrl(String authUrl);

    void resume();

    void stopTimer();
}
