package com.bellefen.fcsdk.sdk.internal;

import android.view.View;

import com.bellefen.fcsdk.sdk.common.utils.AppUtil;

/**
 * The paste button of the activation code dialog: puts the clipboard text into the code input,
 * with the cursor at its end.
 */
public final class PasteClickListener implements View.OnClickListener {

    public final ActivationCodeDialog dialog;

    public PasteClickListener(ActivationCodeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String text = AppUtil.getClipboardText(dialog.getContext());
        dialog.codeInput.setText(text);
        dialog.codeInput.setSelection(text.length());
    }
}
