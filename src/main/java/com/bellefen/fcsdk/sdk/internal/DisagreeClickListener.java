/*
 * Reacts to the disagree button by disabling both buttons and reporting refusal to the dialog's
 * consent handler. When the handler is null nothing happens, and the dialog itself is not closed
 * here in either case.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.view.View;

/**
 * 数据收集确认对话框的“不同意”按钮所绑定的单击事件监听器的实现类。
 */
public final class DisagreeClickListener implements View.OnClickListener {

    public final DataCollectingConfirmDialog callback;

    /**
     * 创建监听器。
     *
     * @param callback 父数据收集确认对话框
     */
    public DisagreeClickListener(DataCollectingConfirmDialog callback) {
        super();
        this.callback = callback;
    }

    /**
     * {@inheritDoc}
     *
     * <p>
     * 禁用两个按钮后，以 {@code false} 调用监听器的{@link GuardianConsentHandler#onConsentResult(boolean)}。
     * </p>
     *
     * @param v 被点击的视图
     */
    @Override
    public void onClick(View v) {
        // Both buttons are disabled before the result is reported, so further taps on either
        // button produce no more click events while the dialog stays open.
        if (callback.callback != null) {
            if (callback.agreeButton != null) {
                callback.agreeButton.setEnabled(false);
            }

            if (callback.disagreeButton != null) {
                callback.disagreeButton.setEnabled(false);
            }

            callback.callback.onConsentResult(false);
        }
    }
}
