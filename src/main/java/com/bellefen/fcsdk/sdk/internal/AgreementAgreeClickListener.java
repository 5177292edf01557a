/*
 * Handles the agree button of AgreementDialog3 by dismissing the dialog and reporting acceptance
 * as true to its listener.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.view.View;

import com.bellefen.fcsdk.sdk.common.domain.model.LogEvent;

public final class AgreementAgreeClickListener implements View.OnClickListener {

    public final AgreementDialog3 dialog;

    public AgreementAgreeClickListener(AgreementDialog3 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // Both events are logged only when a listener is set; with no listener, the click only
        // closes the dialog.
        if (dialog.listener != null) {
            dialog.listener.onResult(true);

            SdkCore.getInstance().logRestrictedEvent(LogEvent.AGREEMENT_AGREE);
            SdkCore.getInstance().logGameEvent(LogEvent.GAME_EVENT_AGREEMENT_ACCEPTED.getAction(), null);
        }
    }
}
