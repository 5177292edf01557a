/*
 * Acts on the user's consent choice in RealNameAuthDialog2. If a rating reminder is waiting to be
 * shown again, its window is dismissed first and it is shown again with a null anchor. Consent
 * then sends an encrypted real-name verification with the stored agreement id and version, and the
 * result goes to GovVerifyCallback. Refusal re-enables the dialog's submit control.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.view.View;
import android.widget.PopupWindow;

public final class ConsentHandler {

    public final RealNameAuthDialog2 parent;
    public final String agreementId;
    public final String agreementVersion;

    public ConsentHandler(RealNameAuthDialog2 parent, String agreementId, String agreementVersion) {
        this.parent = parent;
        this.agreementId = agreementId;
        this.agreementVersion = agreementVersion;
    }

    public void handleConsent(boolean allow) {
        if (RatingReminderWindow.reshowPending) {
            PopupWindow window = RatingReminderWindow.instance;
            if (window != null) {
                window.dismiss();
            }
            RatingReminderWindow.showAt((View) null);
        }
        if (allow) {
            AccountTransferRepository.getInstance().verifyRealNameEncrypted(agreementId, agreementVersion, new GovVerifyCallback(parent));
        } else {
            // Refusal sends no request; re-enabling submit is its only effect.
            parent.setSubmitEnabled(true);
        }
    }
}
