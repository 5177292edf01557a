package com.bellefen.fcsdk.sdk.internal;

/**
 * All popup views need to implement this.
 */
public interface PopupView {
    boolean isShowing();

    void showDialog();

    void hide();

    void setListener(ActivityHolder listener);

    void setTitle(String title);

    void show2();

    void stopTimer();
}
