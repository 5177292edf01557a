/*
 * When the dialog is shown, records two events through the SdkCore singleton: a restricted
 * agreement-init event, and a game event that carries the agreement-display action and no extra
 * data.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.content.DialogInterface;

import com.bellefen.fcsdk.sdk.common.domain.model.LogEvent;

public final class AgreementShowListener implements DialogInterface.OnShowListener {
    public final WebDialog dialog;

    public AgreementShowListener(WebDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        SdkCore.getInstance().logRestrictedEvent(LogEvent.AGREEMENT_INIT);
        SdkCore.getInstance().logGameEvent(LogEvent.GAME_EVENT_AGREEMENT_DISPLAY.getAction(), null);
    }
}
