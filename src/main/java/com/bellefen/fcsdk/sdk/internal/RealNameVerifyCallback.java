/*
 * First step of real-name verification for RealNameAuthDialog2. On success it starts the second
 * call, verifyRealName with the same name and ID number, handled by RealNameVerifyCallback2. On
 * error it parses the internal error code as an integer. Code 9994000 shows a dialog with the
 * server message and re-enables submit; any other code, or any failure while reading the error,
 * shows the default error text.
 */
package com.bellefen.fcsdk.sdk.internal;

import com.bellefen.fcsdk.sdk.FCSDKError;
import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback2;
import com.bellefen.fcsdk.sdk.common.domain.model.InternalError;

public final class RealNameVerifyCallback implements FunctionalCallback2 {
  public final RealNameAuthDialog2 owner;
  public final String realName;
  public final String idNumber;

  public RealNameVerifyCallback(RealNameAuthDialog2 owner, String realName, String idNumber) {
    this.owner = owner;
    this.realName = realName;
    this.idNumber = idNumber;
  }

  @Override
  public final void onComplete(Object errorObject, Object resultObject) {
    FCSDKError error = (FCSDKError) errorObject;
    String token = (String) resultObject;
    if (error != null) {
      try {
        InternalError internalError = error.getInternalError();
        // A non-numeric code makes parseInt throw, and so does a null internal error when it is
        // read; both land in the catch and show the default error.
        int statusCode = Integer.parseInt(internalError.getErrorCode());
        String response = internalError.getErrorMessage();
        if (statusCode == 9994000) {
          RealNameAuthDialog2.showRatingDialog(owner, response);
          // Only this branch re-enables submit, so after the default error the button stays as the
          // dialog left it.
          owner.setSubmitEnabled(true);
        } else {
          RealNameAuthDialog2.showError(owner, owner.resources.getString("fcsdk_real_name_default_error"));
        }
      } catch (Exception e) {
        AccountTransferLogger.logException(e, new StringBuilder("Failed to verify rating: "));
        RealNameAuthDialog2.showError(owner, owner.resources.getString("fcsdk_real_name_default_error"));
      }
    } else {
      AccountTransferRepository.getInstance()
          .verifyRealName(realName, idNumber, new RealNameVerifyCallback2(owner, realName, idNumber));
    }
  }
}
