package com.bellefen.fcsdk.sdk.internal;

import android.view.View;

/**
 * 关闭界面监听
 */
public final class DismissClickListener3 implements View.OnClickListener {

    public final AgreementDialog3 target;

    public DismissClickListener3(final AgreementDialog3 dialog) {
        target = dialog;
    }

    @Override
    public void onClick(View v) {
        // Any click on the bound view goes through the reject reminder of the agreement dialog.
        target.onRejectClicked(v);
    }
}
