/*
 * Handles the result of a first real-name check for the dialog. On success it sends the name and
 * ID number to the encrypted verification, and GovVerifyCallback handles that result. On failure,
 * error code 1008000 opens a secondary verification prompt whose consent handler carries the same
 * name and ID. Any other error, a missing or unparsable code, or an exception shows the default
 * error text on the dialog.
 */
package com.bellefen.fcsdk.sdk.internal;

import com.bellefen.fcsdk.sdk.FCSDKError;
import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback2;
import com.bellefen.fcsdk.sdk.common.domain.model.InternalError;

/**
 * 回调接口类实现，实名认证数据接口调用
 */
public final class RealNameVerifyCallback2 implements FunctionalCallback2 {

    public final RealNameAuthDialog2 dialog;

    public final String name;

    public final String idNumber;

    public RealNameVerifyCallback2(RealNameAuthDialog2 dialog, String name, String idNumber) {
        this.dialog = dialog;
        this.name = name;
        this.idNumber = idNumber;
    }

    @Override
    public void onComplete(Object errorObject, Object result) {
        FCSDKError error = (FCSDKError) errorObject;
        if (error == null) {
            AccountTransferRepository.getInstance().verifyRealNameEncrypted(name, idNumber, new GovVerifyCallback(dialog));
            return;
        }
        boolean needsSecondaryVerify = false;
        try {
            InternalError internalError = error.getInternalError();
            if (!(internalError == null || internalError.getErrorCode() == null)) {
                // The error code is a string, so a non-numeric value throws NumberFormatException;
                // the catch logs it and control falls through to the default error.
                if (1008000 == Integer.parseInt(internalError.getErrorCode())) {
                    needsSecondaryVerify = true;
                }
                if (needsSecondaryVerify) {
                    SecondaryVerifyDialog realNameReminderDialog = new SecondaryVerifyDialog(dialog.activity, internalError.getErrorMessage(), new ConsentHandler(dialog, name, idNumber));
                    realNameReminderDialog.show();
                    return;
                }
            }
        } catch (Exception e) {
            AccountTransferLogger.logException(e, new StringBuilder("Failed to request secondary verification"));
        }
        RealNameAuthDialog2.showError(dialog, dialog.resources.getString("fcsdk_real_name_default_error"));
    }
}
