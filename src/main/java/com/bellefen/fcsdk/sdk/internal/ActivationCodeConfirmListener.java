/*
 * Handles the confirm button of the activation code dialog. Empty input only shows a hint toast
 * and leaves the dialog open. Non-empty input closes the dialog and passes the text through
 * dialog.listener.task.listener to its activation step's proceed call.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.bellefen.fcsdk.sdk.common.FCResources;

/**
 * 激活码输入框确认按钮所绑定的单击事件监听器的实现类。
 */
public final class ActivationCodeConfirmListener implements View.OnClickListener {

    public final ActivationCodeDialog dialog;

    /**
     * 创建监听器。
     *
     * @param dialog 父提示框
     */
    public ActivationCodeConfirmListener(ActivationCodeDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (TextUtils.isEmpty(dialog.codeInput.getText())) {
            Toast.makeText(dialog.getContext(), FCResources.getInstance(dialog.getContext())
                    .getString("fcsdk_activation_code_tip"), Toast.LENGTH_SHORT).show();
        } else {
            // 关闭激活码输入框
            dialog.cancel();

            // Each link in the listener chain is null-checked. If any link is missing, the dialog
            // still closes but the entered code is dropped.
            if (dialog.listener != null) {
                String code = null;
                // The outer branch already ensured the text is non-empty, so code normally holds
                // the entered string here.
                if (!TextUtils.isEmpty(dialog.codeInput.getText())) {
                    code = dialog.codeInput.getText().toString();
                }

                if (dialog.listener.task.listener != null) {
                    dialog.listener.task.listener.activation.proceed(code);
                }
            }
        }
    }
}
