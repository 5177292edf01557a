package com.bellefen.fcsdk.sdk.internal;

import android.content.DialogInterface;
import android.view.View;

/**
 * 更新提示框“取消”按钮所绑定的单击事件监听器的实现类。
 */
public final class NegativeButtonListener implements View.OnClickListener {

    public final UpdateDialog dialog;

    /**
     * 创建监听器。
     *
     * @param dialog 父更新提示框
     */
    public NegativeButtonListener(UpdateDialog dialog) {
        super();
        this.dialog = dialog;
    }

    /**
     * {@inheritDoc}
     *
     * <p>
     * 默认响应方式为直接调用监听器的
     * {@link android.content.DialogInterface.OnClickListener#onClick(DialogInterface, int)}
     * 方法，传入对话框自身作为第一个参数，参数{@code which}赋值为{@link DialogInterface#BUTTON_NEGATIVE}。
     * </p>
     *
     * @param v 被点击的视图
     */
    @Override
    public void onClick(View v) {
        // Without a negative listener, the click does nothing. The dialog is not dismissed here.
        if (dialog.negativeListener != null) {
            dialog.negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
        }
    }
}
