package com.bellefen.fcsdk.sdk.internal;

import android.content.DialogInterface;

/**
 * 更新提示框消失监听器的包装类。
 */
public final class DismissListenerWrapper implements DialogInterface.OnDismissListener {

    public final DialogInterface.OnDismissListener listener;

    /**
     * 创建监听器。
     *
     * @param listener 原监听器
     */
    public DismissListenerWrapper(DialogInterface.OnDismissListener listener) {
        super();
        this.listener = listener;
    }

    /**
     * {@inheritDoc}
     *
     * <p>
     *     默认的处理方式为:
     *     <ol>
     *         <li>如果原监听器存在，先调用原监听器的
     *         {@link DialogInterface.OnDismissListener#onDismiss(DialogInterface)} 方法。</li>
     *         <li>再将更新对话框的静态属性 <code>current</code> 设为 {@code null},
     *         以表明当前已无更新对话框正在显示。</li>
     *     </ol>
     * </p>
     *
     * @param dialog 相关对话框窗口
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (listener != null) {
            // The wrapped listener runs first. If it throws, current is not cleared.
            listener.onDismiss(dialog);
        }

        // Cleared on every dismissal, whatever the wrapped listener did.
        UpdateDialog.current = null;
    }
}
