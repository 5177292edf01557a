/*
 * Click listener that only dismisses the rating reminder dialog it was built with, whichever view
 * was clicked.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.view.View;

/**
 * 关闭评分提醒框的单击事件监听器的实现类。
 */
public final class ClosePopupClickListener implements View.OnClickListener {

    public final RatingReminderDialog dialog;

    /**
     * 创建监听器。
     *
     * @param dialog 父评分提醒框
     */
    public ClosePopupClickListener(RatingReminderDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
