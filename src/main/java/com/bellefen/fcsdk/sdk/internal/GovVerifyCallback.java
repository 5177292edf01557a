/*
 * Handles the result of the verification request made from a RealNameAuthDialog2. On error the
 * dialog stays open and shows a message derived from the error's internal error. On success it
 * dismisses the dialog, clears the owner's current-dialog reference, logs GOV_SUCCESS and calls
 * setGovernmentTimer with true.
 */
package com.bellefen.fcsdk.sdk.internal;

import com.bellefen.fcsdk.sdk.FCSDKError;
import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback2;
import com.bellefen.fcsdk.sdk.common.domain.model.LogEvent;

public final class GovVerifyCallback implements FunctionalCallback2 {

    // fields
    public final RealNameAuthDialog2 dialog;

    // constructors
    public GovVerifyCallback(final RealNameAuthDialog2 dialog) {
        this.dialog = dialog;
    }

    // override methods
    @Override
    public final void onComplete(final Object errorObject, final Object resultObject) {
        final FCSDKError error = (FCSDKError) errorObject;
        final String res = (String) resultObject;

        if (error != null) {
            RealNameAuthDialog2.showError(this.dialog, RealNameAuthDialog2.getErrorMessage(this.dialog, error.getInternalError()));
        } else {
            this.dialog.dismiss();
            final ActivityHolder presenter = this.dialog.presenter;
            // Cleared right after dismiss so the owner's currentDialog no longer points at the
            // closed dialog.
            presenter.owner.currentDialog = null;
            SdkCore.getInstance().logEvent(LogEvent.GOV_SUCCESS);
            presenter.owner.setGovernmentTimer(presenter.activity, true);
        }
    }

}
